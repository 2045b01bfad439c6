/*
 * Shows one work group's photo feed for a chosen day, along with a team-overview strip, paging,
 * comments and unread-message banners. onCreate fixes the group id, a per-account cache key and
 * the activity-scoped WorkGroupViewModel. onViewCreated binds views, wires listeners and LiveData
 * observers, and starts reading a serialized cached day to show while the first request is still
 * out. onRefresh resets the paging cursors and asks the ViewModel for the day, the work report and
 * the profiles; answers reach onResult, which lays the page out, swaps in example content from
 * assets when the group has no photos, and caches the first page. Comment sends, replies and
 * deletes go through the WorkGroupSettingModel presenter and patch the adapter's people in place,
 * while EventBus events and local notification queries keep the comment banner and the badge
 * counts current.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.android.framework.log.StoreLocator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.app.framework.store.DataStores;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.services.RouterService;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.NoticeMessageHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.activitymanage.FragmentFactory;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.ApplyNoticeEvent;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.PeopleBeanRedNum;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.comment.CommentStatus;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.workgroup.Comment;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupProfile;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationMessage;
import com.calvelin.xcamera.data.model.bean.workgroup.OperationEntry;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.contacts.GroupArgs;
import com.calvelin.xcamera.ui.guide.VideoGuideActivity;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.widget.PicGuideView;
import com.calvelin.xcamera.ui.widget.dialog2.ConfirmDialog;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workspace.circle.LocationNameDialog;
import com.calvelin.xcamera.ui.workspace.album.AlbumMainActivity;
import com.calvelin.xcamera.ui.workspace.comment.CommentDialog;
import com.calvelin.xcamera.ui.workspace.comment.TextPair;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentCallback;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItem;
import com.calvelin.xcamera.ui.workspace.customcomment.WorkOneCommentAdapter;
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment;
import com.calvelin.xcamera.ui.workspace.customcomment.model.RComment;
import com.calvelin.xcamera.ui.workspace.department.DepartmentFilterDialog;
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection;
import com.calvelin.xcamera.ui.workspace.ext.WorkGroupMemberManager;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.ui.workspace.message.CommentListActivity;
import com.calvelin.xcamera.ui.workspace.message.CommentMessageUtil;
import com.calvelin.xcamera.ui.workspace.message.MessageKey;
import com.calvelin.xcamera.ui.workspace.message.MsgType;
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData;
import com.calvelin.xcamera.ui.workspace.roadmap.visit.RoadmapDetailActivity;
import com.calvelin.xcamera.ui.workspace.roadmap.visit.VisitorListActivity;
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator;
import com.calvelin.xcamera.ui.workspace.TextViewDrawableHelper;
import com.calvelin.xcamera.ui.workspace.workgrouplist.BatchUploadActivity;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkCircleGroupListActivity;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListPlaceholder;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupViewModelFactory;
import com.calvelin.xcamera.util.GlideRoundTransform;
import com.calvelin.xcamera.util.UploadMainFailEvent;
import com.calvelin.xcamera.util.ValueHolder;
import com.calvelin.xcamera.util.PermissionHelper;
import com.calvelin.xcamera.util.SettingsStore;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ShareHelper;
import com.calvelin.xcamera.util.StatusBarUtil;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.SerializableCache;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.HashUtil;
import com.calvelin.xcamera.util.abtest.AbTestConfig;
import com.calvelin.xcamera.util.abtest.AbTestUtil;
import com.calvelin.xcamera.util.NotificationUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils.ClickGuard;
import xhey.com.common.utils.CommonUtils.DateUtils2;
import xhey.com.common.utils.CommonUtils.DensityUtil;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;

/**
 * Acts as the refresh listener, photo click listener, ViewModel one-day callback, comment action
 * listener and latest-photo listener for its own adapters, so most adapter events land in the
 * handler methods further down.
 */
public class WorkPicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PhotoGridAdapter.OnPhotoClickListener,
        WorkGroupViewModel.OneDayCallback<GroupOneDayData>, WorkOneCommentAdapter.CommentActionListener, CommentCallback,
        GroupOneDayAdapter.CheckLatestPhotoListener {
    /**
     * Obtained through ViewModelProvider(requireActivity()), so it is shared with the host
     * activity and outlives this fragment's view; it is created in onCreate, which must run before
     * onViewCreated subscribes to it.
     */
    private WorkGroupViewModel viewModel;
    /**
     * Built in onCreateView from the manager's current user and group ids; it carries the rename,
     * group-info and comment create, reply and delete requests.
     */
    WorkGroupSettingModel presenter;
    /**
     * Set by onRefresh when it sends requests and cleared by onResult; while it is true a second
     * onRefresh only resyncs labels, counts and the spinner without sending anything, which is why
     * the department filter clears it before refreshing.
     */
    private boolean isLoading = false;
    /**
     * Day being shown, in epoch milliseconds; every day, report and profile request sends it
     * formatted by DateUtils2.formatDate, and in 'before' mode it is replaced by the date the
     * server returns.
     */
    private long timeMillis = 0L;
    private String groupId;
    private String role = "";
    private int groupRole;
    RecyclerView photoRecycler;
    GroupOneDayAdapter photoAdapter;
    private SwipeRefreshLayout swipeLayout;
    private AppCompatTextView tvGroupTime;
    private AppCompatImageView ivTitleDown;
    private ConstraintLayout webChatLayout;
    private View webChatClose;
    private AppCompatTextView tvGroupWork;
    private AppBarLayout appBarLayout;
    private LinearLayout emptyLayout;
    private AppBarLayout.Behavior appBarBehavior;
    private AppCompatTextView tvGroupPicSearch;
    private AppCompatTextView tvGroupPicUpload;
    private AppCompatTextView tvSyncError;
    private LinearLayout llErrorTry;
    private ProgressBar progressBar;
    /**
     * Hash of the account id plus group id, so each account and group pair keeps its own
     * serialized first page.
     */
    private String cacheKey;
    /**
     * Paging cursor sent with every request: both cursors empty means the next answer is a first
     * page, both equal to the end sentinel means there are no more pages to load.
     */
    private String pageEndTime = "";
    private String pageEndId = "";
    private final String pageEndMarker = "_page_end";
    private String groupName = "";
    private String peopleNum = "";
    /**
     * List handed to the photo adapter at construction; onActivityResult walks it to copy
     * favourite and score changes back onto matching photos.
     */
    private List<GroupOneDayData.PeopleBean> peopleList;
    private RecyclerView profileRecycler;
    private GroupProfileAdapter profileAdapter;
    private ArrayList<GroupProfile> profileList;
    private RelativeLayout inviteLayout, alterNameLayout, groupTimeLayout;
    private AppCompatTextView tvStepsLeft;
    private LinearLayout llStepsLeft;
    private View stepsDivider;
    private boolean groupNameChangeable;
    private AppCompatTextView tvNotificationNum;
    private AppCompatImageView aivGroupError;
    /**
     * Copied from the last loaded day and passed to the preview screen as can_favorite and
     * can_score.
     */
    private boolean canSetFavorite, canScore;
    private LinearLayoutCompat newCommentLayout;
    private AppCompatImageView ivNewCommentHead;
    private AppCompatImageView ivNewMessageHead;
    // 新评论数
    private AppCompatTextView tvNewCommentTip;
    private View newCommentContainer;
    /**
     * Target of the comment dialog: the person (photo group) being commented on and, for a reply,
     * the comment being replied to; a null comment means a new top-level comment.
     */
    private GroupOneDayData.PeopleBean currentPeople;
    private CommentItem currentCustomComment;
    private CommentDialog commentDialog;

    private AppCompatTextView tvChangeTeam;
    private RelativeLayout changeTeamLayout;
    private RelativeLayout dataAndFilterLayout;

    /**
     * Whether the group has any photos, from the last loaded day; it chooses between the example
     * layout and the real feed and is sent with most click reports.
     */
    private boolean photoExist;
    private boolean showWorkReport;
    private boolean changeTeamGuideShown = false;
    private PicGuideView guideView;

    private LinearLayoutCompat noPhotoLayout;
    private AppCompatTextView tvTodayNoPhoto;
    private AppCompatTextView tvInviteCollege;
    private AppCompatTextView permissionText;

    private AppCompatTextView filterText;
    private LinearLayout filterLayout;
    /**
     * Department and member ids picked in the filter dialog; they go with every day, report and
     * profile request and are cleared on a group switch.
     */
    private final ArrayList<String> filterMembers = new ArrayList<>();
    private final ArrayList<String> filterDepartments = new ArrayList<>();
    /**
     * Set when the app bar reaches offset zero and cleared only after the comment dialog scrolls
     * the first item; it decides whether commenting on the first item collapses the bar first.
     */
    private boolean appBarExpanded;
    private String strategyId;
    private boolean notificationGranted;
    private boolean notificationTipShown = false;
    private ConfirmDialog commentPopup;
    /**
     * chooseIndex is passed to the comment list screen (0 when the banner shows a commenter's
     * head, 1 otherwise); commentNum and messageNum are this group's unread comments and messages,
     * and their sum is the banner's number.
     */
    private int chooseIndex, commentNum, messageNum;
    private String headImageUrl = "";
    private LinearLayout topMenuLayout;

    private ConstraintLayout workCircleStyleTwoLayout;
    private AppCompatImageView styleTwoHeaderImage;
    private AppCompatButton styleTwoInviteButton;
    private AppCompatTextView styleTwoRecommendText;
    private AppCompatTextView styleTwoTakePhotoText;
    private AppCompatImageView styleTwoCenterImage;
    private int notesCode;
    private int photoViewPermission;
    private int tabPosition = 0;
    /**
     * Inputs of updateMessageBadge: photoDiff counts photo notifications outside this group,
     * newCommentCount and totalCommentCount are unread counts across groups, and badgeCount is the
     * computed result.
     */
    private int photoDiff, newCommentCount, totalCommentCount, badgeCount;
    int totalPhotoCount;
    int groupPhotoCount;
    private LinearLayout groupProfileLabel;
    private ConstraintLayout dynamicConditionLabel;
    private AppCompatImageView aivNotesRemind;

    private TabLayout tabLayout;
    private LinearLayout headGroupName;

    private AppCompatImageView aivTrigger;
    private AppCompatImageView aivTriggerClose;
    private ConstraintLayout clCheckLatestPhoto;
    private ConstraintLayout clTrigger;

    private boolean commentNotifyClicked = false;
    /**
     * 'today' loads the day in timeMillis; 'before' asks the server for the latest day that has
     * photos and is set back to 'today' once that day's date has been applied.
     */
    private String dateMode = "today";
    private Consumer<GroupArgs> groupArgsCallback;
    /**
     * Adapter position of the person whose photo opened the preview, or -1; onActivityResult uses
     * it to mark deleted photos on that row.
     */
    private int clickedPeopleIndex = -1;

    /**
     * Kept as one reference so the same listener object can be removed from WorkGroupMemberManager
     * in onDestroyView; a member delete or nickname change reloads the feed.
     */
    private final Consumer<String> refreshListener = this::onTabHostSelected;

    /**
     * Adapter callbacks arrive untyped; these three cast back to the people bean, group member and
     * comment item types and forward to the typed handlers.
     */
    @Override
    public void onAtClick(View view, Object people, int position, Object member) {
        onAtCommentClick(view, (GroupOneDayData.PeopleBean) people, position, (GroupMemberBean) member);
    }

    @Override
    public void onCreateCommentClick(View view, Object people, int position, Object member) {
        openCommentDialog(view, (GroupOneDayData.PeopleBean) people, position, (GroupMemberBean) member);
    }

    @Override
    public void sendLike(Object people, CommentItem commentItem, String message) {
        sendCommentReply((GroupOneDayData.PeopleBean) people, commentItem, message);
    }

    /**
     * The group-args callback is set directly on the new instance, while 'from' and the notes code
     * travel in the arguments bundle; onViewCreated reads 'notes' back into notesCode.
     */
    public static WorkPicFragment newInstance(String from, Consumer<GroupArgs> callback, int code) {
        WorkPicFragment fragment = new WorkPicFragment();
        fragment.groupArgsCallback = callback;
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putInt("notes", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads the feed after a member delete or nickname change and reports the action string to
     * analytics.
     */
    private void onTabHostSelected(String action) {
        onRefresh();
        SensorsDataAutoTrackHelper.trackTabHost(action);
    }

    /**
     * The presenter is built here from the manager's user and group ids, before onViewCreated
     * wires the rename and comment flows to it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new WorkGroupSettingModel(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId());
        return inflater.inflate(R.layout.fragment_work_pic, null);
    }

    /**
     * Runs after onCreate, so groupId, cacheKey and viewModel already exist. Near the end the
     * cache read starts first, then selectedDate is set to today and observed; LiveData delivers
     * that value once the view lifecycle is started, which runs onDateChanged and the first
     * onRefresh, and refreshAll follows 500 ms after the view is built.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.notesCode = getArguments().getInt("notes");
        // Registered here and unregistered in onDestroy; the @Subscribe handlers below update the
        // banners and refresh on a group switch.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.btg_global_text_blue), true);
        notificationGranted = NotificationUtil.isNotificationEnabled(getContext());
        WorkGroupMemberManager.Companion.getInstance().addDeleteListener(this.refreshListener);
        WorkGroupMemberManager.Companion.getInstance().addNickNameListener(this.refreshListener);
        this.clTrigger = view.findViewById(R.id.clTrigger);
        this.aivTrigger = view.findViewById(R.id.aivTrigger);
        this.aivTriggerClose = view.findViewById(R.id.aivTriggerClose);
        this.noPhotoLayout = view.findViewById(R.id.ll_no_photo);
        this.tabLayout = view.findViewById(R.id.tab_layout);
        this.headGroupName = view.findViewById(R.id.headGroupName);
        setupTabs();
        this.tvNotificationNum = view.findViewById(R.id.atvNotificationNum);
        this.aivGroupError = view.findViewById(R.id.aivGroupError);
        this.groupProfileLabel = view.findViewById(R.id.clGroupProfileLabel);
        this.ivTitleDown = view.findViewById(R.id.iv_title_down);
        this.dynamicConditionLabel = view.findViewById(R.id.clGroupDynamicConditionLabel);
        this.webChatLayout = view.findViewById(R.id.clWebChat);
        this.groupTimeLayout = view.findViewById(R.id.rl_group_time);
        this.changeTeamLayout = view.findViewById(R.id.rl_change_team);
        this.topMenuLayout = view.findViewById(R.id.rlTopMenu);
        // Enter mode 1 shows the change-team entry; any other mode hides it.
        if (PrefsStore.WorkGroupSettings.getGroupEnterMode() == 1) {
            this.changeTeamLayout.setVisibility(View.VISIBLE);
        } else {
            this.changeTeamLayout.setVisibility(View.GONE);
        }
        this.webChatClose = view.findViewById(R.id.vWebChatClose);
        this.dataAndFilterLayout = view.findViewById(R.id.clDataAndFilter);
        this.tvGroupPicSearch = view.findViewById(R.id.atvGroupPicSearch);
        this.tvGroupPicUpload = view.findViewById(R.id.atvGroupPicUpload);
        AppCompatTextView tvGroupNotice = view.findViewById(R.id.atvGroupNotice);
        this.swipeLayout = view.findViewById(R.id.swipeLayout);
        this.tvGroupWork = view.findViewById(R.id.atv_group_work);
        this.headGroupName.setOnClickListener(this::openGroupList);
        this.tvGroupTime = view.findViewById(R.id.atv_group_time);
        this.appBarLayout = view.findViewById(R.id.app_bar);
        AppCompatImageView aivBack = view.findViewById(R.id.aivBack);
        this.llErrorTry = view.findViewById(R.id.ll_error_try);
        this.progressBar = view.findViewById(R.id.pb_reload_group_data);
        AppCompatTextView tvInviteWork = view.findViewById(R.id.atv_invite_work);
        this.progressBar.setVisibility(View.INVISIBLE);

        this.newCommentLayout = view.findViewById(R.id.newComment);
        this.ivNewCommentHead = view.findViewById(R.id.ivNewCommentHead);
        this.ivNewMessageHead = view.findViewById(R.id.ivNewMessageHead);
        this.tvNewCommentTip = view.findViewById(R.id.atvNewCommentTip);
        this.newCommentContainer = view.findViewById(R.id.rlNewComment);

        this.tvStepsLeft = view.findViewById(R.id.atvStepsLeft);
        this.llStepsLeft = view.findViewById(R.id.llStepsLeft);
        this.stepsDivider = view.findViewById(R.id.stepsDivider);
        this.permissionText = view.findViewById(R.id.tv_permission);
        this.filterText = view.findViewById(R.id.atvFilter);
        this.filterLayout = view.findViewById(R.id.llFilter);
        this.workCircleStyleTwoLayout = view.findViewById(R.id.clWorkCircleStyleTwo);
        this.styleTwoHeaderImage = view.findViewById(R.id.aivStyleTwoHeader);
        this.styleTwoInviteButton = view.findViewById(R.id.acbStyleTwoInvite);
        this.styleTwoRecommendText = view.findViewById(R.id.atvStyleTwoRecommend);
        this.styleTwoTakePhotoText = view.findViewById(R.id.atvStyleTwoTakePhoto);
        this.styleTwoCenterImage = view.findViewById(R.id.aivStyleTwoCenter);
        this.tvChangeTeam = view.findViewById(R.id.atvChangeTeam);

        this.aivTriggerClose.setOnClickListener(this::closeOperationPopup);
        // Operation popup: onOperationLoaded decides from the response whether to show it and
        // loads its image.
        addDisposable(viewModel.getOperationStrategy().subscribe(this::onOperationLoaded));

        // Picks the change-team icon from the synced group list: more than one group shows the
        // switch icon, every other case the add icon.
        if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList() != null && PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() > 1) {
            TextViewDrawableHelper.setDrawable(getActivity(), tvChangeTeam, R.drawable.icon_pic_change, "");
        } else if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList() != null && PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 1) {
            String syncGroupId = PrefsStore.WorkGroupSettings.getWorkGroupSyncList().get(0).getGroup_id();
            if (!TextUtils.isEmpty(syncGroupId) && !syncGroupId.equalsIgnoreCase(this.groupId)) {
                TextViewDrawableHelper.setDrawable(getActivity(), tvChangeTeam, R.drawable.icon_pic_add, "");
            } else {
                TextViewDrawableHelper.setDrawable(getActivity(), tvChangeTeam, R.drawable.icon_pic_add, "");
            }
        } else {
            TextViewDrawableHelper.setDrawable(getActivity(), tvChangeTeam, R.drawable.icon_pic_add, "");
        }
        this.changeTeamLayout.setOnClickListener(this::onChangeTeamClick);

        // Style 2 with a configured URL loads that image into the centre of the style-two empty
        // layout, showing the placeholder until it arrives.
        if (AbTestConfig.Companion.getWorkCircleStyle() == 2 && !TextUtils.isEmpty(AbTestConfig.Companion.getLastUploadText())) {
            ((RequestBuilder) com.bumptech.glide.Glide.with(this.styleTwoCenterImage.getContext())
                    .load(AbTestConfig.Companion.getLastUploadText())
                    .placeholder(R.drawable.unlock_all_functions))
                    .into(this.styleTwoCenterImage);
        }
        // LiveData answers for the day pass through onGroupDataLoaded, which filters error
        // responses before onResult.
        viewModel.oneDayResponse.observe(getViewLifecycleOwner(), this::onGroupDataLoaded);
        this.styleTwoHeaderImage.setOnClickListener(this::onFirstPhotoClick);
        this.styleTwoInviteButton.setOnClickListener(this::onInviteClick);
        this.styleTwoRecommendText.setOnClickListener(this::onRecommendClick);
        this.styleTwoTakePhotoText.setOnClickListener(this::onPreviewClick);
        this.newCommentLayout.setVisibility(View.INVISIBLE);
        this.newCommentLayout.setOnClickListener(this::onNewCommentClick);
        tvGroupNotice.setOnClickListener(this::onNotificationClick);
        this.tvSyncError = view.findViewById(R.id.atv_sync_error);
        this.tvTodayNoPhoto = view.findViewById(R.id.atvTodayNoPhoto);
        this.tvInviteCollege = view.findViewById(R.id.atvInviteCollege);
        AppCompatTextView tvCheckLatestPhoto = view.findViewById(R.id.atvCheckLatestPhoto);
        this.clCheckLatestPhoto = view.findViewById(R.id.clCheckLatestPhoto);
        this.aivNotesRemind = view.findViewById(R.id.aivNotesRemind);
        this.emptyLayout = view.findViewById(R.id.ll_empty);
        this.photoRecycler = view.findViewById(R.id.rv_work_group_pic);
        this.peopleList = new ArrayList<>();
        // The adapter receives the list object itself and the group id as it stands at this point.
        this.photoAdapter = new GroupOneDayAdapter(getActivity(), this, this.peopleList, this.groupId);
        this.photoAdapter.clickCallback = this::trackQuickLike;
        this.photoAdapter.setCommentClickListener(this);
        this.photoAdapter.setQuickLikeListener(this);
        this.photoAdapter.setCheckLatestPhotoListener(this);
        this.photoAdapter.setMoreClickListener(this::showComplaintMenu);
        this.photoRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        this.photoRecycler.setAdapter(this.photoAdapter);
        this.profileRecycler = view.findViewById(R.id.rvGroupProfile);
        // While the horizontal profile strip is being dragged, pull-to-refresh is switched off so
        // the drag is not read as a refresh gesture; every other scroll state switches it back on.
        this.profileRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    WorkPicFragment.this.swipeLayout.setEnabled(false);
                } else {
                    WorkPicFragment.this.swipeLayout.setEnabled(true);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Digit font loaded from assets and given to the profile adapter for the tile numbers.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN Alternate-Elvis.ttf");
        this.profileList = new ArrayList<>();
        this.profileAdapter = new GroupProfileAdapter(this.profileList, typeface);
        this.profileAdapter.setOnItemClickListener(this::onProfileClick);
        this.profileRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        this.profileRecycler.setAdapter(this.profileAdapter);
        viewModel.teamOverviews.observe(getViewLifecycleOwner(), this::onProfilesUpdated);
        this.inviteLayout = view.findViewById(R.id.rlGroupInvite);
        this.alterNameLayout = view.findViewById(R.id.rlGroupAlterName);
        AppCompatTextView inviteMember = view.findViewById(R.id.atvInviteWorkmate);
        AppCompatTextView alterName = view.findViewById(R.id.atvAlterGroupName);
        AppCompatImageView aivInviteClose = view.findViewById(R.id.aivInviteClose);
        AppCompatImageView aivAlterClose = view.findViewById(R.id.aivAlterClose);
        // The invite guide shows until closeInviteGuide stores it as shown for this group.
        if (!PrefsStore.WorkGroupSettings.isInviteGuideShown(this.groupId)) {
            this.inviteLayout.setVisibility(View.VISIBLE);
            updateNoticeVisibility();
        }
        aivAlterClose.setOnClickListener(this::closeAlterNameGuide);
        aivInviteClose.setOnClickListener(this::closeInviteGuide);
        alterName.setOnClickListener(this::onEditGroupNameClick);
        inviteMember.setOnClickListener(this::onInviteMemberClick);
        // Fires when the feed nears its end. With both cursors at the end sentinel it only sets
        // the end footer; otherwise it shows the loading footer and requests the next page of both
        // the day feed and the work report with the stored cursors, mode and filters.
        LoadMoreScrollListener loadMoreScrollListener = new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                DebugLog.logWithCaller("scroll", "==lastItemPosition==" + WorkPicFragment.this.pageEndTime);
                if (TextUtils.equals(WorkPicFragment.this.pageEndId, "_page_end") && TextUtils.equals(WorkPicFragment.this.pageEndTime, "_page_end")) {
                    WorkPicFragment.this.photoAdapter.setFooterStyle(3);
                } else {
                    WorkPicFragment.this.photoAdapter.setFooterStyle(1);
                    WorkPicFragment.this.photoAdapter.setDate(DateUtils2.formatDate(WorkPicFragment.this.timeMillis));
                    WorkPicFragment.this.viewModel.loadGroupOneDayInfo(DateUtils2.formatDate(WorkPicFragment.this.timeMillis), WorkPicFragment.this.pageEndTime,
                            WorkPicFragment.this.pageEndId, WorkPicFragment.this.dateMode, WorkPicFragment.this.filterMembers,
                            WorkPicFragment.this.filterDepartments, WorkPicFragment.this);
                    WorkPicFragment.this.viewModel.loadGroupWorkReport(DateUtils2.formatDate(WorkPicFragment.this.timeMillis), WorkPicFragment.this.pageEndTime,
                            WorkPicFragment.this.pageEndId, WorkPicFragment.this.dateMode, WorkPicFragment.this.filterMembers,
                            WorkPicFragment.this.filterDepartments, WorkPicFragment.this);
                }
            }
        };
        this.photoRecycler.addOnScrollListener(loadMoreScrollListener);
        view.findViewById(R.id.atv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportPhotoSumPageClick("reload", WorkPicFragment.this.role, WorkPicFragment.this.groupId, WorkPicFragment.this.photoExist);
                WorkPicFragment.this.onRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // No member states means nothing is pending, so the retry row and sync error are hidden
        // while keeping their space; otherwise the retry row is removed and the error text shows
        // the pending count.
        if (this.viewModel.getMemberStates().size() == 0) {
            this.llErrorTry.setVisibility(View.INVISIBLE);
            this.tvSyncError.setVisibility(View.INVISIBLE);
        } else {
            this.llErrorTry.setVisibility(View.GONE);
            this.tvSyncError.setVisibility(View.VISIBLE);
            String syncErrorText = String.format(getString(R.string.syn_pic_error_num), this.viewModel.getPendingCount());
            this.tvSyncError.setText(syncErrorText);
        }
        // The pull must travel 300 px before a refresh triggers.
        this.swipeLayout.setDistanceToTriggerSync(300);
        this.swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        this.swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        this.swipeLayout.setOnRefreshListener(this);
        // User info, role and group info are loaded 500 ms after the view is built, separately
        // from the feed request.
        this.swipeLayout.postDelayed(this::refreshAll, 500L);
        this.tvGroupTime.setOnClickListener(this::onDateClick);
        this.filterLayout.setOnClickListener(this::onFilterClick);
        // The cast selects the OnOffsetChangedListener overload of addOnOffsetChangedListener for
        // the method reference.
        this.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);
        // Restores today's red-number state: the JSON saved by onPause is used only when its time
        // equals today's formatted date; a missing, unparsable or older entry (for example one
        // stamped yesterday) is replaced by a fresh object stamped today.
        PeopleBeanRedNum redNum = null;
        String redNumStr = PrefsStore.WorkGroupSettings.getRedNumJson();
        DebugLog.logWithCaller("num", "1 redNumStr " + redNumStr);
        if (!TextUtils.isEmpty(redNumStr)) {
            try {
                redNum = new Gson().fromJson(redNumStr, PeopleBeanRedNum.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (redNum == null || !TextUtils.equals(redNum.getTime(), DateUtils2.formatDate(System.currentTimeMillis()))) {
            DebugLog.logWithCaller("num", "2 redNumStr " + redNumStr);
            redNum = new PeopleBeanRedNum();
            redNum.setTime(DateUtils2.formatDate(System.currentTimeMillis()));
        }
        WorkGroupManager.getInstance().setRedNum(redNum);
        aivBack.setOnClickListener(this::onBackClick);
        tvInviteWork.setOnClickListener(this::onInviteRightClick);
        this.tvInviteCollege.setOnClickListener(this::onInviteDefaultClick);
        tvCheckLatestPhoto.setOnClickListener(this::onCheckRecentClick);
        // Reads the serialized first page off the main thread; a missing cache arrives as an error
        // and is only logged.
        addDisposable(RxUtil.applySchedulers(Observable.create(this::loadCachedData))
                .subscribe(this::onCachedDataLoaded, WorkPicFragment::logError));
        // Shows the manager's stored group key until a loaded day supplies the server's group
        // name.
        this.groupName = WorkGroupManager.getInstance().getGroupKey();
        this.tvGroupWork.setText(this.groupName);
        checkWatermarkInfo();
        // Setting today before observing means the observer's first delivery carries today's date.
        viewModel.selectedDate.setValue(Calendar.getInstance());
        viewModel.selectedDate.observe(getViewLifecycleOwner(), this::onDateChanged);
        loadCommentCounts();
        updateNoticeVisibility();
    }

    /**
     * Opens the group list screen from the title.
     */
    private void openGroupList(View view) {
        WorkCircleGroupListActivity.open(requireActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Closing clears the cold-boot flag, so a close-type-3 popup does not come back while the flag
     * stays false, and reports the close for the strategy id kept by onOperationLoaded.
     */
    private void closeOperationPopup(View view) {
        ServiceLocator.getInstance(LogService.class).logEvent("click_pop_upgraded_vip_feedback", new JsonHelper.JsonBuilder().put("clickItem", "close").getJson());
        TodayApplication.isColdBootForGroupListOperation = false;
        this.clTrigger.setVisibility(View.GONE);
        addDisposable(this.viewModel.reportOperationClosed(this.strategyId).subscribe(WorkPicFragment::ignoreResponse));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows the operation popup. An error response or empty data ends here; close type 3 stops
     * unless the cold-boot flag is still set, close type 4 hides the close button, and without an
     * image URL nothing further happens. The strategy id is kept for the close report.
     */
    private void onOperationLoaded(BaseResponse<OperationEntry> baseResponse) throws Exception {
        if (NetworkStatusUtil.errorResponse(getActivity(), baseResponse) != null) {
            return;
        }
        OperationEntry data = baseResponse.data;
        if (data == null) {
            return;
        }
        int closeType = data.getCloseType();
        if (closeType == 3 && !TodayApplication.isColdBootForGroupListOperation) {
            return;
        }
        EventReporter.reportMultiGroupClick(baseResponse.data.getStrategyName());
        if (closeType == 4) {
            this.aivTriggerClose.setVisibility(View.GONE);
        }
        this.strategyId = baseResponse.data.getStrategyID();
        if (TextUtils.isEmpty(baseResponse.data.getImageUrl())) {
            return;
        }
        addDisposable(ServiceLocator.getInstance(IImageService.class)
                .loadBitmap(baseResponse.data.getImageUrl())
                .subscribe(this::showOperationImage));
        this.aivTrigger.setOnClickListener(view -> WorkPicFragment.this.onOperationClick(baseResponse, view));
    }

    /**
     * Keeps the popup's proportions by setting the image view's dimension ratio to width over
     * height with one decimal: a 600×400 bitmap gives 1.5 and "1.5", a 1000×300 bitmap gives 3.33
     * and "3.3".
     */
    private void showOperationImage(Bitmap bitmap) throws Exception {
        this.clTrigger.setVisibility(View.VISIBLE);
        float ratio = ((float) bitmap.getWidth()) / bitmap.getHeight();
        DecimalFormat df = new DecimalFormat("0.0");
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.aivTrigger.getLayoutParams();
        layoutParams.dimensionRatio = df.format(ratio);
        this.aivTrigger.setImageBitmap(bitmap);
    }

    /**
     * Turns the popup's to-view into a ToviewBean: the APP_LAUNCH_MP subtype goes to the A/B
     * helper, anything else becomes an intent. A missing to-view throws from requireNonNull and is
     * logged as info, and a failing startActivity is logged separately.
     */
    private void onOperationClick(BaseResponse<OperationEntry> baseResponse, View view) {
        ServiceLocator.getInstance(LogService.class).logEvent("click_pop_upgraded_vip_feedback", new JsonHelper.JsonBuilder().put("clickItem", "upgrade").getJson());
        ToviewBean toviewBean = new ToviewBean();
        try {
            toviewBean.type = Objects.requireNonNull(baseResponse.data.getToView()).getType();
            toviewBean.subtype = baseResponse.data.getToView().getSubtype();
            toviewBean.content = GsonHolder.getGson().toJson(baseResponse.data.getToView().getContent());
            if (toviewBean.subtype.equals("APP_LAUNCH_MP")) {
                AbTestUtil.AbTestCompanion.openAbToView(getActivity(), toviewBean);
                return;
            }
            Intent intent = NoticeMessageHelper.getIntentByToView(getActivity(), toviewBean);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.instance.logFatal("WorkPicFragment", "to view start failed");
            }
        } catch (NullPointerException e) {
            Logger.instance.logInfo("Operation", e.getMessage());
            Logger.instance.logWarn("operation");
        }
    }

    /**
     * Same group list screen as the title, reported as a groupList click.
     */
    private void onChangeTeamClick(View view) {
        EventReporter.reportPhotoSumPageClick("groupList", this.role, this.groupId, this.photoExist);
        WorkCircleGroupListActivity.open(requireActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Status -51 skips the error check so the data still reaches onResult, which handles that
     * status in 'before' mode; any other error response is handled by NetworkStatusUtil and stops
     * here. LiveData answers are always laid out as tab 0.
     */
    private void onGroupDataLoaded(BaseResponse<GroupOneDayData> r) {
        if ((r.data != null && r.data.status == -51 ? null : NetworkStatusUtil.errorResponse(requireActivity(), r)) != null) {
            return;
        }
        onResult(r.data, false, 0);
    }

    /**
     * Opens the preview on the first person's first photo, so peopleList and that person's photos
     * must be non-empty when the style-two header is tapped.
     */
    private void onFirstPhotoClick(View view) {
        onPhotoClick(0, 0, this.peopleList.get(0).getPhotos().get(0), this.peopleList.get(0));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onInviteClick(View view) {
        InviteNavigator.openInviteEntry(getActivity(), this.groupId);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Asks for storage permission; the share dialog opens from the permission stream's subscriber.
     */
    private void onRecommendClick(View view) {
        EventReporter.reportPhotoSumPageClick("DefaultRecommendCompany", this.role, this.groupId, this.photoExist);
        addDisposable(PermissionHelper.Companion.requestPermissionObservable(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(this::onStoragePermissionGranted));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onStoragePermissionGranted(Permission permission) throws Exception {
        ShareHelper.Companion.showShareDialog(getActivity());
    }

    private void onPreviewClick(View view) {
        PreviewActivity.Companion.open(getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Passes group, user, role and the current counts to the comment list, with chooseIndex
     * selecting which list opens first; without a context it only reports the click.
     */
    private void onNewCommentClick(View view) {
        if (getContext() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("groupId", this.groupId);
        bundle.putString("userId", WorkGroupManager.getInstance().getUserId());
        bundle.putString("role", this.role);
        bundle.putInt("chooseIndex", this.chooseIndex);
        bundle.putInt("commentNum", this.commentNum);
        bundle.putInt("messageNum", this.messageNum);
        CommentListActivity.Companion.start(getContext(), bundle);
        this.commentNotifyClicked = true;
        EventReporter.reportPhotoSumPageClick("commentNotification", this.role, this.groupId, this.photoExist);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the same comment list as the banner, always starting at index 0.
     */
    private void onNotificationClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", this.groupId);
        bundle.putString("userId", WorkGroupManager.getInstance().getUserId());
        bundle.putString("role", this.role);
        bundle.putInt("chooseIndex", 0);
        bundle.putInt("commentNum", this.commentNum);
        bundle.putInt("messageNum", this.messageNum);
        CommentListActivity.Companion.start(getContext(), bundle);
        this.commentNotifyClicked = true;
        EventReporter.reportPhotoSumPageClick("notification", this.role, this.groupId, this.photoExist);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Adapter quick-like hook; logs the click with the group id and role.
     */
    private void trackQuickLike(Boolean liked) {
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_click",
                new JsonHelper.JsonBuilder().put("clickItem", "quickLike").put("place", "workMomentHomePage").put("groupID", this.groupId).put("role", this.role)
                        .getJson());
    }

    /**
     * Returns Void to fit the adapter's callback type; builds the one-entry complaint menu and
     * shows it only while the activity is alive.
     */
    private Void showComplaintMenu() {
        List<String> items = new ArrayList<>();
        items.add(UiUtils.getString(R.string.complaint));
        if (!UiUtils.isActivityAlive(getActivity())) {
            return null;
        }
        this.commentPopup = new ConfirmDialog(getActivity(), "", this::onComplaintSelected, items);
        this.commentPopup.show();
        return null;
    }

    /**
     * Opens the web-view fragment with a share bundle built from a new operation info while the
     * activity is alive, then dismisses the menu in every case.
     */
    private void onComplaintSelected(Integer index) {
        if (UiUtils.isActivityAlive(getActivity())) {
            BizOperationInfo info = new BizOperationInfo();
            BizOperationInfo.Result result = new BizOperationInfo.Result();
            result.web_url = "";
            info.result = result;
            Bundle data = BundleUtils.ShareBundles.toShareBundle(info);
            GeneralActivity.startFragment(getActivity(), FragmentFactory.WEB_VIEW, data);
        }
        this.commentPopup.dismiss();
    }

    /**
     * Opens the screen behind a team-overview tile. The tile's content date is set to the selected
     * day, or now when none is selected. The photo-route subtype is handled here: the video guide
     * while its per-group guide flag reads true (its default), the visitor list for group roles
     * above 0, otherwise the user's own roadmap. Other subtypes go through NoticeMessageHelper.
     * The listener is Unit-typed, so null is returned.
     */
    private Unit onProfileClick(GroupProfile bean) {
        ToviewBean toBean;
        NotificationMessage.ActionBean.ToviewBean to_jump = bean.getToview();
        if (to_jump.getContent() == null) {
            return null;
        }
        Calendar date = viewModel.selectedDate.getValue();
        if (date != null) {
            to_jump.getContent().setDate(date.getTime().getTime());
        } else {
            to_jump.getContent().setDate(System.currentTimeMillis());
        }
        toBean = new ToviewBean();
        toBean.type = to_jump.getType();
        toBean.subtype = to_jump.getSubtype();
        toBean.content = new Gson().toJson(to_jump.getContent());
        if (TextUtils.equals(toBean.subtype, "the_group_photo_route") && !TextUtils.isEmpty(toBean.content)) {
            if (getActivity() != null) {
                long currentTime = System.currentTimeMillis();
                long dateTime = date != null ? date.getTimeInMillis() : currentTime;
                if (SettingsStore.getBoolean(UiUtils.getString(R.string.key_guild_status_photo_route) + "_" + WorkGroupManager.getInstance().getGroupId() + "_guild", true)) {
                    ServiceLocator.getInstance(RouterService.class).newRoute(VideoGuideActivity.class)
                            .putInt("source_key", Integer.valueOf(R.string.key_guild_status_photo_route))
                            .putString("page_from", "photoRoute")
                            .putString("group_id", this.groupId)
                            .putInt("group_role", Integer.valueOf(this.groupRole))
                            .putString("date_long", "" + dateTime)
                            .build()
                            .onCancel();
                } else if (this.groupRole > 0) {
                    VisitorListActivity.Companion.start(getActivity(), dateTime, this.groupId, this.groupRole);
                } else {
                    MemberData memberData = new MemberData(WorkGroupManager.getInstance().getUserIcon(),
                            WorkGroupManager.getInstance().getUserName(),
                            0,
                            WorkGroupManager.getInstance().getUserId(),
                            "");
                    RoadmapDetailActivity.Companion.start(requireActivity(), dateTime, memberData, this.groupId);
                }
            }
        } else {
            Intent intent = NoticeMessageHelper.getIntentByToView(getContext(), toBean);
            if (intent != null) {
                startActivity(intent);
            }
        }
        // Reports the click under a name picked by subtype; unknown subtypes report nothing.
        switch (toBean.subtype) {
            case "photo_ledger_page":
                EventReporter.reportPhotoSumPageClick("PhotoWatermarkDetailDownloadPane", this.role, this.groupId, this.photoExist);
                break;
            case "the_group_all_photo":
                EventReporter.reportPhotoSumPageClick("allPhotoPane", this.role, this.groupId, this.photoExist);
                break;
            case "the_group_statistics":
                EventReporter.reportPhotoSumPageClick("attendanceStatisticsPane", this.role, this.groupId, this.photoExist);
                break;
            case "the_group_photo_route":
                EventReporter.reportPhotoSumPageClick("photoRoutePane", this.role, this.groupId, this.photoExist);
                break;
            case "the_group_location_statistics":
                EventReporter.reportPhotoSumPageClick("locationStatisticsPane", this.role, this.groupId, this.photoExist);
                break;
            case "the_group_photo_folder":
                EventReporter.reportPhotoSumPageClick("photoFolderPane", this.role, this.groupId, this.photoExist);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Null or empty lists leave the strip untouched.
     */
    private void onProfilesUpdated(List<GroupProfile> profiles) {
        if (profiles != null && profiles.size() > 0) {
            fillProfileData(profiles);
        }
    }

    /**
     * Closing stores false under the group-plus-user key; onRoleLoaded shows the rename guide only
     * while that key reads true.
     */
    private void closeAlterNameGuide(View view) {
        this.alterNameLayout.setVisibility(View.GONE);
        updateNoticeVisibility();
        PrefsStore.WorkGroupSettings.setNameGuideShown(this.groupId + WorkGroupManager.getInstance().getUserId(), false);
        JsonHelper.JsonBuilder json = new JsonHelper.JsonBuilder();
        json.put("clickItem", "closeGuid");
        json.put("groupID", this.groupId);
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_edit_groupname_guid_click", json.getJson());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Stores the invite guide as shown for this group so onViewCreated does not show it again.
     */
    private void closeInviteGuide(View view) {
        this.inviteLayout.setVisibility(View.GONE);
        updateNoticeVisibility();
        PrefsStore.WorkGroupSettings.setInviteGuideShown(this.groupId, true);
        JsonHelper.JsonBuilder json = new JsonHelper.JsonBuilder();
        json.put("clickItem", "closeGuid");
        json.put("groupID", this.groupId);
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_invite_member_guid_click", json.getJson());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the name dialog; onAlterNameRequest sends the new name and onAlterNameResult applies
     * it.
     */
    private void onEditGroupNameClick(View view) {
        JsonHelper.JsonBuilder json = new JsonHelper.JsonBuilder();
        json.put("clickItem", "edit");
        json.put("groupID", this.groupId);
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_edit_groupname_guid_click", json.getJson());
        LocationNameDialog.Companion.show(getChildFragmentManager(), "", "", this::onAlterNameRequest);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sends the rename through the presenter; the result comes back together with the name so it
     * can be applied locally.
     */
    private Unit onAlterNameRequest(String newName, Boolean confirmed) {
        presenter.changeWorkGroupName(newName, status -> WorkPicFragment.this.onAlterNameResult(newName, status));
        return null;
    }

    /**
     * Null means the request failed. handleLoginFailure sees every status first. Status 0 updates
     * the title, data store, prefs, manager and the local group row; -3 and -9 show the quit-group
     * dialog; -10 shows the no-management-right dialog; other statuses do nothing more.
     */
    private void onAlterNameResult(String newName, WorkStatus workStatus) {
        if (workStatus == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        WorkGroupManager.getInstance().handleLoginFailure(workStatus.getStatus(), getActivity());
        if (workStatus.getStatus() == 0 && getActivity() != null) {
            ToastUtils.showToastResId(R.string.change_succeed);
            this.alterNameLayout.setVisibility(View.GONE);
            updateNoticeVisibility();
            this.tvGroupWork.setText(newName);
            DataStores.INSTANCE.put(StoreKey.valueOf("update_group_name_after_alter_success", getActivity()), getActivity(), String.class, newName);
            PrefsStore.WorkGroupSettings.setGroupName(newName);
            WorkGroupManager.getInstance().setGroupKey(newName);
            WorkGroupManager.getInstance().setQuitHandled(true);
            TemplateInfoEntity workGroup = StoreLocator.getService(WorkGroupDao.class).getByGroupId(WorkGroupManager.getInstance().getGroupId());
            if (workGroup != null) {
                workGroup.name = newName;
                StoreLocator.getService(WorkGroupDao.class).update(workGroup);
            }
            JsonHelper.JsonBuilder json = new JsonHelper.JsonBuilder();
            json.put("editPlace", "guid");
            json.put("groupID", this.groupId);
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_edit_groupname_done", json.getJson());
        } else if (workStatus.getStatus() == -3 || workStatus.getStatus() == -9) {
            WorkGroupManager.getInstance().showQuitGroupDialog(getActivity());
        } else if (workStatus.getStatus() == -10) {
            WorkGroupManager.getInstance().showNotInGroupDialog(getActivity(), getString(R.string.had_no_mange_right));
        }
    }

    /**
     * Fast repeat taps are dropped. Experience mode opens the guide with request code 1301 instead
     * of the invite screen.
     */
    private void onInviteMemberClick(View view) {
        if (ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(this, getActivity(), 1301);
        } else {
            InviteNavigator.openInviteEntry(getActivity(), this.groupId);
            JsonHelper.JsonBuilder json = new JsonHelper.JsonBuilder();
            json.put("clickItem", "invite");
            json.put("groupID", this.groupId);
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_invite_member_guid_click", json.getJson());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * loadUserInfo and loadRole each return early when the ViewModel is missing.
     */
    private void refreshAll() {
        loadUserInfo();
        loadRole();
        loadGroupInfo();
    }

    /**
     * Fast repeat taps are dropped; otherwise the day picker opens as a child dialog.
     */
    private void onDateClick(View view) {
        if (ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        new QuickLocationDayFragment().show(getChildFragmentManager(), QuickLocationDayFragment.class.getSimpleName());
        EventReporter.reportPhotoSumPageClick("dateChoose", this.role, this.groupId, this.photoExist);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the department filter as a bottom sheet; onDepartmentFiltered configures it.
     */
    private void onFilterClick(View view) {
        EventReporter.reportPhotoSumPageClick("filterMembers", this.role, this.groupId, this.photoExist);
        UiUtils.showBottomSheetConfigured(getActivity(), DepartmentFilterDialog.class, "departmentFilter", this::onDepartmentFiltered);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Seeds the dialog's selection singletons with the current filters so it opens with them
     * checked. On confirm, isLoading is cleared so the following onRefresh sends new requests even
     * if one is still pending, and both filter lists are replaced by the chosen ids.
     */
    private void onDepartmentFiltered(DepartmentFilterDialog dialog) {
        DepartmentSelection.INSTANCE.getSelectedDepartIds().addAll(this.filterDepartments);
        DepartmentSelection.INSTANCE.getLockedUserIds().addAll(this.filterMembers);
        dialog.setFilterKey("photosumpage");
        dialog.setFilterType(this.groupRole);
        dialog.setOnConfirm((departmentIds, memberIds, names, roles) -> {
            isLoading = false;
            this.filterDepartments.clear();
            this.filterDepartments.addAll(departmentIds);
            this.filterMembers.clear();
            this.filterMembers.addAll(memberIds);
            if (this.filterDepartments.size() == 0 && this.filterMembers.size() == 0) {
                this.filterText.setText("");
            } else {
                this.filterText.setText("");
            }
            onRefresh();
            return null;
        });
    }

    /**
     * App bar offsets run from 0 when expanded down to negative values; pull-to-refresh is enabled
     * only at 0, so pulling while collapsed moves the bar instead of refreshing.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            this.appBarExpanded = true;
        }
        this.swipeLayout.setEnabled(verticalOffset >= 0);
    }

    /**
     * Fast repeat taps are dropped, so finish runs once per tap burst.
     */
    private void onBackClick(View view) {
        if (ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        EventReporter.reportPhotoSumPageClick("back", this.role, this.groupId, this.photoExist);
        getActivity().finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same invite flow as the guide card, reported as inviteRight; fast repeat taps are dropped.
     */
    private void onInviteRightClick(View view) {
        if (ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(this, getActivity(), 1301);
        } else {
            InviteNavigator.openInviteEntry(getActivity(), this.groupId);
            EventReporter.reportPhotoSumPageClick("inviteRight", this.role, this.groupId, this.photoExist);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Invite from the empty-group page, with no experience-mode check.
     */
    private void onInviteDefaultClick(View view) {
        InviteNavigator.openInviteEntry(getActivity(), this.groupId);
        EventReporter.reportPhotoSumPageClick("inviteDefaultPage", this.role, this.groupId, this.photoExist);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Switches to 'before' mode so the next refresh asks for the latest day with photos; notesCode
     * 0 keeps the notes reminder hidden on later empty results.
     */
    private void onCheckRecentClick(View view) {
        this.notesCode = 0;
        this.dateMode = "before";
        onRefresh();
        EventReporter.reportPhotoSumPageClick("checkRecentPhotosDefaultPage", this.role, this.groupId, this.photoExist);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Emits the cached day or, when none is stored, an error so the stream ends through logError.
     */
    private void loadCachedData(ObservableEmitter<GroupOneDayData> emitter) throws Exception {
        GroupOneDayData bean = (GroupOneDayData) SerializableCache.loadObject(this.cacheKey, getContext());
        if (bean != null) {
            emitter.onNext(bean);
            return;
        }
        emitter.onError(new Throwable());
    }

    private void onCachedDataLoaded(GroupOneDayData bean) throws Exception {
        // The group's cached day (as this phone last saw it for this account) fills the
        // page only while the server's answer is still out: read later, it would replace the answer.
        if (bean != null && this.isLoading) {
            onResult(bean, true, this.tabPosition);
        }
    }

    private static void logError(Throwable e) throws Exception {
        Logger.instance.logFatal("WorkPicFragment", "throwable:" + e.getMessage());
    }

    /**
     * In 'before' mode this change came from onResult applying the server's date, and that answer
     * is already on screen, so only the mode is reset and no refresh is sent. Otherwise the new
     * day becomes timeMillis, the label is updated and the feed is refreshed.
     */
    private void onDateChanged(Calendar calendar) {
        if (this.dateMode.equals("before")) {
            this.dateMode = "today";
            return;
        }
        this.timeMillis = calendar.getTimeInMillis();
        if (TextUtils.equals(DateUtils2.formatDate(this.timeMillis), DateUtils2.formatDate(System.currentTimeMillis()))) {
            this.tvGroupTime.setText(DateUtils2.formatTime(this.timeMillis) + "");
        } else {
            this.tvGroupTime.setText(DateUtils2.formatTime(this.timeMillis));
        }
        onRefresh();
    }

    /**
     * The flag is written before showing, so the guide appears once per preferences file even if
     * it is never tapped.
     */
    private void checkChangeTeamGuide() {
        this.changeTeamGuideShown = TodayApplication.appContext.getSharedPreferences("", 0).getBoolean("changeTeam", false);
        if (!this.changeTeamGuideShown) {
            TodayApplication.appContext.getSharedPreferences("", 0).edit().putBoolean("changeTeam", true).apply();
            showChangeTeamGuide();
        }
    }

    /**
     * Counts open guide cards: both visible gives 2, one visible with the other GONE gives 1,
     * anything else 0 (an INVISIBLE card counts as neither). The steps row shows when a card is
     * open and either photos exist or style 0 is active; the number and divider show only for 2.
     */
    private void updateNoticeVisibility() {
        int guideCount = 0;
        if (this.inviteLayout.getVisibility() == View.VISIBLE && this.alterNameLayout.getVisibility() == View.VISIBLE) {
            guideCount = 2;
        } else if ((this.inviteLayout.getVisibility() == View.VISIBLE && this.alterNameLayout.getVisibility() == View.GONE)
                || (this.inviteLayout.getVisibility() == View.GONE && this.alterNameLayout.getVisibility() == View.VISIBLE)) {
            guideCount = 1;
        }
        if (guideCount > 0 && (this.photoExist || AbTestConfig.Companion.getWorkCircleStyle() == 0)) {
            this.llStepsLeft.setVisibility(View.VISIBLE);
            if (guideCount > 1) {
                this.tvStepsLeft.setText("" + guideCount + "");
                this.tvStepsLeft.setVisibility(View.VISIBLE);
                this.stepsDivider.setVisibility(View.VISIBLE);
                return;
            }
            this.tvStepsLeft.setVisibility(View.GONE);
            this.stepsDivider.setVisibility(View.GONE);
            return;
        }
        this.llStepsLeft.setVisibility(View.GONE);
    }

    /**
     * Removes the same listener object that onViewCreated added.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WorkGroupMemberManager.Companion.getInstance().removeNickNameListener(this.refreshListener);
        WorkGroupMemberManager.Companion.getInstance().removeDeleteListener(this.refreshListener);
    }

    /**
     * Fetches watermark info only when no local row exists for the current group; a null answer
     * stores nothing.
     */
    private void checkWatermarkInfo() {
        if (StoreLocator.getService(WorkGroupDao.class).getByGroupId(WorkGroupManager.getInstance().getGroupId()) == null) {
            new WorkGroupApi().loadGroupWatermark(getActivity(), WorkPicFragment::setGroupWatermarkInfo);
        }
    }

    private static void setGroupWatermarkInfo(GroupWatermarkInfoAll bean) {
        if (bean != null) {
            PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(bean);
        }
    }

    /**
     * The answer goes to onGroupInfoLoaded.
     */
    private void loadGroupInfo() {
        presenter.getWorkGroupInfo(getActivity(), (WorkGroupSettingModel.WorkGroupInfoCallback) info -> onGroupInfoLoaded(info));
    }

    /**
     * Null info shows a network error while the fragment is alive. Otherwise name, invite id and
     * color are stored in prefs and the manager refreshes account info.
     */
    private void onGroupInfoLoaded(WorkGroupInfo info) {
        if (info == null) {
            if (UiUtils.isLifecycleOwnerAlive(this)) {
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
            return;
        }
        PrefsStore.WorkGroupSettings.setGroupName(info.getGroup_name());
        PrefsStore.WorkGroupSettings.setGroupInviteId("" + info.getInvite_id());
        PrefsStore.WorkGroupSettings.setGroupColor(info.getGroup_color());
        WorkGroupManager.getInstance().refreshAccountInfo();
    }

    /**
     * Skips when the ViewModel is missing; the answer goes to onRoleLoaded.
     */
    private void loadRole() {
        if (this.viewModel == null) {
            return;
        }
        this.viewModel.loadUserRole(getActivity(), this::onRoleLoaded);
    }

    /**
     * A null role does nothing. Otherwise the role key and number are stored, the adapter and host
     * are told, and the rename guide shows when its flag still reads true, the role is above 0 and
     * the name is changeable; groupNameChangeable stays false until a day has loaded.
     */
    private void onRoleLoaded(GroupRole groupRole) {
        if (groupRole != null) {
            this.role = GroupRoleUtils.getRoleKey(groupRole.getGroup_role());
            this.groupRole = groupRole.getGroup_role();
            showDepartMgrGuideIfNeeded();
            if (photoAdapter != null) {
                photoAdapter.setRole(this.role);
            }
            // Gives the host the group id, name and member count with the role, and stores the
            // role on the application model.
            if (groupArgsCallback != null) {
                GroupArgs groupArgs = new GroupArgs(groupId, groupName, peopleNum);
                groupArgs.groupRole = groupRole.getGroup_role();
                TodayApplication.getApplicationModel().setGroupRole(groupRole.getGroup_role());
                groupArgsCallback.accept(groupArgs);
            }
            if (PrefsStore.WorkGroupSettings.isNameGuideShown(this.groupId + WorkGroupManager.getInstance().getUserId()) &&
                    groupRole.getGroup_role() > 0 && this.groupNameChangeable) {
                this.alterNameLayout.setVisibility(View.VISIBLE);
                updateNoticeVisibility();
            }
        }
    }

    /**
     * Two tabs: 0 loads the day's feed and 1 the work report, each with the current cursors, mode
     * and filters. tabPosition is recorded first so onResult drops answers whose position belongs
     * to the other tab.
     */
    private void setupTabs() {
        this.tabLayout.addTab(this.tabLayout.newTab().setText(""));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(""));
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    WorkPicFragment.this.tabPosition = 0;
                    EventReporter.reportPhotoSumPageClick("allDynamic", WorkPicFragment.this.role, WorkPicFragment.this.groupId,
                            WorkPicFragment.this.photoExist);
                    WorkPicFragment.this.viewModel.loadGroupOneDayInfo(DateUtils2.formatDate(WorkPicFragment.this.timeMillis), WorkPicFragment.this.pageEndTime, WorkPicFragment.this.pageEndId,
                            WorkPicFragment.this.dateMode, WorkPicFragment.this.filterMembers, WorkPicFragment.this.filterDepartments, WorkPicFragment.this);
                } else {
                    WorkPicFragment.this.tabPosition = 1;
                    EventReporter.reportPhotoSumPageClick("collage", WorkPicFragment.this.role, WorkPicFragment.this.groupId,
                            WorkPicFragment.this.photoExist);
                    WorkPicFragment.this.viewModel.loadGroupWorkReport(DateUtils2.formatDate(WorkPicFragment.this.timeMillis), WorkPicFragment.this.pageEndTime, WorkPicFragment.this.pageEndId,
                            WorkPicFragment.this.dateMode, WorkPicFragment.this.filterMembers, WorkPicFragment.this.filterDepartments, WorkPicFragment.this);
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The answer goes to saveUserInfo.
     */
    private void loadUserInfo() {
        if (viewModel == null) {
            return;
        }
        viewModel.loadUserInfo(getActivity(), WorkPicFragment::saveUserInfo);
    }

    /**
     * Stores the head image in prefs and on the manager; null info is ignored.
     */
    private static void saveUserInfo(UserInfo info) {
        if (info != null) {
            PrefsStore.WorkGroupSettings.setGroupHeadImg(info.getHeadimgurl());
            WorkGroupManager.getInstance().setUserIcon(info.getHeadimgurl());
        }
    }

    /**
     * The ViewModel is scoped to the activity and built by a factory keyed on the user and group
     * ids; setGroupId is applied to whatever instance the provider returns, including one created
     * earlier. timeMillis starts at now, so the first load is today.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.groupId = WorkGroupManager.getInstance().getGroupId();
        this.cacheKey = HashUtil.hash(PrefsStore.WorkGroupSettings.getWechatUserId() + this.groupId);
        (this.viewModel = new ViewModelProvider(requireActivity(),
                new WorkGroupViewModelFactory(PrefsStore.WorkGroupSettings.getWechatUserId(), this.groupId)).get(WorkGroupViewModel.class))
                .setGroupId(this.groupId);
        this.timeMillis = System.currentTimeMillis();
    }

    /**
     * Inflates the guide card against the decor view without attaching it, anchors it below the
     * change-team entry with a rounded rectangle, offsets and a dim background, and dismisses it
     * on the card button or a tap on the guide.
     */
    private void showChangeTeamGuide() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.show_leade_workpic, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        layout.findViewById(R.id.tvShowKnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportGuideGroupListClick("getIt", WorkPicFragment.this.groupId);
                WorkPicFragment.this.guideView.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.guideView = PicGuideView.Builder.from(getActivity()).anchor(this.changeTeamLayout).customView(layout)
                .direction(PicGuideView.Direction.BOTTOM).shape(PicGuideView.MyShape.RECTANGULAR).radius(UiUtils.dpToPx(37.0f))
                .offset(UiUtils.dpToPx(-40.0f), UiUtils.dpToPx(4.0f)).backgroundColor(getResources().getColor(R.color.black_trans_70))
                .listener(new PicGuideView.OnGuideClickListener() {
                    @Override
                    public void onGuideClick() {
                        WorkPicFragment.this.guideView.dismiss();
                    }
                }).build();
        this.guideView.show();
        EventReporter.reportGuideGroupListShow(this.groupId);
    }

    /**
     * Lays out one answer. Nothing happens once the activity is finishing or destroyed. The
     * spinner and isLoading are reset for every answer, even one for the other tab, which is then
     * dropped. A group with no photos gets example content; a first page (both cursors empty)
     * resets the adapter and is cached; later pages move the cursors; null data shows the error
     * and falls back to the cached first page.
     */
    public void onResult(GroupOneDayData data, boolean isCache, int position) {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            this.swipeLayout.setRefreshing(false);
            this.isLoading = false;
            if (position != this.tabPosition) {
                return;
            }
            // In 'before' mode the server picks the date. Status -51 shows a fixed toast and
            // returns the mode to 'today'. Otherwise the returned date becomes timeMillis and is
            // shown in a toast, and selectedDate is set, which runs onDateChanged and resets the
            // mode there.
            if (this.dateMode.equals("before")) {
                if (data != null && data.getStatus() == -51) {
                    ToastUtils.showCustomToast("团队中暂时还没有照片");
                    this.dateMode = "today";
                    return;
                }
                this.timeMillis = DateUtils2.parseDate(data.getDate());
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(this.timeMillis);
                this.photoAdapter.setDate(DateUtils2.formatDate(this.timeMillis));
                // Calendar field 1 is YEAR: a date from another year shows the full display date,
                // one from this year only the month and day.
                if (Calendar.getInstance().get(1) != cal.get(1)) {
                    ToastUtils.showCustomToast("" + DateUtils2.formatDisplayDate(this.timeMillis));
                } else {
                    ToastUtils.showCustomToast("" + DateUtils2.formatMonthDay(this.timeMillis));
                }
                this.viewModel.selectedDate.setValue(cal);
                if (TextUtils.equals(DateUtils2.formatDate(this.timeMillis), DateUtils2.formatDate(System.currentTimeMillis()))) {
                    this.tvGroupTime.setText(DateUtils2.formatTime(this.timeMillis) + "");
                } else {
                    this.tvGroupTime.setText(DateUtils2.formatTime(this.timeMillis));
                }
            }
            // Tab visibility follows the server's showWorkReport flag on every answer.
            if (data != null) {
                this.photoExist = data.isPhotoExist();
                this.showWorkReport = data.isShowWorkReport();
                if (this.showWorkReport) {
                    this.tabLayout.setVisibility(View.VISIBLE);
                } else {
                    this.tabLayout.setVisibility(View.GONE);
                }
                showDepartMgrGuideIfNeeded();
                updateNoticeVisibility();
                this.photoViewPermission = data.photoViewPermission;
                // The team home reads the permission from here (its photo search's taker), and the
                // workspace tab whether the user sees the others' photos (its album items).
                if (getActivity() instanceof WorkGroupActivity) {
                    ((WorkGroupActivity) getActivity()).setPhotoViewPermission(this.photoViewPermission);
                }
                // Published on the application model as 1 when the user can view others and 0
                // otherwise.
                TodayApplication.getApplicationModel().transformMatrix.setValue(data.isCan_view_others() ? 1 : 0);
                // No photos: the team overview (style 0 only) and the people are replaced by
                // examples read from assets. The first example person gets the current user's id,
                // head and name, plus either the A/B example photos (mode "1") or the stored
                // example video on its first photo.
                if (!data.isPhotoExist()) {
                    if (AbTestConfig.Companion.getWorkCircleStyle() == 0) {
                        data.getTeamOverview().clear();
                        List<GroupProfile> overviews = JSON.parseArray(FileUtil.readAssetFile("group_profile_example.json", getContext()), GroupProfile.class);
                        for (GroupProfile profile : overviews) {
                            profile.getToview().getContent().setGroupId(groupId);
                        }
                        data.setTeamOverview(overviews);
                    }
                    data.getPeople().clear();
                    List<GroupOneDayData.PeopleBean> examplePeople = JSON.parseArray(FileUtil.readAssetFile("group_people_example.json", getContext()), GroupOneDayData.PeopleBean.class);
                    GroupOneDayData.PeopleBean bean = examplePeople.get(0);
                    bean.setExample(true);
                    bean.setPhotoRoutePerm(true);
                    bean.setUser_id(WorkGroupManager.getInstance().getUserId());
                    bean.setHeadimgurl(WorkGroupManager.getInstance().getUserIcon());
                    bean.setNickname(WorkGroupManager.getInstance().getUserName());
                    if (AbTestConfig.Companion.getExamplePhotoMode().equals("1")) {
                        bean.getPhotos().clear();
                        // Large and small URLs are paired by index, and a repeated large URL takes
                        // the small URL of its first occurrence because indexOf finds the first
                        // match. Each photo gets a random id, and onPhotoClick matches clicks by
                        // that id.
                        for (String url : AbTestConfig.Companion.getExampleLargeUrls()) {
                            PhotosBean examplePhoto = new PhotosBean();
                            examplePhoto.setMediaType(0);
                            examplePhoto.setLarge_url(url);
                            examplePhoto.setPhoto_id(UUID.randomUUID().toString());
                            int indexOf = AbTestConfig.Companion.getExampleLargeUrls().indexOf(url);
                            examplePhoto.setSmall_url(AbTestConfig.Companion.getExampleSmallUrls().get(indexOf));
                            bean.getPhotos().add(examplePhoto);
                        }
                    } else {
                        bean.getPhotos().get(0).setVideoURL(PrefsStore.getStringByKey(R.string.key_group_example_video));
                        bean.getPhotos().get(0).setLarge_url(PrefsStore.getStringByKey(R.string.key_group_example_video_cover));
                        bean.getPhotos().get(0).setSmall_url(PrefsStore.getStringByKey(R.string.key_group_example_video_thumbnail));
                    }
                    data.setPeople(examplePeople);
                    this.ivTitleDown.setVisibility(View.VISIBLE);
                    this.dataAndFilterLayout.setVisibility(View.GONE);
                    this.topMenuLayout.setVisibility(View.GONE);
                    this.groupProfileLabel.setVisibility(View.VISIBLE);
                    this.dynamicConditionLabel.setVisibility(View.VISIBLE);
                    this.headGroupName.setClickable(true);
                    // Web-chat card state per group: 0 is bumped to 1 and shown, 1 keeps it shown,
                    // 2 (written by its close button) keeps it hidden, so a group at 0 goes to 1
                    // and stays visible until closed. Only style 0 shows it.
                    if (PrefsStore.getIntByName(String.format(getResources().getString(R.string.key_show_web_chat), this.groupId)) == 0 &&
                            AbTestConfig.Companion.getWorkCircleStyle() == 0) {
                        this.webChatLayout.setVisibility(View.VISIBLE);
                        PrefsStore.setIntByName(String.format(getResources().getString(R.string.key_show_web_chat), this.groupId), 1);
                    }
                    if (PrefsStore.getIntByName(String.format(getResources().getString(R.string.key_show_web_chat), this.groupId)) == 1 &&
                            AbTestConfig.Companion.getWorkCircleStyle() == 0) {
                        this.webChatLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.webChatLayout.setVisibility(View.GONE);
                    }
                    // Style 2 replaces the feed with the style-two layout, but only for live
                    // answers; a cached answer keeps the feed visible.
                    if (AbTestConfig.Companion.getWorkCircleStyle() == 2 && !isCache) {
                        this.photoRecycler.setVisibility(View.GONE);
                        this.workCircleStyleTwoLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.workCircleStyleTwoLayout.setVisibility(View.GONE);
                        this.photoRecycler.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.headGroupName.setClickable(false);
                    this.dataAndFilterLayout.setVisibility(View.VISIBLE);
                    this.topMenuLayout.setVisibility(View.VISIBLE);
                    // With photos, the change-team guide is checked when enter mode is 1 and more
                    // than one group is synced.
                    if (PrefsStore.WorkGroupSettings.getGroupEnterMode() == 1 && PrefsStore.WorkGroupSettings.getWorkGroupSyncList() != null &&
                            PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() > 1) {
                        checkChangeTeamGuide();
                    }
                    this.groupProfileLabel.setVisibility(View.GONE);
                    this.dynamicConditionLabel.setVisibility(View.GONE);
                    this.ivTitleDown.setVisibility(View.GONE);
                    this.webChatLayout.setVisibility(View.GONE);
                    this.workCircleStyleTwoLayout.setVisibility(View.GONE);
                }
                this.webChatLayout.setOnClickListener(this::onCustomerServiceClick);
                this.webChatClose.setOnClickListener(this::onWebChatCloseClick);
                replaceCheckTitle(data);
                // Only tab 0 answers refill the strip: the day's overview is copied in and merged
                // with the ViewModel's profiles. It is hidden when photos exist but no tiles came
                // back, when there are no photos and the A/B flag hides an empty strip, or when
                // the user cannot view others; otherwise it shows unless style 2 is active without
                // photos.
                if (position == 0) {
                    this.profileList.clear();
                    this.profileList.addAll(data.getTeamOverview());
                    fillProfileData(this.viewModel.teamOverviews.getValue());
                    if ((data.isPhotoExist() && this.profileList.size() == 0) || (!this.photoExist && AbTestConfig.Companion.getHideEmptyProfile().equals("1")) ||
                            !data.isCan_view_others()) {
                        this.profileRecycler.setVisibility(View.GONE);
                    } else if (AbTestConfig.Companion.getWorkCircleStyle() != 2 || data.isPhotoExist()) {
                        this.profileRecycler.setVisibility(View.VISIBLE);
                    }
                }
                // A group whose name was already changed never gets the rename guide.
                this.groupNameChangeable = !data.isGroupNameChanged();
                View child = this.appBarLayout.getChildAt(0);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
                // An empty people list pins the app bar; otherwise it scrolls away and exits until
                // collapsed.
                if (data.getPeople().size() != 0) {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                } else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
                }
                child.setLayoutParams(params);
                // handleLoginFailure sees every loaded status before the layout continues.
                WorkGroupManager.getInstance().handleLoginFailure(data.getStatus(), getActivity());
                boolean hasPermission = data.isCan_view_others();
                // Permission label: viewers of others with photoViewPermission 2 get the
                // department text, other viewers no text, and users limited to their own photos
                // get the own-photos text.
                if (hasPermission) {
                    if (this.photoViewPermission == 2) {
                        this.permissionText.setText("可查看当前及下级部门照片");
                    } else {
                        this.permissionText.setText("");
                    }
                } else {
                    this.permissionText.setText("仅可查看自己照片");
                }
                this.canSetFavorite = data.isCanSetFavorite();
                this.canScore = data.isCanScore();
                this.appBarLayout.setVisibility(View.VISIBLE);
                this.emptyLayout.setVisibility(View.GONE);
                this.photoRecycler.setVisibility(View.VISIBLE);
                // A -3 or -9 status shows the quit-group dialog and stops before the lists, banner
                // and cache are touched.
                if (data.getStatus() == -3 || data.getStatus() == -9) {
                    WorkGroupManager.getInstance().showQuitGroupDialog(getActivity());
                    return;
                }
                // Search and upload listeners are attached only once a non-quit answer has
                // arrived.
                this.tvGroupPicSearch.setOnClickListener(this::onSearchPhotoClick);
                this.tvGroupPicUpload.setOnClickListener(this::onUploadBatchClick);
                if (!TextUtils.isEmpty(data.getGroup_name())) {
                    this.groupName = data.getGroup_name();
                    PrefsStore.WorkGroupSettings.setGroupName(this.groupName);
                    this.peopleNum = data.getPeople_num();
                    this.tvGroupWork.setText(this.groupName);
                }
                // An unparsable count keeps the previous commentNum.
                if (data.getNewComment() != null) {
                    try {
                        this.commentNum = Integer.valueOf(data.getNewComment().getNum());
                    } catch (NumberFormatException e) {
                    }
                }
                // Reloads the counts; messageNum holds whatever the unread helper has reported by
                // the time the banner reads it.
                loadCommentCounts();
                // The banner shows when this group has unread comments or messages. A comment
                // count whose first-display flag is set shows the commenter's head and selects
                // list 0; otherwise the message icon and list 1. The tip shows the sum, so 2
                // comments and 1 message show "3".
                if (this.commentNum + this.messageNum > 0) {
                    this.newCommentContainer.setVisibility(View.VISIBLE);
                    this.newCommentLayout.setVisibility(View.VISIBLE);
                    this.newCommentLayout.getLayoutParams().height = DensityUtil.dpToPx(getContext(), 40.0f);
                    this.newCommentLayout.setBackgroundResource(R.drawable.bg_radius_5_373);
                    this.headImageUrl = data.getNewComment().getHeadimgurl();
                    if (this.commentNum != 0) {
                        if (data.getNewComment().isFirstDisplay()) {
                            this.chooseIndex = 0;
                            this.ivNewCommentHead.setVisibility(View.VISIBLE);
                            this.ivNewMessageHead.setVisibility(View.GONE);
                            ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(TodayApplication.appContext).load(this.headImageUrl)
                                    .placeholder(R.drawable.round_rect_3_dfd))
                                    .transform(new GlideRoundTransform(TodayApplication.appContext, 2))).into(this.ivNewCommentHead);
                        } else {
                            this.chooseIndex = 1;
                            this.ivNewCommentHead.setVisibility(View.GONE);
                            this.ivNewMessageHead.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.chooseIndex = 1;
                        this.ivNewCommentHead.setVisibility(View.GONE);
                        this.ivNewMessageHead.setVisibility(View.VISIBLE);
                    }
                    LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) this.tvNewCommentTip.getLayoutParams();
                    layoutParams.leftMargin = DensityUtil.dpToPx(getContext(), 23.0f);
                    layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), 40.0f);
                    this.tvNewCommentTip.setTextColor(getResources().getColor(R.color.white));
                    this.tvNewCommentTip.setText((this.commentNum + this.messageNum) + "");
                } else {
                    this.newCommentContainer.setVisibility(View.GONE);
                }
                // With photos, the filter entry shows only for users who can view others and the
                // date block moves to the start to make room; without the filter the date block is
                // centred.
                if (data.isPhotoExist()) {
                    if (data.isCan_view_others()) {
                        this.filterLayout.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        timeParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                        timeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        this.groupTimeLayout.setLayoutParams(timeParams);
                    } else {
                        this.filterLayout.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        timeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        this.groupTimeLayout.setLayoutParams(timeParams);
                    }
                }
                // First page (both cursors empty): the adapter is cleared and refilled, scrolled
                // to the top and given the permissions. A last page sets both cursors to the end
                // sentinel; otherwise they take the page's end time and id for the next load.
                if (TextUtils.isEmpty(this.pageEndTime) && TextUtils.isEmpty(this.pageEndId)) {
                    if (this.photoRecycler.getVisibility() != View.VISIBLE) {
                        this.photoRecycler.setVisibility(View.VISIBLE);
                    }
                    this.photoAdapter.clearPeople();
                    if (data.getPeople() != null && data.getPeople().size() > 0) {
                        this.noPhotoLayout.setVisibility(View.GONE);
                        FragmentActivity fragmentActivity = getActivity();
                        // The notification prompt shows at most once per fragment instance, only
                        // while notifications are off, the preference still allows it and the user
                        // can view others; either answer stores false so it does not return.
                        if (fragmentActivity != null && !this.notificationGranted && PrefsStore.getBooleanByKeyOrDefault(R.string.key_notification_tip, true) && data.isCan_view_others() && !this.notificationTipShown) {
                            this.notificationTipShown = true;
                            DialogUtil.showConfirmDialog(fragmentActivity, "照片更新提醒我", "开启通知，及时收到团队照片更新提醒", "", "", new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    handleNotificationResult(granted);
                                }

                                public void handleNotificationResult(Boolean granted) {
                                    if (granted) {
                                        NotificationUtil.openNotificationSettings(fragmentActivity);
                                        Logger.instance.logEvent("workgroup_page_notification_guide",
                                                new JsonHelper.JsonBuilder().put("isAcess", true).getJson());
                                    } else {
                                        Logger.instance.logEvent("workgroup_page_notification_guide",
                                                new JsonHelper.JsonBuilder().put("isAcess", false).getJson());
                                    }
                                    PrefsStore.setBooleanByKey(R.string.key_notification_tip, false);
                                }
                            });
                        }
                        // Tab 1 keeps only people whose source type detail is 4.
                        if (position == 0) {
                            this.photoAdapter.addPeople(data.getPeople());
                        } else {
                            this.photoAdapter.addPeople(data.getPeople().stream().filter(WorkPicFragment::isFromWorkGroupSource).collect(Collectors.toList()));
                        }
                        this.photoRecycler.scrollToPosition(0);
                        resetAppBar();
                        this.photoAdapter.setPermissionLevel(this.photoViewPermission);
                        this.photoAdapter.setCanViewAllPhotos(hasPermission);
                        this.photoAdapter.setCanShareOthers(data.isCanShareOthers());
                        this.photoAdapter.setLogEnabled(data.isPhotoExist());
                        if (data.isIs_last_page()) {
                            this.photoAdapter.setFooterStyle(3);
                            this.pageEndTime = "_page_end";
                            this.pageEndId = "_page_end";
                        } else {
                            this.pageEndTime = data.getPage_end_time();
                            this.pageEndId = data.getPage_end_id();
                            this.photoAdapter.setFooterStyle(2);
                        }
                    } else {
                        // Empty day: the no-photo layout replaces the feed, with the notes
                        // reminder shown while notesCode is above 0.
                        if (data.isCan_view_others()) {
                            this.tvTodayNoPhoto.setText(getString(R.string.no_photo_else));
                            this.noPhotoLayout.setVisibility(View.VISIBLE);
                            if (this.notesCode > 0) {
                                this.aivNotesRemind.setVisibility(View.VISIBLE);
                            } else {
                                this.aivNotesRemind.setVisibility(View.GONE);
                            }
                        } else {
                            this.tvTodayNoPhoto.setText(getString(R.string.no_photo_else));
                            this.noPhotoLayout.setVisibility(View.VISIBLE);
                            if (this.notesCode > 0) {
                                this.aivNotesRemind.setVisibility(View.VISIBLE);
                            } else {
                                this.aivNotesRemind.setVisibility(View.GONE);
                            }
                        }
                        this.photoRecycler.setVisibility(View.INVISIBLE);
                    }
                    // The cached copy keeps the merged profile list and is marked as the last
                    // page, so a restored cache shows the end footer and sets the end sentinel
                    // instead of paging; the upgrade and photo-deleted flags are stored as false.
                    data.setTeamOverview(this.profileList);
                    GroupOneDayData cache = data.deepClone();
                    if (cache != null) {
                        cache.setIs_last_page(true);
                        cache.setUpgraded_to_admin(false);
                        cache.setUpgraded_to_master_admin(false);
                        cache.setPhoto_deleted_by_admin(false);
                        SerializableCache.saveObject(cache, this.cacheKey, getContext());
                    }
                } else if (data.getPeople() != null && data.getPeople().size() > 0) {
                    this.photoAdapter.clearPeople();
                    this.photoAdapter.addPeople(data.getPeople());
                    this.photoRecycler.scrollToPosition(0);
                    resetAppBar();
                    this.photoAdapter.setCanViewAllPhotos(hasPermission);
                    if (data.isIs_last_page()) {
                        this.photoAdapter.setFooterStyle(3);
                        this.pageEndTime = "_page_end";
                        this.pageEndId = "_page_end";
                    } else {
                        this.pageEndTime = data.getPage_end_time();
                        this.pageEndId = data.getPage_end_id();
                        this.photoAdapter.setFooterStyle(2);
                    }
                } else {
                    this.photoAdapter.setFooterStyle(3);
                }
            } else {
                if (UiUtils.isLifecycleOwnerAlive(this)) {
                    this.emptyLayout.setVisibility(View.VISIBLE);
                    this.photoRecycler.setVisibility(View.GONE);
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                }
                GroupOneDayData backup = (GroupOneDayData) SerializableCache.loadObject(this.cacheKey, getContext());
                if (backup != null) {
                    onResult(backup, true, position);
                } else {
                    this.photoAdapter.setFooterStyle(3);
                    this.emptyLayout.setVisibility(View.VISIBLE);
                    this.photoRecycler.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the web-view fragment through GeneralActivity with the stored customer-service URL in
     * a share bundle, tagged with share_desc "chat".
     */
    private void onCustomerServiceClick(View view) {
        EventReporter.reportPhotoSumPageClick("goCustomerService", this.role, this.groupId, this.photoExist);
        BizOperationInfo operationInfo = new BizOperationInfo();
        BizOperationInfo.Result result = new BizOperationInfo.Result();
        result.share_desc = "chat";
        result.web_url = PrefsStore.getStringByKey(R.string.key_we_chat);
        if (TextUtils.isEmpty(result.web_url)) {
            result.web_url = "";
        }
        operationInfo.result = result;
        Bundle bundle = BundleUtils.ShareBundles.toShareBundle(operationInfo);
        Intent intent = new Intent(getActivity(), GeneralActivity.class);
        intent.putExtra("fragmentSrc.code", FragmentFactory.WEB_VIEW.code());
        if (bundle != null) {
            intent.putExtra("fragmentSrc.bundle", bundle);
        }
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Writes 2 so onResult keeps the card hidden for this group from now on.
     */
    private void onWebChatCloseClick(View view) {
        PrefsStore.setIntByName(String.format(getResources().getString(R.string.key_show_web_chat), this.groupId), 2);
        this.webChatLayout.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Experience mode opens the guide; otherwise the album opens with entry code 2 from "group".
     * The click is reported either way.
     */
    private void onSearchPhotoClick(View view) {
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(this, getActivity(), 1301);
        } else {
            openAlbum(2, "group");
        }
        EventReporter.reportPhotoSumPageClick("searchPhoto", this.role, this.groupId, this.photoExist);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Experience mode opens the guide; otherwise the batch upload screen opens and the click is
     * reported.
     */
    private void onUploadBatchClick(View view) {
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(this, getActivity(), 1301);
        } else {
            EventReporter.reportPhotoSumPageClick("uploadBatch", this.role, this.groupId, this.photoExist);
            startActivity(new Intent(getActivity(), BatchUploadActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Filter for tab 1: people whose source type detail is 4.
     */
    private static boolean isFromWorkGroupSource(GroupOneDayData.PeopleBean bean) {
        return bean.getSourceTypeDetail() == 4;
    }

    /**
     * Tiles whose large title is empty take their data from the first ViewModel profile, then the
     * adapter is refreshed; with no ViewModel profiles or no tiles only the refresh happens.
     */
    private void fillProfileData(List<GroupProfile> profiles) {
        if (profiles != null && profiles.size() > 0 && this.profileList.size() > 0) {
            for (GroupProfile profile : this.profileList) {
                if (profile.getLargeTitle().equals("")) {
                    profile.setData(profiles.get(0).getData());
                }
            }
        }
        refreshProfileAdapter();
    }

    /**
     * In check-in mode "2" the first tile titled with the check title is split into two tiles
     * placed at the front, absent first, then checked. Its data "a/b" gives checked a and absent b
     * − a, so "7/10" gives "7" and "3"; data with no slash counts as "0/0".
     */
    private void refreshProfileAdapter() {
        if (AbTestConfig.Companion.getCheckInProfileMode().equals("2") && this.profileList.size() > 0) {
            GroupProfile checkInProfile = null;
            for (GroupProfile item : this.profileList) {
                if (item.getLargeTitle().equals(getCheckTitle())) {
                    this.profileList.remove(item);
                    checkInProfile = item;
                    break;
                }
            }
            GroupProfile absentProfile = new GroupProfile();
            GroupProfile checkedProfile = new GroupProfile();
            if (checkInProfile != null) {
                absentProfile.setIconURL(checkInProfile.getIconURL());
                checkedProfile.setIconURL(checkInProfile.getIconURL());
                absentProfile.setLargeTitle(checkInProfile.getLargeTitle());
                checkedProfile.setLargeTitle(checkInProfile.getLargeTitle());
                absentProfile.setSmallTitle("应到但未打卡");
                checkedProfile.setSmallTitle("");
                absentProfile.setToview(checkInProfile.getToview());
                checkedProfile.setToview(checkInProfile.getToview());
                String[] strings = checkInProfile.getData().split("/");
                if (strings.length <= 1) {
                    strings = new String[]{"0", "0"};
                }
                absentProfile.setData("" + (Integer.parseInt(strings[1]) - Integer.parseInt(strings[0])));
                checkedProfile.setData(strings[0]);
            }
            this.profileList.add(0, checkedProfile);
            this.profileList.add(0, absentProfile);
        }
        this.profileAdapter.notifyDataSetChanged();
    }

    /**
     * The album opens with group args carrying the entry code, plus the source tag and the current
     * photo view permission.
     */
    private void openAlbum(int entryCode, String from) {
        Intent it = new Intent(getActivity(), AlbumMainActivity.class);
        GroupArgs args = new GroupArgs(this.groupId, this.groupName, this.peopleNum);
        args.entryCode = entryCode;
        it.putExtra("KEY_GROUP_ARGS", args);
        it.putExtra("from", from);
        it.putExtra("photoViewPermission", this.photoViewPermission);
        startActivity(it);
    }

    /**
     * Reloads the badge inputs: the saved total comment count, the two unread counts (set when the
     * helper calls back), and photo notifications for this account overall and for this group. An
     * empty or missing notification list leaves the previous count in place. Ends by recomputing
     * the badge with the counts set at that moment.
     */
    private void loadCommentCounts() {
        this.totalCommentCount = PrefsStore.getIntByKeyOrZero(R.string.key_new_comment_num);
        CommentMessageUtil.helper.countUnread(WorkGroupManager.getInstance().getUserId(), new Consumer<Integer>() {
            @Override
            public void accept(Integer num) {
                WorkPicFragment.this.newCommentCount = num;
            }
        });
        CommentMessageUtil.helper.countUnreadInGroup(this.groupId, WorkGroupManager.getInstance().getUserId(), new Consumer<Integer>() {
            @Override
            public void accept(Integer num) {
                WorkPicFragment.this.messageNum = num;
            }
        });
        List<NotificationEntity> allPhotoNotifications = StoreLocator.getService(PoiListDao.class)
                .findByKeyPair(PrefsStore.WorkGroupSettings.getWechatUserId(), "xhey_server_photo");
        List<NotificationEntity> groupPhotoNotifications = StoreLocator.getService(PoiListDao.class)
                .findByKeyTripleAlt(PrefsStore.WorkGroupSettings.getWechatUserId(), this.groupId, "xhey_server_photo");
        if (allPhotoNotifications != null && allPhotoNotifications.size() > 0) {
            this.totalPhotoCount = allPhotoNotifications.size();
        }
        if (groupPhotoNotifications != null && groupPhotoNotifications.size() > 0) {
            this.groupPhotoCount = groupPhotoNotifications.size();
        }
        // Photo notifications from other groups: 12 overall and 5 here give 7.
        this.photoDiff = this.totalPhotoCount - this.groupPhotoCount;
        updateMessageBadge();
    }

    /**
     * The badge counts what this group's banner does not already show: total 5 + other-group
     * photos 3 + unread 2 − comments 4 − messages 1 = 5 shows "5"; above 99 shows "99+", and zero
     * or less hides it.
     */
    private void updateMessageBadge() {
        this.badgeCount = (this.totalCommentCount + this.photoDiff + this.newCommentCount) - this.commentNum - this.messageNum;
        if (this.badgeCount > 0) {
            this.tvNotificationNum.setVisibility(View.VISIBLE);
            if (this.badgeCount > 99) {
                this.tvNotificationNum.setText("99+");
            } else {
                this.tvNotificationNum.setText("" + this.badgeCount);
            }
        } else {
            this.tvNotificationNum.setVisibility(View.GONE);
        }
    }

    /**
     * Moves a scrolled app bar back to offset 0 and expands it, then posts the drag callback once
     * a behavior has been stored; appBarBehavior is filled only when the layout's behavior is an
     * AppBarLayout.Behavior.
     */
    private void resetAppBar() {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior && (this.appBarBehavior = (AppBarLayout.Behavior) behavior).getTopAndBottomOffset() != 0) {
            this.appBarBehavior.setTopAndBottomOffset(0);
            this.appBarLayout.setExpanded(true, true);
        }
        if (this.appBarBehavior != null) {
            this.appBarLayout.post(this::disableAppBarDrag);
        }
    }

    /**
     * The callback answers true for every drag, so the bar can always be dragged by touch.
     */
    private void disableAppBarDrag() {
        this.appBarBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    /**
     * Resyncs the title and change-team icon, reloads counts, shows the spinner and selects tab 0,
     * which also requests the feed through the tab listener when tab 1 was selected. New requests
     * go out only when none is pending: the cursors are cleared so the answers count as a first
     * page, then the day, work report and profile are requested for timeMillis with the current
     * mode and filters.
     */
    @Override
    public void onRefresh() {
        if (this.tvGroupWork != null && !TextUtils.equals(this.groupName, PrefsStore.WorkGroupSettings.getGroupName())) {
            this.groupName = PrefsStore.WorkGroupSettings.getGroupName();
            this.tvGroupWork.setText(this.groupName);
        }
        if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList() == null || PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() <= 1 || this.tvChangeTeam == null) {
            TextViewDrawableHelper.setDrawable(getActivity(), tvChangeTeam, R.drawable.icon_pic_add, "");
        } else {
            TextViewDrawableHelper.setDrawable(getActivity(), tvChangeTeam, R.drawable.icon_pic_change, "");
        }
        loadCommentCounts();
        this.swipeLayout.setRefreshing(true);
        Objects.requireNonNull(this.tabLayout.getTabAt(0)).select();
        if (!this.isLoading) {
            this.isLoading = true;
            this.pageEndTime = "";
            this.pageEndId = "";
            this.noPhotoLayout.setVisibility(View.GONE);
            this.photoAdapter.setDate(DateUtils2.formatDate(this.timeMillis));
            this.viewModel.loadGroupOneDayInfo(DateUtils2.formatDate(this.timeMillis), this.pageEndTime, this.pageEndId, this.dateMode, this.filterMembers, this.filterDepartments, this);
            this.viewModel.loadGroupWorkReport(DateUtils2.formatDate(this.timeMillis), this.pageEndTime, this.pageEndId, this.dateMode, this.filterMembers, this.filterDepartments, this);
            this.viewModel.loadGroupProfile(DateUtils2.formatDate(this.timeMillis), this.filterMembers, this.filterDepartments);
        }
    }

    /**
     * Persists the red-number state so onViewCreated can restore it on the same day.
     */
    @Override
    public void onPause() {
        super.onPause();
        PrefsStore.WorkGroupSettings.setRedNumJson(new Gson().toJson(WorkGroupManager.getInstance().getRedNum()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks up a group name changed elsewhere while this fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.tvGroupWork != null && !TextUtils.equals(this.groupName, PrefsStore.WorkGroupSettings.getGroupName())) {
            this.groupName = PrefsStore.WorkGroupSettings.getGroupName();
            this.tvGroupWork.setText(this.groupName);
        }
    }

    /**
     * Opens the preview for one person's photos. Deleted photos are left out, the clicked photo is
     * found by id in what remains (-1 if absent), and the list goes to the preview as JSON under
     * the shared data-store key instead of in the intent. Example people open with source
     * "example". The person's adapter position is kept for deletions.
     */
    @Override
    public void onPhotoClick(int positionPeople, int photoClick, PhotosBean photosBean, GroupOneDayData.PeopleBean peopleBean) {
        this.clickedPeopleIndex = -1;
        if (peopleBean != null) {
            this.clickedPeopleIndex = positionPeople;
            List<PhotosBean> photosNew = new ArrayList<>();
            if (peopleBean.getPhotos() != null) {
                for (int i = 0; i < peopleBean.getPhotos().size(); i++) {
                    PhotosBean item = peopleBean.getPhotos().get(i);
                    if (!item.isDeled()) {
                        photosNew.add(item);
                    }
                }
            }
            int clickIndex = -1;
            for (int k = 0; k < photosNew.size(); k++) {
                if (photosNew.get(k).getPhoto_id().equals(photosBean.getPhoto_id())) {
                    clickIndex = k;
                    break;
                }
            }
            String data = "";
            try {
                data = new Gson().toJson(photosNew);
            } catch (Exception ignored) {
            }
            DataStores.INSTANCE.put("_preview_data_key", String.class, data);
            Intent it = new Intent(getContext(), WorkInfoPicPreviewActivity.class);
            it.putExtra("_user_id", peopleBean.getUser_id());
            it.putExtra("_source_type", peopleBean.getSourceTypeDetail());
            it.putExtra("_group_id", this.groupId);
            it.putExtra("_preview_position", clickIndex);
            it.putExtra("_user_name", peopleBean.getNickname());
            it.putExtra("can_del_pic", peopleBean.isDel_perm());
            it.putExtra("can_favorite", this.canSetFavorite);
            it.putExtra("can_score", this.canScore);
            if (peopleBean.isExample()) {
                it.putExtra(WorkInfoPicPreviewActivity.PIC_FROM, "example");
            } else {
                it.putExtra(WorkInfoPicPreviewActivity.PIC_FROM, "photoSum");
            }
            startActivityForResult(it, WorkInfoPicPreviewActivity.DEL_PIC_REQ);
            if (this.photoExist) {
                EventReporter.reportPhotoSumPageClick("photos", this.role, this.groupId, this.photoExist);
            } else {
                EventReporter.reportPhotoSumPageClick("DefaultPagePhotos", this.role, this.groupId, this.photoExist);
            }
        }
    }

    /**
     * Only a successful preview result is handled. Deleted ids give the kept row's photos the
     * deleted placeholder and mark them deleted; favourite and score changes are copied onto
     * matching photo ids across peopleList. Each part runs on its own, only when its extra is
     * present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logWithCaller("WorkPicFragment", "onActivityResult");
        if (requestCode == WorkInfoPicPreviewActivity.DEL_PIC_REQ && resultCode == Activity.RESULT_OK) {
            DebugLog.logWithCaller("WorkPicFragment", "DEL_PIC_REQ RESULT_OK");
            if (data != null && data.getSerializableExtra("_del_pic_beans") != null) {
                List<PhotosBean> listPic = (List) data.getSerializableExtra("_del_pic_beans");
                Set<String> picIds = new HashSet<>();
                for (PhotosBean bean : listPic) {
                    picIds.add(bean.getPhoto_id());
                }
                if (this.clickedPeopleIndex >= 0) {
                    GroupOneDayData.PeopleBean item = this.photoAdapter.getPeopleBean(this.clickedPeopleIndex);
                    if (item != null) {
                        for (PhotosBean photo : item.getPhotos()) {
                            if (picIds.contains(photo.getPhoto_id())) {
                                photo.setSmall_url(getResourceUri(R.drawable.workgroup_photoflow_placeholder_photo_deleted));
                                photo.setDeled(true);
                            }
                        }
                    }
                    this.photoAdapter.notifyItemChanged(this.clickedPeopleIndex);
                }
            }
            if (data != null && data.getBooleanExtra("_has_no_right", false) && UiUtils.isLifecycleOwnerAlive(this)) {
                ToastUtils.showToastResId(R.string.has_no_right_del_pic);
            }
            if (data != null && data.getSerializableExtra("_collect_photo_change") != null) {
                List<PhotosBean> listPic = (List) data.getSerializableExtra("_collect_photo_change");
                Map<String, Integer> picIds = new HashMap<>();
                for (PhotosBean bean : listPic) {
                    picIds.put(bean.getPhoto_id(), bean.isFavorite);
                }
                for (GroupOneDayData.PeopleBean bean : peopleList) {
                    if (bean != null) {
                        for (PhotosBean photo : bean.getPhotos()) {
                            if (picIds.containsKey(photo.getPhoto_id())) {
                                photo.isFavorite = picIds.get(photo.getPhoto_id());
                            }
                        }
                    }
                }
            }
            if (data != null && data.getSerializableExtra("_score_photo_change") != null) {
                List<PhotosBean> listPic = (List) data.getSerializableExtra("_score_photo_change");
                Map<String, PhotosBean> picIds = new HashMap<>();
                for (PhotosBean bean : listPic) {
                    picIds.put(bean.getPhoto_id(), bean);
                }
                for (GroupOneDayData.PeopleBean bean : peopleList) {
                    if (bean != null) {
                        for (PhotosBean photo : bean.getPhotos()) {
                            if (picIds.containsKey(photo.getPhoto_id())) {
                                photo.score = picIds.get(photo.getPhoto_id()).score;
                                photo.scoreNickname = picIds.get(photo.getPhoto_id()).scoreNickname;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A MESSAGE key means the message list was read: its count leaves the unread total and is
     * zeroed, and the banner switches to the comment head if comments remain, otherwise it hides.
     * Any other key does the same for comments. The tip and badge are recomputed afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessage(MessageKey message) {
        if (message.getType() == MsgType.MESSAGE) {
            newCommentCount -= messageNum;
            messageNum = 0;
            if (commentNum != 0) {
                this.chooseIndex = 0;
                ivNewCommentHead.setVisibility(View.VISIBLE);
                ivNewMessageHead.setVisibility(View.GONE);
                ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(TodayApplication.appContext).load(headImageUrl)
                        .placeholder(R.drawable.round_rect_3_dfd))
                        .transform(new GlideRoundTransform(TodayApplication.appContext, 2))).into(ivNewCommentHead);
            } else {
                chooseIndex = 1;
                newCommentContainer.setVisibility(View.GONE);
            }
        } else {
            totalCommentCount -= commentNum;
            commentNum = 0;
            if (messageNum != 0) {
                this.chooseIndex = 1;
                ivNewCommentHead.setVisibility(View.GONE);
                ivNewMessageHead.setVisibility(View.VISIBLE);
            } else {
                chooseIndex = 1;
                newCommentContainer.setVisibility(View.GONE);
            }
        }
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) tvNewCommentTip.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dpToPx(getContext(), 23.0f);
        layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), 40.0f);
        tvNewCommentTip.setTextColor(getResources().getColor(R.color.white));
        tvNewCommentTip.setText((this.commentNum + this.messageNum) + "");
        updateMessageBadge();
    }

    /**
     * Group switch: the ViewModel takes the group id from prefs, the filters are cleared and the
     * feed reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchGroup(WorkGroupListPlaceholder event) {
        resetFilterAndRefresh();
    }

    /**
     * Same banner setup that onResult applies when the counts are positive.
     */
    private void showNewCommentLayout() {
        this.newCommentContainer.setVisibility(View.VISIBLE);
        this.newCommentLayout.setVisibility(View.VISIBLE);
        this.newCommentLayout.getLayoutParams().height = DensityUtil.dpToPx(getContext(), 40.0f);
        this.newCommentLayout.setBackgroundResource(R.drawable.bg_radius_5_373);
    }

    /**
     * The pair carries a group id and the commenter's head URL. For this group the banner shows
     * that head and the comment count grows; for any other group only the cross-group total and
     * the badge grow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newGroupComment(TextPair pair) {
        if (pair.getFirst().equals(this.groupId)) {
            showNewCommentLayout();
            chooseIndex = 0;
            headImageUrl = pair.getSecond();
            ivNewCommentHead.setVisibility(View.VISIBLE);
            ivNewMessageHead.setVisibility(View.GONE);
            ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(TodayApplication.appContext).load(headImageUrl)
                    .placeholder(R.drawable.round_rect_3_dfd))
                    .transform(new GlideRoundTransform(TodayApplication.appContext, 2))).into(ivNewCommentHead);
            commentNum += 1;
            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) tvNewCommentTip.getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dpToPx(getContext(), 23.0f);
            layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), 40.0f);
            tvNewCommentTip.setTextColor(getResources().getColor(R.color.white));
            tvNewCommentTip.setText((this.commentNum + this.messageNum) + "");
        } else {
            totalCommentCount += 1;
            updateMessageBadge();
        }
    }

    /**
     * The holder carries a group id. For this group the banner switches to the message icon and
     * messageNum grows; events for other groups feed the badge through newCommentCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newGroupMessage(ValueHolder holder) {
        newCommentCount += 1;
        if (holder.getValue().equals(this.groupId)) {
            showNewCommentLayout();
            chooseIndex = 1;
            ivNewCommentHead.setVisibility(View.GONE);
            ivNewMessageHead.setVisibility(View.VISIBLE);
            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) tvNewCommentTip.getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dpToPx(getContext(), 23.0f);
            layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), 40.0f);
            messageNum += 1;
            tvNewCommentTip.setTextColor(getResources().getColor(R.color.white));
            tvNewCommentTip.setText((this.commentNum + this.messageNum) + "");
        } else {
            newCommentCount += 1;
            updateMessageBadge();
        }
    }

    /**
     * An ApplyNoticeEvent for this group counts as a message in the banner; events for other
     * groups raise the unread count and the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newGroupApply(ApplyNoticeEvent event) {
        if (event.getGroup_id().equals(this.groupId)) {
            showNewCommentLayout();
            chooseIndex = 1;
            ivNewCommentHead.setVisibility(View.GONE);
            ivNewMessageHead.setVisibility(View.VISIBLE);
            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) tvNewCommentTip.getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dpToPx(getContext(), 23.0f);
            layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), 40.0f);
            tvNewCommentTip.setTextColor(getResources().getColor(R.color.white));
            messageNum += 1;
            tvNewCommentTip.setText((this.commentNum + this.messageNum) + "");
        } else {
            newCommentCount += 1;
            updateMessageBadge();
        }
    }

    /**
     * Only events without an entity matter: a failed upload shows the group error icon when enter
     * mode is 1, and every other case hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadFail(UploadMainFailEvent event) {
        DebugLog.logWithCaller("new_up", "====" + event.getStatus());
        if (event.getEntity() == null) {
            if (event.getStatus() == UploadMainFailEvent.UploadStatus.UPLOAD_FAILED) {
                if (PrefsStore.WorkGroupSettings.getGroupEnterMode() == 1) {
                    this.aivGroupError.setVisibility(View.VISIBLE);
                } else {
                    this.aivGroupError.setVisibility(View.GONE);
                }
            } else {
                this.aivGroupError.setVisibility(View.GONE);
            }
        }
    }

    private void resetFilterAndRefresh() {
        this.viewModel.setGroupId(PrefsStore.WorkGroupSettings.getGroupId());
        this.filterMembers.clear();
        this.filterDepartments.clear();
        this.filterText.setText("");
        onRefresh();
    }

    /**
     * Builds an android.resource URI from the package, type and entry name of a resource, so a
     * drawable can be loaded wherever a photo URL is expected.
     */
    private String getResourceUri(int resId) {
        Resources resources = getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resId) + '/' + resources.getResourceTypeName(resId) + '/' +
                resources.getResourceEntryName(resId);
    }

    /**
     * Experience mode opens the guide instead. Otherwise the dialog targets a new top-level
     * comment on this person, passing the member bean on to the dialog when one is given.
     */
    public void openCommentDialog(View view, GroupOneDayData.PeopleBean bean, int groupPosition, GroupMemberBean memberBean) {
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(this, getActivity(), 1301);
        } else {
            currentPeople = bean;
            currentCustomComment = null;
            showCommentDialog(view, groupPosition, getString(R.string.comment), true, memberBean);
            LogService logService = ServiceLocator.getInstance(LogService.class);
            logService.logEvent(
                    "workgroup_comment_click",
                    new JsonHelper.JsonBuilder()
                            .put("clickItem", "directComment")
                            .put("place", "workMomentHomePage")
                            .put("groupID", this.groupId)
                            .put("role", this.role)
                            .getJson()
            );
        }
    }

    /**
     * Same dialog as openCommentDialog, without the experience check or the click log.
     */
    public void onAtCommentClick(View view, GroupOneDayData.PeopleBean bean, int groupPosition, GroupMemberBean memberBean) {
        currentPeople = bean;
        currentCustomComment = null;
        showCommentDialog(view, groupPosition, getString(R.string.comment), true, memberBean);
    }

    @Override
    public void onAtClickForReport() {
        ServiceLocator.getInstance(LogService.class).logEvent(
                "workgroup_comment_click",
                new JsonHelper.JsonBuilder().put("clickItem", "remind").put("place", "workMomentHomePage").put("groupID", this.groupId).put("role", this.role)
                        .getJson()
        );
    }

    /**
     * The dialog's send callback. The dialog is closed first, and empty text only shows a hint.
     * With no current comment the text is sent as a new comment, otherwise as a reply to
     * currentCustomComment; both paths log the send with mention counts by role. With no current
     * person nothing is sent.
     */
    private void sendComment(String content, ArrayList<CComment> atUsers) {
        if (this.commentDialog != null && this.commentDialog.isShowing()) {
            this.commentDialog.dismiss();
        }
        if (TextUtils.isEmpty(content)) {
            if (UiUtils.isLifecycleOwnerAlive(this)) {
                ToastUtils.showToastResId(R.string.please_input_content);
            }
            return;
        }
        if (currentPeople != null && currentCustomComment == null) {
            JsonHelper.JsonBuilder json = new JsonHelper.JsonBuilder()
                    .put("commentType", "")
                    .put("commentContent", content)
                    .put("groupID", this.groupId)
                    .put("photoGroupID", currentPeople.getPhotoGroupID())
                    .put("role", role);
            boolean isRemind = false;
            int countOfWorker = 0;
            int countOfManager = 0;
            int countOfChiefManager = 0;
            // Only mentions with a user id count: role 2 counts as manager, 1 as chief manager and
            // anything else as member, so roles 2, 1, 0 give 1, 1, 1 and isRemind true, while
            // mentions without ids leave isRemind false and the counts out of the log.
            for (CComment e : atUsers) {
                if (!TextUtils.isEmpty(e.getUserID())) {
                    if (e.getUserRole() == 2) {
                        countOfManager += 1;
                    } else if (e.getUserRole() == 1) {
                        countOfChiefManager += 1;
                    } else {
                        countOfWorker += 1;
                    }
                    isRemind = true;
                }
            }
            json.put("isRemind", isRemind);
            if (isRemind) {
                json.put("remindNumOfMember", countOfWorker)
                        .put("remindNumOfManager", countOfManager)
                        .put("remindNumOfChiefManager", countOfChiefManager);
            }
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_send", json.getJson());
            presenter.createComment(getActivity(), currentPeople.getPhotoGroupID(), content, atUsers,
                    status -> onCustomCommentSent(content, status));
        } else if (currentPeople != null) {
            String commentType = TextUtils.isEmpty(currentCustomComment.getReplyToId()) ? "" : "";
            JsonHelper.JsonBuilder json = new JsonHelper.JsonBuilder()
                    .put("commentType", commentType)
                    .put("commentContent", content)
                    .put("groupID", this.groupId)
                    .put("photoGroupID", currentPeople.getPhotoGroupID())
                    .put("role", role);
            boolean isRemind = false;
            int countOfWorker = 0;
            int countOfManager = 0;
            int countOfChiefManager = 0;
            for (CComment e : atUsers) {
                if (!TextUtils.isEmpty(e.getUserID())) {
                    if (e.getUserRole() == 2) {
                        countOfManager += 1;
                    } else if (e.getUserRole() == 1) {
                        countOfChiefManager += 1;
                    } else {
                        countOfWorker += 1;
                    }
                    isRemind = true;
                }
            }
            json.put("isRemind", isRemind);
            if (isRemind) {
                json.put("remindNumOfMember", countOfWorker)
                        .put("remindNumOfManager", countOfManager)
                        .put("remindNumOfChiefManager", countOfChiefManager);
            }
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_send", json.getJson());
            presenter.replyComment(getActivity(), currentPeople.getPhotoGroupID(), content, atUsers, currentCustomComment.getCommentId(),
                    status -> onReplySent(content, status));
        }
    }

    /**
     * A null status shows a network error. Otherwise a comment built from the reply's rich
     * contents is appended to the person's list, creating the list when missing, and the row is
     * refreshed 200 ms later.
     */
    private void onCustomCommentSent(String content, CommentStatus commentStatus) {
        if (commentStatus == null) {
            if (UiUtils.isLifecycleOwnerAlive(this)) {
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
            return;
        }
        if (currentPeople.getCustomCommentList() != null) {
            CommentItem customComment = buildCustomComment(content, commentStatus.getComment().getContents(), commentStatus.getCommentID(), commentStatus);
            customComment.setAuthorId(currentPeople.getUser_id());
            currentPeople.getCustomCommentList().add(customComment);
        } else {
            List<CommentItem> list = new ArrayList<>();
            CommentItem customComment = buildCustomComment(content, commentStatus.getComment().getContents(), commentStatus.getCommentID(), commentStatus);
            customComment.setAuthorId(currentPeople.getUser_id());
            list.add(customComment);
            currentPeople.setCustomCommentList(list);
        }
        photoRecycler.postDelayed(this::refreshCurrentPeople, 200L);
    }

    private void refreshCurrentPeople() {
        this.photoAdapter.refreshItem(this.currentPeople);
    }

    /**
     * A reply is placed under currentCustomComment's parent with its reply-to fields set. A person
     * without a list keeps no local copy, but the row is still refreshed.
     */
    private void onReplySent(String content, CommentStatus commentStatus) {
        if (commentStatus == null) {
            if (UiUtils.isLifecycleOwnerAlive(this)) {
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
            return;
        }
        if (currentPeople.getCustomCommentList() != null) {
            CommentItem customComment = buildCustomComment(content, commentStatus.getComment().getContents(), currentCustomComment.getParentId(), commentStatus);
            customComment.setParentId(currentCustomComment.getParentId());
            customComment.setReplyToId(currentCustomComment.getCommentId());
            if (currentCustomComment.getUser() != null) {
                customComment.setReplyToNickname(currentCustomComment.getUser().getNickname());
            }
            // Insert after the last reply of the same parent, or after the parent comment itself
            int maxParentIdIndex = -1;
            // Scanning from the end, the first same-parent reply wins; failing that, the earliest
            // same-parent item is kept. For [A(p), B(q), C(p, reply)] the index is 2 and the reply
            // goes to 3; for [A(p), B(q)] it goes to 1; with no match it goes to the front.
            for (int k = currentPeople.getCustomCommentList().size() - 1; k >= 0; k--) {
                CommentItem item = currentPeople.getCustomCommentList().get(k);
                if (TextUtils.equals(item.getParentId(), customComment.getParentId()) &&
                        !TextUtils.isEmpty(item.getReplyToId())) {
                    maxParentIdIndex = k;
                    break;
                } else if (TextUtils.equals(item.getParentId(), customComment.getParentId())) {
                    maxParentIdIndex = k;
                }
            }
            int targetIndex = 0;
            if (maxParentIdIndex != -1) {
                targetIndex = maxParentIdIndex + 1;
            }
            currentPeople.getCustomCommentList().add(targetIndex, customComment);
        }
        photoRecycler.postDelayed(this::refreshReplyPeople, 200L);
    }

    private void refreshReplyPeople() {
        this.photoAdapter.refreshItem(currentPeople);
    }

    /**
     * Local copy of a sent comment: author fields come from the stored user prefs, the reply-to id
     * is cleared, the read marker is "0" and the creation time comes from the corrected clock.
     */
    private CommentItem buildCustomComment(String content, ArrayList<RComment> atList, String parentId, CommentStatus commentStatus) {
        CommentItem comment = new CommentItem();
        comment.setParentId(parentId);
        comment.setReplyToId("");
        comment.setCommentId(commentStatus.getCommentID());
        Comment.UserBean user = new Comment.UserBean();
        user.setNickname(PrefsStore.WorkGroupSettings.getWechatUsername());
        user.setHeadImgURL(PrefsStore.WorkGroupSettings.getGroupHeadImg());
        user.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());
        comment.setUser(user);
        comment.setContent(content);
        comment.setRichComments(atList);
        comment.setReadAt("0");
        comment.setCreatedAt("" + TimeUtils.getCorrectedTime());
        return comment;
    }

    /**
     * Tapping one's own comment (author id equal to the stored user id) asks to delete it; anyone
     * else's opens a reply dialog titled with their nickname when it is known.
     */
    @Override
    public void onCommentClick(int groupPosition, int childPosition, View view, CommentItem item) {
        currentPeople = this.photoAdapter.getPeopleBean(groupPosition);
        currentCustomComment = item;
        if (item.getUser() != null && TextUtils.equals(item.getUser().getUserID(), PrefsStore.WorkGroupSettings.getWechatUserId())) {
            confirmDeleteComment(currentPeople, currentCustomComment);
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_click",
                    new JsonHelper.JsonBuilder().put("clickItem", "deleteComment").put("place", "workMomentHomePage").put("groupID", groupId).put("role", role)
                            .getJson());
        } else {
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_click",
                    new JsonHelper.JsonBuilder().put("clickItem", "replyComment").put("place", "workMomentHomePage").put("groupID", this.groupId).put("role", this.role)
                            .getJson());
            showCommentDialog(view, childPosition,
                    currentCustomComment.getUser() != null ? getString(R.string.reply) + "" + currentCustomComment.getUser().getNickname() : getString(R.string.reply),
                    false, null);
        }
    }

    /**
     * Quick-like path: sends the message as a reply to the comment, or as a new comment when the
     * comment is null, with no mentions.
     */
    public void sendCommentReply(GroupOneDayData.PeopleBean bean, CommentItem comment, String content) {
        currentPeople = bean;
        currentCustomComment = comment;
        sendComment(content, new ArrayList<CComment>());
    }

    /**
     * After confirmation the presenter deletes the comment. A null result shows a network error;
     * status 9 shows the not-exist toast and removes the comment 200 ms later; any other status
     * removes it at once and refreshes the row.
     */
    private void confirmDeleteComment(final GroupOneDayData.PeopleBean people, final CommentItem comment) {
        DialogUtil.showConfirmDialog(getActivity(), getString(R.string.delete_comment), "", getString(R.string.cancel),
                getString(R.string.ok_to_delete), confirmed -> {
            if (confirmed) {
                presenter.deleteComment(getActivity(), people.getPhotoGroupID(), comment.getCommentId(), result -> {
                    if (result == null) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                    } else if (result.getStatus() == 9) {
                        ToastUtils.showToastResId(R.string.comment_not_exist);
                        photoRecycler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                people.getCustomCommentList().remove(comment);
                                photoAdapter.refreshItem(people);
                            }
                        }, 200L);
                    } else {
                        people.getCustomCommentList().remove(comment);
                        photoAdapter.refreshItem(people);
                    }
                });
            }
        });
    }

    /**
     * Commenting on the first item with the bar expanded collapses the bar first. After the
     * dialog's first layout the listener removes itself and, 200 ms later, scrolls the feed so the
     * anchor lines up with the dialog's input root.
     */
    private void showCommentDialog(View view, int groupPosition, String actionStr, boolean isCommentCurrentMoment, GroupMemberBean memberBean) {
        if (isCommentCurrentMoment && groupPosition == 0 && appBarExpanded) {
            appBarLayout.setExpanded(false);
        }
        commentDialog = new CommentDialog(Objects.requireNonNull(getActivity()), actionStr, memberBean);
        commentDialog.setCommentSender(this::sendComment);
        commentDialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                commentDialog.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final View targetView = commentDialog.findViewById(R.id.llRootCommentWrite);
                assert targetView != null;
                targetView.postDelayed(() -> scrollToComment(targetView, view, isCommentCurrentMoment, groupPosition), 200L);
            }

            // The scroll distance is the anchor's top minus the input's top for a new comment (23
            // dp less for the first item with the bar expanded) and the anchor's bottom minus the
            // input's top for a reply; an anchor at y 900 over an input at y 600 scrolls 300 px.
            private void scrollToComment(View targetView, View anchorView, boolean isCommentCurrentMoment, int groupPosition) {
                int[] targetViewLocation = new int[2];
                targetView.getLocationOnScreen(targetViewLocation);
                int[] viewLocation = new int[2];
                anchorView.getLocationOnScreen(viewLocation);
                if (isCommentCurrentMoment) {
                    if (groupPosition == 0 && appBarExpanded) {
                        photoRecycler.smoothScrollBy(0, viewLocation[1] - targetViewLocation[1] - DensityUtil.dpToPx(Objects.requireNonNull(getActivity()), 23.0F));
                        appBarExpanded = false;
                    } else {
                        photoRecycler.smoothScrollBy(0, viewLocation[1] - targetViewLocation[1]);
                    }
                } else {
                    photoRecycler.smoothScrollBy(0, viewLocation[1] + anchorView.getHeight() - targetViewLocation[1]);
                }
            }
        });
        commentDialog.show();
    }

    /**
     * Same 'before' jump as the check-recent button, started from the adapter.
     */
    @Override
    public void onCheckLatestPhoto() {
        dateMode = "before";
        onRefresh();
    }

    /**
     * Renames the first overview tile carrying the default check title to the activity's
     * statistics title when one is set.
     */
    private void replaceCheckTitle(GroupOneDayData result) {
        if (result != null && result.getTeamOverview() != null) {
            String checkTitle = UiUtils.getString(R.string.work_space_check_title);
            String title = getCheckTitle();
            Iterator<GroupProfile> it = result.getTeamOverview().iterator();
            while (it.hasNext()) {
                GroupProfile profile = it.next();
                if (profile != null && TextUtils.equals(checkTitle, profile.getLargeTitle())) {
                    profile.setLargeTitle(title);
                    break;
                }
            }
        }
    }

    /**
     * The activity's statistics title, or the default string when it is empty or null.
     */
    private String getCheckTitle() {
        String checkInStatistics = WorkGroupActivity.checkInStatistics;
        return TextUtils.isEmpty(checkInStatistics) ? UiUtils.getString(R.string.work_space_check_title) : checkInStatistics;
    }

    /**
     * Asks the host for the department-manager guide when the role is a manager role and the group
     * has photos; any other host activity is ignored.
     */
    private void showDepartMgrGuideIfNeeded() {
        if (GroupRoleUtils.isManagerRole(this.groupRole) && this.photoExist) {
            FragmentActivity owner = getActivity();
            if (owner instanceof WorkGroupActivity) {
                ((WorkGroupActivity) owner).showDepartMgrGuide();
            }
        }
    }

    /**
     * Subscriber for the popup close report; the response is not used.
     */
    private static void ignoreResponse(BaseResponse response) throws Exception {
    }

    /**
     * Comment likes need no action here.
     */
    @Override
    public void onLikeCommentClick() {
    }
}
