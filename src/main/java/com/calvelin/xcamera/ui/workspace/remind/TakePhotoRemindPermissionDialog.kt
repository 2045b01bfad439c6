/*
 * Asks the user to turn on notifications for a group, showing the group name on a background color
 * given as a string. While the dialog is started, it observes the host activity's lifecycle. On
 * each resume it checks NotificationUtil and dismisses itself once notifications are enabled. The
 * observer is removed in onStop so the activity's lifecycle stops holding the dialog.
 */
package com.calvelin.xcamera.ui.workspace.remind

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.NotificationItemBaseBinding
import com.calvelin.xcamera.util.NotificationUtil

class TakePhotoRemindPermissionDialog(
    private val groupName: String,
    private val nameShortBackgroundColor: String,
    context: FragmentActivity
) : Dialog(context) {

    val hostActivity: FragmentActivity = context

    private val resumeObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {

            val enabled = NotificationUtil.isNotificationEnabled(hostActivity)

            if (enabled)
                dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bind = DataBindingUtil.inflate<NotificationItemBaseBinding>(
            layoutInflater,
            R.layout.dialog_take_photo_remind_permission,
            null,
            false
        )

        // Back presses and outside touches do not close it. It closes only through the close
        // button or the resume check.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        bind.setTitle(groupName)
        bind.setContent(groupName)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse as a
        // color, such as one not in "#RRGGBB" form.
        bind.setBgColor(Color.parseColor(nameShortBackgroundColor))
        bind.setOnCloseListener { dismiss() }
        bind.setOnSettingListener {
            NotificationUtil.openNotificationSettings(hostActivity)
        }

        setContentView(bind.root)
    }

    override fun onStart() {
        super.onStart()
        // Closes itself once the user returns with notifications enabled
        // ON_RESUME fires when the user comes back from system settings. The dialog stays open
        // while notifications are still off.
        hostActivity.lifecycle.addObserver(resumeObserver)

        // Clears the window's default background and stretches the dialog to full screen width,
        // with height fitting its content.
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onStop() {
        super.onStop()
        hostActivity.lifecycle.removeObserver(resumeObserver)
    }
}
