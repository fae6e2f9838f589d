/*
 * Inflates two pages into the pager, ordered by the "extra" extra, then fills the info page from
 * the first stored festival.
 */
package com.mivirex.magua.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivirex.magua.R;
import com.mivirex.magua.models.FestModel;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * The stored festival's name, description and web, and its sponsors. Opened from a banner
 * ("sponsors_click") it shows the sponsors first.
 */
public class InfoActivity extends BaseActivity {

    @InjectView(R.id.pager)
    private ViewGroup pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_info);

        // With attachToRoot false the page gets layout params suited to the pager but is not added
        // yet, so the order can be chosen below.
        View info = getLayoutInflater().inflate(R.layout.tab_info, pager, false);
        View sponsors = getLayoutInflater().inflate(R.layout.tab_sponsors, pager, false);
        if ("sponsors_click".equals(getIntent().getStringExtra("extra"))) {
            pager.addView(sponsors);
            pager.addView(info);
        } else {
            pager.addView(info);
            pager.addView(sponsors);
        }

        List<FestModel> fests = FestModel.objects.all();
        // With no stored festival, the info page keeps the texts of its layout.
        if (fests.size() > 0) {
            // Only the first festival is shown; the load test expects exactly one to be stored.
            FestModel fest = fests.get(0);
            ((TextView) info.findViewById(R.id.info_title)).setText(fest.name);
            ((TextView) info.findViewById(R.id.txt_info_desc)).setText(fest.desc1);
            ((TextView) info.findViewById(R.id.txt_info_web)).setText(fest.web);
        }
    }
}
