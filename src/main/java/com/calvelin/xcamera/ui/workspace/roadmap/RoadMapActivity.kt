/*
 * Runs a screen with three pager tabs (route map, track detail, track settings), a bottom
 * navigation bar, a member-picker drawer and a date header, all driven by a shared
 * RoadMapViewModel. onCreate reads intent extras into the view model (group id, member, start
 * date), wires clicks and drawer listeners, builds the pager, then attaches LiveData observers. A
 * new date or member reloads data, and the responses update the header and member-switch button.
 * The initial date is stored before its observer is attached, so LiveData delivers it to that
 * observer once the activity starts, and the first track load happens there.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.haibin.calendarview.Calendar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.roadmap.model.MapMemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackResponse
import com.calvelin.xcamera.util.RoundBorderTransform
import xhey.com.common.utils.CommonUtils.DateUtils2
import xhey.com.common.utils.CommonUtils.KeyboardUtil
import xhey.com.network.model.BaseResponse
import java.util.Date
import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView

// Views that the synthetic import named, looked up by id.
private val Activity.dlContainer: DrawerLayout get() = findViewById(R.id.dlContainer)
/**
 * Each of these getters calls findViewById on every access, so they can only be used after
 * setContentView has installed activity_roadmap.
 */
private val Activity.vpContainer: ViewPager get() = findViewById(R.id.vpContainer)
private val Activity.atvSwitchMember: AppCompatTextView get() = findViewById(R.id.atvSwitchMember)
private val Activity.aivShowCalendar: AppCompatImageView get() = findViewById(R.id.aivShowCalendar)
private val Activity.atvTitle: AppCompatTextView get() = findViewById(R.id.atvTitle)
private val Activity.clMemberInfo: ConstraintLayout get() = findViewById(R.id.clMemberInfo)
private val Activity.clCalendar: ConstraintLayout get() = findViewById(R.id.clCalendar)
private val Activity.atvFormattedDate: AppCompatTextView get() = findViewById(R.id.atvFormattedDate)
private val Activity.aivBack: AppCompatImageView get() = findViewById(R.id.aivBack)
private val Activity.atvTrackContactService: AppCompatTextView get() = findViewById(R.id.atvTrackContactService)
private val Activity.bnvNavigation: BottomNavigationView get() = findViewById(R.id.bnvNavigation)
private val Activity.aivPortrait: AppCompatImageView get() = findViewById(R.id.aivPortrait)
private val Activity.atvNamePost: AppCompatTextView get() = findViewById(R.id.atvNamePost)

/**
 * Owns no data itself: all screen state lives in the view model, so the fragments sharing it see
 * the same member, date and place type.
 */
class RoadMapActivity : BaseActivity() {

    companion object

    // Scoped to this activity, so it outlives configuration changes and keeps the member and date
    // already chosen.
    val viewModel by lazy {
        ViewModelProvider(this).get(RoadMapViewModel::class.java)
    }

    // The second item of the bottom bar, which is the one carrying the red-dot badge.
    private lateinit var itemView: BottomNavigationItemView

    // Non-null only when the badge was inflated in onCreate, which happens while the preference
    // flag is still false.
    private var badgeView: View? = null

    // Built from the currentTime extra rather than the clock, so "today" is whatever moment the
    // caller passed.
    private lateinit var todayCalendar: Calendar

    // Page order must match the bottom-bar branches, which select pages 0, 1 and 2.
    private val fragments = arrayListOf<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_roadmap)
        this.bnvNavigation.itemIconTintList = null
        // Reaches into the bottom bar's internal views: child 0 is the menu view and its child 1
        // is the second tab.
        itemView = (this.bnvNavigation.getChildAt(0) as BottomNavigationMenuView).getChildAt(1) as BottomNavigationItemView
        // The flag is set to true the first time the track tab is selected, so the dot shows only
        // until that first visit.
        if (!PrefsStore.getBooleanByKey(R.string.key_road_map_track_red_dot)) {
            badgeView = layoutInflater.inflate(R.layout.layout_red_dot_road_map, null)
            itemView.addView(badgeView)
        }
        intent.getStringExtra("groupID")?.run {
            // An empty groupID is ignored, leaving the view model's current groupId untouched.
            if (this.isNotEmpty()) {
                viewModel.groupId = this
            }
        }
        val currentTime = intent.getLongExtra("currentTime", System.currentTimeMillis())
        intent.getParcelableExtra<MemberData>("currentMember")?.let {
            viewModel.currentMember.value = it
        }
        val source = intent.getStringExtra("source")
        val isAdmin = intent.getBooleanExtra("isManager", false)
        // Falls back to the signed-in user only when no member was passed, the caller is not an
        // admin coming from "WorkSpace", and the view model holds no member yet. An admin from
        // WorkSpace therefore starts with no member, and the date observer skips loadTrack.
        if (intent.getParcelableExtra<MemberData>("currentMember") == null) {
            if (!(isAdmin && source != null && source == "WorkSpace") && viewModel.currentMember.value == null) {
                viewModel.currentMember.value = MemberData(
                    WorkGroupManager.getInstance().userIcon,
                    WorkGroupManager.getInstance().userName,
                    0,
                    WorkGroupManager.getInstance().userId,
                    ""
                )
            }
        }
        val today = java.util.Calendar.getInstance()
        today.time = Date(currentTime)
        todayCalendar = Calendar()
        todayCalendar.year = today.get(java.util.Calendar.YEAR)
        // java.util.Calendar months are 0-based while this Calendar uses 1-based months, e.g.
        // March gives MONTH 2, stored as 3.
        todayCalendar.month = today.get(java.util.Calendar.MONTH) + 1
        todayCalendar.day = today.get(java.util.Calendar.DATE)
        viewModel.selectedDate.value = todayCalendar
        // Locked closed, so swiping cannot open the drawer; only the atvSwitchMember click opens
        // it.
        dlContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // Both drawer listeners receive every event; this one hides the keyboard when the drawer
        // closes.
        dlContainer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView)
            }

            override fun onDrawerClosed(drawerView: View) {
                KeyboardUtil.hideKeyboard(this@RoadMapActivity, dlContainer)
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView)
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        // Toggles the end-side drawer and reloads the member list on both opening and closing.
        atvSwitchMember.setOnClickListener {
            if (dlContainer.isDrawerOpen(Gravity.END)) {
                dlContainer.closeDrawer(Gravity.END)
            } else {
                dlContainer.openDrawer(Gravity.END)
            }
            viewModel.loadMapMember()
            viewModel.reportLocusDateMemberChoose("memberChoose")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Mirrors the drawer state into drawerOpened so other observers can react to it.
        dlContainer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                viewModel.drawerOpened.value = true
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView)
            }

            override fun onDrawerClosed(drawerView: View) {
                viewModel.drawerOpened.value = false
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView)
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
        aivShowCalendar.setOnClickListener {
            showCalendar()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        atvFormattedDate.setOnClickListener {
            showCalendar()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        aivBack.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        atvTrackContactService.setOnClickListener {
            ContactUsFragment().show(supportFragmentManager, "roadmap")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // placeType and the pager index are always set to the same value (0, 1, 2). The settings
        // tab hides the member block with INVISIBLE, which keeps its space, but removes the
        // calendar row with GONE.
        bnvNavigation.setOnNavigationItemSelectedListener {
            val result = when (it.itemId) {
                R.id.nav_map -> {
                    atvTitle.text = getString(R.string.work_path)
                    viewModel.placeType = (0)
                    vpContainer.setCurrentItem(0)
                    clMemberInfo.visibility = View.VISIBLE
                    clCalendar.visibility = View.VISIBLE
                    viewModel.reportPhotoRouteClick("tab1-route")
                    true
                }
                R.id.nav_track -> {
                    atvTitle.text = getString(R.string.detail)
                    viewModel.placeType = (1)
                    vpContainer.setCurrentItem(1)
                    clMemberInfo.visibility = View.VISIBLE
                    clCalendar.visibility = View.VISIBLE
                    // Removing the badge also persists the flag, so later launches never inflate
                    // it.
                    badgeView?.let {
                        itemView.removeView(badgeView)
                        PrefsStore.setBooleanByKey(R.string.key_road_map_track_red_dot, true)
                    }
                    viewModel.reportPhotoRouteClick("tab2-detail")
                    true
                }
                R.id.nav_track_setting -> {
                    atvTitle.text = getString(R.string.setting)
                    viewModel.placeType = (2)
                    vpContainer.setCurrentItem(2)
                    clMemberInfo.visibility = View.INVISIBLE
                    clCalendar.visibility = View.GONE
                    viewModel.reportPhotoRouteClick("tab3-setting")
                    true
                }
                else -> false
            }
            SensorsDataAutoTrackHelper.trackMenuItem(this, it)
            // Returning false for an unknown id leaves that item unselected.
            result
        }
        // fragments
        fragments.add(RoadmapMapFragment())
        fragments.add(TrackFragment())
        fragments.add(TrackSettingFragment())
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate them.
        vpContainer.offscreenPageLimit = 2
        vpContainer.adapter = RoadmapPagerAdapter(supportFragmentManager, 0, fragments)
        // member list
        if (supportFragmentManager.findFragmentById(R.id.fl_map_member) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_map_member, MemberListFragment()).commitAllowingStateLoss()
        }
        viewModel.calendarShown.observe(this, {
            val isShowCalendar = it as Boolean
            if (isShowCalendar) {
                // Rotating 0→180 on show and 180→360 on hide ends at a visually identical angle,
                // so the next show can start from 0 again.
                val animatorFrom = ObjectAnimator.ofFloat(aivShowCalendar, "rotation", 0f, 180f)
                animatorFrom.duration = 300L
                animatorFrom.start()
            } else {
                val animatorFrom = ObjectAnimator.ofFloat(aivShowCalendar, "rotation", 180f, 360f)
                animatorFrom.duration = 300L
                animatorFrom.start()
            }
        })
        // 监听日期改变
        viewModel.selectedDate.observe(this, {
            // selectedDate is expected to be non-null here; millis!! throws otherwise.
            val currentCalendar = it as Calendar?
            val millis = currentCalendar?.timeInMillis
            // chooseDay serves as both the header label and the date key sent to loadTrack.
            val chooseDay = DateUtils2.formatDate(millis!!)
            var formatter = chooseDay + " " + DateUtils2.formatWeekday(currentCalendar!!.timeInMillis)
            atvFormattedDate.text = formatter
            // With no current member only the member list is refreshed, not the track.
            viewModel.currentMember.value?.let {
                viewModel.loadTrack(chooseDay, it.userID)
            }
            // Runs on every date change, including the first delivery of the start date.
            viewModel.loadMapMember(true)
        })
        // 监听当前成员改变
        viewModel.currentMember.observe(this, {
            val data = it as MemberData
            // The two dp sizes are converted to pixels before being passed to
            // RoundBorderTransform, and the same background drawable serves as placeholder and
            // error image.
            Glide.with(this).load(data.headimgurl)
                .placeholder(R.drawable.bg_radius_4_efeff4)
                .error(R.drawable.bg_radius_4_efeff4)
                .transform(
                    RoundBorderTransform(
                        UiUtils.dpToPxFloat(4f), UiUtils.dpToPxFloat(.5f), Color.parseColor("#0069EB")
                    )
                )
                .into(aivPortrait)
            atvNamePost.text = data.nickname
        })
        // 判断是否是管理员
        viewModel.trackResponse.observe(this, {
            val response = it as BaseResponse<TrackResponse>
            val errorRes = NetworkStatusUtil.errorResponse(this@RoadMapActivity, response)
            // On an error the switch button keeps its previous visibility.
            if (errorRes != null) {
                return@observe
            }
            // Only admins may switch to another member's track, so the button is hidden otherwise.
            if (response.data.isAdmin) {
                atvSwitchMember.visibility = View.VISIBLE
            } else {
                atvSwitchMember.visibility = View.GONE
            }
        })
        // 监听成员选择
        viewModel.refreshSignal.observe(this, {
            // A member pick signals through refreshSignal, and the drawer closes in response.
            dlContainer.closeDrawer(Gravity.END)
        })
        // 监听成员列表获取
        viewModel.mapMemberResponse.observe(this, {
            val mapMemberData = it as BaseResponse<MapMemberData>
            // The result is ignored; the call is made only for its error handling.
            NetworkStatusUtil.errorResponse(this@RoadMapActivity, mapMemberData)
        })
        // Runs after the observers are attached, so their results are not missed.
        viewModel.loadTrackSettings()
        viewModel.loadAddressConfig()
    }

    private fun showCalendar() {
        // The cast throws if selectedDate is null; onCreate sets it before any click can reach
        // here.
        val answerCalendar = viewModel.selectedDate.value as Calendar
        val calendarDialog = RoadMapCalendarDialog(answerCalendar)
        // Writing selectedDate re-runs the date observer, which updates the header and reloads
        // track and members.
        calendarDialog.dateSelectListener = {
            viewModel.selectedDate.value = it
            viewModel.reportLocusDateMemberChoose("dateChoose")
        }
        calendarDialog.dismissListener = {
            viewModel.calendarShown.value = false
        }
        calendarDialog.show(supportFragmentManager, RoadMapCalendarDialog::class.java.simpleName)
        // Set after show(), and the observer then plays the opening rotation.
        viewModel.calendarShown.value = true
    }
}
