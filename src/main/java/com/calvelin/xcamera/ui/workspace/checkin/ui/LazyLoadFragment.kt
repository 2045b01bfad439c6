/*
 * Calls onFirstVisible once per view lifetime, on the first onResume after the view is created. It
 * also forwards resume, view-creation, hidden-state and user-visible-hint events to the Sensors
 * analytics helper.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

abstract class LazyLoadFragment : Fragment() {
    private var loaded = false

    /**
     * Subclasses can set false to rerun onFirstVisible on the next resume, or true to skip it.
     */
    protected fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    abstract fun onFirstVisible()

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            onFirstVisible()
            loaded = true
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so that a recreated view, for example one coming back from the back stack,
        // triggers onFirstVisible again.
        loaded = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
