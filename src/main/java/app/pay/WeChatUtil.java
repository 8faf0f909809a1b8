/*
 * Wraps the WeChat Open SDK so an Android activity can start a payment, share a web page to a chat
 * or to the timeline, and open a customer service chat. Each of the four request methods first
 * gets a WeChatUtil from getWxUtil, which needs an activity implementing ActivityOptions and
 * lazily creates and registers the IWXAPI. Each then checks that the API exists, that WeChat is
 * installed and that its reported support level is high enough. At the first failed check it
 * stops, showing a toast when the activity is a BaseActivity. Sharing builds a WXMediaMessage
 * whose thumbnail is scaled down toward 32 KB before sendReq.
 */
package app.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.jalroza.rawanyol.wxapi.Util;

public class WeChatUtil {
    /**
     * Size cap for the encoded share thumbnail: 32 * 1024 = 32768 bytes, used by
     * compressThumbnail.
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /**
     * Null until initWx runs once, then reused by every request sent through this instance.
     */
    public IWXAPI api;

    public static void wxpay(Activity activity, String orderId, String nonceStr, String timestamp, String signature) {
        WeChatUtil wxUtil = getWxUtil(activity);
        if (wxUtil == null) {
            return;
        }
        // The four arguments are checked in this order, and each is rejected when null or blank
        // after trimming, so only the first bad one is reported. On an activity that is not a
        // BaseActivity, the method just returns without a message.
        if (orderId == null || orderId.trim().isEmpty()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("ھەق تۆلەش order ID خاتا، قايتا سىناڭ");
            }
            return;
        }
        if (nonceStr == null || nonceStr.trim().isEmpty()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("ھەق تۆلەش پارامېتىرى خاتا، قايتا سىناڭ");
            }
            return;
        }
        if (timestamp == null || timestamp.trim().isEmpty()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("ھەق تۆلەش ۋاقتى خاتا، قايتا سىناڭ");
            }
            return;
        }
        if (signature == null || signature.trim().isEmpty()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("ھەق تۆلەش ئىمزا خاتا، قايتا سىناڭ");
            }
            return;
        }

        // The order id prefix is checked but not enforced
        if (!orderId.startsWith("wx")) {
            orderId.startsWith("WX");
        }


        IWXAPI wxApi = wxUtil.getApi();
        if (wxApi == null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat غا ئۇلىنالمىدى، قايتا سىناڭ");
            }
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat قاچىلانمىغان، ئاۋۋال wechat نى قاچىلاڭ");
            }
            return;
        }

        // For payment, any nonzero support level is accepted; zero counts as no usable support.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() != 0;
        if (!isPaySupported) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("WeChat ئەپىنىڭ ۋەرزىيەسى تۆۋەن، يېڭى ۋەرزىيەنى ئىنستال قىلىڭ");
            }
            return;
        }
        // 调用微信支付
         String timeStamp = timestamp.trim();
         // The prepay id is taken from orderId, and every caller-supplied value is trimmed. appId,
         // partnerId and packageValue are fixed values.
         PayReq req = new PayReq();
         req.appId           = "YOUR_WECHAT_APP_ID";
         req.partnerId       = "YOUR_WECHAT_PARTNER_ID";
         req.prepayId        = orderId.trim();
         req.packageValue    = "Sign=WXPay";
         req.nonceStr        = nonceStr.trim();
         req.timeStamp       = timeStamp;
         req.sign            = signature.trim();

         // A false return only means WeChat did not accept the request. It shows a toast and
         // nothing is retried.
         boolean sent = wxApi.sendReq(req);
         if (!sent && activity instanceof BaseActivity) {
             ((BaseActivity) activity).showToast("WeChat غا پۇل تۆلەش ئۇچۇرى يوللاش مەغلۇپ بولدى");
         }
    }

    /**
     * Runs the same install and support checks as wxpay, then shares to a single chat session
     * instead of the timeline.
     */
    public static void shareWebToWxChat(Activity activity, String webpageUrl, String title, String desc, int imgResource) {
        WeChatUtil wxUtil = getWxUtil(activity);
        if(wxUtil == null) {
            return;
        }

        IWXAPI api = wxUtil.getApi();

        if (api == null) {
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat غا ئۇلىنالمىدى، قايتا سىناڭ");
            }

            return;
        }

        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat قاچىلانمىغان، ئاۋۋال wechat نى قاچىلاڭ");
            }

            return;
        }

        int sdkInt = api.getWXAppSupportAPI();
        boolean supportShare = sdkInt != 0;
        if (!supportShare) {
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat نەشرى تۆۋەن، يېڭى نەشرىنى قاچىلاڭ");
            }

            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id gets a millisecond suffix, for example "webpage12345", so repeated
        // shares carry different ids.
        req.transaction = buildTransaction("webpage");
        req.message = buildWebpageMessage(activity, webpageUrl, title, desc, imgResource);
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean ret = api.sendReq(req);
        if (!ret) {
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat غا ئۇچۇر يوللاش مەغلۇپ بولدى");
            }
        }

    }

    /**
     * Takes a BaseActivity, so unlike the chat variant the toasts below are shown on every failure
     * without a type check.
     */
    public static void shareWebToWxTimeline(BaseActivity activity, String webpageUrl, String title, String desc, int imgResource) {
        WeChatUtil wxUtil = getWxUtil(activity);
        if(wxUtil == null) {
            return;
        }

        IWXAPI api = wxUtil.getApi();

        if (api == null) {
            if(activity instanceof BaseActivity) {
                activity.showToast("wechat غا ئۇلىنالمىدى، قايتا سىناڭ");
            }

            return;
        }

        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            activity.showToast("wechat قاچىلانمىغان، ئاۋۋال wechat نى قاچىلاڭ");
            return;
        }

        int sdkInt = api.getWXAppSupportAPI();
        boolean supportShare = sdkInt != 0;
        if (!supportShare) {
            activity.showToast("WeChat ئەپىنىڭ ۋەرزىيەسى تۆۋەن، يېڭى ۋەرزىيەنى ئىنستال قىلىڭ");
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = buildWebpageMessage(activity, webpageUrl, title, desc, imgResource);
        // The timeline scene is the only difference in the request from shareWebToWxChat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        boolean ret;
        ret = api.sendReq(req);
        if (!ret) {
            activity.showToast("wechat غا ئۇچۇر يوللاش مەغلۇپ بولدى");
        }

    }

    /**
     * Opens a customer service chat identified by the given url through the WeChat app.
     */
    public static void wecom(Activity activity, String url) {
        WeChatUtil wxUtil = getWxUtil(activity);
        if(wxUtil == null) {
            return;
        }
        IWXAPI api = wxUtil.getApi();

        if (api == null) {
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat غا ئۇلىنالمىدى، قايتا سىناڭ");
            }

            return;
        }

        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat قاچىلانمىغان، ئاۋۋال wechat نى قاچىلاڭ");
            }

            return;
        }

        // 检查是否支持客服聊天 API
        int sdkInt = api.getWXAppSupportAPI();
        // This check is stricter than the nonzero check used for pay and share. The reported level
        // must be at least this constant, or the chat is refused.
        boolean supportCustomer =  sdkInt >= 0x2800073A;
        if (!supportCustomer) {
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat نەشرى تۆۋەن، مۇلازىمەتچىگە ئۇلىنالمايدۇ");
            }

            return;
        }

        com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat.Req req = new com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat.Req();
        req.corpId = "YOUR_WECOM_CORP_ID";
        // The url is passed through as given, with no null or blank check.
        req.url = url;
        boolean ret = api.sendReq(req);
        if (!ret) {
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).showToast("wechat مۇلازىمەتچىسىگە ئۇلىنىش مەغلۇپ بولدى");
            }

        }
    }


    /**
     * Returns the plain encoding if it is already within the cap. Otherwise it retries at
     * shrinking scales: 0.75, 0.60, 0.45 and 0.30, stopping once the next step, 0.15, falls below
     * 0.25. For example, a 400x300 bitmap is first tried at 300x225, then at 240x180.
     */
    public static byte[] compressThumbnail(Bitmap original) {
        byte[] data = Util.bmpToByteArray(original, false);
        if (data.length <= THUMB_MAX_BYTES) {
            return data;
        }

        float scale = 0.75f;
        while (scale >= 0.25f) {
            // Math.max keeps each side at least 1 pixel, so a tiny source never asks
            // createScaledBitmap for a zero size.
            int w = Math.max(1, Math.round(original.getWidth() * scale));
            int h = Math.max(1, Math.round(original.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(original, w, h, true);
            try {
                data = Util.bmpToByteArray(scaled, true);
                if (data.length <= THUMB_MAX_BYTES) {
                    return data;
                }
            } finally {
                // createScaledBitmap can hand back the source itself. Recycling is skipped in that
                // case so the caller's bitmap stays usable.
                if (scaled != original) {
                    scaled.recycle();
                }
            }
            scale -= 0.15f;
        }
        // If even the 0.30 scale is over the cap, the last oversized encoding is returned anyway.
        return data;
    }

    public static WXMediaMessage buildWebpageMessage(Activity activity, String webpageUrl, String title, String desc, int imgResource) {
        WXWebpageObject webpage = new WXWebpageObject();
        // Null url, title and description become empty strings, so the message fields are never
        // null.
        webpage.webpageUrl = webpageUrl == null ? "" : webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title == null ? "" : title;
        msg.description = desc == null ? "" : desc;
        // If the given resource cannot be decoded, the launcher icon is tried next. If both fail,
        // the message is sent without thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), imgResource);
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        }
        if (thumb != null) {
            msg.thumbData = compressThumbnail(thumb);
        }
        return msg;
    }

    public static String buildTransaction(String type) {
        // With a null type, only the millisecond value is used. For "webpage" at time 12345, the
        // result is "webpage12345".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public IWXAPI getApi() {
        return this.api;
    }

    public void initWx(Activity activity) {
        // Makes the method idempotent. The API is created and registered only on the first call,
        // and later calls keep that instance.
        if (this.api != null) {
            return;
        }

        // registerApp is called right after creation with the same app id, before any sendReq call
        // can use the API.
        this.api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        this.api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WeChatUtil getWxUtil(Activity activity) {
        // Activities that do not implement ActivityOptions get null, and every caller treats null
        // as a silent stop.
        if (!(activity instanceof ActivityOptions)) {
            return null;
        }
        WeChatUtil wxUtil = ((ActivityOptions) activity).getWxUtil();
        // initWx is called on every lookup, so callers get an instance whose API has already been
        // set up, or set up on this call.
        wxUtil.initWx(activity);

        return wxUtil;
    }
}
