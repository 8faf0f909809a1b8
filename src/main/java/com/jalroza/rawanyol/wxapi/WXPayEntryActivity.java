package com.jalroza.rawanyol.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.databinding.PayResultBinding;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay callback: WeChat opens this screen with the pay response. The outcome is kept in
 * static state that VipActivity, WebActivity and TtsActivity read once on resume and then reset.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** No result waiting. */
    private static boolean sPayStateReset = true;
    private static boolean sPaid = false;

    private IWXAPI api;
    private PayResultBinding binding;

    public static boolean isPaid() {
        return sPaid;
    }

    public static boolean isPayStateReset() {
        return sPayStateReset;
    }

    public static void resetPayState() {
        sPayStateReset = true;
        sPaid = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PayResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            sPaid = resp.errCode == BaseResp.ErrCode.ERR_OK;
            sPayStateReset = false;
            binding.content.setText(sPaid ? R.string.pay_success : R.string.pay_failed);
        }
        finish();
    }
}
