package com.calvelin.xcamera.ui.photoexample

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.oss.FileNameHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The photo example being edited: its picture (an address, or a local file until saved) and its
 * requirement text. Saving uploads a local picture and hands back the example's parts.
 */
class PhotoExampleEditViewModel : ViewModel() {
    private val introduceFinished = MutableLiveData<Boolean>()
    private val saveEnabled = MutableLiveData(false)
    private val saveProgress = MutableLiveData<Int>()
    private val message = MutableLiveData<String>()
    private val saveResult = MutableLiveData<ArrayList<PhotoExampleItem>>()

    /** The picture shown: an http address or a local file path; empty when there is none. */
    val image = MutableLiveData("")
    val requirement = MutableLiveData("")

    private var savedImage = ""
    private var savedRequirement = ""
    private var isGroup = false
    private var saveDisposable: Disposable? = null

    fun introduceFinished(): LiveData<Boolean> = introduceFinished
    fun saveEnabled(): LiveData<Boolean> = saveEnabled
    fun saveProgress(): LiveData<Int> = saveProgress
    fun message(): LiveData<String> = message
    fun saveResult(): LiveData<ArrayList<PhotoExampleItem>> = saveResult

    /** The introduction page is done: the editing page follows. */
    fun finishIntroduce() {
        introduceFinished.value = true
    }

    /** Starts from the example that the caller hands in (EXTRA_EXAMPLE) and its scope (EXTRA_IS_GROUP). */
    fun initFromExtras(extras: Bundle) {
        isGroup = extras.getBoolean(EXTRA_IS_GROUP, false)
        val parts = extras.getParcelableArrayList<PhotoExampleItem>(EXTRA_EXAMPLE) ?: arrayListOf()
        savedImage = parts.firstOrNull { it.sourceType == PhotoExampleItem.TYPE_IMAGE }?.sourceContent ?: ""
        savedRequirement = parts.firstOrNull { it.sourceType == PhotoExampleItem.TYPE_TEXT }?.sourceContent ?: ""
        image.value = savedImage
        requirement.value = savedRequirement
        refreshSaveEnabled()
    }

    fun setImage(path: String) {
        image.value = path
        refreshSaveEnabled()
    }

    fun setRequirement(text: String) {
        requirement.value = text
        refreshSaveEnabled()
    }

    fun hasUnsavedChanges(): Boolean =
        (image.value ?: "") != savedImage || (requirement.value ?: "") != savedRequirement

    private fun refreshSaveEnabled() {
        saveEnabled.value = hasUnsavedChanges()
    }

    fun trackAction(clickItem: String) {
        Xlog.track(
            "click_page_photo_standard_edit",
            JsonHelper.JsonBuilder().put("clickItem", clickItem).put("isGroup", isGroup).getJson()
        )
    }

    /**
     * Uploads a local picture first (progress 0, then 100), then hands back the parts; the
     * progress ends with -1 either way, and a failed upload leaves a message and no result.
     */
    fun save() {
        if (saveDisposable?.isDisposed == false) return
        val picture = image.value ?: ""
        val text = (requirement.value ?: "").trim()
        val upload: Observable<String> =
            if (picture.isEmpty() || picture.startsWith("http")) Observable.just(picture)
            else FileNameHelper.createUploadLogoOssService(picture)
        saveProgress.value = 0
        saveDisposable = upload
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ address ->
                saveProgress.value = 100
                savedImage = address
                savedRequirement = text
                image.value = address
                requirement.value = text
                refreshSaveEnabled()
                saveProgress.value = -1
                saveResult.value = arrayListOf(
                    PhotoExampleItem(PhotoExampleItem.TYPE_IMAGE, address),
                    PhotoExampleItem(PhotoExampleItem.TYPE_TEXT, text)
                )
            }, {
                Xlog.e("PhotoExampleEditViewModel", "upload example error: $it")
                saveProgress.value = -1
                message.value = "示例图上传失败，请重试"
            })
    }

    override fun onCleared() {
        saveDisposable?.dispose()
    }

    companion object {
        const val EXTRA_EXAMPLE = "photoExample"
        const val EXTRA_IS_GROUP = "isGroup"
    }
}
