/*
 * Lists GridManagementInfo rows: row 0 uses ThemeViewHolder and every other row uses
 * CommonViewHolder. The caller fills items and sets onItemClickListener, which both holders get
 * for row taps.
 */
package com.calvelin.xcamera.ui.watermark.grid

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class GridManagementAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val themeViewType = 0
    private val commonViewType = 1

    var items: ArrayList<GridManagementInfo> = ArrayList()
    var onItemClickListener: (GridManagementInfo) -> Unit = {}

    // The first row is the theme item; all other rows use the common layout.
    override fun getItemViewType(position: Int): Int = if (position == 0) themeViewType else commonViewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (getItemViewType(position)) {
            // Picking a theme option stores its text as content and turns the switch on. It
            // rebinds row 0 so the views show the new state, then persists the item.
            themeViewType -> (holder as ThemeViewHolder).bind(item, onItemClickListener) {
                item.itemsBean.content = it
                item.itemsBean.isSwitchStatus = true
                notifyItemChanged(0)
                item.save()
            }
            else -> (holder as CommonViewHolder).bind(item, onItemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        themeViewType -> ThemeViewHolder(parent)
        else -> CommonViewHolder(parent)
    }

    override fun getItemCount(): Int = items.size
}
