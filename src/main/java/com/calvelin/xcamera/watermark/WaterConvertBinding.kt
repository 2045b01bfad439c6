/*
 * Data-binding adapters push watermark cell state into views. Each adapter first records the view
 * on its BaseCell or CellAttr, then hides a disabled cell or fills in its text, image and color.
 * Text is drawn at 40% alpha when its field is blank and at full alpha otherwise, and the cell's
 * own nonzero color replaces the view's default. For the bottom-cell list, bindCustomViewModel
 * hides the RecyclerView when the current watermark has no bottom cells, refills an existing
 * Adapter, or on first binding installs a layout manager, an Adapter and a click listener. The
 * Adapter keeps only enabled cells, and a tap on an item or on the list starts editing.
 */
package com.calvelin.xcamera.watermark

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.ui.camera.WatermarkViewModel
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.watermark.Util.WatermarkEditGuard
import com.calvelin.xcamera.watermark.bean.BaseCell
import com.calvelin.xcamera.watermark.bean.CellAttr
import com.calvelin.xcamera.watermark.bean.TextItem
import com.calvelin.xcamera.watermark.widget.AutoWrapColumnLayout
import com.calvelin.xcamera.watermark.widget.CustomCellView
import com.calvelin.xcamera.watermark.widget.NameContentCellView

open class WaterConvertBinding {

    companion object {

        @JvmStatic
        @BindingAdapter(value = ["cell"])
        fun bindCellImage(view: ImageView, cell: BaseCell?) {
            // The view is attached before the enabled check, so a disabled cell still holds a
            // reference to its hidden view.
            cell?.view = view
            val baseCell = cell ?: return
            if (!baseCell.isEnabled) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                // Only cellType 0 treats cellIndex as a drawable resource id; other types keep
                // whatever image the view already shows.
                if (baseCell.cellType == 0) {
                    view.setImageResource(baseCell.cellIndex)
                }
            }
        }

        @JvmStatic
        @BindingAdapter(value = ["cellTypeFace", "cell"])
        fun bindCellText(view: TextView, typeFaceName: String?, cell: BaseCell?) {
            cell?.view = view
            // The typeface is applied before the null check, so the font changes even when no cell
            // is bound.
            val typeFace = FontManager.getTypeface(typeFaceName)
            ViewUtils.setTypefaces(typeFace, view)
            val baseCell = cell ?: return
            if (!baseCell.isEnabled) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                // A cell without desc stays visible but keeps its previous text and color.
                val txtItem = baseCell.desc ?: return
                view.text = baseCell.displayContent
                applyTextColor(view, txtItem, baseCell)
            }
        }

        /**
         * Uses the cell's textColor when it is nonzero, else the view's current color, then sets
         * alpha to 0.4 for an enabled cell with blank text and to 1.0 otherwise; for example, an
         * enabled cell whose text is "" is drawn at 40% alpha.
         */
        private fun applyTextColor(view: TextView, txtItem: TextItem, baseCell: BaseCell) {
            var textColor = view.currentTextColor
            if (txtItem.textColor != 0) {
                textColor = txtItem.textColor
            }
            val color = when {
                baseCell.isEnabled -> {
                    if (txtItem.text.isNullOrBlank()) {
                        WaterMarkUtil.withAlpha(0.4f, textColor)
                    } else {
                        WaterMarkUtil.withAlpha(1.0f, textColor)
                    }
                }

                else -> WaterMarkUtil.withAlpha(1.0f, textColor)
            }
            view.setTextColor(color)
        }

        /**
         * Follows the same color rule as applyTextColor, but dims name and content separately: a
         * blank name with filled text gives a 40%-alpha name and full-alpha content.
         */
        private fun applyContentColor(view: NameContentCellView, txtItem: TextItem, baseCell: BaseCell) {
            var textColor = view.cellTextColor
            if (txtItem.textColor != 0) {
                textColor = txtItem.textColor
            }
            if (baseCell.isEnabled) {
                val DISABLE = WaterMarkUtil.withAlpha(0.4f, textColor)
                val ENABLE = WaterMarkUtil.withAlpha(1.0f, textColor)
                val namePaint = if (txtItem.name.isNullOrBlank()) DISABLE else ENABLE
                val contentPaint = if (txtItem.text.isNullOrBlank()) DISABLE else ENABLE
                view.applyTextColors(namePaint, contentPaint)
            } else {
                view.setTextColor(WaterMarkUtil.withAlpha(1.0f, textColor))
            }
        }

        @JvmStatic
        @BindingAdapter(value = ["cell"])
        fun bindCellContent(view: NameContentCellView, cell: BaseCell?) {
            cell?.view = view
            val baseCell = cell ?: return
            if (!baseCell.isEnabled) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                val txtItem = baseCell.desc ?: return
                view.setNameAndContent(baseCell.displayTitle, baseCell.displayContent)
                applyContentColor(view, txtItem, baseCell)
            }
        }

        @JvmStatic
        @BindingAdapter(value = ["cellAttr"])
        fun bindCellAttr(view: View?, cellAttr: CellAttr?) {
            cellAttr?.view = view
            val attr = cellAttr ?: return
            // The view was attached above, so a null view is still attached to the attribute.
            if (view == null) return
            // code: 1 = visibility, 2 = bottom margin, 3 = background resource
            when (attr.code) {
                1 -> {
                    // intValue goes straight to setVisibility, so it must be View.VISIBLE,
                    // INVISIBLE or GONE.
                    view.visibility = attr.intValue
                    return
                }

                2 -> {
                    val lp = view.layoutParams
                    // Reassigning layoutParams makes the view lay out again; without
                    // MarginLayoutParams the margin is skipped and nothing else changes.
                    if (lp is ViewGroup.MarginLayoutParams) {
                        lp.bottomMargin = attr.intValue
                        view.layoutParams = lp
                    }
                    return
                }

                3 -> {
                    view.setBackgroundResource(attr.intValue)
                    return
                }
            }
        }

        @JvmStatic
        @BindingAdapter(value = ["buildingViewModel"])
        fun bindBuildingViewModel(autoWrapColumnLayout: AutoWrapColumnLayout, viewModel: WatermarkViewModel) {
            autoWrapColumnLayout.setViewModel(viewModel)
        }

        @JvmStatic
        @BindingAdapter(value = ["customViewModel"])
        fun bindCustomViewModel(view: RecyclerView?, waterViewModel: WaterMarkViewModel2) {
            when {
                // The list is hidden only when a current watermark exists and reports no bottom
                // cells; a null watermark falls through to the visible branch.
                waterViewModel.getCurrentWaterMark()?.hasNoBottomCells() == true -> {
                    view?.visibility = View.GONE
                    return
                }

                else -> {
                    view?.visibility = View.VISIBLE
                    val adapter = view?.adapter
                    // When this Adapter is already installed, it is only refilled, so the layout
                    // manager and click listener are set up just once.
                    if (adapter is Adapter) {
                        adapter.setCells(waterViewModel.getCurrentWaterMark()?.bottomCells?.cells)
                        return
                    }
                    // On first binding, the new Adapter reads its initial cells from the view
                    // model in its constructor.
                    view?.run {
                        layoutManager = LinearLayoutManager(context)
                        this.adapter = Adapter(waterViewModel)
                        setOnClickListener(RecyclerClickListener(this, waterViewModel))
                    }
                    return
                }
            }
        }

        /**
         * Dispatches by view type. TextView is checked first, so any TextView goes to
         * applyCellText, which sets no typeface.
         */
        fun bindCell(view: View?, cell: BaseCell?) {
            cell?.view = view
            when (view) {
                is TextView -> applyCellText(view, cell)
                is ImageView -> bindCellImage(view, cell)
                is NameContentCellView -> bindCellContent(view, cell)
            }
        }

        /**
         * Works like bindCellText without the typeface step. Here the view is reattached to the
         * cell only once the cell is enabled and has a desc.
         */
        private fun applyCellText(view: TextView, cell: BaseCell?) {
            val baseCell = cell ?: return
            if (!baseCell.isEnabled) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                val txtItem = baseCell.desc ?: return
                baseCell.view = view
                view.text = baseCell.displayContent
                applyTextColor(view, txtItem, baseCell)
            }
        }
    }

    /**
     * Handles taps on the RecyclerView itself: it starts editing through WatermarkEditGuard with
     * the hosting activity, then reports the click to the analytics tracker.
     */
    private class RecyclerClickListener(
        private val recyclerView: RecyclerView,
        private val viewModel: WaterMarkViewModel2
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            WatermarkEditGuard.startEditIfEnabled(UiUtils.getFragmentActivity(recyclerView), viewModel)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private class Adapter(private val viewModel: WaterMarkViewModel2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Seeded at construction from the current watermark's enabled bottom cells; a null
         * watermark or a null cell list gives an empty list.
         */
        private val cells = ArrayList<BaseCell>().apply {
            addAll(viewModel.getCurrentWaterMark()?.bottomCells?.cells?.filter { it.isEnabled } ?: emptyList())
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Throws ClassCastException for any holder not created by createCellHolder.
            holder as CellViewHolder
            bindCellHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createCellHolder(parent, viewType)
        }

        fun setCells(list: List<BaseCell>?) {
            cells.clear()
            cells.addAll(list?.filter { it.isEnabled } ?: emptyList())
            // The whole list is replaced, so every position is rebound rather than diffed.
            notifyDataSetChanged()
        }

        /**
         * Every holder inflates the current watermark's layout and ignores viewType; a null
         * current watermark throws here.
         */
        fun createCellHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
            return CellViewHolder(
                ViewUtils.inflate(parent.context, parent, viewModel.getCurrentWaterMark()!!.getLayoutRes()),
                viewModel
            )
        }

        override fun getItemCount(): Int {
            return cells.size
        }

        fun bindCellHolder(holder: CellViewHolder, position: Int) {
            holder.bind(cells[position], position)
        }
    }

    private class CellViewHolder(private val cellView: View, private val viewModel: WaterMarkViewModel2) : ItemViewHolder<BaseCell>(cellView) {

        init {
            // Registers clickListener on the item root, so taps on the whole item reach this
            // holder.
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        /**
         * Shows an enabled cell that has a desc when there is no current watermark or it
         * hasText(); otherwise the cell is shown only if its desc text is non-blank. For example,
         * when hasText() is false, a cell whose text is " " is hidden.
         */
        override fun bind(item: BaseCell?, position: Int) {
            super.bind(item, position)
            (cellView as? CustomCellView ?: return).run {
                item?.view = itemView
                // 检查cell是否可用且有描述
                if (item != null && item.isEnabled && item.desc != null) {
                    val currentWatermark = viewModel.getCurrentWaterMark()
                    if (currentWatermark == null || currentWatermark.hasText()) {
                        visibility = View.VISIBLE
                        bindCell(item)
                        return
                    }
                    // 水印没有文本时，只显示有内容的cell
                    val text = item.desc?.text
                    if (!text.isNullOrBlank()) {
                        visibility = View.VISIBLE
                        bindCell(item)
                        return
                    }
                }

                // 默认隐藏
                visibility = View.GONE
            }
        }

        override fun onClick(v: View?) {
            // Only taps on the item root start editing, while every click is reported to
            // analytics.
            if (v == itemView) {
                WatermarkEditGuard.startEditIfEnabled(hostActivity, viewModel)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
