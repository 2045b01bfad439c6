// Stand-in for Reyun TrackingIO (com.reyun.tracking), an ad-attribution service that no registry
// serves: plain, it starts nothing and reports nothing.
package com.reyun.tracking.sdk;

import android.content.Context;

public class Tracking {
    public static void setDebugMode(boolean debug) {
    }

    public static void setCollectionDisabled(boolean disabled) {
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
    }

    public static void setLoginSuccessBusiness(String accountId) {
    }
}
