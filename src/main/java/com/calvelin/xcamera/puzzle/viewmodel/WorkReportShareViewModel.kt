/*
 * Requests a shareable H5 link for a work report and reports the outcome through an
 * Observable<Boolean>. Each inner network subscription goes into one CompositeDisposable, which
 * onCleared disposes, stopping pending requests when the view model is cleared.
 */
package com.calvelin.xcamera.puzzle.viewmodel

import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class WorkReportShareViewModel : ViewModel() {

    private val disposables: CompositeDisposable = CompositeDisposable()

    class EnableQrCodeException(e: Throwable) : Exception(e)

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * The request is sent only when the returned Observable is subscribed, once per subscription.
     */
    fun loadShareLinkReport(
        reportId: String,
        shareType: Int?,
    ): Observable<Boolean> = Observable.create { emitter ->
        NetWorkServiceImplKt()
            .requestShareH5LinkReport(WorkGroupManager.getInstance().userId, reportId, shareType, "", "", "", Int.MIN_VALUE, "")
            .subscribe({
                // Results are dropped if the subscriber has already disposed.
                if (!emitter.isDisposed) {
                    // Status 0 emits true and any other status emits false; either way the stream
                    // then completes.
                    if (it.data.status == 0) {
                        emitter.onNext(true)
                    } else {
                        emitter.onNext(false)
                    }
                    emitter.onComplete()
                }
            }, {
                if (!emitter.isDisposed) {
                    // Failures reach subscribers wrapped in EnableQrCodeException, with the
                    // original throwable as cause.
                    emitter.onError(EnableQrCodeException(it))
                }
            }).addTo(disposables)
    }
}
