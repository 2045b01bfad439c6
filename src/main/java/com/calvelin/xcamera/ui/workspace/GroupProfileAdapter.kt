/*
 * Binds each GroupProfile in the given list to a card that shows its icon, large title, small
 * title and figure, and reports taps through onItemClickListener. The card layout is chosen per
 * view holder from the team album style. Each holder records its layout's left margin when it is
 * created, so binding can restore that margin after position 0 has overridden it. The caller's
 * list is read directly, so changes to it show only after a notify call.
 */
package com.calvelin.xcamera.ui.workspace

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.GroupProfile
import com.calvelin.xcamera.util.abtest.AbTestConfig
import xhey.com.common.utils.CommonUtils

class GroupProfileAdapter(private val list: ArrayList<GroupProfile>, private val typeface: Typeface) : RecyclerView.Adapter<GroupProfileAdapter.GroupProfileViewHolder>() {

    /**
     * Defaults to a no-op. The row click reads this property when tapped, so a later assignment
     * also applies to rows already bound.
     */
    var onItemClickListener: (GroupProfile) -> Unit = { _ -> }

    inner class GroupProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val icon: AppCompatImageView = view.findViewById(R.id.aivProfileIcon)

        val name: AppCompatTextView = view.findViewById(R.id.atvProfileName)

        val figureDescription: AppCompatTextView = view.findViewById(R.id.atvProfileFigureDescription)

        val figure: AppCompatTextView = view.findViewById(R.id.atvProfileFigure)

        val defaultLeftMargin: Int = (view.layoutParams as RecyclerView.LayoutParams).leftMargin
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupProfileViewHolder {
        // The team album style 0 selects the shadow layout; any other style selects the lite one.
        // Inflating against the parent without attaching gives the row the parent's layout params.
        val view: View = LayoutInflater.from(parent.context).inflate(
            if (AbTestConfig.getWorkCircleStyle() == 0) R.layout.layout_group_profile_item_with_shadow else R.layout.layout_group_profile_item_lite,
            parent,
            false
        )
        return GroupProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupProfileViewHolder, position: Int) {
        val profile = list[position]
        // Position 0 has its left margin set to 17dp converted to pixels for the screen
        // density; other positions keep the layout's own left margin.
        if (position == 0) {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).leftMargin = CommonUtils.DensityUtil.dpToPx(holder.itemView.context, 17f)
        } else {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).leftMargin = holder.defaultLeftMargin
        }
        // The color_e0e2eb color shows while the icon URL loads.
        Glide.with(holder.icon.context).load(profile.iconURL).placeholder(R.color.color_e0e2eb).into(holder.icon)
        holder.name.text = profile.largeTitle
        // One specific small-title text turns the figure color_d85. Every other text sets
        // color_47484E, which also resets recycled rows.
        if (profile.smallTitle == "应到但未打卡")
            holder.figure.setTextColor(holder.itemView.context.resources.getColor(R.color.color_d85))
        else holder.figure.setTextColor(holder.itemView.context.resources.getColor(R.color.color_47484E))
        holder.figureDescription.text = profile.smallTitle
        holder.figure.text = profile.data
        // The typeface given to the constructor is applied again on every bind.
        holder.figure.typeface = typeface
        // The lambda captures this row's profile, so a tap reports the item bound at that time.
        holder.itemView.setOnClickListener {
            onItemClickListener(profile)
        }
    }

    override fun getItemCount(): Int = list.size

}
