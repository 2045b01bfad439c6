/*
 * Holds one feature's switch as deserialized configuration and decides whether the feature is on
 * for this device. isSupport combines four checks: the enable flag, a match against any listed
 * app-version ranges (VersionConstraint), a match against any listed SDK levels, and a blacklist
 * of normalized device models. validConfig separately checks a loaded entry for well-formed
 * values. Empty lists act as no restriction in the matching methods.
 */
package com.calvelin.xcamera.camera.managers;

import android.os.Build;

import com.calvelin.xcamera.camera.util.CameraUtils;

import java.io.Serializable;
import java.util.List;

class FeatureConfigBean implements Serializable {
    public String des;
    public int enable;
    public List<VersionConstraint> appVersion;
    public List<Integer> sdkLevels;
    public List<String> blackModelList;

    /**
     * 功能是否可用
     */
    public boolean isSupport() {
        // An enable value of 0 turns the feature off before any version check. Any other value
        // goes on to the version checks, and the model blacklist applies after them.
        if (enable == 0) {
            return false;
        } else {
            if (!isMatchAppVersion()) {
                return false;
            }
            if (!isMatchSDKVersion()) {
                return false;
            }
        }
        if (inBlackModelList()) {
            return false;
        }
        return true;
    }


    public boolean inBlackModelList() {
        if (CameraUtils.Companion.isEmptyList(blackModelList)) {
            return false;
        }
        // Build.MODEL is normalized with CameraUtils before the lookup, so list entries must be in
        // that normalized form to match.
        return blackModelList.contains(CameraUtils.Companion.normalize(Build.MODEL));
    }

    public boolean validConfig(String tag) {

        if (enable != 0 && enable != 1) {
            System.out.println("FeatureConfig" + tag + " ERROR: please write correct enable value");
            return false;
        }

        if (CameraUtils.Companion.isEmptyText((CharSequence) des)) {
            System.out.println("FeatureConfig" + tag + " ERROR: please write des, {time, updatePersion, updatedes, appVersion}");
            return false;
        }


        if (CameraUtils.Companion.isEmptyList(appVersion)) {
            return true;
        }
        if (CameraUtils.Companion.isEmptyList(sdkLevels)) {
            return true;
        }
        // 任意两个版本区间都不能重合
        for (int i = 0; i < appVersion.size(); i++) {
            int j = i + 1;
            for (; j < appVersion.size(); j++) {
                VersionConstraint v1 = appVersion.get(i);
                VersionConstraint v2 = appVersion.get(j);
                if (v1.isInterSection(v2)) {
                    System.out.println("FeatureConfig" + tag + " ERROR: " + v1.toString() + " is intersection with " + v2.toString());
                    return false;
                }
            }
        }

        if (!isMatchSDKVersion()) {
            return false;
        }

        return true;
    }

    public boolean isMatchAppVersion() {
        if (CameraUtils.Companion.isEmptyList(appVersion)) {
            return true;
        }
        for (VersionConstraint constraint : appVersion) {
            if (constraint.isSupport()) {
                return true;
            }
        }
        return false;
    }

    public boolean isMatchSDKVersion() {
        if (CameraUtils.Companion.isEmptyList(sdkLevels)) {
            return true;
        }
        for (Integer sdkLevel : sdkLevels) {
            // sdkLevels lists exact API levels, not a minimum: [28, 29] matches only on API 28 or
            // 29.
            if (sdkLevel == Build.VERSION.SDK_INT) {
                return true;
            }
        }
        return false;
    }
}
