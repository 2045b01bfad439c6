/*
 * Shows the share QR code in a dialog the size of the activity and closes the activity when that
 * dialog goes away. onCreate delays building the dialog with post. toQRPage then inflates the
 * data-bound share layout, loads the stored QR image URL into it and connects a
 * QrCodeShareViewModel to the dialog and the activity. Both the back key and dismissal finish the
 * activity.
 */
package com.calvelin.xcamera

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.OnBackPressedListener
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.setting.QrCodeShareViewModel

/**
 * desc   : 展示分享二维码的界面
 */
class QRCodeRecommendActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)
        findViewById<ConstraintLayout>(R.id.container).run {
            // Posting waits until the container has been laid out, so the width and height copied
            // into the dialog are its real size rather than zero.
            post {
                toQRPage()
            }
        }
    }

    fun toQRPage() {
        val binding =
            DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, R.layout.layout_share_qrcode, findViewById(R.id.container), false)
        CommonDialogs.showViewDialog(this, binding.root, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                val qrImg: AppCompatImageView? = holder.getView(R.id.qrcode_iv)
                val url: String = PrefsStore.getStringByKey(R.string.key_two_dim_code_url)
                // If the holder has no image view with this id, no image is loaded and the rest of
                // the setup still runs.
                if (qrImg != null) {
                    ServiceLocator.getInstance(IImageService::class.java).loadIntoWithPlaceholder(qrImg, url, R.drawable.icon_qrcode_big)
                }
                // A zero margin plus the container's width and height makes the dialog cover the
                // whole activity.
                dialog.setMargin(0)
                dialog.setWidth(findViewById<ConstraintLayout>(R.id.container).width)
                dialog.setHeight(findViewById<ConstraintLayout>(R.id.container).height)
                dialog.setOnBackPressedListener(object : OnBackPressedListener() {
                    override fun backPressedListener(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent) {
                        // Back closes both the dialog and the activity.
                        dialogInterface.dismiss()
                        finish()
                    }
                })
                dialog.setDismissListener(object : BaseDialog.DialogDismissListener {
                    override fun onDismiss() {
                        finish()
                    }
                })
                dialog.setAnimStyle(R.style.Dialog_slide_from_right)

                val model = ViewModelProviders.of(this@QRCodeRecommendActivity).get(QrCodeShareViewModel::class.java)
                model.setActivity(this@QRCodeRecommendActivity)
                model.setDialog(dialog)
                model.setQrType(0)
                // An empty stored URL leaves the view model's image URL unset.
                if (!TextUtils.isEmpty(url)) {
                    model.setImageUrl(url)
                }
                // With a lifecycle owner, the binding's expressions can follow observable data in
                // the view model.
                binding.lifecycleOwner = this@QRCodeRecommendActivity
                // binding variable id of the view model
                binding.setVariable(117, model)
            }

        })
    }
}
