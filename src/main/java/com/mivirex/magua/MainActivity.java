/*
 * Launcher screen that wires two buttons and hands every lifecycle event to the Facebook
 * UiLifecycleHelper. The Facebook button opens a session, and each session state change then runs
 * onSessionStateChange through callback. Once a session is open, a "me" request runs
 * asynchronously. Its result is written to gb.config and saved, then passed with the device UUID
 * to SaveFbDataService. CheckUpdatesService is scheduled every time this screen is created.
 */
package com.mivirex.magua;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.mivirex.magua.activities.BaseActivity;
import com.mivirex.magua.activities.HomeActivity;
import com.mivirex.magua.services.CheckUpdatesService;
import com.mivirex.magua.services.SaveFbDataService;

import roboguice.inject.InjectView;

/**
 * Launcher screen: Start opens the home screen; Facebook connects, keeps the user's data in the
 * config and sends it to the server. The session lifecycle is forwarded to uiHelper as in
 * HomeActivity.
 */
public class MainActivity extends BaseActivity {

    private UiLifecycleHelper uiHelper;

    @InjectView(R.id.btStart)
    private View btStart;

    @InjectView(R.id.btFacebook)
    private View btFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // callback is already set here, because field initialisers run when the activity object is
        // constructed, well before onCreate.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // Runs on every creation of this screen, rotations included, not only on the first launch.
        CheckUpdatesService.schedule(this);

        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(HomeActivity.class);
            }
        });

        btFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true lets the login UI show. Its result comes back through onActivityResult to
                // uiHelper, which then reports the new state to callback.
                Session.openActiveSession(MainActivity.this, true, callback);
            }
        });
    }

    /**
     * state and exception are ignored, so a failed or closed session does nothing. Every call with
     * an open session sends its own request; OPENED followed by OPENED_TOKEN_UPDATED gives two.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (session.isOpened()) {
            Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    // user is null when the request fails, and then nothing is stored or sent.
                    if (user != null) {
                        // Saved before the service starts, so the JSON stays in the config
                        // whatever the service later does.
                        gb.config.fb_user_json = user.getInnerJSONObject().toString();
                        gb.saveConfig();
                        Intent i = new Intent(MainActivity.this, SaveFbDataService.class);
                        i.putExtra("facebook_id", user.getId());
                        i.putExtra("fb_info", gb.config.fb_user_json);
                        i.putExtra("device_id", gb.config.UUID);
                        startService(i);
                    }
                }
            }).executeAsync();
        }
    }

    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the session never learns the result of the login screen that the
        // Facebook button opened.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }
}
