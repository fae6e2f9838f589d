/*
 * Home screen of the app. onCreate connects the Facebook UiLifecycleHelper to a session callback,
 * restores a pending-publish flag and starts a data load; a ProgressDialog stays up until
 * InfoManager reports through infoListener. Each onResume builds a new shuffled, cycling banner
 * and loads again when gb.isOnline() is true and no FestModel rows are stored. The buttons call go
 * with other activities, or share a fixed message to Twitter (its app or a web page) or to
 * Facebook (a feed WebDialog). The lifecycle overrides forward to uiHelper, and a session that
 * reaches OPENED_TOKEN_UPDATED while the flag is set runs publishStory.
 */
package com.mivirex.magua.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.mivirex.magua.MainActivity;
import com.mivirex.magua.R;
import com.mivirex.magua.config.Constants;
import com.mivirex.magua.models.FestModel;
import com.mivirex.magua.services.InfoManager;
import com.mivirex.magua.ui.CyclicTransitionDrawable;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import roboguice.inject.InjectView;

public class HomeActivity extends BaseActivity {
    /**
     * Bundle key used by onSaveInstanceState to store pendingPublishReauthorization and by
     * onCreate to read it back, so the flag survives the activity being recreated.
     */
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private Handler handler = new Handler();
    /**
     * When true, the next session change to OPENED_TOKEN_UPDATED clears the flag and runs
     * publishStory; see onSessionStateChange.
     */
    private boolean pendingPublishReauthorization = false;
    private UiLifecycleHelper uiHelper;
    private boolean isResumed;
    /**
     * ProgressDialog created once in onCreate. updateData shows it, and infoListener or onDestroy
     * dismisses it. onResume checks isShowing so it does not start a load while one is already
     * running.
     */
    private Dialog dialog;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // callback is an instance field, so it is already assigned when onCreate runs, even though
        // it is declared further down.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to false when the key is absent.
            pendingPublishReauthorization = savedInstanceState.getBoolean(
                    PENDING_PUBLISH_KEY, false);
        }

        setContentView(R.layout.act_home);
        dialog = new ProgressDialog(this);
        // Runs before the first onResume. When online, the dialog is already showing when onResume
        // checks it, so that first resume does not start a second load.
        updateData();
        setListeners();
    }

    @InjectView(R.id.btTimeline)
    ImageButton btTimeline;
    @InjectView(R.id.btBands)
    ImageButton btBands;
    @InjectView(R.id.btMap)
    ImageButton btMap;
    @InjectView(R.id.btInfo)
    ImageButton btInfo;
    @InjectView(R.id.btNews)
    View btNews;
    @InjectView(R.id.btTwitter)
    private View btTwitter;
    @InjectView(R.id.btFacebook)
    private View btFacebook;
    @InjectView(R.id.topImage)
    ImageView topImage;
    private CyclicTransitionDrawable transition;

    /**
     * Called from every onResume, so each return to this screen builds a new
     * CyclicTransitionDrawable with a new random banner order.
     */
    private void setTopTransition() {
        Drawable[] drawables = {
                getResources().getDrawable(R.drawable.banner01),
                getResources().getDrawable(R.drawable.banner02),
                getResources().getDrawable(R.drawable.banner03)
        };
        // The in-place shuffle changes only the order in which the three banners are cycled.
        shuffleArray(drawables);
        transition = new CyclicTransitionDrawable(drawables);
        topImage.setImageDrawable(transition);
        transition.startTransition(1000, 5000);
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(InfoActivity.class, "sponsors_click");
            }
        });
    }

    // Implementing Fisher–Yates shuffle
    static void shuffleArray(Drawable[] ar) {
        // Fisher–Yates trace for length 3: i=2 swaps slot 2 with a random slot 0..2, then i=1
        // swaps slot 1 with slot 0 or 1. The 3×2 choices give each of the 6 orders an equal
        // chance. Arrays of length 0 or 1 skip the loop and stay unchanged.
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            // nextInt(i + 1) returns 0..i inclusive, so an element may also stay where it is.
            int index = rnd.nextInt(i + 1);
            Drawable a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
        setTopTransition();
        List<FestModel> fests = FestModel.objects.all();
        if (gb.isOnline()) {
            // Only an empty FestModel table triggers a load here. Once any fest is stored,
            // resuming does not refresh the data.
            if (fests.size() == 0) {
                if (!dialog.isShowing()) {
                    updateData();
                }
            }

        }
    }

    /**
     * There are three outcomes. Offline with no stored fests shows a toast. Online always shows
     * the dialog and calls getAllInfo, even when fests are already stored. Offline with stored
     * fests does nothing.
     */
    private void updateData() {
        List<FestModel> fests = FestModel.objects.all();
        if (!gb.isOnline() && (fests.size() == 0)) {
            String msg = "Por favor conectate a internet";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else if (gb.isOnline()) {
            dialog.setTitle("Cargando ...");
            dialog.show();

            // Completion comes back through infoListener, which only closes the dialog.
            new InfoManager().getAllInfo(infoListener);
        }
    }

    /**
     * Builds a plain-text ACTION_SEND and scans the activities that can handle it for one named
     * com.twitter.android.PostActivity, then starts that component directly with the message. If
     * nothing matches, or starting it throws ActivityNotFoundException, it opens a browser view of
     * the Twitter status page with the URL-encoded message.
     */
    private void publishInTwitter() {
        String message = "Viví la experiencia fest machine en #folkloreenelagua" + Constants.short_link_app;
        boolean twitterFound = false;
        try{
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.setType("text/plain");
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
            int len = resInfo.size();
            for (int i = 0; i < len; i++) {
                ResolveInfo resolveInfo = resInfo.get(i);
                if ("com.twitter.android.PostActivity".equals(resolveInfo.activityInfo.name)) {
                    ActivityInfo activity = resolveInfo.activityInfo;
                    // An explicit ComponentName targets that exact activity, so no system chooser
                    // is shown.
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    Intent i1 = new Intent(Intent.ACTION_SEND);
                    i1.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK with RESET_TASK_IF_NEEDED launches the post screen in its own app's
                    // task rather than on top of this one.
                    i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i1.setComponent(name);
                    i1.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(i1);
                    twitterFound = true;
                    break;
                }
            }
        } catch (android.content.ActivityNotFoundException anfe) {
            Log.i("twittershare", "no twitter native", anfe);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://twitter.com/?status=" + Uri.encode(message)));
            startActivity(intent);
        }
        // twitterFound is still false when the loop finds no match, which includes an empty
        // resolve list.
        if (!twitterFound) {
            Log.i("twittershare", "no twitter native");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://twitter.com/?status=" + Uri.encode(message)));
            startActivity(intent);
        }
    }

    private void publishStory() {
        // Sharing needs an open active session (OPENED or OPENED_TOKEN_UPDATED). Otherwise the
        // toast and the jump to MainActivity.
        Session session = Session.getActiveSession();

        if (session == null) {
            String text = "Debes estar conectado a facebook para compartir";
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            go(MainActivity.class, "bands");
        } else if (!session.isOpened()) {
            String text = "Debes estar conectado a facebook para compartir";
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            go(MainActivity.class, "bands");
        } else {
            // The feed post has a fixed name, caption and description plus the app's short link;
            // nothing in it depends on screen state.
            Bundle postParams = new Bundle();
            postParams.putString("name", "Folklore en el agua");
            postParams.putString("caption", "Viví la experiencia fest machine en #folkloreenelagua");
            postParams.putString("description", "Estoy usando la app Folklore en el agua 2015");
            postParams.putString("link", Constants.short_link_app);

            WebDialog feedDialog = (
                    new WebDialog.FeedDialogBuilder(this,
                            Session.getActiveSession(),
                            postParams))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values,
                                               FacebookException error) {
                            // Success needs both a null error and a post_id in values. A null
                            // error without post_id is treated as a cancellation.
                            if (error == null) {
                                // When the story is posted, echo the success.
                                final String postId = values.getString("post_id");
                                if (postId != null) {
                                    Toast.makeText(HomeActivity.this,
                                            "Compartido!",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // User clicked the Cancel button
                                    Toast.makeText(getApplicationContext(),
                                            "Publicación cancelada",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof FacebookOperationCanceledException) {
                                // User clicked the "x" button
                                Toast.makeText(getApplicationContext(),
                                        "Publicación cancelada",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Generic, ex: network error
                                Toast.makeText(getApplicationContext(),
                                        "error publicando",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    })
                    .build();
            feedDialog.show();
        }
    }

    /**
     * InfoManager calls this when getAllInfo finishes. It only closes the progress dialog and does
     * not refresh any view on this screen.
     */
    private InfoManager.InfoListener infoListener = new InfoManager.InfoListener() {
        @Override
        public void onFinishLoadData() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back with the same key, defaulting to false.
        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
        isResumed = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets uiHelper handle Facebook login or dialog results that return to this
        // activity.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the progress window from outliving the activity
        // while a load is still running.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        uiHelper.onDestroy();
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Other states, and the session and exception arguments, are ignored. The flag is cleared
        // before publishStory so a later token update does not post a second time.
        if (pendingPublishReauthorization &&
                state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
            pendingPublishReauthorization = false;
            publishStory();
        }
    }

    /**
     * Registered with uiHelper in onCreate; every session state change is routed to
     * onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * The buttons are injected view fields, so this must run after setContentView, as onCreate
     * does. Five buttons call go with a target activity; Twitter and Facebook run the share
     * methods.
     */
    private void setListeners() {
        btTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(TimeLineActivity.class);
            }
        });

        btBands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(BandsActivity.class);
            }
        });

        btMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(MapActivity.class);
            }
        });

        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(InfoActivity.class);
            }
        });

        btNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go(NewsActivity.class);
            }
        });

        btTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishInTwitter();
            }
        });

        btFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishStory();
            }
        });
    }
}
