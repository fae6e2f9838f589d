/*
 * Turns an alarm broadcast that names a band into a notification for that band. onReceive reads
 * the band_id extra, loads the band through BandModel.objects and passes it to showNotification,
 * which builds the notification and posts it with a tap action that opens the band's detail
 * screen.
 */
package com.mivirex.magua.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mivirex.magua.R;
import com.mivirex.magua.activities.BandDetailActivity;
import com.mivirex.magua.models.BandModel;

public class AlarmForShowReciver extends BroadcastReceiver {

	public static final String TAG = "AlarmForShowReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Show alarm!!!");

		// When the extra is missing, band id 1 is used.
		int id = intent.getIntExtra("band_id", 1);

		BandModel band = BandModel.objects.get(id);

		this.showNotification(context, band);
	}

	@SuppressWarnings("deprecation")
	public void showNotification(Context context, BandModel band) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentTitle("Día de Campo")
				.setContentText(
						"El evento " + band.name + " está próximo a comenzar!");
		Intent resultIntent = new Intent(context, BandDetailActivity.class);
		// Putting the band id in the action makes each band's intent distinct. Without it, every
		// band would share request code 0, and FLAG_UPDATE_CURRENT would overwrite one
		// PendingIntent's extras with the latest band.
		resultIntent.setAction("com.mivirex.OpenBandDetail" + band.id);
		resultIntent.putExtra("fromNotification", true);
		resultIntent.putExtra("band_id", band.id);
		PendingIntent pi = PendingIntent.getActivity(context, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pi);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The band id is the notification id, so each band gets at most one notification and a
		// repeat alarm replaces it.
		mNotificationManager.notify(band.id, mBuilder.build());
	}

}
