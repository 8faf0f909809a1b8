/*
 * Holds the constants for the translation request: endpoint, charset, length limits, JSON field
 * names, language codes and the success code expected in responses.
 */
package com.jalroza.rawanyol.util;

public final class NiuTransMtConfig {

    public static final String API_URL = "https://ntrans.xfyun.cn/v2/ots";

    public static final String CHARSET = "UTF-8";

    /**
     * Counted in Java chars; NiuTransOtsClient cuts longer text to this length before sending.
     */
    public static final int MAX_TEXT_LENGTH = 5000;

    public static final int MAX_BASE64_BYTES = 20000;

    public static final String REQUEST_COMMON_APP_ID = "app_id";

    public static final String REQUEST_BUSINESS_FROM = "from";

    public static final String REQUEST_BUSINESS_TO = "to";

    public static final String REQUEST_DATA_TEXT = "text";

    public static final String LANG_CN = "cn";

    public static final String LANG_UY = "uy";

    public static final int RESPONSE_SUCCESS_CODE = 0;

    private NiuTransMtConfig() {
    }
}
