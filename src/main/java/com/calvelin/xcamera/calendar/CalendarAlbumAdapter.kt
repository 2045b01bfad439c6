package com.calvelin.xcamera.calendar

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.AlbumFile
import java.io.File

/**
 * The day album's grid: one square picture a photo, or (view type 1, a whole row) the empty
 * note while the day has none.
 */
class CalendarAlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<AlbumFile>()

    var showEmpty = false

    override fun getItemCount() = if (showEmpty) 1 else items.size

    override fun getItemViewType(position: Int) = if (showEmpty) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val text = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setText(R.string.no_photo_else)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(120f))
            }
            return object : RecyclerView.ViewHolder(text) {}
        }
        val size = parent.width / 3
        val image = ImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else UiUtils.dpToPx(120f))
        }
        return object : RecyclerView.ViewHolder(image) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (showEmpty) return
        ServiceLocator.getInstance(IImageService::class.java)
            .loadIntoFile(holder.itemView as ImageView, File(items[position].path), 0)
    }
}
