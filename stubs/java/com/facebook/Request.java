/*
 * newMeRequest ignores its session and executeAsync returns nothing. In the Facebook SDK the
 * request uses the session's token and executeAsync returns a RequestAsyncTask.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain replacement of
 * the calls this project makes, with one local stand-in user and no network.
 * The "me" request answers the stand-in user on the main thread.
 */
public class Request {

    private final GraphUserCallback callback;

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(GraphUserCallback callback) {
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = new JSONObject();
                try {
                    json.put("id", "100000000000001");
                    json.put("name", "Usuario de prueba");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(new GraphUser() {
                    public String getId() {
                        return json.optString("id");
                    }

                    public JSONObject getInnerJSONObject() {
                        return json;
                    }
                }, new Response());
            }
        });
    }
}
