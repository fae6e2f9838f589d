/*
 * Robolectric tests of four screens, after FestServer.loadFestData fills the data before each
 * test. They cover the news list and its rows opening NewsDetailActivity; the detail screen with
 * its image, share buttons and header; the map switching between two drawables and hiding its
 * headers in landscape; and the info pager, which puts the sponsors page first when opened from a
 * banner. Adapters and images appear only after setup, so those checks wait through
 * FestServer.waitFor first.
 */
package com.mivirex.magua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivirex.magua.activities.HomeActivity;
import com.mivirex.magua.activities.InfoActivity;
import com.mivirex.magua.activities.MapActivity;
import com.mivirex.magua.activities.NewsActivity;
import com.mivirex.magua.activities.NewsDetailActivity;
import com.mivirex.magua.models.NewsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The map, the news list and detail, and the info screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsMapInfoTest {

    @Before
    public void load() throws Exception {
        FestServer.loadFestData();
    }

    /**
     * The id must name a TextView or a subclass. An id missing from the screen gives null and then
     * a NullPointerException.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newsListsNewestFirstAndARowOpensIt() throws Exception {
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        ListView list = news.findViewById(R.id.list);
        FestServer.waitFor(() -> list.getAdapter() != null);
        // The list adapter is set some time after setup, hence the wait. The fixture holds two
        // news items, newest first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Se suma la Carpa Peña", ((NewsModel) list.getAdapter().getItem(0)).title);
        // getView builds a row outside any window. Its thumbnail is filled in later, which the
        // next wait covers.
        ImageView thumb = list.getAdapter().getView(0, null, list).findViewById(R.id.image);
        FestServer.waitFor(() -> thumb.getDrawable() != null);
        assertTrue(thumb.getDrawable() != null);

        // Row 1 is the older item, news 1. Row 0 holds news 2, whose title the detail test reads.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("news_id", 0));
    }

    @Test
    public void newsDetailShowsTheItemSharesItAndItsHeaderOpensHome() throws Exception {
        // The detail screen picks its item from the news_id extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news_id", 2);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        ImageView image = detail.findViewById(R.id.image);
        FestServer.waitFor(() -> image.getDrawable() != null);
        assertEquals("Se suma la Carpa Peña", text(detail.getWindow().getDecorView(), R.id.txt_news_title));
        assertEquals("Un tercer escenario para bailar hasta tarde.",
                text(detail.getWindow().getDecorView(), R.id.txt_news_detail));
        assertTrue(image.getDrawable() != null);

        detail.findViewById(R.id.btTwitter).performClick();
        // The Twitter share starts an activity whose data URI carries the post text in the status
        // query parameter.
        assertTrue(shadowOf(detail).getNextStartedActivity().getData().getQueryParameter("status")
                .contains("Se suma la Carpa Peña"));
        detail.findViewById(R.id.btFacebook).performClick();
        // This test opens no Facebook session, so sharing shows this toast and sends the user to
        // MainActivity to connect.
        assertEquals("Debes estar conectado a facebook para compartir", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.header).performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The mask checks FLAG_ACTIVITY_CLEAR_TOP alone, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void mapSwitchesBetweenVenueAndAccessAndLandscapeHidesTheHeaders() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity map = controller.get();
        ImageView image = map.findViewById(R.id.mymap);
        // getCreatedFromResId tells which drawable resource the ImageView shows. The venue map
        // predio comes first.
        assertEquals(R.drawable.predio, shadowOf(image.getDrawable()).getCreatedFromResId());

        map.findViewById(R.id.txt_map_type).performClick();
        assertEquals("accesos", text(map.getWindow().getDecorView(), R.id.txt_map_type));
        assertEquals(R.drawable.mapa_como_llegar, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The arrow toggles back just as the label did, so both switch between predio and accesos
        // along with the matching drawable.
        map.findViewById(R.id.arrow).performClick();
        assertEquals("predio", text(map.getWindow().getDecorView(), R.id.txt_map_type));
        assertEquals(R.drawable.predio, shadowOf(image.getDrawable()).getCreatedFromResId());

        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = map.getResources().getConfiguration();
        // setQualifiers changes the configuration Robolectric reports, and configurationChange
        // hands it to the activity. The two headers must then be GONE.
        controller.configurationChange(landscape);
        assertEquals(View.GONE, map.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.sub_header).getVisibility());
    }

    @Test
    public void infoShowsTheFestivalAndFromABannerTheSponsorsFirst() {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
        View screen = info.getWindow().getDecorView();
        assertEquals("Festival del Río 2015", text(screen, R.id.info_title));
        assertTrue(text(screen, R.id.txt_info_desc).startsWith("Dos noches de folklore"));
        assertEquals("http://festivaldelrio.example", text(screen, R.id.txt_info_web));
        ViewGroup pager = info.findViewById(R.id.pager);
        // Opened without extras, the first pager page holds the info_title view.
        assertTrue(pager.getChildAt(0).findViewById(R.id.info_title) != null);

        Intent fromBanner = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("extra", "sponsors_click");
        pager = Robolectric.buildActivity(InfoActivity.class, fromBanner).setup().get().findViewById(R.id.pager);
        // With the sponsors_click extra, the first page lacks info_title and the second holds it,
        // so the sponsors page now comes before the info page.
        assertTrue(pager.getChildAt(0).findViewById(R.id.info_title) == null);
        assertTrue(pager.getChildAt(1).findViewById(R.id.info_title) != null);
    }
}
