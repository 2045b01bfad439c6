package com.calvelin.xcamera.util;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.LogService;
import com.haibin.calendarview.Calendar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The screens' analytics events: each call sends one event, with what the screen passes, through
 * the app's log service.
 */
public final class AnalyticsUtil {

    private AnalyticsUtil() {
    }

    /** Sends the event; values go in pairs of key and value. */
    private static void send(String event, Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceLocator.getInstance(LogService.class).track(event, json);
    }

    public static void trackEvent(String clickItem) {
        send("click_event", "clickItem", clickItem);
    }

    public static void trackEvent(String clickItem, String source) {
        send("click_event", "clickItem", clickItem, "source", source);
    }

    public static void trackEvent(String clickItem, String source, String place) {
        send("click_event", "clickItem", clickItem, "source", source, "place", place);
    }

    public static void trackClick(String clickItem, String itemId, String place) {
        send("page_click", "clickItem", clickItem, "itemID", itemId, "place", place);
    }

    public static void track(String action, String groupId, String role) {
        send("workgroup_click", "clickItem", action, "groupID", groupId, "role", role);
    }

    public static void track(String action, String role, String labelName, String labelGroup, String groupId, String fromPage) {
        send("customer_label_click", "clickItem", action, "role", role, "labelName", labelName,
                "labelGroup", labelGroup, "groupID", groupId, "fromPage", fromPage);
    }

    public static void trackShow() {
        send("create_group_guide_show");
    }

    public static void trackPage(String source) {
        send("calendar_page_show", "source", source);
    }

    public static void trackTips(String source) {
        send("calendar_tips_show", "source", source);
    }

    /** A day or a month switch on the calendar; the day is null for a month switch. */
    public static void trackDay(String clickItem, Calendar day) {
        send("calendar_click", "clickItem", clickItem,
                "day", day == null ? "" : day.getYear() + "-" + day.getMonth() + "-" + day.getDay());
    }

    public static void trackCalendarAlbumAction(String clickItem) {
        send("calendar_album_click", "clickItem", clickItem);
    }

    public static void trackPreviewAction(String clickItem) {
        send("photo_preview_click", "clickItem", clickItem);
    }

    public static void trackResultAction(String clickItem) {
        send("photo_result_click", "clickItem", clickItem);
    }

    public static void trackSearchGuideShow(String hint) {
        send("search_guide_show", "hint", hint);
    }

    public static void trackSearchGuideClick(String clickItem, String hint) {
        send("search_guide_click", "clickItem", clickItem, "hint", hint);
    }

    public static void trackLogoEdit(String clickItem, String templateId, String ornamentId, String title,
                                     String subtitle, int errorType) {
        send("logo_edit_click", "clickItem", clickItem, "templateID", templateId, "ornamentID", ornamentId,
                "title", title, "subtitle", subtitle, "errorType", errorType);
    }

    /** A click on the watermark logo page; type names the watermark and its use ("id10Self", "id20Group"). */
    public static void trackLogoAction(String clickItem, String type) {
        send("watermark_logo_page_click", "clickItem", clickItem, "watermarkType", type);
    }

    public static void trackRevertWaterMarkClick(String clickItem, String workSpaceName, boolean isPublic,
                                                 List<String> groupIds, boolean selectOther, long groupSize) {
        send("revert_watermark_click", "clickItem", clickItem, "workSpaceName", workSpaceName,
                "isPublic", isPublic, "groupID", String.valueOf(groupIds), "selectOther", selectOther,
                "groupSize", groupSize);
    }

    // Sign-in.
    public static void trackLoginType(String loginType) {
        send("login_type", "loginType", loginType);
    }

    public static void trackLoginWay(String loginWay, boolean writeWithInviteWay) {
        send("login_way", "loginWay", loginWay, "writeWithInviteWay", writeWithInviteWay);
    }

    public static void trackLoginSuccess(boolean writeWithInviteWay, String loginWay) {
        send("login_success", "writeWithInviteWay", writeWithInviteWay, "loginWay", loginWay);
    }

    public static void trackLoginFail(String errorCode, String errorMsg) {
        send("login_fail", "errorCode", errorCode, "errorMsg", errorMsg);
    }

    public static void trackExperienceLogin() {
        send("experience_login");
    }

    public static void trackQuickLoginClick(String clickItem, boolean privacyChecked, String place) {
        send("quick_login_click", "clickItem", clickItem, "isChecked", privacyChecked, "place", place);
    }

    /**
     * Names a tap on the one-tap sign-in page by the sign-in SDK's code: back, switch to another
     * way, the sign-in button (with or without the agreement ticked), the agreement box and the
     * agreement text. Other codes are named by themselves.
     */
    public static String getClickName(String code, boolean privacyChecked) {
        if ("700000".equals(code)) {
            return "back";
        } else if ("700001".equals(code)) {
            return "otherPhone";
        } else if ("700002".equals(code)) {
            return privacyChecked ? "login" : "loginWithoutAgree";
        } else if ("700003".equals(code)) {
            return "checkBox";
        } else if ("700004".equals(code)) {
            return "protocol";
        }
        return code;
    }

    /** Sets the user's sex on their analytics profile. */
    public static void setProfileSex(String sex) {
        try {
            JSONObject json = new JSONObject();
            json.put("sex", sex);
            SensorsDataAPI.sharedInstance().profileSet(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
