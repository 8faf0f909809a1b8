/*
 * Wraps the WeChat OpenSDK for three actions started from an activity: sharing a web page to a
 * chat or to the timeline, sending a WeChat Pay request, and opening a WeCom customer-service
 * chat. Each static entry point gets the activity's WxUtil through getWxUtil, which creates and
 * registers the IWXAPI once, then checks that WeChat is installed and its supported API level
 * before building a request and calling sendReq. Failures are reported by a toast when the
 * activity is a BaseCompatActivity and otherwise end silently; nothing is returned to the caller.
 */
package com.jalroza.rawanyol.util.alipay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalroza.rawanyol.ui.BaseCompatActivity;
import com.jalroza.rawanyol.wxapi.Util;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtil {
    private static final String TAG = "WxUtil";

    /**
     * Null until initWx runs, then kept and reused for the life of this instance.
     */
    private IWXAPI api;

    /**
     * Returns null when the activity does not implement WxActivity, and every caller treats that
     * as a silent no-op. Otherwise it takes the activity's own WxUtil and initializes it; repeated
     * calls reuse the same api because initWx returns early once it is set.
     */
    public static WxUtil getWxUtil(Activity act) {
        if (!(act instanceof WxActivity)) {
            return null;
        }
        WxUtil wxUtil = ((WxActivity) act).getWxUtil();
        wxUtil.initWx(act);
        return wxUtil;
    }

    /**
     * Appends the current time in milliseconds to type, e.g. "webpage" at 1234 ms gives
     * "webpage1234", while a null type gives just "1234"; two calls in the same millisecond yield
     * the same value.
     */
    public static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void shareWebToWxChat(Activity activity, String url, String title, String desc, int pic) {
        WxUtil wxUtil = WxUtil.getWxUtil(activity);
        if (wxUtil == null) {
            return;
        }

        IWXAPI api = wxUtil.getApi();

        if (!api.isWXAppInstalled()) {
            if (activity instanceof BaseCompatActivity) {
                ((BaseCompatActivity) activity).showToast("wechat قاچىلانمىغان، ئاۋۋال wechat نى قاچىلاڭ");
            }
            return;
        }

        final int wxSdkVersion = api.getWXAppSupportAPI();
        // A supported API value of zero is treated as a WeChat too old to take the request, so
        // nothing is sent.
        if (wxSdkVersion == 0x00000000) {
            if (activity instanceof BaseCompatActivity) {
                ((BaseCompatActivity) activity).showToast("wechat نەشرى تۆۋەن، يېڭى نەشرىنى قاچىلاڭ");
            }
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = getWebMessage(activity, url, title, desc, pic);
        req.scene = SendMessageToWX.Req.WXSceneSession;// 对话模式，分享到聊天窗口
        // False means the request could not be handed to WeChat; the method returns nothing either
        // way.
        boolean sendFlag = api.sendReq(req);

        if (!sendFlag) {
            if (activity instanceof BaseCompatActivity) {
                ((BaseCompatActivity) activity).showToast("wechat غا ئۇچۇر يوللاش مەغلۇپ بولدى");
            }
        }

    }

    //分享url到朋友圈
    public static void shareWebToWxTimeline(BaseCompatActivity activity, String url, String title, String desc, int pic) {
        // Same flow as shareWebToWxChat with the timeline scene; because the parameter is already
        // a BaseCompatActivity, each failure shows its toast without a type check.
        WxUtil wxUtil = WxUtil.getWxUtil(activity);
        if (wxUtil == null) {
            return;
        }

        IWXAPI api = wxUtil.getApi();

        if (!api.isWXAppInstalled()) {
            activity.showToast("wechat قاچىلانمىغان، ئاۋۋال wechat نى قاچىلاڭ");
            return;
        }

        final int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion == 0x00000000) {
            activity.showToast("WeChat ئەپىنىڭ ۋەرزىيەسى تۆۋەن، يېڭى ۋەرزىيەنى ئىنستال قىلىڭ");
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = getWebMessage(activity, url, title, desc, pic);
        req.scene = SendMessageToWX.Req.WXSceneTimeline;// 朋友圈
        boolean sendFlag = api.sendReq(req);

        if (!sendFlag) {
            activity.showToast("wechat غا ئۇچۇر يوللاش مەغلۇپ بولدى");
        }

    }

    private static WXMediaMessage getWebMessage(Activity act, String url, String title, String desc, int pic) {
        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = url;
        //创建一个WXMediaMessage对象,并将其初始化
        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = title;
        msg.description = desc;
        // pic must be a drawable resource id that decodes to a bitmap; the thumbnail bytes are
        // built from that bitmap.
        Bitmap thumbBmp = BitmapFactory.decodeResource(act.getResources(), pic);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图

        return msg;
    }

    /**
     * Checks order id, nonce, timestamp and signature in that order, stopping at the first null or
     * blank one with its own toast, before any WeChat checks run. Each value is trimmed before
     * use, so " abc " is sent as "abc", and orderId becomes the request's prepayId.
     */
    public static void wxpay(Activity context, String orderId, String noncestr, String timestamp, String signContent) {
        WxUtil wxUtil = WxUtil.getWxUtil(context);
        if (wxUtil == null) {
            return;
        }

        boolean checkEmpty = orderId == null || orderId.trim().isEmpty();
        if (checkEmpty) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("\u06be\u06d5\u0642 \u062a\u06c6\u0644\u06d5\u0634 order ID \u062e\u0627\u062a\u0627\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad");
            }
            return;
        }
        checkEmpty = noncestr == null || noncestr.trim().isEmpty();
        if (checkEmpty) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("\u06be\u06d5\u0642 \u062a\u06c6\u0644\u06d5\u0634 \u067e\u0627\u0631\u0627\u0645\u06d0\u062a\u0649\u0631\u0649 \u062e\u0627\u062a\u0627\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad");
            }
            return;
        }

        checkEmpty = timestamp == null || timestamp.trim().isEmpty();
        if (checkEmpty) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("\u06be\u06d5\u0642 \u062a\u06c6\u0644\u06d5\u0634 \u06cb\u0627\u0642\u062a\u0649 \u062e\u0627\u062a\u0627\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad");
            }
            return;
        }

        checkEmpty = signContent == null || signContent.trim().isEmpty();
        if (checkEmpty) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("\u06be\u06d5\u0642 \u062a\u06c6\u0644\u06d5\u0634 \u0626\u0649\u0645\u0632\u0627 \u062e\u0627\u062a\u0627\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad");
            }
            return;
        }

        //验证结束，组装参数并调支付接口
        String OrderID = orderId.trim();


        IWXAPI api = wxUtil.getApi();


        if (!api.isWXAppInstalled()) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("wechat قاچىلانمىغان، ئاۋۋال wechat نى قاچىلاڭ");
            }
            return;
        }

        final int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion == 0x00000000) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("WeChat ئەپىنىڭ ۋەرزىيەسى تۆۋەن، يېڭى ۋەرزىيەنى ئىنستال قىلىڭ");
            }
            return;
        }

        String timeStamp = timestamp.trim();
        PayReq request = new PayReq();
        // The signature is passed through unchanged; nothing here computes or checks it, so it has
        // to match the trimmed values sent with it.
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = "YOUR_WX_PARTNER_ID";
        request.prepayId = OrderID;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = noncestr.trim();
        request.timeStamp = timeStamp;
        request.sign = signContent.trim();
        boolean sendFlag = api.sendReq(request);

        if (!sendFlag) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("WeChat غا پۇل تۆلەش ئۇچۇرى يوللاش مەغلۇپ بولدى");
            }
        }
    }

    /**
     * Unlike the share and pay methods, this compares the supported API level against a fixed
     * minimum rather than only against zero, and shows a version toast when it falls below. kfurl
     * is sent without any check.
     */
    public static void wecom(Activity context, String kfurl) {
        WxUtil wxUtil = WxUtil.getWxUtil(context);
        if (wxUtil == null) {
            return;
        }
        IWXAPI api = wxUtil.getApi();

        if (!api.isWXAppInstalled()) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("wechat قاچىلانمىغان، ئاۋۋال wechat نى قاچىلاڭ");
            }
            return;
        }

        final int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion >= 0x2800073A) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            // 企业 id
            req.corpId = "YOUR_WECOM_CORP_ID";
            // 客服 url
            req.url = kfurl;
            boolean sendFlag = api.sendReq(req);
            if (!sendFlag && context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("wechat مۇلازىمەتچىسىگە ئۇلىنىش مەغلۇپ بولدى");
            }
        } else {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showToast("wechat نەشرى تۆۋەن، مۇلازىمەتچىگە ئۇلىنالمايدۇ");
            }
            return;
        }
    }


    /**
     * The first call creates the IWXAPI from the given activity and registers the app id; later
     * calls return at once and keep that first api, even when passed another activity.
     */
    public void initWx(final Activity context) {
        if (api != null) {
            return;
        }

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        this.api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);

		/*
		 * 将该app注册到微信<br>
		 * 将APP_ID注册到微信
		 */
        api.registerApp("YOUR_WX_APP_ID");
    }


    /**
     * Null if initWx has not run; every static helper reaches this only through getWxUtil, which
     * calls initWx first.
     */
    public IWXAPI getApi() {
        return api;
    }
}
