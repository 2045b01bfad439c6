/*
 * Shows a contact page reached from the location statistics start page: a button opens a
 * ContactUsFragment dialog and a back label takes this fragment off its parent's fragment manager.
 * One throttled listener, attached in onViewCreated, serves both views and tells them apart by
 * comparing the clicked view with lookups in the inflated layout.
 */
package com.calvelin.xcamera.ui.workspace.locationstatistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.setting.ContactUsFragment

class ContactLocationFragment : KeyboardAwareFragment() {

    private var groupArgs: GroupArgs? = null

    /**
     * Each branch looks its view up again on every click, so requireView throws if a click is
     * handled while no view exists.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener {
        when (it) {
            requireView().findViewById<AppCompatButton>(R.id.acbContactLocation) -> {
                // The dialog goes to the host activity's support fragment manager, which is
                // reached by casting the context to FragmentActivity.
                ContactUsFragment().apply { show((this@ContactLocationFragment.context as FragmentActivity).supportFragmentManager, "logoSearchResult") }
            }
            requireView().findViewById<AppCompatTextView>(R.id.atvNavBack) -> {
                consumeBackPress()
            }
            else -> {}
        }
    })

    fun setGroupArgs(groupArgs: GroupArgs?) {
        this.groupArgs = groupArgs
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_location_statistics_contact)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(
            clickListener, requireView().findViewById(R.id.acbContactLocation), requireView().findViewById(R.id.atvNavBack)
        )
    }

    /**
     * Removes only this fragment and reports the back press as handled; the back label click
     * reuses this method.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
