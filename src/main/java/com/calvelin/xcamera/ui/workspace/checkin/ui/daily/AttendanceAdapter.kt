/*
 * Binds a RecyclerView of daily attendance rows. Entries with a rule chunk name become section
 * headers; the rest become per-user rows, whose portrait and name come from userList by matching
 * userID. For user rows, displayMode picks what the duration text shows: 1 builds up to two
 * punch-time ranges per bucket, with red spans, a work-hour subtitle and red label chips; 2 shows
 * a photo count; 3 shows a red summary of late, early-leave and missing-punch counts. Tapping a
 * user row calls the fragment's openAttendanceDetail with the user's ID and the row's date.
 * Holders are recycled, so per-row views are reset at the start of each bind.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.daily

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import xhey.com.common.utils.CommonUtils

/**
 * displayMode is a var read on every bind, so changing it only affects rows bound afterwards;
 * userList is searched by userID for every user row.
 */
internal class AttendanceAdapter(private val fragment: AttendanceListFragment, val attendanceList: ArrayList<Attendance.AttendanceItem>, private val userList: ArrayList<Attendance.User>, var displayMode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // View type 0 inflates the chunk header layout and type 1 the daily user row; the holder
        // class is chosen by the same test.
        val view = LayoutInflater.from(context).inflate(if (viewType == 0) R.layout.item_attendance_chunk else R.layout.item_attendance_daily, parent, false)
        return if (viewType == 0) ChunkViewHolder(view) else UserViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // A non-null, non-empty ruleChunkName marks a section header (type 0); any other entry is
        // a user row (type 1).
        return if (attendanceList[position].ruleChunkName.isNullOrEmpty()) 1 else 0
    }

    override fun getItemCount(): Int {
        return attendanceList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val attendanceItem = attendanceList[position]
        // A HashSet, so a label such as 迟到 gets one chip even when several buckets are late; chip
        // order follows the set's iteration, not insertion order.
        val labelList = HashSet<String>()
        if (holder is ChunkViewHolder) {
            holder.chunkText.text = attendanceItem.ruleChunkName
        } else if (holder is UserViewHolder) {
            // Chips from the holder's previous binding must be cleared, or they would pile up on
            // recycled rows.
            holder.labels.removeAllViews()
            // Linear search; when no user matches, the name is empty and a tap only records the
            // click event without opening details.
            val user = userList.firstOrNull { it.userID == attendanceItem.userID }
            holder.itemView.setOnClickListener { view ->
                user?.let { fragment.openAttendanceDetail(it.userID, attendanceItem.date) }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            // Glide.with(fragment) ties the image request to the fragment's lifecycle.
            Glide.with(fragment).load(user?.userHeader).into(holder.portrait)
            holder.name.text = user?.userName ?: ""

            // 副标题扩展
            var isOverTime = false
            val stringBuilderSubtitle = SpannableStringBuilder()// 子标题
            // The subtitle is hidden on every bind and only made visible by the normal work-hour
            // path in mode 1, so modes 2 and 3 never show it.
            val subtitle = holder.itemView.findViewById<AppCompatTextView>(R.id.atv_subtitle)
            subtitle.visibility = View.GONE

            when (attendanceItem.status) {
                1 -> {
                    // 隐藏总标题
                    holder.duration.visibility = View.GONE
                    // Status 1 leaves the bind before any duration text is built, so the row shows
                    // only portrait and name.
                    return
                }

                else -> {
                    holder.duration.visibility = View.VISIBLE
                    // Text size is reset here because a recycled holder keeps whatever size it had
                    // before.
                    holder.duration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                }
            }

            // 总标题总时间显示
            holder.duration.text = when (displayMode) {

                1 -> {

                    // 总标题打卡 set宽度
                    val layoutParams = holder.duration.layoutParams as ConstraintLayout.LayoutParams
                    // Mode 1 fixes the duration width at 90dp; mode 3 sets it back to wrap
                    // content.
                    layoutParams.width = CommonUtils.DensityUtil.dpToPx(holder.duration.context, 90f)

                    // 以最后一段的下班状态为准
                    attendanceItem.bucket?.forEach { bucketItem ->
                        isOverTime = bucketItem.offWork.status == 5
                    }

                    // 工时核算中
                    attendanceItem.bucket?.forEach { bucketItem ->
                        if (bucketItem.onWork.status == 4 || bucketItem.offWork.status == 4) {
                            // 工时计算中
                            stringBuilderSubtitle.clear()
                            stringBuilderSubtitle.append("工时：核算中")
                        }
                    }

                    // 副标题普通时间显示
                    if (stringBuilderSubtitle.toString() != "工时：核算中" && !isOverTime) {

                        // 副标题文本显示
                        val subtitle = holder.itemView.findViewById<AppCompatTextView>(R.id.atv_subtitle)
                        subtitle.visibility = View.VISIBLE
                        stringBuilderSubtitle.clear()

                        stringBuilderSubtitle.append("工时：")

                        // Seconds to hours, formatted to one decimal in the default locale: 27000
                        // seconds gives 7.5, so the subtitle reads 工时：7.5小时.
                        val workHour = attendanceItem.workSecond / 3600f
                        // 工时保留一位小数
                        val hourString = String.format("%.1f", workHour)
                        stringBuilderSubtitle.append("$hourString" + "小时")

                        // 工时不足
                        if (attendanceItem.attendanceType == 1 && attendanceItem.workHoursStatus == 1) {

                            val redSpan = ForegroundColorSpan(this@AttendanceAdapter.fragment.resources.getColor(R.color.color_eb5))
                            // 字体变色
                            if (stringBuilderSubtitle.length > 3) {
                                // Index 3 is the length of the 工时： prefix, so only the number and
                                // 小时 turn red; for 工时：7.5小时 the span covers 3 to 9.
                                stringBuilderSubtitle.setSpan(redSpan, 3, stringBuilderSubtitle.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            }

                            // Insufficient hours adds a chip only when attendanceType is 1 and
                            // workHoursStatus is 1.
                            labelList.add("工时不足")
                        }
                    }
                    // The text is assigned on every mode-1 bind, but it is only visible when the
                    // normal branch above ran.
                    subtitle.text = stringBuilderSubtitle

                    if ((attendanceItem.bucket?.size ?: 0) > 1) {
                        holder.duration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    }

                    // Each bucket adds one line of punch times; a bucket's chips are collected
                    // from every bucket, not just the displayed ones.
                    val stringBuilderDetail = SpannableStringBuilder()// 主标题
                    val list = ArrayList<IntRange>()
                    // 标签变色
                    val labelColor = LinkedHashMap<Int, Int>()
                    attendanceItem.bucket?.forEachIndexed { i, bucketItem ->

                        when (bucketItem.onWork.status) {
                            1 -> labelList.add("迟到")
                            2 -> labelList.add("早退")
                            3 -> labelList.add("缺卡")
                        }

                        when (bucketItem.offWork.status) {
                            1 -> labelList.add("迟到")
                            2 -> labelList.add("早退")
                            3 -> labelList.add("缺卡")
                        }

                        // 前两段显示时间
                        if (i < 2) {
                            when (bucketItem.onWork.status) {
                                0, 1, 2 -> {
                                    // Counts the characters of this punch (day prefix, time and
                                    // any 打卡 suffix) so the red span can be placed backwards from
                                    // the builder's end.
                                    var day = 0
                                    if (!TextUtils.isEmpty(bucketItem.onWork.photoDate)) {
                                        // Dates are compared as strings: a photo date before the
                                        // record date gets the 昨日 prefix, a later one 次日; for 昨日
                                        // plus 23:58 the count is 7.
                                        if (attendanceItem.date > bucketItem.onWork.photoDate!!) {
                                            stringBuilderDetail.append("昨日")
                                            day += "昨日".length
                                        } else if (attendanceItem.date < bucketItem.onWork.photoDate!!) {
                                            stringBuilderDetail.append("次日")
                                            day += "次日".length
                                        }
                                    }

                                    stringBuilderDetail.append(bucketItem.onWork.photoTime)
                                    day += bucketItem.onWork.photoTime.length

                                    // On overtime days only the start punch is shown, suffixed
                                    // with 打卡, and the end part below is skipped.
                                    if (isOverTime) {
                                        stringBuilderDetail.append("打卡")
                                        day += "打卡".length
                                    }

                                    // 需要标红的范围
                                    if (attendanceItem.attendanceType == 2 && (bucketItem.onWork.status == 1 || bucketItem.onWork.status == 2)) {
                                        labelColor[stringBuilderDetail.length] = day
                                    }
                                }

                                3 -> {
                                    stringBuilderDetail.append("缺卡")
                                    // Missing punches are always marked red, two characters ending
                                    // at the current length.
                                    labelColor[stringBuilderDetail.length] = 2
                                }

                                // Pending punches show 待打卡 without colour; statuses other than 0
                                // to 4 append nothing.
                                4 -> stringBuilderDetail.append("待打卡")
                            }

                            // 收工时间
                            if (!isOverTime) {
                                // The dash and end punch are added for every non-overtime bucket
                                // among the first two, even when the start punch appended nothing.
                                stringBuilderDetail.append("-")
                                when (bucketItem.offWork.status) {
                                    0, 1, 2 -> {
                                        var day = 0
                                        if (!TextUtils.isEmpty(bucketItem.offWork.photoDate)) {
                                            if (attendanceItem.date > bucketItem.offWork.photoDate!!) {
                                                stringBuilderDetail.append("昨日")
                                                day += "昨日".length
                                            } else if (attendanceItem.date < bucketItem.offWork.photoDate!!) {
                                                stringBuilderDetail.append("次日")
                                                day += "次日".length
                                            }
                                        }
                                        stringBuilderDetail.append(bucketItem.offWork.photoTime)
                                        day += bucketItem.offWork.photoTime.length

                                        // 需要标红的范围
                                        if (attendanceItem.attendanceType == 2 && (bucketItem.offWork.status == 1 || bucketItem.offWork.status == 2)) {
                                            labelColor[stringBuilderDetail.length] = day
                                        }
                                    }

                                    3 -> {
                                        stringBuilderDetail.append("缺卡")
                                        labelColor[stringBuilderDetail.length] = 2
                                    }

                                    4 -> {
                                        stringBuilderDetail.append("待打卡")
                                    }
                                }
                            }
                        } else if (i == 2) {
                            stringBuilderDetail.append("...")
                        }

                        stringBuilderDetail.append("\n")
                    }

                    // 标签显示
                    labelList.forEach { label ->
                        val labelView = AppCompatTextView(holder.labels.context)
                        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        layoutParams.marginEnd = CommonUtils.DensityUtil.dpToPx(labelView.context, 4f)

                        labelView.text = label
                        labelView.textSize = 13f
                        labelView.setTextColor(labelView.context.resources.getColor(R.color.color_eb5))
                        labelView.setTypeface(labelView.typeface, Typeface.BOLD)
                        labelView.background = ResourcesCompat.getDrawable(labelView.resources, R.drawable.bg_radius_2_eb524a_line, null)
                        labelView.setPadding(CommonUtils.DensityUtil.dpToPx(labelView.context, 5f), CommonUtils.DensityUtil.dpToPx(labelView.context, 1f), CommonUtils.DensityUtil.dpToPx(labelView.context, 5f), CommonUtils.DensityUtil.dpToPx(labelView.context, 1f))

                        holder.labels.addView(labelView, layoutParams)
                    }

                    // 时间变色
                    labelColor.forEach {
                        // The span runs from key minus value up to key; an entry 7 to 7 colours
                        // characters 0 to 7.
                        stringBuilderDetail.setSpan(ForegroundColorSpan(this@AttendanceAdapter.fragment.resources.getColor(R.color.color_eb5)), it.key - it.value, it.key, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    // Drops the last line's newline; the result comes from subSequence, which
                    // keeps the spans on a SpannableStringBuilder.
                    stringBuilderDetail.removeSuffix("\n")
                }

                2 -> {
                    stringBuilderSubtitle.clear()
                    // Mode 2 shows the photo count with 张, for example 12 becomes 12张; no chips or
                    // subtitle are shown.
                    stringBuilderSubtitle.append("${attendanceItem.photoCount}")
                    stringBuilderSubtitle.append("张")
                }

                3 -> {
                    // 总标题打卡 set宽度
                    val layoutParams = holder.duration.layoutParams as ConstraintLayout.LayoutParams
                    // Wrap content undoes the 90dp width that mode 1 may have left on a recycled
                    // holder.
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT

                    val stringBuilder = SpannableStringBuilder()// 主标题

                    var wayLate = 0
                    var missCard = 0
                    var earlyLeave = 0

                    // Counts only on-work missing (3) and late (1), and off-work missing (3) and
                    // early (2); off-work late and on-work early are not counted.
                    attendanceItem.bucket?.forEach { bucketItem ->
                        // 迟到、缺卡
                        when (bucketItem.onWork.status) {
                            3 -> missCard++
                            1 -> wayLate++
                        }

                        // 缺卡
                        if (bucketItem.offWork.status == 3) missCard++
                        // 早退
                        if (bucketItem.offWork.status == 2) earlyLeave++
                    }

                    // Every part ends with a separator; one late and two missing punches give
                    // 迟到1次、缺卡2次、.
                    if (attendanceItem.attendanceType == 1 && attendanceItem.workHoursStatus == 1) stringBuilder.append("工时不足" + "、")
                    if (wayLate > 0) stringBuilder.append("迟到" + wayLate + "次、")
                    if (earlyLeave > 0) stringBuilder.append("早退" + earlyLeave + "次、")
                    if (missCard > 0) stringBuilder.append("缺卡" + missCard + "次、")

                    // The whole summary is red, separators included.
                    stringBuilder.setSpan(ForegroundColorSpan(fragment.resources.getColor(R.color.color_eb5)), 0, stringBuilder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                    // Removes only the final separator, so the example becomes 迟到1次、缺卡2次; with no
                    // issues the text is empty.
                    stringBuilder.removeSuffix("、")
                }

                else -> ""
            }
        }
    }

    /**
     * Holder for section header rows, which show only the chunk name.
     */
    inner class ChunkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chunkText: AppCompatTextView = itemView.findViewById(R.id.atvChunk)
    }

    /**
     * Holder for per-user rows; labels is the container the chips are added to and cleared from.
     */
    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val portrait: AppCompatImageView = itemView.findViewById(R.id.aiv_portrait)
        val name: AppCompatTextView = itemView.findViewById(R.id.atv_name)
        val duration: AppCompatTextView = itemView.findViewById(R.id.atv_duration)
        val labels: LinearLayout = itemView.findViewById(R.id.llCheckinLabels)
    }
}
