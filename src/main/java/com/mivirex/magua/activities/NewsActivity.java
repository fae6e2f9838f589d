/*
 * Lists news items newest first. Each onResume starts LoadNewsTask, which reads all NewsModel rows
 * by descending date off the main thread and then rebuilds the ListView adapter. Tapping an item
 * opens NewsDetailActivity with that item's id. updateData and infoListener pair an InfoManager
 * fetch with a progress dialog and reload the list when it completes.
 */
package com.mivirex.magua.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivirex.magua.R;
import com.mivirex.magua.adapters.NewsAdapter;
import com.mivirex.magua.models.NewsModel;
import com.mivirex.magua.services.InfoManager;

import java.util.List;

import roboguice.inject.InjectView;

public class NewsActivity extends BaseActivity {

    @InjectView(R.id.list)
    private ListView list;
    private NewsAdapter adapter;
    private List<NewsModel> news;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news);
        setListeners();
    }

    private void setListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up rows stored while another screen was open.
        new LoadNewsTask().execute("");
    }

    private void updateList() {
        // Each load builds a new adapter instead of updating the old one, and replaces the item
        // click listener.
        adapter = new NewsAdapter();
        adapter.addItems(news);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Read from the adapter, as a later reload may have replaced the news field.
                NewsModel newsModel = (NewsModel) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                // NewsDetailActivity reads this with getIntExtra("news_id", 0).
                intent.putExtra("news_id", newsModel.id);
                startActivity(intent);

            }
        });
    }

    private InfoManager.InfoListener infoListener = new InfoManager.InfoListener() {
        @Override
        public void onFinishLoadData() {
            // The list is reloaded only if the dialog is still showing; after that the dialog is
            // dismissed.
            if (dialog.isShowing()) {
                new LoadNewsTask().execute("");
                dialog.dismiss();
            }
        }
    };

    private void updateData() {
        if (gb.isOnline()) {
            // A new dialog is created for each call, and infoListener dismisses whichever one is
            // current.
            dialog = new ProgressDialog(this);
            dialog.setTitle("Cargando ...");
            dialog.show();
            new InfoManager().getAllInfo(infoListener);
        } else {
            String msg = "Por favor conectate a internet";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private class LoadNewsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread and only assigns the field. onPostExecute then uses the
            // field on the main thread.
            news = NewsModel.objects.allByDescDate();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            updateList();
        }
    }
}
