/*
 * Shows the current phone number in masked form as the first step of changing it, and passes that
 * number to ChangePhoneVerifyFragment2 when the user confirms. The number arrives through the
 * public phoneNumber property and is written to the saved state, so a recreated fragment can read
 * it back in onViewCreated. One throttled listener serves both buttons and picks the action by
 * comparing the clicked view with each looked-up view.
 */
package com.calvelin.xcamera.ui.workgroup.changephone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.util.maskPhoneNumber

class ChangePhoneIntroFragment : KeyboardAwareFragment() {

    /**
     * Set by the caller before onViewCreated runs; if it is still null there, the value stored by
     * onSaveInstanceState is used instead, and a value assigned by the caller always wins over the
     * saved one.
     */
    var phoneNumber: String? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViewUtils.inflate(context, container, R.layout.fragment_get_verify_phone_num_intro)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("phoneNumber", phoneNumber)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (phoneNumber == null) {
            phoneNumber = savedInstanceState?.getString("phoneNumber")
        }
        requireView().findViewById<AppCompatTextView>(R.id.atvShowPhoneNum).text = phoneNumber.maskPhoneNumber()
        requireView().findViewById<AppCompatTextView>(R.id.atvCommonBack).text = "手机号码"
        ViewUtils.setOnClickListeners(
            ThrottledClickListener {
                when (it) {
                    requireView().findViewById<AppCompatTextView>(R.id.atvChangePhoneNum) -> {
                        ServiceLocator.getInstance(LogService::class.java).logInfo("confirm_to_change_phonenumber")
                        // The new fragment is shown in fragmentContainer, and the lambda copies
                        // this number onto it so the next step gets the same number.
                        UiUtils.showFragment(parentFragmentManager, R.id.fragmentContainer, ChangePhoneVerifyFragment2::class.java) {
                            it.phoneNumber = phoneNumber
                        }
                    }

                    requireView().findViewById<AppCompatTextView>(R.id.atvCommonBack) -> consumeBackPress()
                }
            },
            requireView().findViewById(R.id.atvChangePhoneNum),
            requireView().findViewById(R.id.atvCommonBack)
        )
    }

    /**
     * Going back from this first step closes the whole activity; returning true marks the back
     * press as handled.
     */
    override fun consumeBackPress(): Boolean {
        activity?.finish()
        return true
    }
}
