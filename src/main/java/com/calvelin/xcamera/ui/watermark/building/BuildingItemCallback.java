package com.calvelin.xcamera.ui.watermark.building;

import android.view.View;

import com.calvelin.xcamera.data.model.bean.BuildingInfo;
import com.calvelin.xcamera.ui.watermark.buildingedit.BuildingItemListener;

/**
 * The building editor's actions: a row chosen, a row's switch flipped, and the confirm button.
 * The rows' binding reports through BuildingItemListener; its row and switch clicks come here.
 */
public interface BuildingItemCallback extends BuildingItemListener {

    void onItemSwitched(View view, BuildingInfo info);

    void initViewModel();

    @Override
    default void onItemClick(BuildingInfo info) {
        onItemSelected(info);
    }

    @Override
    default void onSwitchClick(View view, BuildingInfo info) {
        onItemSwitched(view, info);
    }

    @Override
    default void onItemClick(View v, BuildingInfo info) {
        onItemSelected(info);
    }

    @Override
    default void onItemLongClick(View view, BuildingInfo item) {
    }

    @Override
    default void onBrandIconClick(View view, BuildingInfo info) {
    }
}
