/*
 * Shows a zoomable map image and switches between two drawables when the label or the arrow is
 * tapped. A PhotoViewAttacher on the ImageView is created in setListeners and released in
 * onDestroy. In landscape the header and sub-header are hidden.
 */
package com.mivirex.magua.activities;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirex.magua.R;

import roboguice.inject.InjectView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MapActivity extends BaseActivity {

    private PhotoViewAttacher mAttacher;

    @InjectView(R.id.txt_map_type)
    TextView txtMapType;
    @InjectView(R.id.mymap)
    ImageView mymap;

    @InjectView(R.id.arrow)
    View arrow;

    @InjectView(R.id.header)
    View header;
    @InjectView(R.id.sub_header)
    View subHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_map);
        setListeners();
    }

    /**
     * This runs only when the system delivers configuration changes to the activity instead of
     * recreating it. Hiding both headers in landscape gives the map the full height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            header.setVisibility(View.GONE);
            subHeader.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            subHeader.setVisibility(View.VISIBLE);
        }
    }


    private class OnClickChangeMapListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The label's current text holds the toggle state. "predio" switches to the access
            // map, and any other text switches to the site map, so two taps return to the starting
            // map.
            if (txtMapType.getText().equals("predio")) {

                txtMapType.setText("accesos");
                showAccesos();
            } else {
                txtMapType.setText("predio");
                showPredio();
            }
        }
    }

    private void setListeners() {
        txtMapType.setOnClickListener(new OnClickChangeMapListener());
        arrow.setOnClickListener(new OnClickChangeMapListener());
        // Created after setContentView so mymap is set. showAccesos and showPredio rely on this
        // attacher existing.
        mAttacher = new PhotoViewAttacher(mymap);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void showAccesos() {
        Drawable bitmap = getResources().getDrawable(
                R.drawable.mapa_como_llegar);
        mymap.setImageDrawable(bitmap);
        // update makes the attacher recompute its zoom for the new drawable.
        mAttacher.update();
    }

    private void showPredio() {
        Drawable bitmap = getResources().getDrawable(R.drawable.predio);
        mymap.setImageDrawable(bitmap);
        mAttacher.update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAttacher.cleanup();
    }
}
