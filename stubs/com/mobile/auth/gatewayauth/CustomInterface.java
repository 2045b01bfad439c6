// Stand-in for Aliyun phone-number auth (com.mobile.auth.gatewayauth): a tap on an added view.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
