/*
 * Converts a watermark size slider value into a scale factor and back, picking the range by
 * watermark base id ("20" or "10"). The slider runs from 0.7 to 1.5, and its midpoint 1.1 always
 * maps to scale 1.0. Each 0.4-wide half of the slider maps linearly onto [min, 1] or [1, max], and
 * inputs past either end are clamped. Slider-to-scale methods share one formula, and
 * scaleForWatermark and getTeamScaleDefault use its inverse in interpolateAroundOne. All ranges
 * are static fields shared by every caller, and the public ones can be reassigned.
 */
package com.calvelin.xcamera.ui.watermark.scaletype;

import android.text.TextUtils;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.util.DebugLog;

public class WatermarkScale {

    /**
     * <p>
     * 水印缩放比例的输入范围(线性函数)，按水印 base id 区分
     */
    public static float minScale20 = 0.69f;
    public static float maxScale20 = 1.46f;
    public static float minScale10 = 0.6f;
    public static float maxScale10 = 1.20f;
    /**
     * <p>
     * 滑动值的上下限与默认缩放范围
     **/
    private static String TAG = "ScaleUtil";
    /**
     * These are the slider ends. The formulas hardcode 0.4 (1.1 - 0.7 and 1.5 - 1.1), so changing
     * these values alone would skew the mapping.
     */
    private static float lowThreshold = 0.7f;
    private static float highThreshold = 1.5f;
    private static float defaultMinScale = 0.69f;
    private static float defaultMaxScale = 1.46f;
    /**
     * <p>
     * 备用范围，当前未使用
     **/
    private static float minScaleAlt20 = 0.46f;
    private static float maxScaleAlt20 = 1.60f;
    /**
     * <p>
     * getBaseScale 使用的范围，按水印id区分
     **/
    private static float minSize20 = 0.46f;
    /**
     * These ranges are wider than minScale20/maxScale20: getBaseScale turns slider 0.7 into 0.46,
     * while scaleForWatermark sends scale 0.69 to slider 0.7.
     */
    private static float maxSize20 = 1.60f;
    private static float minSize10 = 0.40f;
    private static float maxSize10 = 1.40f;
    /**
     * <p>
     * 水印id为20时的基本缩放
     **/
    private static float minScaleGroup20 = 0.69f;
    private static float maxScaleGroup20 = 1.46f;

    /**
     * <p>
     * 水印id为10时的基本缩放
     **/
    private static float minScaleGroup10 = 0.60f;
    private static float maxScaleGroup10 = 1.20f;

    /**
     * <p>
     * 企业缩放
     **/
    private static float minScaleTeam10 = 0.70f;
    /**
     * The same team ranges feed getTeamScale and getTeamScaleDefault, so those two methods undo
     * each other.
     */
    private static float maxScaleTeam10 = 1.40f;

    /**
     * <p>
     * 企业缩放
     **/
    private static float minScaleTeam20 = 0.70f;
    private static float maxScaleTeam20 = 1.40f;

    /**
     * <p>将滑动值(0.7~1.5，中点1.1)映射为缩放值(中点1.0)</p>
     *
     * @param scaleSize 滑动值
     * @return float
     */
    public static float normalizeScale(float scaleSize){
        DebugLog.logWithCaller("seek","====scaleSize==="+scaleSize);
        // Exact float comparison, so only the literal midpoint takes this shortcut; nearby values
        // go through the linear branches.
        if (scaleSize == 1.1f) {
            return 1.0f;
        }
        if (scaleSize >= lowThreshold && scaleSize < 1.1f) {
            // Example: slider 0.9 gives (0.2 / 0.4) * 0.31 + 0.69 = 0.845. Slider 1.3 gives (0.2 /
            // 0.4) * 0.46 + 1 = 1.23 in the next branch.
            return (scaleSize - lowThreshold) / 0.4f * (1f - defaultMinScale) + defaultMinScale;
        }

        //大于1.1缩放
        if (scaleSize > 1.1f && scaleSize <= highThreshold) {
            return (scaleSize - 1.1f) / 0.4f * (defaultMaxScale - 1f) + 1f;
        }

        if (scaleSize < lowThreshold) {
            return defaultMinScale;
        }

        if (scaleSize > highThreshold) {
            return defaultMaxScale;
        }
        // Only NaN reaches here, because every comparison above is false for it.
        return 1f;
    }

    /**
     * <p>将缩放值映射回滑动值(0.7~1.5，中点1.1)</p>
     *
     * @param leftBorder  左边界值
     * @param rightBorder 右边界值
     * @param scaleSize   缩放值
     * @return float
     */
    private static float interpolateAroundOne(float leftBorder, float rightBorder, float scaleSize) {

        DebugLog.logWithCaller("seek","====scaleSize==="+scaleSize);

        if (scaleSize == 1.0f) {
            return 1.1f;
        }
        // Inverse of the lower half. Example: scale 0.845 with left border 0.69 gives 0.155 * 0.4
        // / 0.31 + 0.7 = 0.9.
        if (scaleSize >= leftBorder && scaleSize < 1.0f) {
            return (scaleSize - leftBorder) * 0.4f / (1.0f - leftBorder) + lowThreshold;
        }

        if (scaleSize > 1f && scaleSize <= rightBorder) {
            return (scaleSize - 1.0f) * 0.4f / (rightBorder - 1.0f) + 1.1f;
        }

        if (scaleSize < leftBorder) {
            return lowThreshold;
        }

        if (scaleSize > rightBorder) {
            return highThreshold;
        }
        // Reached only for NaN, which maps to the slider midpoint.
        return 1.1f;
    }

    /**
     * 按水印 base id 将缩放值转换为滑动值
     */
    public static float scaleForWatermark(String waterMarkBaseID, float scaleSize) {
        Logger.instance.logFatal(TAG, "waterMarkBaseID:" + waterMarkBaseID + " scaleSize:" + scaleSize);
        // An id other than "20" or "10", including null, returns the slider midpoint unchanged.
        float scale = 1.1f;
        if (TextUtils.equals(waterMarkBaseID, "20")) {
            scale = interpolateAroundOne(minScale20, maxScale20, scaleSize);
        } else if (TextUtils.equals(waterMarkBaseID, "10")) {
            scale = interpolateAroundOne(minScale10, maxScale10, scaleSize);
        }
        return scale;
    }

    /**
     * 按水印 base id 将滑动值转换为缩放值
     */
    public static float getBaseScale(String waterMarkBaseID, float scaleSize) {
        Logger.instance.logFatal(TAG, "waterMarkBaseID:" + waterMarkBaseID + " scaleSize:" + scaleSize);
        // An unknown id yields the neutral scale 1.0 rather than a slider value.
        float scale = 1.0f;
        if (TextUtils.equals(waterMarkBaseID, "20")) {
            scale = interpolateRange(minSize20, maxSize20, scaleSize);
        } else if (TextUtils.equals(waterMarkBaseID, "10")) {
            scale = interpolateRange(minSize10, maxSize10, scaleSize);
        }
        return scale;
    }

    /**
     * <p>将滑动值映射为左右边界之间的缩放值</p>
     *
     * @param leftBorder  左边界值
     * @param rightBorder 右边界值
     * @param scaleSize   滑动值
     * @return float
     */
    private static float interpolateAroundZero(float leftBorder, float rightBorder, float scaleSize) {
        DebugLog.logWithCaller("seek","====scaleSize==="+scaleSize);
        if (scaleSize == 1.1f) {
            return 1.0f;
        }

        if (scaleSize >= lowThreshold && scaleSize < 1.1f) {
            // Example with the team borders 0.7 and 1.4: slider 0.9 gives 0.5 * 0.3 + 0.7 = 0.85,
            // and slider 1.5 gives 1.4.
            return (scaleSize - lowThreshold) / 0.4f * (1f - leftBorder) + leftBorder;
        }

        if (scaleSize > 1.1f && scaleSize <= highThreshold) {
            return (scaleSize - 1.1f) / 0.4f * (rightBorder - 1f) + 1f;
        }

        if (scaleSize < lowThreshold) {
            return leftBorder;
        }

        if (scaleSize > highThreshold) {
            return rightBorder;
        }
        return 1.0f;
    }


    /**
     * 群组水印: 按水印 base id 将滑动值转换为缩放值
     */
    public static float scaleForGroup(String waterMarkBaseID, float scaleSize) {
        Logger.instance.logFatal(TAG, "waterMarkBaseID:" + waterMarkBaseID + " scaleSize:" + scaleSize);
        float scale = 1.f;
        if (TextUtils.equals(waterMarkBaseID, "20")) {
            scale = interpolateAroundZero(minScaleGroup20, maxScaleGroup20, scaleSize);
        } else if (TextUtils.equals(waterMarkBaseID, "10")) {
            scale = interpolateAroundZero(minScaleGroup10, maxScaleGroup10, scaleSize);
        }
        return scale;
    }

    /**
     * 企业水印: 按水印 base id 将滑动值转换为缩放值(0.7~1.4)
     */
    public static float getTeamScale(String waterMarkBaseID, float scaleSize) {
        Logger.instance.logFatal(TAG, "waterMarkBaseID:" + waterMarkBaseID + " scaleSize:" + scaleSize);
        float scale = 1.f;
        if (TextUtils.equals(waterMarkBaseID, "20")) {
            scale = interpolateAroundZero(minScaleTeam20, maxScaleTeam20, scaleSize);
        } else if (TextUtils.equals(waterMarkBaseID, "10")) {
            scale = interpolateAroundZero(minScaleTeam10, maxScaleTeam10, scaleSize);
        }
        return scale;
    }

    /**
     * 企业水印: 按水印 base id 将缩放值(0.7~1.4)转换为滑动值
     */
    public static float getTeamScaleDefault(String waterMarkBaseID, float scaleSize) {
        Logger.instance.logFatal(TAG, "waterMarkBaseID:" + waterMarkBaseID + " scaleSize:" + scaleSize);
        float scale = 1.1f;
        if (TextUtils.equals(waterMarkBaseID, "20")) {
            scale = interpolateAroundOne(minScaleTeam20, maxScaleTeam20, scaleSize);
        } else if (TextUtils.equals(waterMarkBaseID, "10")) {
            scale = interpolateAroundOne(minScaleTeam10, maxScaleTeam10, scaleSize);
        }
        return scale;
    }

    /**
     * Parses a stored scale string. A null, empty or unparseable input falls back to 1.
     */
    public static float parseScale(String scale) {
        float result = 1f;
        try {
            if (!TextUtils.isEmpty(scale)) {
                result = Float.valueOf(scale);
            }
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * <p>将滑动值映射为左右边界之间的缩放值，不输出日志</p>
     *
     * @param leftBorder  左边界值
     * @param rightBorder 右边界值
     * @param scaleSize   滑动值
     * @return float
     */
    private static float interpolateRange(float leftBorder, float rightBorder, float scaleSize) {
        if (scaleSize == 1.1f) {
            return 1.0f;
        }
        if (scaleSize >= lowThreshold && scaleSize < 1.1f) {
            return (scaleSize - lowThreshold) / 0.4f * (1f - leftBorder) + leftBorder;
        }

        if (scaleSize > 1.1f && scaleSize <= highThreshold) {
            return (scaleSize - 1.1f) / 0.4f * (rightBorder - 1f) + 1f;
        }

        if (scaleSize < lowThreshold) {
            return leftBorder;
        }

        if (scaleSize > highThreshold) {
            return rightBorder;
        }
        return 1.0f;
    }
}
