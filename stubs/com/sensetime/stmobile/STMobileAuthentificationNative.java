// Stand-in for the SenseTime effects SDK (com.sensetime.stmobile), not served by a registry. The
// native engine is not here, so no licence can be checked or activated: every check fails and no
// activation code is made, and the beauty effects stay off.
package com.sensetime.stmobile;

import android.content.Context;

public class STMobileAuthentificationNative {
    public static final int ST_E_NOT_AVAILABLE = -1000;

    public static int checkActiveCodeFromBuffer(Context context, String license, int licenseLength, String activeCode, int codeLength) {
        return ST_E_NOT_AVAILABLE;
    }

    public static String generateActiveCodeFromBuffer(Context context, String license, int licenseLength) {
        return null;
    }

    public static String generateActiveCodeFromBufferOnline(Context context, String license, int licenseLength) {
        return null;
    }
}
