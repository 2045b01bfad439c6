package com.calvelin.xcamera.ui.camera.sound

import android.media.MediaActionSound
import com.calvelin.xcamera.data.prefs.PrefsStore

/**
 * Plays the system shutter sound when a capture starts, unless the camera sound setting is off.
 */
class CameraSoundPlayer {

    private val sound = MediaActionSound().apply { load(MediaActionSound.SHUTTER_CLICK) }

    fun playShutterSound() {
        if (PrefsStore.isCameraSound()) {
            sound.play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    fun release() {
        sound.release()
    }
}
