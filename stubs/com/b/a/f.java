// Stand-in for the logger that the code calls as com.b.a.f (a shrunk name), not served by a
// registry: a(tag) gives a tagged printer whose lines go to android.util.Log.
package com.b.a;

import android.util.Log;

public final class f {
    private final String tag;

    private f(String tag) {
        this.tag = tag;
    }

    public static f a(String tag) {
        return new f(tag);
    }

    /** Error line; args fill %-placeholders. */
    public void b(String message, Object... args) {
        Log.e(tag, args.length == 0 ? message : String.format(message, args));
    }
}
