/*
 * Shows album search results in a RecyclerView as one summary header followed by one cell per
 * photo. getItemViewType makes position 0 the header type and every later position the photo type.
 * onCreateViewHolder inflates the matching layout for that type, and each holder's bind fills its
 * views from the constructor data. The adapter reads photoBeans, albumFilterBody and userBeans but
 * never changes them, so the item count stays the same for the adapter's lifetime.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBody
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.data.model.bean.album.UserList
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder
import com.calvelin.xcamera.util.CameraUtils

class AlbumListAdapter(
    private val photoBeans: List<PhotoBean>,
    val albumFilterBody: AlbumFilterBody,
    val userBeans: List<UserList.UserListBean>?
) : RecyclerView.Adapter<TabViewHolder>() {
    /**
     * These are the view type codes. onCreateViewHolder compares against the literal 1 rather than
     * itemViewType, so itemViewType must stay 1 or photo cells will be inflated as headers.
     */
    private val headerViewType = 0
    private val itemViewType = 1

    private var headerTextView: AppCompatTextView? = null


    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        var viewHolder: TabViewHolder
        if (viewType == 1) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_album_list, parent, false)
            viewHolder = PhotoViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.album_search_list_head, parent, false)
            headerTextView = itemView.findViewById(R.id.head_view)
            viewHolder = HeaderViewHolder(itemView)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        // One extra row is added for the header. With 3 photos the count is 4, and positions 1 to
        // 3 map to photoBeans[0] to photoBeans[2].
        return photoBeans.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return headerViewType
        return itemViewType
    }

    inner class HeaderViewHolder(itemView: View) :
        TabViewHolder(itemView) {
        override fun bind(position: Int) {
            super.bind(position)
            // Each summary line falls back to the no_edge string when its filter is empty.
            // Keywords are joined with a comma, watermark names with joinToString's default ", ",
            // and taker nicknames with "、".
            itemView.findViewById<AppCompatTextView>(R.id.keyTv).text =
                if (albumFilterBody.keyWords.isEmpty()) UiUtils.getString(R.string.no_edge) else albumFilterBody.keyWords.joinToString(
                    separator = ","
                )
            // Only the first time range is displayed, even when several are set.
            val timeRanges = albumFilterBody.timeRanges
            itemView.findViewById<AppCompatTextView>(R.id.timeTv).text =
                if (timeRanges.isNullOrEmpty()) UiUtils.getString(R.string.no_edge) else timeRanges[0].getRangeForUI()
            itemView.findViewById<AppCompatTextView>(R.id.waterMarkTv).text =
                if (albumFilterBody.waterMarks.isEmpty()) UiUtils.getString(R.string.no_edge) else albumFilterBody.waterMarks.joinToString { it.name }
            itemView.findViewById<AppCompatTextView>(R.id.takerTv).text =
                if (userBeans.isNullOrEmpty()) UiUtils.getString(R.string.no_edge) else userBeans.joinToString(
                    separator = "、",
                    prefix = "",
                    postfix = "",
                    transform = { itStr -> itStr.nickname }
                )

        }

        override fun onBind() {
        }
    }

    inner class PhotoViewHolder(itemView: View) : TabViewHolder(itemView) {
        lateinit var photoBean: PhotoBean
        override fun bind(position: Int) {
            super.bind(position)
            // Position 0 belongs to the header, so it never reaches the photo lookup. Later
            // positions subtract 1 to index into photoBeans.
            if (position == 0) return
            photoBean = photoBeans[position - 1]
            // The cover loads the small image URL through the image service obtained from
            // ServiceLocator.
            ServiceLocator.getInstance(IImageService::class.java)
                .loadIntoUrl(itemView.findViewById<AppCompatImageView>(R.id.coverIv), photoBean.smallurl)
            // Both branches set the play icon's visibility, so a recycled cell does not keep the
            // icon state of the photo it showed before.
            if (photoBean.mediaType == 1) {
                itemView.findViewById<AppCompatImageView>(R.id.aiv_play).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.aiv_play).visibility = View.GONE
            }
            // The label is shown unless CameraUtils reports the photo's sourceTypeDetail as
            // unknown.
            itemView.findViewById<AppCompatImageView>(R.id.aiv_label).visibility =
                if (CameraUtils.isStateUnknown(photoBean.sourceTypeDetail)) View.GONE else View.VISIBLE
        }

        override fun onBind() {
        }

    }
}
