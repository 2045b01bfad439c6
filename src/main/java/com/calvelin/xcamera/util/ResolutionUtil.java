/*
 * Builds preview resolution options and describes the saved resolution for the current preview
 * ratio. The saved "WxH" string for the ratio is looked up in the application model's candidate
 * list, and the recommended option is used when nothing matches. getQualityLevel maps the matched
 * option's id to a fixed quality name.
 */
package com.calvelin.xcamera.util;

import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamerasdk.model.b.PreviewConfig;
import com.calvelin.xcamerasdk.util.Check;

import java.text.DecimalFormat;
import java.util.List;

public class ResolutionUtil {
    public static PreviewConfig createResolutionOption(int width, int height) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        PreviewConfig.Size2 size = new PreviewConfig.Size2(width, height);
        // The size estimate is the pixel count relative to 4160x3120, multiplied by 4 and shown
        // with two decimals. For example, 1920x1080 gives 2073600 / 12979200 * 4 ≈ 0.639, shown as
        // "0.64MB".
        return new PreviewConfig(size, "当前机型推荐", width + "x" + height + "，约" + decimalFormat.format((width * height * 1f / (4160 * 3120)) * 4) + "MB", false);
    }

    public static int[] parseResolution(String radioString) {
        int[] retArr = null;
        try {
            // split drops trailing empty parts, so "1920x" has one part and returns null. "x1080"
            // has two parts and then fails in Integer.valueOf, which the catch turns into null.
            if (TextUtils.isEmpty(radioString) || !radioString.contains("x") || radioString.split("x").length != 2) {
                return retArr;
            }
            retArr =
                new int[2];
            DebugLog.logWithCaller("retArr", "==locResolution=" + radioString);
            // For example, "1920x1080" gives {1920, 1080}.
            retArr[0] = Integer.valueOf(radioString.split("x")[0]);
            retArr[1] = Integer.valueOf(radioString.split("x")[1]);
        } catch (Exception e) {
            retArr = null;
        }
        return retArr;
    }

    /**
     * Candidates are compared by size.toString() against the saved string. Type 1 returns
     * "id：label" and any other type returns the id alone. If no candidate matches, the recommended
     * option is described the same way, and a null recommendation gives "".
     */
    private static String describeResolution(int type, List<PreviewConfig> candidateList, PreviewConfig recommendedOption, String resStr) {
        //有保存的分辨率，查找候选列表
        for (PreviewConfig resolutionOption : candidateList) {
            if (resolutionOption != null && resolutionOption.size != null && TextUtils.equals(resolutionOption.size.toString(), resStr)) {
                if (type == 1)
                    return Check.INSTANCE.getSafeString(resolutionOption.id) + "：" + Check.INSTANCE.getSafeString(resolutionOption.label);
                else
                    return Check.INSTANCE.getSafeString(resolutionOption.id);
            }
        }

        if (recommendedOption == null)
            return "";

        if (type == 1)
            return Check.INSTANCE.getSafeString(recommendedOption.id) + "：" + Check.INSTANCE.getSafeString(recommendedOption.label);
        else
            return Check.INSTANCE.getSafeString(recommendedOption.id);
    }

    public static String getResolutionLabel() {
        return getBestResolution(1);
    }


    private static String getBestResolution(int type) {
        String restitle = "";
        //4:3的分辨率存储
        if (PrefsStore.getPreviewRatio() == 3F / 4F) {
            restitle = describeResolution(type, TodayApplication.getApplicationModel().getResolutions4To3(), TodayApplication.getApplicationModel().getBestResolution4To3(), PrefsStore.getStringByKey(R.string.key_best_resolution_4_3));
        } else if (PrefsStore.getPreviewRatio() == 9F / 16F) {
            //16:9的分辨率存储
            restitle = describeResolution(type, TodayApplication.getApplicationModel().getResolutions16To9(), TodayApplication.getApplicationModel().getBestResolution16To9(), PrefsStore.getStringByKey(R.string.key_best_resolution_16_9));
        } else if (PrefsStore.getPreviewRatio() == 1f) {
            //1:1的分辨率存储
            restitle = describeResolution(type, TodayApplication.getApplicationModel().getResolutions1To1(), TodayApplication.getApplicationModel().getBestResolution1To1(), PrefsStore.getStringByKey(R.string.key_best_resolution_1_1));
        }
        return restitle;
    }

    public static String getQualityLevel() {
        String quality = "recommend";
        // Type 0 returns only the id, which is compared against four fixed names. Anything else,
        // including "", maps to "recommend".
        String bestResolution = getBestResolution(0);
        if (TextUtils.equals(bestResolution, "低清")) {
            quality = "veryLow";
        } else if (TextUtils.equals(bestResolution, "普清")) {
            quality = "low";
        } else if (TextUtils.equals(bestResolution, "标清")) {
            quality = "high";
        } else if (TextUtils.equals(bestResolution, "高清")) {
            quality = "veryHigh";
        }
        return quality;
    }
}
