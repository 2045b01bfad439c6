/*
 * Binds one nearby site to a row of the choose-site list: name, distance and address, rounded
 * cover image, and an add marker shown only for the ADD action.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.choosesite

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.sites.model.NearbySite
import com.calvelin.xcamera.ui.workspace.sites.ui.site.Action
import com.calvelin.xcamera.util.GlideRoundTransform

class SiteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(site: NearbySite, action: Action) {
        // A site of type 1 whose name equals the placeholder literal or is blank shows that
        // literal in grey instead of its name.
        if (site.info.type == 1 && (site.info.customerName == "待确认" || site.info.customerName!!.isBlank())) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_item_choose_site_name).text = "待确认"
            itemView.findViewById<AppCompatTextView>(R.id.tv_item_choose_site_name).setTextColor(
                itemView.resources.getColor(R.color.color_b0b2be)
            )
        } else {
            // The colour is reset to black here because a recycled holder may still carry the grey
            // from an earlier placeholder row.
            itemView.findViewById<AppCompatTextView>(R.id.tv_item_choose_site_name).setTextColor(
                Color.BLACK
            )
            itemView.findViewById<AppCompatTextView>(R.id.tv_item_choose_site_name).text =
                site.info.customerName
        }
        // The stored integer distance is printed as is, e.g. 120 gives 120 followed by the unit
        // literal, a separator and the address.
        itemView.findViewById<AppCompatTextView>(R.id.tv_item_choose_site_address).text =
            "${site.distance}米｜${site.info.address}"
        // The cover is center-cropped first and then rounded with the radius argument 3, so the
        // corners are cut from the cropped image.
        Glide.with(itemView.findViewById<AppCompatImageView>(R.id.iv_item_choose_site_image))
            .load(site.info.coverFile)
            .transform(CenterCrop(), GlideRoundTransform(itemView.context, 3))
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_item_choose_site_image))
        // INVISIBLE rather than GONE keeps the marker's space, so row layout stays the same for
        // both actions.
        itemView.findViewById<AppCompatTextView>(R.id.tv_item_choose_site_add).visibility =
            if (action == Action.ADD) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
    }

}
