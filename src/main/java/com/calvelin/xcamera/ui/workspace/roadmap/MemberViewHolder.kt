/*
 * Binds one MemberData into a list row: the divider, the name, an optional status, a rounded
 * avatar and the click handling. Every part is set on each bind because RecyclerView reuses row
 * views for different members, so anything left unset would show the previous member's data.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.util.RoundBorderTransform

class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(memberData: MemberData, hideLine: Boolean, onItemClickListener: ((MemberData) -> Unit) = {}) {
        // Both branches assign visibility, so a reused row never keeps the old divider state;
        // INVISIBLE keeps the line's space.
        itemView.findViewById<View>(R.id.map_member_line).visibility = if (hideLine) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        itemView.findViewById<AppCompatTextView>(R.id.tv_map_member_name).text = memberData.nickname
        // An empty trackStatus hides the status with GONE, which frees its space.
        if (memberData.trackStatus.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_map_member_status).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_map_member_status).text = memberData.trackStatus
        } else {
            itemView.findViewById<TextView>(R.id.tv_map_member_status).visibility = View.GONE
        }

        itemView.findViewById<AppCompatImageView>(R.id.iv_map_member_avatar).run {
            // The grey rounded background stays behind the avatar view, showing until Glide sets
            // an image.
            background = RoundedBackgroundDrawable(0f, UiUtils.dpToPxFloat(4f), Color.parseColor("#D1D5E1"))
        }
        Glide.with(itemView.findViewById<AppCompatImageView>(R.id.iv_map_member_avatar))
            .load(memberData.headimgurl)
            .transform(
                RoundBorderTransform(
                    radius = UiUtils.dpToPxFloat(4f),
                    strokeWidth = UiUtils.dpToPxFloat(0.5f),
                    strokeColor = Color.parseColor("#D1D5E1")
                )
            )
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_map_member_avatar))

        // The listener holds this bind's memberData, so a reused row reports the member it
        // currently shows.
        ViewUtils.setOnClickListeners(ThrottledClickListener(MemberItemClickListener(onItemClickListener, memberData)), itemView)
    }

    private class MemberItemClickListener(private val onItemClickListener: ((MemberData) -> Unit), private val memberData: MemberData) : View.OnClickListener {
        override fun onClick(v: View) {
            onItemClickListener.invoke(memberData)
            // The callback runs before the click is tracked.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
