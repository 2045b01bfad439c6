/*
 * Holds one user's hourly photo counts and total within a start and end time.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model

class HourlyPhotoDistribution(val endTime: Int, val headimgurl: String, val hours: List<DataByHour>, val nickname: String, val startTime: Int, val totalPhotoNumber: Int, val userID: String)
