/*
 * One leaderboard entry: a sequence number, a photo count, and the user's ID, nickname and image
 * URL.
 */
package com.calvelin.xcamera.data.model.bean.photodata

data class LeaderboardData(
    var sequence: Int,
    var photoCount: Int,
    var userID: String,
    var nickname: String,
    var headImgURL: String
)
