// Stand-in for Aliyun phone-number auth (com.mobile.auth.gatewayauth), not served by a registry:
// receives a token request's result as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
