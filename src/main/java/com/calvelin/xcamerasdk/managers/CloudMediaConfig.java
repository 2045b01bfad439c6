/*
 * Top-level cloud media config that groups a feature config, a camera compatibility config and a
 * list of per-device camera API entries. validConfig checks each part that is present. initConfig
 * applies the parts: first the two sub-configs, then it writes the camera API of the first
 * matching entry to CameraSettings and records it as text through ResourceConfigService.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.service.ResourceConfigService;
import com.calvelin.xcamerasdk.util.Check;

import java.io.Serializable;
import java.util.List;

public class CloudMediaConfig implements Serializable {
    /**
     * Returned when no entry matches. An entry whose cameraApi is -1 is therefore treated as a
     * non-match, and the search moves on.
     */
    public static final int INVALID_CAMERA_API = -1;
    public List<ConfigConstraints> cameraApiConfigs;
    public FeatureConfig featureConfig;
    public CameraCompatConfig cameraCompatConfig;

    public void initConfig() {
        if (featureConfig != null) {
            featureConfig.initConfig();
        }

        if (cameraCompatConfig != null) {
            cameraCompatConfig.initConfig();
        }

        // Always written, even with no entries, so the stored value falls back to -1.
        int config = getCloudCameraApiConfig();
        CameraSettings cameraSettings = ServiceLocator.getInstance(CameraSettings.class);
        cameraSettings.setCloudCameraApi(config);
        ResourceConfigService resourceConfigService = ServiceLocator.getInstance(ResourceConfigService.class);
        resourceConfigService.setResourcePath("CloudCameraApi = " + config);
    }

    /**
     * 判断配置是否是有效的
     */
    public boolean validConfig() {
        // Absent parts are skipped, so an entirely empty config is valid.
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
        boolean isEmpty = Check.INSTANCE.isEmpty(cameraApiConfigs);
        if (isEmpty) {
            return true;
        }

        // 遍历判断是否符合要求
        for (int i = 0; i < cameraApiConfigs.size(); i++) {
            ConfigConstraints configConstraint = cameraApiConfigs.get(i);
            if (Check.INSTANCE.isEmpty(configConstraint.des)) {
                System.out.println("CameraApiConfig ERROR: des is null");
                return false;
            }

            // 判断当前App版本范围约束是否存在交集，如果存在，就是错误的配置
            if (cameraApiConfigs.get(i).isAppVersionIntersection(configConstraint.appVersion)) {
                System.out.println("CameraApiConfig ERROR: appversion is intersaction info =" +
                        configConstraint.toString());
                return false;
            }
        }

        // 遍历判断出现交集的手机
        for (int i = 0; i < cameraApiConfigs.size(); i++) {
            // Pairwise check across entries; for example, four entries give six comparisons. Any
            // overlap fails, because getCloudCameraApiConfig would then choose between the
            // overlapping entries by list order alone.
            for (int j = i + 1; j < cameraApiConfigs.size(); j++) {
                ConfigConstraints firstConfigConstraint = cameraApiConfigs.get(i);
                ConfigConstraints secondConstraint = cameraApiConfigs.get(j);
                System.out.println("CameraApiConfig Info: first = " +
                        firstConfigConstraint.toString() + "; second = " +
                        secondConstraint.toString());
                boolean interSection = firstConfigConstraint.isInterSection("CameraApiConfig", secondConstraint);
                if (interSection) {
                    System.out.println("CameraApiConfig ERROR: "
                            + firstConfigConstraint.toString()
                            + " is intersection with "
                            + secondConstraint.toString());
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 获取当前手机匹配的相机API配置
     *
     * @return 第一个匹配的cameraApi，没有匹配时返回INVALID_CAMERA_API
     */
    public int getCloudCameraApiConfig() {
        if (Check.INSTANCE.isEmpty(cameraApiConfigs)) {
            return INVALID_CAMERA_API;
        }

        // List order decides: the first entry whose versions and device fields match wins.
        for (ConfigConstraints constraints : cameraApiConfigs) {
            int config = constraints.getCloudCameraApiConfig();
            if (config != INVALID_CAMERA_API) {
                return config;
            }
        }

        return INVALID_CAMERA_API;
    }
}
