package app.core;

import android.app.Activity;

import com.just.agentweb.AgentWeb;

/**
 * Opens a page in an AgentWeb inside the given container, with a page bridge object registered
 * under the name the app's pages call ("qtry", as in AppUtils.getAgentWeb).
 */
public final class WebViewHelper {
    public static final String JS_NAME = "qtry";

    private WebViewHelper() {
    }

    public static AgentWeb getAgentWeb(Activity activity, String url, int containerId, Object jsBridge) {
        AgentWeb agentWeb = AppUtils.buildAgentWeb(activity, url, containerId, null);
        if (jsBridge != null) {
            agentWeb.getJsInterfaceHolder().addJavaObject(JS_NAME, jsBridge);
        }
        return agentWeb;
    }
}
