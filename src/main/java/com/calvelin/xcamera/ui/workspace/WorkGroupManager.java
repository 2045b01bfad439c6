/*
 * Holds process-wide state for the current work group account in a lazily created singleton.
 * Identity getters fall back to stored preferences whenever their in-memory copy is empty. The
 * sync lists are rebuilt from the stored group sync list only when its text form changes. logout
 * and exitWorkGroup tear the state down in a fixed order: the group watermark is cleared while the
 * stored group ID still exists, and only then are preferences, database tables and in-memory
 * caches wiped. The dialog helpers share one layout pattern and differ only in their text and in
 * what the confirm button does before dismissing.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.framework.store.DataStores;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.Navigator;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.data.model.bean.PeopleBeanRedNum;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.puzzle.repository.WorkGroupTemplateRepository;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.room.dao.PictureUploadDao;
import com.calvelin.xcamera.room.dao.ReminderDao;
import com.calvelin.xcamera.room.dao.TagDao;
import com.calvelin.xcamera.room.dao.UseRecentWaterMarkDao;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.dao.WorkGroupPictureDao;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.CloudWaterMarkEntity;
import com.calvelin.xcamera.room.entity.PictureUpEntity;
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.contacts.GroupArgs;
import com.calvelin.xcamera.ui.share.ShareViewModel;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare;
import com.calvelin.xcamera.ui.watermark.WaterMarkManager;
import com.calvelin.xcamera.ui.watermark.WatermarkHelper;
import com.calvelin.xcamera.ui.workspace.comment.EmptyMarker;
import com.calvelin.xcamera.util.SettingsStore;
import com.calvelin.xcamera.watermark.helper.WaterMarkCloudRecordHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.share.PlatformType;

/**
 * Responsibility: Local state of current work group
 */
public class WorkGroupManager {

    public boolean active;

    /**
     * Cached identity strings start empty, and the getters treat empty as not yet loaded and
     * re-read preferences. An empty value therefore never sticks in memory while preferences hold
     * one.
     */
    private String userId = "";
    private String userName = "";
    private String groupId = "";
    private String groupKey = "";
    private String userIcon = "";
    /**
     * currentGroupId and groupKey have no preference fallback in their getters. They change only
     * through their setters or refreshAccountInfo.
     */
    private String currentGroupId = "";
    private PeopleBeanRedNum redNum = new PeopleBeanRedNum();
    private boolean loggedOut = false;
    private boolean quitHandled = false;

    private String logTag = "WorkGroupAccount";

    /** Files tracked for the current account, cleared on logout */
    private ConcurrentHashMap<File, Boolean> cachedFiles = new ConcurrentHashMap<>();

    /**
     * Public caches of the stored token and UUID. getToken and getUuid reload them when empty, and
     * logout resets token so that the next read sees the erased preference.
     */
    public String token = "";
    public String uuid = "";

    // ==================== Sync tracking state ====================

    private List<String> syncedGroupIds = new ArrayList<>();
    /**
     * Rebuilt together by refreshSyncState. syncedGroupIds holds every group marked for sync, and
     * it is split with no overlap into hdSyncedGroupIds (HD flag equal to 1) and
     * nonHdSyncedGroupIds (any other flag value).
     */
    private List<String> hdSyncedGroupIds = new ArrayList<>();
    private List<String> nonHdSyncedGroupIds = new ArrayList<>();
    /**
     * Holds every stored group, synced or not, in the stored order.
     */
    private List<WorkGroupSync> workGroups = new ArrayList<>();

    /** Group ID to group name */
    public Map<String, String> groupNameMap = new ArrayMap<>();

    /**
     * Rebuilds the in-memory lists from the stored sync list and recomputes the pending upload
     * count. Every public list getter calls this first, so callers always get lists matching the
     * last stored value.
     */
    private void refreshSyncState() {
        // Serialises rebuilds so two threads cannot clear and refill the same lists at once.
        synchronized (lock) {
            List<WorkGroupSync> syncList = PrefsStore.WorkGroupSettings.getWorkGroupSyncList();

            // Optimization: skip update if data unchanged
            if (!TextUtils.equals(lastGroupListSnapshot, syncList.toString())) {
                // All four lists are cleared in place rather than replaced, so list references
                // handed out earlier see the new contents.
                workGroups.clear();
                syncedGroupIds.clear();
                hdSyncedGroupIds.clear();
                nonHdSyncedGroupIds.clear();
                lastGroupListSnapshot = syncList.toString();

                for (WorkGroupSync sync : syncList) {
                    workGroups.add(sync);
                    groupNameMap.put(sync.getGroup_id(), sync.getGroup_name());
                    if (sync.is_sync()) {
                        syncedGroupIds.add(sync.getGroup_id());
                        // Only synced groups reach this split, so an unsynced group never appears
                        // in either HD list.
                        if (sync.isHDEnable() == 1) {
                            hdSyncedGroupIds.add(sync.getGroup_id());
                        } else {
                            nonHdSyncedGroupIds.add(sync.getGroup_id());
                        }
                    }
                }

                // Recalculate pending count
                String watermarkGid = "";
                // The group that owns the currently selected group watermark, if any, decides
                // which watermark-only groups count as pending.
                WatermarkContent content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
                if (content != null) {
                    watermarkGid = content.getGroupId();
                }
                // Example: synced groups A (onlyGroupWatermark 0), B (1, owns the selected
                // watermark) and C (1, not selected) give a pending count of 2. A counts because
                // it is not watermark-only, B counts because its watermark is selected, and C is
                // skipped.
                List<String> pendingGroups = new ArrayList<>(syncedGroupIds.size());
                // A synced group counts when it is not watermark-only, or when it is
                // watermark-only and its ID equals the selected watermark's group. Groups whose
                // flag is neither 0 nor 1 never count.
                for (WorkGroupSync sync : PrefsStore.WorkGroupSettings.getWorkGroupSyncList()) {
                    if (sync.getOnlyGroupWatermark() == 1 && !TextUtils.isEmpty(watermarkGid)
                        && TextUtils.equals(watermarkGid, sync.getGroup_id()) && sync.is_sync()) {
                        pendingGroups.add(watermarkGid);
                    } else if (sync.getOnlyGroupWatermark() == 0 && sync.is_sync()) {
                        pendingGroups.add(sync.getGroup_id());
                    }
                }
                // Written only when the stored list changed. buildSyncNotification reads it for
                // the multi-group message.
                SyncPicModel.getInstance().pendingCount = pendingGroups.size();
            }
        }
    }

    // Lock object for thread-safe access
    private Object lock = new Object();

    private String lastGroupListSnapshot;

    // Whether the login failure dialog is showing
    private volatile boolean dialogShowing = false;

    private WorkGroupManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first initialised on the
     * first getInstance call, and class initialisation runs once.
     */
    private static class InstanceHolder {
        private static WorkGroupManager instance = new WorkGroupManager();
    }

    public static WorkGroupManager getInstance() {
        return InstanceHolder.instance;
    }

    // ==================== Token / UUID ====================

    public String getToken() {
        // Lazy reload from preferences; after logout both the field and the preference are empty,
        // so this returns empty.
        if (TextUtils.isEmpty(token)) {
            token = PrefsStore.WorkGroupSettings.getGroupToken();
        }
        // Logs only whether the token is empty, never its value.
        Logger.INSTANCE.logInfo("TOKEN_VALUE", "get token, empty = " + TextUtils.isEmpty(token));
        return token;
    }

    public String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = PrefsStore.WorkGroupSettings.getGroupAppUuid();
        }
        Logger.INSTANCE.logInfo("UUID_VALUE", "get UUID = " + uuid);
        return uuid;
    }

    // ==================== Account State Management ====================

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = PrefsStore.WorkGroupSettings.getWechatUserId();
        }
        return userId;
    }

    /**
     * Setters change memory only and never write preferences. Setting an empty string makes the
     * matching getter re-read preferences on its next call.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        if (TextUtils.isEmpty(groupId)) {
            groupId = PrefsStore.WorkGroupSettings.getGroupId();
        }
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupKey() {
        // No preference fallback here; the value comes from setGroupKey or refreshAccountInfo.
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = PrefsStore.WorkGroupSettings.getWechatUsername();
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        if (TextUtils.isEmpty(userIcon)) {
            userIcon = PrefsStore.WorkGroupSettings.getGroupHeadImg();
        }
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public PeopleBeanRedNum getRedNum() {
        return redNum;
    }

    public void setRedNum(PeopleBeanRedNum redNum) {
        this.redNum = redNum;
    }

    public String getCurrentGroupId() {
        return currentGroupId;
    }

    public void setCurrentGroupId(String currentGroupId) {
        this.currentGroupId = currentGroupId;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    public void setQuitHandled(boolean quitHandled) {
        this.quitHandled = quitHandled;
    }

    public ConcurrentHashMap<File, Boolean> getCachedFiles() {
        return cachedFiles;
    }

    // ==================== Account Info Management ====================

    public void refreshAccountInfo() {
        // getInstance() returns this same object, so these calls copy stored values into its
        // fields, with groupKey taking the stored group name. exitWorkGroup calls this after
        // clearing preferences, so the in-memory copies become empty too.
        getInstance().setGroupId(PrefsStore.WorkGroupSettings.getGroupId());
        getInstance().setUserId(PrefsStore.WorkGroupSettings.getWechatUserId());
        getInstance().setUserName(PrefsStore.WorkGroupSettings.getWechatUsername());
        getInstance().setGroupKey(PrefsStore.WorkGroupSettings.getGroupName());
        getInstance().setUserIcon(PrefsStore.WorkGroupSettings.getGroupHeadImg());
        getInstance().setCurrentGroupId(PrefsStore.WorkGroupSettings.getGroupId());
    }

    // ==================== Share Work Group Invitation ====================

    public void shareWorkGroupInvite(Activity activity, GroupArgs groupArgs) {
        // Builds the invite link and hands it to ShareViewModel for the WEIXIN platform type, with
        // a new view model for each share.
        ShareInfo shareInfo = buildInviteShareInfo(groupArgs);
        ShareViewModel shareViewModel = new ShareViewModel();
        shareViewModel.share(activity, PlatformType.WEIXIN, shareInfo);
    }

    public ShareInfo buildInviteShareInfo(GroupArgs args) {
        String inviteUrl = "https://invite.example/invitation";
        // A stored, non-empty prefix replaces the default base address for the invite link.
        String inviteUrlPrefix = PrefsStore.getStringByKey(R.string.key_invite_url_prefix);
        if (!TextUtils.isEmpty(inviteUrlPrefix)) {
            inviteUrl = inviteUrlPrefix;
        }

        // Build ShareInfo
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareMediaType = 0;
        // Each parameter is passed through Uri.encode, so a value such as a group name "A&B"
        // becomes "A%26B" and cannot split the query. The user ID is read straight from
        // preferences, while the name and icon go through the cached getters.
        shareInfo.rcmd_url = inviteUrl + "?userId=" + Uri.encode(PrefsStore.WorkGroupSettings.getWechatUserId()) +
                "&userName=" + Uri.encode(getInstance().getUserName()) +
                "&userIcon=" + Uri.encode(getInstance().getUserIcon()) +
                "&groupId=" + Uri.encode(args.groupId) +
                "&groupName=" + Uri.encode(args.groupName) + "&from=" + Uri.encode("inviteH5");
        Logger.INSTANCE.logFatal(logTag, "" + shareInfo.rcmd_url);
        shareInfo.rcmd_title = "" + getInstance().getUserName() + "";
        // The description is the group name followed directly by the member number taken from
        // args.
        shareInfo.rcmd_desc = "" +
                args.groupName +
                "" + args.groupNum;
        shareInfo.thumbPath = "";
        return shareInfo;
    }

    // ==================== Logout ====================

    public void logout() {
        // This runs before the stored group ID is erased below, because clearGroupWatermark
        // compares the selected watermark's group against that stored ID.
        if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId()) &&
                TextUtils.equals(PrefsStore.WorkGroupSettings.getGroupId(), PrefsStore.WorkGroupSettings.getGroupWaterSelectId())) {
            clearGroupWatermark();
        }
        // Read before the clears below so that the DAO deletions target the group being left; an
        // empty ID skips them.
        String groupId = PrefsStore.WorkGroupSettings.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            StoreLocator.getService(WorkGroupDao.class).deleteByGroupId(groupId);
            StoreLocator.getService(WorkGroupRecordDao.class).deleteByName(groupId);
        }

        PrefsStore.WorkGroupSettings.setGroupKey("");
        PrefsStore.WorkGroupSettings.setGroupId("");
        PrefsStore.WorkGroupSettings.setGroupToken("");
        // The field is reset along with the preference, otherwise getToken would keep returning
        // the old token from memory.
        token = "";
        PrefsStore.WorkGroupSettings.setGroupId("");
        // Drops the file tracking for the signed-out account.
        cachedFiles.clear();
        // Only when no phone login remains is the storage root switched back to the path derived
        // from getUserId(). That getter may still return the cached in-memory user ID.
        if (!LoginPhoneShare.Companion.isLoggedIn()) {
            CommonUtils.StoragePaths.setUserRoot(AppFileDirs.getInstance().getUserPath(getUserId()));
        }
        PrefsStore.setLogoutFlag(true);
        PrefsStore.WorkGroupSettings.setGroupState(0);
        // Publishes false under this DataStores key, scoped to the process lifecycle, so observers
        // react to the logout.
        DataStores.INSTANCE.put("key_login_or_logout", androidx.lifecycle.ProcessLifecycleOwner.get(), Boolean.class, false);
    }

    public void clearGroupWatermark() {
        // The watermark type is reset even when the selection is kept.
        PrefsStore.WorkGroupSettings.setGroupWatermarkType(0);
        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        // The selection and saved watermark choice are cleared only when the selected watermark
        // belongs to the stored current group; other groups' selections survive.
        if (watermarkContent != null && TextUtils.equals(watermarkContent.getGroupId(), PrefsStore.WorkGroupSettings.getGroupId())) {
            PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(null);
            PrefsStore.setWaterMarkNameAndId("", "");
            WatermarkHelper.saveWatermarkChoice("", "", watermarkContent.getGroupId(), false);
        }
        // Always cleared, whichever branch ran above.
        PrefsStore.WorkGroupSettings.setGroupWaterSelectId("");
    }

    public void resetGroupWatermark() {
        PrefsStore.WorkGroupSettings.setGroupWatermarkType(0);
        // Acts only if some group watermark is selected; it then switches to the watermark with
        // the fixed ID used here, whatever group owned the selection.
        if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() != null) {
            PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(null);
            PrefsStore.setWaterMarkNameAndId(WaterMarkManager.INSTANCE.getNameById("34"), "");
            CloudWaterMarkEntity cloudWaterMark = StoreLocator.getService(CloudWatermarkDao.class).getByWatermarkId("34");
            // With a cloud record for that ID, its name and ID become the saved choice; otherwise
            // the saved choice is emptied.
            if (cloudWaterMark != null) {
                PrefsStore.setCloudWaterMarkNameAndId(cloudWaterMark.getName(), "");
                WatermarkHelper.saveWatermarkChoice(cloudWaterMark.getName(), cloudWaterMark.getWatermarkID(), "", false);
            } else {
                WatermarkHelper.saveWatermarkChoice("", "", "", false);
            }
        }
        PrefsStore.WorkGroupSettings.setGroupWaterSelectId("");
    }

    // ==================== 退出工作组 ====================

    public void exitWorkGroup() {
        // Navigation state is reset before any account data is removed.
        ServiceLocator.getInstance(Navigator.class).reset();
        // logout runs while group ID preferences still exist, so its group-specific cleanup
        // happens before the identity preferences below are erased.
        logout();
        PrefsStore.WorkGroupSettings.setGroupName("");
        PrefsStore.WorkGroupSettings.setWechatUserId("");
        PrefsStore.WorkGroupSettings.setWechatUsername("");
        PrefsStore.WorkGroupSettings.setGroupHeadImg("");
        PrefsStore.WorkGroupSettings.setWorkGroupSyncList(null);
        // Clears any group watermark selection that logout left in place, because logout only
        // cleared one owned by the current group.
        resetGroupWatermark();
        // Must follow the preference clears above so that the in-memory fields are overwritten
        // with the now-empty stored values rather than stale ones.
        refreshAccountInfo();
        // Removes every locally stored row for work groups, uploads, pictures, tags and reminders.
        // Recently used watermarks lose only their grouped entries.
        StoreLocator.getService(WorkGroupRecordDao.class).deleteAll();
        StoreLocator.getService(WorkGroupDao.class).deleteAll();
        StoreLocator.getService(PictureUploadDao.class).deleteAll();
        StoreLocator.getService(WorkGroupPictureDao.class).deleteAll();
        StoreLocator.getService(TagDao.class).deleteAll();
        StoreLocator.getService(ReminderDao.class).deleteAll();
        StoreLocator.getService(UseRecentWaterMarkDao.class).deleteGrouped();
        WorkGroupTemplateRepository.Companion.clearLocalTemplates();
        WaterMarkCloudRecordHelper.INSTANCE.clearUploadState();
        PrefsStore.setIntByKey(R.string.key_new_comment_num, 0);
        // Broadcasts an EmptyMarker event on the default EventBus so that subscribers can drop
        // work group data.
        EventBus.getDefault().post(new EmptyMarker());
        // Republishes the stored red-dot count after the wipe so that observers of this key
        // refresh.
        DataStores.INSTANCE.put("key_group_water_red_num", androidx.lifecycle.ProcessLifecycleOwner.get(), Integer.class, PrefsStore.WorkGroupSettings.getGroupWaterRedNum());
        PrefsStore.setStringByKey(R.string.key_export_file_data_list, "");
        SettingsStore.getGroupLocTipPrefs().edit().clear();
        PrefsStore.setBooleanByKey(R.string.has_notice_show, false);
        // Observers of the quit key receive the stored red-dot count as the payload.
        DataStores.INSTANCE.put("key_work_account_quit", androidx.lifecycle.ProcessLifecycleOwner.get(), Integer.class, PrefsStore.WorkGroupSettings.getGroupWaterRedNum());
        // The customer-visited state is reset only while its tip is showing.
        if (CustomerVisitedManager.INSTANCE.getVisitedTipShowing()) {
            CustomerVisitedManager.INSTANCE.reset();
        }
    }

    // ==================== Dialog Utility Methods ====================

    public void showQuitGroupDialog(FragmentActivity activity) {
        // Confirming marks the group as quit, logs out, finishes the activity, then dismisses.
        // Because the cancel button is hidden, confirm is the only visible way out.
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(activity.getString(R.string
                        .you_had_quit_group));
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                // The hidden cancel button still gets a dismiss listener; the other dialogs follow
                // the same pattern.
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // The quit flag is stored before logout so that it is already set while logout
                    // clears the group data.
                    PrefsStore.WorkGroupSettings.setQuitGroup(true);
                    logout();
                    activity.finish();
                    baseDialog.dismiss();
                });
            }
        });
    }

    public void showSignErrorDialog(FragmentActivity activity) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(activity.getString(R.string
                        .sign_error));
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // Confirming only closes the activity and the dialog; no account state is
                    // touched.
                    activity.finish();
                    baseDialog.dismiss();
                });
            }
        });
    }

    public void showQuitGroupDialogNoFinish(FragmentActivity activity) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(activity.getString(R.string
                        .you_had_quit_group));
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // Same logout as showQuitGroupDialog, but the activity stays open and the quit
                    // flag is not stored.
                    logout();
                    baseDialog.dismiss();
                });
            }
        });
    }

    public void showMessageDialog(FragmentActivity activity, String message) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(message);
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // The caller's message is shown as given, and confirming always finishes the
                    // activity.
                    activity.finish();
                    baseDialog.dismiss();
                });
            }
        });
    }

    public void showNotInGroupDialog(FragmentActivity activity, String message) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(message);
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // Compares the shown text with the not-in-group string resource; the stored
                    // group key is cleared only when the message is exactly that text.
                    if (TextUtils.equals(message, TodayApplication.appContext.getString(R.string.not_in_work_group))) {
                        PrefsStore.WorkGroupSettings.setGroupKey("");
                    }
                    activity.finish();
                    baseDialog.dismiss();
                });
            }
        });
    }

    public void showConfirmCancelDialog(FragmentActivity activity, String message, ConfirmCallback callback) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(message);
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // The callback runs before the activity finishes. A null callback is not
                    // checked and fails only when confirm is tapped.
                    callback.onConfirm();
                    activity.finish();
                    baseDialog.dismiss();
                });
            }
        });
    }

    public void showInfoDialog(FragmentActivity activity, String message) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(message);
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                // Purely informational: confirming only dismisses.
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> baseDialog.dismiss());
            }
        });
    }

    public void showSimpleDialog(FragmentActivity activity, String message) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(message);
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> baseDialog.dismiss());
            }
        });
    }

    public void showTitledDialog(FragmentActivity activity, String title, String message) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(message);
                ((TextView) viewHolder.findView(androidx.core.R.id.title)).setVisibility(View.VISIBLE);
                ((TextView) viewHolder.findView(androidx.core.R.id.title)).setText(title);
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> baseDialog.dismiss());
            }
        });
    }

    public void showTryLimitDialog(FragmentActivity activity) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(activity.getString(R.string
                        .try_num_error_afater_24));
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                // Confirming only dismisses; the message comes from a fixed string resource.
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> baseDialog.dismiss());
            }
        });
    }

    // ==================== String Utility Methods ====================

    public static String truncateByWidth(String input, int maxWidth) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        int maxLen = input.length();
        String result = "";
        // Width starts at 1, and the loop stops once it reaches maxWidth or the input ends.
        // Example: with each character adding 1, maxWidth 4 and "abcdef" give widths 2, 3 and 4
        // after "a", "b" and "c", so the result is "abc". A maxWidth of 1 or less returns an empty
        // string.
        int width = 1;
        for (int i = 0; width < maxWidth && i < maxLen; i++) {
            // Takes one UTF-16 unit at a time, so a surrogate pair is split into two steps.
            String charAt = input.substring(i, i + 1);
            if (charAt.matches("")) {
                width += 2;
            } else {
                width += 1;
            }
            result += charAt;
        }
        return result;
    }

    // ==================== Work Group Management ====================

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Get all work groups list
     */
    public List<WorkGroupSync> getWorkGroups() {
        // Returns the live field, which later refreshes clear and refill in place.
        refreshSyncState();
        return workGroups;
    }

    /**
     * Check if joined a group
     */
    public boolean isGroupJoined(String groupId) {
        boolean joined = false;
        // Reads the list as of the last refresh without refreshing, and scans every entry with no
        // early exit. It returns false until some refreshing getter has run.
        for (WorkGroupSync sync : workGroups) {
            if (TextUtils.equals(sync.getGroup_id(), groupId)) {
                joined = true;
            }
        }
        return joined;
    }

    /**
     * Check HD enabled state
     * Returns: 1=enabled, 0=disabled, -1=group not found
     */
    public int getHdEnableState(String groupId) {
        for (WorkGroupSync sync : getWorkGroups()) {
            if (TextUtils.equals(groupId, sync.getGroup_id())) {
                // Any HD flag other than 1 reports 0.
                return sync.isHDEnable() == 1 ? 1 : 0;
            }
        }
        return -1;
    }


    /**
     * This getter and the two below refresh first and return the live list, so a held reference
     * changes when the stored list changes.
     */
    public List<String> getSyncedGroupIds() {
        refreshSyncState();
        return syncedGroupIds;
    }

    public List<String> getHdSyncedGroupIds() {
        refreshSyncState();
        return hdSyncedGroupIds;
    }

    public List<String> getNonHdSyncedGroupIds() {
        refreshSyncState();
        return nonHdSyncedGroupIds;
    }

    /**
     * Update item upload status in database
     */
    public void updateItemSyncFlag(PictureUpEntity pictureUpEntity, boolean success) {
        if (pictureUpEntity == null) {
            return;
        }
        // Re-reads the row by file name so that the latest stored copy is updated, not the
        // caller's possibly stale entity. If no row matches, nothing is written.
        PictureUpEntity latestEntity = StoreLocator.getService(PictureUploadDao.class).getByFileName(pictureUpEntity
                .getFileName());
        if (latestEntity != null) {
            latestEntity.setUploadSucceed(success);
            StoreLocator.getService(PictureUploadDao.class).update(latestEntity);
        }
    }

    /**
     * Handle login state failure
     */
    public void handleLoginFailure(int errorCode, FragmentActivity activity) {
        // Only error code -1 is handled; every other code is ignored.
        if (errorCode == -1) {
            // The flag is set before the dialog is built, so a second failure arriving meanwhile
            // shows nothing.
            if (!dialogShowing) {
                dialogShowing = true;
                CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                        ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(activity
                                .getString(R.string.login_status_failed_please_login));
                        // GONE removes the cancel button entirely, unlike the INVISIBLE used by
                        // the other dialogs.
                        viewHolder.findView(R.id.cancel_btn).setVisibility(View.GONE);
                        viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> {
                            dialogShowing = false;
                            baseDialog.dismiss();
                        });
                        ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                        viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                            dialogShowing = false;
                            // The full account wipe runs before the preview screen is launched, so
                            // that screen starts with no work group state.
                            exitWorkGroup();
                            PreviewActivity.Companion.launch(activity);
                            // If the current activity is already a PreviewActivity it is not
                            // finished.
                            if (!(activity instanceof PreviewActivity)) {
                                activity.finish();
                            }
                            baseDialog.dismiss();
                        });
                    }
                });
            }
        }
    }


    /**
     * Build sync notification text
     */
    public String buildSyncNotification(Context context) {
        // Uses the lists from the last refresh without refreshing. One synced group yields the
        // prefix plus that group's name, looked up in the stored list. No synced groups yields an
        // empty string.
        if (syncedGroupIds != null && syncedGroupIds.size() == 1) {
            for (WorkGroupSync sync : PrefsStore.WorkGroupSettings.getWorkGroupSyncList()) {
                if (syncedGroupIds.contains(sync.getGroup_id())) {
                    return context.getString(R.string.sync_notification) + sync.getGroup_name();
                }
            }
        } else if (syncedGroupIds != null && syncedGroupIds.size() > 1) {
            // With several synced groups the pending count is used, not the synced count. For
            // example, 3 synced groups with 2 pending give prefix + "2" + suffix.
            return context.getString(R.string.sync_notification) + SyncPicModel.getInstance().pendingCount +
                   context.getString(R.string.sync_notification_num);
        }
        return "";
    }

    /**
     * Show dialog with optional title and message
     */
    public void showShareDialogTitled(FragmentActivity activity, String msgTitle, String msgWords) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                // An empty title or message hides its view with GONE, so a dialog can show just
                // one of them.
                if (!TextUtils.isEmpty(msgTitle)) {
                    ((TextView) viewHolder.findView(androidx.core.R.id.title)).setText(msgTitle);
                    viewHolder.findView(androidx.core.R.id.title).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.findView(androidx.core.R.id.title).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(msgWords)) {
                    ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(msgWords);
                    viewHolder.findView(xhey.com.share.R.id.message).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.findView(xhey.com.share.R.id.message).setVisibility(View.GONE);
                }
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.GONE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> baseDialog.dismiss());
            }
        });
    }

    /**
     * Show OK dialog
     */
    public void showOkDialog(FragmentActivity activity, String message) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {

            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog baseDialog) {
                ((TextView) viewHolder.findView(xhey.com.share.R.id.message)).setText(message);
                viewHolder.findView(R.id.cancel_btn).setVisibility(View.INVISIBLE);
                viewHolder.findView(R.id.cancel_btn).setOnClickListener(v -> baseDialog.dismiss());
                ((TextView) viewHolder.findView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                // Confirming only dismisses, with an OK label instead of the confirm label used by
                // showSimpleDialog.
                viewHolder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> baseDialog.dismiss());
            }
        });
    }
}
