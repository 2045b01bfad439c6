/*
 * A dialog that inflates the track guide layout and closes from its single button. Callers go
 * through showIfNeeded, which checks a stored boolean and shows the dialog with a bottom
 * transition style.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.TransitionDialogFragment
import com.calvelin.xcamera.util.SettingsStore
import android.widget.TextView
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
private val Fragment.tv_guide_track_i_know: TextView get() = requireView().findViewById(R.id.tv_guide_track_i_know)

class TrackGuideDialogFragment : TransitionDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_track_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dismisses first and then reports the click to analytics.
        tv_guide_track_i_know.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    companion object {
        // the guide is shown only once; the flag is cleared before showing it
        fun showIfNeeded(fragmentManager: FragmentManager) {
            // The default of true makes the first call on fresh settings show the guide. Writing
            // false before show() means a second call returns without doing anything, even if the
            // first dialog never finished showing.
            if (SettingsStore.getBoolean(R.string.key_show_track_guide, true)) {
                SettingsStore.putBoolean(R.string.key_show_track_guide, false)
                val dialog = TrackGuideDialogFragment()
                dialog.applyTransitionStyle(R.style.DialogTransitionFromBottom)
                dialog.show(fragmentManager, "")
            }
        }
    }
}
