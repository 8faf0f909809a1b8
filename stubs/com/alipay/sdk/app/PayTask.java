// Stand-in for the Alipay payment SDK (billing; not served). No payment is made: payV2 answers
// unpaid, with resultStatus 6001 (the payer left without paying), in the result map the app reads.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Payment is not available in this build; nothing was paid.");
        return result;
    }
}
