/*
 * Lists one member's work day by day. Each day row shows the avatar and name from oneDayData, a
 * photo grid backed by its own PhotoGridAdapter2, address, time and distance lines, and the day's
 * comments, and one footer row follows whose look comes from footerState. Days come from the
 * constructor list and from appendDayItems, which also flattens their photos into a shared list
 * that markDeletedPhotos flags in place. Photo, comment, like and @ taps are passed to listeners
 * set from outside, and bind and the click handlers read those fields at the time they run.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.model.bean.workgroup.UserOneDayData;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationBean;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationSheet;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.ui.widget.MaxGridView;
import com.calvelin.xcamera.ui.widget.pop.EasyPopup;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItem;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItemConverter;
import com.calvelin.xcamera.ui.workspace.customcomment.WorkOneCommentAdapter;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentCallback;
import com.calvelin.xcamera.ui.workspace.interaction.ChooseRemindPersonFragment;
import com.calvelin.xcamera.ui.workspace.share2.CommentTextFormatter;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.GlideRoundTransform;
import xhey.com.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按天展示成员照片、地址与评论的列表
 */

public class WorkOneDayAdapter extends RecyclerView.Adapter<TabViewHolder> {
    public static String NO_GROUP_ID = "_group_id_none";
    /**
     * The caller's list is kept by reference, so appendDayItems and clearAll change the caller's
     * list as well.
     */
    private List<GroupOneDayData.PeopleBean> dayItems;
    private String currentUserId;
    private String currentGroupId;
    private FragmentActivity activity;
    private PhotoGridAdapter2.OnPhotoClickListener photoClickListener;
    private UserOneDayData oneDayData;
    /**
     * Called with true on every like tap, before guest mode is checked.
     */
    public Consumer<Boolean> likeCallback;
    private String targetUserId;
    /**
     * All photos of the appended days in append order; markDeletedPhotos works on this list and
     * clearAll empties it.
     */
    private List<PhotosBean> photos;

    // 1 加载中, 2 隐藏, 3 已到底
    private int footerState = 2;
    /**
     * Receives create-comment, guest-mode like and @ events; every use checks it for null first.
     */
    private CommentCallback<GroupOneDayData.PeopleBean, GroupMemberBean> commentCallback;
    /**
     * Used without a null check when a quick comment is picked, so it must be set before a
     * signed-in user taps like.
     */
    private WorkOneCommentAdapter.CommentActionListener commentActionListener;


    public WorkOneDayAdapter(FragmentActivity activity, PhotoGridAdapter2.OnPhotoClickListener photoClickListener, List<GroupOneDayData.PeopleBean> dayItems, String targetUserId) {
        this.activity = activity;
        this.photoClickListener = photoClickListener;
        this.dayItems = dayItems;
        this.targetUserId = targetUserId;
        this.photos = new ArrayList<>();
    }

    public void setOneDayData(UserOneDayData oneDayData) {
        this.oneDayData = oneDayData;
    }

    public void setCurrentGroupId(String workGroupId) {
        this.currentGroupId = workGroupId;
    }

    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }

    /**
     * Returns the day at the position, or null when the list is null or the position is past its
     * end.
     */
    public GroupOneDayData.PeopleBean bind(int position) {
        if (dayItems != null && position < dayItems.size())
            return dayItems.get(position);
        return null;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The types come from getItemViewType: 1 is a day row inflated with the activity, 2 is the
        // footer.
        if (viewType == 1) {
            View v = LayoutInflater.from(activity).inflate(R.layout.workinfo_one_day_item, parent, false);
            return new WorkOneDayViewHolder(v, activity);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FooterViewHolder(v);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        // Day rows fill themselves through TabViewHolder.bind; the footer only toggles three views
        // by footerState.
        if (holder instanceof WorkOneDayViewHolder) {
            holder.bind(position);
        } else if (holder instanceof FooterViewHolder) {

            // State 1 shows the spinner and end text, 2 makes both invisible so the footer keeps
            // its height, and 3 shows only the end block; any other value leaves the views as the
            // recycled footer had them.
            switch (footerState) {
                case 1:
                    ((FooterViewHolder) holder).progress.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).tvEnd.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).llEnd.setVisibility(View.GONE);
                    break;
                case 2:
                    ((FooterViewHolder) holder).progress.setVisibility(View.INVISIBLE);
                    ((FooterViewHolder) holder).tvEnd.setVisibility(View.INVISIBLE);
                    ((FooterViewHolder) holder).llEnd.setVisibility(View.GONE);
                    break;
                case 3:
                    ((FooterViewHolder) holder).progress.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).tvEnd.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).llEnd.setVisibility(View.VISIBLE);
                    break;
            }


        }
    }

    /**
     * Rebinds every row, not just the footer.
     */
    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The footer is counted only when there is at least one day: three days give four rows,
        // and an empty or null list gives zero rows, so no footer shows either.
        if (dayItems != null && dayItems.size() > 0) {
            DebugLog.logWithCaller("pic", "==========");
            return dayItems.size() + 1;
        }
        DebugLog.logWithCaller("pic", "==========");
        return 0;
    }

    /**
     * 标记哪些照片被删除
     */
    public void markDeletedPhotos(List<PhotosBean> deletedPhotos) {
        // A null argument gives an empty id list, so nothing is marked but the rows are still
        // refreshed.
        List<String> deletedIds = new ArrayList<>();
        if (deletedPhotos != null) {
            for (PhotosBean deletedPhoto : deletedPhotos) {
                deletedIds.add(deletedPhoto.getPhoto_id());
            }
        }
        if (photos != null) {
            for (PhotosBean photo : photos) {
                // contains scans the id list, so the cost is photos times deleted ids. The flag is
                // set on the photo objects themselves, so any day whose photo list holds the same
                // objects shows them as deleted after the refresh.
                if (deletedIds.contains(photo.getPhoto_id())) {
                    photo.setDeled(true);
                    // The thumbnail URL is swapped for a resource URI, so Glide loads the deleted
                    // placeholder drawable instead of the network image.
                    photo.setSmall_url(getResourceUri(R.drawable.workgroup_photoflow_placeholder_photo_deleted));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int itemLayout;
        // Only the last position is the footer: with four rows, positions 0 to 2 are type 1 and
        // position 3 is type 2.
        if (position + 1 == getItemCount()) {
            itemLayout = 2;
        } else {
            itemLayout = 1;
        }
        return itemLayout;
    }

    /**
     * 清空 当前list
     */
    public void clearAll() {
        // The flattened photo list is cleared only when the day list exists, and no refresh
        // happens otherwise.
        if (dayItems != null) {
            dayItems.clear();
            photos.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 添加新一天数据
     */
    public void appendDayItems(List<GroupOneDayData.PeopleBean> dayItems) {
        // The parameter hides the field: the new days go into this.dayItems, and a day whose photo
        // list is null adds nothing to the flattened photos.
        if (dayItems != null) {
            this.dayItems.addAll(dayItems);
            for (GroupOneDayData.PeopleBean dayItem : dayItems) {
                if (dayItem.getPhotos() != null) {
                    photos.addAll(dayItem.getPhotos());
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新与 bean 同一照片组的条目
     */
    public void refreshItem(GroupOneDayData.PeopleBean bean) {
        // TextUtils.equals treats two null group ids as equal, and only the first matching row is
        // refreshed.
        if (bean != null && dayItems != null && !dayItems.isEmpty()) {
            for (int i = 0; i < dayItems.size(); i++) {
                if (TextUtils.equals(dayItems.get(i).getPhotoGroupID(), bean.getPhotoGroupID())) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    private String getResourceUri(int resId) {
        Resources r = activity.getResources();
        StringBuilder sb = new StringBuilder(ContentResolver.SCHEME_ANDROID_RESOURCE + "://");
        sb.append(r.getResourcePackageName(resId)).append('/')
                .append(r.getResourceTypeName(resId)).append('/')
                .append(r.getResourceEntryName(resId));
        return sb.toString();
    }

    /**
     * Holds the spinner, the end text and the end block that onBindViewHolder switches by
     * footerState.
     */
    private class FooterViewHolder extends TabViewHolder {
        ProgressBar progress;
        TextView tvEnd;
        LinearLayout llEnd;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.progress);
            tvEnd = itemView.findViewById(R.id.tv_end);
            llEnd = itemView.findViewById(R.id.ll_end);
        }

        @Override
        protected void onBind() {

        }
    }

    /**
     * 具体one day布局
     */

    public class WorkOneDayViewHolder extends TabViewHolder {
        private AppCompatImageView ivHead;
        private AppCompatTextView tvGroupName;
        private AppCompatTextView tvInGroup;
        private MaxGridView gridPhotos;
        private AppCompatTextView tvPhotosLoc, tvTimeInterval, tvLastPhotosLoc;
        private LinearLayout llNavigation;

        /**
         * Each row holder creates one grid adapter and one comment adapter when it is built, and
         * every bind refills them with that day's data.
         */
        private PhotoGridAdapter2 photoAdapter;
        private RecyclerView rvComments;
        private WorkOneCommentAdapter commentAdapter;
        private AppCompatTextView tvCommentTip;
        private AppCompatTextView tvLike;
        private AppCompatTextView tvAtTip;

        private View workInfoLine, commentInfoLine;

        public WorkOneDayViewHolder(View itemView, Context context) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.aiv_group_head);
            tvGroupName = itemView.findViewById(R.id.atv_group_name);
            tvInGroup = itemView.findViewById(R.id.atvInGroup);
            gridPhotos = itemView.findViewById(R.id.mgvPhotos);
            tvPhotosLoc = itemView.findViewById(R.id.atvPhotosLoc);
            tvTimeInterval = itemView.findViewById(R.id.atvTimeInterval);
            tvLastPhotosLoc = itemView.findViewById(R.id.atvLastPhotosLoc);
            llNavigation = itemView.findViewById(R.id.llNavigation);
            // The same photo listener serves every row; setCurrentDay in bind tells it which day a
            // tapped photo belongs to.
            photoAdapter = new PhotoGridAdapter2(context, photoClickListener);
            gridPhotos.setAdapter(photoAdapter);

            rvComments = itemView.findViewById(R.id.rvCommentList);
            commentAdapter = new WorkOneCommentAdapter(context);
            // Comments are laid out as a vertical list; bind turns off its nested scrolling when
            // comments show, so the outer list handles the scrolling.
            rvComments.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvComments.setAdapter(commentAdapter);
            tvCommentTip = itemView.findViewById(R.id.atvCommentTip);
            tvLike = itemView.findViewById(R.id.likeTv);
            tvAtTip = itemView.findViewById(R.id.atvAtTip);

            workInfoLine = itemView.findViewById(R.id.workInfoLine);
            commentInfoLine = itemView.findViewById(R.id.workCommentInfoLine);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            GroupOneDayData.PeopleBean data = dayItems.get(position);
            // The avatar and name come from the same oneDayData on every row; while it is null
            // these views keep whatever a recycled row showed.
            if (oneDayData != null) {
                Glide.with(TodayApplication.appContext).load(oneDayData.getHeadimgurl()).placeholder(R.drawable.round_rect_3_dfd)
                        .transform(new GlideRoundTransform(TodayApplication.appContext, 3))
                        .into(ivHead);
                ivHead.setOnClickListener(v -> trackAvatarClick(v));
                tvGroupName.setText(oneDayData.getNickname());
                tvGroupName.setOnClickListener(v -> trackNicknameClick(v));

                // 是否该人员在该群里
                if (oneDayData.isIn_group()) {
                    // A member in the group gets no tag and up to 10 ems of name; otherwise the
                    // name is cut to 8 ems to leave room for the tag, with an end ellipsis either
                    // way.
                    tvInGroup.setVisibility(View.GONE);
                    tvGroupName.setMaxEms(10);
                    tvGroupName.setEllipsize(TextUtils.TruncateAt.END);
                    tvGroupName.setSingleLine(true);
                } else {
                    tvGroupName.setMaxEms(8);
                    tvGroupName.setEllipsize(TextUtils.TruncateAt.END);
                    tvGroupName.setSingleLine(true);
                    tvInGroup.setVisibility(View.VISIBLE);
                }
            }
            // 照片列表
            if (data.getPhotos() != null && data.getPhotos().size() > 0) {
                gridPhotos.setVisibility(View.GONE);
                // The list is copied into the grid adapter and the day is set next, so a photo tap
                // reports this row's day.
                photoAdapter.setPhotos(data.getPhotos());
                photoAdapter.setCurrentDay(data);
                gridPhotos.setVisibility(View.VISIBLE);
                // 按第一张照片的来源决定是否展示地址信息
                if (CameraUtils.isStateFour(data.getPhotos().get(0).getSourceTypeDetail())) {
                    // The first photo's source decides: state four hides the navigation, time and
                    // distance views. The texts block below sets the time and distance visibility
                    // again on its own, so it can show them once more.
                    llNavigation.setVisibility(View.GONE);
                    tvTimeInterval.setVisibility(View.GONE);
                    tvLastPhotosLoc.setVisibility(View.GONE);
                } else {
                    llNavigation.setVisibility(View.VISIBLE);
                    tvTimeInterval.setVisibility(View.VISIBLE);
                    tvLastPhotosLoc.setVisibility(View.VISIBLE);
                }

            } else {
                // With no photos the grid is hidden, but the day is still handed to the grid
                // adapter.
                gridPhotos.setVisibility(View.GONE);
                photoAdapter.setCurrentDay(data);
            }
            // 补充信息
            if (data.getTexts() != null) {
                // When texts is null, the address, time and distance views keep their earlier text
                // and visibility.
                tvPhotosLoc.setText(data.getTexts().getAddr());
                String timeInterval = data.getTexts().getTime_interval();
                // The text is split on a full-width colon and must give exactly two parts:
                // "Label：Value" renders "Label：" in #83838C and "Value" in #47484E. "Label：" gives
                // one part because split drops trailing empty strings, "a：b：c" gives three, and
                // both hide the view.
                if (!TextUtils.isEmpty(timeInterval) && timeInterval.contains("：") && timeInterval.split("：").length == 2) {
                    String time = "<font color='#83838C'>" + timeInterval.split("：")[0]
                            + "：</font><font color='#47484E'>" + timeInterval.split("：")[1] + "</font>";
                    tvTimeInterval.setVisibility(View.VISIBLE);
                    tvTimeInterval.setText(Html.fromHtml(time));
                } else {
                    tvTimeInterval.setVisibility(View.GONE);
                }

                String distance = data.getTexts().getDistance();
                // Distance uses the same two-part colon rule and the same two colors as the time
                // interval.
                if (!TextUtils.isEmpty(distance) && distance.contains("：") && distance.split("：").length == 2) {
                    String dis = "<font color='#83838C'>" + distance.split("：")[0]
                            + "：</font><font color='#47484E'>" + distance.split("：")[1] + "</font>";
                    tvLastPhotosLoc.setVisibility(View.VISIBLE);
                    tvLastPhotosLoc.setText(Html.fromHtml(dis));
                } else {
                    tvLastPhotosLoc.setVisibility(View.GONE);
                }
            }
            //前往此地+导航按钮
            llNavigation.setOnClickListener(v -> onLocationClick(data, v));
            // 评论列表
            if (data.getCustomCommentList() == null && data.getComments() != null) {
                // The converted list is stored on the day bean and built only once, with whatever
                // currentUserId holds at that moment; later binds reuse it even if the user id
                // changes.
                data.setCustomCommentList(CommentItemConverter.toCommentItems(currentUserId, data.getComments()));
            }
            // The line's layout params are changed in place: a 70 dp left margin when comments
            // show, zero when they don't.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) workInfoLine.getLayoutParams();
            if (data.getCustomCommentList() != null && data.getCustomCommentList().size() > 0) {
                layoutParams.setMargins(CommonUtils.DensityUtil.dpToPx(activity, 70), 0, 0, 0);
                rvComments.setVisibility(View.VISIBLE);
                commentAdapter.setItems(data.getCustomCommentList());
                commentAdapter.setWorkGroupId(currentGroupId);
                rvComments.setNestedScrollingEnabled(false);
                commentInfoLine.setVisibility(View.VISIBLE);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                rvComments.setVisibility(View.GONE);
                commentInfoLine.setVisibility(View.GONE);
            }

            // Set on every bind, even with no comments, so comment actions carry this row's
            // position and the current listener.
            commentAdapter.setParentPosition(position);
            commentAdapter.setCommentActionListener(commentActionListener);
            // 评论功能
            tvCommentTip.setOnClickListener(v -> onCommentClick(data, position, v));

            // 点赞功能
            tvLike.setOnClickListener(v -> onLikeClick(data, v));

            // @功能
            tvAtTip.setOnClickListener(v -> onAtClick(data, position, v));
        }

        /**
         * Each tracker reports which element was tapped, then passes the view to the Sensors
         * auto-track helper.
         */
        private static void trackNicknameClick(View v) {
            EventReporter.reportHomeMoreClick("nickname");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private static void trackAvatarClick(View v) {
            EventReporter.reportHomeMoreClick("avatar");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        protected void onBind() {
        }

        /**
         * A non-empty location-type tip takes precedence: it is shown and no coordinates are
         * checked.
         */
        private void onLocationClick(GroupOneDayData.PeopleBean data, View v) {
            if (data.getTexts() != null) {
                String locationTypeTip = CommonUtil.getLocationTypeTip(data.getTexts().getLocation_type());
                if (!TextUtils.isEmpty(locationTypeTip)) {
                    WorkGroupManager.getInstance().showInfoDialog(activity, locationTypeTip);
                    return;
                }
            }
            if (data.getTexts() != null && !TextUtils.isEmpty(data.getTexts().getLat()) && !TextUtils.isEmpty(data.getTexts().getLng())) {
                try {
                    // A latitude of 95 or a longitude of -181 shows the no-location tip. Strings
                    // that fail to parse are caught and ignored, so they skip the range check and
                    // go on to the navigation step.
                    double lat = Double.valueOf(data.getTexts().getLat());
                    double lng = Double.valueOf(data.getTexts().getLng());
                    if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                        WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_location_tip));
                        return;
                    }
                } catch (Exception e) {

                }
                // The navigation sheet opens only when a map app is installed, and the event
                // reports true or false to match.
                if (NavigationUtil.isAnyMapInstalled()) {
                    NavigationBean navigationBean = new NavigationBean();
                    navigationBean.setLat(data.getTexts().getLat());
                    navigationBean.setLon(data.getTexts().getLng());
                    navigationBean.setDesName(activity.getString(R.string.navi_to_location));
                    NavigationSheet.showNavigationSheet(activity, navigationBean);
                    EventReporter.reportHomeMoreNavClick("locationNavigate", true);
                } else {
                    EventReporter.reportHomeMoreNavClick("locationNavigate", false);
                    WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_navigation_tip));
                }
            } else {
                // Reached when texts is null or either coordinate is empty.
                WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.no_location_tip));
            }
        }

        private void onCommentClick(GroupOneDayData.PeopleBean data, int position, View v) {
            if (commentCallback != null) {
                commentCallback.onCreateCommentClick(v, data, position, null);
            }
        }

        /**
         * Guests are handed to the comment callback; signed-in users get the quick comment menu
         * with no comment attached.
         */
        private void onLikeClick(GroupOneDayData.PeopleBean data, View v) {
            if (likeCallback != null) {
                likeCallback.accept(true);
            }
            if (TodayApplication.getApplicationModel().isGuestMode()) {
                if (commentCallback != null) {
                    commentCallback.onLikeCommentClick();
                }
            } else {
                showQuickCommentMenu(data, null);
            }
        }

        /**
         * The event is reported before the member picker opens; the picker's group id comes from
         * WorkGroupManager, not from currentGroupId.
         */
        private void onAtClick(GroupOneDayData.PeopleBean data, int position, View v) {
            if (commentCallback != null) {
                commentCallback.onAtClickForReport();
            }
            UiUtils.showBottomSheetConfigured(activity, ChooseRemindPersonFragment.class,
                    "chooseRemindPerson", (ChooseRemindPersonFragment pickFragment) -> {
                        pickFragment.setGroupId(WorkGroupManager.getInstance().getGroupId());
                        pickFragment.setExcludeSelf(WorkGroupManager.getInstance().active);
                        // The picked member is sent on with the view, day and position captured at
                        // tap time; null is the callback's return value.
                        pickFragment.setItemClickCallback((GroupMemberBean mGroupMemberBean) -> {
                            if (commentCallback != null) {
                                commentCallback.onAtClick(v, data, position, mGroupMemberBean);
                            }
                            return null;
                        });
                    });
        }

        private void showQuickCommentMenu(GroupOneDayData.PeopleBean data, CommentItem comment) {
            // A one-element array lets both lambdas read and clear the same flag.
            final boolean[] needReport = {true};
            View contentView = ViewUtils.inflate(activity, (ViewGroup) itemView, R.layout.layout_like_menu);
            EasyPopup.create(activity)
                    .setContentView(contentView, UiUtils.dpToPx(230), UiUtils.dpToPx(92))
                    .setFocusAndOutsideEnable(false)
                    .setBackgroundDimEnable(true)
                    .setOnViewListener((view, popup) -> {
                        // One throttled listener serves all three buttons; each clears needReport
                        // before the popup is dismissed, so the dismiss listener skips the
                        // noChoose event.
                        ViewUtils.setOnClickListeners(new ThrottledClickListener((View.OnClickListener) v -> {
                            String commentContent = "";
                            switch (v.getId()) {
                                case R.id.clampTv:
                                    needReport[0] = false;
                                    commentContent = CommentTextFormatter.INSTANCE.getCLAPPING_TAG();
                                    ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder().put("clickItem", "\uD83D\uDC4F 优秀！").getJson());
                                    break;
                                case R.id.handShakeTv:
                                    needReport[0] = false;
                                    commentContent = CommentTextFormatter.INSTANCE.getHANDSHAKE_TAG();
                                    ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder().put("clickItem", "\uD83E\uDD1D 辛苦！").getJson());
                                    break;
                                case R.id.thumbUpTv:
                                    needReport[0] = false;
                                    commentContent = CommentTextFormatter.INSTANCE.getTHUMBS_UP_TAG();
                                    ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder().put("clickItem", "\uD83D\uDC4D 很棒！").getJson());
                                    break;
                            }
                            // Called with the chosen tag text and the comment passed in, which is
                            // null when the menu came from the like button.
                            commentActionListener.sendLike(data, comment, commentContent);
                            popup.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }),
                                new View[]{view.findViewById(R.id.thumbUpTv),
                                        view.findViewById(R.id.clampTv),
                                        view.findViewById(R.id.handShakeTv)});
                    })
                    .setOnDismissListener(() -> {
                        // 未选择任何快捷评论就关闭时上报
                        if (needReport[0]) {
                            // Logged only when the popup closes without any of the three buttons
                            // being picked.
                            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_comment_quicklick_choose", new JsonHelper.JsonBuilder().put("clickItem", "noChoose").getJson());
                        }
                    })
                    .apply()
                    .showAtAnchorView(tvLike, 1, 0, UiUtils.dpToPx(-15), 0);
        }
    }

    /**
     * Read at click time, so it can be set after rows are bound.
     */
    public void setCommentCallback(CommentCallback<GroupOneDayData.PeopleBean, GroupMemberBean> commentCallback) {
        this.commentCallback = commentCallback;
    }


    /**
     * Read again on every bind and on each quick comment choice.
     */
    public void setCommentActionListener(WorkOneCommentAdapter.CommentActionListener commentActionListener) {
        this.commentActionListener = commentActionListener;
    }

}
