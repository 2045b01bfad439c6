/*
 * Lays out a work-report grid in a RecyclerView: a header at position 0, photos two per row at
 * positions 1 to items.size, and a footer after them. The header shows today's date, the texts
 * from stats and the weather string. Photo cells take half the parent width at a 3:4 shape, with
 * margins chosen by column. The footer forwards clicks to the add listener, and each delete button
 * forwards clicks to the delete listener with its position as a tag. Callers set items, stats,
 * weather, context and listeners before binding; getHostActivity then estimates the full content
 * height from the measured sizes.
 */
package com.calvelin.xcamera.alone

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.LoadAdapter2
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.SelectAlbumn
import xhey.com.common.utils.FileProxy
import java.text.SimpleDateFormat
import java.util.Date

class WorkReportAdapter : LoadAdapter2<SelectAlbumn, ItemViewHolder<SelectAlbumn>>() {
    companion object {
        private const val TYPE_QR = Int.MIN_VALUE
        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM = 2
        private const val TYPE_FOOTER = 3
    }

    val dateFormat = SimpleDateFormat("yyyy年MM月dd日")
    private var addClickListener: View.OnClickListener? = null
    private var deleteClickListener: View.OnClickListener? = null
    private var weather: String? = null
    /**
     * Full height of a photo cell including its vertical margins. It is recorded in
     * onBindViewHolder, read by getHostActivity, and stays 0 until an item is bound.
     */
    private var itemHeight = 0
    private val spacing = UiUtils.getDimensionPx(R.dimen.dp_2)
    /**
     * The header takes position 0, so (position - 1) % 2 == 0 marks the left column: position 1 is
     * left and position 2 is right.
     */
    private val columnOffset = 1
    private val edgeMargin = UiUtils.getDimensionPx(R.dimen.dp_16)
    private val innerMargin = UiUtils.getDimensionPx(R.dimen.dp_6)

    /**
     * Keeps the inflated header view so that getHostActivity can read its measured height.
     */
    private val viewTypeToView = SparseArray<View>()
    var items = ArrayList<SelectAlbumn>()

    private var context: Context? = null

    var stats = StandAloneSummary(0, 0, 0, 0)

    /**
     * Uses the same margins as onBindViewHolder but binds with true as the third argument, which
     * makes ImageViewHolder load its drawable synchronously.
     */
    override fun bind(holder: ItemViewHolder<SelectAlbumn>, position: Int) {
        when (getItemViewType(position)) {
            TYPE_QR -> holder.bind(null, position, true)
            TYPE_FOOTER -> holder.bind(null, position, true)
            TYPE_HEADER -> holder.bind(null, position, true)
            TYPE_ITEM -> {
                val itemView = holder.itemView
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                if ((position - columnOffset) % 2 == 0) {
                    layoutParams.setMargins(edgeMargin, innerMargin, innerMargin, innerMargin)
                } else {
                    layoutParams.setMargins(innerMargin, innerMargin, edgeMargin, innerMargin)
                }
                // The item at position p is items[p - 1] because the header comes first.
                holder.bind(items[position - 1], position, true)
            }
        }
    }

    /**
     * Adds two rows, for the header and the footer, so an empty list still shows both.
     */
    override fun getItemCount() = items.size + 2

    /**
     * With 3 items, position 0 is the header, positions 1 to 3 are items and position 4 is the
     * footer.
     */
    override fun getItemViewType(position: Int): Int {
        val fileSize = items.size
        return when (position) {
            0 -> TYPE_HEADER
            in 1..fileSize -> TYPE_ITEM
            else -> TYPE_FOOTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<SelectAlbumn> =
            when (viewType) {
                TYPE_QR -> QrViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.work_report_bottom_qr))
                TYPE_HEADER -> HeaderViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.work_report_img_header).also { view -> viewTypeToView.put(viewType, view) })
                TYPE_ITEM -> {
                    // For example, a parent of 1080 px with an edge margin of 48 and an inner
                    // margin of 18 gives a cell width of 540 - 66 = 474 and a height of 632.
                    val width = parent.width / 2
                    ImageViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.work_report_img_item).also { view ->
                        view.layoutParams = RecyclerView.LayoutParams(width - edgeMargin - innerMargin, width - innerMargin * 2).apply {
                            // 3:4 aspect ratio based on the item width
                            height = (this.width / 3F * 4).toInt()
                        }
                    })
                }
                else -> FooterViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.work_report_img_footer))
            }

    override fun onBindViewHolder(holder: ItemViewHolder<SelectAlbumn>, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> holder.bind(null, position, false)
            TYPE_ITEM -> {
                val itemView = holder.itemView
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                if ((position - columnOffset) % 2 == 0) {
                    layoutParams.setMargins(edgeMargin, innerMargin, innerMargin, innerMargin)
                } else {
                    layoutParams.setMargins(innerMargin, innerMargin, edgeMargin, innerMargin)
                }
                // Every cell gets the same size and the same vertical margins, so the last bound
                // cell serves getHostActivity.
                itemHeight = layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin
                holder.bind(items[position - 1], position, false)
            }
            // The footer uses the two-argument bind, which is the one FooterViewHolder overrides
            // to attach its click handler.
            TYPE_FOOTER -> holder.bind(null, position)
            else -> {
            }
        }
    }

    /**
     * Adds the header height, one itemHeight per row rounded up, and a fixed dp_149 extra; 5 items
     * give (5 + 1) / 2 = 3 rows. The header must already be inflated, because the SparseArray
     * lookup returns null otherwise.
     */
    fun getHostActivity(): Int {
        val headerHeight = viewTypeToView[TYPE_HEADER].measuredHeight
        return headerHeight + itemHeight * ((items.size + 1) / 2) + UiUtils.getDimensionPx(R.dimen.dp_149)
    }

    fun setOnAddClickListener(listener: View.OnClickListener?) {
        addClickListener = listener
    }

    /**
     * Returns the listener set by setOnAddClickListener, which the footer calls.
     */
    fun getGridColumns(): View.OnClickListener? = addClickListener

    fun setOnDeleteClickListener(listener: View.OnClickListener?) {
        deleteClickListener = listener
    }

    /**
     * Returns the listener set by setOnDeleteClickListener, which each delete button calls.
     */
    fun getMaxItems(): View.OnClickListener? = deleteClickListener

    fun setWeather(weather: String?) {
        this.weather = weather
    }

    /**
     * Returns the weather string shown in the header.
     */
    fun getClickListener(): String? = weather

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Returns the context set by setContext; QrViewHolder needs it to load a stored QR image.
     */
    fun getItem(): Context? = context

    inner class HeaderViewHolder(view: View) : ItemViewHolder<SelectAlbumn>(view) {
        private val rootView = view
        private val dateView = view.findViewById<AppCompatTextView>(R.id.date)
        private val photoCountView = rootView.findViewById<AppCompatTextView>(R.id.photo_count)
        private val addrCountView = rootView.findViewById<AppCompatTextView>(R.id.addr_count)
        private val timeRangeView = rootView.findViewById<AppCompatTextView>(R.id.time_range)
        private val weatherView = rootView.findViewById<AppCompatTextView>(R.id.weather)

        override fun bind(data: SelectAlbumn?, position: Int, isNotFling: Boolean) {
            super.bind(data, position, isNotFling)
            // The date is always today's at bind time. The other texts come from stats, so a new
            // stats value only shows after a rebind.
            dateView.text = dateFormat.format(Date())
            photoCountView.text = stats.countText
            addrCountView.text = stats.addressCountText
            timeRangeView.text = stats.timeRangeText
            weatherView.text = getClickListener()
        }
    }

    inner class FooterViewHolder(view: View) : ItemViewHolder<SelectAlbumn>(view) {
        private val rootView = view
        override fun bind(data: SelectAlbumn?, position: Int) {
            super.bind(data, position)
            // The listener is looked up at click time, so one set after binding still fires.
            rootView.setOnClickListener { view ->
                getGridColumns()?.onClick(view)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    inner class ImageViewHolder(view: View) : ItemViewHolder<SelectAlbumn>(view) {
        private val rootView = view
        private val imageView = view.findViewById<AppCompatImageView>(R.id.img)
        private val deleteButton = rootView.findViewById<AppCompatImageView>(R.id.delete)
        override fun bind(data: SelectAlbumn?, position: Int, isNotFling: Boolean) {
            super.bind(data, position, isNotFling)
            // The position tag lets the shared delete listener tell which cell was tapped; because
            // of the header, the item index is this value minus one.
            deleteButton.setTag(R.id.report_img_delete_click, position)
            deleteButton.setOnClickListener { view ->
                getMaxItems()?.onClick(deleteButton)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            // Null data stops here, after the delete button has been wired.
            val albumn = data ?: return
            val width = itemView.layoutParams.width
            // The height follows the width at 3:4, so a width of 474 gives 632. The image's layout
            // params change only when the heights differ.
            val height = (width / 0.75F).toInt()
            if (height != imageView.layoutParams.height) {
                imageView.layoutParams.height = height
                imageView.layoutParams.width = width
            }
            // Corners are rounded by spacing only when height * 3 equals width * 4, as for a 3000
            // by 4000 file; other shapes get square corners.
            val corner = if ((albumn.albumFile.height * 3) == albumn.albumFile.width * 4) spacing else 0
            // When true, the drawable loads synchronously and is set only if non-null. When false,
            // it loads asynchronously and falls back to bg_radius_2_f5 on an error or a null
            // drawable.
            if (isNotFling) {
                val drawable = ServiceLocator.getInstance(IImageService::class.java).loadDrawable(rootView.context, FileProxy(albumn.albumFile.path), width, height, corner)
                if (drawable != null) imageView.setImageDrawable(drawable)
                deleteButton.setImageDrawable(null)
            } else {
                ServiceLocator.getInstance(IImageService::class.java).loadFileAsync(rootView.context, FileProxy(albumn.albumFile.path), width, height, corner) { drawable, e ->
                    if (null != e || drawable == null) {
                        imageView.setImageResource(R.drawable.bg_radius_2_f5)
                    } else {
                        Glide.with(imageView).load(drawable).into(imageView)
                    }
                }
            }
        }
    }

    inner class QrViewHolder(view: View) : ItemViewHolder<SelectAlbumn>(view) {
        private val rootView = view
        private val qrImageView = view.findViewById<AppCompatImageView>(R.id.bottom)
        override fun bind(data: SelectAlbumn?, position: Int, isNotFling: Boolean) {
            super.bind(data, position, isNotFling)
            // Only when the flag is true: a saved QR path is loaded through the image service if a
            // context was set. If there is no path, no context or no loaded drawable, the bundled
            // qr_bottom drawable is used instead.
            if (isNotFling) {
                val qrPath = PrefsStore.getStringByKey(R.string.key_work_report_qr)
                val drawable = if (qrPath.isNullOrEmpty()) null else {
                    val context = getItem()
                    if (context != null) {
                        ServiceLocator.getInstance(IImageService::class.java).getDrawable(context, qrPath)
                    } else null
                } ?: UiUtils.getDrawable(R.drawable.qr_bottom)
                if (drawable != null) {
                    qrImageView.setImageDrawable(drawable)
                }
            }
        }
    }
}
