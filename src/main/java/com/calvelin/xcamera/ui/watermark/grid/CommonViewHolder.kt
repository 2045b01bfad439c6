/*
 * Binds one non-first row of the grid list: a switch, a title and a content line. Row taps go to
 * the caller's callback. Switch toggles update isSwitchStatus, persist through item.save() and
 * refresh the content line. Every click is reported to the Sensors Data auto-track helper.
 */
package com.calvelin.xcamera.ui.watermark.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R

class CommonViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_list_common, parent, false)) {
    /**
     * Runs on every rebind, and setOnClickListener replaces the listeners from whatever item this
     * recycled view showed before.
     */
    fun bind(item: GridManagementInfo, onItemClickListener: (GridManagementInfo) -> Unit) {
        itemView.findViewById<SwitchCompat>(R.id.checkSwitch).isChecked = item.itemsBean.isSwitchStatus
        itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = item.itemsBean.title
        // With the switch off, a fixed placeholder replaces the stored content.
        itemView.findViewById<AppCompatTextView>(R.id.contentDescTv).text = if (item.itemsBean.isSwitchStatus) item.itemsBean.content else "已隐藏"
        itemView.setOnClickListener(CommonItemClickListener(onItemClickListener, item))
        itemView.findViewById<SwitchCompat>(R.id.checkSwitch).setOnClickListener {
            // The switch has already flipped when this runs, so isChecked is the new state.
            if (itemView.findViewById<SwitchCompat>(R.id.checkSwitch).isChecked) {
                // Switching on with blank content saves nothing and hands the item to the row
                // callback, leaving isSwitchStatus unchanged.
                if (item.itemsBean.content.isBlank()) {
                    onItemClickListener(item)
                } else {
                    item.itemsBean.isSwitchStatus = true
                    item.save()
                    itemView.findViewById<AppCompatTextView>(R.id.contentDescTv).text = item.itemsBean.content
                }
            } else {
                // The content is kept; only the switch is persisted as off.
                item.itemsBean.isSwitchStatus = false
                item.save()
                itemView.findViewById<AppCompatTextView>(R.id.contentDescTv).text = "已隐藏"
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private class CommonItemClickListener(
        private val onItemClickListener: (GridManagementInfo) -> Unit,
        private val item: GridManagementInfo
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            onItemClickListener(item)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }
}
