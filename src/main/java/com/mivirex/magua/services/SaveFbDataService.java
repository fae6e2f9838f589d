/*
 * Sends a user's Facebook details for the configured fest to the server. Each start intent is
 * handled on the IntentService worker thread. onHandleIntent copies the facebook_id, fb_info and
 * device_id extras, together with the fest id, into request parameters and sends a GET to
 * core/update_facebook_user/.
 */
package com.mivirex.magua.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mivirex.magua.config.Constants;
import com.mivirex.magua.webservices.RestClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveFbDataService extends IntentService {
	
	private static final String TAG = "SaveFbDataService";
	
	RestClient rc = new RestClient();


	public SaveFbDataService() {
		// IntentService uses this name for its worker thread.
		super("SaveFbDataService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		RequestParams rp = new RequestParams();
		rp.put("fest_id", Constants.FEST_ID);
		rp.put("facebook_id", intent.getStringExtra("facebook_id"));
		rp.put("fb_info", intent.getStringExtra("fb_info"));
		rp.put("device_id", intent.getStringExtra("device_id"));
		
		// Each intent sends one request. The handlers only write to the log, so the sender never
		// learns the result, and failures are not retried.
		rc.get("core/update_facebook_user/", rp, new JsonHttpResponseHandler() {
			
			public void onSuccess(JSONObject datos) {

				JSONObject data = datos.optJSONObject("data");

				Log.d(TAG, "SIIII funca");

			}

			@Override
			public void onFailure(Throwable e) {

				Log.e(TAG, "fb send data OnFailure!", e);

			}

			@Override
			public void onFailure(Throwable e, String response) {

				Log.e(TAG, "fb send dataOnFailure!", e);

			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {

				Log.e(TAG, "fb send data OnFailure!", e);

			}
		});
	}

}
