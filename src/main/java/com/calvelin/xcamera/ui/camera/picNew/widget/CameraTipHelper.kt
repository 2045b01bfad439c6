/*
 * Builds the confirm dialog for sending the user to system settings. One action opens settings
 * through SettingsIntentHelper and reports "goSetting", the other reports "ignore", and both tag
 * the event with the popType passed to createPopup.
 */
package com.calvelin.xcamera.ui.camera.picNew.widget

import android.content.Context
import android.graphics.Point
import android.util.Size
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.settings.SettingsIntentHelper

object CameraTipHelper {
    var previewSize: Size = Size(0, 0)
    var anchorPoint: Point = Point()
    var popupCode: Int = 0

    /**
     * Opens settings before reporting, so the event is sent only after openSettingsSafely returns.
     */
    private class GoSettingAction(private val context: Context, private val popType: String) : Runnable {
        override fun run() {
            SettingsIntentHelper.openSettingsSafely(context)
            EventReporter.reportNoSoundPermissionPop("goSetting", popType)
        }
    }

    private class IgnoreAction(private val popType: String) : Runnable {
        override fun run() {
            EventReporter.reportNoSoundPermissionPop("ignore", popType)
        }
    }

    fun createPopup(context: Context, title: String, popType: String): ConfirmDialog {

        val dialog = ConfirmDialog(context, title, GoSettingAction(context, popType), IgnoreAction(popType))
        dialog.hideMove = false
        dialog.rightText = "前往设置"
        dialog.rightBold = true
        dialog.rightTextColor = ContextCompat.getColor(context, R.color.black)
        dialog.leftText = "忽略"
        // Neither the back key nor a tap outside dismisses the dialog, which leaves its two
        // actions as the way to close it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
