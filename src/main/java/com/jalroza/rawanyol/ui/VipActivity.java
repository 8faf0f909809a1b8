/*
 * Hosts the VIP page in an AgentWeb view and relays payment and QR scan results into it as
 * JavaScript calls. The start overloads open either the plain page or a voice payment flow, whose
 * voice id, price and payment method ride in the intent and are appended to the page URL in
 * initAgentWeb. Payment callbacks split on isVoicePayment: a voice payment only closes the screen,
 * while a normal one refreshes VIP status and calls paid or payFailed in the page with a 'wx' or
 * 'ali' tag. WeChat results arrive through static state in WXPayEntryActivity, which onResume
 * reads.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.wxapi.WXPayEntryActivity;

import app.map.ServerApi;
import app.ui.QrResultListener;
import app.ui.QrScanDialog;
import app.pay.PayScanListener;
import app.pay.WeChatUtil;
import app.core.AppUtils;

public class VipActivity extends BaseActivity implements View.OnClickListener, PayScanListener, QrResultListener {

    public AgentWeb agentWeb;
    public WeChatUtil wxUtil;

    public static void start(Context context){
        start(context, false);
    }

    /**
     * Without a voice payment, the id -1, price 0 and null method are never put in the intent.
     */
    public static void start(Context context, boolean isVoicePayment){
        start(context, isVoicePayment, -1, 0, null);
    }

    public static void start(Context context, boolean isVoicePayment, int voiceId, double price, String paymentMethod){
        Intent starter = new Intent(context, VipActivity.class);
        starter.putExtra("voice_payment_pending", isVoicePayment);
        if (isVoicePayment) {
            starter.putExtra("voice_id", voiceId);
            starter.putExtra("voice_price", price);
            starter.putExtra("payment_method", paymentMethod);
        }
        context.startActivity(starter);
    }

    @Override
    public boolean shouldUserBeValid() {
        return false;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()){
            return;
        }
        getSupportActionBar().setTitle(getString(R.string.vip));

        // getWxUtil creates the helper lazily, so later callers reuse this same instance.
        wxUtil = getWxUtil();
        wxUtil.initWx(this);

        delayedAgentWeb();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public WeChatUtil getWxUtil() {
        if (wxUtil == null) {
            this.wxUtil = new WeChatUtil();
        }
        return wxUtil;
    }

    @Override
    public void onResume() {
        super.onResume();
        // WXPayEntryActivity keeps the last result until resetPayState. For a normal payment it is
        // turned into a success or failure callback and cleared; for a voice payment it is left as
        // it is.
        if (!WXPayEntryActivity.isPayStateReset()) {
            boolean isPaid = WXPayEntryActivity.isPaid();
            // Don't process normal payment callback if this is a voice payment (WeChat)
            if (!isVoicePayment()) {
                if (isPaid) {
                    onWxPaySuccess();
                } else {
                    onWxPayFail();
                }
                WXPayEntryActivity.resetPayState();
            }
        }
    }



    public void onWxPaySuccess(){
        if (isVoicePayment()) {
            // For voice payments, just close the activity
            finish();
        } else {
            if (getMapApplication() != null){
                getMapApplication().retrieveVip();
            }
            if (agentWeb != null){
                agentWeb.getJsAccessEntrace().callJs("paid('wx')");
            }
        }
    }

    public void onWxPayFail(){
        if (isVoicePayment()) {
            // For voice payments, just close the activity
            finish();
        } else {
            agentWeb.getJsAccessEntrace().callJs("payFailed('wx')");
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Refreshes VIP status each time the screen stops while a user is set.
        if (getMapApplication() != null && getMapApplication().user != null){
            getMapApplication().retrieveVip();
        }
    }

    @Override
    public void initAgentWeb() {
        String vipUrl;
        if (isVoicePayment()) {
            // For voice payments, preserve voice ID, price, and payment method parameters
            int voiceId = getIntent().getIntExtra("voice_id", -1);
            double price = getIntent().getDoubleExtra("voice_price", 0);
            String paymentMethod = getIntent().getStringExtra("payment_method");
            if (paymentMethod == null) paymentMethod = "wx"; // Default to WeChat if not specified
            // The price is appended with Java's double formatting, so 9.9 becomes "9.9" and 10
            // becomes "10.0". A missing method falls back to "wx".
            vipUrl = ServerApi.getUrl("me/vip") + "&voice_payment=1&voice_id=" + voiceId + "&price=" + price + "&payment_method=" + paymentMethod;
        } else {
            vipUrl = ServerApi.getUrl("me/vip");
        }
        agentWeb = AppUtils.getAgentWeb(this, vipUrl);
    }

    /**
     * Read from the intent on every call, so the answer stays the same for the life of the screen.
     */
    public final boolean isVoicePayment() {
        return getIntent().getBooleanExtra("voice_payment_pending", false);
    }

    @Override
    public void onAliPaySuccess() {
        if (isVoicePayment()) {
            // For voice payments, just close the activity
            finish();
        } else {
            if (getMapApplication() != null){
                getMapApplication().retrieveVip();
            }
            // Send payment success event to web app
            if (agentWeb != null){
                agentWeb.getJsAccessEntrace().callJs("paid('ali')");
            }
        }
    }

    @Override
    public void onAliPayFail() {
        if (isVoicePayment()) {
            // For voice payments, just close the activity
            finish();
        } else {
            // Send payment failure event to web app
            agentWeb.getJsAccessEntrace().callJs("payFailed('ali')");
        }
    }

    @Override
    public void onQrOk(String text) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. The text then sits inside a single-quoted JS string, so it's becomes it\'s.
        text = text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        agentWeb.getJsAccessEntrace().callJs("onQrOk('" + text + "')");
    }

    @Override
    public void showQrDialog() {
        QrScanDialog qrScanDialog = new QrScanDialog();
        qrScanDialog.show(getSupportFragmentManager(), "QrDialog");
    }

    @Override
    public void onQrFail(String error) {
        error = error.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        agentWeb.getJsAccessEntrace().callJs("onQrFail('" + error + "')");
    }

}
