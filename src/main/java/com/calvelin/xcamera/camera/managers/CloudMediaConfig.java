/*
 * Root of the cloud media configuration, holding an optional feature config, an optional camera
 * compat config and a list of camera-API constraints. validConfig checks each part that is present
 * and fails on the first invalid one. initConfig lets the feature and compat parts write their
 * flags, then picks a camera API for this device and stores it in PrefsStore. initConfig does not
 * call validConfig itself, so callers choose whether to validate first.
 */
package com.calvelin.xcamera.camera.managers;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.camera.util.CameraUtils;

import java.io.Serializable;
import java.util.List;

public class CloudMediaConfig implements Serializable {
    /**
     * Result when no entry applies to the running device; initConfig stores it just like a real
     * value.
     */
    public static final int INVALID_CAMERA_API = -1;

    public FeatureConfig featureConfig;
    public CameraCompatConfig cameraCompatConfig;
    public List<ConfigConstraints> cameraApiConfigs;

    public void initConfig() {
        if (featureConfig != null) {
            featureConfig.initConfig();
        }

        if (cameraCompatConfig != null) {
            cameraCompatConfig.initConfig();
        }

        // The result is written to PrefsStore even when it is -1, not only when an entry matched.
        int cameraApiConfig = getCloudCameraApiConfig();
        PrefsStore.setCloudCameraApi(cameraApiConfig);
        CameraLogger.getInstance().log("CloudCameraApi = " + cameraApiConfig);
    }

    /**
     * 当前云配置是否有效
     *
     * @return true : 有效，false : 无效
     */
    public boolean validConfig() {
        if (featureConfig != null && !featureConfig.validConfig()) {
            return false;
        }
        if (cameraCompatConfig != null && !cameraCompatConfig.validConfig()) {
            return false;
        }
        if (cameraApiConfigs != null && !validCameraApiConfig()) {
            return false;
        }
        return true;
    }

    private boolean validCameraApiConfig() {
        // Mirrors the bean list checks: each entry needs des and non-overlapping ranges in its own
        // appVersion list, and no two entries may intersect under isInterSection.
        if (CameraUtils.Companion.isEmptyList(cameraApiConfigs)) {
            return true;
        }

        for (int i = 0; i < cameraApiConfigs.size(); i++) {
            ConfigConstraints current = cameraApiConfigs.get(i);
            if (CameraUtils.Companion.isEmptyText(current.des)) {
                System.out.println("CameraApiConfig ERROR: des is null");
                return false;
            }
            if (cameraApiConfigs.get(i).isAppVersionIntersection(current.appVersion)) {
                System.out.println("CameraApiConfig ERROR: appversion is intersaction info =" + current.toString());
                return false;
            }
        }

        //查询集合中属性是否有交集
        for (int i = 0; i < cameraApiConfigs.size(); i++) {
            for (int j = i + 1; j < cameraApiConfigs.size(); j++) {
                ConfigConstraints first = cameraApiConfigs.get(i);
                ConfigConstraints second = cameraApiConfigs.get(j);
                System.out.println("CameraApiConfig Info: first = " + first.toString()
                        + "; second = " + second.toString());
                if (first.isInterSection("CameraApiConfig", second)) {
                    System.out.println("CameraApiConfig ERROR: " + first.toString() + " is intersection with " + second.toString());
                    return false;
                }
            }
        }
        return true;
    }

    public int getCloudCameraApiConfig() {
        // Entries are tried in list order, and the first one returning something other than -1
        // wins, so order decides between two entries that both match this device.
        if (CameraUtils.Companion.isEmptyList(cameraApiConfigs)) {
            return INVALID_CAMERA_API;
        } else {
            for (ConfigConstraints cc : cameraApiConfigs) {
                int cameraApi = cc.getCloudCameraApiConfig();
                if (cameraApi != INVALID_CAMERA_API) {
                    return cameraApi;
                }
            }
            return INVALID_CAMERA_API;
        }
    }

}
