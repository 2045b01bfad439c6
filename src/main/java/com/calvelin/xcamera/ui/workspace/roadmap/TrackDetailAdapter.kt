/*
 * Binds each Location in trackList to one item_track_detail row of a route timeline.
 * onBindViewHolder hands every row to initTrackDetail, which fills the row in a fixed order: the
 * start-time text, then the travel section chosen by routeType, then the stay section chosen by
 * how many photos the point has, then the point label and margins chosen by position, and last the
 * click listeners. Taps and photo previews go out through the callback fields, which do nothing
 * until the host assigns them. Rows are recycled, so each branch sets the visibility of the views
 * it uses.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.roadmap.model.Location
import com.calvelin.xcamera.ui.workspace.roadmap.model.Photo
import xhey.com.common.utils.CommonUtils.DensityUtil
/**
 * The adapter keeps this list rather than a copy, and getItemCount reads its size on every call,
 * so a caller that changes the list must notify the adapter.
 */
class TrackDetailAdapter(val trackList: ArrayList<Location>) : RecyclerView.Adapter<TrackDetailAdapter.TrackViewHolder>() {

    /**
     * Assigned on every bind in initTrackDetail, so reading it before the first row is bound
     * throws UninitializedPropertyAccessException.
     */
    lateinit var typeface: Typeface
    /**
     * Receives the point's photo list and an Int from PlusGallery; a row picks up a new value only
     * when it is bound again.
     */
    var previewCallback: ((ArrayList<Photo>, Int) -> Unit) = { _: ArrayList<Photo>, _: Int -> }
    var onAddClick: (() -> Unit) = { }
    var onCustomerClick: ((String) -> Unit) = { }
    /**
     * When false, the number label set in initTrackDetail replaces the start and end labels and
     * the 0-based middle numbers.
     */
    var showIndex: Boolean = false

    /**
     * Looks up every child view once per inflated row, so binding only reads the fields; each Lite
     * view is the compact version of its full counterpart, and the two are shown in turn.
     */
    inner class TrackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeConsumingLayout: LinearLayout = itemView.findViewById(R.id.llTimeConsuming)
        val timeConsumingLiteLayout: LinearLayout = itemView.findViewById(R.id.llTimeConsumingLite)
        val timeInFactText: AppCompatTextView = itemView.findViewById(R.id.atvTimeInFact)
        val timeInFactLiteText: AppCompatTextView = itemView.findViewById(R.id.atvTimeInFactLite)
        val noTrackText: AppCompatTextView = itemView.findViewById(R.id.atvNoTrack)
        val walkingTimeText: AppCompatTextView = itemView.findViewById(R.id.atvTimeWalking)
        val drivingTimeText: AppCompatTextView = itemView.findViewById(R.id.atvTimeDriving)
        val stayTimeText: AppCompatTextView = itemView.findViewById(R.id.atvShootStayTime)
        val addressText: AppCompatTextView = itemView.findViewById(R.id.atvAddress)
        val addressLiteText: AppCompatTextView = itemView.findViewById(R.id.atvAddressLite)
        val photoGallery: PlusGallery = itemView.findViewById(R.id.gallery)
        val stayDivider: AppCompatImageView = itemView.findViewById(R.id.aivStayDivider)
        val stayDividerLite: AppCompatImageView = itemView.findViewById(R.id.aivStayDividerLite)
        val momentText: AppCompatTextView = itemView.findViewById(R.id.atvAMoment)
        val pointLabelText: AppCompatTextView = itemView.findViewById(R.id.atvPointLabel)
        val bottomDivider: DashImageView = itemView.findViewById(R.id.divBottom)
        val customerDetailText: AppCompatTextView = itemView.findViewById(R.id.atvCustomerDetail)
        val customerDetailLiteText: AppCompatTextView = itemView.findViewById(R.id.atvCustomerDetailLite)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        initTrackDetail(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val trackDetailView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_track_detail, parent, false)
        return TrackViewHolder(trackDetailView)
    }

    override fun getItemCount(): Int = trackList.size

    private fun initTrackDetail(holder: TrackViewHolder, position: Int) {
        // Loads the font from assets again on every bind and overwrites the shared field.
        typeface = Typeface.createFromAsset(holder.itemView.context.assets, "fonts/DIN_Alternate_Bold.ttf")
        holder.momentText.typeface = typeface

        val trackDetail: Location = trackList[position]

        holder.momentText.text = trackDetail.texts.startTime
        // 状态
        when (trackDetail.texts.routeType) {
            // With routeType 0 or 2 the full time layout shows the walking and driving estimates;
            // routeType 1 shows only the compact total.
            0 -> { // 无轨迹
                holder.timeConsumingLayout.visibility = View.VISIBLE
                holder.timeConsumingLiteLayout.visibility = View.GONE
                holder.noTrackText.visibility = View.GONE
                holder.timeInFactText.text = trackDetail.texts.distanceTimeConsuming
                holder.walkingTimeText.text = trackDetail.texts.predictWalk
                holder.drivingTimeText.text = trackDetail.texts.predictDrive
                holder.bottomDivider.setDashStyle(false)
            }
            1 -> { // 有轨迹
                holder.timeConsumingLayout.visibility = View.GONE
                holder.timeConsumingLiteLayout.visibility = View.VISIBLE
                holder.timeInFactLiteText.text = trackDetail.texts.distanceTimeConsuming
                holder.bottomDivider.setDashStyle(false)
            }
            2 -> { // 时间缺失
                holder.timeConsumingLayout.visibility = View.VISIBLE
                holder.timeConsumingLiteLayout.visibility = View.GONE
                holder.noTrackText.visibility = View.VISIBLE
                holder.timeInFactText.text = trackDetail.texts.distanceTimeConsuming
                holder.noTrackText.text = trackDetail.texts.lostTimeDuration
                holder.walkingTimeText.text = trackDetail.texts.predictWalk
                holder.drivingTimeText.text = trackDetail.texts.predictDrive
                // Only the missing-time case draws the bottom divider dashed; the other two cases
                // reset it to solid for recycled rows.
                holder.bottomDivider.setDashStyle(true)
            }
            else -> {}
        }
        // 在地
        if (trackDetail.photos.isEmpty()) {
            // With no photos the row falls back to the compact address, stay divider and customer
            // link.
            holder.stayTimeText.visibility = View.GONE
            holder.addressText.visibility = View.GONE
            holder.customerDetailText.visibility = View.GONE
            holder.photoGallery.visibility = View.GONE
            holder.stayDivider.visibility = View.GONE
            holder.addressLiteText.visibility = View.VISIBLE
            holder.stayDividerLite.visibility = View.VISIBLE
            holder.customerDetailLiteText.visibility = if (trackDetail.customerInfo.isCustomer) View.VISIBLE else View.GONE
            holder.addressLiteText.text = trackDetail.texts.addr
        } else {
            holder.stayTimeText.visibility = if (trackDetail.photos.size == 1) View.GONE else View.VISIBLE // 在地时间只有在多数多张图片时才会展示
            holder.addressText.visibility = View.VISIBLE
            holder.photoGallery.visibility = View.VISIBLE
            holder.stayDivider.visibility = View.VISIBLE
            holder.addressLiteText.visibility = View.GONE
            holder.customerDetailLiteText.visibility = View.GONE
            holder.stayDividerLite.visibility = View.GONE
            holder.customerDetailText.visibility = if (trackDetail.customerInfo.isCustomer) View.VISIBLE else View.GONE
            // This text is set even when the view is hidden for a single photo.
            holder.stayTimeText.text = trackDetail.texts.stayTimeDuration
            holder.addressText.text = trackDetail.texts.addr
            holder.photoGallery.setPhotos(trackDetail.photos)
            // Assigned again on every bind so a recycled gallery uses the current callback.
            holder.photoGallery.preview = previewCallback
        }

        // Position 0 is tested before the last index, so a one-item list goes to the start branch.
        // The start and end branches hide views here after the travel section set them, so this
        // block must run after it.
        when (position) {
            0 -> { // 起
                holder.pointLabelText.background = ContextCompat.getDrawable(holder.pointLabelText.context, R.drawable.bg_radius_18_00ba6b)
                holder.pointLabelText.text = "起"
                // A single point is both start and end, so it gets the start label but no divider
                // or travel time below it.
                if (trackList.size == 1) {
                    holder.bottomDivider.visibility = View.GONE
                    holder.timeConsumingLayout.visibility = View.GONE
                    holder.timeConsumingLiteLayout.visibility = View.GONE
                } else {
                    holder.bottomDivider.visibility = View.VISIBLE
                }
                // The cast assumes the row sits inside a RecyclerView; the margins change the
                // params in place, and every branch sets both margins so a recycled row drops its
                // old spacing.
                val params: RecyclerView.LayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.topMargin = DensityUtil.dpToPx(holder.itemView.context, 19f)
                params.bottomMargin = 0
            }
            // The last row hides the travel section and adds a 120dp bottom margin, since no
            // segment follows it.
            trackList.size - 1 -> { // 终
                holder.pointLabelText.background = ContextCompat.getDrawable(holder.pointLabelText.context, R.drawable.bg_radius_18_ff7f2a)
                holder.pointLabelText.text = "终"
                holder.bottomDivider.visibility = View.GONE
                holder.timeConsumingLayout.visibility = View.GONE
                holder.timeConsumingLiteLayout.visibility = View.GONE
                val params: RecyclerView.LayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.topMargin = 0
                params.bottomMargin = DensityUtil.dpToPx(holder.itemView.context, 120f)
            }
            else -> {
                holder.pointLabelText.background = ContextCompat.getDrawable(holder.pointLabelText.context, R.drawable.bg_radius_18_ff0093ff)
                // Middle rows count from 1 here, so with 4 points the labels read start, 1, 2,
                // end.
                holder.pointLabelText.text = position.toString()
                holder.bottomDivider.visibility = View.VISIBLE
                val params: RecyclerView.LayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.topMargin = 0
                params.bottomMargin = 0
            }
        }
        if (!showIndex) {
            // For example, with 3 points the labels become 1, 2, 3, so the start and end labels
            // show only when showIndex is true.
            holder.pointLabelText.text = (position + 1).toString()
        }

        // 添加信息
        holder.noTrackText.setOnClickListener {
            // noTrackText is visible only for routeType 2, so this callback fires only from rows
            // with missing time.
            onAddClick()
        }
        // Each listener captures this binding's trackDetail and replaces the one set when the
        // holder was last bound.
        holder.customerDetailText.setOnClickListener {
            onCustomerClick(trackDetail.customerInfo.customerID)
        }
        holder.customerDetailLiteText.setOnClickListener {
            onCustomerClick(trackDetail.customerInfo.customerID)
        }
    }
}
