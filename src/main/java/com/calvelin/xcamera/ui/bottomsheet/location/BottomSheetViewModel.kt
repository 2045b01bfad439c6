package com.calvelin.xcamera.ui.bottomsheet.location

import com.calvelin.xcamera.data.model.bean.MixedPoiInfo

/**
 * The actions of the location sheet: its buttons and the taps on a place of its list. The sheet
 * (LocationBottomSheetFragment) handles them; its layouts' bindings hand the clicks on.
 */
interface BottomSheetViewModel {
    fun onItemClick(mixedPoiInfo: MixedPoiInfo)

    fun onSearchClick()

    fun onDeleteClick(poiInfo: MixedPoiInfo)

    fun onLargePositionClick()

    fun onRefreshClick()

    fun onLockLocationClick()

    fun onCancelLockClick()

    fun onCancelSearchClick()

    fun onClearSearchClick()

    fun onAccurateLocationClick()

    fun onCommonUseClick(info: MixedPoiInfo)

    fun onGroupLocationClick()

    fun onNearbyLocationClick()
}
