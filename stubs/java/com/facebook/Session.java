/*
 * The activity and allowLoginUI are ignored, so no login screen ever appears, unlike the Facebook
 * SDK.
 */
package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain replacement of
 * the calls this project makes, with one local stand-in user and no network.
 * openActiveSession opens at once for the stand-in user and calls back.
 */
public class Session {

    private static Session activeSession;
    private SessionState state;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        activeSession = new Session();
        activeSession.state = SessionState.OPENED;
        callback.call(activeSession, activeSession.state, null);
        return activeSession;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }
}
