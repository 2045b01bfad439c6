/*
 * Stores false under GroupWatermarkRequitedDialogFirst for any result, including null.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import androidx.core.util.Consumer
import com.calvelin.xcamera.util.SettingsStore

object RequiredDialogConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        SettingsStore.putBoolean("GroupWatermarkRequitedDialogFirst", false)
    }
}
