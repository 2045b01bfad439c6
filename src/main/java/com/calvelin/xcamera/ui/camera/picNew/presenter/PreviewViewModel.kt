/*
 * Holds camera preview state: init builds one ShootViewModel with default values and publishes it
 * through setData. After that, every public method changes one or a few of its OneShotValue fields
 * and calls updateData with that same object. Two methods do asynchronous work. refreshPreviewIcon
 * listens to the album service and passes the newest item to setPreviewResource, and updateBadge
 * reads the work-group table and writes the resulting badge into shootConfig; both add their
 * disposables to disposables.
 */
package com.calvelin.xcamera.ui.camera.picNew.presenter

import com.calvelin.android.framework.log.StoreLocator
import android.view.View
import com.app.framework.widget.WidgetViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.AlbumService
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.album.AlbumReader
import com.calvelin.xcamera.data.model.bean.NotificationStatusBean
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.WorkGroupStatusBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.SelectAlbumn
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.room.entity.TemplateInfoEntity
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.TextVisibility
import com.calvelin.xcamera.ui.camera.picNew.bean.createConfirm
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.observable.ObservableCreate
import xhey.com.network.reactivex.RxUtil

/**
 * 相机viewmodel
 */
class PreviewViewModel : WidgetViewModel<ShootViewModel>() {

    init {
        val shootViewModel = ShootViewModel().apply {
            curMode = OneShotValue(2)
            previewRatio = OneShotValue(PrefsStore.getPreviewRatio())
            previewIcon = OneShotValue(null)
            previewRaw = OneShotValue(null)
            previewIconProgress = OneShotValue(1f)
            shootStatus = OneShotValue(createConfirm(0))
            syncWorkGroupNum = OneShotValue(-1)
            notificationStatus = OneShotValue(null)
            workGroupStatus = OneShotValue(null)
            groupWaterStatus = OneShotValue(0)
            newGroupSyncOpen = OneShotValue(false)
            loginOrout = OneShotValue(false)
            videoDuration = OneShotValue(0L)
            // puzzleShootList starts as an empty mutable list that addMediaItem appends to and
            // clearMedia empties in place, so the same list instance stays in the model.
            puzzleShootList = OneShotValue<MutableList<SelectAlbumn>>(ArrayList(10))
            puzzleInProgress = OneShotValue(false)
        }
        setData(shootViewModel)
    }

    /**
     * Holds the current album subscription so a repeated refreshPreviewIcon can dispose the
     * previous one before subscribing again.
     */
    private var subscription: Disposable? = null

    private val stopAnimEvent = MutableLiveData<Boolean>()

    /** Observed by the bottom widget, which stops the shoot button's press animation. */
    fun getStopAnimEvent(): LiveData<Boolean> = stopAnimEvent

    fun refreshPreviewIcon() {
        // Without this dispose, each call would leave another albums subscription running, and
        // setPreviewResource could be fed by several streams.
        subscription?.dispose()
        subscription = ServiceLocator.getInstance(AlbumService::class.java).albums
                .doOnNext {
                    Logger.instance.logInfo("devLog", "refreshPreviewIcon ${it.size}")
                    // Only the first entry of a non-empty album list is used; an empty list leaves
                    // the preview icon unchanged.
                    if (it.size > 0) {
                        Logger.instance.logInfo("devLog", "refreshPreviewIcon path is ${it[0].path}")
                        setPreviewResource(ShootViewModel.PreviewModel(it[0].path))
                    }
                }.subscribe().also {
                    disposables.add(it)
                }
    }

    /**
     * The icon is replaced only when the new mediaPath differs from the current one, so repeated
     * emissions of the same file publish nothing; the bitmap check only decides whether the change
     * is logged. Animation is on when the path differs from the tag of the last raw capture, so a
     * file whose path equals that tag appears without animation.
     */
    fun setPreviewResource(result: ShootViewModel.PreviewModel) {
        if (data.previewIcon?.value?.bitmap != null) {
            Logger.instance.logInfo("PreviewManager", "refreshPreviewResource mediaPath = ${result.mediaPath}")
            if (data.previewIcon?.value?.mediaPath != result.mediaPath) {
                data.previewIcon?.value = result
                data.previewIcon?.value?.animation = result.mediaPath != data.previewRaw?.value?.captureRawData?.tag
                updateData(data)
            }
        } else if (data.previewIcon?.value?.mediaPath != result.mediaPath) {
            data.previewIcon?.value = result
            data.previewIcon?.value?.animation = result.mediaPath != data.previewRaw?.value?.captureRawData?.tag
            updateData(data)
        }
    }

    fun setWatermark(result: ShootViewModel.PreviewRawModel) {
        data.previewRaw?.value = result
        updateData(data)
    }

    fun setScale(ratio: Float) {
        data.previewIconProgress?.value = ratio
        updateData(data)
    }

    /**
     * Differs from setRatio only in marking previewRatio pending before the value is set.
     */
    fun applyRatio(ratio: Float) {
        data.previewRatio?.setPending()
        setRatio(ratio)
    }

    fun setRatio(ratio: Float) {
        data.previewRatio?.value = ratio
        // A ratio change also resets previewIconProgress to 1f, the same value init starts with.
        data.previewIconProgress?.value = 1f
        data.previewIconProgress?.setPending()
        updateData(data)
    }

    fun setStatus(mode: ShootStatus) {
        data.shootStatus?.value = mode
        updateData(data)
    }

    fun setAspectMode(mode: Int) {
        // Mode 3 stores 0.5625 and mode 4 stores 0.75. Mode 2 and any other mode keep the current
        // ratio, while curMode still takes the new mode.
        when (mode) {
            3 -> data.previewRatio?.value = 0.5625f
            2 -> {
            }
            4 -> data.previewRatio?.value = 0.75f
        }
        data.previewIconProgress?.apply {
            value = 1f
            setPending()
        }
        data.shootConfig?.setPending()
        data.curMode?.value = mode
        updateData(data)
    }

    fun setSelectedIndex(index: Int) {
        data.syncWorkGroupNum?.value = index
        updateData(data)
    }

    fun setNotification(noti: NotificationStatusBean) {
        data.notificationStatus?.value = noti
        updateData(data)
    }

    fun setWorkGroupStatus(workGroupStatus: WorkGroupStatusBean) {
        data.workGroupStatus?.value = workGroupStatus
        data.workGroupStatus?.setPending()
        updateData(data)
    }

    fun setWorkGroupCount(count: Int) {
        data.groupWaterStatus?.value = count
        data.groupWaterStatus?.setPending()
        updateData(data)
    }

    fun setSelectionEnabled(isOpen: Boolean) {
        data.newGroupSyncOpen?.value = isOpen
        data.newGroupSyncOpen?.setPending()
        updateData(data)
    }

    fun setPreviewEnabled(isLogin: Boolean) {
        data.loginOrout?.value = isLogin
        updateData(data)
    }

    fun setTimestamp(timeStamp: Long) {
        data.videoDuration?.value = timeStamp
        updateData(data)
    }

    fun setWaterMarkChange(waterChange: WaterMarkChange) {
        data.waterMarkChange?.value = waterChange
        updateData(data)
    }

    fun addMediaItem(path: String, extension: JpegExtension?, waterData: WatermarkContent? = null) {
        val album = AlbumReader.createAlbumFile(path)
        // If puzzleShootList holds no list, nothing is added, but the field is still marked
        // pending and the model is republished. The watermark is set only when waterData is given.
        data.puzzleShootList?.let {
            it.value?.add(SelectAlbumn(false, album, extension).apply { waterData?.let { data -> watermark = data } })
            it.setPending()
        }
        updateData(data)
    }

    fun clearMedia() {
        // Returns early on a null or empty list, so a clear that would change nothing publishes no
        // update.
        if (data.puzzleShootList.value.isNullOrEmpty()) return
        data.puzzleShootList.value?.clear()
        data.puzzleShootList.setPending()
        updateData(data)
    }

    fun updateBadge(minusValue: Int) {
        // WorkGroupCounter is wrapped by RxUtil.applySchedulers, and the badge text follows the
        // count. A count of 0 or less hides the badge, 1 to 99 shows the number (for example, 42
        // gives "42"), and anything above 99, such as 150, shows "99+".
        RxUtil.applySchedulers(ObservableCreate(WorkGroupCounter)).subscribe { nums ->
            val textVisibility = TextVisibility(if (nums > 0) View.VISIBLE else View.GONE, (if (nums in 1..99) nums.toString() else "99+"))
            data.shootConfig?.value = textVisibility
            updateData(data)
        }.also { disposables.add(it) }
    }

    // Emits the sum over all stored work groups; an unreadable database counts as empty.
    private object WorkGroupCounter : ObservableOnSubscribe<Int> {
        override fun subscribe(observableEmitter: ObservableEmitter<Int>) {
            val list = try {
                StoreLocator.getService(WorkGroupDao::class.java).all
            } catch (ignore: Exception) {
                ArrayList<TemplateInfoEntity>()
            }
            var nums = 0
            for (templateInfo in list)
                // The sum adds each entity's sortOrder field, so the result is the total of those
                // values rather than the number of rows.
                nums += templateInfo.sortOrder
            observableEmitter.onNext(nums)
        }
    }
}
