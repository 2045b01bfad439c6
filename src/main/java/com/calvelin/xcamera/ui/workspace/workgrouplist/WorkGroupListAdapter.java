/*
 * RecyclerView adapter that shows work groups, one row each, from a single layout that
 * GroupViewHolder fills. bind adds a badge count from comments, photo notices, applicants and
 * notices, and falls back to a red dot. In select mode, bind also marks the group whose id is
 * stored in PrefsStore. Tapping a row reads and deletes that group's stored photo notifications,
 * then openGroup saves the group to PrefsStore and opens WorkGroupActivity. The constructors store
 * the caller's list reference, so clear and addAll change the caller's list too.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroup;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.util.EventReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xhey.com.network.reactivex.RxUtil;

public class WorkGroupListAdapter extends RecyclerView.Adapter<TabViewHolder> {
    private FragmentActivity activity;
    private List<WorkGroup> workGroups;
    /**
     * Only affects clicks: when true, each tap also logs a search-result click event with the
     * group's name and id.
     */
    private boolean isSearchResult;
    /**
     * Select mode changes four things: the current group's photo notices are left out of its
     * badge, only the current group shows the check mark, the last row's divider is hidden, and a
     * WorkGroupListPlaceholder event is posted after opening a group.
     */
    private boolean isSelectMode;

    /**
     * Both mode flags stay false here, so rows behave as a plain list.
     */
    public WorkGroupListAdapter(FragmentActivity mActivity, List<WorkGroup> mWorkGroups) {
        this.activity = mActivity;
        this.workGroups = mWorkGroups;
    }

    public WorkGroupListAdapter(FragmentActivity mActivity, List<WorkGroup> mWorkGroups, boolean isSearchMode) {
        this.activity = mActivity;
        this.workGroups = mWorkGroups;
        this.isSearchResult = isSearchMode;
    }

    public WorkGroupListAdapter(FragmentActivity mActivity, boolean isSelectMode, List<WorkGroup> mWorkGroups) {
        this.activity = mActivity;
        this.workGroups = mWorkGroups;
        this.isSelectMode = isSelectMode;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.work_group_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is reported, but onCreateViewHolder ignores viewType, so every row still
        // uses the same layout and holder.
        return workGroups.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before data is set.
        if (workGroups != null && workGroups.size() > 0) {
            return workGroups.size();
        }
        return 0;
    }

    /**
     * Does nothing when the list is null; otherwise it empties the shared list and redraws every
     * row.
     */
    public void clear() {
        if (workGroups != null) {
            workGroups.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the held list rather than replacing it, so callers wanting fresh content call
     * clear first.
     */
    public void addAll(List<WorkGroup> workGroups) {
        this.workGroups.addAll(workGroups);
        notifyDataSetChanged();
    }

    public List<WorkGroup> getWorkGroups() {
        return workGroups;
    }

    public class GroupViewHolder extends TabViewHolder {

        private AppCompatTextView groupNameHead;
        private AppCompatTextView groupName;
        private AppCompatTextView groupInfo;
        private AppCompatImageView errorIcon;
        private AppCompatImageView redDot;
        private AppCompatTextView notificationNum;
        private RelativeLayout itemLayout;
        private TextView msgNum;
        private AppCompatImageView arrowImage;
        private View bottomDivider;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupNameHead = itemView.findViewById(R.id.atvGroupNameHead);
            groupName = itemView.findViewById(R.id.atvGroupName);
            groupInfo = itemView.findViewById(R.id.atvGroupInfo);
            errorIcon = itemView.findViewById(R.id.aivGroupError);
            redDot = itemView.findViewById(R.id.aivPicRed);
            notificationNum = itemView.findViewById(R.id.atvNotificationNum);
            itemLayout = itemView.findViewById(R.id.rlWorkGroupListItem);
            msgNum = itemView.findViewById(R.id.template_msg_num);
            arrowImage = itemView.findViewById(R.id.arrow_image);
            bottomDivider = itemView.findViewById(R.id.bottomDivider);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            WorkGroup workGroup = workGroups.get(position);
            groupNameHead.setText(workGroup.getGroup_name());
            // The layout's background for the head view must be a GradientDrawable, or this cast
            // throws. An unparseable color string is caught and logged, and the drawable keeps
            // whatever color it already had.
            GradientDrawable gradientDrawable = (GradientDrawable) groupNameHead.getBackground();
            try{
                gradientDrawable.setColor(Color.parseColor(workGroup.getGroup_color()));
            }catch (Exception e){
                Logger.INSTANCE.logInfo("WorkGroupListAdapter",e.getMessage());
            }
            groupName.setText(workGroup.getGroup_name());
            // Both counts are turned into strings before formatting, so the resource string
            // receives String arguments.
            String info = String.format(activity.getString(R.string.work_group_list_info), workGroup.getPeople_taken_num() + "", workGroup.getPhoto_taken_num() + "");
            groupInfo.setText(info);

            workGroup.getNewComment();
            int newMessageCount = -1;
            // A number that fails to parse leaves the -1 sentinel, which the next step turns into
            // 0; for example, "abc" gives 0.
            try {
                newMessageCount = Integer.parseInt(workGroup.getNewComment().getNum());
            } catch (NumberFormatException e) {
                Logger.INSTANCE.logInfo("WorkGroupListAdapter", e.getMessage());
            }

            newMessageCount = newMessageCount == -1 ? 0 : newMessageCount;
            /**
             * 查看图片状态 下 且点击未读群组则不显示通知数
             */
            if (!isSelectMode || !workGroup.getGroup_id().equals(PrefsStore.WorkGroupSettings.getGroupId())) {
                // In select mode the current group skips this step. For example, 3 comments and 2
                // photo notices give 3 for that row but 5 for any other row.
                if (workGroup.getNew_photo_notice() > 0) {
                    newMessageCount = newMessageCount + workGroup.getNew_photo_notice();
                }
            }

            if (workGroup.getApplicantCount() > 0) {
                newMessageCount = newMessageCount + workGroup.getApplicantCount();
            }

            if (workGroup.getNotices() > 0) {
                newMessageCount = newMessageCount + workGroup.getNotices();
            }

            // Example: 3 comments + 2 photo notices + 1 applicant + 0 notices gives "6". Any total
            // above 99, such as 120, is shown as "99+". The badge then hides the dot and error
            // icon.
            if (newMessageCount > 0) {
                notificationNum.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.INVISIBLE);
                redDot.setVisibility(View.INVISIBLE);
                String messageCount;
                if (newMessageCount > 99) {
											messageCount = "99+";
									} else {
										messageCount = newMessageCount + "";
									}
                notificationNum.setText(messageCount);
            } else {
                notificationNum.setVisibility(View.GONE);
                // With no countable items, a plain red dot still flags new messages or photos. The
                // error icon is hidden in both branches.
                if (workGroup.getHas_new_msg() || workGroup.getHas_new_photo()) {
                    errorIcon.setVisibility(View.INVISIBLE);
                    redDot.setVisibility(View.VISIBLE);
                } else {
                    errorIcon.setVisibility(View.INVISIBLE);
                    redDot.setVisibility(View.INVISIBLE);
                }
            }

            // Outside select mode, every row shows the arrow. In select mode, only the group
            // stored in PrefsStore shows the selected image, and all other rows hide it.
            if (isSelectMode) {
                if (workGroup.getGroup_id().equals(PrefsStore.WorkGroupSettings.getGroupId())) {
                    arrowImage.setImageResource(R.drawable.option_selected);
                    arrowImage.setVisibility(View.VISIBLE);
                } else {
                    arrowImage.setVisibility(View.GONE);
                }
            } else {
                arrowImage.setVisibility(View.VISIBLE);
            }

            // The guide counter is shown only while the first-group guide flag is set and the list
            // holds exactly one group.
            msgNum.setVisibility(PrefsStore.WorkGroupSettings.isFirstGroupGuide() && getItemCount() == 1 ? View.VISIBLE : View.GONE);

            // The listener captures this row's group, and every rebind replaces it, so a recycled
            // view never opens a stale group.
            itemLayout.setOnClickListener(v -> onItemClick(workGroup, v));

            // Only in select mode is the last row's divider hidden. In normal mode every row keeps
            // its divider.
            if (isSelectMode && position == getItemCount() - 1) {
                bottomDivider.setVisibility(View.INVISIBLE);
            } else {
                bottomDivider.setVisibility(View.VISIBLE);
            }
        }

        private void onItemClick(WorkGroup workGroup, View v) {
            if (isSearchResult) {
                JsonHelper.JsonBuilder builder = new JsonHelper.JsonBuilder();
                builder.put("groupName", workGroup.getGroup_name());
                builder.put("groupID", workGroup.getGroup_id());
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_muti_group_search_result_click", builder.getJson());
            }
            // The stored-photo lookup runs inside Observable.create through
            // RxUtil.applySchedulers. openGroup runs only when the list is emitted, so the page
            // opens after the lookup finishes.
            RxUtil.applySchedulers(Observable.create((ObservableOnSubscribe<List<NotificationEntity>>) emitter -> loadGroupPhotos(workGroup, emitter)))
                    .subscribe(notificationEntities -> openGroup(workGroup, notificationEntities));
        }

        /**
         * Stored "xhey_server_photo" entries for this user and group are copied first and then
         * deleted, so a later tap finds none until new ones are stored. A null group emits an
         * empty list.
         */
        private void loadGroupPhotos(WorkGroup workGroup, ObservableEmitter<List<NotificationEntity>> emitter) throws Exception {
            List<NotificationEntity> groupPhotos = new ArrayList<>();
            if (null != workGroup) {
                List<NotificationEntity> storedPhotos = StoreLocator.getService(PoiListDao.class).findByKeyTripleAlt(PrefsStore.WorkGroupSettings.getWechatUserId(), workGroup.getGroup_id(), "xhey_server_photo");
                groupPhotos.addAll(storedPhotos);
                StoreLocator.getService(PoiListDao.class).deleteByKeys(PrefsStore.WorkGroupSettings.getWechatUserId(), workGroup.getGroup_id(), "xhey_server_photo");
            }
            emitter.onNext(groupPhotos);
            emitter.onComplete();
        }

        /**
         * The group's id, name, invite id and color are written to PrefsStore before the activity
         * opens, so the opened screen and later binds see this group as current. The number of
         * photos read is passed along as a count.
         */
        private void openGroup(WorkGroup workGroup, List<NotificationEntity> groupPhotos) throws Exception {
            notifyDataSetChanged();
            EventReporter.reportMultiGroupClickWithGroup("team", workGroup);
            PrefsStore.WorkGroupSettings.setGroupSwitched(false);
            PrefsStore.WorkGroupSettings.setNeedRefresh(false);
            PrefsStore.WorkGroupSettings.setGroupId(workGroup.getGroup_id());
            PrefsStore.WorkGroupSettings.setGroupName(workGroup.getGroup_name());
            PrefsStore.WorkGroupSettings.setGroupInviteId(workGroup.getInvite_id());
            PrefsStore.WorkGroupSettings.setGroupColor(workGroup.getGroup_color());
            WorkGroupActivity.open(activity, groupPhotos.size(), workGroup.getApplicantCount(), workGroup.getNeedApply(), workGroup.getGroup_id());
            // Only in select mode is a placeholder event posted to the default EventBus after the
            // group opens.
            if (isSelectMode)
                EventBus.getDefault().post(new WorkGroupListPlaceholder());
        }

        /**
         * Left empty because all binding happens in bind(int).
         */
        @Override
        protected void onBind() {

        }
    }

}
