/*
 * Robolectric tests of CheckUpdatesService. Started as its alarm would start it, the service posts
 * a notice that opens MainActivity when a network is connected, and nothing when none is. schedule
 * and unschedule leave exactly the expected alarms. The service stops itself when it is done, and
 * the tests wait for that before reading notifications.
 */
package com.mivirex.magua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivirex.magua.services.CheckUpdatesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

/** The new content notice. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdatesServiceTest {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Starts the service as its alarm does, and waits until it has stopped itself. */
    private static void startService() throws Exception {
        // create comes first, as the system would call it. startCommand(0, 1) means no flags and
        // start id 1.
        CheckUpdatesService service = Robolectric.buildService(CheckUpdatesService.class).create().startCommand(0, 1).get();
        // The service may finish its work on a later turn of the looper, so the main looper is run
        // until the service stops itself.
        FestServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Fails here if the wait ran out before the service stopped.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void connectedStartPostsTheNoticeThatOpensTheLauncher() throws Exception {
        startService();
        // Only the first notification is checked, whatever id it was posted under.
        Notification notice = notifications().getAllNotifications().get(0);
        assertEquals("Nuevo contenido!", notice.tickerText.toString());
        assertEquals("nuevo contenido", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void disconnectedStartPostsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and wifi are marked disconnected, so whichever type the service asks about
        // looks offline.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        startService();
        assertEquals(0, notifications().size());
    }

    @Test
    public void unscheduleLetsALaterScheduleSetTheAlarmAgain() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        CheckUpdatesService.schedule(context);
        CheckUpdatesService.unschedule(context);
        // unschedule removed the alarm that schedule set.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        CheckUpdatesService.schedule(context);
        // One alarm after the second schedule, so unschedule left nothing that blocks a new one.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
