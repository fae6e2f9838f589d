/*
 * Robolectric tests of the launcher activity MainActivity. Setting it up must schedule an alarm
 * aimed at CheckUpdatesService, and its start button must open HomeActivity. Its Facebook button
 * must store the user JSON in the GlobalManager config and start SaveFbDataService with that user.
 * Its buttons must use a typeface loaded from an asset. The Facebook test also starts FestServer
 * before it runs the service by hand, then polls the server for the row the service saved.
 */
package com.mivirex.magua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.Button;

import com.mivirex.magua.activities.HomeActivity;
import com.mivirex.magua.config.GlobalManager;
import com.mivirex.magua.services.CheckUpdatesService;
import com.mivirex.magua.services.SaveFbDataService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The launcher, the Facebook connection and the app font. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startSchedulesTheUpdateCheckAndOpensHome() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm gives the earliest alarm still pending on the shadow. Its
        // PendingIntent's saved intent shows which component the alarm will start.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(CheckUpdatesService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        activity.findViewById(R.id.btStart).performClick();
        // Robolectric launches nothing. The click's intent is read from the shadow's queue of
        // started activities.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookConnectKeepsTheUserAndSendsItToTheServer() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btFacebook).performClick();
        // The user JSON arrives after the click rather than during it, so the config field is
        // polled until it is no longer empty.
        FestServer.waitFor(() -> !GlobalManager.getInstance().config.fb_user_json.isEmpty());

        GlobalManager gb = GlobalManager.getInstance();
        JSONObject user = new JSONObject(gb.config.fb_user_json);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // These extras are the service's input: the id taken from the stored JSON, the whole JSON,
        // and the device UUID from the config.
        assertEquals(SaveFbDataService.class.getName(), sent.getComponent().getClassName());
        assertEquals(user.getString("id"), sent.getStringExtra("facebook_id"));
        assertEquals(gb.config.fb_user_json, sent.getStringExtra("fb_info"));
        assertEquals(gb.config.UUID, sent.getStringExtra("device_id"));

        FestServer.start();
        // Robolectric does not run started services itself. buildIntentService creates the
        // service, and handleIntent runs it on this thread with the captured intent.
        Robolectric.buildIntentService(SaveFbDataService.class, sent).create().handleIntent();
        String query = "core/update_facebook_user/?facebook_id=" + user.getString("id");
        // The server's row may appear only after handleIntent returns, so the query is polled
        // until its reply mentions device_id.
        FestServer.waitFor(() -> FestServer.get(query).contains("device_id"));
        JSONObject data = new JSONObject(FestServer.get(query)).getJSONObject("data");
        assertEquals(gb.config.UUID, data.getString("device_id"));
        assertEquals(gb.config.fb_user_json, data.getString("fb_info"));
        assertEquals("6", data.getString("fest_id"));
    }

    @Test
    public void layoutTextUsesTheAppFont() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Typeface font = ((Button) activity.findViewById(R.id.btStart)).getTypeface();
        // Typeface.DEFAULT would mean the layout kept the system font. The shadow keeps the asset
        // path the typeface was created from, so the file name is matched at its end.
        assertNotEquals(Typeface.DEFAULT, font);
        assertTrue(shadowOf(font).getFontDescription().getFamilyName().endsWith("fonts/titillum1.otf"));
    }
}
