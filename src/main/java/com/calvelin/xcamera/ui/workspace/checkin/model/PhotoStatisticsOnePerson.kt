/*
 * Holds one person's photo statistics: identity, name, avatar, total count and hourly chart.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model

import com.calvelin.xcamera.ui.widget.ChartData

class PhotoStatisticsOnePerson(
    val userID: String,
    val userName: String = "",
    val avatar: String = "",
    val totalNumber: Int = 0,
    val chartData: ChartData
)
