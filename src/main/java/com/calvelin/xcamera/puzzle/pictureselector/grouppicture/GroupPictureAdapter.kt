/*
 * Shows a photo grid grouped under date headers, picking each row's layout from the type of the
 * matching PhotoSection in photoList. Header rows are TextViews built in code, and photo rows
 * inflate a grid item bound by ImageViewHolder. Selection lives in selectedMedia, and a photo's
 * badge number is its index there plus one. A tap on the check button adds or removes the photo
 * and redraws the affected rows, so the badge numbers follow the order of the list, and then calls
 * onItemClick.
 */
package com.calvelin.xcamera.puzzle.pictureselector.grouppicture

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.player.core.util.TimeFormatter
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.puzzle.pictureselector.model.PhotoSection
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.ui.contacts.Checkable
import com.calvelin.xcamera.util.removeFirstMatch
import com.calvelin.xcamera.util.showAlert
import com.calvelin.xcamera.util.toIntDimen

class GroupPictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Headers and photos are mixed in display order, so an adapter position indexes this list
     * directly.
     */
    val photoList: ArrayList<PhotoSection> = ArrayList()

    /**
     * The order of this list decides the badge numbers; only entries of typeSection are matched
     * against photos.
     */
    var selectedMedia: ArrayList<MediaItem> = ArrayList()

    /**
     * Called on a tap anywhere on a photo cell, with its bean and current adapter position.
     */
    var onPictureClick: (PhotoBean, Int) -> Unit = { _, _ -> }

    /**
     * Called after every check-button tap that gets past the loading guard, even when
     * photoSelectable refused the change.
     */
    var onItemClick: (PhotoSection, Int) -> Unit = { _, _ -> }

    override fun getItemViewType(position: Int): Int {
        return photoList[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val imageViewHolder: RecyclerView.ViewHolder
        if (viewType == PhotoSection.typeDate) {
            val textView = TextView(parent.context)
            // The date header spans the full row width.
            val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 46.0f.toIntDimen()).apply {
                leftMargin = 20.0f.toIntDimen()
            }
            textView.layoutParams = layoutParams
            textView.setPadding(0, 18.0f.toIntDimen(), 0, 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
            // The Long literal does not fit in an Int, so toInt keeps its low 32 bits as a packed
            // ARGB color.
            textView.setTextColor(4280427042L.toInt())
            imageViewHolder = TextHeaderViewHolder(textView)
        } else {
            imageViewHolder = ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.picture_image_grid_item, parent, false))
        }
        return imageViewHolder
    }

    override fun getItemCount(): Int {
        return photoList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val photoSection = photoList[position]
        val itemViewType = getItemViewType(position)
        // Rows of any other type are left as the recycled view had them.
        if (itemViewType == PhotoSection.typeDate) {
            (holder.itemView as TextView).text = photoSection.dateTitle
        } else if (itemViewType == PhotoSection.typePhoto) {
            (holder as ImageViewHolder).bind(photoSection)
        }
    }

    inner class TextHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Checkable {

        override fun isChecked(): Boolean {
            return false
        }
    }

    /**
     * isChecked always returns true here, whatever the photo's selection state.
     */
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Checkable {

        override fun isChecked(): Boolean {
            return true
        }

        /**
         * Binding starts the thumbnail load, restores the badge from selectedMedia, sets both
         * click listeners and shows the video overlay if needed.
         */
        fun bind(section: PhotoSection) {
            val photoBean = section.photoBean!!
            Glide.with(itemView.findViewById<ImageView>(R.id.ivPicture)).asBitmap()
                .load(photoBean.smallurl)
                .apply(com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(object : com.bumptech.glide.request.target.BitmapImageViewTarget(itemView.findViewById<ImageView>(R.id.ivPicture)) {
                    override fun setResource(resource: Bitmap?) {
                        // Remember the aspect ratio once the bitmap has been loaded
                        if (resource != null && resource.height != 0) {
                            section.photoBean!!.aspectRatio = resource.width.toFloat() / resource.height
                        }
                        super.setResource(resource)
                    }
                })
            // Storing the row position lets later taps on other cells call notifyItemChanged for
            // this row.
            section.position = adapterPosition
            updateCheckState(section)
            itemView.setOnClickListener {
                onPictureClick(section.photoBean!!, adapterPosition)
            }
            itemView.findViewById<View>(R.id.btnCheck).setOnClickListener {
                // A zero ratio means the bitmap has not arrived yet, so the tap only shows a
                // notice and skips onItemClick.
                if (section.photoBean!!.aspectRatio == 0.0f) {
                    itemView.context.showAlert("图片加载中")
                    return@setOnClickListener
                }
                if (section.isChecked) {
                    // photoSelectable gates deselection as well as selection.
                    if (PictureSelectorConfig.photoSelectable(itemView.context, section.photoBean!!)) {
                        section.isChecked = false
                        // This row is redrawn only when the call returns non-null, meaning an
                        // entry for this section was found and removed.
                        if (selectedMedia.removeFirstMatch { item -> item.section == section } != null) {
                            notifyItemChanged(adapterPosition)
                        }
                        com.luck.picture.lib.tools.AnimUtils.disZoom(itemView.findViewById<ImageView>(R.id.ivPicture), true)
                        // The remaining selected rows are redrawn so their numbers close the gap,
                        // e.g. removing the first of three turns badges 2 and 3 into 1 and 2.
                        for (mediaItem in selectedMedia) {
                            if (mediaItem.itemType == MediaItem.typeSection) {
                                notifyItemChanged(mediaItem.section!!.position)
                            }
                        }
                    }
                } else {
                    if (PictureSelectorConfig.photoSelectable(itemView.context, section.photoBean!!)) {
                        section.isChecked = true
                        // Appending puts the photo at the end, so its badge number equals the new
                        // list size.
                        selectedMedia.add(MediaItem(MediaItem.typeSection, null, section))
                        updateCheckState(section)
                        com.luck.picture.lib.tools.AnimUtils.zoom(itemView.findViewById<ImageView>(R.id.ivPicture), true)
                        itemView.findViewById<TextView>(R.id.tvCheck).startAnimation(AnimationUtils.loadAnimation(itemView.context, R.anim.picture_anim_modal_in))
                    }
                }
                onItemClick(section, adapterPosition)
            }
            // Any mediaType other than 0 or 1 leaves the overlay views as the recycled cell had
            // them.
            if (photoBean.mediaType == 0) {
                itemView.findViewById<TextView>(R.id.tv_duration).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.iv_video).visibility = View.INVISIBLE
            } else if (photoBean.mediaType == 1) {
                itemView.findViewById<TextView>(R.id.tv_duration).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_video).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_duration).text = TimeFormatter.formatDuration(photoBean.videoInfo.duration)
            }
        }

        /**
         * The checked state is derived from selectedMedia and overwrites section.isChecked, so a
         * stale flag on the section is corrected on every bind.
         */
        private fun updateCheckState(section: PhotoSection) {
            val photoBean = section.photoBean!!
            val selectedIndex = findSelectedIndex(photoBean)
            if (selectedIndex >= 0) {
                section.isChecked = true
                itemView.findViewById<TextView>(R.id.tvCheck).isSelected = true
                // Index 0 shows the badge "1".
                itemView.findViewById<TextView>(R.id.tvCheck).text = (selectedIndex + 1).toString()
                itemView.findViewById<ImageView>(R.id.ivPicture).setColorFilter(ContextCompat.getColor(itemView.context, R.color.picture_color_80), PorterDuff.Mode.SRC_ATOP)
            } else {
                section.isChecked = false
                itemView.findViewById<TextView>(R.id.tvCheck).isSelected = false
                itemView.findViewById<TextView>(R.id.tvCheck).text = ""
                // Unselected photos get a different tint and an empty badge, so a recycled cell
                // does not show an old number.
                itemView.findViewById<ImageView>(R.id.ivPicture).setColorFilter(ContextCompat.getColor(itemView.context, R.color.picture_color_20), PorterDuff.Mode.SRC_ATOP)
            }
        }

        // Index of the photo among the selected media, matched by large url and id; -1 if not selected
        private fun findSelectedIndex(photoBean: PhotoBean): Int {
            // A linear scan over the selection, run once for each bound photo cell.
            for (index in selectedMedia.indices) {
                val mediaItem = selectedMedia[index]
                if (mediaItem.itemType == MediaItem.typeSection) {
                    val section = mediaItem.section
                    if (section?.photoBean?.largeurl == photoBean.largeurl) {
                        // Both the large url and the id must match, so two beans sharing a url but
                        // not an id count as different photos.
                        if (section?.photoBean?.id == photoBean.id) {
                            return index
                        }
                    }
                }
            }
            return -1
        }
    }
}
