/*
 * Requests the viewed user's photo page by passing the current user id, page cursor and the shared
 * result callback to the data source.
 */
package com.calvelin.xcamera.ui.workspace

import com.calvelin.android.framework.log.Logger

class AllPersonalPhotoFragment : WorkInfoBaseFragment() {

    override fun onRefreshRequested() {
        Logger.logInfo("AllPersonalPhotoFragment", "colleague_user_id=${viewedUserId}")
        viewedUserId = viewedUserId ?: ""
        dataSource!!.loadUserPhotos(
            viewedUserId, pageEndTime, pageEndId, ::onWorkInfoDataBack
        )
    }
}
