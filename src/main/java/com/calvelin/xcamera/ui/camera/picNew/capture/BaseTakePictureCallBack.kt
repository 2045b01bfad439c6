/*
 * Handles the callbacks of a picture capture. onStart plays the shutter sound. onSaved renders a
 * watermarked JPEG with WatermarkJpegWriter, using the activity-scoped PictureViewModel. When the
 * writer reports progress of 100 or more, it hands the paths to the subclass's savePicture.
 * onError logs and reports the code, then posts an error photo result and an error shoot status to
 * the LifecycleStore on the main thread.
 */
package com.calvelin.xcamera.ui.camera.picNew.capture

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.widget.WidgetFactory
import com.calvelin.xcamera.camera.PictureCallback
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.puzzle.WatermarkJpegWriter
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.createError
import com.calvelin.xcamera.ui.camera.picNew.bean.errorResult
import com.calvelin.xcamera.ui.camera.sound.CameraSoundPlayer
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import com.calvelin.android.framework.store.LifecycleStore
import io.reactivex.android.schedulers.AndroidSchedulers
import java.nio.ByteBuffer

/**
 * Subclasses supply only savePicture. The orientation is reduced modulo 360 before it reaches the
 * writer, so 450 arrives as 90 and 90 stays 90.
 */
abstract class BaseTakePictureCallBack(private val activity: FragmentActivity,
                                       private val widgetProviders: WidgetFactory,
                                       private val parentView: View,
                                       val lifecycleOwner: LifecycleOwner,
                                       cameraSoundPlayer: CameraSoundPlayer,
                                       private val orientation: Int) : PictureCallback {

    /**
     * Nullable, and onStart reads it with a safe call, so the shutter sound is skipped when it
     * holds null.
     */
    private var cameraSoundPlayer: CameraSoundPlayer? = cameraSoundPlayer

    private val tag: String = "BaseUnstrutureCallBack"

    override fun onStart() {
        cameraSoundPlayer?.playShutterSound()
    }


    /**
     * Does nothing when waterPicPath is null, because only the watermark branch leads to
     * savePicture. masterPicPath passes through unchanged, the source path becomes an empty string
     * and loadType becomes 0.
     */
    override fun onSaved(masterPicPath: String?, waterPicPath: String?, byteBuffer: ByteBuffer, width: Int, height: Int, extension: JpegExtension?) {
        ServiceRegistry.logService.logInfo(tag, "saveBitmapSuccess() called with: masterPicPath = $masterPicPath, byteBuffer = $byteBuffer, width = $width, height = $height, jpegExtension = $extension")
        if (waterPicPath != null) {
            val writer = WatermarkJpegWriter(widgetProviders, parentView, activity)
            // The provider is keyed on the activity, so the writer gets the PictureViewModel
            // instance shared across that activity rather than a new one per save.
            val watermarkViewModel = ViewModelProvider(activity)[PictureViewModel::class.java]
            writer.writePuzzleJpeg(watermarkViewModel, byteBuffer, width, height, waterPicPath, orientation % 360, extension) { aFloat: Float ->
                // The watermarked picture is saved once the write progress reaches 100
                if (aFloat >= 100) {
                    savePicture(masterPicPath, "", waterPicPath, 0, extension)
                }
            }
        }

    }

    override fun onError(errorCode: Int) {
        ServiceRegistry.logService.logInfo(tag, "saveBitmapFail $errorCode")
        CameraStatsReporter.getInstance().reportCameraState(errorCode)
        // Both store writes run in one main-thread task, with the photo result set before the
        // shoot status.
        AndroidSchedulers.mainThread().scheduleDirect {
            with(LifecycleStore) { (lifecycleOwner).set("key_shoot_photo_result", errorResult()) }
            with(LifecycleStore) { (lifecycleOwner).set("key_shoot_status", createError(2)) }
        }
    }

    /**
     * Called from onSaved only after the watermark writer reports completion. On that path
     * sourcePic is always "" and loadType is always 0.
     */
    abstract fun savePicture(masterPic: String?, sourcePic: String?, waterPic: String?, loadType: Int, extension: JpegExtension?)
}
