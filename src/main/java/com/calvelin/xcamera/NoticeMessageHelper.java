/*
 * Turns notice and push payloads into Android Intents that open the matching screen, and parses
 * raw notice JSON into NotificationEntity records. getIntentByToView does the routing: it branches
 * on a ToviewBean's type and, for local pages, on its subtype, reads fields from the JSON text in
 * content, and checks login state in PrefsStore.WorkGroupSettings and local group lookups before
 * it picks an activity. getIntentByMessage copies a NotificationMessage's toview into a ToviewBean
 * and hands it to that router. parseMessage and parseAndSaveMessage build a NotificationEntity
 * from a JSON string, and the second also stores it for the current user. getWorkGroupIntent picks
 * the work-group entry screen and is shared by several login-gated branches; a null Intent from
 * any method means no screen applies.
 */
package com.calvelin.xcamera;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.base.activitymanage.FragmentFactory;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.SyncPicBean;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationMessage;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.puzzle.PuzzleActivity;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.entity.CloudWaterMarkEntity;
import com.calvelin.xcamera.room.entity.GroupExportEntity;
import com.calvelin.xcamera.room.entity.ImageGroupEntity;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.room.entity.PictureUpEntity;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;
import com.calvelin.xcamera.ui.camera.BlankActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.contacts.GroupArgs;
import com.calvelin.xcamera.ui.share.ShareWaterMarkActivity;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.workgroup.InviteEntryListActivity;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity;
import com.calvelin.xcamera.ui.workgroup.WorkGroupGuideActivity;
import com.calvelin.xcamera.ui.workgroup.join.InviteJoinActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity;
import com.calvelin.xcamera.ui.workspace.WorkSettingEditActivity;
import com.calvelin.xcamera.ui.workspace.album.AlbumMainActivity;
import com.calvelin.xcamera.ui.workspace.checkin.model.DownloadFileData;
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity;
import com.calvelin.xcamera.ui.workspace.checkin.ui.DownloadListActivity;
import com.calvelin.xcamera.ui.workspace.groupphotoboard.GroupPhotoBoardActivity;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.ui.workspace.manage.WorkGroupManageSettingActivity;
import com.calvelin.xcamera.ui.workspace.message.CommentListActivity;
import com.calvelin.xcamera.ui.workspace.message.CommentMessageUtil;
import com.calvelin.xcamera.ui.workspace.roadmap.RoadMapActivity;
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData;
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator;
import com.calvelin.xcamera.ui.workspace.sites.ui.SiteStatisticsActivity;
import com.calvelin.xcamera.ui.workspace.workgrouplist.SyncPreviewActivity;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListActivity;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.MarketLauncher;
import com.calvelin.xcamera.util.settings.SettingsIntentHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so it keeps no state of its own; everything it reads or
 * changes lives in PrefsStore, WorkGroupManager, InviteNavigator and the DAOs reached through
 * StoreLocator. The Intents it returns are only built, never started, so the caller decides
 * whether and how to launch them.
 */
public class NoticeMessageHelper {
    /**
     * Returns an Intent for the given ToviewBean, or null when the type or subtype is not handled,
     * a required field is missing, or parsing fails. Four type values are recognised, and any
     * other type falls straight through to the final return. Most branches catch JSONException,
     * print it and fall through, so a malformed content string usually yields null rather than an
     * exception. A few branches parse with Gson or Integer.parseInt outside any matching handler,
     * and those can throw to the caller.
     */
    public static Intent getIntentByToView(Context context, ToviewBean toviewBean) {
        // Logs the whole bean before the null check; Gson serialises a null reference as the text
        // null, so this line does not fail on a null bean.
        Logger.instance.logFatal("GTCameraPushCenter", "getIntentByNotification ToviewBean=" + GsonHolder.getGson().toJson(toviewBean));
        Intent intent = null;
        if (toviewBean == null) {
            return null;
        }
        // Out-of-app targets: either an Android system settings screen or an external viewer for a
        // URL. Both paths assign intent and reach the final return instead of returning directly.
        if (TextUtils.equals(toviewBean.type, "TOVIEW_H5_OUT_APP")) {
            // content must be a JSON object with a numeric systemPageType string. A value of 2
            // gives the app-details settings screen for this package, and 4 gives the
            // location-source settings screen. Any value other than 2, 3 and 4 returns at once
            // with no intent. A missing or empty systemPageType also leaves intent null.
            if (ObjectsCompat.equals("system_setting_page", toviewBean.subtype)) {
                try {
                    String systemPageType = new JSONObject(toviewBean.content).optString("systemPageType", "");
                    if (!TextUtils.isEmpty(systemPageType)) {
                        // A non-numeric value such as "abc" makes parseInt throw
                        // NumberFormatException, which the JSONException handler below does not
                        // catch, so it reaches the caller.
                        int pageType = Integer.parseInt(systemPageType);
                        if (pageType != 2) {
                            if (pageType == 3) {
                                intent = SettingsIntentHelper.createSettingsIntent();
                                intent = SettingsIntentHelper.createAppDetailsIntent(context.getPackageName());
                            } else if (pageType != 4) {
                                // intent is still null here, so this returns null.
                                return intent;
                            } else {
                                intent = SettingsIntentHelper.createLocationSourceIntent();
                            }
                        } else {
                            intent = SettingsIntentHelper.createAppDetailsIntent(context.getPackageName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(toviewBean.content)) {
                try {
                    JSONObject jsonObject = new JSONObject(toviewBean.content);
                    if (!TextUtils.isEmpty(jsonObject.optString("url"))) {
                        Uri uri = Uri.parse(jsonObject.optString("url"));
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // No FLAG_ACTIVITY_NEW_TASK is added on this path, unlike the in-app web
                        // branches, so launching from a non-Activity context is left to the
                        // caller.
                        intent.setData(uri);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(toviewBean.type, "TOVIEW_OUT_APP")) {
            // go_to_appstore_score is the only subtype handled for this type; any other subtype
            // returns null through the final return.
            if (TextUtils.equals(toviewBean.subtype, "go_to_appstore_score")) {
                intent = MarketLauncher.Companion.createMarketIntent(context);
            }
        } else if (TextUtils.equals(toviewBean.type, "TOVIEW_H5_IN_APP")) {
            if (TextUtils.isEmpty(toviewBean.content)) {
                return intent;
            }
            try {
                JSONObject jsonObject = new JSONObject(toviewBean.content);
                if (TextUtils.isEmpty(jsonObject.optString("url"))) {
                    return intent;
                }
                BizOperationInfo bizOperationInfo = new BizOperationInfo();
                BizOperationInfo.Result result = new BizOperationInfo.Result();
                result.web_url = jsonObject.optString("url");
                result.share_desc = jsonObject.optString("web_type");
                bizOperationInfo.result = result;
                Bundle shareBundle = BundleUtils.ShareBundles.toShareBundle(bizOperationInfo);
                Intent pageIntent = new Intent(context, GeneralActivity.class);
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is
                // not an Activity, such as the application context used when a push is handled.
                if (!(context instanceof Activity)) {
                    pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                pageIntent.putExtra("fragmentSrc.code", FragmentFactory.WEB_VIEW.code());
                // The bundle is attached only when the conversion produced one, so GeneralActivity
                // can get a fragment code without a bundle.
                if (shareBundle != null) {
                    pageIntent.putExtra("fragmentSrc.bundle", shareBundle);
                }
                DebugLog.logWithCaller("GTCameraPushCenter", "===========");
                return pageIntent;
            } catch (JSONException e) {
                DebugLog.logWithCaller("GTCameraPushCenter", "===" + e.getMessage());
                e.printStackTrace();
            }
        } else if (TextUtils.equals(toviewBean.type, "TOVIEW_LOCAL_PAGE")) {
            if (TextUtils.equals(toviewBean.subtype, "user_default_page")) {
                DebugLog.logWithCaller("GTCameraPushCenter", "===========");
                return new Intent(context, PreviewActivity.class);
            } else if (TextUtils.equals(toviewBean.subtype, "group_notification_page")) {
                // Needs both content and a logged-in user id from WorkGroupManager, otherwise
                // null. This opens the same CommentListActivity as the_group_tab1_comment_list but
                // with chooseIndex 1 instead of 0.
                if (!TextUtils.isEmpty(toviewBean.content) && !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
                    try {
                        String groupId = new JSONObject(toviewBean.content).optString("groupId");
                        intent = new Intent(context, CommentListActivity.class);
                        CommentMessageUtil.helper.putCommentArgs(intent, WorkGroupManager.getInstance().getUserId(), groupId, "", "notice");
                        intent.putExtra("chooseIndex", 1);
                        intent.putExtra("commentNum", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.logWithCaller("GTCameraPushCenter", "===========" + e.getMessage());
                    }
                    DebugLog.logWithCaller("GTCameraPushCenter", "===========");
                    return intent;
                } else {
                    return null;
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_tab2_teammember")) {
                // Team-member tab: WorkGroupActivity with _check_index 1. A missing groupId
                // becomes an empty string through optString rather than an error. In this method
                // the _check_index values 0, 1 and 2 go with the tab1, tab2 and tab3 subtypes.
                try {
                    if (TextUtils.isEmpty(toviewBean.content)) {
                        return null;
                    }
                    JSONObject jsonObject = new JSONObject(toviewBean.content);
                    Intent pageIntent = new Intent(context, WorkGroupActivity.class);
                    pageIntent.putExtra("_check_index", 1);
                    pageIntent.putExtra("_check_group_id", jsonObject.optString("groupId"));
                    DebugLog.logWithCaller("GTCameraPushCenter", "===========");
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_personal_homepage")) {
                try {
                    if (TextUtils.isEmpty(toviewBean.content)) {
                        return null;
                    }
                    JSONObject jsonObject = new JSONObject(toviewBean.content);
                    // Opens a member's info page for the userId and groupId in content; both
                    // default to empty strings when absent.
                    Intent pageIntent = new Intent(context, WorkInfoActivity.class);
                    pageIntent.putExtra("_user_id", jsonObject.optString("userId"));
                    pageIntent.putExtra("_group_id", jsonObject.optString("groupId"));
                    pageIntent.putExtra("_page_start_time", "");
                    DebugLog.logWithCaller("GTCameraPushCenter", "===========");
                    return pageIntent;
                } catch (JSONException e) {
                    DebugLog.logWithCaller("GTCameraPushCenter", "===" + e.getMessage());
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_management_page")) {
                try {
                    if (TextUtils.isEmpty(toviewBean.content)) {
                        return null;
                    }
                    JSONObject jsonObject = new JSONObject(toviewBean.content);
                    // Group management settings, keyed only by the groupId from content.
                    Intent pageIntent = new Intent(context, WorkGroupManageSettingActivity.class);
                    pageIntent.putExtra("_check_group_id", jsonObject.optString("groupId"));
                    DebugLog.logWithCaller("GTCameraPushCenter", "===========");
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "login_page")) {
                // Three-way choice on account state, shared with login_guide_page and
                // group_list_page. With no stored WeChat user id it opens PreviewActivity with a
                // login_page extra. Logged in with an empty synced group list gives
                // JoinOrCreateEntryActivity. Otherwise getWorkGroupIntent decides, and that method
                // relies on the list being non-empty, which this check ensures.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                    try {
                        Intent pageIntent = new Intent(context, PreviewActivity.class);
                        pageIntent.putExtra("login_page", toviewBean.subtype);
                        DebugLog.logWithCaller("GTCameraPushCenter", "===========");
                        return pageIntent;
                    } catch (Exception e) {
                        DebugLog.logWithCaller("GTCameraPushCenter", "===" + e.getMessage());
                        return intent;
                    }
                } else if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 0) {
                    return new Intent(context, JoinOrCreateEntryActivity.class);
                } else {
                    return getWorkGroupIntent(context);
                }
            } else if (TextUtils.equals(toviewBean.subtype, "login_guide_page")) {
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                    try {
                        // Same account-state split as login_page, but a logged-out user gets the
                        // guide screen tagged as coming from the web page.
                        Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                        guideIntent.putExtra("_from_source_page", "_web_page");
                        try {
                            // hideExperienceBtn defaults to false. A JSON parse failure is ignored
                            // here, so the guide still opens, just without that extra.
                            guideIntent.putExtra("hideExperienceBtn", new JSONObject(toviewBean.content).optBoolean("hideExperienceBtn", false));
                        } catch (JSONException e) {
                        }
                        DebugLog.logWithCaller("GTCameraPushCenter", "===========");
                        return guideIntent;
                    } catch (Exception e) {
                        DebugLog.logWithCaller("GTCameraPushCenter", "===" + e.getMessage());
                        return intent;
                    }
                } else if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 0) {
                    return new Intent(context, JoinOrCreateEntryActivity.class);
                } else {
                    return getWorkGroupIntent(context);
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_tab1_photo")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    GroupArgs groupArgs = InviteNavigator.buildGroupArgs(new JSONObject(toviewBean.content).optString("groupId"));
                    if (groupArgs != null) {
                        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                            intent = new Intent(context, WorkGroupGuideActivity.class);
                            intent.putExtra("_from_source_page", "_home_page");
                            return intent;
                        }
                        intent = new Intent(context, WorkGroupActivity.class);
                        // Both the in-memory manager and the persisted prefs are updated so they
                        // agree. The Intent itself carries no group id, so these two calls are the
                        // only place this branch records which group to show.
                        WorkGroupManager.getInstance().setGroupId(groupArgs.groupId);
                        PrefsStore.WorkGroupSettings.setGroupId(groupArgs.groupId);
                        intent.putExtra("_check_index", 0);
                        return intent;
                    }
                    // Group not resolved: a logged-in user with no synced groups is sent to join
                    // or create one. Every other case, logged out or logged in with groups, gets
                    // the guide screen tagged as coming from the web page.
                    int size = PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size();
                    if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()) && size == 0) {
                        return new Intent(context, JoinOrCreateEntryActivity.class);
                    }
                    intent = new Intent(context, WorkGroupGuideActivity.class);
                    intent.putExtra("_from_source_page", "_web_page");
                    return intent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "group_list_page")) {
                // Same account-state split as login_page, except that a logged-out user gets the
                // guide instead of PreviewActivity.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                    intent = new Intent(context, WorkGroupGuideActivity.class);
                    intent.putExtra("_from_source_page", "_web_page");
                    return intent;
                } else if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 0) {
                    return new Intent(context, JoinOrCreateEntryActivity.class);
                } else {
                    return getWorkGroupIntent(context);
                }
            } else if (TextUtils.equals(toviewBean.subtype, "group_address_page")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    // The group is looked up locally first, so an unknown group gives
                    // BlankActivity even for a logged-out user. Only a known group is checked
                    // against login before SiteStatisticsActivity opens. The extra is the entity's
                    // getRemark() value, not the groupId sent in content.
                    TemplateInfoEntity groupEntity = InviteNavigator.findGroupEntity(new JSONObject(toviewBean.content).optString("groupId"));
                    if (groupEntity == null) {
                        // Returning BlankActivity instead of null still hands the caller a screen
                        // to launch. join_apply_page and group_data_board_page return null for a
                        // missing group instead.
                        return new Intent(context, BlankActivity.class);
                    }
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                        Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                        guideIntent.putExtra("_from_source_page", "_home_page");
                        return guideIntent;
                    }
                    Intent pageIntent = new Intent(context, SiteStatisticsActivity.class);
                    pageIntent.putExtra("groupId", groupEntity.getRemark());
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "watermark_page_v1")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                Intent pageIntent = new Intent(context, PreviewActivity.class);
                // The raw content string is passed through unparsed, so PreviewActivity gets
                // exactly what the payload held.
                pageIntent.putExtra("watermarkListChooseType", toviewBean.content);
                return pageIntent;
            } else if (TextUtils.equals(toviewBean.subtype, "share_cloud_watermark")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(toviewBean.content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String watermarkId = jsonObject != null ? jsonObject.optString("id") : "";
                String baseId = jsonObject != null ? jsonObject.optString("base_id") : "";
                Parcelable watermarkContent = null;
                if (!TextUtils.isEmpty(watermarkId)) {
                    CloudWaterMarkEntity watermarkEntity = StoreLocator.getService(CloudWatermarkDao.class).getByWatermarkId(watermarkId);
                    if (watermarkEntity != null) {
                        // The stored watermark JSON is turned into a WatermarkContent and passed
                        // as a Parcelable extra. A missing database row leaves the extra null.
                        watermarkContent = (WatermarkContent) GsonHolder.getGson().fromJson(watermarkEntity.getWatermarkContent(), WatermarkContent.class);
                    }
                } else if (TextUtils.isEmpty(baseId)) {
                    // no ids given: fall back to the stored watermark
                    String waterMarkId = PrefsStore.getWaterMarkId();
                    if (!TextUtils.isEmpty(waterMarkId)) {
                        CloudWaterMarkEntity watermarkEntity = StoreLocator.getService(CloudWatermarkDao.class).getByWatermarkId(waterMarkId);
                        if (watermarkEntity != null) {
                            watermarkContent = (WatermarkContent) GsonHolder.getGson().fromJson(watermarkEntity.getWatermarkContent(), WatermarkContent.class);
                        }
                    }
                }
                Intent pageIntent = new Intent(context, ShareWaterMarkActivity.class);
                pageIntent.putExtra("waterMarkContent", watermarkContent);
                return pageIntent;
            } else if (TextUtils.equals(toviewBean.subtype, "APP_LAUNCH_MP")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                // When called from a FragmentActivity, the Intent targets that activity's own
                // class, so the current screen receives the APP_LAUNCH_MP content. Any other
                // context falls back to PreviewActivity.
                if (context instanceof FragmentActivity) {
                    intent = new Intent(context, context.getClass());
                } else {
                    intent = new Intent(context, PreviewActivity.class);
                }
                intent.putExtra("APP_LAUNCH_MP", toviewBean.content);
                return intent;
            } else if (TextUtils.equals(toviewBean.subtype, "play_video")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(toviewBean.content);
                    // Wraps the single url and name as a one-item list of SyncPicBean. mediaType 1
                    // is the value the preview_photos_videos branch uses for video items. The list
                    // goes to SyncPreviewActivity as a JSON string, starting at position 0.
                    ArrayList beans = new ArrayList();
                    SyncPicBean syncPicBean = new SyncPicBean();
                    PictureUpEntity pictureUpEntity = new PictureUpEntity();
                    pictureUpEntity.filePath = jsonObject.optString("url");
                    pictureUpEntity.fileName = jsonObject.optString("name");
                    pictureUpEntity.mediaType = 1;
                    syncPicBean.upEntity = pictureUpEntity;
                    beans.add(syncPicBean);
                    Intent pageIntent = new Intent(context, SyncPreviewActivity.class);
                    pageIntent.putExtra("position", 0);
                    pageIntent.putExtra("beans", new Gson().toJson(beans));
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_statistics")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(toviewBean.content);
                    TemplateInfoEntity groupEntity = InviteNavigator.findGroupEntity(jsonObject.optString("groupId"));
                    // date falls back to the current time in milliseconds when content has none.
                    // It is read before the group check, but only the AttendanceActivity path uses
                    // it.
                    long date = jsonObject.optLong("date", System.currentTimeMillis());
                    if (groupEntity == null) {
                        return new Intent(context, BlankActivity.class);
                    }
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                        Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                        guideIntent.putExtra("_from_source_page", "_home_page");
                        return guideIntent;
                    }
                    Intent pageIntent = new Intent(context, AttendanceActivity.class);
                    pageIntent.putExtra("groupId", groupEntity.getRemark());
                    pageIntent.putExtra("date", date);
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_invite")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    // Same lookup as the tab1 photo branch, but a missing group gives
                    // BlankActivity. The resolved GroupArgs write their own extras through putTo
                    // rather than being passed as one object.
                    GroupArgs groupArgs = InviteNavigator.buildGroupArgs(new JSONObject(toviewBean.content).optString("groupId"));
                    if (groupArgs == null) {
                        return new Intent(context, BlankActivity.class);
                    }
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                        Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                        guideIntent.putExtra("_from_source_page", "_home_page");
                        return guideIntent;
                    }
                    Intent pageIntent = new Intent(context, InviteEntryListActivity.class);
                    groupArgs.putTo(pageIntent);
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_tab3_workspace")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    TemplateInfoEntity groupEntity = InviteNavigator.findGroupEntity(new JSONObject(toviewBean.content).optString("groupId"));
                    if (groupEntity == null) {
                        return new Intent(context, BlankActivity.class);
                    }
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                        Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                        guideIntent.putExtra("_from_source_page", "_home_page");
                        return guideIntent;
                    }
                    // Workspace tab 2. As in the tab1 photo branch, the selected group is stored
                    // in both WorkGroupManager and prefs, here using getRemark(), because the
                    // Intent carries no group id.
                    WorkGroupManager.getInstance().setGroupId(groupEntity.getRemark());
                    PrefsStore.WorkGroupSettings.setGroupId(groupEntity.getRemark());
                    Intent pageIntent = new Intent(context, WorkGroupActivity.class);
                    pageIntent.putExtra("_check_index", 2);
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_photo_route")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    TemplateInfoEntity groupEntity = InviteNavigator.findGroupEntity(new JSONObject(toviewBean.content).optString("groupId"));
                    if (groupEntity == null) {
                        return new Intent(context, BlankActivity.class);
                    }
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                        Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                        guideIntent.putExtra("_from_source_page", "_home_page");
                        return guideIntent;
                    }
                    Intent pageIntent = new Intent(context, RoadMapActivity.class);
                    // The current member is built from the logged-in user's icon, name and id in
                    // WorkGroupManager, with 0 and an empty string for the other two fields. The
                    // extra key groupID differs in case from the groupId key used by other
                    // screens, so each key must match what its activity reads.
                    MemberData memberData = new MemberData(WorkGroupManager.getInstance().getUserIcon(), WorkGroupManager.getInstance().getUserName(), 0, WorkGroupManager.getInstance().getUserId(), "");
                    pageIntent.putExtra("currentTime", System.currentTimeMillis());
                    pageIntent.putExtra("groupID", groupEntity.getRemark());
                    pageIntent.putExtra("currentMember", memberData);
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_location_statistics")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    TemplateInfoEntity groupEntity = InviteNavigator.findGroupEntity(new JSONObject(toviewBean.content).optString("groupId"));
                    if (groupEntity == null) {
                        return new Intent(context, BlankActivity.class);
                    }
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                        Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                        guideIntent.putExtra("_from_source_page", "_home_page");
                        return guideIntent;
                    }
                    // Builds the same SiteStatisticsActivity intent as group_address_page, with
                    // the same lookup and login checks in the same order.
                    Intent pageIntent = new Intent(context, SiteStatisticsActivity.class);
                    pageIntent.putExtra("groupId", groupEntity.getRemark());
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_photo_folder")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    TemplateInfoEntity groupEntity = InviteNavigator.findGroupEntity(new JSONObject(toviewBean.content).optString("groupId"));
                    if (groupEntity == null) {
                        return new Intent(context, BlankActivity.class);
                    }
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                        Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                        guideIntent.putExtra("_from_source_page", "_home_page");
                        return guideIntent;
                    }
                    Intent pageIntent = new Intent(context, AlbumMainActivity.class);
                    // the_group_photo_folder and the_group_all_photo build the same
                    // AlbumMainActivity intent and differ only in entryCode, 0 here and 1 below.
                    GroupArgs groupArgs = new GroupArgs(groupEntity.getRemark(), groupEntity.getGroupId(), groupEntity.getTemplateId());
                    groupArgs.entryCode = 0;
                    pageIntent.putExtra("KEY_GROUP_ARGS", groupArgs);
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_all_photo")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    TemplateInfoEntity groupEntity = InviteNavigator.findGroupEntity(new JSONObject(toviewBean.content).optString("groupId"));
                    if (groupEntity == null) {
                        return new Intent(context, BlankActivity.class);
                    }
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                        Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                        guideIntent.putExtra("_from_source_page", "_home_page");
                        return guideIntent;
                    }
                    Intent pageIntent = new Intent(context, AlbumMainActivity.class);
                    GroupArgs groupArgs = new GroupArgs(groupEntity.getRemark(), groupEntity.getGroupId(), groupEntity.getTemplateId());
                    groupArgs.entryCode = 1;
                    pageIntent.putExtra("KEY_GROUP_ARGS", groupArgs);
                    return pageIntent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(toviewBean.subtype, "share_pic_wechat")) {
                if (TextUtils.isEmpty(toviewBean.content)) {
                    return null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(toviewBean.content);
                    String imageUrl = jsonObject.optString("url");
                    int optInt = jsonObject.optInt("shareType");
                    intent = new Intent(context, ShareImageWechatActivity.class);
                    intent.putExtra("imageUrl", imageUrl);
                    intent.putExtra("destination", optInt);
                    return intent;
                } catch (Exception e) {
                    Logger.instance.logDebug("GTCameraPushCenter", "parse ToView failed, entity=" + toviewBean.toString(), e);
                }
            } else if (TextUtils.equals(toviewBean.subtype, "weather_page")) {
                BizOperationInfo bizOperationInfo = new BizOperationInfo();
                BizOperationInfo.Result result = new BizOperationInfo.Result();
                bizOperationInfo.result = result;
                String weatherUrl = PrefsStore.getStringByKeyOrDefault(R.string.key_h5_weather_url, "https://h5.app.example/today_weather");
                if (!TextUtils.isEmpty(weatherUrl) && weatherUrl.contains("http")) {
                    try {
                        JSONObject jsonObject = new JSONObject(toviewBean.content);
                        if (!TextUtils.isEmpty(jsonObject.optString("lat")) && !TextUtils.isEmpty(jsonObject.optString("lng"))) {
                            String[] latLng = {jsonObject.optString("lat"), jsonObject.optString("lng")};
                            if (weatherUrl.contains("?")) {
                                weatherUrl = weatherUrl + "&lat=" + latLng[0] + "&lng=" + latLng[1];
                            } else {
                                weatherUrl = weatherUrl + "?lat=" + latLng[0] + "&lng=" + latLng[1];
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                result.web_url = weatherUrl + (weatherUrl != null && weatherUrl.contains("?") ? "&" : "?") + "coordSys=wgs84";
                // Uses WebViewFragment.createIntent rather than building the GeneralActivity
                // intent by hand as the H5_IN_APP branch does.
                return WebViewFragment.createIntent(context, bizOperationInfo);
            } else if (TextUtils.equals(toviewBean.subtype, "join_apply_page")) {
                // The login check comes before the group lookup here, the reverse of the
                // statistics branches. The group is fetched straight from WorkGroupDao by groupId,
                // and an unknown group returns null instead of BlankActivity.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                    Intent guideIntent = new Intent(context, WorkGroupGuideActivity.class);
                    guideIntent.putExtra("_from_source_page", "_home_page");
                    return guideIntent;
                }
                try {
                    JSONObject jsonObject = new JSONObject(toviewBean.content);
                    TemplateInfoEntity groupEntity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(jsonObject.optString("groupId"));
                    if (groupEntity == null) {
                        return null;
                    }
                    Intent pageIntent = new Intent(context, InviteJoinActivity.class);
                    pageIntent.putExtra("KEY_GROUP_ARGS", new GroupArgs(groupEntity.getRemark(), groupEntity.getGroupId(), groupEntity.getTemplateId()));
                    // apply_num is filled from StoreKey.valueOf bound to the process lifecycle
                    // owner. Any exception in this block is logged as fatal and falls through to a
                    // null result.
                    pageIntent.putExtra("apply_num", StoreKey.valueOf("apply_num", ProcessLifecycleOwner.get()));
                    return pageIntent;
                } catch (Exception e) {
                    Logger.instance.logFatal("GTCameraPushCenter", "subtype_join_apply_page e:" + e.getMessage());
                }
            } else if (TextUtils.equals(toviewBean.subtype, "the_group_tab1_comment_list")) {
                // Comment list on its first tab (chooseIndex 0). It needs content and a logged-in
                // user id, like group_notification_page. Here an exception is logged and falls
                // through to null instead of returning a partly filled intent.
                if (!TextUtils.isEmpty(toviewBean.content) && !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
                    try {
                        String groupId = new JSONObject(toviewBean.content).optString("groupId");
                        Intent pageIntent = new Intent(context, CommentListActivity.class);
                        CommentMessageUtil.helper.putCommentArgs(pageIntent, WorkGroupManager.getInstance().getUserId(), groupId, "", "notice");
                        pageIntent.putExtra("chooseIndex", 0);
                        pageIntent.putExtra("commentNum", 0);
                        return pageIntent;
                    } catch (Exception e) {
                        Logger.instance.logDebug("GTCameraPushCenter", "the_group_tab1_comment_list error=" + e);
                    }
                } else {
                    return null;
                }
            } else if (TextUtils.equals(toviewBean.subtype, "group_data_board_page")) {
                try {
                    JSONObject jsonObject = new JSONObject(toviewBean.content);
                    // Does no empty-content check first. Empty or malformed content throws inside
                    // the try and ends in the catch, which gives null.
                    TemplateInfoEntity groupEntity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(jsonObject.optString("groupId"));
                    if (groupEntity == null) {
                        return null;
                    }
                    Intent pageIntent = new Intent(context, GroupPhotoBoardActivity.class);
                    GroupArgs groupArgs = new GroupArgs(groupEntity.getRemark(), groupEntity.getGroupId(), groupEntity.getTemplateId());
                    pageIntent.putExtra("groupId", groupEntity.getRemark());
                    // Role defaults to 2 and becomes 1 only when content has IsMasterAdmin set to
                    // true. The same role key goes into the extra and into the analytics event.
                    int role = 2;
                    if (jsonObject.optBoolean("IsMasterAdmin", false)) {
                        role = 1;
                    }
                    pageIntent.putExtra("role", GroupRoleUtils.getRoleKey(role));
                    pageIntent.putExtra("userId", WorkGroupManager.getInstance().getUserId());
                    // group_color is filled from the group's name. The fragmentSrc.code extra is
                    // fixed at 101 for this screen.
                    groupArgs.group_color = groupEntity.name;
                    pageIntent.putExtra("KEY_GROUP_ARGS", groupArgs);
                    pageIntent.putExtra("fragmentSrc.code", 101);
                    // The analytics event is sent before returning and sits inside the same try.
                    // An exception while logging therefore drops the intent, and the branch yields
                    // null.
                    ServiceLocator.getInstance(LogService.class).logEvent("enter_workgroup_groupstatistics", new JsonHelper.JsonBuilder().put("place", "noticelist").put("role", GroupRoleUtils.getRoleKey(role)).put("groupID", groupArgs.groupId).getJson());
                    return pageIntent;
                } catch (Exception e) {
                    Logger.instance.logDebug("GTCameraPushCenter", "the_group_tab1_comment_list error=" + e);
                }
            } else if (TextUtils.equals(toviewBean.subtype, "recommend_friend_page")) {
                // The only local subtype here that needs no content and no account check.
                return new Intent(context, QRCodeRecommendActivity.class);
            } else {
                if (TextUtils.equals(toviewBean.subtype, "preview_photos_videos")) {
                    if (TextUtils.isEmpty(toviewBean.content)) {
                        return null;
                    }
                    // Parsed with Gson outside any try, so malformed content or a null urls list
                    // throws to the caller. Each URL becomes one SyncPicBean with mediaType 1 for
                    // video and 0 otherwise. The starting position is the payload's index.
                    ImageGroupEntity imageGroup = GsonHolder.getGson().fromJson(toviewBean.content, ImageGroupEntity.class);
                    ArrayList beans = new ArrayList();
                    for (int i = 0; i < imageGroup.getUrls().size(); i++) {
                        SyncPicBean syncPicBean = new SyncPicBean();
                        PictureUpEntity pictureUpEntity = new PictureUpEntity();
                        pictureUpEntity.filePath = imageGroup.getUrls().get(i).getUrl();
                        pictureUpEntity.fileName = "";
                        pictureUpEntity.mediaType = imageGroup.getUrls().get(i).getVideo().booleanValue() ? 1 : 0;
                        syncPicBean.upEntity = pictureUpEntity;
                        beans.add(syncPicBean);
                    }
                    Intent pageIntent = new Intent(context, SyncPreviewActivity.class);
                    pageIntent.putExtra("position", imageGroup.getIndex());
                    pageIntent.putExtra("beans", new Gson().toJson(beans));
                    return pageIntent;
                } else if (TextUtils.equals(toviewBean.subtype, "photo_ledger_page")) {
                    try {
                        JSONObject jsonObject = new JSONObject(toviewBean.content);
                        if (!TextUtils.isEmpty(jsonObject.optString("groupId"))) {
                            jsonObject.optString("groupId");
                        }
                    } catch (Exception e) {
                    }
                    // Always opens the fixed photo-ledger web page; nothing from content reaches
                    // the intent.
                    BizOperationInfo bizOperationInfo = new BizOperationInfo();
                    BizOperationInfo.Result result = new BizOperationInfo.Result();
                    result.web_url = "https://h5.app.example/photoDeskLedger";
                    bizOperationInfo.result = result;
                    return WebViewFragment.createIntent(context, bizOperationInfo);
                } else if (TextUtils.equals(toviewBean.subtype, "download_photo_ledger")) {
                    if (TextUtils.isEmpty(toviewBean.content)) {
                        return null;
                    }
                    // Parsed with Gson outside any try, as with preview_photos_videos. The group
                    // is set in WorkGroupManager only, not in prefs. The task's export result, URL
                    // and file name are copied into a DownloadFileData with state 0 for
                    // DownloadListActivity.
                    GroupExportEntity exportEntity = GsonHolder.getGson().fromJson(toviewBean.content, GroupExportEntity.class);
                    WorkGroupManager.getInstance().setGroupId(exportEntity.getGroupId());
                    int exportResult = exportEntity.getTask().getExportResult();
                    String exportUrl = exportEntity.getTask().getExportUrl();
                    String fileName = exportEntity.getTask().getFileName();
                    DownloadFileData downloadFileData = new DownloadFileData();
                    downloadFileData.setExportResult(exportResult);
                    downloadFileData.setFileName(fileName);
                    downloadFileData.setExportURL(exportUrl);
                    downloadFileData.setState(0);
                    Intent pageIntent = new Intent(context, DownloadListActivity.class);
                    pageIntent.putExtra("downloadFileData", downloadFileData);
                    return pageIntent;
                } else if (TextUtils.equals(toviewBean.subtype, "report_download_record_page")) {
                    // Requires non-empty content even though the resulting intent carries nothing
                    // from it.
                    if (TextUtils.isEmpty(toviewBean.content)) {
                        return null;
                    }
                    return new Intent(context, DownloadListActivity.class);
                } else if (TextUtils.equals(toviewBean.subtype, "jigsaw_homePage_systemTemplate")) {
                    if (TextUtils.isEmpty(toviewBean.content)) {
                        return null;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(toviewBean.content);
                        Intent pageIntent = new Intent(context, PuzzleActivity.class);
                        Bundle bundle = new Bundle();
                        // templateID defaults to an empty string. It is passed under the subtype's
                        // own key so PuzzleActivity can tell which entry point was used.
                        bundle.putString("jigsaw_homePage_systemTemplate", jsonObject.optString("templateID", ""));
                        pageIntent.putExtras(bundle);
                        return pageIntent;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(toviewBean.subtype, "jigsaw_homePage_tab")) {
                    if (TextUtils.isEmpty(toviewBean.content)) {
                        return null;
                    }
                    Intent pageIntent = new Intent(context, PuzzleActivity.class);
                    Bundle bundle = new Bundle();
                    // A logged-in user gets the jigsaw_homePage_tab key set to "0". Otherwise the
                    // bundle carries an empty jigsaw_homePage_systemTemplate instead, the same key
                    // the system-template branch uses.
                    if (!TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
                        bundle.putString("jigsaw_homePage_tab", "0");
                    } else {
                        bundle.putString("jigsaw_homePage_systemTemplate", "");
                    }
                    pageIntent.putExtras(bundle);
                    return pageIntent;
                } else if (TextUtils.equals(toviewBean.subtype, "jigsaw_templateLibrary_page")) {
                    if (TextUtils.isEmpty(toviewBean.content)) {
                        return null;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(toviewBean.content);
                        Intent pageIntent = new Intent(context, PuzzleActivity.class);
                        Bundle bundle = new Bundle();
                        // tabIndex is read as a string with an empty default and passed under the
                        // subtype's key.
                        bundle.putString("jigsaw_templateLibrary_page", jsonObject.optString("tabIndex", ""));
                        pageIntent.putExtras(bundle);
                        return pageIntent;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.equals(toviewBean.subtype, "to_personal_vip_manage_page")) {
                    if (TextUtils.equals(toviewBean.subtype, "to_open_personal_vip_page")) {
                        // Builds the same GeneralActivity web-view intent as the H5_IN_APP branch,
                        // including the NEW_TASK rule, but the URL comes from
                        // AppConfig.getMemberOpenUrl() instead of the payload.
                        BizOperationInfo bizOperationInfo = new BizOperationInfo();
                        BizOperationInfo.Result result = new BizOperationInfo.Result();
                        result.web_url = AppConfig.getMemberOpenUrl();
                        bizOperationInfo.result = result;
                        Bundle shareBundle = BundleUtils.ShareBundles.toShareBundle(bizOperationInfo);
                        Intent pageIntent = new Intent(context, GeneralActivity.class);
                        if (!(context instanceof Activity)) {
                            pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        pageIntent.putExtra("fragmentSrc.code", FragmentFactory.WEB_VIEW.code());
                        if (shareBundle != null) {
                            pageIntent.putExtra("fragmentSrc.bundle", shareBundle);
                        }
                        return pageIntent;
                    } else if (TextUtils.equals(toviewBean.subtype, "personal_info") && !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
                        Intent pageIntent = new Intent(context, WorkSettingEditActivity.class);
                        pageIntent.putExtra("_from_tag", "self_info");
                        return pageIntent;
                    }
                }
            }
        }
        // The out-of-app branches hand back their intent through this line. For the other
        // branches, reaching it usually means the subtype did not match or parsing failed.
        return intent;
    }

    /**
     * notificationMessage itself must not be null, because getAction is called on it straight
     * away. Without an action or toview, the entity's toview stays null and the router returns
     * null. The toview content object is re-serialised with Gson into JSON text so the router can
     * read it with JSONObject. A serialisation failure is logged and content is left unset.
     */
    public static Intent getIntentByMessage(Context context, NotificationMessage notificationMessage) {
        NotificationEntity notificationEntity = new NotificationEntity();
        if (!(notificationMessage.getAction() == null || notificationMessage.getAction().getToview() == null)) {
            notificationEntity.toview = new ToviewBean();
            notificationEntity.toview.type = notificationMessage.getAction().getToview().getType();
            notificationEntity.toview.subtype = notificationMessage.getAction().getToview().getSubtype();
            try {
                notificationEntity.toview.content = new Gson().toJson(notificationMessage.getAction().getToview().getContent());
            } catch (Exception e) {
                DebugLog.logWithCaller("GTCameraPushCenter", "===========" + e.getMessage());
            }
        }
        return getIntentByToView(context, notificationEntity.toview);
    }

    /**
     * Returns null for empty input or any parse error. Missing string fields become empty strings
     * through optString. The groupID field is stored in subtitle. toView is tried before toview,
     * so a payload with both keys uses the camel-case one.
     */
    public static NotificationEntity parseMessage(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                NotificationEntity notificationEntity = new NotificationEntity();
                notificationEntity.userId = jsonObject.optString("userID");
                notificationEntity.userHeadImage = jsonObject.optString("userHeadImage");
                notificationEntity.subtitle = jsonObject.optString("groupID");
                notificationEntity.source = jsonObject.optString("source");
                notificationEntity.title = jsonObject.optString("title");
                notificationEntity.content = jsonObject.optString("content");
                notificationEntity.timestamp = jsonObject.optString("timestamp");
                JSONObject optJSONObject = jsonObject.optJSONObject("toView");
                if (optJSONObject == null) {
                    optJSONObject = jsonObject.optJSONObject("toview");
                }
                if (optJSONObject != null) {
                    ToviewBean toviewBean = new ToviewBean();
                    toviewBean.type = optJSONObject.optString("type");
                    toviewBean.subtype = optJSONObject.optString("subtype");
                    // content is kept only when it is a JSON object, and is stored as its JSON
                    // text. A string, array or missing value becomes an empty string, which makes
                    // the content-requiring subtypes in getIntentByToView return null.
                    if (optJSONObject.optJSONObject("content") != null) {
                        toviewBean.content = optJSONObject.optJSONObject("content").toString();
                    } else {
                        toviewBean.content = "";
                    }
                    notificationEntity.toview = toviewBean;
                } else {
                    notificationEntity.toview = null;
                }
                return notificationEntity;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Parses exactly as parseMessage does, then stores the entity through PoiListDao when it
     * passes the check below. The entity is returned whether or not it was stored.
     */
    public static NotificationEntity parseAndSaveMessage(String jsonStr) {
        boolean shouldSave;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                NotificationEntity notificationEntity = new NotificationEntity();
                notificationEntity.userId = jsonObject.optString("userID");
                notificationEntity.userHeadImage = jsonObject.optString("userHeadImage");
                notificationEntity.subtitle = jsonObject.optString("groupID");
                notificationEntity.source = jsonObject.optString("source");
                notificationEntity.title = jsonObject.optString("title");
                notificationEntity.content = jsonObject.optString("content");
                notificationEntity.timestamp = jsonObject.optString("timestamp");
                JSONObject optJSONObject = jsonObject.optJSONObject("toView");
                if (optJSONObject == null) {
                    optJSONObject = jsonObject.optJSONObject("toview");
                }
                if (optJSONObject != null) {
                    ToviewBean toviewBean = new ToviewBean();
                    toviewBean.type = optJSONObject.optString("type");
                    toviewBean.subtype = optJSONObject.optString("subtype");
                    if (optJSONObject.optJSONObject("content") != null) {
                        toviewBean.content = optJSONObject.optJSONObject("content").toString();
                    } else {
                        toviewBean.content = "";
                    }
                    notificationEntity.toview = toviewBean;
                } else {
                    notificationEntity.toview = null;
                }
                // only server messages addressed to the current user are stored
                if (TextUtils.equals(notificationEntity.userId, PrefsStore.WorkGroupSettings.getWechatUserId()) && (TextUtils.equals(notificationEntity.source, "xhey_server") || TextUtils.equals(notificationEntity.source, "xhey_server_photo") || TextUtils.equals(notificationEntity.source, "xhey_server_apply"))) {
                    shouldSave = true;
                } else {
                    shouldSave = false;
                }
                if (shouldSave) {
                    // The insert is inside the try. If it throws, the catch swallows the error and
                    // the method returns null even though parsing succeeded.
                    StoreLocator.getService(PoiListDao.class).insert(notificationEntity);
                }
                return notificationEntity;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Enter mode 1 opens WorkGroupActivity; any other mode opens WorkGroupListActivity. With no
     * stored group id, the first synced group is selected in both WorkGroupManager and prefs and
     * the activity opens on tab 0. With a stored id, that id is passed as _check_group_id. get(0)
     * needs a non-empty synced list, which the callers in getIntentByToView check first.
     */
    public static Intent getWorkGroupIntent(Context context) {
        Intent intent;
        if (PrefsStore.WorkGroupSettings.getGroupEnterMode() == 1) {
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
                intent = new Intent(context, WorkGroupActivity.class);
                // If the first list entry is null, no group is selected and the intent carries
                // neither a group id nor a tab index.
                if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().get(0) != null) {
                    WorkGroupManager.getInstance().setGroupId(PrefsStore.WorkGroupSettings.getWorkGroupSyncList().get(0).getGroup_id());
                    PrefsStore.WorkGroupSettings.setGroupId(PrefsStore.WorkGroupSettings.getWorkGroupSyncList().get(0).getGroup_id());
                    intent.putExtra("_check_index", 0);
                }
            } else {
                intent = new Intent(context, WorkGroupActivity.class);
                intent.putExtra("_check_group_id", PrefsStore.WorkGroupSettings.getGroupId());
            }
        } else {
            intent = new Intent(context, WorkGroupListActivity.class);
        }
        return intent;
    }
}
