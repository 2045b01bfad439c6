/*
 * Exposes WatermarkEditFragment's buttonRect property as a mutable property reference that reads
 * and writes it on the receiver.
 */
package com.calvelin.xcamera.ui.newEdit

import android.graphics.Rect
import kotlin.jvm.internal.MutablePropertyReference0Impl

class WatermarkButtonRectRef(receiver: WatermarkEditFragment) : MutablePropertyReference0Impl(receiver, WatermarkEditFragment::class.java, "buttonRect", "getButtonRect()Landroid/graphics/Rect;", 0) {
    public override fun get(): Any? {
        return (receiver as WatermarkEditFragment).buttonRect
    }

    /**
     * A null or non-Rect value makes the cast throw.
     */
    public override fun set(value: Any?) {
        (receiver as WatermarkEditFragment).buttonRect = value as Rect
    }
}
