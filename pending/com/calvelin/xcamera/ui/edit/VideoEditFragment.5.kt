package com.calvelin.xcamera.ui.edit

import com.calvelin.android.framework.log.StoreLocator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.databinding.ViewDataBinding
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.BuildingInfoContainer
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.binding.CameraEditBaseBinding
import com.calvelin.xcamera.binding.CameraPanelBaseBinding
import com.calvelin.xcamera.binding.WatermarkInfoBinding4
import com.calvelin.xcamera.room.dao.BabyInfoDao
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextStyleProvider
import com.calvelin.xcamera.ui.localpreview.LocalPreviewEmpty
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.SerializableCache
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.WatermarkBabyUtil
import io.reactivex.functions.BiConsumer
import org.greenrobot.eventbus.EventBus
import xhey.com.common.utils.CommonUtils
import java.lang.ref.WeakReference

class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {

    private var bottomBinding: WatermarkInfoBinding4? = null

    private var coverBindingId10: CameraPanelBaseBinding? = null

    private var extraBinding: ViewDataBinding? = null

    private var cachedBitmap: Bitmap? = null
    private var picWidthOnScreen = 0
    private var picHeightOnScreen = 0

    private var isAnimShown = false
    private var latitude = 0.0
    private var longitude = 0.0
    private var jpegExtension: JpegExtension? = null

    private fun updateBuildingBabyButton() {
        Logger.instance.logInfo(logTag, "buildingBabyForm")
        if (context != null) {
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building")) {
                // When the add item should be hidden, this returns before touching showAddItem or
                // the title, so their earlier values stay.
                if (viewModel.shouldHideAddItem()) {
                    return
                }
                viewModel.showAddItem.value = true
                if (SerializableCache.loadObject("_building_form_name", context) is BuildingInfoContainer) {
                    viewModel.showAddItem.value = true
                    val markList = (SerializableCache.loadObject("_building_form_name", context) as BuildingInfoContainer)
                    // More than one saved building form switches the title to "change building";
                    // otherwise it offers to create one.
                    if (markList != null && markList.buildingInfoForms.size > 1) {
                        viewModel.moreBuilding.value = true
                    } else {
                        viewModel.moreBuilding.value = false
                    }
                    binding.titleText.setBackgroundResource(R.drawable.bg_radius_8_0060ff)
                    binding.titleText.text = if (viewModel.moreBuilding.value!!) getString(R.string.change_building) else getString(R.string.create_new_building)
                } else {
                    binding.titleText.setBackgroundResource(R.drawable.bg_radius_8_0060ff)
                    // Reads the moreBuilding value set on an earlier pass, because no form
                    // container was loaded this time.
                    binding.titleText.text = if (viewModel.moreBuilding.value!!) getString(R.string.change_building) else getString(R.string.create_new_building)
                }
            } else if (WatermarkBabyUtil.isBabyWatermark(
                    PrefsStore.getWaterMarkName(),
                    context!!
                )
            ) {
                if (viewModel.shouldHideAddItem()) {
                    return
                }
                viewModel.showAddItem.value = true
                binding.titleText.setBackgroundResource(R.drawable.bg_radius_8_400000)
                val all = StoreLocator.getService(BabyInfoDao::class.java).all
                // More than one stored baby record switches the title to "change baby".
                if (all != null && all.size > 1) {
                    binding.titleText.text = getString(R.string.change_baby)
                } else {
                    binding.titleText.text = getString(R.string.add_two_baby)
                }
            } else {
                viewModel.showAddItem.value = false
            }
        }
    }

    private val logTag = "VideoEditFragment"
    private var isEditing = true
    private var endText = ""
    private var dragX = 0
    private var bottomMargin = 0

    private var duration = 0L
    private fun updateWatermarkBitmap() {
        Logger.instance.logInfo(logTag, "updateWmBmp")
        if (viewModel != null && viewModel.watermarkContent != null && viewModel.watermarkContent.logo != null && viewModel.watermarkContent.logo.isSwitchStatus && !TextUtils.isEmpty(
                viewModel.watermarkContent.logo.url
            )
        ) {
            // When the logo is switched on and has a URL, the refresh is scheduled from the image
            // service's error listener rather than right away. It is not posted until that
            // listener fires.
            val consumer: BiConsumer<Drawable, Throwable> =
                BiConsumer { _: Drawable?, _: Throwable? ->
                    delayHandler.removeCallbacks(delayRunnable)
                    delayHandler.postDelayed(delayRunnable, 100)
                }
            ServiceLocator.getInstance(IImageService::class.java)
                .setErrorListener(consumer)
        } else {
            delayHandler.removeCallbacks(delayRunnable)
            delayHandler.postDelayed(delayRunnable, 100)
        }
    }

    private var frameCount = 0
    private var videoPath = ""
    private val editTextHelper: TextStyleProvider = TextStyleProvider()

    private fun showWmFirstShowAnim() {
        Logger.instance.logInfo(logTag, "showAnimWhenWmFirstShow")
        // Plays only once per fragment, and only when the drag view's bottom equals the picture
        // height plus bottomMargin.
        if (!isAnimShown && binding.dragView.visibility == View.VISIBLE && binding.dragView.bottom == picHeightOnScreen + bottomMargin) { // 动画显示一次之后就不需要了
            binding.statusText.visibility = View.VISIBLE
            val statusMove =
                ObjectAnimator.ofFloat(binding.statusText, "alpha", 1f, 0.0f).setDuration(500)
            statusMove.startDelay = 1000
            statusMove.start()
            isAnimShown = true
        }
    }

    private var ignoreFlag = false
    private var hasInitialized = false
    private var hasExifLocation = false

    /**
     * Scales by the shorter on-screen side over the device screen width. With a 720 px shorter
     * side on a 1080 px screen, a 1500x1000 bitmap becomes 1000x667.
     */
    private fun scaleBitmap(bitmap: Bitmap): Bitmap? {
        Logger.instance.logInfo(logTag, "scaleBitmap ...")
        val matrix = Matrix()
        val screenWidth = if (picWidthOnScreen > picHeightOnScreen) picHeightOnScreen else picWidthOnScreen
        val width = bitmap.width.toFloat() * screenWidth / CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
        val height = bitmap.height.toFloat() * screenWidth / CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
        Logger.instance.logInfo(logTag, "${bitmap.width} ${bitmap.height} $width $height")
        // On a zero or negative size, the previous cachedBitmap is returned, which may be null,
        // and the input is left unrecycled.
        if (bitmap.width <= 0 || bitmap.height <= 0 || width <= 0 || height <= 0) {
            Logger.instance.logInfo(logTag, "photo error")
            return cachedBitmap
        }
        matrix.postScale(width / bitmap.width, height / bitmap.height)
        cachedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        // The input bitmap is recycled here, so callers must use only the returned one from this
        // point on.
        bitmap.recycle()
        return cachedBitmap
    }

    fun showExifToast() {
        Logger.instance.logInfo(logTag, "upToast")
        // Setting frameCount to a nonzero value makes this body run only once while it stays
        // nonzero.
        if (!TextUtils.isEmpty(videoPath) && frameCount == 0) {
            frameCount = 2
            val timestamp = ExifUtils.getPhotoTime(videoPath)
            PrefsStore.setTimeEditOpen(timestamp)
            TodayApplication.getApplicationModel().lastTimestamp = timestamp
            // A direction of 0 or below counts as no azimuth data.
            if (jpegExtension?.direction!! > 0) {
                viewModel.azimuthAngel.value = jpegExtension?.direction
                // Built as direction name, whole degrees, then "°". For example, 135.7 gives the
                // name for 135.7 followed by "135°".
                viewModel.azimuthStr.value = getDirectionByDegree(jpegExtension?.direction!!) + jpegExtension?.direction?.toInt() + "°"
                TodayApplication.getApplicationModel().lastWeather = viewModel.azimuthStr.value
                PrefsStore.setAzimuthContent(getDirectionByDegree(jpegExtension?.direction!!) + jpegExtension?.direction?.toInt() + "°")
                val delegate = CommonUtil.getDirectionName(jpegExtension?.direction as Float) + ""
                viewModel.azimuthText.value = getString(R.string.azimuth_colon) + delegate + jpegExtension?.direction?.toInt() + "°"
            } else {
                PrefsStore.setAzimuthContent(TodayApplication.appContext.getString(R.string.content_hidden))
                PrefsStore.setAzimuthContent("方位角无数据")
                TodayApplication.getApplicationModel().lastWeather = "方位角无数据"
            }
            hasExifLocation = CameraUtils.applyExifInfo(jpegExtension, timestamp)
            val lat =
                CameraUtils.parseGpsCoordinate(jpegExtension!!.gpsLatitude)?.toDouble()
            val lng =
                CameraUtils.parseGpsCoordinate(jpegExtension!!.gpsLongitude)?.toDouble()
            // A timestamp of -1 or less means the file carries no capture time. In that case the
            // current time is stored instead.
            if (timestamp > -1 && lat != 0.0 && lng != 0.0) { // 照片有经纬度和时间
                ToastUtils.showCustomToast(getString(R.string.have_time_latlng))
            } else if (timestamp > -1 && (lat == 0.0 || lng == 0.0)) { // 有时间无经纬度
                ToastUtils.showCustomToast(getString(R.string.have_time_no_latlng))
            } else { // 无时间
                ToastUtils.showCustomToast(getString(R.string.have_no_time))
                PrefsStore.setTimeEditOpen(System.currentTimeMillis())
                TodayApplication.getApplicationModel().lastTimestamp = System.currentTimeMillis()
            }
        }
    }

    private val delayHandler = Handler(Looper.getMainLooper())
    private val delayRunnable = DelayRunnable(this)

    override fun createViewModelFactory(): EditActionHandler = VideoEditActionHandler(this)

    private fun onEditVideoFinished() {
        Logger.instance.logInfo(logTag, "onEditVideoFinish ...")
        viewModel.shutterEnable.value = true
        // Resets edit state and releases view bitmaps before any share or save, so those steps run
        // even on the error path.
        duration = 0
        releaseViewBitmap()
        val wmChange = LifecycleStore.get(activity!!.application, "key_watermark_choose") as WaterMarkChange?
        wmChange?.let { WatermarkHelper.updateRecentWatermark(WatermarkHelper.getCurrentWatermark(), UseRecentWaterMarkEntity.FromWay.EDIT, wmChange.isFromUseRecent) }
        // Only an output path ending in ".mp4" is shared and saved. Anything else just shows the
        // file error toast.
        if (!TextUtils.isEmpty(endText) && endText.endsWith(".mp4")) {
            var location: Location? = null
            TodayApplication.getApplicationModel().locationTag = endText
            val shareInfo = ShareInfo()
            shareInfo.mediaFile = endText
            shareInfo.shareMediaType = 2
            val shareSheetDialog = ShareBottomSheetDialog()
            shareSheetDialog.setArguments(BundleUtils.ShareBundles.toShareBundle(shareInfo))
            // The sheet is not shown, and the media is not saved, once the host activity is
            // finishing or destroyed.
            if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
                return
            }
            val bottomPanelMovement = binding.bottomPanel
            // The bottom panel is hidden while the share sheet is open. onSheetDismissed restores
            // it only if it is still invisible.
            bottomPanelMovement.visibility = View.INVISIBLE
            shareSheetDialog.setSheetListener(object : ShareBottomSheetDialog.ShareSheetListener {
                override fun onSheetClosed() {
                    finishEditing()
                    EventBus.getDefault().post(LocalPreviewEmpty())
                }

                override fun onSheetDismissed() {
                    val dismissedBottomPanelMovement = binding.bottomPanel
                    if (dismissedBottomPanelMovement.visibility == View.INVISIBLE) {
                        binding.bottomPanel.visibility = View.VISIBLE
                    }
                }
            })
            try {
                fragmentManager?.let {
                    shareSheetDialog.show(it, "video_edit")
                    EventReporter.reportEditPhotoVideo("share_show", 1)
                }
            } catch (e: IllegalStateException) {
                Logger.instance.warnStackTrace(logTag, e)
            }
            // A location is attached only when both coordinates are strictly positive. Zero or
            // negative values save the video without one.
            if (latitude > 0.0 && longitude > 0.0) {
                location = Location("")
                location.latitude = latitude
                location.longitude = longitude
            }
            Logger.instance.logInfo(logTag, "editVideoPath $endText")
            FileUtil.saveMedia(endText, location, false)
        } else {
            ToastUtils.showCustomToast(getString(R.string.video_file_error))
        }
    }

    /**
     * Holds the fragment only weakly, so a posted delayRunnable never keeps a detached fragment
     * alive. It runs showExifToast only while the fragment is still added.
     */
    class DelayRunnable(editFragment: VideoEditFragment) : Runnable {

        private val reference: WeakReference<VideoEditFragment> = WeakReference(editFragment)

        override fun run() {
            val editFragment = reference.get()
            if (editFragment != null && editFragment.isAdded) {
                editFragment.showExifToast()
            }
        }
    }

    companion object
}
