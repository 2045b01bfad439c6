/*
 * Routes a saved watermark photo to a PhotoResultCallBack created with type 2 on the same
 * lifecycle owner.
 */
package com.calvelin.xcamera.ui.camera.picNew.result.shoot

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.app.framework.widget.WidgetFactory
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.ui.camera.picNew.capture.BaseTakePictureCallBack
import com.calvelin.xcamera.ui.camera.sound.CameraSoundPlayer

class WaterPhotoResultCallBack(context: FragmentActivity, widgetProviders: WidgetFactory, parentView: View, lifecycleOwner: LifecycleOwner, cameraSoundPlayer: CameraSoundPlayer, cameraOrientation: Int) : BaseTakePictureCallBack(context, widgetProviders, parentView, lifecycleOwner, cameraSoundPlayer, cameraOrientation) {


    /**
     * Arguments shift roles: thumb is passed as the EXIF path, and path is passed as the compare
     * file that PhotoResultCallBack uses for the watermark image.
     */
    override fun savePicture(masterFile: String?, thumb: String?, path: String?, effect: Int, extension: JpegExtension?) {
        PhotoResultCallBack(2, lifecycleOwner).savePicSuccess(masterFile, thumb, path, effect, extension)


    }

}
