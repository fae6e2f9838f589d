/*
 * Robolectric tests of TimeLineActivity on the fixture that FestServer.loadFestData stores. A
 * show's left margin follows its start time, and a show after midnight lands at the end of its
 * day. Tapping a show opens BandDetailActivity, the help button lists the stages in a dialog, and
 * dragging scrolls the TwoDScrollView both ways while the marker column follows. Each test gets a
 * freshly set up activity. Shows are found by band name in the rows of R.id.container, and
 * expected sizes are converted from dp with px.
 */
package com.mivirex.magua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivirex.magua.activities.BandDetailActivity;
import com.mivirex.magua.activities.TimeLineActivity;
import com.mivirex.magua.dialogs.StagesDialog;
import com.mivirex.magua.models.EventModel;
import com.mivirex.magua.ui.TwoDScrollView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The timeline. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineTest {

    private TimeLineActivity timeline;

    @Before
    public void load() throws Exception {
        FestServer.loadFestData();
        timeline = Robolectric.setupActivity(TimeLineActivity.class);
    }

    /** The show of that band on the grid, found by its name. */
    private View show(String band) {
        ViewGroup container = timeline.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // Rows that are not ViewGroups are passed over. Every child of a ViewGroup row must
            // hold txt_band_name, or getText fails on null.
            for (int j = 0; row instanceof ViewGroup && j < ((ViewGroup) row).getChildCount(); j++) {
                View item = ((ViewGroup) row).getChildAt(j);
                if (band.equals(((TextView) item.findViewById(R.id.txt_band_name)).getText().toString())) {
                    return item;
                }
            }
        }
        // This is reached only when no row shows that band, and it fails the test with the band's
        // name.
        throw new AssertionError("no show of " + band);
    }

    private int leftMargin(String band) {
        // The show's layout params are cast, so its parent must be a RelativeLayout.
        return ((RelativeLayout.LayoutParams) show(band).getLayoutParams()).leftMargin;
    }

    private int px(int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3 dp is 4.5
        // and becomes 5.
        return (int) (dip * timeline.getResources().getDisplayMetrics().density + 0.5);
    }

    @Test
    public void showsSitByTheirStartTimeOnEachDay() {
        // The grid starts 15 minutes before the day's first show, at 6 dp a minute.
        assertEquals(px(90), leftMargin("Los Nocheros del Sur"));
        // 270 dp is 45 minutes after the grid starts, so Peña Andina starts 30 minutes after the
        // day's first show.
        assertEquals(px(270), leftMargin("Peña Andina"));

        ((Spinner) timeline.findViewById(R.id.spSelectDay)).setSelection(1);
        // The day change is handled through messages on the main looper, which idle() runs before
        // the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(px(90), leftMargin("Los Remeros"));
        // On the second day, 1170 dp is 195 minutes after the grid starts, 180 minutes after Los
        // Remeros.
        assertEquals(px(1170), leftMargin("Peña Andina"));
        // One spacer and a bar a stage.
        assertEquals(4, ((ViewGroup) timeline.findViewById(R.id.markerContainer)).getChildCount());
    }

    @Test
    public void aShowAfterMidnightSitsAtTheEndOfItsDay() throws Exception {
        // Stored three hours earlier: 01:00 to 02:00 on the Saturday night, ten hours after the
        // day's first show ends.
        EventModel.objects.saveOrUpdateFromJson(new JSONObject("{id: 10, fest_id: 6, band_id: 4, stage_id: 2,"
                + " start: '2015-02-08 04:00:00', end: '2015-02-08 05:00:00', day_name: 'Sábado'}"));
        ((Spinner) timeline.findViewById(R.id.spSelectDay)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // From 14:45 to 01:00 is 615 minutes; the grid runs on to 02:15.
        assertEquals(px(3690), leftMargin("Dúo del Monte"));
        // The row is 4140 dp wide, which is 690 minutes from 14:45 to 02:15, fifteen minutes past
        // the show's end. The grid grows to hold the late show.
        assertEquals(px(4140), ((View) show("Dúo del Monte").getParent()).getLayoutParams().width);
    }

    @Test
    public void showOpensItsBandAndHelpListsTheStages() {
        show("Canción Urbana").performClick();
        assertEquals(BandDetailActivity.class.getName(),
                shadowOf(timeline).getNextStartedActivity().getComponent().getClassName());

        timeline.findViewById(R.id.btHelp).performClick();
        Dialog stages = ShadowDialog.getLatestDialog();
        assertTrue(stages instanceof StagesDialog);
        ViewGroup list = stages.findViewById(R.id.list);
        // The fixture has three stages, listed with Escenario Mayor first.
        assertEquals(3, list.getChildCount());
        assertEquals("Escenario Mayor", ((TextView) list.getChildAt(0).findViewById(R.id.txt_stage_name)).getText());
        stages.findViewById(R.id.btCancel).performClick();
        // btCancel must dismiss the dialog, not merely hide a view inside it.
        assertTrue(!stages.isShowing());
    }

    @Test
    public void dragScrollsBothWaysAndTheMarkersFollow() {
        TwoDScrollView scroll = timeline.findViewById(R.id.centralScroll);
        // All four events share one timestamp, so only the coordinates matter.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 180, 190, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 140, 170, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 140, 170, 0));

        // The finger moved from (200, 200) to (140, 170), 60 px left and 30 px up, so the content
        // scrolls 60 right and 30 down.
        assertEquals(60, scroll.getScrollX());
        assertEquals(30, scroll.getScrollY());
        View markers = timeline.findViewById(R.id.markerContainer);
        // The marker column's top margin is the negative of the vertical scroll, 30, so it moves
        // with the grid.
        assertEquals(-30, ((RelativeLayout.LayoutParams) markers.getLayoutParams()).topMargin);
    }
}
