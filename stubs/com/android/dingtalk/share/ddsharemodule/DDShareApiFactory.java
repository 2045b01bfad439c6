// Stand-in for the DingTalk share SDK (com.android.dingtalk.share), not served by a registry:
// tells whether the DingTalk app is installed; sharing through it is the app's own work.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.pm.PackageManager;

public class DDShareApiFactory {
    private static final String PACKAGE = "com.alibaba.android.rimet";

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled(Context c) {
                try {
                    c.getPackageManager().getPackageInfo(PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isDDSupportAPI(Context c) {
                return isDDAppInstalled(c);
            }
        };
    }
}
