// Stand-in for the app's native libraries under Robolectric: the host has no libxheymediav6, so
// NativeXhey.heyStr() has no native body. It hands out no key (an empty one). Nor has it the
// video library (ffmpeg, libxhey_videoedit): VideoEditInterface loads without it (VideoEdit), and
// its native recording is not done, so a recording leaves the file the app made for it as it was.
package com.calvelin.xcamera;

import com.calvelin.videoedit.VideoEditInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeXhey.class)
public class ShadowNativeXhey {

    @Implementation
    protected static String heyStr() {
        return "";
    }

    @Implements(VideoEditInterface.class)
    public static class VideoEdit {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }
}
