/*
 * Lets a listener observe each layout pass of a LinearLayout, once before and once after the
 * children are laid out, with both the new bounds and the bounds from the previous pass.
 */
package com.calvelin.xcamera.ui.voice

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class LayoutCheckerLinearLayout : LinearLayout {
    private var oldBottom: Int = 0
    private var oldRight: Int = 0
    private var oldTop: Int = 0
    private var oldLeft: Int = 0

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Optional; when null, layout runs unchanged.
     */
    var layoutChange: LayoutChangeListener? = null

    interface LayoutChangeListener {

        fun onBeforeLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)

        fun onAfterLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChange?.onBeforeLayout(changed, l, t, r, b, oldLeft, oldTop, oldRight, oldBottom)
        super.onLayout(changed, l, t, r, b)
        layoutChange?.onAfterLayout(changed, l, t, r, b, oldLeft, oldTop, oldRight, oldBottom)
        // Saved only after both callbacks so they see the previous pass's bounds; on the first
        // pass the old values are all 0.
        oldLeft = l
        oldTop = t
        oldBottom = b
        oldRight = r
    }


}
