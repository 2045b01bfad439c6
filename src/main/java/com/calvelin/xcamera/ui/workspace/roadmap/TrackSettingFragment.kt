/*
 * Shows the group track settings screen and a switch for the current user's own track consent,
 * both driven by one RoadMapViewModel shared across the activity. Each groupSettingResponse
 * emission updates the admin-only entry, the status and time texts, and whether the user switch is
 * shown and checked. A user toggle calls updateTrackEnable, mirrors the callback's value onto
 * setting_switch_track and reports "on" or "off". The entry that opens GroupTrackSettingFragment
 * starts unclickable and becomes clickable only after an emission marks the user as admin.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.widget.MySwitch

class TrackSettingFragment : Fragment() {
    private val TAG = "TrackSettingFragment"

    /**
     * Scoped to the activity, so every fragment of that activity gets the same instance; lazy so
     * requireActivity is not called before the fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(RoadMapViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_track_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The value handed back by updateTrackEnable's callback is applied to
        // setting_switch_track, not to switch_track itself.
        requireView().findViewById<MySwitch>(R.id.switch_track).setOnCheckedChangeByUserListener { isChecked ->
            viewModel.updateTrackEnable(isChecked) {
                requireView().findViewById<MySwitch>(R.id.setting_switch_track).activeSetChecked(it)
            }
            viewModel.reportSettingClick(if (isChecked) "on" else "off")
        }
        requireView().findViewById<TextView>(R.id.tv_track)
            .setOnClickListener(ThrottledClickListener {
                // Skipped when the fragment is detached, so neither the report nor the dialog runs
                // without an activity.
                activity?.let {
                    viewModel.reportSettingClick("locus")
                    GroupTrackSettingFragment.show(it.supportFragmentManager)
                }
            })
        // Only admins may open the group track settings; enabled once the response arrives.
        requireView().findViewById<TextView>(R.id.tv_track).isClickable = false
        // Bound to viewLifecycleOwner so emissions stop once this view is destroyed; the data
        // block runs only when errorResponse returns null.
        viewModel.groupSettingResponse.observe(viewLifecycleOwner) {
            NetworkStatusUtil.errorResponse(activity, it) ?: it.data.run {
                // Non-admins keep the unclickable state set above, and the arrow is hidden for
                // them.
                if (isAdmin) {
                    requireView().findViewById<ImageView>(R.id.iv_track_arrow).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_track).isClickable = true
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_track_arrow).visibility = View.GONE
                }
                val groupConfig = it.data.groupConfig
                // A null groupConfig counts as disabled. With startTime "08:00" and endTime
                // "18:00" the time text reads "08:00-18:00" followed by the fixed suffix.
                if (groupConfig?.enable == true) {
                    requireView().findViewById<TextView>(R.id.tv_track_status).text = "已开启"
                    requireView().findViewById<TextView>(R.id.tv_track_time).text = "${it.data.groupConfig?.startTime}-${it.data.groupConfig?.endTime}获取团队成员的轨迹"
                    requireView().findViewById<TextView>(R.id.tv_user_track_setting).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_track_user_agree).visibility = View.VISIBLE
                    requireView().findViewById<MySwitch>(R.id.switch_track).visibility = View.VISIBLE
                    // A null userConfig leaves the switch unchecked.
                    requireView().findViewById<MySwitch>(R.id.switch_track).activeSetChecked(it.data.userConfig?.enable == true)
                } else {
                    // The user switch and its labels are hidden, so the user cannot change consent
                    // while group tracking is off.
                    requireView().findViewById<TextView>(R.id.tv_track_status).text = "未开启"
                    requireView().findViewById<TextView>(R.id.tv_track_time).text = ""
                    requireView().findViewById<TextView>(R.id.tv_user_track_setting).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_track_user_agree).visibility = View.GONE
                    requireView().findViewById<MySwitch>(R.id.switch_track).visibility = View.GONE
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
