package com.mivirex.magua.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mivirex.magua.MainActivity;
import com.mivirex.magua.R;
import com.mivirex.magua.config.GlobalManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Runs one update-check task per start and stops itself when the task ends; the next alarm starts
 * it again.
 */
public class CheckUpdatesService extends Service {

	private CheckForUpdatesTask mTask;
	
	private static boolean DEBUG = false;
	private static GlobalManager gb = GlobalManager.getInstance();
	
	private static long UPDATES_CHECK_INTERVAL = 1 * 60 * 60 * 1000; // 1 hour

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mTask = new CheckForUpdatesTask();
		mTask.execute();
	}

	public void onDestroy() {
		super.onDestroy();
		// Only a running task is cancelled; a finished one needs nothing.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}

	}

	private class CheckForUpdatesTask extends AsyncTask<Void, Object, Void> {

		private NotificationManager mManager;
		private SharedPreferences mPreferences;
		private long start_time;

		@Override
		protected void onPreExecute() {
			// para medir el tiempo tardado por el servicio
			start_time = System.currentTimeMillis();

			mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Log.i("UpdateService", "Actualizando informacion");

		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isConnected() && newContentFound()) {
				notificateNewShowsAvailable(gb.config.version);
			}
			return null;
		}

		private boolean newContentFound() {
			Date lastDataUpdate = gb.config.lastDataUpdate;
			
			
			return true;
		}
		

		@Override
		protected void onProgressUpdate(Object... values) {

		}

		@Override
		protected void onPostExecute(Void result) {

			long finish_time = System.currentTimeMillis();
			long total_time = finish_time - start_time;

			// Stopping here means the service lives only as long as one check.
			CheckUpdatesService.this.stopSelf();
		}

	}

	@SuppressWarnings("deprecation")
	private void notificateNewShowsAvailable(int newVersion) {

		// Seleccionamos el metodo por el cual se escribira la informacion
		// generada
		String ns = Context.NOTIFICATION_SERVICE;

		// Obtenemos el manejador de notificaciones
		NotificationManager notManager = (NotificationManager) getSystemService(ns);

		// Configuramos la notificacion
		int icono = R.drawable.ic_launcher;
		CharSequence textoEstado = "Nuevo contenido!";
		long hora = System.currentTimeMillis();
		// Configuramos el contenido de la notificacion
		Context contexto = getApplicationContext();
		CharSequence titulo = "nuevo contenido";
		CharSequence descripcion = "Consulta el nuevo contenido de Mivirex";

		// El intent hace referencia a la actividad que se ejecutara cuando
		// seleccionemos la notificacion
		Intent notIntent = new Intent(contexto, MainActivity.class);

		// El PendingIntent hace referencia a un Intent, pero no se ejecuta
		// en el momento, se ejecuta DESPUES
		PendingIntent contIntent = PendingIntent.getActivity(contexto, 0,
				notIntent, 0);

		// Asociamos la configuracion del contenido con la notificacion
		Notification notif = new NotificationCompat.Builder(contexto).setSmallIcon(icono)
				.setTicker(textoEstado).setWhen(hora).setContentTitle(titulo).setContentText(descripcion)
				.setContentIntent(contIntent).setAutoCancel(true).build();
		// Colocamos la notificaion en el notifManager
		// La forma de asegurarnos que sea unica es colocandole un ID
		// The version number is the notification id, so a repeat for the same version replaces the
		// earlier one.
		notManager.notify(newVersion, notif);

	}

	// permite saber si hay en estado de conexion o no
	private boolean isConnected() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// CONNECTING counts as connected.
		NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			return true;
		}

		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			return true;
		}

		return false;
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	public static void unschedule(Context context) {
		Intent intent = new Intent(context, CheckUpdatesService.class);
		// FLAG_NO_CREATE returns null when nothing is scheduled, so cancelling never creates a new
		// PendingIntent. Cancelling the PendingIntent too lets a later schedule set the alarm again.
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_NO_CREATE);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (pending != null) {
			alarm.cancel(pending);
			pending.cancel();
		}
	}

	public static void schedule(Context context) {
		Intent intent = new Intent(context, CheckUpdatesService.class);
		// A non-null result means the alarm is already set, so repeated calls do not reschedule or
		// shift it.
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_NO_CREATE);

		if (pending == null) {
			pending = PendingIntent.getService(context, 0, intent, 0);

			// The first run is the next local midnight, e.g. a call at 15:20 fires at 00:00 the
			// next day.
			Calendar c = new GregorianCalendar();
			c.add(Calendar.DAY_OF_YEAR, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

			AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (DEBUG) {
				// Debug mode fires every 30 s from now, on elapsed time.
				alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime(), 30000, pending);
			} else {
				
				// RTC alarms do not wake the device; a due alarm waits until the device is awake.
				alarm.setInexactRepeating(AlarmManager.RTC,
						c.getTimeInMillis(), getUpdateInterval(), pending);
				
			}

		}
	}

	private static long getUpdateInterval() {
		// una semana
		return UPDATES_CHECK_INTERVAL * 7 * 24;
	}
}
