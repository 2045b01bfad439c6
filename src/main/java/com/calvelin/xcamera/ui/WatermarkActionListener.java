/*
 * Callbacks a host implements for watermark actions: updating the watermark, opening dialogs, page
 * resume, bottom-sheet dismissal with network details, filter selection, and supplying building
 * info.
 */
package com.calvelin.xcamera.ui;

import com.calvelin.xcamera.data.model.bean.BuildingInfoContainer;
import com.calvelin.xcamera.data.model.bean.FilterInfo;

public interface WatermarkActionListener {
    void updateWaterMark();

    void showNewBabyInfoEditDialog();

    void onPreviewPageResume();

    BuildingInfoContainer getBuildingContainer();

    void onBottomSheetDialogDismiss(boolean firstShow, String ssid, String bssid, String networkName);


    void onFilterItemCLick(FilterInfo filterInfo);
}
