/*
 * Shows a fixed attendance rule summary. It inflates the summary layout, fills the rule content
 * text from a string resource, and finishes the host activity when the back view is clicked.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment

class CheckInSummaryFragment:KeyboardAwareFragment(),View.OnClickListener {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViewUtils.inflate(context,container, R.layout.fragment_checkin_summary)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookup is nullable, so a layout without ruleContent leaves the text unset instead of
        // crashing.
        var content = requireView().findViewById<AppCompatTextView?>(R.id.ruleContent)
        content?.text = getString(R.string.attendance_rule_summary)
        ViewUtils.setOnClickListeners(this ,requireView().findViewById<View>(R.id.back))
    }
    override fun onClick(v: View?) {
        if (v?.id == xhey.com.share.R.id.back) {
            activity?.finish()
        }
        // Every click is reported to the Sensors Data tracker, whether or not it was the back
        // view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
