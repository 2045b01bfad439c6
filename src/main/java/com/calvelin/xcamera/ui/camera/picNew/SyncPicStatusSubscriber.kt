/*
 * Observable source that emits a single value, whether picture upload failed, and does not
 * complete or signal an error itself.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.ui.workspace.SyncPicModel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object SyncPicStatusSubscriber : ObservableOnSubscribe<Boolean?> {
    override fun subscribe(emitter: ObservableEmitter<Boolean?>) {
        emitter.onNext(SyncPicModel.getInstance().isPictureUploadFailed())
    }
}
