/*
 * Keeps one process-wide PositionInfo that tempSave overwrites and getLastPosInfo returns by
 * reference, logging its margins.
 */
package com.calvelin.xcamera.data.model.bean

import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout

object PositionMgr {
    /**
     * Starts unmoved with wrap-content parameters, so reads before any tempSave get this default.
     */
    var editPosInfo: PositionInfo = PositionInfo(false, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

    fun tempSave(param: RelativeLayout.LayoutParams) {
        editPosInfo.moved = true
        editPosInfo.param = param
    }

    fun getLastPosInfo(): PositionInfo {
        Log.e("onViewReleased", " botoom ${editPosInfo.param.bottomMargin}  top =${editPosInfo.param.topMargin}")
        return editPosInfo
    }

}
