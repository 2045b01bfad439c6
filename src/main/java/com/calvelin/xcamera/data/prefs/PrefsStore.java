package com.calvelin.xcamera.data.prefs;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.result.LocationInfo;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.bootstrap.BuglyInitializer;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.ServerIpWrapper;
import com.calvelin.xcamera.data.model.bean.WaterMarkChange;
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData;
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem;
import com.calvelin.xcamera.data.model.bean.edit.RecommendSymbolList;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkVersion;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.room.dao.WatermarkDao;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.filter.BeautyParamsCacheModel;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkVersions;
import com.calvelin.xcamera.ui.share.ShareWaterMarkDialogUtil;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.SettingsStore;
import com.calvelin.xcamera.util.location.ThreadUtilsKt;
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter;
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.common.utils.CommonUtils;

public class PrefsStore {
    @Deprecated
    public static boolean legacyFlag = true;
    /** The last shot while its confirmation is pending; held for this run only, not stored. */
    public static ShootResultExt shootResult = new ShootResultExt();
    /** Whether a shot waits for the user's confirmation; held for this run only. */
    public static boolean shootResultPending = false;
    private static boolean defaultFlag = true;
    /**
     * Held in memory only and starts true on every process start; setGoodUiStateUpdateLocation
     * writes it and isGoodUiState reads it, and nothing here persists it.
     */
    private static boolean goodUiState = true;
    /**
     * Last altitude that a location callback reported with hasAltitude during this process.
     * saveLocationInfo and saveBaiduLocation prefer it over the altitude field of a new fix, so a
     * later fix without altitude does not replace a known value.
     */
    public static double lastAltitude;
    /**
     * When true, the project, building, weather and time-style getters below skip the stored
     * values and return their built-in defaults. It starts false.
     */
    private static boolean demoMode;
    /**
     * Literal preference key, used in place of a resource id, for the date on which the full tip
     * was last shown.
     */
    private static String saFullTipShowDateKey = "sa_full_tip_show_date";

    /**
     * Also marks the hand-entered plate as the last value type, so a later
     * getCarPlateLastValueType reports the hand marker.
     */
    public static void setCarPlateByHand(String value) {
        SettingsStore.putString(R.string.key_car_plate_by_hand, value);
        SettingsStore.putString(R.string.key_car_plate_last_value_type, "CAR_PLATE_HAND");
    }

    public static String getCarPlateByHand() {
        return SettingsStore.getString(R.string.key_car_plate_by_hand, "");
    }

    /**
     * Clears the last value type instead of writing a marker of its own, so after this call the
     * type no longer equals the hand marker that setCarPlateByHand writes.
     */
    public static void setCarPlateByAi(String value) {
        SettingsStore.putString(R.string.key_car_plate_by_ai, value);
        SettingsStore.putString(R.string.key_car_plate_last_value_type, "");
    }

    public static String getCarPlateByAi() {
        return SettingsStore.getString(R.string.key_car_plate_by_ai, "");
    }

    /**
     * Returns the hand marker when neither plate setter has written a type yet.
     */
    public static String getCarPlateLastValueType() {
        return SettingsStore.getString(R.string.key_car_plate_last_value_type, "CAR_PLATE_HAND");
    }

    public static void setCarPlateColor(String value) {
        SettingsStore.putString(R.string.key_car_plate_color, value);
    }

    public static String getCarPlateColor() {
        return SettingsStore.getString(R.string.key_car_plate_color, "unknown");
    }

    /**
     * A missing key reads as true. The overload that takes an explicit default is further down.
     */
    public static boolean getBooleanPref(String key) {
        return SettingsStore.getBoolean(key, true);
    }

    public static void setBooleanPref(String key, boolean value) {
        SettingsStore.putBoolean(key, value);
    }

    public static boolean isGoodUiState() { return goodUiState; }

    public static void setPhotoEditable(boolean value) {
        SettingsStore.putBoolean(R.string.key_photo_is_editable, value);
    }

    public static boolean isPhotoEditable() {
        return SettingsStore.getBoolean(R.string.key_photo_is_editable, false);
    }

    public static void setTryPhotoEdit(boolean value) {
        SettingsStore.putBoolean(R.string.key_try_photo_edit, value);
    }

    public static boolean isTryPhotoEdit() {
        return SettingsStore.getBoolean(R.string.key_try_photo_edit, false);
    }

    public static void setFetchOnceABTest(boolean value) {
        SettingsStore.putBoolean(R.string.key_fetch_once_a_b_test, value);
    }

    public static boolean isFetchOnceABTest() {
        return SettingsStore.getBoolean(R.string.key_fetch_once_a_b_test, false);
    }

    public static void setWatermarkListRatio(float value) {
        SettingsStore.putFloat(R.string.key_watermark_list_ratio, value);
    }

    public static float getWatermarkListRatio() {
        return SettingsStore.getFloat(R.string.key_watermark_list_ratio, 0f);
    }

    /**
     * Changes only the in-memory flag and logs each change; the value is lost when the process
     * ends.
     */
    public static void setGoodUiStateUpdateLocation(boolean value) {
        Logger.INSTANCE.logInfo("Prefs", "setGoodUiStateUpdateLocation uiState = " + value);
        goodUiState = value;
    }

    public static void setCustomPathSave(String value) {
        SettingsStore.putString(R.string.key_custom_path_save, value);
    }

    public static String getCustomPathSave() {
        return SettingsStore.getString(R.string.key_custom_path_save, "");
    }

    public static boolean isSaveOriginalPic() {
        return SettingsStore.getBoolean(R.string.key_save_original_pic, false);
    }

    public static void setSaveOriginalPic(boolean value) {
        SettingsStore.putBoolean(R.string.key_save_original_pic, value);
    }

    public static boolean isSelfPicTaken() {
        return SettingsStore.getBoolean(R.string.key_self_pic_taken, true);
    }

    public static boolean getBooleanPrefOrTrue(String key) {
        return SettingsStore.getBoolean(key, true);
    }

    public static void saveBooleanPref(String key, boolean value) {
        SettingsStore.putBoolean(key, value);
    }

    public static void setWatermarkDirection(int value) {
        SettingsStore.putInt(R.string.preference_watermark_direction, value);
    }

    public static int getWatermarkDirection() {
        return SettingsStore.getInt(R.string.preference_watermark_direction, 0);
    }

    public static void setSelfPicTaken(boolean value) {
        SettingsStore.putBoolean(R.string.key_self_pic_taken, value);
    }

    public static void setShootNeedConfirm(boolean value) {
        SettingsStore.putBoolean(R.string.key_shoot_need_confirm, value);
    }

    public static boolean isShootNeedConfirm() {
        return SettingsStore.getBoolean(R.string.key_shoot_need_confirm, false);
    }

    public static boolean isTakePictureDelay() {
        return SettingsStore.getBoolean(R.string.key_take_picture_delay, false);
    }

    public static void setTakePictureDelayTime(int value) {
        SettingsStore.putInt(R.string.key_take_picture_delay_time, value);
    }

    /**
     * Lazily fills in a delay time for settings that only recorded the on/off flag.
     */
    public static int getTakePictureDelayTime() {
        // -1 is the default here, which tells a never-stored time apart from a stored 0.
        int timeValue = SettingsStore.getInt(R.string.key_take_picture_delay_time, -1);
        // Example: no time stored and the delay flag on gives 5, which is also written back, so
        // the next call reads 5 straight from storage. No time stored and the flag off gives 0
        // without writing anything. A stored value such as 3 is returned as is, whatever the flag
        // says.
        if (timeValue == -1 && isTakePictureDelay()) {
            setTakePictureDelayTime(5);
            timeValue = 5;
        } else if (timeValue == -1) {
            timeValue = 0;
        }
        return timeValue;
    }

    public static void setFirstLaunch(boolean value) {
        SettingsStore.putBoolean(R.string.first_launch, value);
    }

    public static boolean isFirstLaunch() {
        return SettingsStore.getBoolean(R.string.first_launch, true);
    }

    public static void setFirstWatermarkPuzzleLogo(int value) {
        SettingsStore.putInt(R.string.first_watermark_puzzle_logo, value);
    }

    public static int getFirstWatermarkPuzzleLogo() {
        return SettingsStore.getInt(R.string.first_watermark_puzzle_logo, 0);
    }

    public static void setFirstPuzzleLogo(boolean value) {
        SettingsStore.putBoolean(R.string.first_puzzle_logo, value);
    }

    public static boolean isFirstPuzzleLogo() {
        return SettingsStore.getBoolean(R.string.first_puzzle_logo, true);
    }

    public static boolean isFirstPuzzleLogoEdit() {
        return SettingsStore.getBoolean(R.string.first_puzzle_logo_edit, true);
    }

    public static void setFirstPuzzleLogoEdit(boolean value) {
        SettingsStore.putBoolean(R.string.first_puzzle_logo_edit, value);
    }

    public static void setFirstLogin(boolean value) {
        SettingsStore.putBoolean(R.string.first_login, value);
    }

    public static boolean isFirstLogin() {
        return SettingsStore.getBoolean(R.string.first_login, true);
    }

    public static void setPermissionDisplayed(boolean value) {
        SettingsStore.putBoolean(R.string.permission_displayed, value);
    }

    public static boolean isPermissionDisplayed() {
        return SettingsStore.getBoolean(R.string.permission_displayed, false);
    }

    public static void setAgreeProtocol(boolean value) {
        SettingsStore.putBoolean(R.string.agree_protocol, value);
    }

    public static boolean isAgreeProtocol() {
        return SettingsStore.getBoolean(R.string.agree_protocol, false);
    }

    public static void setServiceVersion(String value) {
        SettingsStore.putString(R.string.key_service_version, value);
    }

    public static String getServiceVersion() {
        return SettingsStore.getString(R.string.key_service_version, "2.7");
    }

    public static void setHwCameraKitAb(int value) {
        SettingsStore.putInt(R.string.key_hw_camera_kit_ab, value);
    }

    public static int getHwCameraKitAb() {
        return SettingsStore.getInt(R.string.key_hw_camera_kit_ab, 0);
    }

    public static void setCameraXAb(int value) {
        SettingsStore.putInt(R.string.key_camera_x_ab, value);
    }

    public static int getCameraXAb() {
        return SettingsStore.getInt(R.string.key_camera_x_ab, 1);
    }

    public static void setLocalDebugCameraApi(String value) {
        SettingsStore.putString(R.string.key_local_debug_camera_api, value);
    }

    public static String getLocalDebugCameraApi() {
        return SettingsStore.getString(R.string.key_local_debug_camera_api, "");
    }

    public static void setCloudCvConfig(String value) {
        SettingsStore.putString(R.string.key_cloud_cv_config, value);
    }

    public static String getCloudCvConfig() {
        return SettingsStore.getString(R.string.key_cloud_cv_config, "");
    }

    public static void setCamera2Switcher(int value) {
        SettingsStore.putInt(R.string.key_camera2_switcher, value);
    }

    public static int getCamera2Switcher() {
        return SettingsStore.getInt(R.string.key_camera2_switcher, 0);
    }

    public static void setCameraXHwYuvSwitcher(int value) {
        SettingsStore.putInt(R.string.key_camerax_hwyuv_switcher, value);
    }

    public static int getCameraXHwYuvSwitcher() {
        return SettingsStore.getInt(R.string.key_camerax_hwyuv_switcher, 1);
    }

    public static void setCameraImageYuvFormat(int value) {
        SettingsStore.putInt(R.string.camerax_image_yuv_format, value);
    }

    public static int getCameraImageYuvFormat() {
        return SettingsStore.getInt(R.string.camerax_image_yuv_format, 0);
    }

    public static void setCloudMediaConfig(String value) {
        SettingsStore.putString(R.string.key_cloud_media_config, value);
    }

    public static String getCloudMediaConfig() {
        return SettingsStore.getString(R.string.key_cloud_media_config, "");
    }

    public static void setWriteVideoUserCommentFast(int value) {
        SettingsStore.putInt(R.string.key_write_video_user_comment_fast, value);
    }

    public static int getWriteVideoUserCommentFast() {
        return SettingsStore.getInt(R.string.key_write_video_user_comment_fast, 0);
    }

    public static void setProcessCameraImageAlone(int value) {
        SettingsStore.putInt(R.string.key_process_camera_image_alone, value);
    }

    public static int getProcessCameraImageAlone() {
        return SettingsStore.getInt(R.string.key_process_camera_image_alone, 0);
    }

    public static void setOppoApiSwitcher(int value) {
        SettingsStore.putInt(R.string.key_oppo_api_switcher, value);
    }

    public static void setSpeedUploadSource(int value) {
        SettingsStore.putInt(R.string.speed_upload_source, value);
    }

    public static int getSpeedUploadSource() {
        return SettingsStore.getInt(R.string.speed_upload_source, 0);
    }

    public static void setSpeechCustomId(String value) {
        SettingsStore.putString(R.string.key_speech_custom_id, value);
    }

    public static int getOppoApiSwitcher() {
        return SettingsStore.getInt(R.string.key_oppo_api_switcher, 0);
    }

    public static void setDciP3(int value) {
        SettingsStore.putInt(R.string.key_dci_p3, value);
    }

    /**
     * Stored as an int. Only the value 1 counts as enabled; 0, a missing key or any other number
     * reads as false.
     */
    public static boolean isDciP3() {
        return SettingsStore.getInt(R.string.key_dci_p3, 0) == 1;
    }

    public static void setPreviewSharpen(float value) {
        SettingsStore.putFloat(R.string.key_preview_sharpen, value);
    }

    public static float getPreviewSharpen() {
        return SettingsStore.getFloat(R.string.key_preview_sharpen, 0f);
    }

    public static void setImageSharpen(float value) {
        SettingsStore.putFloat(R.string.key_image_sharpen, value);
    }

    public static float getImageSharpen() {
        return SettingsStore.getFloat(R.string.key_image_sharpen, 0f);
    }

    public static void setSaturation(float value) {
        SettingsStore.putFloat(R.string.key_saturation, value);
    }

    public static float getSaturation() {
        return SettingsStore.getFloat(R.string.key_saturation, 1f);
    }

    public static void setAudioPermissionConfig(String value) {
        SettingsStore.putString(R.string.key_audio_permission_config_str, value);
    }

    public static String getAudioPermissionConfig() {
        return SettingsStore.getString(R.string.key_audio_permission_config_str, "");
    }

    public static void setCamera2ModelWhitelist(String value) {
        SettingsStore.putString(R.string.key_camera2_model_whitelist, value);
    }

    public static String getCamera2ModelWhitelist() {
        return SettingsStore.getString(R.string.key_camera2_model_whitelist, "");
    }

    public static void setUnMuteAudioModelList(String value) {
        SettingsStore.putString(R.string.key_un_mute_audio_stream_after_takepic_modellist, value);
    }

    public static String getUnMuteAudioModelList() {
        return SettingsStore.getString(R.string.key_un_mute_audio_stream_after_takepic_modellist, "");
    }

    public static void setCloudCameraApi(int value) {
        SettingsStore.putInt(R.string.key_cloud_camera_api, value);
    }

    public static int getCloudCameraApi() {
        return SettingsStore.getInt(R.string.key_cloud_camera_api, -1);
    }

    public static void setSaveAlbumApi(int value) {
        SettingsStore.putInt(R.string.key_save_album_api, value);
    }

    /**
     * Defaults to FileUtil.MODE_INSERT. isSaveToAlbumDirectly compares the same value against
     * FileUtil.MODE_SCAN.
     */
    public static int getSaveAlbumApi() {
        return SettingsStore.getInt(R.string.key_save_album_api, FileUtil.MODE_INSERT);
    }

    /** Whether shots are written straight into the album folder, which is then scanned. */
    public static boolean isSaveToAlbumDirectly() {
        return getSaveAlbumApi() == FileUtil.MODE_SCAN;
    }

    public static void setLocalProtocolVersion(String value) {
        SettingsStore.putString(R.string.local_protocol_version, value);
    }

    public static String getLocalProtocolVersion() {
        return SettingsStore.getString(R.string.local_protocol_version, "2.7");
    }

    public static void setProtocolTextServer(String value) {
        SettingsStore.putString(R.string.check_protocol_text_server, value);
    }

    public static String getProtocolTextServer() {
        // The resource default is resolved through getStringRes on every call, even when a stored
        // value exists, so TodayApplication.appContext must be set before this runs.
        return SettingsStore.getString(R.string.check_protocol_text_server, getStringRes(R.string.click_check_protocol));
    }

    public static void setProtocolUrlFromServer(String value) {
        Logger.INSTANCE.logFatal("Prefs", "setProtocolUrlFromServer str ->" + value);
        SettingsStore.putString(R.string.check_protocol_url_server, value);
    }

    /**
     * Appends "&channel=" plus the build channel to the stored or default URL on every read. The
     * URL must therefore already carry a query string: "x?v=1" becomes "x?v=1&channel=c". The
     * suffix is not stored, so repeated reads do not stack it.
     */
    public static String getProtocolUrlFromServer() {
        String url = SettingsStore.getString(R.string.check_protocol_url_server, getStringRes(R.string.default_protocol_url)).concat("&channel=")
                .concat(BuglyInitializer.getChannel());
        // Logged at fatal level on each read, so every call leaves the full URL in the log.
        Logger.INSTANCE.logFatal("Prefs", "getProtocolUrlFromServer str ->" + url);
        return url;
    }

    public static void setPolicyTextServer(String value) {
        SettingsStore.putString(R.string.policy_text_server, value);
    }

    public static String getPolicyTextServer() {
        return SettingsStore.getString(R.string.policy_text_server, getStringRes(R.string.click_check_policy));
    }

    /**
     * The setter logs the raw value at fatal level before storing it; the channel suffix is added
     * only when reading.
     */
    public static void setPolicyUrlFromServer(String value) {
        Logger.INSTANCE.logFatal("Prefs", "setPolicyUrlFromServer str ->" + value);
        SettingsStore.putString(R.string.policy_url_server, value);
    }

    /**
     * Same channel suffix rule as getProtocolUrlFromServer, applied to the policy URL and its
     * resource default.
     */
    public static String getPolicyUrlFromServer() {
        String url = SettingsStore.getString(R.string.policy_url_server, getStringRes(R.string.default_policy_url)).concat("&channel=")
                .concat(BuglyInitializer.getChannel());
        Logger.INSTANCE.logFatal("Prefs", "getPolicyUrlFromServer str ->" + url);
        return url;
    }

    public static void setProtocolTitleServerOld(String value) {
        SettingsStore.putString(R.string.protocol_title_server_old, value);
    }

    public static String getProtocolTitleServerOld() {
        return SettingsStore.getString(R.string.protocol_title_server_old, getStringRes(R.string.protocol_title_old));
    }

    public static void setProtocolTitleServerNew(String value) {
        SettingsStore.putString(R.string.protocol_title_server_new, value);
    }

    public static String getProtocolTitleServerNew() {
        return SettingsStore.getString(R.string.protocol_title_server_new, getStringRes(R.string.protocol_title_new));
    }

    public static void setProtocolTextServerOld(String value) {
        SettingsStore.putString(R.string.protocol_text_server_old, value);
    }

    /**
     * Reads the stored text or the resource default. For channels whose name contains the literal
     * tested below, it removes every occurrence of the fixed literal from the text; other channels
     * get the text unchanged. replaceAll treats its first argument as a regular expression.
     */
    public static String getProtocolTextServerOld() {
        String text = SettingsStore.getString(R.string.protocol_text_server_old, getStringRes(R.string.protocol_text_old));
        String channel = BuglyInitializer.getChannel();
        if (channel.contains("tencent") && text.contains("今日水印相机")) {
            text = text.replaceAll("今日水印相机", "");
        }
        return text;
    }

    public static void setProtocolTextServerNew(String value) {
        SettingsStore.putString(R.string.protocol_text_server_new, value);
    }

    /**
     * Same channel-based removal as getProtocolTextServerOld, applied to the new-protocol text and
     * its own resource default.
     */
    public static String getProtocolTextServerNew() {
        String text = SettingsStore.getString(R.string.protocol_text_server_new, getStringRes(R.string.protocol_text_new));
        String channel = BuglyInitializer.getChannel();
        if (channel.contains("tencent") && text.contains("今日水印相机")) {
            text = text.replaceAll("今日水印相机", "");
        }
        return text;
    }

    public static void setKeySetDate(String value) {
        SettingsStore.putString(R.string.key_set_date, value);
    }

    public static void setHasShowSwipeGuide(boolean value) {
        SettingsStore.putBoolean(R.string.key_has_show_swipe_guide, value);
    }

    public static boolean hasShowSwipeGuide() {
        return SettingsStore.getBoolean(R.string.key_has_show_swipe_guide, false);
    }

    /**
     * Stores the four fields under separate keys, with the intensity as decimal text; 0.65f is
     * stored as "0.65". getFilterInfo reads them back and uses AppConfig values as defaults for
     * the first three.
     */
    public static void saveFilterInfo(FilterInfo value) {
        SettingsStore.putString(R.string.filter_name, value.name);
        SettingsStore.putString(R.string.filter_res_path, value.path);
        SettingsStore.putString(R.string.filter_id, value.id);
        SettingsStore.putString(R.string.filter_intensity, String.valueOf(value.filer_intensity));
    }

    /**
     * Rebuilds the filter from its separate keys. Nothing is written here, so the defaults apply
     * again on every call until saveFilterInfo runs.
     */
    public static FilterInfo getFilterInfo() {
        String id = SettingsStore.getString(R.string.filter_id, AppConfig.serverVersionCode);
        String name = SettingsStore.getString(R.string.filter_name, AppConfig.recommendTitle);
        String path = SettingsStore.getString(R.string.filter_res_path, AppConfig.recommendIconPath);
        String intensity = SettingsStore.getString(R.string.filter_intensity, "0.65");

        // AB filter override
        if (PrefsStore.getAbFilterId().equals(id)) {
            intensity = PrefsStore.getAbFilterIntensity();
        }

        // parseFloatOrZero turns unparsable intensity text, including an AB intensity that was
        // never stored, into 0f instead of throwing. The drawable id is fixed and not stored.
        return new FilterInfo(id, name, path, R.drawable.recomend_1, parseFloatOrZero(intensity));
    }

    /**
     * Serializes the whole model into one JSON string. Any failure is printed and nothing is
     * written, so the previously stored value stays.
     */
    public static void saveBeautyParams(BeautyParamsCacheModel value) {
        try {
            SettingsStore.putString(R.string.key_beauty_params_info, GsonHolder.getGson().toJson(value));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be mapped to BeautyParamsCacheModel,
     * so every caller must handle null.
     */
    public static BeautyParamsCacheModel getBeautyParams() {
        String json = SettingsStore.getString(R.string.key_beauty_params_info, "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GsonHolder.getGson().fromJson(json, BeautyParamsCacheModel.class);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Float.valueOf throws NumberFormatException for non-numeric text and NullPointerException for
     * null. Both are caught as Throwable, so "abc" and null each give 0f while "1.5" gives 1.5f.
     */
    public static float parseFloatOrZero(String value) {
        try {
            return Float.valueOf(value);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0f;
        }
    }

    public static String getAbFilterId() {
        return SettingsStore.getString(R.string.ab_filter_id, "");
    }

    public static String getAbFilterIntensity() {
        return SettingsStore.getString(R.string.ab_filter_intensity, "");
    }

    public static String getCityCode() {
        return SettingsStore.getString(R.string.city_code, "010");
    }

    /**
     * Empties the place list synchronously, unlike savePlaceList, which writes on another thread.
     */
    public static void clearPlaceList() {
        Logger.INSTANCE.logDebug("Prefs", "clear place list");
        SettingsStore.putString(R.string.location_list_save, "");
    }

    /**
     * Serialization and the write run off the main thread through runOffMainThread. A getPlaceList
     * called straight after this may still return the previous list, and a clearPlaceList issued
     * just before this write can be overwritten once the write lands.
     */
    public static void savePlaceList(List<PlaceItem> value) {
        ThreadUtilsKt.runOffMainThread(() -> persistPlaceList(value));
    }

    /**
     * Returns null only to satisfy the Kotlin function type the lambda in savePlaceList has to
     * match; the raw List parameter is serialized as it comes.
     */
    private static Unit persistPlaceList(List value) {
        SettingsStore.putString(R.string.location_list_save, GsonHolder.getGson().toJson(value));
        return null;
    }

    /**
     * Returns an empty, mutable list when nothing is stored or the JSON does not parse. The
     * anonymous TypeToken keeps the element type PlaceItem, so Gson builds PlaceItem objects
     * rather than maps.
     */
    public static List<PlaceItem> getPlaceList() {
        List<PlaceItem> list = new ArrayList<>();
        String json = SettingsStore.getString(R.string.location_list_save, "");
        try {
            if (TextUtils.isEmpty(json)) return list;
            list = GsonHolder.getGson().fromJson(json, new TypeToken<List<PlaceItem>>() {
            }.getType());
            return list;
        } catch (Exception e) {
            list = new ArrayList<>();
            return list;
        }
    }

    /**
     * Resets the stored location-derived values: main lat/lng, altitude, place list, location
     * text, group check-in location, the unable-change location and both large-position lists.
     * MainViewModel then reloads the law-enforce watermark, and the location-text selection is
     * cleared after that call. The lat/lng kept for network time and the in-memory lastAltitude
     * are not touched here.
     */
    public static void clearLocationCaches() {
        clearLocationLatLng();
        clearAltitude();
        clearPlaceList();
        clearWaterMarkLocationText();
        WorkGroupSettings.clearCheckInLocation();
        WorkGroupSettings.setWaterMarkLocationUnableChange("");
        clearLargePositionListSaveEdit();
        clearLargePositionListSave();
        MainViewModel.getInstance().loadLawEnforceWatermark();
        clearLocationTextSelect();
    }

    /**
     * Stores a fix from the location service. Position and city are written only for a nearby fix,
     * while the altitude is written for every fix.
     */
    public static void saveLocationInfo(LocationInfo<LocationInfoData> value, boolean isNearby) {
        // In restricted mode it returns before writing anything, altitude included, so stored
        // location data stays as it was.
        if (TodayApplication.getApplicationModel().isRestrictedMode()) {
            return;
        }
        Logger.INSTANCE.logDebug("Prefs", "save location info to sp,locationinfo = " + value);
        double lat = value.latitude;
        double lng = value.longitude;
        String cityCode = value.cityCode;
        // Only a fix flagged nearby updates position and city. Other fixes still reach the
        // altitude step below.
        if (isNearby) {
            // Both keys get the same "lat,lng" text; 39.9 and 116.4 give "39.9,116.4".
            // getLocationLatLng reads the first key and getNetworkTimeLatLng reads the second.
            SettingsStore.putString(R.string.key_location_lat_lng, String.valueOf(lat).concat(",").concat(String.valueOf(lng)));
            SettingsStore.putString(R.string.key_location_lat_lng_for_network_time, String.valueOf(lat).concat(",").concat(String.valueOf(lng)));
            SettingsStore.putString(R.string.city_code, cityCode);
            SettingsStore.putString(R.string.city_name, value.cityName);
        }
        // A fix that reports an altitude refreshes the process-wide lastAltitude before it is
        // written out.
        if (value.hasAltitude()) {
            lastAltitude = value.altitude;
        }
        // Example: an earlier fix reported 45.2, and a new fix without altitude arrives;
        // lastAltitude is still 45.2, so "45.2" is stored again. Only while lastAltitude is 0 does
        // the new fix's own altitude field get written.
        if (lastAltitude != 0) {
            setAltitude(String.valueOf(lastAltitude));
        } else {
            setAltitude(String.valueOf(value.altitude));
        }
    }

    /**
     * Same flow as saveLocationInfo for a BDLocation from the Baidu location SDK. A nearby fix
     * also stores the address and the location type. getAddress() is dereferenced before the
     * isNearby check, so the fix must carry a non-null address object even when it is not nearby.
     */
    public static void saveBaiduLocation(BDLocation value, boolean isNearby) {
        if (TodayApplication.getApplicationModel().isRestrictedMode()) {
            return;
        }
        double lat = value.getLatitude();
        double lng = value.getLongitude();
        String cityCode = value.getCityCode();
        String address = value.getAddress().address;
        if (isNearby) {
            // Logs through DebugLog before each nearby write, so position updates can be traced in
            // the log.
            DebugLog.logWithCaller("", "==获取定位信息，更新本地保存的经纬度==");
            SettingsStore.putString(R.string.key_location_lat_lng, String.valueOf(lat).concat(",").concat(String.valueOf(lng)));
            SettingsStore.putString(R.string.key_location_lat_lng_for_network_time, String.valueOf(lat).concat(",").concat(String.valueOf(lng)));
            SettingsStore.putString(R.string.city_code, cityCode);
            SettingsStore.putString(R.string.city_name, value.getCity());
            SettingsStore.putString(R.string.key_location_address, address);
            SettingsStore.putInt(R.string.key_location_type, value.getLocType());
        } else {
            DebugLog.logWithCaller("", "");
        }
        DebugLog.logWithCaller("", "===" + value.getAltitude());
        DebugLog.logWithCaller("altitudeTemp", "===" + value.getAltitude());
        DebugLog.logWithCaller("altitudeTemp", "==MIN_VALUE=" + (value.getAltitude() == Double.MIN_VALUE));
        // Same altitude rule as in saveLocationInfo: a reported altitude refreshes lastAltitude,
        // and a non-zero lastAltitude is what gets stored.
        if (value.hasAltitude()) {
            lastAltitude = value.getAltitude();
        }
        if (lastAltitude != 0) {
            setAltitude(String.valueOf(lastAltitude));
        } else {
            setAltitude(String.valueOf(value.getAltitude()));
        }
    }

    /**
     * Writes only the main lat/lng key; the network-time copy that getNetworkTimeLatLng reads
     * keeps its previous value.
     */
    public static void setLocationLatLng(double lat, double lng) {
        Logger.INSTANCE.logInfo("Prefs", "setLocationLatLng = (" + lat + " , " + lng + ")");
        SettingsStore.putString(R.string.key_location_lat_lng, String.valueOf(lat).concat(",").concat(String.valueOf(lng)));
    }

    public static void clearLocationLatLng() {
        SettingsStore.putString(R.string.key_location_lat_lng, "");
    }

    /**
     * Returns null when the value is empty or has no comma. Only the two save methods above write
     * this key, so it keeps the last nearby fix even after clearLocationCaches.
     */
    public static String[] getNetworkTimeLatLng() {
        String latLng = SettingsStore.getString(R.string.key_location_lat_lng_for_network_time, "");
        if (!TextUtils.isEmpty(latLng) && latLng.contains(",")) {
            return latLng.split(",");
        }
        return null;
    }

    /**
     * Stores the location service's current fix (position, city) as the saved one, so that a
     * following getLocationLatLng reads it. Without a fix the saved values stay.
     */
    public static void refreshLocation() {
        LocationInfo<LocationInfoData> current =
                com.calvelin.android.framework.ServiceLocator.getInstance(com.calvelin.xcamera.location.LocationService.class).getResource();
        if (current != null) {
            saveLocationInfo(current, true);
        }
    }

    /**
     * Logs the raw text on every read, then splits it.
     */
    public static String[] getLocationLatLng() {
        String latLng = SettingsStore.getString(R.string.key_location_lat_lng, "");
        Logger.INSTANCE.logInfo("Prefs", "getLocationLatLng = " + latLng);
        // "1.5,2.5" gives {"1.5", "2.5"}. The parts stay strings, so callers parse them, and any
        // text with a comma passes this check.
        if (!TextUtils.isEmpty(latLng) && latLng.contains(",")) {
            return latLng.split(",");
        }
        return null;
    }

    public static void setSelectedTopTabIndex(int value) {
        SettingsStore.putInt(R.string.key_selected_top_tab_index, value);
    }

    public static int getSelectedTopTabIndex() {
        return SettingsStore.getInt(R.string.key_selected_top_tab_index, -1);
    }

    /**
     * Writes name and id together, so getWaterMarkName and getWaterMarkId stay paired outside
     * preview mode; preview mode reads its name from a separate key.
     */
    public static void setWaterMarkNameAndId(String name, String id) {
        SettingsStore.putString(R.string.key_water_mark_name, name);
        SettingsStore.putString(R.string.key_water_mark_id, id);
    }

    public static void setProjectWaterMarkId(String value) {
        SettingsStore.putString(R.string.key_project_water_mark_id, value);
    }

    /**
     * Goes straight to the default SharedPreferences with apply, resolving the key text from its
     * resource. apply updates memory at once and writes to disk in the background.
     */
    public static void setEditLastUseWaterMarkId(String value) {
        SettingsStore.getDefaultPreferences().edit().putString(getStringRes(R.string.key_edit_last_use_water_mark_id), value).apply();
    }

    public static String getEditLastUseWaterMarkId() {
        return SettingsStore.getDefaultPreferences().getString(getStringRes(R.string.key_edit_last_use_water_mark_id), "");
    }

    public static String getProjectWaterMarkId() {
        return SettingsStore.getString(R.string.key_project_water_mark_id, "");
    }

    public static String getCloudWaterMarkName() {
        return SettingsStore.getString(R.string.key_cloud_water_mark_name, "");
    }

    public static String getCloudWaterMarkId() {
        return SettingsStore.getString(R.string.key_cloud_water_mark_id, "");
    }

    public static void setCloudWaterMarkNameAndId(String name, String id) {
        SettingsStore.putString(R.string.key_cloud_water_mark_name, name);
        SettingsStore.putString(R.string.key_cloud_water_mark_id, id);
    }

    public static boolean isFirstChangeCamera() {
        return SettingsStore.getBoolean(R.string.key_first_change_camera, true);
    }

    public static void setFirstChangeCamera(boolean value) {
        SettingsStore.putBoolean(R.string.key_first_change_camera, value);
    }

    public static void setCloudCategoryId(String value) {
        SettingsStore.putString(R.string.key_cloud_category_id, value);
    }

    public static void setToViewCloudCategoryId(String value) {
        SettingsStore.putString(R.string.key_to_view_cloud_category_id, value);
    }

    public static String getToViewCloudCategoryId() {
        return SettingsStore.getString(R.string.key_to_view_cloud_category_id, "");
    }

    public static void setCloudCategoryName(String value) {
        SettingsStore.putString(R.string.key_cloud_category_name, value);
    }

    /**
     * The mode decides which key and default apply: preview mode reads its own preview key,
     * restricted mode the normal key with the "none" name as default, and every other mode the
     * normal key with the "34" name as default.
     */
    public static String getWaterMarkName() {
        if (TodayApplication.getApplicationModel().isPreviewMode()) {
            return SettingsStore.getString(R.string.key_preview_water_mark_name, "water_mark_des_none");
        } else if (TodayApplication.getApplicationModel().isRestrictedMode()) {
            return SettingsStore.getString(R.string.key_water_mark_name, "water_mark_des_none");
        } else {
            return SettingsStore.getString(R.string.key_water_mark_name, "water_mark_des_34");
        }
    }

    /**
     * The fallback is built from the current name and id on each call and is returned when nothing
     * is stored or the JSON does not parse.
     */
    public static WaterMarkChange getWaterMarkChange() {
        WaterMarkChange emptyValue = new WaterMarkChange(getWaterMarkName(), getWaterMarkId(), false, "");
        String json;
        // All three mode branches read the same key, so one stored change is shared by preview,
        // restricted and normal modes.
        if (TodayApplication.getApplicationModel().isPreviewMode()) {
            json = SettingsStore.getString(R.string.key_water_mark_change, "");
        } else if (TodayApplication.getApplicationModel().isRestrictedMode()) {
            json = SettingsStore.getString(R.string.key_water_mark_change, "");
        } else {
            json = SettingsStore.getString(R.string.key_water_mark_change, "");
        }
        if (TextUtils.isEmpty(json)) return emptyValue;
        try {
            return GsonHolder.getGson().fromJson(json, WaterMarkChange.class);
        } catch (Throwable ignored) {
            return emptyValue;
        }
    }

    /**
     * Serializes once and, as in getWaterMarkChange, writes the same key in every mode.
     */
    public static void saveWaterMarkChange(WaterMarkChange value) {
        String json = GsonHolder.getGson().toJson(value);
        if (TodayApplication.getApplicationModel().isPreviewMode()) {
            SettingsStore.putString(R.string.key_water_mark_change, json);
        } else if (TodayApplication.getApplicationModel().isRestrictedMode()) {
            SettingsStore.putString(R.string.key_water_mark_change, json);
        } else {
            SettingsStore.putString(R.string.key_water_mark_change, json);
        }
    }

    /**
     * Restricted mode falls back to an empty id; other modes fall back to "34", matching the
     * default name in getWaterMarkName.
     */
    public static String getWaterMarkId() {
        if (TodayApplication.getApplicationModel().isRestrictedMode()) {
            return SettingsStore.getString(R.string.key_water_mark_id, "");
        } else {
            return SettingsStore.getString(R.string.key_water_mark_id, "34");
        }
    }

    public static void setWaterMarkBabyText(String value) {
        SettingsStore.putString(R.string.key_water_mark_baby_text, value);
    }

    public static String getWaterMarkBabyText() {
        return SettingsStore.getString(R.string.key_water_mark_baby_text, "");
    }

    public static void setTimeStamp(long value) {
        SettingsStore.putLong(R.string.key_time_stamp, value);
    }

    public static long getTimeStamp() {
        return SettingsStore.getLong(R.string.key_time_stamp, 0L);
    }

    public static void setWaterMarkBabyBirthText(String value) {
        SettingsStore.putString(R.string.key_water_mark_baby_birth_text, value);
    }

    public static String getWaterMarkBabyBirthText() {
        return SettingsStore.getString(R.string.key_water_mark_baby_birth_text, "");
    }

    public static void setWaterMarkCustomText(String value) {
        SettingsStore.putString(R.string.key_water_mark_custom_text, value);
    }

    public static void clearWaterMarkLocationText() {
        SettingsStore.putString(R.string.key_water_mark_location_text, "");
    }

    public static void setWaterMarkLocationText(String value) {
        // Logs a stack trace five frames deep on every write, so the caller that changed the
        // shared location text can be found. setProjectLocation and YuandaoAddressSettings write
        // through here as well.
        DebugLog.logStackTrace(5, "sGroupLocationByMode");
        SettingsStore.putString(R.string.key_water_mark_location_text, value);
    }

    /**
     * In preview mode a non-empty realTimeOrientation on the application model takes precedence
     * over the stored text; outside preview mode only the stored text or AppConfig.fallbackTitle
     * is returned.
     */
    public static String getWaterMarkLocationText() {
        if (TodayApplication.getApplicationModel().isPreviewMode()) {
            if (TextUtils.isEmpty(TodayApplication.getApplicationModel().realTimeOrientation)) {
                return SettingsStore.getString(R.string.key_water_mark_location_text, AppConfig.fallbackTitle);
            } else {
                return TodayApplication.getApplicationModel().realTimeOrientation;
            }
        } else {
            return SettingsStore.getString(R.string.key_water_mark_location_text, AppConfig.fallbackTitle);
        }
    }

    /**
     * Same preview rule as getWaterMarkLocationText, applied to the separate selection key.
     */
    public static String getLocationTextSelect() {
        if (TodayApplication.getApplicationModel().isPreviewMode()) {
            if (TextUtils.isEmpty(TodayApplication.getApplicationModel().realTimeOrientation)) {
                return SettingsStore.getString(R.string.key_location_text_select, AppConfig.fallbackTitle);
            } else {
                return TodayApplication.getApplicationModel().realTimeOrientation;
            }
        } else {
            return SettingsStore.getString(R.string.key_location_text_select, AppConfig.fallbackTitle);
        }
    }

    public static void clearLocationTextSelect() {
        SettingsStore.putString(R.string.key_location_text_select, "");
    }

    public static void setLocationTextSelect(String value) {
        SettingsStore.putString(R.string.key_location_text_select, value);
    }

    public static void setUserCustomCheckedLoc(boolean value) {
        SettingsStore.putBoolean(R.string.user_custom_checked_loc, value);
    }

    public static void setCameraId(int value) {
        SettingsStore.putInt(R.string.key_camera_id, value);
    }

    public static int getCameraId() {
        return SettingsStore.getInt(R.string.key_camera_id, 0);
    }

    public static void setUseAppDefaultWaterMark(boolean value) {
        SettingsStore.putBoolean(R.string.key_use_app_default_water_mark, value);
    }

    public static boolean isUseAppDefaultWaterMark() {
        return SettingsStore.getBoolean(R.string.key_use_app_default_water_mark, true);
    }

    public static void setUseYouNameWaterMark(boolean value) {
        SettingsStore.putBoolean(R.string.key_use_you_name_water_mark, value);
    }

    public static boolean isUseYouNameWaterMark() {
        return SettingsStore.getBoolean(R.string.key_use_you_name_water_mark, false);
    }

    public static void setUseWaterMark(boolean value) {
        SettingsStore.putBoolean(R.string.key_use_water_mark, value);
    }

    public static boolean isUseWaterMark() {
        return SettingsStore.getBoolean(R.string.key_use_water_mark, true);
    }

    public static void setUseYouName(String value) {
        SettingsStore.putString(R.string.key_use_you_name, value);
    }

    public static String getUseYouName() {
        return SettingsStore.getString(R.string.key_use_you_name, "");
    }

    public static int getWindowRotation() {
        return SettingsStore.getInt(R.string.key_window_rotation, 0);
    }

    public static Long getDeviceOpenTime() {
        return SettingsStore.getLong(R.string.key_device_open_time, 0L);
    }

    public static void setTimeEditOpen(long value) {
        SettingsStore.putLong(R.string.key_time_edit_open, value);
    }

    public static Long getTimeEditOpen() {
        return SettingsStore.getLong(R.string.key_time_edit_open, 0L);
    }

    /**
     * The title, the content and the checked flag go under three keys; getBuildingNameTitle,
     * getBuildingName and isBuildingNameChecked each read one of them.
     */
    public static void setBuildingName(String title, String content, boolean checked) {
        SettingsStore.putString(R.string.key_building_name_title, title);
        SettingsStore.putString(R.string.key_building_name, content);
        SettingsStore.putBoolean(R.string.key_building_name_checked, checked);
    }

    /**
     * In demo mode the stored name is ignored and the resource default is returned; otherwise that
     * same default applies only when nothing is stored.
     */
    public static String getBuildingName() {
        if (demoMode) {
            return TodayApplication.appContext.getString(R.string.building_name_default);
        } else {
            return SettingsStore.getString(R.string.key_building_name, TodayApplication.appContext.getString(R.string.building_name_default));
        }
    }

    public static String getBuildingNameTitle() {
        if (demoMode) {
            return getStringRes(R.string.building_name_name);
        } else {
            return SettingsStore.getString(R.string.key_building_name_title, getStringRes(R.string.building_name_name));
        }
    }

    /**
     * Demo mode always reports the field as checked, matching the stored default of true.
     */
    public static boolean isBuildingNameChecked() {
        if (demoMode) {
            return true;
        } else {
            return SettingsStore.getBoolean(R.string.key_building_name_checked, true);
        }
    }

    /**
     * Each project field below follows this pattern: one setter writes title, value and checked
     * flag, and three getters read them, each short-circuiting to the built-in default while
     * demoMode is true.
     */
    public static void setProjectArea(String title, String area, boolean checked) {
        SettingsStore.putString(R.string.key_project_area_title, title);
        SettingsStore.putString(R.string.key_project_area, area);
        SettingsStore.putBoolean(R.string.key_project_area_checked, checked);
    }

    /**
     * AppConfig.hiddenContentText is the default both in demo mode and when nothing is stored, so
     * callers cannot tell those two cases apart from the result.
     */
    public static String getProjectArea() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_area, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectAreaTitle() {
        if (demoMode) {
            return getStringRes(R.string.project_area);
        } else {
            return SettingsStore.getString(R.string.key_project_area_title, getStringRes(R.string.project_area));
        }
    }

    /**
     * Demo mode reports unchecked, the same as the stored default.
     */
    public static boolean isProjectAreaChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_area_checked, false);
        }
    }

    public static void setProjectContent(String title, String content, boolean checked) {
        SettingsStore.putString(R.string.key_project_content_title, title);
        SettingsStore.putString(R.string.key_project_content, content);
        SettingsStore.putBoolean(R.string.key_project_content_checked, checked);
    }

    public static String getProjectContent() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_content, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectContentTitle() {
        if (demoMode) {
            return getStringRes(R.string.project_content);
        } else {
            return SettingsStore.getString(R.string.key_project_content_title, getStringRes(R.string.project_content));
        }
    }

    public static boolean isProjectContentChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_content_checked, false);
        }
    }

    public static void setProjectInCharge(String title, String inCharge, boolean checked) {
        SettingsStore.putString(R.string.key_project_in_charge_title, title);
        SettingsStore.putString(R.string.key_project_in_charge, inCharge);
        SettingsStore.putBoolean(R.string.key_project_in_charge_checked, checked);
    }

    public static String getProjectInCharge() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_in_charge, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectInChargeTitle() {
        if (demoMode) {
            return getStringRes(R.string.project_in_charge);
        } else {
            return SettingsStore.getString(R.string.key_project_in_charge_title, getStringRes(R.string.project_in_charge));
        }
    }

    public static boolean isProjectInChargeChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_in_charge_checked, false);
        }
    }

    public static void setProjectMonitor(String title, String monitor, boolean checked) {
        SettingsStore.putString(R.string.key_project_monitor_title, title);
        SettingsStore.putString(R.string.key_project_monitor, monitor);
        SettingsStore.putBoolean(R.string.key_project_monitor_checked, checked);
    }

    public static String getProjectMonitor() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_monitor, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectMonitorTitle() {
        if (demoMode) {
            return getStringRes(R.string.project_monitor);
        } else {
            return SettingsStore.getString(R.string.key_project_monitor_title, getStringRes(R.string.project_monitor));
        }
    }

    public static boolean isProjectMonitorChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_monitor_checked, false);
        }
    }

    /**
     * Also writes the shot-time checked flag, the same key that setProjectShotTime writes and
     * isProjectShotTimeChecked reads.
     */
    public static void setProjectTimeStyle(int value, boolean checked) {
        SettingsStore.putInt(R.string.key_project_time_style, value);
        SettingsStore.putBoolean(R.string.key_project_shot_time_checked, checked);
    }

    public static int getProjectTimeStyle() {
        if (demoMode) {
            return 0;
        } else {
            return SettingsStore.getInt(R.string.key_project_time_style, 0);
        }
    }

    /**
     * Unlike most neighbouring getters, this one ignores demoMode and always reads storage.
     */
    public static boolean isProjectShotTimeChecked() {
        return SettingsStore.getBoolean(R.string.key_project_shot_time_checked, true);
    }

    /**
     * The weather checked flag written here is the same key that the two-argument
     * setProjectWeather writes and isProjectWeatherChecked reads.
     */
    public static void setProjectWeatherType(int type, boolean checked) {
        SettingsStore.putInt(R.string.key_project_weather_type, type);
        SettingsStore.putBoolean(R.string.key_project_weather_checked, checked);
    }

    public static int getProjectWeatherType() {
        if (demoMode) {
            return 0;
        } else {
            return SettingsStore.getInt(R.string.key_project_weather_type, 0);
        }
    }

    /**
     * Stores only the weather text; the two-argument overload further down also writes the checked
     * flag.
     */
    public static void setProjectWeather(String value) {
        SettingsStore.putString(R.string.key_project_weather, value);
    }

    /**
     * Ignores demoMode, unlike getProjectWeatherType and isProjectWeatherChecked.
     */
    public static String getProjectWeather() {
        return SettingsStore.getString(R.string.key_project_weather, AppConfig.hiddenContentText);
    }

    public static boolean isProjectWeatherChecked() {
        if (demoMode) {
            return true;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_weather_checked, true);
        }
    }

    public static void setProjectLocationChecked(boolean value) {
        SettingsStore.putBoolean(R.string.key_project_location_checked, value);
    }

    public static boolean isProjectLocationChecked() {
        if (demoMode) {
            return true;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_location_checked, true);
        }
    }

    /**
     * The checked flag goes to key_project_lat_lng_checked, which isProjectLatLngChecked reads.
     * setProjectLatLngStyle writes a separately named key_project_latlng_checked.
     */
    public static void setProjectLatLng(String latLng, boolean checked) {
        SettingsStore.putString(R.string.key_project_lat_lng, latLng);
        SettingsStore.putBoolean(R.string.key_project_lat_lng_checked, checked);
    }

    public static boolean isProjectLatLngChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_lat_lng_checked, false);
        }
    }

    public static void setProjectCompany(String title, String company, boolean checked) {
        SettingsStore.putString(R.string.key_project_company_title, title);
        SettingsStore.putString(R.string.key_project_company, company);
        SettingsStore.putBoolean(R.string.key_project_company_checked, checked);
    }

    public static boolean isProjectCompanyChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_company_checked, false);
        }
    }

    public static void setProjectMonitorCompany(String title, String company, boolean checked) {
        SettingsStore.putString(R.string.key_project_monitor_company_title, title);
        SettingsStore.putString(R.string.key_project_monitor_company, company);
        SettingsStore.putBoolean(R.string.key_project_monitor_company_checked, checked);
    }

    public static String getProjectMonitorCompany() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_monitor_company, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectMonitorCompanyTitle() {
        if (demoMode) {
            return getStringRes(R.string.monitor_company);
        } else {
            return SettingsStore.getString(R.string.key_project_monitor_company_title, getStringRes(R.string.monitor_company));
        }
    }

    public static boolean isProjectMonitorCompanyChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_monitor_company_checked, false);
        }
    }

    public static void setProjectConstructionCompany(String title, String company, boolean checked) {
        SettingsStore.putString(R.string.key_project_construction_company_title, title);
        SettingsStore.putString(R.string.key_project_construction_company, company);
        SettingsStore.putBoolean(R.string.key_project_construction_company_checked, checked);
    }

    public static String getProjectConstructionCompany() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_construction_company, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectConstructionCompanyTitle() {
        if (demoMode) {
            return getStringRes(R.string.construction_company);
        } else {
            return SettingsStore.getString(R.string.key_project_construction_company_title, getStringRes(R.string.construction_company));
        }
    }

    public static boolean isProjectConstructionCompanyChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_construction_company_checked, false);
        }
    }

    public static void setProjectDesignCompany(String title, String company, boolean checked) {
        SettingsStore.putString(R.string.key_project_design_company_title, title);
        SettingsStore.putString(R.string.key_project_design_company, company);
        SettingsStore.putBoolean(R.string.key_project_design_company_checked, checked);
    }

    public static String getProjectDesignCompany() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_design_company, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectDesignCompanyTitle() {
        if (demoMode) {
            return getStringRes(R.string.design_company);
        } else {
            return SettingsStore.getString(R.string.key_project_design_company_title, getStringRes(R.string.design_company));
        }
    }

    public static boolean isProjectDesignCompanyChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_design_company_checked, false);
        }
    }

    public static void setProjectSurveyCompany(String title, String company, boolean checked) {
        SettingsStore.putString(R.string.key_project_survey_company_title, title);
        SettingsStore.putString(R.string.key_project_survey_company, company);
        SettingsStore.putBoolean(R.string.key_project_survey_company_checked, checked);
    }

    public static String getProjectSurveyCompany() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_survey_company, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectSurveyCompanyTitle() {
        if (demoMode) {
            return getStringRes(R.string.survey_company);
        } else {
            return SettingsStore.getString(R.string.key_project_survey_company_title, getStringRes(R.string.survey_company));
        }
    }

    public static boolean isProjectSurveyCompanyChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_survey_company_checked, false);
        }
    }

    public static void setProjectRemark(String title, String remark, boolean checked) {
        SettingsStore.putString(R.string.key_project_remark_title, title);
        SettingsStore.putString(R.string.key_project_remark, remark);
        SettingsStore.putBoolean(R.string.key_project_remark_checked, checked);
    }

    public static boolean isProjectRemarkChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_remark_checked, false);
        }
    }

    public static String getSpeedVoiceCacheList() {
        return SettingsStore.getString(R.string.key_speed_voice_cache_list, "");
    }

    public static void setSpeedVoiceCacheList(String value) {
        SettingsStore.putString(R.string.key_speed_voice_cache_list, value);
    }

    /**
     * The checked flag here is key_project_latlng_checked, not the key_project_lat_lng_checked
     * that isProjectLatLngChecked reads.
     */
    public static void setProjectLatLngStyle(int style, boolean checked) {
        SettingsStore.putInt(R.string.key_project_latlng_style, style);
        SettingsStore.putBoolean(R.string.key_project_latlng_checked, checked);
    }

    public static int getProjectLatLngStyle() {
        if (demoMode) {
            return 0;
        } else {
            return SettingsStore.getInt(R.string.key_project_latlng_style, 0);
        }
    }

    public static void setFirstShot(boolean value) {
        SettingsStore.putBoolean(R.string.key_first_shot, value);
    }

    public static boolean isFirstShot() {
        return SettingsStore.getBoolean(R.string.key_first_shot, true);
    }

    /**
     * Maps each of the four camera-screen names to its own key. Any other name is silently
     * ignored, and a null name throws, because equals is called on it.
     */
    public static void setFlashStatus(String fragmentName, int status) {
        if (fragmentName.equals("ImageBack")) {
            SettingsStore.putInt(R.string.key_image_back_flash_status, status);
        } else if (fragmentName.equals("ImageFront")) {
            SettingsStore.putInt(R.string.key_image_front_flash_status, status);
        } else if (fragmentName.equals("VideoBack")) {
            SettingsStore.putInt(R.string.key_video_back_flash_status, status);
        } else if (fragmentName.equals("VideoFront")) {
            SettingsStore.putInt(R.string.key_video_front_flash_status, status);
        }
    }

    /**
     * Unknown names read as 0, the same as a stored default, and a null name throws
     * NullPointerException.
     */
    public static int getFlashStatus(String fragmentName) {
        if (fragmentName.equals("ImageBack")) {
            return SettingsStore.getInt(R.string.key_image_back_flash_status, 0);
        } else if (fragmentName.equals("ImageFront")) {
            return SettingsStore.getInt(R.string.key_image_front_flash_status, 0);
        } else if (fragmentName.equals("VideoBack")) {
            return SettingsStore.getInt(R.string.key_video_back_flash_status, 0);
        } else if (fragmentName.equals("VideoFront")) {
            return SettingsStore.getInt(R.string.key_video_front_flash_status, 0);
        }
        return 0;
    }

    /**
     * Stored as text with a default of "0.75". Float.valueOf throws on text that is not a number,
     * so only values written by setPreviewRatio, which uses String.valueOf, can be read safely.
     */
    public static float getPreviewRatio() {
        String ratio = SettingsStore.getString(R.string.key_preview_ratio, String.valueOf(0.75f));
        return Float.valueOf(ratio);
    }

    public static void setPreviewRatio(float ratio) {
        SettingsStore.putString(R.string.key_preview_ratio, String.valueOf(ratio));
    }

    public static void setWaterMarkIconClicked(boolean value) {
        SettingsStore.putBoolean(R.string.key_water_mark_icon_clicked, value);
    }

    public static boolean isWaterMarkIconClicked() {
        return SettingsStore.getBoolean(R.string.key_water_mark_icon_clicked, false);
    }


    public static void setEditWaterMarkIconClicked(boolean value) {
        SettingsStore.putBoolean(R.string.key_edit_water_mark_icon_clicked, value);
    }

    public static boolean isEditWaterMarkIconClicked() {
        return SettingsStore.getBoolean(R.string.key_edit_water_mark_icon_clicked, false);
    }

    public static void setCustomTimeStyle(int style, boolean checked) {
        SettingsStore.putInt(R.string.key_custom_time_style, style);
        SettingsStore.putBoolean(R.string.key_custom_time_checked, checked);
    }

    public static int getCustomTimeStyle() {
        return SettingsStore.getInt(R.string.key_custom_time_style, 0);
    }

    public static boolean isCustomTimeChecked() {
        return SettingsStore.getBoolean(R.string.key_custom_time_checked, true);
    }

    /**
     * Writes the same location-text key as setWaterMarkLocationText, but without its stack-trace
     * log; only the checked flag has a key of its own.
     */
    public static void setCustomLocation(String location, boolean checked) {
        SettingsStore.putString(R.string.key_water_mark_location_text, location);
        SettingsStore.putBoolean(R.string.key_custom_location_checked, checked);
    }

    public static boolean isCustomLocationChecked() {
        return SettingsStore.getBoolean(R.string.key_custom_location_checked, true);
    }

    public static void setCustomLatLngStyle(int style, boolean checked) {
        SettingsStore.putInt(R.string.key_custom_latlng_style, style);
        SettingsStore.putBoolean(R.string.key_custom_latlng_checked, checked);
    }

    public static int getCustomLatLngStyle() {
        return SettingsStore.getInt(R.string.key_custom_latlng_style, 0);
    }

    public static boolean isCustomLatLngChecked() {
        return SettingsStore.getBoolean(R.string.key_custom_latlng_checked, true);
    }

    public static void setBrandIconChecked(boolean checked) {
        SettingsStore.putBoolean(R.string.key_brand_icon_checked, checked);
    }

    public static String getWatermarkEditUploadLogo() {
        return SettingsStore.getString(R.string.watermark_edit_upload_logo, "");
    }

    public static String getBeautySeekBar() {
        return SettingsStore.getString(R.string.key_beauty_seek_bar, "50.0");
    }

    /**
     * Stored as text by string concatenation: 50f becomes "50.0", which matches the text form of
     * the getter's default.
     */
    public static void setBeautySeekBar(float value) {
        SettingsStore.putString(R.string.key_beauty_seek_bar, value + "");
    }

    /**
     * Stores the blur value as text in the same way as setBeautySeekBar.
     */
    public static void setBlurValue(float value) {
        SettingsStore.putString(R.string.key_blur_value, value + "");
    }

    /**
     * Delegates the type to setCustomWeatherType, so both paths write the same key, then stores
     * the checked flag.
     */
    public static void setCustomWeather(int weatherType, boolean checked) {
        setCustomWeatherType(weatherType);
        SettingsStore.putBoolean(R.string.key_custom_weather_checked, checked);
    }

    public static void setCustomWeatherType(int weatherType) {
        SettingsStore.putInt(R.string.key_custom_weather_type, weatherType);
    }

    public static int getCustomWeatherType() {
        return SettingsStore.getInt(R.string.key_custom_weather_type, 0);
    }

    public static boolean isCustomWeatherChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_custom_weather_checked, false);
        }
    }

    /**
     * Stores only the checked flag. The altitude text itself is kept by setAltitude, which the
     * location save methods call.
     */
    public static void setCustomAltitudeChecked(String altitude, boolean checked) {
        SettingsStore.putBoolean(R.string.key_custom_altitude_checked, checked);
    }

    public static String getAltitude() {
        return SettingsStore.getString(R.string.key_altitude, "");
    }

    public static void clearAltitude() {
        SettingsStore.putString(R.string.key_altitude, "");
    }

    /**
     * Holds text such as "45.2" written by the location save methods; clearAltitude sets it back
     * to empty, and getYuandaoAltitudeText turns empty into a single space.
     */
    public static void setAltitude(String altitude) {
        SettingsStore.putString(R.string.key_altitude, altitude);
    }

    public static void setCustomAzimuthChecked(boolean checked) {
        SettingsStore.putBoolean(R.string.key_custom_azimuth_checked, checked);
    }

    public static boolean isCustomAzimuthChecked() {
        return SettingsStore.getBoolean(R.string.key_custom_azimuth_checked, false);
    }

    public static void setProjectAzimuthChecked(boolean checked) {
        SettingsStore.putBoolean(R.string.key_project_azimuth_checked, checked);
    }

    public static boolean isProjectAzimuthChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_azimuth_checked, false);
        }
    }

    public static void setAzimuthContent(String content) {
        SettingsStore.putString(R.string.key_azimuth_content, content);
    }

    /**
     * Serialized with the shared GsonHolder instance, as are the beauty params and the place list.
     */
    public static void saveRecommendSymbolList(RecommendSymbolList recommendSymbolList) {
        String json = GsonHolder.getGson().toJson(recommendSymbolList);
        SettingsStore.putString(R.string.key_recommend_symbol_list, json);
    }

    /**
     * With nothing stored, the empty text is handed to Gson, which returns null for empty input,
     * so callers must handle null.
     */
    public static RecommendSymbolList getRecommendSymbolList() {
        String json = SettingsStore.getString(R.string.key_recommend_symbol_list, "");
        return GsonHolder.getGson().fromJson(json, RecommendSymbolList.class);
    }

    public static String getAzimuthContent() {
        return SettingsStore.getString(R.string.key_azimuth_content, "");
    }

    public static boolean isCustomAltitudeChecked() {
        return SettingsStore.getBoolean(R.string.key_custom_altitude_checked, false);
    }

    public static boolean isProjectAltitudeChecked() {
        if (demoMode) {
            return false;
        } else {
            return SettingsStore.getBoolean(R.string.key_project_altitude_checked, false);
        }
    }

    /**
     * Like setCustomAltitudeChecked, only the checked flag is stored.
     */
    public static void setProjectAltitudeChecked(String altitude, boolean checked) {
        SettingsStore.putBoolean(R.string.key_project_altitude_checked, checked);
    }

    /**
     * Writes the same title text under both the custom-text and the custom-title keys, so
     * getCustomTitle and the custom-text key stay in step.
     */
    public static void setCustomTitle(String title, boolean checked) {
        setWaterMarkCustomText(title);
        SettingsStore.putString(R.string.key_custom_title, title);
        SettingsStore.putBoolean(R.string.key_custom_title_checked, checked);
    }

    public static String getCustomTitle() {
        return SettingsStore.getString(R.string.key_custom_title, AppConfig.hiddenContentText);
    }

    public static boolean isCustomTitleChecked() {
        return SettingsStore.getBoolean(R.string.key_custom_title_checked, false);
    }

    public static boolean isBrandIconChecked() {
        return SettingsStore.getBoolean(R.string.key_brand_icon_checked, false);
    }

    public static boolean isRemindCreateSaveSucDialog() {
        return SettingsStore.getBoolean(R.string.remind_create_save_suc_dialog, true);
    }

    public static void setRemindCreateSaveSucDialog(boolean value) {
        SettingsStore.putBoolean(R.string.remind_create_save_suc_dialog, value);
    }

    public static boolean isRemindCreatePermissionDialog() {
        return SettingsStore.getBoolean(R.string.remind_create_permission_dialog, true);
    }

    public static void setRemindCreatePermissionDialog(boolean value) {
        SettingsStore.putBoolean(R.string.remind_create_permission_dialog, value);
    }

    public static void setEditProjectTimeRedDotClicked(boolean value) {
        SettingsStore.putBoolean(R.string.key_edit_project_time_red_dot_clicked, value);
    }

    public static boolean isEditProjectTimeRedDotClicked() {
        return SettingsStore.getBoolean(R.string.key_edit_project_time_red_dot_clicked, false);
    }

    public static void setEditProjectLatLngRedDotClicked(boolean value) {
        SettingsStore.putBoolean(R.string.key_edit_project_latlng_red_dot_clicked, value);
    }

    public static boolean isEditProjectLatLngRedDotClicked() {
        return SettingsStore.getBoolean(R.string.key_edit_project_latlng_red_dot_clicked, false);
    }

    public static void setEditProjectWeatherRedDotClicked(boolean value) {
        SettingsStore.putBoolean(R.string.key_edit_project_weather_red_dot_clicked, value);
    }

    public static boolean isEditProjectWeatherRedDotClicked() {
        return SettingsStore.getBoolean(R.string.key_edit_project_weather_red_dot_clicked, false);
    }

    public static void setEditCustomWeatherRedDotClicked(boolean value) {
        SettingsStore.putBoolean(R.string.key_edit_custom_weather_red_dot_clicked, value);
    }

    public static boolean isEditCustomWeatherRedDotClicked() {
        return SettingsStore.getBoolean(R.string.key_edit_custom_weather_red_dot_clicked, false);
    }

    public static void setEditCustomTimeRedDotClicked(boolean value) {
        SettingsStore.putBoolean(R.string.key_edit_custom_time_red_dot_clicked, value);
    }

    public static boolean isEditCustomTimeRedDotClicked() {
        return SettingsStore.getBoolean(R.string.key_edit_custom_time_red_dot_clicked, false);
    }

    public static void setEditCustomLatLngRedDotClicked(boolean value) {
        SettingsStore.putBoolean(R.string.key_edit_custom_latlng_red_dot_clicked, value);
    }

    public static boolean isEditCustomLatLngRedDotClicked() {
        return SettingsStore.getBoolean(R.string.key_edit_custom_latlng_red_dot_clicked, false);
    }

    /**
     * Each watermark id gets its own key made from a fixed prefix plus the id; "12" gives
     * "key_watermark_edit_click_id12".
     */
    public static void setWatermarkEditClickId(String id, boolean clicked) {
        SettingsStore.putBoolean("key_watermark_edit_click_id" + id, clicked);
    }

    /**
     * An id with no stored flag reads as true.
     */
    public static boolean isWatermarkEditClickIdChecked(String id) {
        return SettingsStore.getBoolean("key_watermark_edit_click_id" + id, true);
    }

    public static boolean isWorkGroupPicUploadSync() {
        return SettingsStore.getBoolean(R.string.key_work_group_pic_upload_sync, true);
    }

    public static void setWorkGroupPicUploadSync(boolean value) {
        SettingsStore.putBoolean(R.string.key_work_group_pic_upload_sync, value);
    }

    public static void setTakePhotoParams(String title, String content, boolean checked) {
        setTakePhotoTitle(title);
        SettingsStore.putString(R.string.key_take_photo_content, content);
        SettingsStore.putBoolean(R.string.key_take_photo_checked, checked);
    }

    public static void setTakePhotoTitle(String title) {
        SettingsStore.putString(R.string.key_take_photo_title, title);
    }

    public static void markCheckInRulePreviewTipShown() {
        SettingsStore.putBoolean(R.string.key_checkin_rule_preview_tip_status, true);
    }

    public static boolean isCheckInRulePreviewTipShown() {
        return SettingsStore.getBoolean(R.string.key_checkin_rule_preview_tip_status, false);
    }

    /**
     * The getter and the setter below catch any Throwable from storage and print it, so a failure
     * reads as true and a failed write changes nothing.
     */
    public static boolean isFirstUsePuzzleReport() {
        try {
            return SettingsStore.getBoolean(R.string.key_is_first_use_puzzle_report, true);
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void setFirstUsePuzzleReport(boolean value) {
        try {
            SettingsStore.putBoolean(R.string.key_is_first_use_puzzle_report, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a string resource through the application context; every resource default in this
     * class goes through here, so appContext must be initialised first.
     */
    private static String getStringRes(int resId) {
        return TodayApplication.appContext.getString(resId);
    }

    /**
     * Delegates to SettingsStore.clearEditNotSavePrefs; which keys that clears is decided there,
     * not here.
     */
    public static void clearAllPrefs() {
        SettingsStore.clearEditNotSavePrefs();
    }

    public static boolean isBabyGrowthDiaryChecked() {
        return SettingsStore.getBoolean(R.string.key_baby_growth_diary_checked, true);
    }

    public static void setBabyGrowthDiaryChecked(boolean value) {
        SettingsStore.putBoolean(R.string.key_baby_growth_diary_checked, value);
    }

    public static boolean isBabyHeightChecked() {
        return SettingsStore.getBoolean(R.string.key_baby_height_checked, false);
    }

    public static void setBabyHeightChecked(boolean value) {
        SettingsStore.putBoolean(R.string.key_baby_height_checked, value);
    }

    public static boolean isBabyWeightChecked() {
        return SettingsStore.getBoolean(R.string.key_baby_weight_checked, false);
    }

    public static void setBabyWeightChecked(boolean value) {
        SettingsStore.putBoolean(R.string.key_baby_weight_checked, value);
    }

    public static boolean isBabyPlanetChineseChecked() {
        return SettingsStore.getBoolean(R.string.key_baby_planet_chinese_checked, true);
    }

    public static void setBabyPlanetChineseChecked(boolean checked) {
        SettingsStore.putBoolean(R.string.key_baby_planet_chinese_checked, checked);
    }

    public static boolean isBabyPlaceChecked() {
        return SettingsStore.getBoolean(R.string.key_baby_place_checked, false);
    }

    public static void setBabyPlaceChecked(boolean checked) {
        SettingsStore.putBoolean(R.string.key_baby_place_checked, checked);
    }

    /**
     * The default text depends on the currently selected watermark name: one resource string when
     * the name equals the literal tested below, another for every other watermark. A stored diary
     * text wins in both cases.
     */
    public static String getBabyGrowthDiary() {
        boolean babyEnable = TextUtils.equals(getWaterMarkName(), "water_mark_des_baby_3");
        if (babyEnable) {
            return SettingsStore.getString(R.string.key_baby_growth_diary, getStringRes(R.string.child_time));
        } else {
            return SettingsStore.getString(R.string.key_baby_growth_diary, getStringRes(R.string.baby_growth_happy));
        }
    }

    public static void setBabyGrowthDiary(String watermarkText) {
        SettingsStore.putString(R.string.key_baby_growth_diary, watermarkText);
    }

    public static String getBabyHeight() {
        return SettingsStore.getString(R.string.key_baby_height, "");
    }

    public static void setBabyHeight(String watermarkText) {
        SettingsStore.putString(R.string.key_baby_height, watermarkText);
    }

    public static String getBabyWeight() {
        return SettingsStore.getString(R.string.key_baby_weight, "");
    }

    public static void setBabyWeight(String watermarkText) {
        SettingsStore.putString(R.string.key_baby_weight, watermarkText);
    }

    public static void setBabyPlanetChinese(String watermarkText) {
        SettingsStore.putString(R.string.key_baby_planet_chinese, watermarkText);
    }

    public static String getPlanOrChinese() {
        return SettingsStore.getString(R.string.key_plan_or_chinese, getStringRes(R.string.planet));
    }

    public static void setPlanOrChinese(String value) {
        SettingsStore.putString(R.string.key_plan_or_chinese, value);
    }


    public static void setBabyShowId(long babyShowId) {
        SettingsStore.putLong(R.string.key_baby_show_id, babyShowId);
    }

    public static long getBabyShowId() {
        return SettingsStore.getLong(R.string.key_baby_show_id, 0L);
    }

    public static void setBabyAllShow(boolean babyAllShow) {
        SettingsStore.putBoolean(R.string.key_baby_all_show, babyAllShow);
    }

    public static boolean isBabyAllShow() {
        return SettingsStore.getBoolean(R.string.key_baby_all_show, false);
    }

    public static void clearLargePositionListSave() {
        SettingsStore.putString(R.string.large_position_list_save, "");
    }

    public static void setLargePositionListSave(String value) {
        SettingsStore.putString(R.string.large_position_list_save, value);
    }

    public static String getLargePositionListSave() {
        return SettingsStore.getString(R.string.large_position_list_save, "");
    }

    public static void clearLargePositionListSaveEdit() {
        SettingsStore.putString(R.string.large_position_list_save_edit, "");
    }

    public static void setLargePositionListSaveEdit(String value) {
        SettingsStore.putString(R.string.large_position_list_save_edit, value);
    }

    public static String getLargePositionListSaveEdit() {
        return SettingsStore.getString(R.string.large_position_list_save_edit, "");
    }

    public static void setLargePositionListSaveClicked(boolean click) {
        SettingsStore.putBoolean(R.string.large_position_list_save_clicked, click);
    }

    public static boolean isLargePositionListSaveClicked() {
        return SettingsStore.getBoolean(R.string.large_position_list_save_clicked, false);
    }

    public static boolean isTabTextChangeFirst() {
        return SettingsStore.getBoolean(R.string.tab_text_change_first, true);
    }

    public static void markTabTextChanged() {
        SettingsStore.putBoolean(R.string.tab_text_change_first, false);
    }

    /**
     * Reads the new key through getLargePositionIdSelectedNew, so it returns 0 until a value is
     * stored or migrated there.
     */
    public static int getLargePositionId() {
        return getLargePositionIdSelectedNew();
    }

    /**
     * Migrates the old key to the new one. Example: old key 3 becomes old 0 and new 3, so the
     * result is false. An old key of 0 or 1 is left as is, and the result depends only on whether
     * the new key holds 0. The log line records both values on every call.
     */
    public static boolean isLargeIdDefault() {
        int tempLargeId = SettingsStore.getInt(R.string.large_position_id_selected, 0);
        if (tempLargeId != 0 && tempLargeId != 1) {
            setLargePositionIdSelected(0);
            setLargePositionIdSelectedNew(tempLargeId);
        }
        int newLargeId = PrefsStore.getLargePositionIdSelectedNew();
        Logger.INSTANCE.logFatal("LargeId", "tempLargeId=" + tempLargeId + " newLargeId=" + newLargeId);
        return newLargeId == 0;
    }

    public static void setLargePositionIdSelected(int value) {
        SettingsStore.putInt(R.string.large_position_id_selected, value);
    }

    public static int getLargePositionIdSelectedNew() {
        return SettingsStore.getInt(R.string.large_position_id_selected_new, 0);
    }

    public static void setLargePositionIdSelectedNew(int value) {
        SettingsStore.putInt(R.string.large_position_id_selected_new, value);
    }

    public static void setLockLocationLocal(String value) {
        SettingsStore.putString(R.string.key_lock_location_local, value);
    }

    public static String getLockLocationLocal() {
        return SettingsStore.getString(R.string.key_lock_location_local, "");
    }

    public static long getGpsTime() {
        return SettingsStore.getLong(R.string.gps_time, 0L);
    }

    public static void setGpsTime(long gpsTime) {
        SettingsStore.putLong(R.string.gps_time, gpsTime);
    }

    public static int getBootCount() {
        return SettingsStore.getInt(R.string.key_boot_count, 0);
    }

    public static void setBootCount(int bootCount) {
        SettingsStore.putInt(R.string.key_boot_count, bootCount);
    }

    public static void setBootId(String value) {
        SettingsStore.putString(R.string.key_boot_id, value);
    }

    public static String getBootId() {
        return SettingsStore.getString(R.string.key_boot_id, "");
    }

    public static void setStringByKey(int keyResId, String value) {
        SettingsStore.putString(keyResId, value);
    }

    public static void saveStringByKey(int keyResId, String value) {
        SettingsStore.putString(keyResId, value);
    }

    public static String getStringByKey(int keyResId) {
        return SettingsStore.getString(keyResId, "");
    }

    public static void persistStringByKey(int keyResId, String value) {
        SettingsStore.putString(keyResId, value);
    }

    public static String getStringByKey2(int keyResId) {
        return SettingsStore.getString(keyResId, "");
    }

    public static String getStringByKey3(int keyResId) {
        return SettingsStore.getString(keyResId, "");
    }

    public static String getStringByKey4(int keyResId) {
        return SettingsStore.getString(keyResId, "");
    }

    public static String getStringByKeyOrDefault(int keyResId, String defaultValue) {
        return SettingsStore.getString(keyResId, defaultValue);
    }

    public static void setBooleanByKey(int keyResId, boolean value) {
        SettingsStore.putBoolean(keyResId, value);
    }

    public static boolean getBooleanByKey(int keyResId) {
        return SettingsStore.getBoolean(keyResId, false);
    }

    public static boolean getBooleanByKeyOrDefault(int keyResId, boolean defaultValue) {
        return SettingsStore.getBoolean(keyResId, defaultValue);
    }

    public static void setIntByKey(int keyResId, int value) {
        SettingsStore.putInt(keyResId, value);
    }

    public static int getIntByKeyOr100(int keyResId) {
        return SettingsStore.getInt(keyResId, 100);
    }

    public static void saveIntByKey(int keyResId, int value) {
        SettingsStore.putInt(keyResId, value);
    }

    public static void setAliCrashSwitch(boolean value) {
        SettingsStore.putBoolean(R.string.key_ali_crash_switch, value);
    }

    public static boolean isAliCrashSwitch() {
        return SettingsStore.getBoolean(R.string.key_ali_crash_switch, true);
    }

    public static int getIntByKeyOrZero(int keyResId) {
        return SettingsStore.getInt(keyResId, 0);
    }

    public static void setIntByName(String keyName, int value) {
        SettingsStore.putInt(keyName, value);
    }

    public static int getIntByName(String keyName) {
        return SettingsStore.getInt(keyName, 0);
    }

    public static int getIntByKeyOrDefault(int keyResId, int defaultValue) {
        return SettingsStore.getInt(keyResId, defaultValue);
    }

    /**
     * Uses a fresh Gson instead of GsonHolder. Returns an empty list when nothing is stored or the
     * JSON does not parse; the TypeToken keeps the CustomInfo element type.
     */
    public static List<CustomInfo> getCustomInfoList() {
        List<CustomInfo> list = new ArrayList();
        String json = SettingsStore.getString(R.string.key_water_mark_10_custom_items, null);
        if (TextUtils.isEmpty(json)) return list;
        try {
            list = new Gson().fromJson(json, new TypeToken<List<CustomInfo>>() {
            }.getType());
            return list;
        } catch (Exception e) {
            return list;
        }
    }

    /**
     * Same read pattern as getCustomInfoList, for the watermark version list.
     */
    public static List<WatermarkVersion.TeamWatermarksBean> getWatermarkVersionList() {
        List<WatermarkVersion.TeamWatermarksBean> list = new ArrayList();
        String json = SettingsStore.getString(R.string.watermark_info_version_list, null);
        if (TextUtils.isEmpty(json)) return list;
        try {
            list = new Gson().fromJson(json, new TypeToken<List<WatermarkVersion.TeamWatermarksBean>>() {
            }.getType());
            return list;
        } catch (Exception e) {
            return list;
        }
    }

    /**
     * A null or empty list stores null rather than "[]"; getWatermarkVersionList treats that, like
     * an empty value, as an empty list.
     */
    public static void saveWatermarkVersionList(List<WatermarkVersion.TeamWatermarksBean> listBeans) {
        if (listBeans == null || listBeans.size() <= 0) {
            SettingsStore.putString(R.string.watermark_info_version_list, null);
        } else {
            SettingsStore.putString(R.string.watermark_info_version_list, new Gson().toJson(listBeans));
        }
    }

    /**
     * The watermark type string itself is the preference key. A null content stores an empty
     * string, which getWatermarkContent turns back into null.
     */
    public static void saveWatermarkContent(String wmType, WatermarkContent content) {
        if (content != null) {
            SettingsStore.putString(wmType, new Gson().toJson(content));
        } else {
            SettingsStore.putString(wmType, "");
        }
    }

    /**
     * After parsing, the id is overwritten with the base id, so the returned id always equals
     * getBase_id. Any parse failure, including a stored JSON null that makes setId throw, gives
     * null.
     */
    public static WatermarkContent getWatermarkContent(String wmType) {
        String json = SettingsStore.getString(wmType, "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            WatermarkContent content = new Gson().fromJson(json, WatermarkContent.class);
            content.setId(content.getBase_id());
            return content;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setHasShowGuideToGroupOnSplash(boolean value) {
        SettingsStore.putBoolean("hasShowGuideToGroupOnSplash", value);
    }


    public static boolean isHasShowGuideToGroupOnSplash() {
        return SettingsStore.getBoolean("hasShowGuideToGroupOnSplash", false);
    }

    public static void setShowGuideToGroupOnSplashForOld(boolean value) {
        SettingsStore.putBoolean("showGuideToGroupOnSplashForOld", value);
    }


    public static boolean isShowGuideToGroupOnSplashForOld() {
        return SettingsStore.getBoolean("showGuideToGroupOnSplashForOld", false);
    }

    public static boolean isFirstPuzzleShoot() {
        return SettingsStore.getBoolean("isFirstPuzzleShoot", true);
    }


    public static void clearFirstPuzzleShoot() {
        SettingsStore.putBoolean("isFirstPuzzleShoot", false);
    }

    public static boolean isEmptyKeyFlag() {
        return SettingsStore.getBoolean("", true);
    }


    public static void clearEmptyKeyFlag() {
        SettingsStore.putBoolean("", false);
    }

    public static void setCameraSound(boolean isOpen) {
        SettingsStore.putBoolean("key_camera_sound", isOpen);
    }


    public static boolean isCameraSound() {
        return SettingsStore.getBoolean("key_camera_sound", false);
    }


    public static boolean isUnobstructedWaterMark() {
        return SettingsStore.getBoolean("isUnobstructedWaterMark", false);
    }


    public static void setUnobstructedWaterMark(Boolean unobstructed) {
        SettingsStore.putBoolean("isUnobstructedWaterMark", unobstructed);
    }


    public static boolean isFirstUseTemp() {
        return SettingsStore.getBoolean("isFirstUseTemp", true);
    }


    public static void setFirstUseTemp(Boolean isFirstUse) {
        SettingsStore.putBoolean("isFirstUseTemp", isFirstUse);
    }


    /**
     * Each key gets its own warning flag from a fixed prefix plus the key; an unseen key reads as
     * true.
     */
    public static boolean isGroupWaterMarkWarnShow(String key) {
        return SettingsStore.getBoolean("KeyGroupWaterMarkWarnShow" + key, true);
    }


    public static void setGroupWaterMarkWarnShow(String key, boolean show) {
        SettingsStore.putBoolean("KeyGroupWaterMarkWarnShow" + key, show);
    }


    public static String getEmptyWaterMarkSuffix() {
        String result = "";

        if (PrefsStore.isUseWaterMark()) {
            if (PrefsStore.isUseAppDefaultWaterMark()) {
                result = "";
            }
            if (PrefsStore.isUseYouNameWaterMark()) {
                result = "";
            }
        }

        return result;
    }



    /**
     * The preference key comes from WaterMarkUtil.getAutoIncreaseKey for the type and id; a key
     * with no stored flag reads as true.
     */
    public static boolean isClickedWatermarkEdit(String wmType, String id){
        return SettingsStore.getBoolean(WaterMarkUtil.getAutoIncreaseKey(wmType, id), true);
    }

    public static void setWatermarkEditClicked(String wmType, String id, boolean click){
        SettingsStore.putBoolean(WaterMarkUtil.getAutoIncreaseKey(wmType, id), click);
    }


    /**
     * Uses its own "attendance" preference file, not SettingsStore. setAttendancePref stores
     * booleans there, and getString throws ClassCastException on a boolean entry, so such keys
     * must be read with getAttendanceBoolPref.
     */
    public static String getAttendancePref(String key, String defaultValue) {
        SharedPreferences preferences =
                TodayApplication.appContext.getSharedPreferences("attendance", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }


    /**
     * Writes a boolean into the "attendance" file with apply, so the disk write happens in the
     * background.
     */
    public static void setAttendancePref(String key, boolean value) {
        SharedPreferences preferences =
                TodayApplication.appContext.getSharedPreferences("attendance", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }


    /**
     * Reads the boolean form of the attendance file's entries with the caller's default.
     */
    public static boolean getAttendanceBoolPref(String key, boolean defaultValue) {
        SharedPreferences preferences =
                TodayApplication.appContext.getSharedPreferences("attendance", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }


    /**
     * The caller supplies the default, so different call sites can disagree on a missing key.
     */
    public static boolean isStandAloneEnabled(boolean defaultValue) {
        return SettingsStore.getBoolean("enable_stand_alone", defaultValue);
    }


    public static boolean isWorkReportEnabled() {
        return SettingsStore.getBoolean("work_repport_enabled", true);
    }


    public static String getSaFullTipShowDate() {
        return SettingsStore.getString(saFullTipShowDateKey, "");
    }


    public static void setSaFullTipShowDate(String date) {
        SettingsStore.putString(saFullTipShowDateKey, date);
    }


    /**
     * The video status lives in its own "video_status" file and is written with apply.
     */
    public static void setVideoStatus(String stringValue) {
        TodayApplication.appContext.getSharedPreferences("video_status", Context.MODE_PRIVATE)
                .edit()
                .putString("video_status", stringValue)
                .apply();
    }


    public static String getVideoStatus() {
        return TodayApplication.appContext.getSharedPreferences("video_status", Context.MODE_PRIVATE)
                .getString("video_status", "");
    }


    /**
     * The path lives in yet another file, "video", separate from the video status.
     */
    public static void setVideoPath(String path) {
        TodayApplication.appContext.getSharedPreferences("video", Context.MODE_PRIVATE)
                .edit()
                .putString("video_path", path)
                .apply();
    }


    public static String getVideoPath() {
        return TodayApplication.appContext.getSharedPreferences("video", Context.MODE_PRIVATE)
                .getString("video_path", "");
    }


    /**
     * Uses SettingsStore's low-frequency storage with the group id as suffix, so each group has
     * its own dialog flag; there is no method here that resets it.
     */
    public static boolean isSubDepartAddDialogShow(String groupId) {
        return SettingsStore.getLowFrequencyBoolean("sub_depart_add_dialog_show" + groupId, false);
    }


    public static void setSubDepartAddDialogShow(String groupId) {
        SettingsStore.putLowFrequencyBoolean("sub_depart_add_dialog_show" + groupId, true);
    }

    /**
     * Stored through the low-frequency storage; the getter takes the caller's default.
     */
    public static void setTextMarkStyleId(int styleId) {
        SettingsStore.putLowFrequencyInt("text_mark_style_id", styleId);
    }


    public static int getTextMarkStyleId(int defaultValue) {
        return SettingsStore.getLowFrequencyInt("text_mark_style_id", defaultValue);
    }


    public static void setAddTextForEditGuide() {
        SettingsStore.putLowFrequencyBoolean("add_text_for_edit_guide", true);
    }


    public static boolean isAddTextForEditGuide() {
        return SettingsStore.getLowFrequencyBoolean("add_text_for_edit_guide", false);
    }


    /**
     * Low-frequency flag per group id; set to true only, and read back with false as the default.
     */
    public static void setDepartMgrGuideClosed(String groupId) {
        SettingsStore.putLowFrequencyBoolean("departMgrGuideClosed" + groupId, true);
    }


    public static boolean isDepartMgrGuideClosed(String groupId) {
        return SettingsStore.getLowFrequencyBoolean("departMgrGuideClosed" + groupId, false);
    }


    public static void setWatermarkHistoryLongTipClosed() {
        SettingsStore.putBoolean("watermark_history_long_tip_closed", true);
    }


    public static boolean isWatermarkHistoryLongTipClosed() {
        return SettingsStore.getBoolean("watermark_history_long_tip_closed", false);
    }

    /**
     * The string helpers below take either a literal key or a resource id, and all read with "" as
     * default unless a default is passed.
     */
    public static void setStringPref(String key, String value) {
        SettingsStore.putString(key, value);
    }

    public static String getStringPref(String key) {
        return SettingsStore.getString(key, "");
    }

    public static void setStringPref(int keyResId, String value) {
        SettingsStore.putString(keyResId, value);
    }

    public static String getStringPref(int keyResId) {
        return SettingsStore.getString(keyResId, "");
    }

    public static String getStringPref(int keyResId, String defaultValue) {
        return SettingsStore.getString(keyResId, defaultValue);
    }

    // Settings the screens read and write that had no member here. Keys without a resource are
    // named in place, as the other String-keyed settings above are.

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return SettingsStore.getBoolean(key, defaultValue);
    }

    public static void setLaunched(boolean value) {
        SettingsStore.putBoolean("key_launched", value);
    }

    public static void setLaunchTime(long time) {
        SettingsStore.putLong("key_launch_time", time);
    }

    public static void setTutorialShown(boolean shown) {
        SettingsStore.putBoolean("key_tutorial_shown", shown);
    }

    public static boolean shouldShowWelcome() {
        return SettingsStore.getBoolean("key_show_welcome", true);
    }

    public static void setShowWelcome(boolean show) {
        SettingsStore.putBoolean("key_show_welcome", show);
    }

    /**
     * The checked flag is the same key setProjectTimeStyle writes, so whichever setter runs last
     * decides isProjectShotTimeChecked.
     */
    public static void setProjectShotTime(String time, boolean checked) {
        SettingsStore.putString(R.string.key_project_shot_time, time);
        SettingsStore.putBoolean(R.string.key_project_shot_time_checked, checked);
    }

    /**
     * Writes the same weather text key as the one-argument setProjectWeather and the checked key
     * shared with setProjectWeatherType.
     */
    public static void setProjectWeather(String weather, boolean checked) {
        SettingsStore.putString(R.string.key_project_weather, weather);
        SettingsStore.putBoolean(R.string.key_project_weather_checked, checked);
    }

    /**
     * The location text goes through setWaterMarkLocationText, so it is the shared location-text
     * key and the write is logged with a stack trace.
     */
    public static void setProjectLocation(String location, boolean checked) {
        setWaterMarkLocationText(location);
        setProjectLocationChecked(checked);
    }

    /**
     * The company getter follows the same demoMode pattern as the other project fields.
     */
    public static String getProjectCompany() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_company, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectCompanyTitle() {
        if (demoMode) {
            return getStringRes(R.string.project_company);
        } else {
            return SettingsStore.getString(R.string.key_project_company_title, getStringRes(R.string.project_company));
        }
    }

    public static String getProjectRemark() {
        if (demoMode) {
            return AppConfig.hiddenContentText;
        } else {
            return SettingsStore.getString(R.string.key_project_remark, AppConfig.hiddenContentText);
        }
    }

    public static String getProjectRemarkTitle() {
        if (demoMode) {
            return getStringRes(R.string.remark);
        } else {
            return SettingsStore.getString(R.string.key_project_remark_title, getStringRes(R.string.remark));
        }
    }

    public static void setWatermarkEditUploadLogo(String path) {
        SettingsStore.putString(R.string.watermark_edit_upload_logo, path);
    }

    public static boolean isBuildingEditShown() {
        return SettingsStore.getBoolean("key_building_edit_shown", false);
    }

    public static void setBuildingEditShown(boolean shown) {
        SettingsStore.putBoolean("key_building_edit_shown", shown);
    }

    public static boolean isGpsEnabled() {
        return SettingsStore.getBoolean("key_gps_enabled", true);
    }

    public static void setGpsEnabled(boolean enabled) {
        SettingsStore.putBoolean("key_gps_enabled", enabled);
    }

    public static boolean isTimeEnabled() {
        return SettingsStore.getBoolean("key_time_enabled", true);
    }

    public static void setTimeEnabled(boolean enabled) {
        SettingsStore.putBoolean("key_time_enabled", enabled);
    }

    public static boolean isLocationEnabled() {
        return SettingsStore.getBoolean("key_location_enabled", true);
    }

    public static void setLocationEnabled(boolean enabled) {
        SettingsStore.putBoolean("key_location_enabled", enabled);
    }

    public static boolean isLocationTipEnabled() {
        return SettingsStore.getBoolean("key_location_tip_enabled", true);
    }

    public static void setLocationTipEnabled(boolean enabled) {
        SettingsStore.putBoolean("key_location_tip_enabled", enabled);
    }

    public static boolean isOptionEnabled() {
        return SettingsStore.getBoolean("key_option_enabled", false);
    }

    public static void setOptionEnabled(boolean enabled) {
        SettingsStore.putBoolean("key_option_enabled", enabled);
    }

    public static boolean isSyncDisableNoticeShown(String groupId) {
        return SettingsStore.getBoolean("key_sync_disable_notice_" + groupId, false);
    }

    public static void setSyncDisableNoticeShown(String groupId, boolean shown) {
        SettingsStore.putBoolean("key_sync_disable_notice_" + groupId, shown);
    }

    public static boolean isWatermarkEditShown(String label) {
        return SettingsStore.getBoolean("key_watermark_edit_shown_" + label, false);
    }

    public static void setWatermarkEditShown(String label, boolean shown) {
        SettingsStore.putBoolean("key_watermark_edit_shown_" + label, shown);
    }

    public static boolean isRealTimeGuideShown() {
        return SettingsStore.getBoolean(R.string.key_real_time_tip, false);
    }

    public static void setRealTimeGuideShown(boolean shown) {
        SettingsStore.putBoolean(R.string.key_real_time_tip, shown);
    }

    /**
     * Reads the same literal key that WorkGroupSettings.setWorkGroupEntryClicked writes, so
     * clicking the group entry also marks this guide as shown.
     */
    public static boolean isShootPicGuideShown() {
        return SettingsStore.getBoolean("key_work_group_entry_clicked", false);
    }

    public static boolean needReportTrackingLogin() {
        return SettingsStore.getBoolean("key_report_tracking_login", true);
    }

    public static void setNeedReportTrackingLogin(boolean need) {
        SettingsStore.putBoolean("key_report_tracking_login", need);
    }

    public static boolean needShowBeautyGuide() {
        return SettingsStore.getBoolean("key_show_beauty_guide", true);
    }

    public static void setNeedShowBeautyGuide(boolean show) {
        SettingsStore.putBoolean("key_show_beauty_guide", show);
    }

    public static String getFullInfoTitle() {
        return SettingsStore.getString("key_full_info_title", AppConfig.fallbackTitle);
    }

    public static void setFullInfoTitle(String title) {
        SettingsStore.putString("key_full_info_title", title);
    }

    public static String getInfoTitle() {
        return SettingsStore.getString("key_info_title", AppConfig.fallbackTitle);
    }

    public static void setInfoTitle(String title) {
        SettingsStore.putString("key_info_title", title);
    }

    public static String getGreetingText() {
        return SettingsStore.getString("key_greeting_text", "");
    }

    public static String getBabyLocation() {
        return SettingsStore.getString("key_baby_location", "");
    }

    public static void setBabyLocation(String location) {
        SettingsStore.putString("key_baby_location", location);
    }

    /**
     * Reads the same key that setBabyInfoPending writes.
     */
    public static boolean isBabyInfoUnchecked() {
        return SettingsStore.getBoolean("key_baby_info_pending", false);
    }

    public static void setBabyInfoPending(boolean pending) {
        SettingsStore.putBoolean("key_baby_info_pending", pending);
    }

    public static void setBabyShareDone(boolean done) {
        SettingsStore.putBoolean("key_baby_share_done", done);
    }

    public static void setWorkShareDone(boolean done) {
        SettingsStore.putBoolean("key_work_share_done", done);
    }

    public static void setDisplayRotation(int rotation) {
        SettingsStore.putInt("key_display_rotation", rotation);
    }

    public static void setFlashOn(boolean on) {
        SettingsStore.putBoolean("key_flash_on", on);
    }

    /**
     * Derived from the boolean setFlashOn stores: on gives 1, off or missing gives 0.
     */
    public static int getFlashMode() {
        return SettingsStore.getBoolean("key_flash_on", false) ? 1 : 0;
    }

    public static int getWatermarkType() {
        return SettingsStore.getInt("key_watermark_type", 0);
    }

    public static int getCachedWatermarkIndex() {
        return SettingsStore.getInt("key_cached_watermark_index", 0);
    }

    /**
     * Reads the same key as getLargePositionIdSelectedNew but falls back to 1 instead of 0 when
     * nothing is stored.
     */
    public static int getLocationStyle() {
        return SettingsStore.getInt(R.string.large_position_id_selected_new, 1);
    }

    public static int getSizeLevel() {
        return SettingsStore.getInt("key_size_level", 0);
    }

    public static boolean getSwitchState() {
        return SettingsStore.getBoolean("key_switch_state", false);
    }

    /**
     * One key per guide type, made from a fixed prefix plus the type.
     */
    public static String getGuideInfo(String type) {
        return SettingsStore.getString("key_guide_info_" + type, "");
    }

    public static String getLastEditInfo() {
        return SettingsStore.getString("key_last_edit_info", "");
    }

    public static void setLogoutFlag(boolean loggedOut) {
        SettingsStore.putBoolean("key_logout_flag", loggedOut);
    }

    public static boolean isLoggedOut() {
        return SettingsStore.getBoolean("key_logout_flag", false);
    }

    public static void setAttendanceSelectedDate(String date) {
        SettingsStore.putString("key_attendance_selected_date", date);
    }

    public static boolean hasOpenedAttendance() {
        return SettingsStore.getBoolean("key_attendance_opened", false);
    }

    public static void setOpenedAttendance(boolean opened) {
        SettingsStore.putBoolean("key_attendance_opened", opened);
    }

    public static int getUnfreezeDays() {
        return SettingsStore.getInt("key_unfreeze_days", 0);
    }

    public static void setNewGroupSyncOpen(boolean open) {
        SettingsStore.putBoolean("key_new_group_sync_open", open);
    }

    public static void setShowReportTip(boolean show) {
        SettingsStore.putBoolean("key_show_report_tip", show);
    }

    public static String getUserManualUrl() {
        return SettingsStore.getString("key_user_manual_url", "");
    }

    public static void setFirstLinkTitle(String title) {
        SettingsStore.putString("key_service_first_link_title", title);
    }

    public static void setFirstLinkUrl(String url) {
        SettingsStore.putString("key_service_first_link_url", url);
    }

    public static void setSecondLinkTitle(String title) {
        SettingsStore.putString("key_service_second_link_title", title);
    }

    public static void setSecondLinkUrl(String url) {
        SettingsStore.putString("key_service_second_link_url", url);
    }

    public static void setServiceGuideTitle(String title) {
        SettingsStore.putString("key_service_guide_title", title);
    }

    public static void setServiceGuideContent(String content) {
        SettingsStore.putString("key_service_guide_content", content);
    }

    public static void setServiceUpdateTitle(String title) {
        SettingsStore.putString("key_service_update_title", title);
    }

    public static void setServiceUpdateContent(String content) {
        SettingsStore.putString("key_service_update_content", content);
    }

    /**
     * Settings for the DianWang watermark fields: title, part, time type and lat type, each with a
     * checked or red flag. String defaults come from resources and are resolved on every read.
     */
    public static class DianWangSettings {

        public static void setDianWangTitle(String title) {
            SettingsStore.putString(R.string.key_dian_wang_title, title);
        }


        /**
         * The resource default is looked up through appContext on each call, even when a stored
         * title exists.
         */
        public static String getDianWangTitle() {
            return SettingsStore.getString(R.string.key_dian_wang_title, TodayApplication.appContext.getString(R.string.pro_name));
        }


        public static void setDianWangTitleChecked(boolean checked) {
            SettingsStore.putBoolean(R.string.key_dian_wang_title_checked, checked);
        }


        public static boolean isDianWangTitleChecked() {
            return SettingsStore.getBoolean(R.string.key_dian_wang_title_checked, true);
        }


        public static void setDianWangTitleContent(String content) {
            SettingsStore.putString(R.string.key_dian_wang_title_content, content);
        }


        public static String getDianWangTitleContent() {
            return SettingsStore.getString(R.string.key_dian_wang_title_content, TodayApplication.appContext.getString(R.string.transform_dian_pro));
        }


        public static void setDianWangPart(String part) {
            SettingsStore.putString(R.string.key_dian_wang_part, part);
        }


        public static String getDianWangPart() {
            return SettingsStore.getString(R.string.key_dian_wang_part, TodayApplication.appContext.getString(R.string.work_part));
        }


        public static void setDianWangPartChecked(boolean checked) {
            SettingsStore.putBoolean(R.string.key_dian_wang_part_checked, checked);
        }


        public static boolean isDianWangPartChecked() {
            return SettingsStore.getBoolean(R.string.key_dian_wang_part_checked, true);
        }


        public static void setDianWangPartContent(String partContent) {
            SettingsStore.putString(R.string.key_dian_wang_part_content, partContent);
        }


        public static String getDianWangPartContent() {
            return SettingsStore.getString(R.string.key_dian_wang_part_content, TodayApplication.appContext.getString(R.string.work_part_tip));
        }


        public static void setDianWangTimeType(int timeType) {
            SettingsStore.putInt(R.string.key_dian_wang_time_type, timeType);
        }


        public static int getDianWangTimeType() {
            return SettingsStore.getInt(R.string.key_dian_wang_time_type, 0);
        }


        public static void setDianWangTimeTypeChecked(boolean checked) {
            SettingsStore.putBoolean(R.string.key_dian_wang_time_type_checked, checked);
        }


        public static boolean isDianWangTimeTypeChecked() {
            return SettingsStore.getBoolean(R.string.key_dian_wang_time_type_checked, true);
        }


        public static void setDianWangTimeRed(boolean value) {
            SettingsStore.putBoolean(R.string.key_dian_wang_time_red, value);
        }


        public static boolean isDianWangTimeRed() {
            return SettingsStore.getBoolean(R.string.key_dian_wang_time_red, true);
        }

        public static void setDianWangLatType(int type) {
            SettingsStore.putInt(R.string.key_dian_wang_lat_type, type);
        }


        public static int getDianWangLatType() {
            return SettingsStore.getInt(R.string.key_dian_wang_lat_type, 3);
        }


        public static void setDianWangLatTypeChecked(boolean checked) {
            SettingsStore.putBoolean(R.string.key_dian_wang_lat_type_checked, checked);
        }


        public static boolean isDianWangLatTypeChecked() {
            return SettingsStore.getBoolean(R.string.key_dian_wang_lat_type_checked, false);
        }


        public static void setDianWangLatRed(boolean value) {
            SettingsStore.putBoolean(R.string.key_dian_wang_lat_red, value);
        }


        public static boolean isDianWangLatRed() {
            return SettingsStore.getBoolean(R.string.key_dian_wang_lat_red, true);
        }
    }

    /**
     * Settings for the law watermark: theme, title, location and tip, each with a hidden flag. The
     * tip starts hidden and the others start shown.
     */
    public static class LawSettings {

        public static void setLawThemeContent(String content) {
            SettingsStore.putString(R.string.key_law_theme_content, content);
        }


        public static String getLawThemeContent() {
            return SettingsStore.getString(R.string.key_law_theme_content, TodayApplication.appContext.getString(R.string.zhi_an));
        }


        public static void setLawThemeContentHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_law_theme_content_hidden, hidden);
        }


        public static boolean isLawThemeContentHidden() {
            return SettingsStore.getBoolean(R.string.key_law_theme_content_hidden, false);
        }


        public static void setLawTitleContent(String content) {
            SettingsStore.putString(R.string.key_law_title_content, content);
        }


        public static String getLawTitleContent() {
            return SettingsStore.getString(R.string.key_law_title_content, TodayApplication.appContext.getString(R.string.work_record));
        }


        public static void setLawTitleContentHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_law_title_content_hidden, hidden);
        }


        public static boolean isLawTitleContentHidden() {
            return SettingsStore.getBoolean(R.string.key_law_title_content_hidden, false);
        }


        public static void setLawLocContentHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_law_loc_content_hidden, hidden);
        }


        public static boolean isLawLocContentHidden() {
            return SettingsStore.getBoolean(R.string.key_law_loc_content_hidden, false);
        }


        public static void setLawTipContent(String content) {
            SettingsStore.putString(R.string.key_law_tip_content, content);
        }


        public static String getLawTipContent() {
            return SettingsStore.getString(R.string.key_law_tip_content, "");
        }


        public static void setLawTipContentHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_law_tip_content_hidden, hidden);
        }


        /**
         * Missing key reads as hidden, unlike the theme, title and location flags.
         */
        public static boolean isLawTipContentHidden() {
            return SettingsStore.getBoolean(R.string.key_law_tip_content_hidden, true);
        }


        public static boolean isHasLocOrTimeOnlyId10() {
            return SettingsStore.getBoolean(R.string.key_has_loc_or_time_only_id10, false);
        }


        public static void setHasLocOrTimeOnlyId10(boolean has) {
            SettingsStore.putBoolean(R.string.key_has_loc_or_time_only_id10, has);
        }
    }

    /**
     * Settings for the grid watermark. Each field has content text and a hidden flag; service
     * object, name and organization start hidden, the others start shown.
     */
    public static class GridSettings {

        public static void setGridThemeHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_grid_theme_hidden, hidden);
        }


        public static boolean isGridThemeHidden() {
            return SettingsStore.getBoolean(R.string.key_grid_theme_hidden, false);
        }


        public static void setGridThemeContent(String content) {
            SettingsStore.putString(R.string.key_grid_theme_content, content);
        }


        public static String getGridThemeContent() {
            return SettingsStore.getString(R.string.key_grid_theme_content, "");
        }


        public static void setGridServiceObjectHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_grid_service_object_hidden, hidden);
        }


        public static boolean isGridServiceObjectHidden() {
            return SettingsStore.getBoolean(R.string.key_grid_service_object_hidden, true);
        }


        public static void setGridServiceObject(String object) {
            SettingsStore.putString(R.string.key_grid_service_object, object);
        }


        public static String getGridServiceObject() {
            return SettingsStore.getString(R.string.key_grid_service_object, "");
        }


        public static void setGridServiceObjectContent(String content) {
            SettingsStore.putString(R.string.key_grid_service_object_content, content);
        }


        public static String getGridServiceObjectContent() {
            return SettingsStore.getString(R.string.key_grid_service_object_content, "");
        }


        public static void setGridWorkHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_grid_work_hidden, hidden);
        }


        public static boolean isGridWorkHidden() {
            return SettingsStore.getBoolean(R.string.key_grid_work_hidden, false);
        }


        public static void setGridWork(String work) {
            SettingsStore.putString(R.string.key_grid_work, work);
        }


        public static String getGridWork() {
            return SettingsStore.getString(R.string.key_grid_work, "");
        }


        public static void setGridWorkContent(String content) {
            SettingsStore.putString(R.string.key_grid_work_content, content);
        }


        public static String getGridWorkContent() {
            // The default comes from a resource through PrefsStore.getStringRes, which the nested
            // class can call although it is private.
            return SettingsStore.getString(R.string.key_grid_work_content, PrefsStore.getStringRes(R.string.grid_management_work_content_default));
        }


        public static void setGridOperatorHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_grid_operator_hidden, hidden);
        }


        public static boolean isGridOperatorHidden() {
            return SettingsStore.getBoolean(R.string.key_grid_operator_hidden, false);
        }


        public static void setGridOperator(String operator) {
            SettingsStore.putString(R.string.key_grid_operator, operator);
        }


        public static String getGridOperator() {
            return SettingsStore.getString(R.string.key_grid_operator, "");
        }


        public static void setGridOperatorContent(String content) {
            SettingsStore.putString(R.string.key_grid_operator_content, content);
        }


        public static String getGridOperatorContent() {
            return SettingsStore.getString(R.string.key_grid_operator_content, PrefsStore.getStringRes(R.string.grid_management_operator_content_default));
        }


        public static void setGridName(String name) {
            SettingsStore.putString(R.string.key_grid_name, name);
        }


        public static String getGridName() {
            return SettingsStore.getString(R.string.key_grid_name, "");
        }


        public static void setGridNameContent(String content) {
            SettingsStore.putString(R.string.key_grid_name_content, content);
        }


        public static String getGridNameContent() {
            return SettingsStore.getString(R.string.key_grid_name_content, "");
        }


        public static void setGridNameHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_grid_name_hidden, hidden);
        }


        public static boolean isGridNameHidden() {
            return SettingsStore.getBoolean(R.string.key_grid_name_hidden, true);
        }


        public static void setGridLocHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_grid_loc_hidden, hidden);
        }


        public static boolean isGridLocHidden() {
            return SettingsStore.getBoolean(R.string.key_grid_loc_hidden, false);
        }


        public static void setGridOrganization(String organization) {
            SettingsStore.putString(R.string.key_grid_organization, organization);
        }


        public static String getGridOrganization() {
            return SettingsStore.getString(R.string.key_grid_organization, "");
        }


        public static void setGridOrganizationContent(String content) {
            SettingsStore.putString(R.string.key_grid_organization_content, content);
        }


        public static String getGridOrganizationContent() {
            return SettingsStore.getString(R.string.key_grid_organization_content, "");
        }


        public static void setGridOrganizationHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_grid_organization_hidden, hidden);
        }


        public static boolean isGridOrganizationHidden() {
            return SettingsStore.getBoolean(R.string.key_grid_organization_hidden, true);
        }
    }

    /**
     * Settings for the Zhan watermark: theme title, time, location, work, operator and tip. Work,
     * operator and tip start hidden.
     */
    public static class ZhanSettings {

        public static void setZhanThemeTitleHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_zhan_theme_title_hidden, hidden);
        }


        public static boolean isZhanThemeTitleHidden() {
            return SettingsStore.getBoolean(R.string.key_zhan_theme_title_hidden, false);
        }


        public static void setZhanThemeTitle(String title) {
            SettingsStore.putString(R.string.key_zhan_theme_title, title);
        }


        public static String getZhanThemeTitle() {
            return SettingsStore.getString(R.string.key_zhan_theme_title, "");
        }


        public static void setZhanTimeHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_zhan_time_hidden, hidden);
        }


        public static boolean isZhanTimeHidden() {
            return SettingsStore.getBoolean(R.string.key_zhan_time_hidden, false);
        }


        public static void setZhanTime(int time) {
            SettingsStore.putInt(R.string.key_zhan_time, time);
        }


        public static int getZhanTime() {
            return SettingsStore.getInt(R.string.key_zhan_time, 0);
        }


        public static void setZhanLocHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_zhan_loc_hidden, hidden);
        }


        public static boolean isZhanLocHidden() {
            return SettingsStore.getBoolean(R.string.key_zhan_loc_hidden, false);
        }


        public static void setZhanWorkHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_zhan_work_hidden, hidden);
        }


        public static boolean isZhanWorkHidden() {
            return SettingsStore.getBoolean(R.string.key_zhan_work_hidden, true);
        }


        public static void setZhanWork(String work) {
            SettingsStore.putString(R.string.key_zhan_work, work);
        }


        public static String getZhanWork() {
            return SettingsStore.getString(R.string.key_zhan_work, "");
        }


        public static void setZhanOperatorHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_zhan_operator_hidden, hidden);
        }


        public static boolean isZhanOperatorHidden() {
            return SettingsStore.getBoolean(R.string.key_zhan_operator_hidden, true);
        }


        public static void setZhanOperator(String operator) {
            SettingsStore.putString(R.string.key_zhan_operator, operator);
        }


        public static String getZhanOperator() {
            return SettingsStore.getString(R.string.key_zhan_operator, "");
        }


        public static void setZhanTipHidden(boolean hidden) {
            SettingsStore.putBoolean(R.string.key_zhan_tip_hidden, hidden);
        }


        public static boolean isZhanTipHidden() {
            return SettingsStore.getBoolean(R.string.key_zhan_tip_hidden, true);
        }


        public static void setZhanTip(String tip) {
            SettingsStore.putString(R.string.key_zhan_tip, tip);
        }


        public static String getZhanTip() {
            return SettingsStore.getString(R.string.key_zhan_tip, "");
        }
    }

    /**
     * Settings for the Yuandao watermark, one nested class per field. Several fields read shared
     * keys instead of their own: the address reads the shared location text, the lat/lng reads the
     * main saved position, and the altitude reads the shared altitude.
     */
    public static class YuandaoSettings {

        public static class YuandaoWeatherSettings {

            public static void setYuandaoWeatherSwitch(boolean on) {
                SettingsStore.putBoolean(R.string.key_yuandao_weather_switch, on);
            }


            public static boolean isYuandaoWeatherSwitch() {
                return SettingsStore.getBoolean(R.string.key_yuandao_weather_switch, false);
            }


            // Returns "" when every weather field of the chosen style has no data.
            public static String getYuandaoWeatherText() {
                // The stored style defaults to 200, and only its remainder mod 200 selects the
                // layout; 200 and 0 both select layout 0, and 202 selects layout 2.
                int style = getYuandaoWeatherStyle();
                String content = WeatherTextFormatter.INSTANCE.findTextByStyle(style % 200);
                // Counts how many times the resource's no-data text appears in the formatted line.
                int count = CommonUtil.countOccurrences(content, TodayApplication.appContext.getString(R.string.no_data));
                // Example: layout 2 with the no-data text appearing twice gives "", and with it
                // appearing once the line is returned. Layouts 1, 4, 5 and 6 need three
                // occurrences and layout 0 needs one; layout 3 and any other remainder always
                // return the line.
                if (style % 200 == 0 && count == 1) {
                    return "";
                } else if (style % 200 == 2 && count == 2) {
                    return "";
                } else if ((style % 200 == 1 || style % 200 == 4 || style % 200 == 5 || style % 200 == 6) && count == 3) {
                    return "";
                }
                return content;
            }


            public static int getYuandaoWeatherStyle() {
                return SettingsStore.getInt(R.string.key_yuandao_weather_style, 200);
            }


            public static void setYuandaoWeatherStyle(int style) {
                SettingsStore.putInt(R.string.key_yuandao_weather_style, style);
            }
        }

        public static class YuandaoAltitudeSettings {

            /**
             * An empty stored altitude gives a single space rather than an empty string; any
             * stored text is returned unchanged.
             */
            public static String getYuandaoAltitudeText() {
                if (TextUtils.isEmpty(PrefsStore.getAltitude())) {
                    return " ";
                }
                return PrefsStore.getAltitude() + "";
            }


            public static void setYuandaoAltitudeSwitch(boolean on) {
                SettingsStore.putBoolean(R.string.key_yuandao_altitude_switch, on);
            }


            public static boolean isYuandaoAltitudeSwitch() {
                return SettingsStore.getBoolean(R.string.key_yuandao_altitude_switch, false);
            }
        }

        public static class YuandaoTextColor {

            public static String getYuandaoTextColor() {
                return SettingsStore.getString(R.string.key_yuandao_text_color, "");
            }


            public static void setYuandaoTextColor(String color) {
                SettingsStore.putString(R.string.key_yuandao_text_color, color);
            }
        }

        public static class YuandaoImeiSettings {

            /**
             * Reads the IMEI through CommonUtils.DeviceInfoUtil and prints any exception. Both a
             * failure and a null result give an empty string, never null.
             */
            public static String getYuandaoImei() {
                String imei = null;
                try {
                    imei = CommonUtils.DeviceInfoUtil.getImei(TodayApplication.appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == imei) {
                    imei = "";
                }
                return imei;
            }


            public static void setYuandaoImeiSwitch(boolean on) {
                SettingsStore.putBoolean(R.string.key_yuandao_imei_switch, on);
            }


            public static boolean isYuandaoImeiSwitch() {
                return SettingsStore.getBoolean(R.string.key_yuandao_imei_switch, false);
            }
        }

        public static class YuandaoAddressSettings {

            /**
             * No key of its own: the address is the shared location text, including its
             * preview-mode rule.
             */
            public static String getYuandaoAddress() {
                return PrefsStore.getWaterMarkLocationText();
            }


            /**
             * Writes the address into the shared location text, so the project and custom location
             * fields change with it, then stores the switch.
             */
            public static void setYuandaoAddressAndSwitch(String address, boolean on) {
                PrefsStore.setWaterMarkLocationText(address);
                SettingsStore.putBoolean(R.string.key_yuandao_address_switch, on);
            }


            public static boolean isYuandaoAddressSwitch() {
                return SettingsStore.getBoolean(R.string.key_yuandao_address_switch, true);
            }
        }

        public static class YuandaoPhoneSettings {

            public static void setYuandaoPhone(String phone) {
                SettingsStore.putString(R.string.key_yuandao_phone, phone);
            }


            public static String getYuandaoPhone() {
                return SettingsStore.getString(R.string.key_yuandao_phone, "");
            }


            /**
             * Stores the phone and the switch under separate keys, so each can also be read alone.
             */
            public static void setYuandaoPhoneAndSwitch(String phone, boolean on) {
                setYuandaoPhone(phone);
                SettingsStore.putBoolean(R.string.key_yuandao_phone_switch, on);
            }


            public static boolean isYuandaoPhoneSwitch() {
                return SettingsStore.getBoolean(R.string.key_yuandao_phone_switch, false);
            }
        }

        public static class YuandaoLatLngSettings {

            public static void setYuandaoLatLngSwitch(boolean on) {
                SettingsStore.putBoolean(R.string.key_yuandao_latlng_switch, on);
            }


            public static boolean isYuandaoLatLngSwitch() {
                return SettingsStore.getBoolean(R.string.key_yuandao_latlng_switch, true);
            }


            /**
             * Returns the main saved position, or null when none is stored or it has no comma.
             */
            public static String[] getYuandaoLatLng() {
                return PrefsStore.getLocationLatLng();
            }
        }

        public static class YuandaoTimeSettings {

            public static void setYuandaoTimeSwitch(boolean on) {
                SettingsStore.putBoolean(R.string.key_yuandao_time_switch, on);
            }


            public static boolean isYuandaoTimeSwitch() {
                return SettingsStore.getBoolean(R.string.key_yuandao_time_switch, true);
            }
        }

        public static class YuandaoLiveSettings {

            public static void setYuandaoLiveSwitch(boolean on) {
                SettingsStore.putBoolean(R.string.key_yuandao_live_switch, on);
            }


            public static boolean isYuandaoLiveSwitch() {
                return SettingsStore.getBoolean(R.string.key_yuandao_live_switch, true);
            }


            public static boolean isYuandaoLiveMarkShow() {
                return SettingsStore.getBoolean(R.string.key_yuandao_live_mark_show, true);
            }


            public static void setYuandaoLiveMarkShow(boolean on) {
                SettingsStore.putBoolean(R.string.key_yuandao_live_mark_show, on);
            }


            public static String getYuandaoLiveText() {
                return "";
            }
        }

        public static class YuandaoRemarkSettings {

            public static void setYuandaoRemark(String remark) {
                SettingsStore.putString(R.string.key_yuandao_remark, remark);
            }


            public static String getYuandaoRemark() {
                return SettingsStore.getString(R.string.key_yuandao_remark, "");
            }


            public static void setYuandaoRemarkAndSwitch(String remark, boolean on) {
                setYuandaoRemark(remark);
                SettingsStore.putBoolean(R.string.key_yuandao_remark_switch, on);
            }


            public static boolean isYuandaoRemarkSwitch() {
                return SettingsStore.getBoolean(R.string.key_yuandao_remark_switch, false);
            }
        }
    }

    public static class TravelSettings {

        public static void setTravelTitle(String title) {
            SettingsStore.putString(R.string.key_travel_title, title);
        }


        public static String getTravelTitle() {
            return SettingsStore.getString(R.string.key_travel_title, PrefsStore.getStringRes(R.string.travel_title_default));
        }
    }

    public static class RealTimeSettings {

        public static void setRealTimeTitle(String title) {
            SettingsStore.putString(R.string.key_real_time_title, title);
        }


        public static String getRealTimeTitle() {
            return SettingsStore.getString(R.string.key_real_time_title, PrefsStore.getStringRes(R.string.real_time_title_default));
        }
    }

    /**
     * Upload status flags. The user-open choice is written at most once, while the close-all flag
     * can change at any time.
     */
    public static class UploadStatusSettings {

        public static boolean isUserOpen() {
            return SettingsStore.getBoolean(R.string.key_upload_status_user_open, false);
        }


        // Only the first stored value is kept.
        public static void setUserOpen(boolean open) {
            // hasUserOpen checks whether the key exists, so once any value is stored, even false,
            // later calls change nothing.
            if (!hasUserOpen()) {
                SettingsStore.putBoolean(R.string.key_upload_status_user_open, open);
            }
        }


        /**
         * Checks presence of the key rather than its value, which setUserOpen relies on.
         */
        private static boolean hasUserOpen() {
            return SettingsStore.hasKey(R.string.key_upload_status_user_open);
        }


        /**
         * A missing key reads as true.
         */
        public static boolean isCloseAll() {
            return SettingsStore.getBoolean(R.string.key_upload_status_close_all, true);
        }


        public static void setCloseAll(boolean closeAll) {
            SettingsStore.putBoolean(R.string.key_upload_status_close_all, closeAll);
        }
    }

    public static class ColorSettings {

        public static String getPrimaryColorName() {
            return SettingsStore.getString(R.string.key_primary_color_name, "BLUE");
        }


        public static String getTransparencyName() {
            return SettingsStore.getString(R.string.key_transparency_name, "50%");
        }


        /**
         * The caller chooses the default scale.
         */
        public static float getScaleType(float defVal) {
            return SettingsStore.getFloat(R.string.key_scale_type_20, defVal);
        }
    }

    /**
     * Check-in watermark settings: lat/lng type and visibility, tip text and visibility, weather
     * visibility and type. All start hidden.
     */
    public static class CheckInSettings {

        public static int getLatLngType() {
            return SettingsStore.getInt(R.string.key_check_in_lat_lng_type, 0);
        }


        public static boolean isLatLngShow() {
            return SettingsStore.getBoolean(R.string.key_check_in_lat_lng_show, false);
        }


        public static String getCheckInTip() {
            return SettingsStore.getString(R.string.key_check_in_tip, "");
        }


        public static boolean isCheckInTipShow() {
            return SettingsStore.getBoolean(R.string.key_check_in_tip_show, false);
        }


        public static boolean isCheckInWeatherShow() {
            return SettingsStore.getBoolean(R.string.key_check_in_weather_show, false);
        }


        public static int getCheckInWeatherType() {
            return SettingsStore.getInt(R.string.key_check_in_weather_type, 0);
        }
        public static void setLatLngType(int type) {
            SettingsStore.putInt(R.string.key_check_in_lat_lng_type, type);
        }

        public static void setLatLngShow(boolean show) {
            SettingsStore.putBoolean(R.string.key_check_in_lat_lng_show, show);
        }

        public static void setCheckInTip(String tip) {
            SettingsStore.putString(R.string.key_check_in_tip, tip);
        }

        public static void setCheckInTipShow(boolean show) {
            SettingsStore.putBoolean(R.string.key_check_in_tip_show, show);
        }

        public static void setCheckInWeatherShow(boolean show) {
            SettingsStore.putBoolean(R.string.key_check_in_weather_show, show);
        }

        public static void setCheckInWeatherType(int type) {
            SettingsStore.putInt(R.string.key_check_in_weather_type, type);
        }
    }

    /**
     * Work-group account, server and watermark-sync state. Most members wrap single keys, while
     * updateGroupWatermarkInfoAll and setGroupWatermarkSelect combine several keys with the Room
     * DAOs to track the selected group watermark and its status code.
     */
    public static class WorkGroupSettings {

        /**
         * The generic helpers below store booleans under caller-given keys; they differ only in
         * default, false for getGroupBoolean and getGroupBoolean2 and true for
         * getGroupBooleanTrue.
         */
        public static void putGroupBoolean(String key, boolean value) {
            SettingsStore.putBoolean(key, value);
        }


        public static boolean getGroupBoolean(String key) {
            return SettingsStore.getBoolean(key, false);
        }


        public static void putGroupBoolean2(String key, boolean value) {
            SettingsStore.putBoolean(key, value);
        }


        public static boolean getGroupBooleanTrue(String key) {
            return SettingsStore.getBoolean(key, true);
        }


        public static void putGroupBoolean3(String key, boolean value) {
            SettingsStore.putBoolean(key, value);
        }


        public static boolean getGroupBoolean2(String key) {
            return SettingsStore.getBoolean(key, false);
        }


        public static boolean isGroupVisited() {
            return SettingsStore.getBoolean(R.string.key_work_group_visited, false);
        }


        public static void setGroupVisited(boolean visited) {
            SettingsStore.putBoolean(R.string.key_work_group_visited, visited);
        }


        public static void setGroupInviteId(String id) {
            SettingsStore.putString(R.string.key_work_group_invite_id, id);
        }


        public static String getUploadedWatermarkHistoryList() {
            return SettingsStore.getString(R.string.key_cloud_watermark_history_uploaded_list, "");
        }


        public static void setUploadedWatermarkHistoryList(String list) {
            SettingsStore.putString(R.string.key_cloud_watermark_history_uploaded_list, list);
        }


        public static boolean isWatermarkHistoryDownloaded() {
            return SettingsStore.getBoolean(R.string.key_cloud_watermark_history_downloaded, false);
        }


        public static void setWatermarkHistoryDownloaded(boolean downloaded) {
            SettingsStore.putBoolean(R.string.key_cloud_watermark_history_downloaded, downloaded);
        }


        public static boolean hasGotWechatCode() {
            return SettingsStore.getBoolean(R.string.key_work_group_has_got_wechat_code, false);
        }


        public static void setHasGotWechatCode(boolean value) {
            SettingsStore.putBoolean(R.string.key_work_group_has_got_wechat_code, value);
        }


        public static void setGroupToken(String token) {
            SettingsStore.putString(R.string.key_work_group_token, token);
        }


        public static String getGroupToken() {
            return SettingsStore.getString(R.string.key_work_group_token, "");
        }


        public static void setGroupAppUuid(String uuid) {
            SettingsStore.putString(R.string.key_work_group_app_uuid, uuid);
        }


        public static String getGroupAppUuid() {
            return SettingsStore.getString(R.string.key_work_group_app_uuid, "");
        }


        public static String getWechatCode() {
            return SettingsStore.getString(R.string.key_work_group_wechat_code, "");
        }


        public static void setWechatCode(String code) {
            SettingsStore.putString(R.string.key_work_group_wechat_code, code);
        }


        public static String getWechatUserId() {
            return SettingsStore.getString(R.string.key_work_group_wechat_userid, "");
        }


        public static void setWechatUserId(String userId) {
            Logger.INSTANCE.logWarn("provideIpsUrl", "setWechatUserId===" + userId);
            SettingsStore.putString(R.string.key_work_group_wechat_userid, userId);
        }


        public static String getPhoneNum() {
            return SettingsStore.getString(R.string.key_phone_num, "");
        }


        public static void setPhoneNum(String phone) {
            SettingsStore.putString(R.string.key_phone_num, phone);
        }


        public static String getWechatUsername() {
            return SettingsStore.getString(R.string.key_work_group_wechat_username, "");
        }


        /**
         * The name passes through WorkGroupManager.truncateByWidth with limit 20 before being
         * stored, so getWechatUsername returns the shortened form.
         */
        public static void setWechatUsername(String username) {
            String truncatedName = WorkGroupManager.truncateByWidth(username, 20);
            DebugLog.logWithCaller("name", "=====" + truncatedName);
            SettingsStore.putString(R.string.key_work_group_wechat_username, truncatedName);
        }


        public static void setGroupPicRed(String value) {
            SettingsStore.putString(R.string.key_work_group_pic_red, value);
        }


        public static String getGroupPicRed() {
            return SettingsStore.getString(R.string.key_work_group_pic_red, "");
        }


        public static String getGroupId() {
            return SettingsStore.getString(R.string.key_work_group_groupid, "");
        }


        /**
         * Also stores the same id as the group key, so getGroupKey follows the last setGroupId
         * unless setGroupKey is called afterwards.
         */
        public static void setGroupId(String groupId) {
            SettingsStore.putString(R.string.key_work_group_groupid, groupId);
            setGroupKey(groupId);
        }


        public static String getGroupName() {
            return SettingsStore.getString(R.string.key_work_group_groupname, "");
        }


        /**
         * Truncated through truncateByWidth with limit 40 before storing.
         */
        public static void setGroupName(String groupName) {
            String truncatedName = WorkGroupManager.truncateByWidth(groupName, 40);
            DebugLog.logWithCaller("name", "=====" + truncatedName);
            SettingsStore.putString(R.string.key_work_group_groupname, truncatedName);
        }


        public static void setGroupColor(String value) {
            SettingsStore.putString(R.string.key_work_group_group_color, value);
        }


        public static String getGroupColor() {
            return SettingsStore.getString(R.string.key_work_group_group_color, "");
        }


        public static String getGroupHeadImg() {
            return SettingsStore.getString(R.string.key_work_group_headimg, "");
        }


        public static void setGroupHeadImg(String headImg) {
            SettingsStore.putString(R.string.key_work_group_headimg, headImg);
        }


        public static String getCheckInLocation() {
            return SettingsStore.getString(R.string.key_check_in_location, "");
        }


        public static void clearCheckInLocation() {
            SettingsStore.putString(R.string.key_check_in_location, "");
        }


        public static void setCheckInLocation(String location) {
            SettingsStore.putString(R.string.key_check_in_location, location);
        }


        public static void setGroupRole(int role) {
            SettingsStore.putInt(R.string.key_group_role, role);
        }


        public static void setWebviewUrlManager(String url) {
            SettingsStore.putString(R.string.key_webview_url_manager, url);
        }


        public static String getWebviewUrlManager() {
            return SettingsStore.getString(R.string.key_webview_url_manager, "");
        }


        public static void setPhoneBootTime(long time) {
            SettingsStore.putLong(R.string.phone_boot_time, time);
        }


        public static long getPhoneBootTime() {
            return SettingsStore.getLong(R.string.phone_boot_time, 0L);
        }


        public static void setGroupKnowMore(String more) {
            SettingsStore.putString(R.string.key_work_group_know_more, more);
        }


        public static String getGroupKnowMore() {
            return SettingsStore.getString(R.string.key_work_group_know_more, "");
        }


        public static void setGroupFeedBack(String feedBack) {
            SettingsStore.putString(R.string.key_work_group_feed_back, feedBack);
        }


        /**
         * With no list, an empty list or no current user id, it stores null and sets the group
         * count to 0; otherwise the count becomes the list size. getGroupWorkNum feeds the check
         * in setGroupWatermarkSelect.
         */
        public static void setWorkGroupSyncList(List<WorkGroupSync> list) {
            if (list == null || list.size() <= 0 || TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
                SettingsStore.putString(R.string.key_work_group_sync_list, null);
                setGroupWorkNum(0);
            } else {
                setGroupWorkNum(list.size());
                SettingsStore.putString(R.string.key_work_group_sync_list, new Gson().toJson(list));
            }
        }

        /**
         * Re-serializes the stored network content through JSONObject so it can be compared as
         * text with the normalized server content. If parsing fails, the raw stored text is
         * returned and the comparison simply sees a difference.
         */
        private static String normalizeContentJson(WorkGroupWaterMarkEntity entity) {
            String contentJson = entity.getNetworkContent();
            try {
                contentJson = new JSONObject(entity.getNetworkContent()).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return contentJson;
        }


        /**
         * Replaces the local group and group-watermark tables with one server snapshot and derives
         * a status code: 6 when a group turns to group-only watermarks, 3 when the selected
         * watermark's update time changed, 1 for a watermark new to the device, 2 when the
         * selected watermark is gone, and 4 when the stored copy of the selected watermark has a
         * newer version. Codes 3 and 1 are written as they are found, and a final code may
         * overwrite them.
         */
        public static void updateGroupWatermarkInfoAll(GroupWatermarkInfoAll allInfo) {
            Logger.INSTANCE.logFatal("updateGroupWatermarkInfoAll", "=====");
            Logger.INSTANCE.logFatal("GROUP_WATER_STATUS", "updateGroupWatermarkInfoAll *********" + ShareWaterMarkDialogUtil.getInstance().groupWaterMarkShowing);
            Logger.INSTANCE.logFatal("GROUP_WATER_STATUS", "updateGroupWatermarkInfoAll ********* begin");
            List<WorkGroupWaterMarkEntity> watermarkList = new ArrayList<>();
            List<TemplateInfoEntity> templateInfoList = new ArrayList<>();
            List<WaterMarkEntity> markList = new ArrayList<>();
            // The selected watermark is read before the tables are replaced, so it describes the
            // selection from before this sync.
            WatermarkContent lawEnabledWatermark = WorkGroupSettings.getGroupWatermarkSelect();
            // The DAOs come from StoreLocator and are shared with the rest of the app.
            WorkGroupRecordDao workGroupRecordDao = StoreLocator.getService(WorkGroupRecordDao.class);
            WorkGroupDao workGroupDao = StoreLocator.getService(WorkGroupDao.class);
            WatermarkDao watermarkDao = StoreLocator.getService(WatermarkDao.class);
            // -1 means no status change to report
            int updateType = -1;
            // With no groups, both lists stay empty and the selection id is cleared, so deleteAll
            // and insertAll below leave the group and record tables empty.
            if (allInfo.getGroups() != null && allInfo.getGroups().size() > 0) {
                // Starts true and becomes false only if the selected group id appears in the
                // snapshot.
                boolean clearSelect = true;
                WorkGroupWaterMarkEntity match_ContentEntity;

                // The selected watermark's row is looked up while the old tables still exist,
                // giving its update time from before the sync.
                if (lawEnabledWatermark != null) {
                    String id = lawEnabledWatermark.getId();
                    match_ContentEntity = workGroupRecordDao.getByKey(id);
                } else {
                    match_ContentEntity = null;
                }
                for (GroupWatermarkInfo watermarkInfo : allInfo.getGroups()) {
                    // The stored row for this group, read before deleteAll, is what version
                    // changes are compared against.
                    TemplateInfoEntity oldTemplate = workGroupDao.getByGroupId(watermarkInfo.getGroup_id());
                    TemplateInfoEntity newTemplate = new TemplateInfoEntity();
                    // TemplateInfoEntity fields are reused for group data: remark holds the group
                    // id, groupId the group name, templateId the invite id, type the people count,
                    // name the group color and priority the group role. setGroupWaterStatusGroupId
                    // below reads the id back from remark.
                    newTemplate.setRemark(watermarkInfo.getGroup_id());
                    newTemplate.setGroupId(watermarkInfo.getGroup_name());
                    newTemplate.setTemplateId(watermarkInfo.getInvite_id());
                    newTemplate.setType(watermarkInfo.getPeople_number());
                    newTemplate.setName(watermarkInfo.getGroup_color());
                    newTemplate.setPriority(watermarkInfo.getGroup_role());
                    newTemplate.version = watermarkInfo.onlyGroupWatermark;
                    // Group switched to group-only watermarks
                    if (oldTemplate == null || oldTemplate.version != newTemplate.version) {
                        // Only a change into version 1 triggers code 6, and only for a group that
                        // is new or whose version differs; a group already at 1 stays quiet on
                        // later syncs.
                        if (newTemplate.version == 1) {
                            WorkGroupSettings.setGroupWaterStatusGroupId(newTemplate.getRemark());
                            updateType = 6;
                        }
                    }
                    // Keeps the selected group id when its group is still present in the snapshot.
                    if (!TextUtils.isEmpty(WorkGroupSettings.getGroupWaterSelectId()) && TextUtils.equals(WorkGroupSettings.getGroupWaterSelectId(), watermarkInfo.getGroup_id())) {
                        clearSelect = false;
                    }
                    if (watermarkInfo.getWatermark_list() != null && watermarkInfo.getWatermark_list().size() > 0) {
                        for (WatermarkContentWrapper wrapper : watermarkInfo.getWatermark_list()) {
                            Logger.INSTANCE.logDebug("Prefs", wrapper.getContent());
                            // Server content is normalized before it is logged, compared and
                            // stored, so the equality check below compares normalized forms on
                            // both sides.
                            wrapper.setContent(WatermarkContentUtils.normalizeEditTypeJson(wrapper.getContent()));
                            Logger.INSTANCE.logDebug("Prefs", wrapper.getContent());
                            WorkGroupWaterMarkEntity existEntity = workGroupRecordDao.getByKey(wrapper.getId());
                            // Unchanged content reuses the existing row: its id is reset to 0
                            // before the bulk insert and its network content is refreshed.
                            if (existEntity != null && TextUtils.equals(normalizeContentJson(existEntity), wrapper.getContent())) {
                                existEntity.setId(0);
                                existEntity.setNetworkContent(wrapper.getContent());
                            } else {
                                // A changed or new watermark that is also the selected one only
                                // triggers code 3, and only when its update time differs from the
                                // stored row.
                                if (match_ContentEntity != null && TextUtils.equals(match_ContentEntity.getWaterMarkId(), wrapper.getId())) {
                                    // The selected watermark changed on the server
                                    if (!TextUtils.equals(match_ContentEntity.getUpdateTime(), wrapper.getUpdate_time())) {
                                        Logger.INSTANCE.logFatal("GROUP_WATER_STATUS", "localWaterMarkEntity.getUpdate_time()=" + match_ContentEntity.getUpdateTime());
                                        Logger.INSTANCE.logFatal("GROUP_WATER_STATUS", "contentWrapper.getUpdate_time()=" + wrapper.getUpdate_time());
                                        WorkGroupSettings.setGroupWaterStatus(3);
                                    }
                                } else if (existEntity == null) {
                                    // A watermark new to this device
                                    newTemplate.setSortOrder(newTemplate.getSortOrder() + 1);
                                    // Code 1 is set only when this sync has not produced code 6
                                    // and the stored status is 0, and the watermark's id is
                                    // recorded as the new one. Example: two new watermarks with
                                    // status 0 mark only the first; the second already sees status
                                    // 1.
                                    if (updateType != 6 && WorkGroupSettings.getGroupWaterStatus() == 0) {
                                        WorkGroupSettings.setGroupWaterStatus(1);
                                        PrefsStore.setStringByKey(R.string.key_new_group_water_mark_id, wrapper.getId());
                                    }
                                }
                                // Changed and new watermarks alike get a fresh row built from the
                                // server wrapper, with both the content and the network content
                                // set to the normalized text.
                                existEntity = new WorkGroupWaterMarkEntity();
                                existEntity.setId(0);
                                existEntity.setGroupId(watermarkInfo.getGroup_id());
                                existEntity.setWaterMarkId(wrapper.getId());
                                existEntity.setBaseId(wrapper.getBase_id());
                                existEntity.setUpdateTime(wrapper.getUpdate_time());
                                existEntity.setContent(wrapper.getContent());
                                existEntity.setNetworkContent(wrapper.getContent());
                            }
                            watermarkList.add(existEntity);
                            // The legacy converter may return null; such watermarks go into the
                            // record table but not into the watermark table.
                            WaterMarkEntity waterMarkEntity = LegacyDataConverter.INSTANCE.fromWorkGroupEntity(existEntity);
                            if (waterMarkEntity != null) {
                                markList.add(waterMarkEntity);
                            }
                        }
                    } else {
                        // A group without watermarks starts from 0 and then only carries over its
                        // stored count below.
                        newTemplate.setSortOrder(0);
                    }
                    // The sort order accumulates counts of new watermarks across syncs. Example:
                    // stored 2 plus two new watermarks in this snapshot gives 4, and a sync with
                    // no new ones keeps 2.
                    TemplateInfoEntity groupTemplate = workGroupDao.getByGroupId(watermarkInfo.getGroup_id());
                    if (groupTemplate != null) {
                        newTemplate.setSortOrder(groupTemplate.getSortOrder() + newTemplate.getSortOrder());
                    }
                    templateInfoList.add(newTemplate);
                }
                // A selected group id that did not appear in the snapshot is cleared.
                if (clearSelect) {
                    WorkGroupSettings.setGroupWaterSelectId("");
                }
            } else {
                WorkGroupSettings.setGroupWaterSelectId("");
            }
            // Both tables are emptied and refilled with the snapshot, so rows for groups or
            // watermarks absent from the server disappear. Every lookup that needs the old rows
            // happens above this point.
            workGroupDao.deleteAll();
            workGroupDao.insertAll(templateInfoList);
            workGroupRecordDao.deleteAll();
            workGroupRecordDao.insertAll(watermarkList);
            // The watermark table is only enabled and filled when at least one entity converted;
            // it is not cleared here.
            if (!markList.isEmpty()) {
                watermarkDao.setEnabled(true);
                watermarkDao.insertAll(markList);
            }

            if (lawEnabledWatermark != null) {
                // This lookup runs after the refill, so a selected watermark missing from the new
                // snapshot gives code 2.
                WorkGroupWaterMarkEntity lawLocalWatermarkEntity = workGroupRecordDao.getByKey(lawEnabledWatermark.getId());
                if (lawLocalWatermarkEntity == null) {
                    updateType = 2;
                } else {
                    // The selected copy's version is parsed as a float; text that does not parse
                    // leaves 0.
                    float onlineContentVersion = 0;
                    try {
                        onlineContentVersion = Float.valueOf(lawEnabledWatermark.getVersion());
                    } catch (Exception e) {
                    }
                    float currentContentVersion = WatermarkVersions.getVersionNumber(lawLocalWatermarkEntity.getBaseId());
                    // The selected version is capped at the number WatermarkVersions reports for
                    // the base id. Example: selected 2.0 with a cap of 1.5 becomes 1.5.
                    if (onlineContentVersion > currentContentVersion) {
                        onlineContentVersion = currentContentVersion;
                    }
                    float onlineLocalContentVersion = 0;
                    try {
                        // The stored network content's version is parsed the same way; missing or
                        // bad content leaves 0.
                        onlineLocalContentVersion = Float.valueOf(new Gson().fromJson(lawLocalWatermarkEntity.getNetworkContent(), WatermarkContent.class).getVersion());
                    } catch (Exception e) {
                    }
                    // Example: selected 1.2, cap 1.5, stored network 1.3 gives 1.2 < 1.3, so code
                    // 4 is set if shouldUpdateOnce agrees for this base id, id and version.
                    if (onlineContentVersion < onlineLocalContentVersion && WatermarkVersions.shouldUpdateOnce(lawEnabledWatermark.getBase_id(), lawEnabledWatermark.getId(), lawEnabledWatermark.getVersion())) {
                        updateType = 4;
                    }
                }
            }
            if (updateType != -1) {
                // The final code is written unless the app is in preview mode and the share
                // dialog's group watermark is showing at the same time.
                if (!TodayApplication.getApplicationModel().isPreviewMode() || !ShareWaterMarkDialogUtil.getInstance().groupWaterMarkShowing) {
                    WorkGroupSettings.setGroupWaterStatus(updateType);
                }
            }
            Logger.INSTANCE.logFatal("GROUP_WATER_STATUS", "updateGroupWatermarkInfoAll *********  end");
        }


        public static void setNewUser(boolean newUser) {
            SettingsStore.putBoolean(R.string.key_work_group_new_user, newUser);
        }


        public static boolean isNewUser() {
            return SettingsStore.getBoolean(R.string.key_work_group_new_user, true);
        }


        /**
         * Returns an empty list when there is no current user id, nothing is stored, or the JSON
         * does not parse, so a stored list is only visible while a user id exists.
         */
        public static List<WorkGroupSync> getWorkGroupSyncList() {
            List<WorkGroupSync> list = new ArrayList<>();
            if (TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
                return list;
            }
            String workGroupSyncListStr = SettingsStore.getString(R.string.key_work_group_sync_list, null);
            if (TextUtils.isEmpty(workGroupSyncListStr)) return list;
            try {
                list = GsonHolder.getGson().fromJson(workGroupSyncListStr, new TypeToken<List<WorkGroupSync>>() {
                }.getType());
                return list;
            } catch (Exception e) {
                return new ArrayList<>();
            }

        }


        public static String getLoginPhoneNum() {
            return SettingsStore.getString(R.string.key_login_phone_num, "");
        }


        public static void setAddrExpireSeconds(int seconds) {
            SettingsStore.putInt(R.string.key_addr_expire_seconds, seconds);
        }


        public static void setMaxCommentLength(int maxLength) {
            SettingsStore.putInt(R.string.key_max_comment_length, maxLength);
        }


        public static int getMaxCommentLength() {
            return SettingsStore.getInt(R.string.key_max_comment_length, 300);
        }


        public static void setRemoveByManager(boolean value) {
            SettingsStore.putBoolean(R.string.key_remove_by_manager, value);
        }


        public static boolean isRemoveByManager() {
            return SettingsStore.getBoolean(R.string.key_remove_by_manager, false);
        }


        public static void setElapsedRealTime(long realTime) {
            SettingsStore.putLong(R.string.key_elapsed_real_time, realTime);
        }


        /**
         * Returns -1 until a value is stored, which tells "never recorded" apart from any real
         * elapsed time.
         */
        public static long getElapsedRealTime() {
            return SettingsStore.getLong(R.string.key_elapsed_real_time, -1L);
        }


        public static void setNetworkRealTime(long realTime) {
            SettingsStore.putLong(R.string.key_network_real_time, realTime);
        }


        public static long getNetworkRealTime() {
            return SettingsStore.getLong(R.string.key_network_real_time, -1L);
        }


        /**
         * A serialization failure stores null, so getServerIpList then returns null.
         */
        public static void setServerIpList(ServerIpWrapper ipWrapper) {
            try {
                SettingsStore.putString(R.string.key_server_ip_list, new Gson().toJson(ipWrapper));
            } catch (Exception e) {
                SettingsStore.putString(R.string.key_server_ip_list, null);
            }
        }


        /**
         * Returns null when nothing is stored or the JSON does not parse; every exception is
         * swallowed here.
         */
        public static ServerIpWrapper getServerIpList() {
            try {
                String ipStr = SettingsStore.getString(R.string.key_server_ip_list, null);
                if (!TextUtils.isEmpty(ipStr))
                    return new Gson().fromJson(ipStr, ServerIpWrapper.class);
            } catch (Exception e) {
            }
            return null;
        }


        public static void setServerLastIp(String ip) {
            SettingsStore.putString(R.string.key_server_last_ip, ip);
        }


        public static String getServerLastIp() {
            return SettingsStore.getString(R.string.key_server_last_ip, null);
        }


        public static void setConnectServerIpTime(int connectServerIpTime) {
            SettingsStore.putInt(R.string.key_connect_server_ip_time, connectServerIpTime);
        }


        public static int getConnectServerIpTime() {
            return SettingsStore.getInt(R.string.key_connect_server_ip_time, 15);
        }


        public static void setDataEncryption(boolean dataEncryption) {
            SettingsStore.putBoolean(R.string.key_data_encryption, dataEncryption);
        }


        public static boolean isDataEncryption() {
            return SettingsStore.getBoolean(R.string.key_data_encryption, false);
        }


        public static void setLocalHost(String host) {
            SettingsStore.putString(R.string.key_local_host, host);
        }


        /**
         * The default host comes from a resource and is resolved on each read.
         */
        public static String getLocalHost() {
            return SettingsStore.getString(R.string.key_local_host, TodayApplication.appContext.getString(R.string.main_test_host_url));
        }


        public static void setCheckInTipClicked(boolean clicked) {
            SettingsStore.putBoolean(R.string.key_check_in_tip_clicked, clicked);
        }


        public static boolean isCheckInTipClicked() {
            return SettingsStore.getBoolean(R.string.key_check_in_tip_clicked, false);
        }


        /**
         * With more than one work group, it first decides whether the sync-list flag should be
         * raised. A change from none to some or from some to none counts as a user change; when
         * both are present, it counts only if the old selection no longer has a row in the record
         * table, and two nulls do not count.
         */
        public static void setGroupWatermarkSelect(WatermarkContent watermarkContent) {
            if (getGroupWorkNum() > 1) {
                boolean isUserUpdate;
                // getGroupWatermarkSelect reads the preview key in preview mode, so the old value
                // compared here comes from the preview key while the write below always goes to
                // the normal key.
                WatermarkContent oldContent = WorkGroupSettings.getGroupWatermarkSelect();
                if (oldContent == null && watermarkContent != null) {
                    isUserUpdate = true;
                } else if (oldContent != null && watermarkContent == null) {
                    isUserUpdate = true;
                } else if (oldContent != null && watermarkContent != null) {
                    WorkGroupWaterMarkEntity workGroupWaterMarkEntity = StoreLocator.getService(WorkGroupRecordDao.class).getByKey(oldContent.getId());
                    if (workGroupWaterMarkEntity == null)
                        isUserUpdate = true;
                    else
                        isUserUpdate = false;
                } else {
                    isUserUpdate = false;
                }
                // setGroupWaterShowSyncList ignores the call in restricted mode.
                setGroupWaterShowSyncList(isUserUpdate);
            }

            // A null selection stores an empty string, which getGroupWatermarkSelect turns back
            // into null.
            if (watermarkContent != null)
                SettingsStore.putString(R.string.key_group_water_mark_select, new Gson().toJson(watermarkContent));
            else
                SettingsStore.putString(R.string.key_group_water_mark_select, "");
        }


        /**
         * Stores the selection without touching the sync-list flag, for callers that must not
         * trigger that check.
         */
        public static void setGroupWatermarkSelectOnly(WatermarkContent watermarkContent) {
            if (watermarkContent != null)
                SettingsStore.putString(R.string.key_group_water_mark_select, new Gson().toJson(watermarkContent));
            else
                SettingsStore.putString(R.string.key_group_water_mark_select, "");
        }


        /**
         * Preview mode reads its own key, which none of the setters here write. Parsed content
         * passes through WatermarkContentUtils.normalizeAllEditTypes before it is returned, and a
         * parse failure gives null.
         */
        public static WatermarkContent getGroupWatermarkSelect() {
            String json;
            if (TodayApplication.getApplicationModel().isPreviewMode()) {
                json = SettingsStore.getString(R.string.key_preview_water_mark_select, "");
            } else {
                json = SettingsStore.getString(R.string.key_group_water_mark_select, "");
            }
            if (TextUtils.isEmpty(json)) return null;
            try {
                WatermarkContent watermarkContent = new Gson().fromJson(json, WatermarkContent.class);
                WatermarkContentUtils.normalizeAllEditTypes(watermarkContent);
                return watermarkContent;
            } catch (Exception e) {
                return null;
            }
        }


        public static void setWaterMarkLocationUnableChange(String value) {
            SettingsStore.putString(R.string.key_water_mark_location_unable_change, value);
        }


        /**
         * Chooses between two keys by the application model: the shared location text when the
         * location may change, otherwise the locked unable-change text that clearLocationCaches
         * resets.
         */
        public static String getLocationTextOrUnableChange() {
            if (TodayApplication.getApplicationModel().isLocationChangeable()) {
                return SettingsStore.getString(R.string.key_water_mark_location_text, AppConfig.fallbackTitle);
            }
            return SettingsStore.getString(R.string.key_water_mark_location_unable_change, AppConfig.fallbackTitle);
        }


        public static void setGroupWorkNum(int num) {
            SettingsStore.putInt(R.string.key_group_work_num, num);
        }


        public static int getGroupWorkNum() {
            return SettingsStore.getInt(R.string.key_group_work_num, 0);
        }


        public static void setGroupWaterSelectId(String id) {
            SettingsStore.putString(R.string.key_group_water_select_id, id);
        }


        public static String getGroupWaterSelectId() {
            return SettingsStore.getString(R.string.key_group_water_select_id, "");
        }


        /**
         * Every status change is logged, so the sequence of codes from updateGroupWatermarkInfoAll
         * can be followed.
         */
        public static void setGroupWaterStatus(int status) {
            Logger.INSTANCE.logInfo("", "groupStatus:" + status);
            SettingsStore.putInt(R.string.key_group_water_status, status);
        }


        public static void setGroupWaterStatusGroupId(String groupId) {
            SettingsStore.putString("GroupWaterStatusGroupId", groupId);
        }


        public static String getGroupWaterStatusGroupId() {
            return SettingsStore.getString("GroupWaterStatusGroupId", "");
        }


        public static int getGroupWaterStatus() {
            return SettingsStore.getInt(R.string.key_group_water_status, 0);
        }


        public static void setGroupWaterStatusRedTip(boolean isRedTip) {
            SettingsStore.putBoolean(R.string.key_group_water_status_red_tip, isRedTip);
        }


        public static boolean isGroupWaterStatusRedTip() {
            return SettingsStore.getBoolean(R.string.key_group_water_status_red_tip, true);
        }


        /**
         * In restricted mode the flag keeps its old value.
         */
        public static void setGroupWaterShowSyncList(boolean show) {
            if (!TodayApplication.getApplicationModel().isRestrictedMode())
                SettingsStore.putBoolean(R.string.key_group_water_show_sync_list, show);
        }


        public static void setGroupEnterMode(int mode) {
            SettingsStore.putInt(R.string.key_group_enter_mode, mode);
        }


        public static int getGroupEnterMode() {
            return SettingsStore.getInt(R.string.key_group_enter_mode, 0);
        }

        /**
         * Looks the current group id up in the stored sync list; an empty id, no user id or no
         * match gives null.
         */
        public static WorkGroupSync getCurrentGroup() {
            String groupId = getGroupId();
            List<WorkGroupSync> list = getWorkGroupSyncList();
            if (TextUtils.isEmpty(groupId) || list == null) return null;
            for (WorkGroupSync sync : list) {
                if (TextUtils.equals(sync.getGroup_id(), groupId)) return sync;
            }
            return null;
        }

        /**
         * Returns the ids in the stored list's order; with no user id the list, and so the result,
         * is empty.
         */
        public static List<String> getGroupIds() {
            List<String> ids = new ArrayList<>();
            List<WorkGroupSync> list = getWorkGroupSyncList();
            if (list != null) {
                for (WorkGroupSync sync : list) ids.add(sync.getGroup_id());
            }
            return ids;
        }

        public static String getGroupInviteId() {
            return SettingsStore.getString(R.string.key_work_group_invite_id, "");
        }

        public static int getGroupRole() {
            return SettingsStore.getInt(R.string.key_group_role, 0);
        }

        public static String getGroupKey() {
            return SettingsStore.getString("key_work_group_group_key", "");
        }

        public static void setGroupKey(String key) {
            SettingsStore.putString("key_work_group_group_key", key);
        }

        public static int getGroupWatermarkType() {
            return SettingsStore.getInt("key_group_watermark_type", 0);
        }

        public static void setGroupWatermarkType(int type) {
            SettingsStore.putInt("key_group_watermark_type", type);
        }

        public static String getCuts() {
            return SettingsStore.getString("key_work_group_cuts", "");
        }

        public static void setCuts(String cuts) {
            SettingsStore.putString("key_work_group_cuts", cuts);
        }

        public static WatermarkContent getForceWatermark() {
            return readContent("key_group_force_watermark");
        }

        public static void setForceWatermark(WatermarkContent content) {
            writeContent("key_group_force_watermark", content);
        }

        public static void setGroupWatermarkShareContent(WatermarkContent content) {
            writeContent("key_group_watermark_share_content", content);
        }

        /**
         * Shared JSON read for the content keys below: empty or unparsable text gives null.
         */
        private static WatermarkContent readContent(String key) {
            String json = SettingsStore.getString(key, "");
            if (TextUtils.isEmpty(json)) return null;
            try {
                return new Gson().fromJson(json, WatermarkContent.class);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Null content stores an empty string, which readContent turns back into null.
         */
        private static void writeContent(String key, WatermarkContent content) {
            SettingsStore.putString(key, content == null ? "" : new Gson().toJson(content));
        }

        public static String getGroupLogo() {
            return SettingsStore.getString("key_work_group_logo", null);
        }

        public static String getProvideIpsUrl() {
            return SettingsStore.getString("key_provide_ips_url", "");
        }

        public static void setProvideIpsUrl(String url) {
            SettingsStore.putString("key_provide_ips_url", url);
        }

        public static String getRedNumJson() {
            return SettingsStore.getString("key_work_group_red_num", "");
        }

        public static void setRedNumJson(String json) {
            SettingsStore.putString("key_work_group_red_num", json);
        }

        public static int getGroupWaterRedNum() {
            return SettingsStore.getInt("key_group_water_red_num", 0);
        }

        public static void markGroupNoticeRead(String groupId) {
            SettingsStore.putBoolean("key_group_notice_read_" + groupId, true);
        }

        /**
         * The key is built from the current group id, so switching groups changes which read flag
         * this checks.
         */
        public static boolean isRedDotHidden() {
            return SettingsStore.getBoolean("key_group_notice_read_" + getGroupId(), false);
        }

        public static boolean hasGroupWatermarkBadge() {
            return SettingsStore.getBoolean("key_group_watermark_badge", true);
        }

        public static void setGroupWatermarkBadge(boolean badge) {
            SettingsStore.putBoolean("key_group_watermark_badge", badge);
        }

        public static long getTimeOffset() {
            return SettingsStore.getLong("key_boot_time_offset", 0L);
        }

        public static void setTimeOffset(long offset) {
            SettingsStore.putLong("key_boot_time_offset", offset);
        }

        public static long getSavedTime() {
            return SettingsStore.getLong("key_work_group_saved_time", 0L);
        }

        /**
         * Stores the current wall-clock time in milliseconds under a key for the given group.
         */
        public static void saveSetKeyTime(String groupId) {
            SettingsStore.putLong("key_set_key_time_" + groupId, System.currentTimeMillis());
        }

        public static boolean isEnabled() {
            return SettingsStore.getBoolean("key_work_group_enabled", false);
        }

        public static boolean isFirstGroupGuide() {
            return SettingsStore.getBoolean("key_first_group_guide", true);
        }

        public static boolean isGroupExited() {
            return SettingsStore.getBoolean("key_work_group_quit", false);
        }

        public static void setQuitGroup(boolean quit) {
            SettingsStore.putBoolean("key_work_group_quit", quit);
        }

        public static boolean isLoggedIn() {
            return SettingsStore.getBoolean("key_work_group_logged_in", false);
        }

        public static void setLoggedIn(boolean loggedIn) {
            SettingsStore.putBoolean("key_work_group_logged_in", loggedIn);
        }

        public static boolean isWechatAuthPending() {
            return SettingsStore.getBoolean("key_wechat_auth_pending", false);
        }

        public static void setWechatAuthPending(boolean pending) {
            SettingsStore.putBoolean("key_wechat_auth_pending", pending);
        }

        public static boolean isSynced() {
            return SettingsStore.getBoolean("key_work_group_synced", false);
        }

        public static void setSyncFlag(boolean synced) {
            SettingsStore.putBoolean("key_work_group_synced", synced);
        }

        public static boolean isInviteGuideShown(String key) {
            return SettingsStore.getBoolean("key_invite_guide_shown_" + key, false);
        }

        public static void setInviteGuideShown(String key, boolean shown) {
            SettingsStore.putBoolean("key_invite_guide_shown_" + key, shown);
        }

        public static boolean isNameGuideShown(String key) {
            return SettingsStore.getBoolean("key_name_guide_shown_" + key, true);
        }

        public static void setNameGuideShown(String key, boolean shown) {
            SettingsStore.putBoolean("key_name_guide_shown_" + key, shown);
        }

        public static void setGroupJoined(boolean joined) {
            SettingsStore.putBoolean("key_work_group_joined", joined);
        }

        public static void setGroupDesc(String desc) {
            SettingsStore.putString("key_work_group_desc", desc);
        }

        public static void setGroupState(int state) {
            SettingsStore.putInt("key_work_group_state", state);
        }

        public static void setGroupSwitched(boolean switched) {
            SettingsStore.putBoolean("key_work_group_switched", switched);
        }

        public static void setGroupWorkId(String id) {
            SettingsStore.putString("key_work_group_work_id", id);
        }

        public static void setNeedRefresh(boolean need) {
            SettingsStore.putBoolean("key_work_group_need_refresh", need);
        }

        public static void setShowTemplateGuide(boolean show) {
            SettingsStore.putBoolean("key_show_template_guide", show);
        }

        public static void setWorkGroupEntryClicked(boolean clicked) {
            SettingsStore.putBoolean("key_work_group_entry_clicked", clicked);
        }

        public static void setWorkGroupEntryTip(boolean tip) {
            SettingsStore.putBoolean("key_work_group_entry_tip", tip);
        }

        public static void setWorkGroupFlag(boolean flag) {
            SettingsStore.putBoolean("key_work_group_flag", flag);
        }

        public static void setRestartState(String state) {
            SettingsStore.putString("key_restart_state", state);
        }
    }

}
