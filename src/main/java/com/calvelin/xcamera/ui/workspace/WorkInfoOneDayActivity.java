/*
 * Shows one colleague's work photos for a single day in a work group, with paging,
 * pull-to-refresh, a date picker, a per-day disk cache and inline comments. onRefresh and the
 * scroll listener's onLoadMore both call WorkInfoModel.loadUserOneDay with the
 * pageEndTime/pageEndId cursor. Each response goes through onWorkInfoDataBack, which uses that
 * cursor to decide whether to replace or append the adapter's items, and it saves first pages to
 * SerializableCache. Adapter callbacks record selectedBean and selectedComment before a
 * CommentDialog opens. sendComment then posts the text and, on success, edits that bean's comment
 * list in place and redraws its row.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.framework.store.DataStores;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.comment.CommentStatus;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.workgroup.Comment;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.model.bean.workgroup.UserOneDayData;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.widget.TimePickerDialog;
import com.calvelin.xcamera.ui.workspace.comment.CommentDialog;
import com.calvelin.xcamera.ui.workspace.comment.CommentSender;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentCallback;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItem;
import com.calvelin.xcamera.ui.workspace.customcomment.WorkOneCommentAdapter;
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment;
import com.calvelin.xcamera.ui.workspace.message.CommentDetailActivity;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.HashUtil;
import com.calvelin.xcamera.util.SerializableCache;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.ToastUtils;
import xhey.com.common.utils.CommonUtils.ClickGuard;
import xhey.com.common.utils.CommonUtils.DateUtils2;
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkInfoOneDayActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, WorkOneCommentAdapter.CommentActionListener<GroupOneDayData.PeopleBean>, CommentCallback<GroupOneDayData.PeopleBean, GroupMemberBean>, WorkInfoModel.WorkInfoCallback<UserOneDayData>, PhotoGridAdapter2.OnPhotoClickListener {

    /**
     * Intent extra keys read back in onCreate; the group id and group role travel under the
     * "_group_id" key and CommentDetailActivity.GROUP_ROLE instead.
     */
    public static final String NICK_NAME = "_nick_name";
    public static final String COLLEAGUE_USER_ID = "_colleague_user_id";
    public static final String TIME = "_time";
    public static final String PAGE_START_ID = "_page_start_id";

    RecyclerView recyclerView;
    WorkOneDayAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatTextView emptyTextView;
    /**
     * Set when onRefresh starts a request and cleared by every onWorkInfoDataBack call, so a
     * second refresh is ignored while one is pending.
     */
    private boolean loading = false;
    /**
     * Counts refresh requests; each callback compares its own number against this value so that
     * only the newest refresh's response is applied.
     */
    private int refreshRequest = 0;
    /**
     * Paging cursor sent with each request: an empty pageEndId asks for a first page,
     * pageEndMarker means no more pages, and any other value is the end id returned by the
     * previous page.
     */
    private String pageEndTime = "";
    private String pageEndId = "";
    private List<GroupOneDayData.PeopleBean> dataList;

    WorkInfoModel workInfoRepository;

    private LoadMoreScrollListener scrollListener;
    private LinearLayout errorLayout;

    private AppCompatTextView refreshButton;
    private boolean firstLoad = true;
    private String groupId;

    private AppCompatTextView nickNameView;
    private String nickName;
    private AppCompatTextView timeView;
    private LinearLayout timeLayout;
    private String timeText = "";
    private String colleagueUserId;
    private long selectedTime = 0;
    /**
     * The photo group being commented on and, for a reply, the comment being answered; sendComment
     * reads both to choose between creating a comment and replying.
     */
    private GroupOneDayData.PeopleBean selectedBean;
    private AppCompatImageView backButton;
    /**
     * Sentinel written into the cursor when the server reports the last page; onLoadMore stops on
     * it and onRefresh clears it.
     */
    private String pageEndMarker = "_page_end";
    private CommentItem selectedComment;
    private CommentDialog commentDialog;

    /**
     * Both flags are copied from the latest response and handed to the photo preview screen.
     */
    private boolean deletePermission = false;
    private boolean canScore = false;
    private String currentUserId;
    /**
     * True while onWorkInfoDataBack is handling data loaded from disk rather than from the
     * network.
     */
    private boolean fromCache = false;
    /**
     * Recomputed whenever the selected day changes, so each day's first page is stored and read
     * under its own entry.
     */
    private String cacheKey;
    private String cacheSalt = "-demo-cc45fd-43d-4e889-8009b-1d2";
    private String groupRole = "";
    /**
     * Holds the photos the preview screen reported as deleted; any other activity result clears
     * it.
     */
    List<PhotosBean> deletedPhotos = null;

    /**
     * The time argument must use the same text form as DateUtils2.formatDate, because it is parsed
     * with parseDate and compared with formatDate output; a non-empty startId becomes the first
     * request's cursor.
     */
    public static void openWorkInfoActivity(Context context, String colleagueUserId, String groupId, String groupRole, String startId, String time, String nickName) {
        Intent intent = new Intent(context, WorkInfoOneDayActivity.class);
        intent.putExtra(COLLEAGUE_USER_ID, colleagueUserId);
        intent.putExtra("_group_id", groupId);
        intent.putExtra(CommentDetailActivity.GROUP_ROLE, groupRole);
        intent.putExtra(TIME, time);
        intent.putExtra(NICK_NAME, nickName);
        intent.putExtra(PAGE_START_ID, startId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workinfo_oneday);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        groupId = getIntent().getStringExtra("_group_id");
        groupRole = getIntent().getStringExtra(CommentDetailActivity.GROUP_ROLE);
        currentUserId = WorkGroupManager.getInstance().getUserId();
        colleagueUserId = getIntent().getStringExtra(COLLEAGUE_USER_ID);
        // dayCacheKey reads groupId and colleagueUserId, so it has to run after both fields are
        // assigned above.
        cacheKey = dayCacheKey(getIntent().getStringExtra(TIME));
        timeText = getIntent().getStringExtra(TIME);
        pageEndId = getIntent().getStringExtra(PAGE_START_ID);
        // If the text does not parse, selectedTime stays 0; showTimeEditDialog then opens the
        // picker at the current time.
        try {
            selectedTime = DateUtils2.parseDate(timeText);
        } catch (Exception ignore) {

        }
        nickName = getIntent().getStringExtra(NICK_NAME);
        workInfoRepository = new WorkInfoModel(currentUserId, groupId);
        emptyTextView = findViewById(R.id.atvTodayNoPhoto);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        errorLayout = findViewById(R.id.ll_error_layout);
        recyclerView = findViewById(R.id.rv_work_group_pic);
        nickNameView = findViewById(R.id.atvNickName);
        timeView = findViewById(R.id.atvInfoTime);
        timeLayout = findViewById(R.id.ll_group_time);
        backButton = findViewById(R.id.iv_back_button);
        nickNameView.setText(nickName);


        // The header gets the "today" prefix only when the given day's text matches today's
        // formatted date.
        if (TextUtils.equals(DateUtils2.formatDate(System.currentTimeMillis()), timeText)) {
            timeView.setText(getString(R.string.today_now) + timeText);
        } else {
            timeView.setText(timeText);
        }

        dataList = new ArrayList<>();
        adapter = new WorkOneDayAdapter(this, this, dataList, GroupOneDayAdapter.groupIdNone);
        // Quick likes log the same analytics event whatever the liked value is.
        adapter.likeCallback = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean liked) {
                onQuickLike(liked);
            }

            public void onQuickLike(Boolean liked) {
                LogService logService = ServiceLocator.getInstance(LogService.class);
                com.calvelin.android.framework.log.JsonHelper.JsonBuilder builder = new com.calvelin.android.framework.log.JsonHelper.JsonBuilder();
                builder.put("clickItem", "quickLike").put("place", "workMomentDetailsPage").put("groupID", groupId).put("role", groupRole);
                logService.logEvent("workgroup_comment_click", builder.getJson());
            }
        };
        adapter.setCurrentGroupId(groupId);
        // The adapter is given the colleague's id, not the id of the signed-in user.
        adapter.setCurrentUserId(colleagueUserId);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setCommentActionListener(this);
        adapter.setCommentCallback(this);

        // With the cursor at pageEndMarker, the footer just shows "no more"; otherwise the footer
        // shows "loading" and the next page is requested from the current cursor.
        scrollListener = new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                DebugLog.logWithCaller("scroll", "==lastItemPosition==" + pageEndTime);
                // 底部状态：1 加载中，2 可加载更多，3 没有更多
                if (TextUtils.equals(pageEndId, pageEndMarker)) {
                    adapter.setFooterState(3);
                } else {
                    adapter.setFooterState(1);
                    // The cursor is captured at request time so the response can be dropped if a
                    // refresh or a day change has reset pageEndId in the meantime.
                    String requestedId = pageEndId;
                    workInfoRepository.loadUserOneDay(DateUtils2.formatDate(selectedTime), colleagueUserId, pageEndTime, pageEndId, data -> {
                        if (TextUtils.equals(requestedId, pageEndId)) {
                            onWorkInfoDataBack(data);
                        }
                    });
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);


        // The retry button on the error layout takes the same path as a pull-down refresh.
        refreshButton = findViewById(R.id.atvRefreshInfoList);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE); // 设定下拉圆圈的背景
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT); // 设置圆圈的大小
        swipeRefreshLayout.setOnRefreshListener(this);          //设置监听器

        // The first network load waits 500 ms; the cached page read below is applied synchronously
        // in onCreate, so it is already on screen by then.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);


        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 这里要上传一下日志
                EventReporter.reportHomeMoreClick("dateChoose");
                // A tap that arrives too soon after the previous one is still tracked but does not
                // open the picker.
                if (ClickGuard.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                showTimeEditDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        backButton.setOnClickListener(v -> closeOnClick(v));

        // Cached data is shown immediately, and any read failure is swallowed so the network load
        // still runs.
        try {
            UserOneDayData cachedData = (UserOneDayData) SerializableCache.loadObject(cacheKey, this);
            if (cachedData != null) {
                String startId = pageEndId;
                fromCache = true;
                onWorkInfoDataBack(cachedData);
                // onWorkInfoDataBack changes the cursor while it shows cached data; restoring the
                // start id makes the first network refresh ask for the same page the intent named.
                pageEndId = startId;
            }
        } catch (Exception ignore) {
        }

    }

    private void closeOnClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * One cache entry per group, colleague and day. The salt is only hashed in.
     */
    private String dayCacheKey(String day) {
        return HashUtil.hash(groupId + colleagueUserId + day + cacheSalt);
    }

    /**
     * Opens the date picker at selectedTime; picking a day relabels the header, switches the cache
     * key and reloads from a first page.
     */
    public void showTimeEditDialog() {
        if (isFinishing()) return;
        if (selectedTime == 0) {
            selectedTime = System.currentTimeMillis();
        }
        TimePickerDialog timePickerHelper = new TimePickerDialog(WorkInfoOneDayActivity.this, R.layout.dialog_custom_baby_watermark, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(View v, Date date) {
                selectedTime = date.getTime();
                if (TextUtils.equals(DateUtils2.formatDate(System.currentTimeMillis()), DateUtils2.formatDate(selectedTime))) {
                    timeView.setText(getString(R.string.today_now) + DateUtils2.formatDate(selectedTime));
                } else {
                    timeView.setText(DateUtils2.formatDate(selectedTime));
                }
                // The cache key follows the new day, so that day's first page is saved and read
                // under its own entry.
                cacheKey = dayCacheKey(DateUtils2.formatDate(selectedTime));
                // Clearing loading lets the refresh below start even if a load for the old day is
                // still pending; that old response is then dropped by the refreshRequest check in
                // onRefresh.
                loading = false;
                onRefresh();
            }
        }, selectedTime);
        timePickerHelper.show(null);

    }


    @Override
    public void onWorkInfoDataBack(UserOneDayData userOneDataList) {
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
        if (userOneDataList != null) {
            emptyTextView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Status -1 is passed to handleLoginFailure and the data is still shown; -3 and -9
            // clear the stored group id and show the quit-group dialog; -12 shows a message
            // dialog; the last two stop before touching the list.
            if (userOneDataList.getStatus() == -1) {
                WorkGroupManager.getInstance().handleLoginFailure(userOneDataList.getStatus(), this);
            } else if (userOneDataList.getStatus() == -3 || userOneDataList.getStatus() == -9) {
                PrefsStore.WorkGroupSettings.setGroupId("");
                WorkGroupManager.getInstance().showQuitGroupDialog(this);
                return;
            } else if (userOneDataList.getStatus() == -12) {
                WorkGroupManager.getInstance().showMessageDialog(this,getString(R.string.has_no_right_look_other_pic));
                return;
            }
            // The header is updated only when the returned nickname differs from the one passed in
            // the intent.
            if (!TextUtils.equals(userOneDataList.getNickname(), nickName)) {
                nickNameView.setText(userOneDataList.getNickname());
            }
            deletePermission = userOneDataList.isDel_perm();
            canScore = userOneDataList.isCanScore();
            adapter.setOneDayData(userOneDataList);
            // First page: the list is cleared and then filled by the append step below, and only
            // this path reaches the cache save at the end.
            if (TextUtils.isEmpty(pageEndId)) {
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.clearAll();
            } else {
                // Follow-up page: rows are appended and the cursor advances, or ends at the marker
                // on the last page; an empty page only switches the footer to "no more".
                if ((userOneDataList.getList() != null) && (userOneDataList.getList().size() > 0)) {
                    adapter.appendDayItems(userOneDataList.getList());
                    if (userOneDataList.isIs_last_page()) {
                        adapter.setFooterState(3);
                        // Both cursor fields take the marker, so onLoadMore stops asking for
                        // pages.
                        pageEndTime = pageEndId = pageEndMarker;
                    } else {
                        pageEndTime = userOneDataList.getPage_end_time();
                        pageEndId = userOneDataList.getPage_end_id();
                        adapter.setFooterState(2);
                    }

                } else {
                    adapter.setFooterState(3);
                }
                return;
            }
            if ((userOneDataList.getList() != null) && (userOneDataList.getList().size() > 0)) {
                adapter.appendDayItems(userOneDataList.getList());
                if (userOneDataList.isIs_last_page()) {
                    adapter.setFooterState(3);
                    // A cached last page leaves the cursor empty rather than at the marker; a
                    // first page from the network sets the marker.
                    if (fromCache) {
                        fromCache = false;
                        pageEndId = "";
                    } else {
                        pageEndId = pageEndMarker;
                    }
                } else {
                    pageEndTime = userOneDataList.getPage_end_time();
                    pageEndId = userOneDataList.getPage_end_id();
                    adapter.setFooterState(2);
                }

            } else {
                // An empty first page hides the list and shows the empty text; this empty result
                // is still written to the cache below.
                recyclerView.setVisibility(View.INVISIBLE);
                emptyTextView.setVisibility(View.VISIBLE);
            }
            // Only a first page is saved, under the key for the selected day.
            SerializableCache.saveObject(userOneDataList, cacheKey, this);
        } else {
            // A failed first page falls back to the cached copy for the selected day, and shows
            // the error layout only when there is none.
            ToastUtils.showToastResId(R.string.net_work_data_error);
            // A failed next page keeps the shown list and its cursor.
            if (!TextUtils.isEmpty(pageEndId)) {
                adapter.setFooterState(2);
                return;
            }
            try {
                UserOneDayData cachedData = (UserOneDayData) SerializableCache.loadObject(cacheKey, this);
                if (cachedData != null) {
                    fromCache = true;
                    // The cached object is non-null here, so this nested call takes the data
                    // branch and cannot come back to the failure path.
                    onWorkInfoDataBack(cachedData);
                } else {
                    adapter.setFooterState(3);
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // The spinner is shown even when a load is already running. loading blocks a second
        // refresh request until onWorkInfoDataBack clears it, except after a day change.
        // onLoadMore neither checks nor sets this flag.
        if (!loading) {
            loading = true;
            pageEndTime = "";
            // On the first refresh, a start id taken from the intent is kept, so that page is
            // requested; every later refresh restarts from a first page.
            if (firstLoad) {
                firstLoad = false;
                if (TextUtils.isEmpty(pageEndId)) {
                    pageEndId = "";
                }
            } else {
                pageEndId = "";
            }
            // The end marker is never sent as a cursor: for example, a start id equal to
            // pageEndMarker is turned into a first-page request.
            if (TextUtils.equals(pageEndId, pageEndMarker)) {
                pageEndId = "";
            }
            // Example: refresh 1 is pending, the user picks a new day, and refresh 2 starts; when
            // response 1 arrives, 1 != 2, so it is dropped.
            final int request = ++refreshRequest;
            workInfoRepository.loadUserOneDay(DateUtils2.formatDate(selectedTime), colleagueUserId, pageEndTime, pageEndId, data -> {
                if (request == refreshRequest) {
                    onWorkInfoDataBack(data);
                }
            });
        }
    }


    @Override
    public void onPhotoClick(PhotosBean photoData, GroupOneDayData.PeopleBean dayBean) {
        int index = 0;
        EventReporter.reportHomeMoreClick("photos");
        // 先过滤掉删除的照片。
        List<PhotosBean> photosBeans = adapter.getPhotos();
        List<PhotosBean> filterList = new ArrayList<>();
        if (photosBeans != null) {
            for (int i = 0; i < photosBeans.size(); i++) {
                if (photosBeans.get(i).isDeled()) {
                    continue;
                }
                filterList.add(photosBeans.get(i));
            }
            for (int i = 0; i < filterList.size(); i++) {
                PhotosBean bean = filterList.get(i);
                if (bean.getPhoto_id().equals(photoData.getPhoto_id())) {
                    index = i;
                    break;
                }
            }
        }


        String photoDataJsonData = "";
        try {
            photoDataJsonData = new Gson().toJson(filterList);
        } catch (Exception e) {

        }
        // The list travels as JSON in the shared DataStores under "_preview_data_key", not in the
        // intent; if serialization fails, an empty string is stored.
        DataStores.INSTANCE.put("_preview_data_key", String.class, photoDataJsonData);

        WorkInfoPicPreviewActivity.openWorkInfoPicPreviewActivity(this, colleagueUserId, nickName, groupId, index, deletePermission, false, canScore, "homePageMore");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ExperienceViewUtil.onGuideResult(WorkInfoOneDayActivity.this, requestCode, resultCode, data);
        // A successful deletion result marks the returned photos as deleted in the adapter, and
        // the "_has_no_right" flag closes this screen as well.
        if (requestCode == WorkInfoPicPreviewActivity.DEL_PIC_REQ && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getSerializableExtra("_del_pic_beans") != null) {
                deletedPhotos = (List<PhotosBean>) data.getSerializableExtra("_del_pic_beans");
                if (deletedPhotos != null && deletedPhotos.size() > 0) {
                    adapter.markDeletedPhotos(deletedPhotos);
                }
            }
            if (data != null && data.getBooleanExtra("_has_no_right", false)) {
                finish();
            }
        } else {
            deletedPhotos = null;
        }

    }

    @Override
    public void onCreateCommentClick(View view, GroupOneDayData.PeopleBean bean, int position, GroupMemberBean memberBean) {
        // In experience mode, commenting opens the guide flow instead of the dialog.
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(WorkInfoOneDayActivity.this,  1301);
        } else {
            selectedBean = bean;
            // Clearing the selected comment makes sendComment create a top-level comment rather
            // than a reply.
            selectedComment = null;
            showCommentDialog(view, getString(R.string.comment), true, memberBean);
            LogService logService = ServiceLocator.getInstance(LogService.class);
            com.calvelin.android.framework.log.JsonHelper.JsonBuilder builder = new com.calvelin.android.framework.log.JsonHelper.JsonBuilder();
            builder.put("clickItem", "directComment").put("place", "workMomentDetailsPage").put("groupID", groupId).put("role", groupRole);
            logService.logEvent("workgroup_comment_click", builder.getJson());
        }
    }

    @Override
    public void onAtClick(View view, GroupOneDayData.PeopleBean bean, int position, GroupMemberBean memberBean) {
        selectedBean = bean;
        selectedComment = null;
        showCommentDialog(view, getString(R.string.comment), true, memberBean);
    }

    @Override
    public void onAtClickForReport() {
        LogService logService = ServiceLocator.getInstance(LogService.class);
        com.calvelin.android.framework.log.JsonHelper.JsonBuilder builder = new com.calvelin.android.framework.log.JsonHelper.JsonBuilder();
        builder.put("clickItem", "remind").put("place", "workMomentDetailsPage").put("groupID", groupId).put("role", groupRole);
        logService.logEvent("workgroup_comment_click", builder.getJson());
    }

    @Override
    public void onLikeCommentClick() {
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(WorkInfoOneDayActivity.this,  1301);
        }
    }

    @Override
    public void onCommentClick(int groupPosition, int childPosition, View view, CommentItem child) {
        // The row's bean is looked up from the group position, so later edits apply to the photo
        // group that was tapped.
        selectedBean = adapter.bind(groupPosition);
        selectedComment = child;
        // Tapping your own comment (matched on the stored user id) asks to delete it; tapping
        // anyone else's opens a reply dialog titled with their nickname.
        if (child.getUser() != null && TextUtils.equals(child.getUser().getUserID(), PrefsStore.WorkGroupSettings.getWechatUserId())) {
            deleteComment(selectedBean, selectedComment);
            LogService logService = ServiceLocator.getInstance(LogService.class);
            com.calvelin.android.framework.log.JsonHelper.JsonBuilder builder = new com.calvelin.android.framework.log.JsonHelper.JsonBuilder();
            builder.put("clickItem", "deleteComment").put("place", "workMomentDetailsPage").put("groupID", groupId).put("role", groupRole);
            logService.logEvent("workgroup_comment_click", builder.getJson());
        } else {
            String title = getString(R.string.reply);
            if (selectedComment.getUser() != null) {
                title = title + "：" + selectedComment.getUser().getNickname();
            }
            showCommentDialog(view, title, false, null);
            LogService logService = ServiceLocator.getInstance(LogService.class);
            com.calvelin.android.framework.log.JsonHelper.JsonBuilder builder = new com.calvelin.android.framework.log.JsonHelper.JsonBuilder();
            builder.put("clickItem", "replyComment").put("place", "workMomentDetailsPage").put("groupID", groupId).put("role", groupRole);
            logService.logEvent("workgroup_comment_click", builder.getJson());
        }

    }

    @Override
    public void sendLike(GroupOneDayData.PeopleBean bean, CommentItem child, String message) {
        // Goes through the same send path as the dialog with no mentioned users: a null child
        // creates a new comment, and a non-null one replies to it.
        selectedBean = bean;
        selectedComment = child;
        sendComment(message, new ArrayList<>());
    }

    /**
     * After the user confirms, asks the server to delete the comment and, if that succeeds,
     * removes it from the bean's local list.
     */
    private void deleteComment(GroupOneDayData.PeopleBean bean, CommentItem child) {
        CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
            @Override
            protected void convertView(com.calvelin.xcamera.base.dialogs.base.DialogViewHolder holder, BaseDialog dialog) {
                holder.findView(androidx.core.R.id.title).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(androidx.core.R.id.title)).setText(getString(R.string.delete_comment));
                holder.findView(xhey.com.share.R.id.message).setVisibility(View.GONE);
                holder.findView(R.id.watermark_custom_cancel).setVisibility(View.VISIBLE);
                holder.findView(R.id.watermark_custom_cancel).setOnClickListener(v -> dialog.dismiss());
                holder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    dialog.dismiss();
                    // The comment is deleted with the photo group id and
                    // the comment id. A null status means the request failed, and the list is left
                    // as it was.
                    workInfoRepository.deleteComment(WorkInfoOneDayActivity.this, bean.getPhotoGroupID(), child.getCommentId(), (WorkGroupSettingModel.DataCallback< CommentStatus>) commentStatus -> {
                        if (commentStatus == null) {
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                        } else {
                            // A top-level comment (empty reply-to id) removes every item sharing
                            // its parent id, which takes its replies with it; a reply removes only
                            // the item with its own comment id.
                            if (TextUtils.isEmpty(child.getReplyToId())) {
                                List<CommentItem> customComments = new ArrayList<>();
                                if (bean.getCustomCommentList() != null) {
                                    for (CommentItem commentItem : bean.getCustomCommentList()) {
                                        if (!TextUtils.equals(child.getParentId(), commentItem.getParentId())) {
                                            customComments.add(commentItem);
                                        }
                                    }
                                    // Filtering into a copy and then refilling keeps the same list
                                    // object that the bean and adapter already hold.
                                    bean.getCustomCommentList().clear();
                                    bean.getCustomCommentList().addAll(customComments);
                                }
                            } else {
                                List<CommentItem> customComments = new ArrayList<>();
                                if (bean.getCustomCommentList() != null) {
                                    for (CommentItem commentItem : bean.getCustomCommentList()) {
                                        if (!TextUtils.equals(child.getCommentId(), commentItem.getCommentId())) {
                                            customComments.add(commentItem);
                                        }
                                    }
                                    bean.getCustomCommentList().clear();
                                    bean.getCustomCommentList().addAll(customComments);
                                }
                            }

                            // The whole list is redrawn 500 ms later rather than just the one row.
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            }, 500);

                        }
                    });
                });

            }
        });
    }

    private void sendComment(String message, ArrayList<CComment> atUsers) {
        // The dialog is closed before validation, so an empty message also dismisses it and only
        // shows a toast.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToastResId(R.string.please_input_content);
            return;
        }
        JsonHelper.JsonBuilder builder = new JsonHelper.JsonBuilder();
        builder.put("commentType", "level1Comment")
                .put("commentContent", message)
                .put("groupID", groupId)
                .put("photoGroupID", selectedBean.getPhotoGroupID())
                .put("role", groupRole);
        boolean isRemind = false;
        int memberNum = 0;
        int managerNum = 0;
        int chiefManagerNum = 0;
        // Only mentioned users with a non-empty id count: for example, roles 2 and 0 plus one
        // entry with an empty id give isRemind true, one manager and one member; role 1 counts as
        // chief manager.
        for (CComment atUser : atUsers) {
            if (!TextUtils.isEmpty(atUser.getUserID())) {
                isRemind = true;

                if (atUser.getUserRole() == 2) {
                    managerNum++;
                } else if (atUser.getUserRole() == 1) {
                    chiefManagerNum++;
                } else {
                    memberNum++;
                }
            }
        }
        builder.put("isRemind", isRemind);
        if (isRemind) {
            builder.put("remindNumOfMember", memberNum);
            builder.put("remindNumOfManager", managerNum);
            builder.put("remindNumOfChiefManager", chiefManagerNum);
        }


        LogService logService = ServiceLocator.getInstance(LogService.class);
        logService.logEvent("workgroup_comment_send", builder.getJson());

        // If nothing is selected, the event is logged but no request is sent.
        if (selectedBean != null && (selectedComment == null)) {
            // 新建评论
            workInfoRepository.createComment(this, selectedBean.getPhotoGroupID(), message, atUsers, commentStatus -> onNewCommentSaved(message, commentStatus));
        } else if ((selectedBean != null) && (selectedComment != null)) {
            // 回复评论
            workInfoRepository.replyComment(this, selectedBean.getPhotoGroupID(), message, atUsers, selectedComment.getCommentId(), commentStatus -> onReplySaved(message, commentStatus));
        }
    }

    /**
     * A successful create adds a locally built item to the selected bean (creating the list if
     * needed) and redraws that row after 200 ms.
     */
    private void onNewCommentSaved(String message, CommentStatus commentStatus) {

        if (commentStatus == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {

            if (selectedBean.getCustomCommentList() != null) {
                // The new comment's own id is used as its parent id, so it starts its own thread
                // and its replies can be grouped under it.
                CommentItem childData = buildCustomComment(message, commentStatus.getCommentID(), commentStatus);
                selectedBean.getCustomCommentList().add(childData);
            } else {
                List<CommentItem> newCustomCommentList = new ArrayList<>();
                CommentItem childData = buildCustomComment(message, commentStatus.getCommentID(), commentStatus);
                newCustomCommentList.add(childData);
                selectedBean.setCustomCommentList(newCustomCommentList);
            }


            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshItem(selectedBean);
                }
            }, 200);
        }
    }

    /**
     * A reply joins the thread of the comment it answers and is placed after that thread's
     * existing items; if the bean has no comment list, nothing is added but the row is still
     * redrawn.
     */
    private void onReplySaved(String message, CommentStatus commentStatus) {
        if (commentStatus == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            if (selectedBean.getCustomCommentList() != null) {
                CommentItem childData = buildCustomComment(message, selectedComment.getParentId(), commentStatus);
                childData.setParentId(selectedComment.getParentId());
                // This overrides the empty reply-to id set by buildCustomComment, which marks the
                // item as a reply for the delete and insert logic.
                childData.setReplyToId(selectedComment.getCommentId());
                if (selectedComment.getUser() != null) {
                    childData.setReplyToNickname(selectedComment.getUser().getNickname());
                }
                int insertIndex = 0;
                int lastIndex = -1;
                // Scanning from the end, the first reply in the same thread ends the search;
                // otherwise the earliest matching root is kept. Example: [R1, R2, r2a] gives index
                // 3 for a reply in R2's thread and index 1 for one in R1's thread.
                for (int i = selectedBean.getCustomCommentList().size() - 1; i >= 0; i--) {
                    CommentItem commentItem = selectedBean.getCustomCommentList().get(i);
                    if (TextUtils.equals(commentItem.getParentId(), childData.getParentId()) && !TextUtils.isEmpty(commentItem.getReplyToId())) {
                        lastIndex = i;
                        break;
                    }
                    if (TextUtils.equals(commentItem.getParentId(), childData.getParentId())) {
                        lastIndex = i;
                    }
                }
                if (lastIndex != -1) {
                    insertIndex = lastIndex + 1;
                }
                // With no item in the same thread, insertIndex stays 0 and the reply goes to the
                // front.
                selectedBean.getCustomCommentList().add(insertIndex, childData);
            }


            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshItem(selectedBean);
                }
            }, 200);
        }
    }

    /**
     * Builds the local copy of a comment the current user just posted: the author comes from
     * stored preferences, and the id and rich content come from the server's status.
     */
    private CommentItem buildCustomComment(String message, String parentId, CommentStatus commentStatus) {
        CommentItem childData = new CommentItem();
        childData.setParentId(parentId);
        childData.setReplyToId("");
        childData.setCommentId(commentStatus.getCommentID());
        Comment.UserBean user = new Comment.UserBean();
        user.setNickname(PrefsStore.WorkGroupSettings.getWechatUsername());
        user.setHeadImgURL(PrefsStore.WorkGroupSettings.getGroupHeadImg());
        user.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());
        childData.setUser(user);
        childData.setContent(message);
        childData.setRichComments(commentStatus.getComment().getContents());
        // The read time is set to "0", and the creation time comes from the corrected clock rather
        // than the device time.
        childData.setReadAt("0");
        childData.setCreatedAt("" + TimeUtils.getCorrectedTime());
        return childData;
    }


    /**
     * After the dialog's first layout, the list is scrolled so the tapped view lines up with the
     * dialog's input area.
     */
    private void showCommentDialog(View view, String reply, boolean directReply, GroupMemberBean member) {
        commentDialog = new CommentDialog(this, reply, member);
        commentDialog.setCommentSender(new CommentSender() {
            @Override
            public void send(String message, ArrayList<CComment> atUsers) {
                sendComment(message, atUsers);
            }
        });
        commentDialog.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the scroll adjustment runs only once per
                        // dialog.
                        commentDialog.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        /*点击输入框的时候到达顶部*/
                        final View viewTop = commentDialog.findViewById(R.id.aet_comment_layout);
                        viewTop.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                viewTop.getLocationOnScreen(location);
                                int y = location[1];
                                int[] anchorPosition = new int[2];
                                view.getLocationOnScreen(anchorPosition);
                                int anchorY = anchorPosition[1];
                                DebugLog.logWithCaller("input", "=========" + y);
                                DebugLog.logWithCaller("input", "=========" + anchorY);
                                DebugLog.logWithCaller("input", "=========" + view.getHeight());


                                // A direct comment lines up the view's top with the input, and a
                                // reply lines up its bottom; for example, view top 1500, input top
                                // 1100 and height 60 give scrolls of 400 and 460.
                                if (directReply) {
                                    recyclerView.smoothScrollBy(0, (anchorY - y));
                                } else {
                                    recyclerView.smoothScrollBy(0, (anchorY + view.getHeight() - y));
                                }
                            }
                        }, 200);

                    }
                });
        commentDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the screen whenever the stored group token is empty on resume.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitExperience(LoginSucceedEvent event) {
        // A successful login closes this screen only if it was entered in experience mode, which
        // the inherited isExperienceEnter flag records.
        if (isExperienceEnter) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the destroyed activity no longer receives
        // login events.
        EventBus.getDefault().unregister(this);
    }
}
