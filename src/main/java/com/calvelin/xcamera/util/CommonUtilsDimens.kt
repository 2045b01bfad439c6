@file:JvmName("CommonUtilsKt")
@file:JvmMultifileClass

package com.calvelin.xcamera.util

import com.calvelin.android.framework.log.UiUtils

// The dimension helpers of CommonUtilsKt.kt, in a part of the same facade that needs nothing else.
fun Float.toFloatDimen(): Float {
    return UiUtils.dpToPxFloat(this);
}

fun Float.toIntDimen(): Int {
    return UiUtils.dpToPx(this);
}
