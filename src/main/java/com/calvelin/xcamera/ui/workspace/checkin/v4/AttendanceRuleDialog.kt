/*
 * Shows a bottom sheet with two rule options, fixed and flexible, and ticks the one matching
 * selectedWay when the view is created. Both option rows share one throttled click listener, and a
 * tap ticks that row, reports 2 for fixed or 1 for flexible to the optional listener, then
 * dismisses the sheet. selectedWay only affects the first display, so it has to be set before the
 * view is created.
 */
package com.calvelin.xcamera.ui.workspace.checkin.v4

import android.os.Bundle
import android.view.View
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.BaseBottomSheetDialogFragment
import android.widget.ImageView
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
private val Fragment.fixed_container: View get() = requireView().findViewById(R.id.fixed_container)
private val Fragment.flexible_container: View get() = requireView().findViewById(R.id.flexible_container)
private val Fragment.fixed_status: ImageView get() = requireView().findViewById(R.id.fixed_status)
private val Fragment.flexible_status: ImageView get() = requireView().findViewById(R.id.flexible_status)

class AttendanceRuleDialog : BaseBottomSheetDialogFragment() {


    interface OnRuleWaySelectListener {
        fun onRuleWaySelected(way: Int)
    }

    // Optional, and called through a null check on each tap, so with no listener set a tap still
    // updates the ticks and closes the sheet.
    var onRuleWaySelectListener: OnRuleWaySelectListener? = null

    // 2: fixed, 1: flexible, -1: not set
    var selectedWay: Int = 2

    override fun getLayoutId(): Int {
        return R.layout.dialog_attendance_rule_v4
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super so that the view exists, because the status getters call
        // requireView and would throw before then.
        refreshStatus(selectedWay)
        ViewUtils.setOnClickListeners(
            clickListener,
            fixed_container,
            flexible_container
        )
    }

    // The tapped view is compared with the containers, which are looked up again by id on each
    // tap; any other view does nothing.
    private val clickListener = ThrottledClickListener {
        when (it) {
            fixed_container -> {
                refreshStatus(2)
                onRuleWaySelectListener?.onRuleWaySelected(2)
                dismiss()
            }
            flexible_container -> {
                refreshStatus(1)
                onRuleWaySelectListener?.onRuleWaySelected(1)
                dismiss()
            }
        }
    }

    // The ticks are not tied to selectedWay: 2 ticks fixed, and any value other than 2 or -1 (for
    // example 1 or 5) ticks flexible.
    private fun refreshStatus(way: Int) {

        // -1 leaves both icons exactly as the layout draws them.
        if (way == -1) {
            return
        }
        if (way == 2) {
            fixed_status.setImageResource(R.drawable.circle_checked)
            flexible_status.setImageResource(R.drawable.circle_no_checked)
        } else {
            fixed_status.setImageResource(R.drawable.circle_no_checked)
            flexible_status.setImageResource(R.drawable.circle_checked)
        }
    }

}
