// Stand-in for the com.logging.core logger, not served by a registry: tagged lines to android.util.Log.
package com.logging.core;

import android.util.Log;

public class TagLogger {
    private final String tag;

    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger withTag(String tag) {
        return new TagLogger(tag);
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}
