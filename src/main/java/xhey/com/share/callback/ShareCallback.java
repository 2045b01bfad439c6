package xhey.com.share.callback;

import xhey.com.share.PlatformType;

/**
 * How a share ended. onStart comes first, when the target app is asked; an implementation
 * overrides the outcomes it acts on.
 */
public interface ShareCallback {

    default void onStart(PlatformType platformType) {
    }

    void onComplete(PlatformType platformType);

    default void onError(PlatformType platformType, String message) {
    }

    default void onCancel(PlatformType platformType) {
    }
}
