// Stand-in for Aliyun phone-number auth (com.mobile.auth.gatewayauth), not served by a registry.
// One-tap sign-in with the SIM's number is not available here: every token request fails with
// CODE_UNAVAILABLE, and the app falls back to signing in with a code.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    public static final String CODE_UNAVAILABLE = "-1";
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        final TokenResultListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onTokenFailed(
                    "{\"code\":\"" + CODE_UNAVAILABLE + "\",\"msg\":\"one-tap sign-in is not available\"}"));
        }
    }

    public void quitLoginPage() {
    }

    public void quitAuthActivity() {
    }

    public void onDestroy() {
        listener = null;
    }
}
