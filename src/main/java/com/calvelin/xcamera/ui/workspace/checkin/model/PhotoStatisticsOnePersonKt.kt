/*
 * Turns raw hourly photo counts into one bar chart per person, all sharing a y-axis scale derived
 * from the overall maximum, and puts the given user's chart first.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model

import android.graphics.Color
import com.calvelin.xcamera.ui.widget.BarData
import com.calvelin.xcamera.ui.widget.ChartData

fun convertPhotoStatisticsList(
    userId: String,
    photoStatisticsRawData: PhotoStatisticsData
): ArrayList<PhotoStatisticsOnePerson> {
    // 单个员工按小时统计的图表
    val maxPhotoNumber =
        photoStatisticsRawData.maxPhotoNumber + (10 - photoStatisticsRawData.maxPhotoNumber % 10)
    val yList = arrayListOf(
        "0",
        "${maxPhotoNumber / 2}张",
        "${maxPhotoNumber}张"
    )
    val result = ArrayList<PhotoStatisticsOnePerson>()
    photoStatisticsRawData.hourlyPhotoDistribution.forEach { photoDistribution ->
        val xList = ArrayList<BarData>()
        val hoursMap = HashMap<Int, Int>()
        photoDistribution.hours.forEach {
            hoursMap[it.hour] = it.photoNumber
        }
        // Wider spans get a larger step: a 6-hour span gives 1, 12 gives 2, 20 gives 3, and 24 or
        // more gives 4.
        val step =
            if (photoDistribution.endTime - photoDistribution.startTime < 10) 1 //间隔的步长
            else if (photoDistribution.endTime - photoDistribution.startTime < 18) 2 else if (
                photoDistribution.endTime - photoDistribution.startTime < 24
            ) 3 else 4
        val barColor = Color.parseColor("#64BCFE")
        for (hour in photoDistribution.startTime..photoDistribution.endTime) {
            val value = hoursMap[hour]?.let {
                it
            } ?: 0
            // Hours past midnight wrap: 26 becomes 2, 24 and 48 stay 24, and a negative hour such
            // as -2 is shifted on the next line to 22.
            val hourFormat = if (hour == 0 || hour % 24 != 0) hour % 24 else 24 //保证深夜0点也有字
            val xName = if (hourFormat < 0) "${hourFormat + 24}时" else "${hourFormat}时"
            val barData = BarData(
                xName, value.toString(), (value.toFloat() / maxPhotoNumber),
                barColor,
                (hour - photoDistribution.startTime) % step == 0
            )
            xList.add(barData)
        }
        val chartData = ChartData(yList, xList)
        val photoStatisticsOnePerson = PhotoStatisticsOnePerson(
            photoDistribution.userID,
            photoDistribution.nickname,
            photoDistribution.headimgurl,
            photoDistribution.totalPhotoNumber,
            chartData
        )
        if (userId == photoDistribution.userID) {
            result.add(0, photoStatisticsOnePerson)
        } else {
            result.add(photoStatisticsOnePerson)
        }
    }
    return result
}
