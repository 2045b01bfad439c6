/*
 * Shows a list of AddressItem rows with name and address, reports taps through onItemClick, and
 * marks with a check icon the row that matches selectedItem. Callers replace locationList or
 * selectedItem directly, and the shown code makes no notify call, so refreshing the rows is left
 * to them.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.custom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem
import com.calvelin.xcamera.ui.workspace.sites.ui.create.LocationViewHolder

class LocationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var locationList = ArrayList<AddressItem>()
    var selectable = false
    var selectedItem: AddressItem? = null

    /**
     * Always false, so rows show only the address.
     */
    fun isShowDistance() = false

    fun getLayoutId() = R.layout.item_create_location_associated_new

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        return LocationViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = locationList[position]
        (holder as LocationViewHolder).apply {
            itemView.findViewById<AppCompatTextView>(R.id.tv_associated_location_name).text = item.name
            if (isShowDistance()) {
                // A distance of "120 m" and an address of "Main St" would show "120 m|Main St".
                itemView.findViewById<AppCompatTextView>(R.id.tv_associated_location_address).text = item.distance + "|" + item.address
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_associated_location_address).text = item.address
            }
            itemView.setOnClickListener {
                // onItemClick is read at tap time, so a callback assigned after binding is still
                // used.
                onItemClick.invoke(item)
            }
            updateSelection(holder, item)
        }
    }

    fun updateSelection(holder: RecyclerView.ViewHolder, placeItem: AddressItem) {
        val selectedItem = this.selectedItem
        // With no selection the icon is not touched and keeps whatever state a previous bind left.
        if (selectedItem == null) return
        // Items match on name and formattedAddress only, so every row sharing both values is
        // marked.
        val itemSelect = selectedItem != null && placeItem.name == selectedItem.name && placeItem.formattedAddress == selectedItem.formattedAddress
        if (itemSelect) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.selectedIcon).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.selectedIcon).visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return locationList.size
    }

    /**
     * Does nothing until the owner assigns a handler.
     */
    var onItemClick: (AddressItem) -> Unit  = {}
}
