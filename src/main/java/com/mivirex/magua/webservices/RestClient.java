/*
 * One shared AsyncHttpClient, given the basic auth credentials from Constants once when the class
 * loads. get adds the path to GlobalManager's base URL and passes the response to the handler.
 */
package com.mivirex.magua.webservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mivirex.magua.config.Constants;
import com.mivirex.magua.config.GlobalManager;

/**
 * Sends the API requests to the festival server named by GlobalManager.getBaseUrl, with basic
 * authentication.
 */
public class RestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setBasicAuth(Constants.API_USER, Constants.API_PASS);
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The base URL is read on each call, so a change in GlobalManager applies from the next
		// request.
		client.get(GlobalManager.getInstance().getBaseUrl() + url, params, responseHandler);
	}
}
