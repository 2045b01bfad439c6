/*
 * Turns a photo count, an address count and a start and end time in epoch milliseconds into
 * display strings, each filled into a localized format resource when the object is built.
 */
package com.calvelin.xcamera.alone

import android.annotation.SuppressLint
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class StandAloneSummary(count: Int, addressCount: Int, startTime: Long, endTime: Long) {
    var countText: String = String.format(UiUtils.getString(R.string.zhang), count)
    val addressCountText: String =
        String.format(UiUtils.getString(R.string.address_count), addressCount)
    var timeRangeText = ""
        private set

    private val cachedName = PrefsStore.getProjectWeather()
    private val timeFormat = SimpleDateFormat("HH:mm")

    /**
     * Both times are formatted as 24-hour HH:mm in the default time zone, so a range that crosses
     * midnight shows an end earlier than its start.
     */
    init {
        val startTimeText = timeFormat.format(Date(startTime))
        val endTimeText = timeFormat.format(Date(endTime))
        timeRangeText = String.format(UiUtils.getString(R.string.take_photo_time_range),startTimeText,endTimeText)
    }

}
