// Stand-in for the MSA OAID SDK (com.bun.miitmdid), not served by a registry. The device id
// service that hands out the OAID is part of the phone maker's system, and no device here has it:
// InitSdk answers "device not supported" and tells the listener so, with no ids.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
