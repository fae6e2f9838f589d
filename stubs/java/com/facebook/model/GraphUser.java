/*
 * Only two of the SDK GraphUser's getters exist here.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain replacement of
 * the calls this project makes, with one local stand-in user and no network.
 */
public interface GraphUser {

    String getId();

    JSONObject getInnerJSONObject();
}
