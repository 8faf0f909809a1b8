package app.map;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jalroza.rawanyol.ui.WebActivity;
import com.jalroza.rawanyol.util.alipay.Config;

import app.pay.WeChatUtil;
import app.ui.QrResultListener;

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

    /** Pays an order the page created on the server through WeChat; the result reaches the page as paid('wx') or payFailed('wx'). */
    @JavascriptInterface
    public void wxpay(String orderId, String nonceStr, String timestamp, String signature) {
        activity.runOnUiThread(() -> WeChatUtil.wxpay(activity, orderId, nonceStr, timestamp, signature));
    }

    /** Pays an Alipay order string; Config.PayHandler hands the result to the screen (paid('ali') or payFailed('ali')). */
    @JavascriptInterface
    public void alipay(String orderInfo) {
        activity.runOnUiThread(() -> new Config.PayHandler(activity).payV2(orderInfo));
    }

    /** Opens the QR scanner; the screen answers the page with onQrOk or onQrFail. */
    @JavascriptInterface
    public void showQrDialog() {
        if (activity instanceof QrResultListener) {
            activity.runOnUiThread(((QrResultListener) activity)::showQrDialog);
        }
    }

    /** The place-add page picks a point on the map; the pick comes back through __rawanyolPlaceAddMapPick. */
    @JavascriptInterface
    public void startPlaceAddMapPointPicker() {
        if (activity instanceof WebActivity) {
            activity.runOnUiThread(((WebActivity) activity)::startPlaceAddMapPointPicker);
        }
    }

    /** The map overlay page's back link (WebActivity's injected script calls qtry.finish()). */
    @JavascriptInterface
    public void finish() {
        activity.runOnUiThread(activity::finish);
    }
}
