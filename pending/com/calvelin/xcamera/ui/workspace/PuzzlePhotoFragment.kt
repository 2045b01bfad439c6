package com.calvelin.xcamera.ui.workspace

import com.calvelin.android.framework.log.Logger

class PuzzlePhotoFragment : WorkInfoFragment() {

    override fun onRefreshRequested() {
        Logger.instance.logInfo("PuzzlePhotoFragment", "colleague_user_id=${viewedUserId}")
        // A null viewed user id is stored here as an empty string but passed to the loader
        // unchanged.
        colleagueUserId = viewedUserId ?: ""
        dataSource!!.loadUserReportPhotos(
            viewedUserId,
            pageEndTime,
            pageEndId,
            WorkInfoDataCallbackImpl(this::onWorkInfoDataBack)
        )
    }

}
