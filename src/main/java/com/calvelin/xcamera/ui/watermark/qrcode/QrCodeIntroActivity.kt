/*
 * Screen describing the QR code watermark, which can hand a WatermarkItemWrapper back to its
 * caller with the switch turned on. onCreate reads the wrapper from the intent and wires a back
 * button and a contact link, then stops early if the switch is already on. Otherwise the bottom
 * button returns the wrapper at once for a logged-in user, or starts a phone login whose success
 * callback returns it. onActivityResult passes results to LoginPhoneShare so that login can
 * finish.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.activitymanage.FragmentFactory
import com.calvelin.xcamera.base.activitymanage.GeneralActivity
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.BundleUtils.ShareBundles

class QrCodeIntroActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_intro)

        // May be null; every later use is null-checked, and with no wrapper the buttons only track
        // their clicks.
        val wrapper: WatermarkItemWrapper? =
            intent.getParcelableExtra("_watermark_item_wrapper")

        findViewById<AppCompatImageView>(R.id.aivQrCodeIntroBack).setOnClickListener {
            // Finishes without setResult, so the caller receives RESULT_CANCELED.
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<AppCompatTextView>(R.id.atvMoreQrCodeExtension).apply {
            // The span covers offsets 10 to 16 of this 16-character string, that is its last six
            // characters, so editing the text means moving these offsets.
            val linkText =
                android.text.SpannableString("更多二维码功能建议，联系我们 ›").apply {
                    setSpan(object : android.text.style.ClickableSpan() {
                        override fun onClick(widget: android.view.View) {
                            QrCodeTracker.trackClickItem("contactUs")
                            openCustomerService()
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                        }

                        override fun updateDrawState(ds: android.text.TextPaint) {
                            ds.color = android.graphics.Color.parseColor("#0093ff")
                            ds.isUnderlineText = false
                        }
                    },
                        10, 16,
                        android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            text = linkText
            // Without a movement method, the ClickableSpan would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // An item that is already switched on hides the bottom group and skips all of the login
        // and open wiring below.
        if (wrapper?.itemsBean?.isSwitchStatus == true) {
            findViewById<Group>(R.id.gBottom).visibility = View.GONE
            return
        }

        // Login is judged solely by a non-empty user id.
        val isLogin = WorkGroupManager.getInstance().userId.isNotEmpty()
        if (isLogin) {
            findViewById<AppCompatTextView>(R.id.atvOpenAfterLogin).let {
                it.text = "开启二维码"
                findViewById<AppCompatTextView>(R.id.atvOpenAfterLogin).setOnClickListener {
                    QrCodeTracker.trackClickItem("openQRcode")
                    // Returns the wrapper and finishes immediately; no login is needed on this
                    // path.
                    wrapper?.let { wrapper -> returnWrapperResult(wrapper) }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        } else {
            findViewById<AppCompatTextView>(R.id.atvOpenAfterLogin).let {
                it.text = "登录后即可开启"
                findViewById<AppCompatTextView>(R.id.atvOpenAfterLogin).setOnClickListener {
                    // Set before login starts, so the login flow runs with this tag already in
                    // place.
                    CaptureState.deviceTag = "QRcodeIntroduction"
                    QrCodeTracker.trackClickItem("openAfterLogin")
                    LoginPhoneManager.getInstance().loginWithCallback(this) { status ->
                        if (status.ordinal >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal) {
                            wrapper?.let { returnWrapperResult(it) }
                        }
                    }

                    // Called after loginWithCallback, so the callback is already registered when
                    // this call runs.
                    LoginPhoneManager.getInstance().configureAuthPage(
                        this, 10232
                    )
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded unchanged, which lets the login started from this screen
        // deliver its outcome.
        LoginPhoneShare.handleActivityResult(this, requestCode, resultCode, data)
    }

    private fun returnWrapperResult(wrapper: WatermarkItemWrapper) {
        Intent().run {
            // Mutates the wrapper it was given, so the caller receives it with the switch on and
            // RESULT_OK.
            wrapper.itemsBean?.isSwitchStatus = true
            putExtra("_watermark_item_wrapper", wrapper as Parcelable)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    /**
     * Builds a chat share whose web_url comes from preferences, with a fixed address used when the
     * stored value is null or empty.
     */
    private fun openCustomerService() {
        val share = BizOperationInfo().apply {
            result = BizOperationInfo.Result().apply {
                share_desc = "chat"
                web_url = PrefsStore.getStringByKey(R.string.key_we_chat)
                if (web_url.isNullOrEmpty()) {
                    web_url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                }
            }
        }

        val bundle = ShareBundles.toShareBundle(share)

        startActivity(Intent(this, GeneralActivity::class.java).apply {
            putExtra(
                "fragmentSrc.code",
                FragmentFactory.WEB_VIEW.code()
            )
            // toShareBundle can return null; in that case GeneralActivity gets only the WEB_VIEW
            // fragment code.
            if (bundle != null) {
                putExtra("fragmentSrc.bundle", bundle)
            }
        })
    }
}
