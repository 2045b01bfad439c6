package xhey.com.common.util.app;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

/** The channel the app was published through, as its APK's signing block names it. */
public final class ChannelUtils {

    private ChannelUtils() {
    }

    /** The channel, or null when the APK names none. */
    public static String getChannel(Context context) {
        return WalleChannelReader.getChannel(context);
    }
}
