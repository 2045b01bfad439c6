/*
 * Runs the site settings screen: it loads the location config when the view is created, lets the
 * user pick an error range from a bottom picker, and can close site statistics after a
 * confirmation dialog. All data goes through a SiteStatisticsViewModel scoped to the activity, so
 * other fragments of that activity share its LiveData. Requests are started on the view model and
 * their results arrive through observed LiveData. There NetworkStatusUtil.errorResponse screens
 * out failed responses before the UI changes, and exceptions go to the toast observers. poiStatus
 * is the single value behind the displayed range text.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.workspace.sites.ui.SiteStatisticsViewModel
import com.calvelin.xcamera.util.DialogUtil

class SiteSettingFragment : Fragment() {

    /**
     * Lazy, so the activity is looked up only on first use in onViewCreated, when the fragment is
     * attached.
     */
    val viewModel by lazy { ViewModelProvider(requireActivity()).get(SiteStatisticsViewModel::class.java) }
    /**
     * Holds the range just picked until errorRangeResult confirms the request succeeded; it starts
     * at 0.
     */
    private var selectedRange = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_site_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.requestLocationConfig()

        requireView().findViewById<AppCompatTextView>(R.id.ibService).setOnClickListener {
            val contactUsFragment = ContactUsFragment()
            contactUsFragment.show(activity!!.supportFragmentManager, "site_setting")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Assigned before any picker can open. The value is one of the list strings, so "300"
        // becomes 300 for both the request and selectedRange.
        BottomPickerFragment.callback = {
            viewModel.fetchErrorRange(it.toInt())
            selectedRange = it.toInt()
        }

        requireView().findViewById<AppCompatTextView>(R.id.atvErrorRange).setOnClickListener {
            val list: java.util.ArrayList<String> = arrayListOf("100", "200", "300", "400", "500")
            BottomPickerFragment.show(activity!!, list)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        requireView().findViewById<AppCompatTextView>(R.id.atvCloseStatistics).setOnClickListener {
            DialogUtil.showConfirmDialog(activity, "确认关闭此功能", "关闭后团队成员将无法进入地点统计，拍照时无法选择团队地点", "取消",
                "关闭此功能") {
                // Here it is the dialog's result, not the clicked view; only a true result sends
                // the close request.
                if (it == true) viewModel.requestCloseStatistics()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        viewModel.closeResult.observe(viewLifecycleOwner, {
            // A non-null error response means the close did not succeed, so the activity is not
            // finished.
            if (NetworkStatusUtil.errorResponse(activity, it) != null) return@observe
            activity?.finish()
        })

        viewModel.closeError.observe(viewLifecycleOwner, NetworkErrorRetryObserver)

        viewModel.errorRangeResult.observe(viewLifecycleOwner, {
            if (NetworkStatusUtil.errorResponse(activity, it) != null) return@observe
            // Only on success is the picked range pushed into poiStatus, whose observer then
            // redraws the range text.
            viewModel.poiStatus.value = selectedRange
        })

        viewModel.poiStatus.observe(viewLifecycleOwner, {
            // Reads poiStatus.value instead of the emitted value; the two match at dispatch. For
            // example, 300 shows as 300米.
            requireView().findViewById<AppCompatTextView>(R.id.atvErrorInfo).text = "${viewModel.poiStatus.value}米"
        })

        viewModel.errorRangeError.observe(viewLifecycleOwner, NetworkErrorToastObserver)

        viewModel.locationConfigError.observe(viewLifecycleOwner, NetworkErrorObserver)

        viewModel.locationConfigResult.observe(viewLifecycleOwner, {
            if (NetworkStatusUtil.errorResponse(activity, it) != null) return@observe
            // Seeds poiStatus with the server's range, so the stored value appears before any pick
            // is made.
            viewModel.poiStatus.value = it.data.locationRange
            // Sizes 300, 100 and 50 get fixed labels. Any other size takes the else label with the
            // number inserted, so 80 gives a label ending in 80米范围内.
            requireView().findViewById<AppCompatTextView>(R.id.atvTypeInfo).text = when(it.data.locationSize){
                300 -> "大型地点 - 300米范围内"
                100 -> "中型地点 - 100米范围内"
                50 -> "小型地点 - 50米范围内"
                else -> "小型地点，${it.data.locationSize}米范围内"
            }
        })
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Replaces the shared static callback with a no-op, so a later pick cannot reach this
        // fragment's view model or its destroyed view.
        BottomPickerFragment.callback = {}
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
}
