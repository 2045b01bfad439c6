/*
 * Offers a native PCM-to-MP3 conversion. The static block loads the native libraries when the
 * class loads and logs any Exception instead of throwing it.
 */
package com.calvelin.nativecode;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.util.Check;

public class NativeMp3Tools {

    static {
        try {
            NativeLibraryLoader.loadAll();
        } catch (Exception ex) {
            Logger.instance.logFatal("NativeMp3Tools", "loadLibrary Load native library failed : " + Check.INSTANCE.getSafeExceptionShortMsg(ex));
        }
    }

    public static native int pcmToMp3(String input, String out, int channels, int sampleRate, int kbps);
}
