/*
 * Abstract watermark view that sets its width to a scale of watermarkDefaultWidth. It pushes image
 * scale and alpha to its item views and then rebuilds them from the view model's styles. When the
 * scale has not changed, applyScale only re-applies the width. isChangingSize chooses between
 * writing layout params and setting BoundedLinearLayout's bounded width.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.view.ViewGroup
import androidx.core.view.children
import com.calvelin.xcamera.ui.widget.layout.BoundedLinearLayout

abstract class WatermarkScalableView : WatermarkBaseView {

    constructor(context: Context): super(context)

    protected var currentTextScale: Float = 1.0f
    protected open var watermarkDefaultWidth: Int = 0
    protected open var widthIsFixed: Boolean = true

    var isChangingSize = false

    protected open fun getScaleRootView(): ViewGroup { return this }

    protected open fun getImageViewScale(): Float {
        return currentWidthScale
    }

    protected open fun applyScale(scale: Float) {
        if (currentWidthScale == scale) {
            // 缩放比例未变时只重新设置宽度
            getScaleRootView().run {
                if (widthIsFixed) {
                    // Negative widths are the match-parent or wrap-content constants; a
                    // fixed-width view replaces them with the unscaled default width.
                    if (layoutParams != null && layoutParams.width < 0) {
                        getScaleRootView().layoutParams.width = watermarkDefaultWidth
                    }
                } else {
                    val newWidth = (scale * watermarkDefaultWidth).toInt()
                    if (isChangingSize) {
                        this.layoutParams?.apply {
                            this.width = newWidth
                        }
                        // Re-assigning the same params makes the view request a new layout, so the
                        // changed width takes effect.
                        this.layoutParams = this.layoutParams
                    } else {
                        (this as? BoundedLinearLayout)?.setmBoundedWidth(newWidth)
                    }
                }
            }
            return
        }
        currentWidthScale = scale
        // This guard checks this view's own params, which may differ from those of the scale root
        // view.
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams()
        }
        // For example, scale 0.8 and default width 500 give 400; toInt truncates any fraction.
        val newWidth = (scale * watermarkDefaultWidth).toInt()

        // 先改变水印的大小
        getScaleRootView().run {
            if (widthIsFixed) {
                layoutParams?.apply { this.width = newWidth }
            } else {
                if (isChangingSize) {
                    layoutParams?.apply { this.width = newWidth }
                    this.layoutParams = this.layoutParams
                } else {
                    (this as? BoundedLinearLayout)?.setmBoundedWidth(newWidth)
                }
            }
        }
        // getImageViewScale defaults to currentWidthScale, so this must run after the new scale is
        // stored above.
        getImageContainer().children.forEach { view ->
            (view as? WatermarkItemBaseView)?.let {
                it.imageViewScale = getImageViewScale()
                it.imageViewAlpha = getImageViewAlpha()
            }
        }
        // A null or empty style list skips the rebuild, and the item views keep their old state.
        viewModel.watermarkItemStyles.value.let { itemStyleList ->
            if (itemStyleList.isNullOrEmpty()) return@let
            addOrUpdateItemViews(itemStyleList)
        }
    }

    protected open fun getImageContainer(): ViewGroup { return this }

}
