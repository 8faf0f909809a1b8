package app.pay;

/**
 * A screen that owns a WeChatUtil; WeChatUtil's static entry points reach the WeChat API through it.
 */
public interface ActivityOptions {
    WeChatUtil getWxUtil();
}
