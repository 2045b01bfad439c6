/*
 * Overrides savePicture from BaseTakePictureCallBack and passes the saved paths on to a
 * NormalTakeResultManager, which does the follow-up work for the capture.
 */
package com.calvelin.xcamera.ui.camera.picNew.capture

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.app.framework.widget.WidgetFactory
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.ui.camera.sound.CameraSoundPlayer

class SaveResultManager(
    context: FragmentActivity, widgetProviders: WidgetFactory,
    parentView: View,
    lifecycleOwner: LifecycleOwner,
    cameraSoundPlayer: CameraSoundPlayer,
    type: Int
) :
    BaseTakePictureCallBack(
        context,
        widgetProviders,
        parentView, lifecycleOwner, cameraSoundPlayer, type
    ) {
    override fun savePicture(
        masterPicPath: String?,
        thumb: String?,
        path: String?,
        type: Int,
        jpegExtension: JpegExtension?
    ) {
        // A new manager is built for every saved picture with a fixed first argument of 2. The
        // incoming type is only forwarded to savePicSuccess and never reaches the manager's
        // constructor.
        NormalTakeResultManager(2, lifecycleOwner)
            .savePicSuccess(masterPicPath, thumb, path, type, jpegExtension)
    }
}
