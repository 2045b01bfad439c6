package com.calvelin.xcamera.puzzle.viewholder.pagesections;

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus;

// Maps each WorkReportTemplateStatus ordinal to its branch index in switch statements.
public final class WorkReportStatusSwitchMap {
    /**
     * Sized from the enum, so every ordinal has a slot. Statuses other than PUZZLE and USE keep 0.
     */
    public static final int[] $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus = new int[WorkReportTemplateStatus.values().length];

    static {
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus[WorkReportTemplateStatus.PUZZLE.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus[WorkReportTemplateStatus.USE.ordinal()] = 2;
    }
}
