/*
 * Shows a list of PlaceItem rows below one text header row that reads "你可能在找". Rows come from
 * placeItems, shifted down by getHeadCount, and a tap on a row passes its item to
 * onItemClickListener. Subclasses can override the open hooks to change the row layout, hide the
 * distance, change the header count or add their own binding after the default one.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.create

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem

open class AssociatedLocationAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nothing in this adapter calls notifyDataSetChanged, so callers who replace or change this
     * list must notify it themselves.
     */
    var placeItems = ArrayList<PlaceItem>()
    var onItemClickListener: (PlaceItem) -> Unit = {}

    private var headerViewType = 0
    private val itemViewType = 1


    /**
     * Position 0 is always the header type, whatever getHeadCount returns, and every other
     * position is a place row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            headerViewType
        } else {
            itemViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            val headView = AppCompatTextView(parent.context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(parent.context.resources.getColor(R.color.picture_color_9b))
                text = "你可能在找"
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = UiUtils.dpToPx(8f)
                    bottomMargin = UiUtils.dpToPx(8f)
                }
            }
            PoiViewHolder(headView)
        }else {
            val contentView = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
            LocationViewHolder(contentView)
        }
    }

    override fun getItemCount(): Int{
        // An empty list gives zero rows, so the header never shows on its own; for example, 3
        // places with one head give 4 rows.
        return if(placeItems.isEmpty()) 0 else placeItems.size + getHeadCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == itemViewType) {
            // Maps an adapter position to a list index by removing the header rows, so position 1
            // reads placeItems[0].
            val item = placeItems[position - getHeadCount()]
            holder as LocationViewHolder
            holder.itemView.apply {
                findViewById<AppCompatTextView>(R.id.tv_associated_location_name).text = item.name
                if(shouldShowDistance()) {
                    // With the distance shown, a place 120 m away at some address reads
                    // "120m|address".
                    findViewById<AppCompatTextView>(R.id.tv_associated_location_address).text = "${item.distance}|${item.address}"
                }else {
                    findViewById<AppCompatTextView>(R.id.tv_associated_location_address).text = item.address
                }
                holder.itemView.setOnClickListener {
                    onItemClickListener(item)
                }
            }
            // Runs after the default texts and click listener are set, so a subclass can overwrite
            // either of them.
            onBindPlaceItem(holder, item)
        }
    }



    open fun shouldShowDistance(): Boolean {
        return true
    }

    open fun getLayoutId(): Int{
        return R.layout.item_create_location_associated
    }

    /**
     * Used both in getItemCount and in the index mapping in onBindViewHolder, so the two stay
     * consistent when it is overridden.
     */
    open fun getHeadCount(): Int{
        return 1
    }

    open fun onBindPlaceItem(holder: RecyclerView.ViewHolder, placeItem: PlaceItem) {

    }
}
