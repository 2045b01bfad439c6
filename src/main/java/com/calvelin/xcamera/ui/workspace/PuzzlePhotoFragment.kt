package com.calvelin.xcamera.ui.workspace

import com.calvelin.android.framework.log.Logger

class PuzzlePhotoFragment : WorkInfoBaseFragment() {

    override fun onRefreshRequested() {
        Logger.instance.logInfo("PuzzlePhotoFragment", "colleague_user_id=${viewedUserId}")
        // A null viewed user id becomes an empty string before the load request.
        viewedUserId = viewedUserId ?: ""
        dataSource!!.loadUserReportPhotos(
            viewedUserId,
            pageEndTime,
            pageEndId,
            WorkInfoDataCallbackImpl(this::onWorkInfoDataBack)
        )
    }

}
