/*
 * Hosts a bare frame-layout fragment that shows a blocking loading dialog over a dimmed
 * background, and treats a resume during a WeChat payment as a cancelled payment. showLoading runs
 * at once when the root frame exists. Otherwise it stores the work in pendingAction, and
 * onActivityCreated runs it later. hideLoading undoes both the dialog and the dim.
 * consumeBackPress swallows back presses while the dialog is attached. onResume asks
 * PaymentService for the current payment and, if it is a WechatPayment, hands it a response with
 * error code -100.
 */
package com.calvelin.xcamera.business

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.mm.opensdk.modelpay.PayResp
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.business.payment.PaymentService
import com.calvelin.xcamera.business.payment.WechatPayment

class PaymentFragment : KeyboardAwareFragment() {
    private val logTag: String = "PaymentFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_one_framelayout, container, false)
    }

    /**
     * Deferred showLoading work. It clears itself after one run, so it fires at most once, and a
     * second early call replaces the first.
     */
    private var pendingAction: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pendingAction?.invoke()
    }

    private lateinit var loadingDialog: LoadingDialogFragment

    fun showLoading(message: String) {
        val fl = view?.findViewById<FrameLayout?>(R.id.fl_root)

        val showAction: () -> Unit = {
            if (!::loadingDialog.isInitialized) {
                // Created once and reused by later calls, so only the text changes between shows.
                loadingDialog = LoadingDialogFragment(false)
            }
            loadingDialog.loadingText = message
            view?.findViewById<FrameLayout?>(R.id.fl_root)?.background =
                ColorDrawable(Color.parseColor("#66000000"))
            loadingDialog.show(this)
        }

        // Until the view exists, run the action once the activity is created
        if (fl != null) {
            showAction()
        } else {
            // Wrapped so the field is reset to null after running, which keeps onActivityCreated
            // from showing the dialog again.
            pendingAction = { showAction(); pendingAction = null }
        }
    }

    fun hideLoading() {
        if (::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
        // Clears the dim even when no dialog was ever created, so calling this before showLoading
        // is harmless.
        view?.findViewById<FrameLayout?>(R.id.fl_root)?.background = null
    }

    override fun consumeBackPress(): Boolean {
        // While the dialog is attached, back is reported as handled, so the user cannot leave
        // mid-loading.
        if (::loadingDialog.isInitialized && loadingDialog.isAdded) {
            return true
        }
        return super.consumeBackPress()
    }

    override fun onResume() {
        Logger.logDebug("PaymentFragment", "onResume()")
        super.onResume()
        val itemPayment =
            ServiceLocator.getInstance(PaymentService::class.java).getCurrentPayment()
        // Only a WeChat payment still registered as current is answered here; other payment types
        // are left untouched.
        if (itemPayment is WechatPayment) {
            Logger.logDebug(logTag,"PaymentFragment onResume and currentPayment is wechatPayment, cancel current payment")
            itemPayment.onResponse(
                PayResp().also { it.errCode = -100 },
                true
            )
        }
    }


}
