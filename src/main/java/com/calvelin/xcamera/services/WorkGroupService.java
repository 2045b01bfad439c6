/*
 * Runs the app's work-group tasks through the DialogService callbacks. These cover launching the
 * experience flow, refreshing base data and the token, saving user info, syncing the group list
 * and flagging newly synced groups, loading group watermark info, resuming picture uploads,
 * building the notification badge and loading home notices. Results are published through
 * PrefsStore and through DataStores or LifecycleStore keys tied to the process lifecycle owner.
 * showDialogWith and hideDialogWith can call each other: a sync with no saved group name loads
 * watermark info, and confirming a watermark error dialog runs the sync again. State shared across
 * calls is the last prompt flag from the user status request and a one-time flag for rewriting the
 * stored notices.
 */
package com.calvelin.xcamera.services;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.DialogService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.store.LifecycleStore;
import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.data.model.bean.NotifiStatus;
import com.calvelin.xcamera.data.model.bean.NotificationStatusBean;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.notice.HomeNoticeBean;
import com.calvelin.xcamera.data.model.bean.workgroup.ReportStyle;
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo;
import com.calvelin.xcamera.data.model.bean.workgroup.UserStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.PictureUploadDao;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.dao.ReminderDao;
import com.calvelin.xcamera.room.dao.WorkGroupPictureDao;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.room.entity.SimpleKeyValueEntity;
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager;
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkVersions;
import com.calvelin.xcamera.ui.share.ShareWaterMarkDialogUtil;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.workspace.SyncPicModel;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListActivity;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;
import com.calvelin.xcamera.bootstrap.BuglyInitializer;

public class WorkGroupService implements DialogService {
    // 工作组 相关
    private boolean hasNewPrompt;
    /**
     * Created lazily from SyncPicModel.getInstance() the first time hideDialog runs, then reused.
     */
    private SyncPicModel syncPicModel;
    /**
     * Starts true, so the first filterHomeNotices run replaces the whole reminder table with its
     * filtered list. It is then set false, and later runs only insert notices not yet stored.
     */
    private boolean needsNoticeRefresh = true;
    /**
     * Subtracted from the corrected current time in filterHomeNotices to get a cutoff in seconds.
     * For example, 1,000,000,000,000 ms minus 432,000,000 ms, divided by 1000, gives 999,568,000.
     */
    private final long noticeExpireMillis = 86400000L * 5; // 5 days

    // =================================================================================
    // Login / init
    // =================================================================================
    @Override
    public void showDialogWithParams(FragmentActivity activity, Map<String, String> params) {
        // An ERROR status from the experience flow opens the preview screen. Any other status
        // records the experience account profile and opens the group list with the "splash"
        // source.
        ExperienceViewUtil.startExperience(activity, new Consumer<ExperienceViewUtil.ExStatus>() {
            @Override
            public void accept(ExperienceViewUtil.ExStatus status) {
                onStatus(status);
            }

            public void onStatus(ExperienceViewUtil.ExStatus status) {
                if (status == ExperienceViewUtil.ExStatus.ERROR) PreviewActivity.Companion.launch(activity);
                else {
                    EventReporter.setExperienceAccountProfile();
                    WorkGroupListActivity.openFrom(activity, "splash");
                }
            }
        });
    }

    @Override
    public void reset() {
        // Base data is refreshed only when a user id is stored and the team watermark versions are
        // empty; otherwise the call does nothing.
        if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()) && WatermarkVersions.isTeamVersionsEmpty()) {
            MainViewModel.getInstance().refreshBaseData();
        }
    }

    // ===================================================================================
    // Group sync control
    // ===================================================================================
    @Override
    public void showDialog(FragmentActivity activity) {
        // Without a stored user id, no request is made and the saved name and phone stay as they
        // are.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) return;
        // The fetched user info goes to saveUserInfo. A null result leaves the stored name and
        // phone unchanged.
        MainViewModel.getInstance().fetchUserInfo(activity, PrefsStore.WorkGroupSettings.getWechatUserId(),
                userInfo -> saveUserInfo(userInfo));
    }

    /**
     * Both branches store the nickname. When the mobile field is empty, the phone is written as an
     * empty string, so an older number does not survive.
     */
    private static void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null && TextUtils.isEmpty(userInfo.getMobile())) {//服务器返回的数据没有手机号字段是一个特例
            PrefsStore.WorkGroupSettings.setWechatUsername(userInfo.getNickname());
            PrefsStore.WorkGroupSettings.setPhoneNum("");
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getMobile())) {//手机号和昵称字段都有的正常情况
            PrefsStore.WorkGroupSettings.setWechatUsername(userInfo.getNickname());
            PrefsStore.WorkGroupSettings.setPhoneNum(userInfo.getMobile());
        }
    }

    @Override
    public void showDialogWith(FragmentActivity activity, Object viewRouter) {
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) return;

        // Only a PictureViewModel router is handled. Any other object, or null, makes the call a
        // no-op.
        if (viewRouter != null && viewRouter instanceof PictureViewModel) {
            PictureViewModel viewRouterWith = (PictureViewModel) viewRouter;
            viewRouterWith.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(viewRouterWith, false) {

                @Override
                public void onSuccess(BaseResponse<WorkGroupSyncList> value) {
                    super.onSuccess(value);
                    if (value != null && value.data != null) {
                        // The group enter mode is stored only for status 0. The report style below
                        // is stored for every status.
                        if (value.data.status == 0)
                            PrefsStore.WorkGroupSettings.setGroupEnterMode(value.data.getWork_group_model());

                        LifecycleStore.INSTANCE.put(ProcessLifecycleOwner.get(), "key_preview_report_style",
                                new ReportStyle(value.data.getReadWorkReport(), value.data.getNewWorkReportCountTotal()));

                        // Status -1 goes to handleLoginFailure only when an activity is present
                        // and skips all group handling. With a null activity, the same status
                        // falls through to the group handling.
                        if (value.data.getStatus() == -1 && activity != null) {
                            WorkGroupManager.getInstance().handleLoginFailure(value.data.getStatus(), activity);
                        } else {
                            if (value.data.getGroups() != null && value.data.getGroups().size() > 0) {
                                List<WorkGroupSync> currData = value.data.getGroups();
                                // The saved list must be read before it is overwritten further
                                // down. If the order were reversed, every group would look already
                                // known and the red point would never be set.
                                List<WorkGroupSync> existedGroups = PrefsStore.WorkGroupSettings.getWorkGroupSyncList();
                                List<String> existedIds = new ArrayList<>();
                                for (WorkGroupSync workGroupSync : existedGroups) {
                                    existedIds.add(workGroupSync.getGroup_id());
                                }
                                boolean showRedPoint = false;
                                for (WorkGroupSync workGroupSync : currData) {
                                    // A red point is raised when any synced group in the new list
                                    // has an id missing from the saved list. Saved {A,B} and new
                                    // {A,C synced} gives true; a new unsynced C gives false.
                                    if (!existedIds.contains(workGroupSync.getGroup_id()) && workGroupSync.is_sync()) {
                                        showRedPoint = true;
                                        break;
                                    }
                                }
                                if (showRedPoint) {
                                    PrefsStore.setNewGroupSyncOpen(true);
                                    // The preference is set true in every case, but the true value
                                    // is posted only while the group watermark dialog is not
                                    // showing. The false value is always posted.
                                    if (!ShareWaterMarkDialogUtil.getInstance().groupWaterMarkShowing)
                                        DataStores.INSTANCE.put("key_new_group_sync_open", ProcessLifecycleOwner.get(), Boolean.class, true);
                                } else {
                                    PrefsStore.setNewGroupSyncOpen(false);
                                    DataStores.INSTANCE.put("key_new_group_sync_open", ProcessLifecycleOwner.get(), Boolean.class, false);
                                }
                                PrefsStore.WorkGroupSettings.setWorkGroupSyncList(value.data.getGroups());
                                // While the customer-visited tip is showing, the group whose id
                                // matches the manager's group id resets the manager when it has a
                                // confirm-POI config whose status is not 2.
                                if (CustomerVisitedManager.INSTANCE.getVisitedTipShowing()) {
                                    for (WorkGroupSync workGroupSync : currData) {
                                        if (!TextUtils.isEmpty(workGroupSync.getGroup_id()) && workGroupSync.getGroup_id().equals(CustomerVisitedManager.INSTANCE.getGroupId())) {
                                            if (workGroupSync.getConfirmPoiConfig() != null && workGroupSync.getConfirmPoiConfig().getConfirmPoiStatus() != 2) {
                                                CustomerVisitedManager.INSTANCE.reset();
                                            }
                                        }
                                    }
                                }
                                // When no group name is saved and the first group is non-null, the
                                // failure is logged and hideDialogWith loads the group watermark
                                // info.
                                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupName()) && value.data.getGroups().get(0) != null) {
                                    Logger.instance.logFatal("GROUP_WATER_STATUS", "getWorkGroupSyncList");
                                    hideDialogWith(activity, viewRouter);
                                }
                                // The title flag is read after the new list was saved, so it
                                // reflects the groups WorkGroupManager now reports as synced.
                                if (WorkGroupManager.getInstance().getSyncedGroupIds().size() > 0) {
                                    viewRouterWith.getTodayCameraTitleFlag().setValue(true);
                                } else {
                                    viewRouterWith.getTodayCameraTitleFlag().setValue(false);
                                }
                                viewRouterWith.getLoadingFlag().setValue(true);
                            } else {
                                // A null or empty group list is still saved, which replaces the
                                // stored list. The new-sync flag and the loading flag are both
                                // cleared.
                                PrefsStore.WorkGroupSettings.setWorkGroupSyncList(value.data.getGroups());
                                DataStores.INSTANCE.put("key_new_group_sync_open", ProcessLifecycleOwner.get(), Boolean.class, false);
                                viewRouterWith.getLoadingFlag().setValue(false);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    @Override
    public void hideDialogWith(FragmentActivity activity, Object viewRouter) {
        // The stored group water status is reset to 0 before the watermark load, and only for a
        // PictureViewModel router.
        if (viewRouter != null && viewRouter instanceof PictureViewModel) {
            PrefsStore.WorkGroupSettings.setGroupWaterStatus(0);
            PictureViewModel viewRouterWith = (PictureViewModel) viewRouter;
            if (activity != null && viewRouterWith != null) {
                // Loading needs a non-null activity. The result is handled by
                // handleGroupWatermarkInfo with the same activity and router.
                viewRouterWith.loadGroupWatermark(activity,
                        groupWatermarkInfoAll -> handleGroupWatermarkInfo(activity, viewRouter, groupWatermarkInfoAll));
            }
        }
    }

    /**
     * A null result is ignored. Status 0 stores the info only when a user id is saved; any other
     * status may show a confirm dialog.
     */
    private void handleGroupWatermarkInfo(FragmentActivity activity, Object viewRouter, GroupWatermarkInfoAll value) {
        if (value != null) {
            if (value.getStatus() == 0) {
                if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                    Logger.instance.logFatal("GROUP_WATER_STATUS", "getGroupWaterMarkInfoAll user id is not empty");
                    PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(value);
                    Logger.instance.logFatal("GROUP_WATER_STATUS", "getGroupWaterMarkInfoAll isShowGroupWaterMark=" + ShareWaterMarkDialogUtil.getInstance().groupWaterMarkShowing);
                    // The popup manager and the status key are updated only while the group
                    // watermark dialog is not showing. The red-number key below is posted either
                    // way, with the same stored status.
                    if (!ShareWaterMarkDialogUtil.getInstance().groupWaterMarkShowing) {
                        GroupWaterPopupManager.getInstance().handleWatermarkStatus(activity, PrefsStore.WorkGroupSettings.getGroupWaterStatus());
                        DataStores.INSTANCE.put("key_group_water_status", ProcessLifecycleOwner.get(), Integer.class, PrefsStore.WorkGroupSettings.getGroupWaterStatus());
                    }
                    DataStores.INSTANCE.put("key_group_water_red_num", ProcessLifecycleOwner.get(), Integer.class, PrefsStore.WorkGroupSettings.getGroupWaterStatus());
                }
            } else {
                // Only statuses -2, -3 and -9 map to a message. Any other non-zero status leaves
                // the message empty, so no dialog is shown.
                String errorMsg = "";
                if (value.getStatus() == -2) {
                    errorMsg = UiUtils.getString(R.string.work_group_id_not_exit);
                } else if (value.getStatus() == -3) {
                    errorMsg = UiUtils.getString(R.string.not_in_work_group);
                } else if (value.getStatus() == -9) {
                    errorMsg = UiUtils.getString(R.string.you_had_quit_group);
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    final String finalErrorMsg = errorMsg;
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(finalErrorMsg);
                            // The cancel button is made invisible but still gets a listener that
                            // just dismisses the dialog.
                            holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming deletes the record stored under the current group
                                    // name, clears the group watermark, blanks the watermark name
                                    // and id, and posts a watermark update. It then requests the
                                    // sync list again and finally closes the dialog.
                                    StoreLocator.getService(WorkGroupRecordDao.class).deleteByName(PrefsStore.WorkGroupSettings.getGroupName());
                                    WorkGroupManager.getInstance().clearGroupWatermark();
                                    PrefsStore.setWaterMarkNameAndId("", "");
                                    DataStores.INSTANCE.put("key_watermark_update", activity, Boolean.class, true);
                                    showDialogWith(activity, viewRouter);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    @Override
    public void hideDialog(FragmentActivity activity) {
        // Pending uploads are restored before the upload starts, so entries saved earlier are
        // included in this upload pass.
        if (syncPicModel == null) syncPicModel = SyncPicModel.getInstance();
        syncPicModel.restorePictureUploads();
        syncPicModel.uploadPictures(activity);
    }

    // ===================================================================================
    // Work group / home notifications
    // ===================================================================================

    @Override
    public void dismissDialogWith(FragmentActivity activity, Object viewRouter) {
        // Without a stored user id, no status request is made and the badge is left unchanged.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
            return;
        }

        if (viewRouter != null && viewRouter instanceof PictureViewModel) {
            PictureViewModel pictureViewModel = (PictureViewModel) viewRouter;
            pictureViewModel.requestUserStatus(ScreenUtil.getServiceInfo(), PrefsStore.WorkGroupSettings.getWechatUserId(),
                    new RequestObserver<BaseResponse<UserStatus>>(pictureViewModel, false) {
                        @Override
                        public void onSuccess(BaseResponse<UserStatus> value) {
                            super.onSuccess(value);
                            if (value != null && value.data != null) {
                                // The new comment count is stored before the status check, so it
                                // is saved even when status -1 triggers login failure handling.
                                PrefsStore.setIntByKey(R.string.key_new_comment_num, value.data.getNewCommentNum());
                                if (value.data.getStatus() == -1 && activity != null) {
                                    WorkGroupManager.getInstance().handleLoginFailure(value.data.getStatus(), activity);
                                } else {
                                    // The prompt flag is kept in the field because
                                    // updateNotificationStatus falls back to it when a later call
                                    // passes false.
                                    hasNewPrompt = value.data.getHas_new_prompt();
                                    Logger.instance.logDebug("WorkGroupService", "has new prompt = " + hasNewPrompt);
                                    // The comment flag is true when the server reports one or more
                                    // new comments. This path always passes false as the last
                                    // argument.
                                    updateFlags(value.data.getNewCommentNum() > 0, hasNewPrompt,false);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    @Override
    public void updateFlags(boolean commentFlag, boolean hasNewPrompt, boolean hasLogin) {
        // Valid group picture entries are loaded through RxUtil.applySchedulers, and the badge is
        // then updated from the emitted list. The hasLogin argument is not read.
        RxUtil.applySchedulers(Observable.create(WorkGroupService::loadValidGroupItems))
                .subscribe(it -> updateNotification(commentFlag, hasNewPrompt, it));
    }

    /**
     * Collects stored picture entries for every saved group. Any exception while collecting leaves
     * an empty list, so nothing is checked or deleted.
     */
    private static void loadValidGroupItems(final ObservableEmitter<List<SimpleKeyValueEntity>> emitter) throws Exception {
        List<SimpleKeyValueEntity> currGroupItem = new ArrayList<>();
        List<SimpleKeyValueEntity> validItem = new ArrayList<>();

        try {
            List<WorkGroupSync> existedGroups = PrefsStore.WorkGroupSettings.getWorkGroupSyncList();
            for (WorkGroupSync workGroupSync : existedGroups) {
                String groupId = workGroupSync.getGroup_id();
                currGroupItem.addAll(StoreLocator.getService(WorkGroupPictureDao.class).getByGroupId(groupId));
            }
        } catch (Exception e) {
            currGroupItem = new ArrayList<>();
        }

        if (currGroupItem.size() > 0) {
            try {
                for (SimpleKeyValueEntity groupItem : currGroupItem) {
                    // An entry is valid only if an upload record exists for its key. Entries
                    // without one are deleted, so later calls no longer count them.
                    if (StoreLocator.getService(PictureUploadDao.class).getByFileName(groupItem.getKey()) != null) validItem.add(groupItem);
                    else StoreLocator.getService(WorkGroupPictureDao.class).delete(groupItem);
                }
            } catch (Exception e) {
            }
        }

        // The list is emitted once. If an exception stops the check loop, it holds only the
        // entries checked before the failure.
        emitter.onNext(validItem);
    }

    private void updateNotification(boolean commentFlag, boolean hasNewPrompt, List<SimpleKeyValueEntity> validGroupItem) throws Exception {
        // Any remaining valid entry makes errorFlag true, which gives the ERROR badge. For
        // example, two pending entries give ERROR and zero entries give the normal count logic.
        if (validGroupItem.size() > 0) updateNotificationStatus(commentFlag, hasNewPrompt,true);
        else updateNotificationStatus(commentFlag, hasNewPrompt, false);
    }

    @Override
    public <R, T extends List<R>> void showList(Consumer<T> viewRouter) {
        // Home notices are fetched, then stored, filtered and passed to the given consumer by
        // dispatchHomeNotices.
        MainViewModel.getInstance().fetchHomeNotices((Consumer<List<HomeNoticeBean>>) it -> dispatchHomeNotices(viewRouter, it));
    }

    private void dispatchHomeNotices(Consumer viewRouter, List<HomeNoticeBean> list) {
        // The receive event with the notice count is logged only for a non-empty list. Filtering
        // runs in every case.
        if (list != null && list.size() > 0) {
            ServiceLocator.getInstance(LogService.class).logEvent("receive_home_notice", new JsonHelper.JsonBuilder().put("noticeNumber", list.size()).getJson());
        }
        // Filtering runs through RxUtil.applySchedulers, and its emitted list is handed to the
        // consumer unchanged.
        RxUtil.applySchedulers(Observable.create(emitter -> filterHomeNotices(list, emitter)))
                .subscribe(newList -> acceptList(viewRouter, (List<HomeNoticeNewEntity>) newList));
    }

    private void filterHomeNotices(List<HomeNoticeBean> list, ObservableEmitter<Object> emitter) throws Exception {
        List<HomeNoticeNewEntity> returnList = new ArrayList<>();
        if (!list.isEmpty()) {
            Map<String, HomeNoticeNewEntity> existingNoticeData = getExistingNoticeMap();
            List<HomeNoticeNewEntity> insertEntities = new ArrayList<>();
            for (HomeNoticeBean newBean : list) {
                // Incoming notices are matched by type concatenated with id. getExistingNoticeMap
                // builds its keys from type and noticeId in the same way, so the two must stay in
                // step.
                HomeNoticeNewEntity existingEntity = existingNoticeData.get(newBean.type + newBean.id);
                if (existingEntity == null) {
                    HomeNoticeNewEntity newNotice = HomeNoticeBean.transformToHomeNoticeEntity(newBean);
                    insertEntities.add(newNotice);
                }
            }
            // Only notices not already stored are inserted. The call is made even when the insert
            // list is empty.
            StoreLocator.getService(ReminderDao.class).insertAll(insertEntities);
        }
        // The cutoff in seconds is passed to getByType as a decimal string.
        long endTime = (TimeUtils.getCorrectedTime() - noticeExpireMillis) / 1000;
        List<HomeNoticeNewEntity> noticeEntities = StoreLocator.getService(ReminderDao.class).getByType(endTime + "");
        // Grouping puts higher sortOrder values first and may write comment counts onto the first
        // notices of types 4 and 3.
        noticeEntities = groupNotices(noticeEntities);
        // When the stored tip value equals the channel, only types 1, 2 and 4 pass, plus type 3
        // with showStatus 0. Otherwise every type passes except type 3 with a non-zero showStatus.
        if (TextUtils.equals(PrefsStore.getStringByKeyOrDefault(R.string.key_home_notice_other_tip, ""), BuglyInitializer.getChannel())) {
            for (HomeNoticeNewEntity noticeEntity : noticeEntities) {
                if (noticeEntity.type == 1 || noticeEntity.type == 2 || noticeEntity.type == 4) {
                    returnList.add(noticeEntity);
                } else if (noticeEntity.type == 3) {
                    if (noticeEntity.showStatus == 0) {
                        returnList.add(noticeEntity);
                    }
                }
            }
        } else {
            for (HomeNoticeNewEntity noticeEntity : noticeEntities) {
                if (noticeEntity.type == 3) {
                    if (noticeEntity.showStatus != 0) continue;
                }
                returnList.add(noticeEntity);
            }
        }
        // On the first run the table is cleared and refilled with the filtered list, so notices
        // dropped by the filter are removed from storage.
        if (needsNoticeRefresh) {
            StoreLocator.getService(ReminderDao.class).deleteAll();
            StoreLocator.getService(ReminderDao.class).insertAll(returnList);
            needsNoticeRefresh = false;
        }
        emitter.onNext(returnList);
    }

    private static void acceptList(Consumer viewRouter, List<HomeNoticeNewEntity> it) throws Exception {
        // The consumer receives the list through a raw cast; the element type is not checked here.
        viewRouter.accept(it);
    }

    private void updateNotificationStatus(boolean commentFlag, boolean hasNewPrompt, boolean errorFlag) {
        // The argument is kept when errorFlag or the argument itself is true; otherwise the field
        // value is used. For example, errorFlag false, argument false and field true give true.
        hasNewPrompt = errorFlag || hasNewPrompt ? hasNewPrompt : this.hasNewPrompt;
        // Counts stored server notifications for the current user under the three server keys. A
        // null or empty result counts as 0.
        List<NotificationEntity> serverList = StoreLocator.getService(PoiListDao.class).findByKeyQuadAlt(PrefsStore.WorkGroupSettings.getWechatUserId(), "xhey_server", "xhey_server_photo", "xhey_server_apply");
        List<HomeNoticeNewEntity> noticeData = StoreLocator.getService(ReminderDao.class).getPage(4, 3);

        int serverSize = 0;

        if (serverList != null && serverList.size() > 0) serverSize = serverList.size();

        int noticeSize = countUnread(noticeData);
        int commentNum = PrefsStore.getIntByKeyOrZero(R.string.key_new_comment_num);
        // A positive server, notice or comment count forces the count branch, even when the caller
        // passed commentFlag false.
        if ((serverSize > 0 || noticeSize > 0) || commentNum > 0) commentFlag = true;
        Logger.instance.logInfo("WorkGroupService", "showNotification = " + commentFlag);
        // Badge priority is ERROR first, then a number or zero, then a red dot, and finally zero.
        if (errorFlag) {
            DataStores.INSTANCE.put("key_notifi_status", ProcessLifecycleOwner.get(), NotificationStatusBean.class, new NotificationStatusBean(NotifiStatus.ERROR, ""));
        } else if (commentFlag) {
            // The total reads the stored comment count again. For example, 2 server, 0 notices and
            // 120 comments give 122, shown as "99+"; a total of 5 is shown as "5".
            int num = serverSize + noticeSize + PrefsStore.getIntByKeyOrZero(R.string.key_new_comment_num);
            // The total can be 0 only when the caller passed commentFlag true while every stored
            // count is zero.
            if (num == 0) {
                DataStores.INSTANCE.put("key_notifi_status", ProcessLifecycleOwner.get(), NotificationStatusBean.class, new NotificationStatusBean(NotifiStatus.ZERO, ""));
            } else {
                String errorTip = num > 99 ? "99+" : num + "";
                Logger.instance.logInfo("WorkGroupService", "showNotification errorTip " + errorTip);
                DataStores.INSTANCE.put("key_notifi_status", ProcessLifecycleOwner.get(), NotificationStatusBean.class, new NotificationStatusBean(NotifiStatus.NUM, errorTip));
            }
        } else if (hasNewPrompt) {
            DataStores.INSTANCE.put("key_notifi_status", ProcessLifecycleOwner.get(), NotificationStatusBean.class, new NotificationStatusBean(NotifiStatus.RED, ""));
        } else {
            DataStores.INSTANCE.put("key_notifi_status", ProcessLifecycleOwner.get(), NotificationStatusBean.class, new NotificationStatusBean(NotifiStatus.ZERO, ""));
        }
    }

    @Override
    public void dismissDialog(FragmentActivity activity) {
        // Refreshes the token through MainViewModel with the given activity.
        MainViewModel.getInstance().refreshToken(activity);
    }

    /**
     * 按 sortOrder 分组（大的在前），类型 4 的评论数累加、类型 3 取第一条的评论数，挂到各自第一条上
     */

    private List<HomeNoticeNewEntity> groupNotices(List<HomeNoticeNewEntity> noticeData) {
        List<HomeNoticeNewEntity> homeNoticeData = new ArrayList<>();

        // A TreeMap keeps the sortOrder keys in ascending order. The loop below depends on this to
        // produce a descending result.
        TreeMap<Integer, List<HomeNoticeNewEntity>> map = new TreeMap<>();
        if (noticeData != null) {
            int easeCommentNum = 0;
            int ideaCommentNum = 0;
            HomeNoticeNewEntity easeEntity = null;
            HomeNoticeNewEntity ideaEntity = null;
            for (HomeNoticeNewEntity noticeEntity : noticeData) {
                int sortOrder = noticeEntity.sortOrder;
                List<HomeNoticeNewEntity> existList = map.get(sortOrder);
                if (existList == null) existList = new ArrayList<>();
                existList.add(noticeEntity);
                map.put(sortOrder, existList);
                // Every type 4 notice adds its comment count, while only the first type 3 notice's
                // count is kept. Each count is attached to the first notice of its type.
                if (noticeEntity.type == 4) {
                    easeCommentNum += noticeEntity.commentCount;
                    if (easeEntity == null) {
                        easeEntity = noticeEntity;
                    }
                } else if (noticeEntity.type == 3) {
                    if (ideaEntity == null) {
                        ideaCommentNum = noticeEntity.commentCount;
                        ideaEntity = noticeEntity;
                    }
                }
            }
            //把count挂到头上，不占位置
            if (easeCommentNum > 0) {
                // isTop is overwritten with the count only when the count is positive. A positive
                // count also means the matching first entity was set, so it is non-null here.
                easeEntity.isTop = easeCommentNum;
            }
            if (ideaCommentNum > 0) {
                ideaEntity.isTop = ideaCommentNum;
            }
            Set set = map.entrySet();
            Iterator iterator = set.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (entry instanceof Map.Entry) {
                        if (entry.getValue() instanceof List) {
                            // Each group is inserted at the front while keys ascend, giving
                            // descending sortOrder and keeping the input order inside each group.
                            // For example, a(1), b(3), c(1) becomes b, a, c.
                            homeNoticeData.addAll(0, (List<HomeNoticeNewEntity>) entry.getValue());
                        }
                    }
                }
            }
        }
        return homeNoticeData;
    }

    private Map<String, HomeNoticeNewEntity> getExistingNoticeMap() {
        List<HomeNoticeNewEntity> existingNoticeData = StoreLocator.getService(ReminderDao.class).getAll();
        Map<String, HomeNoticeNewEntity> existingNoticeMap = new HashMap<>();
        if (existingNoticeData != null) {
            for (HomeNoticeNewEntity entity : existingNoticeData) {
                // When two stored notices share a key, the later one in the list replaces the
                // earlier one.
                existingNoticeMap.put(entity.type + entity.noticeId, entity);
            }
        }
        return existingNoticeMap;
    }

    // 未读个数暂未统计，始终返回 0
    private int countUnread(List<HomeNoticeNewEntity> noticeData) {
        int total = 0;
        if (noticeData != null) {
            for (HomeNoticeNewEntity noticeEntity : noticeData) {
                int type = noticeEntity.type;
            }
        }
        return total;
    }
}
