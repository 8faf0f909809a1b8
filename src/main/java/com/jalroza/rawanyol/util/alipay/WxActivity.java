package com.jalroza.rawanyol.util.alipay;

/**
 * A screen that owns a WxUtil; WxUtil's static entry points reach the WeChat API through it.
 */
public interface WxActivity {
    WxUtil getWxUtil();
}
