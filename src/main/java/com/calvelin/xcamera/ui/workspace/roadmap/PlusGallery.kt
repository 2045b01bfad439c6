/*
 * Shows up to three photo thumbnails from a list, loaded with Glide, and a total-count label when
 * there are more than three. setupViews inflates the layout into this ConstraintLayout and
 * connects taps on the three thumbnails to the preview callback. setPhotos then replaces the
 * shared list and, based on its size, decides which thumbnails, video badges and not-today badges
 * are visible. Every tap passes the whole current list and a fixed index, so the callback can also
 * reach photos beyond the third.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.roadmap.model.Photo
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

// Views that the synthetic import named, looked up by id.
private val View.aivSecond: AppCompatImageView get() = findViewById(R.id.aivSecond)
/**
 * Each access calls findViewById again on the receiver, so these lookups find their views only
 * after setupViews has inflated the layout into this view.
 */
private val View.aivFirstVideoCover: AppCompatImageView get() = findViewById(R.id.aivFirstVideoCover)
private val View.aivFirstNotToday: AppCompatImageView get() = findViewById(R.id.aivFirstNotToday)
private val View.aivThird: AppCompatImageView get() = findViewById(R.id.aivThird)
private val View.aivSecondVideoCover: AppCompatImageView get() = findViewById(R.id.aivSecondVideoCover)
private val View.aivSecondNotToday: AppCompatImageView get() = findViewById(R.id.aivSecondNotToday)
private val View.aivThirdVideoCover: AppCompatImageView get() = findViewById(R.id.aivThirdVideoCover)
private val View.aivThirdNotToday: AppCompatImageView get() = findViewById(R.id.aivThirdNotToday)
private val View.aivFirst: AppCompatImageView get() = findViewById(R.id.aivFirst)
private val View.atvExtra: AppCompatTextView get() = findViewById(R.id.atvExtra)

class PlusGallery : ConstraintLayout {

    // The callback receives the gallery's own list object, not a copy, so any reference it keeps
    // changes when setPhotos runs again. The default does nothing until a caller assigns a
    // callback.
    var preview: (ArrayList<Photo>, Int) -> Unit = { _, _ -> }
    // Filled only by setPhotos and read by the click listeners at the moment of a tap.
    var list = arrayListOf<Photo>()

    // A null context fails here with a NullPointerException from the !!, before any layout is
    // inflated.
    constructor(context: Context?) : super(context!!) {
        setupViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setupViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        setupViews()
    }

    fun setupViews() {
        // attachToRoot true makes the inflated children direct children of this view, which the id
        // lookups above depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_plus_gallery, this, true)
        // Listeners are set once: each thumbnail has a fixed index, and the list is read when
        // tapped, so later setPhotos calls need no new registration.
        aivFirst.setOnClickListener {
            preview(list, 0)
        }
        aivSecond.setOnClickListener {
            preview(list, 1)
        }
        aivThird.setOnClickListener {
            preview(list, 2)
        }
    }

    // Needs at least one photo: an empty list falls to the else branch, where photos[0] throws
    // IndexOutOfBoundsException. Every branch sets each badge it does not use to GONE, so badges
    // left by an earlier call with a different count do not stay on screen.
    fun setPhotos(photos: List<Photo>) {
        list.clear()
        list.addAll(photos)
        when (photos.size) {
            1 -> {
                // No branch ever hides aivFirst. With one photo, only the other two slots and the
                // count label are switched off.
                aivSecond.visibility = View.GONE
                aivThird.visibility = View.GONE
                atvExtra.visibility = View.GONE
                Glide.with(context)
                        .load(photos[0].smallurl)
                        .into(aivFirst)
                aivSecondVideoCover.visibility = View.GONE
                aivThirdVideoCover.visibility = View.GONE
                // 视频
                if (photos[0].mediaType == 1) {
                    aivFirstVideoCover.visibility = View.VISIBLE
                } else {
                    aivFirstVideoCover.visibility = View.GONE
                }
                aivSecondNotToday.visibility = View.GONE
                aivThirdNotToday.visibility = View.GONE
                // 非今日数据
                if (photos[0].sourceType == 1) {
                    aivFirstNotToday.visibility = View.VISIBLE
                } else {
                    aivFirstNotToday.visibility = View.GONE
                }
            }
            // aivSecond is made visible on purpose here, because an earlier one-photo call may
            // have hidden it.
            2 -> {
                aivSecond.visibility = View.VISIBLE
                aivThird.visibility = View.GONE
                atvExtra.visibility = View.GONE
                Glide.with(context)
                        .load(photos[0].smallurl)
                        .into(aivFirst)
                Glide.with(context)
                        .load(photos[1].smallurl)
                        .into(aivSecond)
                aivThirdVideoCover.visibility = View.GONE
                if (photos[0].mediaType == 1) {
                    aivFirstVideoCover.visibility = View.VISIBLE
                } else {
                    aivFirstVideoCover.visibility = View.GONE
                }
                if (photos[1].mediaType == 1) {
                    aivSecondVideoCover.visibility = View.VISIBLE
                } else {
                    aivSecondVideoCover.visibility = View.GONE
                }
                aivThirdNotToday.visibility = View.GONE
                if (photos[0].sourceType == 1) {
                    aivFirstNotToday.visibility = View.VISIBLE
                } else {
                    aivFirstNotToday.visibility = View.GONE
                }
                if (photos[1].sourceType == 1) {
                    aivSecondNotToday.visibility = View.VISIBLE
                } else {
                    aivSecondNotToday.visibility = View.GONE
                }
            }
            // Three photos fill every slot, so the count label is hidden and each of the six
            // badges depends on its own photo.
            3 -> {
                aivSecond.visibility = View.VISIBLE
                aivThird.visibility = View.VISIBLE
                atvExtra.visibility = View.GONE
                Glide.with(context)
                        .load(photos[0].smallurl)
                        .into(aivFirst)
                Glide.with(context)
                        .load(photos[1].smallurl)
                        .into(aivSecond)
                Glide.with(context)
                        .load(photos[2].smallurl)
                        .into(aivThird)
                if (photos[0].mediaType == 1) {
                    aivFirstVideoCover.visibility = View.VISIBLE
                } else {
                    aivFirstVideoCover.visibility = View.GONE
                }
                if (photos[1].mediaType == 1) {
                    aivSecondVideoCover.visibility = View.VISIBLE
                } else {
                    aivSecondVideoCover.visibility = View.GONE
                }
                if (photos[2].mediaType == 1) {
                    aivThirdVideoCover.visibility = View.VISIBLE
                } else {
                    aivThirdVideoCover.visibility = View.GONE
                }
                if (photos[0].sourceType == 1) {
                    aivFirstNotToday.visibility = View.VISIBLE
                } else {
                    aivFirstNotToday.visibility = View.GONE
                }
                if (photos[1].sourceType == 1) {
                    aivSecondNotToday.visibility = View.VISIBLE
                } else {
                    aivSecondNotToday.visibility = View.GONE
                }
                if (photos[2].sourceType == 1) {
                    aivThirdNotToday.visibility = View.VISIBLE
                } else {
                    aivThirdNotToday.visibility = View.GONE
                }
            }
            else -> {
                // With four or more photos, only photos[0] to photos[2] are loaded; the rest stay
                // in list for preview.
                aivSecond.visibility = View.VISIBLE
                aivThird.visibility = View.VISIBLE
                atvExtra.visibility = View.VISIBLE
                Glide.with(context)
                        .load(photos[0].smallurl)
                        .into(aivFirst)
                Glide.with(context)
                        .load(photos[1].smallurl)
                        .into(aivSecond)
                Glide.with(context)
                        .load(photos[2].smallurl)
                        .into(aivThird)
                // For example, five photos give the label 共5张 while only three thumbnails are
                // shown.
                atvExtra.text = "共${photos.size}张"
                if (photos[0].mediaType == 1) {
                    aivFirstVideoCover.visibility = View.VISIBLE
                } else {
                    aivFirstVideoCover.visibility = View.GONE
                }
                if (photos[1].mediaType == 1) {
                    aivSecondVideoCover.visibility = View.VISIBLE
                } else {
                    aivSecondVideoCover.visibility = View.GONE
                }
                if (photos[2].mediaType == 1) {
                    aivThirdVideoCover.visibility = View.VISIBLE
                } else {
                    aivThirdVideoCover.visibility = View.GONE
                }
                if (photos[0].sourceType == 1) {
                    aivFirstNotToday.visibility = View.VISIBLE
                } else {
                    aivFirstNotToday.visibility = View.GONE
                }
                if (photos[1].sourceType == 1) {
                    aivSecondNotToday.visibility = View.VISIBLE
                } else {
                    aivSecondNotToday.visibility = View.GONE
                }
                if (photos[2].sourceType == 1) {
                    aivThirdNotToday.visibility = View.VISIBLE
                } else {
                    aivThirdNotToday.visibility = View.GONE
                }
            }
        }
    }
}
