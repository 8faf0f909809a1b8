package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.R;

import app.core.AppUtils;
import app.map.ServerApi;

/**
 * The feedback page (AppServer web page me/feedback) in the screen's web container.
 */
public class FeedbackActivity extends BaseActivity {
    public AgentWeb agentWeb;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }
        getSupportActionBar().setTitle(titleId());
        delayedAgentWeb();
    }

    public int titleId() {
        return R.string.feedback;
    }

    /** The AppServer page this screen shows. */
    public String page() {
        return "me/feedback";
    }

    @Override
    public void initAgentWeb() {
        agentWeb = AppUtils.getAgentWeb(this, ServerApi.getUrl(page()));
    }

    @Override
    public void onBackPressed() {
        if (agentWeb != null && agentWeb.back()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
}
