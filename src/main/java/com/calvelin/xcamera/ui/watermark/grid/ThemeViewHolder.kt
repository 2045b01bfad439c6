/*
 * Binds the first row: a strip of preset options plus a switch, title and content block under
 * layout_theme. An option tap passes its text to onOptionClickListener, and a block tap passes the
 * item to onItemClickListener. The switch behaves as in CommonViewHolder, and each click is
 * reported to the Sensors Data auto-track helper.
 */
package com.calvelin.xcamera.ui.watermark.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R

class ThemeViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_grid_management_theme, parent, false)) {
    fun bind(item: GridManagementInfo, onItemClickListener: (GridManagementInfo) -> Unit, onOptionClickListener: (String) -> Unit) {
        // Each option child gets a listener, and a rebind replaces it rather than stacking
        // another.
        itemView.findViewById<LinearLayout>(R.id.ll_theme_option).children.forEach {
            it.setOnClickListener(ThemeOptionClickListener(onOptionClickListener))
        }
        itemView.findViewById<View>(R.id.layout_theme).findViewById<SwitchCompat>(R.id.checkSwitch).isChecked = item.itemsBean.isSwitchStatus
        itemView.findViewById<View>(R.id.layout_theme).findViewById<AppCompatTextView>(R.id.nameTv).text = item.itemsBean.title
        itemView.findViewById<View>(R.id.layout_theme).findViewById<AppCompatTextView>(R.id.contentDescTv).text = if (item.itemsBean.isSwitchStatus) item.itemsBean.content else "已隐藏"
        // Only the layout_theme block opens the item, so option taps never reach
        // onItemClickListener.
        itemView.findViewById<View>(R.id.layout_theme).setOnClickListener(ThemeItemClickListener(onItemClickListener, item))
        itemView.findViewById<View>(R.id.layout_theme).findViewById<SwitchCompat>(R.id.checkSwitch).setOnClickListener {
            // isChecked is already the new state. Switching on with blank content only calls
            // onItemClickListener and saves nothing.
            if (itemView.findViewById<View>(R.id.layout_theme).findViewById<SwitchCompat>(R.id.checkSwitch).isChecked) {
                if (item.itemsBean.content.isBlank()) {
                    onItemClickListener(item)
                } else {
                    item.itemsBean.isSwitchStatus = true
                    item.save()
                    itemView.findViewById<View>(R.id.layout_theme).findViewById<AppCompatTextView>(R.id.contentDescTv).text = item.itemsBean.content
                }
            } else {
                item.itemsBean.isSwitchStatus = false
                item.save()
                itemView.findViewById<View>(R.id.layout_theme).findViewById<AppCompatTextView>(R.id.contentDescTv).text = "已隐藏"
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private class ThemeOptionClickListener(private val onOptionClick: (String) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            // Only TextView children pass text on; any other child is tracked but triggers no
            // callback.
            if (v is TextView) {
                onOptionClick(v.text.toString())
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private class ThemeItemClickListener(private val onItemClickListener: (GridManagementInfo) -> Unit, private val item: GridManagementInfo) : View.OnClickListener {
        override fun onClick(v: View) {
            onItemClickListener(item)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
