/*
 * Builds the bottom mode bar of the camera preview and switches between the edit, video, photo,
 * photo-puzzle and puzzle modes. onBindView binds the layout and fills tabActions with one
 * Runnable per Tab. It also wires tab selection, clicks and LiveData observers so that each path
 * ends in selectTab, which runs that tab's Runnable and persists the mode. The video and
 * photo-puzzle Runnables write a fixed preview ratio to DataStores and flag the cover watermark
 * when the theme is transparent; the photo Runnable reverts that flag and restores the ratio held
 * in previewRatio. The edit Runnable asks for storage permission, opens a media picker, and sends
 * the chosen video or photo to EditActivity, downscaling photos larger than 4096 pixels on a side
 * first.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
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
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.h.k
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.binding.PreviewBottomFuncBinding
import com.calvelin.xcamera.puzzle.PuzzleActivity
import com.calvelin.xcamera.ui.album.AlbumImageEngine
import com.calvelin.xcamera.ui.camera.picNew.viewmodel.PreviewActivityViewModel
import com.calvelin.xcamera.ui.camera.picNew.viewmodel.PreviewBottomViewModel
import com.calvelin.xcamera.ui.edit.EditActivity
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.setting.impl.SettingItemFactory
import com.calvelin.xcamera.ui.workspace.helper.WorkspaceItemHelper
import com.calvelin.xcamera.util.AlbumHelper
import com.calvelin.xcamera.util.AppDirs
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.PermissionUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.config.ConfigCenter
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import xhey.com.common.compressor.Compressor
import xhey.com.common.util.file.PathUtil
import xhey.com.network.reactivex.RxUtil
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.util.Xlog

/**
 * LiveData observers registered in onBindView are bound to getLifecycleOwner(), so they are
 * removed when that owner is destroyed.
 */
class PreviewBottomFunWidget(lifecycleOwner: LifecycleOwner) :
    BasePreviewWidget<Any, PreviewBottomViewModel>(lifecycleOwner) {
    /**
     * Set only when onBindView binds the root view; if getRootView() returns null, it stays null
     * and none of the bar wiring in that run block happens.
     */
    private var binding: PreviewBottomFuncBinding? = null
    /**
     * Resolved from the hosting activity's ViewModelStore, so other widgets of the same activity
     * get the same instance; LazyThreadSafetyMode.NONE means first access must not race across
     * threads.
     */
    private val activityViewModel: PreviewActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(getActivity() as ViewModelStoreOwner).get(PreviewActivityViewModel::class.java)
    }
    /**
     * Remembered photo-mode ratio. The key_preview_ratio observer updates it only while the
     * current tab is PICTURE, and the photo Runnable writes it back, so the fixed video and puzzle
     * ratios never replace it.
     */
    private var previewRatio = PrefsStore.getPreviewRatio()

    override fun createConfig(): WidgetLayoutConfig {
        val config = WidgetLayoutConfig(0)
        config.setLayoutId(R.layout.layout_preview_bottom_fun)
        return config
    }

    override fun getViewModelClass(): Class<PreviewBottomViewModel> {
        return PreviewBottomViewModel::class.java
    }

    /**
     * Tab shown as selected; it is handed to the binding in onBindView and starts on PICTURE, the
     * same fallback that fromTagIndex and fromTabIndex use.
     */
    private val currentTab = ObservableField<Tab>(Tab.PICTURE)
    override fun onBindView() {
        super.onBindView()
        getRootView()?.let { DataBindingUtil.bind<PreviewBottomFuncBinding>(it) }?.run {
            lifecycleOwner = getActivity()
            binding = this
            setSelectedTab(currentTab)
            // Receives a tab position, maps it with fromTabIndex and drives selectTab with the
            // tagIndex. Example: position 1 gives VIDEO, whose tagIndex is 3, so the video
            // Runnable runs and mode 3 is saved.
            setOnTabSelected {
                currentTab.set(Tab.fromTabIndex(it))
                selectTab(Tab.fromTabIndex(it).tagIndex)
            }
            // Values are tagIndex minus one: 1-1=0 for EDIT and 5-1=4 for PUZZLE, which equal the
            // tabIndex of those two tabs.
            val disableTabs = arrayListOf<Int>().apply {
                add(Tab.EDIT.tagIndex - 1)

                add(Tab.PUZZLE.tagIndex - 1)
            }

            setDisableTabs(disableTabs)
            // The puzzle tab label comes from remote config; when cameraCollageText is absent,
            // optString falls back to the built-in label, and a null object leaves the label
            // untouched.
            ConfigCenter.getConfig("CameraCollageMode", JSONObject()) {
                it?.let {
                    setCollageText(it.optString("cameraCollageText", "拼图"))
                }
            }
            // The Runnables must be stored before the listeners and observers below can call
            // selectTab; otherwise the lookup there returns null and nothing runs.
            tabActions[Tab.EDIT] = createEditRunnable()
            tabActions[Tab.VIDEO] = createVideoRunnable()
            tabActions[Tab.PICTURE] = createPictureRunnable()
            tabActions[Tab.PICTURE_PUZZLE] = createPicturePuzzleRunnable()
            tabActions[Tab.PUZZLE] = createPuzzleRunnable()
            val onClickList = hashMapOf<Tab, View.OnClickListener?>().apply {
                // Built from the tabActions keys, so there is one listener per Tab that has a
                // Runnable.
                tabActions.keys.forEach { tag ->
                    put(tag, View.OnClickListener {
                        // EDIT and PUZZLE lead to other screens, so a click runs their Runnable at
                        // once through selectTab; the capture tabs only update currentTab here.
                        if (tag == Tab.EDIT || tag == Tab.PUZZLE) {
                            selectTab(tag.tagIndex)
                        } else {
                            currentTab.set(tag)
                        }
                    })
                }
            }
            setTabClickListeners(onClickList)
            // Bar visibility comes from the shared activity view model, which the preview-area
            // observer below inverts.
            setBottomFunShow(activityViewModel.getBottomFunShow())
            setSettingItem(getViewModel()?.getSettingItem())
        }

        // Lets other code choose a mode by tagIndex through the activity view model, using the
        // same selectTab path as a tab tap.
        activityViewModel.getSelectedTabTag().observe(getLifecycleOwner(), Observer {
            selectTab(it)
        })

        // Each new setting flag rebuilds the setting item LiveData, which the binding already
        // received through setSettingItem.
        activityViewModel.getSettingFlag()
            .observe(getLifecycleOwner(), Observer {
                getViewModel()?.getSettingItem()?.value =
                        SettingItemFactory.create(getActivity(), it)
            })

        // Ignores ratio changes made while video or puzzle mode is active, because those Runnables
        // write their own fixed ratios to the same key.
        val onObservePreviewRadio = Observer<Float> {
            if (currentTab.get() == Tab.PICTURE) {
                this.previewRatio = it
            }
        }
        DataStores.observe(
            StoreKey.valueOf("key_preview_ratio", getLifecycleOwner()),
            Float::class.javaObjectType,
            onObservePreviewRadio,
            this
        )

        // Hides the bar while the preview area is shown and shows it otherwise.
        val observePriviewAreaShow = Observer<Boolean> {
            activityViewModel.getBottomFunShow().value = !it
        }
        MainViewModel.getInstance().run {
            getPreviewAreaShow().observe(getLifecycleOwner(), observePriviewAreaShow)
        }
    }

    /**
     * Filled in onBindView; before that, selectTab finds no entry and only saves the mode.
     */
    private val tabActions = hashMapOf<Tab, Runnable?>()

    /**
     * Takes a tagIndex, not a tab position. Unknown values fall back to PICTURE through
     * fromTagIndex, so, for example, 9 runs the photo Runnable, and saveTabMode then ignores 9.
     */
    private fun selectTab(tabIndex: Int) {

        tabActions[Tab.fromTagIndex(tabIndex)]?.run()
        saveTabMode(tabIndex)
    }

    /**
     * Every run creates a new RxPermissions request for storage access; the picker opens only from
     * the outer chain below.
     */
    private fun createEditRunnable(): Runnable = Runnable {
        RxPermissions(getActivity())
            .e(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .compose(ObservableTransformer<Permission, Permission> {
                it
                    .filter { !it.b }
                    .doOnNext { PermissionUtil.onPermissionDenied(it.a) }
                    .subscribe()
                it
            })
            .filter { it.b }
            .doOnNext { openPictureSelector() }
            .subscribe()
    }

    private fun createVideoRunnable(): Runnable = Runnable {
        val activity = getActivity() as FragmentActivity
        // Asks for microphone access, but the code below does not check the outcome and switches
        // modes regardless.
        PermissionUtil.requestPermissions(
            activity,
            arrayOf(Manifest.permission.RECORD_AUDIO)
        )
        // With a transparent theme, video mode marks the default cover as on, warns the user and
        // publishes the change through two process-wide keys; the photo Runnable undoes this.
        if (WatermarkContentUtils.isTransparentTheme) {
            WatermarkContentUtils.isDefaultCover = true
            ToastUtils.showToast(UiUtils.getString(R.string.video_not_support_no_cover))
            DataStores.put(
                "key_cover_water_status_change",
                ProcessLifecycleOwner.get(),
                Boolean::class.javaPrimitiveType,
                true
            )
            DataStores.put(
                "pre_cover_water_mark",
                ProcessLifecycleOwner.get(),
                Boolean::class.javaPrimitiveType,
                false
            )
        } else {
            WatermarkContentUtils.isDefaultCover = false
        }

        // Set before the ratio is stored, so the key_preview_ratio observer sees VIDEO and keeps
        // previewRatio unchanged.
        currentTab.set(Tab.VIDEO)
        ServiceLocator.getInstance(LogService::class.java)
            .track("switch_video")
        // 0.5625 is 9/16, fixed for video and independent of previewRatio.
        val videoRatio = 0.5625f
        DataStores.put(
            "key_preview_ratio",
            getLifecycleOwner(),
            Float::class.javaObjectType,
            videoRatio
        )
    }

    private fun createPictureRunnable(): Runnable = Runnable {
        // Reverts only what video or puzzle mode set: both conditions must hold, so re-entering
        // photo mode from photo mode writes nothing here.
        if (WatermarkContentUtils.isTransparentTheme && WatermarkContentUtils.isDefaultCover) {
            WatermarkContentUtils.isDefaultCover = false
            DataStores.put(
                "key_cover_water_status_change",
                ProcessLifecycleOwner.get(),
                Boolean::class.javaPrimitiveType,
                true
            )
            DataStores.put(
                "pre_cover_water_mark",
                ProcessLifecycleOwner.get(),
                Boolean::class.javaPrimitiveType,
                true
            )
        }
        // 进入 video 模式前是否存在封面水印，如果存在，撤回
        currentTab.set(Tab.PICTURE)
        ServiceLocator.getInstance(LogService::class.java)
            .track("switch_photo")
        // Restores the ratio remembered from the last photo session; because currentTab is already
        // PICTURE, the observer stores the same value back.
        DataStores.put(
            "key_preview_ratio",
            getLifecycleOwner(),
            Float::class.javaObjectType,
            previewRatio
        )
    }

    private fun createPuzzleRunnable(): Runnable = Runnable {
        // Starts the puzzle screen on the hosting activity and logs the switch; no ratio or
        // currentTab change happens here.
        PuzzleActivity.start(getActivity() as FragmentActivity)
        Xlog.track("switch_collage")
    }

    private fun createPicturePuzzleRunnable(): Runnable = Runnable {
        Xlog.track("switch_take_collage_photo")
        // Same transparent-theme handling as video mode, with a puzzle-specific toast.
        if (WatermarkContentUtils.isTransparentTheme) {
            WatermarkContentUtils.isDefaultCover = true
            ToastUtils.showToast(UiUtils.getString(R.string.puzzle_not_support_no_cover))
            DataStores.put(
                "key_cover_water_status_change",
                ProcessLifecycleOwner.get(),
                Boolean::class.javaPrimitiveType,
                true
            )
            DataStores.put(
                "pre_cover_water_mark",
                ProcessLifecycleOwner.get(),
                Boolean::class.javaPrimitiveType,
                false
            )
        } else {
            WatermarkContentUtils.isDefaultCover = false
        }
        // Tab updated before the 0.75 (3/4) ratio is written, again keeping previewRatio intact.
        currentTab.set(Tab.PICTURE_PUZZLE)
        val puzzleRatio = 0.75f
        DataStores.put(
            "key_preview_ratio",
            getLifecycleOwner(),
            Float::class.javaObjectType,
            puzzleRatio
        )
    }

    /**
     * Persists only tag values 2, 3 and 4 (PICTURE, VIDEO, PICTURE_PUZZLE); EDIT (1) and PUZZLE
     * (5) open other screens and are not stored.
     */
    private fun saveTabMode(index: Int) {
        // 仅记录拍照拼图、视频、拍照这几种模式
        if (index == 4
            || index == 3
            || index == 2
        ) {
            DataStores.put(
                "key_preview_tab_mode",
                getLifecycleOwner(),
                Int::class.javaObjectType,
                index
            )
        }
    }

    /**
     * Configures and opens the media picker. With a null activity nothing opens, but
     * AlbumHelper.afterOpenAlbum still runs afterwards.
     */
    private fun openPictureSelector() {
        val activity = getActivity()
        if (activity != null) {
            // Same enter and exit animation pair applied to every picker window.
            val picturewindowanimationstyle = PictureWindowAnimationStyle()
            picturewindowanimationstyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out)
            PictureSelector.create(activity).a(com.luck.picture.lib.config.a_2.a()).a(AlbumImageEngine.getInstance())
                .a(1)
                .d(3)
                .c(true)
                .e(false)
                .a(picturewindowanimationstyle)
                .a(object : com.luck.picture.lib.h.h {
                    // Passes the data to WorkspaceItemHelper with source preview_bottom_edit and
                    // relays its boolean back; null data is dropped and the consumer is not
                    // called.
                    override fun onItemDataBack(activity: FragmentActivity?, data: String?, consumer: Consumer<Boolean>?) {
                        if (data != null) {
                            WorkspaceItemHelper.handle(activity, data, "preview_bottom_edit", Consumer { isRefreshLimit ->
                                consumer?.accept(isRefreshLimit)
                            })
                        }
                    }
                })
                .forResult(object : k<LocalMedia> {
                    // 此处处理选择图片返回结果
                    override fun a(result: List<LocalMedia>?) {
                        // One event per pick, logged as click_to_edit with sourceType and
                        // fileType.
                        val event = JsonHelper.JsonBuilder()
                        // Only the first picked item is used.
                        val media = result?.get(0)
                        // Only mp4 and QuickTime types take the video path; every other type,
                        // including other video types, goes down the photo path.
                        if (!TextUtils.isEmpty(media?.mimeType) && (media?.mimeType == "video/mp4"
                                    || media?.mimeType == "video/quicktime")
                        ) {
                            // For videos, sourceType is chosen from the comment that
                            // MediaSourceUtil reads from the file, and the method returns before
                            // any photo handling.
                            getActivity()?.run { EditActivity.startVideoEdit(this, media.realPath, false) }
                            event.put(
                                "sourceType",
                                if (MediaSourceUtil.isTodayCam(MediaSourceUtil.readVideoComment(media.realPath))) "todayCam" else "notTodayCam"
                            )
                            event.put("fileType", "video")
                            ServiceLocator.getInstance(LogService::class.java).track("click_to_edit", event.getJson())
                            return
                        }
                        // For photos, sourceType is chosen from the EXIF user comment of the
                        // original file.
                        val jpegExtension: JpegExtension = ExifUtils.getJpegExtension(media?.realPath)
                        event.put("sourceType", if (MediaSourceUtil.isTodayCam(jpegExtension.exifInfoUserComment)) "todayCam" else "notTodayCam")
                        event.put("fileType", "photo")
                        ServiceLocator.getInstance(LogService::class.java).track("click_to_edit", event.getJson())
                        // Holds a flag written inside the map step and read in onSuccess; it is
                        // true only when a downscaled copy was made.
                        val needReEdit = AtomicBoolean(false)
                        RxUtil.applySchedulers(Single.just(media?.realPath)
                            .map<String> {
                                var newPath: String? = null
                                val options = BitmapFactory.Options()
                                // A bounds-only decode reads width and height without loading the
                                // pixels.
                                options.inJustDecodeBounds = true
                                BitmapFactory.decodeFile(media?.realPath, options)
                                // Either side over 4096 triggers compression: a 6000x4000 photo is
                                // shrunk to fit a 4096 box at JPEG quality 80, while a 4000x3000
                                // photo passes through unchanged.
                                if ((options.outHeight > 4096 || options.outWidth > 4096)) {//超过多少大小进行压缩
                                    try {
                                        // The destination is the user's custom save folder when
                                        // FileUtil accepts it, with a generated file name;
                                        // otherwise it is the app directory.
                                        val savePath = if (FileUtil.isPathAvailable(PrefsStore.getCustomPathSave(), getActivity())) File(PrefsStore.getCustomPathSave(), FileUtil.createFileName("")).path else PathUtil.getPath(AppDirs.getAppDir())
                                        //进行压缩
                                        val newFile: File = Compressor(activity)
                                            .setMaxWidth(4096f)
                                            .setMaxHeight(4096f)
                                            .setQuality(80)
                                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                            .setDestinationDirectoryPath(savePath)
                                            .compressToFile(File(media?.realPath))
                                        needReEdit.set(true)
                                        newPath = newFile.path
                                        // EXIF from the original is copied onto the new file with
                                        // its rotation field set to "1".
                                        val jpegExtension = ExifUtils.getJpegExtension(media?.realPath)
                                        if (jpegExtension != null) {
                                            jpegExtension.rotation = "1"
                                            ExifUtils.writeExifInfo(newFile.path, jpegExtension, false)
                                        }
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    newPath = media?.realPath
                                    needReEdit.set(false)
                                }
                                newPath
                            }).subscribe(object : SingleObserver<String> {
                                override fun onSubscribe(d: Disposable) {}
                                override fun onSuccess(t: String) {
                                    // An empty path and a file that does not exist both show the
                                    // same failure toast instead of opening the editor.
                                    if (TextUtils.isEmpty(t)) {
                                        ToastUtils.showToast("图片读取失败")
                                    } else {
                                        val cacheFile = File(t)
                                        if (cacheFile.exists()) {
                                            // Passes the editor whether it received a compressed
                                            // copy rather than the original.
                                            EditActivity.startPhotoEdit(activity, t, needReEdit.get())
                                        } else {
                                            ToastUtils.showToast("图片读取失败")
                                        }
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    e.printStackTrace()
                                    ToastUtils.showToast("图片读取失败")
                                }
                            })
                    }

                    // Cancelling the picker only logs; no mode or tab state changes.
                    override fun a() {
                        Log.d("PS_", "onResult = cancel")
                    }

                })
        }
        AlbumHelper.afterOpenAlbum()
    }

    /**
     * tagIndex is the id used by selectTab, saveTabMode and the activity view model; tabIndex is
     * the position reported by the tab bar. Only PICTURE has the same value for both (2).
     */
    enum class Tab(var tagIndex: Int, var tabIndex: Int) {
        EDIT(1, 0),
        VIDEO(3, 1),
        PICTURE(2, 2),
        PICTURE_PUZZLE(4, 3),
        PUZZLE(5, 4);

        companion object {
            /**
             * Values that match no tab, including 0, return PICTURE.
             */
            fun fromTagIndex(tagIndex: Int): Tab {
                return when (tagIndex) {
                    EDIT.tagIndex -> {
                        EDIT
                    }
                    VIDEO.tagIndex -> {
                        VIDEO
                    }
                    PICTURE.tagIndex -> {
                        PICTURE
                    }
                    PICTURE_PUZZLE.tagIndex -> {
                        PICTURE_PUZZLE
                    }
                    PUZZLE.tagIndex -> {
                        PUZZLE
                    }
                    else -> PICTURE
                }
            }
            /**
             * Example: position 3 returns PICTURE_PUZZLE, while -1 or 5 return PICTURE.
             */
            fun fromTabIndex(tabIndex: Int): Tab {
                return when (tabIndex) {
                    EDIT.tabIndex -> {
                        EDIT
                    }
                    VIDEO.tabIndex -> {
                        VIDEO
                    }
                    PICTURE.tabIndex -> {
                        PICTURE
                    }
                    PICTURE_PUZZLE.tabIndex -> {
                        PICTURE_PUZZLE
                    }
                    PUZZLE.tabIndex -> {
                        PUZZLE
                    }
                    else -> PICTURE
                }
            }
        }
    }
}
