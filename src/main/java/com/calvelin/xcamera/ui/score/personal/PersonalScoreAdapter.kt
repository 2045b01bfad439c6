/*
 * Binds photo beans to square grid cells sized from the itemWidth that the activity sets. Each
 * cell gets a thumbnail or video URL and a score label, and taps go out through itemClickListener
 * with the position and bean.
 */
package com.calvelin.xcamera.ui.score.personal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean

class PersonalScoreAdapter: RecyclerView.Adapter<PersonalScoreAdapter.PhotoViewHolder>(){

    /**
     * The activity replaces this list wholesale and then calls notifyDataSetChanged.
     */
    var photos = arrayListOf<PhotosBean>()
    var itemWidth = 0
    var itemClickListener: (Int, PhotosBean) -> Unit = { _, _ ->  }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder{
        return PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_score, parent, false))
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val item = photos[position]
        // Zero means the width is not known yet, so the inflated size is kept. Otherwise the cell
        // is made square, and layout is requested only when its width differs, so a rebind does
        // not force a layout pass.
        if (itemWidth > 0) {
            holder.itemView.run {
                if (layoutParams.width != itemWidth) {
                    layoutParams.width = itemWidth
                    layoutParams.height = itemWidth
                    requestLayout()
                }
            }
        }
        // mediaType 0 loads small_url and hides the play icon; any other value loads videoURL and
        // shows the icon.
        if (item.mediaType == 0){
            ServiceLocator.getInstance(IImageService::class.java).loadIntoUrl(holder.itemView.findViewById(R.id.iv_image), item.small_url)
            holder.itemView.findViewById<View>(R.id.iv_personal_video_play).visibility = View.INVISIBLE
        } else {
            ServiceLocator.getInstance(IImageService::class.java).loadIntoUrl(holder.itemView.findViewById(R.id.iv_image), item.videoURL)
            holder.itemView.findViewById<View>(R.id.iv_personal_video_play).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.tv_personal_score).text = "${item.score}分·${item.scoreNickname}"
        // The position captured at bind time is passed on as the index into the same photo list.
        holder.itemView.setOnClickListener {
            itemClickListener(position, item)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    inner class PhotoViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
