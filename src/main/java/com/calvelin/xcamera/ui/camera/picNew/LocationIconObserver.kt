/*
 * Observer that ignores the received string and uses each change only as a trigger to feed the
 * location icon URI into the logo URL data.
 */
package com.calvelin.xcamera.ui.camera.picNew

import androidx.lifecycle.Observer
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.watermark.locpic.LocLogoViewModel
import com.calvelin.xcamera.util.forwardOnMain
import com.calvelin.xcamera.util.postOnMain

internal class LocationIconObserver(
    private val logoViewModel: LocLogoViewModel,
    private val pictureViewModel: PictureViewModel,
    private val activity: PreviewActivity
) :
    Observer<String> {
    override fun onChanged(value: String) {
        (pictureViewModel.locShowIconUri?.value)?.let { postOnMain(logoViewModel.logoUrlData, it) }
        forwardOnMain(pictureViewModel.locShowIconUri, logoViewModel.logoUrlData)
    }
}
