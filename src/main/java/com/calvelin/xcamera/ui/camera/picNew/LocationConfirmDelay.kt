/*
 * Suspends for a number of seconds given as text, then closes the activity's location confirm
 * popup on the main thread.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.util.parseLongSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun PreviewActivity.dismissLocationConfirmAfterDelay(time: String){
    delay(time.parseLongSafe(10)*1000)
    withContext(Dispatchers.Main){
        this@dismissLocationConfirmAfterDelay.locationConfirPopup?.dismiss()
    }
}
