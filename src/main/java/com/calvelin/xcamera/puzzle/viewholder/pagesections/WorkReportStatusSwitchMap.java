package com.calvelin.xcamera.puzzle.viewholder.pagesections;

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus;

// Maps each WorkReportTemplateStatus ordinal to its branch index in switch statements.
public final class WorkReportStatusSwitchMap {
    /**
     * Sized from the enum, so every ordinal has a slot. Statuses other than PUZZLE and USE keep 0.
     */
    public static final int[] TEMPLATE_STATUS_CASES = new int[WorkReportTemplateStatus.values().length];

    static {
        TEMPLATE_STATUS_CASES[WorkReportTemplateStatus.PUZZLE.ordinal()] = 1;
        TEMPLATE_STATUS_CASES[WorkReportTemplateStatus.USE.ordinal()] = 2;
    }
}
