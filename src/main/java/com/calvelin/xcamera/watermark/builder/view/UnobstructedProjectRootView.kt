/*
 * Lays out a watermark whose item styles are split by their location value: 0 becomes full-width
 * rows stacked at the top, 1 becomes a two-column body, and 2 becomes a two-column footer. The
 * first addOrUpdateItemViews call builds a view for every style. It measures the body and footer
 * cells and places them in left and right columns at the height midpoint. Later calls restyle
 * those same views, grow or shrink the cell lists, empty the columns and lay them out again. Text
 * size scales with this view's width relative to the screen width, and the view model pushes three
 * background drawables into the top, body and footer areas.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.attr.ImageAttr
import com.calvelin.xcamera.watermark.builder.attr.ItemAttr
import com.calvelin.xcamera.watermark.builder.attr.TextItemAttr
import xhey.com.common.utils.CommonUtils

class UnobstructedProjectRootView(context: Context) : WatermarkBaseView(context) {

    private val logTag = "UnobstructedProjectRootView"
    /**
     * Unscaled 12dp text size. getTextSize scales it, and distributeItems falls back to it when a
     * style has no text size.
     */
    private val baseTextSizePx = UiUtils.dpToPx(12f)
    private val paddingPx = UiUtils.dpToPx(6f)

    /**
     * Body (location 1) and footer (location 2) views, kept in the same order as their styles so
     * that syncItemCells can match them by index.
     */
    private val bodyCells = ArrayList<WatermarkItemBaseView>()
    private val footerCells = ArrayList<WatermarkItemBaseView>()
    /**
     * Read by getTextSize whenever a style is applied, so a change only takes effect on the next
     * build or restyle.
     */
    var shouldReTextSize = true
    private val bodyContainer: ViewGroup
    private val bodyLeft: LinearLayout
    private val bodyRight: LinearLayout
    private val footerContainer: ViewGroup
    private val footerLeft: LinearLayout
    private val footerRight: LinearLayout

    init {
        layoutParams = generateDefaultLayoutParams()
        layoutParams.width = LayoutParams.MATCH_PARENT
        val inflater = LayoutInflater.from(context)
        // Inflated without attaching so that its columns can be filled before addOrUpdateItemViews
        // adds it. Body and footer each inflate their own copy of the same layout, which gives
        // each its own leftLl/rightLl pair.
        bodyContainer = inflater.inflate(R.layout.layout_auto_column, this, false) as ViewGroup
        bodyLeft = bodyContainer.findViewById(R.id.leftLl)
        bodyRight = bodyContainer.findViewById(R.id.rightLl)

        footerContainer = LayoutInflater.from(context).inflate(R.layout.layout_auto_column, this, false) as ViewGroup
        footerContainer.setPadding(0, paddingPx, 0, paddingPx)
        footerLeft = footerContainer.findViewById(R.id.leftLl)
        footerRight = footerContainer.findViewById(R.id.rightLl)
    }

    override fun setWatermarkViewModel(viewModel: PictureViewModel?) {
        super.setWatermarkViewModel(viewModel)
        // The first child is the first top-row item when location-0 styles exist, and otherwise it
        // is bodyContainer.
        viewModel?.topBackground?.observe(lifecycleOwner) { drawable ->
            getChildAt(0)?.background = drawable
        }
        viewModel?.contentBackground?.observe(lifecycleOwner) { drawable ->
            bodyContainer.background = drawable
        }
        viewModel?.bottomBackground?.observe(lifecycleOwner) { drawable ->
            footerContainer.background = drawable
        }
    }


    override fun createItemView(itemStyle: ItemStyle): WatermarkItemBaseView {
        return itemStyle.attr.let { attr ->
            if (attr is ImageAttr) {
                // Image items always use a fixed 15dp size, in both the create path and the
                // restyle path.
                attr.size = UiUtils.dpToPx(15f).toFloat()

                builder.createImageContentView(context, itemStyle, true) as WatermarkItemImageContentView
            } else {
                applyStyleParams(itemStyle.attr)
                builder.createUnobstructedItemView(context, itemStyle)
            }
        }
    }

    override fun addOrUpdateItemViews(itemStyles: List<ItemStyle>) {
        // The containers are added as children in this branch, so any later call takes the update
        // branch.
        if (childCount == 0) {
            val btmItemStyles = filterStylesByType(itemStyles, 2)
            val midItemStyles = filterStylesByType(itemStyles, 1)
            val topItemStyles = filterStylesByType(itemStyles, 0)
            topItemStyles.forEach { itemStyle ->
                itemStyle.attr.maxLines = 4
                createItemView(itemStyle).apply {
                    setPadding(0, UiUtils.dpToPx(9f), 0, UiUtils.dpToPx(9f))
                }.also { addViewInLayout(it, childCount, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true) }
            }

            midItemStyles.forEach { it ->
                createItemView(it).apply {
                    // Body views must be title-content views, or this cast throws.
                    // forceTextColorBlack is set before setStyle so that the style is applied in
                    // black.
                    this as WatermarkItemUnobstructedTitleContentView
                    this.forceTextColorBlack = true
                    this.setStyle(it)
                }.let { bodyCells.add(it) }
            }
            btmItemStyles.forEach { it ->
                createItemView(it).let { footerCells.add(it) }
            }
            // The containers are not attached yet, so measuring falls back to the screen width
            // while this view's measuredWidth is still 0.
            distributeItems(bodyCells, midItemStyles, bodyContainer)
            distributeItems(footerCells, btmItemStyles, footerContainer)
            if (areFooterItemsHidden()) {
                footerContainer.visibility = View.GONE
            } else {

                footerContainer.visibility = View.VISIBLE
            }
            // Separate from the container check above: this hides only the right footer column,
            // and only when it holds no visible child.
            updateFooterVisibility()
            addViewInLayout(bodyContainer, childCount, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true)

            addViewInLayout(footerContainer, childCount, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true)
            // The list sizes already match the styles here, so this only re-applies styles to the
            // existing cells after layout. getTextSize can then use the real measured width. The
            // cells are not moved between columns.
            post {
                syncItemCells(bodyCells, midItemStyles, true)
                syncItemCells(footerCells, btmItemStyles, false)
            }
        } else {

            // Top children are matched to location-0 styles by position, which assumes the top
            // rows keep the count and order from the first build. Only image-content children are
            // restyled.
            var index = 0
            val topItems = filterStylesByType(itemStyles, 0)
            topItems.forEach { style ->
                val it = getChildAt(index)

                (it as? WatermarkItemImageContentView)?.apply {
                    hiddenImageForce = true
                    val attr = style.attr
                    if (attr is ImageAttr) {
                        attr.size = UiUtils.dpToPx(15f).toFloat()
                    }
                    setStyle(style)
                }
                index++
            }


            val midItemStyles = filterStylesByType(itemStyles, 1)

            syncItemCells(bodyCells, midItemStyles, true)

            // The columns must be emptied first, because adding a view that already has a parent
            // throws an IllegalStateException.
            bodyLeft.removeAllViews()
            bodyRight.removeAllViews()
            distributeItems(bodyCells, midItemStyles, bodyContainer)

            val btmItemStyles = filterStylesByType(itemStyles, 2)

            syncItemCells(footerCells, btmItemStyles, false)

            footerLeft.removeAllViews()
            footerRight.removeAllViews()
            // Decided from footerCells before they are placed, so a footer whose cells are all
            // hidden collapses entirely.
            if (areFooterItemsHidden()) {
                footerContainer.visibility = View.GONE
            } else {

                footerContainer.visibility = View.VISIBLE
            }

            distributeItems(footerCells, btmItemStyles, footerContainer)
            updateFooterVisibility()
        }
    }

    /**
     * Fits the cell list to the styles. Extra cells are dropped from the front, surviving cells
     * are restyled by index, and missing ones are created and appended. For example, 5 cells and 3
     * styles drop the first two cells, and 2 cells and 4 styles restyle two and append two.
     * Dropped views are not detached here; callers clear the columns. black marks body cells,
     * which must be title-content views with forced black text.
     */
    private fun syncItemCells(more: ArrayList<WatermarkItemBaseView>,  btmItemStyles: List<ItemStyle>, black: Boolean) {
        val size = more.size
        val newSie = btmItemStyles.size
        // size keeps the length from before trimming. After trimming, the list length equals the
        // style count, so the index check still covers every remaining cell.
        if (size > newSie) {
            var overflow = size - newSie
            val moreIter = more.iterator()
            while (moreIter.hasNext() && overflow > 0) {
                overflow--
                moreIter.next()
                moreIter.remove()
            }
        }
        btmItemStyles.forEachIndexed { index, itemStyle ->
            if (index < size) {
                applyItemStyle(more[index], itemStyle)
            } else {
                more.add(if (black) createItemView(itemStyle).apply {
                    this as WatermarkItemUnobstructedTitleContentView
                    this.forceTextColorBlack = true
                    this.setStyle(itemStyle)
                } else createItemView(itemStyle))
            }

        }
    }

    /**
     * Splits the visible cells into two columns at half of their total measured height. Cells go
     * left until the running height reaches that half. A cell that lands exactly on it stays left
     * and switches to the right column. A cell that crosses it goes right only if the overshoot
     * exceeds 1.5× its text size and it is not the first visible cell. For example, heights 40, 40
     * and 40 give a half of 60. The second cell reaches 80, an overshoot of 20, which is below 54
     * for a 36px text size, so it stays left and the third cell goes right.
     */
    private fun distributeItems(moreCells: List<WatermarkItemBaseView>, styles: List<ItemStyle>, container: ViewGroup) {
        val totalHeight = addOrUpdateItems(moreCells)
        val left = container.findViewById<LinearLayout>(R.id.leftLl)
        val right = container.findViewById<LinearLayout>(R.id.rightLl)
        var acc = 0
        val half = totalHeight / 2
        var isLeft = true
        var isFirst = true
        moreCells.forEachIndexed { index, bodyCell ->
            if (bodyCell.visibility != View.VISIBLE) return@forEachIndexed
            acc += bodyCell.measuredHeight
            if (bodyCell.id == 20) {
                Xlog.d(logTag, "h:$acc  throat:$half addR:${!isLeft}")
            }
            if (!isLeft) {
                right.addView(bodyCell)
            } else if (acc == half && isLeft) {
                left.addView(bodyCell)
                isLeft = false
            } else if (acc > half && isLeft) {

                //add右计算差值过半
                val diffHalf = (acc - half) > ((styles.getOrNull(index)?.attr?.textSize ?: baseTextSizePx.toFloat()) * 1.5)
                //如果过半并且不是第一个
                if (diffHalf && !isFirst) {
                    right.addView(bodyCell)
                } else {
                    left.addView(bodyCell)
                }

                isLeft = false
            } else {
                left.addView(bodyCell)
            }
            isFirst = false
        }


    }

    /**
     * Measures each visible view at no more than half of the available width, with unbounded
     * height, and returns the sum of their heights. The available width is this view's measured
     * width, or the screen width before the first measure.
     */
    private fun addOrUpdateItems(list: List<WatermarkItemBaseView>): Int {
        var layoutLeft = measuredWidth
        if (layoutLeft == 0) layoutLeft = CommonUtils.DeviceInfoUtil.getScreenWidth(context)
        var height = 0
        list.forEach { view ->
            if (view.visibility == VISIBLE) {
                // 注意测量方式为MeasureSpec.UNSPECIFIED
                val widthSpec = View.MeasureSpec.makeMeasureSpec(layoutLeft / 2, View.MeasureSpec.AT_MOST)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                view.measure(widthSpec, heightSpec)
                height += view.measuredHeight
            }
        }
        return height
    }

    /**
     * Looks only at the right footer column, and also returns true when that column has no
     * children.
     */
    private fun isFooterEmpty(): Boolean {
        var isAllGone = true
        footerRight.children.forEach {
            if (it.visibility == View.VISIBLE) {
                isAllGone = false
            }
        }
        return isAllGone
    }

    private fun updateFooterVisibility() {
        if (isFooterEmpty()) {
            footerRight.visibility = View.GONE
        } else {
            footerRight.visibility = View.VISIBLE
        }
    }


    /**
     * Restyles an existing view with the same sizing rules that createItemView uses when building
     * one.
     */
    private fun applyItemStyle(view: WatermarkItemBaseView, itemStyle: ItemStyle) {
        val attr = itemStyle.attr
        // Image styles keep the fixed image size and restyle the passed view.
        if (attr is ImageAttr) {
            attr.size = UiUtils.dpToPx(15f).toFloat()

            view.setStyle(itemStyle)

        } else {
            applyStyleParams(attr)
            view.setStyle(itemStyle)
        }
    }

    private fun applyStyleParams(itemAttr: ItemAttr) {
        when (itemAttr) {
            is TextItemAttr -> {
                // Text items get the width-scaled body size, and their size field takes the title
                // text size.
                itemAttr.textSize = getTextSize()
                itemAttr.size = itemAttr.titleTextSize
            }

            is ImageAttr -> {
                itemAttr.size = UiUtils.dpToPx(15f).toFloat()
            }
        }
    }


    private fun getTextSize(): Float {
        var measuredWidth = measuredWidth
        if (measuredWidth == 0) {
            measuredWidth = CommonUtils.DeviceInfoUtil.getScreenWidth(context)
        }
        Xlog.d(logTag, "shouldReTextSize=$shouldReTextSize")
        return if (shouldReTextSize) {
            // ratio is (width − 28dp) / (screen − 28dp). At density 3 on a 1080px screen, a 540px
            // width gives 456/996 ≈ 0.458, so the 36px base becomes about 16.5px. If the width is
            // unmeasured, the ratio is 1.
            val ratio = ((measuredWidth - UiUtils.dpToPx(28f)).toFloat() / (CommonUtils.DeviceInfoUtil.getScreenWidth(context) - UiUtils.dpToPx(28f)))
            Xlog.d(
                logTag,
                "shouldReTextSize=true, ratio=$ratio,contentWidth=$measuredWidth,measuredWidth=${getMeasuredWidth()},screenWidth=${CommonUtils.DeviceInfoUtil.getScreenWidth(context)}," + "dp12ToPx=$baseTextSizePx"
            )

            baseTextSizePx * (ratio)
        } else {
            baseTextSizePx.toFloat()
        }
    }

    private fun filterStylesByType(targetList: List<ItemStyle>, locType: Int): List<ItemStyle> {
        // Keeps the input order, which fixes the order of rows and cells.
        return targetList.filter { itemStyle -> itemStyle.attr.location == locType }
    }

    /**
     * Also returns true when there are no footer cells.
     */
    private fun areFooterItemsHidden(): Boolean {
        var hidden = true
        footerCells.forEach {
            if (it.visibility == VISIBLE) hidden = false
        }
        return hidden
    }


    override fun isViewReady(): Boolean {
        // False when there is no view model or no watermark content.
        return viewModel?.watermarkContent?.base_id == "20"
    }


}
