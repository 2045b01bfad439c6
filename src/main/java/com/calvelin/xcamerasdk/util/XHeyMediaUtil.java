package com.calvelin.xcamerasdk.util;

/**
 * Results of the media SDK's start-up checks, set by MediaCastleInitializer.initMediaCastle.
 */
public class XHeyMediaUtil {

    /**
     * 0: the config file and the fallback file were both made; -3: neither; -4: only the fallback
     * file; -5: only the config file.
     */
    public static int configId;

    /**
     * 32666 when the raw camera resource holds "32666", otherwise -1.
     */
    public static int rawId;
}
