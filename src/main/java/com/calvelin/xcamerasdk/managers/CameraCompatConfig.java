/*
 * Holds one optional switch, yuvSwitcher. validConfig checks it, and initConfig turns its
 * isSupport verdict into 1 or 0, stores that as the camera image YUV format setting and records it
 * as text through ResourceConfigService.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.service.ResourceConfigService;

import java.io.Serializable;

class CameraCompatConfig implements Serializable{
    CameraCompatConfigBean yuvSwitcher;

    public boolean validConfig() {
        // A null yuvSwitcher is valid, as initConfig skips it and writes nothing.
        if (yuvSwitcher != null && !yuvSwitcher.validConfig("yuvSwitcher")) {
            return false;
        }

        return true;
    }

    public void initConfig() {
        if (yuvSwitcher != null) {
            // initConfig does not call validConfig itself, so callers run the check first when
            // they need it.
            int i = yuvSwitcher.isSupport() ? 1 : 0;
            CameraSettings cameraSettings =  ServiceLocator.getInstance(CameraSettings.class);
            cameraSettings.setCameraImageYuvFormat(i);
            ResourceConfigService resourceConfigService = ServiceLocator.getInstance(ResourceConfigService.class);
            resourceConfigService.setResourcePath("yuvSwitcher = "+ i);
        }
    }
}
