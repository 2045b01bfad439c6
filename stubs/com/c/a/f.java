// Stand-in for the logger that the code calls as com.c.a.f (a shrunk name), not served by a
// registry: a(tag) gives a tagged printer, a(tag, message) and a(object) log at once; all lines
// go to android.util.Log.
package com.c.a;

import android.util.Log;

public final class f {
    private final String tag;

    private f(String tag) {
        this.tag = tag;
    }

    public static f a(String tag) {
        return new f(tag);
    }

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void a(Object message) {
        Log.d("Logger", String.valueOf(message));
    }

    /** Debug line; args fill %-placeholders. */
    public void a(String message, Object... args) {
        Log.d(tag, args.length == 0 ? message : String.format(message, args));
    }

    /** Error line; args fill %-placeholders. */
    public void b(String message, Object... args) {
        Log.e(tag, args.length == 0 ? message : String.format(message, args));
    }
}
