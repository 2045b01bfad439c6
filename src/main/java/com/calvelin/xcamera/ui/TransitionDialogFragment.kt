/*
 * A full-screen, transparent, untitled dialog fragment whose window animation comes from
 * transitionStyle. The style is applied once the activity exists and again right before either
 * dismiss, because onStop swaps in a no-animation style that would otherwise remain. Disposables
 * registered through addDisposable are disposed when the view is destroyed. View creation, resume,
 * hidden changes and visibility-hint changes are forwarded to SensorsDataAutoTrackHelper.
 */
package com.calvelin.xcamera.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.R
import io.reactivex.disposables.Disposable

open class TransitionDialogFragment : DialogFragment() {
    private val disposables = mutableListOf<Disposable>()

    /**
     * If this is set, or passed to applyTransitionStyle, before the dialog exists, the value is
     * only stored, and onActivityCreated later applies it to the window.
     */
    var transitionStyle : Int = R.style.DialogTransitionFromRight

    fun addDisposable(disposable: Disposable) {
        // Equal disposables are added only once.
        if (!disposables.contains(disposable)) {
            disposables.add(disposable)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists here, and the feature is requested before DialogFragment puts
        // this view into it, as requestFeature requires.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        applyTransitionStyle(transitionStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The list is not cleared, so disposed entries remain and addDisposable keeps
                    // treating them as present.
                    disposables.forEach { it.dispose() }
                }
            }
        })
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
        // Replaces the transition with a no-animation style whenever the fragment stops; dismiss
        // and dismissAllowingStateLoss restore it.
        dialog?.window?.setWindowAnimations(R.style.DialogTransitionNoAnim)
    }

    override fun dismiss() {
        applyTransitionStyle(transitionStyle)
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        applyTransitionStyle(transitionStyle)
        super.dismissAllowingStateLoss()
    }

    fun applyTransitionStyle(transitionStyle: Int) {
        this.transitionStyle = transitionStyle
        dialog?.window?.setWindowAnimations(this.transitionStyle)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
