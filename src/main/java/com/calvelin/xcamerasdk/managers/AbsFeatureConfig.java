/*
 * Base rules for one cloud feature entry: a device is excluded when its Android ID is in
 * blackUIDList, and it matches when its SDK level and app version each satisfy at least one listed
 * value, an empty list matching all. validConfig requires des, rejects overlapping app version
 * ranges, and then requires the running SDK level to be listed.
 */
package com.calvelin.xcamerasdk.managers;

import android.os.Build;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import java.io.Serializable;
import java.util.List;

class AbsFeatureConfig implements Serializable {
    public List<String> blackUIDList;
    public String des;
    public List<Integer> sdkLevels;
    public List<VersionConstraint> appVersion;

    /**
     * 判断是否匹配SDK版本
     * <p>
     * true：只要有一个Android接口级别符合当前的设备系统要求
     * false：Android接口级别都不符合当前的设备系统要求
     */
    public boolean isMatchSDKVersion(){
        // An empty list places no SDK restriction, so any device matches.
        if (Check.INSTANCE.isEmpty(sdkLevels)) {
            return true;
        }

        for (Integer sdkLevel : sdkLevels) {
            // Each listed level is compared with the running API level, e.g. [28, 29] matches only
            // on API 28 or 29.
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

        for (VersionConstraint versionConstraint : appVersion) {
            if (versionConstraint.isSupport()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 当前手机是否在黑名单之内
     */
    public boolean inBlackUIDList() {
        if (Check.INSTANCE.isEmpty(blackUIDList)) {
            return false;
        }

        String AndroidId = CameraUtils.DeviceUtils.getAndroidId(AppContext.context);
        // The Android ID passes through getSafeString before the lookup, and List.contains uses
        // equals, so the match is exact and case-sensitive.
        return blackUIDList.contains(Check.INSTANCE.getSafeString(AndroidId));
    }

    /**
     * 判断配置是否是有效的
     */
    public boolean validConfig(String featureName) {
        boolean isEmpty;

        isEmpty = Check.INSTANCE.isEmpty(des);
        if (isEmpty) {
            System.out.println("FeatureConfig" + featureName + " ERROR: please write des, {time, updatePersion, updatedes, appVersion}");
            return false;
        }

        // With no app version ranges, or (next check) no SDK levels, the config is accepted at
        // once, skipping both the overlap check and the SDK match at the end.
        if (Check.INSTANCE.isEmpty(appVersion)) {
            return true;
        }

        if (Check.INSTANCE.isEmpty(sdkLevels)) {
            return true;
        }

        // 判断当前App版本范围约束是否存在交集，如果存在，就是错误的配置
        int i = 0;
        int j;
        // Every unordered pair is compared once; with three ranges it checks (0,1), (0,2) and
        // (1,2), and it fails on the first overlapping pair.
        while (i < appVersion.size()) {
            j = i + 1;
            while (j < appVersion.size()) {
                VersionConstraint firstConstraint = appVersion.get(i);
                VersionConstraint secondConstraint = appVersion.get(j);
                boolean intersection = firstConstraint.isInterSection(secondConstraint);
                if (intersection) {
                    System.out.println("FeatureConfig" + featureName + " ERROR: "
                            + firstConstraint.toString()
                            + " is intersection with "
                            + secondConstraint.toString());
                    return false;
                } else {
                    j++;
                }
            }

            i++;
        }

        // Reached only when both lists are non-empty; a config that lists only other SDK levels is
        // reported invalid on this device.
        if (isMatchSDKVersion() == false) {
            return false;
        }

        return true;
    }
}
