/*
 * Lists groups for selection. Each row draws an avatar drawable from the group's color and name,
 * shows the name and a checked or unchecked icon from `selected`, and reports taps through
 * onGroupClick with the adapter position. The adapter never changes `selected` itself, so a tap
 * changes the icon only after the caller updates the item and the row is bound again.
 */
package com.calvelin.xcamera.ui.bottomsheet.customer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.widget.drawable.GroupAvatarDrawable
import com.calvelin.xcamera.util.toFloatDimen

class GroupSelectAdapter : RecyclerView.Adapter<GroupSelectAdapter.GroupViewHolder>() {

    var groups:List<GroupItem> = arrayListOf()
    /**
     * Defaults to a no-op, so taps do nothing until it is assigned.
     */
    var onGroupClick:(GroupItem,Int)->Unit = { _, _ -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_group,parent,false))
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(groups[position])
    }

    override fun getItemCount(): Int = groups.size


    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(group:GroupItem){
            // Builds a new avatar drawable on every bind, using the group color and name at 14f
            // converted by toFloatDimen.
            itemView.findViewById<View>(R.id.view_group_avatar).background = GroupAvatarDrawable(
                group.color,group.groupName, 14f.toFloatDimen())
            itemView.findViewById<TextView>(R.id.tv_group_name).text = group.groupName
            itemView.findViewById<ImageView>(R.id.iv_group_checked).setImageResource(
                if (group.selected) R.drawable.auto_count_selected else R.drawable.auto_count_unselected)

            // Re-set on each bind, so it captures the group bound most recently.
            itemView.setOnClickListener { v ->
                onGroupClick(group,adapterPosition)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        }
    }
}
