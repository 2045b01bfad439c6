/*
 * Holds lookup tables that turn an enum constant's ordinal into a small case number for switch
 * statements over WorkReportTemplateStatus and LoginPhoneShare.LogInStatus. Each array is sized
 * from values().length, so every ordinal indexes in range, and constants that are not assigned
 * keep the default 0.
 */
package com.calvelin.xcamera.puzzle;

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare;

/**
 * Ordinal lookup tables for switches over WorkReportTemplateStatus and LoginPhoneShare.LogInStatus.
 */
public final class ReportStatusSwitchMaps {
    public static final int[] TEMPLATE_STATUS_CASES = new int[WorkReportTemplateStatus.values().length];
    public static final int[] TEMPLATE_STATUS_CASES_WITHOUT_CREATE;
    public static final int[] TEMPLATE_STATUS_CASES_PREVIEW_FIRST;
    public static final int[] LOGIN_STATUS_CASES;
    public static final int[] TEMPLATE_STATUS_CASES_OTHER_SWITCH;

    static {
        TEMPLATE_STATUS_CASES[WorkReportTemplateStatus.CREATE.ordinal()] = 1;
        TEMPLATE_STATUS_CASES[WorkReportTemplateStatus.MODIFY.ordinal()] = 2;
        TEMPLATE_STATUS_CASES[WorkReportTemplateStatus.PREVIEW.ordinal()] = 3;
        TEMPLATE_STATUS_CASES_WITHOUT_CREATE = new int[WorkReportTemplateStatus.values().length];
        // CREATE is not assigned in this table, so it maps to 0 and matches no numbered case;
        // PREVIEW is 1 and MODIFY 2.
        TEMPLATE_STATUS_CASES_WITHOUT_CREATE[WorkReportTemplateStatus.PREVIEW.ordinal()] = 1;
        TEMPLATE_STATUS_CASES_WITHOUT_CREATE[WorkReportTemplateStatus.MODIFY.ordinal()] = 2;
        TEMPLATE_STATUS_CASES_PREVIEW_FIRST = new int[WorkReportTemplateStatus.values().length];
        // Same values as the table above, with CREATE added as 3.
        TEMPLATE_STATUS_CASES_PREVIEW_FIRST[WorkReportTemplateStatus.PREVIEW.ordinal()] = 1;
        TEMPLATE_STATUS_CASES_PREVIEW_FIRST[WorkReportTemplateStatus.MODIFY.ordinal()] = 2;
        TEMPLATE_STATUS_CASES_PREVIEW_FIRST[WorkReportTemplateStatus.CREATE.ordinal()] = 3;
        LOGIN_STATUS_CASES = new int[LoginPhoneShare.LogInStatus.values().length];
        // Any login status other than these three maps to 0.
        LOGIN_STATUS_CASES[LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal()] = 1;
        LOGIN_STATUS_CASES[LoginPhoneShare.LogInStatus.LOGIN_SUCCEED_GROUPS.ordinal()] = 2;
        LOGIN_STATUS_CASES[LoginPhoneShare.LogInStatus.LOGIN_CANCEL.ordinal()] = 3;
        TEMPLATE_STATUS_CASES_OTHER_SWITCH = new int[WorkReportTemplateStatus.values().length];
        // Holds the same numbering as TEMPLATE_STATUS_CASES: CREATE 1, MODIFY 2, PREVIEW 3.
        TEMPLATE_STATUS_CASES_OTHER_SWITCH[WorkReportTemplateStatus.CREATE.ordinal()] = 1;
        TEMPLATE_STATUS_CASES_OTHER_SWITCH[WorkReportTemplateStatus.MODIFY.ordinal()] = 2;
        TEMPLATE_STATUS_CASES_OTHER_SWITCH[WorkReportTemplateStatus.PREVIEW.ordinal()] = 3;
    }
}
