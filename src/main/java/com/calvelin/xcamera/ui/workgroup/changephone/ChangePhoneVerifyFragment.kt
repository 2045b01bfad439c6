/*
 * Lets the user replace the account's phone number: enter a new number, request a verification
 * code for it, type the code, and confirm. Sending the code starts a 60-second countdown on the
 * tip view, and the confirm button stays dimmed and unclickable until at least four code
 * characters are typed. Both network calls share one loading dialog guarded by the dialogShowing
 * flag, and their subscriptions are tied to this fragment through disposeOnDestroy. Error code -14
 * from either call opens a dialog offering advice or a different number, while a successful change
 * returns the new number to the calling activity and finishes it.
 */
package com.calvelin.xcamera.ui.workgroup.changephone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.ToastUtils

class ChangePhoneVerifyFragment : KeyboardAwareFragment() {
    /**
     * Created only after a code is sent successfully; cancelled when the number-conflict dialog
     * opens and when the view is destroyed.
     */
    private var countDownTimer: VerifyCodeCountDown? = null

    /**
     * Built in onViewCreated, so both request methods do nothing if they run before that.
     */
    private var networkService: NetWorkServiceImplKt? = null

    private val logTag = "ChangeNumVerityFragment"

    /**
     * Set by showLoadingDialog and cleared only by dismissLoadingDialog; while it is set, further
     * show calls return at once.
     */
    @Volatile
    private var dialogShowing = false

    private var loadingDialog: LoadingDialogFragment? = null

    var phoneNumber: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViewUtils.inflate(context, container, R.layout.fragment_change_phone_num)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        networkService = NetWorkServiceImplKt()
        view.findViewById<AppCompatTextView>(R.id.atvCommonBack).text = "更换手机号"
        // The confirm button's state follows the code length: "123" leaves it at 0.3 alpha and
        // unclickable, while "1234" makes it fully opaque and clickable.
        view.findViewById<AppCompatEditText>(R.id.etCheckNum).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(editable: Editable) {
                    if (editable.toString().length >= 4) {
                        updateViewState(true, view.findViewById(R.id.atvChangePhoneNum))
                    } else {
                        updateViewState(false, view.findViewById(R.id.atvChangePhoneNum))
                    }
                }
            }
        )
        ViewUtils.setOnClickListeners(
            ThrottledClickListener {
                when (it) {
                    view.findViewById<AppCompatTextView>(R.id.atvChangePhoneNum) -> {
                        val newPhoneNumber = view.findViewById<AppCompatEditText>(R.id.etInputPhoneNum)?.text
                        // A new number shorter than 11 characters, such as a 10-character entry,
                        // stops here with a toast; when the text is null, the check is skipped.
                        if (newPhoneNumber != null) {
                            if (newPhoneNumber.length < 11) {
                                ToastUtils.showToastResId(R.string.input_phone_error)
                                return@ThrottledClickListener
                            }
                        }
                        val verifyCode = view.findViewById<AppCompatEditText>(R.id.etCheckNum)?.text?.toString()
                        // The request goes out only when the code text is non-null, and the number
                        // field is read again for the call.
                        verifyCode?.let {
                            requestPhoneChange(view.findViewById<AppCompatEditText>(R.id.etInputPhoneNum)?.text.toString(), verifyCode)
                        }
                    }

                    view.findViewById<AppCompatTextView>(R.id.atvCommonBack) -> consumeBackPress()
                    // Tapping the tip view requests a code for the number typed so far.
                    view.findViewById<View>(R.id.tvShowNumTip) -> {
                        sendVerifyCode()
                    }
                }
            },
            view.findViewById(R.id.tvShowNumTip),
            view.findViewById(R.id.atvChangePhoneNum),
            view.findViewById(R.id.atvCommonBack)
        )
        // Starts disabled, since the code field is empty when the view is first built.
        updateViewState(false, view.findViewById(R.id.atvChangePhoneNum))
    }

    /**
     * Success means errorExceptResponse returned null. In that case, the new number is put under
     * the "photoNumber" extra, the activity result is set to RESULT_OK, and the activity finishes.
     * Every other path keeps this fragment open.
     */
    private fun requestPhoneChange(newPhone: String, verifyCode: String) {
        showLoadingDialog()
        networkService?.requestMobileChange(WorkGroupManager.getInstance().userId, newPhone, verifyCode)
            ?.subscribe(
                { response ->
                    dismissLoadingDialog()
                    // A non-null result is treated as a server-side failure: it is logged and,
                    // when its errorCode is -14, the conflict dialog is shown before returning.
                    NetworkStatusUtil.errorExceptResponse(
                        activity,
                        response,
                        false,
                        -14
                    )?.run {
                        ServiceLocator.getInstance(LogService::class.java)
                            .logEvent(
                                "change_phonenumber_failed",
                                JsonHelper.JsonBuilder().put("errorCode", "failed: exception == null").json
                            )
                        if (errorCode == -14) {
                            calculateContentHeight()
                        }
                        return@subscribe
                    }
                    ServiceLocator.getInstance(LogService::class.java)
                        .logInfo("change_phonenumber_succes")
                    val result = Intent().apply {
                        putExtra("photoNumber", newPhone)
                    }

                    activity?.setResult(Activity.RESULT_OK, result)
                    activity?.finish()
                },
                {
                    // Errors raised by the call itself land here: the message is logged as an
                    // event and as fatal, a toast is shown, and the loading dialog closes.
                    ServiceLocator.getInstance(LogService::class.java)
                        .logEvent(
                            "change_phonenumber_failed",
                            JsonHelper.JsonBuilder().put("errorCode", "failed: ${it.message}").json
                        )
                    ToastUtils.showCustomToast("网络异常")
                    dismissLoadingDialog()
                    Logger.logFatal(logTag, "requestWorkGroupGroups error =" + it.message)
                }
            ).disposeOnDestroy(this)
    }

    /**
     * Shows the dialog for a number already bound to another account. The running countdown is
     * cancelled and its onFinish is called directly, so its end handling runs now rather than
     * after the full 60 seconds. Nothing happens while the fragment has no activity.
     */
    private fun calculateContentHeight() {
        if (activity != null) {
            countDownTimer?.cancel()
            countDownTimer?.onFinish()
            CommonDialogs.showConfirmDialog(
                activity,
                object : ViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                        (holder?.getView(xhey.com.share.R.id.message) as AppCompatTextView?)
                            ?.text = "手机号已经绑定在你的另一个账号上"

                        val customLeftBtn =
                            (holder?.getView(R.id.customBtn) as AppCompatButton?)
                                ?.apply {
                                    visibility = View.VISIBLE
                                }
                        customLeftBtn?.text = "查看处理建议"
                        customLeftBtn?.setTextColor(UiUtils.getColor(R.color.primary_text_color))
                        // Opens the advice page in a WebViewFragment through a BizOperationInfo
                        // whose result carries only the page address, then closes the dialog.
                        customLeftBtn?.setOnClickListener {
                            val changePhoneIntro = "https://h5.company.example/change-mobile-intro"
                            val info = BizOperationInfo()
                            val result = BizOperationInfo.Result()
                            result.web_url = changePhoneIntro
                            info.result = result
                            WebViewFragment.openWithInfo(activity, info)
                            dialog?.dismiss()
                        }
                        val cancel = (holder?.getView(xhey.com.share.R.id.confirm) as AppCompatButton?)
                            ?.apply {
                                visibility = View.VISIBLE
                            }
                        cancel?.text = "换个手机号"
                        // Clears both inputs and puts focus back on the number field so a
                        // different number can be typed. Clearing the code field also disables the
                        // confirm button through the text watcher.
                        cancel?.setOnClickListener {
                            view?.findViewById<AppCompatEditText>(R.id.etInputPhoneNum)
                                ?.setText("")
                            view?.findViewById<AppCompatEditText>(R.id.etInputPhoneNum)
                                ?.isFocusable = true
                            view?.findViewById<AppCompatEditText>(R.id.etInputPhoneNum)
                                ?.isFocusableInTouchMode = true
                            view?.findViewById<AppCompatEditText>(R.id.etInputPhoneNum)
                                ?.requestFocus()
                            view?.findViewById<AppCompatEditText>(R.id.etCheckNum)
                                ?.setText("")
                            dialog?.dismiss()
                        }
                    }
                }
            )
        }
    }

    /**
     * Applies the same 11-character check as confirm before requesting a code. When the view or
     * its text is null, neither the check nor the request runs.
     */
    private fun sendVerifyCode() {
        view?.findViewById<AppCompatEditText>(R.id.etInputPhoneNum)?.text?.run {
            if (length < 11) {
                ToastUtils.showToastResId(R.string.input_phone_error)
                return
            }
        }
        view?.findViewById<AppCompatEditText>(R.id.etInputPhoneNum)?.text?.toString()
            ?.let {
                showLoadingDialog()
                networkService?.requestVerifyCodeSend("2", "newMobile", it)
                    ?.subscribe(
                        { response ->
                            dismissLoadingDialog()
                            // Same error handling as the change request, except that no failure
                            // event is logged.
                            NetworkStatusUtil.errorExceptResponse(
                                activity,
                                response,
                                false,
                                -14
                            )
                                ?.run {
                                    if (errorCode == -14) {
                                        calculateContentHeight()
                                    }
                                    return@subscribe
                                }
                            // Only a response without an error reaches here. The tip view counts
                            // down for 60000 ms in 1000 ms steps, about 60 ticks, with the
                            // get-code string and NoOpBooleanConsumer passed along.
                            val countDownTipView: AppCompatTextView =
                                requireView().findViewById(R.id.tvShowNumTip)
                            val orginalText = UiUtils.getString(R.string.get_check_num)
                            countDownTimer = VerifyCodeCountDown(
                                countDownTipView,
                                orginalText,
                                60000L,
                                1000L,
                                NoOpBooleanConsumer
                            )
                            countDownTimer?.start()
                        },
                        {
                            ToastUtils.showCustomToast("网络异常")
                            dismissLoadingDialog()
                            Logger.logFatal(logTag, "requestWorkGroupGroups error =" + it.message)
                        }
                    ).disposeOnDestroy(this)
            }
    }

    /**
     * Stops the countdown before the view is torn down, since the countdown was given the tip
     * view.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    /**
     * Unlike the intro step, back only removes this fragment and drops its back-press
     * registration, leaving the activity open.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        unregisterBackPress()
        return true
    }

    /**
     * Only the look and clickability change; the throttled listener stays attached in both states.
     */
    private fun updateViewState(isClick: Boolean, view: View) {
        if (isClick) {
            view.alpha = 1f
            view.isClickable = true
        } else {
            view.alpha = 0.3f
            view.isClickable = false
        }
    }

    /**
     * The instance is created lazily and reused. If the flag is clear but the instance is already
     * added, it is dismissed instead of shown, and the flag stays set.
     */
    private fun showLoadingDialog() {
        if (dialogShowing) {
            return
        }
        dialogShowing = true
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment()
        }
        val dialog = loadingDialog
        if (dialog?.isAdded == true) {
            dialog.dismissAllowingStateLoss()
            return
        }
        dialog?.show(this)
    }

    /**
     * Acts only while the flag is set; dropping the reference means the next show builds a fresh
     * dialog.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            if (dialogShowing) {
                it.dismissAllowingStateLoss()
                loadingDialog = null
                dialogShowing = false
            }
        }
    }
}
