/*
 * Shows one site in a RecyclerView: position 0 is a header with customer details and the last
 * visit, and each later position shows one Day with its own nested photo grid. The header reads
 * adapter state at bind time: siteDetail, expanded and the click listener. If siteDetail is null,
 * the header binds nothing. Each day holder creates its SitePhotoAdapter on first bind and
 * afterwards reuses it by replacing its photos. The grid layout manager and the item decoration
 * are installed once per nested list. PhotoSpanSizeLookup reads that same per-holder adapter to
 * decide the column span of the last cell.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.site

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.sites.model.Day
import com.calvelin.xcamera.ui.workspace.sites.model.Info
import com.calvelin.xcamera.ui.workspace.sites.model.LastVisitedInfo
import com.calvelin.xcamera.ui.workspace.sites.model.Photo
import com.calvelin.xcamera.ui.workspace.sites.model.SiteDetail
import xhey.com.common.utils.CommonUtils

/**
 * The days list is offset by one because the header takes position 0, so an empty list still shows
 * the header row.
 */
class SiteDetailAdapter(private val days: ArrayList<Day>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val dateFormat = "M月dd日"
        private val customerIconView: AppCompatImageView = view.findViewById(R.id.customerIcon)
        private val telIconView: AppCompatImageView = view.findViewById(R.id.telIcon)
        private val phoneContainer: View = view.findViewById(R.id.phoneContainer)
        private val addressContainer: View = view.findViewById(R.id.addressContainer)
        private val customerNameView: AppCompatTextView = view.findViewById(R.id.customerName)
        private val addressView: AppCompatTextView = view.findViewById(R.id.addressTv)
        private val contractNameView: AppCompatTextView = view.findViewById(R.id.contractName)
        private val viewDateView: AppCompatTextView = view.findViewById(R.id.viewDate)
        private val viewPersonView: AppCompatTextView = view.findViewById(R.id.viewPerson)
        private val photoCountView: AppCompatTextView = view.findViewById(R.id.photoTotalCount)
        private val viewRecorderRootView: View = view.findViewById(R.id.viewRecorderRoot)
        private val viewRecorderView: View = view.findViewById(R.id.viewRecorder)

        init {
            // The listener property is read when a click happens, not when the holder is built, so
            // setting it later still takes effect. A null listener still lets the click be
            // tracked.
            var onClickListener = ThrottledClickListener {
                listener?.onClick(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            ViewUtils.setOnClickListeners(onClickListener, phoneContainer, addressContainer)
        }

        /**
         * Info is always bound when siteDetail is set. Both when branches bind the last visit only
         * while expanded is false. When expanded is true, those views keep the visibility left
         * from the previous bind.
         */
        fun bindSiteDetail() {
            siteDetail?.let { siteDetail ->
                bindInfo(siteDetail.info)
                when {
                    siteDetail.days.isEmpty() && !expanded -> {
                        bindLastVisit(siteDetail.lastVisit)
                    }

                    !expanded -> {
                        bindLastVisit(siteDetail.lastVisit)
                    }
                }
            }
        }

        private fun bindInfo(info: Info) {
            // Posting defers the load until after layout, so the measured width and height used to
            // size the rounded bitmap are known. A failed load shows the placeholder drawable
            // instead.
            customerIconView.post {
                ServiceLocator.getInstance(IImageService::class.java)
                    .loadBitmapRounded(
                        info.coverFile,
                        customerIconView.measuredWidth,
                        customerIconView.measuredHeight,
                        UiUtils.getDimensionPx(R.dimen.dp_4)
                    ).subscribe(
                        {
                            customerIconView.setImageBitmap(it)
                        }, {
                            customerIconView.setImageResource(R.drawable.ic_customer_placeholder)
                        }
                    )
            }
            customerNameView.text = info.customerName
            // The contact line needs both name and phone. For example, name "A" with tel "123"
            // gives "A(123)". If either is empty, the text is cleared.
            if (info.contractName.isNotEmpty() && info.contractTel.isNotEmpty()) {
                contractNameView.text = buildString {
                    append(info.contractName)
                    append("(")
                    append(info.contractTel)
                    append(")")
                }
            } else {
                contractNameView.text = ""
            }
            addressView.text = info.address

            // Visibility is keyed off the text just set, so the icon, the text and the phone
            // container hide or show together.
            if (contractNameView.text.isNullOrEmpty()) {
                telIconView.visibility = View.GONE
                contractNameView.visibility = View.GONE
                phoneContainer.visibility = View.GONE
            } else {
                telIconView.visibility = View.VISIBLE
                contractNameView.visibility = View.VISIBLE
                phoneContainer.visibility = View.VISIBLE
            }
        }

        private fun bindLastVisit(info: LastVisitedInfo?) {
            // A missing record, or one with a null or empty userID, hides both last-visit views.
            if (info == null || info.userID.isNullOrEmpty()) {
                viewRecorderRootView.visibility = View.GONE
                viewRecorderView.visibility = View.GONE
            } else {
                // The time string is taken as seconds and scaled to milliseconds. For example,
                // "120" becomes 120000. A null or unparsable value falls back to 0.
                viewDateView.text = CommonUtils.DateUtils2.formatDate(
                    dateFormat,
                    (info.time?.toLongOrNull() ?: 0L) * 1000
                )
                viewPersonView.text = info.nickname
                photoCountView.text = info.photoCount.toString()
                viewRecorderRootView.visibility = View.VISIBLE
                viewRecorderView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The photoAdapter here lives as long as this holder, so rebinding the holder to another day
     * reuses it.
     */
    inner class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateView: AppCompatTextView = view.findViewById(R.id.dateTv)
        val personNameView: AppCompatTextView = view.findViewById(R.id.personName)
        val photoRecyclerView: RecyclerView = view.findViewById(R.id.rvNested)
        val dividerView: View = view.findViewById(R.id.verticalLine1)
        var photoAdapter: SitePhotoAdapter? = null
    }

    class PhotoSpanSizeLookup(private val holder: RecyclerView.ViewHolder) :
        GridLayoutManager.SpanSizeLookup() {
        // While not all photos are loaded, the last item takes the whole row
        override fun getSpanSize(position: Int): Int {
            // The cast and the non-null assertion rely on onBindViewHolder assigning photoAdapter
            // before it creates the layout manager that owns this lookup.
            val photoAdapter = (holder as DayViewHolder).photoAdapter!!
            // When every photo is loaded, each cell takes one of the 3 columns. Otherwise the cell
            // at position itemCount - 1 or later spans all 3 columns, so it sits on a row by
            // itself.
            return if (photoAdapter.loadedPhotos.size == photoAdapter.totalCount) {
                1
            } else {
                if (position >= photoAdapter.itemCount - 1) {
                    SPAN_COUNT
                } else {
                    1
                }
            }
        }
    }

    var siteDetail: SiteDetail? = null
    var expanded: Boolean = false
    var listener: ThrottledClickListener? = null
    /**
     * Receives the tapped index and that day's photo list.
     */
    var photosClickListener: (Int, ArrayList<Photo>) -> Unit = { _, _ -> }
    /**
     * Handed to every day's photo adapter on each bind.
     */
    private var photoSelectListener: (photo: Photo, isSelectAll: Boolean) -> Unit = { _, _ -> }
    /**
     * These pixel widths are subtracted from the screen width to size each photo grid.
     */
    private val headerWidth = UiUtils.dpToPx(88F)
    private val headerSpacing = UiUtils.dpToPx(28F)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HeadViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.site_detail_head,
                    parent,
                    false
                )
            )

            else -> DayViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_site_detail, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return days.size + 1
    }

    /**
     * Type 0 is the header and 1 is a day row, matching the branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            (holder as HeadViewHolder).bindSiteDetail()
        } else {
            val dayHolder = holder as DayViewHolder

            val day = days[position - 1]
            // Both branches set visibility because holders are recycled. The first day row hides
            // its vertical line and every other row shows it.
            if (position == 1) {
                dayHolder.dividerView.visibility = View.GONE
            } else {
                dayHolder.dividerView.visibility = View.VISIBLE
            }
            dayHolder.dateView.text = CommonUtils.DateUtils2.normalizeTime(day.day)
            dayHolder.personNameView.text = day.userNames

            // On first bind the photos are copied into a new list. Later binds push the new day's
            // photos into the existing adapter.
            if (dayHolder.photoAdapter == null) {
                val list = arrayListOf<Photo>()
                list.addAll(day.photos)
                dayHolder.photoAdapter = SitePhotoAdapter(list)
            } else {
                dayHolder.photoAdapter?.replacePhotos(day.photos)
            }

            dayHolder.photoAdapter?.onPhotoSelected = photoSelectListener
            // The click callback is reassigned on each bind so that it captures the current day,
            // not the day a recycled holder last showed.
            dayHolder.photoAdapter?.onItemClick = { i ->
                photosClickListener(i, day.photos)
            }
            // Runs on every bind, including rebinds of the same holder.
            dayHolder.photoAdapter?.loadMore()

            // Checking the decoration count keeps recycled holders from stacking one decoration on
            // top of another, each with 3dp spacing.
            if (dayHolder.photoRecyclerView.itemDecorationCount == 0) {
                dayHolder.photoRecyclerView.addItemDecoration(
                    SiteItemDecoration(
                        holder.itemView.context,
                        (CommonUtils.DensityUtil.dpToPx(holder.itemView.context, 3F)).toInt(),
                        0,
                        false,
                        false
                    ).apply {
                        // The width left for the grid is the screen width minus 88dp of header
                        // and 28dp of spacing, which is 116dp in total.
                        containerWidth = CommonUtils.DeviceInfoUtil.getScreenWidth(dayHolder.dateView.context) - headerWidth - headerSpacing
                        hasDividers = true
                    }
                )
            }
            // The layout manager and the adapter are attached only once. Later binds rely on
            // replacePhotos updating that same adapter instance.
            if (dayHolder.photoRecyclerView.layoutManager == null) {
                dayHolder.photoRecyclerView.layoutManager =
                    GridLayoutManager(holder.itemView.context, SPAN_COUNT).apply {
                        spanSizeLookup = PhotoSpanSizeLookup(holder)
                    }
                dayHolder.photoRecyclerView.adapter = dayHolder.photoAdapter
            }
        }
    }

    companion object {
        /**
         * The column count is shared by the grid layout manager and the full-row span in
         * PhotoSpanSizeLookup.
         */
        private const val SPAN_COUNT = 3
    }
}
