/*
 * Shows a bottom-sheet form for entering a name and a phone number and inviting that person to the
 * group stored in the fragment's arguments. Two text watchers set the add button's alpha to 1 only
 * while both fields pass the same check, and the click listener treats that alpha as the enabled
 * flag. A valid click sends the pair through InviteHelper.inviteMobiles. InviteResponseConsumer
 * then turns the result into toasts and clears the form on success.
 */
package com.calvelin.xcamera.ui.contacts

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.SimpleTextWatcher
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.InviteMobileResponse
import com.calvelin.xcamera.data.model.bean.workgroup.Mobile
import com.calvelin.xcamera.ui.TransitionDialogFragment
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils

class InputPhoneFragment : TransitionDialogFragment() {

    /**
     * Read from the arguments in onActivityCreated; while it is null a click sends no invite.
     */
    private var groupArgs: GroupArgs? = null
    private val clickHandler = ThrottledClickListener(AddButtonClickListener(this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutView = ViewUtils.inflate(context, container, R.layout.layout_input_phone)
        // Only addBtn goes through clickHandler; backTv gets its own plain dismiss listener below.
        ViewUtils.setOnClickListeners(clickHandler, layoutView.findViewById<Button>(R.id.addBtn))
        // Caps the name at 10 characters; the phone field gets no filter here, so its rules live
        // only in the watchers.
        layoutView.findViewById<AppCompatEditText>(R.id.nameEt).filters = arrayOf(InputFilter.LengthFilter(10))
        // Each field gets its own watcher because either one can be edited last; both watchers
        // check both fields, so the button state is correct whichever field changed.
        layoutView.findViewById<AppCompatEditText>(R.id.nameEt).addTextChangedListener(NameInputWatcher(layoutView))
        layoutView.findViewById<AppCompatEditText>(R.id.phoneEt).addTextChangedListener(PhoneInputWatcher(layoutView))

        layoutView.findViewById<AppCompatTextView>(R.id.backTv).setOnClickListener {
            dismiss()
        }
        return layoutView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the view already exists when groupArgs is set.
        groupArgs = GroupArgs.valueOf(arguments)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Enables the button only for an 11-character phone that starts with 1, with a non-empty name.
     */
    private class PhoneInputWatcher(private val root: View) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            s?.run {
                // Example: "13800000000" has length 11 and starts with "1", so with a name such as
                // "Li" the alpha becomes 1; a 10-digit number or one starting with "2" ends at
                // 0.3. Only the full pass returns early, and every other path falls through to the
                // 0.3 line.
                if (length == 11) { // 输入手机号才可以点击
                    if (startsWith("1")) {
                        val nameEditText = root.findViewById<AppCompatEditText>(R.id.nameEt)
                        if (!TextUtils.isEmpty(nameEditText.text)) {
                            root.findViewById<Button>(R.id.addBtn).alpha = 1f
                            return
                        }
                    }
                }
                root.findViewById<Button>(R.id.addBtn).alpha = 0.3f
            }
        }
    }

    private class NameInputWatcher(private val root: View) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            s?.run {
                // Reads the phone from the other field, so this check applies the same three
                // conditions as PhoneInputWatcher.
                val phoneStr = root.findViewById<AppCompatEditText>(R.id.phoneEt).text.toString()
                if (phoneStr.length == 11 && phoneStr.startsWith("1") && !TextUtils.isEmpty(this)) {
                    root.findViewById<Button>(R.id.addBtn).alpha = 1f
                } else {
                    root.findViewById<Button>(R.id.addBtn).alpha = 0.3f
                }
            }
        }
    }

    private class AddButtonClickListener(private val fragment: InputPhoneFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // fragment.view is null once the view is destroyed, so a late click does nothing.
            fragment.view?.run {
                if (v == findViewById<Button>(R.id.addBtn)) {
                    // The network check runs before the alpha check, so the error toast appears
                    // even while the button is dimmed.
                    if (!CommonUtils.NetworkUtils2.isNetworkAvailable(fragment.activity)) {
                        ToastUtils.showToastResId(R.string.network_error)
                        return
                    }

                    val addBtn = findViewById<Button>(R.id.addBtn)
                    // Alpha serves as the enabled state set by the watchers; any value other than
                    // 1 means the input failed validation.
                    if (addBtn.alpha != 1f) {
                        return
                    }

                    fragment.groupArgs?.let {
                        val groupId = it.groupId
                        val name = findViewById<AppCompatEditText>(R.id.nameEt).text.toString()
                        val phone = findViewById<AppCompatEditText>(R.id.phoneEt).text.toString()

                        // this@run is the fragment's root view, passed on so the consumer can
                        // clear both fields and hide the keyboard.
                        InviteHelper.inviteMobiles(groupId, listOf(Mobile(name, phone)), InviteResponseConsumer(this@run, this@AddButtonClickListener, v), fragment.activity)
                    }

                    // Logged on every click that passes the checks above, even when groupArgs is
                    // null and no request is sent.
                    ServiceLocator.getInstance(LogService::class.java).logInfo("add_teammate_input_phonenum_done")
                }
            }
        }

        /**
         * Receives response.data after InviteHelper has handled the status, or a fresh response
         * with status 3 when the request fails.
         */
        private class InviteResponseConsumer(private val root: View, private val listener: AddButtonClickListener, private val clicked: View) : Consumer<InviteMobileResponse> {
            override fun accept(response: InviteMobileResponse) {
                handleInviteResponse(response)
            }

            private fun handleInviteResponse(response: InviteMobileResponse) {
                when {
                    // On status 0 a success toast is shown and the form is emptied; clearing the
                    // fields also fires both watchers, which dim the button again.
                    response.status == 0 -> {
                        ToastUtils.showToastResId(R.string.has_add_to_group)
                        root.findViewById<AppCompatEditText>(R.id.nameEt).text?.clear()
                        root.findViewById<AppCompatEditText>(R.id.phoneEt).text?.clear()
                        UiUtils.hideKeyboard(root)
                    }
                    // Status -18 also triggers InviteHelper's invalid-number dialog; here the
                    // toast uses the server message, or the invalid_phone string when msg is
                    // empty.
                    response.status == -18 -> {
                        if (TextUtils.isEmpty(response.msg)) {
                            ToastUtils.showToastResId(R.string.invalid_phone)
                        } else {
                            ToastUtils.showCustomToast(response.msg)
                        }
                    }
                    // Any other status shows the server message only when one is present;
                    // otherwise nothing is shown here.
                    !TextUtils.isEmpty(response.msg) -> ToastUtils.showCustomToast(response.msg)
                }
            }
        }
    }


    companion object {
        /**
         * With null args the bundle stays empty; the sheet is tagged with the class's simple name.
         */
        fun launch(activity: FragmentActivity, args: GroupArgs?) {
            val tag = InputPhoneFragment::class.java.simpleName
            val data = Bundle()
            args?.putTo(data)

            UiUtils.showBottomSheet(activity, InputPhoneFragment::class.java, tag, data)
        }
    }
}
