/*
 * The builder ignores its session. The dialog shows a plain TextView of the caption, description
 * and link, where the Facebook SDK loads a web page.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain replacement of
 * the calls this project makes, with one local stand-in user and no network.
 * The feed dialog shows the post's fields and posts nothing: closing it reports a cancel.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Context context, Bundle params, final OnCompleteListener listener) {
        super(context);
        setTitle(params.getString("name"));
        TextView text = new TextView(context);
        text.setPadding(24, 24, 24, 24);
        text.setText(params.getString("caption") + "\n" + params.getString("description") + "\n" + params.getString("link"));
        setContentView(text);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onComplete(null, new FacebookOperationCanceledException());
            }
        });
    }

    public static class FeedDialogBuilder {

        private final Context context;
        private final Bundle params;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, params, listener);
        }
    }
}
