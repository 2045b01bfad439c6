// Stand-in for the Getui push SDK (com.igexin.sdk), not served by a registry. Push is not
// available here: initialising registers nothing, so there is no client id and no receipt is sent.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    /** The id this device was registered under, or null while it is not registered. */
    public String getClientid(Context context) {
        return null;
    }

    /** Whether the receipt was sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
