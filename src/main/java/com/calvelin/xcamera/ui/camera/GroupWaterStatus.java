/*
 * Shows the camera screen's group-watermark prompts and location help from one shared singleton:
 * anchored tip popups, dialogs for new, deleted, updated or version-gated group watermarks, and a
 * location system-check flow. Each popup kind is kept in its own field, so showing it again first
 * dismisses the copy still visible. The status dialogs read and write PrefsStore settings, switch
 * the active watermark through WatermarkManager2 and record events through the logging services.
 * The system check runs an RxJava chain that starts when the check popup is bound and is disposed
 * when that popup closes. It then opens a result popup whose buttons lead to system settings, to a
 * web page or to another check.
 */
package com.calvelin.xcamera.ui.camera;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.android.framework.log.StoreLocator;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.beta.Beta;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.store.DataStoresEx;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.util.Xlog;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.data.model.bean.FormatedAddressInfo;
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem;
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.location.LocationService;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.ui.OnRefreshLocation;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkManager;
import com.calvelin.xcamera.ui.setting.LocationSettingActivity;
import com.calvelin.xcamera.ui.watermark.WatermarkManager2;
import com.calvelin.xcamera.ui.watermark.tabs.groupwatermark.GroupWatermarkFenceActivity;
import com.calvelin.xcamera.ui.webview.WebLauncher;
import com.calvelin.xcamera.ui.widget.pop.BasePopup;
import com.calvelin.xcamera.ui.widget.pop.EasyPopup;
import com.calvelin.xcamera.ui.widget.pop.SystemCheckResultPopup;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.accurate.AccurateLocAddActivity;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.SystemCheckUtil;
import com.calvelin.xcamera.util.PermissionPageManager;
import com.calvelin.xcamera.util.config.AppConfig;
import com.calvelin.xcamera.util.PermissionHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;
import com.calvelin.android.framework.log.JsonHelper;

public class GroupWaterStatus {

    /**
     * Tag passed to Xlog by the location-check and tracking methods, so their log lines can be
     * filtered together.
     */
    private static String logTag = "GroupWaterStatus";
    /**
     * Request code handed to AccurateLocAddActivity.launch in openAccurateLocation; it is public
     * so the calling activity can match the returned result against it.
     */
    public static int accurateLocRequestCode = 108;

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this nested class, and
     * the JVM's class initialization makes that creation thread-safe without locking.
     */
    private static class InstanceHolder {
        static final GroupWaterStatus INSTANCE = new GroupWaterStatus();
    }

    public static GroupWaterStatus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private so the holder's INSTANCE is the only object; all popup fields below are therefore
     * shared by every caller of getInstance.
     */
    private GroupWaterStatus() {
    }

    /**
     * Sync-blocked tip from showSyncDisableTip; showSyncDisableAltTip also checks it so the two
     * variants never overlap on screen.
     */
    private EasyPopup syncDisablePopup = null;
    private EasyPopup syncDisableAltPopup;
    /**
     * Group id of the last sync-blocked notice handled by showSyncDisableTip; it starts as "-1" so
     * the first real group id passes the repeat check.
     */
    private String lastGroupId = "-1";
    /**
     * Guard shared by showConfirmDialog and showVersionUpdateDialog so only one of those dialogs
     * is open at a time; it is set back to true only from their button handlers. It is volatile so
     * a write from one thread is seen by calls made from another.
     */
    private volatile boolean canShowDialog = true;
    /**
     * Set to true whenever a share tip is shown; it is public so other code can read it.
     */
    public boolean shareTipShowing = false;
    /**
     * One field per anchored tip kind; each show method dismisses its own previous popup before
     * replacing the reference.
     */
    private EasyPopup newGroupPopup, accurateLocPopup, pendingSyncPopup, checkInLocPopup, shareTipPopup, systemCheckPopup;
    private SystemCheckResultPopup systemCheckResultPopup;
    /**
     * Last dialog opened by showNewGroupWaterTip or showGroupWaterSettingTip; either method
     * dismisses it before a new one takes its place.
     */
    private BaseDialog newWaterDialog;

    /**
     * Anchors a one-time tip with custom text under inflateView; both the text button and the
     * close icon only dismiss it.
     */
    public void showNoCoverTip(FragmentActivity fragment, View inflateView, String text) {
        // Popups need a live window; showing one on a finishing or destroyed activity would fail.
        if (!UiUtils.isActivityAlive(fragment)) return;
        if (newGroupPopup != null && newGroupPopup.isShowing()) {
            newGroupPopup.dismiss();
        }
        // Focus and outside touch are off, so the tip stays until one of its two controls is
        // tapped or code dismisses it.
        newGroupPopup = EasyPopup.create().setContentView(fragment, R.layout.new_no_cover_tip)
                .setFocusAndOutsideEnable(false).setOutsideTouchable(false).setOnViewListener((view, easyPopup) -> {
                    AppCompatTextView openGroupTv = view.findViewById(R.id.atvOpenGroup);
                    openGroupTv.setText(text);
                    view.findViewById(R.id.atvOpenGroup).setOnClickListener(v -> {
                        easyPopup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    view.findViewById(R.id.aiv_close_new_group).setOnClickListener(v -> {
                        easyPopup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }).setOnDismissListener(this::onNoCoverTipDismiss).apply();

        // The anchor arguments are passed through to EasyPopup unchanged.
        newGroupPopup.showAtAnchorView(inflateView, 2, 0);
    }

    private void onNoCoverTipDismiss() {
        //关闭弹窗的回调
    }

    /**
     * Null-safe helper used by the system-check paths; it does nothing when the popup was never
     * created or is already hidden.
     */
    private void dismissPopup(BasePopup popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * The activity check comes first, so no dismissal is attempted once the activity is gone.
     */
    public void dismissNoCoverTip(FragmentActivity activity) {
        if (!UiUtils.isActivityAlive(activity)) return;
        if (newGroupPopup != null && newGroupPopup.isShowing()) {
            newGroupPopup.dismiss();
        }
    }

    public void dismissSyncPopup(FragmentActivity activity) {
        if (!UiUtils.isActivityAlive(activity)) return;
        if (pendingSyncPopup != null && pendingSyncPopup.isShowing()) {
            pendingSyncPopup.dismiss();
        }
    }

    /**
     * Shows the sync-blocked tip at most once per group. Example: for gid "42" on a first call,
     * lastGroupId becomes "42", the pref is marked and the popup appears; a repeat call with "42"
     * returns at the lastGroupId check, and after a restart the stored pref stops it instead.
     */
    public void showSyncDisableTip(FragmentActivity fragment, View inflateView, String gid, boolean isSyncDisableNormal) {
        if (!UiUtils.isActivityAlive(fragment)) return;
        // When the state is not the normal blocked case, any visible tip is removed instead of
        // shown.
        if (!isSyncDisableNormal) {
            dismissSyncDisableTip();
            return;
        }
        if (TextUtils.equals(lastGroupId, gid)) {
            return;
        }

        boolean hasNotice = PrefsStore.isSyncDisableNoticeShown(gid);
        if (hasNotice) return;

        // lastGroupId and the tracking event are recorded before the visibility check, so a call
        // that finds a tip already showing still counts as handled for this group.
        lastGroupId = gid;
        Xlog.INSTANCE.track("workgroup_recieve_sync_blocked_notice",
                new JsonHelper.JsonBuilder().put("groupID", gid).getJson());
        if (syncDisablePopup != null && syncDisablePopup.isShowing()) {
            return;
        }
        // The shown flag is persisted before the popup is built, so a later failure to display
        // still suppresses future notices for this group.
        PrefsStore.setSyncDisableNoticeShown(gid, true);
        syncDisablePopup = EasyPopup.create().setContentView(fragment, R.layout.pop_warn_group_sync_disable)
                .setFocusAndOutsideEnable(false).setOutsideTouchable(false)
                .setOnViewListener((view, easyPopup) -> {
                    view.findViewById(R.id.atvOpenGroup).setOnClickListener(v -> {
                        easyPopup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });

                    view.findViewById(R.id.aiv_close_new_group).setOnClickListener(v -> {
                        easyPopup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }).apply();
        syncDisablePopup.showAtAnchorView(inflateView, 1, 0);
    }

    /**
     * Variant that tracks the event on every call, before any check, and keeps no per-group
     * memory, so it can appear again for the same group each time it is called.
     */
    public void showSyncDisableAltTip(FragmentActivity fragment, View inflateView, String gid, boolean isSyncDisableNormal) {
        if (!UiUtils.isActivityAlive(fragment)) return;
        Xlog.INSTANCE.track("workgroup_recieve_sync_blocked_notice",
                new JsonHelper.JsonBuilder().put("groupID", gid).getJson());
        if (!isSyncDisableNormal) {
            return;
        }

        // Either tip variant already on screen blocks this one; both use the same layout.
        if (syncDisablePopup != null && syncDisablePopup.isShowing()) {
            return;
        }
        if (syncDisableAltPopup != null && syncDisableAltPopup.isShowing()) {
            return;
        }


        syncDisableAltPopup = EasyPopup.create().setContentView(fragment, R.layout.pop_warn_group_sync_disable)
                .setFocusAndOutsideEnable(false).setOutsideTouchable(false)
                .setOnViewListener((view, easyPopup) -> {
                    view.findViewById(R.id.atvOpenGroup).setOnClickListener(v -> {
                        easyPopup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });

                    view.findViewById(R.id.aiv_close_new_group).setOnClickListener(v -> {
                        easyPopup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }).apply();
        syncDisableAltPopup.showAtAnchorView(inflateView, 1, 0);
    }

    public void dismissSyncDisableTip() {
        if (syncDisablePopup != null && syncDisablePopup.isShowing()) {
            syncDisablePopup.dismiss();
        }
    }

    /**
     * Dispatches a group-watermark status code: 1 opens the new-watermark prompt, and 2, 3, 4 and
     * 6 go to showStatusDialog, which has branches for 2, 3 and 4.
     */
    public void handleStatusType(final FragmentActivity context, final int statusType) {
        DebugLog.logWithCaller("statusType", "===" + statusType);
        // Without a stored user id nothing is shown for any status.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) return;
        if (statusType == 1) {
            showNewWaterMarkDialog(context);
        } else if (statusType == 2) { //分组水印被删除
            showStatusDialog(context, statusType);
        } else if (statusType == 3) { // 分组水印有更新
            showStatusDialog(context, statusType);
        } else if (statusType == 4 || statusType == 6) {
            showStatusDialog(context, statusType);
        }
    }

    /**
     * Looks up the pending new group watermark and shows its prompt. The one-element arrays are
     * mutable holders: the lookup fills group id and role, and the click handlers in
     * showNewGroupWaterTip read them later for tracking.
     */
    public void showNewWaterMarkDialog(final FragmentActivity context) {
        final String[] groupId = new String[1];
        final String[] role = new String[1];
        final GroupWaterStatus that = this;
        RxUtil.applySchedulers(Observable.create(new ObservableOnSubscribe<WorkGroupWaterMarkEntity>() {
            @Override
            public void subscribe(ObservableEmitter<WorkGroupWaterMarkEntity> e) throws Exception {
                // The record is found by the id saved under key_new_group_water_mark_id;
                // showNewGroupWaterTip clears that key when either button is tapped.
                WorkGroupWaterMarkEntity entity = StoreLocator.getService(WorkGroupRecordDao.class).getByKey(PrefsStore.getStringByKeyOrDefault(R.string.key_new_group_water_mark_id, ""));
                if (entity != null) {
                    groupId[0] = entity.groupId;
                    TemplateInfoEntity newGroup = StoreLocator.getService(WorkGroupDao.class).getByGroupId(entity.groupId);
                    String currentGroupId = PrefsStore.WorkGroupSettings.getGroupId();
                    TemplateInfoEntity current = StoreLocator.getService(WorkGroupDao.class).getByGroupId(currentGroupId);
                    // Nothing is emitted unless both the new group and the current group have
                    // stored entities.
                    if (newGroup != null && current != null) {
                        role[0] = GroupRoleUtils.getRoleName(newGroup.priority);
                        // Nothing is emitted when the current group has a non-zero version and is
                        // a different group; the prompt appears only for a current group with
                        // version 0 or for the same group.
                        if (current.version != 0 && !TextUtils.equals(currentGroupId, entity.groupId)) {
                        } else {
                            e.onNext(entity);
                        }
                    }
                }
                // Completing without an item means the subscriber is never called and no dialog
                // appears; errors go to ignoreError and are dropped.
                e.onComplete();
            }
        })).subscribe(e -> that.showNewGroupWaterTip(context, groupId, role, e), GroupWaterStatus::ignoreError);
    }

    /**
     * Builds the prompt for a new group watermark; "not now" only discards the pending id, while
     * "use" also makes it the selected watermark and switches the camera to it.
     */
    private void showNewGroupWaterTip(final FragmentActivity context, final String[] groupId, final String[] role, WorkGroupWaterMarkEntity watermarkContentInstall) throws Exception {
        // The previously stored dialog is dismissed before the null check, so a call with no
        // entity still clears the old prompt.
        if (newWaterDialog != null)
            newWaterDialog.dismiss();
        if (watermarkContentInstall == null)
            return;
        CommonDialogs.showDialog(context, R.layout.new_group_water_tip, new ViewConvertListener() {

            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                //保存该Dialog的引用
                newWaterDialog = dialog;
                TemplateInfoEntity entity = null;
                if (watermarkContentInstall != null) {
                    // The group entity is reloaded inside convertView, so the header reflects the
                    // stored data at the moment the dialog is bound.
                    entity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(watermarkContentInstall.getGroupId());
                }
                if (entity != null) {

                    AppCompatTextView groupName = holder.getView(R.id.atvWaterMarkTitle);
                    AppCompatTextView newWaterMarkTip = holder.getView(R.id.newWaterMarkTip);
                    AppCompatTextView groupIcon = holder.getView(R.id.groupIcon);
                    // Both the icon text and the title are filled from the group id.
                    groupIcon.setText(entity.getGroupId());
                    groupName.setText(entity.getGroupId());
                    // The icon background must be a GradientDrawable for this cast; the entity's
                    // name is parsed as a color string, and when parsing fails the background
                    // keeps its current color.
                    GradientDrawable drawable = (GradientDrawable) groupIcon.getBackground();
                    try {
                        drawable.setColor(Color.parseColor(entity.getName()));
                    } catch (Exception e) {

                    }
                    WatermarkContent content = null;
                    try {
                        // Malformed content JSON is swallowed; the tip text then stays as in the
                        // layout.
                        content = GsonHolder.getGson().fromJson(watermarkContentInstall.getContent(), WatermarkContent.class);
                    } catch (Exception e) {

                    }
                    if (content != null) {
                        newWaterMarkTip.setText(String.format(context.getString(R.string.manage_add_new_water), content.getName()));
                    }
                }
                AppCompatButton atbNewWaterOk = holder.getView(R.id.atbNewWaterOk);
                AppCompatButton atbNewWaterNo = holder.getView(R.id.atbNewWaterNo);
                atbNewWaterNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons clear the pending id first, so showNewWaterMarkDialog will
                        // not offer the same watermark again.
                        PrefsStore.setStringByKey(R.string.key_new_group_water_mark_id, "");
                        dialog.dismiss();
                        ServiceLocator.getInstance(LogService.class)
                                .track("workgroup_watermark_teamplate_use_confirm",
                                        new JsonHelper.JsonBuilder()
                                                .put("clickItem", "notNow")
                                                .put("groupID", groupId[0])
                                                .put("role", role[0])
                                                .getJson());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                atbNewWaterOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefsStore.setStringByKey(R.string.key_new_group_water_mark_id, "");
                        ServiceLocator.getInstance(LogService.class)
                                .track("workgroup_watermark_teamplate_use_confirm",
                                        new JsonHelper.JsonBuilder()
                                                .put("clickItem", "use")
                                                .put("groupID", groupId[0])
                                                .put("role", role[0])
                                                .getJson());
                        // If the JSON cannot be parsed, the "use" button only tracks and
                        // dismisses, leaving the current watermark unchanged.
                        if (watermarkContentInstall != null) {
                            WatermarkContent content = null;
                            try {
                                content = GsonHolder.getGson().fromJson(watermarkContentInstall.getContent(), WatermarkContent.class);
                            } catch (Exception e) {

                            }
                            if (content != null) {
                                // The base id is turned into a region name, which is stored with
                                // the id and passed to switchWatermark.
                                String region = TodayApplication.getApplicationModel().getNameById(content.getBase_id());
                                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(content);
                                PrefsStore.setWaterMarkNameAndId(region, content.getBase_id());
                                WorkGroupDao groupDao = StoreLocator.getService(WorkGroupDao.class);

                                TemplateInfoEntity workGroupEntity = groupDao.getByGroupId(watermarkContentInstall.getGroupId());
                                if (workGroupEntity != null) {
                                    // The group's sort order is lowered by one and saved; for
                                    // example a sortOrder of 5 is stored as 4.
                                    workGroupEntity.setSortOrder(workGroupEntity.getSortOrder() - 1);
                                    groupDao.update(workGroupEntity);
                                }

                                // The group taken from the watermark content becomes the current
                                // work group before the switch below.
                                PrefsStore.WorkGroupSettings.setGroupId(content.getGroupId());

                                String key = "key_group_water_red_num";
                                // Normalizes the stored value to a Boolean: an existing Boolean is
                                // written back unchanged, and anything else, including a missing
                                // value, becomes false.
                                Object value = DataStores.INSTANCE.get(key, ProcessLifecycleOwner.get(), Object.class);
                                if (value instanceof Boolean) {
                                    DataStores.INSTANCE.put(key, ProcessLifecycleOwner.get(), Boolean.class, (Boolean) value);
                                } else {
                                    DataStores.INSTANCE.put(key, ProcessLifecycleOwner.get(), Boolean.class, false);
                                }
                                // The switch runs last, after the selection, name, id and group id
                                // have been saved.
                                WatermarkManager2.switchWatermark(region, content.getId(), content.getGroupId(), false);
                            }
                        }
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }, false);
    }

    /**
     * Offers the group saved as the group-watermark status target; with no saved id it returns at
     * once. confirmConsumer receives true only when the user confirms.
     */
    public void showOnlyGroupWaterTip(final FragmentActivity context, final Consumer<Boolean> confirmConsumer) {
        final String[] groupId = new String[1];
        final String[] role = new String[1];
        final String currentId = PrefsStore.WorkGroupSettings.getGroupWaterStatusGroupId();
        if (TextUtils.isEmpty(currentId)) return;
        final GroupWaterStatus that = this;
        // The group entity is loaded inside the Observable; a missing entity completes without an
        // item, so no dialog is shown.
        RxUtil.applySchedulers(Observable.create(new ObservableOnSubscribe<TemplateInfoEntity>() {
            @Override
            public void subscribe(ObservableEmitter<TemplateInfoEntity> e) throws Exception {
                TemplateInfoEntity entity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(currentId);
                if (entity == null) {
                    e.onComplete();
                    return;
                }
                groupId[0] = currentId;
                role[0] = GroupRoleUtils.getRoleName(entity.priority);
                // Only onNext is called on success; the subscriber reacts to that single item.
                e.onNext(entity);
            }
        })).subscribe(e -> that.showGroupWaterSettingTip(context, currentId, groupId, role, confirmConsumer, e), GroupWaterStatus::ignoreErrorQuietly);
    }


    /**
     * The consumer is taken as a raw Consumer and is given Boolean true on confirm.
     */
    private void showGroupWaterSettingTip(final FragmentActivity context, final String groupId, final String[] groupIds, final String[] role, final Consumer confirmConsumer, final TemplateInfoEntity watermarkContentInstall) throws Exception {
        CommonDialogs.showDialog(context, R.layout.new_setting_group_water_tip, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                // Here the earlier dialog is dismissed inside convertView, that is, when the new
                // one is being bound, and then replaced by it.
                if (newWaterDialog != null)
                    newWaterDialog.dismiss();
                //保存该Dialog的引用
                newWaterDialog = dialog;

                // A null entity leaves the header as defined in the layout, but the confirm button
                // is still wired below.
                if (watermarkContentInstall != null) {

                    AppCompatTextView groupNameTV = holder.getView(R.id.atvWaterMarkTitle);
                    AppCompatTextView newWaterMarkTip = holder.getView(R.id.newWaterMarkTip);
                    AppCompatTextView groupIcon = holder.getView(R.id.groupIcon);
                    groupIcon.setText(watermarkContentInstall.getGroupId());
                    groupNameTV.setText(watermarkContentInstall.getGroupId());
                    GradientDrawable drawable = (GradientDrawable) groupIcon.getBackground();
                    try {
                        drawable.setColor(Color.parseColor(watermarkContentInstall.getName()));
                    } catch (Exception e) {

                    }

                    newWaterMarkTip.setText(R.string.admin_setting_can_use_watermark_in_this_group);
                }
                AppCompatButton atbNewWaterOk = holder.getView(R.id.confirmBtn);
                atbNewWaterOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming clears the pending status group, so the prompt is not offered
                        // again, and makes that group the current work group.
                        PrefsStore.WorkGroupSettings.setGroupWaterStatusGroupId("");
                        PrefsStore.WorkGroupSettings.setGroupId(groupId);
                        ServiceLocator.getInstance(LogService.class)
                                .track("workgroup_watermark_teamplate_use_confirm",
                                        new JsonHelper.JsonBuilder()
                                                .put("clickItem", "use")
                                                .put("groupID", groupIds[0])
                                                .put("role", role[0])
                                                .getJson());
                        // The callback runs before the second tracking event and before the dialog
                        // closes.
                        if (confirmConsumer != null)
                            confirmConsumer.accept(true);
                        Xlog.INSTANCE.track("workgroup_watermark_onlygroupwatermrk_notice_click",
                                new JsonHelper.JsonBuilder()
                                        .put("groupID", groupId)
                                        .getJson());
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }, false);
    }

    /**
     * Turns a status code into UI: 2 shows a deletion notice, 3 refreshes the selected group
     * watermark and shows an update notice, 4 asks for an app update, and any other code shows
     * nothing.
     */
    public void showStatusDialog(final FragmentActivity activity, final int statusType) {

        if (statusType == 2) { //分组水印被删除
            String content = UiUtils.getString(R.string.group_water_del);
            showConfirmDialog(activity, statusType, content);
        } else if (statusType == 3) { // 分组水印有更新
            // The update path reloads the selected watermark from its stored record so the camera
            // uses the new content.
            WatermarkContent content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
            if (content != null) {
                WorkGroupRecordDao groupWatermarkDAO = StoreLocator.getService(WorkGroupRecordDao.class);
                WorkGroupWaterMarkEntity watermarkContentInstall = groupWatermarkDAO.getByKey(content.getId());
                // The parsed content replaces the stored selection only when parsing succeeds; a
                // missing record or bad JSON throws inside the try and leaves the old selection in
                // place.
                try {
                    WatermarkContent parsed = new Gson().fromJson(watermarkContentInstall.getContent(), WatermarkContent.class);
                    // The record's update time is copied onto the parsed content, so the saved
                    // selection carries the record's update time.
                    parsed.setUpdate_time(watermarkContentInstall.getUpdateTime());
                    content = parsed;
                } catch (Exception e) {

                }
                String region = TodayApplication.getApplicationModel().getNameById(content.getBase_id());
                // An unknown base id gives an empty region, and the method returns without saving,
                // switching or showing the notice.
                if (TextUtils.isEmpty(region)) return;

                PrefsStore.setWaterMarkNameAndId(region, content.getBase_id());
                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(content);
                if (content != null) {
                    WatermarkManager2.switchWatermark(region, content.getId(), content.getGroupId(), false);
                }
            }
            // When no selection is stored, the refresh is skipped but the update notice is still
            // shown.
            String message = UiUtils.getString(R.string.group_water_change);
            showConfirmDialog(activity, statusType, message);
        } else if (statusType == 4) { // 需要更新应用版本
            showVersionUpdateDialog(activity);
        }

    }

    /**
     * Single-button notice whose confirm applies the follow-up for its status; canShowDialog
     * blocks a second one until that button is tapped.
     */
    private void showConfirmDialog(final FragmentActivity context, final int statusType, final String content) {
        if (!canShowDialog) {
            return;
        }
        canShowDialog = false;
        CommonDialogs.showConfirmDialog(context, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                ((TextView) holder.getView(R.id.message)).setText(content);
                // INVISIBLE hides the cancel button while keeping its space, so confirm is the
                // only way out through the buttons.
                holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                TextView confirm = holder.getView(R.id.confirm);
                confirm.setText(R.string.confirm);
                // Status 6 gets different button text; the follow-up in the handler below is
                // chosen by the same code.
                if (statusType == 6) {
                    confirm.setText(R.string.i_know);
                }
                holder.getView(R.id.confirm).setOnClickListener(view -> {
                    canShowDialog = true;
                    // Any confirmed notice resets the stored status to 0.
                    PrefsStore.WorkGroupSettings.setGroupWaterStatus(0);
                    if (statusType == 2) {
                        WatermarkContent groupWatermark = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
                        // Clearing the selection is followed by a switch to an empty watermark for
                        // the old group, so the camera stops showing it.
                        PrefsStore.WorkGroupSettings.setGroupWatermarkSelect((WatermarkContent) null);
                        // Name and id are reset to empty only when the stored watermark id is
                        // already empty.
                        if (TextUtils.isEmpty(PrefsStore.getWaterMarkId())) {
                            PrefsStore.setWaterMarkNameAndId("", "");
                        }
                        if (groupWatermark != null) {
                            WatermarkManager2.switchWatermark("", "", groupWatermark.getGroupId(), false);
                        }
                        // The synced-group count is republished so other observers of this key see
                        // the current number.
                        DataStores.INSTANCE.put("key_sync_work_group_num", context, Integer.class, WorkGroupManager.getInstance().getSyncedGroupIds().size());
                        String groupId = PrefsStore.getStringByKey(R.string.key_new_group_water_mark_id);
                        // A pending new watermark left by an earlier call is offered right after
                        // the deletion notice.
                        if (!TextUtils.isEmpty(groupId)) {
                            showNewWaterMarkDialog(context);
                        }
                    } else if (statusType == 6) {
                        Xlog.INSTANCE.track("workgroup_watermark_onlygroupwatermrk_notice_click",
                                new JsonHelper.JsonBuilder()
                                        .put("groupID", PrefsStore.WorkGroupSettings.getGroupWaterStatusGroupId())
                                        .getJson());
                    } else if (statusType == 3) {
                        // The flag is written under the process lifecycle owner, not the activity,
                        // so it is not tied to this screen.
                        DataStores.INSTANCE.put("key_watermark_update_from_network", ProcessLifecycleOwner.get(), Boolean.class, true);
                    }
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
        });
    }

    /**
     * Prompt shown for status 4; both buttons reset canShowDialog, and only confirm starts the
     * upgrade check.
     */
    private void showVersionUpdateDialog(final FragmentActivity context) {
        if (!canShowDialog) {
            return;
        }
        canShowDialog = false;
        CommonDialogs.showConfirmDialog(context, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                ((TextView) holder.getView(R.id.title)).setText(UiUtils.getString(R.string.water_mark_version_title));
                ((TextView) holder.getView(R.id.message)).setText(UiUtils.getString(R.string.water_mark_version_content));
                ((TextView) holder.getView(R.id.confirm)).setText(R.string.water_mark_version_update);
                holder.getView(R.id.cancel).setOnClickListener(view -> {
                    canShowDialog = true;
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });

                holder.getView(R.id.confirm).setOnClickListener(view -> {
                    Beta.checkUpgrade();
                    canShowDialog = true;
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
        });
    }

    /**
     * Accurate-location tip; tapping its text is the only control that closes it.
     */
    public void showAccurateLocTip(FragmentActivity fragment, View inflateView) {
        if (!UiUtils.isActivityAlive(fragment)) return;
        if (accurateLocPopup != null && accurateLocPopup.isShowing()) {
            accurateLocPopup.dismiss();
        }
        accurateLocPopup = EasyPopup.create().setContentView(fragment, R.layout.accurate_loc_tip)
                .setFocusAndOutsideEnable(false).setOutsideTouchable(false).setOnViewListener((view, easyPopup) -> {
                    view.findViewById(R.id.atvAccurateLocTip).setOnClickListener(v -> {
                        easyPopup.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }).setOnDismissListener(this::onAccurateLocDismiss).apply();
        accurateLocPopup.showAtAnchorView(inflateView, 1, 4);
    }


    private void onAccurateLocDismiss() {
        //关闭弹窗的回调
    }

    /**
     * Selects the layout, arrow position and anchor arguments in showShareColorTip.
     */
    public enum ShareTipType {
        SHARE_TEAM_TOP, SHARE_TEAM_Bottom, SHARE_COLOR_SWAP;
    }


    /**
     * Shows a share tip that closes itself after 3 seconds unless a newer tip has replaced it.
     */
    public void showShareColorTip(FragmentActivity fragment, AppCompatTextView inflateView, String text, ShareTipType type) {
        if (!UiUtils.isActivityAlive(fragment)) return;
        if (shareTipPopup != null && shareTipPopup.isShowing()) {
            shareTipPopup.dismiss();
        }
        // Only SHARE_TEAM_Bottom uses the bottom layout; every other type, including null, uses
        // the default one.
        int layout = R.layout.share_change_color_tip;
        if (type == ShareTipType.SHARE_TEAM_Bottom) {
            layout = R.layout.share_change_color_bottom_tip;
        }

        shareTipPopup = EasyPopup.create().setContentView(fragment,
                layout).setFocusAndOutsideEnable(false).setOutsideTouchable(true).setFocusable(true).setOnViewListener((view, easyPopup) -> {
                    AppCompatTextView tipTv = view.findViewById(R.id.colorShareTip);
                    tipTv.setText(text);
                    AppCompatImageView colorShareArrow = view.findViewById(R.id.colorShareArrow);
                    if (type == ShareTipType.SHARE_TEAM_TOP) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) colorShareArrow.getLayoutParams();
                        // The arrow's end margin depends on the layout width setting: 18 dp
                        // normally and 30 dp when the wide share layout is on.
                        if (!AppConfig.INSTANCE.isWideShareLayout()) {
                            params.setMarginEnd(UiUtils.dpToPx(18.0F));
                        } else {
                            params.setMarginEnd(UiUtils.dpToPx(30.0F));
                        }

                        // Margin changes take effect only after a new layout pass, which this
                        // requests.
                        view.requestLayout();
                    } else if (type == ShareTipType.SHARE_COLOR_SWAP) {
                        ConstraintLayout.LayoutParams left = (ConstraintLayout.LayoutParams) colorShareArrow.getLayoutParams();
                        // Arrow end margin is half the tip's measured width plus 10 dp. Example: a
                        // 200 px tip on a 3x density screen gives 100 + 30 = 130 px.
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

        // Each type has its own anchor arguments; the else branch covers a null type.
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
        // The local copy lets the delayed task know whether the tip is still the current one: if
        // another call replaced shareTipPopup within 3 seconds, the newer tip is left alone.
        final EasyPopup currentTip = shareTipPopup;
        // Without an anchor view there is nothing to post on, so the tip is not dismissed
        // automatically.
        if (inflateView != null)
            inflateView.postDelayed(() -> {
                if (shareTipPopup == currentTip) dismissShareTip();
            }, 3000);
    }

    private void onShareTipDismiss() {
        //关闭弹窗的回调
    }

    private void dismissShareTip() {
        if (shareTipPopup != null && shareTipPopup.isShowing()) {
            shareTipPopup.dismiss();
        }
    }


    /**
     * Returns true only when a visible tip was dismissed, so callers can treat the action as used
     * for closing it.
     */
    public boolean dismissAccurateLocTip(FragmentActivity fragment) {
        if (!UiUtils.isActivityAlive(fragment)) return false;
        if (accurateLocPopup != null && accurateLocPopup.isShowing()) {
            accurateLocPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Location options menu: the background is dimmed and an outside tap closes it.
     */
    public void showCheckInLocTip(FragmentActivity fragment, View inflateView) {
        if (!UiUtils.isActivityAlive(fragment)) return;
        if (checkInLocPopup != null && checkInLocPopup.isShowing()) {
            checkInLocPopup.dismiss();
        }
        checkInLocPopup = EasyPopup.create().setContentView(fragment,
                R.layout.check_in_loc_refresh_tip).setBackgroundDimEnable(true).setDismissWhenTouchOutside(true).setDimColor(ContextCompat.getColor(TodayApplication.appContext, R.color.black_trans_30))
                .setOnViewListener((view, easyPopup) -> this.bindCheckInLocTip(fragment, view, easyPopup)).setOnDismissListener(GroupWaterStatus::onCheckLocDismiss).apply();
        checkInLocPopup.showAtAnchorView(inflateView, 1, 4);
    }

    /**
     * The current watermark is read once here, so every row handler tracks the watermark that was
     * active when the menu opened.
     */
    private void bindCheckInLocTip(FragmentActivity fragment, View view, EasyPopup easyPopup) {
        WatermarkContent mWatermarkContent = WatermarkManager2.getCurrentWatermark();
        view.findViewById(R.id.atvCheckAccurate).setOnClickListener(v -> openAccurateLocation(fragment, easyPopup, mWatermarkContent, v));
        view.findViewById(R.id.atvCheckRefresh).setOnClickListener(v -> onRefreshLocationClicked(fragment, mWatermarkContent, easyPopup, v));
        view.findViewById(R.id.llReportLoc).setOnClickListener(v -> onReportLocationClicked(fragment, easyPopup, v));
        // The fence row, its divider and its label appear only for a group watermark whose group
        // may set a fence; the report row's padding changes to match.
        if (mWatermarkContent != null && WatermarkManager2.isGroupWatermark(mWatermarkContent)) {
            if (GroupWatermarkManager.INSTANCE.canSetFence(mWatermarkContent.getGroupId())) {
                view.findViewById(R.id.llReportLoc).setPadding(0, 0, 0, UiUtils.dpToPx(7.0F));
                view.findViewById(R.id.llLimitLoc).setVisibility(View.VISIBLE);
                view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_personal).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llLimitLoc).setOnClickListener(v -> onRestrictedLocationClicked(mWatermarkContent, fragment, easyPopup, v));
            } else {
                view.findViewById(R.id.llReportLoc).setPadding(0, UiUtils.dpToPx(8.0F), 0, UiUtils.dpToPx(14.0F));
                view.findViewById(R.id.llLimitLoc).setVisibility(View.GONE);
                view.findViewById(R.id.line1).setVisibility(View.GONE);
                view.findViewById(R.id.tv_personal).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.llReportLoc).setPadding(0, UiUtils.dpToPx(8.0F), 0, UiUtils.dpToPx(14.0F));
            view.findViewById(R.id.llLimitLoc).setVisibility(View.GONE);
            view.findViewById(R.id.line1).setVisibility(View.GONE);
            view.findViewById(R.id.tv_personal).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the accurate-location editor with the saved places. Empty or unreadable JSON gives an
     * empty list, so the editor always gets a list.
     */
    private void openAccurateLocation(final FragmentActivity activity, EasyPopup easyPopup, WatermarkContent mWatermarkContent, View v) {
        String json = PrefsStore.getStringByKeyOrDefault(R.string.key_accurate_loc_save, null);
        ArrayList<PlaceItem> placeItems;
        if (TextUtils.isEmpty(json)) {
            placeItems = new ArrayList<>();
        } else {
            try {
                placeItems = (ArrayList<PlaceItem>) GsonHolder.getGson().fromJson(json, new TypeToken<List<PlaceItem>>() {
                }.getType());
            } catch (Exception e) {
                placeItems = new ArrayList<>();
            }
        }
        // The list travels through DataStores under a key bound to this activity, and only the key
        // is passed to the launched activity.
        StoreKey localsKey = StoreKey.valueOf("accurateAddLoc", activity);
        DataStores.INSTANCE.put(localsKey, activity, ArrayList.class, placeItems);
        AccurateLocAddActivity.Companion.launch(activity, localsKey, accurateLocRequestCode);
        // The popup closes after the launch is requested.
        easyPopup.dismiss();
        trackLocationOption(mWatermarkContent, "accurateLocation");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRefreshLocationClicked(final FragmentActivity activity, WatermarkContent mWatermarkContent, EasyPopup easyPopup, View v) {
        // The location is refreshed only when the activity implements OnRefreshLocation.
        // Tracking and dismissal happen either way.
        if (activity instanceof OnRefreshLocation) {
            ((OnRefreshLocation) activity).refreshLocation(new RestoreCallback() {
                @Override
                public void restore(Bundle bundle) {
                    Xlog.INSTANCE.i("GroupWaterStatus", "onRefreshLocationListBack");
                    // Runs when the refresh completes; it stores the location-switch guide flag
                    // for this activity.
                    DataStores.INSTANCE.put(StoreKey.valueOf("key_location_switch_guide", activity), activity, Boolean.class, true);
                }
            });
        }
        trackLocationOption(mWatermarkContent, "refreshLocation");
        easyPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Closes the menu and starts the location system check.
     */
    private void onReportLocationClicked(FragmentActivity activity, EasyPopup easyPopup, View v) {
        showSystemCheckPopup(activity);
        easyPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the fence guide dialog for a group that may set a fence.
     */
    private void onRestrictedLocationClicked(WatermarkContent mWatermarkContent, final FragmentActivity activity, EasyPopup easyPopup, View v) {
        trackLocationOption(mWatermarkContent, "restrictedPhotoLocation");
        showFenceGuideDialog(activity);
        easyPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Records which menu item was tapped, together with recommendation and precise-location state;
     * with no current watermark nothing is sent.
     */
    private void trackLocationOption(WatermarkContent watermarkContent, String clickItem) {
        if (watermarkContent == null) {
            Xlog.INSTANCE.d(logTag, "watermarkContent is null");
            return;
        }
        JsonHelper.JsonBuilder paramsBuilder = new JsonHelper.JsonBuilder()
                .put("clickItem", clickItem)
                .put("isReturnRecommendLocations", TodayApplication.getApplicationModel().isReturnRecommendLocations)
                .put("isSetAccurateLocation", TodayApplication.getApplicationModel().getPreciseLocations().size() > 0)
                .put("WatermarkID", watermarkContent.getId())
                .put("baseID", watermarkContent.getBase_id());

        // The group id is added only for watermarks that belong to a group.
        if (!watermarkContent.getGroupId().isEmpty()) {
            paramsBuilder.put("groupID", watermarkContent.getGroupId());
        }
        ServiceLocator.getInstance(LogService.class)
                .track("location_more_option_click", paramsBuilder.getJson());
    }

    /**
     * Explains location restriction; "go setting" opens the fence screen with its source label.
     */
    private void showFenceGuideDialog(final FragmentActivity activity) {
        CommonDialogs.showDialog(activity, R.layout.dialog_fence_guide, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                // The watermark name is read when the dialog is bound, not when the menu item was
                // tapped.
                WatermarkContent watermarkContent = WatermarkManager2.getCurrentWatermark();
                if (watermarkContent != null) {
                    AppCompatTextView watermarkName = holder.getView(R.id.dialog_fence_guide_watermark_name);
                    watermarkName.setText(watermarkContent.getName());
                }

                holder.getView(R.id.xheyButtonCancel).setOnClickListener(view -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });

                holder.getView(R.id.go_setting).setOnClickListener(view -> {
                    GroupWatermarkFenceActivity.Companion.start(activity, "homepageGuidePop");
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
        }, false);
    }

    /**
     * Opens the radar-style check popup at the bottom of the screen. The previous one is dismissed
     * first, and its dismiss listener disposes the old check before a new chain is started.
     */
    public void showSystemCheckPopup(FragmentActivity activity) {
        if (!UiUtils.isActivityAlive(activity)) return;
        dismissPopup(systemCheckPopup);
        // The popup is full width, since -1 is the platform's match-parent value, and as tall as
        // the dp_353 dimension.
        int height = Math.round(activity.getResources().getDimension(R.dimen.dp_353));
        systemCheckPopup = EasyPopup.create().setContentView(activity, R.layout.system_check, -1, height).setNeedReMeasureWH(true).setBackgroundDimEnable(true).
                setOnViewListener((view, easyPopup) -> bindSystemCheck(activity, view, easyPopup)).
                setOnDismissListener(this::disposeSystemCheck).apply();

        // The anchor is the activity's container view, so the activity layout must contain that
        // id.
        systemCheckPopup.showAtAnchorView(activity.findViewById(R.id.container), 4, 0);
    }

    private void bindSystemCheck(FragmentActivity activity, View view, EasyPopup systemCheckPopup) {
        // Opening the check counts as choosing the "LocationError" option for tracking.
        trackLocationOption(WatermarkManager2.getCurrentWatermark(), "LocationError");

        view.findViewById(R.id.system_check_close_btn).setOnClickListener(v -> onSystemCheckCloseClicked(systemCheckPopup, v));
        AppCompatImageView radarIV = view.findViewById(R.id.radar_rotate);
        // One full turn around the image center every 3 seconds, repeating without end and without
        // easing; it runs until a result or an error cancels it.
        Animation loopRotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loopRotate.setFillAfter(true);
        loopRotate.setDuration(3000);
        loopRotate.setInterpolator(new LinearInterpolator());
        loopRotate.setRepeatCount(Animation.INFINITE);
        // The result appears no sooner than 3 s and no later than about 6 s. zip waits for both
        // the 3-second timer and the check, so a fast check still keeps the radar spinning a full
        // turn. The check side switches to a fallback after 6 s. That fallback value from
        // SystemCheckUtil.checkSystem is computed once, while this chain is built, and not at the moment
        // the timeout fires.
        locationCheckDisposable = Observable.zip(
                Observable.timer(3, TimeUnit.SECONDS),
                Observable.<Integer>create(emitter -> checkSystemStatus(activity, emitter)).
                        timeout(6, TimeUnit.SECONDS, Observable.just(SystemCheckUtil.INSTANCE.checkSystem(activity))), GroupWaterStatus::selectResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSystemCheckResult(loopRotate, activity, result),
                        throwable -> onSystemCheckError(loopRotate, throwable));
        // The animation starts after the chain is subscribed; the chain cannot deliver before the
        // 3-second timer ends.
        radarIV.startAnimation(loopRotate);
    }

    /**
     * Closing the popup triggers disposeSystemCheck through its dismiss listener, which stops the
     * pending check.
     */
    private static void onSystemCheckCloseClicked(EasyPopup mSystemCheckPopup, View v) {
        mSystemCheckPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * zip combiner that drops the timer tick and keeps the check result.
     */
    private static Integer selectResult(Long aLong, Integer result) throws Exception {
        return result;
    }

    /**
     * Emits the check result, holding it back on Android N or newer with fine location granted
     * until one GNSS measurement event arrives.
     */
    private void checkSystemStatus(FragmentActivity activity, ObservableEmitter emitter) throws Exception {
        final int result = bzCheck(activity);
        Xlog.INSTANCE.d(logTag, "system check result:" + result);
        // Results 0 and 1, or any value below -1, are emitted at once, as is every result on
        // systems before Android N or without fine-location permission, since registering for GNSS
        // measurements needs both. Example: result 3 on Android N with permission waits for a
        // measurement event, while result 1 returns immediately.
        if (result <= 1 && result != -1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            emitter.onNext(result);
            emitter.onComplete();
            return;
        }
        //等待一次 GNSS 测量回调后再返回检测结果
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        GnssMeasurementsEvent.Callback callback = new GnssMeasurementsEvent.Callback() {
            @Override
            public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
                super.onGnssMeasurementsReceived(event);
                // Counts satellites whose signal strength lies strictly between 15 and 45 dB-Hz;
                // the count is only logged and does not change the emitted result.
                int correctNum = CollectionsKt.count(event.getMeasurements(), new Function1<GnssMeasurement, Boolean>() {
                    @Override
                    public Boolean invoke(GnssMeasurement gnssMeasurement) {
                        Xlog.INSTANCE.i(logTag, "gnss C/N0:" + gnssMeasurement.getCn0DbHz());
                        return gnssMeasurement.getCn0DbHz() > 15.0 && gnssMeasurement.getCn0DbHz() < 45.0;
                    }
                });
                int total = event.getMeasurements().size();
                Xlog.INSTANCE.i(logTag, "total number of satellite is " + total + "," + "the number that C/N0 between 15 and 45 is " + correctNum);
                // The callback is unregistered after the first event, so it reports once.
                manager.unregisterGnssMeasurementsCallback(this);
                emitter.onNext(result);
                emitter.onComplete();
            }
        };
        // If no measurement event ever arrives, nothing is emitted from here. The 6-second timeout
        // in bindSystemCheck then supplies the result, and disposal unregisters the callback.
        manager.registerGnssMeasurementsCallback(callback);
        // Disposing the chain, whether by the timeout, the zip completing or the popup closing,
        // also unregisters the callback.
        emitter.setCancellable(() -> manager.unregisterGnssMeasurementsCallback(callback));
    }

    /**
     * Thin wrapper around SystemCheckUtil.checkSystem, called once per checkSystemStatus run.
     */
    private static int bzCheck(FragmentActivity activity) {
        return SystemCheckUtil.INSTANCE.checkSystem(activity);
    }

    /**
     * Stops the radar and closes the check popup before choosing what to show next. Result -1
     * opens the positioning feedback page; every other value opens the result popup.
     */
    private void onSystemCheckResult(Animation loopRotate, FragmentActivity activity, Integer integer) throws Exception {
        loopRotate.cancel();
        dismissPopup(systemCheckPopup);
        if (-1 == integer) {
            WebLauncher.open(activity, "https://h5.camera-app.example/feedback-positioning-v2?app-hide-actions=1&app-transparent-navbar=1");
        } else {
            showSystemCheckResultPopup(activity, integer);
        }
    }

    /**
     * On failure the radar stops and the popup closes, and no result popup appears.
     */
    private void onSystemCheckError(Animation loopRotate, Throwable throwable) throws Exception {
        loopRotate.cancel();
        dismissPopup(systemCheckPopup);
    }

    /**
     * Only the latest check chain is kept; disposeSystemCheck cancels it when the check popup is
     * dismissed.
     */
    private Disposable locationCheckDisposable = null;

    private void disposeSystemCheck() {
        if (locationCheckDisposable != null && !locationCheckDisposable.isDisposed()) {
            locationCheckDisposable.dispose();
        }
    }

    /**
     * Result popup for the check; one at a time, full width and the same height as the check
     * popup.
     */
    private void showSystemCheckResultPopup(FragmentActivity activity, int result) {
        if (!UiUtils.isActivityAlive(activity)) return;
        dismissPopup(systemCheckResultPopup);
        int height = Math.round(activity.getResources().getDimension(R.dimen.dp_353));
        // The nested casts bring each builder return value back to SystemCheckResultPopup so its
        // own setters can be chained.
        systemCheckResultPopup = (SystemCheckResultPopup) ((SystemCheckResultPopup) ((SystemCheckResultPopup) ((SystemCheckResultPopup)
                SystemCheckResultPopup.Companion.create(activity).setContentViewSelf(activity,
                        R.layout.system_check_result, -1, height).setNeedReMeasureWH(true)).setBackgroundDimEnable(true)).setResultType(result).
                registerResumeListener((view, mSystemCheckResultPopup) -> bindSystemCheckResult(view, mSystemCheckResultPopup)).
                setViewListener((view, mSystemCheckResultPopup) -> bindSystemCheckResultButtons(result, activity, view, mSystemCheckResultPopup)).
                setOnDismissListener(() -> onSystemCheckResultCancel(activity, result))).apply();

        systemCheckResultPopup.showAtAnchorView(activity.findViewById(R.id.container), 4, 0);
    }

    /**
     * For result 5 the popup shows the name of the location source in use; every result then loads
     * the saved address.
     */
    private void bindSystemCheckResult(View view, SystemCheckResultPopup mSystemCheckResultPopup) {
        if (view == null) return;
        if (5 == mSystemCheckResultPopup.getResultType()) {
            mSystemCheckResultPopup.setLocationName(ServiceLocator.getInstance(LocationService.class).getSource());
        }
        showSavedAddress(view, mSystemCheckResultPopup);
    }

    /**
     * Fills the tip and action button by result type: 0 opens location settings, 1 opens app
     * details for permission, 3 opens Bluetooth settings, 4 opens Wi-Fi settings, and 5 opens
     * location settings to switch the map source. Other values get no action here.
     */
    private void bindSystemCheckResultButtons(int result, FragmentActivity activity, View view, final SystemCheckResultPopup mSystemCheckResultPopup) {
        // ThrottledClickListener keeps quick repeated taps from firing the close action again.
        view.findViewById(R.id.system_check_result_close_btn).setOnClickListener(new ThrottledClickListener(v -> {
            mSystemCheckResultPopup.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }));
        AppCompatTextView tip_Tv = view.findViewById(R.id.result_tip);
        AppCompatTextView open_now_Tv = view.findViewById(R.id.open_now_btn);
        mSystemCheckResultPopup.showResultLayout(view, result);
        // The continue button reruns the whole check from the radar popup.
        mSystemCheckResultPopup.setContinueBtnListener(v -> onContinueClicked(activity, v));
        if (mSystemCheckResultPopup.getResultType() == 0) { //未打开系统定位
            tip_Tv.setText(R.string.result_tip_not_open_system_location_permission);
            open_now_Tv.setOnClickListener(v -> onOpenSystemLocationClicked(mSystemCheckResultPopup, activity, v));
        } else if (1 == mSystemCheckResultPopup.getResultType()) { //未授权app位置信息
            tip_Tv.setText(R.string.result_tip_no_location_permission);
            open_now_Tv.setText(R.string.authorize_now);
            open_now_Tv.setOnClickListener(v -> onAuthorizePermissionClicked(mSystemCheckResultPopup, activity, v));
        } else if (3 == mSystemCheckResultPopup.getResultType()) { //未打开蓝牙
            tip_Tv.setText(R.string.result_tip_not_open_bluetooth);
            open_now_Tv.setOnClickListener(v -> onBluetoothClicked(mSystemCheckResultPopup, activity, v));
        } else if (4 == mSystemCheckResultPopup.getResultType()) {
            tip_Tv.setText(R.string.result_tip_not_open_wifi);
            open_now_Tv.setOnClickListener(v -> onWifiClicked(mSystemCheckResultPopup, activity, v));
        } else if (5 == mSystemCheckResultPopup.getResultType()) {
            tip_Tv.setText(R.string.result_tip_switch_map_sdk);
            open_now_Tv.setText(R.string.switch_now);
            mSystemCheckResultPopup.setLocationName(ServiceLocator.getInstance(LocationService.class).getSource());
            open_now_Tv.setOnClickListener(v -> onSwitchMapSdkClicked(mSystemCheckResultPopup, activity, v));
        }
    }

    /**
     * Leaves the result popup in place and starts a fresh check popup.
     */
    private void onContinueClicked(FragmentActivity activity, View v) {
        showSystemCheckPopup(activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each settings action is tracked as "open" with the level code of its result before the
     * settings screen is opened.
     */
    private void onOpenSystemLocationClicked(SystemCheckResultPopup mSystemCheckResultPopup, FragmentActivity activity, View v) {
        trackLocationError(mSystemCheckResultPopup.getResultType(), "open");
        PermissionPageManager.openLocationSettings(activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAuthorizePermissionClicked(SystemCheckResultPopup mSystemCheckResultPopup, FragmentActivity activity, View v) {
        trackLocationError(mSystemCheckResultPopup.getResultType(), "open");
        com.calvelin.xcamera.util.settings.SettingsIntentHelper.openAppDetailsSettings(activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBluetoothClicked(SystemCheckResultPopup mSystemCheckResultPopup, FragmentActivity activity, View v) {
        trackLocationError(mSystemCheckResultPopup.getResultType(), "open");
        PermissionPageManager.openBluetoothSettings(activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onWifiClicked(SystemCheckResultPopup mSystemCheckResultPopup, FragmentActivity activity, View v) {
        trackLocationError(mSystemCheckResultPopup.getResultType(), "open");
        PermissionPageManager.openWifiSettings(activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSwitchMapSdkClicked(SystemCheckResultPopup mSystemCheckResultPopup, FragmentActivity activity, View v) {
        trackLocationError(mSystemCheckResultPopup.getResultType(), "open");
        activity.startActivity(new Intent(activity, LocationSettingActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs on every dismissal, including one that follows an action button, so each closed result
     * popup records a "cancel" event.
     */
    private void onSystemCheckResultCancel(FragmentActivity activity, int result) {
        activity.getLifecycle().removeObserver(systemCheckResultPopup);
        trackLocationError(result, "cancel");
    }

    /**
     * The result is turned into a level code by SystemCheckUtil before it is tracked.
     */
    private void trackLocationError(int result, String clickItem) {
        ServiceLocator.getInstance(LogService.class)
                .track("click_pop_location_error",
                        new JsonHelper.JsonBuilder().put("wrongType", SystemCheckUtil.INSTANCE.getLevelCode(result))
                                .put("clickItem", clickItem).getJson());
    }

    /**
     * Switches the popup to the address layout, then loads the place for the cached coordinates or
     * shows the no-location state when none are cached.
     */
    private void showSavedAddress(View view, SystemCheckResultPopup mSystemCheckResultPopup) {
        mSystemCheckResultPopup.showResultLayout(view, 6);
        String[] addressCache = PrefsStore.getLocationLatLng();
        if (addressCache != null && addressCache.length > 0) {
            // The cache holds latitude first and longitude second, as strings parsed into doubles.
            double lat = Double.parseDouble(addressCache[0]);
            double lng = Double.parseDouble(addressCache[1]);
            requestAddress(lat, lng, view, mSystemCheckResultPopup);
        } else {
            mSystemCheckResultPopup.showNoLocationState(view);
        }
    }

    /**
     * Asks the server for the address of the coordinates; the coordinate system string follows the
     * app's setting, gcj02 or wgs84.
     */
    private void requestAddress(double lat, double lng, View view, SystemCheckResultPopup mSystemCheckResultPopup) {
        final String type;
        if (TodayApplication.getApplicationModel().isGcj02()) {
            type = "gcj02";
        } else {
            type = "wgs84";
        }
        // Only coordinates and type are given; the lists are empty and the optional arguments are
        // null.
        new NetWorkServiceImplKt().requestAddressGroup(lat, lng, type,
                new ArrayList<>(), new ArrayList<>(),
                null, null, new ArrayList<>(), new ArrayList<>())
                .subscribe(baseResponse -> onAddressLoaded(lat, lng, mSystemCheckResultPopup, view, baseResponse),
                        throwable -> onAddressError(mSystemCheckResultPopup, view, throwable));
    }

    /**
     * The formatted address fills two fields of the item, with the poi name first; the other text
     * fields are empty.
     */
    private static void onAddressLoaded(double lat, double lng, SystemCheckResultPopup mSystemCheckResultPopup, View view, BaseResponse<FormatedAddressInfo> baseResponse) throws Exception {
        mSystemCheckResultPopup.showAddress(view, new AddressItem(baseResponse.data.locationDetail.getPoi(), "",
                baseResponse.data.formatted_address, "", "", lat, lng, baseResponse.data.formatted_address
                , "", "", "", ""));
    }

    /**
     * A failed lookup shows the same no-location state as an empty cache.
     */
    private static void onAddressError(SystemCheckResultPopup mSystemCheckResultPopup, View view, Throwable throwable) throws Exception {
        mSystemCheckResultPopup.showNoLocationState(view);
    }

    /**
     * Swallowing the error keeps RxJava from passing it to its global error handler; a failed
     * lookup simply shows no dialog.
     */
    private static void ignoreErrorQuietly(Throwable throwable) throws Exception {
    }

    /**
     * Used by showNewWaterMarkDialog; a failed database lookup ends quietly with no prompt.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }

    private static void onCheckLocDismiss() {
        // close popup callback
    }
}
