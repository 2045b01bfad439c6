/*
 * Saves the layout params for one watermark at one rotation, plus a moved flag.
 */
package com.calvelin.xcamera.data.model.bean

import android.widget.RelativeLayout

data class WaterMarkPositionInfo(
    var moved: Boolean,
    var params: RelativeLayout.LayoutParams,
    var watermarkId: String,
    var rotation: Int
)
