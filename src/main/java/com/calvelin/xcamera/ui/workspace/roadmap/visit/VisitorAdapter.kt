/*
 * Shows visitors as rows with a rounded portrait, nickname and formatted site count, and forwards
 * row taps to onItemClick. The list is a plain public property and the adapter calls no notify
 * method itself, so code that replaces or edits visitors must notify it. onItemClick does nothing
 * until a screen assigns it.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.visit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.roadmap.model.Visitor
import com.calvelin.xcamera.util.RoundBorderTransform

class VisitorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var visitors: ArrayList<Visitor> = ArrayList()

    var onItemClick: (Visitor, Context) -> Unit = { _, _ -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VisitorViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_visitor_item, parent, false
            )
        )
    }

    override fun getItemCount(): Int = visitors.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val visitor = visitors[position]
        if (holder is VisitorViewHolder) {
            // Glide applies RoundBorderTransform, given 3dp converted to pixels, before loading
            // into the image view.
            Glide.with(holder.portraitView).load(visitor.portraitUrl)
                .transform(RoundBorderTransform(UiUtils.dpToPxFloat(3F)))
                .into(holder.portraitView)
            holder.nameView.text = visitor.nickName
            // The site_count string serves as a format pattern with locationNumbers as its single
            // argument.
            holder.siteCountView.text =
                String.format(holder.siteCountView.context.resources.getString(R.string.site_count), visitor.locationNumbers)
            // The listener is set again on every bind because holders are recycled, so it captures
            // the visitor at this position. The analytics click is recorded after the callback
            // runs.
            holder.itemView.setOnClickListener {
                onItemClick(visitor, holder.itemView.context)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * Looks its views up once at creation so that each bind reuses them.
     */
    class VisitorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val portraitView: AppCompatImageView = itemView.findViewById(R.id.aivVisitorPortrait)

        val nameView: AppCompatTextView = itemView.findViewById(R.id.atvVisitorName)

        val siteCountView: AppCompatTextView = itemView.findViewById(R.id.atvSiteCount)

        @Suppress("unused")
        private val dividerView: AppCompatImageView = itemView.findViewById(R.id.aivDivider)
    }
}
