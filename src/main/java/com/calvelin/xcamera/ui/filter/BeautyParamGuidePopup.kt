/*
 * Guide popup configured entirely in init: a tap on its content dismisses it, it is wrap-width and
 * dp_44 high, focusable and dismissible by touching outside. Any exception while building or
 * showing it is printed instead of thrown, which leaves the popup unshown.
 */
package com.calvelin.xcamera.ui.filter

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.PopupTouchModal

/**
 * 美颜参数引导气泡
 */

class BeautyParamGuidePopup(context: FragmentActivity) : PopupWindow() {
    init {
        try {
            val contentView = context.layoutInflater.inflate(R.layout.view_beauty_param_guide_pop, null)
            contentView.setOnClickListener {
                dismiss()
            }
            setContentView(contentView)
            PopupTouchModal.setTouchModal(this, false)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = context.resources.getDimensionPixelSize(R.dimen.dp_44)
            animationStyle = R.style.PictureThemeWindowStyle
            isFocusable = true
            isOutsideTouchable = true
            update()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        try {
            // Failures such as a missing window token are printed rather than crashing the caller.
            super.showAtLocation(parent, gravity, x, y)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


}
