/*
 * Shows a list of group members, each with a rounded avatar, nickname, selection icon and in-group
 * label, and reports taps on a row to an optional listener. Callers replace the whole list through
 * setMembers, which rebinds every row. Each holder reads its member from members by position when
 * it is bound. It then styles the row from that member's exit and isChecked values.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.album.UserList
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder

class GroupMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing data for every row. setMembers empties and refills it, so each row shows whatever
     * entry sat at its position at its last bind.
     */
    val members = mutableListOf<UserList.UserListBean>()

    var itemClickListener: Consumer<UserList.UserListBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMemberHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createMemberHolder builds only GroupMemberViewHolder instances,
        // which extend TabViewHolder.
        bindMemberHolder(holder as TabViewHolder, position)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    fun setMembers(data: List<UserList.UserListBean>) {
        members.clear()
        members.addAll(data)
        // Rebinds every row, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    fun bindMemberHolder(holder: TabViewHolder, position: Int) {
        holder.bind(position)
    }

    fun createMemberHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.group_member_album_item, parent, false)
        return GroupMemberViewHolder(itemView)
    }


    inner class GroupMemberViewHolder(itemView: View) : TabViewHolder(itemView) {
        /**
         * Reassigned on every bind, so a recycled holder's click handler reports the member it was
         * last bound to.
         */
        lateinit var groupMemberBean: UserList.UserListBean

        override fun bind(position: Int) {
            super.bind(position)
            groupMemberBean = members[position]
            ServiceLocator.getInstance(IImageService::class.java).loadIntoTransforms(headIcon, groupMemberBean.headimgURL, R.drawable.round_rect_3_dfd,
                RoundedCorners(UiUtils.dpToPx(3f)))
            // A member whose exit is null or empty hides the label and lets the name use up to 10
            // ems. Otherwise the label is shown and the name is limited to 8 ems. In both cases
            // the name stays on one line and is truncated at the end.
            if (groupMemberBean.exit.isNullOrEmpty()) {
                inGroupText.visibility = View.GONE
                nameText.maxEms = 10
                nameText.ellipsize = TextUtils.TruncateAt.END
                nameText.isSingleLine = true
            } else {
                inGroupText.visibility = View.VISIBLE
                nameText.maxEms = 8
                nameText.ellipsize = TextUtils.TruncateAt.END
                nameText.isSingleLine = true
            }

            if (groupMemberBean.isChecked) {
                chooseIcon.setImageResource(R.drawable.loc_pannel_lock_list_radius_active)
            } else {
                chooseIcon.setImageResource(R.drawable.loc_pannel_lock_list_radius)
            }
            nameText.text = groupMemberBean.nickname
            // The listener reads groupMemberBean at tap time, not at bind time, so it always gets
            // the member currently bound to this holder.
            memberItemView.setOnClickListener {
                itemClickListener?.accept(groupMemberBean)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        override fun onBind() {

        }

        private val chooseIcon: AppCompatImageView = itemView.findViewById(R.id.aivAlbumChoose)
        private val headIcon: AppCompatImageView = itemView.findViewById(R.id.aivAlbumHeadIcon)
        private val nameText: AppCompatTextView = itemView.findViewById(R.id.atvAlbumName)
        private val inGroupText: AppCompatTextView = itemView.findViewById(R.id.atvInGroup)
        private val memberItemView: ViewGroup = itemView.findViewById(R.id.memberItem)
    }
}
