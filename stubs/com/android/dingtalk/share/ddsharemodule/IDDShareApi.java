// Stand-in for the DingTalk share SDK (com.android.dingtalk.share), not served by a registry.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public interface IDDShareApi {
    boolean isDDAppInstalled(Context context);

    boolean isDDSupportAPI(Context context);
}
