package app.map;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.pay.WeChatUtil;

/**
 * Contact entry points for the native side and for web pages (registered on AgentWeb as "qtry").
 */
public class ContactHelper {
    /** WeCom customer-service link, set per deployment like the WeChat app id. */
    public static final String CS_URL = "YOUR_WECOM_CS_URL";

    private final Activity activity;

    public ContactHelper(Activity activity) {
        this.activity = activity;
    }

    /** Opens the WeCom customer-service chat in WeChat. */
    @JavascriptInterface
    public void gotoAddCs() {
        activity.runOnUiThread(() -> WeChatUtil.wecom(activity, CS_URL));
    }
}
