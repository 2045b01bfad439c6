package com.calvelin.xcamera.ui;

/**
 * The host of the old main screen's bottom sheets (watermark, location): told when a sheet closes,
 * with the sheet it was opened from, the state to return to and the chosen watermark's path
 * (null when none was chosen).
 */
public interface BottomSheetCallback {
    void onWatermarkSaved(boolean disableNavigationDrawer, String tab, String previewState, String path);
}
