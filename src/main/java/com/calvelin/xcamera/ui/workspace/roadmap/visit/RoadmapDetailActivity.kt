/*
 * Shows one member's route for a single day. onCreate reads the group, member and time from the
 * launching intent, seeds a RoadMapViewModel with them, and hosts a map fragment above a draggable
 * track panel. From then on, LiveData observers drive the screen. A new selected date reformats
 * the header and reloads the track and the map members. A track response resizes the map and shows
 * or hides the panel. calendarShown rotates the date arrow. The calendar dialog writes back into
 * selectedDate, so picking a date runs the same reload path as the initial date set in onCreate.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.visit

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.haibin.calendarview.Calendar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.roadmap.RoadMapCalendarDialog
import com.calvelin.xcamera.ui.workspace.roadmap.RoadMapViewModel
import com.calvelin.xcamera.ui.workspace.roadmap.TrackFragment
import com.calvelin.xcamera.ui.workspace.roadmap.RoadmapMapFragment
import com.calvelin.xcamera.ui.workspace.roadmap.model.MapMemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackResponse
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ScreenUtil
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import java.util.Date
import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group

// Views that the synthetic import named, looked up by id.
private val Activity.flTrackContainer: DragFrameLayout get() = findViewById(R.id.flTrackContainer)
/**
 * Like the getter above, each of these calls findViewById on every access and caches nothing, so
 * they only return views after setContentView has run.
 */
private val Activity.aivShowCalendar: AppCompatImageView get() = findViewById(R.id.aivShowCalendar)
private val Activity.flMapContainer: FrameLayout get() = findViewById(R.id.flMapContainer)
private val Activity.gVisitorGuide: Group get() = findViewById(R.id.gVisitorGuide)
private val Activity.llSiteCountDate: LinearLayout get() = findViewById(R.id.llSiteCountDate)
private val Activity.aivRoadmapBack: AppCompatImageView get() = findViewById(R.id.aivRoadmapBack)
private val Activity.atvFormattedDateInDetail: AppCompatTextView get() = findViewById(R.id.atvFormattedDateInDetail)
private val Activity.atvRoadmapTitle: AppCompatTextView get() = findViewById(R.id.atvRoadmapTitle)
private val Activity.aivVisitorGuideClose: AppCompatImageView get() = findViewById(R.id.aivVisitorGuideClose)
private val Activity.atvSiteCountExplain: AppCompatTextView get() = findViewById(R.id.atvSiteCountExplain)
private val Activity.atvTryCustomerManagement: AppCompatTextView get() = findViewById(R.id.atvTryCustomerManagement)

class RoadmapDetailActivity : BaseActivity() {

    // Day built from the currentTime extra; it becomes the initial selectedDate and the date the
    // calendar dialog opens on.
    private lateinit var todayCalendar: Calendar

    lateinit var mapFragment: RoadmapMapFragment

    lateinit var trackFragment: TrackFragment

    // Created on first access and scoped to this activity, so its LiveData values outlive
    // configuration changes.
    val viewModel: RoadMapViewModel by lazy {
        ViewModelProvider(this).get(RoadMapViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roadmap_detail)
        // A missing or empty groupID leaves the ViewModel's own groupId untouched.
        val groupID = intent.getStringExtra("groupID")
        if (groupID != null && groupID.isNotEmpty()) {
            viewModel.groupId = groupID
        }
        // Without the extra, the screen opens on the current moment.
        val currentTime = intent.getLongExtra("currentTime", System.currentTimeMillis())
        val currentMember = intent.getParcelableExtra<MemberData>("currentMember")
        if (currentMember != null) {
            viewModel.currentMember.value = currentMember
        }
        val source = intent.getStringExtra("source")
        val isManager = intent.getBooleanExtra("isManager", false)
        // Fall back to the signed-in user unless a manager came from the workspace
        if (currentMember == null
            && !(isManager && source == "WorkSpace")
            && viewModel.currentMember.value == null
        ) {
            // The ViewModel check keeps a member already stored by an earlier creation of this
            // activity. Launching through start never sets isManager or source, so with a null
            // member this fallback always applies there.
            viewModel.currentMember.value = MemberData(
                WorkGroupManager.getInstance().userIcon,
                WorkGroupManager.getInstance().userName,
                0,
                WorkGroupManager.getInstance().userId,
                ""
            )
        }
        val calendar = java.util.Calendar.getInstance()
        calendar.time = Date(currentTime)
        todayCalendar = Calendar()
        todayCalendar.year = calendar.get(java.util.Calendar.YEAR)
        // java.util.Calendar months run 0–11 while this Calendar uses 1–12, so March (2) is stored
        // as 3.
        todayCalendar.month = calendar.get(java.util.Calendar.MONTH) + 1
        todayCalendar.day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        // Set before the observer below is registered; LiveData delivers this value once the
        // observer is active, which triggers the first track load.
        viewModel.selectedDate.value = todayCalendar

        llSiteCountDate.setOnClickListener { view ->
            showCalendar()
            viewModel.reportDetailsClick("dateFilter")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        aivRoadmapBack.setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        val mapTransaction = supportFragmentManager.beginTransaction()
        mapFragment = RoadmapMapFragment()
        mapTransaction.add(R.id.flMapContainer, mapFragment)
        mapTransaction.commit()

        // Hiding rotates 180→360 rather than back to 0, which looks the same as 0, so the next
        // opening from 0 starts where the arrow visually rests.
        viewModel.calendarShown.observe(this, Observer { showing ->
            if (showing) {
                val animator = ObjectAnimator.ofFloat(aivShowCalendar, "rotation", 0.0f, 180.0f)
                animator.duration = 300L
                animator.start()
            } else {
                val animator = ObjectAnimator.ofFloat(aivShowCalendar, "rotation", 180.0f, 360.0f)
                animator.duration = 300L
                animator.start()
            }
        })
        // The formatted date is both shown in the header and sent to loadTrack. The track loads
        // only when a member is known, but the map members reload on every date change.
        viewModel.selectedDate.observe(this, Observer { selected ->
            val date = CommonUtils.DateUtils2.formatDate(selected.timeInMillis)
            atvFormattedDateInDetail.text = date + " " + CommonUtils.DateUtils2.formatWeekday(selected.timeInMillis)
            if (viewModel.currentMember.value != null) {
                viewModel.loadTrack(date, viewModel.currentMember.value?.userID!!)
            }
            viewModel.loadMapMember(true)
        })
        viewModel.currentMember.observe(this, Observer { data ->
            atvRoadmapTitle.text = data.nickname
        })
        // errorResponse returns non-null when it has handled a failed response, and then the
        // layout is left as it was.
        viewModel.trackResponse.observe(this, Observer { response: BaseResponse<TrackResponse> ->
            if (NetworkStatusUtil.errorResponse(this, response) != null) {
                return@Observer
            }
            // An empty location list for the first person gives the map container a percent height of 1.0f and
            // hides the track panel; otherwise the panel shows and it is 0.7f.
            if (response.data.peoples[0].locations.isEmpty()) {
                (flMapContainer.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight = 1.0f
                flTrackContainer.visibility = View.GONE
            } else {
                flTrackContainer.visibility = View.VISIBLE
                (flMapContainer.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight = 0.7f
            }
        })
        // Only error handling happens here.
        viewModel.mapMemberResponse.observe(this, Observer { response: BaseResponse<MapMemberData> ->
            NetworkStatusUtil.errorResponse(this, response)
        })

        // Direction 1 reports a down slide and 0 an up slide; any other value reports nothing.
        flTrackContainer.slideAction = { direction ->
            if (direction != 0) {
                if (direction == 1) {
                    viewModel.reportDetailsClick("downSlide")
                }
            } else {
                viewModel.reportDetailsClick("upSlide")
            }
        }

        val trackTransaction = supportFragmentManager.beginTransaction()
        trackFragment = TrackFragment()
        // Lets the track list tell its container whether it is expanded, so the drag container can
        // adjust to the list state.
        trackFragment.offsetCallback = { expanded ->
            flTrackContainer.setListExpanded(expanded)
        }
        trackTransaction.add(R.id.flTrackContainer, trackFragment)
        trackTransaction.commit()

        val context: Context = this
        // The expand offset is 60% of the usable height, after removing 93.5dp and the status bar.
        // For example, with a 2400px screen, a 281px dp value and a 75px bar, (2400−281−75)×0.6 =
        // 1226.4. The panel starts translated down by this amount, and maxY sits 4px past minY
        // plus the offset.
        val expandOffset = (ScreenUtil.getRealScreenHeight(context)
                - CommonUtils.DensityUtil.dpToPx(context, 93.5f)
                - ScreenUtil.getStatusBarHeight(context)) * 0.6
        flTrackContainer.minY = CommonUtils.DensityUtil.dpToPx(context, 153.5f).toFloat()
        flTrackContainer.maxY = (flTrackContainer.minY + expandOffset + 4).toFloat()
        flTrackContainer.translationY = expandOffset.toFloat()

        // One dismissal flag per group. A null groupID is concatenated as the text "null", so all
        // such launches share one key.
        val guideKey = getString(R.string.key_isCustomerSiteConfirmHintShow) + groupID + "roadmap_detail"
        // The guide appears only when showTips is false and the user has not closed it before for
        // this key. Closing it stores true, which suppresses it afterwards.
        viewModel.showTips.observe(this, Observer { opened ->
            if (!opened && !PrefsStore.getBooleanPref(guideKey, false)) {
                gVisitorGuide.visibility = View.VISIBLE
            }
        })
        aivVisitorGuideClose.setOnClickListener { view ->
            EventReporter.reportCustomerGuidePop("close", groupID, "routeMemberDetail")
            gVisitorGuide.visibility = View.GONE
            PrefsStore.setBooleanPref(guideKey, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Site counts are requested only when the application model reports at least one customer
        // site.
        if (TodayApplication.getApplicationModel().customerSiteCount > 0) {
            viewModel.requestSiteCount()
        }
        atvSiteCountExplain.setOnClickListener { view ->
            openWebUrl(getString(R.string.h5_site_count_explain))
            viewModel.reportDetailsClick("statisticalDescription")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        atvTryCustomerManagement.setOnClickListener { view ->
            EventReporter.reportCustomerGuidePop("try", groupID, "routeMemberDetail")
            NavigationUtil.openSiteStatistics(this, GroupArgs(groupID, "", "", ""), true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Runs after all observers are registered, so its results are not missed by this screen.
        viewModel.loadAddressConfig()
    }

    // The non-null assertion holds because onCreate sets selectedDate before any click listener
    // can fire. A chosen date goes into selectedDate, and its observer reloads the track.
    // Dismissal resets calendarShown, which rotates the arrow back.
    private fun showCalendar() {
        val calendar = viewModel.selectedDate.value!!
        val dialog = RoadMapCalendarDialog(calendar)
        dialog.dateSelectListener = { selected ->
            viewModel.selectedDate.value = selected
            viewModel.reportLocusDateMemberChoose("dateChoose")
        }
        dialog.dismissListener = {
            viewModel.calendarShown.value = false
        }
        dialog.show(supportFragmentManager, RoadMapCalendarDialog::class.java.simpleName)
        // Set after show so the arrow starts turning as the dialog appears.
        viewModel.calendarShown.value = true
    }

    // WebViewFragment opens pages from a BizOperationInfo, so the URL is wrapped in its result
    // object.
    private fun openWebUrl(webUrl: String) {
        val info = BizOperationInfo()
        val result = BizOperationInfo.Result()
        result.web_url = webUrl
        info.result = result
        WebViewFragment.openWithInfo(this, info)
    }

    companion object {
        /**
         * The extra keys must match the ones onCreate reads. currentMember is added only when
         * non-null, which lets onCreate fall back to the signed-in user.
         */
        fun start(context: FragmentActivity, currentTime: Long, currentMember: MemberData?, groupID: String) {
            val intent = Intent(context, RoadmapDetailActivity::class.java)
            intent.putExtra("currentTime", currentTime)
            intent.putExtra("groupID", groupID)
            if (currentMember != null) {
                // The cast selects the Parcelable overload of putExtra, which matches
                // getParcelableExtra in onCreate.
                intent.putExtra("currentMember", currentMember as Parcelable)
            }
            context.startActivity(intent)
        }
    }
}
