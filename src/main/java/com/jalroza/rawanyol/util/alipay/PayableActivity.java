package com.jalroza.rawanyol.util.alipay;

/**
 * Receives the Alipay result that Config.PayHandler reads from PayTask.
 */
public interface PayableActivity {
    void onAliPaySuccess();

    void onAliPayFail();
}
