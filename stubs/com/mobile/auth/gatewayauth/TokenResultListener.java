// Stand-in for the one-click phone-number login SDK's token callback (the SDK itself is not served).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
