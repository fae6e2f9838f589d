/*
 * Shows one news item and lets the user share it. The id arrives as the "news_id" extra;
 * LoadNewsTask reads that NewsModel off the main thread, and update fills in the title, text and
 * image. Twitter sharing and the Facebook feed dialog both use the loaded title, so both depend on
 * a load having finished. As on the home screen, lifecycle calls are forwarded to a
 * UiLifecycleHelper whose session callback runs publishStory when the pending-publish flag meets
 * OPENED_TOKEN_UPDATED. Tapping the header returns to HomeActivity.
 */
package com.mivirex.magua.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.mivirex.magua.models.NewsModel;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class NewsDetailActivity extends BaseActivity {

    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * Id of the record to show; 0 when the launching intent has no "news_id" extra.
     */
    private int news_id;
    /**
     * Set by LoadNewsTask.doInBackground and read by update, publishStory and publishInTwitter. It
     * is null until the first load finishes.
     */
    private NewsModel newsModel;

    @InjectView(R.id.txt_news_detail)
    private TextView txtDetail;

    @InjectView(R.id.txt_news_title)
    private TextView txtTitle;

    @InjectView(R.id.image)
    private ImageView image;

    @InjectView(R.id.btTwitter)
    private Button btTwitter;

    @InjectView(R.id.btFacebook)
    private Button btFacebook;

    private UiLifecycleHelper uiHelper;
    private boolean isResumed;

    private boolean pendingPublishReauthorization = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper and the flag are set up before super.onCreate. callback is an instance field,
        // so it is already assigned here.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            pendingPublishReauthorization =
                    savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }
        super.onCreate(savedInstanceState);

        // The injected views are used only after setContentView, starting with setListeners.
        setContentView(R.layout.act_news_detail);
        setListeners();
        // Starts the first load. onResume starts another right after, so the record is read twice
        // when the screen opens.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        // A missing extra gives 0, which is passed to NewsModel.objects.get unchanged.
        this.news_id = intent.getIntExtra("news_id",0);
        new LoadNewsTask().execute();
    }

    private void setListeners() {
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

    private void publishStory() {
        // The description reads newsModel.title, so LoadNewsTask must have finished before this
        // runs. Only an open session may share.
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

            Bundle postParams = new Bundle();
            // Only the description comes from the news item. The name and caption are fixed text,
            // and link is the app's short link.
            postParams.putString("name", "Jesus María Rock 2013");
            postParams.putString("caption", "Chequeando noticias de Jesus María Rock 2013");
            postParams.putString("description", newsModel.title);
            postParams.putString("link", Constants.short_link_app);

            WebDialog feedDialog = (
                    new WebDialog.FeedDialogBuilder(this,
                            Session.getActiveSession(),
                            postParams))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values,
                                               FacebookException error) {
                            if (error == null) {
                                // When the story is posted, echo the success.
                                final String postId = values.getString("post_id");
                                // A post_id means the story was posted. A null error without one
                                // is treated as a cancellation.
                                if (postId != null) {
                                    Toast.makeText(NewsDetailActivity.this,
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
     * Follows the same Twitter flow as HomeActivity: find com.twitter.android.PostActivity among
     * the ACTION_SEND handlers and launch it directly, or otherwise open the web status page with
     * the URL-encoded message. The message includes newsModel.title, so it needs a finished load.
     */
    private void publishInTwitter() {
        String message = "Chequeando " + newsModel.title + " en #jesusmariarock " + Constants.short_link_app;
        boolean twitterFound = false;
        try{
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.setType("text/plain");
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
            int len = resInfo.size();
            for (int i = 0; i < len; i++) {
                ResolveInfo resolveInfo = resInfo.get(i);
                // Matching uses only the activity class name; the package name is taken from the
                // matched entry.
                if ("com.twitter.android.PostActivity".equals(resolveInfo.activityInfo.name)) {
                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    Intent i1 = new Intent(Intent.ACTION_SEND);
                    i1.addCategory(Intent.CATEGORY_LAUNCHER);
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
        // Reached when no handler matched, which includes an empty list.
        if (!twitterFound) {
            Log.i("twittershare", "no twitter native");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://twitter.com/?status=" + Uri.encode(message)));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
        isResumed = true;
        // Reads the record again each time the screen resumes, so the views show the stored
        // values.
        new LoadNewsTask().execute("");
    }

    private void update() {
        // Called from onPostExecute on the main thread, so setting the views here is allowed.
        txtTitle.setText(newsModel.title);
        txtDetail.setText(newsModel.desc1);
        gb.im.displayImage(newsModel.getImage(), image);
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Other states are ignored. The flag is cleared before publishStory so a later token
        // update does not post again.
        if (pendingPublishReauthorization &&
                state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
            pendingPublishReauthorization = false;
            publishStory();
        }
    }

    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so the flag survives recreation; onCreate reads it back with the same key and a
        // false default.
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
        // Forwarding lets uiHelper handle Facebook login or dialog results that return here.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    /**
     * Replaces BaseActivity's header handler. The null check leaves layouts without a header view
     * untouched.
     */
    @Override
    protected void setHeaderOnClick() {
        View header = findViewById(R.id.header);
        if (header != null) {
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(NewsDetailActivity.this, HomeActivity.class);
                    // CLEAR_TOP finishes the activities above an existing HomeActivity in the task
                    // instead of stacking another home screen above this one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }
    }

    private class LoadNewsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread. update reads the field in onPostExecute on the main thread.
            newsModel = NewsModel.objects.get(news_id);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            update();
        }
    }
}
