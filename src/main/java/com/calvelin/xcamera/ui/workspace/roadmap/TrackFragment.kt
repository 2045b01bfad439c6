/*
 * Shows one member's day of tracking from a RoadMapViewModel shared with the activity: a list of
 * locations plus summary views for mileage, stay time and customer count. The ViewModel's LiveData
 * drives the screen. A change to selectedDate or currentMember switches to the loading panel,
 * trackResponse fills the list and summaries, and trackError shows a retry panel whose button
 * calls loadTrackData. The adapter is built on the fragment's locations list, and the response
 * observer refills adapter.trackList in place before notifying. App bar offsets are reported
 * through offsetCallback so the host can react to whether the bar is fully expanded.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator
import com.calvelin.xcamera.ui.workspace.roadmap.model.Location
import com.calvelin.xcamera.ui.workspace.sites.model.SiteInfo
import com.calvelin.xcamera.ui.workspace.sites.ui.site.SiteDetailActivity
import java.math.RoundingMode
import java.text.DecimalFormat
import xhey.com.common.utils.CommonUtils.DateUtils2
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

// Views that the synthetic import named, looked up by id.
private val Fragment.llLoading: LinearLayout get() = requireView().findViewById(R.id.llLoading)
/**
 * Each getter calls requireView(), so it throws if used before onViewCreated or after the view is
 * destroyed, and it runs findViewById again on every access.
 */
private val Fragment.srlRefresh: SwipeRefreshLayout get() = requireView().findViewById(R.id.srlRefresh)
private val Fragment.rlNoTrackReason: RelativeLayout get() = requireView().findViewById(R.id.rlNoTrackReason)
private val Fragment.llNetworkError: LinearLayout get() = requireView().findViewById(R.id.llNetworkError)
private val Fragment.rvTrackList: RecyclerView get() = requireView().findViewById(R.id.rvTrackList)
private val Fragment.atvMileage: AppCompatTextView get() = requireView().findViewById(R.id.atvMileage)
private val Fragment.atvMileageValue: AppCompatTextView get() = requireView().findViewById(R.id.atvMileageValue)
private val Fragment.atvNoPhoto: AppCompatTextView get() = requireView().findViewById(R.id.atvNoPhoto)
private val Fragment.atvAgain: AppCompatTextView get() = requireView().findViewById(R.id.atvAgain)
private val Fragment.atvInvite: AppCompatTextView get() = requireView().findViewById(R.id.atvInvite)
private val Fragment.atvCheckNoTrackReason: AppCompatTextView get() = requireView().findViewById(R.id.atvCheckNoTrackReason)
private val Fragment.atvStayTimeValue: AppCompatTextView get() = requireView().findViewById(R.id.atvStayTimeValue)
private val Fragment.atvSiteCountValue: AppCompatTextView get() = requireView().findViewById(R.id.atvSiteCountValue)
private val Fragment.appbar_layout: AppBarLayout get() = requireView().findViewById(R.id.appbar_layout)
class TrackFragment : Fragment() {
    // Scoped to requireActivity(), so every fragment of the same activity gets the same instance;
    // because it is lazy, the first access must happen while the fragment is attached.
    val viewModel: RoadMapViewModel by lazy {
        ViewModelProvider(requireActivity()).get(RoadMapViewModel::class.java)
    }
    // Gets true when the app bar offset is exactly 0 and false for any other offset; the default
    // does nothing, so a host may leave it unset.
    var offsetCallback: (Boolean) -> Unit = {}
    private val locations = ArrayList<Location>()
    val trackAdapter = TrackDetailAdapter(locations)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry swaps the error panel for the loading panel and reloads; loadTrackData needs
        // selectedDate and currentMember to already hold values.
        atvAgain.setOnClickListener {
            llNetworkError.visibility = View.GONE
            llLoading.visibility = View.VISIBLE
            loadTrackData()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        atvInvite.setOnClickListener {
            // A blank groupId skips the invite, but the click is still reported to analytics.
            if (!viewModel.groupId.isBlank()) {
                InviteNavigator.openInviteEntry(activity, viewModel.groupId)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        atvCheckNoTrackReason.setOnClickListener {
            openWebPage(getString(R.string.h5_how_to_show_real_track))
            viewModel.reportDetailsClick("topCheckreason")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // activity!! throws if the fragment is detached when a photo is tapped.
        trackAdapter.previewCallback = { list, position ->
            viewModel.openPreview(activity!!, list, position)
            viewModel.reportDetailsClick("detailPhotoDetail")
        }
        trackAdapter.onAddClick = {
            openWebPage(getString(R.string.h5_no_track_reason))
            viewModel.reportDetailsClick("detailCheckreason")
        }
        trackAdapter.onCustomerClick = {
            SiteDetailActivity.launch(viewModel.groupId, SiteInfo("", "", "", 0.0, 0.0, it, "", 0))
        }
        rvTrackList.layoutManager = LinearLayoutManager(context)
        rvTrackList.adapter = trackAdapter
        // With the layout disabled, a swipe cannot start a refresh, so this listener only runs if
        // isEnabled is turned back on.
        srlRefresh.isEnabled = false
        srlRefresh.setOnRefreshListener {
            loadTrackData()
        }
        // Refresh, error and loading states are cleared before the status check, so any response
        // ends loading; a nonzero status returns early and keeps the previous list and summaries.
        viewModel.trackResponse.observe(viewLifecycleOwner, Observer { response ->
            srlRefresh.isRefreshing = false
            llNetworkError.visibility = View.GONE
            llLoading.visibility = View.GONE
            if (response.data.status != 0) {
                return@Observer
            }
            // the "no track" hint is only shown when tracking is enabled for the group but no track came back
            if (viewModel.groupSettingResponse.value?.data?.groupConfig?.enable == true) {
                // Assumes peoples has at least one entry, because both [0] and first() read it.
                // With tracking enabled, a null or empty tracks list shows the hint; with enable
                // false or missing, the hint stays hidden.
                if (response.data.peoples[0].tracks != null) {
                    if (response.data.peoples[0].tracks!!.items.isNotEmpty()) {
                        rlNoTrackReason.visibility = View.GONE
                    } else {
                        rlNoTrackReason.visibility = View.VISIBLE
                    }
                } else {
                    rlNoTrackReason.visibility = View.VISIBLE
                }
            } else {
                rlNoTrackReason.visibility = View.GONE
            }
            trackAdapter.trackList.clear()
            trackAdapter.trackList.addAll(response.data.peoples.first().locations)
            // True exactly when the hint above is hidden while tracking is enabled, i.e. enable is
            // true and tracks has items.
            trackAdapter.showIndex = (
                viewModel.groupSettingResponse.value?.data?.groupConfig?.enable == true
                        && response.data.peoples.first().tracks != null
                        && response.data.peoples.first().tracks?.items!!.isNotEmpty()
            )
            trackAdapter.notifyDataSetChanged()

            // the mileage is marked as estimated unless every location but the last one is a real route
            val trackLocations = response.data.peoples.first().locations
            var isAllRealRoute = true
            // The last location is never checked. For example, route types 1,1,2 keep the flag
            // true and 1,2,1 make it false. An empty list runs no iterations and leaves it true.
            for (i in 0..trackLocations.size - 1) {
                val location = trackLocations[i]
                if (trackLocations.size > 0 && i != trackLocations.size - 1 && location.texts.routeType != 1) {
                    isAllRealRoute = false
                }
            }
            if (isAllRealRoute) {
                atvMileage.text = "\u603b\u91cc\u7a0b"
            } else {
                atvMileage.text = "\u603b\u91cc\u7a0b(\u4f30\u7b97)"
            }

            val totalDistance = response.data.peoples[0].totalDistance
            // Above 999, the value is divided by 1000 and floored to one decimal, so 1250 gives
            // "1.2" and 1999 gives "1.9". Values up to 999 are shown whole with the other suffix.
            if (totalDistance > 999) {
                val format = DecimalFormat("0.#")
                format.roundingMode = RoundingMode.FLOOR
                val kilometers = if (totalDistance > 0) format.format(totalDistance / 1000.0f) else "0"
                atvMileageValue.text = kilometers + "\u516c\u91cc"
            } else {
                atvMileageValue.text = totalDistance.toString() + "\u7c73"
            }

            // With whole-number division, 3,725,000 gives hours 1 and minutes 2, so hours and
            // minutes are shown. 45,000 gives 0 and 0, so seconds (45) is shown. seconds counts
            // total seconds but is only displayed when it is under 60.
            val hours = response.data.peoples[0].totalDuration / 1000 / 3600
            val minutes = response.data.peoples[0].totalDuration / 1000 % 3600 / 60
            val seconds = response.data.peoples[0].totalDuration / 1000
            atvStayTimeValue.text = if (hours > 0) {
                "${hours}\u5c0f\u65f6${minutes}\u5206\u949f"
            } else if (minutes > 0) {
                "${minutes}\u5206\u949f"
            } else {
                "${seconds}\u79d2"
            }
            atvSiteCountValue.text = "${response.data.peoples[0].totalCustomer}\u4e2a"
        })
        // These two observers only switch panels and start no load. LiveData replays the current
        // value on observe, so the loading panel appears at once if a date or member is already
        // set.
        viewModel.selectedDate.observe(viewLifecycleOwner, Observer {
            atvNoPhoto.visibility = View.GONE
            llLoading.visibility = View.VISIBLE
        })
        viewModel.currentMember.observe(viewLifecycleOwner, Observer {
            atvNoPhoto.visibility = View.GONE
            llLoading.visibility = View.VISIBLE
        })
        // A failed load ends any refresh and shows the retry panel handled by atvAgain.
        viewModel.trackError.observe(viewLifecycleOwner, Observer {
            srlRefresh.isRefreshing = false
            llNetworkError.visibility = View.VISIBLE
            llLoading.visibility = View.GONE
        })
        // An AppBarLayout offset of 0 means fully expanded; it turns negative as the bar
        // collapses.
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            if (offset == 0) {
                offsetCallback.invoke(true)
            } else {
                offsetCallback.invoke(false)
            }
        })
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun loadTrackData() {
        // Both !! throw a NullPointerException if selectedDate or currentMember has no value yet;
        // the date is passed to loadTrack as the string DateUtils2 formats from its millis.
        val date = DateUtils2.formatDate(viewModel.selectedDate.value?.timeInMillis!!)
        viewModel.loadTrack(date, viewModel.currentMember.value?.userID!!)
    }

    private fun openWebPage(webUrl: String) {
        // The URL is wrapped in a BizOperationInfo result because WebViewFragment.openWithInfo
        // takes the info object rather than a plain URL.
        val info = BizOperationInfo()
        val result = BizOperationInfo.Result()
        result.web_url = webUrl
        info.result = result
        WebViewFragment.openWithInfo(activity, info)
    }

    // This and the next two overrides forward visibility and resume events to the Sensors
    // analytics SDK for page tracking.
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
