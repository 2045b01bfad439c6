/*
 * Works out layout numbers for puzzle templates: a small item type code for each body item, a gap
 * chosen by template type and text line count, and a recursive scaling of a view tree.
 * scaleViewTree keeps each view's first-seen sizes, margins and paddings in view tags, so later
 * calls scale from those values instead of from already scaled ones.
 */
package com.calvelin.xcamera.puzzle.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.drawing.Scalable
import com.calvelin.xcamera.puzzle.model.BodyItem
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.TextItem

object PuzzleLayoutUtils {
    val defaultGap: Int
        get() = smallGap
    private val smallGap = UiUtils.getDimensionPx(R.dimen.dp_6)
    private val mediumGap = UiUtils.getDimensionPx(R.dimen.dp_14)
    private val largeGap = UiUtils.getDimensionPx(R.dimen.dp_20)

    // key 为模板类型与文字行数拼接而成
    private val gapByTemplate = mapOf(
        "30" to smallGap,
        "33" to smallGap,
        "32" to mediumGap,
        "34" to mediumGap,
        "43" to smallGap,
        "1-1" to largeGap,
        "2-1" to mediumGap,
        "21" to 0,
        "31" to 0,
    )

    /**
     * Returns 3 for media, 1 for title-like text, 2 for other text and 0 otherwise. In the text
     * test, && binds tighter than ||, so the last clause means "not only content and has a
     * non-empty title".
     */
    fun getItemType(bodyItem: BodyItem) = when {
        PuzzleJsonHelper.isMedia(bodyItem) -> 3
        PuzzleJsonHelper.isText(bodyItem) -> {
            bodyItem as TextItem
            if (PuzzleJsonHelper.isOnlyTitle(bodyItem) || PuzzleJsonHelper.isMediaTitle(bodyItem)
                || !PuzzleJsonHelper.isOnlyContent(bodyItem) && PuzzleJsonHelper.isNotEmptyTitle(bodyItem)) 1 else 2
        }
        else -> 0
    }

    fun getGap(templateType: Int, textLineNum: Int): Int {
        // Type 1 always maps to -1, and so does type 2 unless there is exactly one line. Examples:
        // (1, 5) gives "1-1", which is largeGap; (2, 3) gives "2-1", which is mediumGap; (2, 1)
        // gives "21", which is 0; (3, 2) gives "32", which is mediumGap; (5, 1) gives "51", which
        // is not listed, so 0.
        val t = if (templateType == 1 || templateType == 2 && textLineNum != 1) -1 else textLineNum

        return gapByTemplate["$templateType$t"] ?: 0
    }

    // 按比例缩放 view 及其子 view 的宽高、边距和内边距，原始值保存在 tag 中
    fun scaleViewTree(view: View, scaleRatio: Float, rootView: View) {
        (view.background as? Scalable)?.setScale(scaleRatio)
        // Throws ClassCastException if the view's layout params are not MarginLayoutParams, which
        // holds for every view in the tree, the root included.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // Takes the tag if a previous call stored one, otherwise the current value. With a raw
        // margin of 10, scaling by 1.5 gives 15, and a later call with 2 gives 20, not 30.
        val rawMarginStart = (view.getTag(R.id.rawMarginStart) ?: layoutParams.marginStart) as Int
        val rawMarginEnd = (view.getTag(R.id.rawMarginEnd) ?: layoutParams.marginEnd) as Int
        val rawMarginLeft = (view.getTag(R.id.rawMarginLeft) ?: layoutParams.leftMargin) as Int
        val rawMarginTop = (view.getTag(R.id.rawMarginTop) ?: layoutParams.topMargin) as Int
        val rawMarginRight = (view.getTag(R.id.rawMarginRight) ?: layoutParams.rightMargin) as Int
        val rawMarginBottom = (view.getTag(R.id.rawMarginBottom) ?: layoutParams.bottomMargin) as Int
        val rawPaddingLeft = (view.getTag(R.id.rawPaddingLeft) ?: view.paddingLeft) as Int
        val rawPaddingTop = (view.getTag(R.id.rawPaddingTop) ?: view.paddingTop) as Int
        val rawPaddingRight = (view.getTag(R.id.rawPaddingRight) ?: view.paddingRight) as Int
        val rawPaddingBottom = (view.getTag(R.id.rawPaddingBottom) ?: view.paddingBottom) as Int
        // The root keeps its own width and height, and only its margins and padding are scaled.
        if (view != rootView) {
            val rawWidth = (view.getTag(R.id.rawWidth) ?: layoutParams.width) as Int
            // WRAP_CONTENT and MATCH_PARENT are negative sentinels and must not be multiplied.
            // Fixed sizes are truncated, so 7 × 1.5 = 10.5 becomes 10.
            if (rawWidth != ViewGroup.LayoutParams.WRAP_CONTENT && rawWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.width = (rawWidth * scaleRatio).toInt()
                view.setTag(R.id.rawWidth, rawWidth)
            }
            val rawHeight = (view.getTag(R.id.rawHeight) ?: layoutParams.height) as Int
            if (rawHeight != ViewGroup.LayoutParams.WRAP_CONTENT && rawHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.height = (rawHeight * scaleRatio).toInt()
                view.setTag(R.id.rawHeight, rawHeight)
            }
        }
        layoutParams.setMargins(
            (rawMarginLeft * scaleRatio).toInt(),
            (rawMarginTop * scaleRatio).toInt(),
            (rawMarginRight * scaleRatio).toInt(),
            (rawMarginBottom * scaleRatio).toInt(),
        )
        // These are set after setMargins so that the start and end values are scaled from their
        // own raw values.
        layoutParams.marginStart = (rawMarginStart * scaleRatio).toInt()
        layoutParams.marginEnd = (rawMarginEnd * scaleRatio).toInt()
        view.setPadding(
            (rawPaddingLeft * scaleRatio).toInt(),
            (rawPaddingTop * scaleRatio).toInt(),
            (rawPaddingRight * scaleRatio).toInt(),
            (rawPaddingBottom * scaleRatio).toInt()
        )
        if (view is ScalableTextView) {
            view.scaleTextSize(scaleRatio)
        }
        // Reassigning the params makes the view take on the changed sizes.
        view.layoutParams = layoutParams
        view.setTag(R.id.rawMarginStart, rawMarginStart)
        view.setTag(R.id.rawMarginEnd, rawMarginEnd)
        view.setTag(R.id.rawMarginLeft, rawMarginLeft)
        view.setTag(R.id.rawMarginTop, rawMarginTop)
        view.setTag(R.id.rawMarginRight, rawMarginRight)
        view.setTag(R.id.rawMarginBottom, rawMarginBottom)
        view.setTag(R.id.rawPaddingLeft, rawPaddingLeft)
        view.setTag(R.id.rawPaddingTop, rawPaddingTop)
        view.setTag(R.id.rawPaddingRight, rawPaddingRight)
        view.setTag(R.id.rawPaddingBottom, rawPaddingBottom)
        if (view is ViewGroup) {
            for (child in view.children) {
                scaleViewTree(child, scaleRatio, rootView)
            }
        }
    }
}
