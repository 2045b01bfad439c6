/*
 * Binds each LocalMedia in mediaList to a grid cell: it loads the thumbnail with Glide, shows a
 * long-image or video badge, and draws the selection state. Selection lives in the shared
 * selectedMedia list of MediaItem, and a cell's check number is its index in that list plus one,
 * so a removal has to rebind the other selected cells. A tap on the cell goes to
 * itemClickCallback. A tap on the check button asks PictureSelectorConfig.mediaSelectable whether
 * to toggle, then updates selectedMedia, then calls selectionCallback. Setting selectionMode
 * rebinds every cell.
 */
package com.calvelin.xcamera.puzzle.pictureselector.localmedia

import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.AnimUtils
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.ToastUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.ui.contacts.Checkable
import com.calvelin.xcamera.util.removeFirstMatch
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

// Views that the synthetic import named, looked up by id.
private val View.ivPicture: ImageView get() = findViewById(R.id.ivPicture)
/**
 * Each of these getters calls findViewById on every access, and nothing is cached in the holder,
 * so every use inside bindMedia repeats the lookup.
 */
private val View.tvCheck: TextView get() = findViewById(R.id.tvCheck)
private val View.btnCheck: Button get() = findViewById(R.id.btnCheck)
private val View.tv_long_chart: TextView get() = findViewById(R.id.tv_long_chart)
private val View.iv_video: ImageView get() = findViewById(R.id.iv_video)
private val View.tv_duration: TextView get() = findViewById(R.id.tv_duration)

class ImageGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // A plain list with no notification of its own; a caller that changes it must also call the
    // adapter's notify methods.
    val mediaList = ArrayList<LocalMedia>()

    // Its order defines the check numbers shown on cells; entries whose itemType is not
    // MediaItem.typeMedia are skipped when matching and renumbering.
    var selectedMedia = ArrayList<MediaItem>()

    var itemClickCallback: (LocalMedia) -> Unit = {}

    var selectionCallback: (LocalMedia) -> Unit = {}

    // 1 shows the check controls; 0 also passes clicks on non-image items to itemClickCallback
    var selectionMode: Int = 1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createHolder(parent, viewType)

    // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
    // still gives the layout params.
    fun createHolder(parent: ViewGroup, viewType: Int): ImageGridViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view =
            inflater.inflate(R.layout.picture_image_grid_item, parent, false)
        return ImageGridViewHolder(view)
    }

    override fun getItemCount(): Int = mediaList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns holders made by
        // createHolder.
        bindHolder(holder as ImageGridViewHolder, position)
    }

    fun bindHolder(holder: ImageGridViewHolder, position: Int) {
        val media = mediaList[position]
        holder.bindMedia(media)
    }

    inner class ImageGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Checkable {

        /**
         * Returns true for every holder; the real checked state of an item is kept in
         * media.isChecked.
         */
        override fun isChecked(): Boolean {
            return true
        }

        fun bindMedia(media: LocalMedia) {
            Glide.with(itemView.ivPicture).load(media.path).apply(
                RequestOptions().placeholder(
                    R.drawable.picture_image_placeholder
                )
            ).into(itemView.ivPicture)
            // The stored position is what the check-button handler later passes to
            // notifyItemChanged to rebind this cell.
            media.position = adapterPosition
            updateCheckState(media)
            if (media.isChecked) {
                // Checked cells get a 1.12 zoom. The exact-value tests change the scale only when
                // it is at one of the two resting values, so a scale left mid-animation by
                // AnimUtils is not overwritten.
                if (itemView.ivPicture.scaleX == 1f) {
                    itemView.ivPicture.scaleX = 1.12f
                    itemView.ivPicture.scaleY = 1.12f
                }
            } else {
                if (itemView.ivPicture.scaleX == 1.12f) {
                    itemView.ivPicture.scaleX = 1f
                    itemView.ivPicture.scaleY = 1f
                }
            }
            if (selectionMode == 1) {
                itemView.tvCheck.visibility = View.VISIBLE
                itemView.btnCheck.visibility = View.VISIBLE
            } else {
                itemView.tvCheck.visibility = View.GONE
                itemView.btnCheck.visibility = View.GONE
            }
            if (PictureMimeType.isHasImage(media.mimeType)) {
                // -1 means not yet computed, so isLongImg runs once per media and the result is cached
                // in isLongImage.
                if (media.loadLongImageStatus == -1) {
                    media.isLongImage = MediaUtils.isLongImg(media)
                    media.loadLongImageStatus = 0
                }
                itemView.tv_long_chart.visibility = if (media.isLongImage) View.VISIBLE else View.GONE
                itemView.iv_video.visibility = View.INVISIBLE
                itemView.tv_duration.visibility = View.INVISIBLE
            } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                // Clears the long-image cache flag for videos, so isLongImg runs again if the item
                // is later bound as an image.
                media.loadLongImageStatus = -1
                itemView.tv_long_chart.visibility = View.GONE
                itemView.iv_video.visibility = View.VISIBLE
                itemView.tv_duration.visibility = View.VISIBLE
                itemView.tv_duration.text = CommonUtils.DateUtils2.formatDuration(media.duration)
            }
            itemView.setOnClickListener {
                // When realPath is set but the file is gone, a mime-type-specific toast is shown
                // and the tap is dropped; an empty realPath skips this check entirely.
                if (!TextUtils.isEmpty(media.realPath) && !FileProxy(media.realPath).exists()) {
                    ToastUtils.s(
                        itemView.context,
                        PictureMimeType.s(itemView.context, media.mimeType)
                    )
                    return@setOnClickListener
                }
                if (PictureMimeType.isHasImage(media.mimeType)){
                    itemClickCallback(media)
                }else {
                    if (selectionMode == 0) {
                        itemClickCallback(media)
                    }
                }
            }
            itemView.btnCheck.setOnClickListener {
                // The same predicate gates both deselecting and selecting; a false result leaves
                // the item unchanged, but selectionCallback still runs.
                val selectable = PictureSelectorConfig.mediaSelectable
                if (media.isChecked) {
                    // deselect
                    val canDeselect = selectable(itemView.context, media)
                    if (canDeselect) {
                        media.isChecked = false
                        // The match is by id or path, and this cell is notified only if an entry
                        // was actually removed.
                        if (selectedMedia.removeFirstMatch {
                                it.media?.id == media.id || it.media?.path == media.path
                            } != null) {
                            notifyItemChanged(media.position)
                        }
                        AnimUtils.disZoom(itemView.ivPicture, true)
                        // Every remaining selected item is rebound so its number shifts down. For
                        // example, with A, B, C showing 1, 2, 3, deselecting A rebinds B and C to
                        // show 1 and 2.
                        selectedMedia.forEach {
                            if (it.itemType == MediaItem.typeMedia) {
                                // This relies on positions synced by selectedIndexOf, and on every
                                // typeMedia entry having non-null media.
                                notifyItemChanged(it.media!!.position)
                            }
                        }
                    }
                } else {
                    // select
                    if (!TextUtils.isEmpty(media.realPath) && !FileProxy(media.realPath).exists()) {
                        ToastUtils.s(
                            itemView.context,
                            PictureMimeType.s(itemView.context, media.mimeType)
                        )
                        return@setOnClickListener
                    }
                    val canSelect = selectable(itemView.context, media)
                    if (canSelect) {
                        media.isChecked = true
                        // The new entry is appended at the end, so with two items already selected
                        // it shows 3 once updateCheckState recomputes the index.
                        selectedMedia.add(MediaItem(MediaItem.typeMedia, media, null))
                        updateCheckState(media)
                        AnimUtils.zoom(itemView.ivPicture, true)
                        itemView.tvCheck.startAnimation(AnimationUtils.loadAnimation(itemView.context, R.anim.picture_anim_modal_in))
                    }
                }
                // Reached after both branches, and after a refused toggle, but not when the
                // missing-file check returned early.
                selectionCallback(media)
            }
        }

        private fun updateCheckState(media: LocalMedia) {
            // The checked flag is overwritten from membership in selectedMedia, so at bind time
            // the list decides the state, not any earlier value of media.isChecked.
            val index = selectedIndexOf(media)
            if (index >= 0) {
                media.isChecked = true
                itemView.tvCheck.isSelected = true
                itemView.tvCheck.text = (index + 1).toString()
                // SRC_ATOP draws the color over the thumbnail's own pixels, giving selected cells
                // a different overlay from unselected ones.
                itemView.ivPicture.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.picture_color_80
                    ), PorterDuff.Mode.SRC_ATOP
                )
            } else {
                media.isChecked = false
                itemView.tvCheck.isSelected = false
                itemView.tvCheck.text = ""
                itemView.ivPicture.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.picture_color_20
                    ), PorterDuff.Mode.SRC_ATOP
                )
            }
        }

        // Index of the media in selectedMedia (matched by path or id), or -1; syncs the stored position on a match
        private fun selectedIndexOf(media: LocalMedia): Int {
            for (index in selectedMedia.indices) {
                val item = selectedMedia[index]
                // An entry with an empty path never matches, even when its id equals the media's
                // id.
                if (item.itemType == MediaItem.typeMedia && item.media != null && !TextUtils.isEmpty(item.media.path) && (item.media.path == media.path || item.media.id == media.id)) {
                    item.media.position = media.position
                    return index
                }
            }
            return -1
        }
    }
}
