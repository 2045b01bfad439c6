/*
 * One device constraint from the cloud configuration: an optional device id, manufacturer, brand,
 * model list, SDK levels and app-version ranges, plus the camera API it selects. Each matcher
 * reads the running device from Build and checks app version and SDK level before anything else.
 * The stable-phase and camera-API paths accept an exact Android ID hit from SensorsDataUtils
 * before comparing manufacturer, brand and model. The experiment path ignores the device id and
 * allows an "all" wildcard. isInterSection and the version helpers serve validation, deciding
 * whether two entries could cover the same device.
 */
package com.calvelin.xcamera.camera.managers;

import android.os.Build;

import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.camera.util.CameraUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

class ConfigConstraints implements Serializable {

    /**
     * Wildcard, compared ignoring case, for manufacture and brand; only the experiment-phase match
     * honours it.
     */
    public static final String ALL = "all";

    public List<String> models; // 机型 不传 代表 所有机型
    public String manufacture;  //厂家
    public String brand; // 品牌
    public List<Integer> sdkLevels; // 系统版本 不传 or 空 代表 所有的sdk版本
    public String des;
    public List<VersionConstraint> appVersion;
    public String deviceId;
    public int cameraApi; // 对于云端配置的cameraApi, 所有的字段都需要匹配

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
     * @return 本机型是否命中此配置, true = 命中
     */
    public boolean checkCameraCompatFeaIsMatchInStablePhase() {
        // step 1 : check appversion is match ?
        if (!isMatchAppVersion()) return false;

        // step 2 : check sdk level is match ?
        if (!isMatchSDKVersion()) return false;

        // 获得设备id
        String deviceId = SensorsDataUtils.getAndroidID(TodayApplication.appContext);

        // step 3 : check deviceId is single model : 如果针对特定的deviceId,那么不需要走后面两个流程了
        // 全匹配的deviceId 不为空，并且和当前设备的deviceId一致
        if (!CameraUtils.Companion.isEmptyText(this.deviceId) && this.deviceId.equalsIgnoreCase(deviceId))
            return true;

        // step 4 : check the manufacture is contain models?
        // 针对某一厂商下的所有手机
        // 如果针对models不限制，则直接返回true
        // 如果限制指定models，则需要一个个判断
        // step 4.1 : check if same manufacture and brand
        if (!CameraUtils.Companion.nullToEmpty(this.manufacture).equalsIgnoreCase(Build.MANUFACTURER)
                || !CameraUtils.Companion.nullToEmpty(this.brand).equalsIgnoreCase(Build.BRAND)) {
            // A null manufacture or brand becomes an empty string, which matches only an empty
            // Build value; this path has no "all" wildcard.
            return false;
        }
        // step 4.2 : check if same model
        if (CameraUtils.Companion.isEmptyList(models)) return true;
        // A model matches Build.MODEL ignoring case, so "abc" matches "ABC"; a null name becomes
        // empty and never matches a non-empty model.
        for (String name : models) {
            if (CameraUtils.Companion.nullToEmpty(name).equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 本机型是否支持此功能, true = 支持
     */
    public boolean checkCameraCompatFeaIsMatchInExperPhase() {
        // step 1 : check appversion is match ?
        if (!isMatchAppVersion()) return false;

        // step 2 : check sdk level is match ?
        if (!isMatchSDKVersion()) return false;

        // step 3 : check the manufacture is contain models?
        // 针对某一厂商下的所有手机
        // 如果针对models不限制，则直接返回true
        // 如果限制指定models，则需要一个个判断
        if (CameraUtils.Companion.isEmptyText(manufacture)) return false;
        // Unlike the stable path, deviceId is not consulted; an "all" manufacturer skips the brand
        // and model checks, so the entry matches every device that passed the version and SDK
        // steps.
        if (manufacture.equalsIgnoreCase(ALL)) return true;

        // step 3.1 : check if same manufacture
        if (!manufacture.equalsIgnoreCase(Build.MANUFACTURER)) return false;

        // step 3.2 : check if same brand
        if (CameraUtils.Companion.isEmptyText(brand)) return false;
        // An empty brand rejects, while "all" accepts every brand and model of the matched
        // manufacturer.
        if (brand.equalsIgnoreCase(ALL)) return true;
        if (!brand.equalsIgnoreCase(Build.BRAND)) return false;

        // step 3.3 : check if same model
        if (CameraUtils.Companion.isEmptyList(models)) return true;
        // An empty model list covers the whole brand; otherwise one listed model must equal
        // Build.MODEL, ignoring case.
        for (String name : models) {
            if (CameraUtils.Companion.nullToEmpty(name).equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前系统版本是否在sdkLevels中，sdkLevels为空代表全部匹配
     */
    public boolean isMatchSDKVersion() {
        // This is exact equality, not a range: sdkLevels [29, 30] matches SDK 30 but not SDK 31.
        if (CameraUtils.Companion.isEmptyList(sdkLevels)) {
            return true;
        } else {
            for (Integer sdk : sdkLevels) {
                if (sdk == Build.VERSION.SDK_INT) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * check是否match appVersion
     */
    public boolean isMatchAppVersion() {
        // A single satisfied VersionConstraint is enough; what satisfies one is decided by
        // VersionConstraint.isSupport.
        if (CameraUtils.Companion.isEmptyList(appVersion)) {
            // 1. 不指定版本，代表所有版本都support
            return true;

        } else {
            // 2. 指定版本，实际的app版本要在定义的范围内才算出support的版本
            for (VersionConstraint item : appVersion) {
                if (item.isSupport()) return true;
            }
            return false;
        }
    }

    /**
     * Follows checkCameraCompatFeaIsMatchInStablePhase step for step but returns cameraApi on a
     * hit and -1 otherwise, so an entry whose cameraApi is -1 cannot be told apart from no match.
     */
    public int getCloudCameraApiConfig() {
        // step 1 : check appversion is match ?
        if (!isMatchAppVersion()) return CloudMediaConfig.INVALID_CAMERA_API;

        // step 2 : check sdk level is match ?
        if (!isMatchSDKVersion()) return CloudMediaConfig.INVALID_CAMERA_API;

        // 获得设备id
        String deviceId = SensorsDataUtils.getAndroidID(TodayApplication.appContext);

        // step 3 : check deviceId is single model : 如果针对特定的deviceId,那么不需要走后面两个流程了
        // 全匹配的deviceId 不为空，并且和当前设备的deviceId一致
        if (!CameraUtils.Companion.isEmptyText(this.deviceId) && this.deviceId.equalsIgnoreCase(deviceId))
            return cameraApi;

        // step 4 : check the manufacture is contain models?
        // 针对某一厂商下的所有手机
        // 如果针对models不限制，则直接返回cameraApi
        // 如果限制指定models，则需要一个个判断
        // step 4.1 : check if same manufacture and brand
        if (!CameraUtils.Companion.nullToEmpty(this.manufacture).equalsIgnoreCase(Build.MANUFACTURER)
                || !CameraUtils.Companion.nullToEmpty(this.brand).equalsIgnoreCase(Build.BRAND)) {
            return CloudMediaConfig.INVALID_CAMERA_API;
        }
        // step 4.2 : check if same model
        if (CameraUtils.Companion.isEmptyList(models)) return cameraApi;
        for (String name : models) {
            if (CameraUtils.Companion.nullToEmpty(name).equalsIgnoreCase(Build.MODEL)) {
                return cameraApi;
            }
        }
        return CloudMediaConfig.INVALID_CAMERA_API;
    }

    /**
     * 判断list 属性是否有交集,
     * 比如 一个List<String> 属性为("aa","bb")一个属性为("bb", "cc") 那么就是有交集
     */
    private boolean isModelIntersection(ConfigConstraints second) {
        // An empty list on either side means all models, so it overlaps anything. Otherwise the
        // lists overlap only when they share a model string exactly, with case counting. For
        // example, [a, b] and [b, c] share b, while [a] and [A] share nothing.
        if (CameraUtils.Companion.isEmptyList(models) && CameraUtils.Companion.isEmptyList(second.models)) {
            return true;
        }
        //有一个为空 且另一个有数据，此时也视为有交集
        if (CameraUtils.Companion.isEmptyList(models) || CameraUtils.Companion.isEmptyList(second.models)) {
            return true;
        }
        HashSet set = new HashSet(models.size());
        set.addAll(models);
        for (String item : second.models) {
            if (set.contains(item)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAppVersionIntersection(List<VersionConstraint> appVersion) {
        // Tests whether ranges inside one list overlap each other, pair by pair; an empty or null
        // list reports no overlap. The argument is used rather than this.appVersion, and callers
        // pass the entry's own list.
        if (CameraUtils.Companion.isEmptyList(appVersion)) {
            return false;
        }
        for (int i = 0; i < appVersion.size(); i++) {
            for (int j = i + 1; j < appVersion.size(); j++) {
                if (appVersion.get(i).isInterSection(appVersion.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAppIntersectionBetweenFirstAndSecond(List<VersionConstraint> firstAppversion,
                                                           List<VersionConstraint> secondAppVersion) {
        // Across two entries an empty list means every version and so overlaps, the opposite of
        // isAppVersionIntersection, where empty means no overlap; otherwise any overlapping pair
        // counts.
        if (CameraUtils.Companion.isEmptyList(firstAppversion) || CameraUtils.Companion.isEmptyList(secondAppVersion)) {
            return true;
        }
        for (int i = 0; i < firstAppversion.size(); i++) {
            for (int j = 0; j < secondAppVersion.size(); j++) {
                if (firstAppversion.get(i).isInterSection(secondAppVersion.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断sdk 属性是否有交集，任一为空视为有交集
     */
    private boolean isSDKIntersectionBetweenFirstAndSecond(List<Integer> firstsdk, List<Integer> secondsdk) {
        if (CameraUtils.Companion.isEmptyList(firstsdk) || CameraUtils.Companion.isEmptyList(secondsdk)) {
            return true;
        }
        // For example, [28, 29] and [29] intersect on 29, while [28] and [30] do not.
        for (int i = 0; i < firstsdk.size(); i++) {
            for (int j = 0; j < secondsdk.size(); j++) {
                if (firstsdk.get(i).intValue() == secondsdk.get(j).intValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isInterSection(String tag, ConfigConstraints second) {
        // Entries are reported as intersecting only when both carry a device id. Equal ids
        // intersect at once. Different ids go on to compare manufacturer and brand, ignoring case,
        // then models, app versions and SDK levels, and all of these must overlap. If either id is
        // empty, the entries count as disjoint whatever their other fields say.
        if (CameraUtils.Companion.isEmptyText(this.deviceId) || CameraUtils.Companion.isEmptyText(second.deviceId)) {
            return false;
        }
        if (this.deviceId.equalsIgnoreCase(second.deviceId)) {
            return true;
        }
        //厂商名不同
        if (!this.manufacture.equalsIgnoreCase(second.manufacture)) {
            return false;
        }
        //品牌不同
        if (!this.brand.equalsIgnoreCase(second.brand)) {
            return false;
        }
        System.out.println(tag + " Info: manufacture and brand is same");
        // 判断model
        if (!isModelIntersection(second)) {
            return false;
        }
        System.out.println(tag + " Info: model of first and second is Intersection");
        // 判断版本
        if (!isAppIntersectionBetweenFirstAndSecond(this.appVersion, second.appVersion)) {
            return false;
        }
        System.out.println(tag + " Info: version of first and second is Intersection");
        // 判断sdk
        if (!isSDKIntersectionBetweenFirstAndSecond(this.sdkLevels, second.sdkLevels)) {
            return false;
        }
        System.out.println(tag + " ERROR: sdkLevels of first and second is Intersection");
        return true;
    }
}
