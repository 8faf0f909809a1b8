package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.R;

import app.core.AppUtils;
import app.map.ServerApi;

/**
 * The page for sharing the app (AppServer web page me/share) in the screen's web container.
 */
public class ShareAppActivity extends BaseActivity {
    public AgentWeb agentWeb;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ShareAppActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_app;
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
        getSupportActionBar().setTitle(R.string.share_app);
        delayedAgentWeb();
    }

    @Override
    public void initAgentWeb() {
        agentWeb = AppUtils.getAgentWeb(this, ServerApi.getUrl("me/share"));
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
