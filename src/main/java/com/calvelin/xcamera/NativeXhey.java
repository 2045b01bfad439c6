/*
 * Loads the native libraries once when the class is first used, logging rather than throwing on
 * failure, and exposes one native string getter.
 */
package com.calvelin.xcamera;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.nativecode.NativeLibraryLoader;
import com.calvelin.xcamerasdk.util.Check;

public class NativeXhey {
    static {
        try {
            NativeLibraryLoader.loadAll();
        } catch (Exception e) {
            Logger.instance.logFatal("NativeXhey", "loadLibrary Load native library failed : " + Check.INSTANCE.getSafeExceptionShortMsg(e));
        }
    }

    public static native String heyStr();
}
