/*
 * Feeds a RecyclerView of at most ten rows from a list of WatermarkItem. Row 0 inflates a header
 * layout. Every later row shows how long ago its watermark was used, with a cover image loaded by
 * Glide. A click on any row, the header included, goes to the replaceable onItemClickListener with
 * the position and the item at that index.
 */
package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem

class WatermarkAdapter(private val list: List<WatermarkItem>) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       val view = LayoutInflater.from(parent.context).inflate(
            if (viewType == 0) R.layout.layout_latest_used_header else R.layout.layout_latest_wm_item,
            parent,
            false
        )
        return if (viewType == 0)  HeaderViewHolder(view) else LatestWatermarkViewHolder(view)
    }
    /**
     * Defaults to a no-op, so rows can be clicked before a caller assigns a handler.
     */
    var onItemClickListener: (Int ,WatermarkItem)->Unit = { _, _ ->}
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if(holder is LatestWatermarkViewHolder){
            val currentTime = System.currentTimeMillis()
            val lastUsedTime = item.watermark.usedTime
            // Integer division floors to whole days: 36 hours gives 1, and anything under 24 hours
            // gives 0, which picks the first label.
            val diffDays = (currentTime - lastUsedTime) / (24 * 60 * 60 * 1000)
            val usedText = if (diffDays < 1) "最近使用" else "$diffDays" + "天前用过"
            holder.nameText.text = usedText
            Glide.with(holder.coverImage.context).load(item.coverImageURL).placeholder(R.drawable.loading_img).into(holder.coverImage)
        }
        // The header row also reads list[position], so clicking it reports list[0].
        holder.itemView.setOnClickListener { onItemClickListener(position,item);SensorsDataAutoTrackHelper.trackViewOnClick(it) }

    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    override fun getItemCount(): Int {
        // Caps the rows at 10 even when the list is longer, while a list of 3 yields 3 rows.
        return if (list.size > 10) 10 else list.size
    }

    inner class HeaderViewHolder(view: View):RecyclerView.ViewHolder(view){
        private val addImage = view.findViewById<AppCompatImageView>(R.id.aivAddWatermark)
    }
    inner class LatestWatermarkViewHolder(view: View):RecyclerView.ViewHolder(view){
        val coverImage = view.findViewById<AppCompatImageView>(R.id.aivWMCoverLatest)
        val nameText = view.findViewById<AppCompatTextView>(R.id.atvWMNameLatest)
        private val editCoverImage = view.findViewById<AppCompatImageView>(R.id.aivWMEditCoverLatest)
        private val addImage = view.findViewById<AppCompatImageView>(R.id.aivAddLatest)
    }
}
