/*
 * Shows one photo group's detail page: the author's avatar and nickname, a photo grid, location,
 * time and distance text, and the comment thread, with actions to comment, remind a member,
 * quick-like, reply and delete. onCreate reads the intent extras, wires the views and schedules
 * onRefresh. onRefresh asks WorkGroupCommentModel for the group role and the detail, and
 * onDetailLoaded passes a successful result to bindDetail, which stores it in commentDetail and
 * attaches every per-detail listener. Comment actions call the model first and then edit the
 * detail's custom comment list in place before handing that list back to commentAdapter, so the
 * screen matches the server without a reload.
 */
package com.calvelin.xcamera.ui.workspace.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.framework.store.DataStores;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.CollectionUtils;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.comment.CommentStatus;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.workgroup.Comment;
import com.calvelin.xcamera.data.model.bean.workgroup.CommentDetail;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationBean;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationSheet;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.widget.MaxGridView;
import com.calvelin.xcamera.ui.widget.pop.EasyPopup;
import com.calvelin.xcamera.ui.workspace.PhotoGridAdapter;
import com.calvelin.xcamera.ui.workspace.WorkGroupCommentModel;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity;
import com.calvelin.xcamera.ui.workspace.WorkInfoOneDayActivity;
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItem;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItemConverter;
import com.calvelin.xcamera.ui.workspace.customcomment.WorkOneCommentAdapter;
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment;
import com.calvelin.xcamera.ui.workspace.comment.CommentDialog;
import com.calvelin.xcamera.ui.workspace.interaction.ChooseRemindPersonFragment;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.ui.workspace.share2.CommentTextFormatter;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.GlideRoundTransform;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.ToastUtils;
import xhey.com.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the swipe-refresh listener, as the photo grid's click listener and as the comment
 * adapter's action listener. Because of this, the adapters and the refresh layout call back into
 * this activity directly.
 */
public class CommentDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PhotoGridAdapter.OnPhotoClickListener, WorkOneCommentAdapter.CommentActionListener<Object> {
    /**
     * Intent extra keys. openCommentDetailActivity writes them and onCreate reads them back, so
     * both sides must use the same keys.
     */
    public static String USER_ID = "_userID";
    public static String GROUP_ID = "_groupID";
    public static String PHOTOGROUP_ID = "_photoGroupID";
    public static String COMMENT_TIME = "_commentTime";
    public static String GROUP_ROLE = "_group_role";

    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatImageView backView;
    private AppCompatImageView avatarView;
    private AppCompatTextView nicknameView, inGroupView, locationView, timeIntervalView, distanceView, retryView, noDataView;
    private MaxGridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private LinearLayout navigationLayout;
    private RelativeLayout detailLayout;
    private RecyclerView commentList;
    private LinearLayout detailContainer;
    private WorkOneCommentAdapter commentAdapter;
    private String userId;
    private String groupId;
    private String photoGroupId;
    private String currentUserId;
    private String commentTime;
    /**
     * Set while a detail request is in flight so that repeated pulls or retries do not start a
     * second request. onDetailLoaded clears it.
     */
    private boolean refreshing = false;
    private AppCompatTextView commentTipView;
    private AppCompatTextView likeView;
    private AppCompatTextView atTipView;
    private ViewGroup actionMenuLayout;
    private NestedScrollView scrollView;
    private View workInfoLine;
    /**
     * Holds the raw role from getGroupRole. It stays 0 until that call returns. onPhotoClick
     * treats 1 or 2 as manager rights, and the analytics events map it through GroupRoleUtils.
     */
    private int groupRole;
    /**
     * Role string taken as-is from the intent. It is only put into analytics events and passed on
     * to WorkInfoOneDayActivity.
     */
    private String roleParam;

    /**
     * Assigned only in bindDetail when the response has photos. It is null before the first such
     * load.
     */
    private CommentDetail commentDetail;

    /**
     * Built in onCreate from the page owner's userId and groupId. Every network call on this
     * screen goes through it.
     */
    private WorkGroupCommentModel commentRepository;

    /**
     * Starts this screen with all five extras. The role is passed as a string and is kept apart
     * from the numeric role that is loaded later.
     */
    public static void openCommentDetailActivity(Context context, String userId, String groupId, String photoGroupId, String commentTime, String role) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(PHOTOGROUP_ID, photoGroupId);
        intent.putExtra(COMMENT_TIME, commentTime);
        intent.putExtra(CommentDetailActivity.GROUP_ROLE, role);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);

        // Each extra is null if the caller left it out. commentTime is parsed later, and a failed
        // parse falls back to the current time.
        userId = getIntent().getStringExtra(USER_ID);
        groupId = getIntent().getStringExtra(GROUP_ID);
        photoGroupId = getIntent().getStringExtra(PHOTOGROUP_ID);
        commentTime = getIntent().getStringExtra(COMMENT_TIME);
        roleParam = getIntent().getStringExtra(CommentDetailActivity.GROUP_ROLE);

        detailContainer = findViewById(R.id.llGroupOneDay);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        backView = findViewById(R.id.backToParent);
        avatarView = findViewById(R.id.aiv_group_head);
        nicknameView = findViewById(R.id.atv_group_name);
        inGroupView = findViewById(R.id.atvInGroup);
        photoGrid = findViewById(R.id.mgvPhotos);
        locationView = findViewById(R.id.atvPhotosLoc);
        timeIntervalView = findViewById(R.id.atvNoPhotosForDay);
        distanceView = findViewById(R.id.atvLastPhotosLoc);
        navigationLayout = findViewById(R.id.llNavigation);
        detailLayout = findViewById(R.id.rlDetail);
        noDataLayout = findViewById(R.id.llNoData);
        retryView = findViewById(R.id.atvRetry);
        noDataView = findViewById(R.id.atvNoData);

        // The second argument routes photo taps to onPhotoClick.
        photoAdapter = new PhotoGridAdapter(this, this);
        photoGrid.setAdapter(photoAdapter);

        commentList = findViewById(R.id.rvCommentList);
        commentAdapter = new WorkOneCommentAdapter(this);
        commentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentList.setAdapter(commentAdapter);
        commentAdapter.setWorkGroupId(groupId);
        // Stops the list from dispatching nested scrolls, so the surrounding NestedScrollView
        // handles the dragging.
        commentList.setNestedScrollingEnabled(false);
        //bottom views
        commentTipView = findViewById(R.id.atvCommentTip);
        likeView = findViewById(R.id.likeTv);
        atTipView = findViewById(R.id.atvAtTip);
        actionMenuLayout = findViewById(R.id.clActionMenu);
        scrollView = findViewById(R.id.nestedScrollView);
        workInfoLine = findViewById(R.id.workInfoLine);

        //默认先隐藏 等刷新回来再显示
        detailContainer.setVisibility(View.INVISIBLE);

        // Must exist before the delayed onRefresh below runs, because both loadGroupRole and the
        // detail request use it.
        commentRepository = new WorkGroupCommentModel(userId, groupId);
        backView.setOnClickListener(this::onBackClicked);
        // SwipeRefreshLayout takes this distance in pixels.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load runs 500 ms after creation. It goes through the same onRefresh path as a
        // pull-to-refresh, so the spinner and the refreshing guard apply to it too.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);

        // Retry goes through onRefresh, so a tap during a running load only shows the spinner and
        // does not send another request.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivity.this.onRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Closes the screen, then reports the click to the Sensors auto-track helper.
     */
    private void onBackClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one. With no stored group token, the screen
        // closes instead of showing data.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
            finish();
        }
    }

    /**
     * Binds one loaded detail to the views. A detail with null photos counts as "no data" and
     * shows its message. Any other detail becomes commentDetail, and every click listener is
     * re-attached with this detail captured.
     */
    private void bindDetail(CommentDetail detail) {
        if (detail.photos == null) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText(detail.msg);
            detailContainer.setVisibility(View.GONE);
        } else {
            // Only the first photo is checked. A legacy-source group hides the navigation row here
            // and the detail row further down.
            boolean legacySource = hasLegacySourcePhotos(detail.photos);
            if (legacySource) {
                navigationLayout.setVisibility(View.GONE);
            }
            noDataView.setVisibility(View.GONE);
            detailContainer.setVisibility(View.VISIBLE);

            // Only this branch replaces commentDetail, so a response without photos leaves the
            // previous detail, or null, in place.
            commentDetail = detail;

            //bind data
            if (detail.inGroup) {
                inGroupView.setVisibility(View.GONE);
            } else {
                inGroupView.setVisibility(View.VISIBLE);
            }
            if (detail.user != null) {
                Glide.with(TodayApplication.appContext)
                        .load((detail.user.getHeadImgURL()))
                        .placeholder(R.drawable.round_rect_3_dfd)
                        .transform(new GlideRoundTransform(TodayApplication.appContext, 3))
                        .into(avatarView);
                nicknameView.setText(detail.user.getNickname());
            }

            // Read here because the comment, remind and quick-like listeners that pass
            // currentUserId are attached later in this method, so they never run before it is set.
            currentUserId = PrefsStore.WorkGroupSettings.getWechatUserId();

            // The outer branch already ensures photos is non-null. The size check handles an empty
            // list by hiding the grid.
            if (detail.photos != null && detail.photos.size() > 0) {
                photoGrid.setVisibility(View.GONE);
                photoAdapter.setPhotos(detail.photos);
                photoGrid.setVisibility(View.VISIBLE);
            } else {
                photoGrid.setVisibility(View.GONE);
            }

            if (detail.texts != null) {
                locationView.setText(detail.texts.getAddr());
                String timeInfo = detail.texts.getTime_interval();
                // The value is split on the full-width colon and styled only when it yields
                // exactly two parts. For example, "A：B" becomes a grey "A：" followed by a darker
                // "B". "A：B：C" gives three parts, and "A：" gives one part because split drops
                // trailing empty strings, so both of those hide the row.
                if (!TextUtils.isEmpty(timeInfo) && timeInfo.contains("：") && timeInfo.split("：").length == 2) {
                    String info = "<font color='#83838C'>" + timeInfo.split("：")[0] + "：</font><font color='#47484E'>" + timeInfo.split("：")[1] + "</font>";
                    timeIntervalView.setVisibility(View.VISIBLE);
                    timeIntervalView.setText(Html.fromHtml(info));
                } else {
                    timeIntervalView.setVisibility(View.GONE);
                }
                String distance = detail.texts.getDistance();
                // Same two-part rule as the time interval. Anything else hides the distance line.
                if (!TextUtils.isEmpty(distance) && distance.contains("：") && distance.split("：").length == 2) {
                    String info = "<font color='#83838C'>" + distance.split("：")[0] + "：</font><font color='#47484E'>" + distance.split("：")[1] + "</font>";
                    distanceView.setVisibility(View.VISIBLE);
                    distanceView.setText(Html.fromHtml(info));
                } else {
                    distanceView.setVisibility(View.GONE);
                }
            }
            // Attached even when the row was hidden for legacy-source photos, in which case it
            // simply cannot be tapped.
            navigationLayout.setOnClickListener(v -> onLocationClick(detail, v));
            // Legacy-source photos keep the detail row hidden. Otherwise, when texts is null, the
            // detail row stays visible.
            if (legacySource || (detail.texts != null && TextUtils.isEmpty(detail.texts.getTime_interval()) && TextUtils.isEmpty(detail.texts.getDistance()))) {
                detailLayout.setVisibility(View.GONE);
            } else {
                detailLayout.setVisibility(View.VISIBLE);
            }
            detailLayout.setOnClickListener(v -> onLastPhotoClick(detail, v));

            //评论
            if (detail.comments != null) {
                // Converts the server comments for the page owner into CommentItems. Later
                // appends, inserts and deletes all work on this list.
                List<CommentItem> commentItems = CommentItemConverter.toCommentItems(userId, detail.comments);
                detail.setCustomCommentList(commentItems);
            }

            // When the server sent no comments, the custom list can stay null. In that case the
            // list view is hidden and the adapter is not updated.
            if (detail.getCustomCommentList() != null) {
                commentList.setVisibility(View.VISIBLE);
                commentAdapter.setItems(detail.getCustomCommentList());
            } else {
                commentList.setVisibility(View.GONE);
            }

            // Set on every bind. Row taps come back to onCommentClick and like actions to
            // sendLike.
            commentAdapter.setCommentActionListener(this);
            commentTipView.setOnClickListener(v -> onCommentButtonClick(detail, v));
            atTipView.setOnClickListener(v -> onRemindClick(detail, v));
            likeView.setOnClickListener(v -> onQuickLikeClick(detail, v));

            // The avatar and the nickname both open the author's WorkInfoActivity. They differ
            // only in the clickItem value they log.
            avatarView.setOnClickListener(v -> onAvatarClick(detail, v));
            nicknameView.setOnClickListener(v -> onNicknameClick(detail, v));
        }
    }

    // 点击地址埋点
    private void onLocationClick(CommentDetail detail, View v) {
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_workmoment_details_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "locationNavigate")
                .put("groupID", groupId)
                .put("role", roleParam)
                .getJson());

        if (detail.texts != null) {
            // A non-empty tip for the location type takes precedence over everything else and ends
            // the handling.
            String locationTypeTip = CommonUtil.getLocationTypeTip(detail.texts.getLocation_type());
            if (!TextUtils.isEmpty(locationTypeTip)) {
                WorkGroupManager.getInstance().showInfoDialog(CommentDetailActivity.this, locationTypeTip);
                return;
            }
        }

        if (detail.texts != null &&
                !TextUtils.isEmpty(detail.texts.getLat()) &&
                !TextUtils.isEmpty(detail.texts.getLng())) {

            // The bounds are ±90 for latitude and ±180 for longitude. For example, a latitude of
            // "95.0" shows the no-location tip. A value that fails to parse is ignored here, and
            // the raw strings continue on to the navigation step.
            try {
                double c_lat = Double.valueOf(detail.texts.getLat());
                double c_lng = Double.valueOf(detail.texts.getLng());
                if (Math.abs(c_lat) > 90 || Math.abs(c_lng) > 180) {
                    WorkGroupManager.getInstance().showInfoDialog(CommentDetailActivity.this, getString(R.string.no_location_tip));
                    return;
                }
            } catch (Exception e) {
                //do nothing
            }

            // The sheet receives the latitude and longitude strings exactly as the server sent
            // them, not the parsed doubles.
            if (NavigationUtil.isAnyMapInstalled()) {
                NavigationBean navigationBean = new NavigationBean();
                navigationBean.setLat(detail.texts.getLat());
                navigationBean.setLon(detail.texts.getLng());
                navigationBean.setDesName(getString(R.string.navi_to_location));
                NavigationSheet.showNavigationSheet(CommentDetailActivity.this, navigationBean);
            } else {
                WorkGroupManager.getInstance().showInfoDialog(CommentDetailActivity.this, getString(R.string.no_navigation_tip));
            }
        } else {
            WorkGroupManager.getInstance().showInfoDialog(CommentDetailActivity.this, getString(R.string.no_location_tip));
        }
    }

    // 最后一张照片
    private void onLastPhotoClick(CommentDetail detail, View v) {
        // The one-day view needs the first photo's id and the author's id, so without either of
        // them the tap does nothing.
        if (detail.photos == null || detail.photos.isEmpty() || detail.photos.get(0) == null || detail.user == null) {
            return;
        }

        long date = 0;
        try {
            // Long.valueOf throws NumberFormatException on a null or non-numeric extra. Either
            // case falls back to the corrected current time, which yields today's date string.
            date = Long.valueOf(commentTime);
        } catch (NumberFormatException e) {
            date = TimeUtils.getCorrectedTime();
        }
        String dateStr = CommonUtils.DateUtils2.formatDate(date);
        // Opens the author's one-day timeline anchored at the first photo of this group.
        WorkInfoOneDayActivity.openWorkInfoActivity(this,
                detail.user.getUserID(), groupId, roleParam,
                detail.photos.get(0).getPhoto_id(),
                dateStr,
                detail.user.getNickname());

        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_workmoment_details_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "fromLastPhoto")
                .put("groupID", groupId)
                .put("role", roleParam)
                .getJson());
    }

    // 点击换评论
    private void onCommentButtonClick(CommentDetail detail, View v) {
        // Direct comment with no reminded member. Passing false makes showCommentInput log the
        // directComment event.
        showCommentInput(v, detail, currentUserId, null, false);
    }

    // 点击@
    private void onRemindClick(CommentDetail detail, View v) {
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "remind")
                .put("place", "commentDetailsPage")
                .put("groupID", groupId)
                .put("role", roleParam)
                .getJson());

        // Opens the member picker bottom sheet. The lambda configures the fragment once it has
        // been created.
        UiUtils.showBottomSheetConfigured(CommentDetailActivity.this, ChooseRemindPersonFragment.class, "chooseRemindPerson", fragment -> onRemindPersonChosen(v, detail, fragment));
    }

    private void onRemindPersonChosen(View v, CommentDetail detail, ChooseRemindPersonFragment fragment) {
        fragment.setGroupId(groupId);
        // Passes WorkGroupManager's active flag straight to setExcludeSelf.
        fragment.setExcludeSelf(WorkGroupManager.getInstance().active);
        fragment.setItemClickCallback(pickedMember -> onRemindMemberPicked(v, detail, pickedMember));
    }

    /**
     * The picker hands back an Object, which is cast to GroupMemberBean. isRemindPerson is true so
     * the directComment event is not logged a second time. The null return only satisfies the
     * callback's signature.
     */
    private Object onRemindMemberPicked(View v, CommentDetail detail, Object pickedMember) {
        showCommentInput(v, detail, currentUserId, ((GroupMemberBean) pickedMember), true);
        return null;
    }

    // 快速点赞
    private void onQuickLikeClick(CommentDetail detail, View v) {
        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "quickLike")
                .put("place", "commentDetailsPage")
                .put("groupID", groupId)
                .put("role", roleParam)
                .getJson());

        // In experience mode a guide starts with request code 1301, the same code showCommentInput
        // uses. onActivityResult hands the result to ExperienceViewUtil.
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(CommentDetailActivity.this, 1301);
        } else {
            // The popup content is inflated against actionMenuLayout but anchored on likeView.
            showQuickLikeMenu(actionMenuLayout, detail, currentUserId);
        }
    }

    // 点击头像
    private void onAvatarClick(CommentDetail detail, View v) {
        if (detail.user == null) {
            return;
        }
        // The empty last argument is passed as-is. The avatar and nickname handlers make the same
        // call.
        WorkInfoActivity.openWorkInfoActivity(CommentDetailActivity.this, detail.user.getUserID(), groupId, "");

        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_workmoment_details_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "avatar")
                .put("groupID", groupId)
                .put("role", roleParam)
                .getJson());
    }

    // 点击昵称
    private void onNicknameClick(CommentDetail detail, View v) {
        if (detail.user == null) {
            return;
        }
        WorkInfoActivity.openWorkInfoActivity(CommentDetailActivity.this, detail.user.getUserID(), groupId, "");

        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_workmoment_details_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "nickname")
                .put("groupID", groupId)
                .put("role", roleParam)
                .getJson());
    }

    /**
     * Opens the comment dialog for a level-1 comment, optionally with a member already reminded.
     * It also scrolls the page so the tapped view lines up with the dialog's submit button.
     */
    private void showCommentInput(View v, CommentDetail detail, String currentUserId, GroupMemberBean remindGroupMember, boolean isRemindPerson) {

        // The remind path is already logged as "remind" in onRemindClick, so only a direct comment
        // logs "directComment" here.
        if (!isRemindPerson) {
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_click", new JsonHelper.JsonBuilder()
                    .put("clickItem", "directComment")
                    .put("place", "commentDetailsPage")
                    .put("groupID", groupId)
                    .put("role", roleParam)
                    .getJson());
        }

        // Experience mode shows the guide and never opens the dialog.
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            ExperienceViewUtil.startGuideForResult(CommentDetailActivity.this, 1301);
            return;
        }

        String title = getString(xhey.com.share.R.string.comment);

        final CommentDialog commentDialog = new CommentDialog(CommentDetailActivity.this, title, remindGroupMember);
        // This one-shot layout listener removes itself on its first call, so each dialog scrolls
        // the page once. After 200 ms it compares the screen y of the submit button with the
        // screen y of v. For example, with v at 1500 and submit at 1100, the page scrolls by 400
        // px, which moves v up to the submit button's level.
        commentDialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                commentDialog.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final View view = commentDialog.findViewById(R.id.submit);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int[] edit_lct = new int[2];
                        view.getLocationOnScreen(edit_lct);
                        final int[] dialog_lct = new int[2];
                        v.getLocationOnScreen(dialog_lct);
                        DebugLog.logWithCaller("input", "=========" + edit_lct[1]);
                        DebugLog.logWithCaller("input", "=========" + dialog_lct[1]);
                        DebugLog.logWithCaller("input", "=========" + v.getHeight());
                        scrollView.smoothScrollBy(0, dialog_lct[1] - edit_lct[1]);
                    }
                }, 200);
            }
        });
        // Sending goes through onLevel1CommentSent, which dismisses the dialog before it logs and
        // submits.
        commentDialog.setCommentSender((comment, remindList) -> onLevel1CommentSent(commentDialog, detail, currentUserId, comment, remindList));
        commentDialog.show();
    }

    /**
     * Dismisses the dialog, logs one workgroup_comment_send event that includes reminder counts,
     * then submits the comment.
     */
    private void onLevel1CommentSent(CommentDialog commentDialog, CommentDetail detail, String currentUserId, String commentContent, ArrayList<CComment> remindList) {
        if (commentDialog.isShowing()) {
            commentDialog.dismiss();
        }

        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder()
                .put("commentType", "level1Comment")
                .put("commentContent", commentContent)
                .put("groupID", groupId)
                .put("photoGroupID", detail.photoGroupID)
                .put("role", GroupRoleUtils.getRoleKey(groupRole));

        int remindCount = 0;
        boolean hasRemind = false;
        int remind1000Count = 0;
        int remind2000Count = 0;
        // Only entries with a non-empty userID are counted. Role 2 goes to remindNumOfManager,
        // role 1 to remindNumOfChiefManager, and any other role to remindNumOfMember. For example,
        // entries with roles 2 and 0 plus one entry with an empty id give 1, 0 and 1, with
        // isRemind true.
        for (CComment comment : remindList) {
            if (!TextUtils.isEmpty(comment.getUserID())) {
                if (comment.getUserRole() == 2) {
                    remind1000Count++;
                } else if (comment.getUserRole() == 1) {
                    remind2000Count++;
                } else {
                    remindCount++;
                }
                hasRemind = true;
            }
        }

        jsonBuilder.put("isRemind", hasRemind);
        // The three counts are added only when at least one member was reminded. Otherwise the
        // event carries just isRemind=false.
        if (hasRemind) {
            jsonBuilder.put("remindNumOfMember", remindCount);
            jsonBuilder.put("remindNumOfManager", remind1000Count);
            jsonBuilder.put("remindNumOfChiefManager", remind2000Count);
        }

        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_send", jsonBuilder.getJson());
        submitLevel1Comment(commentContent, currentUserId, detail, remindList);
    }

    /**
     * Shared by typed comments and quick likes. Quick likes pass an empty remind list and skip the
     * send event logged above.
     */
    private void submitLevel1Comment(String commentContent, String currentUserId, CommentDetail detail, ArrayList<CComment> remindList) {
        commentRepository.createComment(CommentDetailActivity.this, currentUserId, detail.photoGroupID, commentContent, remindList, status -> appendLevel1Comment(detail, commentContent, status));
    }

    /**
     * On a null status the user gets a network-error toast and nothing changes locally. Otherwise
     * the new comment is appended to the end of the custom list.
     */
    private void appendLevel1Comment(CommentDetail detail, String commentContent, CommentStatus status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            if (detail.getCustomCommentList() != null) {
                // The new comment's own id is used as its parentId. A level-1 comment is therefore
                // its own thread root, and insertReplyComment and delete group its replies by that
                // id.
                CommentItem item = buildCommentItem(commentContent, status.getCommentID(), status);
                // The author id is the page owner's userId from the intent, which matches the id
                // the server comments were converted with.
                item.setAuthorId(userId);
                detail.getCustomCommentList().add(item);
            } else {
                //trick: 需要将服务端的评论回复 转为客户端自定义，这样可以统一展示和删除
                List<CommentItem> list = new ArrayList<CommentItem>();
                CommentItem item = buildCommentItem(commentContent, status.getCommentID(), status);
                item.setAuthorId(userId);
                list.add(item);
                detail.setCustomCommentList(list);
            }

            // The adapter gets the same list instance the detail holds, so later in-place edits
            // and this reset stay in sync.
            commentAdapter.setItems(detail.getCustomCommentList());
        }
    }

    @Override
    public void onPhotoClick(int adapterPosition, int position, PhotosBean photosBean, GroupOneDayData.PeopleBean peopleBean) {
        // Photo taps can arrive only after a successful bind, but this guard protects against a
        // detail that has not loaded yet.
        if (commentDetail == null) {
            return;
        }

        // Photos marked deleted are left out of the preview. The index is looked up in the
        // filtered list. For example, with [a, deleted b, c], tapping c gives position 1, and an
        // id that is not found gives -1.
        List<PhotosBean> ps = new ArrayList<>();
        if (commentDetail.photos != null) {
            for (int index = 0; index < commentDetail.photos.size(); index++) {
                PhotosBean photo = commentDetail.photos.get(index);
                if (!photo.isDeled()) {
                    ps.add(photo);
                }
            }
        }

        int finalPosition = -1;
        for (int index = 0; index < ps.size(); index++) {
            if (ps.get(index).getPhoto_id().equals(photosBean.getPhoto_id())) {
                finalPosition = index;
                break;
            }
        }

        // A serialization failure leaves an empty string, which is what gets stored for the
        // preview.
        String psJson = "";
        try {
            psJson = new Gson().toJson(ps);
        } catch (Exception e) {
        }
        // Without an author the preview is not opened. This check sits after serialization but
        // before anything is stored.
        if (commentDetail.user == null) {
            return;
        }

        // The preview activity reads the photo list from this shared store key instead of from the
        // intent.
        DataStores.INSTANCE.put("_preview_data_key", String.class, psJson);
        // Treated as a manager when the viewer is the author or the loaded groupRole is 1 or 2.
        boolean isWorkGroupManager = TextUtils.equals(commentDetail.user.getUserID(), PrefsStore.WorkGroupSettings.getWechatUserId()) || groupRole == 1 || groupRole == 2;
        WorkInfoPicPreviewActivity.openWorkInfoPicPreviewActivity(CommentDetailActivity.this, commentDetail.user.getUserID(), commentDetail.user.getNickname(),
                groupId, finalPosition, isWorkGroupManager, "comment");

        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_workmoment_details_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "photos")
                .put("groupID", groupId)
                .put("role", roleParam)
                .getJson());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide result is handled before the delete-result handling below, for every request
        // code.
        ExperienceViewUtil.onGuideResult(CommentDetailActivity.this, requestCode, resultCode, data);
        DebugLog.logWithCaller("back", "========");
        // Results for request code DEL_PIC_REQ carry the photos deleted in the preview and a flag for a
        // denied delete.
        if (requestCode == WorkInfoPicPreviewActivity.DEL_PIC_REQ) {
            //删除后的返回
            if (resultCode == Activity.RESULT_OK) {
                DebugLog.logWithCaller("back", "========");
                // The deleted ids are collected into a set. Matching photos in commentDetail are
                // marked deleted and given a placeholder image rather than removed, so the grid
                // keeps its positions and onPhotoClick filters them out.
                if (data != null && data.getSerializableExtra("_del_pic_beans") != null) {
                    List<PhotosBean> delPhotos = (List<PhotosBean>) data.getSerializableExtra("_del_pic_beans");
                    Set<String> psIdSet = new HashSet<>();
                    for (PhotosBean p : delPhotos) {
                        psIdSet.add(p.getPhoto_id());
                    }

                    if (commentDetail.photos != null) {
                        for (PhotosBean photo : commentDetail.photos) {
                            if (psIdSet.contains(photo.getPhoto_id())) {
                                // The placeholder is referenced through an android.resource URI
                                // built by getResourceUri, because the photo bean holds an image
                                // URL string.
                                photo.setSmall_url(getResourceUri(R.drawable.workgroup_photoflow_placeholder_photo_deleted));
                                photo.setDeled(true);
                            }
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                }

                if (data.getBooleanExtra("_has_no_right", false)) {
                    ToastUtils.showToastResId(R.string.has_no_right_del_pic);
                }
            }
        }
    }

    @Override
    public void onCommentClick(int groupPosition, int childPosition, View anchorView, CommentItem data) {
        if (data.getUser() != null &&
                TextUtils.equals(data.getUser().getUserID(), PrefsStore.WorkGroupSettings.getWechatUserId())) { //delete
            showDeleteCommentDialog(commentDetail, data);

            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_click", new JsonHelper.JsonBuilder()
                    .put("clickItem", "deleteComment")
                    .put("place", "commentDetailsPage")
                    .put("groupID", groupId)
                    .put("role", roleParam)
                    .getJson());
        } else { //reply
            showReplyDialog(anchorView, data);

            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_click", new JsonHelper.JsonBuilder()
                    .put("clickItem", "replyComment")
                    .put("place", "commentDetailsPage")
                    .put("groupID", groupId)
                    .put("role", roleParam)
                    .getJson());
        }
    }

    /**
     * Opens a reply dialog titled with the target's nickname when there is one. It registers two
     * one-shot layout listeners: the first scrolls the outer page after 200 ms, and the second
     * scrolls the comment list after 500 ms.
     */
    private void showReplyDialog(final View anchorView, CommentItem replyItem) {
        String title;
        if (replyItem.getUser() != null) {
            title = getString(R.string.reply) + "：" + replyItem.getUser().getNickname();
        } else {
            title = getString(R.string.reply);
        }

        final CommentDialog dialog = new CommentDialog(CommentDetailActivity.this, title);
        // Scrolls the page so the bottom of the tapped row lines up with the submit button. For
        // example, with the row top at 1200, a height of 100 and submit at 900, the page scrolls
        // by 400.
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dialog.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final View view = dialog.findViewById(R.id.submit);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int[] edit_lct = new int[2];
                        view.getLocationOnScreen(edit_lct);
                        final int[] dialog_lct = new int[2];
                        anchorView.getLocationOnScreen(dialog_lct);
                        DebugLog.logWithCaller("input", "=========" + edit_lct[1]);
                        DebugLog.logWithCaller("input", "=========" + dialog_lct[1]);
                        DebugLog.logWithCaller("input", "=========" + anchorView.getHeight());
                        scrollView.smoothScrollBy(0, dialog_lct[1] + anchorView.getHeight() - edit_lct[1]);
                    }
                }, 200);

            }
        });
        dialog.setCommentSender((comment, remindList) -> onReplySent(dialog, replyItem, comment, remindList));
        // Reads both positions again 500 ms after layout, which is after the page scroll above may
        // have moved the row. It then scrolls the comment list by the gap between submit and the
        // row's bottom.
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dialog.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final View view = dialog.findViewById(R.id.submit);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int[] edit_lct = new int[2];
                        view.getLocationOnScreen(edit_lct);
                        final int[] list_lct = new int[2];
                        anchorView.getLocationOnScreen(list_lct);
                        DebugLog.logWithCaller("input", "=========" + edit_lct[1]);
                        DebugLog.logWithCaller("input", "=========" + list_lct[1]);
                        DebugLog.logWithCaller("input", "=========" + anchorView.getHeight());
                        commentList.post(new Runnable() {
                            @Override
                            public void run() {
                                commentList.smoothScrollBy(0, edit_lct[1] - (list_lct[1] + anchorView.getHeight()));
                            }
                        });
                    }
                }, 500);
            }
        });
        dialog.show();
    }

    /**
     * The event type depends on the tapped item. An item with no replyToId is a level-1 comment,
     * so the reply is level2Comment. A reply to a reply is level3Comment.
     */
    private void onReplySent(CommentDialog commentDialog, CommentItem replyItem, String commentContent, ArrayList<CComment> remindList) {
        if (commentDialog.isShowing()) {
            commentDialog.dismiss();
        }

        // If the detail never loaded, the dialog is still dismissed but nothing is logged or sent.
        if (commentDetail == null) {
            return;
        }

        String type = TextUtils.isEmpty(replyItem.getReplyToId()) ? "level2Comment" : "level3Comment";
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder()
                .put("commentType", type)
                .put("commentContent", commentContent)
                .put("groupID", groupId)
                .put("photoGroupID", commentDetail.photoGroupID)
                .put("role", GroupRoleUtils.getRoleKey(groupRole));

        int remindCount = 0;
        boolean hasRemind = false;
        int remind1000Count = 0;
        int remind2000Count = 0;

        for (CComment comment : remindList) {
            if (!TextUtils.isEmpty(comment.getUserID())) {
                if (comment.getUserRole() == 2) {
                    remind1000Count++;
                } else if (comment.getUserRole() == 1) {
                    remind2000Count++;
                } else {
                    remindCount++;
                }
                hasRemind = true;
            }
        }

        jsonBuilder.put("isRemind", hasRemind);
        if (hasRemind) {
            jsonBuilder.put("remindNumOfMember", remindCount);
            jsonBuilder.put("remindNumOfManager", remind1000Count);
            jsonBuilder.put("remindNumOfChiefManager", remind2000Count);
        }

        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_send", jsonBuilder.getJson());

        // The server receives the tapped item's comment id as the reply target. On success,
        // insertReplyComment places the reply locally.
        commentRepository.replyComment(CommentDetailActivity.this, currentUserId, commentDetail.photoGroupID, commentContent, remindList, replyItem.getCommentId(), status -> insertReplyComment(commentContent, replyItem, status));
    }

    /**
     * On a null status the user gets a network-error toast. Otherwise the reply joins the tapped
     * item's thread by sharing its parentId and records the tapped comment as its replyToId.
     */
    private void insertReplyComment(String commentContent, CommentItem replyItem, CommentStatus status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {
            if (commentDetail.getCustomCommentList() != null) {
                CommentItem cmtItem = buildCommentItem(commentContent, replyItem.getParentId(), status);
                cmtItem.setParentId(replyItem.getParentId());
                cmtItem.setReplyToId(replyItem.getCommentId());

                if (replyItem.getUser() != null) {
                    cmtItem.setReplyToNickname(replyItem.getUser().getNickname());
                }

                //用于插入位置的判断
                int lastReplyIndex = -1;
                // The list is scanned from the end. The first reply found in the same thread stops
                // the scan, and the reply is inserted after it. If there is none, the lowest
                // same-thread index is kept and the reply goes right after it. For example, [A,
                // r1(A), B] gives 2, so the result is [A, r1, new, B], and [A, B] gives index 1.
                for (int i = commentDetail.getCustomCommentList().size() - 1; i >= 0; i--) {
                    CommentItem ci = commentDetail.getCustomCommentList().get(i);
                    if (TextUtils.equals(ci.getParentId(), cmtItem.getParentId()) && (!TextUtils.isEmpty(ci.getReplyToId()))) { //找到上一个所有的回复 再紧接着添加
                        lastReplyIndex = i;
                        break;
                    } else if (TextUtils.equals(ci.getParentId(), cmtItem.getParentId())) {    //最近的一条评论 1级评论
                        lastReplyIndex = i;
                    }
                }

                if (lastReplyIndex != -1) {
                    lastReplyIndex += 1;
                } else {
                    lastReplyIndex = 0;//添加到第一条
                }
                commentDetail.getCustomCommentList().add(lastReplyIndex, cmtItem);
            }
            commentAdapter.setItems(commentDetail.getCustomCommentList());
        }
    }

    /**
     * Required by CommentActionListener.
     */
    @Override
    public void sendLike(Object data, CommentItem selectedItem, String likeId) {

    }

    /**
     * The spinner turns on for every call, but only a call with no load in flight sends requests.
     * The role request is not awaited, so the detail may bind before groupRole is set.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        if (!refreshing) {
            refreshing = true;
            loadGroupRole();
            commentRepository.getCommentDetail(CommentDetailActivity.this, photoGroupId, commentDetail -> onDetailLoaded(commentDetail));
        }
    }

    /**
     * Clears the spinner and the guard before binding. A null detail shows the error toast and the
     * no-data layout with the retry button.
     */
    private void onDetailLoaded(CommentDetail commentDetail) {
        swipeRefreshLayout.setRefreshing(false);
        refreshing = false;
        if (commentDetail == null) {

            ToastUtils.showToastResId(R.string.net_work_data_error);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            // The parameter shadows the field. bindDetail decides whether the field is replaced.
            bindDetail(commentDetail);
        }
    }

    /**
     * Builds the local copy of a comment the viewer just posted. The author comes from the stored
     * profile, the rich content comes from the server's response, and createdAt is the corrected
     * current time as a string. The comment id always comes from the status, whatever parentId is
     * passed in.
     */
    private CommentItem buildCommentItem(String content, String parentId, CommentStatus commentStatus) {
        CommentItem commentItem = new CommentItem();
        commentItem.setParentId(parentId);
        commentItem.setReplyToId("");
        commentItem.setCommentId(commentStatus.getCommentID());

        Comment.UserBean userBean = new Comment.UserBean();
        userBean.setNickname(PrefsStore.WorkGroupSettings.getWechatUsername());
        userBean.setHeadImgURL(PrefsStore.WorkGroupSettings.getGroupHeadImg());
        userBean.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());

        commentItem.setUser(userBean);
        commentItem.setContent(content);
        commentItem.setRichComments(commentStatus.getComment().getContents());
        commentItem.setReadAt("0");
        commentItem.setCreatedAt(TimeUtils.getCorrectedTime() + "");

        return commentItem;
    }

    /**
     * Asks for confirmation, then deletes on the server. Deleting a level-1 comment, one with an
     * empty replyToId, removes every item sharing its parentId, which is the whole thread.
     * Deleting a reply removes only items with its comment id. For example, with [A, r1(A), B],
     * deleting A leaves [B] and deleting r1 leaves [A, B].
     */
    private void showDeleteCommentDialog(CommentDetail peopleBean, CommentItem customComment) {
        CommonDialogs.showConfirmDialog(CommentDetailActivity.this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                holder.getView(R.id.title).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.title)).setText(CommentDetailActivity.this.getString(R.string.delete_comment));
                holder.getView(R.id.message).setVisibility(View.GONE);
                holder.getView(R.id.cancelBtn).setVisibility(View.VISIBLE);
                holder.getView(R.id.cancelBtn).setOnClickListener(v -> dialog.dismissDialog());
                holder.getView(R.id.confirm).setOnClickListener(v -> {
                    // Hides the keyboard and dismisses the dialog before the request, so the
                    // result callback does not depend on the dialog.
                    CommonUtils.KeyboardUtil.hideKeyboard(CommentDetailActivity.this, holder.getConvertView());

                    dialog.dismissDialog();
                    commentRepository.deleteComment(CommentDetailActivity.this, peopleBean.photoGroupID, customComment.getCommentId(), commentStatus -> {
                        if (commentStatus == null) {
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                        } else {
                            if (TextUtils.isEmpty(customComment.getReplyToId())) { //delete 1 level bring delete all children
                                List<CommentItem> items = new ArrayList<>();
                                if (peopleBean.getCustomCommentList() != null) {
                                    for (CommentItem commentItem : peopleBean.getCustomCommentList()) {
                                        if (!TextUtils.equals(customComment.getParentId(), commentItem.getParentId())) {//保留另外的item
                                            items.add(commentItem);
                                        }
                                    }
                                    // The list is edited in place with clear and addAll, which
                                    // keeps the same instance that the detail and the adapter
                                    // already hold.
                                    peopleBean.getCustomCommentList().clear();
                                    peopleBean.getCustomCommentList().addAll(items);
                                }
                            } else {
                                List<CommentItem> items = new ArrayList<>();
                                if (peopleBean.getCustomCommentList() != null) {
                                    for (CommentItem commentItem : peopleBean.getCustomCommentList()) {
                                        if (!TextUtils.equals(customComment.getCommentId(), commentItem.getCommentId())) {//保留另外的item
                                            items.add(commentItem);
                                        }
                                    }
                                    peopleBean.getCustomCommentList().clear();
                                    peopleBean.getCustomCommentList().addAll(items);
                                }
                            }
                            // The adapter is reset from the current commentDetail field, while the
                            // edit above went to the detail captured when the dialog opened.
                            commentAdapter.setItems(commentDetail.getCustomCommentList());
                        }
                    });
                });
            }
        });
    }

    /**
     * Does nothing without a model. A null role result leaves the previous groupRole unchanged.
     */
    private void loadGroupRole() {
        if (commentRepository == null) {
            return;
        }
        commentRepository.getGroupRole(CommentDetailActivity.this, groupRole -> CommentDetailActivity.this.onGroupRoleLoaded(groupRole));
    }

    private void onGroupRoleLoaded(GroupRole groupRole) {
        if (groupRole != null) {
            this.groupRole = groupRole.getGroup_role();
        }
    }

    private String getResourceUri(int id) {
        Resources r = getResources();
        return "android.resource://" + r.getResourcePackageName(id)
                + "/" + r.getResourceTypeName(id)
                + "/" + r.getResourceEntryName(id);
    }

    /**
     * Returns true only when the first photo's sourceTypeDetail equals 4. An empty list or a null
     * first element gives false.
     */
    private boolean hasLegacySourcePhotos(List<PhotosBean> photos) {
        if (CollectionUtils.isEmpty(photos)) {
            return false;
        }

        if (photos.get(0) == null) {
            return false;
        }

        if (photos.get(0).getSourceTypeDetail() == 4) {
            return true;
        }

        return false;
    }

    /**
     * The one-element array is shared by the button handler and the dismiss listener, which lets
     * the dismiss log tell whether a choice was made. The popup is not focusable and dims the
     * background.
     */
    private void showQuickLikeMenu(ViewGroup actionMenuLayout, CommentDetail detail, String currentUserId) {
        final boolean[] unselected = {true};
        EasyPopup easyPopup = EasyPopup.create(CommentDetailActivity.this)
                .setContentView(ViewUtils.inflate(CommentDetailActivity.this, actionMenuLayout, R.layout.layout_like_menu), UiUtils.dpToPx(230), UiUtils.dpToPx(92))
                .setFocusable(false)
                .setBackgroundDimEnable(true)
                .setOnViewListener((v, popup) -> bindQuickLikeItems(unselected, currentUserId, detail, v, popup))
                .setOnDismissListener(() -> logQuickLikeDismissed(unselected))
                .apply();
        easyPopup.showAtAnchorView(likeView, 1, 0,
                UiUtils.dpToPx(-15),
                0);
    }

    /**
     * One throttled listener serves all three buttons, which limits rapid repeated taps.
     */
    private void bindQuickLikeItems(boolean[] unselected, String currentUserId, CommentDetail detail, View v, final EasyPopup popup) {

        final View.OnClickListener likeBtnListener = new ThrottledClickListener((View.OnClickListener) likeButton -> {
            onQuickLikeSelected(unselected, currentUserId, detail, popup, likeButton);
        });

        ViewUtils.setOnClickListeners(likeBtnListener,
                v.findViewById(R.id.thumbUpTv),
                v.findViewById(R.id.clampTv),
                v.findViewById(R.id.handShakeTv));
    }

    /**
     * Maps the tapped button to its tag from CommentTextFormatter, clears the unselected flag and
     * logs the choice. The tag is then posted as a level-1 comment with no reminders, and the
     * popup closes afterwards, so its dismiss listener sees the flag already cleared.
     */
    private void onQuickLikeSelected(boolean[] unselected, String currentUserId, CommentDetail detail, EasyPopup popup, View likeButton) {
        String content = "";
        switch (likeButton.getId()) {
            case R.id.thumbUpTv:
                unselected[0] = false;
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder()
                        .put("clickItem", "👍 很棒！")
                        .getJson());
                content = CommentTextFormatter.INSTANCE.getTHUMBS_UP_TAG();
                break;
            case R.id.clampTv:
                unselected[0] = false;
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder()
                        .put("clickItem", "👏 优秀！")
                        .getJson());
                content = CommentTextFormatter.INSTANCE.getCLAPPING_TAG();
                break;
            case R.id.handShakeTv:
                unselected[0] = false;
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder()
                        .put("clickItem", "🤝 辛苦！")
                        .getJson());
                content = CommentTextFormatter.INSTANCE.getHANDSHAKE_TAG();
                break;
        }
        submitLevel1Comment(content, currentUserId, detail, new ArrayList<CComment>());
        popup.dismiss();
    }

    /**
     * Logs noChoose only when the popup closed without any button being picked.
     */
    private static void logQuickLikeDismissed(boolean[] unselected) {
        if (unselected[0]) {
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder()
                    .put("clickItem", "noChoose")
                    .getJson());
        }
    }
}
