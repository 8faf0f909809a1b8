package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;

import com.jalroza.rawanyol.R;

/**
 * The page for sharing the app (AppServer web page me/share), hosted like the feedback page.
 */
public class ShareAppActivity extends FeedbackActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ShareAppActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_app;
    }

    @Override
    public int titleId() {
        return R.string.share_app;
    }

    @Override
    public String page() {
        return "me/share";
    }
}
