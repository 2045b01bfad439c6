/*
 * Describes one app-version range, tests it against a version number fixed in the code, and checks
 * two ranges for overlap.
 */
package com.calvelin.xcamera.camera.managers;

import java.io.Serializable;

class VersionConstraint implements Serializable {
    public int minVersion;
    public int maxVersion;

    /**
     * 当前应用版本（20818508）是否在此版本范围内
     *
     * @return true表示支持，false表示不支持
     */
    public boolean isSupport() {
        // An inverted range (min > max) is open-ended: it matches from min up to the top.
        if (minVersion > maxVersion) {
            return minVersion <= 20818508;
        }
        // Equal bounds match that single version only. Otherwise the range is half-open, so [100,
        // 200) matches 100 but not 200.
        if (minVersion == maxVersion) {
            if (20818508 == minVersion) {
                return true;
            }
            return false;
        }
        if (minVersion <= 20818508 && 20818508 < maxVersion) {
            return true;
        }
        return false;
    }

    /**
     * minVersion 是否大于 maxVersion
     */
    public boolean fromCurToMaxVersion() {
        return minVersion > maxVersion;
    }

    /**
     * 判断VersionConstraint是否有重合
     */
    public boolean isInterSection(VersionConstraint dest) {
        // Two inverted (open-ended) ranges always count as overlapping. Otherwise ranges that only
        // touch at a bound do not overlap: [10,20) and [20,30) return false at the first
        // comparison.
        if (this.fromCurToMaxVersion() && dest.fromCurToMaxVersion()) {
            return true;
        }
        if (this.maxVersion <= dest.minVersion) {
            return false;
        }
        if (this.minVersion >= dest.maxVersion) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "appVersion[" + minVersion + "," + (maxVersion == 0 ? "MAX" : maxVersion) + ')';
    }
}
