/*
 * Decides at launch whether the user must agree to the privacy protocol and shows the matching
 * dialog. checkProtocol takes one of three paths: the update dialog when needsProtocolUpdate
 * reports a newer version, the first-time startup dialog when the user has never agreed, or an
 * immediate true. Each dialog reports the choice through the callback, and agreeing stores the
 * agreement and a local protocol version in PrefsStore, which needsProtocolUpdate reads on the
 * next check. Disagreeing opens a confirm dialog that either reopens the same dialog or finishes
 * the activity.
 */
package com.calvelin.xcamera;

import android.content.Context;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.base.dialogs.ProtocolDialog;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;

/**
 * 协议检查和展示
 */
public class ProtocolHelper {
    private static String TAG = "ProtocolHelper";
    private ProtocolDialog startupDialog;//启动弹窗
    private ProtocolDialog protocolDialog;//协议弹窗

    /**
     * Skips only the lifecycle check in showStartupDialog; the update dialog ignores it.
     */
    public boolean forceShow = false;//强制展示

    /**
     * One-shot guard: it is cleared before the startup dialog and never set again in this class,
     * so a later checkProtocol call on this instance for a user who has not agreed does nothing
     * and never calls the callback.
     */
    private volatile boolean canShowDialog = true;

    public void checkProtocol(Context ctx,Consumer<Boolean> callback){//协议状态
        // The update check runs first, so a user who agreed to an older version sees the update
        // dialog, not an immediate true.
        if(needsProtocolUpdate()){
            showProtocolDialog(ctx, callback);
        }else if (!PrefsStore.isAgreeProtocol()) {
            if (canShowDialog) {
                canShowDialog = false;
                showStartupDialog(ctx, callback);
            }
        }else{
            callback.accept(true);
        }
    }

    private void showProtocolDialog(Context ctx,Consumer<Boolean> callback){
        // Clearing this stops the cold-boot timing in LaunchTracker, which would otherwise include
        // the time spent on this dialog.
        LaunchTracker.firstLaunch = false;
        protocolDialog = new ProtocolDialog.ProtocolDialogBuilder(ctx, false)
                .setTitle(PrefsStore.getProtocolTitleServerOld())
                .setMessage(PrefsStore.getProtocolTextServerOld())
                .setDisagreeButton(UiUtils.getString(R.string.disagree), v -> {
                    if(ctx instanceof FragmentActivity){
                        // A true result reports the disagree click and reopens this dialog; false
                        // finishes the activity.
                        DialogUtil.showConfirmDialog((FragmentActivity) ctx,
                                UiUtils.getString(R.string.disagree_dialog_title),
                                UiUtils.getString(R.string.disagree_dialog_message),
                                "暂不使用",
                                "再次查看",
                                new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean result) {
                                        if(result){
                                            EventReporter.reportUserAgreementClick("clickItem", "disagree");
                                            showProtocolDialog(ctx,callback);
                                        }else{
                                            ((FragmentActivity) ctx).finish();
                                        }
                                    }
                                });
                    }
                    // false is delivered at once, before the user answers the confirm dialog, so a
                    // caller can receive false and later true if the user reopens the dialog and
                    // agrees.
                    callback.accept(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
                .setAgreeButton(UiUtils.getString(R.string.agree), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.logWithCaller("loc", "======setBackground====");

                        // The callback runs before the agreement and version are saved, so code in
                        // it that reads PrefsStore still sees the old values.
                        callback.accept(true);

                        TodayApplication.getApplicationModel().setPrivacyAgreed(true);
                        if (protocolDialog.isShowing()) {
                            protocolDialog.dismiss();
                        }
                        try {
                            // The stored local version becomes the larger of the bundled "2.7" and
                            // the server version: server "2.5" stores "2.7", server "3.1" stores
                            // "3.1".
                            double bundledVersion = Double.parseDouble("2.7");
                            double serverVersion = Double.parseDouble(PrefsStore.getServiceVersion());
                            if (bundledVersion > serverVersion) {
                                PrefsStore.setLocalProtocolVersion("2.7");
                            } else {
                                PrefsStore.setLocalProtocolVersion(PrefsStore.getServiceVersion());
                            }
                        } catch (Exception ex) {
                            // An unparseable server version leaves the local version unchanged;
                            // the agreement below is still saved.
                            Logger.INSTANCE.e(TAG, "e->" + ex.getMessage());
                        }
                        PrefsStore.setAgreeProtocol(true);
                        EventReporter.reportUserAgreementClick("clickItem", "agree");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).create();
        // With a dead context the dialog is not shown and the callback receives false, since no
        // agreement was given or persisted.
        if (!UiUtils.isContextAlive(ctx)) {
            callback.accept(false);
            return;
        }
        protocolDialog.show();
    }

    private void showStartupDialog(Context ctx, Consumer<Boolean> callback) {
        // A null context, or an activity not yet STARTED without forceShow, returns without
        // calling the callback, and because canShowDialog is already cleared, checkProtocol will
        // not try again on this instance.
        if (ctx == null) {
            return;
        }
        if (!forceShow) {
            if (ctx instanceof FragmentActivity) {
                if (!((FragmentActivity) ctx).getLifecycle().getCurrentState()
                        .isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }
            }
        }

        startupDialog = new ProtocolDialog.ProtocolDialogBuilder(ctx,true)
                .setTitle(PrefsStore.getProtocolTitleServerNew())
                .setMessage(PrefsStore.getProtocolTextServerNew())
                .setDisagreeButton(UiUtils.getString(R.string.disagree), v -> {
                    // Unlike the update dialog, false is sent before the confirm dialog is built.
                    callback.accept(false);
                    if(ctx instanceof FragmentActivity){
                        DialogUtil.showConfirmDialog((FragmentActivity) ctx,
                                UiUtils.getString(R.string.disagree_dialog_title),
                                UiUtils.getString(R.string.disagree_dialog_message),
                                "暂不使用",
                                "再次查看",
                                new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean result) {
                                        if(result){
                                            EventReporter.reportUserAgreementClick("clickItem", "disagree");
                                            showStartupDialog(ctx,callback);
                                        }else{
                                            ((FragmentActivity) ctx).finish();
                                        }
                                    }
                                });
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
                .setAgreeButton(UiUtils.getString(R.string.agree), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.accept(true);
                        if (startupDialog.isShowing()) {
                            startupDialog.dismiss();
                        }
                        DebugLog.logWithCaller("loc", "======setBackground====");
                        TodayApplication.getApplicationModel().setPrivacyAgreed(true);
                        // Always stores the bundled "2.7" whatever the server version is, so with
                        // a server version of "3.0" the next needsProtocolUpdate returns true and
                        // the update dialog follows.
                        PrefsStore.setLocalProtocolVersion("2.7");
                        PrefsStore.setAgreeProtocol(true);
                        EventReporter.reportUserAgreementClick("clickItem","agree");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).create();
        // There is no context-alive check here, unlike showProtocolDialog.
        startupDialog.show();
    }

    /**
     * 判断是否需要重新提示用户协议
     */
    public static boolean needsProtocolUpdate() {
        Logger.INSTANCE.e(TAG,"getServiceVersionFromServer->"+PrefsStore.getServiceVersion()+" getLocalProtocolVersion->"+PrefsStore.getLocalProtocolVersion());
        try {
            // Example: server "2.8" and local "2.7" return true at the first test; server and
            // local both "2.5" pass the first test and return true at the second.
            double serviceVersion = Double.parseDouble(PrefsStore.getServiceVersion());
            double local = Double.parseDouble(PrefsStore.getLocalProtocolVersion());
            if (serviceVersion > local) {
                return true;
            }
            if (Double.parseDouble("2.7") > local) {
                // Before returning true, the bundled default policy and protocol URLs are written
                // over whatever the server stored.
                PrefsStore.setPolicyUrlFromServer(UiUtils.getString(R.string.default_policy_url));
                PrefsStore.setProtocolUrlFromServer(UiUtils.getString(R.string.default_protocol_url));
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

}
