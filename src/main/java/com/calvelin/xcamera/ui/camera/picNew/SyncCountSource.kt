package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.workspace.SyncPicModel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits the size of the list [SyncPicModel] returns for the stored watermark's group id
 * (empty when there is none) and completes.
 */
internal object SyncCountSource : ObservableOnSubscribe<Int> {
    /**
     * Emits one size and then completes. Prefs and SyncPicModel are read on the subscribing
     * thread.
     */
    override fun subscribe(it: ObservableEmitter<Int>) {
        val watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
        val syncCount =
            SyncPicModel.getInstance().getUploadGroupIds(watermarkContent?.getGroupId() ?: "", false, true)
        it.onNext(syncCount.size)
        it.onComplete()
    }
}
