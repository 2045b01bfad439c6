/*
 * Binds a list of strings to rows that show each value with a 米 suffix and report taps through the
 * pick lambda.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R

class PickerAdapter(private val list:ArrayList<String>, private val pick:(String) -> Unit) : RecyclerView.Adapter<PickerAdapter.PickerViewHolder>(){

    override fun getItemCount() = list.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PickerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_picker, parent, false))

    override fun onBindViewHolder(holder: PickerViewHolder, position: Int) {
        val item = list[position]

        // The listener captures item, not position, so a click reports the value bound at that
        // moment; each bind replaces a recycled holder's old listener.
        holder.itemView.setOnClickListener {
            pick.invoke(item)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // For example, "200" is shown as 200米, while the callback still receives the bare "200".
        holder.textView.text = "${item}米"
    }

    inner class PickerViewHolder(view:View) : RecyclerView.ViewHolder(view){
        val textView: AppCompatTextView = view.findViewById(R.id.atvItem)
    }
}
