/*
 * Take-picture callback that hands each saved picture to LastShootResultCallBack, together with
 * the ShootResultExt it was built with.
 */
package com.calvelin.xcamera.ui.camera.picNew.result.shoot

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.app.framework.widget.WidgetFactory
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.capture.BaseTakePictureCallBack
import com.calvelin.xcamera.ui.camera.sound.CameraSoundPlayer

class LastResultSaveCallback(
    context: FragmentActivity,
    widgetProviders: WidgetFactory,
    parentView: View,
    lifecycleOwner: LifecycleOwner,
    cameraSoundPlayer: CameraSoundPlayer,
    type: Int,
    lastShootResultExt: ShootResultExt
) : BaseTakePictureCallBack(context, widgetProviders, parentView, lifecycleOwner, cameraSoundPlayer, type){
    private var shootResult = lastShootResultExt
    override fun savePicture(
        dataId: String?,
        thumb: String?,
        path: String?,
        orientation: Int,
        extension: JpegExtension?
    ) {
        // A new LastShootResultCallBack is built on every save, with the constant 2 as its first
        // argument. The result passed in at construction goes through unchanged, because this
        // class never reassigns it.
        LastShootResultCallBack(2, lifecycleOwner, shootResult).savePicSuccess(dataId,thumb,path,orientation,extension)
    }
}
