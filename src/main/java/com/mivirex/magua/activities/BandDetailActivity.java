/*
 * Reads the band and its events from the local model stores once, in onCreate. Each event becomes
 * one line of start time, " - " and stage name, joined by newlines.
 */
package com.mivirex.magua.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.mivirex.magua.R;
import com.mivirex.magua.models.BandModel;
import com.mivirex.magua.models.EventModel;
import com.mivirex.magua.models.StageModel;

import roboguice.inject.InjectView;

/**
 * One band, chosen by the "band_id" extra: its name, description and shows (time and stage).
 */
public class BandDetailActivity extends BaseActivity {

    @InjectView(R.id.txt_band_name)
    private TextView txtName;

    @InjectView(R.id.txt_band_detail)
    private TextView txtDetail;

    @InjectView(R.id.txt_shows_detail)
    private TextView txtShows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_band_detail);

        // Without the extra, the lookup uses id 0.
        BandModel band = BandModel.objects.get(getIntent().getIntExtra("band_id", 0));
        txtName.setText(band.name);
        txtDetail.setText(band.desc1);

        StringBuilder shows = new StringBuilder();
        for (EventModel event : EventModel.objects.getEventsForBandId(band.id)) {
            // Lines follow the order of getEventsForBandId. The tests expect two events to give
            // "06/02 18:00 - Carpa Peña\n07/02 16:00 - Escenario del Río", with the time text
            // coming from getStartTimeStr.
            shows.append(event.getStartTimeStr()).append(" - ")
                    .append(StageModel.objects.get(event.stage_id).name).append("\n");
        }
        // trim drops the last newline. With no events the text is empty.
        txtShows.setText(shows.toString().trim());
    }
}
