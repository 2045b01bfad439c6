/*
 * Pairs one time rule with a status object and an int view type; it holds no logic.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model;

public class TimeRulesBeanWrapper {

    public AttendanceStatus.TimeRulesBean timeRulesBean;
    public AttendanceStatus attendanceStatus;
    public int viewType;

}
