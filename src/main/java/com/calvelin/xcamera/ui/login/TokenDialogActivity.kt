/*
 * Turns a login-failure status from the intent into a confirm dialog and routes the user on.
 * Status -101 (also the default) offers cancel and re-login, -102 offers only an acknowledge
 * button, and any non-blank "msg" extra replaces the preset content text. Both buttons dismiss the
 * dialog and finish this transparent host activity after acting.
 */
package com.calvelin.xcamera.ui.login

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.network.service.goHomePage
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager
import xhey.com.share.R

class TokenDialogActivity() : FragmentActivity() {
    /**
     * Read once in onCreate and checked again in the confirm handler, so both must agree on the
     * codes.
     */
    private var status = -101

    // 消息文案
    private var cancelText = ""
    private var confirmText = ""
    private var contentText = ""
    private var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = intent.getIntExtra("status", -101)
        message = intent.getStringExtra("msg") ?: ""

        // Any other status leaves every text empty, so the cancel button is hidden and confirm
        // shows no label unless the message supplies content.
        when (status) {
            -101 -> {
                contentText = "您的登录信息已失效，请重新登录"
                cancelText = "我知道了"
                confirmText = "重新登录"
            }

            -102 -> {
                contentText = "您的账号在其他设备登录，若这不是您的操作，请重新登录"
                confirmText = "我知道了"
            }
        }

        if (message.isNotBlank()) {
            contentText = message
        }

        CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                holder.getView<AppCompatButton>(R.id.cancel).apply {
                    // Blank cancel text hides the button, which is how -102 ends up with a single
                    // button.
                    visibility = if (cancelText.isNotBlank()) View.VISIBLE else View.GONE
                    text = cancelText
                    // Cancel always sends the user home regardless of status.
                    setOnClickListener {
                        goHomePage(this@TokenDialogActivity)
                        dialog.dismissDialog()
                        finish()
                    }
                }
                holder.getView<AppCompatButton>(R.id.confirm).apply {
                    text = confirmText
                    setOnClickListener {
                        // For -101 the home page is opened first, sharing is re-enabled, then
                        // phone auth is started and its page configured on this activity before it
                        // finishes.
                        if (status == -101) {
                            goHomePage(this@TokenDialogActivity)
                            TodayApplication.getApplicationModel().setShareEnabled(true)
                            LoginPhoneManager.getInstance().startPhoneAuth(this@TokenDialogActivity, LoginPhoneActivity.LOGIN_PHONE)
                            LoginPhoneManager.getInstance().configureAuthPage(this@TokenDialogActivity, LoginPhoneActivity.LOGIN_PHONE)
                        } else if (status == -102) {
                            goHomePage(this@TokenDialogActivity)
                        }
                        dialog.dismissDialog()
                        finish()
                    }
                }
                holder.getView<AppCompatTextView>(R.id.message).apply {
                    text = contentText
                }
            }
        })
    }
}
