package com.calvelin.xcamera.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.camera.managers.FloatWindowManager;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroup;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.contacts.GroupArgs;
import com.calvelin.xcamera.ui.filter.BeautyFilterConverter;
import com.calvelin.xcamera.ui.filter.BeautyParamsCacheModel;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.watermark.WatermarkHelper;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.util.abtest.AbTestConfig;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.CaptureStatsReporter;
import com.calvelin.xcamerasdk.product.CameraHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.NLogger;
import com.calvelin.android.framework.log.AppContext;

/**
 * None of the static fields below is volatile or guarded by a lock, so values written on one
 * thread by setVideoParams, the mistake reports or reportLocationSuperProperties reach readers on
 * other threads without any ordering guarantee.
 */
public class EventReporter {
    /**
     * One-shot flag for reportLocationSuperProperties: it turns true after the first call with a
     * non-null location, and while it stays true later calls register nothing. It is public, so
     * code elsewhere can read or clear it.
     */
    public static boolean locationRegistered = false;
    /**
     * Collects error ids as decimal strings appended by reportTakePhotoMistake and
     * reportTakeVideoMistake; for example error -3 is stored as "-3". Nothing in this class
     * removes entries, so the list grows for the life of the process, and ArrayList itself is not
     * synchronized.
     */
    public static final ArrayList<String> errorCodes = new ArrayList<>();
    /**
     * These six fields form the recording snapshot that setVideoParams writes together and that
     * buildVideoParams and the take-video reports read. They keep their last values, so a video
     * report sent without a fresh setVideoParams call carries the previous recording's numbers;
     * before any call they are zero or false.
     */
    private static int videoLength;
    private static int videoWidth;
    private static int encoderType;
    /**
     * Holds whole seconds, not milliseconds, because setVideoParams divides the incoming value by
     * 1000 with integer division.
     */
    private static int videoTime;
    private static int intervalTimeoutCount;
    private static boolean hasMultiModifyBitmap;


    // Reporting is always enabled.
    private static boolean isTrackingDisabled() {
        return false;
    }

    /**
     * Writes accountFeature=experienceAccount onto the analytics user profile rather than sending
     * an event; unsetAccountFeature removes the same key. A JSONException from the put is printed
     * and the profile is left unchanged.
     */
    public static void setExperienceAccountProfile() {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountFeature", "experienceAccount");
            SensorsDataAPI.sharedInstance().profileSet(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the accountFeature property written by setExperienceAccountProfile; profile
     * properties set by the other profile methods, such as nickname and GroupID, stay in place.
     */
    public static void unsetAccountFeature() {
        if (isTrackingDisabled()) return;
        SensorsDataAPI.sharedInstance().profileUnset("accountFeature");
    }

    /**
     * Central sink for most events in this class: the event is tracked with SensorsDataAPI under
     * eventId and then echoed to FloatWindowManager. params must not be null because toString is
     * called on it directly; an empty JSONObject is fine and shows up as {}.
     */
    public static void reportEvent(String eventId, JSONObject params) {
        SensorsDataAPI.sharedInstance().track(eventId, params);

        // The same serialized payload goes to both the event log and the warning log of the float
        // window, so each event sent through here appears in both, as the object stood at the
        // moment of the call.
        FloatWindowManager.getInstance().logEvent(eventId, params.toString());
        FloatWindowManager.getInstance().logWarning(eventId, params.toString());
    }

    /**
     * Variant for events without properties: it tracks by name only and gives the float window an
     * empty detail string, and unlike reportEvent it writes no warning entry.
     */
    public static void reportSimpleEvent(String eventId) {
        SensorsDataAPI.sharedInstance().track(eventId);
        FloatWindowManager.getInstance().logEvent(eventId, "");
    }

    /**
     * Goes to LogService instead of reportEvent, so it neither checks isTrackingDisabled nor
     * reaches the float window; node and mediaType are passed through unchanged.
     */
    public static void reportEditPhotoVideo(String node, int mediaType) {
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("node", node);
        jsonBuilder.put("mediaType", mediaType);
        ServiceLocator.getInstance(LogService.class).logEvent("edit_photo_video", jsonBuilder.getJson());
    }

    /**
     * One step of a team upload (preprocess, oss, server, server_report) and how it ended
     * (before, success, failure, canceled, noNeed), for a photo or a video.
     */
    public static void reportEmptyTriple(String step, String result, int mediaType) {
        // Like the other JsonBuilder methods near it, this skips the isTrackingDisabled check and
        // SensorsDataAPI and sends its three keys only through LogService.
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("step", step);
        jsonBuilder.put("result", result);
        jsonBuilder.put("mediaType", mediaType);
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_upload_step", jsonBuilder.getJson());
    }

    /**
     * Reports a failed comment to LogService, where isRemind tells whether any comment in the list
     * names a user. mComments must not be null because it is iterated directly; an empty list
     * gives isRemind false.
     */
    public static void reportCommentFail(String content, ArrayList<CComment> mComments, String source) {
        // The loop stops at the first comment with a non-empty user id; for comments whose ids are
        // "" and "u1", hasPerson turns true on the second one and the loop exits there.
        boolean hasPerson = false;
        for (CComment comment : mComments) {
            if (!TextUtils.isEmpty(comment.getUserID())) {
                hasPerson = true;
                break;
            }
        }

        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("reason", content);
        jsonBuilder.put("isRemind", hasPerson);
        jsonBuilder.put("commentType", source);
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_fail", jsonBuilder.getJson());
    }

    /**
     * Sends click_to_edit with no properties; an empty JSONObject is passed because reportEvent
     * needs a non-null object to serialize.
     */
    public static void reportClickToEdit() {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        reportEvent("click_to_edit", jsonObject);
    }

    /**
     * character is added only when it is not null, so an absent character leaves the key out;
     * WatermarkID and baseID come from WatermarkHelper at call time, not from the arguments.
     */
    public static void reportWatermarkItemEditInput(String clickItem, String place, String character, String itemID) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clickItem", clickItem);
            jsonObject.put("place", place);
            if (character != null) {
                jsonObject.put("character", character);
            }
            jsonObject.put("itemID", itemID);
            jsonObject.put("WatermarkID", WatermarkHelper.getSelectedWatermarkId());
            jsonObject.put("baseID", WatermarkHelper.getCurrentBaseId());
            // reportEvent sits inside the try, so if any put throws, the exception is printed and
            // no event is sent at all.
            reportEvent("click_page_watermark_item_edit_keyboard_input", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportPopWatermarkEditBack(String click, String itemID) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clickItem", click);
            jsonObject.put("itemID", itemID);
            jsonObject.put("WatermarkID", WatermarkHelper.getSelectedWatermarkId());
            jsonObject.put("baseID", WatermarkHelper.getCurrentBaseId());
            reportEvent("click_pop_watermark_item_edit_back", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here the puts are inside the try but reportEvent comes after it, so the event is sent even
     * when a put fails, carrying only the keys put before the failure. The collage and filter
     * reports below follow the same pattern.
     */
    public static void reportWatermarkIntroduce(String click, String page) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clickItem", click);
            jsonObject.put("pageOrder", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent("android_click_watermark_introduce", jsonObject);
    }

    public static void reportWatermarkIntroduceShow() {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        reportEvent("android_show_watermark_introduce_firstpage_opentime_suc", jsonObject);
    }

    /**
     * Copies its five arguments into the payload under fixed keys, with editType going under the
     * capitalised key EditType; as in reportWatermarkIntroduce, the event is still sent after a
     * failed put.
     */
    public static void reportCollageAddTemplate(String baseId, String collageTemplateID, String groupID, String templateID, String editType) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("baseID", baseId);
            jsonObject.put("collageTemplateID", collageTemplateID);
            jsonObject.put("groupID", groupID);
            jsonObject.put("templateID", templateID);
            jsonObject.put("EditType", editType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent("collage_add_template_suc", jsonObject);
    }

    /**
     * clickItem and pageType are passed through as given; the event is sent even if a put fails.
     */
    public static void reportCollageAddTextPic(String clickItem, String pageType) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clickItem", clickItem);
            jsonObject.put("pageType", pageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent("click_page_collage_add_textandpic", jsonObject);
    }

    /**
     * The groupID argument is sent beside the clicked item so deletions can be grouped by team;
     * the event is sent after the try whatever happened inside it.
     */
    public static void reportCollageDeleteTemplate(String clickItem, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clickItem", clickItem);
            jsonObject.put("groupID", groupID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent("click_pop_collage_delete_template_confirm", jsonObject);
    }

    public static void reportSwitchEdit() {
        if (isTrackingDisabled()) return;
        reportEvent("switch_edit", new JSONObject());
    }

    public static void reportAddCustomAddress() {
        if (isTrackingDisabled()) return;
        reportEvent("add_customize_address", new JSONObject());
    }

    /**
     * Stores the recording snapshot that buildVideoParams and the take-video reports read later,
     * so it must run before them for the same recording. videoTime arrives in milliseconds and is
     * kept in whole seconds, so 4500 becomes 4 and 999 becomes 0; type is stored as encoderType.
     */
    public static void setVideoParams(int videoTime, int type, String net, int videoWidth, int videoLength, int intervalTimeoutCount, boolean hasMultiModifyBitmap) {
        if (isTrackingDisabled()) return;
        EventReporter.videoTime = videoTime / 1000;
        EventReporter.videoLength = videoLength;
        EventReporter.videoWidth = videoWidth;
        encoderType = type;
        EventReporter.intervalTimeoutCount = intervalTimeoutCount;
        EventReporter.hasMultiModifyBitmap = hasMultiModifyBitmap;
    }

    /**
     * Maps the flash state to the mode property: 2 gives "always", and any value other than 1 and
     * 2, such as 0 or 3, gives "Off". direction and place pass through unchanged.
     */
    public static void reportFlashClick(int state, int direction, String place) {
        if (isTrackingDisabled()) return;
        try {
            String mode = "";
            if (state == 2) {
                mode = "always";
            } else if (state == 1) {
                mode = "";
            } else {
                mode = "Off";
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", mode);
            jsonObject.put("CameraDirection", direction);
            jsonObject.put("place", place);
            reportEvent("click_flash", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The int argument is put under clickItem as a JSON number, not as a string.
     */
    public static void reportPhotoTimerClick(int couldDelay) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clickItem", couldDelay);
            reportEvent("click_page_camera_more_photoTimer", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isWorkgroupWatermark, WatermarkID and baseID are read from WatermarkHelper at call time, so
     * they describe whichever watermark is selected when the speech button is used.
     */
    public static void reportSpeechRecognition(String itemId, String place) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            boolean hasGroupWatermark = WatermarkHelper.hasGroupWatermarkContent();
            jsonObject.put("isWorkgroupWatermark", hasGroupWatermark);
            jsonObject.put("WatermarkID", WatermarkHelper.getSelectedWatermarkId());
            jsonObject.put("baseID", WatermarkHelper.getCurrentBaseId());
            jsonObject.put("itemID", itemId);
            jsonObject.put("place", place);
            reportEvent("click_speech_recognition", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three values are first written to the debug log under the CVDataManager tag and then
     * sent, with the argument named write going under cvModelInfoUrl.
     */
    public static void reportAiUserData(String itemId, String originImgUrl, String write) {
        if (isTrackingDisabled()) return;
        try {
            Logger.instance.logDebug("CVDataManager", "modelId = " + itemId
                    + "\noriginImageUrl = " + originImgUrl
                    + "\ncvModelInfoUrl = " + write);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("modelId", itemId);
            jsonObject.put("originImgUrl", originImgUrl);
            jsonObject.put("cvModelInfoUrl", write);
            reportEvent("ai_user_data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Speech-recognition result report. When the stored watermark name is water_mark_des_none, the
     * watermark fields are sent as false with empty ids instead of being read from
     * WatermarkHelper. PrefsStore.getWaterMarkName must not return null, since equals is called on
     * its result.
     */
    public static void reportSpeechResult(String itemId, String place, Boolean isSpeechControl, String mistakeCode, String mistakeMsg, long recordingTime, long getResultTime, String recordingFile, String recognitionResult) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = new JSONObject();

            if (PrefsStore.getWaterMarkName().equals("water_mark_des_none")) {
                jsonObject.put("isWorkgroupWatermark", false);
                jsonObject.put("WatermarkID", "");
                jsonObject.put("baseID", "");
            } else {
                boolean hasGroupWatermark = WatermarkHelper.hasGroupWatermarkContent();
                jsonObject.put("isWorkgroupWatermark", hasGroupWatermark);
                jsonObject.put("WatermarkID", WatermarkHelper.getSelectedWatermarkId());
                jsonObject.put("baseID", WatermarkHelper.getCurrentBaseId());
            }

            // A null itemId is replaced by an empty string so the itemID key is present in every
            // result event.
            jsonObject.put("itemID", itemId != null ? itemId : "");
            jsonObject.put("place", place);
            jsonObject.put("", isSpeechControl);
            jsonObject.put("mistakeCode", mistakeCode);
            jsonObject.put("mistakeMsg", mistakeMsg);
            // recordingTime and getResultTime are passed through as given; this method does not
            // compute or convert either duration.
            jsonObject.put("recordingTime", recordingTime);
            jsonObject.put("getResultTime", getResultTime);
            jsonObject.put("recordingFile", recordingFile);
            jsonObject.put("recognitionResult", recognitionResult);
            reportEvent("get_speech_recognition_result", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportFlashPageClick(int click) {
        if (isTrackingDisabled()) return;
        try {
            String clickItem = "";
            if (click == 1) {
                clickItem = "";
            } else if (click == 2) {
                clickItem = "";
            } else if (click == 3) {
                clickItem = "";
            } else if (click == 4) {
                clickItem = "";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clickItem", clickItem);
            reportEvent("flash_page_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportActivityEnter() {
        if (isTrackingDisabled()) return;
        reportEvent("click_activity_enter", new JSONObject());
    }

    /**
     * Sends AppInstall with the download channel under the capitalised key DownloadChannel.
     */
    public static void reportAppInstall(String downloadChannel) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DownloadChannel", downloadChannel);
            reportEvent("AppInstall", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAppInstallWithChannel(String downloadChannel) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DownloadChannel", downloadChannel);
            jsonObject.put("", "");
            reportEvent("AppInstall", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportNoSoundPermissionPop(String clickItem, String popType) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clickItem", clickItem);
            jsonObject.put("popType", popType);
            reportEvent("click_pop_no_sound_record_permission", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportBoolEvent(boolean isWideAngle) {
        if (isTrackingDisabled()) return;
    }

    public static void reportFlagEvent(boolean isSpeechControl) {
        if (isTrackingDisabled()) return;
    }

    /**
     * The voiceCommand argument is stored under switchWay; as with the collage reports, the event
     * is sent even when a put fails.
     */
    public static void reportFilterSwitch(String voiceCommand, String place) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("switchWay", voiceCommand);
            jsonObject.put("place", place);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent("filter_switch", jsonObject);
    }

    /**
     * Reports only when click equals the localized string analyze_watermark_self from resources;
     * for any other value nothing is sent. The comparison uses the app context's current strings,
     * so callers must pass that same resource text.
     */
    public static void reportEditWatermarkClick(String click, String place) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.equals(click, TodayApplication.appContext.getString(R.string.analyze_watermark_self))) {
            try {
                String watermarkId;
                String baseId;
                String watermarkType;
                // A selected group watermark wins over the normal one: its id and base id are used
                // with watermarkType groupWatermark; otherwise the stored normal watermark id is
                // looked up through WatermarkDataProcessor.
                WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
                if (watermarkContent != null) {
                    watermarkId = watermarkContent.getId();
                    baseId = watermarkContent.getBase_id();
                    watermarkType = "groupWatermark";
                } else {
                    watermarkId = PrefsStore.getWaterMarkId();
                    WatermarkContent watermarkData = WatermarkDataProcessor.getInstance().readWatermark(watermarkId);
                    // Any exception in this block, including one raised by a null watermark
                    // returned here, is caught below as Exception, and the event is still sent
                    // with only the keys put before it.
                    baseId = watermarkData.getBase_id();
                    watermarkType = "normalWatermark";
                }

                jsonObject.put("WatermarkID", watermarkId);
                jsonObject.put("baseID", baseId);
                jsonObject.put("watermarkType", watermarkType);
                // clickItem takes the place argument; click itself only decides whether the event
                // is sent at all.
                jsonObject.put("clickItem", place);
            } catch (Exception e) {
                e.printStackTrace();
            }
            reportEvent("camera_page_click_watermark_edit", jsonObject);
        }
    }

    /**
     * pullUpWay and place come from the arguments, while WatermarkClick and CategoryShow carry the
     * current AbTestConfig values, so each event records which experiment settings were active.
     */
    public static void reportWatermarkRecordClick(String click, String place) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pullUpWay", click);
            jsonObject.put("place", place);
            jsonObject.put("WatermarkClick", AbTestConfig.Companion.getTeamSyncFlag());
            jsonObject.put("CategoryShow", AbTestConfig.Companion.getWaterMarkData());
            reportEvent("click_watermark_record", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a payload built elsewhere without checking isTrackingDisabled; a
     * NullPointerException from a null jsonObject in reportEvent would be caught and printed here.
     */
    public static void reportSafeAppInfo(JSONObject jsonObject) {
        try {
            reportEvent("safe_app_info_event", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends take_photo. The payload starts as a copy of jsonObject merged with the current capture
     * settings, CameraStatsReporter then adds its success statistics (success true, error 0, empty
     * message), and environmentType 1 is added only when PreviewActivity reports a special
     * environment.
     */
    public static void reportTakePhoto(String requestId, String url, JSONObject jsonObject) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject photoParams = buildPhotoParams(requestId, url, jsonObject);
            CameraStatsReporter.getInstance().buildTakePicReport(photoParams, true, 0, "");
            if (PreviewActivity.Companion.isInSpecialEnvironment()) {
                photoParams.put("environmentType", 1);
            }
            reportEvent("take_photo", photoParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try block, so CaptureState.resetCachedState is called whether the report
        // succeeded or an exception was printed, and it runs only after buildPhotoParams has read
        // the CaptureState arrays and coordinates.
        CaptureState.resetCachedState();
    }

    /**
     * Adds boot and clock diagnostics to the caller's jsonObject and sends
     * takePicTimeCorrectnessPara, but only when the automatic time or automatic time zone switch
     * reads 0 or less; with both switches above 0 nothing is sent or stored. The caller's object
     * is modified in place.
     */
    public static void reportTimeCorrectness(JSONObject jsonObject) {
        try {
            int curAutoTime = CommonUtils.getAutoTimeSwitch(TodayApplication.appContext);
            int curAutoTimeZone = CommonUtils.getAutoTimeZoneSwitch(TodayApplication.appContext);

            // Either switch at 0 or below is enough: autoTime 1 with autoTimeZone 0 enters the
            // block, while 1 and 1 skip it.
            if (curAutoTime <= 0 || curAutoTimeZone <= 0) {
                final String bootId = CommonUtils.getBootId();
                // The previously stored boot id and count are read before the event is sent, so
                // the event carries both old and current values; the stored values are replaced
                // only afterwards.
                final String bootIdInPrefs = PrefsStore.getBootId();

                final int bootCount = CommonUtils.getBootCount(TodayApplication.appContext);
                final int lastBootCount = PrefsStore.getBootCount();

                final long bootStartTime = PrefsStore.WorkGroupSettings.getPhoneBootTime();
                final long elapsedRealTime = SystemClock.elapsedRealtime();
                final long systemTime = System.currentTimeMillis();

                jsonObject.put("bootId", bootId);
                jsonObject.put("lastBootId", bootIdInPrefs);

                jsonObject.put("bootCount", bootCount);
                jsonObject.put("lastBootCount", lastBootCount);

                jsonObject.put("autoTimeSwitch", curAutoTime);
                jsonObject.put("autoTimeZoneSwitch", curAutoTimeZone);

                jsonObject.put("elapsedRealtime", elapsedRealTime);
                jsonObject.put("bootStartTime", bootStartTime);
                jsonObject.put("isNetWorkConnected", CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext));
                jsonObject.put("gpsTime", PrefsStore.getGpsTime());
                jsonObject.put("netWorkRealTime", PrefsStore.WorkGroupSettings.getNetworkRealTime());

                jsonObject.put("systemTime", systemTime);
                // Difference between the wall clock and boot time plus time since boot: systemTime
                // 1,000,500 ms, bootStartTime 900,000 ms and elapsedRealtime 100,000 ms give 500
                // ms, the amount the wall clock runs ahead. calculateTime below sends the other
                // side of that sum, 1,000,000 in this case.
                jsonObject.put("subOfSystemTimeAndCorrectTime", systemTime - bootStartTime - elapsedRealTime);

                jsonObject.put("isFirstLaunch", TodayApplication.appFirstLaunch);
                jsonObject.put("phoneNumber", PrefsStore.WorkGroupSettings.getPhoneNum());
                jsonObject.put("groupID", PrefsStore.WorkGroupSettings.getGroupId());
                // is_china is read straight from the china_time_zone shared preferences and
                // defaults to false when the key was never written.
                boolean isChina = AppContext.context.getSharedPreferences("china_time_zone", Context.MODE_PRIVATE).getBoolean("is_china", false);
                jsonObject.put("is_china", isChina);
                jsonObject.put("waterMarkTime", TimeUtils.getCorrectedTime());
                jsonObject.put("calculateTime", bootStartTime + elapsedRealTime);
                jsonObject.put("isTimeCorrect", TodayApplication.getApplicationModel().isTimeCorrect);

                reportEvent("takePicTimeCorrectnessPara", jsonObject);

                // The stored boot id is replaced only when the current one is non-empty and
                // differs, so an empty reading never overwrites a stored value, and the next
                // report's lastBootId is this boot's id.
                if (!TextUtils.isEmpty(bootId) && !bootId.equals(bootIdInPrefs)) {
                    PrefsStore.setBootId(CommonUtils.getBootId());
                }

                // The boot count is stored only when it changed, so a later report compares
                // against the count of the boot in which this one ran.
                if (bootCount != lastBootCount) {
                    PrefsStore.setBootCount(CommonUtils.getBootCount(TodayApplication.appContext));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the error id in errorCodes before building the payload, then sends
     * take_photo_mistake with the capture settings and CameraStatsReporter's failure statistics;
     * no caller properties are merged because null is passed as the extras.
     */
    public static void reportTakePhotoMistake(int errorId, String msg) {
        if (isTrackingDisabled()) return;
        try {
            errorCodes.add(Integer.toString(errorId));
            JSONObject jsonObject = EventReporter.buildPhotoParams("", "", null);
            CameraStatsReporter.getInstance().buildTakePicReport(jsonObject, false, errorId, msg);
            reportEvent("take_photo_mistake", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // As in reportTakePhoto, the cached capture state is reset after the attempt, whether or
        // not the event was actually sent.
        CaptureState.resetCachedState();
    }

    /**
     * Forwards a payload built by the caller without the isTrackingDisabled check; exceptions from
     * reportEvent are printed and dropped.
     */
    public static void reportCvRemoteDownload(JSONObject jsonObject) {
        try {
            reportEvent("mediasdk_cv_remote_res_download_event", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK-level success report uses the reduced builder buildSdkPhotoParams and
     * CaptureStatsReporter.CaptureStats rather than CameraStatsReporter, and unlike
     * reportTakePhoto it does not reset the cached capture state.
     */
    public static void reportTakePhotoSdkSuccess() {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = EventReporter.buildSdkPhotoParams("", "", null);
            CaptureStatsReporter.CaptureStats.buildReport(jsonObject, true, 0, "");
            reportEvent("take_photo_sdk_succ", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the reduced capture payload for the SDK reports: watermark, filter, frame,
     * resolution, mirror and beauty values, without the CaptureState items and logo fields that
     * buildPhotoParams adds. url becomes takeWay; a failure inside the try is printed and the
     * partly filled object is still returned.
     */
    private static JSONObject buildSdkPhotoParams(String requestId, String url, JSONObject jsonObject) {
        // This read sits outside the try, so an exception from PrefsStore.getFilterInfo or a null
        // result reaches the caller, whose own try prints it and sends nothing.
        String filterId = PrefsStore.getFilterInfo().id;

        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        String watermarkId;

        JSONObject photoJson = new JSONObject();
        try {
            if (watermarkContent != null) {
                watermarkId = watermarkContent.getId();
                photoJson.put("baseID", watermarkContent.getBase_id());
            } else {
                watermarkId = PrefsStore.getWaterMarkId();
                WatermarkContent data = WatermarkDataProcessor.getInstance().readWatermark(watermarkId);
                // When no stored data exists for the normal watermark id, baseID is sent as an
                // empty string rather than failing the build.
                photoJson.put("baseID", data != null ? data.getBase_id() : "");
            }

            photoJson.put("FilterID", filterId);
            photoJson.put("WatermarkID", watermarkId);
            photoJson.put("takeWay", url);
            // Exact float comparison on the preview ratio: 0.75 gives "4-3", 1.0 gives "1-1", and
            // any other value, for example 0.5625, gives "16-9".
            String frameType = PrefsStore.getPreviewRatio() == 0.75F ? "4-3" :
                    (PrefsStore.getPreviewRatio() == 1.0F) ? "1-1" :
                            "16-9";
            photoJson.put("FrameType", frameType);
            photoJson.put("", !PrefsStore.isUseWaterMark());
            photoJson.put("resolution", ResolutionUtil.getQualityLevel());
            photoJson.put("isMirrorImage", PrefsStore.isSelfPicTaken());

            BeautyParamsCacheModel currentBeautyCacheModel = PrefsStore.getBeautyParams();
            // isFront is the inverse of CameraHelper's back-camera check; getBeautyParam returns
            // -1 for every key when it is false.
            boolean isFront = !CameraHelper.getInstance().isBackCamera();

            // Each beauty key is looked up separately, so one missing intensity yields -1 for that
            // key only while the others keep their values.
            photoJson.put("moultingParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SMOOTH"));
            photoJson.put("skinWhiteningParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_WHITEN"));
            photoJson.put("faceThinParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SHRINK_FACE"));
            photoJson.put("bigEyeParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_ENLARGE_EYE"));
            photoJson.put("littleFaceParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SHRINK_JAW"));
            photoJson.put("narrowEyeParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_NARROW_FACE"));
            photoJson.put("roundEyeParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_ROUND_EYE"));
            photoJson.put("clearParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SHARPEN"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return photoJson;
    }

    public static void reportTakePhotoSdkMistake(int errorId, String msg) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = EventReporter.buildSdkPhotoParams("", "", null);
            CaptureStatsReporter.CaptureStats.buildReport(jsonObject, false, errorId, msg);
            reportEvent("take_photo_sdk_mistake", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the full photo payload and CameraStatsReporter's failure statistics like
     * reportTakePhotoMistake, but it neither records the id in errorCodes nor resets the cached
     * capture state.
     */
    public static void reportFileOptMistake(int errorId, String msg) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = EventReporter.buildPhotoParams("", "", null);
            CameraStatsReporter.getInstance().buildTakePicReport(jsonObject, false, errorId, msg);
            reportEvent("file_opt_mistake", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full capture payload for the photo reports. Caller keys are copied first, so any
     * of them sharing a name with a key put later, such as baseID or url, is overwritten by the
     * current settings. A failure inside the try is printed and the partly filled object is
     * returned.
     */
    private static JSONObject buildPhotoParams(String requestId, String url, JSONObject jsonObject) {
        String filterId = PrefsStore.getFilterInfo().id;

        int cameraId = PrefsStore.getCameraId();
        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        String watermarkId;
        PrefsStore.getFlashMode();
        JSONObject photoJson = new JSONObject();
        try {
            if (jsonObject != null) {
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    // Each key is turned into a string by concatenation and its value fetched with
                    // opt, so entries of any type are copied across unchanged.
                    String key = iterator.next() + "";
                    photoJson.put(key, jsonObject.opt(key));
                }
            }

            // Only the group watermark branch adds groupID; for a normal watermark the key is
            // absent and baseID comes from the stored watermark data, or is empty when there is
            // none.
            if (watermarkContent != null) {
                watermarkId = watermarkContent.getId();
                photoJson.put("isWorkgroupWatermark", true);
                photoJson.put("groupID", watermarkContent.getGroupId());
                photoJson.put("baseID", watermarkContent.getBase_id());
            } else {
                watermarkId = PrefsStore.getWaterMarkId();
                photoJson.put("isWorkgroupWatermark", false);

                WatermarkContent data = WatermarkDataProcessor.getInstance().readWatermark(watermarkId);
                photoJson.put("baseID", data != null ? data.getBase_id() : "");
            }

            // The logo fields come from WatermarkHelper's current watermark, read separately from
            // the watermark chosen above. They are filled only when its base id is in the
            // watermark name list and it has a logo; otherwise zeros are sent so the three keys
            // are always present.
            WatermarkContent data = WatermarkHelper.getCurrentWatermark();
            if (data != null && WatermarkHelper.isInWatermarkNameList(data.getBase_id())
                    && data.getLogo() != null) {
                photoJson.put("logoGravity", data.getLogo().getGravity());
                photoJson.put("logoSize", CommonUtilsKt.parseDoubleRounded(data.getLogo().getScale(), 1.0d,
                        2, 4));
                photoJson.put("logoAlpha", CommonUtilsKt.parseDoubleRounded(data.getLogo().getAlpha(), 1.0d,
                        2, 4));
            } else {
                photoJson.put("logoGravity", 0);
                photoJson.put("logoSize", 0.0d);
                photoJson.put("logoAlpha", 0.0d);
            }


            photoJson.put("FilterID", filterId);
            // Camera id 0 is sent as CameraDirection 1 and every other id as -1.
            photoJson.put("CameraDirection", cameraId == 0 ? 1 : -1);
            photoJson.put("WatermarkID", watermarkId);
            photoJson.put("takeWay", url);
            photoJson.put("Todaywatermark", PrefsStore.getWaterMarkName());
            // url carries the requestId argument, while takeWay above carries the url argument.
            photoJson.put("url", requestId);
            String frameType = PrefsStore.getPreviewRatio() == 0.75F ? "4-3" :
                    (PrefsStore.getPreviewRatio() == 1.0F) ? "1-1" :
                            "16-9";
            photoJson.put("FrameType", frameType);
            photoJson.put("", !PrefsStore.isUseWaterMark());
            photoJson.put("focalLength", CameraHelper.getInstance().getCurrentZoom());
            photoJson.put("isDelay", getDelayMode()); // 是否延时拍摄，0-无延时，1-延时5秒，2-延时10秒
            PrefsStore.getCameraId();
            // Sync is reported false whenever no user id is stored, whatever the sync preference
            // says; only for a logged-in user is the preference itself sent.
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                photoJson.put("isWorkGroupSync", false);
            } else {
                photoJson.put("isWorkGroupSync", PrefsStore.isWorkGroupPicUploadSync());
            }
            photoJson.put("resolution", ResolutionUtil.getQualityLevel());
            photoJson.put("isReommendLocation", TodayApplication.getApplicationModel().isRecommendLocation);

            // UsedItem is present in every photo payload, as an empty array when CaptureState
            // holds no items; the video builder instead leaves the key out.
            if (CaptureState.pictureInfoArray != null && CaptureState.pictureInfoArray.length() > 0) {
                photoJson.put("UsedItem", CaptureState.pictureInfoArray);
            } else {
                photoJson.put("UsedItem", new JSONArray());
            }
            if (CaptureState.watermarkInfoArray != null && CaptureState.watermarkInfoArray.length() > 0) {
                photoJson.put("highlightItem", CaptureState.watermarkInfoArray);
            }
            if (!TextUtils.isEmpty(CaptureState.userCommentText)) {
                photoJson.put("themeAlpha", CaptureState.userCommentText);
            }
            // Float.MIN_VALUE, the smallest positive float rather than the most negative one,
            // marks a coordinate as not set, so the key is left out while the field holds that
            // marker.
            if (CaptureState.latestLatitude != Float.MIN_VALUE) {
                photoJson.put("watermarkScale", CaptureState.latestLatitude);
            }
            if (CaptureState.latestLongitude != Float.MIN_VALUE) {
                photoJson.put("watermarkWidth", CaptureState.latestLongitude);
            }
            photoJson.put("isTakeNoWatermarkPhoto", !PrefsStore.isUseWaterMark());
            photoJson.put("isMirrorImage", PrefsStore.isSelfPicTaken());
            // SaveAlbumApi reports FileUtil.saveMode as it stands when the payload is built.
            photoJson.put("SaveAlbumApi", FileUtil.saveMode);

            BeautyParamsCacheModel currentBeautyCacheModel = PrefsStore.getBeautyParams();
            boolean isFront = !CameraHelper.getInstance().isBackCamera();

            photoJson.put("moultingParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SMOOTH"));
            photoJson.put("skinWhiteningParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_WHITEN"));
            photoJson.put("faceThinParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SHRINK_FACE"));
            photoJson.put("bigEyeParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_ENLARGE_EYE"));
            photoJson.put("littleFaceParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SHRINK_JAW"));
            photoJson.put("narrowEyeParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_NARROW_FACE"));
            photoJson.put("roundEyeParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_ROUND_EYE"));
            photoJson.put("clearParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SHARPEN"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return photoJson;
    }

    /**
     * Turns the stored delay setting into the reported code: 0 or -1 give 0, 5 gives 1, 10 gives
     * 2, and any other value, such as 3, also gives 0.
     */
    public static int getDelayMode() {
        int couldDelay = PrefsStore.getTakePictureDelayTime();
        return couldDelay == 0 || couldDelay == -1 ? 0 :
                couldDelay == 5 ? 1 : couldDelay == 10 ? 2 : 0;
    }

    /**
     * Returns the stored intensity for one beauty key as a double, or -1 when the model is null,
     * beauty is disabled, or the camera is not the front one.
     */
    private static double getBeautyParam(BeautyParamsCacheModel paramsCacheModel, boolean isFront, String key) {
        double value = -1;
        try {
            //在美颜开关可用时，且是该类别摄像头（前后）才可以上报具体美颜参数
            if (paramsCacheModel != null && paramsCacheModel.getBeautyEnable() && isFront) {
                // The key is converted by BeautyFilterConverter and the map entry is cast to
                // Float; if the entry is missing or of another type, the unboxing or cast throws,
                // the Throwable catch prints it, and -1 is returned.
                value = ((Float) paramsCacheModel.getIntensityMap().get(BeautyFilterConverter.Companion.keyToType(key))).doubleValue();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return value;
    }

    /**
     * cycleBtn is sent under remindTimes and timeBtn under remindCycle, both as given.
     */
    public static void reportPhotoReminderSet(String groupID, String cycleBtn, String timeBtn) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupID", groupID);
            jsonObject.put("remindTimes", cycleBtn);
            jsonObject.put("remindCycle", timeBtn);
            reportEvent("workgroup_photo_reminder_set_suc", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The groupID argument is stored under clickItem.
     */
    public static void reportReminderDelete(String groupID) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clickItem", groupID);
            reportEvent("click_pop_workgroup_photo_reminder_delete", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportEngineerMarkAdd(String place) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("place", place);
            reportEvent("engineermark_click_add_new", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportEngineerMarkSwitch(int num) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("EngineerNum", num);
            reportEvent("engineermark_click_switch", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportEngineerMarkDelete() {
        if (isTrackingDisabled()) return;
        reportEvent("engineermark_click_delete", new JSONObject());
    }

    public static void reportStorageFolderChoose(String folderName) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("folder_name", folderName);
            reportEvent("select_storage_folder_radio_button", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Theme colour and transparency names are read from PrefsStore.ColorSettings when the event is
     * sent, so they reflect the style chosen by then.
     */
    public static void reportEngineerMarkStyle() {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("ThemeColor", PrefsStore.ColorSettings.getPrimaryColorName());
            json.put("transparency", PrefsStore.ColorSettings.getTransparencyName());
            reportEvent("engineermark_set_style", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the capture payload for video reports from PrefsStore, CaptureState, WatermarkHelper
     * and the static snapshot written by setVideoParams. Only JSONException is caught, so a
     * runtime exception from one of the readers propagates to the caller, and reportTakeVideo has
     * no try of its own.
     */
    public static JSONObject buildVideoParams(String requestId, String url, boolean isVrMode) {
        String filterId = PrefsStore.getFilterInfo().id;
        JSONObject json = new JSONObject();
        int cameraId = PrefsStore.getCameraId();
        PrefsStore.getWaterMarkId();
        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        PrefsStore.getFlashMode();
        try {
            // A selected group watermark supplies WatermarkID, baseID and groupID; otherwise the
            // stored normal watermark is used below.
            if (watermarkContent != null) {
                json.put("WatermarkID", watermarkContent.getId());
                json.put("baseID", watermarkContent.getBase_id());
                json.put("isWorkgroupWatermark", true);
                json.put("groupID", watermarkContent.getGroupId());
            } else {
                json.put("isWorkgroupWatermark", false);
                String watermarkId = PrefsStore.getWaterMarkId();
                // With no normal watermark id stored, WatermarkID falls back to the literal
                // "10000" and baseID to an empty string; with an id whose data is missing, baseID
                // is left out.
                if (TextUtils.isEmpty(watermarkId)) {
                    json.put("WatermarkID", "10000");
                    json.put("baseID", "");
                } else {
                    json.put("WatermarkID", watermarkId);
                    WatermarkContent data = WatermarkDataProcessor.getInstance().readWatermark(watermarkId);
                    if (data != null) {
                        json.put("baseID", data.getBase_id());
                    }
                }
            }

            json.put("FilterID", filterId);
            json.put("CameraDirection", cameraId == 0 ? 1 : -1);
            json.put("Todaywatermark", PrefsStore.getWaterMarkName());
            json.put("url", requestId);
            json.put("VideoTime", videoTime);
            // The stored resolution index, default 1, is reduced modulo the number of available
            // video resolutions, so index 4 with three resolutions becomes 1; only index 2 is sent
            // as "1080". videoResolutions must not be empty, or the int modulo throws
            // ArithmeticException.
            int resolution = PrefsStore.getIntByKeyOrDefault(R.string.key_video_ratio_index, 1) % TodayApplication.applicationViewModel.videoResolutions.length;
            if (resolution == 0) {
                json.put("videoResolution", "");
            } else if (resolution == 1) {
                json.put("videoResolution", "");
            } else if (resolution == 2) {
                json.put("videoResolution", "1080");
            }

            // For videos, sync is true when WorkGroupManager holds at least one synced group id,
            // unlike photos, which use the login state and the sync preference.
            boolean isSync = WorkGroupManager.getInstance().getSyncedGroupIds().size() > 0;
            json.put("isWorkGroupSync", isSync);
            PrefsStore.getCameraId();
            json.put("videoEncoderType", encoderType == 1 ? "" : "");
            // Length, Width, intervalTimeOutCount and hasMultiModifyBitmap come from the last
            // setVideoParams call; isRecentlyWatermark carries the isVrMode argument.
            json.put("Length", videoLength);
            json.put("Width", videoWidth);
            json.put("intervalTimeOutCount", intervalTimeoutCount);
            json.put("hasMultiModifyBitmap", hasMultiModifyBitmap);
            json.put("isRecentlyWatermark", isVrMode);
            json.put("isReommendLocation", TodayApplication.getApplicationModel().isRecommendLocation);

            // Unlike buildPhotoParams, UsedItem is left out entirely when CaptureState holds no
            // items.
            if (CaptureState.pictureInfoArray != null && CaptureState.pictureInfoArray.length() > 0) {
                json.put("UsedItem", CaptureState.pictureInfoArray);
            }
            if (CaptureState.watermarkInfoArray != null && CaptureState.watermarkInfoArray.length() > 0) {
                json.put("highlightItem", CaptureState.watermarkInfoArray);
            }
            if (!TextUtils.isEmpty(CaptureState.userCommentText)) {
                json.put("themeAlpha", CaptureState.userCommentText);
            }
            if (CaptureState.latestLatitude != Float.MIN_VALUE) {
                json.put("watermarkScale", CaptureState.latestLatitude);
            }
            if (CaptureState.latestLongitude != Float.MIN_VALUE) {
                json.put("watermarkWidth", CaptureState.latestLongitude);
            }

            WatermarkContent data = WatermarkHelper.getCurrentWatermark();
            if (data != null && WatermarkHelper.isInWatermarkNameList(data.getBase_id())
                    && data.getLogo() != null) {
                json.put("logoGravity", data.getLogo().getGravity());
                json.put("logoSize", CommonUtilsKt.parseDoubleRounded(data.getLogo().getScale(), 1.0d, 2, 4));
                json.put("logoAlpha", CommonUtilsKt.parseDoubleRounded(data.getLogo().getAlpha(), 1.0d,
                        2, 4));
            } else {
                json.put("logoGravity", 0);
                json.put("logoSize", 0.0d);
                json.put("logoAlpha", 0.0d);
            }

            BeautyParamsCacheModel currentBeautyCacheModel = PrefsStore.getBeautyParams();
            boolean isFront = !CameraHelper.getInstance().isBackCamera();

            json.put("moultingParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SMOOTH"));
            json.put("skinWhiteningParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_WHITEN"));
            json.put("faceThinParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SHRINK_FACE"));
            json.put("bigEyeParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_ENLARGE_EYE"));
            json.put("littleFaceParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SHRINK_JAW"));
            json.put("narrowEyeParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_NARROW_FACE"));
            json.put("roundEyeParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_ROUND_EYE"));
            json.put("clearParameterNum", getBeautyParam(currentBeautyCacheModel,
                    isFront, "BEAUTIFY_SHARPEN"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Sends take_video with the buildVideoParams payload plus CameraStatsReporter's recording
     * statistics, built with the stored videoTime in seconds, then logs the payload to DebugLog
     * and resets the cached capture state. setVideoParams should run first for the same recording;
     * with no try here, an exception reaches the caller and skips the reset.
     */
    public static void reportTakeVideo(String requestId, String url, boolean isVrMode) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = buildVideoParams(requestId, url, isVrMode);
        CameraStatsReporter.getInstance().buildRecordReport(jsonObject, true, videoTime, 0, "");
        reportEvent("take_video", jsonObject);
        DebugLog.logWithCaller("take_video", jsonObject.toString());

        CaptureState.resetCachedState();
    }

    /**
     * Reports a saved edit. photoTextIds, remarkIds and color must not be null because each is
     * iterated directly; empty lists become empty JSON arrays.
     */
    public static void reportEditSavePhoto(String takeWay, ArrayList<String> photoTextIds, ArrayList<String> remarkIds, List<String> color, int watermarkTextNumCount) {
        if (isTrackingDisabled()) return;
        String afterId = PrefsStore.getFilterInfo().id;
        PrefsStore.getWaterMarkId();
        String watermarkId;
        // A selected group watermark wins; otherwise the normal id is used, falling back to
        // "10000" when none is stored.
        if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() != null) {
            watermarkId = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect().getId();
        } else {
            watermarkId = PrefsStore.getWaterMarkId();
            if (TextUtils.isEmpty(watermarkId)) {
                watermarkId = "10000";
            }
        }

        PrefsStore.getFlashMode();

        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        try {
            JSONObject json = new JSONObject();
            json.put("FilterID", afterId);

            JSONArray textIds = new JSONArray();
            for (String id : photoTextIds) {
                textIds.put(id);
            }

            JSONArray remarkIdList = new JSONArray();
            for (String id : remarkIds) {
                remarkIdList.put(id);
            }

            JSONArray colorArray = new JSONArray();
            for (String colorItem : color) {
                colorArray.put(colorItem);
            }

            json.put("WatermarkID", watermarkId);
            json.put("Todaywatermark", PrefsStore.getWaterMarkName());
            json.put("url", takeWay);
            json.put("PhotoTextIDS", textIds);
            json.put("RemarkID", remarkIdList);

            // baseID comes from the group watermark when one is selected; otherwise the normal id
            // "10000" sends baseID "10000", and any other id looks up its stored data, leaving
            // baseID out when there is none.
            if (watermarkContent != null) {
                json.put("isWorkgroupWatermark", true);
                json.put("baseID", watermarkContent.getBase_id());
            } else {
                json.put("isWorkgroupWatermark", false);

                if (TextUtils.isEmpty(watermarkId)) {
                    json.put("baseID", "10000");
                } else if (TextUtils.equals("10000", watermarkId)) {
                    json.put("baseID", "10000");
                } else {
                    WatermarkContent data = WatermarkDataProcessor.getInstance().readWatermark(watermarkId);
                    if (data != null) {
                        json.put("baseID", data.getBase_id());
                    }
                }
            }

            json.put("sourceType", TodayApplication.getApplicationModel().editSourceType);
            json.put("ThemeColor", colorArray);
            // TextNum is sent as a number for a positive count and as an empty string for zero or
            // a negative count.
            json.put("TextNum", watermarkTextNumCount > 0 ? Integer.valueOf(watermarkTextNumCount) : "");

            reportEvent("edit_save_photo", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAddTextClick(String click) {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clickItem", click);
            reportEvent("click_page_edit_add_text", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from WatermarkID "10000" and an empty baseID, then replaces them from the group
     * watermark or the stored normal watermark. With no normal id stored, WatermarkID stays
     * "10000" and baseID becomes "10000"; with an id whose data is missing, baseID stays empty.
     */
    public static void reportPressDragWatermark(String page) {
        if (isTrackingDisabled()) return;
        try {
            String watermarkId = "10000";
            String baseId = "";
            JSONObject json = new JSONObject();

            WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
            if (watermarkContent != null) {
                watermarkId = watermarkContent.getId();
                baseId = watermarkContent.getBase_id();
            } else {
                String normalWatermarkId = PrefsStore.getWaterMarkId();
                if (TextUtils.isEmpty(normalWatermarkId)) {
                    baseId = "10000";
                } else {
                    watermarkId = normalWatermarkId;
                    WatermarkContent data = WatermarkDataProcessor.getInstance().readWatermark(normalWatermarkId);
                    if (data != null) {
                        baseId = data.getBase_id();
                    }
                }
            }

            json.put("WatermarkID", watermarkId);
            json.put("baseID", baseId);
            json.put("page", page);
            reportEvent("press_drag_watermark", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent through LogService without the isTrackingDisabled check; isLogin is true whenever a
     * user id is stored.
     */
    public static void reportPhotoConfirmClick(String clickItem) {
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("clickItem", clickItem);
        jsonBuilder.put("isLogin", !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()));
        ServiceLocator.getInstance(LogService.class).logEvent("photo_confirm_page_click", jsonBuilder.getJson());
    }

    public static void reportCollageTemplateLibrary(String click, String groupId, String templateId) {
        // A null or empty groupId is replaced by "0" so groupID is present in every event;
        // reportOneTemplateShow applies the same rule.
        groupId = TextUtils.isEmpty(groupId) ? "0" : groupId;
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("clickItem", click);
        jsonBuilder.put("groupID", groupId);
        jsonBuilder.put("templateID", templateId);
        ServiceLocator.getInstance(LogService.class).logEvent("page_click_collage_template_library", jsonBuilder.getJson());
    }

    public static void reportOneTemplateShow(String temPlateId, String groupId) {
        groupId = TextUtils.isEmpty(groupId) ? "0" : groupId;
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("templateID", temPlateId);
        jsonBuilder.put("groupID", groupId);
        ServiceLocator.getInstance(LogService.class).logEvent("show_one_template_in_library", jsonBuilder.getJson());
    }

    public static void reportCollageLogoRecommendShow() {
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        ServiceLocator.getInstance(LogService.class).logEvent("show_collage_logo_recommend", jsonBuilder.getJson());
    }

    /**
     * Writes into the caller's builder, so the caller's object is modified; itemID is added only
     * when non-empty, and clickItem is put last, replacing any clickItem the caller had set.
     */
    public static void reportCollageContentEdit(String clickItem, String itemID, JsonHelper.JsonBuilder jsonBuilder) {
        if (!TextUtils.isEmpty(itemID))
            jsonBuilder.put("itemID", itemID);
        jsonBuilder.put("clickItem", clickItem);
        ServiceLocator.getInstance(LogService.class).logEvent("click_page_collage_content_edit", jsonBuilder.getJson());
    }

    public static void reportId54ConfirmClick(String clickItem) {
        // Reports only when the stored watermark id equals "54"; getWaterMarkId must not return
        // null since equals is called on its result.
        if (PrefsStore.getWaterMarkId().equals("54")) {
            JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
            jsonBuilder.put("clickItem", clickItem);
            ServiceLocator.getInstance(LogService.class).logEvent("click_page_id54_confirm_page", jsonBuilder.getJson());
        }
    }

    /**
     * The two counts and aiType go to LogService as given, without the isTrackingDisabled check.
     */
    public static void reportAiDataOptimize(int userCheckNum, int recognitionNum, String aiType) {
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();

        jsonBuilder.put("userCheckNum", userCheckNum);
        jsonBuilder.put("recognitionNum", recognitionNum);
        jsonBuilder.put("aiType", aiType);
        ServiceLocator.getInstance(LogService.class).logEvent("count_ai_data_optimize", jsonBuilder.getJson());
    }

    /**
     * The watermarkId argument is sent under todaywatermarkID and signatureId under signature.
     */
    public static void reportSignatureCloseClick(String watermarkId, String signatureId) {
        if (isTrackingDisabled()) return;
        PrefsStore.getWaterMarkId();
        try {
            JSONObject json = new JSONObject();
            json.put("todaywatermarkID", watermarkId);
            json.put("signature", signatureId);
            reportEvent("setting_signature_watermark_click_close", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportVideoProcessClick(String clickItem) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("clickItem", clickItem);
            reportEvent("take_video_process_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportTapFocus() {
        if (isTrackingDisabled()) return;
        JSONObject jsonObject = new JSONObject();
        reportEvent("tap_focus", jsonObject);
    }

    public static void reportPersonalDataClick(String clickItem, String groupId) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("clickItem", clickItem);
            json.put("groupID", groupId);
            reportEvent("workgroup_homepage_personal_data_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportPersonalDataDeletePop(String clickItem) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("clickItem", clickItem);
            reportEvent("workgroup_homepage_personal_data_delete_pop_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The department count arrives as a string and is sent that way under departmentNum.
     */
    public static void reportAddDepartmentSuc(String size, String groupId) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("departmentNum", size);
            json.put("groupID", groupId);
            reportEvent("workgroup_homepage_personal_data_add_department_suc", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAddDepartmentPop(String clickItem) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("clickItem", clickItem);
            reportEvent("show_workgroup_homepage_personal_data_add_department_pop_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportSimpleEvent already sends no properties; the surrounding try catches any runtime
     * exception from the SDK or the float window.
     */
    public static void reportEngineerMarkPickSwitch() {
        if (isTrackingDisabled()) return;
        try {
            reportSimpleEvent("engineermark_switch_page_pick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportBabyWatermarkAdd(String place) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("place", place);
            reportEvent("babywatermark_click_add_new", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void reportBabyWatermarkSwitch(int babyWatermarkCount) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("babyNum", babyWatermarkCount);
            reportEvent("babywatermark_click_switch", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void reportBabyWatermarkPick(boolean isAll) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("isALL", isAll);
            reportEvent("babywatermark_switch_page_pick", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportChooseBigAddress(int chooseBigAddress, String chooseBigAddressContent) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("", chooseBigAddress);
            json.put("BigAddressContent", chooseBigAddressContent);
            reportEvent("choose_big_address", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * groupNum carries the count as a number, except that a count of zero is sent as an empty
     * string; isExperienceAccount is read from the application model.
     */
    public static void reportHomeWorkGroupClick(boolean hasUnread, int groupCount, boolean isLogin, boolean isRemindBind) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("", hasUnread);
            if (groupCount == 0) {
                json.put("groupNum", "");
            } else {
                json.put("groupNum", groupCount);
            }
            json.put("isLogin", isLogin);
            json.put("isRemindBindPhone", isRemindBind);
            if (TodayApplication.getApplicationModel().isExperienceAccount()) {
                json.put("isExperienceAccount", true);
            } else {
                json.put("isExperienceAccount", false);
            }

            reportEvent("home_click_work_group", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a successful sync. sourceType is todayCam when isWrite is true and notTodayCam
     * otherwise; customerID and isSaveLocal are read from CustomerVisitedManager and the
     * application model at call time, and the two float timings pass through unchanged.
     */
    public static void reportPhotoSyncSuc(String click, String callSource,
                                          float syncTimeAliyun, float syncTimeServer, String photoFilename, int locationType, boolean isWrite, List<String> groupIds) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("captureParamsKey", click);
            json.put("place", callSource);
            json.put("syncTimeAliyun", syncTimeAliyun);
            json.put("syncTimeServer", syncTimeServer);
            json.put("photoFilename", photoFilename);
            json.put("locationType", locationType);
            json.put("customerID", CustomerVisitedManager.INSTANCE.getLocationId());
            json.put("isSaveLocal", TodayApplication.getApplicationModel().isSaveLocal);
            if (isWrite) {
                json.put("sourceType", "todayCam");
            } else {
                json.put("sourceType", "notTodayCam");
            }
            // A null groupIds leaves groupIDList out, and a failure while building the array is
            // swallowed by the inner catch so the rest of the event is still sent.
            if (groupIds != null) {
                try {
                    JSONArray groupIdList = new JSONArray(groupIds);
                    json.put("groupIDList", groupIdList);
                } catch (Exception e) {
                }
            }
            reportEvent("workgroup_photo_sync_suc", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed photo sync. Offline, the event is sent at once with network false; online,
     * it waits for a request to a fixed external page and is sent from that callback with network
     * true and connectBaidu telling whether the request succeeded, so it goes out later and on the
     * callback's thread.
     */
    public static void reportPhotoSyncFail(String click, final String callSource, boolean isAttempted) {
        if (isTrackingDisabled()) return;
        // final because the anonymous listener captures it and adds connectBaidu after this method
        // has returned.
        final JSONObject json = new JSONObject();
        try {
            json.put("error_infor", click);
            // The click argument is sent as error_infor and callSource as photoFilename.
            json.put("photoFilename", callSource);
            if (isAttempted) {
                json.put("sourceType", "todayCam");
            } else {
                json.put("sourceType", "notTodayCam");
            }
            boolean networkAvailable = CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext);
            if (!networkAvailable) {
                json.put("network", false);
                reportEvent("workgroup_photo_sync_fail", json);
            } else {
                json.put("network", true);
                FileDownloadManager.getInstance().requestWithCallback("https://www.baidu.com/", new FileDownloadManager.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            json.put("connectBaidu", true);
                            reportEvent("workgroup_photo_sync_fail", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        try {
                            json.put("connectBaidu", false);
                            reportEvent("workgroup_photo_sync_fail", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Same flow as reportPhotoSyncFail for a video: VideoTime and fileSize pass through as given,
     * isWatermarkOn picks the sourceType, and online the event waits for the connectivity probe.
     */
    public static void reportVideoSyncFail(String click, long videoTime, long fileSize, boolean isWatermarkOn) {
        if (isTrackingDisabled()) return;
        final JSONObject json = new JSONObject();
        try {
            json.put("error_infor", click);
            json.put("VideoTime", videoTime);
            json.put("fileSize", fileSize);
            if (isWatermarkOn) {
                json.put("sourceType", "todayCam");
            } else {
                json.put("sourceType", "notTodayCam");
            }
            boolean networkAvailable = CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext);
            if (!networkAvailable) {
                json.put("network", false);
                reportEvent("workgroup_video_sync_fail", json);
            } else {
                json.put("network", true);
                FileDownloadManager.getInstance().requestWithCallback("https://www.baidu.com/", new FileDownloadManager.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            json.put("connectBaidu", true);
                            reportEvent("workgroup_video_sync_fail", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        try {
                            json.put("connectBaidu", false);
                            reportEvent("workgroup_video_sync_fail", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
        }
    }

    public static void reportStandingBookClick(String click, String groupId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            json.put("groupID", groupId);
            reportEvent("click_page_workgroup_photo_standingbook", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportStandingBookRecordClick(String clickItem, String place, String groupId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("place", place);
            json.put("groupID", groupId);
            reportEvent("click_page_workgroup_photo_standingbook_download_record", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * workgroupModel is singleTeam when the stored group enter mode is 1 and multiTeam for any
     * other mode, such as 0 or 2.
     */
    public static void reportPhotoSumPageClick(String click, String role, String groupId, boolean needUpdateRecord) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            json.put("role", role);
            json.put("groupID", groupId);
            json.put("isPhotoExist", needUpdateRecord);

            int groupType = PrefsStore.WorkGroupSettings.getGroupEnterMode();
            if (groupType == 1) {
                json.put("workgroupModel", "singleTeam");
            } else {
                json.put("workgroupModel", "multiTeam");
            }

            reportEvent("workgroup_photosumpage_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportLocationAssessmentPop(String click) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            reportEvent("click_pop_location_assessment", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * source must not be null since equals is called on it; siteDetail and siteDetailPicking are
     * both reported as customerManagementDetail, and every other source passes through.
     */
    public static void reportWorkgroupAlbumClick(String click, String source, int position, boolean isSelf, String mediaType) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        source = source.equals("siteDetail") || source.equals("siteDetailPicking") ? "customerManagementDetail" : source;
        try {
            json.put("clickItem", click);
            json.put("place", source);
            json.put("fileType", mediaType);
            // sourceType follows CaptureState.photoCount: 1 gives notTodayCam, 2 notSelfTake, 3
            // notCurrentPhoneTake, and any other value, including 0, todayCam.
            String sourceType = "todayCam";
            if (CaptureState.photoCount == 1) {
                sourceType = "notTodayCam";
            } else if (CaptureState.photoCount == 2) {
                sourceType = "notSelfTake";
            } else if (CaptureState.photoCount == 3) {
                sourceType = "notCurrentPhoneTake";
            }
            json.put("sourceType", sourceType);

            String groupId = WorkGroupManager.getInstance().getGroupId();
            json.put("groupID", groupId);
            // The role key is derived from the position argument through GroupRoleUtils; groupID
            // comes from WorkGroupManager, not from the caller.
            String role = GroupRoleUtils.getRoleKey(position);
            json.put("role", role);
            json.put("isSelf", isSelf);
            String repeatedRole = GroupRoleUtils.getRoleKey(position);
            json.put("role", repeatedRole);
            reportEvent("workgroup_album_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the event name workgroup_album_click with reportWorkgroupAlbumClick but maps
     * photoCount more coarsely: 0 gives todayCam and any other count notTodayCam.
     */
    public static void reportWorkgroupAlbumNavClick(String clickItem, String place, boolean hasNavigationMap, String recommendLocationDistance, boolean hasRecommendLocationName) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("place", place);
            json.put("hasNavigationMap", hasNavigationMap);

            json.put("groupID", WorkGroupManager.getInstance().getGroupId());
            if (CaptureState.photoCount == 0) {
                json.put("sourceType", "todayCam");
            } else {
                json.put("sourceType", "notTodayCam");
            }

            reportEvent("workgroup_album_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportWorkgroupNavigationBarClick(String clickItem) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            reportEvent("workgroup_navigationbar_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportWorkgroupSettingClick(String clickItem, String groupId, String role) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("groupID", groupId);
            json.put("role", role);
            reportEvent("workgroup_setting_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportCustomerGuidePop(String clickItem, String groupId, String place) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("groupID", groupId);
            json.put("place", place);
            reportEvent("click_pop_workgroup_team_statistics_customer_management_guide", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All seven arguments are copied under fixed keys; isLogin is a boxed Boolean, so a null
     * reference goes to put as given.
     */
    public static void reportInviteCodeActive(String groupId, Boolean isLogin, String inviteWay, String isAskPermission, String inviterId, String inviteeId, String environment) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("isAskPermission", isAskPermission);
            json.put("groupID", groupId);
            json.put("isLogin", isLogin);
            json.put("inviteWay", inviteWay);
            json.put("inviterID", inviterId);
            json.put("inviteeID", inviteeId);
            json.put("environment", environment);
            reportEvent("workgroup_invitecode_active", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAddGroupPageClick(String clickItem) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            reportEvent("workgroup_creategroup_addgroup_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The group name, id and industry classification pass through unchanged to
     * workgroup_create_newgroup.
     */
    public static void reportCreateGroup(String groupName, String groupId, String industrialClassification) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("groupName", groupName);
            json.put("groupID", groupId);
            json.put("industrialClassification", industrialClassification);
            reportEvent("workgroup_create_newgroup", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAddGroupSuc(String groupId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("groupID", groupId);
            reportEvent("workgroup_addgroup_groupid_addsuc", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportLoginPageScroll() {
        if (isTrackingDisabled()) return;
        reportSimpleEvent("workgroup_loginpage_scroll");
    }

    /**
     * Invitation success carries the same inviter, invitee, environment and inviteWay fields as
     * reportInviteCodeActive, so the two events can be joined on them.
     */
    public static void reportInviteAddSuc(String groupId, String inviteWay, String inviterId, String inviteeId, String environment) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("inviterID", inviterId);
            json.put("inviteeID", inviteeId);
            json.put("environment", environment);
            json.put("groupID", groupId);
            json.put("inviteWay", inviteWay);
            reportEvent("workgroup_invite_add_suc", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the value onto the user profile rather than sending an event.
     */
    public static void setProfileValue(String registerTime) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("", registerTime);
            SensorsDataAPI.sharedInstance().profileSet(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the nickname profile property; repeated calls replace the earlier value.
     */
    public static void setProfileNickname(String nickname) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("nickname", nickname);
            SensorsDataAPI.sharedInstance().profileSet(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the group id on the user profile under the capitalised key GroupID, unlike the
     * groupID key used in events.
     */
    public static void setProfileGroupId(String groupId) {
        if (isTrackingDisabled()) return;
        try {
            JSONObject json = new JSONObject();
            json.put("GroupID", groupId);
            SensorsDataAPI.sharedInstance().profileSet(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * clickItem must not be null since equals is called on it; locationLatLit is added only for
     * refreshLocation, read from SettingsStore with an empty default.
     */
    public static void reportLocationListClick(String clickItem, boolean isFixedLocationSaved) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);

            String locationLatLng = SettingsStore.getString(R.string.key_location_lat_lng, "");
            if (clickItem.equals("refreshLocation")) {
                json.put("locationLatLit", locationLatLng);
            }
            json.put("isLocationLock", isFixedLocationSaved);

            json.put("isReturnRecommendLocations", TodayApplication.getApplicationModel().isReturnRecommendLocations);
            // isSetAccurateLocation is true when the application model holds at least one precise
            // location; getPreciseLocations must not return null.
            json.put("isSetAccurateLocation", TodayApplication.getApplicationModel().getPreciseLocations().size() > 0);
            reportEvent("location_list_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportLockLocationSuc() {
        if (isTrackingDisabled()) return;
        reportEvent("location_list_page_lock_location_suc", new JSONObject());
    }

    public static void reportUnlockLocationSuc() {
        if (isTrackingDisabled()) return;
        reportEvent("location_list_page_unlock_location_suc", new JSONObject());
    }

    /**
     * serialTitle is added only when non-empty; the other three contents are sent as given.
     */
    public static void reportThemeContent(String themeContent, String titleContent, String addContent, String serialTitle) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("themeContent", themeContent);
            json.put("titleContent", titleContent);
            json.put("addContent", addContent);
            if (!TextUtils.isEmpty(serialTitle)) {
                json.put("serialTitle", serialTitle);
            }
            reportEvent("", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a server connection error only while the device has network, returning before any
     * work when offline. The api is logged, cut to the part after "next" by extractApiPath, and
     * the host reduced by extractHost; then, as in reportPhotoSyncFail, the event is sent from the
     * callback of a request to a fixed external page.
     */
    public static void reportConnectServerError(String api, String error, String host) {
        if (isTrackingDisabled()) return;
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
            return;
        }
        final JSONObject json = new JSONObject();
        try {
            NLogger.eSuperTag("api", "****************" + api);
            api = extractApiPath(api, "next");
            json.put("api", api);
            json.put("error", error);
            String tempHost = extractHost(host);
            json.put("serverIP", tempHost);
            boolean networkAvailable = CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext);
            if (!networkAvailable) {
                json.put("network", false);
                reportEvent("connect_server_error", json);
            } else {
                json.put("network", true);
                FileDownloadManager.getInstance().requestWithCallback("https://www.baidu.com/", new FileDownloadManager.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            json.put("connectBaidu", true);
                            // The callback checks the network again and drops the event if
                            // connectivity was lost while the probe was running.
                            if (CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                                reportEvent("connect_server_error", json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        try {
                            json.put("connectBaidu", false);
                            if (CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                                reportEvent("connect_server_error", json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportManageGroupClick(String click) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            reportEvent("workgroup_manage_group_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportSetManagerPageClick(String clickItem) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            reportEvent("workgroup_set_manager_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAddManagerSuc() {
        if (isTrackingDisabled()) return;
        reportEvent("workgroup_add_manager_suc", new JSONObject());
    }

    public static void reportDeleteManagerSuc() {
        if (isTrackingDisabled()) return;
        reportEvent("workgroup_delete_manager_suc", new JSONObject());
    }

    public static void reportPhotoPermissionClick(String click, String source) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            json.put("groupID", source);
            reportEvent("workgroup_photo_permission_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportNoDepartmentPop(String click, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            json.put("groupID", groupID);
            reportEvent("click_pop_workgroup_photo_permission_no_department", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportManagerMemberClick(String click) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            reportEvent("workgroup_manager_member_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A click on a member's info page (nickname, deleteMember, setDepartment) in a group. */
    public static void reportMemberInfoClick(String click, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            json.put("groupID", groupID);
            reportEvent("workgroup_member_info_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportDeleteMemberSuc() {
        if (isTrackingDisabled()) return;
        reportEvent("workgroup_delete_memeber_suc", new JSONObject());
    }

    public static void reportMultiGroupClick(String click) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            reportEvent("workgroup_muti_group_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null group only clickItem is sent; otherwise the group's name and id are added.
     */
    public static void reportMultiGroupClickWithGroup(String click, WorkGroup group) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            if (group != null) {
                json.put("groupName", group.getGroup_name());
                json.put("groupID", group.getGroup_id());
            }
            reportEvent("workgroup_muti_group_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * teamNum and syncNum pass through; isLogin and isExperienceAccount are read from PrefsStore
     * and the application model when the event is sent.
     */
    public static void reportPhotoSyncButtonClick(int teamNum, int alreadySyncNum, String place) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("teamNum", teamNum);
            json.put("syncNum", alreadySyncNum);
            json.put("isLogin", !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()));
            boolean hasSyncedGroup = WorkGroupManager.getInstance().getSyncedGroupIds().size() > 0;
            json.put("", hasSyncedGroup);
            json.put("isExperienceAccount", TodayApplication.getApplicationModel().isExperienceAccount());
            json.put("place", place);
            reportEvent("workgroup_camera_page_click_photo_sync_button", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The "open" button of the new-group sync tip: the team and synced counts and the group named in the tip. */
    public static void reportGroupSyncOpen(int teamNum, int alreadySyncNum, String groupName) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("teamNum", teamNum);
            json.put("syncNum", alreadySyncNum);
            json.put("groupName", groupName);
            reportEvent("workgroup_new_group_sync_open_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The role argument is sent under groupID beside the new switch state.
     */
    public static void reportSyncSwitchClick(boolean checked, String role) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("syncState", checked);
            json.put("groupID", role);
            reportEvent("workgroup_camera_page_sync_page_click_on_off", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * latestTime is sent as localTime and currentTime as phoneSystemTime, both as strings.
     */
    public static void reportCameraTimeWrong(String latestTime, String currentTime) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("localTime", latestTime);
            json.put("phoneSystemTime", currentTime);
            reportEvent("camera_time_wrong", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void reportBindPhoneSuc(String place, String way) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("place", place);
            json.put("way", way);
            reportEvent("workgroup_bind_phone_num_suc", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The error code and message are sent as strings under mistakeCode and mistakeMsg, the same
     * keys reportSpeechResult uses.
     */
    public static void reportBindPhoneFail(String errorCode, String errorMsg) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("mistakeCode", errorCode);
            json.put("mistakeMsg", errorMsg);
            reportEvent("workgroup_bind_phone_num_fail", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a recording failure with the video payload, built with an empty request id and
     * isVrMode false, plus CameraStatsReporter's failure statistics using the stored videoTime.
     * The stored video path is cleared first, outside the try, so it is cleared even if the report
     * fails; unlike reportTakeVideo, the cached capture state is not reset.
     */
    public static void reportTakeVideoMistake(int error, String msg) {
        if (isTrackingDisabled()) return;
        JSONObject json = EventReporter.buildVideoParams("", "", false);
        PrefsStore.setVideoPath("");
        try {
            // For the codes -2, -3 and -1 the caller's msg is replaced before it reaches the
            // statistics; every other code keeps the caller's message.
            if (error == -2) {
                msg = "";
            } else if (error == -3) {
                msg = "";
            } else if (error == -1) {
                msg = "";
            }

            // The id is added to errorCodes before sending, so it is recorded even if
            // buildRecordReport or reportEvent then throws.
            errorCodes.add(Integer.toString(error));
            CameraStatsReporter.getInstance().buildRecordReport(json, false, videoTime, error, msg);
            reportEvent("take_video_mistake", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller chooses the property name; exactly one key-value pair is sent.
     */
    public static void reportUserAgreementClick(String key, String value) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
            reportEvent("new_user_agreement_page_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportCameraMoreClick(String key, String value) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
            reportEvent("camera_more_page_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The weather text and the integer temperature are sent as given.
     */
    public static void reportWeatherClick(String key, int value) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("weather", key);
            json.put("temperature", value);
            reportEvent("click_weatherentry", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportCameraSettingClick(String key, String value) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", key);
            //在状态为空时，不需要上报status
            if (!TextUtils.equals(value, "null")) {
                json.put("status", value);
            }
            reportEvent("camera_setting_page_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CameraDirection here maps camera id 0 to -1 and every other id to 1; pageType is photoPage
     * for 2, videoPage for 3 and collagePhotoPage for any other value.
     */
    public static void reportCameraMoreOpen(String key, int value) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", key);
            json.put("CameraDirection", PrefsStore.getCameraId() == 0 ? -1 : 1);

            String typeList = value == 2 ? "photoPage" : value == 3 ? "videoPage" : "collagePhotoPage";
            json.put("pageType", typeList);

            reportEvent("click_camera_more", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three LogService reports do check isTrackingDisabled, unlike the JsonBuilder methods
     * earlier in the class.
     */
    public static void reportTeamStatisticsPopup(String teamStatistics) {
        if (isTrackingDisabled()) return;
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("popupType", teamStatistics);
        ServiceLocator.getInstance(LogService.class).logEvent("show_team_statistics_button_popup", jsonBuilder.getJson());
    }

    public static void reportTeamRuleSetPopup(String click, String teamStatistics) {
        if (isTrackingDisabled()) return;
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("clickItem", click);
        jsonBuilder.put("popupType", teamStatistics);
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_team_statistics_popup_rule_set", jsonBuilder.getJson());
    }

    public static void reportTeamRuleStopped(String groupId, String stopReason) {
        if (isTrackingDisabled()) return;
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("groupID", groupId);
        jsonBuilder.put("stopreason", stopReason);
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_team_statistics_rule_set_stopped", jsonBuilder.getJson());
    }

    public static void reportSyncFailAlertClick(String key) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", key);
            reportEvent("workgrou_sync_fail_alert_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportNavigateMapChoose(String key) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("mapName", key);
            reportEvent("workgroup_location_navigate_map_choose", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * inviterID is read from InvitationUtil when the event is sent, not passed by the caller.
     */
    public static void reportHomePhotosClick(String clickItem, String groupID, String role) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("groupID", groupID);
            json.put("role", role);
            json.put("inviterID", InvitationUtil.getInviterId());
            reportEvent("workgroup_homepage_photos_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clickItem is always "more" here, and the clickItem argument is sent as moreDate.
     */
    public static void reportMorePhotosClick(String clickItem, boolean current, String groupID, String role) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", "more");
            json.put("moreDate", clickItem);
            json.put("isMoreDateToday", current);
            json.put("groupID", groupID);
            json.put("role", role);
            json.put("inviterID", InvitationUtil.getInviterId());
            reportEvent("workgroup_homepage_photos_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportHomeMoreClick(String clickItem) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            reportEvent("workgroup_homepage_more_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the event name with reportHomeMoreClick and adds hasNavigationMap from the boolean
     * argument.
     */
    public static void reportHomeMoreNavClick(String clickItem, boolean isRecommendLocationDistance) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("hasNavigationMap", isRecommendLocationDistance);

            reportEvent("workgroup_homepage_more_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host is reduced by extractHost before sending; connectTime is passed through as given.
     */
    public static void reportConnectConfigApi(String host, long connectTime) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            String tempHost = extractHost(host);
            json.put("serverIP", tempHost);
            json.put("connectTime", connectTime);
            reportEvent("connect_config_api", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As in reportConnectServerError, the api is logged and cut by extractApiPath with the flag
     * "next", but this event is sent at once without checking the network.
     */
    public static void reportConnectApiTimeout(long connectTime, String api, String host) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("connectTime", connectTime);
            NLogger.eSuperTag("api", "****************" + api);
            api = extractApiPath(api, "next");
            json.put("api", api);
            String tempHost = extractHost(host);
            json.put("serverIP", tempHost);
            reportEvent("connect_api_timeline_over", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportAddressGuideClick(String clickItem) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            reportEvent("address_list_ID21_guide_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportGuideGroupListShow(String groupId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("groupID", groupId);
            reportEvent("show_pop_workgroup_guide_group_list", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLocationAssessmentShow() {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            reportEvent("show_location_assessment_popup", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportGuideGroupListClick(String clickItem, String groupId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("groupID", groupId);
            reportEvent("click_pop_workgroup_guide_group_list", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WatermarkID and baseID are added only when non-empty; the other five fields are always put.
     */
    public static void reportWatermarkClassificationClick(String groupId, boolean currentGroupState, String eventType, String watermarkId, String baseId, String userRole, String type, int totalSize) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", eventType);
            if (!TextUtils.isEmpty(watermarkId))
                json.put("WatermarkID", watermarkId);
            if (!TextUtils.isEmpty(baseId))
                json.put("baseID", baseId);
            json.put("role", userRole);
            json.put("watermarkUseSet", type);
            json.put("groupNum", totalSize);
            json.put("groupID", groupId);
            json.put("hasGroupWatermark", currentGroupState);
            reportEvent("workgroup_watermark_classification_grouppage_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A swipe on the camera that switched no watermark (none in use, or the end of the list), and where. */
    public static void reportWatermarkSlide(String slideResult, String place) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("slideResult", slideResult);
            json.put("place", place);
            reportEvent("slide_watermark_switch_fail", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * WatermarkID and baseID are read from WatermarkHelper when this runs, so they describe
     * whichever watermark is selected at that moment.
     */
    public static void reportSlideWatermarkSwitch(String mainCategory, String subcategory) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("mainCategory", mainCategory);
            json.put("WatermarkID", WatermarkHelper.getSelectedWatermarkId());
            json.put("baseID", WatermarkHelper.getCurrentBaseId());
            json.put("subcategory", subcategory);
            reportEvent("slide_watermark_switch_suc", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportWatermarkSwitchGuideClick() {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            reportEvent("click_pop_watermark_switch_guide", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Which ids are sent depends on pageStatus; url and originImgUrl depend on the last two
     * arguments.
     */
    public static void reportOneGroupWatermarkSet(String click, String pageType, String templateId,
                                                  String watermarkId, String useWay, String createWatermarkId, String percentage, String degree) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            json.put("pageStatus", pageType);

            // For create neither WatermarkID nor templateID is sent, re-edit sends only
            // WatermarkID, fromTemplate only templateID, and any other status both.
            if (!TextUtils.equals(pageType, "create")
                    && !TextUtils.equals(pageType, "fromTemplate")) {
                json.put("WatermarkID", watermarkId);
            }

            if (!TextUtils.equals(pageType, "create")
                    && !TextUtils.equals(pageType, "re-edit")) {
                json.put("templateID", templateId);
            }

            if (!TextUtils.isEmpty(useWay))
                json.put("baseID", useWay);
            json.put("groupID", createWatermarkId);

            // originImgUrl is sent whenever degree is non-empty, and url additionally needs a
            // non-empty percentage; with an empty degree both are left out.
            if (!TextUtils.isEmpty(degree)) {
                if (!TextUtils.isEmpty(percentage)) {
                    json.put("url", percentage);
                }
                json.put("originImgUrl", degree);
            }

            reportEvent("workgroup_onegroupwatermark_setpage_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are filled from the parameters by position, not by name: watermarkId goes to groupID,
     * useWay to watermarkID, and degree to baseID.
     */
    public static void reportOneGroupWatermarkEdit(String click, boolean isManager, String watermarkId, String useWay, String degree) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            json.put("isManager", isManager);
            json.put("groupID", watermarkId);
            json.put("watermarkID", useWay);
            json.put("baseID", degree);
            reportEvent("workgroup_onegroupwatermark_editpage_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportCreateWatermarkStyle(String useWay) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("baseID", useWay);
            reportEvent("workgroup_creategroupwatermark_choosestyle", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportThirdPartyStart() {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            reportEvent("app_start_third_party", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLoginProfileDone(String nickname) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("name", nickname);
            reportEvent("workgroup_login_profile_click_done", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportGroupWorkspaceClick(String clickItem, GroupArgs mGroupArgs) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("role", GroupRoleUtils.getRoleKey(mGroupArgs.groupRole));
            json.put("groupID", mGroupArgs.groupId);
            reportEvent("workgroup_group_workspace_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRecentWatermarkClick(String click, String useWay, String item, String createWatermarkId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            if (!TextUtils.isEmpty(useWay))
                json.put("baseID", useWay);
            if (!TextUtils.isEmpty(item))
                json.put("WatermarkID", item.startsWith("baseID20-") ? "20" : item);
            if (!TextUtils.isEmpty(createWatermarkId)) {
                json.put("groupID", createWatermarkId);
            }
            reportEvent("workgroup_recent_use_watermark_page_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportWatermarkAddWayChoose(String clickItem, String watermarkId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            if (!TextUtils.isEmpty(watermarkId)) {
                json.put("groupID", watermarkId);
            }
            reportEvent("workgroup_watermark_addway_choose", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clickItem argument goes under place and watermarkId under groupID; baseID is added from
     * createWatermarkId only when it is non-empty.
     */
    public static void reportWatermarkLogoUpload(String clickItem, String watermarkId, String createWatermarkId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("place", clickItem);
            json.put("groupID", watermarkId);
            if (!TextUtils.isEmpty(createWatermarkId)) {
                json.put("baseID", createWatermarkId);
            }
            reportEvent("enter_watermark_logo_search_upload_page", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * groupID is always put, and baseID only when non-empty.
     */
    public static void reportCollageTemplateCreateClick(String clickItem, String groupId, String baseId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("groupID", groupId);
            if (!TextUtils.isEmpty(baseId)) {
                json.put("baseID", baseId);
            }
            reportEvent("click_pop_create_collage_template", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportGroupContactsClick(String clickItem, String groupID, String role) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("groupID", groupID);
            json.put("role", role);
            reportEvent("workgroup_group_contacts_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击去编辑
    public static void reportCollageLogoEdit(String click, String baseID, String write, String groupId, String source, String isLogin, String tagID) {
        // Arguments map by position: write goes to collageTemplateID, source to from, isLogin to
        // logoId and tagID to keyword, while processType is read from CaptureState.cityName.
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            json.put("baseID", baseID);
            json.put("collageTemplateID", write);
            json.put("groupID", groupId);
            json.put("clickItem", click);
            json.put("from", source);
            json.put("logoId", isLogin);
            json.put("keyword", tagID);

            json.put("processType", CaptureState.cityName);
            reportEvent("click_page_collage_logo_edit", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gravity and size arrive as ints here; processType is again read from CaptureState.cityName.
     */
    public static void reportCollageLogoEditDone(int logoGravity, int logoSize, String baseId, String collageTemplateId, String groupId, String logoId, String keyword) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("logoGravity", logoGravity);
            json.put("logoSize", logoSize);
            json.put("collageTemplateID", collageTemplateId);
            json.put("groupID", groupId);
            json.put("baseID", baseId);
            json.put("logoId", logoId);
            json.put("keyword", keyword);

            json.put("processType", CaptureState.cityName);
            reportEvent("collage_logo_edit_done", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportNotificationClick(String clickItem, String msgId) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", clickItem);
            json.put("msgID", msgId);
            reportEvent("workgroup_notification_page_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * writeWithInviteWay is sent as isInvite next to the login mode.
     */
    public static void reportRecommendLogin(String mode, boolean writeWithInviteWay) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("loginWay", mode);
            json.put("isInvite", writeWithInviteWay);
            reportEvent("workgroup_recommend_login_way", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPhoneAutoLoginClick(String clickItem) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            reportEvent("workgroup_phoneauto_login_page_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends login success, then hands the stored user id to the Tracking SDK only while the stored
     * flag asks for it. For an experience account, loginWay is forced to experienceAccount
     * whatever the caller passed; from carries CaptureState.deviceTag.
     */
    public static void reportLoginSuccess(boolean writeWithInviteWay, boolean isTestAccount, String loginWay) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("isInvite", writeWithInviteWay);
            if (TodayApplication.getApplicationModel().isExperienceAccount()) {
                json.put("loginWay", "experienceAccount");
            } else {
                json.put("loginWay", loginWay);
            }

            json.put("from", CaptureState.deviceTag);
            reportEvent("workgroup_login_suc", json);
            if (PrefsStore.needReportTrackingLogin()) {
                // The flag is cleared before the Tracking call, so a throwing call is not retried
                // on a later login; the outer catch only prints it.
                PrefsStore.setNeedReportTrackingLogin(false);

                Logger.instance.logInfo("Tracking", "account id = " + PrefsStore.WorkGroupSettings.getWechatUserId());
                com.reyun.tracking.sdk.Tracking.setLoginSuccessBusiness(PrefsStore.WorkGroupSettings.getWechatUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportReturnValue(int returnValue, int write2) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("returnValue", returnValue);
            json.put("", write2);
            reportEvent("", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLocRemindClick(String clickItem, String remindType) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("remindType", remindType);
            reportEvent("loc_remind_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only isAccurate is sent, under isListAccurateLocation.
     */
    public static void reportAccurateLocationSet(List<String> list, boolean isJsonBug, boolean isAccurate) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("isListAccurateLocation", isAccurate);
            reportEvent("return_location_set_accurate_location", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the caller's object unchanged; json must not be null, and no exception is caught
     * here.
     */
    public static void reportEmptyEvent(JSONObject json) {
        if (isTrackingDisabled()) return;
        reportEvent("", json);
    }

    public static void reportPlaceholder() {
        if (isTrackingDisabled()) return;
    }

    //前后置摄像头点击
    public static void reportFrontBackCamera() {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            reportEvent("front_back_camera", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存页选择上传或分享做的选择
    public static void reportSavePhotoShare(String option) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            // The chosen option is sent as given under option.
            json.put("option", option);
            reportEvent("save_photo_share", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportWideAngleClick(boolean isWideAngle) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            //false表示从广角状态点击普通摄像头，true表示从普通摄像头状态点击广角
            json.put("isWideAngerAfterClick", isWideAngle);
            reportEvent("camera_page_click_wideangle", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error text is sent under cloud_water_mark_error.
     */
    public static void reportCloudWatermarkError(String write) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("cloud_water_mark_error", write);
            reportEvent("error_cloud_water_mark", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the location fields as SensorsData super properties, which the SDK adds to later
     * tracked events, at most once per process and without the isTrackingDisabled check. A null
     * data leaves the flag false, so a later call can still register.
     */
    public static void reportLocationSuperProperties(ExifInfoUserComment.DataBean.BaseInfoBean.LocationDetail data, int locationType) {
        if (!locationRegistered && data != null) {
            List mainCities = new ArrayList<>();
            mainCities.add("");
            mainCities.add("");
            mainCities.add("");
            mainCities.add("");

            JSONObject json = new JSONObject();
            try {
                String province = data.getProvince();
                json.put("locationCountry", data.getCountry());
                json.put("locationProvince", province);
                // When the province is one of the names in mainCities, the province is also sent
                // as the city; otherwise the location's own city is used.
                if (mainCities.contains(province)) {
                    json.put("locationCity", province);
                } else {
                    json.put("locationCity", data.getCity());
                }

                json.put("locationDistrict", data.getDistrict());
                json.put("locationTownship", data.getTownship());
                json.put("locationType", locationType);

                SensorsDataAPI.sharedInstance().registerSuperProperties(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The flag is set after the try, so a failed JSON build still counts as registered and
            // no later call tries again.
            locationRegistered = true;
        }
    }

    public static void reportWorkgroupRemindPopShow(String groupID, String place, String remindType) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("groupID", groupID);
            json.put("place", place);
            json.put("remindType", remindType);
            reportEvent("show_workgroup_remind_popup", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportWorkgroupRemindPopClick(String clickItem, String remindType) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("remindType", remindType);
            reportEvent("workgroup_remind_pop_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDailyReportPopClick(String click, int size) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            // The size argument is sent as dailyPhotoNum beside the clicked item.
            json.put("dailyPhotoNum", size);
            reportEvent("show_daily_work_report_popup_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDailyWorkReportClick(String clickItem, int dailyPhotoNum, int dailyShareNum) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("dailyPhotoNum", dailyPhotoNum);
            json.put("sharePhotoNum", dailyShareNum);
            reportEvent("daily_work_report_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDepartmentPageClick(String clickItem, int level, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("departmentLevel", level);
            json.put("groupID", groupID);
            reportEvent("workgroup_groupcontacts_department_page_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name, level, count and group are sent as given; departmentNum holds the createNum argument.
     */
    public static void reportDepartmentCreateSuc(String name, int level, int createNum, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("departmentName", name);
            json.put("departmentLevel", level);
            json.put("departmentNum", createNum);
            json.put("groupID", groupID);
            reportEvent("workgroup_groupcontacts_department_create_suc", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * addNum is sent as addMemberNum and size as addDepartmentNum.
     */
    public static void reportDepartmentAddMemberSuc(String name, int level, int addNum, int size, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("departmentName", name);
            json.put("departmentLevel", level);
            json.put("addMemberNum", addNum);
            json.put("addDepartmentNum", size);
            json.put("groupID", groupID);
            reportEvent("workgroup_groupcontacts_department_addmember_suc", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDepartmentSettingClick(String clickItem, int level, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("departmentLevel", level);
            json.put("groupID", groupID);
            reportEvent("workgroup_groupcontacts_department_setting_page_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDepartmentRemovePopClick(String clickItem, int level, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("departmentLevel", level);
            json.put("groupID", groupID);
            reportEvent("workgroup_groupcontacts_department_remove_pop_click", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDepartmentRemoveNotEmpty(String clickItem, int level, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("departmentLevel", level);
            json.put("groupID", groupID);
            reportEvent("click_pop_workgroup_groupcontacts_department_remove_notempty", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportAddDepartmentPage(String clickItem, String page, int dnSize) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            // departmentNum is added only when the click is confirm; other clicks send only
            // clickItem and page.
            if ("confirm".equals(clickItem)) {
                json.put("departmentNum", dnSize);
            }
            json.put("page", page);
            reportEvent("click_page_workgroup_groupcontacts_member_adddepartment", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ruleSize is sent as conflictDepartmentNum and userSize as conflictUserNum.
     */
    public static void reportRuleStopPop(String clickItem, int ruleSize, int userSize) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("conflictDepartmentNum", ruleSize);
            json.put("conflictUserNum", userSize);
            reportEvent("click_pop_workgroup_team_statistics_rule_stop", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The rule name is sent under ruleTitle beside the rule chunk id and group.
     */
    public static void reportDeleteRulePop(String clickItem, String groupID, String ruleChunkID, String ruleName) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("groupID", groupID);
            json.put("ruleChunkID", ruleChunkID);
            json.put("ruleTitle", ruleName);
            reportEvent("click_pop_workgroup_team_delete_statistics_rule", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRuleSetPageClick(String clickItem) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            reportEvent("click_page_workgroup_team_statistics_rule_set", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * role, group and customer id pass through unchanged; the delete confirmation below sends the
     * same four fields.
     */
    public static void reportCustomerDetailClick(String clickItem, String role, String groupID, String customerID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("role", role);
            json.put("groupID", groupID);
            json.put("customerID", customerID);
            reportEvent("click_page_workgroup_customer_management_detail", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportCustomerDeleteConfirm(String clickItem, String role, String groupID, String customerID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("role", role);
            json.put("groupID", groupID);
            json.put("customerID", customerID);
            reportEvent("click_pop_workgroup_customer_managerment_delete_confirm", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportCustomerAddClick(String clickItem, String groupID) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("groupID", groupID);
            reportEvent("click_page_workgroup_customer_management_add", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * popPlace says where the duplicate-customer popup appeared, as passed by the caller.
     */
    public static void reportCustomerRepeatPop(String clickItem, String popPlace) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("popPlace", popPlace);
            reportEvent("click_pop_add_customer_repeat", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportCollageSaveSync(String click, int count) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", click);
            // syncGroupCount is added only for complete; other clicks send clickItem alone.
            if ("complete".equals(click)) {
                json.put("syncGroupCount", count);
            }
            reportEvent("click_pop_collage_save_sync", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从url中提取最终网址
     */
    public static String extractHost(String text) {
        NLogger.eSuperTag("host", "****************" + text);
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        String source = text;
        if (!(source.startsWith("http://") || source.startsWith("https://"))) {
            source = "http://" + text;
        }

        //提取出域名
        String hostName = "";
        try {
            Pattern MY_PATTERN = Pattern.compile("");
            Matcher m = MY_PATTERN.matcher(source);
            // Only the first match is kept; with no match, or if compiling or matching throws, the
            // empty hostName is returned.
            if (m.find()) {
                hostName = m.group();
            }
        } catch (Exception e) {
        }
        return hostName;
    }

    //从url中提取api path
    public static String extractApiPath(String api, String flag) {
        // api must not be null because contains is called on it. It is returned unchanged unless
        // splitting on flag gives exactly two parts, in which case the second part is returned.
        NLogger.eSuperTag("api", "****************" + api);
        if (api.contains(flag)) {
            String[] parts = api.split(flag);
            // String.split treats flag as a regex and drops trailing empty strings:
            // "/v2/next/user" gives two parts and returns "/user", while "a/next/b/next/c" gives
            // three parts and "abcnext" gives one, leaving api unchanged in both.
            if (parts != null && parts.length == 2) {
                api = parts[1];
            }
        }
        return api;
    }

    public static void reportClickWithValue(String clickItem, String value) {
    }

    public static void reportClickWithCount(String clickItem, String place, int count) {
    }

    public static void setVideoTimeStamp() {

    }
    /** A click (choosePic, setSizeTransparent, save) on the logo page of a watermark (id10Self, id20Group...). */
    public static void reportEmptyPair(String clickItem, String watermark) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("watermark", watermark);
            reportEvent("watermark_logo_page_click", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** How a login went through (firstLogin...) and by which way (autoAuth...). */
    public static void reportLoginMethod(String loginType, String loginWay) {
        if (isTrackingDisabled()) return;
        JSONObject json = new JSONObject();
        try {
            json.put("loginType", loginType);
            json.put("loginWay", loginWay);
            reportEvent("workgroup_login_method", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
