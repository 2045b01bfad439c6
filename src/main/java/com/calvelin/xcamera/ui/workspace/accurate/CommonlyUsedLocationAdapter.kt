/*
 * Drives one RecyclerView list made of two sections: saved places, then selectable location types.
 * Each section starts with a header row, and both headers use the same layout. Callers pass both
 * lists through setLocationData, and getItemViewType, getItemCount and onBindViewHolder each work
 * out the same visible place count from the expanded flag, so every position maps to the same row
 * kind. Until the "see all" row is tapped, at most five places show, and a footer row between the
 * sections pads or labels that cut-off. Adds and deletes go out through callbacks, while type
 * switches change the LocationType objects in place.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.model.bean.location.LocationType
import com.calvelin.xcamera.ui.widget.MySwitch
import com.calvelin.xcamera.ui.widget.DisplayUtils

class CommonlyUsedLocationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids only need to be distinct; onCreateViewHolder maps header, location and more to
     * their holders and sends every other value to the type holder.
     */
    private val headerViewType = 0
    /**
     * Only ever set to true, by the "see all" click, so once expanded the list stays expanded for
     * this adapter instance.
     */
    private var expanded = false
    private val locationViewType = 2
    private val typeViewType = 3
    private val moreViewType = 4
    private var locationList: ArrayList<PlaceItem> = arrayListOf()
    private var locationTypeList: ArrayList<LocationType> = arrayListOf()
    private val placeholderItemHeight = DisplayUtils.dp2px(70.0f)
    private val seeAllRowHeight = DisplayUtils.dp2px(46.0f)
    /**
     * Sets the most places shown before expanding, and also sets the footer padding formula.
     */
    private val collapsedItemLimit = 5

    var onAddClick: () -> Unit = {}
    var onDeleteClick: (PlaceItem) -> Unit = {}

    /**
     * Keeps the passed lists themselves and does not notify the adapter, so rows change only when
     * a notify call follows.
     */
    fun setLocationData(
        locationList: ArrayList<PlaceItem>,
        locationTypeList: ArrayList<LocationType>,
    ) {
        this.locationList = locationList
        this.locationTypeList = locationTypeList
    }

    // Pads short lists with placeholder space, or leaves room for the "see all" row when collapsed.
    private fun computeFooterHeight(): Int = when {
        // With 2 places the footer is 70dp × (5 − 1 − 2) = 140dp; with 4 places it is 0, and with
        // exactly 5 the else branch also gives 0.
        locationList.size < collapsedItemLimit -> placeholderItemHeight * (collapsedItemLimit - 1 - locationList.size)
        // Only the collapsed case with more than five places needs the 46dp row that holds the
        // see-all link; once expanded it drops to 0.
        locationList.size > collapsedItemLimit && !expanded -> seeAllRowHeight
        else -> 0
    }

    /**
     * Rows run header, visible places, footer, second header, then types; for example, 3 places
     * and 7 types give 0 header, 1–3 places, 4 footer, 5 header, 6–12 types.
     */
    override fun getItemViewType(position: Int): Int {
        val visibleLocationCount = if (expanded) locationList.size else minOf(locationList.size, collapsedItemLimit)
        return when {
            position == 0 -> headerViewType
            position < visibleLocationCount + 1 -> locationViewType
            position == visibleLocationCount + 1 -> moreViewType
            position == visibleLocationCount + 2 -> headerViewType
            else -> typeViewType
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = when (viewType) {
        headerViewType -> AccuratePlaceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_commonly_used_location_header, parent, false),
        )
        locationViewType -> AccurateLocationViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_commonly_used_location, parent, false),
        )

        moreViewType -> AccurateEmptyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_commonly_used_location_more, parent, false),
        )

        else -> AccurateTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_commonly_used_location_type, parent, false),
        )
    }

    override fun getItemCount(): Int {
        val visibleLocationCount = if (expanded) locationList.size else minOf(locationList.size, collapsedItemLimit)
        // Adds three fixed rows (two headers and the footer) to the visible places and all types;
        // 8 places collapsed plus 2 types gives 5 + 2 + 3 = 10.
        return visibleLocationCount + locationTypeList.size + 3
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Must match the count in getItemViewType so the second header and the type indexes line
        // up.
        val visibleLocationCount = if (expanded) locationList.size else minOf(locationList.size, collapsedItemLimit)
        when (getItemViewType(position)) {
            headerViewType -> {
                // Both headers share one view type, so each branch sets tvAdd visibility itself;
                // otherwise a recycled holder would keep the other header's state.
                if (position == 0) {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).text = holder.itemView.context.getString(R.string.accurate_loc)
                    holder.itemView.findViewById<TextView>(R.id.tvSubtitle).text =
                        holder.itemView.context.getString(R.string.commonly_used_location_desc)
                    holder.itemView.findViewById<TextView>(R.id.tvAdd).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tvAdd)
                        .setOnClickListener { view ->
                            onAddClick()
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        }
                } else if (position == visibleLocationCount + 2) {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                        holder.itemView.context.getString(R.string.commonly_used_location_type)
                    holder.itemView.findViewById<TextView>(R.id.tvSubtitle).text =
                        holder.itemView.context.getString(R.string.commonly_used_location_type_desc)
                    holder.itemView.findViewById<TextView>(R.id.tvAdd).visibility = View.GONE
                }
            }

            locationViewType -> {
                // Place rows start at position 1, so position − 1 indexes locationList directly.
                val item = locationList[position - 1]
                holder.itemView.findViewById<View>(R.id.viewLocationDivider).visibility =
                    if (position - 1 == locationList.lastIndex) View.INVISIBLE else View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvLocation).text = item.name
                holder.itemView.findViewById<TextView>(R.id.tvAddress).text = item.address
                // The click reads the place at the position captured when this row was bound.
                holder.itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener { view ->
                    onDeleteClick(locationList[position - 1])
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }

            moreViewType -> {
                val targetHeight = computeFooterHeight()
                val layoutParams = holder.itemView.layoutParams
                // Rewrites the height only when it differs, which avoids a layout pass on every
                // bind.
                if (layoutParams.height != targetHeight) {
                    layoutParams.height = targetHeight
                    holder.itemView.requestLayout()
                }
                holder.itemView.findViewById<TextView>(R.id.tvSeeAll).visibility =
                    if (locationList.size > collapsedItemLimit && !expanded) View.VISIBLE else View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvSeeAll)
                    .setOnClickListener { view ->
                        expanded = true
                        // Expanding changes the item count and every later position, so the whole
                        // data set is refreshed.
                        notifyDataSetChanged()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
            }

            typeViewType -> {
                holder as AccurateTypeViewHolder
                // Types begin after the header, the visible places, the footer and the second
                // header; with 5 visible places, position 8 maps to index 0.
                val locationType = locationTypeList[position - 3 - visibleLocationCount]
                // Subtypes and types without subtypes get a switch; a parent type that has
                // subtypes shows as a plain label with its switch hidden.
                if (locationType.isSubtype || locationType.subtypes.isEmpty()) {
                    holder.itemView.findViewById<MySwitch>(R.id.switchType).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tvType).text =
                        if (locationType.isSubtype) "└  ${locationType.name}" else locationType.name
                    holder.itemView.findViewById<MySwitch>(R.id.switchType).activeSetChecked(locationType.selected)
                    holder.itemView.findViewById<MySwitch>(R.id.switchType)
                        .setOnCheckedChangeByUserListener { isChecked ->
                            locationType.selected = isChecked
                            ServiceLocator.getInstance(LogService::class.java).logEvent(
                                if (isChecked) "accurate_location_type_add_suc" else "accurate_location_type_delete_suc",
                                JsonHelper.JsonBuilder().put("typeName", locationType.name).json,
                            )
                        }
                } else {
                    holder.itemView.findViewById<MySwitch>(R.id.switchType).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tvType).text = locationType.name
                }
                holder.itemView.findViewById<View>(R.id.viewTypeDivider).visibility =
                    if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
