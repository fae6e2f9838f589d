/*
 * Downloads the full data set for the configured fest and replaces the locally stored models with
 * it. getAllInfo stores the caller's listener and starts one asynchronous GET to
 * core/get_full_fest_info/. On success every model table is cleared, then fest, events, bands,
 * stages and news are saved from the response in that order. Whether the request succeeds or
 * fails, the listener is called once, so callers wait for that call rather than for getAllInfo to
 * return.
 */
package com.mivirex.magua.services;

import android.util.Log;

import com.google.inject.Singleton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mivirex.magua.config.Constants;
import com.mivirex.magua.config.GlobalManager;
import com.mivirex.magua.models.BandModel;
import com.mivirex.magua.models.EventModel;
import com.mivirex.magua.models.FestModel;
import com.mivirex.magua.models.NewsModel;
import com.mivirex.magua.models.StageModel;
import com.mivirex.magua.webservices.RestClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class InfoManager {

	private static final String TAG = "InfoManager";

	/**
	 * Only one listener is kept: a new getAllInfo call replaces it, and any callback still pending
	 * will notify the newer caller.
	 */
	private InfoListener listener;
	private GlobalManager gb = GlobalManager.getInstance();

	RestClient rc = new RestClient();

	public interface InfoListener {
		public void onFinishLoadData();
	}

	public void getAllInfo(InfoListener plistener) {

		listener = plistener;

		loadData();

	}

	private void loadData() {

		RequestParams rp = new RequestParams();

		rp.put("fest_id", Constants.FEST_ID);

		// The request runs asynchronously, and its handler later calls the save methods and the
		// listener.
		rc.get("core/get_full_fest_info/", rp, new JsonHttpResponseHandler() {

			public void onSuccess(JSONObject datos) {

				// Stored rows are cleared before any new data is read, so the saved set matches
				// this response and holds no rows from earlier loads.
				deleteAll();// inmediatamente borro todo

				JSONObject data = datos.optJSONObject("data");

				saveFestInfo(data.optJSONObject("fest"));

				saveEventsInfo(data.optJSONArray("events"));

				saveBandsInfo(data.optJSONArray("bands"));

				saveStagesInfo(data.optJSONArray("stages"));

				saveNewsInfo(data.optJSONArray("news"));

				Log.d(TAG, "SIIII funca");

				listener.onFinishLoadData();

			}

			@Override
			public void onFailure(Throwable e) {

				// A failed request skips deleteAll, so the previously stored data stays in place
				// when the listener is called.
				listener.onFinishLoadData();

				Log.e(TAG, "load data OnFailure!", e);

			}

			@Override
			public void onFailure(Throwable e, String response) {

				listener.onFinishLoadData();

				Log.e(TAG, "load data OnFailure!", e);

			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {

				listener.onFinishLoadData();

				Log.e(TAG, "load data OnFailure!", e);

			}
		});
	}

	private void saveEventsInfo(JSONArray jevents) {

		try {
			// A JSONException on one element ends the loop: elements already saved stay saved, and
			// the rest are skipped. The same holds for the bands, news and stages loops below.
			for (int i = 0; i < jevents.length(); i++) {
				JSONObject jevent = jevents.getJSONObject(i);

				EventModel.objects.saveOrUpdateFromJson(jevent);

			}
		} catch (JSONException e) {
			Log.d("test", "no funca");
		}

	}

	private void saveBandsInfo(JSONArray jbands) {

		try {
			for (int i = 0; i < jbands.length(); i++) {
				JSONObject jband = jbands.getJSONObject(i);

				BandModel.objects.saveOrUpdateFromJson(jband);

			}
		} catch (JSONException e) {
			Log.d("test", "no funca");
		}

	}

	private void saveNewsInfo(JSONArray jnews) {

		try {
			for (int i = 0; i < jnews.length(); i++) {
				JSONObject jn = jnews.getJSONObject(i);

				NewsModel.objects.saveOrUpdateFromJson(jn);

			}
		} catch (JSONException e) {
			Log.d("test", "no funca");
		}

	}

	private void saveStagesInfo(JSONArray jstages) {

		try {
			for (int i = 0; i < jstages.length(); i++) {
				JSONObject jn = jstages.getJSONObject(i);

				StageModel.objects.saveOrUpdateFromJson(jn);

			}
		} catch (JSONException e) {
			Log.d("test", "no funca");
		}

	}

	private void saveFestInfo(JSONObject fest) {

		FestModel.objects.saveOrUpdateFromJson(fest);

	}

	public Boolean getAllInfoOld(int currentVersion) {

		return true;
	}

	private void downloadImages() {

	}

	/**
	 * Clears events, news, bands, stages and fest, in that order, through each model's manager.
	 */
	private void deleteAll() {

		// para el delete all voy a usar el orm, ser mas facil :)
		EventModel.objects.deleteAll();
		NewsModel.objects.deleteAll();
		BandModel.objects.deleteAll();
		StageModel.objects.deleteAll();
		FestModel.objects.deleteAll();
		
	}

}
