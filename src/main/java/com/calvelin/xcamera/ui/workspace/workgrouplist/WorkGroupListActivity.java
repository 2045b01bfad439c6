/*
 * Shows the user's work groups in a pull-to-refresh list. Data comes from WorkGroupListPresenter's
 * home-list load and is cached with SerializableCache under a hashed key, so the last good list
 * appears at once and a failed load falls back to it. Each shown list sets per-group notice counts
 * from the local DAO, then Rx jobs count new-photo and applicant entries and redraw the shared
 * adapter. The activity also runs an operation banner, a notification-permission tip and a
 * photo-sync status strip driven by SyncPicModel and EventBus events. A server list with no groups
 * sends the user to the join-or-create entry screen and closes this one.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.NoticeMessageHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.ApplyNoticeEvent;
import com.calvelin.xcamera.data.model.bean.login.LoginCancel;
import com.calvelin.xcamera.data.model.bean.login.PhoneNumCancel;
import com.calvelin.xcamera.data.model.bean.login.SplashQuit;
import com.calvelin.xcamera.data.model.bean.workgroup.OperationEntry;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroup;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupRefreshEvent;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.search.GlobalSearchActivity;
import com.calvelin.xcamera.ui.setting.ContactUsFragment;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateWorkGroupActivity;
import com.calvelin.xcamera.ui.workgroup.JoinWorkGroupActivity;
import com.calvelin.xcamera.ui.workgroup.event.AuthOkEvent;
import com.calvelin.xcamera.ui.workspace.SyncPicModel;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkSettingEditActivity;
import com.calvelin.xcamera.ui.workspace.cityrole.GroupListBottomEntryViewModel;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.HashUtil;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.SerializableCache;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.UploadMainFailEvent;
import com.calvelin.xcamera.util.ValueHolder;
import com.calvelin.xcamera.util.abtest.AbTestUtil;
import com.calvelin.xcamera.util.NotificationUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils.ClickGuard;
import xhey.com.common.utils.CommonUtils.NetworkUtils2;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;
import xhey.com.network.reactivex.RxUtil;

/**
 * EventBus subscribers are registered in onCreate and unregistered in onDestroy, so every method
 * marked with Subscribe below only receives events between those two calls.
 */
public class WorkGroupListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, WorkGroupListPresenter.WorkGroupStatusCallback {

    /**
     * Extra naming where the screen was opened from; the value "splash" makes onCreate post
     * SplashQuit and makes the toolbar back button open PreviewActivity before finishing.
     */
    public static final String OPEN_FROM_SOURCE = "_open_from_source";
    /**
     * Boolean extra; when true, onCreate opens WorkGroupActivity on top while this list still
     * builds underneath.
     */
    public static final String FIST_IN_GROUP = "_fist_in_group";

    public static final int REQUEST_MESSAGE_DATA = 102;

    /**
     * Sets only the first-entry flag, so the source extra is null and the back button behaves as
     * for any non-splash source.
     */
    public static void open(Context context, boolean fistInGroup) {
        Intent i = new Intent(context, WorkGroupListActivity.class);
        i.putExtra(FIST_IN_GROUP, fistInGroup);
        context.startActivity(i);
    }

    /**
     * Sets only the source extra, so the first-entry flag reads as false and WorkGroupActivity is
     * not opened.
     */
    public static void openFrom(Context context, String from) {
        Intent i = new Intent(context, WorkGroupListActivity.class);
        i.putExtra(OPEN_FROM_SOURCE, from);
        context.startActivity(i);
    }

    private ConstraintLayout switcherLayout;
    private AppBarLayout appBarLayout;
    private LinearLayout emptyLayout;
    private AppCompatTextView refreshText;
    private RecyclerView workGroupRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatImageView backIcon, searchIcon;
    private AppCompatTextView myInfoText, groupTitle, closeMultiGroupText;
    private LinearLayout moreAddLayout, moreSearchLayout, bottomEntryLayout;
    public static final String noti_group_id = "1.7976931348623157E308";
    /**
     * Guards against overlapping home-list loads: set in onRefresh and cleared by
     * onWorkGroupStatusDataBack on every result, including cached ones.
     */
    private boolean isRefreshing = false;
    /**
     * Handed to the adapter at construction and copied into the global search's group list when
     * search is tapped.
     */
    private ArrayList<WorkGroup> workGroups;
    private WorkGroupListAdapter workGroupAdapter;
    /**
     * Presenter built with the current user id; it serves the home list, the operation strategy
     * and the close-operation call.
     */
    private WorkGroupListPresenter workGroupRepository;
    /**
     * Mixed into the hash that forms groupListCacheKey, together with the account id and group id.
     */
    private String cacheSalt = "-example-cache-salt-placeholder";
    private String groupListCacheKey;
    private ConstraintLayout operationLayout;
    private AppCompatImageView closeIcon, operationPicture;
    /**
     * Slide-in plays once the banner image is ready; slide-out plays on close, and its listener
     * hides the layout when it ends.
     */
    private Animation slideInAnimation, slideOutAnimation;
    /**
     * Set from the operation response before the banner image is requested, so the close button
     * sends the id of the strategy being shown.
     */
    private String operationStrategyId;
    private String openFromSource;
    private View notificationTipView, notificationCloseView, notificationOpenView;
    /**
     * Always this activity; returned by getActivity and passed to notification and sync helpers
     * that take a FragmentActivity.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Scoped to this activity; its response LiveData is observed in onCreate and finishes the
     * screen when the returned status is 0.
     */
    private GroupListBottomEntryViewModel cityRoleViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Switched on before super.onCreate and switched off again in onDestroy.
        ScreenUtil.setFullScreenEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_group_list);
        cityRoleViewModel = new ViewModelProvider(this).get(GroupListBottomEntryViewModel.class);

        hasNoticeShown = PrefsStore.getBooleanByKeyOrDefault(R.string.has_notice_show, false);

        //注册event bus
        EventBus.getDefault().register(this);

        openFromSource = getIntent().getStringExtra(OPEN_FROM_SOURCE);

        fragmentActivity = this;

        // if user in group view
        if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            // Account info is refreshed only when a group id is stored in preferences.
            WorkGroupManager.getInstance().refreshAccountInfo();
        }

        // 第一次刚刚点击进入集体部门
        if (getIntent().getBooleanExtra(FIST_IN_GROUP, false)) {
            // Opened before the views are bound; the list below is still built and loaded behind
            // it.
            WorkGroupActivity.open(this, "");
        }

        // bind views
        switcherLayout = findViewById(R.id.clSwitcher);
        appBarLayout = findViewById(R.id.abl);
        emptyLayout = findViewById(R.id.llEmpty);
        refreshText = findViewById(R.id.atvRefresh);
        workGroupRecyclerView = findViewById(R.id.rv_work_group_pic);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        backIcon = findViewById(R.id.iv_back);
        myInfoText = findViewById(R.id.atvMyInfo);
        moreAddLayout = findViewById(R.id.llWorkGroupMoreAdd);
        moreSearchLayout = findViewById(R.id.llWorkGroupMoreSearch);
        bottomEntryLayout = findViewById(R.id.ll_bottom_entry);

        groupTitle = findViewById(R.id.atvGroupTitle);
        searchIcon = findViewById(R.id.aivSearch);
        closeMultiGroupText = findViewById(R.id.atvCloseMultiGroup);

        operationLayout = findViewById(R.id.clOperation);
        closeIcon = findViewById(R.id.aivCloseX);
        operationPicture = findViewById(R.id.aivPicture);

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        // An Animation does not change visibility by itself; without this listener the banner
        // would jump back into view after sliding out.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                operationLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Must run before onResume, whose refreshSyncState uses the views and the SyncPicModel
        // bound here.
        bindSyncViews();

        // The tip appears only when system notifications are off and the user has not already
        // dismissed or acted on it. The tip views are looked up only in that case.
        boolean systemNotificationsEnabled = NotificationUtil.isNotificationEnabled(fragmentActivity);
        if (!systemNotificationsEnabled) {
            boolean notificationEnabled = PrefsStore.getBooleanByKeyOrDefault(R.string.key_notification_enabled, true);
            if (notificationEnabled) {
                notificationTipView = findViewById(R.id.clNotificationTip);
                notificationTipView.setVisibility(View.VISIBLE);
                notificationCloseView = findViewById(R.id.atvNotificationClose);
                notificationOpenView = findViewById(R.id.atvNotificationOpen);
                notificationCloseView.setOnClickListener(view -> onNotificationCloseClick(view));
                notificationOpenView.setOnClickListener(view -> onNotificationOpenClick(view));
            }
        }


        // set WorkGroupManager list
        workGroupRepository = new WorkGroupListPresenter(WorkGroupManager.getInstance().getUserId());
        workGroups = new ArrayList<>();
        workGroupAdapter = new WorkGroupListAdapter(this, workGroups);
        workGroupRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        workGroupRecyclerView.setAdapter(workGroupAdapter);

        // SwipeRefreshLayout takes this distance in pixels, so the pull needed to refresh varies
        // with screen density.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The bar starts collapsed, which gives a negative offset, so the listener keeps
        // pull-to-refresh off until the bar is fully expanded.
        appBarLayout.setExpanded(false);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));

        switcherLayout.setOnClickListener(v -> onSwitcherClick(v));
        searchIcon.setOnClickListener(v -> onSearchClick(v));
        backIcon.setOnClickListener(v -> onBackClick(v));

        myInfoText.setText(R.string.work_setting_info);
        myInfoText.setTextColor(ContextCompat.getColor(this, R.color.primary_text_color));

        myInfoText.setOnClickListener(v -> onMyInfoClick(v));

        moreAddLayout.setOnClickListener(v -> onCreateGroupClick(v));
        moreSearchLayout.setOnClickListener(v -> onAddGroupClick(v));
        bottomEntryLayout.setOnClickListener(v -> onFeedbackClick(v));
        // Hidden when no group name is stored; it stays hidden for the life of this activity.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupName())) {
            bottomEntryLayout.setVisibility(View.GONE);
        }

        refreshText.setOnClickListener((v) -> onRefreshClick(v));

        // The key depends on the account and the home id, so each keeps its own cached list. An
        // empty home id still produces a key.
        groupListCacheKey = HashUtil.hash(PrefsStore.WorkGroupSettings.getWechatUserId() + PrefsStore.WorkGroupSettings.getGroupId() + cacheSalt);
        // The cached list is shown before any network result arrives. It goes through the same
        // callback as live data, so it is also re-saved and resets the refreshing flag.
        try {
            WorkGroupList workGroupList = (WorkGroupList) SerializableCache.loadObject(groupListCacheKey, this);
            if (workGroupList != null) {
                onWorkGroupStatusDataBack(workGroupList, true);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logInfo("WorkGroupListActivity", e.getMessage());
        }

        closeIcon.setOnClickListener((v) -> onCloseOperationClick(v));

        cityRoleViewModel.getResponseLiveData().observe(this, this::onCloseResponse);

        // The strategy is requested once per creation, not on each resume.
        addDisposable(workGroupRepository.loadOperationStrategy().subscribe(this::onOperationResponse));

        if (TextUtils.equals(openFromSource, "splash")) {
            EventBus.getDefault().post(new SplashQuit());
        }

    }

    /**
     * Writing false under key_notification_enabled keeps onCreate from showing the tip again; the
     * event logs isAcess as false.
     */
    private void onNotificationCloseClick(View view) {
        PrefsStore.setBooleanByKey(R.string.key_notification_enabled, false);
        notificationTipView.setVisibility(View.GONE);
        Logger.INSTANCE.logEvent("multigroup_page_notification_guide", new JsonHelper.JsonBuilder().put("isAcess",false).getJson());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The tip is turned off for good even if the user returns from settings without enabling
     * notifications. The event logs isAcess as true.
     */
    private void onNotificationOpenClick(View view) {
        NotificationUtil.openNotificationSettings(fragmentActivity);
        PrefsStore.setBooleanByKey(R.string.key_notification_enabled, false);
        notificationTipView.setVisibility(View.GONE);
        Logger.INSTANCE.logEvent("multigroup_page_notification_guide", new JsonHelper.JsonBuilder().put("isAcess",true).getJson());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * An offset of 0 means the bar is fully expanded; any negative offset means it is partly or
     * fully collapsed, and refresh is then disabled.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset >= 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    private void onSwitcherClick(View view) {
        GroupModelDialogFragment.Companion.newInstance(getSupportFragmentManager(), "groupList",1);
        EventReporter.reportMultiGroupClick("openSingleModel");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The search screen reads a shared static group list, so it is cleared and refilled from the
     * current groups before launch.
     */
    private void onSearchClick(View view) {
        GlobalSearchActivity.Companion.getAllGroups().clear();
        GlobalSearchActivity.Companion.getAllGroups().addAll(workGroups);
        Bundle bundle = new Bundle();
        bundle.putString("source","groupList");
        GlobalSearchActivity.Companion.launch(this, bundle, GlobalSearchActivity.MEMBER_REQUEST_CODE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A fast repeat tap is still tracked but does nothing else. Unlike the hardware back key, this
     * opens PreviewActivity only when the source is splash.
     */
    private void onBackClick(View view) {
        if (ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (TextUtils.equals(openFromSource, "splash")) {
            PreviewActivity.Companion.open(this);
        }

        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMyInfoClick(View view) {
        EventReporter.reportMultiGroupClick("mine");
        Intent intent = new Intent(this, WorkSettingEditActivity.class);
        intent.putExtra("_from_tag", "self_info");
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same fast-click guard as the back button: a rejected tap is tracked but opens nothing.
     */
    private void onCreateGroupClick(View view) {
        if(ClickGuard.isFastClick()){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        EventReporter.reportMultiGroupClick("createGroup");
        Intent intent = new Intent(this, JoinOrCreateWorkGroupActivity.class);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAddGroupClick(View view) {
        if(ClickGuard.isFastClick()){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        EventReporter.reportMultiGroupClick("addGroup");
        Intent intent = new Intent(this, JoinWorkGroupActivity.class);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFeedbackClick(View view) {
        EventReporter.reportMultiGroupClick("feedback");
        UiUtils.showBottomSheetSimple(this, ContactUsFragment.class,"feedback");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Goes through onRefresh, so the spinner shows and a load already running is not started
     * twice.
     */
    private void onRefreshClick(View view) {
        onRefresh();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Clearing the cold-boot flag makes onOperationResponse drop any close-type 3 strategy later
     * in this process. The server's reply to the close call is discarded.
     */
    private void onCloseOperationClick(View view) {
        operationLayout.startAnimation(slideOutAnimation);
        TodayApplication.isColdBootForGroupListOperation = false;
        addDisposable(workGroupRepository.closeOperation(operationStrategyId).subscribe(WorkGroupListActivity::ignoreResponse));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Errors are handled by NetworkStatusUtil and end here; a reply with a null data field changes
     * nothing.
     */
    private void onCloseResponse(BaseResponse baseResponse) {
        Throwable throwable = NetworkStatusUtil.errorResponse(this, baseResponse);
        if (throwable != null) {
            return;
        }
        if (baseResponse.data == null) {
            return;
        }
        int status = ((BaseResponseData) baseResponse.data).status;
        if (status == 0) {
            finish();
        }
    }

    /**
     * Close type 3 is shown only while the app-wide cold-boot flag is set; close type 4 hides the
     * close icon so the banner can't be dismissed. With no image URL nothing is shown, and the
     * banner only appears after the bitmap loads.
     */
    private void onOperationResponse(BaseResponse<OperationEntry> baseResponse) throws Exception {
        Throwable throwable = NetworkStatusUtil.errorResponse(this, baseResponse);
        if (throwable != null) {
            return;
        }
        if (baseResponse.data == null) {
            return;
        }
        int status = baseResponse.data.getCloseType();
        if (status == 3 && !TodayApplication.isColdBootForGroupListOperation) {
            return;
        }
        EventReporter.reportMultiGroupClick(baseResponse.data.getStrategyName());
        if (status == 4) {
            closeIcon.setVisibility(View.GONE);
        }
        operationStrategyId = baseResponse.data.getStrategyID();
        if (!TextUtils.isEmpty(baseResponse.data.getImageUrl())) {
            addDisposable(ServiceLocator.getInstance(IImageService.class).loadBitmap(baseResponse.data.getImageUrl())
                    .subscribe(this::showOperationImage));
            // The click listener captures the whole response, so a tap acts on the strategy that
            // was current when the image was requested.
            operationPicture.setOnClickListener((v) -> onOperationClick(baseResponse, v));

        }
    }

    /**
     * Sizes the picture to the bitmap's aspect ratio with one decimal place. A 600x300 bitmap
     * gives 2.0 and the ratio "2.0"; 1000x300 gives 3.333, formatted as "3.3". Locale.US keeps a
     * dot as the decimal separator, which the dimensionRatio string needs.
     */
    private void showOperationImage(Bitmap bitmap) throws Exception {
        operationLayout.setVisibility(View.VISIBLE);
        float rate = bitmap.getWidth() / (float) bitmap.getHeight();
        DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) operationPicture.getLayoutParams();
        params.dimensionRatio = decimalFormat.format(rate);
        operationPicture.setImageBitmap(bitmap);
        operationLayout.startAnimation(slideInAnimation);
    }

    /**
     * A null toView or null subtype is caught as a NullPointerException and logged.
     * "APP_LAUNCH_MP" launches a mini program, and any other subtype is routed through NoticeMessageHelper.
     * A failed start is logged and does not crash.
     */
    private void onOperationClick(BaseResponse<OperationEntry> baseResponse, View view) {
        ToviewBean data = new ToviewBean();
        try {
            data.type = Objects.requireNonNull(baseResponse.data.getToView()).getType();
            data.subtype = baseResponse.data.getToView().getSubtype();
            // ToviewBean holds the content as a string, so the content object is stored as Gson
            // JSON text.
            data.content = GsonHolder.getGson().toJson(baseResponse.data.getToView().getContent());

            if (data.subtype.equals("APP_LAUNCH_MP")) {
                AbTestUtil.AbTestCompanion.openAbToView(this, data);

            } else {
                Intent intent = NoticeMessageHelper.getIntentByToView(this, data);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.INSTANCE.logFatal("WorkGroupListActivity", "to view start failed");
                }

            }
        } catch (NullPointerException e) {
            Logger.INSTANCE.logInfo("Operation", e.getMessage());
            Logger.INSTANCE.logWarn("operation");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the experience-mode flag differs from the value last seen, only the stored value is
        // updated and no refresh is scheduled. Otherwise onRefresh runs 500 ms later through the
        // swipe layout's message queue.
        if (isExperienceEnter != TodayApplication.getApplicationModel().isExperienceMode()) {
            isExperienceEnter = TodayApplication.getApplicationModel().isExperienceMode();
        } else {
            //初始化后拉取workGroup列表
            swipeRefreshLayout.postDelayed(this::onRefresh, 500);
        }
        // Runs on every resume, whichever branch was taken above.
        refreshSyncState();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Runs after super.onDestroy, pairing with the enable call made before super.onCreate.
        ScreenUtil.setFullScreenEnabled(false);

        //解绑event bus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWorkGroupStatusDataBack(WorkGroupList workGroupList, boolean isFromCache) {
        swipeRefreshLayout.setRefreshing(false);
        isRefreshing = false;

        if (workGroupList == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            try {
                WorkGroupList cachedWorkGroupList = (WorkGroupList) SerializableCache.loadObject(groupListCacheKey, this);
                if (cachedWorkGroupList != null) {
                    onWorkGroupStatusDataBack(cachedWorkGroupList, true);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    workGroupRecyclerView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Logger.INSTANCE.logInfo("WorkGroupListActivity", e.getMessage());
            }
            return;
        }
        // Only non-empty lists are saved, so a cached list never triggers the redirect to
        // JoinOrCreateEntryActivity.
        if (workGroupList.getGroups().size() > 0) {
            // runOnUiThread runs the block at once when already on the main thread, so the groups
            // are shown and sorted before the save below.
            runOnUiThread(() -> showWorkGroups(workGroupList));
            SerializableCache.saveObject(workGroupList, groupListCacheKey, this);
        } else {
            Intent intent = new Intent(this, JoinOrCreateEntryActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Clearing countedApplicants here makes the next applicant event add stored entries onto the
     * fresh server counts again.
     */
    private void showWorkGroups(WorkGroupList workGroupList) {
        workGroupAdapter.clear();
        countedApplicants.clear();
        emptyLayout.setVisibility(View.INVISIBLE);
        workGroupRecyclerView.setVisibility(View.VISIBLE);

        // Counts are set before sorting, the same order uploadFail(ValueHolder) uses, so the sort
        // sees the new counts.
        updateNoticeCounts(workGroupList.getGroups());
        Collections.sort(workGroupList.getGroups());
        workGroupAdapter.addAll(workGroupList.getGroups());

        // Must follow addAll, because both jobs below read the adapter's list.
        loadNewPhotoNotices();
        deleteApplyData();

    }

    /**
     * Finds stored "xhey_server_apply" entries for the current group id and hands them to the
     * DAO's updateAll. The string it emits is only logged and tracked.
     */
    private void deleteApplyData() {

        RxUtil.applySchedulers(Observable.create(this::deleteApplyDataInBackground))
                .subscribe(WorkGroupListActivity::onDeleteApplyDataResult, WorkGroupListActivity::onDeleteApplyDataError);
    }

    private void deleteApplyDataInBackground(ObservableEmitter<String> emitter) throws Exception {
        List<WorkGroup> wgList = workGroupAdapter.getWorkGroups();
        // With a null adapter list nothing is emitted, so neither result nor error is logged.
        if(wgList != null) {
            //从本地获取是否存在申请数据
            List<NotificationEntity> dataEntities = StoreLocator.getService(PoiListDao.class).findByKeyPair(PrefsStore.WorkGroupSettings.getGroupId(),"xhey_server_apply");
            if(dataEntities != null && dataEntities.size() > 0){
                StoreLocator.getService(PoiListDao.class).updateAll(dataEntities);
                emitter.onNext("del succeed");
            } else {
                emitter.onNext("empty");
            }
        }

    }

    /**
     * Receives "del succeed" when entries were found and "empty" otherwise.
     */
    private static void onDeleteApplyDataResult(String result) throws Exception {
        Logger.INSTANCE.logFatal("WorkGroupListActivity", "deleteApplyData:"+result);
        SensorsDataAutoTrackHelper.trackTabHost(result);
    }

    private static void onDeleteApplyDataError(Throwable throwable) throws Exception {
        Logger.INSTANCE.logFatal("WorkGroupListActivity", "deleteApplyData: throwable" + throwable.getMessage());
    }

    /**
     * The list is copied here, before the Observable runs, so the counting loop does not iterate
     * the adapter's list itself. A null list passes through as null and causes no redraw.
     */
    private void loadNewPhotoNotices() {
        List<WorkGroup> groups = workGroupAdapter.getWorkGroups();
        List<WorkGroup> copy = groups != null ? new ArrayList<>(groups) : null;
        Observable<List<WorkGroup>> eventCountsObservable = Observable.create(emitter -> countNewPhotoNoticesInBackground(copy, emitter));
        addDisposable(RxUtil.applySchedulers(eventCountsObservable)
                .subscribe(this::onNewPhotoNoticesLoaded));
    }

    /**
     * Mutates the WorkGroup objects held by the adapter, iterating a copy of its list taken on the
     * main thread, then emits that copy so the UI thread can redraw. Groups with an empty id keep
     * their old count, and a null query result sets 0.
     */
    private void countNewPhotoNoticesInBackground(List<WorkGroup> groupCounts, ObservableEmitter<List<WorkGroup>> emitter) throws Exception {
        if (groupCounts != null) {
            for (WorkGroup group : groupCounts) {
                if (!TextUtils.isEmpty(group.getGroup_id())) {
                    List<NotificationEntity> dataEntities = StoreLocator.getService(PoiListDao.class).findByKeyTriple(PrefsStore.WorkGroupSettings.getGroupId(), group.getGroup_id(), "xhey_server_photo");
                    if (dataEntities != null) {
                        group.setNew_photo_notice(dataEntities.size());
                    } else {
                        group.setNew_photo_notice(0);
                    }
                }
            }
        }
        emitter.onNext(groupCounts);
        emitter.onComplete();
    }

    /**
     * The counts were written into the adapter's own WorkGroup objects, so a redraw is all that is
     * needed here.
     */
    private void onNewPhotoNoticesLoaded(List<WorkGroup> groupCounts) throws Exception {
        if (groupCounts != null) {
            workGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The spinner is always shown, but a second call while a load is running starts nothing. For
     * example, a swipe during onResume's delayed refresh leads to one load, and both end when the
     * callback clears the flag.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        if (!isRefreshing) {
            isRefreshing = true;
            workGroupRepository.loadHomeList(this, this::onWorkGroupStatusDataBack);
        }
    }

    public FragmentActivity getActivity() {
        return fragmentActivity;
    }

    /**
     * 以下内容为数据同步代码
     */
    private static final String FROM_TAG = "new_up";
    private LinearLayout errorTryLayout;
    private AppCompatTextView syncErrorText, syncTryText, syncGiveUpText;
    private SyncPicModel syncPicModel;
    private ProgressBar syncProgressBar;
    private ConstraintLayout picErrorLayout;
    private AppCompatImageView syncErrorIcon;
    private boolean hasNoticeShown;

    /**
     * 绑定顶部数据同步数据
     */
    private void bindSyncViews() {
        picErrorLayout = findViewById(R.id.rl_pic_error_try);
        syncErrorText = findViewById(R.id.atv_sync_error);
        syncGiveUpText = findViewById(R.id.atv_sync_give_up);
        syncTryText = findViewById(R.id.atv_sync_try);
        errorTryLayout = findViewById(R.id.ll_error_try);
        syncProgressBar = findViewById(R.id.sync_progress);
        syncProgressBar.setVisibility(View.INVISIBLE);
        syncErrorIcon = findViewById(R.id.iv_sync_error_icon);

        syncPicModel = SyncPicModel.getInstance();

        syncTryText.setOnClickListener((view) -> onRetrySyncClick(view));
        syncGiveUpText.setOnClickListener((view) -> onSyncGiveUpClick(view));
    }

    /**
     * With no network only a toast is shown. Otherwise the shared SyncPicModel starts uploading
     * again; the strip is then updated by UploadMainFailEvent posts and by the next
     * refreshSyncState.
     */
    private void onRetrySyncClick(View view) {
        if(ClickGuard.isFastClick()){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        EventReporter.reportSyncFailAlertClick("retry");

        //没有网络
        if (!NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
            ToastUtils.showToastResId(R.string.network_error_tips);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        syncPicModel.uploadPictures(fragmentActivity);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * This opens SyncPicListActivity; nothing is discarded by this handler.
     */
    private void onSyncGiveUpClick(View view) {
        if(ClickGuard.isFastClick()){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        Intent intent = new Intent(this, SyncPicListActivity.class);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Stored uploads are restored first so that both checks see them. Uploading shows progress, an
     * empty status map hides the strip, and anything else shows the failed state; for example, an
     * idle model with 2 entries in the map shows the failed strip with the count 2.
     */
    private void refreshSyncState() {
        syncPicModel.restorePictureUploads();
        if (syncPicModel.isPictureUploading()) {
            showUploadingState();
        } else if (syncPicModel.getUploadStatusMap().size() == 0) {
            hideUploadState();
        } else {
            showFailedState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadFail(UploadMainFailEvent uploadMainFailEvent) {
        DebugLog.logWithCaller(FROM_TAG, "====" + uploadMainFailEvent.getStatus());
        if (uploadMainFailEvent.getEntity() == null) {
            if (uploadMainFailEvent.getStatus() == UploadMainFailEvent.UploadStatus.UPLOAD_LOADING) {
                showUploadingState();
            } else if (uploadMainFailEvent.getStatus() == UploadMainFailEvent.UploadStatus.UPLOAD_SUC) {
                hideUploadState();
            } else if (uploadMainFailEvent.getStatus() == UploadMainFailEvent.UploadStatus.UPLOAD_FAILED) {
                showFailedState();
            }
        }
    }

    private void hideUploadState() {
        picErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Progress state: retry and the error icon are hidden, give-up stays reachable, and the text
     * is filled from the model's upload summary.
     */
    private void showUploadingState() {
        picErrorLayout.setVisibility(View.VISIBLE);
        errorTryLayout.setVisibility(View.VISIBLE);
        syncErrorIcon.setVisibility(View.GONE);
        syncTryText.setVisibility(View.GONE);
        syncGiveUpText.setVisibility(View.VISIBLE);
        syncProgressBar.setVisibility(View.VISIBLE);
        syncErrorText.setVisibility(View.VISIBLE);
        String message = String.format(getString(R.string.syn_pic_uploading_num), syncPicModel.getUploadStatusSummary());
        syncErrorText.setText(message);
    }

    /**
     * The count shown is the size of the upload status map; with 3 entries the sync_error_num text
     * is formatted with "3".
     */
    private void showFailedState() {
        picErrorLayout.setVisibility(View.VISIBLE);
        errorTryLayout.setVisibility(View.VISIBLE);
        syncTryText.setVisibility(View.VISIBLE);
        syncGiveUpText.setVisibility(View.VISIBLE);
        syncErrorIcon.setVisibility(View.VISIBLE);
        syncProgressBar.setVisibility(View.GONE);
        syncErrorText.setVisibility(View.VISIBLE);
        String message = String.format(getString(R.string.sync_error_num), syncPicModel.getUploadStatusMap().size() + "");
        syncErrorText.setText(message);
    }

    /**
     * Queries the DAO once per group on the calling thread, which is the main thread in both
     * callers. Each count is the number of stored "xhey_server" rows for the current group id and
     * that group's id.
     */
    private void updateNoticeCounts(List<WorkGroup> workGroups) {
        for (int i = 0; i < workGroups.size(); i++) {
            WorkGroup workGroup = workGroups.get(i);
            List<NotificationEntity> dataEntities = StoreLocator.getService(PoiListDao.class).findByKeyTriple(PrefsStore.WorkGroupSettings.getGroupId(), workGroup.getGroup_id(), "xhey_server");
            workGroup.setNotices(dataEntities.size());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadFail(ValueHolder valueHolder) {
        if (workGroupAdapter.getWorkGroups() != null) {
            updateNoticeCounts(workGroupAdapter.getWorkGroups());
            Collections.sort(workGroupAdapter.getWorkGroups());
            workGroupAdapter.notifyDataSetChanged();
        }
    }

    // 外部通知更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadApplyNoticeEvent(ApplyNoticeEvent applyNoticeEvent) {
        if (workGroupAdapter.getWorkGroups() != null) {
            // The copy keeps the counting loop off the adapter's list, but the WorkGroup objects
            // inside are shared, so their counts change in place.
            List<WorkGroup> groups = new ArrayList<>(workGroupAdapter.getWorkGroups());
            Observable<List<WorkGroup>> obs = Observable.create(emitter -> countApplicantsInBackground(groups, emitter));
            RxUtil.applySchedulers(obs)
                    .subscribe(this::onApplicantCountsUpdated);
        }
    }

    /**
     * Stored apply entries already added to each group's applicant count, by group id. A newly
     * shown list starts from the server's counts again.
     */
    private final Map<String, Integer> countedApplicants = new ConcurrentHashMap<>();

    /**
     * Each event adds the stored apply entries onto the server's applicant count, taking off
     * those added at the last event. With 3 from the server and 2 stored, the group shows 5, and
     * stays at 5 on the next event with the same 2 stored.
     */
    private void countApplicantsInBackground(List<WorkGroup> groupCounts, ObservableEmitter<List<WorkGroup>> emitter) throws Exception {
        if (groupCounts != null) {
            for (WorkGroup group : groupCounts) {
                if (!TextUtils.isEmpty(group.getGroup_id())) {
                    List<NotificationEntity> dataEntities = StoreLocator.getService(PoiListDao.class).findByKeyTriple(PrefsStore.WorkGroupSettings.getGroupId(), group.getGroup_id(), "xhey_server_apply");
                    if (dataEntities != null) {
                        // put returns the count added at the previous event, or null on the first
                        // one. If the group shows 5 with 2 counted and only 1 entry is now stored,
                        // the new count is 1 + 5 - 2 = 4.
                        Integer counted = countedApplicants.put(group.getGroup_id(), dataEntities.size());
                        group.setApplicantCount(dataEntities.size() + group.getApplicantCount() - (counted == null ? 0 : counted));
                    }
                }
            }
        }
        emitter.onNext(groupCounts);
        emitter.onComplete();
    }

    private void onApplicantCountsUpdated(List<WorkGroup> groupCounts) throws Exception {
        if (groupCounts != null) {
            workGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set by a PhoneNumCancel event and acted on at the next onActivityResult, which finishes
     * before handing the result to LoginPhoneManager.
     */
    private boolean pendingFinish = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingFinish) {
            pendingFinish = false;
            finish();
        }
        LoginPhoneManager.getInstance().onActivityResult(this, requestCode, resultCode, data);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back opens PreviewActivity only when it is not already running, whatever the
        // source, then finishes and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!PreviewActivity.Companion.isRunning()) {
                PreviewActivity.Companion.open(this);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Priority 2 makes EventBus deliver this before lower-priority subscribers on the same thread
     * mode. With a stored login and group token, the logged-in flag is cleared and
     * LoginPhoneManager's login starts again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void authOkEventLogin(AuthOkEvent activityAuthOk) {
        if (PrefsStore.WorkGroupSettings.isLoggedIn() && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
            PrefsStore.WorkGroupSettings.setLoggedIn(false);
            LoginPhoneManager.getInstance().loginWithWechat(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void phoneNumCancel(PhoneNumCancel phoneNumCancel) {
        pendingFinish = true;
        DebugLog.logWithCaller("LoginPhoneThird", "==PhoneNumCancel==");
    }

    /**
     * Unlike PhoneNumCancel, this finishes at once instead of waiting for an activity result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityCancel(LoginCancel loginActivityCancel) {
        DebugLog.logWithCaller("LoginPhoneThird", "==PhoneNumCancel==");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityCancel(WorkGroupRefreshEvent refreshGroupListEvent) {
        loadNewPhotoNotices();
    }

    /**
     * Used to consume close-operation replies whose content is not needed.
     */
    private static void ignoreResponse(BaseResponse response) throws Exception {
    }
}
