package com.calvelin.xcamera.base

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet opened at a share of the screen height, with a dialog style and a listener for
 * touches outside the sheet; the listener gets the raw x and y of a press and returns true to keep
 * the sheet open. Subclasses may disable dragging.
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var heightRatio = 0f

    private var outsideTouchListener: ((Float, Float) -> Boolean)? = null

    private var outsideTouchConsumed = false

    fun setHeightRatio(ratio: Float) {
        heightRatio = ratio
    }

    fun setDialogStyle(style: Int) {
        setStyle(style, theme)
    }

    fun setOnOutsideTouchListener(listener: (Float, Float) -> Boolean) {
        outsideTouchListener = listener
    }

    /** A sheet that returns true cannot be dragged down. */
    open fun isDragDisabled(): Boolean = false

    /** A sheet that returns false stays open on a touch outside it. */
    open fun canDismissOnTouchOutside(): Boolean = true

    /** A positive height in pixels is given to the sheet; 0 leaves its own height. */
    open fun getBottomSheetHeight(): Int = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        sheetDialog.setCanceledOnTouchOutside(canDismissOnTouchOutside())
        val sheet = sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (sheet != null) {
            val behavior = BottomSheetBehavior.from(sheet)
            if (getBottomSheetHeight() > 0) {
                sheet.layoutParams.height = getBottomSheetHeight()
                sheet.requestLayout()
            }
            if (heightRatio > 0f) {
                sheet.layoutParams.height = (resources.displayMetrics.heightPixels * heightRatio).toInt()
                sheet.requestLayout()
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            behavior.isDraggable = !isDragDisabled()
        }
        // The decision is made on the press and kept for the rest of the gesture, so a consumed
        // press does not end in the outside click that cancels the sheet.
        sheetDialog.findViewById<View>(com.google.android.material.R.id.touch_outside)
            ?.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    outsideTouchConsumed = outsideTouchListener?.invoke(event.rawX, event.rawY) ?: false
                }
                outsideTouchConsumed
            }
    }
}
