/*
 * Carries either a PhotoStatistics or a LeaderboardData, and type reports which one it is.
 */
package com.calvelin.xcamera.data.model.bean.photodata

class PhotoDataWrapper {
    var photoStatistics: PhotoStatistics? = null
    var boardData: LeaderboardData? = null

    // 0 statistics, 1 leaderboard
    val type: Int
        get() = if (photoStatistics != null) 0 else 1
}
