package com.calvelin.xcamera.puzzle;

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare;

/**
 * Ordinal lookup tables for switches over WorkReportTemplateStatus and LoginPhoneShare.LogInStatus.
 */
public final class ReportStatusSwitchMaps {
    /**
     * Each array maps an enum constant's ordinal to a case number. Constants left unassigned stay
     * 0 and match no case. Sizing from values().length keeps every ordinal in range.
     */
    public static final int[] $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus = new int[WorkReportTemplateStatus.values().length];
    /**
     * The suffixed arrays serve separate switches over the same enum, each numbering the constants
     * in its own order.
     */
    public static final int[] $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$;
    public static final int[] $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$;
    public static final int[] $SwitchMap$com$xhey$xcamera$ui$thirdpart$LoginPhoneShare$LogInStatus;
    public static final int[] $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$$;

    static {
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus[WorkReportTemplateStatus.CREATE.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus[WorkReportTemplateStatus.MODIFY.ordinal()] = 2;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus[WorkReportTemplateStatus.PREVIEW.ordinal()] = 3;
        // Only PREVIEW and MODIFY get numbers here; CREATE stays 0.
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$ = new int[WorkReportTemplateStatus.values().length];
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$[WorkReportTemplateStatus.PREVIEW.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$[WorkReportTemplateStatus.MODIFY.ordinal()] = 2;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$ = new int[WorkReportTemplateStatus.values().length];
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$[WorkReportTemplateStatus.PREVIEW.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$[WorkReportTemplateStatus.MODIFY.ordinal()] = 2;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$[WorkReportTemplateStatus.CREATE.ordinal()] = 3;
        // Any LogInStatus constant other than the three listed maps to 0.
        $SwitchMap$com$xhey$xcamera$ui$thirdpart$LoginPhoneShare$LogInStatus = new int[LoginPhoneShare.LogInStatus.values().length];
        $SwitchMap$com$xhey$xcamera$ui$thirdpart$LoginPhoneShare$LogInStatus[LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$ui$thirdpart$LoginPhoneShare$LogInStatus[LoginPhoneShare.LogInStatus.LOGIN_SUCCEED_GROUPS.ordinal()] = 2;
        $SwitchMap$com$xhey$xcamera$ui$thirdpart$LoginPhoneShare$LogInStatus[LoginPhoneShare.LogInStatus.LOGIN_CANCEL.ordinal()] = 3;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$$ = new int[WorkReportTemplateStatus.values().length];
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$$[WorkReportTemplateStatus.CREATE.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$$[WorkReportTemplateStatus.MODIFY.ordinal()] = 2;
        $SwitchMap$com$xhey$xcamera$puzzle$utils$WorkReportTemplateStatus$$$[WorkReportTemplateStatus.PREVIEW.ordinal()] = 3;
    }
}
