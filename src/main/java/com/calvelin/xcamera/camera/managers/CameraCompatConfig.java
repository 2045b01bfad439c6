/*
 * Wraps the optional yuvSwitcher feature bean. A missing bean counts as valid, and a present bean
 * must pass its own checks. initConfig stores the bean's support result in PrefsStore as 1 or 0
 * and logs it.
 */
package com.calvelin.xcamera.camera.managers;


import com.calvelin.xcamera.data.prefs.PrefsStore;
import java.io.Serializable;

class CameraCompatConfig implements Serializable {
    CameraCompatConfigBean yuvSwitcher;

    public boolean validConfig() {
        return yuvSwitcher == null || yuvSwitcher.validConfig("yuvSwitcher");
    }

    public void initConfig() {
        if (yuvSwitcher != null) {
            boolean support = yuvSwitcher.isSupport();
            PrefsStore.setCameraXHwYuvSwitcher(support ? 1 : 0);
            CameraLogger.getInstance().log("yuvSwitcher = " + (support ? 1 : 0));
        }
    }

}
