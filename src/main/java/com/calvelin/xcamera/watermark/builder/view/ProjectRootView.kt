/*
 * Renders a watermark as a rounded card: the first item style goes into an image container and the
 * rest stack in a vertical item container whose width follows the size scale. On each draw,
 * dispatchDraw recomputes container backgrounds from the theme alpha and clips all children to a
 * rounded rectangle. setWatermarkViewModel wires observers for size and font scale, and font scale
 * changes feed back into addOrUpdateItemViews. That method builds the views on its first call and
 * later trims, appends or restyles them in place. releaseItemViews drops the observers and
 * detaches every item view.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.util.Consumer
import androidx.core.view.children
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.watermark.WatermarkManager2
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.WatermarkItemViewFactory
import com.calvelin.xcamera.watermark.builder.attr.ImageAttr
import com.calvelin.xcamera.watermark.builder.attr.TextItemAttr

internal class ProjectRootView(context: Context) : WatermarkScalableView(context) {
    private var cornerRadius = UiUtils.dpToPxFloat(5f)
    private var defaultWidth = UiUtils.dpToPx(205f)

    override var watermarkDefaultWidth: Int
        get() = defaultWidth
        set(value) { defaultWidth = value }

    private val imageContainer = LinearLayout(context)
    private val itemContainer = LinearLayout(context)

    private val bounds = RectF()
    private val maskPaint = Paint().apply {
        isAntiAlias = true; xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private val layerPaint = Paint().apply { isAntiAlias = true }
    /**
     * Starts at 0 and caches the last alpha color, so itemContainer is only recolored when the
     * theme alpha changes.
     */
    private var currentBackgroundColor: Int = 0

    init {
        imageContainer.setBackgroundColor(currentBackgroundColor)
        itemContainer.setBackgroundColor(currentBackgroundColor)
        itemContainer.orientation = LinearLayout.VERTICAL
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Local-coordinate bounds shared by both saved layers and the rounded rect in
        // dispatchDraw.
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Falls back to "0.5" when there is no content, theme or alpha.
        val alphaColor = WatermarkManager2.alphaToColor(viewModel.watermarkContent?.theme?.alpha ?: "0.5")

        // 检测是否需要使容器透明
        val imageContentView = imageContainer.getChildAt(0)
        // The image container turns transparent when its image view holds no image; any other
        // child type gets the alpha color.
        if (imageContentView is WatermarkItemImageContentView) {
            imageContainer.setBackgroundColor(if (imageContentView.isImageEmpty()) Color.TRANSPARENT else alphaColor)
        } else {
            imageContainer.setBackgroundColor(alphaColor)
        }

        if (alphaColor != currentBackgroundColor) {
            itemContainer.setBackgroundColor(alphaColor); currentBackgroundColor = alphaColor
        }

        // The first layer holds the rounded rect as destination; the second is composited with
        // SRC_IN, so child pixels survive only inside the rect, giving rounded corners. The two
        // restores unwind the layers in reverse order.
        canvas?.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG)
        canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, layerPaint)
        canvas?.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        canvas?.restore()
        canvas?.restore()
    }

    override fun setWatermarkViewModel(pictureViewModel: PictureViewModel?) {
        super.setWatermarkViewModel(pictureViewModel)

        // Clears observers registered on viewModel for lifecycleOwner so repeated calls don't
        // stack them.
        viewModel?.fontScale?.removeObservers(lifecycleOwner)
        viewModel?.watermarkSizeScale?.removeObservers(lifecycleOwner)
        if (pictureViewModel != null) {
            // Resets the trackers so the first scale emissions are compared against 1.
            currentTextScale = 1f; currentWidthScale = 1f
            pictureViewModel.watermarkSizeScale.observe(lifecycleOwner) { scale: Float -> applyScale(scale) }
            pictureViewModel.fontScale.observe(lifecycleOwner) { fontScale: Float -> careTextScaleChanged(fontScale) }
        }
    }

    private fun careTextScaleChanged(fontScale: Float) {
        // Ignores repeated emissions of the same font scale.
        if (currentTextScale == fontScale) return
        currentTextScale = fontScale
        val items = viewModel.watermarkItemStyles.value ?: return
        if (items.isEmpty()) return
        addOrUpdateItemViews(items)
    }

    override fun addOrUpdateItemViews(itemStyles: List<ItemStyle>) {
        // Multiplies the attr sizes in place, so every call scales the same objects again.
        scaleItemStyles(itemStyles, currentTextScale)
        // An empty root means a first build; otherwise existing views are reused.
        if (childCount == 0) {
            for (i in itemStyles.indices) {
                val item = itemStyles[i]
                val itemView = createItemView(item)
                // Style 0 always goes to the image container, whatever its attr type.
                if (i == 0) {
                    imageContainer.addView(itemView)
                    addViewInLayout(imageContainer, childCount, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), true)
                } else {
                    itemContainer.addView(itemView)
                }
            }
            // Width is defaultWidth times the current size scale, e.g. 205dp at scale 1.2 gives
            // about 246dp.
            addViewInLayout(itemContainer, childCount, LinearLayout.LayoutParams((defaultWidth * (viewModel.watermarkSizeScale.value ?: 1f)).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT), true)
        } else {
            val childCount = itemContainer.childCount
            // Style 0 lives in imageContainer, so itemContainer needs size - 1 views. With 4
            // styles and 5 views this gives -2, and the last 2 views are removed.
            val needMinusChildCount = itemStyles.size - 1 - childCount
            // The second check skips trimming when the style list is empty.
            if (needMinusChildCount < 0 && itemStyles.size - 1 >= 0) {
                val removeViewCount = -needMinusChildCount
                itemContainer.removeViews(childCount - removeViewCount, removeViewCount)
            }
            for (i in itemStyles.indices) {
                val itemStyle = itemStyles[i]
                if (i == 0) {
                    (imageContainer.getChildAt(i) as? WatermarkItemBaseView)?.setStyle(itemStyle)
                    continue
                }
                // Style i maps to itemContainer child i - 1; indices past the existing count get
                // new views appended.
                val index = i - 1
                if (index >= childCount) {
                    itemContainer.addView(createItemView(itemStyle))
                } else {
                    (itemContainer.getChildAt(index) as? WatermarkItemBaseView)?.setStyle(itemStyle)
                }
            }
            requestLayout()
        }
    }

    override fun createItemView(itemStyle: ItemStyle): WatermarkItemBaseView =
        if (itemStyle.attr is ImageAttr) builder.createImageItemView(context, itemStyle) else builder.createItemView(context, itemStyle)

    /**
     * Only a watermark whose base_id is "20" counts as ready for this view.
     */
    override fun isViewReady(): Boolean = viewModel?.watermarkContent?.base_id == "20"

    override fun applyScale(scale: Float) {
        // Resizes the item column before the base class applies its own scaling.
        itemContainer.layoutParams?.width = (watermarkDefaultWidth * scale).toInt()
        super.applyScale(scale)
    }

    override fun releaseItemViews() {
        viewModel.watermarkSizeScale.removeObservers(lifecycleOwner)
        viewModel.fontScale.removeObservers(lifecycleOwner)
        for (child in imageContainer.children) {
            (child as? WatermarkItemBaseView)?.detachObservers()
        }
        for (child in itemContainer.children) {
            (child as? WatermarkItemBaseView)?.detachObservers()
        }
    }

    override fun getImageContainer(): ViewGroup = imageContainer

    /**
     * Calls back with null at once when slot 0 holds no image content view; otherwise the callback
     * is stored for the logo load.
     */
    override fun setCallback(callback: Consumer<Any?>) {
        (imageContainer?.getChildAt(0) as? WatermarkItemImageContentView).let {
            if (it == null) callback.accept(null) else it.logoLoadCompleteCallback = callback
        }
    }

    /**
     * Image attrs scale size; text attrs scale both size and secondarySize; other attr types are
     * left unchanged.
     */
    private fun scaleItemStyles(list: List<ItemStyle>, f: Float) {
        for (item in list) {
            if (item.attr is ImageAttr) {
                item.attr.size = item.attr.size * f
            } else {
                (item.attr as? TextItemAttr)?.let {
                    it.secondarySize = it.secondarySize * f; it.size = it.size * f
                }
            }
        }
    }
}
