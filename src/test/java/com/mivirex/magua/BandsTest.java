/*
 * Robolectric tests of the bands screens against the local festival server. Each test first loads
 * the festival data through InfoManager, then starts BandsActivity, so the list begins with all
 * five bands. Names, ids and times come from that server's data. Rows are built through the
 * adapter's getView, not taken from the laid-out list, so a row exists whatever the screen size.
 */
package com.mivirex.magua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivirex.magua.activities.BandDetailActivity;
import com.mivirex.magua.activities.BandsActivity;
import com.mivirex.magua.config.GlobalManager;
import com.mivirex.magua.models.BandModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The bands list, band detail and the show reminder. */
@RunWith(RobolectricTestRunner.class)
public class BandsTest {

    private ActivityController<BandsActivity> controller;
    private ListView list;

    @Before
    public void load() throws Exception {
        FestServer.loadFestData();
        // setup runs create, start and resume, so the list is filled before the test reads it.
        controller = Robolectric.buildActivity(BandsActivity.class).setup();
        list = controller.get().findViewById(R.id.list);
    }

    /** The row of the band at that position, as the list shows it. */
    private View row(int position) {
        // A null convertView makes a new row on every call, separate from the rows the list itself
        // shows.
        return list.getAdapter().getView(position, null, list);
    }

    private int position(String band) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (band.equals(((BandModel) adapter.getItem(i)).name)) {
                return i;
            }
        }
        // Fails the test rather than returning a position that doesn't exist.
        throw new AssertionError("no row for " + band);
    }

    @Test
    public void searchFindsTheAccentedBandAndItsRowOpensIt() {
        // All five bands show before any search.
        assertEquals(5, list.getAdapter().getCount());

        // newIntent delivers the search the way onNewIntent receives it when the screen is on top.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "CANCION"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Canción Urbana", ((TextView) row(0).findViewById(R.id.txt_band_name)).getText());

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BandDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 3 is the server's id for Canción Urbana; the detail and reminder tests use the same id.
        assertEquals(3, detail.getIntExtra("band_id", 0));
    }

    @Test
    public void favouritesFilterShowsTheMarkedBandsOnly() {
        View filter = controller.get().findViewById(R.id.btFilter);
        filter.performClick();
        // No favourites are marked yet, so the filtered list is empty; the second click brings
        // back all bands.
        assertEquals(0, list.getAdapter().getCount());
        filter.performClick();
        assertEquals(5, list.getAdapter().getCount());

        View fav = row(position("Peña Andina")).findViewById(R.id.bt_fav);
        // The mark is made through the row's own button. The filter then shows only that band, so
        // the mark reached what getFavs reads.
        fav.performClick();
        assertTrue(fav.isSelected());
        filter.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Peña Andina", ((BandModel) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void bandDetailShowsTheBandAndItsShows() {
        // Started directly with the extra, as a row click would start it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BandDetailActivity.class).putExtra("band_id", 3);
        BandDetailActivity detail = Robolectric.buildActivity(BandDetailActivity.class, intent).setup().get();
        assertEquals("Canción Urbana", ((TextView) detail.findViewById(R.id.txt_band_name)).getText());
        assertEquals("Rock de la ciudad con letras de barrio.",
                ((TextView) detail.findViewById(R.id.txt_band_detail)).getText());
        // Server times less the 3 hour correction.
        assertEquals("06/02 18:00 - Carpa Peña\n07/02 16:00 - Escenario del Río",
                ((TextView) detail.findViewById(R.id.txt_shows_detail)).getText());
    }

    @Test
    public void schedulingSetsTheReminderWhoseNotificationOpensTheBand() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        View schedule = row(position("Canción Urbana")).findViewById(R.id.btSchedule);

        schedule.performClick();
        assertEquals("Canción Urbana: te avisaremos 15 minutos antes del show", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Expected trigger: the first show's server time less three hours, then fifteen minutes
        // earlier still.
        long firstShow = GlobalManager.getInstance().parseDate("2015-02-06 21:00:00").getTime() - 3 * 3600000L;
        assertEquals(firstShow - 15 * 60000L, alarm.triggerAtTime);

        // A second click on the same button removes the reminder.
        schedule.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        schedule.performClick();
        // A third click sets it again. Firing it and idling the main looper lets the alarm's work
        // post the notification.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is 3, the same as the band id.
        Notification reminder = shadowOf(manager).getNotification(3);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(BandDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("band_id", 0));
    }
}
