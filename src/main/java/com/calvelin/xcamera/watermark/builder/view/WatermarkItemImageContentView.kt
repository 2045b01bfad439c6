/*
 * Builds a watermark item that puts a logo image in a square container on the left and text
 * filling the rest of the row. setAttrAndLayout sizes the container, picks its background, loads
 * the image with the first cell's margins, and then stores the attributes. After the parent
 * measures, onMeasure reads the text's line count and the inherited hasLogo flag, which loadImage
 * sets. From those it picks the container's left margin and background and the text's gravity and
 * padding. When no image is shown, onImageHidden draws a dot at the start of the text instead.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.UnderlineTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.WatermarkDimensions
import com.calvelin.xcamera.watermark.builder.attr.ImageAttr
import com.calvelin.xcamera.watermark.builder.attr.ItemAttr
import com.calvelin.xcamera.watermark.builder.layout.ItemLayout

open class WatermarkItemImageContentView(context: Context) : WatermarkItemOnlyImage(context) {

    private val logTag = "WatermarkItemImageContentView"

    /**
     * Unscaled edge of the square image container. getImageMaxSize also returns it, so a loaded
     * image is fitted inside this square.
     */
    private val imageSizePx = UiUtils.dpToPx(48f)

    /**
     * A color int of 0 has zero alpha, so this drawable paints nothing.
     */
    private val transparentBackground: ColorDrawable = ColorDrawable(0)
    /**
     * Applied only in onMeasure, when the text wraps to three or more lines and the background is
     * not transparent.
     */
    private val whiteBackground: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.bg_radius_2_white, null)
    private val leftRoundBackground = ResourcesCompat.getDrawable(resources, R.drawable.bg_radius_5_left_only, null)
    private val imageContainer = RelativeLayout(context)

    /**
     * Returns true only after setAttr has stored an ImageAttr whose backgroundStartColor is 0.
     * Before any attribute is set, it returns false.
     */
    fun isImageEmpty(): Boolean {
        return imageAttr?.run {
            (backgroundStartColor == 0)
        } ?: false
    }

    override var contentView: UnderlineTextView = UnderlineTextView(context)
    /**
     * Stays null until setAttr runs, so onImageScaleChanged and onMeasure skip their image work
     * until then.
     */
    private var imageAttr: ImageAttr? = null
    /**
     * Does not call super.initViews, because the inherited imageView must have only one parent and
     * here it lives inside imageContainer, centered.
     */
    override fun initViews() {
        imageContainer.addView(imageView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        })
        imageContainer.setBackground(leftRoundBackground)

        addView(imageContainer, LayoutParams(imageSizePx, imageSizePx).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        contentView.gravity = Gravity.CENTER
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
    }

    /**
     * setLayout runs first so the container's size and the image margins are in place before
     * loadImage sizes the drawable. setAttr runs last and stores imageAttr.
     */
    override fun setAttrAndLayout(style: ItemStyle) {
        setLayout(style.layout)
        // Throws ClassCastException if the style's attr is not an ImageAttr.
        val imageStyle = style.attr as ImageAttr
        imageContainer.setBackground(if (imageStyle.isBackgroundTransparent) transparentBackground else leftRoundBackground)
        loadImage(imageStyle.imageUrl, getCellAttr(0))
        setAttr(imageStyle)
    }

    /**
     * Reloads the image so the callback in loadImage recomputes its width and height with the new
     * imageViewScale.
     */
    override fun onImageScaleChanged() {
        super.onImageScaleChanged()
        imageAttr?.run {
            loadImage(imageUrl, getCellAttr(0))
        }
    }

    /**
     * Resets the text to the plain content padding. onMeasure may switch it to the logo padding
     * later.
     */
    override fun setAttr(imageAttr: ItemAttr) {
        super.setAttr(imageAttr)
        this.imageAttr = (imageAttr as ImageAttr)

        contentView.setPadding(WatermarkDimensions.WatermarkPadding.contentPaddingLeft(), WatermarkDimensions.WatermarkPadding.contentPaddingVertical(),
                WatermarkDimensions.WatermarkPadding.contentPaddingRight(), WatermarkDimensions.WatermarkPadding.contentPaddingVertical())
    }

    /**
     * Keeps the container square at imageSizePx times imageViewScale. For example, 144 px at scale
     * 0.5 gives 72 by 72. Nothing is resized if the container has no layout params yet.
     */
    override fun setLayout(layout: ItemLayout) {
        super.setLayout(layout)
        imageContainer.layoutParams?.apply {
            width = (imageSizePx * imageViewScale).toInt()
            height = width
        }
        // Despite its name, this variable holds the image view's params, so the first cell's
        // margins apply to the image inside the container. When a load succeeds, loadImage
        // overwrites them with marginLeft on all four sides.
        val imageContainerParams = imageView.layoutParams
        if (imageContainerParams is ViewGroup.MarginLayoutParams) {
            layout.cellLayouts.getOrNull(0)?.apply {
                imageContainerParams.leftMargin = marginLeft
                imageContainerParams.topMargin = marginTop
                imageContainerParams.rightMargin = marginRight
                imageContainerParams.bottomMargin = marginBottom
            }
        }

        // The second cell's gravity is only a starting value, because onMeasure sets the text
        // gravity again on each measure.
        layout.cellLayouts.getOrNull(1)?.apply {
            contentView.gravity = gravity
        }
    }

    /**
     * Returning the container means a hidden image also hides its background square.
     */
    override fun getImageContainer(): View = imageContainer

    /**
     * loadImage clears this dot and its padding when an image is shown again.
     */
    override fun onImageHidden() {
        contentView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_circle_6dp_fbc43f), null, null, null)
        contentView.setCompoundDrawablePadding(WatermarkDimensions.WatermarkPadding.dotPadding())
    }

    override fun getImageMaxSize(): Float = imageSizePx.toFloat()

    /**
     * Runs after the parent's measure so lineCount reflects the text as just laid out. The changes
     * below are not part of the size measured in this pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val lines = contentView.lineCount
        (imageContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Three or more lines: the container gets a 2.5 dp left margin and the white
            // background, and the text is left-aligned only when a logo is shown.
            if (lines >= 3) {// 更新logo位置
                leftMargin = UiUtils.dpToPx(2.5f)
                contentView.gravity = if (hasLogo) Gravity.LEFT else Gravity.CENTER
                imageAttr?.run {
                    if (isBackgroundTransparent) {
                        imageContainer.background = transparentBackground
                    } else {
                        imageContainer.background = whiteBackground
                    }
                }
            } else {
                // Fewer than three lines: with two lines and a logo the text is left-aligned, and
                // with one line it is centered either way.
                leftMargin = 0
                contentView.gravity = if (lines >= 2) {
                    if (hasLogo) Gravity.LEFT else Gravity.CENTER
                } else {
                    Gravity.CENTER
                }
                imageAttr?.run {
                    if (isBackgroundTransparent) {
                        imageContainer.background = transparentBackground
                    } else {
                        imageContainer.background = leftRoundBackground
                    }
                }
            }
        }


        // With a logo and two or more lines, both sides get logoContentPadding. Otherwise the
        // default left and right content padding is restored.
        if (hasLogo && lines > 1) {
            //如果有logo 需要补齐边距
            contentView.setPadding(WatermarkDimensions.WatermarkPadding.logoContentPadding(), WatermarkDimensions.WatermarkPadding.contentPaddingVertical(),
                    WatermarkDimensions.WatermarkPadding.logoContentPadding(), WatermarkDimensions.WatermarkPadding.contentPaddingVertical())
        } else {
            contentView.setPadding(WatermarkDimensions.WatermarkPadding.contentPaddingLeft(), WatermarkDimensions.WatermarkPadding.contentPaddingVertical(),
                    WatermarkDimensions.WatermarkPadding.contentPaddingRight(), WatermarkDimensions.WatermarkPadding.contentPaddingVertical())

        }
    }
}
