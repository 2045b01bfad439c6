package xhey.com.share.listener;

import java.util.Map;

import xhey.com.share.PlatformType;

/**
 * How a sign-in through another app ended. onComplete gets what that app answered, such as the
 * authorization "code".
 */
public interface ShareListener {

    default void onStart(PlatformType platformType) {
    }

    void onComplete(PlatformType platformType, Map<String, String> map);

    void onError(PlatformType platformType, String message);

    default void onCancel(PlatformType platformType) {
    }
}
