// Stand-in for Aliyun phone-number auth (com.mobile.auth.gatewayauth): a tap on the auth page's
// own controls (control code, context, JSON details).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}
