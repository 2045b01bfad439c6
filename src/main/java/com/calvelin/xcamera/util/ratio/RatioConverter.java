/*
 * Converts between stored ratio strings and the percent labels shown in the UI, and parses and
 * compares ratio strings. Unknown input falls back to a default instead of failing.
 */
package com.calvelin.xcamera.util.ratio;

import android.text.TextUtils;

public class RatioConverter {

    // 将底层的比例字符串转换为UI显示的百分比标签
    public static String toPercentLabel(String ratio) {
        if (TextUtils.isEmpty(ratio)) {
            return "50%";
        }

        try {
            // Floats are compared exactly after parsing, so "0.50" gives "50%", while "0" or any
            // number not listed gives "-0%".
            float value = Float.valueOf(ratio);
            if (value == 0.5f) {
                return "50%";
            } else if (value == 0.1f) {
                return "0%";
            } else if (value == 1.0f) {
                return "90%";
            } else {
                return "-0%";
            }
        } catch (NumberFormatException e) {
            return "50%"; // 默认值
        }
    }

    // 将UI百分比标签转换为底层存储的比例值
    public static String toRatioValue(String percentLabel) {
        // Both "0%" and "10%" map to "0.1". Round trips hold for the listed values: "0" becomes
        // "-0%" and then "0" again, and "0.1" becomes "0%" and then "0.1". Any other label gives
        // "0.5".
        if (!TextUtils.isEmpty(percentLabel) && (TextUtils.equals(percentLabel, "0%") || TextUtils.equals(percentLabel, "10%"))) {
            return "0.1";
        } else if (!TextUtils.isEmpty(percentLabel) && TextUtils.equals(percentLabel, "-0%")) {
            return "0";
        } else if (!TextUtils.isEmpty(percentLabel) && TextUtils.equals(percentLabel, "90%")) {
            return "1.0";
        } else {
            return "0.5"; // 默认值和50%对应的值
        }
    }

    /**
     * 解析比例字符串为浮点数
     * @param ratio 比例字符串
     * @return 解析后的浮点数，默认为1.0
     */
    public static float parseRatio(String ratio) {
        // Empty or unparseable input gives 1.0 here, while toPercentLabel falls back to "50%" for
        // the same input.
        if (TextUtils.isEmpty(ratio)) {
            return 1.0f;
        }
        try {
            return Float.valueOf(ratio);
        } catch (NumberFormatException e) {
            return 1.0f;
        }
    }

    /**
     * 判断比例值是否发生变化
     * @param type   类型，仅为"20"时进行比较
     * @param ratio1 第一个比例值
     * @param ratio2 第二个比例值
     * @return type为"20"且两个比例值不相等时返回true；否则返回false
     */
    public static boolean isValueChanged(String type, String ratio1, String ratio2) {
        if (TextUtils.equals(type, "20")) {
            // The raw strings are compared, not their numeric values, so "0.5" and "0.50" count as
            // changed.
            return !TextUtils.equals(ratio1, ratio2);
        }
        return false;
    }

}
