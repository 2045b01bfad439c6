package com.calvelin.xcamera.util;

import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.request.RequestJson;
import com.calvelin.xcamera.data.prefs.PrefsStore;

import org.json.JSONException;

import xhey.com.common.utils.CommonUtils;

/**
 * @Desc 上报参数构造器
 */
public class ReportParamsBuilder {
    private ReportParamsBuilder() {
    }

    public static ReportParamsBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String TAG = ReportParamsBuilder.class.getSimpleName();


    /**
     * Builds the report from PrefsStore values read at call time. Only the image urls, capture
     * time and weather come from the arguments.
     */
    public String buildReportJson(String originImgUrl, String finalImgUrl, long captureTime, String weatherDesc, String weatherTemp) {
        RequestJson json = new RequestJson();

        // A missing "$device_id" preset property throws JSONException, and a fixed placeholder is
        // sent instead.
        try {
            json.putParams("device_id", SensorsDataAPI.sharedInstance().getPresetProperties().get("$device_id").toString());
        } catch (JSONException e) {
            e.printStackTrace();
            json.putParams("device_id", "unknown device_id");
        }

        json.putParams("device_phone_name", CommonUtils.DeviceInfoUtil.getDeviceName());
        json.putParams("net_type", CommonUtils.NetworkUtils2.getNetworkType(TodayApplication.appContext));

        int cameraId = PrefsStore.getCameraId();
        // Camera id 1 reports "后"; every other id reports "前".
        json.putParams("camera_position", (cameraId == 1) ? "后" : "前");
        json.putParams("phone_mode", "photo");
        json.putParams("device_local_open_time", CommonUtils.DateUtils2.formatDateTime(PrefsStore.getDeviceOpenTime().longValue()));
        json.putParams("device_local_capture_time", CommonUtils.DateUtils2.formatDateTime(captureTime));
        // Without a stored location, both coordinates are sent as the string "0".
        if (PrefsStore.getLocationLatLng() != null) {
            json.putParams("location_lat", PrefsStore.getLocationLatLng()[0]);
            json.putParams("location_long", PrefsStore.getLocationLatLng()[1]);
        } else {
            json.putParams("location_lat", "0");
            json.putParams("location_long", "0");
        }
        json.putParams("location_addr", buildEmptyJson());
        // The "-10000" pair is sent only when both urls are empty. If only one is empty, it is
        // sent as it is.
        if (TextUtils.isEmpty(originImgUrl) && TextUtils.isEmpty(finalImgUrl)) {
            json.putParams("original_img", "-10000");
            json.putParams("saved_img", "-10000");
        } else {
            json.putParams("original_img", originImgUrl);
            json.putParams("saved_img", finalImgUrl);
        }

        // Filter id "10000" reports 0 and any other id reports 1. The raw id is also sent as
        // used_filter.
        json.putParams("is_used_filter", !TextUtils.equals(PrefsStore.getFilterInfo().id, "10000") ? 1 : 0);
        json.putParams("recommend_filter_ids", "");
        json.putParams("used_filter", PrefsStore.getFilterInfo().id);

        putWaterId(json);
        json.putParams("weather_desc", weatherDesc);
        json.putParams("weather_temp", weatherTemp);

        return new String(json.getJSONObject().toString().getBytes());
    }

    private void putWaterId(RequestJson json) {
        String waterMarkId = PrefsStore.getWaterMarkName();
        // Two watermark names map to the fixed ids 5 and 2. All other names send the stored
        // watermark id.
        if (TextUtils.equals(waterMarkId, "water_mark_des_baby")) {
            json.putParams("water_id", 5);
        } else if (TextUtils.equals(waterMarkId, "water_mark_des_time")) {
            json.putParams("water_id", 2);
        } else {
            json.putParams("water_id", PrefsStore.getWaterMarkId());
        }
    }

    private String buildEmptyJson() {
        RequestJson json = new RequestJson();
        // The same empty key is put three times.
        json.putParams("", "");
        json.putParams("", "");
        json.putParams("", "");
        return json.build().toString();
    }

    private static class InstanceHolder {
        private static ReportParamsBuilder INSTANCE = new ReportParamsBuilder();
    }
}
