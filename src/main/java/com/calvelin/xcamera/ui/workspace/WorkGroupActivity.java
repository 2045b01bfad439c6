/*
 * Hosts the work-group screen: a four-page ViewPager whose pages are picked by four bottom
 * layouts, plus a badge counting pending join applications. The static open overloads refresh
 * account info and pack intent extras. onCreate and onNewIntent read those extras, save any group
 * id to PrefsStore, build the page fragments, and then either show the passed application count or
 * ask WorkGroupViewModel to load the group list, whose result feeds the same badge. EventBus
 * subscriptions, registered in onCreate and removed in onDestroy, let other code switch pages,
 * refresh the badge from local notification rows, or close the screen. Every close path goes
 * through finish, which may start the preview screen.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.android.framework.log.StoreLocator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.app.framework.store.DataStores;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.ApplyNoticeEvent;
import com.calvelin.xcamera.data.model.bean.department.GoAddDepartmentEvent;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroup;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.contacts.GroupArgs;
import com.calvelin.xcamera.ui.widget.pop.EasyPopup;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupEnterEvent;
import com.calvelin.xcamera.ui.workspace.workgrouplist.GroupModelChangedEvent;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupViewModelFactory;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.StatusBarUtil;
import com.calvelin.xcamera.util.abtest.AbTestConfig;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;

public class WorkGroupActivity extends BaseActivity implements View.OnClickListener {

    public static final String CHECK_GROUP_ID = "_check_group_id";
    public static final String GROUP_ID = "_group_id";
    public static final String SOURCE_TYPE = "_source_type";
    public static final String CHECK_INDEX = "_check_index";
    /**
     * These A/B-test texts are read once when the class loads and read again in every onCreate, so
     * any code reading these static fields gets the values current at the latest onCreate of this
     * screen.
     */
    public static  String checkInStatistics = AbTestConfig.Companion.getAttendanceStatTitle2();
    public static  String checkInStatisticsSpace = AbTestConfig.Companion.getCheckedInText();
    public static  String checkInTitle = AbTestConfig.Companion.getNotCheckedInText();
    public static  String noCheckInTitle = AbTestConfig.Companion.getRuleText1();
    public static  String checkInBarText = AbTestConfig.Companion.getRuleText2();
    public static  String checkInTitleText = AbTestConfig.Companion.getAttendanceStatTitle1();
    public static final String USER_ID = "_user_id";

    public int getPhotoViewPermission() {
        return photoViewPermission;
    }

    public void setPhotoViewPermission(int photoViewPermission) {
        this.photoViewPermission = photoViewPermission;
    }

    public interface ActionCallback {
        void onCancel();
        void onConfirm();
    }

    /**
     * Page source for the ViewPager. It serves the given list by index, so list order fixes which
     * fragment sits at positions 0 to 3.
     */
    private static class WorkGroupPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * This is the list passed at construction. onNewIntent refills it in place instead of
         * swapping in a new list.
         */
        private final List<BaseFragment> tabFragments;

        public WorkGroupPagerAdapter(androidx.fragment.app.FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.tabFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE, which makes notifyDataSetChanged drop and rebuild
         * every page rather than keep existing fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            // Always recreate pages when the data set changes
            return -2;
        }
    }

    private ViewPager viewPager;
    private ViewGroup workGroupLayout;
    private ViewGroup attendanceLayout;
    private ViewGroup trackLayout;
    private ViewGroup moreLayout;
    private AppCompatTextView approveNumText;
    private AppCompatImageView memberIcon;
    private WorkGroupPagerAdapter pagerAdapter;
    private EasyPopup departGuidePopup;

    /**
     * Opens the screen on a given group. The group id goes under CHECK_GROUP_ID, which onCreate
     * saves as the current group when it is non-empty.
     */
    public static void open(Context context, String groupId) {
        WorkGroupManager.getInstance().refreshAccountInfo();
        Intent intent = new Intent(context, WorkGroupActivity.class);
        Logger.INSTANCE.logInfo("WorkGroupActivity", "open group = " + groupId);
        intent.putExtra(CHECK_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Puts no group id in the intent, so the screen opens on whatever group is already stored. The
     * count becomes notesCount, which is passed to the first page.
     */
    public static void open(Context context,int notifyCount) {
        WorkGroupManager.getInstance().refreshAccountInfo();
        Intent intent = new Intent(context, WorkGroupActivity.class);
        intent.putExtra("notes",notifyCount);
        context.startActivity(intent);
    }

    /**
     * A non-zero applyNum makes onCreate show the badge from these extras and skip loading the
     * group list. With 0, the badge comes from the loaded list.
     */
    public static void open(Context context, int notifyCount, int applyNum, boolean needApply, String groupId) {
        WorkGroupManager.getInstance().refreshAccountInfo();
        Intent intent = new Intent(context, WorkGroupActivity.class);
        intent.putExtra("notes", notifyCount);
        intent.putExtra("apply_num",applyNum);
        intent.putExtra("need_apply",needApply);
        intent.putExtra(CHECK_GROUP_ID, groupId);
        context.startActivity(intent);
    }



    /**
     * The int extra goes under a key the caller picks. Only "notes", "apply_num" and CHECK_INDEX
     * are read back by this activity.
     */
    public static void open(Context context,String infoName, int value,String groupId) {
        WorkGroupManager.getInstance().refreshAccountInfo();
        Intent intent = new Intent(context, WorkGroupActivity.class);
        intent.putExtra(infoName,value);
        intent.putExtra(CHECK_GROUP_ID,groupId);
        context.startActivity(intent);
    }


    private WorkGroupViewModel viewModel;
    private List<BaseFragment> tabFragments;
    private int photoViewPermission;
    private boolean needApply;
    private String fromSource = "";
    private int applyNum;

    /**
     * The same tag is handed to all four tab fragment factories.
     */
    public final String WORK_SPACE_TAB = "_WORK_SPACE_TAB";
    private int notesCount;

    private Activity hostActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtil.setFullScreenEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_group);

        EventBus.getDefault().register(this);

        // The ViewModel is scoped to this activity. The factory only runs when no instance exists
        // yet, so a recreated activity reuses the earlier model and its stored ids.
        viewModel = new ViewModelProvider(this, new WorkGroupViewModelFactory(PrefsStore.WorkGroupSettings.getWechatUserId(), PrefsStore.WorkGroupSettings.getGroupId())).get(WorkGroupViewModel.class);

        checkInStatistics = AbTestConfig.Companion.getAttendanceStatTitle2();
        checkInStatisticsSpace = AbTestConfig.Companion.getCheckedInText();
        checkInTitle = AbTestConfig.Companion.getNotCheckedInText();
        noCheckInTitle = AbTestConfig.Companion.getRuleText1();
        checkInBarText = AbTestConfig.Companion.getRuleText2();
        checkInTitleText = AbTestConfig.Companion.getAttendanceStatTitle1();

        notesCount = getIntent().getIntExtra("notes", 0);

        // If this throws, fromSource stays "". A missing extra gives null, which the "notice"
        // check in openPreviewFromNotice handles.
        try {
            fromSource = getIntent().getStringExtra("_open_from_source");
        } catch (Exception ignored) {
        }

        applyNum = getIntent().getIntExtra("apply_num", 0);
        needApply = getIntent().getBooleanExtra("need_apply",false);
        // Publishes whether the current group requires join approval to the app-wide model.
        // onGroupInfoLoaded and onNewIntent overwrite it later.
        TodayApplication.getApplicationModel().captureSemaphore.setValue(needApply);
        PrefsStore.WorkGroupSettings.setWorkGroupEntryTip(false);

        // Index of the page to show first. It defaults to 0, the work-group page.
        checkIndex = getIntent().getIntExtra(CHECK_INDEX, 0);
        groupId = getIntent().getStringExtra(CHECK_GROUP_ID);
        // An empty or missing group id keeps the stored group and skips the account refresh. The
        // team a login or a join opens ends it here: the camera's sync label follows the key.
        if (!TextUtils.isEmpty(groupId)) {
            PrefsStore.WorkGroupSettings.setGroupId(groupId);
            WorkGroupManager.getInstance().refreshAccountInfo();
            DataStores.INSTANCE.put("key_login_or_logout", ProcessLifecycleOwner.get(), Boolean.class, true);
        }
        // Posted after any intent group id is saved, so a subscriber reading the stored group id
        // sees the one just chosen.
        EventBus.getDefault().post(new WorkGroupEnterEvent());

        // This runs after a group id from the intent is saved, so the rows deleted belong to the current group.
        if (PrefsStore.WorkGroupSettings.getGroupEnterMode() == 1) {
            //remove current group's new photo number when enter model is single
            addDisposable(RxUtil.applySchedulers(Observable.create(this::clearServerPhotos)).subscribe(WorkGroupActivity::onServerPhotosCleared

            ));
        }
        viewPager = findViewById(R.id.viewPager);
        workGroupLayout = findViewById(R.id.layout_workgroup);
        attendanceLayout = findViewById(R.id.layout_attendance);
        trackLayout = findViewById(R.id.layout_track);
        moreLayout = findViewById(R.id.layout_more);
        approveNumText = findViewById(R.id.atvApproveNum);
        memberIcon = findViewById(R.id.aivMember);
        workGroupLayout.setOnClickListener(this);
        attendanceLayout.setOnClickListener(this);
        trackLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        createTabFragments();
        // With a limit equal to the page count (4), all pages stay alive while the user swipes
        // among them.
        viewPager.setOffscreenPageLimit(tabFragments.size());

        pagerAdapter = new WorkGroupPagerAdapter(getSupportFragmentManager(), tabFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // Tab highlighting is set directly, because setCurrentItem does not fire onPageSelected
        // when the index already matches the current item, as with 0 on a fresh pager.
        updateTabSelection(checkIndex);
        viewPager.setCurrentItem(checkIndex);
        // If the caller passed a count, the badge is drawn from the extras at once. Otherwise the
        // list load result arrives through the observer registered below, which LiveData still
        // delivers once the activity is started.
        if (applyNum == 0) {
            viewModel.loadWorkGroupHomeList();
        } else {
            showApplyNum();
        }

        viewModel.workGroupListResponse.observe(this, this::onGroupInfoLoaded);
    }

    /**
     * Deletes the rows keyed by user id, stored group id and the server-photo marker. It completes
     * without emitting a value.
     */
    private void clearServerPhotos(final ObservableEmitter<Boolean> e) throws Exception {
        StoreLocator.getService(PoiListDao.class)
                .deleteByKeys(PrefsStore.WorkGroupSettings.getWechatUserId(), PrefsStore.WorkGroupSettings.getGroupId(), "xhey_server_photo");
        e.onComplete();
    }

    private static void onServerPhotosCleared(Boolean result) throws Exception {
        Logger.INSTANCE.logInfo("WorkGroupActivity", "remove current group's new photo number when enter model is single");
    }


    /**
     * Any error response, as judged by NetworkStatusUtil.errorResponse, is ignored. Otherwise the
     * loop looks for the entry matching the stored group id and copies its applicant count and
     * need-apply flag into the badge. If no group matches, the badge and flags stay as they were.
     */
    private void onGroupInfoLoaded(BaseResponse<WorkGroupList> response) {
        if (NetworkStatusUtil.errorResponse(this, response) != null) {
            return;
        }
        WorkGroupList workGroupList = response.data;

        for (WorkGroup workGroup : workGroupList.getGroups()) {
            if (workGroup.getGroup_id().equals(PrefsStore.WorkGroupSettings.getGroupId())) {
                applyNum = workGroup.getApplicantCount();
                needApply = workGroup.getNeedApply();
                TodayApplication.getApplicationModel().captureSemaphore.setValue(needApply);
                showApplyNum();
                break;
            }
        }
    }

    /**
     * The badge shows only when there are applicants and the group requires approval, capped as
     * text at "99+". For example, applyNum 150 with needApply true shows "99+" and still stores
     * 150. applyNum 5 with needApply false hides the badge and stores 0.
     */
    private void showApplyNum() {
        //加入团队按钮标识数据处理
        if (applyNum > 0 && needApply) {
            approveNumText.setVisibility(View.VISIBLE);
            if (applyNum > 99) {
                approveNumText.setText("99+");
            } else {
                approveNumText.setText("" + applyNum);
            }

            DataStores.INSTANCE.put("apply_num", ProcessLifecycleOwner.get(), Integer.class, applyNum);//设置下数字到上面
        } else {
            approveNumText.setVisibility(View.GONE);

            DataStores.INSTANCE.put("apply_num", ProcessLifecycleOwner.get(), Integer.class, 0);//设置下数字到上面
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An empty or missing id leaves the stored group alone but still overwrites this field,
        // which the department guide checks.
        groupId = intent.getStringExtra(CHECK_GROUP_ID);
        if (!TextUtils.isEmpty(groupId)) {
            PrefsStore.WorkGroupSettings.setGroupId(groupId);
            WorkGroupManager.getInstance().refreshAccountInfo();
        }
        Logger.INSTANCE.logInfo("WorkGroupActivity", "onNewIntent group id = " + groupId);
        checkIndex = intent.getIntExtra(CHECK_INDEX, 0);
        // New fragments are built from the now-current group. The adapter's own list is cleared
        // and refilled, and because getItemPosition returns POSITION_NONE, every page is
        // recreated.
        createTabFragments();
        pagerAdapter.tabFragments.clear();
        pagerAdapter.tabFragments.addAll(tabFragments);
        pagerAdapter.notifyDataSetChanged();
        updateTabSelection(checkIndex);
        viewPager.setCurrentItem(checkIndex);

        // Missing extras reset the count to 0 and the approval flag to false, so the list load
        // path decides the badge.
        applyNum = intent.getIntExtra("apply_num", 0);
        needApply = intent.getBooleanExtra("need_apply",false);
        TodayApplication.getApplicationModel().captureSemaphore.setValue(needApply);
        if (applyNum == 0) {
            viewModel.loadWorkGroupHomeList();
        } else {
            showApplyNum();
        }
    }

    private void createTabFragments() {
        // One GroupArgs snapshot of the current group ids and role is shared by two pages.
        // WorkPicFragment gets copyFrom as a consumer to write into it, and NewWorkSpaceFragment's
        // supplier returns that same object, so the workspace page reads whatever the photo page
        // last copied in.
        GroupArgs groupArgs = new GroupArgs(WorkGroupManager.getInstance().getGroupId(), WorkGroupManager.getInstance().getGroupKey(),WorkGroupManager.getInstance().getCurrentGroupId(), PrefsStore.WorkGroupSettings.getGroupRole());
        Consumer<GroupArgs> grwOp = groupArgs::copyFrom;

        tabFragments = new ArrayList<>();
        // List order must match the indexes used in updateTabSelection and onClick: 0 work group,
        // 1 members, 2 workspace, 3 more.
        tabFragments.add(WorkPicFragment.newInstance(WORK_SPACE_TAB, grwOp,notesCount));
        tabFragments.add(MemberTabFragment.newInstance(WORK_SPACE_TAB));
        tabFragments.add(NewWorkSpaceFragment.Companion.newInstance(WORK_SPACE_TAB,() -> groupArgs));
        tabFragments.add(MoreTab.newInstance(WORK_SPACE_TAB));
    }

    private void clearTabSelection() {
        workGroupLayout.setActivated(false);
        attendanceLayout.setActivated(false);
        trackLayout.setActivated(false);
        moreLayout.setActivated(false);
    }

    /**
     * Deactivates all four tab layouts first, so exactly one stays active for positions 0 to 3.
     * Any other position leaves none active and the status bar color unchanged.
     */
    private void updateTabSelection(int position) {
        clearTabSelection();
        switch (position) {
            case 0:
                StatusBarUtil.setStatusBarColor(hostActivity,getResources().getColor(R.color.btg_global_text_blue),true);
                workGroupLayout.setActivated(true);
                break;
            case 1:
                StatusBarUtil.setStatusBarColor(hostActivity,getResources().getColor(R.color.white),true);
                // The members page hides the application badge, matching updateApplyBadge, which
                // keeps it hidden while this tab is active.
                approveNumText.setVisibility(View.GONE);
                attendanceLayout.setActivated(true);

                break;
            case 2:
                StatusBarUtil.setStatusBarColor(hostActivity,getResources().getColor(R.color.white),true);
                trackLayout.setActivated(true);
                break;

            case 3:
                StatusBarUtil.setStatusBarColor(hostActivity,getResources().getColor(R.color.white),true);
                moreLayout.setActivated(true);
                break;

        }
    }
    private int checkIndex = 0;
    private String groupId="";

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is still reported to the analytics tracker but does not switch pages.
        if (CommonUtils.ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            //工作圈
            case R.id.layout_workgroup:
                viewPager.setCurrentItem(0);
                EventReporter.reportWorkgroupNavigationBarClick(getString(R.string.work_group));
                break;
            //考勤
            case R.id.layout_attendance:
                // Opening the members tab counts as seeing the department guide, so it is marked
                // closed for this group and dismissed.
                closeDepartMgrGuide();
                viewPager.setCurrentItem(1);
                EventReporter.reportWorkgroupNavigationBarClick(getString(R.string.member_num));
                break;
            //轨迹
            case R.id.layout_track:
                viewPager.setCurrentItem(2);
                EventReporter.reportWorkgroupNavigationBarClick(getString(R.string.work_space));
                break;
            //更多
            case R.id.layout_more:
                viewPager.setCurrentItem(3);
                EventReporter.reportWorkgroupNavigationBarClick(getString(R.string.work_more));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        // The guide popup is dismissed before the activity tears down, and the EventBus
        // registration from onCreate is removed afterwards.
        if (departGuidePopup != null) {
            departGuidePopup.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a group cleared or exited elsewhere closes
        // this screen once it is visible again.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            finish();
        }
        if (PrefsStore.WorkGroupSettings.isGroupExited()) {
            finish();
        }
    }

    /**
     * Every close, including those from onResume and the event handlers, first checks whether the
     * preview screen must be started.
     */
    @Override
    public void finish() {
        openPreviewFromNotice();
        super.finish();
    }

    private void openPreviewFromNotice() {
        // The preview is started only for screens opened with the "notice" source, and only when
        // no preview is already active.
        if ("notice".equals(fromSource) && !PreviewActivity.Companion.isActive()) {
            PreviewActivity.Companion.start(this);
        }
    }


    public void showDepartMgrGuide() {
        // Shows at most once per group. It is skipped with no group id, when the guide was closed
        // for this group, or when a popup already exists. Because closeDepartMgrGuide never clears
        // the field, a dismissed guide is not shown again by this activity instance.
        if (TextUtils.isEmpty(groupId) || PrefsStore.isDepartMgrGuideClosed(groupId) || departGuidePopup != null) {
            return;
        }

        // Outside touches do not dismiss it, so it closes through its button, the members tab, or
        // onDestroy.
        departGuidePopup = EasyPopup.create()
                .setContentView(this, R.layout.popup_window_depart_tip)
                .setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(false)
                .setOnViewListener(new EasyPopup.ViewInitializer() {
                    @Override
                    public void initViews(View view, EasyPopup popup) {
                        view.findViewById(R.id.atv_I_known_it).setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDepartMgrGuide();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }));
                    }
                });

        departGuidePopup.showAtAnchorView(memberIcon, 1, 0, 0, 0);
    }

    private void closeDepartMgrGuide() {
        if (!TextUtils.isEmpty(groupId)) {
            PrefsStore.setDepartMgrGuideClosed(groupId);
        }
        if (departGuidePopup != null) {
            departGuidePopup.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitExperience(LoginSucceedEvent loginSucceedEvent) {
        // A login only closes this screen when isExperienceEnter is set.
        if (!isExperienceEnter) {
            return;
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupModelChanged(GroupModelChangedEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goGroupMemberList(GoAddDepartmentEvent event) {
        // The page change listener then highlights the members tab.
        viewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadApplyNoticeEvent(ApplyNoticeEvent event) {
        // The stored notification count is loaded off the event call and then merged into the
        // badge.
        RxUtil.applySchedulers(Observable.create(WorkGroupActivity::loadApplyCount)).subscribe(this::updateApplyBadge);
    }

    /**
     * Adds the stored notification count to applyNum. For example, 3 plus 2 shows "5", and 80 plus
     * 30 shows "99+" while storing 110. The badge stays hidden while the members tab is active.
     */
    private void updateApplyBadge(Integer noticeCount) throws Exception {
        int applyAllNum = applyNum + noticeCount;
        if (applyAllNum > 0) {
            //如果当前是部门管理页面 就隐藏
            if (attendanceLayout.isActivated()) {
                approveNumText.setVisibility(View.GONE);
            } else {
                approveNumText.setVisibility(View.VISIBLE);
            }
            if (applyAllNum > 99) {
                approveNumText.setText("99+");
            } else {
                approveNumText.setText("" + applyAllNum);
            }
        } else {
            approveNumText.setVisibility(View.GONE);
        }

        DataStores.INSTANCE.put("apply_num", ProcessLifecycleOwner.get(), Integer.class, applyAllNum);//设置下数字到上面
    }

    /**
     * Counts notification rows for the user, WorkGroupManager's group id and the apply marker. A
     * null or empty result emits 0, so the subscriber always gets a number.
     */
    private static void loadApplyCount(ObservableEmitter<Integer> e) throws Exception {
        List<NotificationEntity> list = StoreLocator.getService(PoiListDao.class)
                .findByKeyTripleAlt(PrefsStore.WorkGroupSettings.getWechatUserId(), WorkGroupManager.getInstance().getGroupId(), "xhey_server_apply");
        if (list != null && list.size() > 0) {
            e.onNext(list.size());
        } else {
            e.onNext(0);
        }
        e.onComplete();
    }
}
