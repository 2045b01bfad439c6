/*
 * Pairs relative-layout parameters with a flag marking whether they were moved.
 */
package com.calvelin.xcamera.data.model.bean

import android.widget.RelativeLayout

data class PositionInfo(var moved: Boolean, var param: RelativeLayout.LayoutParams)
