package com.calvelin.xcamera.ui.workspace.workgrouplist;

import com.calvelin.xcamera.util.UploadMainFailEvent;

/**
 * Tables that map UploadStatus ordinals to case numbers 1 to 4. Each table is sized by
 * values().length, so every ordinal is in range.
 */
public final class UploadStatusSwitchMap {
    public static final int[] $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus = new int[UploadMainFailEvent.UploadStatus.values().length];
    public static final int[] $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus$;

    static {
        $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus[UploadMainFailEvent.UploadStatus.UPLOAD_LOADING.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus[UploadMainFailEvent.UploadStatus.UPLOAD_SUC.ordinal()] = 2;
        $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus[UploadMainFailEvent.UploadStatus.UPLOAD_FAILED.ordinal()] = 3;
        $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus[UploadMainFailEvent.UploadStatus.PROCESS_FAILED.ordinal()] = 4;
        // This table has no PROCESS_FAILED entry, so that constant, like any unlisted one, maps to
        // 0.
        $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus$ = new int[UploadMainFailEvent.UploadStatus.values().length];
        $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus$[UploadMainFailEvent.UploadStatus.UPLOAD_LOADING.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus$[UploadMainFailEvent.UploadStatus.UPLOAD_SUC.ordinal()] = 2;
        $SwitchMap$com$xhey$xcamera$util$UploadMainFailEvent$UploadStatus$[UploadMainFailEvent.UploadStatus.UPLOAD_FAILED.ordinal()] = 3;
    }
}
