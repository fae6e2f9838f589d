/*
 * Every method is empty and the callback is dropped. The SDK helper relays session changes to that
 * callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain replacement of
 * the calls this project makes, with one local stand-in user and no network.
 * The session lives for the process, so the lifecycle calls have nothing to keep.
 */
public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
