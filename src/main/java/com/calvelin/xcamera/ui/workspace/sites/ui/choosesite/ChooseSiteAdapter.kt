/*
 * Shows the nearby sites as rows in a RecyclerView. The activity sets siteList, action and
 * onItemClick, and it must call notifyDataSetChanged after replacing siteList. Each bind passes
 * action to the holder and installs a click listener that calls onItemClick with that row's site
 * and then reports the click for tracking.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.choosesite

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.sites.model.NearbySite
import com.calvelin.xcamera.ui.workspace.sites.ui.site.Action

class ChooseSiteAdapter : RecyclerView.Adapter<SiteViewHolder>() {
    /**
     * The activity swaps this list wholesale; the setter sends no change notification.
     */
    var siteList: ArrayList<NearbySite> = ArrayList()
    /**
     * A no-op by default, so taps before the activity sets it do nothing.
     */
    var onItemClick: (NearbySite) -> Unit = {}
    var action: Action = Action.NONE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_choose_site, parent, false)
        return SiteViewHolder(itemView)
    }

    override fun getItemCount(): Int = siteList.size

    override fun onBindViewHolder(holder: SiteViewHolder, position: Int) {
        val site = siteList[position]
        holder.bind(site, action)
        // The listener is set again on every bind, so a recycled row calls back with its current
        // site.
        holder.itemView.setOnClickListener { clickView ->
            onItemClick(site)
            SensorsDataAutoTrackHelper.trackViewOnClick(clickView)
        }
    }

}
