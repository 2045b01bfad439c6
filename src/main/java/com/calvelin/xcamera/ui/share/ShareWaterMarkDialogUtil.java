/*
 * Shows the dialogs for receiving a shared watermark, then applies the accepted watermark to local
 * storage, preferences and the camera. In the personal flow, showWaterMarkGetDialog downloads the
 * watermark JSON while it shows a cover preview, and its confirm button hands the parsed
 * WatermarkContent to the caller. useSharedWaterMark then merges that content with any stored copy
 * in an Rx pipeline and publishes a WaterMarkChange. In the group flow, showGroupWaterMarkDialog
 * downloads a JSON envelope, decrypts its wmContent and opens showGroupShareDialog, and
 * receiveSharedWaterMark selects the group watermark through the Room DAO and opens
 * PreviewActivity. The one shared instance keeps the dialog field, which each new share dialog
 * dismisses first, and the groupWaterMarkShowing flag.
 */
package com.calvelin.xcamera.ui.share;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.beta.Beta;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.ui.widget.SafeHandler;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.business.PersonalVipHelper;
import com.calvelin.xcamera.data.model.bean.WaterMarkChange;
import com.calvelin.xcamera.data.model.bean.WaterMarkShareBean;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.watermark.WaterMarkManager;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.watermark.WatermarkHelper;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.FileDownloadManager;
import com.calvelin.xcamera.watermark.IWatermarkNames;
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.network.reactivex.RxUtil;
import xhey.com.network.retrofit2.AESUtil;

/**
 * One lazily created instance keeps the dialog reference and the groupWaterMarkShowing flag
 * between calls, so every caller must go through getInstance() to see the same state.
 */
public class ShareWaterMarkDialogUtil {

    /**
     * volatile makes a thread that reads a non-null value here see the fully built object, which
     * the double-checked locking in getInstance() relies on.
     */
    private static volatile ShareWaterMarkDialogUtil instance = null;

    private ShareWaterMarkDialogUtil() {
    }

    /**
     * Holds the dialog that the latest convertView callback received. Both share dialogs dismiss
     * it first if it is still added, so only one share dialog is on screen at a time.
     */
    private BaseDialog dialog;
    private String logTag = "ShareWaterMarkDialogUtil";
    /**
     * Set to true when the group share flow starts. It is cleared by the group dialog's cancel
     * button or two seconds after receiveSharedWaterMark runs. It is public, so other code can
     * read it while a group share is in progress.
     */
    public boolean groupWaterMarkShowing = false;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ShareWaterMarkDialogUtil getInstance() {
        if (instance == null) {
            synchronized (ShareWaterMarkDialogUtil.class) {
                if (instance == null) {
                    instance = new ShareWaterMarkDialogUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 显示领取分享水印的弹窗
     */
    public void showWaterMarkGetDialog(FragmentActivity activity, String watermarkCoverUrl, String shareInfo, WaterMarkShareBean shareBean, Consumer<WatermarkContent> callback) {

        Logger.instance.logFatal("requestFileData", "==coverUrl==" + watermarkCoverUrl + "===contentUrl==" + shareInfo);
        String coverUrlHost = WaterMarkShareManager.getInstance().buildShareUrl(watermarkCoverUrl);
        // The content link arrives AES-encrypted and is decrypted before the share URL is built,
        // while the cover URL is used as given.
        String contentUrlHost = WaterMarkShareManager.getInstance().buildShareUrl(AESUtil.decrypt(shareInfo));

        Logger.instance.logFatal("requestFileData", "==coverUrlHost==" + coverUrlHost + "===contentUrlHost==" + contentUrlHost);
        // A one-element array lets the anonymous callback store its result, because a local
        // variable captured by an inner class must be effectively final. The download starts
        // before the dialog is built, and the confirm button reads content[0] only at click time.
        final WatermarkContent[] content = new WatermarkContent[1];
        FileDownloadManager.getInstance().requestString(contentUrlHost, new FileDownloadManager.StringCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.instance.logFatal("requestFileData", "==onSuccess==" + json);
                // An empty body, or any onError, leaves content[0] null. A confirm click in that
                // state, or before the download finishes, passes null to the callback.
                if (!TextUtils.isEmpty(json)) {
                    content[0] = GsonHolder.getGson().fromJson(json, WatermarkContent.class);
                } else {
                    content[0] = null;
                }
            }

            @Override
            public void onError(String error) {
                Logger.instance.logFatal("requestFileData", "==onFail==" + error);
                content[0] = null;
            }
        });

        // Dismissing the previous dialog before showing a new one keeps repeated share links from
        // stacking dialogs.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
        CommonDialogs.showSizedDialogWithDismissCallback(activity, R.layout.water_mark_get_from_share, new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                        // Stored so that the next call to either share dialog can dismiss this
                        // one.
                        ShareWaterMarkDialogUtil.this.dialog = dialog;
                        AppCompatImageView view = holder.getView(R.id.aivWatermarkCover);
                        // The cover is loaded through the image service, and the Bitmap is only
                        // used if both it and the ImageView are present when it arrives.
                        ServiceLocator.getInstance(IImageService.class).loadBitmap(coverUrlHost).subscribe(bitmap -> {

                            if (bitmap != null && view != null) {
                                Logger.instance.logFatal("showWaterMarkDialog", Thread.currentThread().getName());


                                Matrix matrix = new Matrix();
                                // Each factor maps the bitmap onto a 240 x 196 dp box, and the
                                // smaller one is applied to both axes so the image fits inside
                                // without distortion. Example at one pixel per dp: a 480 x 196
                                // bitmap gives scaleW 0.5 and scaleH 1.0, so 0.5 is used and the
                                // result is 240 x 98.
                                float scaleW = UiUtils.dpToPx(240.0f) * 1.0f / bitmap.getWidth();
                                float scaleH = UiUtils.dpToPx(196.0f) * 1.0f / bitmap.getHeight();
                                if (scaleW < scaleH) {
                                    // The second argument reduces to the same factor as the first,
                                    // so width and height keep their ratio.
                                    matrix.postScale(scaleW, scaleW * bitmap.getHeight() / bitmap.getHeight());
                                } else {
                                    matrix.postScale(scaleH, scaleH * bitmap.getHeight() / bitmap.getHeight());
                                }
                                // createBitmap with the matrix produces a scaled copy, and
                                // filter=false skips smoothing during the resize.
                                view.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));

                            }
                        });
                        // Cancel reports null, so the caller sees the same value as for a failed
                        // download and applies nothing.
                        holder.getView(R.id.watermarkGetCancel).setOnClickListener(v -> {
                            callback.accept(null);
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);


                        });

                        holder.getView(R.id.watermarkGetConfirm).setOnClickListener(v -> {
                            // The confirm event is logged only when content was parsed. The
                            // callback then receives content[0] in both cases, which may be null.
                            if (content[0] != null) {

                                // Empty ids are replaced with "10000" only for the logged event.
                                // The WatermarkContent handed to the callback keeps its original
                                // values.
                                String baseID = content[0].getBase_id();
                                if (TextUtils.isEmpty(baseID)) {
                                    baseID = "10000";
                                }
                                String waterID = content[0].getId();
                                if (TextUtils.isEmpty(waterID)) {
                                    waterID = "10000";
                                }
                                ServiceLocator.getInstance(LogService.class).logEvent("confirm_use_a_share_watermark", new JsonHelper.JsonBuilder()
                                        .put("inviterID", shareBean.inviterID)
                                        .put("inviteeID", shareBean.inviteeID)
                                        .put("environment", shareBean.environment)
                                        .put("WatermarkID", waterID)
                                        .put("baseID", baseID)
                                        .getJson());
                            }
                            callback.accept(content[0]);
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                }, true, UiUtils.dpToPx(280.0f),
                new BaseDialog.DialogDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });

    }

    /**
     * Offered when the shared watermark's base type has no name in this app. The title is set, the
     * message view is hidden, and confirm runs the in-app upgrade check before the dialog closes.
     */
    public void showUpgradeDialog(FragmentActivity activity) {

        CommonDialogs.showLockLocationDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {

                ((TextView) holder.getView(androidx.core.R.id.title)).setText(UiUtils.getString(R.string.share_water_mark_tittle));
                holder.getView(xhey.com.share.R.id.message).setVisibility(View.GONE);

                ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.share_water_mark_update);
                holder.getView(R.id.cancel).setOnClickListener(view -> dialog.dismissDialog());
                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
                    // The upgrade check is started before dismissing, so the dialog closes
                    // whatever the check finds.
                    Beta.checkUpgrade();
                    dialog.dismissDialog();
                });
            }
        });
    }

    /**
     * Applies a shared personal watermark. When no stored copy exists, only "baseID20-" ids can be
     * created. The callback receives true only when the watermark then appears in the watermark
     * list and has been selected.
     */
    public void useSharedWaterMark(FragmentActivity activity, WatermarkContent watermarkContent, Consumer<Boolean> callback) {
        // An empty name for the base id means this app does not know the base type, so only the
        // upgrade dialog is shown and the callback is not called.
        if(TextUtils.isEmpty(TodayApplication.getApplicationModel().getNameById(watermarkContent.getBase_id()))) {
            getInstance().showUpgradeDialog(activity);
        }else if(TextUtils.isEmpty(TodayApplication.getApplicationModel().getNameById(watermarkContent.getBase_id()))) {
            getInstance().showUpgradeDialog(activity);
            DebugLog.logWithCaller("waterCover","==selectSharedWaterMark=="+watermarkContent.getBase_id());
        }else {
            // The create block emits exactly one Boolean and then completes. The storage work
            // happens there, and selection and UI updates happen in subscribe, after
            // RxUtil.applySchedulers has been applied.
            RxUtil.applySchedulers(Observable.create(
                            (ObservableOnSubscribe<Boolean>) emitter -> {

                                // A stored copy with the same id is updated in place: counters are
                                // synced, items are merged, and theme and logo are replaced only
                                // where the shared content has them, before the copy is saved
                                // back.
                                WatermarkContent localContent = WatermarkDataProcessor.getInstance().readWatermark(watermarkContent.getId());
                                if (localContent != null) {
                                    DebugLog.logWithCaller("waterCover","==selectSharedWaterMark==");
                                    WaterMarkUtil.syncNumberContent(localContent, watermarkContent);
                                    //merge items
                                    List<WatermarkContent.ItemsBean> items = mergeItems(watermarkContent.getItems(), localContent.getItems());
                                    localContent.setItems(items);

                                    if(watermarkContent != null && watermarkContent.getTheme() != null)
                                    {
                                        //update theme
                                        localContent.setTheme(watermarkContent.getTheme());
                                    }
                                    if(watermarkContent != null && watermarkContent.getLogo() != null)
                                    {
                                        //update logo
                                        if(!PersonalVipHelper.INSTANCE.isVip())
                                        {
                                            //不是vip用户恢复logo默认位置
                                            resetLogo(watermarkContent.getLogo());
                                        }
                                        localContent.setLogo(watermarkContent.getLogo());
                                    }
                                    WatermarkDataProcessor.getInstance().saveWatermark(localContent);
                                    // Ids with the "baseID20-" prefix are also stored as the
                                    // project watermark id, which is the same step taken when one
                                    // is newly created below.
                                    if (watermarkContent.getId().startsWith("baseID20-")) {
                                        PrefsStore.setProjectWaterMarkId(watermarkContent.getId());
                                    }
                                    emitter.onNext(true);
                                } else {
                                    // With no stored copy, counters are synced against null. Only
                                    // "baseID20-" ids can go on, by building on a freshly created
                                    // project watermark.
                                    WaterMarkUtil.syncNumberContent(null, watermarkContent);
                                    if (watermarkContent.getId().startsWith("baseID20-")) {
                                        DebugLog.logWithCaller("waterCover","==selectSharedWaterMark==");
                                        WatermarkContent userMakerWatermark = WatermarkDataProcessor.getInstance().createNewProjectWatermark();
                                        if(userMakerWatermark != null)
                                        {
                                            //merge items
                                            List<WatermarkContent.ItemsBean> items = mergeItems(watermarkContent.getItems(), userMakerWatermark.getItems());
                                            watermarkContent.setItems(items);
                                        }
                                        // Theme and logo are taken from the new project watermark
                                        // only where the shared content has none, which is the
                                        // reverse of the stored-copy branch, where shared values
                                        // win.
                                        if(watermarkContent.getTheme() == null)
                                        {
                                            //update theme
                                            watermarkContent.setTheme(userMakerWatermark.getTheme());
                                        }
                                        if(watermarkContent.getLogo() == null)
                                        {
                                            //update logo
                                            watermarkContent.setLogo(userMakerWatermark.getLogo());
                                        }
                                        if(!PersonalVipHelper.INSTANCE.isVip())
                                        {
                                            //不是vip用户恢复logo默认位置
                                            resetLogo(watermarkContent.getLogo());
                                        }
                                        PrefsStore.setProjectWaterMarkId(watermarkContent.getId());
                                        // The filled-in shared content is stored as a user-made
                                        // project after its id has been recorded as the project
                                        // watermark id.
                                        WatermarkDataProcessor.getInstance().insertUserMakeProject(watermarkContent);
                                        emitter.onNext(true);
                                    } else {
                                        DebugLog.logWithCaller("waterCover","==selectSharedWaterMark==");
                                        // Any other id with no stored copy emits false, so nothing
                                        // is saved and the callback receives false.
                                        emitter.onNext(false);
                                    }
                                }
                                emitter.onComplete();
                            }
                    )).subscribe(result -> {
                        if (result) {


                            // A true result is applied only when the id is now in the watermark
                            // list. Otherwise it is turned into false before the callback, so the
                            // caller never sees true for a watermark it cannot select.
                            if (watermarkContent != null && WatermarkDataProcessor.containsWatermarkId(WatermarkDataProcessor.getInstance().getWatermarkList(), watermarkContent.getId())) {
                                //主动选择水印后到时候清除下载组水印数据的缓存数据
                                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect((WatermarkContent) null);

                                String waterMarkName = WaterMarkManager.INSTANCE.getNameById(watermarkContent.getBase_id());
                                // The base id and its display name are stored as the current
                                // watermark type, and the base name also labels the
                                // WaterMarkChange below.
                                PrefsStore.setWaterMarkNameAndId(waterMarkName, watermarkContent.getBase_id());
                                DebugLog.logWithCaller("waterCover","==selectSharedWaterMark=="+watermarkContent.getName());
                                DebugLog.logWithCaller("waterCover","==selectSharedWaterMark=="+watermarkContent.getId());
                                // Project ("baseID20-") watermarks are stored with an empty cloud
                                // id, while others keep their own id as the cloud id.
                                if (watermarkContent.getId().startsWith("baseID20-")) {
                                    PrefsStore.setCloudWaterMarkNameAndId(watermarkContent.getName(), "");
                                } else {
                                    PrefsStore.setCloudWaterMarkNameAndId(watermarkContent.getName(), watermarkContent.getId());
                                }
                                // This reads back the cloud id just stored above, so it must come
                                // after setCloudWaterMarkNameAndId.
                                WatermarkDataProcessor.getInstance().recordWatermarkUsed(PrefsStore.getCloudWaterMarkId());
                                WaterMarkChange waterMarkChange = new WaterMarkChange(waterMarkName, watermarkContent.getId(), false, "");
                                // The current time plus "change" gives each change its own id, for
                                // example 12345 ms gives "12345change".
                                waterMarkChange.setChangeId(System.currentTimeMillis() + "change");
                                // The string event is posted before the change is applied, so a
                                // listening watermark list can close itself.
                                EventBus.getDefault().post("closeWMListWhenUseSharedWM");
                                WatermarkHelper.applyWaterMarkChange(waterMarkChange, false);

                                // Base id "50" content is also handed to LegacyDataConverter,
                                // which saves it asynchronously.
                                if (watermarkContent.getBase_id().equals("50")) {
                                    LegacyDataConverter.INSTANCE.saveContentAsync(watermarkContent);
                                }
                            }else{
                                result=false;
                            }
                        }
                        // Called once for each emitted value. If the pipeline fails, the error is
                        // only logged and the callback is never called.
                        callback.accept(result);


                    }, e -> Logger.instance.logFatal("shareError", "==" + e.getMessage()));

        }

    }

    /**
     * 恢复logo默认位置
     *
     * @param logoBean
     */
    private void resetLogo(WatermarkContent.LogoBean logoBean) {
        // A null logo is ignored. Otherwise gravity goes back to the default from IWatermarkNames
        // and alpha is set to the string "1.0".
        if(logoBean != null)
        {
            logoBean.setGravity(IWatermarkNames.LogoOutGravity.DEFAULT.getGravity());
            logoBean.setAlpha("1.0");
        }
    }


    /**
     * After 2 seconds, clears groupWaterMarkShowing and sets the group watermark status to 0. With
     * a null handler nothing is scheduled and the flag stays as it is.
     */
    public void resetShowingFlagDelayed(SafeHandler handler) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    groupWaterMarkShowing = false;
                    PrefsStore.WorkGroupSettings.setGroupWaterStatus(0);
                }
            }, 2 * 1000L);
        }
    }


    /**
    * 显示工作组分享水印弹窗
    **/

    public void showGroupWaterMarkDialog(FragmentActivity activity,
                                         String shareInfo,
                                         boolean isAskPermission,
                                         String inviterID,
                                         String inviteeID,
                                         String environment,
                                         Consumer<Pair<JSONObject, WatermarkContent>> callback) {
        // The flag is raised before the download starts, so it already covers the time spent
        // waiting for the network.
        groupWaterMarkShowing = true;
        //开启组水印中
        PrefsStore.WorkGroupSettings.setGroupWaterStatus(0);
        Logger.instance.logFatal("GROUP_WATER_STATUS", "===showGroupWaterMarkDialog==isShowGroupWaterMark=true");
        // Here shareInfo is used without decryption, and only the wmContent field inside the
        // downloaded envelope is AES-decrypted.
        String contentUrlHost = WaterMarkShareManager.getInstance().buildShareUrl(shareInfo);
        FileDownloadManager.getInstance().requestString(contentUrlHost, new FileDownloadManager.StringCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.instance.logFatal("requestFileData", "==onSuccess==" + json);
                JSONObject jsonObject = null;
                try {
                    // If the body is not valid JSON, the exception is printed, jsonObject stays
                    // null, and the callback receives null.
                    jsonObject = new JSONObject(json);
                    Logger.instance.logFatal(logTag, "==jsonObject==" + jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    WatermarkContent watermarkContent = null;
                    try{
                        // optString gives "" for a missing key. A Gson syntax error is swallowed,
                        // which leaves watermarkContent null and reports null to the callback.
                        watermarkContent = GsonHolder.getGson().fromJson(AESUtil.decrypt(jsonObject.optString("wmContent")), WatermarkContent.class);
                    } catch (JsonSyntaxException e) {

                    }

                    if (watermarkContent != null) {
                        // wmContent 解析成功之后，groupId 才有意义
                        if (!TextUtils.isEmpty(jsonObject.optString("groupID"))) {
                            watermarkContent.setGroupId(jsonObject.optString("groupID"));
                        }
                        showGroupShareDialog(activity, jsonObject, isAskPermission, inviterID, inviteeID,environment,watermarkContent, callback);
                    } else {
                        callback.accept(null);
                    }
                } else {
                    callback.accept(null);
                }
            }

            @Override
            public void onError(String error) {
                Logger.instance.logFatal("requestFileData", "==onFail==" + error);
                callback.accept(null);
            }
        });

    }

    /**
     * Logs the receive event, then builds the group dialog. Its confirm button hands the caller
     * both the raw envelope (for group name and similar fields) and the decrypted content.
     */
    private void showGroupShareDialog(FragmentActivity activity, JSONObject jsonObject,
                                      boolean isAskPermission,
                                      String inviterID,
                                      String inviteeID,
                                      String environment,
                                      WatermarkContent watermarkContent,
                                      Consumer<Pair<JSONObject, WatermarkContent>> callback) {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
        // Empty ids become "10000" only in the logged event, and userStatus is "login" or
        // "notLogIn" depending on whether a work-group user id is present.
        if(watermarkContent != null){
            String waterID = watermarkContent.getId();
            if (TextUtils.isEmpty(waterID)) {
                waterID = "10000";
            }
            String baseID = watermarkContent.getBase_id();
            if (TextUtils.isEmpty(baseID)) {
                baseID = "10000";
            }
            String user = TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId()) ? "notLogIn" : "login";

            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_receive_a_share_watermark", new JsonHelper.JsonBuilder()
                    .put("WatermarkID", waterID)
                    .put("baseID", baseID)
                    .put("groupID", watermarkContent.getGroupId())
                    .put("userStatus", user)
                    .put("inviterID", inviterID)
                    .put("inviteeID", inviteeID)
                    .put("environment", environment)
                    .put("isAskPermission", isAskPermission)
                    .getJson());
            Logger.instance.logFatal("waterCover", "==BaseActivity==" + GsonHolder.getGson().toJson(watermarkContent));
        }
        CommonDialogs.showSizedDialogWithDismissCallback(activity, R.layout.water_mark_get_from_group_share, new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                        // Stored in the shared field so that a later share dialog can dismiss this
                        // one.
                        ShareWaterMarkDialogUtil.this.dialog = dialog;
                        AppCompatImageView view = holder.getView(R.id.aivWatermarkCover);
                        //显示分享的人是谁的背景
                        AppCompatTextView tvGroupNameIcon = holder.getView(R.id.atvShareGroupNameIcon);
                        AppCompatTextView tvGroupName = holder.getView(R.id.atvShareGroupName);
                        AppCompatTextView atvNameInvite = holder.getView(R.id.atvNameInvite);
                        AppCompatTextView atvShareGroupLogin = holder.getView(R.id.atvGroupShareLogin);
                        //确定
                        AppCompatTextView watermarkGetConfirm = holder.getView(R.id.watermarkGetConfirm);
                        // groupName fills both the icon text and the name line, and groupColor
                        // sets the icon's background through ViewUtils.
                        String shareGroupName = jsonObject.optString("groupName");
                        tvGroupNameIcon.setText(shareGroupName);
                        tvGroupName.setText(shareGroupName);
                        ViewUtils.setBackgroundColor(tvGroupNameIcon, jsonObject.optString("groupColor"));
                        String shareName = jsonObject.optString("nickname");
                        // Without a nickname the whole inviter title row is hidden. With one, the
                        // nickname starts the invitation line.
                        if (TextUtils.isEmpty(shareName)){
                            holder.getView(R.id.clUserTitle).setVisibility(View.GONE);
                        } else {
                            atvNameInvite.setText(shareName + "邀你使用此水印拍照");
                        }
                        // The button and login-hint texts depend on login state and
                        // isAskPermission. Only a logged-in user who is not asked for permission
                        // has the login hint hidden.
                        if(TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())){
                            watermarkGetConfirm.setText(isAskPermission ? "" : "");
                            if(isAskPermission){
                                atvShareGroupLogin.setText("");
                            }
                        } else {
                            if(isAskPermission){
                                atvShareGroupLogin.setText("");
                                watermarkGetConfirm.setText("");
                            } else {
                                atvShareGroupLogin.setVisibility(View.GONE);
                                watermarkGetConfirm.setText("");
                            }
                        }
                        // The cover comes from the envelope's wmUrl, not from the decrypted
                        // content, and is fitted into a 295 x 230 area by the picture library
                        // helper.
                        ServiceLocator.getInstance(IImageService.class).loadBitmap(jsonObject.optString("wmUrl")).subscribe(bitmap -> {

                            if (bitmap != null && view != null) {
                                com.luck.picture.lib.bitmap.BitmapUtils.showBitmapInView(view, bitmap, 295.0f, 230.0f);
                            }
                        });
                        holder.getView(R.id.watermarkGetCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel clears groupWaterMarkShowing at once and reports null, so
                                // the caller applies no group watermark.
                                groupWaterMarkShowing = false;
                                callback.accept(null);
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);


                            }
                        });

                        // 领取水印权限
                        watermarkGetConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The same event fields as the receive event are logged again
                                // under the confirm event name.
                                if(watermarkContent != null){
                                    String waterID = watermarkContent.getId();
                                    if (TextUtils.isEmpty(waterID)) {
                                        waterID = "10000";
                                    }
                                    String baseID = watermarkContent.getBase_id();
                                    if (TextUtils.isEmpty(baseID)) {
                                        baseID = "10000";
                                    }
                                    String user = TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId()) ? "notLogIn" : "login";

                                    ServiceLocator.getInstance(LogService.class).logEvent("workgroup_confirm_use_a_share_watermark", new JsonHelper.JsonBuilder()
                                            .put("WatermarkID", waterID)
                                            .put("baseID", baseID)
                                            .put("groupID", watermarkContent.getGroupId())
                                            .put("userStatus", user)
                                            .put("inviterID", inviterID)
                                            .put("inviteeID", inviteeID)
                                            .put("environment", environment)
                                            .put("isAskPermission", isAskPermission)
                                            .getJson());
                                    Logger.instance.logFatal("waterCover", "==BaseActivity==" + GsonHolder.getGson().toJson(watermarkContent));
                                }
                                // The flag is not cleared here. When the caller goes on to
                                // receiveSharedWaterMark, that method clears it after a delay.
                                callback.accept(new Pair<>(jsonObject, watermarkContent));
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }, true, UiUtils.dpToPx(295.0f),
                new BaseDialog.DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissing only logs. Clearing the flag is done by cancel or
                        // resetShowingFlagDelayed.
                        Logger.instance.logFatal(logTag, "onDismiss");
                    }
                });

    }




    /**
     * 领取工作组水印
     * **/
    public void receiveSharedWaterMark(FragmentActivity activity, WatermarkContent watermarkContent, Consumer<Boolean> callback) {

        // An unknown base type shows the upgrade dialog and reports false, and nothing else in
        // this method runs.
        if(TextUtils.isEmpty(TodayApplication.getApplicationModel().getNameById(watermarkContent.getBase_id()))) {
            getInstance().showUpgradeDialog(activity);
            callback.accept(false);
        }else if(TextUtils.isEmpty(TodayApplication.getApplicationModel().getNameById(watermarkContent.getBase_id()))) {
            getInstance().showUpgradeDialog(activity);
            callback.accept(false);
        }else{

            WorkGroupRecordDao wgDao = StoreLocator.getService(WorkGroupRecordDao.class);
            // The record is first looked up by watermark id. If none exists, the first stored
            // record of the same group is used, and watermarkContent is replaced by the content
            // parsed from that record.
            WorkGroupWaterMarkEntity localEntity= wgDao.getByKey(watermarkContent.getId());
            Logger.instance.logFatal("update_time", "==watermarkContent==" + GsonHolder.getGson().toJson(watermarkContent));
            if(localEntity != null){
                Logger.instance.logFatal(logTag, "====localEntity != null watermarkContent.id = "+watermarkContent.getId());
            } else {
                List<WorkGroupWaterMarkEntity> listEntity = wgDao.getByGroupId(watermarkContent.getGroupId());
                if(listEntity != null && listEntity.size() > 0){
                    localEntity= listEntity.get(0);
                    watermarkContent = GsonHolder.getGson().fromJson(localEntity.getContent(), WatermarkContent.class);
                }
            }
            // With a record found, the content is cached as the group selection and its type and
            // group id are stored. A WaterMarkChange carrying true as its third argument is then
            // applied before the callback and the preview screen.
            if (localEntity != null) {

                Logger.instance.logFatal(logTag, "====localEntity !=null 111= ");
                // 缓存工作组水印内容
                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(watermarkContent);
                String waterMarkName = WaterMarkManager.INSTANCE.getNameById(watermarkContent.getBase_id());
                PrefsStore.setWaterMarkNameAndId(waterMarkName, watermarkContent.getBase_id());
                PrefsStore.WorkGroupSettings.setGroupId(watermarkContent.getGroupId());
                PrefsStore.WorkGroupSettings.setGroupId(watermarkContent.getGroupId());
                // 使用此水印
                WaterMarkChange waterMarkChange = new WaterMarkChange(waterMarkName, watermarkContent.getId(), true, "");
                waterMarkChange.setChangeId(System.currentTimeMillis() + "change");
                WatermarkHelper.applyWaterMarkChange(waterMarkChange,false);
                callback.accept(true);
                Intent intent = new Intent(activity, PreviewActivity.class);
                // PreviewActivity receives a small JSON string with watermarkListChooseType "1".
                intent.putExtra("watermarkListChooseType", "{\n" +
                        "    \"watermarkListChooseType\":\"1\"\n" +
                        "}");
                activity.startActivity(intent);
            } else {

                // With no stored record, the selection and both name/id pairs are cleared while
                // the group id is kept. An empty change is applied, and the callback still
                // receives true before the preview opens.
                Logger.instance.logFatal(logTag, "====localEntity ==null 222= ");
                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect((WatermarkContent) null);
                PrefsStore.setWaterMarkNameAndId("","");
                PrefsStore.WorkGroupSettings.setGroupId(watermarkContent.getGroupId());
                PrefsStore.WorkGroupSettings.setGroupId(watermarkContent.getGroupId());
                PrefsStore.setCloudWaterMarkNameAndId("", "");
                PrefsStore.setWaterMarkNameAndId("", "");
                WaterMarkChange waterMarkChange = new WaterMarkChange("", "", false, "");
                waterMarkChange.setChangeId(System.currentTimeMillis() + "change");
                WatermarkHelper.applyWaterMarkChange(waterMarkChange,false);
                callback.accept(true);
                Intent intent = new Intent(activity, PreviewActivity.class);
                intent.putExtra("watermarkListChooseType", "{\n" +
                        "    \"watermarkListChooseType\":\"1\"\n" +
                        "}");
                activity.startActivity(intent);

            }
            // When a sync-share state exists and is false, a refresh flag is put into DataStores,
            // scoped to the process lifecycle owner.
            if(MainViewModel.getInstance().getSyncShareState() != null && !MainViewModel.getInstance().getSyncShareState().getValue()){
                Logger.instance.logFatal(logTag, "KEY_REFRESH_SYNC_SHARE");
                DataStores.INSTANCE.put("KEY_REFRESH_SYNC_SHARE", ProcessLifecycleOwner.get(),Boolean.class, true);
            }

            // A SafeHandler built on the activity clears groupWaterMarkShowing two seconds after
            // this method finishes.
            getInstance().resetShowingFlagDelayed(new SafeHandler(activity));
        }
    }



    /**
     * 合并两个水印的wm
     *
     * @param sourceList data to be set
     * @param targetList watermark to be set to
     * @return new wmList
     */
    private List<WatermarkContent.ItemsBean> mergeItems(List<WatermarkContent.ItemsBean> sourceList, List<WatermarkContent.ItemsBean> targetList) {
        // Builds a new list in target order: every target item is switched off and then replaced
        // by the switched-on, non-custom source item with the same id. Switched-on custom source
        // items replace same-id entries, and those left over are appended. Example: source [1 on,
        // 2 off, 9 on custom], target [1, 2, 3] gives [source 1, target 2 off, target 3 off,
        // source 9].
        List<WatermarkContent.ItemsBean> selectedList = new ArrayList<>();
        // Merging runs only when both lists are non-empty. Otherwise selectedList stays empty and
        // targetList is returned as it is.
        if (sourceList != null && sourceList.size() > 0 && targetList != null && targetList.size() > 0) {
            List<WatermarkContent.ItemsBean> itemsList = new ArrayList<>();
            List<WatermarkContent.ItemsBean> customList = new ArrayList<>();

            //复用原来选择类型的content

            for (WatermarkContent.ItemsBean item : sourceList) {
                // Items switched off in the source are dropped, so the local copy's own versions
                // of those items are kept, switched off.
                if (item.isSwitchStatus()) {
                    if (item.isUserCustom()) {
                        //自定义的wm
                        customList.add(item);
                    } else {
                        itemsList.add(item);
                    }
                }
            }

            //原来的 从本地读取 未选中的始终采用本地的上次使用的状态
            for (WatermarkContent.ItemsBean item : targetList) {
                // The target's own item objects are changed in place by this call, even when they
                // are later replaced by source items.
                item.setSwitchStatus(false);
                for (WatermarkContent.ItemsBean temp : itemsList) {
                    if (item.getId() == temp.getId()) {
                        // Reassigning the loop variable only changes what is added to
                        // selectedList, and the target list itself keeps its element.
                        item = temp;
                        break;
                    }
                }
                selectedList.add(item);
            }

            if (customList.size() > 0) {
                //用户自定义的wm作为一个整体处理
                for (int i = 0; i < selectedList.size(); i++) {
                    Iterator<WatermarkContent.ItemsBean> it = customList.iterator();
                    while (it.hasNext()) {
                        WatermarkContent.ItemsBean _itemsBean = it.next();
                        // A matched custom item takes the slot and is removed from customList, so
                        // the addAll below appends only the unmatched ones.
                        if (_itemsBean.getId() == selectedList.get(i).getId()) {
                            selectedList.set(i, _itemsBean);
                            it.remove();
                        }
                    }
                }
                selectedList.addAll(customList);
            }
        }
        // An empty result, whether from a null or empty input list or from an empty target,
        // returns the caller's targetList, which may itself be null.
        if (selectedList.size() == 0) {
            return targetList;
        } else {
            return selectedList;
        }

    }
}
