/*
 * Describes one remotely configured feature switch: an enable flag, a description,
 * experiment-phase white lists and stable-phase black lists of device constraints, and a
 * stableVersion that chooses which phase applies. validConfig checks the fields and lists and
 * prints the reason for the first rejection. isSupport evaluates the switch for the running device
 * by delegating to the ConfigConstraints matchers. The two are independent, because isSupport
 * never calls validConfig.
 */
package com.calvelin.xcamera.camera.managers;

import com.calvelin.xcamera.camera.util.CameraUtils;

import java.io.Serializable;
import java.util.List;

class CameraCompatConfigBean implements Serializable {
    public int enable;//1= 开启本功能（下面用enable表示描述）；0=关闭功能
    public String des;//功能描述
    public List<ConfigConstraints> experWhiteLists;//灰度白名单
    public List<ConfigConstraints> stableBlackLists;//全量黑名单
    public int stableVersion;//针对全量黑名单的 enable生效版本

    public boolean validConfig(String tag) {
        // Checks run in order and stop at the first failure; because the experiment white list
        // must be non-empty while an empty stable black list is accepted, every valid bean has at
        // least one white-list entry.
        if (enable != 0 && enable != 1) {
            System.out.println("CameraCompatConfig " + tag + " ERROR: please write correct enable value");
            return false;
        }
        if (CameraUtils.Companion.isEmptyText(des)) {
            System.out.println("CameraCompatConfig " + tag + " ERROR: please write des, {time, updatePersion, updatedes, appVersion}");
            return false;
        }
        if (!validWhiteLists(tag + " experiment", experWhiteLists)) {
            return false;
        }
        if (!validWhiteOrBlackLists(tag + " stable", stableBlackLists)) {
            return false;
        }
        return true;
    }

    public boolean validWhiteLists(String tag, List<ConfigConstraints> lists) {
        // Every entry needs both des and manufacture, and no entry may have overlapping appVersion
        // ranges within its own list; then each pair i<j is tested with isInterSection, so n
        // entries cost n(n-1)/2 comparisons, for example 3 comparisons for 3 entries.
        if (CameraUtils.Companion.isEmptyList(lists)) {
            System.out.println("CameraCompatConfig" + tag + " Info: white list is empty");
            return false;
        }
        for (int i = 0; i < lists.size(); i++) {
            ConfigConstraints current = lists.get(i);
            if (CameraUtils.Companion.isEmptyText(current.des) || CameraUtils.Companion.isEmptyText(current.manufacture)) {
                System.out.println("CameraCompatConfig" + tag + " ERROR: des is null");
                return false;
            }
            if (current.isAppVersionIntersection(current.appVersion)) {
                System.out.println("CameraCompatConfig" + tag + " ERROR: appversion is error,not intersaction info =" + current.toString());
                return false;
            }
        }
        //查询集合中属性是否有交集
        for (int i = 0; i < lists.size(); i++) {
            for (int j = i + 1; j < lists.size(); j++) {
                ConfigConstraints first = lists.get(i);
                ConfigConstraints second = lists.get(j);
                System.out.println("CameraCompatConfig" + tag + " Info: first = " + first.toString()
                        + "; second = " + second.toString());
                if (first.isInterSection("CameraCompatConfig " + tag, second)) {
                    System.out.println("CameraCompatConfig" + tag + " ERROR: " + first.toString() + " is intersection with " + second.toString());
                    return false;
                }
            }
        }
        return true;
    }

    public boolean validWhiteOrBlackLists(String tag, List<ConfigConstraints> lists) {
        // Same checks as validWhiteLists, except that an empty list passes and manufacture is not
        // required.
        if (CameraUtils.Companion.isEmptyList(lists)) {
            System.out.println("CameraCompatConfig" + tag + " Info: constrants list is empty");
            return true;
        }
        for (int i = 0; i < lists.size(); i++) {
            ConfigConstraints current = lists.get(i);
            if (CameraUtils.Companion.isEmptyText(current.des)) {
                System.out.println("CameraCompatConfig" + tag + " ERROR: des is null");
                return false;
            }
            if (lists.get(i).isAppVersionIntersection(current.appVersion)) {
                System.out.println("CameraCompatConfig" + tag + " ERROR: appversion is error,not intersaction info =" + current.toString());
                return false;
            }
        }
        for (int i = 0; i < lists.size(); i++) {
            for (int j = i + 1; j < lists.size(); j++) {
                ConfigConstraints first = lists.get(i);
                ConfigConstraints second = lists.get(j);
                System.out.println("CameraCompatConfig" + tag + " Info: first = " + first.toString()
                        + "; second = " + second.toString());
                if (first.isInterSection("CameraCompatConfig " + tag, second)) {
                    System.out.println("CameraCompatConfig" + tag + " ERROR: " + first.toString() + " is intersection with " + second.toString());
                    return false;
                }
            }
        }
        return true;
    }

    // 此接口get FeatureEnable的功能是否enable
    public boolean isSupport() {
        // With enable 0 the result is false. Otherwise the stable phase is used only when
        // stableVersion is not -1 and is at most 20818508. For example, a stableVersion of
        // 20818000 goes to the black-list check, while -1 or 20900000 goes to the white-list
        // check.
        if (enable == 0) {
            // 如果是关闭feature，那么我们认为此功能是失效的
            return false;
        } else {
            //先判断stable字段 如果当前版本小于生效版本则走灰度验证
            if (stableVersion != -1 && 20818508 >= stableVersion) {
                return isSupportInStablePhase();
            }
            return isSupportInExperimentPhase();
        }
    }

    // 灰度阶段判断逻辑
    public boolean isSupportInExperimentPhase() {
        // A null or empty white list disables the feature; otherwise the first entry that matches
        // this device enables it, and later entries are not consulted.
        if (CameraUtils.Companion.isEmptyList(experWhiteLists)) {
            return false;
        } else {
            for (ConfigConstraints cc : experWhiteLists) {
                if (cc.checkCameraCompatFeaIsMatchInExperPhase()) {
                    return true;
                }
            }
            return false;
        }
    }

    // 稳定阶段判断逻辑
    public boolean isSupportInStablePhase() {
        // The rule is inverted here: with no black list the feature is on, and the first matching
        // entry turns it off.
        if (CameraUtils.Companion.isEmptyList(stableBlackLists)) {
            return true;
        } else {
            for (ConfigConstraints cc : stableBlackLists) {
                if (cc.checkCameraCompatFeaIsMatchInStablePhase()) {
                    return false;
                }
            }
            return true;
        }
    }

}
