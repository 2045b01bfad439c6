/*
 * Shows a just-captured photo or video for confirmation and lets the user save it, retake it or
 * share it. onCreate reads the file path, the media type (0 photo, 1 video) and an int array of
 * layout sizes from the intent. It sizes the preview area from that array, then picks a white or
 * dark control theme from the media's aspect ratio. Whether the confirm button opens the
 * work-group sheet or saves locally depends on a stored WeChat user id and the WorkGroupDao row
 * count, held in isLoginAndHaveGroups. Saving copies or registers the files named in
 * PrefsStore.shootResult, posts that result to DataStores on the main thread, and finishes; the
 * video view follows the activity lifecycle.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.StoreLocator
import android.widget.ImageView
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.OrientationEventListener
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.bumptech.glide.Glide
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.IconStatus
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.WorkGroupStatusBean
import com.calvelin.xcamera.player.core.player.VideoView
import com.calvelin.xcamera.player.ui.StandardVideoController
import com.calvelin.xcamera.player.ui.component.CompleteView
import com.calvelin.xcamera.player.ui.component.ErrorView
import com.calvelin.xcamera.player.ui.component.PauseView
import com.calvelin.xcamera.player.ui.component.TitleView
import com.calvelin.xcamera.player.ui.component.XControlView
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupConfirmFragment
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSyncListener
import com.calvelin.xcamera.ui.camera.StrokeTextView
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.UsedItemsHolder
import com.calvelin.xcamerasdk.registry.VideoUtils
import com.luck.picture.lib.tools.ScreenUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService

/**
 * Also receives work-group sync callbacks through WorkGroupSyncListener; see onWorkGroupSyncChange
 * at the end of the class.
 */
class ShootConfirmActivity : BaseActivity(), WorkGroupSyncListener {
    /**
     * Decoded from filePath only when mediaType is 0. It drives the landscape check in onCreate
     * and is the source the orientation listener rotates on every redraw.
     */
    lateinit var photoBitmap: Bitmap
    /**
     * Set in onCreate when a non-blank WeChat user id is stored and WorkGroupDao holds at least
     * one row. It decides whether confirm opens the work-group sheet or saves locally.
     */
    var isLoginAndHaveGroups: Boolean = false
    /**
     * True selects white icons and text for the controls. The ratio branches set it, and the
     * confirm icon is chosen from it afterward.
     */
    var isWhiteTheme: Boolean = true
    lateinit var mXController: XControlView
    lateinit var mErrorView: ErrorView
    lateinit var mCompleteView: CompleteView
    lateinit var mTitleView: TitleView
    lateinit var mPauseView: PauseView
    lateinit var mController: StandardVideoController
    /**
     * Rotation in degrees applied to photoBitmap, always one of 0, 90, 180 or 270, derived from
     * the device orientation angle.
     */
    var photoRotation: Int = 0
    /**
     * Last rotation drawn. It starts at -1, which no rotation equals, so the first known
     * orientation always redraws the preview.
     */
    var lastOrientation: Int = -1
    /**
     * Layout values passed by the caller and read by index in onCreate. Entries 0 to 2 size and
     * place flConfirmMiddle, 3 or 4 set the bottom bar height, and 5 and 6 place and size the
     * confirm button, so the array needs at least seven entries.
     */
    lateinit var size: IntArray
    /**
     * Reused for every rotation, so no new Matrix is allocated per orientation change.
     */
    lateinit var matrix: Matrix
    lateinit var orientationListener: OrientationEventListener
    private val tag = "ShootConfirmActivity"
    /**
     * 0 shows the photo branch and 1 the video branch; any other value themes neither and leaves
     * only the defaults.
     */
    var mediaType = 0
    /**
     * Analytics event name chosen from mediaType in onCreate; the retake, share and video save
     * taps all report to it with a different clickItem.
     */
    lateinit var confirmClickEvent: String
    /**
     * These views are looked up by id on every access instead of being cached, so each use repeats
     * findViewById.
     */
    private val aivConfirm: ImageView get() = findViewById(R.id.aivConfirm)
    private val aivConfirmBottom: View get() = findViewById(R.id.aivConfirmBottom)
    private val aivShowPhoto: ImageView get() = findViewById(R.id.aivShowPhoto)
    private val atvConfirmReset: StrokeTextView get() = findViewById(R.id.atvConfirmReset)
    private val atvConfirmShare: StrokeTextView get() = findViewById(R.id.atvConfirmShare)
    private val flConfirmMiddle: View get() = findViewById(R.id.flConfirmMiddle)
    private val vvShowVideo: VideoView<*> get() = findViewById(R.id.vvShowVideo)

    /**
     * Lays out and themes the preview, then wires the confirm, retake and share buttons. All three
     * click handlers capture filePath from the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shoot_confirm)
        val filePath = intent.getStringExtra("filePath")
        mediaType = intent.getIntExtra("mediaType", 0)
        intent.getIntArrayExtra("size")?.let { size = it }
        // If the intent has no size extra, size stays uninitialized and the activity finishes
        // before any sizing code reads the array.
        if (!::size.isInitialized) {
            Logger.e(tag, "size==null")
            finish()
            return
        }

        confirmClickEvent = if (mediaType == 0) {
            "photo_confirm_page_click"
        } else {
            "video_confirm_page_click"
        }

        matrix = Matrix()

        // Maps the sensor angle to a preview rotation and redraws only when that rotation changes,
        // not on every sensor event.
        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies near flat; the last rotation is kept.
                if (orientation == -1) {
                    return
                }
                // The ranges overlap at their ends and when takes the first match, so 45 and 135
                // give 270, 225 gives 180 and 315 gives 90. For example, an angle of 100 gives 270
                // and 300 gives 90.
                photoRotation = when (orientation) {
                    in 45..135 -> {
                        270
                    }
                    in 135..225 -> {
                        180
                    }
                    in 225..315 -> {
                        90
                    }
                    in 315..360 -> {
                        0
                    }
                    in 0..45 -> {
                        0
                    }
                    else -> {
                        0
                    }
                }
                if (photoRotation != lastOrientation) {
                    // A rotated preview gets a transparent bottom bar. Upright, the translucent
                    // bar comes back only for the 0.5625 (9:16) preview ratio.
                    if (photoRotation != 0) {
                        aivConfirmBottom.setBackgroundColor(resources.getColor(R.color.transparent))
                    } else {
                        if (PrefsStore.getPreviewRatio() == 0.5625f) {
                            aivConfirmBottom.setBackgroundColor(resources.getColor(R.color.black_trans_20))
                        }
                    }
                    // setRotate replaces any earlier rotation instead of adding to it, so each
                    // redraw rotates the unrotated photoBitmap by the full angle.
                    matrix.setRotate(photoRotation.toFloat())
                    // This needs photoBitmap, which only the photo branch sets.
                    val bitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.width, photoBitmap.height, matrix, false)
                    aivShowPhoto.setImageBitmap(bitmap)
                    // Recorded only after the new bitmap is shown, so the next event with the same
                    // rotation skips the redraw.
                    lastOrientation = photoRotation
                }
            }

        }

        // flConfirmMiddle takes its width, height and top margin from size[0], size[1] and
        // size[2].
        val flparam = flConfirmMiddle.layoutParams as ConstraintLayout.LayoutParams
        flparam.width = size[0]
        flparam.height = size[1]
        flparam.topMargin = size[2]

        // With a navigation bar, the bottom bar height comes from size[4] and only for the 0.5625
        // ratio. Without one it is always set from size[3].
        if (CameraUtils.hasNavigationBar(this)) {
            if (PrefsStore.getPreviewRatio() == 0.5625f) {
                val aivConfirmBottomParam = aivConfirmBottom.layoutParams as ConstraintLayout.LayoutParams
                aivConfirmBottomParam.height = size[4]
            }
        } else {
            val aivConfirmBottomParam = aivConfirmBottom.layoutParams as ConstraintLayout.LayoutParams
            aivConfirmBottomParam.height = size[3]
        }
        val aivConfirmParam = aivConfirm.layoutParams as ConstraintLayout.LayoutParams
        // The top margin subtracts half of the button's current layout height from size[5]. Width
        // and height are then both set to size[6], giving a square button.
        aivConfirmParam.topMargin = size[5] - (aivConfirmParam.height / 2)
        aivConfirmParam.width = size[6]
        aivConfirmParam.height = size[6]

        when (mediaType) {
            0 -> {
                vvShowVideo.visibility = View.GONE
                atvConfirmShare.visibility = View.VISIBLE
                // filePath must point to a decodable image: decodeFile returns null otherwise, and
                // assigning null to this non-null property throws.
                photoBitmap = BitmapFactory.decodeFile(filePath)

                // A landscape image is always treated as 16:9, whatever ratio is saved in PrefsStore. A
                // ratio that matches no branch keeps the default white theme.
                val ratio: Float = if (photoBitmap.width > photoBitmap.height) {
                    16f / 9
                } else {
                    PrefsStore.getPreviewRatio()
                }
                // 0.5625 (9:16) uses a translucent bottom bar anchored to the bottom of
                // vvShowVideo, with white icons and text.
                if (ratio == 0.5625f) {
                    val aivConfirmBottomParam = aivConfirmBottom.layoutParams as ConstraintLayout.LayoutParams
                    aivConfirmBottomParam.bottomToBottom = R.id.vvShowVideo
                    aivConfirmBottom.setBackgroundColor(resources.getColor(R.color.black_trans_20))

                    atvConfirmReset.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reset_watermark_white, 0, 0)
                    atvConfirmReset.setTextColor(resources.getColor(R.color.white))

                    atvConfirmShare.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.confirm_share_white, 0, 0)
                    atvConfirmShare.setTextColor(resources.getColor(R.color.white))

                    aivConfirm.setImageResource(R.drawable.confirm_button_take_photo_white)

                    isWhiteTheme = true
                } else if (ratio == 16f / 9) {
                    val aivConfirmBottomParam = aivConfirmBottom.layoutParams as ConstraintLayout.LayoutParams
                    aivConfirmBottomParam.bottomToBottom = R.id.vvShowVideo
                    aivConfirmBottom.setBackgroundColor(Color.TRANSPARENT)

                    atvConfirmReset.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reset_watermark_black, 0, 0)
                    atvConfirmReset.setTextColor(resources.getColor(R.color.color_7f7f88))
                    atvConfirmReset.setBorderEnable(false)

                    atvConfirmShare.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.confirm_share_black, 0, 0)
                    atvConfirmShare.setTextColor(resources.getColor(R.color.color_7f7f88))
                    atvConfirmShare.setBorderEnable(false)

                    aivConfirm.setImageResource(R.drawable.confirm_button_take_photo_black)

                    isWhiteTheme = false
                } else if (ratio == 0.75f) {
                    val aivConfirmBottomParam = aivConfirmBottom.layoutParams as ConstraintLayout.LayoutParams
                    aivConfirmBottomParam.topToBottom = R.id.parent
                    aivConfirmBottom.setBackgroundColor(Color.TRANSPARENT)

                    atvConfirmReset.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reset_watermark_black, 0, 0)
                    atvConfirmReset.setTextColor(resources.getColor(R.color.color_7f7f88))
                    atvConfirmReset.setBorderEnable(false)

                    atvConfirmShare.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.confirm_share_black, 0, 0)
                    atvConfirmShare.setTextColor(resources.getColor(R.color.color_7f7f88))
                    atvConfirmShare.setBorderEnable(false)

                    aivConfirm.setImageResource(R.drawable.confirm_button_take_photo_black)

                    isWhiteTheme = false
                }

                // Glide displays the file on its own; photoBitmap is kept only for the ratio check
                // and for rotation.
                Glide.with(aivShowPhoto).load(filePath).into(aivShowPhoto)
            }

            1 -> {
                atvConfirmShare.visibility = View.GONE
                vvShowVideo.visibility = View.VISIBLE
                // Missing width or height metadata defaults to 0. With both at 0, width > height
                // fails and the stored preview ratio is used.
                val hashMap = VideoUtils.getVideoMetadata(filePath)
                val height = hashMap["height"]?.toInt() ?: 0
                val width = hashMap["width"]?.toInt() ?: 0

                // 不同比例的处理
                val ratio: Float = if (width > height) {
                    val videoParam = vvShowVideo.layoutParams as ConstraintLayout.LayoutParams
                    videoParam.width = ScreenUtils.getScreenWidth(this)
                    // The video is scaled to width ScreenUtils.getScreenWidth(this) and keeps its aspect. For example, a
                    // 1920×1080 video at width 1080 gets height 1080 * 1080 / 1920 = 607.
                    videoParam.height = (ScreenUtils.getScreenWidth(this).toFloat() * height / width).toInt()
                    16f / 9
                } else {
                    PrefsStore.getPreviewRatio()
                }
                // The video themes follow the photo ones, but the share button stays hidden. 0.75
                // has no branch here, so it keeps the white default.
                if (ratio == 0.5625f) {
                    val aivConfirmBottomParam = aivConfirmBottom.layoutParams as ConstraintLayout.LayoutParams
                    aivConfirmBottomParam.bottomToBottom = R.id.vvShowVideo
                    aivConfirmBottom.setBackgroundColor(resources.getColor(R.color.black_trans_20))

                    atvConfirmReset.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reset_watermark_white, 0, 0)
                    atvConfirmReset.setTextColor(resources.getColor(R.color.white))

                    aivConfirm.setImageResource(R.drawable.confirm_button_take_photo_white)

                    isWhiteTheme = true
                } else if (ratio == 16f / 9) {
                    val aivConfirmBottomParam = aivConfirmBottom.layoutParams as ConstraintLayout.LayoutParams
                    aivConfirmBottomParam.bottomToBottom = R.id.vvShowVideo
                    aivConfirmBottom.setBackgroundColor(Color.TRANSPARENT)

                    atvConfirmReset.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reset_watermark_black, 0, 0)
                    atvConfirmReset.setTextColor(resources.getColor(R.color.color_7f7f88))
                    atvConfirmReset.setBorderEnable(false)

                    aivConfirm.setImageResource(R.drawable.confirm_button_take_photo_black)

                    isWhiteTheme = false
                }
                // A null path becomes an empty URL for the player.
                setUpVideo(filePath ?: "")
            }

            else -> {
            }
        }

        // Only the number of stored work groups is read from this DAO.
        val passwordHelperDao = StoreLocator.getService(WorkGroupDao::class.java)
        val count = passwordHelperDao.getAll().size
        val wechatUserId = PrefsStore.WorkGroupSettings.getWechatUserId()
        // Both a non-blank user id and at least one stored group enable the work-group flow.
        // Either way the confirm icon set by the theme branches is replaced, with the capture icon
        // here or the download icon below.
        if (wechatUserId.isNotBlank() && count > 0) { //已经登录的情况
            isLoginAndHaveGroups = true
            if (isWhiteTheme) {
                aivConfirm.setImageResource(R.drawable.confirm_button_take_photo_white)
            } else {
                aivConfirm.setImageResource(R.drawable.confirm_button_take_photo_black)
            }
        } else {
            isLoginAndHaveGroups = false
            if (isWhiteTheme) {
                aivConfirm.setImageResource(R.drawable.confirm_download_white)
            } else {
                aivConfirm.setImageResource(R.drawable.confirm_download_black)
            }
        }

        // Confirm either opens WorkGroupConfirmFragment with mediaType and keeps the activity
        // open, or saves locally, tracks the tap and finishes.
        aivConfirm.setOnClickListener {
            if (isLoginAndHaveGroups) {
                UiUtils.showBottomSheetConfigured(this, WorkGroupConfirmFragment::class.java, "tagworkgroup", Consumer<WorkGroupConfirmFragment> { fragment ->
                    fragment.mediaType = mediaType
                })
            } else {
                // Each stored element is parsed separately: an unparsable one becomes 0.0, and
                // with no stored value the result is (0.0, 0.0). For example, ["31.2", "x"] gives
                // [31.2, 0.0]. The list needs at least two entries.
                val localParams = PrefsStore.getLocationLatLng()?.map { it.toDoubleOrNull() ?: 0.0 } ?: listOf(0.0, 0.0)
                val location: Location = Location("")
                location.setLatitude(localParams[0])
                location.setLongitude(localParams[1])
                // Clears the pending flag and posts PrefsStore.shootResult, marked
                // isRefreshFromLocalMedia, under the photo or record key scoped to the process
                // lifecycle. Each save path schedules it on the main thread, the copy path only
                // when the watermarked copy succeeds.
                val headRunnable = Runnable {
                    PrefsStore.shootResultPending = false
                    DataStores.put(StoreKey.valueOf(if (mediaType == 0) {
                        "key_shoot_photo_result"
                    } else "key_shoot_record_result", ProcessLifecycleOwner.get()), ProcessLifecycleOwner.get(), ShootResultExt::class.java, PrefsStore.shootResult.apply {
                        isRefreshFromLocalMedia = true
                    })
                }

                if (mediaType == 0) {
                    // In effect this is true only when direct album saving is on and the
                    // application model reports the album as writable. Otherwise the files are
                    // first copied into the picture directory.
                    if (PrefsStore.isSaveToAlbumDirectly() && (!PrefsStore.isSaveToAlbumDirectly() || TodayApplication.getApplicationModel().albumWritable)) {
                        // The unwatermarked original is registered only when its path is
                        // non-empty.
                        if (!TextUtils.isEmpty(PrefsStore.shootResult.masterPicPath)) {
                            FileUtil.saveMedia(PrefsStore.shootResult.masterPicPath, location, true)
                        }
                        // The result is published on the main thread once the save is handed on.
                        FileUtil.saveMedia(PrefsStore.shootResult.waterPicPath, location, true)
                        AndroidSchedulers.mainThread().scheduleDirect(headRunnable)
                    } else {
                        // Copy path: the watermarked path must be non-null here, since !! throws
                        // otherwise. For example, "/x/IMG_1.jpg" gives the name "IMG_1.jpg" and,
                        // when an original exists, the name "IMG_1_original.jpg".
                        val filePath = PrefsStore.shootResult.waterPicPath!!
                        val name = filePath.split("/").last()
                        var originalName = ""
                        if (!TextUtils.isEmpty(PrefsStore.shootResult.masterPicPath)) {
                            originalName = name.replace(".jpg", "_original.jpg")
                        }
                        // Both copies keep their file names and go to the locations
                        // FileUtil.getPictureFile returns for them.
                        val newWaterPicFile = FileUtil.getPictureFile(name)
                        val oldWaterPicFile = File(PrefsStore.shootResult.waterPicPath)
                        var waterSuccess = FileUtil.copyFile(oldWaterPicFile, newWaterPicFile, this)

                        //拷贝原图
                        if (!TextUtils.isEmpty(originalName)) {
                            val newMasterPicFile = FileUtil.getPictureFile(originalName)
                            val oldMasterPicFile = File(PrefsStore.shootResult.masterPicPath)
                            val masterSuccess = FileUtil.copyFile(oldMasterPicFile, newMasterPicFile, this)
                            // Only after a successful copy is the original registered, its
                            // shootResult path updated and the old file deleted. If the copy
                            // fails, the old path and file remain.
                            if (masterSuccess) {
                                FileUtil.saveMedia(newMasterPicFile.path, location, true)
                                PrefsStore.shootResult.masterPicPath = newMasterPicFile.path
                                FileUtil.deleteFile(oldMasterPicFile, this)
                            }
                        }

                        // shootResult already points at the new path when the result is posted.
                        // The old watermarked file is deleted after scheduling, and on failure it
                        // is kept and nothing is posted.
                        if (waterSuccess) {
                            PrefsStore.shootResult.waterPicPath = newWaterPicFile.path
                            FileUtil.saveMedia(newWaterPicFile.path, location, true)
                            AndroidSchedulers.mainThread().scheduleDirect(headRunnable)
                            FileUtil.deleteFile(oldWaterPicFile, this)
                        }
                    }

                    //拍照保存的确定事件埋点
                    val extras = JsonHelper.JsonBuilder().put("WatermarkID", WatermarkContentUtils.getWatermarkId()).put("baseID", WatermarkContentUtils.getBaseId()).put("isWorkgroupWatermark", WatermarkContentUtils.hasWatermarkContent())
                    // groupID is added only for a work-group watermark.
                    if (WatermarkContentUtils.hasWatermarkContent()) {
                        extras.put("groupID", WatermarkContentUtils.getGroupId())
                    }
                    // UsedItem falls back to an empty array, so the key is always present in the
                    // event.
                    if (UsedItemsHolder.usedItems != null && UsedItemsHolder.usedItems.length() > 0) {
                        extras.put("UsedItem", UsedItemsHolder.usedItems)
                    } else {
                        extras.put("UsedItem", JSONArray())
                    }
                    ServiceLocator.getInstance(LogService::class.java).track("photo_confirm_page_click_save", extras.getJson())
                } else {
                    // Videos are registered where they are, with no copy step, whatever the album
                    // setting.
                    if (!TextUtils.isEmpty(PrefsStore.shootResult.masterPicPath)) {
                        FileUtil.saveMedia(PrefsStore.shootResult.masterPicPath, location, true)
                    }
                    FileUtil.saveMedia(PrefsStore.shootResult.waterPicPath, location, true)
                    AndroidSchedulers.mainThread().scheduleDirect(headRunnable)

                    // A video save reports two events, the shared confirm-page click and the video
                    // save event with the duration; photo saves report only their save event.
                    ServiceLocator.getInstance(LogService::class.java).track(confirmClickEvent, JsonHelper.JsonBuilder().put("clickItem", "save").getJson())
                    val extras = JsonHelper.JsonBuilder().put("WatermarkID", WatermarkContentUtils.getWatermarkId())
                        .put("baseID", WatermarkContentUtils.getBaseId())
                        .put("isWorkgroupWatermark", WatermarkContentUtils.hasWatermarkContent())
                        .put("VideoTime", VideoUtils.getVideoDuration(filePath))
                    if (WatermarkContentUtils.hasWatermarkContent()) {
                        extras.put("groupID", WatermarkContentUtils.getGroupId())
                    }
                    ServiceLocator.getInstance(LogService::class.java).track("video_confirm_page_click_save", extras.getJson())
                }
                // Reached only on the local-save path; the work-group sheet leaves this activity
                // open.
                finish()
            }
        }

        atvConfirmReset.setOnClickListener {
            // Retake deletes the shown file and any original, then closes. PrefsStore.shootResult
            // itself is not cleared here.
            FileUtil.deleteFile(File(filePath), this)

            if (!TextUtils.isEmpty(PrefsStore.shootResult.masterPicPath)) {
                FileUtil.deleteFile(File(PrefsStore.shootResult.masterPicPath), this)
            }

            // Tracked after the deletions, just before the activity closes.
            ServiceLocator.getInstance(LogService::class.java)
                .track(confirmClickEvent, JsonHelper.JsonBuilder().put("clickItem", "retake").getJson())

            finish()
        }

        // The shown file is copied to confirm_share.png in the external cache. If the copy fails,
        // mediaFile stays unset and the sheet still opens.
        atvConfirmShare.setOnClickListener {
            val shareInfo = ShareInfo()
            val file = FileUtil.getExternalCacheFile(this, "confirm_share.png")
            if (FileUtil.copyFile(File(filePath), file, this)) {
                shareInfo.mediaFile = file.path
            }
            shareInfo.shareMediaType = 1
            val bundle = BundleUtils.ShareBundles.toShareBundle(shareInfo)
            bundle.putInt("share_style", 5)
            bundle.putString("share_title", "分享照片")
            bundle.putString("share_have_water_mark", "")
            bundle.putInt("share_style", 10)
            UiUtils.showBottomSheet(this, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, bundle)
            // The share tap is tracked whether or not the copy succeeded.
            ServiceLocator.getInstance(LogService::class.java)
                .track(confirmClickEvent, JsonHelper.JsonBuilder().put("clickItem", "share").getJson())
        }

    }

    /**
     * Adds error, title and XControlView components to a StandardVideoController, turns off
     * orientation switching and gestures, and passes Integer.MAX_VALUE as the dismiss timeout. It
     * then plays url once, without looping.
     */
    private fun setUpVideo(url: String) {
        mController = StandardVideoController(this)
// 自定义的错误提示view
        mErrorView = ErrorView(this)
        mController.addControlComponent(mErrorView)
        mTitleView = TitleView(this)
        mController.addControlComponent(mTitleView)
        mXController = XControlView(this)
        mController.addControlComponent(mXController)
        mController.setEnableOrientation(false)
        mController.setGestureEnabled(false)
        mController.setDismissTimeout(Integer.MAX_VALUE)
        vvShowVideo.setVideoController(mController)

        vvShowVideo.setLooping(false)
        vvShowVideo.setUrl(url)
        vvShowVideo.start()
    }

    /**
     * vvShowVideo is resumed, paused and released with the activity in both modes. For a photo the
     * view is hidden and setUpVideo never gave it a URL.
     */
    override fun onResume() {
        super.onResume()
        vvShowVideo.resume()
    }

    override fun onPause() {
        super.onPause()
        vvShowVideo.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        vvShowVideo.release()
    }

    /**
     * Acts only when isSync is true. With a stored user id it asks MainViewModel to sync, and its
     * own listener then publishes the synced group count and an icon status. Without a user id it
     * publishes -100 as the count.
     */
    override fun onWorkGroupSyncChange(isSync: Boolean) {
        if (isSync) {
            if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                val workGroupSync = object : WorkGroupSyncListener {
                    override fun onWorkGroupSyncChange(isSync: Boolean) {
                        // The count is scoped to this activity, while the icon status is scoped to
                        // the process lifecycle. The status flag is true only when at least one
                        // synced group id exists.
                        DataStores.put("key_sync_work_group_num", this@ShootConfirmActivity, Int::class.java, WorkGroupManager.getInstance().getSyncedGroupIds().size)
                        if (WorkGroupManager.getInstance().getSyncedGroupIds().size > 0) {
                            DataStores.put("key_group_icon_status", ProcessLifecycleOwner.get(), WorkGroupStatusBean::class.java, WorkGroupStatusBean(IconStatus.HAVE_GROUP_FULL, true))
                        } else {
                            DataStores.put("key_group_icon_status", ProcessLifecycleOwner.get(), WorkGroupStatusBean::class.java, WorkGroupStatusBean(IconStatus.HAVE_GROUP_FULL, false))
                        }
                    }
                }
                MainViewModel.getInstance().syncWorkGroup(this, isSync, workGroupSync)
            } else {
                DataStores.put("key_sync_work_group_num", this, Int::class.java, -100)
            }
        }
    }

    companion object {
    }
}
