/*
 * Common base for the screens: it holds the GlobalManager singleton and hooks the header tap each
 * time the content view changes. The go helpers start another screen, one of them with the "extra"
 * string.
 */
package com.mivirex.magua.activities;

import android.content.Intent;
import android.view.View;

import com.mivirex.magua.R;
import com.mivirex.magua.config.GlobalManager;

import roboguice.activity.RoboActivity;

/**
 * Base of every screen: RoboGuice fills the @InjectView fields once the content view is set, and
 * a tap on the header then closes the screen.
 */
public class BaseActivity extends RoboActivity {

    /**
     * Taken when the activity object is built; every screen refers to the same instance.
     */
    protected GlobalManager gb = GlobalManager.getInstance();

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setHeaderOnClick();
    }

    protected void setHeaderOnClick() {
        View header = findViewById(R.id.header);
        // Layouts without a header view are left as they are.
        if (header != null) {
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    protected void go(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    /**
     * The string goes as the "extra" extra, which the opened screen reads.
     */
    protected void go(Class<?> activity, String extra) {
        Intent i = new Intent(this, activity);
        i.putExtra("extra", extra);
        startActivity(i);
    }
}
