/*
 * Wraps the optional getProcessCameraImageAlone feature bean in the same way as the compat config.
 * A missing bean counts as valid. initConfig saves the bean's support result to PrefsStore as 1 or
 * 0 and logs it.
 */
package com.calvelin.xcamera.camera.managers;


import com.calvelin.xcamera.data.prefs.PrefsStore;
import java.io.Serializable;

class FeatureConfig implements Serializable {
    public FeatureConfigBean getProcessCameraImageAlone;

    public boolean validConfig() {
        return getProcessCameraImageAlone == null
                || getProcessCameraImageAlone.validConfig("getProcessCameraImageAlone");
    }

    public void initConfig() {
        if (getProcessCameraImageAlone != null) {
            boolean support = getProcessCameraImageAlone.isSupport();
            PrefsStore.setProcessCameraImageAlone(support ? 1 : 0);
            CameraLogger.getInstance().log("getProcessCameraImageAlone = " + (support ? 1 : 0));
        }
    }
}
