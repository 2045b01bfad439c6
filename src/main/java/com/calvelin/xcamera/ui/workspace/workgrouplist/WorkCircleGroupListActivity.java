/*
 * Shows the user's work groups in a list. The list is filled first from a disk cache, keyed by a
 * hash of the stored user id plus a salt, and then from the presenter on every resume. A server
 * result replaces the adapter contents and is sorted. Each group then gets notice, new-photo and
 * applicant counts from the local notification DAO, and the result is written back to the cache;
 * an empty result sends the user to the join-or-create entry screen instead. A bottom bar mirrors
 * SyncPicModel's picture upload state on resume and whenever EventBus upload events arrive, while
 * login and cancel events can close the screen.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.ApplyNoticeEvent;
import com.calvelin.xcamera.data.model.bean.login.LoginCancel;
import com.calvelin.xcamera.data.model.bean.login.PhoneNumCancel;
import com.calvelin.xcamera.data.model.bean.login.SplashQuit;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroup;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupRefreshEvent;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateWorkGroupActivity;
import com.calvelin.xcamera.ui.workgroup.JoinWorkGroupActivity;
import com.calvelin.xcamera.ui.workgroup.event.AuthOkEvent;
import com.calvelin.xcamera.ui.workspace.SyncPicModel;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.cityrole.GroupListBottomEntryViewModel;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.HashUtil;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.SerializableCache;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.UploadMainFailEvent;
import com.calvelin.xcamera.util.ValueHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;
import xhey.com.network.reactivex.RxUtil;

/**
 * Acts as the pull-to-refresh listener, whose onRefresh also serves the refresh text and onResume,
 * and as the presenter callback that receives loaded lists.
 */
public class WorkCircleGroupListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, WorkGroupListPresenter.WorkGroupStatusCallback {

    /**
     * Intent extra key; when the boolean is true, onCreate opens WorkGroupActivity on top of this
     * screen straight away.
     */
    public static final String FIST_IN_GROUP = "_fist_in_group";
    private String openFromSource;
    /**
     * Intent extra key for the caller's source string; the value "splash" makes onCreate post
     * SplashQuit.
     */
    public static final String OPEN_FROM_SOURCE = "_open_from_source";

    /**
     * The slide-out listener set in onCreate hides operationLayout once the animation ends;
     * slide-in has no listener.
     */
    private Animation slideInAnimation, slideOutAnimation;
    private ConstraintLayout operationLayout;

    private AppCompatTextView closeMultiGroupText;
    private AppCompatImageView extraAreaIcon;
    private ConstraintLayout switcherLayout;
    private View blankSpace;

    private LinearLayout emptyLayout;

    private AppCompatTextView refreshText;
    private RecyclerView groupRecyclerView;
    private LinearLayout addGroupLayout;
    private LinearLayout searchGroupLayout;
    private ConstraintLayout syncErrorLayout;
    private AppCompatTextView syncErrorText;
    private AppCompatTextView syncTryText;
    private AppCompatTextView syncGiveUpText;
    private LinearLayout syncErrorRetryLayout;
    private ProgressBar syncProgressBar;
    private AppCompatImageView syncErrorIcon;

    /**
     * Built once in onCreate for the user id stored at that moment, so this instance keeps loading
     * for that id.
     */
    private WorkGroupListPresenter workGroupLoader;
    /**
     * Handed to the adapter at construction; showWorkGroups and the event handlers work through
     * the adapter's getWorkGroups.
     */
    private ArrayList<WorkGroup> workGroups;
    private WorkGroupListAdapter groupAdapter;
    private SyncPicModel syncPicModel;
    private FragmentActivity hostActivity;
    private GroupListBottomEntryViewModel cityRoleViewModel;


    /**
     * Set when onRefresh starts a request and cleared at the top of onWorkGroupStatusDataBack, so
     * resume, the refresh text and swipe never overlap requests.
     */
    private boolean isLoading = false;
    /**
     * Computed in onCreate and used for both loading and saving, so the cache is read back only
     * for the same stored user id.
     */
    private String cacheKey;
    /**
     * Appended to the user id before hashing, so the cache key is not a hash of the id alone.
     */
    private String salt = "-example-cc45fd-433d-4e89-80kjb-15bb2";
    /**
     * Set by a PhoneNumCancel event and consumed by the next onActivityResult, which clears it and
     * finishes the screen.
     */
    private boolean shouldFinish = false;


    /**
     * Starts the screen with the first-in flag, leaving the source extra unset.
     */
    public static void open(Context context, boolean isFirstInForGroup) {
        Intent intent = new Intent(context, WorkCircleGroupListActivity.class);
        intent.putExtra(FIST_IN_GROUP, isFirstInForGroup);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with only a source string; the first-in flag then reads as false.
     */
    public static void openFrom(Context context, String from) {
        Intent intent = new Intent(context, WorkCircleGroupListActivity.class);
        intent.putExtra(OPEN_FROM_SOURCE, from);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with no extras, so the flag is false and the source is null.
     */
    public static void open(FragmentActivity context) {
        context.startActivity(new Intent(context, WorkCircleGroupListActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so the base class sees it, and disabled again in
        // onDestroy.
        ScreenUtil.setFullScreenEnabled(true);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        setContentView(R.layout.activity_work_circle_group_list);

        cityRoleViewModel = new ViewModelProvider(this).get(GroupListBottomEntryViewModel.class);
        // Registered here and unregistered in onDestroy; the @Subscribe methods below can run at
        // any point between the two.
        EventBus.getDefault().register(this);
        openFromSource = getIntent().getStringExtra(OPEN_FROM_SOURCE);
        hostActivity = this;
        // The account refresh runs only when a user id is stored.
        if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()))
            WorkGroupManager.getInstance().refreshAccountInfo();
        // WorkGroupActivity opens with an empty string while this screen keeps building underneath
        // it.
        if (getIntent().getBooleanExtra(FIST_IN_GROUP, false)) {
            WorkGroupActivity.open(this, "");
        }

        emptyLayout = findViewById(R.id.empty_layout);
        refreshText = findViewById(R.id.title_refresh);
        groupRecyclerView = findViewById(R.id.rv_work_group_pic);
        addGroupLayout = findViewById(R.id.llWorkGroupMoreAdd);
        searchGroupLayout = findViewById(R.id.llWorkGroupMoreSearch);
        closeMultiGroupText = findViewById(R.id.atvCloseMultiGroup);
        extraAreaIcon = findViewById(R.id.aivExtraArea);
        switcherLayout = findViewById(R.id.clSwitcher);
        blankSpace = findViewById(R.id.aBlankSpace);
        operationLayout = findViewById(R.id.clOperation);

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);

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

        // Must bind before onResume, because refreshSyncState reads these views.
        bindSyncViews();

        workGroupLoader = new WorkGroupListPresenter(PrefsStore.WorkGroupSettings.getWechatUserId());
        workGroups = new ArrayList<>();
        groupAdapter = new WorkGroupListAdapter(this, true, workGroups);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        groupRecyclerView.setLayoutManager(layoutManager);
        groupRecyclerView.setAdapter(groupAdapter);

        // Each view-model response goes through handleCityRoleResponse, which may close this
        // screen.
        cityRoleViewModel.getResponseLiveData().observe(this, this::handleCityRoleResponse);
        extraAreaIcon.setOnClickListener(this::onCloseClick);
        switcherLayout.setOnClickListener(this::onCloseSingleModelClick);

        addGroupLayout.setOnClickListener(this::onCreateGroupClick);
        // The search layout goes to onAddGroupClick, which opens JoinWorkGroupActivity, while the
        // add layout goes to onCreateGroupClick.
        searchGroupLayout.setOnClickListener(this::onAddGroupClick);

        refreshText.setOnClickListener(this::onRefreshClick);

        cacheKey = HashUtil.hash(PrefsStore.WorkGroupSettings.getWechatUserId() + salt);
        // The cached list is shown before any network result arrives, marked as cached. A cached
        // list with zero groups opens the entry screen and finishes, just as a server result
        // would, and load errors are only logged.
        try {
            WorkGroupList workGroupList = (WorkGroupList) SerializableCache
                    .loadObject(cacheKey, this);

            if (workGroupList != null) {
                onWorkGroupStatusDataBack(workGroupList, true);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logInfo("WorkGroupListActivity", e.getMessage());
        }
        // Runs after the cache has been shown, so the splash screen is told to quit once this
        // screen has content or an empty layout.
        if (TextUtils.equals(openFromSource, "splash")){
            EventBus.getDefault().post(new SplashQuit());
        }
    }

    /**
     * Handling stops on a non-null result from errorResponse or on empty data; a status of 0
     * closes the screen.
     */
    private void handleCityRoleResponse(BaseResponse response) {
        if (NetworkStatusUtil.errorResponse(this, response) != null) return;
        if (response.data == null) return;
        if (((BaseResponseData)response.data).status == 0) {
            finish();
        }
    }

    /**
     * The click is still tracked after finish(), because finish only schedules closing.
     */
    private void onCloseClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the group mode dialog under the tag "groupListInCircle" with mode argument 2, then
     * reports the click.
     */
    private void onCloseSingleModelClick(View view) {
        GroupModelDialogFragment
                .Companion
                .newInstance(getSupportFragmentManager(), "groupListInCircle", 2);
        EventReporter.reportMultiGroupClick("closeSingleModel");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCreateGroupClick(View view) {
        // Rapid repeat taps are still tracked but do not start a second activity.
        if (CommonUtils.ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        EventReporter.reportMultiGroupClick("createGroup");
        startActivity(new Intent(this, JoinOrCreateWorkGroupActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAddGroupClick(View view) {
        if (CommonUtils.ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        EventReporter.reportMultiGroupClick("addGroup");
        startActivity(new Intent(this, JoinWorkGroupActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRefreshClick(View view) {
        onRefresh();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Every return to this screen reloads the list and re-reads the upload state; isLoading drops
     * the reload if one is still pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
        refreshSyncState();
    }

    /**
     * Undoes the full-screen flag and EventBus registration taken in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenUtil.setFullScreenEnabled(false);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives both server results and cached lists. isLoading is cleared first, so even a cached
     * delivery lets a new refresh start. A null list means the load failed: the cache is retried
     * recursively with isCache true, and the empty layout shows only when no cache exists. A
     * non-empty list is shown and saved, and an empty one leaves for the entry screen.
     */
    @Override
    public void onWorkGroupStatusDataBack(WorkGroupList workGroupList, boolean isCache) {
        isLoading = false;
        if (workGroupList == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            try {
                WorkGroupList workGroupListCache = (WorkGroupList) SerializableCache.loadObject(cacheKey, this);
                if (null != workGroupListCache) {
                    onWorkGroupStatusDataBack(workGroupListCache, true);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    groupRecyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.INSTANCE.logInfo("WorkGroupListActivity", e.getMessage());
            }
        } else {
            // getGroups() must not be null here; size 0 is the case that leaves the screen.
            if (workGroupList.getGroups().size() > 0) {
                // The callback may arrive off the main thread, so drawing is posted to it; the
                // cache write below happens on the calling thread.
                runOnUiThread(() -> showWorkGroups(workGroupList));
                SerializableCache.saveObject(workGroupList, cacheKey, this);
            } else {
                startActivity(new Intent(this, JoinOrCreateEntryActivity.class));
                finish();
            }

        }
    }

    /**
     * Order matters here. The adapter and the applicant tally are cleared first. Notice counts are
     * then set on the server list before it is sorted and added, and the photo counts and apply
     * cleanup start only once the adapter holds the new groups.
     */
    private void showWorkGroups(WorkGroupList workGroupList) {
        groupAdapter.clear();
        // Clearing is needed because the server's applicant counts are fresh. Suppose the last
        // event tallied 3 rows and the server again returns 2. Without the clear, the next event
        // with the same 3 rows would give 3 + 2 - 3 = 2 and drop them.
        countedApplicants.clear();
        emptyLayout.setVisibility(View.GONE);
        groupRecyclerView.setVisibility(View.VISIBLE);

        // Runs synchronously on the main thread, one DAO query per group.
        updateNoticeCounts(workGroupList.getGroups());

        Collections.sort(workGroupList.getGroups());

        groupAdapter.addAll(workGroupList.getGroups());

        // Photo counts load in the background and redraw the list when done.
        loadNewPhotoCounts();

        deleteApplyData();

        // The mode switcher shows only with two or more groups; with one or none, the blank spacer
        // takes its place.
        if (groupAdapter.getWorkGroups().size() > 1) {
            switcherLayout.setVisibility(View.VISIBLE);
            blankSpace.setVisibility(View.GONE);
        } else {
            switcherLayout.setVisibility(View.GONE);
            blankSpace.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs deleteApplyRecords through RxUtil's schedulers and only logs the outcome.
     */
    private void deleteApplyData() {
        RxUtil.applySchedulers(Observable.create(this::deleteApplyRecords))
                .subscribe(WorkCircleGroupListActivity::onDeleteApplyResult, WorkCircleGroupListActivity::onDeleteApplyError);
    }

    /**
     * Looks up the user's rows of type "xhey_server_apply" and passes them to updateAll. It emits
     * "del succeed" when any exist and "empty" otherwise, and emits nothing when the adapter list
     * is null.
     */
    private void deleteApplyRecords(ObservableEmitter<String> emitter) throws Exception {
        if (groupAdapter.getWorkGroups() != null) {
            List<NotificationEntity> notifications = StoreLocator.getService(PoiListDao.class)
                    .findByKeyPair(PrefsStore.WorkGroupSettings.getWechatUserId(), "xhey_server_apply");

            if (notifications != null && notifications.size() > 0) {
                StoreLocator.getService(PoiListDao.class).updateAll(notifications);
                emitter.onNext("del succeed");
            } else {
                emitter.onNext("empty");
            }
        }
    }

    /**
     * Logs the emitted result string and passes it to the tracking helper.
     */
    private static void onDeleteApplyResult(String data) throws Exception {
        Logger.INSTANCE.logFatal("WorkGroupListActivity", "deleteApplyData:" + data);
        SensorsDataAutoTrackHelper.trackTabHost(data);
    }

    /**
     * Failures are logged only; the list on screen is unaffected.
     */
    private static void onDeleteApplyError(Throwable throwable) throws Exception {
        Logger.INSTANCE.logFatal("WorkGroupListActivity", "deleteApplyData: throwable" + throwable.getMessage());
    }


    /**
     * Queued with addDisposable, unlike the apply cleanup and applicant count subscriptions.
     */
    private void loadNewPhotoCounts() {
        List<WorkGroup> groups = groupAdapter.getWorkGroups();
        // Only the list is copied, not the groups. Counts set in the background land on the same
        // objects the adapter draws, while a later clear of the adapter list cannot disturb the
        // iteration.
        List<WorkGroup> copy = groups != null ? new ArrayList<>(groups) : null;
        addDisposable(RxUtil.applySchedulers(Observable.<List<WorkGroup>>create(emitter -> countNewPhotos(copy, emitter)))
                .subscribe(this::onNewPhotoCountsLoaded));
    }

    /**
     * Runs against a copy of the adapter's list taken on the main thread and mutates its items.
     * Groups with an empty id are skipped and keep their previous count. A null DAO result sets
     * the count to 0.
     */
    private void countNewPhotos(List<WorkGroup> groups, ObservableEmitter<List<WorkGroup>> emitter) throws Exception {
        if (groups != null) {
            for (WorkGroup group : groups) {
                if (!TextUtils.isEmpty(group.getGroup_id())) {
                    List<NotificationEntity> notifications = StoreLocator.getService(PoiListDao.class)
                            .findByKeyTripleAlt(PrefsStore.WorkGroupSettings.getWechatUserId(),
                                    group.getGroup_id(),
                                    "xhey_server_photo");
                    if (notifications != null) {
                        group.setNew_photo_notice(notifications.size());
                    } else {
                        group.setNew_photo_notice(0);
                    }
                }
            }
        }
        emitter.onNext(groups);
        emitter.onComplete();
    }

    /**
     * Only a redraw is needed, since countNewPhotos already changed the shared group objects.
     */
    private void onNewPhotoCountsLoaded(List<WorkGroup> groups) throws Exception {
        if (groups != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A second call while a request is pending is ignored; the flag is cleared when the presenter
     * calls back.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            workGroupLoader.loadHomeList(this, this::onWorkGroupStatusDataBack);
        }
    }

    /**
     * Returns this activity, stored in onCreate, for callers that need the host; it also serves as
     * the context for uploadPictures.
     */
    public FragmentActivity getActivity() {
        return hostActivity;
    }

    /**
     * Binds the sync bar views. This must run before refreshSyncState touches them, which
     * onCreate ensures because onResume comes later. The progress bar starts invisible.
     */
    private void bindSyncViews() {
        syncErrorLayout = findViewById(R.id.rl_pic_error_try);
        syncErrorText = findViewById(R.id.atv_sync_error);
        syncGiveUpText = findViewById(R.id.atv_sync_give_up);
        syncTryText = findViewById(R.id.atv_sync_try);

        syncErrorRetryLayout = findViewById(R.id.ll_error_try);
        syncProgressBar = findViewById(R.id.pb_sync_status);
        syncProgressBar.setVisibility(View.INVISIBLE);
        syncErrorIcon = findViewById(R.id.aiv_sync_status);

        syncPicModel = SyncPicModel.getInstance();

        syncTryText.setOnClickListener(this::onSyncRetryClick);
        syncGiveUpText.setOnClickListener(this::onSyncGiveUpClick);
    }

    /**
     * A fast click or an unavailable network stops the retry. Each path still records the click,
     * and the network check uses the application context.
     */
    private void onSyncRetryClick(View view) {
        if (CommonUtils.ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        EventReporter.reportSyncFailAlertClick("retry");
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
            ToastUtils.showToastResId(R.string.network_error_tips);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Starts the upload again; the bar then updates through UploadMainFailEvent posts.
        syncPicModel.uploadPictures(hostActivity);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Despite the give-up label, this opens SyncPicListActivity and changes no upload state.
     */
    private void onSyncGiveUpClick(View view) {
        if (CommonUtils.ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        startActivity(new Intent(this, SyncPicListActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Picks one of three bar states: uploading shows progress and count, no failures hides the
     * bar, and otherwise the failed count is shown with a retry option. restorePictureUploads runs first
     * so all three checks read the same snapshot.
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

    /**
     * Only events without an entity change the bar. Loading, success and failure map to the three
     * bar states, and any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadFail(UploadMainFailEvent manualFailEvent) {
        DebugLog.logWithCaller("new_up", "====" + manualFailEvent.getStatus());

        if (manualFailEvent.getEntity() == null) {
            if (manualFailEvent.getStatus() == UploadMainFailEvent.UploadStatus.UPLOAD_LOADING) {
                showUploadingState();
            } else if (manualFailEvent.getStatus() == UploadMainFailEvent.UploadStatus.UPLOAD_SUC) {
                hideUploadState();
            } else if (manualFailEvent.getStatus() == UploadMainFailEvent.UploadStatus.UPLOAD_FAILED) {
                showFailedState();
            }
        }
    }

    private void hideUploadState() {
        syncErrorLayout.setVisibility(View.GONE);
    }

    /**
     * The uploading state shows the progress bar and give-up text but hides the retry text and
     * error icon.
     */
    private void showUploadingState() {
        syncErrorLayout.setVisibility(View.VISIBLE);
        syncErrorRetryLayout.setVisibility(View.VISIBLE);
        syncErrorIcon.setVisibility(View.GONE);
        syncTryText.setVisibility(View.GONE);
        syncGiveUpText.setVisibility(View.VISIBLE);

        syncProgressBar.setVisibility(View.VISIBLE);
        syncErrorText.setVisibility(View.VISIBLE);
        // The string resource is formatted with the uploading photo and video counts.
        String syncStr = String.format(getString(R.string.syn_pic_uploading_num), syncPicModel.getUploadStatusSummary());
        syncErrorText.setText(syncStr);
    }

    /**
     * The failure state shows retry, give-up and the error icon, and hides the progress bar.
     */
    private void showFailedState() {
        syncErrorLayout.setVisibility(View.VISIBLE);
        syncErrorRetryLayout.setVisibility(View.VISIBLE);
        syncTryText.setVisibility(View.VISIBLE);
        syncGiveUpText.setVisibility(View.VISIBLE);
        syncErrorIcon.setVisibility(View.VISIBLE);

        syncProgressBar.setVisibility(View.GONE);
        syncErrorText.setVisibility(View.VISIBLE);
        // The failed count is passed as a string.
        String failStr = String.format(getString(R.string.sync_error_num), "" + syncPicModel.getUploadStatusMap().size());
        syncErrorText.setText(failStr);
    }


    /**
     * Runs on the caller's thread and queries every group, including those with an empty id. It
     * sets notices to the number of "xhey_server" rows stored for the user and group.
     */
    private void updateNoticeCounts(List<WorkGroup> workGroupList) {
        for (int i = 0; i < workGroupList.size(); i++) {
            WorkGroup workGroup = workGroupList.get(i);
            List<NotificationEntity> notifications = StoreLocator.getService(PoiListDao.class)
                    .findByKeyTripleAlt(PrefsStore.WorkGroupSettings.getWechatUserId(), workGroup.getGroup_id(), "xhey_server");
            workGroup.setNotices(notifications.size());
        }
    }

    /**
     * Recounts notices, re-sorts the adapter's own list in place and redraws, without a server
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadFail(ValueHolder liveBusFailEvent) {
        if (groupAdapter.getWorkGroups() != null) {
            updateNoticeCounts(groupAdapter.getWorkGroups());
            Collections.sort(groupAdapter.getWorkGroups());
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list is copied on the main thread and counted in the background, and the subscription is
     * not queued with addDisposable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadApplyNoticeEvent(ApplyNoticeEvent uploadFailEvent) {
        if (groupAdapter.getWorkGroups() != null) {
            List<WorkGroup> groups = new ArrayList<>(groupAdapter.getWorkGroups());
            RxUtil.applySchedulers(Observable.<List<WorkGroup>>create(emitter -> countApplicants(groups, emitter)))
                    .subscribe(this::onApplicantCountsLoaded);
        }
    }


    /**
     * Stored apply rows already added to each group's applicant count, by group id. A newly shown
     * list starts from the server's counts again.
     */
    private final Map<String, Integer> countedApplicants = new ConcurrentHashMap<>();

    /**
     * Updates counts on the shared group objects off the main thread. countedApplicants is also
     * cleared by showWorkGroups on the main thread, which is why a concurrent map is used.
     */
    private void countApplicants(List<WorkGroup> groups, ObservableEmitter<List<WorkGroup>> emitter) throws Exception {
        if (groups != null) {
            for (WorkGroup group : groups) {
                if (!TextUtils.isEmpty(group.getGroup_id())) {
                    List<NotificationEntity> notifications = StoreLocator.getService(PoiListDao.class)
                            .findByKeyTripleAlt(PrefsStore.WorkGroupSettings.getWechatUserId(),
                                    group.getGroup_id(),
                                    "xhey_server_apply");
                    if (notifications != null) {
                        // The stored rows go onto the server's count once: those added at the
                        // last event are taken off first. For example, a group at 2 with 3 stored
                        // rows becomes 5, and a second event with the same 3 rows leaves it at 5.
                        Integer counted = countedApplicants.put(group.getGroup_id(), notifications.size());
                        group.setApplicantCount(notifications.size() + group.getApplicantCount() - (counted == null ? 0 : counted));
                    }
                }
            }
        }
        emitter.onNext(groups);
        emitter.onComplete();
    }

    /**
     * A redraw is enough, since countApplicants changed the groups the adapter holds.
     */
    private void onApplicantCountsLoaded(List<WorkGroup> groups) throws Exception {
        if (groups != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The pending finish is checked before the result goes to LoginPhoneManager, and the result is
     * forwarded even when finish() was just called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shouldFinish){
            shouldFinish = false;
            finish();
        }
        LoginPhoneManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Back opens PreviewActivity unless it is already alive, then closes this screen and consumes
     * the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!PreviewActivity.Companion.isAlive()) {
                PreviewActivity.Companion.open(this);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Priority 2 lets this subscriber run before lower-priority ones for the same event. The
     * pending flag is cleared before login, so a repeated AuthOkEvent does not start a second
     * login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void authOkEventLogin(AuthOkEvent event) {
        if (PrefsStore.WorkGroupSettings.isWechatAuthPending() && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatCode())) {
            PrefsStore.WorkGroupSettings.setWechatAuthPending(false);
            LoginPhoneManager.getInstance().loginWithWechat(this);
        }
    }

    /**
     * Closing is deferred to the next onActivityResult rather than done here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void phoneNumCancel(PhoneNumCancel event){
        shouldFinish = true;
        DebugLog.logWithCaller("LoginPhoneThird","==PhoneNumCancel==");
    }

    /**
     * Closes the screen at once, logging under the same tag and text as phoneNumCancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityCancel(LoginCancel event){
        DebugLog.logWithCaller("LoginPhoneThird","==PhoneNumCancel==");
        finish();
    }

    /**
     * Refreshes only the new-photo counts for the groups already shown; the group list itself is
     * not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityCancel(WorkGroupRefreshEvent event){
        loadNewPhotoCounts();
    }
}
