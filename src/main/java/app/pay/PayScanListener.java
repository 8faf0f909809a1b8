package app.pay;

import com.jalroza.rawanyol.util.alipay.PayableActivity;

/**
 * A paying screen: WeChat pay through its WeChatUtil, and the Alipay result from Config.PayHandler.
 */
public interface PayScanListener extends ActivityOptions, PayableActivity {
}
