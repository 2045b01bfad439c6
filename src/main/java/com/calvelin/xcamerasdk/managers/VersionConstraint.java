/*
 * An app-version range checked against the fixed build number 20823306. It also offers an overlap
 * test between two ranges and a readable text form.
 */
package com.calvelin.xcamerasdk.managers;

import java.io.Serializable;

class VersionConstraint implements Serializable {
    // 如果是支持所有版本，这个就设置为0，如果标识必须版本大于某个版本可以设置这个
    public int minVersion;

    // 如果是支持所有版本，这个就设置为Int.MAX_VALUE
    public int maxVersion;

    // 20823306 为当前版本号
    public boolean isSupport()
    {
        // An inverted range (min > max) is open-ended: it matches from min up to the top.
        if(minVersion>maxVersion)
        {
            return minVersion <= 20823306;
        }

        // Equal bounds match that single build number exactly.
        if(minVersion == maxVersion)
        {
            if(20823306 == minVersion)
            {
                return true;
            }
            return false;
        }

        // Otherwise minVersion is inclusive and maxVersion exclusive. The range [20800000,
        // 20900000) matches, while a maxVersion of 20823306 does not.
        if( minVersion <= 20823306 && 20823306 < maxVersion)
        {
            return true;
        }

        return false;
    }

    /**
     * True for the inverted, open-ended form that isSupport reads as "minVersion and above".
     */
    public boolean fromCurToMaxVersion()
    {
        return minVersion>maxVersion;
    }

    /**
     * Two ordinary ranges [a,b) and [c,d) overlap when b > c and a < d. For example, [10,20) and
     * [20,30) do not overlap. Two open-ended ranges always count as overlapping.
     */
    public boolean isInterSection(VersionConstraint other)
    {
        if(this.fromCurToMaxVersion() && other.fromCurToMaxVersion())
        {
            return true;
        }

        if(maxVersion<=other.minVersion)
        {
            return false;
        }

        return minVersion< other.maxVersion;
    }

    @Override
    public String toString() {
        // Closes with ")" for the exclusive upper bound, and prints "MAX" when maxVersion is 0.
        return "appVersion[" + minVersion + "," + (maxVersion==0?"MAX":maxVersion ) + ')';
    }
}
