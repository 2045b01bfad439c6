/*
 * One page of leaderboard entries as a BaseResponseData response; isLastPage flags the final page.
 */
package com.calvelin.xcamera.data.model.bean.photodata

import xhey.com.network.model.BaseResponseData

data class PhotoLeaderBoard(
    var isLastPage: Boolean,
    var leaderboard: List<LeaderboardData>
) : BaseResponseData()
