/*
 * Shows one day's work-group attendance in a tabbed ViewPager with pull-to-refresh, and also
 * offers a date picker, two tip dialogs, Excel export and copying of a support contact. onCreate
 * binds the views and listeners, and onStart triggers onRefresh after a short delay. onRefresh
 * asks AttendanceDataService for the day in selectedTime and passes a usable result to
 * refreshTheFragment, which rebinds the adapter and tabs. selectedTime is the shared state: the
 * date label, the request date, the stored preference date and the export sheet all read it.
 * EventBus registration in onCreate is paired with unregistering in onDestroy, where the pending
 * Rx subscriptions are also disposed.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.AttendancePeopleData;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.widget.TimePickerDialog;
import com.calvelin.xcamera.ui.workspace.export.ExportExcelFragment;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.util.AnalyticsTracker;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils.ClickGuard;
import xhey.com.common.utils.CommonUtils.DateUtils2;
import xhey.com.network.model.BaseResponse;

public class WorkAttendanceActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read once in onCreate from the application model; exitExperience closes the screen on login
     * only when this is true.
     */
    public boolean isExperienceEnter = false;
    private ViewPager attendanceViewPager;
    private TabLayout attendanceTabLayout;
    private WorkspacePagerAdapter pagerAdapter;
    private ImageView backImage;
    private ImageView tipArrowImage;
    private TextView settingText;
    private TextView dateText;
    private LinearLayout dateLayout;
    private LinearLayout startEndTimeLayout;
    private LinearLayout totalWorkTimeLayout;
    private FrameLayout tipLayout;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Epoch millis of the day being viewed; only its formatted date matters, because requests and
     * comparisons all go through DateUtils2.formatDate.
     */
    private long selectedTime;

    /**
     * Both builders are replaced on every tap, so each tap shows a fresh dialog.
     */
    private AlertDialog.Builder startEndTipDialog;
    private AlertDialog.Builder totalWorkTipDialog;

    /**
     * Keeps a single attendance request in flight; set in onRefresh and cleared in its callback,
     * and nothing else resets it.
     */
    private boolean isLoading = false;

    /**
     * Holds the role-check subscriptions started by the export button so onDestroy can dispose
     * them with the activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    //是否可以查看他人
    private boolean canViewOthers;

    //tab用户手动切换
    private boolean tabUserSwitching;

    /**
     * Built once in onCreate with the user and group ids read at that moment.
     */
    private AttendanceDataService attendanceDataService;
    private TextView permissionDenyText;
    private AppCompatTextView exportExcelButton;
    private AppCompatImageView contactButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_attendence);

        isExperienceEnter = TodayApplication.getApplicationModel().isExperienceMode();
        // Must stay paired with the unregister in onDestroy so the bus does not keep a finished
        // activity.
        EventBus.getDefault().register(this);

        attendanceViewPager = findViewById(R.id.attendance_viewPager);
        attendanceTabLayout = findViewById(R.id.attendance_tabLayout);
        backImage = findViewById(R.id.attendance_back_image);
        tipArrowImage = findViewById(R.id.tip_arrow_image);
        settingText = findViewById(R.id.attendance_setting);
        dateText = findViewById(R.id.attendance_date);
        permissionDenyText = findViewById(R.id.permission_deny_text);
        dateLayout = findViewById(R.id.layout_attendance_date);
        startEndTimeLayout = findViewById(R.id.start_end_time);
        totalWorkTimeLayout = findViewById(R.id.total_work_time);
        tipLayout = findViewById(R.id.layout_tip);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        exportExcelButton = findViewById(R.id.atvOutPutExcel);
        contactButton = findViewById(R.id.aivContact);
        // Window.setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        // Keeps up to two pages on each side of the current one attached, so moving between
        // neighbouring tabs does not recreate their fragments.
        attendanceViewPager.setOffscreenPageLimit(2);
        // Distance in pixels the user must drag before a refresh fires.
        swipeRefresh.setDistanceToTriggerSync(400);
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);

        // Starts on the current day; the formatted date is stored so other screens read the same
        // day as this one.
        selectedTime = System.currentTimeMillis();
        dateText.setText(setDateText(selectedTime));
        //存一个时间
        PrefsStore.setAttendanceSelectedDate(DateUtils2.formatDate(selectedTime));

        attendanceDataService = new AttendanceDataService(WorkGroupManager.getInstance().getUserId(),
                WorkGroupManager.getInstance().getGroupId());

        // Created without data; refreshTheFragment fills attendanceData and the counts before
        // attaching it to the pager.
        pagerAdapter = new WorkspacePagerAdapter(getSupportFragmentManager(), null, this);

        swipeRefresh.setOnRefreshListener(this);

        // onTabUnselected sets tabUserSwitching, and the next onTabSelected reports a switch event
        // and clears the flag. As a result, a selection that arrives without a preceding unselect
        // is not reported.
        attendanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //用户手动点击球tab
                if (tabUserSwitching) {
                    // Positions 0 to 2 each send their own event; any other position sends
                    // nothing.
                    if (tab.getPosition() == 0) {
                        AnalyticsTracker.track("XAll", canViewOthers, WorkGroupManager.getInstance().getGroupId(),
                                GroupRoleUtils.getRoleName(TodayApplication.getApplicationModel().groupRole));
                    } else if (tab.getPosition() == 1) {
                        AnalyticsTracker.track("XPhoto", canViewOthers, WorkGroupManager.getInstance().getGroupId(),
                                GroupRoleUtils.getRoleName(TodayApplication.getApplicationModel().groupRole));
                    } else if (tab.getPosition() == 2) {
                        AnalyticsTracker.track("XNotPhoto", canViewOthers, WorkGroupManager.getInstance().getGroupId(),
                                GroupRoleUtils.getRoleName(TodayApplication.getApplicationModel().groupRole));
                    }
                }
                tabUserSwitching = false;
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabUserSwitching = true;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        backImage.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        settingText.setOnClickListener(view -> {
            AnalyticsTracker.track("ruleSetting", canViewOthers, WorkGroupManager.getInstance().getGroupId(),
                    GroupRoleUtils.getRoleName(TodayApplication.getApplicationModel().groupRole));
            startActivity(new Intent(WorkAttendanceActivity.this, AttendanceSettingActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        dateLayout.setOnClickListener(view -> {
            // A rapid repeat tap is dropped but is still reported to the auto-track helper before
            // returning.
            if (ClickGuard.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            AnalyticsTracker.track("dateChoose", canViewOthers, WorkGroupManager.getInstance().getGroupId(),
                    GroupRoleUtils.getRoleName(TodayApplication.getApplicationModel().groupRole));
            showTimeEditDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Hides the tip for this showing only; onStart hides it on later visits through the stored
        // opened flag.
        tipLayout.setOnClickListener(view -> {
            tipArrowImage.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        startEndTimeLayout.setOnClickListener(view -> {
            showStartEndTipDialog(view);
        });
        totalWorkTimeLayout.setOnClickListener(this::showTotalWorkTipDialog);
        exportExcelButton.setOnClickListener(view -> {
            AnalyticsTracker.track("exportExcel", canViewOthers, WorkGroupManager.getInstance().getGroupId(),
                    GroupRoleUtils.getRoleName(TodayApplication.getApplicationModel().groupRole));
            // Asks the server for the user's current role on every tap instead of using a cached
            // role. The subscription goes into disposables so it is disposed with the activity,
            // and a stream error shows a data-error toast.
            disposables.add(new NetWorkServiceImplKt().requestWorkGroupUserRole(WorkGroupManager.getInstance().getGroupId(),
                            WorkGroupManager.getInstance().getUserId())
                    .subscribe(new Consumer<BaseResponse<GroupRole>>() {
                        @Override
                        public void accept(BaseResponse<GroupRole> response) throws Exception {
                            // Continues only when the error check returns null; any other result
                            // leaves the handling to NetworkStatusUtil.
                            if (NetworkStatusUtil.errorResponse(WorkAttendanceActivity.this, response, false) == null) {
                                GroupRole data = response.data;
                                if (GroupRoleUtils.isManagerRole(data.getGroup_role())) {
                                    // Managers get the export bottom sheet, and the configure
                                    // callback copies the current selectedTime into the fragment's
                                    // companion so the export covers the displayed day.
                                    UiUtils.showBottomSheetConfigured(WorkAttendanceActivity.this,
                                            ExportExcelFragment.class, "ExportExcelFragment", exportExcelFragment -> {
                                                ExportExcelFragment.Companion.setSelectedTime(selectedTime);
                                            });
                                } else {
                                    // Any role that is not a manager gets a confirm dialog with
                                    // the permission error text and a no-op confirm action.
                                    DialogUtil.showConfirmDialog(WorkAttendanceActivity.this, "",
                                            UiUtils.getString(R.string.error_response_12), "",
                                            UiUtils.getString(R.string.confirm), confirmed -> {
                                            });
                                }
                            }
                        }
                    }, e -> ToastUtils.showToastResId(R.string.data_error)));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.track("contactCustomerService", canViewOthers, WorkGroupManager.getInstance().getGroupId(),
                        GroupRoleUtils.getRoleName(TodayApplication.getApplicationModel().groupRole));
                // Copies the support WeChat id from resources to the clipboard, then confirms with
                // a toast.
                String wechatNumber = getString(R.string.wechat_number);
                UiUtils.copyToClipboard(WorkAttendanceActivity.this, wechatNumber);
                ToastUtils.showToastResId(R.string.copied_wechat_number);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    private void showStartEndTipDialog(View view) {
        // The dialog cannot be cancelled, so it closes only through its confirm button, which only
        // reports the click to analytics.
        startEndTipDialog = new AlertDialog.Builder(this);
        startEndTipDialog.setTitle(R.string.disagree_dialog_title).setMessage(R.string.attendance_tip_text1)
                .setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).create();
        startEndTipDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showTotalWorkTipDialog(View view) {
        // Same pattern as the start/end tip, with the total-work-time message.
        totalWorkTipDialog = new AlertDialog.Builder(this);
        totalWorkTipDialog.setTitle(R.string.disagree_dialog_title).setMessage(R.string.attendance_tip_text2)
                .setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).create();
        totalWorkTipDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tip stays visible on the first visit only, because the opened flag is checked before
        // it is set just below.
        if (PrefsStore.hasOpenedAttendance()) {
            tipArrowImage.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
        PrefsStore.setOpenedAttendance(true);

        // Runs on every onStart, so returning from settings or another screen reloads the selected
        // day after 500 ms.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);
    }

    /**
     * The picker opens on selectedTime. A chosen date updates the label and the stored date, then
     * refreshes; if a request is already running, the callback's date check re-requests the new
     * day.
     */
    public void showTimeEditDialog() {
        //弹出时间编辑Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.layout.dialog_custom_baby_watermark,
                new xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(View view, Date date) {
                        selectedTime = date.getTime();
                        dateText.setText(setDateText(selectedTime));
                        //传一个标记时间
                        PrefsStore.setAttendanceSelectedDate(DateUtils2.formatDate(selectedTime));
                        onRefresh();
                    }
                }, selectedTime);
        timePickerDialog.show(null);
    }

    /**
     * Applies one successful response. Login failures are handled first, then the response is
     * stamped with the selected date, and tab or permission-text visibility is switched by whether
     * others can be viewed. The adapter is then re-attached so every page rebuilds from the new
     * data.
     */
    public void refreshTheFragment(AttendancePeopleData attendPeopleData) {
        WorkGroupManager.getInstance().handleLoginFailure(attendPeopleData.getStatus(), this);
        attendPeopleData.setTime(DateUtils2.formatDate(selectedTime));
        if (attendPeopleData.isCan_view_others()) {
            canViewOthers = true;
            attendanceTabLayout.setVisibility(View.VISIBLE);
            permissionDenyText.setVisibility(View.GONE);
        } else {
            canViewOthers = false;
            attendanceTabLayout.setVisibility(View.GONE);
            permissionDenyText.setVisibility(View.VISIBLE);
        }
        // Data and counts must be set before setAdapter so the pages and tab views read the new
        // values.
        pagerAdapter.attendanceData = attendPeopleData;
        pagerAdapter.setPeopleCount(attendPeopleData.getPeople_num(),
                attendPeopleData.getPeople_taken_num(), attendPeopleData.getPeople_not_taken_num());
        // Clears the pager's child views before the adapter is set again, so pages from the
        // previous response are not kept.
        attendanceViewPager.removeAllViews();
        attendanceViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager recreates the tabs from the adapter, so the custom tab views have to
        // be applied again after every call.
        attendanceTabLayout.setupWithViewPager(attendanceViewPager);
        for (int i = 0; i < attendanceTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = attendanceTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
        // Also stops the spinner here, since this method can be called from outside onRefresh.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish does not return, so both checks run; either a logged-out state or an empty WeChat
        // user id closes the screen.
        if (PrefsStore.isLoggedOut()) {
            finish();
        }
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
            finish();
        }
    }

    /**
     * Compares formatted day strings, not millis. For example, any time earlier on the current
     * calendar day gets the today prefix before the display date, while a time on the previous day
     * gets only the display date.
     */
    public String setDateText(long timeMillis) {
        if (DateUtils2.formatDate(timeMillis).equals(DateUtils2.formatDate(System.currentTimeMillis()))) {
            return getString(R.string.today_now) + DateUtils2.formatDisplayDate(timeMillis);
        } else {
            return DateUtils2.formatDisplayDate(timeMillis);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is shown even when a request is already running; that running request's
        // callback turns it off or re-requests.
        swipeRefresh.setRefreshing(true);
        if (!isLoading) {
            isLoading = true;
            final String requestDate = DateUtils2.formatDate(selectedTime);
            attendanceDataService.requestAttendanceData(requestDate, 0,
                    new AttendanceDataService.AttendanceDataCallback() {
                @Override
                public void onResult(AttendancePeopleData attendPeopleData) {
                    isLoading = false;
                    // Drops a stale result. If a request for day A is running and the user picks
                    // day B, the A callback sees that the dates differ and calls onRefresh, which
                    // now requests B while the spinner stays on.
                    if (!requestDate.equals(DateUtils2.formatDate(selectedTime))) {
                        onRefresh();
                        return;
                    }
                    swipeRefresh.setRefreshing(false);
                    //正常返回数据即可展示按钮
                    if (attendPeopleData != null) {
                        exportExcelButton.setVisibility(View.VISIBLE);
                    } else {
                        exportExcelButton.setVisibility(View.GONE);
                    }

                    // A null result stops here and leaves the previously shown pages in place.
                    if (attendPeopleData == null) {
                        return;
                    }
                    // A status of -3 shows the quit-group dialog instead of rendering the data.
                    if (attendPeopleData.getStatus() == -3) {
                        WorkGroupManager.getInstance().showQuitGroupDialog(WorkAttendanceActivity.this);
                        return;
                    }
                    refreshTheFragment(attendPeopleData);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any pending role check so its callback cannot touch a destroyed
        // activity.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitExperience(LoginSucceedEvent event) {
        if (isExperienceEnter) {
            finish();
        }
    }
}
