/*
 * Stateless helpers for location-type tip text, counting substrings, opening the dialer, opening a
 * fixed questionnaire in the in-app web view, and naming compass directions. The tip and dialer
 * helpers use TodayApplication.appContext, so they need that context to be set before they are
 * called.
 */
package com.calvelin.xcamera.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.ui.webview.WebViewFragment;

public class CommonUtil {

    /**
     * 根据定位类型 "1"/"2"/"3" 返回对应的提示文案
     */
    public static String getLocationTypeTip(String radius) {
        // Any other value, including null, falls through to the empty string.
        if (TextUtils.equals(radius,"1")) {
            return TodayApplication.appContext.getString(R.string.location_type_tip_one);
        } else if (TextUtils.equals(radius,"2")) {
            return TodayApplication.appContext.getString(R.string.location_type_tip_two);
        } else if (TextUtils.equals(radius,"3")) {
            return TodayApplication.appContext.getString(R.string.location_type_tip_three);
        }
        return "";
    }

    public static int countOccurrences(String text, String target) {
        // Null or whitespace-only inputs count as zero; a target of " " returns 0 even when the
        // text contains spaces.
        if(text == null || target == null || "".equals(text.trim()) || "".equals(target.trim())) {
            return 0;
        }
        int count = 0, start = 0;
        while ((start = text.indexOf(target, start)) != -1) {
            count++;
            // Jumping past each match counts non-overlapping occurrences, so "aaaa" with "aa"
            // gives 2, not 3.
            start = start + target.length();
        }
        return count;
    }

    public static void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            // Failures, for example when no app handles ACTION_DIAL, are logged and not thrown to
            // the caller.
            TodayApplication.appContext.startActivity(intent);
        } catch (Exception e) {
            Logger.instance.logError("CommonUtil",e);
        }
    }

    public static void openQuestionnaire(FragmentActivity fragmentActivity){
        // Builds a minimal BizOperationInfo that carries only the page URL and showShare false,
        // then passes it to WebViewFragment.openWithInfo.
        BizOperationInfo info = new BizOperationInfo();
        BizOperationInfo.Result result = new BizOperationInfo.Result();
        info.result = result;
        info.showShare  = false;
        info.result.web_url = "https://www.wjx.cn/vj/rlLVU3b.aspx";
        WebViewFragment.openWithInfo(fragmentActivity, info);
    }

    /**
     * Maps a heading in degrees to one of eight compass names, each spanning 45 degrees around its
     * direction: 90 gives 东 and 200 gives 南. Values from 337.5 up or below 22.5, including
     * negatives, give 北.
     */
    public static String getDirectionName(float angle) {
        String directionName = "";

        // Some upper bounds are double literals, so the float is widened for those comparisons;
        // 67.5 and 112.5 are exact in both types, so the ranges stay the same.
        if (angle >= 22.5f && angle < 67.5) {
            directionName = "东北";
        } else if (angle >= 67.5f && angle < 112.5) {
            directionName = "东";
        } else if (angle >= 112.5f && angle < 157.5f) {
            directionName = "东南";
        } else if (angle >= 157.5f && angle < 202.5f) {
            directionName = "南";
        } else if (angle >= 202.5f && angle < 247.5f) {
            directionName = "西南";
        } else if (angle >= 247.5f && angle < 292.5f) {
            directionName = "西";
        } else if (angle >= 292.5f && angle < 337.5f) {
            directionName = "西北";
        } else if (angle >= 337.5f || angle < 22.5f) {
            directionName = "北";
        }

        return directionName;
    }

}
