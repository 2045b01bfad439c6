/*
 * Provides the shared base that concrete screens extend. It sets up the window and status bar,
 * logs lifecycle steps, and saves network and experience-mode state on pause and stop. It keeps a
 * stack of back-press consumers and a pool of RxJava disposables that is released on every stop
 * and destroy. Each resume posts a clipboard scan that recognizes today.camera scheme URIs,
 * watermark-share JSON and Base64 text. The scan routes them to watermark dialogs, H5 open
 * reporting or the work-group invitation flow (inviteToJoinGroup, then checkWorkGroupSync, then
 * the join view model), and clears the clipboard through handler posts. Subclasses adjust behavior
 * through needsJoinGroupViewModel, interceptBackPress and onCustomMessage.
 */
package com.calvelin.xcamera.base.mvvm.activity;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.services.RouterService;
import com.calvelin.android.framework.ui.widget.SafeHandler;
import com.calvelin.xcamera.GTXheyIntentService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.activitymanage.FragmentFactory;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.data.model.bean.H5LaunchAppBean;
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse;
import com.calvelin.xcamera.data.model.bean.WaterMarkGroupShareBean;
import com.calvelin.xcamera.data.model.bean.WaterMarkShareBean;
import com.calvelin.xcamera.data.model.bean.WorkGroupInvitationFromWx;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.common.AppCommonSchemeModelEnum;
import com.calvelin.xcamera.data.model.bean.common.ParamsUriMatcher;
import com.calvelin.xcamera.data.model.bean.common.TodayCameraUriMatcher;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.ui.camera.picNew.OrientationComponent;
import com.calvelin.xcamera.ui.share.ShareWaterMarkDialogUtil;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.webview.captcha.CaptchaActivity;
import com.calvelin.xcamera.ui.workgroup.WechatLoginBottomDialog;
import com.calvelin.xcamera.ui.workgroup.WechatLoginIntroActivity;
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkRepository;
import com.calvelin.xcamera.ui.workgroup.join.JoinGroupViewModel;
import com.calvelin.xcamera.ui.workgroup.join.JoinRequestState;
import com.calvelin.xcamera.ui.workgroup.join.JoinResultHandler;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.ClipboardUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.IntentUtil;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.scheme.ReaderFactory;
import com.calvelin.xcamera.util.scheme.UriParser;
import com.calvelin.xcamera.util.scheme.XHeyParserType;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.retrofit2.AESUtil;

public abstract class BaseActivity extends AppCompatActivity implements BackPressOwner {

    /**
     * Asked from last to first by onBackPressed. Registering a consumer that is already present
     * moves it to the end, so the most recently registered consumer always answers first.
     */
    protected List<BackPressConsumer> backPressConsumers = new ArrayList<>();
    /**
     * Holds the same entries as disposableList. The list lets checkDisposableList find disposed
     * entries and lets removeAllDisposable dispose and drop each one explicitly.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final List<Disposable> disposableList = new ArrayList<>();
    /**
     * Guard shared by showLoading and dismissLoading, so repeated show calls do not stack dialogs.
     * It is volatile, so a write on one thread is visible to reads on another.
     */
    public volatile boolean isLoading = false;
    private String TAG = "BaseActivity";
    /**
     * Static, so shared by every activity in the process. onCreate appends the simple class name
     * and onDestroy removes the first equal entry, so two live instances of one class leave two
     * equal names in the list.
     */
    protected static List<String> activityStack = new ArrayList<>();
    /**
     * Snapshot of experience mode taken once in onCreate. Later checks in this class query the
     * application model again instead of reading this field.
     */
    public boolean isExperienceEnter = false;
    protected SafeHandler handler;
    /**
     * Computed on each resume: true only when experience mode is on and a user id is stored. When
     * true, onStop records the experience status as true whatever the current mode is.
     */
    private boolean experienceBound = false;
    /**
     * A non-null value makes checkClipboardContent skip the matching group-watermark handling and
     * choose the clipboard-clearing branches instead.
     */
    protected WaterMarkGroupShareBean pendingGroupWatermark;
    protected H5LaunchAppBean pendingH5Launch;
    protected WaterMarkShareBean pendingNormalWatermark;
    /**
     * Set by onCustomMessageHandler. While non-null, clipboard invite links only clear the
     * clipboard and are not shown again.
     */
    protected WorkGroupInvitationFromWx pendingInvitation;
    /**
     * Created lazily by showLoading and dropped by dismissLoading, so each show after a dismiss
     * builds a fresh fragment.
     */
    private LoadingDialogFragment loadingDialog;
    private OrientationComponent orientationComponent;
    /**
     * Exists only when needsJoinGroupViewModel returned true in onCreate. checkWorkGroupSync calls
     * joinGroup on it, so a subclass that reaches that path has to opt in.
     */
    private JoinGroupViewModel joinGroupViewModel;
    /**
     * Reused across invitations. While it is visible, inviteToJoinGroup returns before showing
     * another invitation.
     */
    private WechatLoginBottomDialog invitationDialog;
    /**
     * Written by inviteToJoinGroup and read later by checkWorkGroupSync and joinWorkGroup, so the
     * join request and its log carry the source of the last invitation shown.
     */
    private String inviteSource;
    private FragmentActivity hostActivity;
    /**
     * Static across activities: the last user id for which analytics login ran in onResume. Login
     * and push-id profiling therefore run once per distinct id per process.
     */
    private static String lastClientId = "";

    /**
     * Invitation most recently handed to a dialog. onActivityResult reads it when the captcha page
     * returns with request code 10000.
     */
    private WorkGroupInvitationFromWx currentInvitation;
    /**
     * Reads the message text from an incoming broadcast and ignores empty text. A subclass can
     * claim the text through onCustomMessage; the default custom toast appears only when that hook
     * returns false.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageIn = IntentUtil.parseIntentMessage(intent);
            if (TextUtils.isEmpty(messageIn)) {
                return;
            }

            if (!onCustomMessage(messageIn)) {
                ToastUtils.showCustomToast(messageIn);
            }
        }
    };

    /**
     * Below KitKat the activity finishes at once and none of the setup runs, so handler stays
     * null. Otherwise it styles the window, creates the handler, sets the shared trial host,
     * records the activity name, logs an opened push notification and optionally wires the join
     * view model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            finish();
        } else {

            // Defaults to -1 when the intent carries no fragment source code.
            int fragmentSrcCode = getIntent().getIntExtra("fragmentSrc.code", -1);
            if (fragmentSrcCode != 101 || FragmentFactory.WEB_VIEW.code() != fragmentSrcCode) {
                // With notch type 52 and full screen not enabled, the window is forced to
                // fullscreen with immersive flags. Otherwise the status bar is painted white with
                // dark icons.
                if (ScreenUtil.getNotchType() == 52 && !ScreenUtil.isFullScreenEnabled()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    hideSystemUI(getWindow().getDecorView());
                } else {
                    int color = getResources().getColor(R.color.white);
                    setStatusBarColor(color);
                    CameraUtils.setLightStatusBar(getWindow().getDecorView(), true);
                }
            }

            // Every later post in this class (clipboard scans and the clipboard-clearing actions)
            // goes through this handler. Posted work therefore runs after the current callback
            // returns, not inside it.
            handler = new SafeHandler(this);
            // trialHost is static on RetryInterceptor, so the value chosen here affects every
            // request made after this activity is created, not just this screen's requests.
            isExperienceEnter = TodayApplication.getApplicationModel().isExperienceMode();
            if (isExperienceEnter) {
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                    RetryInterceptor.trialHost = PrefsStore.WorkGroupSettings.getWechatUserId();
                } else {
                    RetryInterceptor.trialHost = "";
                }
            } else {
                RetryInterceptor.trialHost = "";
            }

            // Paired with the removal in onDestroy.
            activityStack.add(getClass().getSimpleName());

            // Extras put on the launch intent when the app is opened from a push notification. The
            // message is JSON for a NotificationEntity.
            String message = getIntent().getStringExtra("AppOpenNotification");
            String msgId = getIntent().getStringExtra("AppOpenNotificationID");

            if (!TextUtils.isEmpty(message)) {
                // Parsed with the shared Gson. The fatal log and the AppOpenNotification event
                // happen only when the entity has a toview section, whose subtype is sent with the
                // message id, title and body.
                NotificationEntity notificationEntity = GsonHolder.getGson().fromJson(message, NotificationEntity.class);
                if (notificationEntity != null && notificationEntity.toview != null) {
                    Logger.instance.logFatal("push", "notificationEntity:" + GsonHolder.getGson().toJson(notificationEntity));
                    ServiceLocator.getInstance(LogService.class).logEvent("AppOpenNotification",
                            new JsonHelper.JsonBuilder().put("msg_id", msgId).put("msg_title", notificationEntity.title).put("msg_body", notificationEntity.content)
                                    .put("toview_subtype", notificationEntity.toview.subtype).getJson());
                }
            }

            // Subclasses opt in by overriding needsJoinGroupViewModel. Without it
            // joinGroupViewModel stays null.
            if (needsJoinGroupViewModel()) {
                initJoinGroupViewModel();
            }
        }
    }

    protected boolean needsJoinGroupViewModel() {
        return false;
    }

    /**
     * The view model is scoped to this activity through ViewModelProvider, so it survives
     * configuration changes. LiveData delivers join results to handleJoinRequestState only while
     * this lifecycle is at least started.
     */
    private void initJoinGroupViewModel() {
        joinGroupViewModel = new ViewModelProvider(this).get(JoinGroupViewModel.class);

        joinGroupViewModel.getJoinResultLiveData().observe(this, this::handleJoinRequestState);
    }

    /**
     * The UI reaction is delegated to JoinResultHandler first. Afterwards, a response whose data
     * status is 0 with a non-null join param stores that param's group id as the current group.
     */
    private void handleJoinRequestState(JoinRequestState state) {
        JoinResultHandler.INSTANCE.handleJoinResponse(this, state.getResponse(), state.getJoinParam());
        if (state.getResponse() != null && state.getResponse().data != null) {
            Logger.instance.logInfo(TAG, "join group requestParam = " + state.getJoinParam() + ", response = " + state.getResponse().data);
            if (state.getResponse().data.status == 0 && state.getJoinParam() != null) {
                PrefsStore.WorkGroupSettings.setGroupId(state.getJoinParam().getGroupID());
            }
        }

    }

    /**
     * Null is ignored. A duplicate is removed before being appended, so the list never holds the
     * same consumer twice. Example: registering A, B, then A again gives [B, A], and A is asked
     * first.
     */
    @Override
    public void registerBackPressConsumer(BackPressConsumer consumer) {
        if (consumer == null) {
            return;
        }

        if (backPressConsumers.contains(consumer)) {
            backPressConsumers.remove(consumer);
        }

        backPressConsumers.add(consumer);
    }

    @Override
    public void unregisterBackPressConsumer(BackPressConsumer consumer) {
        if (consumer == null) {
            return;
        }

        backPressConsumers.remove(consumer);
    }

    /**
     * Walks the consumers from the last registered to the first and stops at the first that
     * returns true. Only when none consumes the press does the subclass hook interceptBackPress
     * run, and the default back action runs only if that hook also returns false.
     */
    @Override
    public void onBackPressed() {
        for (int i = backPressConsumers.size() - 1; i >= 0; i--) {
            if (backPressConsumers.get(i).consumeBackPress()) {
                return;
            }
        }

        if (interceptBackPress()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Subclass hook, asked after all registered consumers have declined. Returning true suppresses
     * the default back behavior.
     */
    protected boolean interceptBackPress() {
        return false;
    }

    /**
     * The custom name "OrientationComponentService" returns one OrientationComponent per activity,
     * created on the first request and reused after that. Every other name goes to the platform
     * lookup.
     */
    @Override
    public Object getSystemService(String name) {
        if (name.equals("OrientationComponentService")) {
            if (orientationComponent == null) {
                orientationComponent = new OrientationComponent(this);
            }
            return orientationComponent;
        }

        return super.getSystemService(name);
    }

    @Override
    protected void onStart() {
        ServiceLocator.getInstance(LogService.class).logInfo("Activity", "onStart " + this);
        super.onStart();

        // Immersive flags are reapplied under notch type 52 on every start, on regaining window
        // focus and on every touch-down in dispatchTouchEvent, so the bars are hidden again after
        // each of those events.
        if (ScreenUtil.getNotchType() == 52) {
            hideSystemUI(getWindow().getDecorView());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && ScreenUtil.getNotchType() == 52) {
            hideSystemUI(getWindow().getDecorView());
        }
    }

    @Override
    protected void onPause() {
        ServiceLocator.getInstance(LogService.class).logInfo("Activity", "onPause " + this);

        super.onPause();
        Logger.instance.logWarn("provideIpsUrl", this.getClass().getName() + "生命周期的回调***onPause");
        // Saves the base URL the retry interceptor is currently using. onStop runs after this and
        // may overwrite the same setting with ExperienceViewUtil.savedIpsUrl in experience mode,
        // so that value wins when both are present.
        if (!TextUtils.isEmpty(RetryInterceptor.currentBaseUrl)) {
            DebugLog.logWithCaller("firstIP", "===========" + RetryInterceptor.currentBaseUrl);
            PrefsStore.WorkGroupSettings.setProvideIpsUrl(RetryInterceptor.currentBaseUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the resumed screen's simple name, marks the app as foreground and resets
        // pageSource to empty on every resume.
        TodayApplication.getApplicationModel().currentActivityName = getClass().getSimpleName();
        TodayApplication.getApplicationModel().setInBackground(false);
        Logger.instance.logDebug("Activity", "onResume " + this + ", activity name = " + TodayApplication.getApplicationModel().currentActivityName);
        TodayApplication.getApplicationModel().pageSource = "";
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                experienceBound = true;
            } else {
                experienceBound = false;
            }
        } else {
            experienceBound = false;
        }

        // Posted rather than run inline, so the clipboard is read after onResume returns. It is
        // scheduled before the early return below, so it runs on every resume.
        scheduleClipboardCheck();

        // Called on each resume. bindClientID has its own checks that skip the network call when
        // nothing changed.
        bindClientID(PrefsStore.WorkGroupSettings.getWechatUserId());

        // Stops here when no user id is stored or the id equals the last one handled. Example: the
        // first resume with id u1 logs in; later resumes with u1 return here; switching to u2 logs
        // in again.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()) || TextUtils.equals(lastClientId, PrefsStore.WorkGroupSettings.getWechatUserId())) {
            return;
        }
        lastClientId = PrefsStore.WorkGroupSettings.getWechatUserId();

        if (!TodayApplication.getApplicationModel().isExperienceMode()) {
            // Outside experience mode, a saved experience IPS URL causes the account feature to be
            // unset before analytics login under the real user id.
            if (!TextUtils.isEmpty(ExperienceViewUtil.savedIpsUrl)) {
                EventReporter.unsetAccountFeature();
            }
            SensorsDataAPI.sharedInstance().login(lastClientId);
            // Attaches the push client id to the analytics profile under the key getui_id.
            SensorsDataAPI.sharedInstance().profilePushId("getui_id", PushManager.getInstance().getClientid(this));
        }
    }

    private void scheduleClipboardCheck() {
        handler.post(this::checkClipboardContent);
    }

    /**
     * 检查剪贴板内容，根据格式分发到对应的处理方法
     */
    private void checkClipboardContent() {
        CharSequence clipboardTextChars = ClipboardUtil.getClipboardText(this);
        String clipboardText = "";
        // Only a plain String is used. Any other CharSequence, such as styled text, is treated as
        // empty and ends the scan.
        if (!TextUtils.isEmpty(clipboardTextChars) && clipboardTextChars instanceof String) {
            clipboardText = (String) clipboardTextChars;
        }
        if (TextUtils.isEmpty(clipboardText)) {
            return;
        }
        Logger.instance.logFatal(TAG, "=BaseActivity=clipBoardContent=" + clipboardText);

        // When the matcher returns a non-empty URI for the text, that URI replaces the raw text
        // for every check below.
        String shopUri = TodayCameraUriMatcher.Companion.parserAppLickUriForTencentShop(clipboardText);
        if (!TextUtils.isEmpty(shopUri)) {
            clipboardText = shopUri;
        }

        UriParser uriParser = (UriParser) TodayApplication.applicationViewModel.getParser(XHeyParserType.URI);
        Uri uri = null;
        // Parsing is guarded, so a failure only leaves uri null and sends the text down the JSON
        // and Base64 branch.
        try {
            uri = Uri.parse(clipboardText);
        } catch (Exception e) {
            Logger.instance.logFatal(TAG, "=BaseActivity=uri Exception =" + e.getMessage());
        }
        // Only URIs with the today.camera scheme take this branch. Each block below parses the
        // same URI against a different scheme path, and a non-null bean means that path matched,
        // so one URI can trigger more than one block.
        if (uri != null && TextUtils.equals("today.camera", uri.getScheme())) {
            Logger.instance.logFatal(TAG, "scheme scheme调起 粘贴板：" + uri);
            //处理分享组水印  SHARE_GROUP_WATERMARK
            WaterMarkGroupShareBean groupShareWatermarkBean = (WaterMarkGroupShareBean) uriParser.parseUri(new TodayCameraUriMatcher(uri,
                    AppCommonSchemeModelEnum.SHARE_GROUP_WATERMARK.getKey().getSchemePath(), null, ReaderFactory.DecodeType.DEFAULT_STRING),
                    AppCommonSchemeModelEnum.SHARE_GROUP_WATERMARK.getKey().getSchemePath());
            // Skipped when a group watermark is already pending, so an unfinished share is not
            // replaced by a new dialog.
            if (pendingGroupWatermark == null && groupShareWatermarkBean != null) {
                handleGroupWatermarkShare(groupShareWatermarkBean);
            }

            //处理分享水印  SHARE_NORMAL_WATERMARK

            WaterMarkShareBean normalShareWatermarkBean = (WaterMarkShareBean) uriParser.parseUri(new TodayCameraUriMatcher(uri,
                    AppCommonSchemeModelEnum.SHARE_NORMAL_WATERMARK.getKey().getSchemePath(), null, ReaderFactory.DecodeType.DEFAULT_STRING),
                    AppCommonSchemeModelEnum.SHARE_NORMAL_WATERMARK.getKey().getSchemePath());
            if (pendingNormalWatermark == null && normalShareWatermarkBean != null) {
                handleNormalWatermarkShare(normalShareWatermarkBean);
            }

            //处理分组水印和普通水印的清理剪贴板操作
            if (pendingGroupWatermark != null || pendingNormalWatermark != null) {
                if (handler != null) {
                    handler.post(this::runShareNormalWatermarkAction);
                }
            }

            //处理H5打开APP的方案 H5_LAUNCH_APP_REPORT
            H5LaunchAppBean h5LaunchAppBean = (H5LaunchAppBean) uriParser.parseUri(new TodayCameraUriMatcher(uri,
                    AppCommonSchemeModelEnum.H5_LAUNCH_APP_REPORT.getKey().getSchemePath(), null, ReaderFactory.DecodeType.DEFAULT_STRING),
                    AppCommonSchemeModelEnum.H5_LAUNCH_APP_REPORT.getKey().getSchemePath());
            if (pendingH5Launch == null && h5LaunchAppBean != null) {
                // Reported immediately. The clearing is posted, so it runs after this scan
                // finishes.
                reportOpenAppFromH5(h5LaunchAppBean.fromPlace, h5LaunchAppBean.getType(), h5LaunchAppBean.inviterID, h5LaunchAppBean.inviteeID,
                        h5LaunchAppBean.environment);
                if (handler != null) {
                    handler.post(this::runH5LaunchAction);
                }
            }

            //处理邀请加入工作组的方案 INVITE_JOIN_GROUP
            if (isInviteLinkAllowed(clipboardText)) {
                if (pendingInvitation == null) {
                    // Invitation parameters are read with the Base64 decode type, unlike the
                    // DEFAULT_STRING matchers above.
                    WorkGroupInvitationFromWx invitationJoinGroupBean = (WorkGroupInvitationFromWx) uriParser.parseUri(new ParamsUriMatcher(uri,
                            AppCommonSchemeModelEnum.INVITE_JOIN_GROUP.getKey().getSchemePath(), ReaderFactory.DecodeType.Base64),
                            AppCommonSchemeModelEnum.INVITE_JOIN_GROUP.getKey().getSchemePath());
                    if (!InvitationUtil.isIncompleteInvitation(invitationJoinGroupBean)) {
                        if (handler != null) {
                            // The clear is posted before inviteToJoinGroup runs synchronously, so
                            // the clipboard is emptied after the dialog has been requested.
                            handler.post(this::runInviteAction);
                        }
                        inviteToJoinGroup(invitationJoinGroupBean);
                        Logger.instance.logInfo(TAG, "scheme call invite：" + uri);
                    }
                } else {
                    // An invitation is already pending, so the link is only removed from the
                    // clipboard and no second dialog appears.
                    if (handler != null) {
                        handler.post(this::runAlreadyInGroupAction);
                    }
                }
            }
        } else {
            JSONObject jsonObject = null;
            try {
                // Text that is not a JSON object throws here, which leaves jsonObject null and
                // sends the text to the Base64 step.
                jsonObject = new JSONObject(clipboardText);
            } catch (Exception e) {
                //do nothing
            }
            if (jsonObject != null) {
                //处理水印分享JSON
                if (TextUtils.equals(jsonObject.optString("clipboardType"), "SHARE_GROUP_WATERMARK") || (!TextUtils.isEmpty(jsonObject.optString("file"))
                        && !TextUtils.isEmpty(jsonObject.optString("content")))) {
                    // optBoolean yields false when the key is absent.
                    boolean joinPermission = jsonObject.optBoolean("joinPermission");

                    handleClipboardJson(clipboardText, jsonObject, joinPermission);
                }
            }

            //处理base64解码操作
            String decodedText = "";
            // Base64 is tried only when the text is not a JSON object. Malformed input is caught
            // and leaves decodedText empty.
            if (jsonObject == null) {
                try {
                    // Bytes are turned into text with the platform default charset. Invalid Base64
                    // throws and is swallowed, which keeps decodedText empty.
                    decodedText = new String(Base64.decode(clipboardText, Base64.DEFAULT));
                } catch (Exception e) {
                    // do nothing
                }

                if (pendingH5Launch == null && !TextUtils.isEmpty(decodedText)) {
                    try {
                        H5LaunchAppBean launchAppBean = GsonHolder.getGson().fromJson(decodedText, H5LaunchAppBean.class);
                        // Decoded text counts as an H5 launch only when both inviter and invitee
                        // ids are present. Non-JSON decoded text makes fromJson throw, which is
                        // swallowed.
                        if (launchAppBean != null && !TextUtils.isEmpty(launchAppBean.inviteeID) && !TextUtils.isEmpty(launchAppBean.inviterID)) {
                            reportOpenAppFromH5(launchAppBean.fromPlace, launchAppBean.getType(), launchAppBean.inviterID, launchAppBean.inviteeID,
                                    launchAppBean.environment);
                            if (handler != null) {
                                handler.post(this::runH5DecodeAction);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Runs even when decodedText is empty. handleInviteString drops empty text through
                // isInviteLinkAllowed.
                if (pendingInvitation == null) {
                    handleInviteString(decodedText);
                }
            }
        }
    }

    /**
     * Each run*Action method in this class only clears the clipboard. They are posted through
     * handler, so clearing happens after the scan or dialog call that scheduled it.
     */
    private void runShareNormalWatermarkAction() {
        ClipboardUtil.clearClipboard(this);
    }

    private void runH5LaunchAction() {
        ClipboardUtil.clearClipboard(this);
    }

    private void runInviteAction() {
        ClipboardUtil.clearClipboard(this);
    }

    private void runAlreadyInGroupAction() {
        ClipboardUtil.clearClipboard(this);
    }

    private void runH5DecodeAction() {
        ClipboardUtil.clearClipboard(this);
    }

    /**
     * 处理分组水印分享
     */
    private void handleGroupWatermarkShare(WaterMarkGroupShareBean bean) {
        if (bean == null) {
            return;
        }
        // The dialog receives the config file, join permission and the inviter, invitee and
        // environment values. The user's choice comes back through onGroupWatermarkShareResult.
        ShareWaterMarkDialogUtil.getInstance()
                .showGroupWaterMarkDialog(this, bean.getConfigFile(), bean.getJoinPermission(), bean.getInviterID(), bean.getInviteeID(), bean.getEnvironment(),
                        this::onGroupWatermarkShareResult);
    }

    /**
     * 处理普通水印分享
     */
    private void handleNormalWatermarkShare(WaterMarkShareBean bean) {
        if (bean == null) {
            return;
        }
        // When the admin restriction applies, a confirm dialog has already been shown and the
        // share stops before any event is logged.
        if (isWatermarkRestrictedByAdmin()) {
            return;
        }
        ServiceLocator.getInstance(LogService.class).logEvent("receive_a_share_watermark",
                new JsonHelper.JsonBuilder().put("inviterID", bean.inviterID).put("inviteeID", bean.inviteeID).put("environment", bean.environment)
                        .getJson());
        // Content the user accepts in the dialog is passed to handleWatermarkContentShare.
        ShareWaterMarkDialogUtil.getInstance().showWaterMarkGetDialog(this, bean.file, bean.getContent(), bean, this::handleWatermarkContentShare);
    }

    /**
     * 处理水印内容分享
     */
    private void handleWatermarkContentShare(WatermarkContent watermarkContent) {
        // The clipboard is cleared whether or not content was chosen, so a declined share is not
        // offered again on the next resume.
        if (handler != null) {
            handler.post(this::runWatermarkShareAction);
        }
        if (watermarkContent != null) {
            // The result callback shows a toast only when the shared watermark is reported
            // unsupported.
            ShareWaterMarkDialogUtil.getInstance().useSharedWaterMark(this, watermarkContent, BaseActivity::showUnsupportedWatermarkToast);
        }
    }

    /**
     * 执行普通水印分享后的清理
     */
    private void runWatermarkShareAction() {
        ClipboardUtil.clearClipboard(this);
    }

    /**
     * 水印不可用时提示
     */
    private static void showUnsupportedWatermarkToast(Boolean isSupported) {
        // Called with the support flag from useSharedWaterMark. A true value shows nothing.
        if (!isSupported) {
            ToastUtils.showCustomToast("暂不支持该水印");
        }
    }

    /**
     * 处理分组水印分享结果
     */
    private void onGroupWatermarkShareResult(Pair resultList) {
        // Clearing is posted before the result is checked, so it happens even when the user
        // produced no result.
        if (handler != null) {
            handler.post(this::runGroupShareAction);
        }
        // The casts expect the pair to hold a JSONObject first and a WatermarkContent second. Both
        // must be non-null before handleShareFromJson runs.
        if (resultList != null && resultList.first != null && resultList.second != null) {
            handleShareFromJson((JSONObject) resultList.first, (WatermarkContent) resultList.second);
        }
    }

    /**
     * 执行分组水印分享后的清理
     */
    private void runGroupShareAction() {
        ClipboardUtil.clearClipboard(this);
    }

    /**
     * 检查当前页面是否允许处理剪贴板水印JSON
     */
    private boolean isWatermarkClipboardAllowed(String clipboardText) {
        // Substring matching also excludes any screen whose simple name merely contains one of
        // these words. Unlike isInviteLinkAllowed, it does not exclude WechatLoginIntroActivity.
        return !TextUtils.isEmpty(clipboardText) && !this.getClass().getSimpleName().contains("SplashActivity") && !this.getClass().getSimpleName()
                .contains("GeneralActivity") && !this.getClass().getSimpleName().contains("PermissionActivity") && !this.getClass().getSimpleName()
                .contains("LoginPhoneActivity");
    }

    /**
     * 处理剪贴板中的水印JSON内容
     */
    private void handleClipboardJson(String clipboardText, JSONObject jsonObject, boolean joinPermission) {
        // Decides between a group share dialog, a normal share dialog or a plain clipboard clear.
        // Both dialogs open only on a screen whose name contains PreviewActivity.
        if (!isWatermarkClipboardAllowed(clipboardText)) {
            return;
        }

        WaterMarkGroupShareBean shareBean = null;
        // The group path needs no pending group watermark, clipboardType SHARE_GROUP_WATERMARK, a
        // non-empty configFile and a preview screen.
        if (pendingGroupWatermark == null && jsonObject != null && TextUtils.equals(jsonObject.optString("clipboardType"), "SHARE_GROUP_WATERMARK")
                && !TextUtils.isEmpty(jsonObject.optString("configFile")) && isPreviewActivity()) {
            try {
                // Malformed JSON is swallowed, which leaves shareBean null so no dialog opens.
                shareBean = GsonHolder.getGson().fromJson(clipboardText, WaterMarkGroupShareBean.class);
            } catch (JsonSyntaxException ignored) {
            }

            if (shareBean != null) {
                handleGroupWatermarkShare(shareBean);
            }
        } else {
            WaterMarkShareBean normalWatermark = null;
            // The normal path needs no pending normal watermark, non-empty file and content, and a
            // preview screen.
            if (pendingNormalWatermark == null && jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("file")) && !TextUtils.isEmpty(
                    jsonObject.optString("content")) && isPreviewActivity()) {
                try {
                    normalWatermark = GsonHolder.getGson().fromJson(clipboardText, WaterMarkShareBean.class);
                } catch (JsonSyntaxException ignored) {
                }

                if (normalWatermark != null) {
                    handleNormalWatermarkShare(normalWatermark);
                }
            } else {
                // The fallback only clears the clipboard. Example: on a non-preview screen,
                // {"file":"a","content":"b"} with nothing pending reaches the second condition and
                // is cleared without a dialog. Group JSON on such a screen with no pending group
                // watermark matches neither condition, so the clipboard keeps it.
                if (pendingGroupWatermark != null && jsonObject != null && TextUtils.equals(jsonObject.optString("clipboardType"), "SHARE_GROUP_WATERMARK")
                        && !TextUtils.isEmpty(jsonObject.optString("configFile"))) {
                    if (handler != null) {
                        handler.post(this::runGroupWatermarkJoinAction);
                    }
                } else if (pendingNormalWatermark == null && jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("file")) && !TextUtils.isEmpty(
                        jsonObject.optString("content"))) {
                    if (handler != null) {
                        handler.post(this::runShareNormalAction);
                    }
                }
            }
        }
    }

    private void runGroupWatermarkJoinAction() {
        ClipboardUtil.clearClipboard(this);
    }

    private void runShareNormalAction() {
        ClipboardUtil.clearClipboard(this);
    }

    /**
     * Incomplete invitations are dropped before anything is reported or shown.
     */
    protected void inviteToJoinGroup(WorkGroupInvitationFromWx beanFromWx) {
        Logger.instance.logInfo(TAG, "inviteToJoinGroup beanFromWx = " + beanFromWx);
        if (InvitationUtil.isIncompleteInvitation(beanFromWx)) {
            return;
        }
        // Every branch leaves inviteSource equal to the invitation's from value.
        if (TextUtils.equals(beanFromWx.getFrom(), "QRcode")) {
            inviteSource = "QRcode";
        } else if (TextUtils.equals(beanFromWx.getFrom(), "inviteH5")) {
            inviteSource = "inviteH5";
        } else if (TextUtils.equals(beanFromWx.getFrom(), "shakeInvite")) {
            inviteSource = "shakeInvite";
        } else {
            inviteSource = beanFromWx.getFrom();
        }
        Bundle args = new Bundle();
        args.putParcelable("key_invitation_info", beanFromWx);

        // While the dialog is visible, a new invitation returns here, so currentInvitation keeps
        // pointing at the one on screen.
        if (invitationDialog != null && invitationDialog.isVisible()) {
            return;
        }

        if (invitationDialog == null) {
            invitationDialog = new WechatLoginBottomDialog();
        }
        // The activation event is reported before the dialog is shown. It records whether a user
        // id is already stored.
        EventReporter.reportInviteCodeActive(beanFromWx.getGroupId(), !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()), inviteSource,
                String.valueOf(beanFromWx.getJoinPermission()), beanFromWx.getInviterID(), beanFromWx.getInviteeID(), beanFromWx.getEnvironment());
        currentInvitation = beanFromWx;
        invitationDialog.setInvitation(beanFromWx);
        invitationDialog.setArguments(args);

        // Shown with an empty fragment tag.
        invitationDialog.show(getSupportFragmentManager(), "");
        // The confirm listener that leads to checkWorkGroupSync is attached only when a user id is
        // already stored.
        if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
            invitationDialog.setConfirmListener(this::onInviteDialogConfirmed);
        }
    }

    /**
     * The dialog is dismissed before the sync request is sent, so the network result drives the
     * next step.
     */
    private void onInviteDialogConfirmed(WorkGroupInvitationFromWx invitationFromWx) {
        invitationDialog.dismissDialog();
        checkWorkGroupSync(invitationFromWx);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Fetches the user's group list. Status -1 shows a fresh login dialog for the same invitation.
     * Otherwise, if the invited group is already in the list it becomes the current group and the
     * intro page opens, and in every other case a join request goes to joinGroupViewModel.
     */
    private void checkWorkGroupSync(WorkGroupInvitationFromWx beanFromWx) {
        Bundle args = new Bundle();
        args.putParcelable("key_invitation_info", beanFromWx);

        NetWorkServiceImplKt networkService = new NetWorkServiceImplKt();
        Single<BaseResponse<WorkGroupSyncList>> workGroupSyncList = networkService.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId());
        workGroupSyncList.subscribe(new SingleObserver<BaseResponse<WorkGroupSyncList>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> workGroupSync) {
                if (workGroupSync != null && workGroupSync.data != null) {
                    if (workGroupSync.data.getStatus() == -1) {

                        WechatLoginBottomDialog dialog = new WechatLoginBottomDialog();
                        currentInvitation = beanFromWx;
                        dialog.setInvitation(beanFromWx);
                        dialog.setArguments(args);
                        dialog.show(getSupportFragmentManager(), "");
                    } else {
                        // Example: with groups [g1, g2], an invitation to g2 stores g2 with its
                        // name and opens the intro page; an invitation to g3 sends a join request
                        // built like this one.
                        if (workGroupSync.data.getGroups() == null || workGroupSync.data.getGroups().size() == 0) {
                            GroupJoinParam requestParam = new GroupJoinParam();
                            requestParam.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());
                            requestParam.setGroupID(beanFromWx.getGroupId());
                            requestParam.setGroupName(beanFromWx.getGroupName());
                            // The join type comes from the invitation through LoginPhoneManager.
                            // The inviter field takes the invitation's user id.
                            requestParam.setJoinType(LoginPhoneManager.getInviteSourceCode(beanFromWx));
                            requestParam.setInviter(beanFromWx.getUserId());
                            requestParam.setInviteID(beanFromWx.getInviteID());
                            requestParam.setFrom(inviteSource);
                            if (beanFromWx != null) {
                                EventReporter.reportInviteAddSuc(beanFromWx.getGroupId(), inviteSource, beanFromWx.getInviterID(), beanFromWx.getInviteeID(),
                                        beanFromWx.getEnvironment());
                            }
                            // Requires that needsJoinGroupViewModel returned true, because
                            // joinGroupViewModel is only created then. The result returns through
                            // handleJoinRequestState.
                            joinGroupViewModel.joinGroup(requestParam);
                        } else {
                            boolean isJoined = false;
                            for (WorkGroupSync group : workGroupSync.data.getGroups()) {
                                if (TextUtils.equals(group.getGroup_id(), beanFromWx.getGroupId())) {
                                    PrefsStore.WorkGroupSettings.setGroupId(group.getGroup_id());
                                    PrefsStore.WorkGroupSettings.setGroupName(group.getGroup_name());
                                    startWechatLoginIntro(group.getGroup_name(), group.getGroup_color());
                                    isJoined = true;
                                    break;
                                }
                            }
                            if (!isJoined) {
                                GroupJoinParam requestParam = new GroupJoinParam();
                                requestParam.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());
                                requestParam.setGroupID(beanFromWx.getGroupId());
                                requestParam.setGroupName(beanFromWx.getGroupName());
                                requestParam.setJoinType(LoginPhoneManager.getInviteSourceCode(beanFromWx));
                                requestParam.setInviter(beanFromWx.getUserId());
                                requestParam.setInviteID(beanFromWx.getInviteID());
                                requestParam.setFrom(inviteSource);
                                if (beanFromWx != null) {
                                    EventReporter.reportInviteAddSuc(beanFromWx.getGroupId(), inviteSource, beanFromWx.getInviterID(), beanFromWx.getInviteeID(),
                                            beanFromWx.getEnvironment());
                                }
                                joinGroupViewModel.joinGroup(requestParam);
                            }
                        }
                    }

                } else {
                    // A response without data gets the same toast as a network error.
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }

        });
    }

    /**
     * 微信消息过来的邀请链接自定义回调
     */
    protected void onCustomMessageHandler(WorkGroupInvitationFromWx info) {
        Logger.instance.logDebug("uri decode", "show getWechatInfoJump dialog");

        // The invitation is serialized with a fresh Gson and parsed back through InvitationUtil.
        // Only a result that parses becomes pendingInvitation and goes on to handleInviteString.
        String jsonBean = new Gson().toJson(info);
        pendingInvitation = InvitationUtil.parseInvitation(jsonBean);
        if (pendingInvitation != null) {
            handleInviteString(jsonBean);
        }
    }

    /**
     * Same exclusions as isWatermarkClipboardAllowed plus WechatLoginIntroActivity, matched as
     * substrings of the simple class name. Empty text is rejected here.
     */
    private boolean isInviteLinkAllowed(String clipboardText) {
        return !TextUtils.isEmpty(clipboardText) && !this.getClass().getSimpleName().contains("SplashActivity") && !this.getClass().getSimpleName()
                .contains("GeneralActivity") && !this.getClass().getSimpleName().contains("PermissionActivity") && !this.getClass().getSimpleName()
                .contains("LoginPhoneActivity") && !this.getClass().getSimpleName().contains("WechatLoginIntroActivity");
    }

    /**
     * 邀请内容处理
     */
    protected void handleInviteString(String clipboardText) {
        if (isInviteLinkAllowed(clipboardText)) {
            // Clearing is posted only for a complete invitation. inviteToJoinGroup is still called
            // for any non-null result and returns early itself when the invitation is incomplete.
            WorkGroupInvitationFromWx beanFromWx = InvitationUtil.parseInvitation(clipboardText);

            if (!InvitationUtil.isIncompleteInvitation(beanFromWx)) {
                if (handler != null) {
                    handler.post(this::runInviteStringAction);

                }
            }

            if (beanFromWx != null) {
                inviteToJoinGroup(beanFromWx);
            }
        }
    }

    private void runInviteStringAction() {
        ClipboardUtil.clearClipboard(this);
    }

    /**
     * Subclass hook for broadcast messages. Returning true suppresses the default toast in
     * messageReceiver.
     */
    protected boolean onCustomMessage(String message) {
        return false;
    }

    private void startWechatLoginIntro(String groupName, String groupColor) {
        // Skipped only on API level 26 exactly; 8.1 and later still open the intro page.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        Intent intent = new Intent(this, WechatLoginIntroActivity.class);
        intent.putExtra(WechatLoginIntroActivity.GROUP_NAME, groupName);
        intent.putExtra(WechatLoginIntroActivity.GROUP_COLOR, groupColor);

        startActivity(intent);
    }

    /**
     * Sends the join request and maps the response status. Status 0 stores the group id, then
     * either calls success with true or, with no callback, opens the intro page. Status -2 and -8
     * show their dialogs and pass false. Status -62 opens the captcha page. Status 100 opens the
     * join-request page. Other statuses go to NetworkStatusUtil. Only 0, -2, -8, missing data and
     * network errors invoke success.
     */
    private void joinWorkGroup(String userID, String groupID, String groupName, int joinType, String inviter, String inviteID, Consumer<Boolean> success) {
        NetWorkServiceImplKt networkService = new NetWorkServiceImplKt();
        networkService.joinWorkGroup(userID, groupID, joinType, inviter, inviteID, ScreenUtil.getServiceInfo()).subscribe(new SingleObserver<BaseResponse<JoinWorkGroupResponse>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(BaseResponse<JoinWorkGroupResponse> response) {
                if (response != null && response.data != null) {
                    Logger.instance.logInfo(TAG, "join group status = " + response.data.getStatus() + "，from = " + inviteSource);
                    if (response.data.getStatus() == 0) {
                        PrefsStore.WorkGroupSettings.setGroupId(groupID);
                        if (success != null) {
                            success.accept(true);
                        } else {
                            startWechatLoginIntro(groupName, "");
                        }

                    } else if (response.data.getStatus() == -2) {
                        WorkGroupManager.getInstance().showInfoDialog(BaseActivity.this, getString(R.string.group_id_not_exist));
                        if (success != null) {
                            success.accept(false);
                        }
                    } else if (response.data.getStatus() == -8) {
                        WorkGroupManager.getInstance().showTryLimitDialog(BaseActivity.this);
                        if (success != null) {
                            success.accept(false);
                        }
                    } else if (response.data.getStatus() == -62) {
                        // The captcha page receives everything needed to repeat the request. A
                        // null inviter or invite id is left unset rather than written as null.
                        GroupJoinParam joinParam = new GroupJoinParam();
                        joinParam.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());
                        if (inviter != null) {
                            joinParam.setInviter(inviter);
                        }
                        if (inviteID != null) {
                            joinParam.setInviteID(inviteID);
                        }
                        joinParam.setGroupID(groupID);
                        joinParam.setJoinType(joinType);
                        joinParam.setDeviceID(ScreenUtil.getServiceInfo());
                        startCaptchaPage(joinParam);
                    } else if (response.data.getStatus() == 100) {
                        JoinResultHandler.INSTANCE.toJoinRequestPage();
                    } else {
                        NetworkStatusUtil.errorResponse(BaseActivity.this, response);
                    }
                } else {
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    if (success != null) {
                        success.accept(false);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastResId(R.string.net_work_data_error);
                if (success != null) {
                    success.accept(false);
                }
            }
        });
    }

    /**
     * The request code 10000 is the one onActivityResult checks before it opens the intro page.
     */
    private void startCaptchaPage(GroupJoinParam param) {
        Logger.instance.logInfo(TAG, "toCaptchaPage");
        ServiceLocator.getInstance(RouterService.class).newRoute(CaptchaActivity.class).putParcelable("key_group_param", param).build()
                .onResult(10000);
    }

    @Override
    protected void onStop() {
        ServiceLocator.getInstance(LogService.class).logInfo("Activity", "onStop " + this);
        super.onStop();
        // Disposables are released on every stop, so work registered through addDisposable does
        // not continue in the background.
        removeAllDisposable();

        Logger.instance.logWarn("provideIpsUrl", "==onStop==$isExperience=====" + TodayApplication.getApplicationModel().isExperienceMode());
        // Stores the experience status for the next launch. experienceBound forces it to true even
        // if the current mode reports otherwise.
        if (experienceBound) {
            PrefsStore.setBooleanByKey(R.string.key_experience_status, true);
        } else {
            PrefsStore.setBooleanByKey(R.string.key_experience_status, TodayApplication.getApplicationModel().isExperienceMode());
        }

        // In experience mode the saved experience IPS URL overwrites the base URL stored in
        // onPause.
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            if (!TextUtils.isEmpty(ExperienceViewUtil.savedIpsUrl)) {
                PrefsStore.WorkGroupSettings.setProvideIpsUrl(ExperienceViewUtil.savedIpsUrl);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ServiceLocator.getInstance(LogService.class).logInfo("Activity", "onDestroy " + this);
        super.onDestroy();
        // Removes the first entry equal to this class's simple name. With two live instances, one
        // equal name stays in the stack.
        activityStack.remove(getClass().getSimpleName());
        removeAllDisposable();
        dismissLoading();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * An already disposed subscription is not tracked. Every call then sweeps out entries that
     * have been disposed since the last sweep.
     */
    public final void addDisposable(Disposable disposable) {
        if (!disposable.isDisposed()) {
            compositeDisposable.add(disposable);
            disposableList.add(disposable);
        }
        checkDisposableList();
    }

    /**
     * 资源回收检查
     */
    public final void checkDisposableList() {
        Iterator<Disposable> iterator = disposableList.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            if (disposable.isDisposed()) {
                compositeDisposable.remove(disposable);
                iterator.remove();
            }
        }
    }

    /**
     * 清空rxjava 中disposable
     */
    public final void removeAllDisposable() {
        if (disposableList == null || disposableList.size() == 0) {
            return;
        }
        if (compositeDisposable == null || compositeDisposable.size() == 0) {
            return;
        }
        Iterator<Disposable> iterator = disposableList.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            compositeDisposable.remove(disposable);
            iterator.remove();
        }
        compositeDisposable.clear();
        disposableList.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so registered consumers and
        // interceptBackPress apply to it too. Both branches report the click to the analytics
        // auto-tracker.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else {
            boolean result = super.onOptionsItemSelected(item);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return result;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void hideKeyboard() {
        // Does nothing when no view currently has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The isLoading guard makes repeated calls a no-op until dismissLoading runs. An already-added
     * dialog is refreshed instead of shown again.
     */
    protected void showLoading() {
        if (!isLoading) {
            isLoading = true;
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
            }
            if (loadingDialog.isAdded()) {
                loadingDialog.refreshLoading();
            } else {
                loadingDialog.show(this);
            }
        }
    }

    public void dismissLoading() {
        // Returns while finishing or destroyed without touching isLoading or the dialog reference.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (isLoading) {
            isLoading = false;
            if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
                loadingDialog.dismiss();
            }
        }

        // The reference is dropped even if no dialog was showing, so the next showLoading creates
        // a new fragment.
        loadingDialog = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Immersive flags are restored on every touch-down under notch type 52.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ScreenUtil.getNotchType() == 52) {
            hideSystemUI(getWindow().getDecorView());
        }

        // An IllegalArgumentException or IndexOutOfBoundsException thrown while dispatching is
        // swallowed, and the event is reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    public void hideSystemUI(View decorView) {
        // Applies only when the decor view exists, full screen is not enabled and the device has
        // no navigation bar. The non-sticky immersive flag lets the user reveal the bars until the
        // flags are set again.
        if (decorView != null && !ScreenUtil.isFullScreenEnabled() && !CameraUtils.hasNavigationBar(this)) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 状态栏颜色
     */
    public void setStatusBarColor(int color) {
        // KitKat uses the translucent-bar helper, Lollipop and later set the color directly, and
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CameraUtils.setTransparentStatusBar(this, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraUtils.setStatusBarColor(this, color);
        }
    }

    /**
     * Registers the pairing of the user id with the push client id on the server. It skips the
     * call outside experience mode when an experience IPS URL is saved, when the push client id is
     * empty, or when the stored encrypted pair already matches. Example: user u1 with push id p9
     * is compared with the decrypted stored value against u1p9.
     */
    public void bindClientID(String clientId) {

        if (!TodayApplication.getApplicationModel().isExperienceMode() && !TextUtils.isEmpty(ExperienceViewUtil.savedIpsUrl)) {
            return;
        }

        if (TextUtils.isEmpty(GTXheyIntentService.clientId)) {
            DebugLog.logWithCaller("bindClientID", "========");
            return;
        }

        String lastBindGtClientID = PrefsStore.getStringByKey(R.string.key_bind_gt_status);

        if (TextUtils.equals(AESUtil.decrypt(lastBindGtClientID), clientId + GTXheyIntentService.clientId)) {
            DebugLog.logWithCaller("bindClientID", "===equals=====");
            return;
        }
        DebugLog.logWithCaller("bindClientID", "==not=equals=====");

        NetWorkServiceImplKt networkService = new NetWorkServiceImplKt();

        Single<BaseResponse<WorkStatus>> baseResponseSingle = networkService.requestMsssageClientid(clientId, GTXheyIntentService.clientId, "android");

        baseResponseSingle.subscribe(new SingleObserver<BaseResponse<WorkStatus>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull BaseResponse<WorkStatus> response) {
                if (response != null && response.data != null) {
                    if (response.data.getStatus() == 0) {
                        // The pair is stored only on status 0. A failure or error stores nothing,
                        // so the binding is tried again on the next resume.
                        PrefsStore.setStringByKey(R.string.key_bind_gt_status, AESUtil.encrypt(clientId + GTXheyIntentService.clientId));
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }
        });
    }

    protected boolean isWatermarkRestrictedByAdmin() {
        // Looks up the template for the current group. Version 1 blocks other watermarks: a
        // confirm dialog explains the restriction and true tells the caller to stop.
        String groupId = PrefsStore.WorkGroupSettings.getGroupId();
        TemplateInfoEntity result = StoreLocator.getService(WorkGroupDao.class).getByGroupId(groupId);
        if (result != null && result.version == 1) {
            DialogUtil.showConfirmDialog(this, "管理员设置仅能使用本团队水印，您无法使用其他水印", "", "", "我知道了", null);
            return true;
        }
        return false;
    }

    /**
     * Chooses one of three paths. Without a user id it starts one-key login with request code
     * 10232 and keeps the invite JSON. When the watermark's group is already joined, the watermark
     * is received directly. Otherwise it joins through joinWorkGroup with join type 3, the JSON's
     * inviteId as the inviter and an empty invite id.
     */
    protected void handleShareFromJson(JSONObject object, WatermarkContent watermarkContent) {
        if (watermarkContent == null) {
            return;
        }

        if (TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {//没有登录
            Logger.instance.logFatal(TAG, "===== isEmpty ==" + WorkGroupManager.getInstance().getUserId());
            LoginPhoneManager.getInstance().startOneKeyLogin(hostActivity, 10232);
            LoginPhoneManager.getInstance().configureAuthPage(hostActivity, 10232);
            LoginPhoneManager.getInstance().setInviteParams(object);
            // After login, the join result decides in onWatermarkShareConfirmed whether the
            // watermark is received.
            LoginPhoneManager.getInstance().setJoinCallback(result -> onWatermarkShareConfirmed(watermarkContent, result));
        } else if (WorkGroupManager.getInstance().isGroupJoined(watermarkContent.getGroupId())) {
            Logger.instance.logFatal(TAG, "===== isInGroupList == true");
            ShareWaterMarkDialogUtil.getInstance().receiveSharedWaterMark(hostActivity, watermarkContent, BaseActivity::ignoreResult);
        } else {
            Logger.instance.logFatal(TAG, "===== isInGroupList == false");
            // optString returns an empty string for missing keys, so absent groupID or groupName
            // reach the join request as empty text.
            joinWorkGroup(PrefsStore.WorkGroupSettings.getWechatUserId(), object.optString("groupID"), object.optString("groupName"), 3, object.optString("inviteId"), "",
                    result -> onGroupShareConfirmed(object, watermarkContent, result));
        }

    }

    /**
     * Runs only on a true result. The Boolean from the group refresh is ignored, so the watermark
     * is received even when the refresh returned no info.
     */
    private void onWatermarkShareConfirmed(WatermarkContent watermarkContent, Boolean result) {
        if (result) {
            checkGroupWatermarkInfo(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean confirmed) {
                    ShareWaterMarkDialogUtil.getInstance().receiveSharedWaterMark(hostActivity, watermarkContent,
                            shown -> Logger.instance.logFatal("GROUP_WATER_STATUS", "selectSharedGroupWaterMark isShowGroupWaterMark=false"));
                }
            });
        }
    }

    /**
     * 加入分组结果回调，成功后领取分享的分组水印
     */
    private void onGroupShareConfirmed(JSONObject object, WatermarkContent watermarkContent, Boolean result) {
        // The dialog showing flag is reset after a delay on every result, success or not. On
        // success the group info is refreshed, the join is reported, the content is tagged with
        // the joined group id and the watermark is received.
        ShareWaterMarkDialogUtil.getInstance().resetShowingFlagDelayed(handler);
        if (result) {
            checkGroupWatermarkInfo(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean confirmed) {
                    EventReporter.reportInviteAddSuc(object.optString("groupID"), "watermarkShare", object.optString("inviterID"), object.optString("inviteeID"),
                            object.optString("environment"));
                    watermarkContent.setGroupId(object.optString("groupID"));
                    ShareWaterMarkDialogUtil.getInstance().receiveSharedWaterMark(hostActivity, watermarkContent,
                            BaseActivity::ignoreResult);
                }
            });
        }
    }

    /**
     * 处理分组水印分享时，水印信息获取
     */
    private void checkGroupWatermarkInfo(Consumer<Boolean> exited) {
        GroupWatermarkRepository groupWatermarkRepository = new GroupWatermarkRepository();
        groupWatermarkRepository.loadGroupWatermarkInfoAll(hostActivity, groupWatermarkInfo -> {
            if (groupWatermarkInfo != null) {
                Logger.instance.logFatal("GROUP_WATER_STATUS", "getGroupWaterMarkInfoAllForShare updateGroupWatermarkInfoAll");
                Logger.instance.logFatal(TAG, "===== groupWatermarkInfo != null ==");
                PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(groupWatermarkInfo);
                exited.accept(true);
            } else {
                Logger.instance.logFatal(TAG, "===== groupWatermarkInfo == null ==");
                exited.accept(false);
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.instance.logInfo(TAG, "onActivityResult requestCode = " + requestCode + ",resultCode = " + resultCode);
        // Reacts only to the captcha page started with code 10000 that returns RESULT_OK while an
        // invitation is current. The intro page opens only when that invitation carries no join
        // permission flag.
        if (requestCode == 10000 && resultCode == RESULT_OK && currentInvitation != null) {
            if (!currentInvitation.getJoinPermission()) {
                startWechatLoginIntro(currentInvitation.getGroupName(), "");
            }
        }
    }

    /**
     * Matches any screen whose simple name contains PreviewActivity and logs the check on every
     * call.
     */
    private boolean isPreviewActivity() {
        Logger.instance.logFatal(TAG, "isSharedWaterMark=" + getClass().getSimpleName().contains("PreviewActivity"));
        if (getClass().getSimpleName().contains("PreviewActivity")) {
            return true;
        }
        return false;
    }

    /**
     * Writes a fatal-level log line and logs the receive_open_app_from_h5 event, with the link
     * type sent under the key linkType.
     */
    protected void reportOpenAppFromH5(String fromPlace, String type, String inviterID, String inviteeID, String environment) {
        Logger.instance.logFatal(TAG, "openAppFromH5: fromPlace:" + fromPlace + " type:" + type + " inviterID:" + inviterID + " inviteeID:" + inviteeID + " environment:" + environment);

        Logger.instance.logEvent("receive_open_app_from_h5", new JsonHelper.JsonBuilder().put("fromPlace", fromPlace).put("linkType", type).put("inviterID", inviterID)
                .put("inviteeID", inviteeID).put("environment", environment).getJson());
    }

    /**
     * No-op callback for dialog calls that require a result consumer when this class needs no
     * reaction.
     */
    private static void ignoreResult(Boolean result) {
        //用于水印弹窗未使用回调补充
    }

}
