package com.calvelin.nativecode;

import com.calvelin.android.framework.b.p;
import com.calvelin.xcamerasdk.util.b_2;

public class NativeMp3Tools {

    static {
        try {
            a_2.a();
        } catch (Exception ex) {
            p.a.e("NativeMp3Tools", "loadLibrary Load native library failed : " + b_2.a.b(ex));
        }
    }

    public static native int pcmToMp3(String input, String out, int channels, int sampleRate, int kbps);
}
