package com.calvelin.xcamera.ui.calendar

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.calendar.CalendarStats

/**
 * The month's shots per day as bars, one per day with shots, each labelled "month/day" and scaled
 * to the month's busiest day.
 */
class ChartAdapter : RecyclerView.Adapter<ChartAdapter.BarHolder>() {

    val items = mutableListOf<CalendarStats.DayStats>()
    private var month = 0

    class BarHolder(val bar: BarView) : RecyclerView.ViewHolder(bar)

    fun setData(month: Int, days: List<CalendarStats.DayStats>) {
        this.month = month
        items.clear()
        items.addAll(days)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarHolder {
        val bar = BarView(parent.context)
        bar.layoutParams = RecyclerView.LayoutParams(UiUtils.dpToPx(36f), ViewGroup.LayoutParams.MATCH_PARENT)
        return BarHolder(bar)
    }

    override fun onBindViewHolder(holder: BarHolder, position: Int) {
        val item = items[position]
        val max = items.maxOf { it.photoCount }
        holder.bar.setData(item.photoCount, max, "$month/${item.day}")
    }

    override fun getItemCount(): Int = items.size
}
