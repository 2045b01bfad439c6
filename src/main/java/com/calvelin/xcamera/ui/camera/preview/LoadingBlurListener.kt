/*
 * Sets the LiveData to true on blur start and false on timeout; setting value needs the main
 * thread.
 */
package com.calvelin.xcamera.ui.camera.preview

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.calvelin.xcamerasdk.util.camera.PreviewBlurrer

class LoadingBlurListener(private val liveData: MutableLiveData<Boolean>) : PreviewBlurrer.BlurListener {

    override fun onStart() {
        liveData.value = true
    }

    /**
     * A finished blur leaves the flag as it is; only a timeout sets it back to false.
     */
    override fun onBlurred(bitmap: Bitmap?) {

    }

    override fun onTimeout() {
        liveData.value = false
    }
}
