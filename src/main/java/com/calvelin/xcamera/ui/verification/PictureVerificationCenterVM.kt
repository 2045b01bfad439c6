package com.calvelin.xcamera.ui.verification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import io.reactivex.disposables.CompositeDisposable

/**
 * State of the photo verification screen: the photo being verified, whether its verification has
 * finished, the request to close the exit dialog, and the result of the last verification.
 */
class PictureVerificationCenterVM : ViewModel() {

    private val tag = "PictureVerificationCenterVM"
    private var path = ""
    private val dialogCancelled = MutableLiveData<Boolean>()
    private val verifyFinished = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()

    /** The verified kind of picture and its checks; a failed request gives VERIFY_NETWORK_ERROR. */
    val result = MutableLiveData<Pair<PictureClassification, List<VerifyStatus>>>()

    fun updatePath(path: String) {
        this.path = path
    }

    fun filePath(): String = path

    fun dialogCancelled(): MutableLiveData<Boolean> = dialogCancelled

    fun verifyFinished(): MutableLiveData<Boolean> = verifyFinished

    /**
     * Sends the photo at [path] for verification. When the answer comes, verification counts as
     * finished and an exit dialog still showing is asked to close.
     */
    fun verify(path: String, scene: String) {
        verifyFinished.value = false
        disposables.add(NetWorkServiceImplKt().requestPictureVerify(path, scene).subscribe({ response ->
            val data = response.data
            result.value = if (data != null) {
                Pair(data.pictureClassification(), data.statuses())
            } else {
                Pair(PictureClassification.OTHERS, listOf(VerifyStatus.VERIFY_SOMETHING_HAPPENED))
            }
            onVerifyDone()
        }, { throwable ->
            Logger.logError(tag, throwable)
            result.value = Pair(PictureClassification.OTHERS, listOf(VerifyStatus.VERIFY_NETWORK_ERROR))
            onVerifyDone()
        }))
    }

    private fun onVerifyDone() {
        verifyFinished.value = true
        dialogCancelled.value = true
    }

    fun onCenterPageAction(action: String) = track("photo_verify_center_page_click", action)

    fun onExitDialogAction(action: String) = track("photo_verify_exit_pop_click", action)

    fun onResultPageAction(action: String) = track("photo_verify_result_page_click", action)

    private fun track(event: String, action: String) {
        ServiceLocator.getInstance(LogService::class.java)
            .track(event, JsonHelper.JsonBuilder().put("clickItem", action).getJson())
    }

    override fun onCleared() {
        disposables.clear()
    }
}
