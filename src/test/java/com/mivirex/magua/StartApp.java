/*
 * Sets up MainActivity under Robolectric and walks its view tree depth first from the decor view.
 * A view that is not VISIBLE is skipped together with all its children. Only views whose id lies
 * in the app's own resource range are printed, with their text when they are TextViews.
 */
package com.mivirex.magua;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric hosts the app, starts MainApp and the launcher MainActivity, and this
 * prints what the screen shows (each visible view's id name and text). Not part of the test run:
 * see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids with top byte 0x7f belong to the app's package. This leaves out views with no id and
        // framework ids, whose entry names are not the app's.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
