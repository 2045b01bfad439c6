/*
 * Decides whether a camera compatibility feature is on for this device, in two phases. Before
 * stableVersion is reached, the feature is on only for devices that match an experiment whitelist
 * entry; after that, it is on for every device except those that match a stable blacklist entry.
 * enable set to 0 turns it off everywhere. validConfig requires an enable of 0 or 1, a des, and a
 * non-empty whitelist whose entries each name a manufacture. It also rejects overlapping app
 * version ranges, or overlapping entries, within either list.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.xcamerasdk.util.Check;

import java.io.Serializable;
import java.util.List;

class CameraCompatConfigBean implements Serializable {
    public String des;
    /**
     * Only 0 and 1 are valid; 0 makes isSupport return false without looking at any list.
     */
    public int enable;
    /**
     * -1 keeps the feature in the experiment phase permanently; see isSupport for the comparison.
     */
    public int stableVersion;
    public List<ConfigConstraints> experWhiteLists;
    public List<ConfigConstraints> stableBlackLists;

    public boolean validConfig(String featureName) {
        boolean isEmpty;

        if (enable != 0 && enable != 1) {
            System.out.println("CameraCompatConfig " + featureName + " ERROR: please write correct enable value");
            return false;
        }

        isEmpty = Check.INSTANCE.isEmpty(des);
        if (isEmpty) {
            System.out.println("CameraCompatConfig " + featureName + " ERROR: please write des, {time, updatePersion, updatedes, appVersion}");
            return false;
        }

        // A missing or empty experiment whitelist makes the whole bean invalid, while the stable
        // blacklist below may be empty.
        if (!validWhiteLists(featureName + " experiment", experWhiteLists)) {
            return false;
        }

        if (!validWhiteOrBlackLists(featureName + " stable", stableBlackLists)) {
            return false;
        }

        return true;
    }

    /**
     * Stricter than validWhiteOrBlackLists: an empty list fails, and each entry needs manufacture
     * as well as des.
     */
    public boolean validWhiteLists(String featureName, List<ConfigConstraints> configConstraints) {
        boolean isEmpty = Check.INSTANCE.isEmpty(configConstraints);
        if (isEmpty) {
            System.out.println("CameraCompatConfig" +  featureName + " Info: white list is empty");
            return false;
        }

        // 遍历判断是否符合要求
        for (int i = 0; i < configConstraints.size(); i++) {
            ConfigConstraints configConstraint = configConstraints.get(i);
            if (Check.INSTANCE.isEmpty(configConstraint.des)
                    || Check.INSTANCE.isEmpty(configConstraint.manufacture)) {
                System.out.println("CameraCompatConfig" +  featureName + " ERROR: des is null");
                return false;
            }

            // 判断当前App版本范围约束是否存在交集，如果存在，就是错误的配置
            if (configConstraint.isAppVersionIntersection(configConstraint.appVersion)) {
                System.out.println("CameraCompatConfig" +  featureName + " ERROR: appversion is error,not intersaction info =" +
                        configConstraint.toString());
                return false;
            }
        }

        // 遍历判断白名单是否存在交集，如果存在交集，就是错误的配置
        for (int i = 0; i < configConstraints.size(); i++) {
            // Compares every pair of entries once. Two entries overlap when their deviceId
            // matches, or when manufacture, brand, models, app versions and SDK levels all
            // overlap.
            for (int j = i + 1; j < configConstraints.size(); j++) {
                ConfigConstraints firstConfigConstraint = configConstraints.get(i);
                ConfigConstraints secondConstraint = configConstraints.get(j);
                System.out.println("CameraCompatConfig" +  featureName + " Info: first = " +
                        firstConfigConstraint.toString() + "; second = " +
                        secondConstraint.toString());
                boolean interSection = firstConfigConstraint.isInterSection("CameraCompatConfig " + featureName, secondConstraint);
                if (interSection) {
                    System.out.println("CameraCompatConfig" +  featureName + " ERROR: "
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
     * Same checks as validWhiteLists, except that an empty list passes and entries need only des.
     */
    public boolean validWhiteOrBlackLists(String featureName, List<ConfigConstraints> configConstraints) {
        boolean isEmpty = Check.INSTANCE.isEmpty(configConstraints);
        if (isEmpty) {
            System.out.println("CameraCompatConfig" +  featureName + " Info: constrants list is empty");
            return true;
        }

        // 遍历判断是否符合要求
        for (int i = 0; i < configConstraints.size(); i++) {
            ConfigConstraints configConstraint = configConstraints.get(i);
            if (Check.INSTANCE.isEmpty(configConstraint.des)) {
                System.out.println("CameraCompatConfig" +  featureName + " ERROR: des is null");
                return false;
            }

            // 判断当前App版本范围约束是否存在交集，如果存在，就是错误的配置
            if (configConstraints.get(i).isAppVersionIntersection(configConstraint.appVersion)) {
                System.out.println("CameraCompatConfig" +  featureName + " ERROR: appversion is error,not intersaction info =" +
                        configConstraint.toString());
                return false;
            }
        }

        // 遍历判断列表是否存在交集，如果存在交集，就是错误的配置
        for (int i = 0; i < configConstraints.size(); i++) {
            for (int j = i + 1; j < configConstraints.size(); j++) {
                ConfigConstraints firstConfigConstraint = configConstraints.get(i);
                ConfigConstraints secondConstraint = configConstraints.get(j);
                System.out.println("CameraCompatConfig" +  featureName + " Info: first = " +
                        firstConfigConstraint.toString() + "; second = " +
                        secondConstraint.toString());
                boolean interSection = firstConfigConstraint.isInterSection("CameraCompatConfig " + featureName, secondConstraint);
                if (interSection) {
                    System.out.println("CameraCompatConfig" +  featureName + " ERROR: "
                            + firstConfigConstraint.toString()
                            + " is intersection with "
                            + secondConstraint.toString());
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isSupport() {
        if (enable == 0) {
            return false;
        }

        // 20823306 与 stableVersion 比较：达到 stableVersion 后进入稳定阶段
        if (stableVersion == -1 || 20823306 < stableVersion) {
            return isSupportInExperimentPhase();
        } else {
            return isSupportInStablePhase();
        }
    }

    public boolean isSupportInExperimentPhase() {
        // An empty whitelist enables the feature on no device; one matching entry is enough.
        if (Check.INSTANCE.isEmpty(experWhiteLists)) {
            return false;
        }

        for (ConfigConstraints constraints : experWhiteLists) {
            if (constraints.checkCameraCompatFeaIsMatchInExperPhase()) {
                return true;
            }
        }

        return false;
    }

    public boolean isSupportInStablePhase() {
        // An empty blacklist enables the feature on every device; one matching entry disables it.
        if (Check.INSTANCE.isEmpty(stableBlackLists)) {
            return true;
        }

        for (ConfigConstraints constraints : stableBlackLists) {
            if (constraints.checkCameraCompatFeaIsMatchInStablePhase()) {
                return false;
            }
        }

        return true;
    }
}
