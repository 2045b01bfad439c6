/*
 * Builds and refreshes a watermark layout in two regions: a logo container that holds the first
 * item when it is an image, and a scale root. The scale root stacks a column of plain items above
 * a divider row, where a 3dp themed bar sits beside a gradient panel of custom items.
 * setWatermarkViewModel ties the scale, logo-scale and font-scale LiveData to restyling or
 * rerunning the item pass. addOrUpdateItemViews creates the views when this view has no children
 * and updates them in place afterwards. releaseItemViews drops the observers.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.util.Consumer
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.widget.layout.BoundedLinearLayout
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.WatermarkDimensions
import com.calvelin.xcamera.watermark.builder.style.ColorAttr
import com.calvelin.xcamera.watermark.builder.style.CustomStyle
import com.calvelin.xcamera.watermark.builder.style.ImageStyle
import com.calvelin.xcamera.watermark.builder.style.TextStyle

class CustomRootView(context: Context) : WatermarkWithCustomView(context) {

    private val logTag = "CustomRootView"

    /**
     * Translucent white fading to fully transparent; together the two colors form the
     * left-to-right gradient of the custom panel.
     */
    private val gradientStartColor = Color.parseColor("#33FFFFFF")
    private val gradientEndColor = Color.parseColor("#00FFFFFF")

    private val logoContainer = LinearLayout(context)
    private val scaleRootContainer = BoundedLinearLayout(context)
    private val itemContainer = LinearLayout(context)
    private val dividerContainer = LinearLayout(context)
    private val dividerView = View(context)

    init {
        scaleRootContainer.orientation = LinearLayout.VERTICAL
        itemContainer.orientation = LinearLayout.VERTICAL
        // The bar is added before customContainer, so in the row's default horizontal orientation
        // it sits left of the custom panel, and its height follows the row.
        dividerContainer.addView(dividerView, LinearLayout.LayoutParams(UiUtils.dpToPx(3f), LinearLayout.LayoutParams.MATCH_PARENT))

        customContainer.apply {
            background = GradientDrawable().apply {
                colors = intArrayOf(gradientStartColor, gradientEndColor)
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                val radius = WatermarkDimensions.cornerRadius()
                // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the two left corners are rounded.
                cornerRadii = floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
            }
            // LinearLayout.LayoutParams extends MarginLayoutParams, so this default lets the
            // margin block below take effect. Existing params that carry no margins skip that
            // block.
            if (layoutParams == null) {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = WatermarkDimensions.customMargin()
                topMargin = WatermarkDimensions.customMargin()
            }
        }.let {
            dividerContainer.addView(it)
        }
    }

    override var watermarkDefaultWidth: Int = UiUtils.dpToPx(256f)

    override var widthIsFixed: Boolean = false

    override fun setWatermarkViewModel(newViewModel: PictureViewModel?) {
        super.setWatermarkViewModel(newViewModel)
        // Clears this view's observers before observing again, so repeated calls do not stack
        // duplicate callbacks.
        viewModel?.watermarkSizeScale?.removeObservers(lifecycleOwner)
        viewModel?.getLogoScale()?.removeObservers(lifecycleOwner)
        viewModel?.fontScale?.removeObservers(lifecycleOwner)
        // The view model has a lifecycleOwner of its own, so the view's owner is named in full.
        newViewModel?.apply {
            watermarkSizeScale.observe(this@CustomRootView.lifecycleOwner) {
                applyScale(it)
            }
            // Only acts when the logo slot holds an image item; otherwise the scale change has no
            // effect.
            getLogoScale().observe(this@CustomRootView.lifecycleOwner) {
                (logoContainer.getChildAt(0) as? WatermarkItemOnlyImage)?.let { logo ->
                    logo.imageViewScale = it
                    logo.reapplyStyle()
                }
            }
            fontScale.observe(this@CustomRootView.lifecycleOwner) {
                // Skips a repeated scale so a re-delivered value does not re-run the whole item
                // pass.
                if (currentTextScale == it) return@observe

                currentTextScale = it
                viewModel.watermarkItemStyles.value?.let { itemStyles ->
                    if (itemStyles.isNotEmpty()) {
                        // Sizes are recomputed from the base sizes, not the current ones, so
                        // scales never compound. Base 12 at scale 1.5 gives 18, and a later scale
                        // of 1.0 returns it to 12.
                        for (itemStyle in itemStyles) {
                            // ColorAttr scales both title and text and then skips the shared line
                            // below. CustomStyle scales its title and falls through to it. Every
                            // other style scales only its text size.
                            if (itemStyle.attr is ColorAttr) {
                                (itemStyle.attr as? ColorAttr)?.let { colorAttr ->
                                    colorAttr.titleTextSize = colorAttr.baseTitleSize * it
                                    colorAttr.textSize = colorAttr.baseTextSize * it
                                }
                                continue
                            }
                            if (itemStyle.attr is CustomStyle) {
                                (itemStyle.attr as? CustomStyle)?.let { customStyle ->
                                    customStyle.titleTextSize = customStyle.baseTitleSize * it
                                }
                            }
                            itemStyle.attr.textSize = itemStyle.attr.baseTextSize * it
                        }
                        // Re-runs the add-or-update pass with the resized styles.
                        addOrUpdateItemViews(itemStyles)
                    }
                }
            }
        }
    }

    /**
     * Returns the same container as getScaleRootView.
     */
    override fun getDashBackgroundView(): ViewGroup? {
        return scaleRootContainer
    }

    override fun addOrUpdateItemViews(itemStyles: List<ItemStyle>) {
        setCustomAreaTopPadding(itemStyles)
        try {
            // A missing theme color uses the default. An unparseable one makes parseColor throw,
            // which is caught below and replaced with the same default.
            dividerView.setBackgroundColor(Color.parseColor(viewModel.watermarkContent?.theme?.color ?: "#FFC233"))
        } catch (e: Exception) {
            Xlog.d(logTag, "fail to parse color:" + viewModel.watermarkContent?.theme?.color)
            dividerView.setBackgroundColor(Color.parseColor("#FFC233"))
        }
        // Must run before the divider margins are read, because it writes the first-line and
        // last-line cell margins that are copied below.
        setPrevLineMargin(itemStyles)
        val customItemStyles = itemStyles.filter { itemStyle -> itemStyle.attr is CustomStyle }
        // Hides the divider row when there are no custom items.
        dividerContainer.visibility = if (customItemStyles.isEmpty()) View.GONE else View.VISIBLE
        if (customItemStyles.isNotEmpty()) {
            // The divider spans from the first custom line's top margin to the last one's bottom margin
            (dividerView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = customItemStyles[0].layout.cellLayouts.getOrNull(0)?.marginTop ?: 0
                it.bottomMargin = customItemStyles[customItemStyles.size - 1].layout.cellLayouts.getOrNull(0)?.marginBottom ?: 0
            }
        }
        val currentTime = System.currentTimeMillis()
        // No children means the first build; later calls reuse the existing views.
        if (childCount == 0) {
            // Sorts the items into containers. The first item goes to the logo slot only when it
            // is an image, custom items go into the gradient panel, and all others stack in the
            // item column.
            itemStyles.forEachIndexed { index, itemStyle ->
                if (index == 0 && itemStyle.attr is ImageStyle) {
                    logoContainer.addView(createItemView(itemStyle))
                } else if (itemStyle.attr is CustomStyle) {
                    addItemView(itemStyle, customContainer)
                } else {
                    itemContainer.addView(createItemView(itemStyle))
                }
            }
            // The item column is added before the divider row, so in the vertical scale root the
            // plain items sit above the custom block.
            getScaleRootView()?.addView(itemContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            getScaleRootView()?.addView(dividerContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // addViewInLayout with preventRequestLayout true appends each view without requesting
            // a layout. The logo goes in first, then the scale root.
            addViewInLayout(logoContainer, childCount, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT), true)
            addViewInLayout(getScaleRootView(), childCount, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT), true)
            Xlog.debug("PERFORMANCE", "add all view cost ${System.currentTimeMillis() - currentTime} ms")
        } else {
            // These filters mirror the first-build split, so each container is updated with the
            // same kind of items it was built from. The logo filter yields at most one item.
            updateItemViews(itemStyles.filterIndexed { index, itemStyle -> index == 0 && itemStyle.attr is ImageStyle }, logoContainer)
            updateItemViews(itemStyles.filterIndexed { index, itemStyle -> !(index == 0 && itemStyle.attr is ImageStyle) && itemStyle.attr !is CustomStyle }, itemContainer)
            addOrUpdateItems(customItemStyles)
            Xlog.debug("PERFORMANCE", "removeViews cost ${System.currentTimeMillis() - currentTime} ms")
        }
    }

    override fun getImageViewScale(): Float {
        val value = viewModel.getLogoScale().value
        // Falls back to 0.3 while the LiveData holds no value.
        return value ?: 0.3f
    }

    override fun getImageViewAlpha(): Float {
        val value = viewModel.bottomAlpha.value
        // Falls back to full opacity while the LiveData holds no value.
        return value ?: 1.0f
    }

    override fun createItemView(itemStyle: ItemStyle): WatermarkItemBaseView {
        // The first matching attr type wins, and unknown types get the default view.
        return if (itemStyle.attr is ColorAttr) {
            builder.createTitleAndContentView(context, itemStyle)
        } else if (itemStyle.attr is CustomStyle) {
            builder.createCustomView(context, itemStyle)
        } else if (itemStyle.attr is ImageStyle) {
            builder.createImageView(context, itemStyle)
        } else {
            builder.createDefaultView(context, itemStyle)
        }
    }

    override fun isViewReady(): Boolean {
        // A null view model or null content yields false.
        return viewModel?.watermarkContent?.base_id == "10"
    }

    override fun canReuseView(view: View?, itemStyle: ItemStyle): Boolean {
        // Reuse is allowed only when the existing view's class pairs with the style's attr type.
        return view is WatermarkItemTitleAndContentWithPrefixView && itemStyle.attr is ColorAttr ||
            view is WatermarkItemCustomView && itemStyle.attr is CustomStyle ||
            view is WatermarkItemOnlyImage && itemStyle.attr is ImageStyle ||
            view is WatermarkItemOnlyText && itemStyle.attr is TextStyle
    }

    override fun releaseItemViews() {
        super.releaseItemViews()
        // Mirrors the observers added in setWatermarkViewModel, so released views stop reacting to
        // scale changes.
        viewModel.watermarkSizeScale.removeObservers(lifecycleOwner)
        viewModel.fontScale.removeObservers(lifecycleOwner)
        viewModel.getLogoScale().removeObservers(lifecycleOwner)
    }

    override fun getScaleRootView(): ViewGroup = scaleRootContainer

    /**
     * When there is no logo image nothing will load, so the callback fires at once with null and
     * the caller does not wait.
     */
    override fun setCallback(callback: Consumer<Any?>) {
        (logoContainer.getChildAt(0) as? WatermarkItemOnlyImage)?.let {
            it.logoLoadCompleteCallback = callback
        } ?: callback.accept(null)
    }

    /**
     * Null when the logo slot is empty or holds something other than an image item.
     */
    override fun getWatermarkItemLogo(): WatermarkItemBaseView? = logoContainer.getChildAt(0) as? WatermarkItemOnlyImage

    /**
     * Example: for [Image, Text, Color, Custom], Color, the first item that is neither image nor
     * text, gets the first-line top margin. Custom, at the last index, gets the last-line bottom
     * margin. A last item that is image or text gets neither. Only each style's first cell layout
     * is touched, and styles without cells are skipped.
     */
    private fun setPrevLineMargin(list: List<ItemStyle>) {
        var needSetPTopMargin = true
        list.forEachIndexed { index, style ->
            if (style.attr !is ImageStyle && style.attr !is TextStyle) {
                if (needSetPTopMargin) {
                    style.layout.cellLayouts.getOrNull(0)?.marginTop = WatermarkDimensions.firstLineTopMargin()
                    needSetPTopMargin = false
                }
                if (index == list.size - 1) {
                    style.layout.cellLayouts.getOrNull(0)?.marginBottom = WatermarkDimensions.lastLineBottomMargin()
                }
            }
        }
    }

    private fun setCustomAreaTopPadding(list: List<ItemStyle>) {
        // Only the first item with attr type 2 is checked, and its display mode picks one of the
        // two top paddings. The left, right and bottom padding stay the same in both cases.
        val customItem = list.find { itemStyle -> itemStyle.attr.type == 2 }
        val hasCustomArea = customItem != null && customItem.attr.displayMode == 1
        customContainer.run {
            if (hasCustomArea) {
                setPadding(WatermarkDimensions.customPadding(), WatermarkDimensions.customPadding(), 0, WatermarkDimensions.customMargin())
            } else {
                setPadding(WatermarkDimensions.customPadding(), WatermarkDimensions.customTopPadding(), 0, WatermarkDimensions.customMargin())
            }
        }
    }
}
