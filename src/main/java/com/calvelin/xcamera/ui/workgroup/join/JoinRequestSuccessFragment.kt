/*
 * Shows the join-request success screen, with a back arrow and a confirm button handled by one
 * throttled click listener. Back removes only this fragment, while confirm finishes the whole
 * hosting activity.
 */
package com.calvelin.xcamera.ui.workgroup.join

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment

class JoinRequestSuccessFragment : KeyboardAwareFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(
            context,
            container,
            R.layout.layout_join_request_success
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(
            clickListener,
            view.findViewById<View>(R.id.nav_back),
            view.findViewById<View>(R.id.confirm)
        )
    }

    /**
     * The fragment is removed before back-press handling is unregistered. Returning true marks the
     * press as handled, and the nav_back click reuses this same path.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        unregisterBackPress()
        return true
    }

    /**
     * The clicked view is compared with views looked up at click time. If the fragment's view is
     * gone, nothing matches and the click is ignored.
     */
    private val clickListener: View.OnClickListener = ThrottledClickListener {v : View ->
        when(v){
            view?.findViewById<AppCompatImageView>(R.id.nav_back) ->
                consumeBackPress()
            view?.findViewById<AppCompatTextView>(R.id.confirm) ->
                activity?.finish()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
