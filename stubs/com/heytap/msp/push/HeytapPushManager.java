// Stand-in for the HeyTap push SDK (com.heytap.msp.push), not served by a registry. Push is not
// available here: no device supports it, so nothing is registered or asked for.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void requestNotificationPermission() {
    }
}
