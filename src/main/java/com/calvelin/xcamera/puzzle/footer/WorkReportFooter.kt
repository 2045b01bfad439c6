/*
 * Base ConstraintLayout for work-report footers: setColor forwards to the abstract setFooterColor,
 * which each style implements to apply the tint to its own views. The color property holds white,
 * resolved once at construction.
 */
package com.calvelin.xcamera.puzzle.footer

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

abstract class WorkReportFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    val color = UiUtils.getColor(R.color.white)

    fun setColor(color: Int) {
        setFooterColor(color)
    }

    abstract fun setFooterColor(color: Int)

}
