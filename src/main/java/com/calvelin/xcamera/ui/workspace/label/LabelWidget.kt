/*
 * Builds a rounded, coloured label chip in code, or a placeholder icon when there is no label.
 * bind and showDefault each set layout params through updateLayoutParams, clear the children and
 * add one new child, then record the matching LabelState.
 */
package com.calvelin.xcamera.ui.workspace.label

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

class LabelWidget @JvmOverloads constructor(
    private val mContext: Context,
    attr: AttributeSet? = null,
    defaultStyle: Int = 0
) : LinearLayout(mContext, attr, defaultStyle) {


    private var state = LabelState.DEFAULT


    /**
     * Height is fixed at dp_28 and width wraps. A group chip gets a dp_6 top margin and a dp_6 end
     * gap, while other chips get only the end gap. The default true means showDefault uses the
     * group margins.
     */
    private fun updateLayoutParams(isGroup: Boolean = true) {
        val param = LayoutParams(LayoutParams.WRAP_CONTENT, UiUtils.getDimensionPx(R.dimen.dp_28))
        if (isGroup) param.setMargins(
            0, UiUtils.getDimensionPx(R.dimen.dp_6), UiUtils.getDimensionPx(R.dimen.dp_6), 0
        )
        else param.setMargins(0, 0, UiUtils.getDimensionPx(R.dimen.dp_6), 0)

        orientation = HORIZONTAL
        layoutParams = param
    }

    fun setState(state: LabelState) {
        this.state = state
    }

    fun bind(text: String, bg: String, textColor: String, isGroup: Boolean) {
        updateLayoutParams(isGroup)
        gravity = Gravity.CENTER
        background = GradientDrawable().apply {
            setColor(Color.parseColor(bg))
            shape = GradientDrawable.RECTANGLE
            cornerRadius = UiUtils.getDimensionPx(R.dimen.dp_4).toFloat()
        }
        val tv = AppCompatTextView(mContext).apply {
            this.text = text
            // The size is in dp, so it does not follow the user's font scale setting.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            setTextColor(Color.parseColor(textColor))
            val paddingH = UiUtils.getDimensionPx(R.dimen.dp_6)
            val paddingV = UiUtils.getDimensionPx(R.dimen.dp_4)
            setPadding(paddingH, paddingV, paddingH, paddingV)
        }
        // Clearing first keeps a single child when bind runs again on the same widget.
        this.removeAllViews()
        this.addView(tv)
        setState(LabelState.HAS_CONTENT)
    }


    fun showDefault() {
        updateLayoutParams()
        this.removeAllViews()
        addView(
            AppCompatImageView(mContext).apply {
                setImageDrawable(UiUtils.getDrawable(R.drawable.ic_label_default))
            }
        )
        setState(LabelState.DEFAULT)
    }


}
