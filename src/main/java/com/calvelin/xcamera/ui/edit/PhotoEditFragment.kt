package com.calvelin.xcamera.ui.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.media.ExifInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.binding.CameraBaseBinding
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.data.model.bean.FilterInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamerasdk.beauty.FilterParams
import com.calvelin.xcamerasdk.callback.CaptureConfig
import com.calvelin.xcamerasdk.callback.FrameListener
import com.calvelin.xcamerasdk.editor.ImageEditor
import com.calvelin.xcamerasdk.model.frame.Frame
import com.calvelin.xcamerasdk.model.frame.ImageFrame
import com.calvelin.xcamerasdk.model.frame.Result2
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Photo edit screen: the picture is drawn on editPic through the media SDK's ImageEditor with the
 * chosen filter, the watermark views lie over it, and saving exports the picture with the
 * watermark through processPhoto.
 */
class PhotoEditFragment : BaseFragment2<CameraBaseBinding, EditFragmentViewModel>() {

    private val logTag = "PhotoEditFragment"

    private var picPath = ""
    private var photo: Bitmap? = null
    private var imageEditor: ImageEditor? = null
    private var filterParams: FilterParams? = null

    /** The EXIF toast shows once per page. */
    private var exifToastShown = false
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId() = R.layout.fragment_edit

    override fun bindData(): Class<EditFragmentViewModel> = EditFragmentViewModel::class.java

    override fun createViewModel(): EditFragmentViewModel = EditFragmentViewModel()

    override fun observeViewModel() {
        // The cover of the watermark that refreshBaseData names lies in the layer over the picture.
        viewModel.errorMessage.observe(this) { name -> IWatermarkNames.inflateCover(name, layoutInflater, viewLifecycleOwner, binding.dragLayout, viewModel) }
    }

    override fun getBindingViewModel(): EditActionListener = PhotoEditActions()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TodayApplication.getApplicationModel().isEditMode = true
        picPath = BundleUtils.getDataStr(arguments) ?: ""
        // The edit bar's save button hands the click to the bar's listener.
        binding.bottomContainer.findViewById<View>(R.id.tv_save).setOnClickListener { binding.photoEditor?.onSaveClick() }
        Logger.i(logTag, "onViewCreated $picPath")
        photo = BitmapFactory.decodeFile(picPath)
        if (photo == null) {
            Logger.i(logTag, "picture not readable: $picPath")
            return
        }
        imageEditor = ImageEditor(binding.previewTexture, photo)
        // Once editPic is laid out, as the video editor places its watermark once its layer is.
        binding.previewTexture.post { fitLayerToPicture() }
        setFilter(PrefsStore.getFilterInfo())
        reloadWaterMark()
        refreshWaterMarkView("onViewCreated")
        (activity as? EditActivity)?.upToast()
    }

    /** Rereads the chosen watermark from the preferences into the view model. */
    fun reloadWaterMark() {
        Logger.i(logTag, "reloadWaterMark")
        viewModel.refreshBaseData()
    }

    /** Redraws the picture under the watermark views, which follow the view model. */
    fun refreshWaterMarkView(des: String) {
        Logger.i(logTag, "refreshWaterMarkView $des")
        binding.executePendingBindings()
        imageEditor?.requestRender()
    }

    /** Tells once what the picture's EXIF holds: time and place, time only, or no time. */
    fun showUpToast() {
        if (exifToastShown || TextUtils.isEmpty(picPath)) return
        exifToastShown = true
        val timestamp = ExifUtils.getPhotoTime(picPath)
        if (timestamp > -1) {
            PrefsStore.setTimeEditOpen(timestamp)
            TodayApplication.getApplicationModel().lastTimestamp = timestamp
            val hasLatLng = ExifInterface(picPath).getLatLong(FloatArray(2))
            ToastUtils.showCustomToast(getString(if (hasLatLng) R.string.have_time_latlng else R.string.have_time_no_latlng))
        } else {
            ToastUtils.showCustomToast(getString(R.string.have_no_time))
            PrefsStore.setTimeEditOpen(System.currentTimeMillis())
            TodayApplication.getApplicationModel().lastTimestamp = System.currentTimeMillis()
        }
    }

    /** Applies the filter's lookup table to the picture on editPic. */
    fun setFilter(filterInfo: FilterInfo) {
        Logger.i(logTag, "setFilter ${filterInfo.name}")
        val lut = viewModel.decodeFilterBitmap(filterInfo)
        filterParams = if (lut != null) FilterParams.createLutFromBitmap(lut) else null
        filterParams?.let { imageEditor?.applyEffect(it, filterInfo.filer_intensity) }
        imageEditor?.requestRender()
    }

    fun setWaterMarkPanelShowing(showing: Boolean) {
        viewModel.waterMarkViewAnimation.value = showing
    }

    /**
     * The layer over editPic (picLayout) keeps to the picture, which ImageEditor draws fitted and centred on
     * editPic: its padding is the bars beside the picture, so the cover stands at the picture's bottom left
     * and drags stay on the picture.
     */
    private fun fitLayerToPicture() {
        val picture = photo ?: return
        val texture = binding.previewTexture
        if (texture.width <= 0 || texture.height <= 0) return
        val scale = minOf(texture.width.toFloat() / picture.width, texture.height.toFloat() / picture.height)
        val sideX = ((texture.width - picture.width * scale) / 2).toInt()
        val sideY = ((texture.height - picture.height * scale) / 2).toInt()
        binding.dragLayout.setPadding(sideX, sideY, sideX, sideY)
        binding.dragLayout.setDragBounds(sideY, sideY, sideX, sideX)
    }

    /** The layer over the picture (picLayout within its padding) as one bitmap that covers the whole picture. */
    private fun buildWaterMarks(): List<WaterMark> {
        val overlay = binding.dragLayout
        val width = overlay.width - overlay.paddingLeft - overlay.paddingRight
        val height = overlay.height - overlay.paddingTop - overlay.paddingBottom
        if (width <= 0 || height <= 0) return emptyList()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.translate(-overlay.paddingLeft.toFloat(), -overlay.paddingTop.toFloat())
        overlay.draw(canvas)
        val waterMark = WaterMark()
        waterMark.setWaterMarkBmp(bitmap)
        // From the picture's top left corner, over its whole size (the frame spans 2 each way).
        waterMark.setCoordinate(0f, 0f, width.toFloat(), height.toFloat())
        waterMark.setW(2f)
        waterMark.setH(2f)
        return listOf(waterMark)
    }

    /** Exports the filtered picture with its watermark next to the original, then closes the page. */
    private fun savePhoto() {
        val picture = photo ?: return
        val editor = imageEditor ?: return
        val outFile = File(File(picPath).parentFile, "edit_" + System.currentTimeMillis() + ".jpg")
        val waterMarks = buildWaterMarks()
        val filters = HashMap<String, FilterParams>()
        filterParams?.let { filters[it.buildKey()] = it }
        val config = object : CaptureConfig {
            override fun isRecording() = false
            override fun isPaused() = false
            override fun isSaveToAlbum() = true
            override fun getSavePath(): String = outFile.parent ?: ""
            override fun getFileName(): String = outFile.name
            override fun getLocationInfo() = ImageFrame(picture, 0)
            override fun getPreviewSize() = Point(picture.width, picture.height)
            override fun getWaterMarks() = waterMarks
            override fun getOrientation() = 0
            override fun getFilterMap(): Map<String, FilterParams> = filters
            override fun getFloatParams(): Map<String, Float> = emptyMap()
            override fun getZoomRatio() = 1f
        }
        editor.processPhoto(config, object : FrameListener {
            override fun startPreview(callback: Frame<ByteBuffer>, isMp42Gif: Boolean) = writeFrame(callback, outFile)
            override fun startCapture(callback: Frame<ByteBuffer>, isNightModeEnabled: Boolean) {}
            override fun stop() {}
            override fun setFrameCallback(callback: Frame<ByteBuffer>) {}
            override fun startRecord(callback: Frame<ByteBuffer>, isNightModeEnabled: Boolean) {}
            override fun setErrorCallback(callback: Result2) {
                Logger.i(logTag, "processPhoto failed")
            }
        })
    }

    private fun writeFrame(frame: Frame<ByteBuffer>, outFile: File) {
        val data = frame.data ?: return
        val bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
        data.rewind()
        bitmap.copyPixelsFromBuffer(data)
        FileOutputStream(outFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        bitmap.recycle()
        mainHandler.post {
            viewModel.uploadPicture(picPath, outFile.absolutePath, ArrayList(), ArrayList())
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        imageEditor?.release()
        imageEditor = null
        TodayApplication.getApplicationModel().isEditMode = false
    }

    /** The clicks of fragment_edit's bars. */
    private inner class PhotoEditActions : EditActionListener {
        override fun onPreviewClick() {}
        override fun onAuxiliaryAction() {}
        override fun onSecondaryAction() {}
        override fun onExtraAction() {}
        override fun showBabyDialog() {
            (activity as? EditActivity)?.showBabyInfoEditDialog()
        }

        override fun onWatermarkButtonClick() {
            setWaterMarkPanelShowing(true)
            (activity as? EditActivity)?.showWaterMarkFragment("", "watermark")
        }

        override fun onSaveClick() {
            EventReporter.reportEditPhotoVideo("save_click", 0)
            savePhoto()
        }

        override fun onCancelClick() {
            EventReporter.reportEditPhotoVideo("cancel_click", 0)
            activity?.finish()
        }

        override fun onWatermarkClick() {
            (activity as? EditActivity)?.showWaterMarkFragment("", "watermark")
        }

        override fun onFilterClick() {
            (activity as? EditActivity)?.showFilterFragment("", "")
        }
    }
}
