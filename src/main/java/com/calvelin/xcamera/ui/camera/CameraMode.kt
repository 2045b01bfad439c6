/*
 * Keeps a camera mode in SettingsStore under one key and reports whether the stored mode is set
 * and differs from currentMode; instance is created lazily on first read, with no locking.
 */
package com.calvelin.xcamera.ui.camera

import com.calvelin.xcamera.util.SettingsStore
import kotlin.LazyThreadSafetyMode

class CameraMode {

    companion object {
        val MODE_NONE = 0

        /** 当前模式  */
        var currentMode = -1
            private set

        val MODE_FIRST = 1

        val MODE_SECOND = 2

        val MODE_THIRD = 3

        private val instanceLazy: Lazy<CameraMode> = lazy(LazyThreadSafetyMode.NONE) { CameraMode() }

        val instance: CameraMode by instanceLazy
    }

    private var KEY_MODE = "key_next_mode"

    val isModeValid: Boolean
        get() {
            // When nothing is stored, loadMode returns currentMode itself, so this is false.
            return loadMode() != MODE_NONE && loadMode() != currentMode
        }

    fun saveMode(mode: Int) {
        SettingsStore.putInt(KEY_MODE, mode)
    }

    fun loadMode(): Int {
        return SettingsStore.getInt(KEY_MODE, currentMode)
    }
}
