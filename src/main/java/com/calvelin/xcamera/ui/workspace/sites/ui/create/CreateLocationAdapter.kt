package com.calvelin.xcamera.ui.workspace.sites.ui.create

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem

/**
 * The place search results of the new-site screen: one row per place with its name and address.
 * A tap hands the place to the listener set with onClick. setData only swaps the list; the caller
 * notifies the change.
 */
class CreateLocationAdapter : RecyclerView.Adapter<LocationViewHolder>() {

    private var places: List<AddressItem> = emptyList()
    private var clickListener: (AddressItem) -> Unit = {}

    fun onClick(listener: (AddressItem) -> Unit) {
        clickListener = listener
    }

    fun setData(data: List<AddressItem>) {
        places = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_create_location_associated, parent, false)
        return LocationViewHolder(view)
    }

    override fun getItemCount(): Int = places.size

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val item = places[position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_associated_location_name).text = item.name
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_associated_location_address).text = item.address
        holder.itemView.setOnClickListener { clickListener(item) }
    }
}
