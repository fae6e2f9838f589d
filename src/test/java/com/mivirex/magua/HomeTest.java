/*
 * Robolectric tests of HomeActivity and CyclicTransitionDrawable against the local festival
 * server. Creating the home screen starts a data load behind a dialog, and the tests wait for that
 * dialog to close before using the menu. Server and network state outlive a single test, so the
 * tests that change them restore them in finally blocks.
 */
package com.mivirex.magua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.mivirex.magua.activities.BandsActivity;
import com.mivirex.magua.activities.HomeActivity;
import com.mivirex.magua.activities.InfoActivity;
import com.mivirex.magua.activities.MapActivity;
import com.mivirex.magua.activities.NewsActivity;
import com.mivirex.magua.activities.TimeLineActivity;
import com.mivirex.magua.config.GlobalManager;
import com.mivirex.magua.models.BandModel;
import com.mivirex.magua.models.EventModel;
import com.mivirex.magua.models.FestModel;
import com.mivirex.magua.models.NewsModel;
import com.mivirex.magua.models.StageModel;
import com.mivirex.magua.ui.CyclicTransitionDrawable;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Loading the festival data, banners, the home menu and the shares. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Starts the home screen and waits for its data load to end. */
    private static HomeActivity startHome() throws Exception {
        // The server must answer before the activity starts its load.
        FestServer.start();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The latest dialog is the loading one the screen just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        FestServer.waitFor(() -> !dialog.isShowing());
        return home;
    }

    private static String nextScreen(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadReplacesTheStoredDataWithTheServersAndClosesTheDialog() throws Exception {
        FestServer.start();
        // A band the server doesn't know. It must be gone after the load, which shows the load
        // replaces the stored data rather than merging with it.
        BandModel stale = new BandModel();
        stale.id = 99;
        stale.insert();

        // create only, so the dialog can be checked while the load is still running.
        Robolectric.buildActivity(HomeActivity.class).create();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        FestServer.waitFor(() -> !dialog.isShowing());

        assertFalse(dialog.isShowing());
        // The festival id 6 and all these counts come from the server's data.
        assertEquals(6, FestModel.objects.all().get(0).id);
        assertEquals(1, FestModel.objects.all().size());
        assertEquals(8, EventModel.objects.all().size());
        assertEquals(5, BandModel.objects.all().size());
        assertEquals(3, StageModel.objects.all().size());
        assertEquals(2, NewsModel.objects.all().size());
        assertNull(BandModel.objects.get(99));
    }

    @Test
    public void serverErrorClosesTheDialog() throws Exception {
        FestServer.start();
        // Started and then stopped, so nothing listens on the base_url port and the load fails.
        FestServer.stop();
        try {
            Robolectric.buildActivity(HomeActivity.class).create();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            FestServer.waitFor(() -> !dialog.isShowing());
            assertFalse(dialog.isShowing());
            // Nothing is stored after a failed load.
            assertEquals(0, FestModel.objects.all().size());
        } finally {
            // Brings the server back for the tests that follow.
            FestServer.start();
        }
    }

    @Test
    public void offlineWithNothingStoredAsksForInternet() throws Exception {
        // GlobalManager keeps the context of the first app of this process.
        Field c = GlobalManager.class.getDeclaredField("c");
        c.setAccessible(true);
        ConnectivityManager cm = (ConnectivityManager) ((Context) c.get(GlobalManager.getInstance()))
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network: with nothing stored, the screen should only show a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            Robolectric.setupActivity(HomeActivity.class);
            assertEquals("Por favor conectate a internet", ShadowToast.getTextOfLatestToast());
            // No loading dialog appears, so no load was started.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Restored even when an assertion fails, because this manager outlives the test.
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void bannerCyclesAndOpensTheSponsors() throws Exception {
        HomeActivity home = startHome();
        ImageView top = home.findViewById(R.id.topImage);
        // startHome has already waited for the load, so the banner drawable is in place.
        assertTrue(top.getDrawable() instanceof CyclicTransitionDrawable);

        top.performClick();
        Intent sponsors = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), sponsors.getComponent().getClassName());
        // This extra makes InfoActivity put the sponsors page first.
        assertEquals("sponsors_click", sponsors.getStringExtra("extra"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void transitionShowsEachDrawableThenFadesToTheNextAndGoesRound() {
        Drawable[] drawables = {new ColorDrawable(Color.RED), new ColorDrawable(Color.GREEN), new ColorDrawable(Color.BLUE)};
        CyclicTransitionDrawable transition = new CyclicTransitionDrawable(drawables);
        // One pixel is enough, because each layer is a flat colour.
        transition.setBounds(0, 0, 1, 1);
        // Fade 1000 ms and show 5000 ms, so each cycle is 6000 ms.
        transition.startTransition(1000, 5000);

        assertEquals(Color.RED, pixel(transition));
        // At 5500 ms red is drawn opaque and green at alpha 127 over it, so both channels are
        // nonzero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        int fading = pixel(transition);
        assertTrue(Color.red(fading) > 0 && Color.green(fading) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // At 6500 ms the second cycle is 500 ms into its show time, so only green is drawn.
        assertEquals(Color.GREEN, pixel(transition));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // At 12500 ms the index is 2: blue.
        assertEquals(Color.BLUE, pixel(transition));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // At 18500 ms the index is 3 % 3 = 0, so the cycle is back to red.
        assertEquals(Color.RED, pixel(transition));
    }

    private static int pixel(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        // The layers are chosen from the clock at the moment of this draw.
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void menuButtonsOpenTheirScreens() throws Exception {
        HomeActivity home = startHome();
        // Buttons and screens are paired by index.
        int[] buttons = {R.id.btTimeline, R.id.btBands, R.id.btMap, R.id.btInfo, R.id.btNews};
        Class<?>[] screens = {TimeLineActivity.class, BandsActivity.class, MapActivity.class, InfoActivity.class,
                NewsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Reading the started intent removes it, so each check sees only the latest click.
            assertEquals(screens[i].getName(), nextScreen(home));
        }
    }

    @Test
    public void twitterShareUsesTheAppWhenInstalledElseTheWebPage() throws Exception {
        HomeActivity home = startHome();
        // No app handles ACTION_SEND yet, so the web page opens instead.
        home.findViewById(R.id.btTwitter).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http://twitter.com/?status="));
        assertTrue(web.getData().getQueryParameter("status").contains("#folkloreenelagua"));

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.name = "com.twitter.android.PostActivity";
        twitter.activityInfo.applicationInfo = new ApplicationInfo();
        twitter.activityInfo.applicationInfo.packageName = "com.twitter.android";
        // Registers an app for text/plain sends under the Twitter package and activity names.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        home.findViewById(R.id.btTwitter).performClick();
        Intent app = shadowOf(home).getNextStartedActivity();
        // The share now goes straight to that activity.
        assertEquals("com.twitter.android.PostActivity", app.getComponent().getClassName());
        assertTrue(app.getStringExtra(Intent.EXTRA_TEXT).contains("#folkloreenelagua"));
    }

    @Test
    public void facebookShareNeedsASessionThenShowsTheFeedDialog() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.btFacebook).performClick();
        assertEquals("Debes estar conectado a facebook para compartir", ShadowToast.getTextOfLatestToast());
        // Without a session the screen shows a toast and sends the user to the launcher to
        // connect.
        assertEquals(MainActivity.class.getName(), nextScreen(home));

        // Opens a session with a callback that does nothing, so the screen finds an active
        // session.
        Session.openActiveSession(home, true, (session, state, exception) -> { });
        home.findViewById(R.id.btFacebook).performClick();
        Dialog feed = ShadowDialog.getLatestDialog();
        assertTrue(feed instanceof WebDialog);
        assertTrue(feed.isShowing());
        // Closing the dialog without posting counts as a cancel.
        feed.dismiss();
        // Idling lets the toast posted on dismissal appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Publicación cancelada", ShadowToast.getTextOfLatestToast());

        // A refreshed token leaves the session open.
        Field state = Session.class.getDeclaredField("state");
        state.setAccessible(true);
        // Reflection sets the state directly, since no token is refreshed in the test.
        state.set(Session.getActiveSession(), SessionState.OPENED_TOKEN_UPDATED);
        home.findViewById(R.id.btFacebook).performClick();
        // A new feed dialog shows, not the one dismissed earlier.
        assertTrue(ShadowDialog.getLatestDialog() != feed && ShadowDialog.getLatestDialog().isShowing());
    }
}
