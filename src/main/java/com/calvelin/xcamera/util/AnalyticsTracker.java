package com.calvelin.xcamera.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics events of the team attendance pages: a click on the attendance page, and the
 * attendance rules as they stand when the rule page closes.
 */
public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    /** A click on the attendance page (a tab, the rule setting, the date, the export...). */
    public static void track(String clickItem, boolean canViewOthers, String groupId, String role) {
        JSONObject json = new JSONObject();
        try {
            json.put("clickItem", clickItem);
            json.put("canViewOthers", canViewOthers);
            json.put("groupID", groupId);
            json.put("role", role);
            EventReporter.reportEvent("click_page_workgroup_attendance", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The three attendance rules (morning and afternoon, night, across midnight): whether each has a time, and the time. */
    public static void trackAttendance(boolean hasMorningAfternoon, String morningAfternoonTime, boolean hasNight,
                                       String nightTime, boolean hasCrossNight, String crossNightTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("isSetMorningAfternoon", hasMorningAfternoon);
            json.put("morningAfternoonTime", morningAfternoonTime);
            json.put("isSetNight", hasNight);
            json.put("nightTime", nightTime);
            json.put("isSetCrossNight", hasCrossNight);
            json.put("crossNightTime", crossNightTime);
            EventReporter.reportEvent("workgroup_attendance_rule_set", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
