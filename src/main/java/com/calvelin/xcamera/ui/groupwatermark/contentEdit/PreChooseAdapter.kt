/*
 * Shows a list of preset text items with single- or multi-select visuals, followed by one white
 * spacer row as a footer. The list is replaced wholesale through replaceItems, and the count is
 * one larger than the list so the last position is the spacer. A click toggles chosen on the bound
 * item in place, rebinds that row and reports the item through onItemClick. The adapter itself
 * never clears chosen on other items, and multiSelect is only read when a row is bound.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.toIntDimen

class PreChooseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<PreItemBean>()
    /**
     * Called after the clicked item's chosen flag has already been flipped; the default does
     * nothing.
     */
    var onItemClick: (PreItemBean) -> Unit = { _ -> }
    var multiSelect = false

    private val viewTypeItem = 0
    private val viewTypeFooter = 1

    override fun getItemViewType(position: Int): Int {
        // With 3 items, positions 0 to 2 are items and position 3 is the footer.
        return if (position == items.size) viewTypeFooter else viewTypeItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeItem) {
            PreItemViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.fragment_pre_item))
        } else {
            val spacer = View(parent.context).apply {
                // 设置背景颜色为白色
                background = ColorDrawable(Color.WHITE)
                // 设置高度为 70
                val heightPx = 70f.toIntDimen()
                // Fixed height from 70 passed through toIntDimen, full width.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightPx
                )
            }
            SpacerViewHolder(spacer)
        }
    }

    /**
     * Always at least 1, so an empty list still shows the spacer.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The spacer has nothing to bind.
        if (getItemViewType(position) == viewTypeItem) {
            (holder as PreItemViewHolder).bind(items[position], position)
        }
    }

    fun replaceItems(data: List<PreItemBean>) {
        items.clear()
        // The list is copied, but the PreItemBean objects are shared with the caller, so click
        // toggles change the caller's objects too.
        items.addAll(data)
        // Full refresh; every visible row is rebound.
        notifyDataSetChanged()
    }


    inner class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    inner class PreItemViewHolder(itemView: View) : ItemViewHolder<PreItemBean>(itemView), View.OnClickListener {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun bind(item: PreItemBean?, position: Int) {
            super.bind(item, position)

            if (item != null) {
                // Each branch sets both icons' visibility and the text colour because recycled
                // holders keep the previous row's state. Chosen in multi-select shows the selected
                // check with primary text. Chosen in single-select shows the tick with blue text.
                // Unchosen shows primary text, hides the tick and shows the unselected check only
                // in multi-select.
                if (item.chosen) {
                    if (multiSelect) {
                        itemView.findViewById<ImageView>(R.id.iv_pre_choose_check).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.iv_item_selected).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_pre_choose_check).setImageResource(
                            R.drawable.auto_count_selected
                        )
                        itemView.findViewById<AppCompatTextView>(R.id.atvPreChooseItem).setTextColor(UiUtils.getColor(R.color.text_primary))
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_pre_choose_check).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_item_selected).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.atvPreChooseItem).setTextColor(UiUtils.getColor(R.color.primary_blue))
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.atvPreChooseItem).setTextColor(UiUtils.getColor(R.color.text_primary))
                    itemView.findViewById<ImageView>(R.id.iv_item_selected).visibility = View.GONE
                    if (multiSelect) {
                        itemView.findViewById<ImageView>(R.id.iv_pre_choose_check).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.iv_pre_choose_check).setImageResource(
                            R.drawable.auto_count_unselected
                        )
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_pre_choose_check).visibility = View.GONE
                    }
                }
                itemView.findViewById<AppCompatTextView>(R.id.atvPreChooseItem).text = item.content
            }

        }

        override fun onClick(v: View?) {
            // Only clicks on the whole row with a bound item toggle selection.
            if (v == itemView && data != null) {
                data?.chosen = !(data?.chosen ?: false)
                // Rebinding refreshes this row's visuals right away, without notifying the
                // adapter.
                bind(data, adapterPosition)
                onItemClick(data!!)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }


}
