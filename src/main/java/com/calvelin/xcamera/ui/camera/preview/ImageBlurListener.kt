/*
 * Shows the blurred preview in an ImageView. The view becomes visible on start and gets each
 * bitmap, and on timeout it is hidden and its bitmap cleared.
 */
package com.calvelin.xcamera.ui.camera.preview

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.calvelin.xcamerasdk.util.camera.PreviewBlurrer

class ImageBlurListener(private val image: ImageView) : PreviewBlurrer.BlurListener {

    override fun onStart() {
        image.visibility = View.VISIBLE
    }

    override fun onBlurred(bitmap: Bitmap?) {
        image.setImageBitmap(bitmap)
    }

    override fun onTimeout() {
        image.visibility = View.GONE
        image.setImageBitmap(null)
    }
}
