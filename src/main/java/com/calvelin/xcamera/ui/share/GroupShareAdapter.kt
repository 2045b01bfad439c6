/*
 * Lists share-target groups in a RecyclerView, one share_water_mark_item row per group.
 * replaceGroups swaps in a whole new list and redraws every row. Each bind fills the member count,
 * a colored name badge, the group name, and either a share button or an admin-only note. Tapping
 * the share button passes the bound GroupInfoShare to the listener set through
 * setItemClickListener and records the click with the Sensors Data tracker.
 */
package com.calvelin.xcamera.ui.share

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.share.GroupInfoShare
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder

class GroupShareAdapter() : RecyclerView.Adapter<TabViewHolder>() {

    /**
     * Only replaceGroups changes this list, and the positions passed to bind index into it.
     */
    private val groups: MutableList<GroupInfoShare> = mutableListOf()

    private var itemClickListener: ((GroupInfoShare) -> Unit)? = null

    fun getItemClickListener(): ((GroupInfoShare) -> Unit)? {
        return this.itemClickListener
    }

    fun setItemClickListener(itemClickListener: ((GroupInfoShare) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Copies the entries into the adapter's own list, so later edits to the caller's list stay
     * unseen until the next call.
     */
    fun replaceGroups(data: List<GroupInfoShare>) {
        this.groups.clear()
        this.groups.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.share_water_mark_item, parent, false)

        return GroupViewHolder(itemView)
    }

    fun bindItemViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class GroupViewHolder(itemView: View) : TabViewHolder(itemView) {

        /**
         * This is reassigned on every bind, and the click lambda reads it at click time, so a
         * recycled holder reports the group it shows now.
         */
        lateinit var groupInfoShare: GroupInfoShare

        override fun onBind() {
        }

        override fun bind(position: Int) {
            super.bind(position)
            groupInfoShare = groups[position]

            //设置群人数量
            val peopleNumber = groupInfoShare.peopleNumber
            // A count of 0 or below clears the text, while 12 shows "12人".
            if (peopleNumber > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.shareAtvNumber).text =
                    "${peopleNumber}人"
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.shareAtvNumber).text = ""
            }

            //设置群图标文字及背景色
            val iconName = itemView.findViewById<AppCompatTextView>(R.id.shareAtvIconName)
            iconName.text = groupInfoShare.groupName
            try {
                // mutate keeps the color from reaching other views that share this background
                // drawable. If the background is not a GradientDrawable, or parseColor rejects the
                // string, the catch leaves the previous color in place.
                val gradientDrawable: GradientDrawable = iconName.background.mutate() as GradientDrawable
                gradientDrawable.setColor(Color.parseColor(groupInfoShare.groupColor))
            } catch (ex: Exception) {
            }


            //设置群名
            itemView.findViewById<AppCompatTextView>(R.id.shareAtvName).text =
                groupInfoShare.groupName

            //设置群分享或仅管理员上传
            if (groupInfoShare.isAdmin) {
                // Both branches set both views because recycled holders keep the visibility of
                // their last group.
                itemView.findViewById<AppCompatTextView>(R.id.shareWaterMarkToGroup)
                    .visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.atvOnlyAdminOperate).visibility =
                    View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.shareWaterMarkToGroup)
                    .visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.atvOnlyAdminOperate).visibility =
                    View.VISIBLE
            }

            //点击事件
            itemView.findViewById<AppCompatTextView>(R.id.shareWaterMarkToGroup).setOnClickListener {
                // With no listener set, the tap is still tracked but nothing else happens.
                itemClickListener?.invoke(groupInfoShare)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

    }

}
