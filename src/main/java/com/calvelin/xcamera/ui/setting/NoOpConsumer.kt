/*
 * A Consumer that ignores the fragment it receives, for calls that need a callback.
 */
package com.calvelin.xcamera.ui.setting

import androidx.core.util.Consumer

val NoOpConsumer: Consumer<CameraSettingFragment?> = Consumer { _ -> }
