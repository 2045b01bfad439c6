/*
 * Shows one day of work-group photos in a RecyclerView: one row for each entry of the people list,
 * then a single footer row. onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindItemViewHolder. These pick PeopleViewHolder or FooterViewHolder
 * from getItemViewType, which gives 2 for the last position and 1 for every other. The host sets
 * permission flags, role, date, footer style and callbacks through setters. Binds read those
 * fields live, so a change shows only after a rebind, and setFooterStyle is the only setter that
 * triggers one itself. Each person row wires clicks for the profile, navigation, route detail,
 * comments, quick likes and sharing, with share links and titles built from date, groupId and the
 * current user held by WorkGroupManager.
 */
package com.calvelin.xcamera.ui.workspace;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationBean;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationSheet;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog;
import com.calvelin.xcamera.ui.widget.MaxGridView;
import com.calvelin.xcamera.ui.widget.pop.EasyPopup;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentCallback;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItem;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItemConverter;
import com.calvelin.xcamera.ui.workspace.customcomment.WorkOneCommentAdapter;
import com.calvelin.xcamera.ui.workspace.interaction.ChooseRemindPersonFragment;
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData;
import com.calvelin.xcamera.ui.workspace.roadmap.visit.RoadmapDetailActivity;
import com.calvelin.xcamera.ui.workspace.share2.CommentTextFormatter;
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.DebugLog;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.GlideRoundTransform;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.util.ShareHelper;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.abtest.AbTestConfig;

import xhey.com.common.utils.CommonUtils;

import java.util.List;

import kotlin.jvm.functions.Function0;

public class GroupOneDayAdapter extends RecyclerView.Adapter {
    /**
     * Marker group id. When groupId equals it, bind never attaches the name and avatar click
     * listeners, so those taps do not open the member info screen.
     */
    public static String groupIdNone = "_group_id_none";
    /**
     * Day string, null until setDate is called. It goes unchanged into share links, is parsed by
     * CommonUtils.DateUtils2.parseDate for the route screen, and is formatted by
     * TimeUtils.formatDateChinese for whole-day share titles.
     */
    private String date;
    /**
     * The caller's own list object, not a copy. clearPeople and addPeople change this same
     * instance. Person rows use it by position, and the footer sits at index people.size().
     */
    private List<GroupOneDayData.PeopleBean> people;
    /**
     * Chooses a branch of the footer switch in bindItemViewHolder. It starts at 2, and a value
     * other than 1, 2 or 3 leaves the loading and end views as the last bind left them.
     */
    private int footerStyle = 2;
    private FragmentActivity activity;
    private PhotoGridAdapter.OnPhotoClickListener photoConfig;
    private String groupId;
    private String role;
    /**
     * Together with canShareOthers, decides which share action each row offers. It also decides
     * whether the footer shows a permission line.
     */
    private boolean canViewAllPhotos;
    private boolean canShareOthers;
    /**
     * Read only by the footer, and only when canViewAllPhotos is true. The value 2 shows the
     * permission line; any other value hides it.
     */
    private int permissionLevel;
    /**
     * Passed through to every EventReporter.reportPhotoSumPageClick call made by this adapter.
     */
    private boolean logEnabled;
    /**
     * Public hook called with true on each like-button tap, before the login check. It is skipped
     * when null.
     */
    public Consumer<Boolean> clickCallback;

    /**
     * Called from the footer's check-latest text with no null check. It is expected to be set
     * before the footer can be tapped.
     */
    private CheckLatestPhotoListener checkLatestPhotoListener;
    /**
     * Receives a row's @ taps, create-comment taps and logged-in like taps. Every use checks it
     * for null first.
     */
    private CommentCallback<GroupOneDayData.PeopleBean, GroupMemberBean> commentClickListener;
    /**
     * Handed to each row's comment adapter as its action listener. The quick-like popup also calls
     * it with the chosen tag text.
     */
    private WorkOneCommentAdapter.CommentActionListener quickLikeListener;
    /**
     * Called on a row's more-icon tap when not null; its return value is ignored.
     */
    public Function0<Void> moreClickCallback;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made by createItemViewHolder is a TabViewHolder subclass, so this cast
        // holds for the two view types in use.
        bindItemViewHolder((TabViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Stores the list reference, so the caller and this adapter share later edits. A null list
     * makes getItemCount return 0.
     */
    public GroupOneDayAdapter(FragmentActivity activity, PhotoGridAdapter.OnPhotoClickListener photoConfig, List<GroupOneDayData.PeopleBean> people, String groupId) {
        this.activity = activity;
        this.photoConfig = photoConfig;
        this.people = people;
        this.groupId = groupId;
    }


    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setMoreClickListener(Function0<Void> moreClickListener) {
        this.moreClickCallback = moreClickListener;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Also writes the flag into the WorkGroupManager singleton's active field, so code reading
     * that shared state sees the same value. It does not rebind any rows.
     */
    public void setCanViewAllPhotos(boolean canViewAllPhotos) {
        this.canViewAllPhotos = canViewAllPhotos;
        WorkGroupManager.getInstance().active = canViewAllPhotos;
    }

    public void setCanShareOthers(boolean canShareOthers) {
        this.canShareOthers = canShareOthers;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Returns null when the list is null or the index is at or past its end. For example, index
     * people.size() is the footer position and gives null.
     */
    public GroupOneDayData.PeopleBean getPeopleBean(int index) {
        if (people != null && index < people.size()) {
            return people.get(index);
        }
        return null;
    }

    /**
     * Type 1 inflates a person row bound to the activity, and type 2 inflates the footer. Any
     * other type returns null. Person rows inflate with the activity while the footer uses the
     * parent's context.
     */
    public TabViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.group_one_day_item, parent, false);
            return new PeopleViewHolder(view, activity);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer_2, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    /**
     * Person rows fill themselves from people through bind. The footer is filled here from the
     * permission flags, footerStyle and listeners, and its click listeners are attached again on
     * every bind.
     */
    public void bindItemViewHolder(@NonNull TabViewHolder viewHolder, int position) {
        if (viewHolder instanceof PeopleViewHolder) {
            viewHolder.bind(position);
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // The permission line is hidden only when all photos are viewable and permissionLevel
            // is not 2. Otherwise it shows one of two fixed texts, one for each case.
            if (canViewAllPhotos) {
                if (permissionLevel == 2) {
                    footerViewHolder.permissionLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.permissionText.setText("可查看当前及下级部门照片");
                } else {
                    footerViewHolder.permissionLayout.setVisibility(View.GONE);
                }
            } else {
                footerViewHolder.permissionLayout.setVisibility(View.VISIBLE);
                footerViewHolder.permissionText.setText("仅可查看自己照片");
            }

            // Styles 1 and 2 hide endLayout. Style 3 with real rows hides styleOneLayout and
            // groupSampleLayout; otherwise those keep the visibility from earlier binds.
            switch (footerStyle) {
                case 1:
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.loadEndText.setVisibility(View.VISIBLE);
                    footerViewHolder.endLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    footerViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    footerViewHolder.loadEndText.setVisibility(View.INVISIBLE);
                    footerViewHolder.endLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.loadEndText.setVisibility(View.GONE);
                    // Style 3 checks only the first person for the example flag. In an example
                    // list, work-circle style 1 shows styleOneLayout and any other style shows
                    // groupSampleLayout; the layout not chosen is left untouched.
                    if (people.get(0).isExample()) {
                        if (AbTestConfig.Companion.getWorkCircleStyle() == 1) {
                            footerViewHolder.styleOneLayout.setVisibility(View.VISIBLE);
                        } else {
                            footerViewHolder.groupSampleLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        footerViewHolder.styleOneLayout.setVisibility(View.GONE);
                        footerViewHolder.groupSampleLayout.setVisibility(View.GONE);
                        footerViewHolder.endLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Each tap first notifies the host, then reports the click with role, groupId and
            // logEnabled.
            footerViewHolder.checkLatestPhotoText.setOnClickListener(v -> {
                checkLatestPhotoListener.onCheckLatestPhoto();
                EventReporter.reportPhotoSumPageClick("checkRecentPhotosBottom", role, groupId, logEnabled);
            });

            // The sample layout and the take-photo text both open PreviewActivity, but only the
            // sample layout reports a click event.
            footerViewHolder.groupSampleLayout.setOnClickListener(v -> {
                PreviewActivity.Companion.launch(activity);
                EventReporter.reportPhotoSumPageClick("DefaultPageTryTakePhoto", role, groupId, logEnabled);
            });

            // Reports the recommend tap before opening the app-level share dialog for the
            // activity.
            footerViewHolder.recommendText.setOnClickListener(v -> {
                EventReporter.reportPhotoSumPageClick("DefaultRecommendCompany", role, groupId, logEnabled);
                ShareHelper.Companion.showShareDialog(activity);
            });

            footerViewHolder.takePhotoText.setOnClickListener(v -> PreviewActivity.Companion.launch(activity));

            // Opens the invite entry for this adapter's groupId.
            footerViewHolder.inviteImage.setOnClickListener(v -> InviteNavigator.openInviteEntry(activity, groupId));
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the footer, so each visible person row is
     * bound again as well.
     */
    public void setFooterStyle(int footerStyle) {
        this.footerStyle = footerStyle;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, so no footer appears either. Otherwise it is the number of
        // rows plus one footer; for example, 3 people give 4 items with the footer at position 3.
        if (people == null || people.size() <= 0) {
            return 0;
        }
        return people.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the last position is the footer. This keeps positions 0 to size-1 lined up with
        // people indexes, which bind relies on.
        if (position + 1 == getItemCount()) {
            //底部View
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Empties the shared list in place. The count drops to 0, which removes the footer too.
     */
    public void clearPeople() {
        if (people != null) {
            people.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the existing list and rebinds everything. Null data is ignored.
     */
    public void addPeople(List<GroupOneDayData.PeopleBean> data) {
        if (data != null) {
            people.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setCommentClickListener(CommentCallback<GroupOneDayData.PeopleBean, GroupMemberBean> commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public void setQuickLikeListener(WorkOneCommentAdapter.CommentActionListener quickLikeListener) {
        this.quickLikeListener = quickLikeListener;
    }

    /**
     * Matches rows by photo group id using TextUtils.equals, so two null ids count as equal, and
     * only the first match is redrawn. The redraw reads people.get(i), so bean supplies only the
     * id; its other fields show only when that same object is in the list.
     */
    public void refreshItem(GroupOneDayData.PeopleBean bean) {
        if (bean != null && people != null && !people.isEmpty()) {
            for (int i = 0; i < people.size(); i++) {
                if (TextUtils.equals(people.get(i).getPhotoGroupID(), bean.getPhotoGroupID())) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void setCheckLatestPhotoListener(CheckLatestPhotoListener checkLatestPhotoListener) {
        this.checkLatestPhotoListener = checkLatestPhotoListener;
    }

    /**
     * Host callback for the footer's check-latest-photos text.
     */
    public interface CheckLatestPhotoListener {
        void onCheckLatestPhoto();
    }

    /**
     * Returns the small URL of the bean's first photo, or null when its photo list is null or
     * empty. The bean itself must not be null.
     */
    private static String firstSmallUrl(GroupOneDayData.PeopleBean bean) {
        List<PhotosBean> photos = bean.getPhotos();
        return photos != null && !photos.isEmpty() ? photos.get(0).getSmall_url() : null;
    }

    /**
     * Holds the footer's views. All its content is set in bindItemViewHolder, so its own onBind
     * does nothing.
     */
    private class FooterViewHolder extends TabViewHolder {
        ProgressBar progressBar;
        TextView loadEndText;
        LinearLayout endLayout;
        AppCompatTextView permissionText;
        AppCompatTextView checkLatestPhotoText;
        LinearLayoutCompat permissionLayout;
        ConstraintLayout groupSampleLayout;
        ConstraintLayout styleOneLayout;
        AppCompatTextView recommendText;
        AppCompatTextView takePhotoText;
        AppCompatImageView inviteImage;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_loading);
            loadEndText = itemView.findViewById(R.id.tv_loading_text);
            endLayout = itemView.findViewById(R.id.ll_end);
            permissionText = itemView.findViewById(R.id.tv_permission);
            permissionLayout = itemView.findViewById(R.id.ll_permission);
            checkLatestPhotoText = itemView.findViewById(R.id.atvCheckLatestPhotoBottom);
            groupSampleLayout = itemView.findViewById(R.id.clGroupSampleBottom);
            styleOneLayout = itemView.findViewById(R.id.clStyleOneBottom);
            recommendText = itemView.findViewById(R.id.atvRecommend);
            takePhotoText = itemView.findViewById(R.id.atvTakePhoto);
            inviteImage = itemView.findViewById(R.id.aivStyleInvite);
        }

        @Override
        protected void onBind() {

        }
    }


    /**
     * One person's row. Views and the photo and comment adapters are created once per holder and
     * reused. bind(position) fills them again and attaches every click listener for the bean at
     * that position.
     */
    public class PeopleViewHolder extends TabViewHolder {
        private AppCompatImageView headImage;
        private AppCompatTextView nameText;
        private AppCompatTextView inGroupText;
        private MaxGridView photoGrid;
        private AppCompatTextView photosLocText;
        private AppCompatTextView timeIntervalText;
        private AppCompatTextView distanceText;
        private PhotoGridAdapter photoAdapter;
        private LinearLayout navigationLayout;
        private RelativeLayout detailLayout;

        private RecyclerView commentList;
        private WorkOneCommentAdapter commentAdapter;
        private AppCompatTextView commentTipText;
        private AppCompatTextView atTipText;
        private View workInfoDivider;
        private View commentDivider;
        private View likeText;

        private AppCompatTextView shareText;
        private ConstraintLayout actionMenuLayout;
        private AppCompatImageView routeRemindImage;
        private AppCompatImageView routeImage;
        private AppCompatTextView routeText;
        private AppCompatImageView moreImage;

        public PeopleViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            //图片的设置
            headImage = itemView.findViewById(R.id.aiv_group_head);
            //名称
            nameText = itemView.findViewById(R.id.atv_group_name);

            //在组内
            inGroupText = itemView.findViewById(R.id.atvInGroup);

            //图片列表
            photoGrid = itemView.findViewById(R.id.mgvPhotos);

            //打卡地点
            photosLocText = itemView.findViewById(R.id.atvPhotosLoc);

            //打卡时间
            timeIntervalText = itemView.findViewById(R.id.atvLastPhotoInterval);

            //打卡距离
            distanceText = itemView.findViewById(R.id.atvLastPhotosLoc);

            //导航
            navigationLayout = itemView.findViewById(R.id.llNavigation);

            //位置信息
            detailLayout = itemView.findViewById(R.id.rlDetail);

            // The grid adapter belongs to this holder and gets new photos on each bind.
            // photoConfig is the adapter-wide photo click listener shared by all rows.
            photoAdapter = new PhotoGridAdapter(context, photoConfig);
            photoGrid.setAdapter(photoAdapter);

            //评论区域
            commentList = itemView.findViewById(R.id.rvCommentList);
            // Comments use their own vertical list and adapter inside the row. bind passes that
            // adapter the row position, group id and quick-like listener.
            commentAdapter = new WorkOneCommentAdapter(context);
            commentList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            commentList.setAdapter(commentAdapter);
            commentTipText = itemView.findViewById(R.id.atvCommentTip);
            atTipText = itemView.findViewById(R.id.atvAtTip);
            workInfoDivider = itemView.findViewById(R.id.workInfoLine);
            commentDivider = itemView.findViewById(R.id.workCommentInfoLine);
            likeText = itemView.findViewById(R.id.likeTv);

            //分享文本
            shareText = itemView.findViewById(R.id.atvShare);

            //行为菜单
            actionMenuLayout = itemView.findViewById(R.id.clActionMenu);

            //查看路线提示图片
            routeRemindImage = itemView.findViewById(R.id.aivCheckRouteRemind);

            //查看路线图片
            routeImage = itemView.findViewById(R.id.aivCheckRoute);

            //查看路线
            routeText = itemView.findViewById(R.id.atvCheckRoute);

            moreImage = itemView.findViewById(R.id.iv_more);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            GroupOneDayData.PeopleBean bean = people.get(position);

            // Example rows get a fixed name and a local avatar, hide the action menu and show the
            // route hint image. Real rows show the action menu and load their avatar.
            if (bean.isExample()) {
                actionMenuLayout.setVisibility(View.GONE);
                routeRemindImage.setVisibility(View.VISIBLE);
                nameText.setText("你的同事");
                headImage.setImageResource(R.drawable.workmate_avatar);
            } else {
                actionMenuLayout.setVisibility(View.VISIBLE);
                routeRemindImage.setVisibility(View.GONE);
                //设置头像
                ((RequestBuilder) ((RequestBuilder) Glide.with(TodayApplication.appContext).load(bean.getHeadimgurl()).placeholder(R.drawable.round_rect_3_dfd)).transform(new GlideRoundTransform(TodayApplication.appContext, 3))).into(headImage);
                nameText.setText(bean.getNickname());
            }

            // The same route permission flag also gates the detail-row click further down.
            if (bean.isPhotoRoutePerm()) {
                routeText.setVisibility(View.VISIBLE);
                routeImage.setVisibility(View.VISIBLE);

            } else {
                routeText.setVisibility(View.GONE);
                routeImage.setVisibility(View.GONE);
            }
            //设置照片列表
            if (bean.getPhotos() != null && bean.getPhotos().size() > 0) {
                // The grid is hidden while its adapter is refilled and shown again after.
                // setGroupInfo runs on both branches so the adapter always has the current
                // position and bean, even with no photos.
                photoGrid.setVisibility(View.GONE);

                photoAdapter.setPhotos(bean.getPhotos());
                photoAdapter.setGroupInfo(position, bean);

                photoGrid.setVisibility(View.VISIBLE);
            } else {
                photoGrid.setVisibility(View.GONE);
                photoAdapter.setGroupInfo(position, bean);
            }

            DebugLog.logWithCaller("scroll", "==size=" + (bean.getPhotos() == null ? 0 : bean.getPhotos().size()) + "==position==" + position);

            // Rows with the in-group flag hide the inGroupText label and allow a 10-em name. Other
            // rows show the label and cut the name at 8 ems. Both branches set ellipsize and
            // single line so recycled rows match.
            if (bean.isIn_group()) {
                inGroupText.setVisibility(View.GONE);
                nameText.setMaxEms(10);
                nameText.setEllipsize(TextUtils.TruncateAt.END);
                nameText.setSingleLine(true);
            } else {
                nameText.setMaxEms(8);
                nameText.setEllipsize(TextUtils.TruncateAt.END);
                nameText.setSingleLine(true);

                inGroupText.setVisibility(View.VISIBLE);
            }


            //设置位置信息
            if (bean.getTexts() != null) {
                photosLocText.setText(bean.getTexts().getAddr());

                String last_photo_interval = bean.getTexts().getTime_interval();
                // Styled only when split on the full-width colon gives exactly two parts: the text
                // before it, plus the colon, gets one font colour, and the rest gets another.
                // "A：B" passes, while "A：" (the trailing empty part is dropped) and "A：B：C" hide
                // the view.
                if (!TextUtils.isEmpty(last_photo_interval) && last_photo_interval.contains("：") && last_photo_interval.split("：").length == 2) {
                    last_photo_interval = "<font color='#83838C'>" + last_photo_interval.split("：")[0] + "：</font><font color='#47484E'>" + last_photo_interval.split("：")[1] + "</font>";
                    timeIntervalText.setVisibility(View.VISIBLE);
                    timeIntervalText.setText(Html.fromHtml(last_photo_interval));
                } else {
                    timeIntervalText.setVisibility(View.GONE);
                }

                String last_distance = bean.getTexts().getDistance();
                // Distance uses the same two-part colon rule and styling as the interval above.
                if (!TextUtils.isEmpty(last_distance) && last_distance.contains("：") && last_distance.split("：").length == 2) {
                    last_distance = "<font color='#83838C'>" + last_distance.split("：")[0] + "：</font><font color='#47484E'>" + last_distance.split("：")[1] + "</font>";
                    distanceText.setVisibility(View.VISIBLE);
                    distanceText.setText(Html.fromHtml(last_distance));
                } else {
                    distanceText.setVisibility(View.GONE);
                }
            }

            // Profile taps are wired only for a real group id. Example rows are filtered inside
            // the listeners, so the tap does nothing for them.
            if (!TextUtils.equals(groupId, groupIdNone)) {
                nameText.setOnClickListener(v -> {
                    if (!bean.isExample()) {
                        WorkInfoActivity.openWorkInfoActivity(activity, bean.getUser_id(), groupId, "");
                        EventReporter.reportPhotoSumPageClick("nickname", role, groupId, logEnabled);
                    }
                });

                headImage.setOnClickListener(v -> {
                    if (!bean.isExample()) {
                        WorkInfoActivity.openWorkInfoActivity(activity, bean.getUser_id(), groupId, "");
                        EventReporter.reportPhotoSumPageClick("avatar", role, groupId, logEnabled);
                    }
                });
            }

            // Checks run in order. First, a non-empty location-type tip from CommonUtil is shown
            // instead of navigating. Next, lat and lng must be present, parse as doubles and fall
            // within ±90 and ±180, or the no-location tip shows. For example, lat "91.0" or lng
            // "abc" both end at that tip. Only after that is a map app looked for.
            navigationLayout.setOnClickListener(v -> {
                if (bean.getTexts() != null) {
                    String strTips = CommonUtil.getLocationTypeTip(bean.getTexts().getLocation_type());
                    if (!TextUtils.isEmpty(strTips)) {
                        WorkGroupManager.getInstance().showInfoDialog(activity, strTips);
                        return;
                    }
                }
                if (bean.getTexts() != null && !TextUtils.isEmpty(bean.getTexts().getLat()) && !TextUtils.isEmpty(bean.getTexts().getLng())) {
                    try {
                        double dLat = Double.valueOf(bean.getTexts().getLat());
                        double dLon = Double.valueOf(bean.getTexts().getLng());
                        if (Math.abs(dLat) > 90 || Math.abs(dLon) > 180) {
                            WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_location_tip));
                            return;
                        }

                    } catch (Exception e) {
                        WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_location_tip));
                        return;
                    }

                    // The sheet gets the original lat and lng strings, not the parsed doubles. The
                    // sheet and the no-navigation tip both report the same locationNavigate event.
                    if (NavigationUtil.isAnyMapInstalled()) {
                        NavigationBean navigationBean = new NavigationBean();
                        navigationBean.setLat(bean.getTexts().getLat());
                        navigationBean.setLon(bean.getTexts().getLng());
                        navigationBean.setDesName(activity.getString(R.string.navi_to_location));
                        NavigationSheet.showNavigationSheet(activity, navigationBean);

                        EventReporter.reportPhotoSumPageClick("locationNavigate", role, groupId, logEnabled);
                    } else {
                        WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_navigation_tip));

                        EventReporter.reportPhotoSumPageClick("locationNavigate", role, groupId, logEnabled);
                    }
                } else {
                    WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_location_tip));
                }
            });

            //上次轨迹消息处理
            if (bean.getTexts() != null && TextUtils.isEmpty(bean.getTexts().getTime_interval()) && TextUtils.isEmpty(bean.getTexts().getDistance())) {
                detailLayout.setVisibility(View.GONE);
            } else {
                detailLayout.setVisibility(View.VISIBLE);
            }
            // Returns first when the photo list is null or its first entry is null. Otherwise,
            // with route permission only, it opens RoadmapDetailActivity for this member on the
            // adapter's date, parsed by CommonUtils.DateUtils2.parseDate.
            detailLayout.setOnClickListener(v -> {
                if (bean.getPhotos() == null || bean.getPhotos().get(0) == null) {
                    return;
                }

                if (bean.isPhotoRoutePerm()) {
                    EventReporter.reportPhotoSumPageClick("fromLastPhoto", role, groupId, logEnabled);
                    MemberData memberData = new MemberData(bean.getHeadimgurl(), bean.getNickname(), 0, bean.getUser_id(), "");
                    RoadmapDetailActivity.Companion.start(activity, CommonUtils.DateUtils2.parseDate(date), memberData, groupId);
                }
            });


            //评论列表的显示
            if (bean.getCustomCommentList() == null && bean.getComments() != null) {
                //在第一次使用
                bean.setCustomCommentList(CommentItemConverter.toCommentItems(bean.getUser_id(), bean.getComments()));
            }

            // The bean's comment list, converted once from getComments and then kept on the bean,
            // decides the layout below. The divider's left margin is set to 70 dp when comments
            // exist and to 0 otherwise, by editing its current layout params object.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) workInfoDivider.getLayoutParams();
            // With comments, the list, its divider, navigation, detail and the more icon all show.
            // Without comments, the list and divider hide, and under work-circle style 1 only,
            // navigation, detail and the more icon hide too. Under other styles those three keep
            // their earlier visibility.
            if (bean.getCustomCommentList() != null && bean.getCustomCommentList().size() > 0) {
                layoutParams.setMargins(CommonUtils.DensityUtil.dpToPx(activity, 70), 0, 0, 0);
                commentList.setVisibility(View.VISIBLE);
                commentAdapter.setWorkGroupId(groupId);
                commentAdapter.setItems(bean.getCustomCommentList());

                commentDivider.setVisibility(View.VISIBLE);

                navigationLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                moreImage.setVisibility(View.VISIBLE);

            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                commentList.setVisibility(View.GONE);

                commentDivider.setVisibility(View.GONE);

                if (AbTestConfig.Companion.getWorkCircleStyle() == 1) {
                    navigationLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                    moreImage.setVisibility(View.GONE);
                }

            }

            // Set on every bind so the comment adapter reports the position this holder shows now,
            // not one from before recycling.
            commentAdapter.setParentPosition(position);
            commentAdapter.setCommentActionListener(quickLikeListener);

            // Reports the tap, then opens the remind-person sheet for this group, with excludeSelf
            // set from canViewAllPhotos. The picked member is cast to GroupMemberBean and sent
            // with the view, bean and position captured at bind time.
            atTipText.setOnClickListener(v -> {
                if (commentClickListener != null) {
                    commentClickListener.onAtClickForReport();
                }
                UiUtils.showBottomSheetConfigured(activity, ChooseRemindPersonFragment.class, "chooseRemindPerson",
                        person -> {
                            person.setGroupId(groupId);
                            person.setExcludeSelf(canViewAllPhotos);
                            person.setItemClickCallback(pickedMember -> {
                                if (commentClickListener != null) {
                                    commentClickListener.onAtClick(v, bean, position, (GroupMemberBean) pickedMember);
                                }
                                return null;
                            });
                        });
            });

            // Starts a new comment for this bean and position, passing null as the last argument.
            commentTipText.setOnClickListener(v -> {
                if (commentClickListener != null) {
                    commentClickListener.onCreateCommentClick(v, bean, position, null);
                }
            });

            // Logged-in users are sent to commentClickListener. Otherwise the quick-like popup
            // opens with no comment item.
            likeText.setOnClickListener(v -> {
                if (GroupOneDayAdapter.this.clickCallback != null) {
                    GroupOneDayAdapter.this.clickCallback.accept(true);
                }
                if (TodayApplication.getApplicationModel().isLoggedIn()) {
                    if (commentClickListener != null) {
                        commentClickListener.onLikeCommentClick();
                    }
                } else {
                    showLikeMenu(bean, null);
                }
            });

            // cover is this row's first photo, used for a single-group share. firstPersonCover is
            // the top row's first photo, used for the whole-day share. Either is null when that
            // row has no photos.
            String cover = firstSmallUrl(bean);
            String firstPersonCover = firstSmallUrl(people.get(0));
            // The group key is cut to 8 and the nickname to 10 by
            // InvitationUtil.truncateWithEllipsis. Both are used only in share titles.
            String truncatedGroupName = InvitationUtil.truncateWithEllipsis(WorkGroupManager.getInstance().getGroupKey(), 8);
            String truncatedNickName = InvitationUtil.truncateWithEllipsis(bean.getNickname(), 10);

            // Alpha is reset first because only one case dims it to 0.3; without the reset, a
            // recycled row would stay dimmed. Both flags true opens the share menu. Viewing all
            // without share-others lets users share only their own row and shows a permission
            // dialog for other rows. Not viewing all shares the single group directly. Together
            // the three branches cover every flag combination, so a listener is always set.
            shareText.setAlpha(1.0f);
            if (canShareOthers && canViewAllPhotos) {
                shareText.setOnClickListener(v -> {
                    trackSharePhotoGroup(bean);
                    showShareMenu(bean, cover, firstPersonCover, bean.getPhotos(), truncatedNickName, truncatedGroupName);
                });
            } else if (canViewAllPhotos && !canShareOthers) {
                // Compares the current user id from WorkGroupManager with the row's owner.
                // getUserId must not return null here.
                if (WorkGroupManager.getInstance().getUserId().equals(bean.getUser_id())) {
                    shareText.setOnClickListener(v -> {
                        trackSharePhotoGroup(bean);
                        shareContent(activity.getResources().getString(R.string.share_group_pic), 1, bean.getPhotoGroupID(), cover, bean.getPhotos(), truncatedNickName, truncatedGroupName);
                    });
                } else {
                    shareText.setAlpha(0.3f);
                    shareText.setOnClickListener(v -> {
                        trackSharePhotoGroup(bean);
                        showSharePermissionDialog();
                    });
                }
            } else if (!canViewAllPhotos) {
                shareText.setOnClickListener(v -> {
                    trackSharePhotoGroup(bean);
                    shareContent(activity.getResources().getString(R.string.share_group_pic), 1, bean.getPhotoGroupID(), cover, bean.getPhotos(), truncatedNickName, truncatedGroupName);
                });
            }

            // Calls the host's more callback when set, then reports the view click through the
            // Sensors Data auto-track helper.
            moreImage.setOnClickListener(v -> {
                if (GroupOneDayAdapter.this.moreClickCallback != null) {
                    GroupOneDayAdapter.this.moreClickCallback.invoke();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Sets navigationLayout and detailLayout on both branches, so their final visibility
            // comes from this source-type check alone. A source type of 4 hides both; any other
            // value shows both.
            if (bean.getSourceTypeDetail() == 4) {
                navigationLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
            } else {
                navigationLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onBind() {

        }

        /**
         * Set when the share menu opens and cleared when an option is tapped. The dismiss listener
         * uses it to log a cancel only when the menu closed without a choice.
         */
        boolean isSharing;


        /**
         * Logs one share-click event with the group id from WorkGroupManager (not the adapter's
         * groupId), the role, whether sharing others' photos is allowed, and whether the row
         * belongs to the current user. It runs before every share action, including the permission
         * dialog.
         */
        private void trackSharePhotoGroup(GroupOneDayData.PeopleBean bean) {
            JsonHelper.JsonBuilder builder = new JsonHelper.JsonBuilder();
            builder.put("groupID", WorkGroupManager.getInstance().getGroupId());
            builder.put("role", role);
            if (canShareOthers) {
                builder.put("sharePermission", "canShareOthers");
            } else {
                builder.put("sharePermission", "cannotShareOthers");
            }
            if (WorkGroupManager.getInstance().getUserId().equals(bean.getUser_id())) {
                builder.put("photoOwner", "self");
            } else {
                builder.put("photoOwner", "others");
            }

            LogService logService = ServiceLocator.getInstance(LogService.class);
            logService.logEvent("workgroup_photogroup_share_click", builder.getJson());
        }

        /**
         * Shows a popup anchored to the share text with two choices. Whole day shares as type 2
         * with the top row's cover, and this group shares as type 1 with this row's cover. Clicks
         * are throttled, and each choice dismisses the popup, which fires trackShareMenuCancel
         * after isSharing has been cleared.
         */
        private void showShareMenu(GroupOneDayData.PeopleBean bean, String cover, String firstPersonCover, List<PhotosBean> photos, String truncatedNickName, String truncatedGroupName) {
            isSharing = true;
            EasyPopup pop = EasyPopup.create(activity).setContentView(ViewUtils.inflate(activity, (ViewGroup) itemView, R.layout.layout_share_menu), UiUtils.dpToPx(176), UiUtils.dpToPx(104.5f))
                    .setFocusAndOutsideEnable(false).setBackgroundDimEnable(true).setOnViewListener((view, easyPopup) -> {

                        ViewUtils.setOnClickListeners(new ThrottledClickListener((View.OnClickListener) v -> {
                                    isSharing = false;
                                    switch (v.getId()) {
                                        case R.id.tvShareAllPicToday:
                                            shareContent(activity.getResources().getString(R.string.share_all_pic_today), 2, bean.getPhotoGroupID(), firstPersonCover, photos, truncatedNickName, truncatedGroupName);
                                            break;
                                        case R.id.tvShareGroup:
                                            shareContent(activity.getResources().getString(R.string.share_group_pic), 1, bean.getPhotoGroupID(), cover, photos, truncatedNickName, truncatedGroupName);
                                            break;
                                    }
                                    easyPopup.dismiss();
                                }), view.findViewById(R.id.tvShareGroup),
                                view.findViewById(R.id.tvShareAllPicToday));
                    }).setOnDismissListener(this::trackShareMenuCancel).apply();

            // PopupWindow.setElevation exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pop.getPopupWindow().setElevation(6);
            }

            pop.showAtAnchorView(shareText, 1, 2, UiUtils.dpToPx(-56), UiUtils.dpToPx(26));

        }

        /**
         * Logs a cancel event with the inviter id only when no option cleared isSharing before the
         * popup closed.
         */
        private void trackShareMenuCancel() {
            if (isSharing) {
                LogService logService = ServiceLocator.getInstance(LogService.class);
                logService.logEvent("workgroup_photogroup_share_type_click", new JsonHelper.JsonBuilder().put("clickItem", "cancel").put("inviterID", InvitationUtil.getInviterId()).getJson());
            }
        }

        /**
         * Adds type, group id, the photo group id only for type 1, the current user id and the
         * date as query values. For example, type 2 ends in "?type=2&group_id=G&user_id=U&date=D".
         */
        private String buildShareUrl(int type, String photoGroupId) {
            StringBuilder rcmdUrl = new StringBuilder();
            rcmdUrl.append("https://h5.camera-app.example/photos?");
            rcmdUrl.append("type=" + type);
            rcmdUrl.append("&group_id=" + groupId);
            if (type == 1) {
                rcmdUrl.append("&photo_group_id=" + photoGroupId);
            }
            rcmdUrl.append("&user_id=" + WorkGroupManager.getInstance().getUserId());
            rcmdUrl.append("&date=" + date);
            return rcmdUrl.toString();
        }

        /**
         * Builds a ShareInfo and opens ShareBottomSheetDialog with it. Type 1 logs oneGroup and
         * titles the share with the nickname and the media summary. Any other type logs oneDay,
         * titles it with the group name and formatted date, and sets the sensors share type to
         * oneDay. action becomes the dialog title, and cover becomes the thumbnail, which may be
         * null.
         */
        private void shareContent(String action, int type, String photoGroupId, String cover, List<PhotosBean> photos, String truncatedNickName, String truncatedGroupName) {
            String sensorsShareType = "oneGroup";
            ShareInfo shareinfo = new ShareInfo();
            shareinfo.rcmd_url = buildShareUrl(type, photoGroupId);
            if (type == 1) {
                LogService logService = ServiceLocator.getInstance(LogService.class);
                logService.logEvent("workgroup_photogroup_share_type_click", new JsonHelper.JsonBuilder().put("clickItem", "oneGroup").put("inviterID", InvitationUtil.getInviterId()).getJson());
                shareinfo.rcmd_title = "这是" + truncatedNickName + "拍的" + buildMediaSummary(photos);
            } else {
                LogService logService = ServiceLocator.getInstance(LogService.class);
                logService.logEvent("workgroup_photogroup_share_type_click", new JsonHelper.JsonBuilder().put("clickItem", "oneDay").put("inviterID", InvitationUtil.getInviterId()).getJson());
                shareinfo.rcmd_title = "这是" + truncatedGroupName + "团队成员" + TimeUtils.formatDateChinese(date) + "拍的照片与视频";
                sensorsShareType = "oneDay";
            }

            shareinfo.rcmd_desc = "请点击查阅";
            shareinfo.thumbPath = cover;
            shareinfo.shareMediaType = 0;
            shareinfo.dialogTitle = action;

            Bundle bundle = BundleUtils.ShareBundles.toShareBundle(shareinfo);
            //type 标识 分享的场景
            bundle.putInt("share_style", 4);
            bundle.putString("_sensors_share_type", sensorsShareType);
            UiUtils.showBottomSheet(activity, ShareBottomSheetDialog.class, ShareBottomSheetDialog.class.getSimpleName(), bundle);
        }

        /**
         * Counts items with mediaType 1 as videos and all others as photos. For example, 3 photos
         * and 1 video give "3张照片与1个视频", and 2 photos alone give "2张照片". A null or empty list gives
         * "", so the title carries no count.
         */
        private String buildMediaSummary(List<PhotosBean> photos) {
            if (photos == null || photos.size() == 0) {
                return "";
            } else {
                int photoCount = 0, videoCount = 0;
                for (PhotosBean photo : photos) {
                    if (photo.mediaType == 1) {
                        videoCount++;
                    } else {
                        photoCount++;
                    }
                }

                StringBuilder builder = new StringBuilder();

                if (photoCount > 0) {
                    builder.append(photoCount);
                    builder.append("张照片");
                }

                if (photoCount > 0 && videoCount > 0) {
                    builder.append("与");
                }

                if (videoCount > 0) {
                    builder.append(videoCount);
                    builder.append("个视频");
                }
                return builder.toString();
            }
        }


        /**
         * The dialog is not cancelable, so only its single button closes it.
         */
        private void showSharePermissionDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(R.string.share_your_pic_only)).setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.i_know), (dialog, i) -> dialog.dismiss());

            builder.create().show();
        }

        /**
         * Quick-like popup with three choices, anchored to the like text. noChoiceCnt is a
         * one-element array so the click and dismiss lambdas share a changeable flag. A choice
         * clears it, so dismiss logs noChoose only when the popup closed without a pick. The
         * chosen tag goes to quickLikeListener with the bean and item, which is null from the like
         * button.
         */
        private void showLikeMenu(GroupOneDayData.PeopleBean bean, CommentItem item) {
            boolean[] noChoiceCnt = new boolean[]{true};
            EasyPopup pop = EasyPopup.create(activity).setContentView(ViewUtils.inflate(activity, (ViewGroup) itemView, R.layout.layout_like_menu), UiUtils.dpToPx(230), UiUtils.dpToPx(92))
                    .setFocusAndOutsideEnable(false).setBackgroundDimEnable(true).setOnViewListener((view, easyPopup) -> {
                        ViewUtils.setOnClickListeners(new ThrottledClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String commentContent = "";
                                switch (v.getId()) {
                                    case R.id.thumbUpTv:
                                        noChoiceCnt[0] = false;
                                        commentContent = CommentTextFormatter.INSTANCE.getTHUMBS_UP_TAG();
                                        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder().put("clickItem", "\uD83D\uDC4D 很棒！").getJson());
                                        break;
                                    case R.id.clampTv:
                                        noChoiceCnt[0] = false;
                                        commentContent = CommentTextFormatter.INSTANCE.getCLAPPING_TAG();
                                        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder().put("clickItem", "\uD83D\uDC4F 优秀！").getJson());
                                        break;
                                    case R.id.handShakeTv:
                                        noChoiceCnt[0] = false;
                                        commentContent = CommentTextFormatter.INSTANCE.getHANDSHAKE_TAG();
                                        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder().put("clickItem", "\uD83E\uDD1D 辛苦！").getJson());
                                        break;
                                }

                                //评论列表
                                quickLikeListener.sendLike(bean, item, commentContent);
                                // Dismissing after the flag is cleared lets the dismiss listener
                                // see that a choice was made.
                                easyPopup.dismiss();

                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }), view.findViewById(R.id.thumbUpTv),
                                view.findViewById(R.id.clampTv),
                                view.findViewById(R.id.handShakeTv));
                    }).setOnDismissListener(() -> {
                        if (noChoiceCnt[0]) {
                            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder().put("clickItem", "noChoose").getJson());
                        }
                    })

                    .apply();

            pop.showAtAnchorView(likeText, 1, 0, UiUtils.dpToPx(-15), 0);
        }


    }


}
