package com.calvelin.xcamera.ui.workspace

import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos

internal class WorkInfoDataCallbackImpl(private val callback: (UserPhotos) -> Unit) : WorkInfoModel.WorkInfoCallback {
    override fun onWorkInfoDataBack(data: Any?) {
        // The cast throws if data is null or is not UserPhotos.
        callback.invoke(data as UserPhotos)
    }
}
