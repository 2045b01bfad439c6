/*
 * Adapts a UserPhotos lambda to WorkInfoModel.WorkInfoCallback, so the lambda receives each
 * delivered result as a non-null UserPhotos.
 */
package com.calvelin.xcamera.ui.workspace

import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos

internal class WorkInfoDataCallbackImpl(private val callback: (UserPhotos) -> Unit) : WorkInfoModel.WorkInfoCallback<UserPhotos> {
    override fun onWorkInfoDataBack(data: UserPhotos?) {
        // The cast throws if data is null.
        callback.invoke(data as UserPhotos)
    }
}
