/*
 * Drives the bottom mode bar of the camera preview: it binds a tab row, maps each Tab to a
 * Runnable that switches the camera mode or opens the album-edit or puzzle flow, and saves the
 * chosen mode. The layout's select listener and the activity view model's mode LiveData both call
 * dispatchTabSelect, which refuses while CameraHelper reports the preview started. Clicks pass
 * through checkTabEnable first; EDIT and PUZZLE clicks then dispatch, while the other clicks only
 * set tabField. tabField holds the current tab and is shared with the binding, and ratio remembers
 * the picture aspect so the picture tab can restore it. onViewModelBinding must run before any tab
 * action, because it fills runnableMap and assigns binding.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.ui.mvvm.WidgetData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.luck.picture.lib.config.PictureMimeType
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.PreviewBottomFuncBinding
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.workgroup.ReportStyle
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.PuzzleActivity
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.puzzle.utils.isFirstUsePuzzleReport
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.WaterMarkDraggingBinder
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPending
import com.calvelin.xcamera.ui.camera.picNew.presenter.PicNewViewModel
import com.calvelin.xcamera.ui.camera.picNew.presenter.SettingsPresenter
import com.calvelin.xcamera.ui.edit.EditActivity
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.localpreview.LocalPictureSelectorActivity
import com.calvelin.xcamera.ui.setting.impl.ViewStyleFactory
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.speechrecognition.config.AudioPermissionChecker
import xhey.com.common.compressor.Compressor
import xhey.com.common.utils.FileProxy
import xhey.com.network.reactivex.RxUtil
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Widget built on BasePreviewWidget with SettingsPresenter as its view model; context is cast to
 * ViewModelStoreOwner, LifecycleOwner and FragmentActivity in several places, so it must be all
 * three.
 */
class PreviewBottomFuncWidget(lifecycleOwner: LifecycleOwner) : BasePreviewWidget<WidgetData, SettingsPresenter>(lifecycleOwner) {

    /**
     * Each tab carries two numbers: tagIndex is the mode code used by the mode LiveData and the
     * saved preference, and tabIndex is the tab's position in the layout.
     */
    enum class Tab(var tagIndex: Int, var tabIndex: Int) {
        EDIT(1, 0),
        VIDEO(3, 1),
        PICTURE(2, 2),
        PICTURE_PUZZLE(4, 3),
        PUZZLE(5, 4);

        companion object {
            /**
             * Maps a mode code back to a tab; any unknown code, such as 0 or 9, falls back to
             * PICTURE.
             */
            fun fromTagIndex(tagIndex: Int) = when (tagIndex) {
                EDIT.tagIndex -> EDIT
                VIDEO.tagIndex -> VIDEO
                PICTURE.tagIndex -> PICTURE
                PICTURE_PUZZLE.tagIndex -> PICTURE_PUZZLE
                PUZZLE.tagIndex -> PUZZLE
                else -> PICTURE
            }

            /**
             * Maps a layout position to a tab, for example 2 to PICTURE (whose tagIndex is also 2)
             * and 3 to PICTURE_PUZZLE (tagIndex 4); any other position gives PICTURE.
             */
            fun fromTabIndex(tabIndex: Int) = when (tabIndex) {
                EDIT.tabIndex -> EDIT
                VIDEO.tabIndex -> VIDEO
                PICTURE.tabIndex -> PICTURE
                PICTURE_PUZZLE.tabIndex -> PICTURE_PUZZLE
                PUZZLE.tabIndex -> PUZZLE
                else -> PICTURE
            }
        }
    }

    private val tag = "PreviewBottomFuncWidget"

    /**
     * Resolved from context's view-model store on first use, with no locking.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(context as ViewModelStoreOwner)[PicNewViewModel::class.java]
    }

    /**
     * Shorthand for the lazily resolved PicNewViewModel; the first read needs context to already
     * be a ViewModelStoreOwner.
     */
    private val activityViewModel: PicNewViewModel
        get() = viewModelLazy.value

    /**
     * Assigned only in onViewModelBinding and only when contentView is non-null; reading it before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: PreviewBottomFuncBinding

    //上次选的照片的比例
    private var ratio: Float = PrefsStore.getPreviewRatio()

    /**
     * Current bottom tab, starting at PICTURE; the same instance is given to the binding as
     * selectedTab, and the ratio observer reads it to decide whether to remember a ratio.
     */
    private val tabField = ObservableField(Tab.PICTURE)
    /**
     * Filled in onViewModelBinding; until then dispatchTabSelect finds no Runnable and runs
     * nothing.
     */
    private val runnableMap = HashMap<Tab, Runnable>()

    private fun checkTabEnable(): Boolean {
        // A missing shoot status counts as status 0.
        val status = with(LifecycleStore) { (context as LifecycleOwner).get<ShootStatus>("key_shoot_status") }?.status ?: 0
        val confirming = with(LifecycleStore) { (context as LifecycleOwner).get<ShootResultExt>("key_shoot_photo_result") }.isConfirmPending()
        // Tabs are disabled while ShootModes reports capture or special mode for the status, or
        // while a photo result awaits confirmation.
        val enable = !(ShootModes.isCapturing(status) || ShootModes.isSpecialMode(status) || confirming)
        ServiceRegistry.logService.logFatal(tag, "check tab enable = $enable , status=$status  confirming=$confirming")
        return enable
    }

    private fun updateReportBadge(isSyncing: Boolean?, reportStyle: ReportStyle?) {
        // Rebuilds the settings style from the syncing flag, so a null flag is treated the same as
        // false.
        viewModel?.settingLiveData?.value = ViewStyleFactory.createFunViewStyle(context, isSyncing == true)

        // A null style or a total of 0 or below hides the badge with -1; for example, a total of 3
        // shows 3 and makes the badge visible.
        val count = reportStyle?.newWorkReportCountTotal ?: -1
        if (count > 0) {
            binding.messageContainer.setMessageCount(reportStyle?.newWorkReportCountTotal ?: -1, View.VISIBLE)
        } else {
            binding.messageContainer.setMessageCount(-1, View.GONE)
        }

        // Gradient rendering is on for the first puzzle-report use or for an unread report; only
        // the plain case binds settingState again.
        if (context.isFirstUsePuzzleReport()){
            binding.gradientText.setRenderMode(true)
        } else if (reportStyle != null && !reportStyle.readWorkReport) {
            binding.gradientText.setRenderMode(true)
        } else {
            binding.gradientText.setRenderMode(false)
            binding.settingState = viewModel?.settingLiveData
        }
    }

    /**
     * Layout config for this widget; only layoutId is set, and the 0 passed to WidgetLayoutConfig
     * is left as it stands.
     */
    override fun getWidgetConfig(): WidgetLayoutConfig {
        return WidgetLayoutConfig(0).apply {
            layoutId = R.layout.layout_preview_bottom_fun
        }
    }

    override fun getViewModelClass(): Class<SettingsPresenter> = SettingsPresenter::class.java

    /**
     * Binds the layout, builds one Runnable per tab and wires clicks, then subscribes to mode,
     * syncing, ratio, multi-touch and report-style changes; each later path reads runnableMap and
     * binding, so this setup must run first.
     */
    override fun onViewModelBinding() {
        super.onViewModelBinding()
        // Binding happens only when contentView exists; otherwise the whole apply block, including
        // runnableMap, is skipped.
        contentView?.let { DataBindingUtil.bind<PreviewBottomFuncBinding>(it) }?.apply {
            setLifecycleOwner(context)
            binding = this
            //底部模式切换
            selectedTab = tabField
            // A tab chosen in the layout is turned into a Tab and dispatched by its mode code, so
            // it takes the same guarded path as mode LiveData changes.
            setTabSelectListener(Consumer {
                tabField.set(Tab.fromTabIndex(it))
                dispatchTabSelect(Tab.fromTabIndex(it).tagIndex)
            })
            // Gives the layout positions 0 and 4 (tagIndex 1 - 1 and 5 - 1), which match the
            // tabIndex values of EDIT and PUZZLE.
            tabIndices = arrayListOf((Tab.EDIT.tagIndex - 1), Tab.PUZZLE.tagIndex - 1)
            setStatusText(AbTestConfig.getPageTitleLiveData())

            // EDIT opens the album picker only after storage permission is granted; a denial shows
            // the rationale instead.
            runnableMap[Tab.EDIT] = Runnable {
                PermissionHelper.requestPermissionObservable(context, "android.permission.WRITE_EXTERNAL_STORAGE").subscribe { permission ->
                    if (permission.granted) {
                        showPictureEditFragment()
                    } else {
                        PermissionHelper.showPermissionRationale(context, permission.name)
                    }
                }

            }
            // The audio permission request is asynchronous and does not block the rest of this
            // Runnable; the rationale shows on denial, or when the grant still leaves the checker
            // reporting no permission.
            runnableMap[Tab.VIDEO] = Runnable {
                if (!AudioPermissionChecker.hasRecordAudioPermission(context)) {
                    PermissionHelper.requestPermissionObservable(context, "android.permission.RECORD_AUDIO").doOnNext { permission ->
                        if (!permission.granted) {
                            PermissionHelper.showPermissionRationale(context, permission.name)
                        } else if (permission.granted && !AudioPermissionChecker.hasRecordAudioPermission(context)) {
                            //没有权限，弹出告知的提示框
                            PermissionHelper.showPermissionRationale(context, permission.name)
                        }
                    }.subscribe()
                }

                // Video does not allow the transparent watermark theme, so the cover is forced
                // back to default, and both process-scoped keys are published so listeners apply
                // the change.
                if (WatermarkContentUtils.isTransparentTheme) {
                    WatermarkContentUtils.isDefaultCover = true
                    ToastUtils.showCustomToast(UiUtils.getString(R.string.video_not_support_no_cover))
                    DataStores.put("key_cover_water_status_change", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                    DataStores.put("pre_cover_water_mark", ProcessLifecycleOwner.get(), Boolean::class.java, false)
                } else {
                    WatermarkContentUtils.isDefaultCover = false
                }

                // tabField is set before the fixed ratio is published, so the ratio observer sees
                // VIDEO and does not store 0.5625 (9/16) as the picture ratio.
                tabField.set(Tab.VIDEO)
                ServiceLocator.getInstance(LogService::class.java).logInfo("switch_video")
                DataStores.put("key_preview_ratio", this@PreviewBottomFuncWidget.lifecycleOwner!!, Float::class.javaObjectType, 0.5625f)
            }
            // Returning to PICTURE undoes a forced default cover under the transparent theme, then
            // republishes the remembered picture ratio.
            runnableMap[Tab.PICTURE] = Runnable {
                if (WatermarkContentUtils.isTransparentTheme && WatermarkContentUtils.isDefaultCover) {
                    WatermarkContentUtils.isDefaultCover = false
                    DataStores.put("key_cover_water_status_change", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                    DataStores.put("pre_cover_water_mark", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                }

                tabField.set(Tab.PICTURE)
                DataStores.put("key_preview_ratio", this@PreviewBottomFuncWidget.lifecycleOwner!!, Float::class.javaObjectType, ratio)
            }
            // Collage shooting follows the same cover rule as video, then sets its tab before
            // publishing 0.75 so the ratio observer ignores that value.
            runnableMap[Tab.PICTURE_PUZZLE] = Runnable {
                Logger.instance.logInfo("switch_take_collage_photo")
                if (WatermarkContentUtils.isTransparentTheme) {
                    WatermarkContentUtils.isDefaultCover = true
                    ToastUtils.showCustomToast(UiUtils.getString(R.string.puzzle_not_support_no_cover))
                    DataStores.put("key_cover_water_status_change", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                    DataStores.put("pre_cover_water_mark", ProcessLifecycleOwner.get(), Boolean::class.java, false)
                } else {
                    WatermarkContentUtils.isDefaultCover = false
                }

                tabField.set(Tab.PICTURE_PUZZLE)
                DataStores.put("key_preview_ratio", this@PreviewBottomFuncWidget.lifecycleOwner!!, Float::class.javaObjectType, 0.75f)
            }

            // Opening PUZZLE marks the report style as read, keeping the existing count or using 0
            // when none is stored, turns off the report tip, and starts PuzzleActivity.
            runnableMap[Tab.PUZZLE] = Runnable {
                val reportStyle = with(LifecycleStore) { (context.application).get<ReportStyle>("key_preview_report_style") }
                if (reportStyle != null) {
                    with(LifecycleStore) { (context.application).put("key_preview_report_style", ReportStyle(true, reportStyle.newWorkReportCountTotal)) }
                } else {
                    with(LifecycleStore) { (context.application).put("key_preview_report_style", ReportStyle(true, 0)) }
                }
                PrefsStore.setShowReportTip(false)
                PuzzleActivity.start(context as FragmentActivity)
                Logger.instance.logInfo("switch_collage")
            }

            // Builds one click listener for each tab that has a Runnable; every click is tracked,
            // but a jump happens only when checkTabEnable allows it.
            tabClickListeners = runnableMap.keys.associateWithTo(HashMap()) { tab ->
                View.OnClickListener {
                    if (!checkTabEnable()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        return@OnClickListener
                    }
                    tagJump(tab)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            // Tabs are shown only while shooting is enabled, and the multi-touch observer below
            // turns that off during multi-touch.
            tabsVisible = activityViewModel.shootEnabled

            settingState = viewModel?.settingLiveData


            // Both observers recompute tab enablement on every change of shoot status or photo
            // result, so the tab row follows capture and confirmation state.
            with(LifecycleStore) { (context as LifecycleOwner).observeForever("key_shoot_status", Observer<ShootStatus> { tabLayout.tabEnable = checkTabEnable() }) }
            with(LifecycleStore) { (context as LifecycleOwner).observeForever("key_shoot_photo_result", Observer<ShootResultExt> { tabLayout.tabEnable = checkTabEnable() }) }
        }

        //观察模式变化
        activityViewModel.mode.observe(lifecycleOwner!!, Observer<Int> { dispatchTabSelect(it) })

        // Each sync change redraws the badge with the report style from the application-scoped
        // store.
        activityViewModel.syncing.observe(lifecycleOwner!!, Observer<Boolean> { isSyncing ->
            updateReportBadge(isSyncing, with(LifecycleStore) { (context.application).get<ReportStyle>("key_preview_report_style") })
        })

        // Remembers a published ratio only while the picture tab is current; for example, a 0.75
        // published by collage mode is ignored because tabField is then PICTURE_PUZZLE.
        val ratioChangedObserver = Observer<Float> { ratio ->
            if (tabField.get() == Tab.PICTURE) {
                this.ratio = ratio
            }
        }

        // The key is scoped to lifecycleOwner, matching the key the tab Runnables publish to.
        StoreKey.valueOf("key_preview_ratio", lifecycleOwner!!).also{key ->
        DataStores.observe(key,Float::class.javaObjectType,ratioChangedObserver,this)}

        WaterMarkDraggingBinder(lifecycleOwner!!, contentView!!, this).observeWaterMarkDragging()

        // Multi-touch disables shooting, which also hides the tabs through tabsVisible.
        MainViewModel.getInstance().getMultiTouchState().observe(lifecycleOwner!!, Observer<Boolean> { isMultiTouch ->
            activityViewModel.shootEnabled.value = !isMultiTouch
        })

        // An unread report style turns off the report tip before the badge is redrawn with the
        // current syncing value.
        with(LifecycleStore) { (context as LifecycleOwner).observeProcessLifecycleOwner("key_preview_report_style", Observer<ReportStyle> { reportStyle ->
            if (!reportStyle.readWorkReport) {
                PrefsStore.setShowReportTip(false)
            }
            updateReportBadge(activityViewModel.syncing.value, reportStyle)
        }) }
    }

    /**
     * EDIT and PUZZLE go through the full dispatch, running their Runnable and saving their mode
     * code; the other tabs only move tabField, and only while the preview has not started.
     */
    private fun tagJump(tab:Tab){
        //埋点
        if (tab == Tab.PICTURE) {
            ServiceLocator.getInstance(LogService::class.java).logInfo("switch_photo")
        }
        if (tab == Tab.EDIT || tab == Tab.PUZZLE) {
            dispatchTabSelect(tab.tagIndex)
        } else {
            if(!CameraHelper.getInstance().previewStarted) tabField.set(tab)
            else ServiceRegistry.logService.logFatal(tag,"edit or puzzle break for delay shooting")
        }
    }

    /**
     * Shared entry point for layout selection and mode LiveData; nothing runs or is saved while
     * the preview has started.
     */
    private fun dispatchTabSelect(tagIndex: Int) {
        if (CameraHelper.getInstance().previewStarted) {
            ServiceRegistry.logService.logFatal(tag, "dispatchTabSelectListener $tagIndex break for delay shooting")
            return
        }
        // For example, code 3 runs the VIDEO Runnable and saves 3, while code 9 falls back to the
        // PICTURE Runnable and is not saved.
        runnableMap[Tab.fromTagIndex(tagIndex)]?.run()
        saveTabMode(tagIndex)
    }


    /**
     * Only codes 2, 3 and 4 (PICTURE, VIDEO and PICTURE_PUZZLE) are saved; EDIT (1) and PUZZLE (5)
     * open other screens instead of staying as a mode.
     */
    private fun saveTabMode(mode: Int) {
        //存储上次选中的tab
        if (mode == 4 || mode == 3 || mode == 2) {
            DataStores.put("key_preview_tab_mode", lifecycleOwner!!, Int::class.javaObjectType, mode)
        }
    }

    /**
     * Configures the global PictureSelectorConfig callbacks, then launches the local album; the
     * callbacks share selectedSet for this launch.
     */
    private fun showPictureEditFragment() {
        val activity: FragmentActivity? = context
        if (activity != null) {
            val selectedSet = HashSet<String>()
            // Return false to refuse a toggle; media.isChecked is read as the state before the
            // click, so a checked item is being unchecked.
            PictureSelectorConfig.mediaSelectable = selectable@{ _, media ->
                // 统计用户选中或取消选中文件
                if (media.isChecked) {
                    Logger.instance.logEvent("click_page_local_album", JsonHelper.JsonBuilder().put("clickItem", "uncheckoOne").json)
                } else {
                    Logger.instance.logEvent("click_page_local_album", JsonHelper.JsonBuilder().put("clickItem", "checkOne").json)
                }

                // 过滤掉一分钟以上的视频
                if (PictureMimeType.isHasVideo(media.mimeType)) {
                    // Videos whose duration is above 60999 are refused before they reach the count
                    // limit.
                    if (media.duration > 60999) {
                        Logger.instance.logEvent("show_local_album_batch_share_popup", JsonHelper.JsonBuilder().put("popType", "over1MinVideo").json)
                        ToastUtils.showCustomToast("批量分享暂时只支持1分钟以下的视频")
                        return@selectable false
                    }
                }

                // Removing first lets an uncheck through even at the limit: with 30 selected,
                // unchecking brings the set to 29 and returns true, while checking a new item at
                // 30 is refused.
                if (media.isChecked == true) {
                    selectedSet.remove(media.realPath)
                }
                if (selectedSet.size >= 30) {
                    Logger.instance.logEvent("show_local_album_batch_share_popup", JsonHelper.JsonBuilder().put("popType", "overLimit").json)
                    ToastUtils.showCustomToast("最多只能选择30张图片或视频")
                    return@selectable false
                }
                if (media.isChecked != true) {
                    selectedSet.add(media.realPath)
                }
                true
            }

            // Each time the selector asks, the set is cleared and selection stays enabled.
            PictureSelectorConfig.enabledProvider = {
                selectedSet.clear()
                true
            }
            // Runs only when both parts of the result pair are present; MP4 and QuickTime files go
            // to video editing, and everything else goes down the photo path.
            PictureSelectorConfig.resultCallback = (Consumer { result ->
                if (result?.first != null && result.second != null) {
                    val localMedia = result.first
                    val jsonBuilder = JsonHelper.JsonBuilder()
                    if (!TextUtils.isEmpty(localMedia?.mimeType) && (localMedia?.mimeType == "video/mp4" || localMedia?.mimeType == "video/quicktime")) {
                        Logger.instance.logEvent("click_page_local_album", JsonHelper.JsonBuilder().put("clickItem", "oneVideo").json)
                        if (context != null) {
                            EditActivity.startVideoEdit(context, localMedia!!.realPath, false)

                        }
                        // The EXIF user comment decides whether the event records the file as made
                        // with this camera.
                        if (WaterMarkUtil.hasUserComment(WaterMarkUtil.readExifUserComment(localMedia!!.realPath))) {
                            //今日水印编辑
                            jsonBuilder.put("sourceType", "todayCam")
                        } else {
                            // 非今日水印编辑
                            jsonBuilder.put("sourceType", "notTodayCam")
                        }
                        // 视频
                        jsonBuilder.put("fileType", "video")
                        ServiceLocator.getInstance(LogService::class.java).logEvent("click_to_edit", jsonBuilder.json)
                        return@Consumer
                    }

                    // The photo path reads the EXIF extension once for the event and, if
                    // compression is needed, reads it again for copying.
                    val jpegExtension: JpegExtension = ExifUtils.readExifExtension(localMedia?.realPath)

                    if (WaterMarkUtil.hasUserComment(jpegExtension.exifInfoUserComment)) {
                        //今日水印编辑
                        jsonBuilder.put("sourceType", "todayCam")
                    } else {
                        // 非今日水印编辑
                        jsonBuilder.put("sourceType", "notTodayCam")
                    }
                    // 图片
                    jsonBuilder.put("fileType", "photo")
                    ServiceLocator.getInstance(LogService::class.java).logEvent("click_to_edit", jsonBuilder.json)

                    // Set on the worker thread inside map and read in onSuccess, so EditActivity
                    // learns whether it got a compressed copy.
                    val isCompress: AtomicBoolean = AtomicBoolean(false)
                    // The path is transformed on the schedulers chosen by RxUtil, and the result
                    // is handled in the SingleObserver below.
                    RxUtil.applySchedulers(Single.just(localMedia?.realPath)
                        .map { filePath: String? ->
                            var picutrePath: String? = null
                            var options = BitmapFactory.Options()
                            // Decoding bounds only fills outWidth and outHeight without loading
                            // pixels, so the size check stays cheap.
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(localMedia?.realPath, options)
                            // For example, 3000x4000 passes unchanged, while 3000x5000 exceeds
                            // 4096 in height and is compressed.
                            val height: Int = options.outHeight
                            val width: Int = options.outWidth
                            //宽高最大限制 4096
                            if (height <= 4096 && width <= 4096) {  //小于限制则不压缩
                                ServiceLocator.getInstance(LogService::class.java).logDebug("click_to_edit", "compress not ")
                                picutrePath = localMedia?.realPath
                                isCompress.set(false)
                            } else {
                                try {
                                    // Compresses to a JPEG at quality 80 that fits within 4096 on
                                    // each side, then copies the original EXIF to the new file.
                                    val compressor = Compressor(activity)
                                    val file = compressor
                                        .setMaxWidth(4096f)
                                        .setMaxHeight(4096f)
                                        .setQuality(80)
                                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                        .compressToFile(
                                            FileProxy(localMedia?.realPath ?: "")
                                        )
                                    picutrePath = file.path
                                    isCompress.set(true)
                                    //读取原参数配置
                                    var extension: JpegExtension? = ExifUtils.readExifExtension(localMedia?.realPath)
                                    if (extension != null) {
                                        // Orientation is set to 1 on the copy, the EXIF value for
                                        // normal orientation.
                                        extension.rotation = "1"
                                        //写入到新文件中
                                        ExifUtils.writeExifInfo(file.path, extension)
                                    }
                                    ServiceLocator.getInstance(LogService::class.java).logDebug("click_to_edit", "compress img w,h:" + 4096)

                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    // Rethrowing turns a compression failure into onError, which
                                    // shows the failure toast.
                                    throw e
                                }
                            }
                            picutrePath
                        }
                    )
                        .subscribe(object : SingleObserver<String?> {
                            override fun onSubscribe(d: Disposable) {}
                            // An empty path or a missing file shows the failure toast instead of
                            // opening the editor.
                            override fun onSuccess(string: String) {
                                if (TextUtils.isEmpty(string)) {
                                    ToastUtils.showCustomToast("图片读取失败")
                                    return
                                }
                                if (FileProxy(string).exists()) {
                                    Logger.instance.logEvent("click_page_local_album", JsonHelper.JsonBuilder().put("clickItem", "onePhoto").json)
                                    EditActivity.startPhotoEdit(activity, string, isCompress.get())
                                } else {
                                    ToastUtils.showCustomToast("图片读取失败")
                                }
                            }

                            // Any error from the pipeline, including the rethrown IOException,
                            // ends in the same failure toast.
                            override fun onError(e: Throwable) {
                                ToastUtils.showCustomToast("图片读取失败")
                            }
                        })
                }
            })

            // The activity result itself is not used; editing starts from the resultCallback
            // configured above.
            ResultFragment.startForResult(activity, Intent(activity, LocalPictureSelectorActivity::class.java), Consumer { activityResult ->

            })
        }
        // Reported even when context is null and nothing was opened.
        EventReporter.reportSwitchEdit()
    }



    /**
     * Created on the first lookup; it maps view ids to found views.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns null without caching when containerView is null, through the non-local return from
     * the getOrPut lambda; because getOrPut treats a stored null as absent, an id that finds no
     * view is looked up again on each call.
     */
    fun findCachedViewById(viewId: Int): View? {
        val cache: HashMap<Int, View?> = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }
        return cache.getOrPut(viewId) {
            val root = containerView ?: return null
            root.findViewById<View>(viewId)
        }
    }

}
