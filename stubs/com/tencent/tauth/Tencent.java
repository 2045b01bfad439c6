// Stand-in for the QQ SDK (com.tencent.tauth), not served by a registry: tells whether the QQ app
// is installed.
package com.tencent.tauth;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
