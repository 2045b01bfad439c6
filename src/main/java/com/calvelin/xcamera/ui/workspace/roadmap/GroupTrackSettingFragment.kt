/*
 * Screen for editing a group's track-collection setting, which is an on/off switch plus a daily
 * start and end time. It reads the current setting from the activity-scoped RoadMapViewModel's
 * groupSettingResponse. Times are changed through a two-wheel hour/minute picker whose callbacks
 * keep the start before the end. On save it sends the values through the view model, writes them
 * back into the cached response and pops itself off the back stack. It is opened through show(),
 * which places it over the activity content with a back-stack entry, so both the back icon and a
 * successful save close it by popping.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.xcamera.R
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.widget.MySwitch
import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackSetting
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.showToast
import xhey.com.cooltimepicker.helper.builder.TimePickerBuilder2
import xhey.com.cooltimepicker.helper.listener.OptionsSelectListener

class GroupTrackSettingFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment shares one view model instance, and its
     * groupSettingResponse, with anything else in that activity that asks for it.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(RoadMapViewModel::class.java)
    }

    /**
     * Takes the first non-null config received; later emissions don't replace it once it is set.
     */
    private var groupConfig: TrackSetting? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group_track_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MySwitch>(R.id.switch_group_track).setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().findViewById<Group>(R.id.group_track_time).visibility = if (isChecked) View.VISIBLE else View.GONE
            // The tip is hidden with INVISIBLE rather than GONE, so it keeps its layout space
            // while the time rows are shown.
            requireView().findViewById<TextView>(R.id.tv_group_track_tips).visibility = if (isChecked) View.INVISIBLE else View.VISIBLE
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        viewModel.groupSettingResponse.observe(viewLifecycleOwner, Observer {
            groupConfig = groupConfig ?: it.data.groupConfig
            // Falls back to off, 08:00 and 20:00 when the response has no group config; these
            // labels are what the pickers and save read back, so they must stay in zero-padded
            // HH:mm form.
            requireView().findViewById<MySwitch>(R.id.switch_group_track).isChecked = it.data.groupConfig?.enable ?: false
            requireView().findViewById<TextView>(R.id.tv_track_gather_start_time).text = it.data.groupConfig?.startTime ?: "08:00"
            requireView().findViewById<TextView>(R.id.tv_track_gather_end_time).text = it.data.groupConfig?.endTime ?: "20:00"
        })
        requireView().findViewById<TextView>(R.id.tv_track_gather_start_time_title).setOnClickListener(StartTimeClickListener())
        requireView().findViewById<TextView>(R.id.tv_track_gather_end_time_title).setOnClickListener(EndTimeClickListener())
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            parentFragmentManager.popBackStack()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<TextView>(R.id.tv_save_setting).setOnClickListener {
            val startTime = requireView().findViewById<TextView>(R.id.tv_track_gather_start_time).text.toString()
            val endTime = requireView().findViewById<TextView>(R.id.tv_track_gather_end_time).text.toString()
            val enable = requireView().findViewById<MySwitch>(R.id.switch_group_track).isChecked
            (this.viewModel).reportLocusSetting(enable, startTime, endTime)

            val disposable = viewModel.saveLocusTime(startTime, endTime, enable).subscribe({
                val errorResult = NetworkStatusUtil.errorResponse(activity, it)
                // A null result is treated as success; otherwise nothing more happens here and the
                // screen stays open.
                if (errorResult == null) {
                    // Edits the cached config object in place, or a fresh TrackSetting when the
                    // response carries none.
                    val setting = (viewModel.groupSettingResponse.value?.data?.groupConfig ?: TrackSetting()).apply {
                        this.startTime = startTime
                        this.endTime = endTime
                        this.enable = enable
                    }
                    // If the response or its data is null the new setting is not stored anywhere;
                    // the value is then set to itself so the LiveData tells its observers about
                    // the in-place change before the screen is popped.
                    viewModel.groupSettingResponse.value.apply {
                        this?.data?.groupConfig = setting
                    }
                    (viewModel.groupSettingResponse).value = viewModel.groupSettingResponse.value
                    parentFragmentManager.popBackStack()
                }
            }, {
                // Only errors raised by the save stream arrive here; a server reply that
                // errorResponse flags takes the success branch above and is not toasted here.
                showToast(getString(R.string.network_error))
            })
            // Hands the subscription to disposeOnDestroy together with this fragment.
            disposeOnDestroy(disposable, this@GroupTrackSettingFragment)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Opens the picker preselected at time and passes the picked "hour:minute" string to callback.
     * time must contain a colon or timeParts[1] throws, and an hour or minute not present in the
     * option lists makes indexOf return -1.
     */
    private fun showTimePicker(title: String, time: String, callback: (String) -> Unit) {
        val hourOptions = WaterMarkUtil.getHourOptions()
        val minuteOptions = WaterMarkUtil.getMinuteOptions()
        val pickerBuilder = TimePickerBuilder2(context, TimeSelectListener(callback, hourOptions, minuteOptions))
        val realPickerView = pickerBuilder.setTextSize(WaterMarkUtil.scaleFactor).build<String>()

        val timeParts = time.split(":")
        val hour = timeParts[0]
        val minute = timeParts[1]

        // No third wheel, so its option list is null and its selected index is 0.
        realPickerView.setOptions(hourOptions, minuteOptions, null)
        realPickerView.setSelectOptions(hourOptions.indexOf(hour), minuteOptions.indexOf(minute), 0)
        realPickerView.setTitle(title)
        realPickerView.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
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


    companion object {
        /**
         * Adds rather than replaces, so the screen below stays in place; the four animations cover
         * enter, exit, pop-enter and pop-exit, and the back-stack entry is what popBackStack later
         * removes.
         */
        fun show(fragmentManager: FragmentManager) {
            val fragment = GroupTrackSettingFragment()
            val transaction = fragmentManager.beginTransaction()
            transaction
                    .setCustomAnimations(
                            R.anim.slide_from_right,
                            R.anim.slide_out_to_right
                            , R.anim.slide_from_right,
                            R.anim.slide_out_to_right)
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * Maps the wheel indices back to an "hour:minute" string using the same option lists the
     * picker was given; the third index is ignored.
     */
    private class TimeSelectListener(

            private val callback: (String) -> Unit,
            private val hourOptions: List<String>,
            private val minuteOptions: List<String>

    ) : OptionsSelectListener {
        override fun onOptionsSelect(hourIndex: Int, minuteIndex: Int, thirdIndex: Int, v: View?) {
            callback("${hourOptions[hourIndex]}:${minuteOptions[minuteIndex]}")
        }
    }

    /**
     * Rejects a start equal to or later than the current end with a dialog and leaves the label
     * unchanged. The check compares strings, which follows time order only for zero-padded HH:mm,
     * e.g. "09:30" < "20:00" holds but "9:30" > "20:00".
     */
    private inner class StartTimePickedCallback : (String) -> Unit {
        override fun invoke(time: String) {
            if (time >= requireView().findViewById<TextView>(R.id.tv_track_gather_end_time).text.toString()) {
                DialogUtil.showContentDialog(activity, "开始时间应早于${requireView().findViewById<TextView>(R.id.tv_track_gather_end_time).text}", getString(R.string.i_know))
            } else {
                requireView().findViewById<TextView>(R.id.tv_track_gather_start_time).text = time
            }
        }
    }

    private inner class StartTimeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Empty title; the picker opens at the start label's current value.
            showTimePicker("", requireView().findViewById<TextView>(R.id.tv_track_gather_start_time).text.toString(), StartTimePickedCallback())
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Mirrors the start check: an end equal to or before the start, e.g. start 08:00 and end
     * 08:00, is rejected, so these pickers never leave an empty or reversed range.
     */
    private inner class EndTimePickedCallback : (String) -> Unit {
        override fun invoke(time: String) {
            if (time <= requireView().findViewById<TextView>(R.id.tv_track_gather_start_time).text.toString()) {
                DialogUtil.showContentDialog(activity, "结束时间应晚于${requireView().findViewById<TextView>(R.id.tv_track_gather_start_time).text}", getString(R.string.i_know))
            } else {
                requireView().findViewById<TextView>(R.id.tv_track_gather_end_time).text = time
            }
        }
    }

    private inner class EndTimeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Empty title; the picker opens at the end label's current value.
            showTimePicker("", requireView().findViewById<TextView>(R.id.tv_track_gather_end_time).text.toString(), EndTimePickedCallback())
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
