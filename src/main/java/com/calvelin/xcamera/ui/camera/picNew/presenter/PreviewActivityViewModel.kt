package com.calvelin.xcamera.ui.camera.picNew.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The preview screen's own state, shared by its widgets through the activity's view model store:
 * whether the camera page draws its controls in the white style, and whether the sync button may
 * be used (off while a picture is confirmed or a collage is being shot).
 */
class PreviewActivityViewModel : ViewModel() {
    val cameraWhiteStyle = MutableLiveData<Boolean>()
    val syncButtonEnabled = MutableLiveData<Boolean>()
}
