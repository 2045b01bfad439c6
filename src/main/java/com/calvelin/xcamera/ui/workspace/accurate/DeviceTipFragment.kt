/*
 * Shows a dialog built from the device_tip layout, and once the view is inflated it attaches a key
 * listener that turns the back key into finishing the host activity.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.TransitionDialogFragment

/**
 * 设备提示弹窗。
 *
 * 按返回键时直接退出当前 Activity，其他按键均被拦截。
 */
class DeviceTipFragment : TransitionDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.device_tip)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dialog is nullable here; when it is null no listener is attached and keys get their
        // default handling.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity?.finish()
            }
            // Returning true for every key, back included, consumes it, so the dialog never acts
            // on any key itself.
            true
        }
    }
}
