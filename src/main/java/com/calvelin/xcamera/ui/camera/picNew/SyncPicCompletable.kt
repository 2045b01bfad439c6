/*
 * Completable source that, when subscribed, refreshes the pending sync count for the shot's
 * watermark group using all stored work groups, then labels the sync place as "takePhoto" and
 * completes.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.log.StoreLocator
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.workspace.SyncPicModel
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal class SyncPicCompletable(private val shootResult: ShootResultExt) : CompletableOnSubscribe {
    override fun subscribe(event: CompletableEmitter) {
        // The DAO query and the count update both run synchronously on the subscribing thread.
        SyncPicModel.getInstance().updatePendingCount(
            shootResult.watermarkFromGroupID, StoreLocator.getService(
                WorkGroupDao::class.java
            ).getAll()
        )
        SyncPicModel.getInstance().setSyncPlace("takePhoto")
        event.onComplete()
    }
}
