package com.calvelin.xcamera.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Registers the screens' network-change receivers and reads the text a message broadcast carries.
 */
public final class IntentUtil {
    public static final String EXTRA_MESSAGE = "message";

    private IntentUtil() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * A receiver that is not registered is ignored.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static String parseIntentMessage(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
    }
}
