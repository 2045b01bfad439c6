/*
 * Shows a site's photos in pages of 15, with a footer row that loads the next page when tapped.
 * photos is the full source list, the one passed in and refilled in place by replacePhotos, while
 * loadedPhotos holds the prefix shown so far and totalCount bounds both. The row count is the
 * loaded photos plus one footer while more remain. Each photo cell loads a rounded bitmap after
 * layout and reports taps through onItemClick.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.site

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.sites.model.Photo
import com.calvelin.xcamera.util.CameraUtils

class SitePhotoAdapter(private val photos: ArrayList<Photo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 照片总数，用于判断是否展示加载更多
    var totalCount = photos.size
        private set

    // 已加载的数据
    val loadedPhotos = ArrayList<Photo>()

    private val thumbSize = UiUtils.dpToPx(72F)
    private val pageSize = 15
    var onPhotoSelected: (Photo, Boolean) -> Unit = { photo, select -> }
    var onItemClick: (Int) -> Unit = {}


    companion object {
    }


    /**
     * loadedPhotos is emptied without notifying the view, so a loadMore or notify call has to
     * follow before the first page shows.
     */
    fun replacePhotos(newPhotos: List<Photo>) {
        photos.clear()
        loadedPhotos.clear()
        totalCount = newPhotos.size
        photos.addAll(newPhotos)
    }

    fun loadMore() {
        // startPos is the footer's current position, so the inserted range pushes the footer down.
        val startPos = loadedPhotos.size
        val newData = nextPage()
        loadedPhotos.addAll(newData)
        // The new page goes in above the footer, and the footer goes once the last page is in.
        notifyItemRangeInserted(startPos, newData.size)
        // The isNotEmpty guard keeps a tap on a footer of an already complete list from removing a
        // row again.
        if (newData.isNotEmpty() && loadedPhotos.size == totalCount) notifyItemRemoved(loadedPhotos.size)
    }

    private fun nextPage(): List<Photo> = loadedPhotos.let {
        val start = it.size
        val list = ArrayList<Photo>()
        if (start < totalCount) {
            // end is a count, not an index: with 40 photos and 30 loaded, 10 remain and 10 ≤ 15,
            // so subList(30, 40); with 0 loaded, end is 15, so subList(0, 15).
            val end = if (totalCount - start <= pageSize) totalCount - start else pageSize
            list.addAll(photos.subList(start, start + end))
        } else {
            // Reached when start equals totalCount, so the range is empty and nothing is added.
            list.addAll(photos.subList(start, totalCount))
        }
        list
    }

    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoImage: AppCompatImageView = itemView.findViewById(R.id.aivPhoto)
        val takenByIcon: AppCompatImageView = itemView.findViewById(R.id.aivTakenBy)
        val timeText: AppCompatTextView = itemView.findViewById(R.id.atvTime)
        val playIcon: AppCompatImageView = itemView.findViewById(R.id.aivPlay)
        val checkedIcon: AppCompatImageView = itemView.findViewById(R.id.aivChecked)
    }

    inner class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadTipText: AppCompatTextView = itemView.findViewById(R.id.load_tip)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 is the footer and anything else a photo, matching getItemViewType.
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_site_nested_footer, parent, false)
            return LoadMoreViewHolder(view)
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_site_nested_item, parent, false)
        return PhotoViewHolder(view)
    }

    override fun getItemCount(): Int {
        // For example, 40 photos with 15 loaded give 16 rows, all 40 loaded give 40 rows and no
        // footer, and an empty list gives 0 rows.
        return if (loadedPhotos.size < totalCount) loadedPhotos.size + 1 else totalCount
    }

    override fun getItemViewType(position: Int): Int {
        // Any position at or past the loaded size is the footer.
        return if (position < loadedPhotos.size) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == loadedPhotos.size) {
            // A footer bound once everything is loaded is hidden.
            if (loadedPhotos.size == totalCount) {
                (holder as? LoadMoreViewHolder)?.itemView?.visibility = View.GONE
            } else {
                (holder as? LoadMoreViewHolder)?.itemView?.visibility = View.VISIBLE
                (holder as? LoadMoreViewHolder)?.loadTipText?.text = UiUtils.getString(R.string.load_more_photo)
            }
            // A tap on the footer loads the next page in place.
            holder.itemView.setOnClickListener(ThrottledClickListener { loadMore() })
        } else if (holder is PhotoViewHolder) {
            val photo = loadedPhotos[position]
            // Only 0 and 1 are handled; any other value leaves the play icon as the recycled
            // holder last had it.
            when (photo.mediaType) {
                0 -> {
                    holder.playIcon.visibility = View.GONE
                }

                1 -> {
                    holder.playIcon.visibility = View.VISIBLE
                }
            }
            // The taken-by icon follows the same rule for sourceType.
            when (photo.sourceType) {
                0 -> {
                    holder.takenByIcon.visibility = View.GONE
                }

                1 -> {
                    holder.takenByIcon.visibility = View.VISIBLE
                }

            }

            // Posted so the image view has been measured, letting its measured size set the bitmap
            // size.
            holder.photoImage.post {
                val imageService = ServiceLocator.getInstance(IImageService::class.java)
                imageService.loadBitmapRounded(photo.largeURL, holder.photoImage.measuredWidth, holder.photoImage.measuredHeight, UiUtils.getDimensionPx(R.dimen.dp_4))
                    .subscribe(
                        { bitmap ->
                            CameraUtils.runOnMainThread {
                                holder.photoImage.setImageBitmap(bitmap)
                            }
                        },
                        {
                            holder.photoImage.setImageResource(R.drawable.watermark_edit_upload_logo2)
                        })
            }
            holder.photoImage.setOnClickListener {
                // The position captured at bind time is passed, an index into loadedPhotos.
                onItemClick(position)
            }
        }
    }

}
