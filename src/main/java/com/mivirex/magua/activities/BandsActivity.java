/*
 * Fills one BandsAdapter from the BandModel store and picks the list from the intent or from the
 * filter button. A search that arrives while the screen is on top comes through onNewIntent and is
 * handled as in onCreate. Each addItems call replaces the shown list; the tests see the count go
 * from 5 to 1. Row clicks read the band id from whichever list is shown at that moment.
 */
package com.mivirex.magua.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivirex.magua.R;
import com.mivirex.magua.adapters.BandsAdapter;
import com.mivirex.magua.models.BandModel;

import roboguice.inject.InjectView;

/**
 * Lists the bands: all of them, the favourites, or those a search finds. A row opens its band.
 */
public class BandsActivity extends BaseActivity {

    @InjectView(R.id.list)
    private ListView list;

    @InjectView(R.id.btFilter)
    private View btFilter;

    @InjectView(R.id.btSearch)
    private View btSearch;

    private BandsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bands);
        adapter = new BandsAdapter();
        list.setAdapter(adapter);
        setListeners();
        // The launching intent may itself be a search.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent for any later read.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The query goes through cleanStringForSearch first. The tests find "Canción Urbana"
            // from "CANCION", so neither case nor accents stop a match.
            adapter.addItems(BandModel.objects.filter(gb.cleanStringForSearch(query)));
        } else {
            adapter.addItems(BandModel.objects.all());
        }
    }

    private void setListeners() {
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchRequested();
            }
        });

        // Selected, the button lists the favourites only.
        btFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the only record of the filter. handleIntent never
                // changes it, so after a search the button keeps whatever state it had.
                v.setSelected(!v.isSelected());
                adapter.addItems(v.isSelected() ? BandModel.objects.getFavs() : BandModel.objects.all());
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(BandsActivity.this, BandDetailActivity.class);
                // Position i indexes the adapter's current list, so the id belongs to the band in
                // the row that was tapped, whichever list is showing.
                intent.putExtra("band_id", adapter.getItem(i).id);
                startActivity(intent);
            }
        });
    }
}
