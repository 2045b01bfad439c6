/*
 * Drives a verification-code screen that serves two flows: when transferTarget is set it transfers
 * the group's chief admin role, otherwise it checks a code for a phone-number change. The caller
 * fills phoneNumber, transferTarget and groupId before the view is created. onViewCreated sets the
 * header text, wires the input watcher and one throttled click handler, and creates the network
 * service. Tapping the tip text requests a code and starts a 60-second VerifyCodeCountDown on it,
 * while tapping finish sends the typed code to transferAdmin or verifyCode. Each request shows the
 * shared loading dialog, hides it on success or error, and is disposed with the fragment.
 */
package com.calvelin.xcamera.ui.workgroup.changephone

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.OnBackPressedListener
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.setting.QrCodeShareViewModel
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.maskPhoneNumber
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
private val Fragment.atvFinish: AppCompatTextView get() = requireView().findViewById(R.id.atvFinish)
private val Fragment.atvCommonBack: AppCompatTextView get() = requireView().findViewById(R.id.atvCommonBack)
private val Fragment.atvChangePhoneNumHelp: AppCompatTextView get() = requireView().findViewById(R.id.atvChangePhoneNumHelp)
private val Fragment.tvShowNumTip: AppCompatTextView get() = requireView().findViewById(R.id.tvShowNumTip)
private val Fragment.etCheckNum: EditText get() = requireView().findViewById(R.id.etCheckNum)
private val Fragment.atvShowPhoneNumTip: AppCompatTextView get() = requireView().findViewById(R.id.atvShowPhoneNumTip)

class ChangePhoneVerifyFragment2 : KeyboardAwareFragment() {

    // Log tag used by the error handler of each request.
    private val TAG = "ChangeNumVerityFragment"
    // The number the code is sent to and checked against; every request method does nothing while
    // it is null.
    var phoneNumber: String? = null
    // A non-null value selects the admin-transfer flow: it changes the header, hides the
    // contact-service link and routes finish to transferAdmin.
    var transferTarget: GroupMemberBean? = null
    // Sent with the transfer request; the success event is logged only when this is non-null.
    var groupId: String? = null
    // Assigned only after a code send succeeds, and cancelled in onDestroy.
    private var countDownTimer: VerifyCodeCountDown? = null
    // Created in onViewCreated, so the safe calls skip any request made before then.
    private var networkService: NetWorkServiceImplKt? = null
    // Guards showLoading against stacking dialogs and dismissLoading against acting when nothing
    // is shown.
    @Volatile
    private var isLoading = false
    // Created lazily by showLoading and set back to null by dismissLoading, so each load gets a
    // fresh dialog.
    private var loadingDialog: LoadingDialogFragment? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_get_verify_phone_num)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // transferTarget cannot be kept, so the number is kept only for a phone change.
        if (transferTarget == null) {
            outState.putString("phoneNumber", phoneNumber)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A value set by the caller wins; saved state fills phoneNumber only when recreation has
        // left it null.
        if (phoneNumber == null) {
            phoneNumber = savedInstanceState?.getString("phoneNumber")
        }
        // The phone-change title is the default; the transfer flow overwrites it on the next
        // lines.
        atvCommonBack.text = "更换手机号"
        if (transferTarget != null) {
            atvCommonBack.text = "转让主管理员"
        }
        // Html.fromHtml turns the font tag into a colored span on the link part of the help text.
        atvChangePhoneNumHelp.text = Html.fromHtml("无法收到验证码？<font color='#0093ff'>联系客服</font>")
        atvShowPhoneNumTip.text = "请输入" + phoneNumber.maskPhoneNumber() + "收到的验证码"
        networkService = NetWorkServiceImplKt()

        etCheckNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Finish is enabled at four or more characters, so "123" keeps it dimmed and
                // "1234" enables it; no upper length is checked here.
                if (s.toString().length >= 4) {
                    setFinishEnabled(true, atvFinish)
                } else {
                    setFinishEnabled(false, atvFinish)
                }
            }
        })
        if (transferTarget != null){
            atvChangePhoneNumHelp.visibility = View.GONE
        }
        // One throttled listener is shared by four views, and the when compares the clicked view
        // with each view found by id.
        ViewUtils.setOnClickListeners(ThrottledClickListener { v: View ->
            when (v) {
                atvFinish -> {
                    // With transferTarget present the code goes to transferAdmin and the return
                    // keeps verifyCode from also running.
                    etCheckNum?.text?.toString()?.let { s ->
                        transferTarget?.let {
                            transferAdmin(it, s)
                            return@ThrottledClickListener
                        }
                        verifyCode(s)
                    }
                }
                atvCommonBack -> {
                    consumeBackPress()
                }
                tvShowNumTip -> {
                    sendVerifyCode()
                }
                atvChangePhoneNumHelp ->{
                    showContactService()
                }
                else -> {}
            }
        }, tvShowNumTip, atvFinish, atvCommonBack, atvChangePhoneNumHelp)
        // Finish starts disabled because the watcher has not fired for any text yet.
        setFinishEnabled(false, atvFinish)
    }

    // Shows the contact-service layout as a dialog the size of the window, with a QR image loaded
    // from prefs and a view model bound to the layout; it does nothing once the fragment's
    // lifecycle is over or the activity is gone.
    private fun showContactService() {
        if (!UiUtils.isLifecycleOwnerAlive(this)) return
        if (activity != null) {
            // The root view is passed only so layout params resolve; attachToRoot is false, so the
            // dialog owns the inflated view.
            val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, R.layout.layout_contact_service, activity!!.window.decorView.rootView as ViewGroup, false)
            CommonDialogs.showViewDialog(activity, binding.root, object : ViewConvertListener() {
                override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                    val qrCode = holder.getView<AppCompatImageView>(R.id.qrcode_iv)
                    // The image service loads this URL into the QR view, with qr_service as its
                    // placeholder.
                    val imgUrl = PrefsStore.getStringByKey(R.string.key_contact_wechat)
                    ServiceLocator.getInstance(IImageService::class.java).loadIntoWithPlaceholder(qrCode, imgUrl, R.drawable.qr_service)
                    dialog.setGravity(0)
                    // The width and height come from the window's root view, so the dialog covers
                    // the whole screen.
                    dialog.setWidth(activity!!.window.decorView.rootView.width)
                    dialog.setHeight(activity!!.window.decorView.rootView.height)
                    // Back inside the dialog only dismisses it and leaves the fragment in place.
                    val listener = object : OnBackPressedListener() {
                        override fun backPressedListener(dialog: DialogInterface, keyCode: Int, event: KeyEvent) {
                            dialog.dismiss()
                        }
                    }
                    dialog.setOnBackPressedListener(listener)
                    dialog.setAnimStyle(R.style.Dialog_slide_from_right)
                    // The factory creates the view model directly, so no ViewModelStore keeps it,
                    // and the setters below give it the activity, the dialog and the image data.
                    val viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity!!.application).create(QrCodeShareViewModel::class.java)
                    viewModel.setActivity(activity)
                    viewModel.setDialog(dialog)
                    viewModel.setQrType(1)
                    // The image URL is passed on only when prefs hold a non-empty value.
                    if (!TextUtils.isEmpty(imgUrl)) viewModel.setImageUrl(imgUrl)
                    // Setting the activity as the binding's lifecycle owner lets LiveData bound in
                    // the layout update the views.
                    binding.lifecycleOwner = activity
                    binding.setVariable(117, viewModel)
                }
            })
        }
    }


    // Sends the transfer request with the current user, group, new admin and the typed code. On
    // success it finishes the activity with RESULT_OK.
    private fun transferAdmin(groupMemberBean: GroupMemberBean, verifyCode: String) {
        phoneNumber?.let { phoneNumber ->
            showLoading()
            networkService?.requestWorkgroupTransferAdmin(WorkGroupManager.getInstance().userId, groupId, groupMemberBean.user_id, phoneNumber, verifyCode)?.subscribe(
                    { baseResponse: BaseResponse<BaseResponseData> ->
                        dismissLoading()
                        // A non-null result from errorResponse ends the handler before any success
                        // work runs.
                        if (NetworkStatusUtil.errorResponse(activity, baseResponse) != null)
                            return@subscribe
                        if (groupId != null)
                            ServiceLocator.getInstance(LogService::class.java).logEvent("transfer_chiefmanager_success", JsonHelper.JsonBuilder().put("groupID", groupId).json) // 转让主管理员
                        val intent = Intent()
                        // This extra lets the caller that reads the result tell that it came from
                        // this transfer.
                        intent.putExtra("ChooseNewMangerFragment", "ChooseNewMangerFragment")
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.finish()
                    }
            ) { throwable: Throwable ->
                ToastUtils.showCustomToast("网络异常")
                // The loading dialog is dismissed on errors too, so isLoading is cleared and a
                // later tap can show it again.
                dismissLoading()
                Logger.instance.logFatal(TAG, "requestWorkGroupGroups error =" + throwable.message);
            }.disposeOnDestroy(this@ChangePhoneVerifyFragment2)
        }
    }

    // Checks the typed code for a phone change. On success it swaps the container to
    // ChangePhoneVerifyFragment and hands it the same phoneNumber.
    private fun verifyCode(verifyCode: String) {
        phoneNumber?.let { phoneNumber ->
            showLoading()
            networkService?.requestVerifyCheck(WorkGroupManager.getInstance().userId, verifyCode, phoneNumber)?.subscribe(
                    { baseResponse: BaseResponse<BaseResponseData> ->
                        dismissLoading()
                        if (NetworkStatusUtil.errorResponse(activity, baseResponse) != null)
                            return@subscribe
                        // The consumer runs on the new fragment, so the number carries over
                        // without arguments.
                        UiUtils.showFragment(parentFragmentManager, R.id.fragmentContainer, ChangePhoneVerifyFragment::class.java, Consumer<ChangePhoneVerifyFragment> { fragment: ChangePhoneVerifyFragment -> fragment.phoneNumber = this@ChangePhoneVerifyFragment2.phoneNumber })
                    }
            ) { throwable: Throwable ->
                ToastUtils.showCustomToast("网络异常")
                dismissLoading()
                Logger.instance.logFatal(TAG, "requestWorkGroupGroups error =" + throwable.message);
            }.disposeOnDestroy(this@ChangePhoneVerifyFragment2)
        }
    }

    // Requests a code for phoneNumber; only a successful response starts the countdown on the tip
    // text.
    private fun sendVerifyCode() {
        phoneNumber?.let { phoneNumber ->
            showLoading()
            networkService?.requestVerifyCodeSend("2", "v4", phoneNumber)?.subscribe(
                    { baseResponse: BaseResponse<BaseResponseData> ->
                        dismissLoading()
                        if (NetworkStatusUtil.errorResponse(activity, baseResponse) != null) {
                            return@subscribe
                        }
                        // 60000 ms with 1000 ms ticks. A tick with 59500 ms left shows "59s", and
                        // at the end the view shows get_check_num again.
                        countDownTimer = VerifyCodeCountDown(tvShowNumTip, UiUtils.getString(R.string.get_check_num), 60000L, 1000L, EmptyBooleanConsumer)
                        countDownTimer?.start()
                    }
            ) { throwable: Throwable ->
                ToastUtils.showCustomToast("网络异常")
                dismissLoading()
                Logger.instance.logFatal(TAG, "requestWorkGroupGroups error =" + throwable.message);
            }.disposeOnDestroy(this@ChangePhoneVerifyFragment2)
        }
    }

    // A disabled view is dimmed to alpha 0.3 and made unclickable, so the shared listener gets no
    // taps from it.
    private fun setFinishEnabled(isEnabled: Boolean, finishView: View) {
        if (isEnabled) {
            finishView.alpha = 1f
            finishView.isClickable = true
        } else {
            finishView.alpha = 0.3f
            finishView.isClickable = false
        }
    }

    // Removes this fragment and drops its back-press registration, then returns true to mark the
    // press as consumed.
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        unregisterBackPress()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks that would otherwise keep writing to the tip view after
        // destruction.
        countDownTimer?.cancel()
    }

    // Shows the shared loading dialog, or returns at once if one is already up.
    private fun showLoading() {
        if (isLoading) {
            return
        }
        isLoading = true
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment()
        }
        // If the dialog is already added, this branch dismisses it instead of showing it.
        if (loadingDialog?.isAdded == true) {
            loadingDialog?.dismissAllowingStateLoss()
        } else {
            loadingDialog?.show(this)
        }
    }

    // Returns at once unless a dialog exists and isLoading is set, so calling it twice is
    // harmless.
    private fun dismissLoading() {
        if (loadingDialog == null || !isLoading) {
            return
        }
        // The reference is cleared after dismiss, so the next showLoading builds a new dialog.
        loadingDialog!!.dismiss()
        loadingDialog = null
        isLoading = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
