/*
 * One device rule from the cloud config. A device is picked by deviceId (compared with the Android
 * ID) or by manufacture, brand and an optional model list, and it is further limited by listed SDK
 * levels and app version ranges, where an empty list allows anything. The stable matcher and the
 * camera API matcher follow the same steps: first versions, then deviceId, then manufacture and
 * brand with models. The experiment matcher skips deviceId and honours the "all" wildcard.
 * isInterSection and its helpers let validators reject two rules that could both select one
 * device.
 */
package com.calvelin.xcamerasdk.managers;

import android.os.Build;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

/**
 * 配置文件的基本单元
 */
class ConfigConstraints implements Serializable {
    /**
     * Wildcard understood only by checkCameraCompatFeaIsMatchInExperPhase; the other matchers
     * compare it as a literal manufacturer or brand.
     */
    public static final String ALL = "all";
    public String manufacture;
    public String brand;
    /**
     * Empty means any model of the matched manufacture and brand.
     */
    public List<String> models;
    public List<Integer> sdkLevels;
    public List<VersionConstraint> appVersion;
    // 维度之外的额外维度，一旦deviceId有效，将替换其他三个维度
    public String deviceId;
    public String des;
    /**
     * Returned by getCloudCameraApiConfig when this rule matches the device.
     */
    public int cameraApi;

    @Override
    public String toString() {
        return "ConfigConstraints{" +
                "manufacture='" + manufacture + '\'' +
                ", brand='" + brand + '\'' +
                ", models=" + models +
                ", sdkLevels=" + sdkLevels +
                ", des='" + des + '\'' +
                ", appVersion=" + appVersion +
                ", deviceId='" + deviceId + '\'' +
                ", cameraApi=" + cameraApi +
                '}';
    }

    /**
     * 判断当前手机的配置是否生效
     * 只有符合条件：
     * 1. 符合App版本约束条件
     * 2. 符合SDK版本约束条件
     * 3. 可以匹配以下两个条件的一个就可以了
     * 1) 当前手机的序列号和配置中的DeviceId一致
     * 2) 当前手机的型号在配置文件的范围之内
     */
    public boolean checkCameraCompatFeaIsMatchInStablePhase() {
        // Version limits are checked before deviceId, so a rule naming this exact device still
        // fails outside its app or SDK range.
        if (isMatchAppVersion() == false) {
            return false;
        }

        if (isMatchSDKVersion() == false) {
            return false;
        }

        String ANDROIDID = CameraUtils.DeviceUtils.getAndroidId(AppContext.context);
        // A non-empty deviceId equal to the Android ID, ignoring case, matches at once. Otherwise
        // manufacture and brand must both equal the device's values, ignoring case, and then the
        // model list decides.
        if (!Check.INSTANCE.isEmpty(deviceId) && deviceId.equalsIgnoreCase(ANDROIDID)) {
            return true;
        } else if (Check.INSTANCE.getSafeString(manufacture).equalsIgnoreCase(Build.MANUFACTURER)
                && Check.INSTANCE.getSafeString(brand).equalsIgnoreCase(Build.BRAND)) {
            // 如果机型不存在
            if (Check.INSTANCE.isEmpty(models)) {
                return true;
            }

            // Any one listed model equal to Build.MODEL, ignoring case, is enough; e.g. models
            // ["A1", "B2"] match a device reporting "a1".
            for (String model : models) {
                if (Check.INSTANCE.getSafeString(model).equalsIgnoreCase(Build.MODEL)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * 实验性规则
     * 可以 != all
     */
    public boolean checkCameraCompatFeaIsMatchInExperPhase() {
        if (!isMatchAppVersion()) {
            return false;
        }

        if (!isMatchSDKVersion()) {
            return false;
        }

        // An empty manufacture or brand fails outright in this matcher.
        if (Check.INSTANCE.isEmpty(manufacture)) {
            return false;
        }
        // "all" as manufacture matches any device that passes the version checks, ignoring brand
        // and models; "all" as brand likewise skips the model check.
        if (manufacture.equalsIgnoreCase(ALL)) {
            return true;
        } else if (!manufacture.equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }

        if (Check.INSTANCE.isEmpty(brand)) {
            return false;
        }
        if (brand.equalsIgnoreCase(ALL)) {
            return true;
        } else if (!brand.equalsIgnoreCase(Build.BRAND)) {
            return false;
        }


        // 如果机型不存在
        if (Check.INSTANCE.isEmpty(models)) {
            return true;
        }

        for (String model : models) {
            if (Check.INSTANCE.getSafeString(model).equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否匹配SDK版本
     * <p>
     * true：只要用一个Android接口级别符合当前的设备系统要求
     * false：Android接口级别都不符合当前的设备系统要求
     */
    public boolean isMatchSDKVersion(){
        if (Check.INSTANCE.isEmpty(sdkLevels)) {
            return true;
        }

        for (Integer sdkLevel : sdkLevels) {
            // The Integer is unboxed and compared by value with the running API level.
            if (sdkLevel == Build.VERSION.SDK_INT) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断当前App版本是否在版本范围内
     * <p>
     * true：只要有一个App版本约束条件符合当前的App版本
     * false: 没有一个App版本条件符合当前的App版本
     */
    public boolean isMatchAppVersion() {
        if (Check.INSTANCE.isEmpty(appVersion)) {
            return true;
        }

        for (VersionConstraint constraint : appVersion) {
            if (constraint.isSupport()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取当前手机匹配的相机API配置
     * @return 匹配时返回cameraApi，否则返回INVALID_CAMERA_API
     */
    public int getCloudCameraApiConfig() {
        // Mirrors checkCameraCompatFeaIsMatchInStablePhase step by step, but yields cameraApi on a
        // match and -1 on any failure.
        if (!isMatchAppVersion()) {
            return CloudMediaConfig.INVALID_CAMERA_API;
        }

        if (!isMatchSDKVersion()) {
            return CloudMediaConfig.INVALID_CAMERA_API;
        }

        String ANDROIDID = CameraUtils.DeviceUtils.getAndroidId(AppContext.context);
        if (!Check.INSTANCE.isEmpty(deviceId) && deviceId.equalsIgnoreCase(ANDROIDID)) {
            return cameraApi;
        } else if (Check.INSTANCE.getSafeString(manufacture).equalsIgnoreCase(Build.MANUFACTURER)
                && Check.INSTANCE.getSafeString(brand).equalsIgnoreCase(Build.BRAND)) {
            // 如果机型不存在
            if (Check.INSTANCE.isEmpty(models)) {
                return cameraApi;
            }

            for (String model : models) {
                if (Check.INSTANCE.getSafeString(model).equalsIgnoreCase(Build.MODEL)) {
                    return cameraApi;
                }
            }

            return CloudMediaConfig.INVALID_CAMERA_API;
        } else {
            return CloudMediaConfig.INVALID_CAMERA_API;
        }
    }

    /**
     * 两个机型是否存在交集
     *
     * @param two 另外一个机型配置
     * @return true: 存在交集 false：没有交集
     */
    private boolean isModelIntersection(ConfigConstraints two) {
        boolean isEmpty;
        isEmpty = Check.INSTANCE.isEmpty(models);
        boolean isTwoEmpty;
        isTwoEmpty = Check.INSTANCE.isEmpty(two.models);
        // 如果两个都是空，就是all
        if (isEmpty && isTwoEmpty) {
            return true;
        }

        // 如果一方是all，一方不是，也是有交集的
        if (isEmpty || isTwoEmpty) {
            return true;
        }

        // 两个都是正的，就看是否包含
        HashSet<String> twoModelSet = new HashSet(models.size());
        twoModelSet.addAll(models);

        for (String model : two.models) {
            if (twoModelSet.contains(model)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 内部的所有version是否有交集
     */
    public boolean isAppVersionIntersection(List<VersionConstraint> versions) {
        // Uses only the list argument, not this object's fields. With ranges r0, r1 and r2 it
        // tests (r0,r1), (r0,r2) and (r1,r2); an empty list gives false.
        if (Check.INSTANCE.isEmpty(versions)) {
            return false;
        }

        for (int i = 0; i < versions.size(); i++) {
            for (int j = i + 1; j < versions.size(); j++) {
                VersionConstraint first = versions.get(i);
                VersionConstraint second = versions.get(j);
                if (first.isInterSection(second)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 两个列表中是否任意有交集
     */
    private boolean isAppIntersectionBetweenFirstAndSecond(List<VersionConstraint> firstAppVersions,
                                                           List<VersionConstraint> secondAppVersions) {
        // An empty list on either side means no limit, so it overlaps anything; otherwise every
        // cross pair is tested.
        if (Check.INSTANCE.isEmpty(firstAppVersions) || Check.INSTANCE.isEmpty(secondAppVersions)) {
            return true;
        }

        for (int i = 0; i < firstAppVersions.size(); i++) {
            for (int j = 0; j < secondAppVersions.size(); j++) {
                VersionConstraint first = firstAppVersions.get(i);
                VersionConstraint second = secondAppVersions.get(j);
                if (first.isInterSection(second)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isSDKIntersectionBetweenFirstAndSecond(List<Integer> firstAppVersions,
                                                           List<Integer> secondAppVersions) {
        // Same rule for SDK levels, compared by value: [28, 29] and [29] overlap, while [28] and
        // [30] do not; an empty list on either side overlaps.
        if (Check.INSTANCE.isEmpty(firstAppVersions) || Check.INSTANCE.isEmpty(secondAppVersions)) {
            return true;
        }

        for (int i = 0; i < firstAppVersions.size(); i++) {
            for (int j = 0; j < secondAppVersions.size(); j++) {
                Integer first = firstAppVersions.get(i);
                Integer second = secondAppVersions.get(j);
                if (first.intValue() == second.intValue()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 两个配置是否存在交集
     */
    public boolean isInterSection(String featureName, ConfigConstraints two) {
        // 两个配置的设备Id相同就是交集，否则再判断厂商、品牌、型号和版本
        if (Check.INSTANCE.isEmpty(deviceId) || !deviceId.equalsIgnoreCase(two.deviceId)) {
            // 设备Id不同或缺失，再判断厂商、品牌、型号和版本是否一致
            if (!Check.INSTANCE.getSafeString(manufacture).equalsIgnoreCase(Check.INSTANCE.getSafeString(two.manufacture))) {
                // Different manufactures, compared ignoring case after getSafeString, can never
                // select the same device.
                return false;
            }

            if (!Check.INSTANCE.getSafeString(brand).equalsIgnoreCase(Check.INSTANCE.getSafeString(two.brand))) {
                return false;
            }

            System.out.println(featureName + " Info: manufacture and brand is same");

            // 判断型号是否交集
            if (isModelIntersection(two) == false) {
                // Only after manufacture, brand and models overlap are app versions and SDK levels
                // compared, and all five must overlap for a true result. For example: same maker
                // and brand, models ["A1"] versus none, versions empty on one side, and SDK [29]
                // versus [29, 30] overlap.
                return false;
            }

            System.out.println(featureName + " Info: model of first and second is Intersection");

            // 判断两个手机的App版本是否有交集
            if (!isAppIntersectionBetweenFirstAndSecond(appVersion, two.appVersion)) {
                return false;
            }

            System.out.println(featureName + " Info: version of first and second is Intersection");

            if (!isSDKIntersectionBetweenFirstAndSecond(sdkLevels, two.sdkLevels)) {
                return false;
            }

            System.out.println(featureName + " ERROR: sdkLevels of first and second is Intersection");
            return true;
        }

        // Reached when this rule's deviceId is non-empty and equals the other's, ignoring case;
        // the remaining fields are then not compared.
        return true;
    }
}
