// Stand-in for the app's native library under Robolectric: the host has no libxheymediav6, so
// NativeXhey.heyStr() has no native body. It hands out no key (an empty one).
package com.calvelin.xcamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeXhey.class)
public class ShadowNativeXhey {

    @Implementation
    protected static String heyStr() {
        return "";
    }
}
