/*
 * Singleton that shows and dismisses the camera screen's group-watermark prompts, location tips,
 * system-check popups and share tips, each on a FragmentActivity passed in by the caller. Each
 * anchored tip is an EasyPopup kept in its own field, so a repeat call closes the earlier instance
 * before building a new one. The bind methods wire clicks that dismiss the popup, log events, or
 * write PrefsStore and DataStores values. Group-watermark status codes enter through handleStatus,
 * which leads to Room lookups run through RxJava and to modal dialogs limited by the shared
 * canShowDialog flag and the dialog field. The location path runs from the check-in refresh tip to
 * a timed radar animation, then to SystemCheckUtil's code, which opens either a web page or a
 * result popup that can loop back into another check.
 */
package com.calvelin.xcamera.ui.camera;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.calvelin.xcamera.util.config.AppConfig;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.beta.Beta;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem;
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.location.LocationService;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;
import com.calvelin.xcamera.ui.LocationRefreshListener;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSheetFragment;
import com.calvelin.xcamera.ui.setting.LocationSettingActivity;
import com.calvelin.xcamera.ui.watermark.WatermarkHelper;
import com.calvelin.xcamera.ui.watermark.WatermarkSheetFragment;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.widget.pop.BasePopup;
import com.calvelin.xcamera.ui.widget.pop.EasyPopup;
import com.calvelin.xcamera.ui.widget.pop.SystemCheckResultPopup;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.accurate.AccurateLocAddActivity;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.PermissionPageManager;
import com.calvelin.xcamera.util.SystemCheckUtil;
import com.calvelin.xcamera.util.settings.SettingsIntentHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.reactivex.RxUtil;

/**
 * Held as one process-wide instance, so its popup fields and flags carry over between activities;
 * each show method takes the current activity as a parameter instead of storing one.
 */
public class GroupWaterPopupManager {
    /**
     * Log tag for the location-refresh and system-check messages below.
     */
    private static String TAG = "GroupWaterStatus";
    /**
     * Last modal built by the two group-watermark dialogs; their convertView stores it here, and
     * the next of those dialogs dismisses it before showing.
     */
    private BaseDialog dialog;
    /**
     * Each popup field holds the latest instance of one kind of tip, and its show method closes a
     * visible one before replacing it.
     */
    private EasyPopup accurateLocTipPopup, checkInLocRefreshPopup;
    private EasyPopup groupSyncOpenPopup,warnGroupSyncPopup;
    private EasyPopup newGroupTipPopup;
    private EasyPopup syncDisablePopup = null;
    /**
     * Typed as SystemCheckResultPopup because its result type, layout switching and address
     * display are called directly.
     */
    private SystemCheckResultPopup systemCheckResultPopup;
    private EasyPopup systemCheckPopup;
    private EasyPopup shareTipPopup;
    public boolean shareTipShowing = false;
    /**
     * Group key of the most recent sync-blocked notice in this process; it starts at "-1", so any
     * other group name passes the repeat check at first.
     */
    private String lastGroupId = "-1";

    /**
     * Request code passed to AccurateLocAddActivity's launch; public, static and not final, so
     * other code can read or change it.
     */
    public static int requestCode = 108;

    /**
     * Gate shared by showStatusDialog and showVersionUpdateDialog. A show sets it to false, and
     * only the button handlers inside those dialogs set it back to true, so no second such dialog
     * opens until one of those buttons is pressed. It is volatile, so a write on one thread is
     * seen on another.
     */
    private volatile boolean canShowDialog = true;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private GroupWaterPopupManager() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class on the first getInstance call, which
     * creates the instance lazily and exactly once without explicit locking.
     */
    private static class InstanceHolder {
        private static final GroupWaterPopupManager instance = new GroupWaterPopupManager();
    }

    public static GroupWaterPopupManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Shows a non-focusable tip carrying txt beside the anchor, closing any tip already up, so at
     * most one exists; nothing happens once the activity is no longer alive.
     */
    public void showNoCoverTip(FragmentActivity activity, View anthor, String txt) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        if (newGroupTipPopup != null && newGroupTipPopup.isShowing()) {
            newGroupTipPopup.dismiss();
        }
        newGroupTipPopup = EasyPopup.create()
                .setContentView(activity,R.layout.new_no_cover_tip)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .setOnViewListener((v,p) -> bindNoCoverTip(txt, v, p))
                .setOnDismissListener(() -> onNoCoverDismiss())
                .apply();
        // The two integers are EasyPopup placement codes relative to the anchor; the other popups
        // in this class pass their own pairs.
        newGroupTipPopup.showAtAnchorView(anthor,2,0);
    }

    /**
     * Puts txt on the tip, and both the text and the close icon only dismiss the popup.
     */
    private static void bindNoCoverTip(String txt, View v, EasyPopup p) {
        AppCompatTextView tipTxt = v.findViewById(R.id.atvOpenGroup);
        tipTxt.setText(txt);
        v.findViewById(R.id.atvOpenGroup).setOnClickListener(v2 -> dismissOnOpenClick(p, v2));
        v.findViewById(R.id.aiv_close_new_group).setOnClickListener(v2 -> dismissOnCloseClick(p, v2));
    }


    private static void dismissOnOpenClick(EasyPopup popup, View v) {
        popup.dismiss();
    }

    private static void dismissOnCloseClick(EasyPopup popup, View v) {
        popup.dismiss();
    }

    public void dismissNoCoverTip(FragmentActivity activity) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        if (newGroupTipPopup != null && newGroupTipPopup.isShowing()) {
            newGroupTipPopup.dismiss();
        }
    }

    public void dismissSyncOpenPopup(FragmentActivity activity) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        if (groupSyncOpenPopup != null && groupSyncOpenPopup.isShowing()) {
            groupSyncOpenPopup.dismiss();
        }
    }

    /**
     * Invites the user to open group sync. The dismiss listener writes status 0 to the group-water
     * setting, so closing the popup by any route clears the stored status.
     */
    public void showGroupSyncOpenPopup(FragmentActivity activity, View anthor, String groupName, int mode) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        if (groupSyncOpenPopup != null && groupSyncOpenPopup.isShowing()) {
            groupSyncOpenPopup.dismiss();
        }
        groupSyncOpenPopup = EasyPopup.create()
                .setContentView(activity,R.layout.new_group_sync_open)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .setOnViewListener((v,p) -> bindGroupSyncOpenPopup(activity, mode, groupName, v, p))
                .setOnDismissListener(() -> resetSyncState())
                .apply();
        groupSyncOpenPopup.showAtAnchorView(anthor,1,0);
    }

    private void bindGroupSyncOpenPopup(FragmentActivity activity, int mode, String groupName, View v, EasyPopup p) {
        v.findViewById(R.id.atvOpenGroup).setOnClickListener(v2 -> onGroupSyncOpenClick(activity, mode, groupName, p, v2));
        v.findViewById(R.id.aiv_close_new_group).setOnClickListener(v2 -> onGroupSyncCloseClick(p, v2));
    }
    /**
     * Opens the work-group sheet in the given mode. It then reports the stored sync-list size and
     * the synced-group count, for example 3 and 1, along with groupName, and dismisses the popup.
     */
    private void onGroupSyncOpenClick(FragmentActivity activity, int mode, String groupName, EasyPopup popup, View v) {
        showWorkGroupSheet(activity, "watermark", "tagworkgroup", mode);
        EventReporter.reportGroupSyncOpen(PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size(), WorkGroupManager.getInstance().getSyncedGroupIds().size(), groupName);
        popup.dismiss();
    }
    /**
     * Writes status 0 before dismissing; the dismiss listener then writes 0 again, which leaves
     * the same value.
     */
    private static void onGroupSyncCloseClick(EasyPopup popup, View v) {
        PrefsStore.WorkGroupSettings.setGroupWaterStatus(0);
        popup.dismiss();
    }
    private static void resetSyncState() {
        PrefsStore.WorkGroupSettings.setGroupWaterStatus(0);
    }

    /**
     * Shows the sync-blocked notice at most once per group. In-process, lastGroupId blocks a
     * repeat of the same group, and across restarts a per-group PrefsStore flag does the same. For
     * example, the first blocked call for group "A" shows the popup and sets both guards. A second
     * call for "A" stops at lastGroupId, and after a restart it stops at the stored flag. A call
     * with blocked false closes the notice instead.
     */
    public void showSyncBlockedNotice(FragmentActivity activity, View anchor, String groupName, boolean blocked) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        if (!blocked) {
            dismissSyncDisablePopup();
            return;
        }
        // Repeat for the group handled last in this process: nothing to do.
        if (TextUtils.equals(lastGroupId, groupName)) {
            return;
        }
        // Stored per group, so a notice shown once stays suppressed even when lastGroupId is back
        // at "-1" after a restart.
        if (PrefsStore.isGroupWaterMarkWarnShow(groupName)) {
            return;
        }
        // Recorded before the showing check below, so a group that arrives while another notice is
        // up counts as handled and is not retried on its next call.
        lastGroupId = groupName;

        Logger.INSTANCE.logEvent("workgroup_recieve_sync_blocked_notice", new JsonHelper.JsonBuilder()
                .put("groupID", groupName)
                .getJson());

        // A visible notice is left alone rather than replaced.
        if (syncDisablePopup != null && syncDisablePopup.isShowing()) {
            return;
        }
        // The stored flag is set only when a popup is actually built, not when the call returned
        // early above.
        PrefsStore.setGroupWaterMarkWarnShow(groupName, true);
        syncDisablePopup = EasyPopup.create()
                .setContentView(activity,R.layout.pop_warn_group_sync_disable)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .setOnViewListener((v,p) -> bindSyncDisablePopup(v, p))
                .apply();
        syncDisablePopup.showAtAnchorView(anchor, 1, 0);
    }

    /**
     * Both buttons only dismiss; this popup has no dismiss listener, so no status is written when
     * it closes.
     */
    private static void bindSyncDisablePopup(View v, EasyPopup p) {
        v.findViewById(R.id.atvOpenGroup).setOnClickListener(v2 -> onSyncDisableOpenClick(p, v2));
        v.findViewById(R.id.aiv_close_new_group).setOnClickListener(v2 -> onSyncDisableCloseClick(p, v2));
    }
    private static void onSyncDisableOpenClick(EasyPopup popup, View v) {
        popup.dismiss();
    }
    private static void onSyncDisableCloseClick(EasyPopup popup, View v) {
        popup.dismiss();
    }

    /**
     * Uses the same layout as showSyncBlockedNotice but has no per-group repeat checks, so it can
     * show again for the same group on each call.
     */
    public void showWarnSyncDisablePopup(FragmentActivity activity, View anchor, String groupName, boolean blocked) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        // Logged before blocked is tested, so the event is recorded even when nothing is shown.
        Logger.INSTANCE.logEvent("workgroup_recieve_sync_blocked_notice", new JsonHelper.JsonBuilder()
                .put("groupID", groupName)
                .getJson());

        if (!blocked) {
            return;
        }
        // A visible popup of either kind suppresses this one, so the two sync-disable popups never
        // stack.
        if (syncDisablePopup != null && syncDisablePopup.isShowing()) {
            return;
        }
        if (warnGroupSyncPopup != null && warnGroupSyncPopup.isShowing()) {
            return;
        }
        warnGroupSyncPopup = EasyPopup.create()
                .setContentView(activity,R.layout.pop_warn_group_sync_disable)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .setOnViewListener((v,p) -> bindWarnSyncDisablePopup(v, p))
                .apply();

        warnGroupSyncPopup.showAtAnchorView(anchor, 1, 0);
    }

    private static void bindWarnSyncDisablePopup(View v, EasyPopup p) {
        v.findViewById(R.id.atvOpenGroup).setOnClickListener(v2 -> onWarnOpenClick(p, v2));
        v.findViewById(R.id.aiv_close_new_group).setOnClickListener(v2 -> onWarnCloseClick(p, v2));
    }

    private static void onWarnOpenClick(EasyPopup p, View v) {
        p.dismiss();
    }

    private static void onWarnCloseClick(EasyPopup p, View v) {
        p.dismiss();
    }

    /**
     * Closes only the blocked-notice popup; warnGroupSyncPopup is not touched here.
     */
    public void dismissSyncDisablePopup() {
        if (syncDisablePopup != null && syncDisablePopup.isShowing()) {
            syncDisablePopup.dismiss();
        }
    }

    /**
     * Opens the work-group bottom sheet, reusing the fragment found under workGroupListTag when
     * there is one, after closing any watermark or location sheet found under watermarkTag.
     */
    private void showWorkGroupSheet(FragmentActivity activity, String watermarkTag, String workGroupListTag, int mode) {
        Fragment wmFg = activity.getSupportFragmentManager().findFragmentByTag(watermarkTag);
        // The cast assumes any fragment under workGroupListTag is a WorkGroupSheetFragment; a
        // missing one gives null and is created below.
        WorkGroupSheetFragment workGroupFg = (WorkGroupSheetFragment) activity.getSupportFragmentManager().findFragmentByTag(workGroupListTag);

        // A watermark or location sheet is closed first, so the group sheet does not open on top
        // of it.
        if (wmFg instanceof WatermarkSheetFragment) {
            WatermarkSheetFragment watermarkFg = (WatermarkSheetFragment) wmFg;
            watermarkFg.dismissDialog();
        } else if (wmFg instanceof LocationBottomSheetFragment) {
            LocationBottomSheetFragment locationFg = (LocationBottomSheetFragment) wmFg;
            locationFg.dismissDialog();
        }

        if (workGroupFg == null) {
            workGroupFg = new WorkGroupSheetFragment();
        }
        // mode is set before the visibility check, so a sheet already on screen still takes the
        // new mode.
        workGroupFg.mode = mode;
        if (workGroupFg.isVisible()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // An added but hidden fragment is not shown again, which avoids adding the same instance
        // twice.
        if (workGroupFg.isAdded()) {
            return;
        }
        // Any exception from show is swallowed, and the sheet just does not appear.
        try {
            workGroupFg.show(activity.getSupportFragmentManager(), workGroupListTag);
        } catch (Exception e) {
        }
    }

    /**
     * Entry point for group-watermark status codes. Code 1 checks for a pending new-group
     * watermark, and codes 2, 3, 4 and 6 go to handleWatermarkStatus; any other value does
     * nothing. Nothing runs while the stored user id from getWechatUserId is empty.
     */
    public void handleStatus(FragmentActivity activity, int statusType) {
        DebugLog.logWithCaller("statusType", "===" + statusType);
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
            return;
        }
        if (statusType == 1) {
            checkNewGroupWatermark(activity);
        } else if (statusType == 2) {
            handleWatermarkStatus(activity, statusType);
        } else if (statusType == 3) {
            handleWatermarkStatus(activity, statusType);
        } else if (statusType == 4 || statusType == 6) {
            handleWatermarkStatus(activity, statusType);
        }
    }

    /**
     * Loads the watermark whose key is stored under key_new_group_water_mark_id and, if it
     * qualifies, passes it to showNewGroupWatermarkDialog. Single-element arrays carry the group
     * id and role out of the lambda, because lambdas can capture only effectively final locals.
     */
    public void checkNewGroupWatermark(FragmentActivity activity) {
        String[] groupID = new String[1];
        String[] role = new String[1];
        // The stream is wrapped by RxUtil.applySchedulers. Its error consumer ignores failures,
        // and supplying one also keeps RxJava from sending them to its global error handler.
        RxUtil.applySchedulers(Observable
                .create((ObservableOnSubscribe<WorkGroupWaterMarkEntity>) emitter -> {
                    WorkGroupRecordDao dao = StoreLocator.getService(WorkGroupRecordDao.class);
                    String newId = PrefsStore.getStringByKeyOrDefault(R.string.key_new_group_water_mark_id, "");
                    // The stored key is passed as is, even when empty; if no entity is found the
                    // stream only completes and no dialog appears.
                    WorkGroupWaterMarkEntity entity = dao.getByKey(newId);
                    if (entity != null) {
                        groupID[0] = entity.groupId;
                        TemplateInfoEntity templateInfoEntity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(entity.groupId);
                        String curId = PrefsStore.WorkGroupSettings.getGroupId();
                        TemplateInfoEntity curInfoEntity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(curId);
                        // Both the new watermark's group and the current group need template rows;
                        // otherwise nothing is emitted.
                        if (templateInfoEntity != null && curInfoEntity != null) {
                            role[0] = GroupRoleUtils.getRoleKey(templateInfoEntity.priority);
                            // Emits when the current group's template version is 0 or the
                            // watermark belongs to the current group. For example, with current
                            // group "A" at version 2, a watermark of group "B" is held back, while
                            // one of group "A" is shown.
                            if (curInfoEntity.version == 0 ||
                                    TextUtils.equals(curId, entity.groupId)) {
                                emitter.onNext(entity);
                            }
                        }
                    }
                    // Reached on every path, so the stream ends whether or not a value was
                    // emitted.
                    emitter.onComplete();
                }))
                .subscribe(entity -> showNewGroupWatermarkDialog(activity, groupID, role, entity),
                        throwable -> ignoreTipError(throwable));
    }

    /**
     * Offers to switch to a newly added group watermark; both buttons clear the pending key, and
     * only "use" applies the watermark.
     */
    private void showNewGroupWatermarkDialog(final FragmentActivity activity, String[] groupID, String[] role, WorkGroupWaterMarkEntity entity) throws Exception {
        // Any earlier group-watermark dialog is closed first; convertView then stores the new one
        // in the same field.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (entity == null) {
            return;
        }
        ViewConvertListener listener = new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                GroupWaterPopupManager.this.dialog = dialog;
                TemplateInfoEntity templateInfoEntity = null;
                if (entity != null) {
                    templateInfoEntity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(entity.getGroupId());
                }
                if (templateInfoEntity != null) {
                    AppCompatTextView tvGroup = holder.getView(R.id.atvOpenGroup);
                    AppCompatTextView tvWMTip = holder.getView(R.id.newWaterMarkTip);
                    AppCompatTextView tvIcon = holder.getView(R.id.groupIcon);
                    // The icon text and the group label both take the template's getGroupId value.
                    tvIcon.setText(templateInfoEntity.getGroupId());
                    tvGroup.setText(templateInfoEntity.getGroupId());
                    // The cast assumes the icon background is a GradientDrawable. The fill colour
                    // comes from the template's getName value, and a string that Color.parseColor
                    // rejects leaves the layout's colour.
                    GradientDrawable gb = (GradientDrawable) tvIcon.getBackground();
                    try {
                        gb.setColor(Color.parseColor(templateInfoEntity.getName()));
                    } catch (Exception e) {
                    }

                    WatermarkContent c = null;
                    try {
                        // Malformed content leaves c null, and the tip keeps its layout text.
                        c = GsonHolder.getGson().fromJson(entity.getContent(), WatermarkContent.class);
                    } catch (Exception e) {
                    }
                    if (c != null) {
                        // manage_add_new_water is a format string that takes the watermark name as
                        // its argument.
                        tvWMTip.setText(String.format(activity.getString(R.string.manage_add_new_water), c.getName()));
                    }
                }
                AppCompatButton ok = holder.getView(R.id.atbNewWaterOk);
                AppCompatButton no = holder.getView(R.id.atbNewWaterNo);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the pending key means a later checkNewGroupWatermark finds no
                        // entity and shows nothing.
                        PrefsStore.setStringByKey(R.string.key_new_group_water_mark_id, "");
                        dialog.dismiss();
                        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_watermark_teamplate_use_confirm", new JsonHelper.JsonBuilder()
                                .put("clickItem", "notNow")
                                .put("groupID", groupID[0])
                                .put("role", role[0])
                                .getJson());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The key is cleared before the content is parsed, so even if parsing
                        // fails the prompt is not offered again.
                        PrefsStore.setStringByKey(R.string.key_new_group_water_mark_id, "");
                        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_watermark_teamplate_use_confirm", new JsonHelper.JsonBuilder()
                                .put("clickItem", "use")
                                .put("groupID", groupID[0])
                                .put("role", role[0])
                                .getJson());
                        if (entity != null) {
                            WatermarkContent c = null;
                            try {
                                c = GsonHolder.getGson().fromJson(entity.getContent(), WatermarkContent.class);
                            } catch (Exception e) {
                            }
                            if (c != null) {
                                // Maps the server base id to a local watermark id, then stores
                                // that pair along with the selected group content.
                                String localId = TodayApplication.getApplicationModel().getNameById(c.getBase_id());
                                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(c);
                                PrefsStore.setWaterMarkNameAndId(localId, c.getBase_id());
                                WorkGroupDao dao = StoreLocator.getService(WorkGroupDao.class);
                                TemplateInfoEntity templateInfo = dao.getByGroupId(entity.getGroupId());
                                if (templateInfo != null) {
                                    // Lowers the group's sortOrder by 1 and writes the row back,
                                    // so 5 becomes 4.
                                    templateInfo.setSortOrder(templateInfo.getSortOrder() - 1);
                                    dao.insert(templateInfo);
                                }
                                // Makes the watermark's group the current one, then publishes the
                                // red-dot count under key_group_water_red_num with the process
                                // lifecycle as owner.
                                PrefsStore.WorkGroupSettings.setGroupId(c.getGroupId());
                                //更新分组水印红点数量
                                DataStores.INSTANCE.put("key_group_water_red_num", ProcessLifecycleOwner.get(), Integer.class, PrefsStore.WorkGroupSettings.getGroupWaterRedNum());

                                //保存当前选择的水印
                               WatermarkHelper.saveWatermarkChoice(localId,c.getId(),c.getGroupId(),false);
                            }
                        }
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        };
        CommonDialogs.showDialog(activity, R.layout.new_group_water_tip, listener, false);
    }

    /**
     * Shows the admin-setting group-watermark dialog for the current group when it has a template
     * row. consumer receives true only when confirm is pressed; with no current group or no row,
     * nothing is shown and consumer is never called.
     */
    public void checkSettingGroupWatermark(FragmentActivity activity, Consumer<Boolean> consumer) {
        String[] groupID = new String[1];
        String[] role = new String[1];
        String groupId = PrefsStore.WorkGroupSettings.getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // The error consumer ignores failures, so a failed lookup just shows no dialog.
        RxUtil.applySchedulers(Observable
                .create((ObservableOnSubscribe<TemplateInfoEntity>) emitter -> {
                    TemplateInfoEntity templateInfoEntity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(groupId);
                    // No row means the stream completes without a value, so the dialog step is
                    // skipped.
                    if (templateInfoEntity == null) {
                        emitter.onComplete();
                        return;
                    }
                    groupID[0] = groupId;
                    role[0] = GroupRoleUtils.getRoleKey(templateInfoEntity.priority);
                    emitter.onNext(templateInfoEntity);
                }))
                .subscribe(entity -> showSettingGroupWatermarkDialog(activity, groupId, groupID, role, consumer, entity),
                        throwable -> ignoreLoadError(throwable));
    }

    /**
     * Same dialog flow as the new-watermark prompt, but for the current group: it shows the group
     * label, its colour and a fixed admin-setting message, with a single confirm button.
     */
    private void showSettingGroupWatermarkDialog(final FragmentActivity activity,
                                                 final String groupId,
                                                 final String[] groupID,
                                                 final String[] role,
                                                 Consumer consumer,
                                                 TemplateInfoEntity entity) throws Exception {
        if (dialog != null) {
            dialog.dismiss();
        }
        ViewConvertListener listener = new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                GroupWaterPopupManager.this.dialog = dialog;
                if (entity != null) {
                    AppCompatTextView tvGroup = holder.getView(R.id.atvOpenGroup);
                    AppCompatTextView tvWMTip = holder.getView(R.id.newWaterMarkTip);
                    AppCompatTextView tvIcon = holder.getView(R.id.groupIcon);
                    tvIcon.setText(entity.getGroupId());
                    tvGroup.setText(entity.getGroupId());
                    // The same GradientDrawable cast and colour fallback as in the new-watermark
                    // dialog apply here.
                    GradientDrawable gb = (GradientDrawable) tvIcon.getBackground();
                    try {
                        gb.setColor(Color.parseColor(entity.getName()));
                    } catch (Exception e) {
                    }
                    tvWMTip.setText(R.string.admin_setting_can_use_watermark_in_this_group);

                }
                AppCompatButton confirmBtn = holder.getView(R.id.confirmBtn);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes empty and then groupId, so the stored value passes through empty
                        // before landing on this group, even when it already held that id.
                        PrefsStore.WorkGroupSettings.setGroupId("");
                        PrefsStore.WorkGroupSettings.setGroupId(groupId);

                        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_watermark_teamplate_use_confirm", new JsonHelper.JsonBuilder()
                                .put("clickItem", "use")
                                .put("groupID", groupID[0])
                                .put("role", role[0])
                                .getJson());

                        // consumer is optional; a null one is skipped.
                        if (consumer != null) {
                            consumer.accept(true);
                        }
                        Logger.INSTANCE.logEvent("workgroup_watermark_onlygroupwatermrk_notice_click", new JsonHelper.JsonBuilder()
                                .put("groupID", groupId)
                                .getJson());
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        };
        CommonDialogs.showDialog(activity, R.layout.new_setting_group_water_tip, listener, false);
    }

    /**
     * Code 2 shows the deletion notice. Code 3 refreshes the selected group watermark from its
     * stored record and then shows the change notice, and code 4 offers an app upgrade. Any other
     * code does nothing here.
     */
    public void handleWatermarkStatus(FragmentActivity activity, int statusType) {
        if (statusType == 2) {
            showStatusDialog(activity, statusType, UiUtils.getString(R.string.group_water_del));
        } else if (statusType == 3) {
            WatermarkContent c = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
            if (c != null) {
                Gson gson = new Gson();
                // The DAO lookup is a direct call, so it runs on whatever thread calls
                // handleWatermarkStatus.
                WorkGroupWaterMarkEntity entity = StoreLocator.getService(WorkGroupRecordDao.class).getByKey(c.getId());
                // A missing record or bad JSON throws inside the try, so c keeps the stored
                // selection. On success, the record's update time is copied onto the parsed
                // content.
                try {
                    WatermarkContent parsed = gson.fromJson(entity.getContent(), WatermarkContent.class);
                    parsed.setUpdate_time(entity.getUpdateTime());
                    c = parsed;
                } catch (Exception e) {
                }
                String localWatermarkID = TodayApplication.getApplicationModel().getNameById(c.getBase_id());
                // If the base id maps to no local watermark, the method returns before storing
                // anything and before the change notice is shown.
                if (TextUtils.isEmpty(localWatermarkID)) {
                    return;
                }
                PrefsStore.setWaterMarkNameAndId(localWatermarkID, c.getBase_id());
                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(c);

                if (c != null) {
                    WatermarkHelper.saveWatermarkChoice(localWatermarkID,c.getId(),c.getGroupId(),false);
                }
            }
            showStatusDialog(activity, statusType, UiUtils.getString(R.string.group_water_change));
        } else if (statusType == 4) {
            showVersionUpdateDialog(activity);
        }
    }

    /**
     * One-button notice for codes 2, 3 and 6 that is blocked while canShowDialog is false. The
     * confirm handler performs the follow-up work for each code.
     */
    private void showStatusDialog(final FragmentActivity activity, final int statusType, final String content) {
        if (canShowDialog) {
            canShowDialog = false;
            CommonDialogs.showConfirmDialog(activity,new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                    TextView message = holder.getView(xhey.com.share.R.id.message);
                    message.setText(content);
                    // Cancel is hidden, which leaves confirm as the one button that resets
                    // canShowDialog.
                    holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                    TextView confirmBtn = holder.getView(xhey.com.share.R.id.confirm);
                    confirmBtn.setText(R.string.confirm);
                    // Code 6 changes the button label; the other codes keep the confirm label.
                    if (statusType == 6) {
                        confirmBtn.setText(R.string.i_know);
                    }
                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                        canShowDialog = true;
                        // Every confirm resets the stored group-water status to 0 before the
                        // code-specific work.
                        PrefsStore.WorkGroupSettings.setGroupWaterStatus(0);
                        if (statusType == 2) {
                            // Code 2 clears the selected group watermark. It clears the stored
                            // watermark name and id only when the id is already empty, and it
                            // saves an empty choice for the removed watermark's group.
                            WatermarkContent c = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
                            PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(null);
                            if (TextUtils.isEmpty(PrefsStore.getWaterMarkId())) {
                                PrefsStore.setWaterMarkNameAndId("", "");
                            }
                            if (c != null) {
                                WatermarkHelper.saveWatermarkChoice("","",c.getGroupId(),false);
                            }
                            // Publishes the synced-group count. If a new-group watermark is still
                            // pending, it starts that check, so its prompt follows this one.
                            DataStores.INSTANCE.put("key_sync_work_group_num", activity, Integer.class, WorkGroupManager.getInstance().getSyncedGroupIds().size());
                            if (!TextUtils.isEmpty(PrefsStore.getStringByKey(R.string.key_new_group_water_mark_id))) {
                                checkNewGroupWatermark(activity);
                            }
                        } else if (statusType == 6) {
                            Logger.INSTANCE.logEvent("workgroup_watermark_onlygroupwatermrk_notice_click", new JsonHelper.JsonBuilder()
                                    .put("groupID", PrefsStore.WorkGroupSettings.getGroupId())
                                    .getJson());
                        } else if (statusType == 3) {
                            // Code 3 sets key_watermark_update_from_network to true under the
                            // process lifecycle.
                            DataStores.INSTANCE.put("key_watermark_update_from_network", ProcessLifecycleOwner.get(), Boolean.class, true);
                        }
                        dialog.dismiss();
                    });
                }
            });
        }
    }

    /**
     * Upgrade prompt that shares the canShowDialog gate. Both buttons reset the gate, and confirm
     * also starts Bugly's upgrade check.
     */
    private void showVersionUpdateDialog(FragmentActivity activity) {
        if (canShowDialog) {
            canShowDialog = false;
            CommonDialogs.showLockLocationDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                    // Fills the title, message and confirm label of the showLockLocationDialog
                    // shell with the version strings.
                    TextView title = holder.getView(androidx.core.R.id.title);
                    title.setText(UiUtils.getString(R.string.water_mark_version_title));
                    TextView message = holder.getView(xhey.com.share.R.id.message);
                    message.setText(UiUtils.getString(R.string.water_mark_version_content));
                    TextView btn = holder.getView(xhey.com.share.R.id.confirm);
                    btn.setText(R.string.water_mark_version_update);

                    holder.getView(R.id.cancel).setOnClickListener(v -> {
                        canShowDialog = true;
                        dialog.dismiss();
                    });
                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                        Beta.checkUpgrade();
                        canShowDialog = true;
                        dialog.dismiss();
                    });
                }
            });
        }
    }

    /**
     * Shows the precise-location tip beside the anchor, closing any earlier one; tapping the tip
     * text dismisses it.
     */
    public void showAccurateLocTip(FragmentActivity activity, View anthor) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        if (accurateLocTipPopup != null && accurateLocTipPopup.isShowing()) {
            accurateLocTipPopup.dismiss();
        }
        accurateLocTipPopup = EasyPopup.create()
                .setContentView(activity,R.layout.accurate_loc_tip)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .setOnViewListener((v,p) -> bindAccurateLocTip(v, p))
                .setOnDismissListener(() -> onAccurateLocDismiss())
                .apply();
        accurateLocTipPopup.showAtAnchorView(anthor, 1, 4);
    }

    private static void bindAccurateLocTip(View v, EasyPopup p) {
        v.findViewById(R.id.atvAccurateLocTip).setOnClickListener(v2 -> onAccurateLocTipClick(p, v2));
    }

    private static void onAccurateLocTipClick(EasyPopup p, View v) {
        p.dismiss();
    }

    /**
     * Returns true only when a visible tip was closed, so the caller can tell whether anything was
     * dismissed. A dead activity returns false without touching the popup.
     */
    public boolean dismissAccurateLocTip(FragmentActivity activity) {
        if (!UiUtils.isActivityAlive(activity)) {
            return false;
        }
        if (accurateLocTipPopup != null && accurateLocTipPopup.isShowing()) {
            accurateLocTipPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Location options menu anchored at anchor: outside taps close it, and the rest of the screen
     * is dimmed with black_trans_30. Its three items lead to the precise-location editor, a
     * location refresh, or the system check.
     */
    public void showCheckInLocRefreshTip(FragmentActivity activity, View anchor) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        if (checkInLocRefreshPopup != null && checkInLocRefreshPopup.isShowing()) {
            checkInLocRefreshPopup.dismiss();
        }
        checkInLocRefreshPopup = EasyPopup.create()
                .setContentView(activity,R.layout.check_in_loc_refresh_tip)
                .setDismissWhenTouchOutside(true)
                .setBackgroundDimEnable(true)
                .setDimColor(ContextCompat.getColor(TodayApplication.appContext, R.color.black_trans_30))
                .setOnViewListener((v,p) -> bindCheckInLocRefreshTip(activity, v, p))
                .setOnDismissListener(() -> onCheckInRefreshDismiss())
                .apply();
        checkInLocRefreshPopup.showAtAnchorView(anchor, 1, 4);
    }

    private void bindCheckInLocRefreshTip(FragmentActivity activity, View v, EasyPopup p) {
        v.findViewById(R.id.atvCheckAccurate).setOnClickListener(v2 -> onCheckAccurateClick(activity, p, v2));
        v.findViewById(R.id.atvCheckRefresh).setOnClickListener(v2 -> onRefreshLocationClick(activity, p, v2));
        v.findViewById(R.id.atvReportLoc).setOnClickListener(v2 -> onReportLocClick(activity, p, v2));
    }

    /**
     * Opens the precise-location editor preloaded with the saved places, closes the menu and logs
     * the choice.
     */
    private void onCheckAccurateClick(FragmentActivity activity, EasyPopup p, View v2) {
        // Saved places are read as JSON; null, empty or unparsable text all lead to an empty list.
        String accurateSaveStr = PrefsStore.getStringByKeyOrDefault(R.string.key_accurate_loc_save, null);
        ArrayList<PlaceItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(accurateSaveStr)) {
            try {
                list = GsonHolder.getGson().fromJson(accurateSaveStr, new TypeToken<List<PlaceItem>>() {
                }.getType());
            } catch (Exception e) {
                list = new ArrayList<>();
            }
        }
        // The list is handed over through DataStores under a key built from "accurateAddLoc" and
        // this activity. The same key goes to the launched screen together with requestCode.
        StoreKey storeKey = StoreKey.valueOf("accurateAddLoc", activity);
        DataStores.INSTANCE.put(storeKey, activity, ArrayList.class, list);
        AccurateLocAddActivity.Companion.launch(activity, storeKey, requestCode);
        p.dismiss();
        // isSetAccurateLocation is true when at least one precise location exists.
        ServiceLocator.getInstance(LogService.class).logEvent("location_more_option_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "accurateLocation")
                .put("isReturnRecommendLocations", TodayApplication.getApplicationModel().isReturnRecommendLocations)
                .put("isSetAccurateLocation", TodayApplication.getApplicationModel().getPreciseLocations().size() > 0)
                .getJson());
    }

    /**
     * Only an activity that implements LocationRefreshListener can refresh; any other activity
     * just gets the log and the dismiss. When the refresh calls back, true is put under
     * key_location_switch_guide for this activity, whatever the bundle holds.
     */
    private void onRefreshLocationClick(FragmentActivity activity, EasyPopup p, View v2) {
        if (activity instanceof LocationRefreshListener) {
            LocationRefreshListener l = (LocationRefreshListener) activity;
            l.refreshLocation(new RestoreCallback() {
                @Override
                public void restore(Bundle r) {
                    Logger.INSTANCE.logDebug(TAG, "onRefreshLocationListBack");
                    DataStores.INSTANCE.put(StoreKey.valueOf("key_location_switch_guide", activity),
                            activity, Boolean.class, true);
                }
            });
        }
        ServiceLocator.getInstance(LogService.class).logEvent("location_more_option_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "refreshLocation")
                .put("isReturnRecommendLocations", TodayApplication.getApplicationModel().isReturnRecommendLocations)
                .put("isSetAccurateLocation", TodayApplication.getApplicationModel().getPreciseLocations().size() > 0)
                .getJson());
        p.dismiss();
    }

    /**
     * Starts the system check before closing the menu.
     */
    private void onReportLocClick(FragmentActivity activity, EasyPopup p, View v2) {
        showSystemCheckPopup(activity);
        p.dismiss();
    }

    /**
     * Bottom popup of height dp_353 and full width, anchored to the activity's container view.
     * Binding it starts the radar animation, whose end runs the check, and any earlier check popup
     * is closed first.
     */
    public void showSystemCheckPopup(FragmentActivity activity) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        dismissPopupIfShowing(systemCheckPopup);
        // Math.round turns the dimension's float pixel size into an int, so 1058.6 becomes 1059.
        int height = Math.round(activity.getResources().getDimension(R.dimen.dp_353));
        systemCheckPopup = EasyPopup.create()
                .setContentView(activity, R.layout.system_check, ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setAnimEnable(true)
                .setDismissWhenTouchOutside(true)
                .setOnViewListener((view, popup) -> bindSystemCheckPopup(activity, view, popup))
                .setOnDismissListener(() -> onSystemCheckDismiss())
                .apply();

        systemCheckPopup.showAtAnchorView(activity.findViewById(xhey.com.share.R.id.container), 4, 0);
    }

    /**
     * Logs the error-option click, wires the close button and starts the radar spin; the check
     * itself runs only when the spin ends.
     */
    private void bindSystemCheckPopup(final FragmentActivity activity,
                                      View v,
                                      EasyPopup submitPopup) {
        ServiceLocator.getInstance(LogService.class).logEvent("location_more_option_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "LocationError")
                .getJson());

        v.findViewById(R.id.system_check_close_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitPopup.dismiss();
                    }
                });
        AppCompatImageView rotate = v.findViewById(R.id.radar_rotate);
        // One full turn about the image's centre over 3000 ms, speeding up as it goes. fillAfter
        // keeps the end state, and no repeat is set, so the spin runs once.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(3000);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The code from checkSystem picks the next step: -1 opens the customer-service
                // page from getCustomServiceUrl, and any other value becomes the result popup's
                // type.
                int result = SystemCheckUtil.INSTANCE.checkSystem(activity);
                Logger.INSTANCE.logInfo(TAG, "system check result:" + result);
                if (-1 == result) {
                    String url = SystemCheckUtil.INSTANCE.getCustomServiceUrl();
                    openWebPage(activity, url, "test");
                } else {
                    showSystemCheckResultPopup(activity, result);
                }
                // Closes whatever popup the systemCheckPopup field holds at that moment, after the
                // next screen has been started.
                dismissPopupIfShowing(systemCheckPopup);
            }
        });
        rotate.startAnimation(animation);
    }

    private static void onSystemCheckDismiss() {
    }

    /**
     * Result popup for any code other than -1, built like the check popup. Its view listener sets
     * the tip and the action, its show listener fills in the address, and its dismiss listener
     * removes it from the activity lifecycle and logs a cancel.
     */
    private void showSystemCheckResultPopup(FragmentActivity activity, int result) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        dismissPopupIfShowing(systemCheckResultPopup);
        int height = Math.round(activity.getResources().getDimension(R.dimen.dp_353));
        systemCheckResultPopup = SystemCheckResultPopup.Companion.create(activity)
                .setContentViewSelf(activity, R.layout.system_check_result, ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setAnimEnable(true)
                .setDismissWhenTouchOutside(true)
                .setResultType(result)
                .setOnShowListener((view, popup) -> onResultPopupShown(view, popup))
                .setViewListener((view, popup) -> bindSystemCheckResultPopup(result, activity, view, popup))
                .setOnDismissListener(() -> onResultCancel(activity, result))
                .apply();
        systemCheckResultPopup.showAtAnchorView(activity.findViewById(xhey.com.share.R.id.container), 4, 0);
    }
    /**
     * A null view skips everything. For code 5, the current location source name is set before the
     * address part is bound.
     */
    private void onResultPopupShown(View v, SystemCheckResultPopup popup) {
        if (v == null) {
            return;
        }
        if (5 == popup.getResultType()) {
            popup.setLocationName(ServiceLocator.getInstance(LocationService.class).getSource());
        }
        bindResultPopup(v, popup);
    }
    /**
     * Codes 0, 1, 3, 4 and 5 each get a tip string and an action that logs "open" and opens the
     * matching settings screen; codes 1 and 5 also relabel the button. Any other code keeps the
     * layout's own tip and gets no action here.
     */
    private void bindSystemCheckResultPopup(int result, FragmentActivity activity, View view, SystemCheckResultPopup popup) {
        view.findViewById(R.id.system_check_result_close_btn)
                .setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }));
        AppCompatTextView result_tip = view.findViewById(R.id.result_tip);
        AppCompatTextView open_btn = view.findViewById(R.id.open_now_btn);
        popup.showResultLayout(view, result);
        // Continue starts a fresh system check, so the check and result popups can loop until the
        // user closes them.
        popup.setContinueBtnListener(v -> onResultContinueClick(activity, v));
        if (popup.getResultType() == 0) {
            result_tip.setText(R.string.result_tip_not_open_system_location_permission);
            open_btn.setOnClickListener(v -> openSystemLocation(popup, activity, v));
        } else if (1 == popup.getResultType()) {
            result_tip.setText(R.string.result_tip_no_location_permission);
            open_btn.setText(R.string.authorize_now);
            open_btn.setOnClickListener(v -> openPermissionSettings(popup, activity, v));
        } else if (3 == popup.getResultType()) {
            result_tip.setText(R.string.result_tip_not_open_bluetooth);
            open_btn.setOnClickListener(v -> openBluetoothSettings(popup, activity, v));
        } else if (4 == popup.getResultType()) {
            result_tip.setText(R.string.result_tip_not_open_wifi);
            open_btn.setOnClickListener(v -> openWifiSettings(popup, activity, v));
        } else if (5 == popup.getResultType()) {
            result_tip.setText(R.string.result_tip_switch_map_sdk);
            open_btn.setText(R.string.switch_now);
            // For code 5 the location source name is also set here, as in onResultPopupShown.
            popup.setLocationName(ServiceLocator.getInstance(LocationService.class).getSource());
            open_btn.setOnClickListener(v -> openLocationSettingPage(popup, activity, v));
        }
    }
    private void onResultContinueClick(FragmentActivity activity, View v) {
        showSystemCheckPopup(activity);
    }

    private void openSystemLocation(SystemCheckResultPopup popup, FragmentActivity activity, View v) {
        // Each open action logs the popup's code with "open" before leaving for the settings
        // screen; none of them dismisses the popup.
        reportLocationError(popup.getResultType(), "open");
        PermissionPageManager.openLocationSettings(activity);
    }

    private void openPermissionSettings(SystemCheckResultPopup popup, FragmentActivity activity, View v) {
        reportLocationError(popup.getResultType(), "open");
        SettingsIntentHelper.openSettingsSafely(activity);
    }

    private void openBluetoothSettings(SystemCheckResultPopup popup, FragmentActivity activity, View v) {
        reportLocationError(popup.getResultType(), "open");
        PermissionPageManager.openBluetoothSettings(activity);
    }

    private void openWifiSettings(SystemCheckResultPopup popup, FragmentActivity activity, View v) {
        reportLocationError(popup.getResultType(), "open");
        PermissionPageManager.openWifiSettings(activity);
    }

    private void openLocationSettingPage(SystemCheckResultPopup popup, FragmentActivity activity, View v) {
        reportLocationError(popup.getResultType(), "open");
        // Code 5 opens the app's own LocationSettingActivity rather than a system settings screen.
        Intent i = new Intent(activity, LocationSettingActivity.class);
        activity.startActivity(i);
    }

    /**
     * Removes the popup from the activity's lifecycle observers, then logs the dismissal as
     * "cancel" with the code that opened the popup.
     */
    private void onResultCancel(FragmentActivity activity, int result) {
        activity.getLifecycle().removeObserver(systemCheckResultPopup);
        reportLocationError(result, "cancel");
    }

    /**
     * Logs the level that getLevelCode returns for the code as wrongType, together with the action
     * taken.
     */
    private void reportLocationError(int result, String clickItem) {
        ServiceLocator.getInstance(LogService.class).logEvent("click_pop_location_error", new JsonHelper.JsonBuilder()
                .put("wrongType", SystemCheckUtil.INSTANCE.getLevelCode(result))
                .put("clickItem", clickItem)
                .getJson());
    }

    private void openWebPage(FragmentActivity activity, String url, String tag) {
        WebViewFragment.openUrl(activity, url, tag);
    }

    /**
     * Switches the popup to layout type 6, then shows the address for the stored coordinates or,
     * when none are stored, the no-location state. The array holds latitude at index 0 and
     * longitude at index 1, for example {"30.5", "114.3"}.
     */
    private void bindResultPopup(View v, SystemCheckResultPopup popup) {
        popup.showResultLayout(v, 6);
        String[] locs = PrefsStore.getLocationLatLng();
        if (locs != null && locs.length > 0) {
            double lat = Double.parseDouble(locs[0]);
            double lon = Double.parseDouble(locs[1]);
            requestAddressAndShow(lat, lon, v, popup);
        } else {
            popup.showNoLocationState(v);
        }
    }

    /**
     * Asks the address service about the point, tagged as gcj02 or wgs84 according to the app
     * model, with every optional filter empty or null. On success it shows an AddressItem built
     * from the returned POI and formatted address, the latter used for two fields; any error shows
     * the no-location state.
     */
    private void requestAddressAndShow(double lat,
                                       double lon,
                                       View view,
                                       SystemCheckResultPopup popup) {
        String lat_lng_type = TodayApplication.getApplicationModel().isGcj02() ?
                "gcj02" : "wgs84";
        new NetWorkServiceImplKt().requestAddressGroup(lat,
                lon,
                lat_lng_type,
                new ArrayList<>(),
                new ArrayList<>(),
                null,
                null,
                new ArrayList<>(),
                new ArrayList<>())
                .subscribe(baseResponse -> {
                            AddressItem addressItem = new AddressItem(
                                    baseResponse.data.locationDetail.getPoi(),
                                    "",
                                    baseResponse.data.formatted_address,
                                    "",
                                    "",
                                    lat,
                                    lon,
                                    baseResponse.data.formatted_address,
                                    "",
                                    "");
                            popup.showAddress(view, addressItem);
                        },
                        throwable -> {
                            popup.showNoLocationState(view);
                        });
    }

    private static void onAccurateLocDismiss() {
    }

    private static void onCheckInRefreshDismiss() {
    }


    private static void onNoCoverDismiss() {
    }


    /**
     * Error consumers for the group-watermark lookups: each drops the throwable so a failed lookup
     * just shows nothing.
     */
    private static void ignoreTipError(Throwable throwable) throws Exception {
    }

    private static void ignoreLoadError(Throwable throwable) throws Exception {
    }


    /**
     * 关闭弹窗
     *
     * @param popup 要关闭的弹窗
     */
    private void dismissPopupIfShowing(BasePopup popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Where a share tip points; the value picks the layout, the margins and the anchor placement
     * in showShareColorTip.
     */
    public enum ShareTipType {
        SHARE_TEAM_TOP, SHARE_TEAM_Bottom, SHARE_COLOR_SWAP;
    }


    /**
     * Shows one share tip anchored to inflateView, closing any earlier one first, and closes it by
     * itself after 3000 ms.
     */
    public void showShareColorTip(FragmentActivity fragment, AppCompatTextView inflateView, String text, ShareTipType type) {
        if (!UiUtils.isActivityAlive(fragment)) return;
        if (shareTipPopup != null && shareTipPopup.isShowing()) {
            shareTipPopup.dismiss();
        }
        int layout = R.layout.share_change_color_tip;
        // Only SHARE_TEAM_Bottom uses the bottom layout; the other two types share the default
        // one.
        if (type == ShareTipType.SHARE_TEAM_Bottom) {
            layout = R.layout.share_change_color_bottom_tip;
        }

        // This tip is focusable and closes on outside touch, unlike the group tips above, which
        // are neither.
        shareTipPopup = EasyPopup.create().setContentView(fragment,
                layout).setFocusAndOutsideEnable(false).setOutsideTouchable(true).setFocusable(true).setOnViewListener((view, easyPopup) -> {
                    AppCompatTextView tipTv = view.findViewById(R.id.colorShareTip);
                    tipTv.setText(text);
                    AppCompatImageView colorShareArrow = view.findViewById(R.id.colorShareArrow);
                    if (type == ShareTipType.SHARE_TEAM_TOP) {
                        // For the top tip, the arrow's end margin is 18 dp, or 30 dp when
                        // AppConfig reports the wide share layout; requestLayout applies the
                        // change.
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) colorShareArrow.getLayoutParams();
                        if (!AppConfig.INSTANCE.isWideShareLayout()) {
                            params.setMarginEnd(UiUtils.dpToPx(18.0F));
                        } else {
                            params.setMarginEnd(UiUtils.dpToPx(30.0F));
                        }

                        view.requestLayout();
                    } else if (type == ShareTipType.SHARE_COLOR_SWAP) {
                        ConstraintLayout.LayoutParams left = (ConstraintLayout.LayoutParams) colorShareArrow.getLayoutParams();
                        // The arrow sits half the tip's measured width plus 10 dp from the end, so
                        // a 200 px tip gives 100 px plus 10 dp. Before the tip is measured,
                        // getMeasuredWidth returns 0 and the margin is 10 dp alone.
                        left.setMarginEnd(tipTv.getMeasuredWidth() / 2 + UiUtils.dpToPx(10.0F));

                        ConstraintLayout.LayoutParams right = (ConstraintLayout.LayoutParams) tipTv.getLayoutParams();
                        right.setMarginEnd(UiUtils.dpToPx(16.0F));

                        view.requestLayout();
                    }
                    tipTv.setOnClickListener(v -> {
                        easyPopup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }).setOnDismissListener(this::onShareTipDismiss).apply();

        // Each type passes its own placement pair to EasyPopup.
        if (type == ShareTipType.SHARE_TEAM_TOP) {
            shareTipPopup.showAtAnchorView(inflateView, 2, 4);
        } else if (type == ShareTipType.SHARE_COLOR_SWAP) {
            shareTipPopup.showAtAnchorView(inflateView, 2, 0);
        } else if (type == ShareTipType.SHARE_TEAM_Bottom) {
            shareTipPopup.showAtAnchorView(inflateView, 1, 4);
        } else {
            shareTipPopup.showAtAnchorView(inflateView, 2, 4);
        }
        shareTipShowing = true;
        // The delayed close captures this popup rather than the field, so a timer from an older
        // tip cannot close a newer one shown in the meantime. With a null anchor, no timer is set.
        final EasyPopup currentTip = shareTipPopup;
        if (inflateView != null)
            inflateView.postDelayed(() -> dismissPopupIfShowing(currentTip), 3000);
    }

    private void onShareTipDismiss() {
        //关闭弹窗的回调
    }
}
