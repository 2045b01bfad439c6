/*
 * Maps each UploadMainFailEvent.UploadStatus to a small case number, indexed by the constant's
 * ordinal, so a switch can run on plain ints. Both arrays are sized to the enum and filled once in
 * the static block; any constant left unassigned keeps 0.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import com.calvelin.xcamera.util.UploadMainFailEvent;

public final class UploadStatusSwitchMap {
    public static final int[] UPLOAD_STATUS_CASES = new int[UploadMainFailEvent.UploadStatus.values().length];
    public static final int[] UPLOAD_STATUS_CASES_WITHOUT_PROCESS_FAILED;

    static {
        UPLOAD_STATUS_CASES[UploadMainFailEvent.UploadStatus.UPLOAD_LOADING.ordinal()] = 1;
        UPLOAD_STATUS_CASES[UploadMainFailEvent.UploadStatus.UPLOAD_SUC.ordinal()] = 2;
        UPLOAD_STATUS_CASES[UploadMainFailEvent.UploadStatus.UPLOAD_FAILED.ordinal()] = 3;
        UPLOAD_STATUS_CASES[UploadMainFailEvent.UploadStatus.PROCESS_FAILED.ordinal()] = 4;
        // Same mapping without PROCESS_FAILED, whose ordinal therefore reads 0 in this array.
        UPLOAD_STATUS_CASES_WITHOUT_PROCESS_FAILED = new int[UploadMainFailEvent.UploadStatus.values().length];
        UPLOAD_STATUS_CASES_WITHOUT_PROCESS_FAILED[UploadMainFailEvent.UploadStatus.UPLOAD_LOADING.ordinal()] = 1;
        UPLOAD_STATUS_CASES_WITHOUT_PROCESS_FAILED[UploadMainFailEvent.UploadStatus.UPLOAD_SUC.ordinal()] = 2;
        UPLOAD_STATUS_CASES_WITHOUT_PROCESS_FAILED[UploadMainFailEvent.UploadStatus.UPLOAD_FAILED.ordinal()] = 3;
    }
}
