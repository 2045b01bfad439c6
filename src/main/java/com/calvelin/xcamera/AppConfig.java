/*
 * Holds process-wide constants and mutable state for the camera app: default texts read from
 * string resources, fixed radius values, and the fields behind the update entry. parseUpdateInfo
 * fills the update fields from a JSON string and may raise the red-point flag. saveUpdateInfo
 * persists those fields, but only after a successful parse, and the next parseUpdateInfo compares
 * against what was saved. Several static initializers call TodayApplication.appContext, so that
 * context must be set before this class is first touched.
 */
package com.calvelin.xcamera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.data.prefs.PrefsStore;

import org.json.JSONObject;

public final class AppConfig {
    /**
     * Resolved once when the class loads, so a later locale change does not update it; the same
     * holds for the other resource strings below.
     */
    public static final String defaultTitle = TodayApplication.appContext.getString(R.string.in_the_earth);

    public static final String[] defaultLocation = new String[]{"40.03529809683065","116.3050455748589"};
    public static final String cameraTitle = TodayApplication.appContext.getString(R.string.this_time_today_camera);
    public static final String wishesText = TodayApplication.appContext.getString(R.string.best_wishes_to_baby);

    public static final String fallbackTitle = defaultTitle;
    public static final String hiddenContentText = TodayApplication.appContext.getString(R.string.content_hidden);
    /**
     * Parsed from strings at class load: small is 20, medium is 100 and large is 300, declared out
     * of size order.
     */
    public static final double smallRadius = Double.valueOf("20");
    public static final double largeRadius = Double.valueOf("300");
    public static final double mediumRadius = Double.valueOf("100");
    public static String serverVersionCode="94";
    public static String recommendTitle = TodayApplication.appContext.getString(R.string.recommend_1);
    public static String recommendIconPath = "filters/res_recomend_1.png";

    /**
     * ======================== 更新信息 ========================
     */
    /**
     * 左侧显示文本
     */
    public static String updateLeftText = "";
    /**
     * 右侧显示文本
     */
    public static String updateRightText = "";
    /**
     * 图标URL
     */
    public static String updateIconUrl = "";
    /**
     * 是否显示红点
     */
    public static MutableLiveData<Boolean> redPointVisible = new MutableLiveData<>(false);
    /**
     * H5页面URL
     */
    public static String updateWebUrl = "";
    /**
     * 是否成功解析了更新信息
     */
    public static boolean updateInfoLoaded = false;
    /**
     * 备用默认文本
     */
    public static String defaultUpdateText = "版本更新记录";
    /**
     * Used when the JSON has no webUrl key or gives it as an empty string.
     */
    public static String defaultWebUrl = "https://alidocs.dingtalk.com/i/p/DOCUMENT_ID";

    /**
     * 解析更新信息
     *
     * @param updateInfo JSON字符串
     */
    public static void parseUpdateInfo(String updateInfo) {
        // Null or empty input returns early, leaving every field and updateInfoLoaded as they
        // were.
        if (TextUtils.isEmpty(updateInfo)) {
            return;
        }
        Logger.INSTANCE.e("updateInfo", "updateInfo=>  " + updateInfo);
        try {
            // A malformed string fails here, before any field is assigned, so the catch below only
            // clears updateInfoLoaded.
            JSONObject updateInfoJson = new JSONObject(updateInfo);
            updateLeftText = updateInfoJson.optString("leftText",defaultUpdateText);
            updateRightText = updateInfoJson.optString("rightText", "");
            updateIconUrl = updateInfoJson.optString("iconUrl", "");
            boolean showRedPoint = updateInfoJson.optBoolean("showRedPoint", false);
            // The icon URL is compared first against the saved one, for example saved "a.png" and
            // incoming "b.png" shows the dot; only when the icon is empty or unchanged is the
            // right text compared. A false or missing showRedPoint never hides a dot that is
            // already visible.
            if (showRedPoint) {
                if (!TextUtils.isEmpty(updateIconUrl) && !TextUtils.equals(updateIconUrl, PrefsStore.getStringByKeyOrDefault(R.string.key_updateInfo_iconUrl, ""))) {
                    redPointVisible.postValue(true);
                } else if (!TextUtils.isEmpty(updateRightText) && !TextUtils.equals(updateRightText, PrefsStore.getStringByKeyOrDefault(R.string.key_updateInfo_rightText, defaultUpdateText))) {
                    redPointVisible.postValue(true);
                }
            }
            updateWebUrl = updateInfoJson.optString("webUrl",defaultWebUrl);
            // optString returns its default only when the key is absent, so a present but empty
            // webUrl needs this second fallback.
            if(TextUtils.isEmpty(updateWebUrl)){
                updateWebUrl = defaultWebUrl;
            }
            updateInfoLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            updateInfoLoaded = false;
        }
    }

    /**
     * Call after parseUpdateInfo; storing the icon URL and right text is what keeps the red point
     * from reappearing for the same values on the next parse.
     */
    public static void saveUpdateInfo() {
        if (!updateInfoLoaded) {
            return;
        }
        PrefsStore.setStringByKey(R.string.key_updateInfo_leftText, updateLeftText);
        PrefsStore.setStringByKey(R.string.key_updateInfo_rightText, updateRightText);
        PrefsStore.setStringByKey(R.string.key_updateInfo_iconUrl, updateIconUrl);
        if (!TextUtils.isEmpty(updateWebUrl)) {
            PrefsStore.setStringByKey(R.string.key_updateInfo_webUrl,updateWebUrl);
        }
    }

    /**
     * Uses text, else fallbackText. When both are empty the view keeps its current text.
     */
    public static void setTextWithFallback(AppCompatTextView textView, String text, String fallbackText){
        // A null view is ignored, and so are two empty texts, leaving the current text in place.
        if(textView == null){
            return;
        }
        if(!TextUtils.isEmpty(text)){
            textView.setText(text);
        }else if(!TextUtils.isEmpty(fallbackText)){
            textView.setText(fallbackText);
        }
    }

    public static String getMemberManageUrl() {
        return "https://h5.app.example/memberManage?app-hide-actions=1";
    }

    public static String getMemberOpenUrl(){
        return "https://h5.app.example/memberOpen?app-hide-actions=1&app-transparent-navbar=1";
    }

    /**
     * Built the first time the interface is accessed; the NotificationChannel constructor needs
     * API 26, and the object has no effect until it is passed to
     * NotificationManager.createNotificationChannel.
     */
    public interface TrackChannel {
        NotificationChannel trackChannel = new NotificationChannel(
                "CHANNEL_TRACK_SERVICE_RUNNING",
                "真实轨迹",
                NotificationManager.IMPORTANCE_LOW);
    }
}
