/*
 * Runs the app's phone-number login and phone-binding flows on top of PhoneNumberAuthHelper, and
 * then places the signed-in user in a work group. A start method (startOneKeyLogin, startPhoneAuth
 * or hideProgressAndAuth) builds a token listener and registers it on a fresh helper.
 * configureAuthPage then lays out the auth page and calls getLoginToken, and the returned token
 * goes to LoginViewModel for login or binding; failures fall back to LoginPhoneActivity, whose
 * results, like InfoNameActivity's, come back through onActivityResult. The success paths lead to
 * joinWorkGroup, directly or after a nickname page, which joins an invited group or syncs the
 * group list and finishes the login. All of this state lives in one shared singleton, so flows
 * started from different screens overwrite each other's helper, listener and callbacks.
 */
package com.calvelin.xcamera.ui.thirdpart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.RouterService;
import com.calvelin.xcamera.EmptyActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse;
import com.calvelin.xcamera.data.model.bean.WorkGroupInvitationFromWx;
import com.calvelin.xcamera.data.model.bean.login.LoginCancel;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus;
import com.calvelin.xcamera.data.model.bean.login.PhoneNumCancel;
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.network.service.TokenManagerKt;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.login.LoginPhoneActivity;
import com.calvelin.xcamera.ui.login.LoginViewModel;
import com.calvelin.xcamera.ui.login.SafeTokenResultListener;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.webview.captcha.CaptchaActivity;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workgroup.info.InfoNameActivity;
import com.calvelin.xcamera.ui.workgroup.join.JoinResultHandler;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListActivity;
import com.calvelin.xcamera.util.AnalyticsUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.watermark.helper.WaterMarkCloudRecordHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.common.utils.CommonUtils.DensityUtil;
import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.model.BaseResponse;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.listener.ShareListener;

/**
 * <p>
 * 登录手机号，统一处理逻辑
 */
public class LoginPhoneManager {

    // 登录操作相关变量
    public boolean loginInProgress = false;
    /**
     * Set to true only when a WeChat login response reports login status 1, and set back to false
     * by each status-0 outcome; it is forwarded unchanged to bindOneKey and to
     * LoginPhoneActivity.openForResult, so a bind that follows a WeChat sign-up carries that flag.
     */
    private boolean isNewUser = false;
    /**
     * Mirrors the auth page's agreement checkbox as reported by the click listener for codes
     * 700002 and 700003. startOneKeyLogin resets it to false to match the page's unchecked
     * default, and the WeChat button refuses to proceed while it is false.
     */
    private boolean isAgreementChecked = false;

    /**
     * Helper from the most recent start method. The listener callbacks read this field when they
     * fire, not the helper that was current when they were built, so starting a new flow redirects
     * quitAuthActivity calls from older listeners.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * The flow's token listener, kept here as well as passed to getInstance and setAuthListener;
     * each start method replaces it.
     */
    private TokenResultListener tokenListener;
    /**
     * Spinner created by showProgress and dismissed by hideProgress; the field only ever refers to
     * the newest one.
     */
    private ProgressDialog progressDialog;
    /**
     * Recreated by each start method. The token listeners return without sending any request when
     * it is null.
     */
    private LoginViewModel loginPresenter;

    /**
     * Hint bubble asking the user to accept the agreement. It is created only by the LOGIN_PHONE
     * branch of configureAuthPage, starts hidden, and is shown by showPrivacyPop for about 3
     * seconds.
     */
    private TextView privacyPopView;
    /**
     * Bound to the main looper, so hidePrivacyPopTask always touches the view on the UI thread
     * even if showPrivacyPop is called from an SDK callback thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Public flag set by startOneKeyLoginWithResume; startOneKeyLogin resets it to false, so it
     * must be written after the start call and not before.
     */
    public boolean loginOnResume = false;

    /**
     * Data from the last successful WeChat login. The bind flow's -16 dialog checks its nickname
     * to choose between joining a group and opening the nickname page.
     */
    private WechatLoginResponse wechatLoginInfo = null;

    // 其他
    private String loginType;
    /**
     * One-shot receiver of the final login status, set by loginWithCallback. notifyLoginStatus
     * delivers to it at most once and then clears it, and its return value tells
     * handleWorkGroupStatus to skip its own navigation.
     */
    private Consumer<LoginPhoneShare.LogInStatus> statusCallback; // 用于回调
    /**
     * Invitation details read through optString("groupID") and optString("inviteID"). When
     * present, joinWorkGroup joins that group instead of syncing the group list, and the join
     * response handling clears it so the next login syncs normally.
     */
    private JSONObject inviteParams;  // 加入工作圈的相关参数
    /**
     * Receives true when an invited join reports status 0; no other outcome calls it, and it is
     * not cleared after use.
     */
    private Consumer<Boolean> joinCallback; // 用于加入工作圈回调

    /**
     * Private so that SingletonHolder creates the only instance.
     */
    private LoginPhoneManager() {

    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates INSTANCE, on the first
     * getInstance call, and class initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final LoginPhoneManager INSTANCE = new LoginPhoneManager();
    }

    /**
     * Returns the process-wide instance, so every caller shares the login state held in the fields
     * above.
     */
    public static LoginPhoneManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化一键绑定手机号的认证流程
     *
     * @param activity {@link FragmentActivity}
     * @param type     请求码
     */
    public void startPhoneAuth(final FragmentActivity activity, int type) {
        // Marks a login as under way and shows the spinner; the first token callback, success or
        // failure, dismisses it.
        loginInProgress = true;
        showProgress(activity, "");
        // A fresh view model for this flow. The listener reads the field, so a later start method
        // that replaces it also changes which model this listener uses.
        loginPresenter = new LoginViewModel();
        // Bind-flow listener: the token from the auth page is bound, through bindOneKey, to the
        // user id already stored in preferences instead of starting a new login.
        tokenListener = new SafeTokenResultListener(activity) {

            @Override
            public void onSuccessResult(final String ret) {

                // Dismissal is posted through runOnUiThread so it runs on the main thread
                // whichever thread delivers this callback.
                activity.runOnUiThread(() -> hideProgress());
                TokenRet tokenRet = null;
                try {
                    // A result that fastjson cannot parse leaves tokenRet null, and the success
                    // callback then takes no action at all.
                    tokenRet = JSON.parseObject(ret, TokenRet.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code 600000 leads on to reading the token; any other code arriving in a
                // success callback is ignored.
                if (tokenRet != null && tokenRet.getCode().equals("600000")) {
                    String token = tokenRet.getToken();
                    // The auth page is closed before the token is checked, so an empty token
                    // leaves the user on the calling screen with just a toast.
                    authHelper.quitAuthActivity();
                    DebugLog.logWithCaller("token", "====");
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        return;
                    }
                    if (loginPresenter == null) {
                        return;
                    }
                    // The stored user id is handed to the model through setPhone before the bind
                    // request goes out.
                    loginPresenter.setPhone(PrefsStore.WorkGroupSettings.getWechatUserId());
                    // The server's answer is handled by handleTokenStatus below, on the activity
                    // that started the flow.
                    loginPresenter.bindOneKey(status -> handleTokenStatus(activity, status), token, isNewUser);
                }

            }

            @Override
            public void onFailureResult(String result) {
                // Failure path: the spinner is dismissed and the auth page closed before the code
                // is examined, so each failure ends the page.
                DebugLog.logWithCaller("LoginPhoneThird", "initOneKeyBindPhoneHistory onFailed " + result);
                activity.runOnUiThread(() -> hideProgress());
                authHelper.quitAuthActivity();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Back-press case: the work group is exited, and a PhoneNumCancel event is posted
                // only when the host is a PreviewActivity or a WorkGroupListActivity; no fallback
                // page is opened.
                if (tokenRet != null && tokenRet.getCode().equals("700000")) {
                    // 点击返回时
                    if (activity instanceof PreviewActivity) {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        EventBus.getDefault().post(new PhoneNumCancel());
                    } else {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        if (activity instanceof WorkGroupListActivity) {
                            EventBus.getDefault().post(new PhoneNumCancel());
                        }
                    }
                    return;
                }
                // Every other code, and an unparsable result, opens LoginPhoneActivity with the
                // caller's request code, so the result comes back through onActivityResult under
                // that same code.
                if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                    LoginPhoneActivity.openForResultRequestCode(activity, type);
                } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                    LoginPhoneActivity.openForResultRequestCode(activity, type);
                } else {
                    LoginPhoneActivity.openForResultRequestCode(activity, type);
                }
            }

            // Branches on the bind status from the server. A user id in the response is stored
            // first, whatever the status, so later steps see it even on failure codes.
            private void handleTokenStatus(FragmentActivity activity, Status status) {

                // A null status means the request produced no usable answer; the user gets a toast
                // and the flow stops here.
                if (status == null) {
                    ToastUtils.showToastResId(R.string.data_error);
                    return;
                }
                DebugLog.logWithCaller("token", "====" + status.getStatus());
                if (!TextUtils.isEmpty(status.getUserID())) {
                    PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                }

                // Status 0: the token is saved via bindOrLoginSuccess and the phone number stored;
                // the group step follows only if both user id and nickname are present, otherwise
                // InfoNameActivity collects a nickname and onActivityResult continues.
                if (status.getStatus() == 0) {
                    isNewUser = false;

                    //登录成功
                    TokenManagerKt.bindOrLoginSuccess(status.getToken());
                    // Tracked as an automatic authorisation, as opposed to the "codeAuth" event
                    // sent from the BIND_PHONE result in onActivityResult.
                    AnalyticsUtil.trackEvent("clickHomeWorkGroup", "autoAuth");

                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    if (!TextUtils.isEmpty(status.getUserID()) && !TextUtils.isEmpty(status.getNickname())) {
                        //已有用户ID和昵称，直接登录
                        PrefsStore.WorkGroupSettings.setWechatUsername(status.getNickname());
                        PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                        joinWorkGroup(activity);
                    } else {
                        //没有昵称
                        InfoNameActivity.openForResult(activity);
                    }
                } else if (status.getStatus() == -14) {

                    // -14: the failure is tracked and showChangePhoneDialog offers a help page or
                    // another number.
                    AnalyticsUtil.trackLoginFail("-14", UiUtils.getString(R.string.veri_code_error_14));
                    showChangePhoneDialog(activity);
                } else if (status.getStatus() == -15) {

                    // -15: the server's own message is shown in an info dialog and the flow stops.
                    WorkGroupManager.getInstance().showInfoDialog(activity, status.getMsg());
                    AnalyticsUtil.trackLoginFail("-15", status.getMsg());

                } else if (status.getStatus() == -16) {
                    //手机号脱敏显示

                    String phoneStr = status.getMobile();
                    // Masks the middle digits: for "12345678901", characters 0–2 give "123", then
                    // "****", then characters 7–10 give "8901", producing "123****8901". A number
                    // shorter than 11 characters leaves the mask empty, so only the bare message
                    // is shown.
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() >= 11) {
                        sb.append(phoneStr, 0, 3);
                        sb.append("****");
                        sb.append(phoneStr, 7, 11);
                    }
                    // The unmasked number is still stored, even though the dialog shows only the
                    // masked form.
                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());

                    // The tracked failure text includes the masked number, not the full one.
                    AnalyticsUtil.trackLoginFail("-16", UiUtils.getString(R.string.veri_code_error_16) + sb.toString());

                    // A single-button dialog: the cancel button is made invisible, so confirm is
                    // the only way on, and it leads to the nickname page or to the group step.
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            TextView messageTv = holder.getView(xhey.com.share.R.id.message);
                            messageTv.setText(UiUtils.getString(R.string.veri_code_error_16) + sb.toString());

                            View tvCancel = holder.getView(xhey.com.share.R.id.cancel);
                            tvCancel.setVisibility(View.INVISIBLE);
                            tvCancel.setOnClickListener(v -> dialog.dismiss());
                            TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                            tvConfirm.setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();

                                // Only the nickname is checked here, whereas status 0 also needs a
                                // user id before joining.
                                if (TextUtils.isEmpty(status.getNickname())) {
                                    //昵称为空  跳转至修改昵称页面
                                    InfoNameActivity.openForResult(activity);
                                } else {
                                    joinWorkGroup(activity);
                                }
                            });
                        }
                    });

                } else if (status.getStatus() == -17) {
                    // -17 to -19 only toast and track the failure; the user stays on the calling
                    // screen.
                    ToastUtils.showToastResId(R.string.veri_code_error_17);
                    AnalyticsUtil.trackLoginFail("-17", UiUtils.getString(R.string.veri_code_error_17));
                } else if (status.getStatus() == -18) {
                    ToastUtils.showToastResId(R.string.veri_code_error_18);
                    AnalyticsUtil.trackLoginFail("-18", UiUtils.getString(R.string.veri_code_error_18));
                } else if (status.getStatus() == -19) {
                    ToastUtils.showToastResId(R.string.veri_code_error_19);
                    AnalyticsUtil.trackLoginFail("-19", UiUtils.getString(R.string.veri_code_error_19));
                } else if (status.getStatus() == -20) {
                    // -20: after the dialog is confirmed, the code-based phone page is opened with
                    // isNewUser.
                    AnalyticsUtil.trackLoginFail("-20", UiUtils.getString(R.string.veri_code_error_20));
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            TextView messageTv = holder.getView(xhey.com.share.R.id.message);
                            messageTv.setText(UiUtils.getString(R.string.veri_code_error_20));

                            View tvCancel = holder.getView(xhey.com.share.R.id.cancel);
                            tvCancel.setVisibility(View.INVISIBLE);
                            tvCancel.setOnClickListener(v -> dialog.dismiss());

                            TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                            tvConfirm.setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();
                                LoginPhoneActivity.openForResult(activity, isNewUser);
                            });
                        }
                    });
                }
            }

        };
        // The new listener is passed to getInstance and also set through setAuthListener, so this
        // flow's listener is the one registered on the helper.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener);
        authHelper.setAuthListener(tokenListener);
        // SDK info comes from the application model and is set here, ahead of the getLoginToken
        // call made later by configureAuthPage.
        authHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
    }

    /**
     * 配置自定义界面
     *
     * @param activity {@link FragmentActivity}
     * @param type     请求码
     */
    public void configureAuthPage(FragmentActivity activity, int type) {

        // LOGIN_PHONE needs a helper from a start method; without one, and for any type other than
        // LOGIN_PHONE or BIND_PHONE, the call does nothing.
        if (type == LoginPhoneActivity.LOGIN_PHONE && authHelper != null) {
            // The WeChat button is inflated with the application context, centred horizontally and
            // placed 100dp above the bottom of the page body.
            View wechatLoginView = LayoutInflater.from(TodayApplication.appContext).inflate(R.layout.one_key_wechat_login, null);
            RelativeLayout.LayoutParams wechatLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            wechatLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            wechatLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            wechatLp.setMargins(0, 0, 0, DensityUtil.dpToPx(TodayApplication.appContext, 100));
            wechatLoginView.setLayoutParams(wechatLp);

            // Custom views from an earlier configuration are removed first, so repeated calls on
            // the shared helper do not add the same views twice.
            authHelper.removeAuthRegisterXmlConfig();
            authHelper.removeAuthRegisterViewConfig();

            // Registered under the key "wechatView". A tap goes on to WeChat authorisation only
            // when isAgreementChecked is true; otherwise the hint bubble is shown and the page
            // stays open.
            authHelper.addAuthRegistViewConfig("wechatView",
                    new AuthRegisterViewConfig.Builder()
                            .setView(wechatLoginView)
                            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                            .setCustomInterface(new CustomInterface() {
                                @Override
                                public void onClick(Context context) {
                                    Logger.INSTANCE.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "wechatLogin").put("place", "quickLogin").getJson());

                                    // isAgreementChecked is kept up to date by the click listener
                                    // that startOneKeyLogin installs, so this check relies on that
                                    // start method having run.
                                    if (isAgreementChecked) {
                                        AnalyticsUtil.trackLoginType("wechat");
                                        Logger.INSTANCE.logInfo("LoginPhoneThird", "wechat login");
                                        // Kept for the login success event that
                                        // handleWorkGroupStatus reports.
                                        loginType = "wechat";

                                        // The auth page is closed and the helper released before
                                        // authorisation starts; the helper is not recreated here.
                                        if (authHelper != null) {
                                            authHelper.quitAuthActivity();
                                            authHelper.onDestroy();
                                        }
                                        DebugLog.logWithCaller("token", "====");
                                        // Starts authorisation; the login itself happens later in
                                        // loginWithWechat, using the code stored in preferences.
                                        requestWechatAuth(activity);
                                    } else {
                                        // Agreement not accepted: the bubble is shown and hidden
                                        // again after 3 seconds.
                                        showPrivacyPop();
                                    }
                                }
                            })
                            .build());

            // On API level 26 exactly, the page uses SCREEN_ORIENTATION_BEHIND instead of sensor
            // portrait; every other level gets sensor portrait.
            int currentVersion = android.os.Build.VERSION.SDK_INT;
            int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            if (currentVersion == 26) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            }

            // UI界面设置
            authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setLogBtnText(UiUtils.getString(R.string.one_key_login))  // 登录按钮文字
                    .setStatusBarColor(ContextCompat.getColor(activity, R.color.black)) // 状态栏颜色
                    .setLightColor(false)
                    .setLogBtnTextColor(ContextCompat.getColor(activity, R.color.white))  // 登录按钮字体颜色
                    .setLogBtnTextSize(18)  // 登录按钮字体大小
                    .setLogBtnMarginLeftAndRight(20)
                    .setLogBtnBackgroundPath("bg_radius_6_ff0093ff")   // 按钮背景图
                    .setLogBtnOffsetY(246)  // 登录按钮y偏移
                    .setSloganHidden(true)
                    .setNavColor(ContextCompat.getColor(activity, R.color.color_efeff4))   // 导航栏背景颜色
                    .setNavText(UiUtils.getString(R.string.key_login))   // 导航栏文字
                    .setNavTextColor(ContextCompat.getColor(activity, R.color.black))  // 导航栏字体颜色
                    .setNavTextSize(18)     // 导航栏标题文字大小
                    .setNavReturnImgHeight(40)
                    .setNavReturnImgWidth(40)
                    .setNavReturnImgPath("nav_back")
                    .setNumberColor(ContextCompat.getColor(activity, R.color.black))   // 号码字体颜色
                    .setNumberSize(34)
                    .setNumFieldOffsetY(156)

                    .setSwitchAccHidden(true)
                    .setPrivacyState(false)
                    .setCheckboxHidden(false)

                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setPrivacyTextSize(13)
                    .setCheckedImgPath("login_selected")
                    .setUncheckedImgPath("login_unselected")
                    .setCheckBoxWidth(34)
                    .setPrivacyOffsetX(-8)
                    .setPrivacyOffsetY(386)
                    .setAppPrivacyOne(UiUtils.getString(R.string.service_protocol), PrefsStore.getProtocolUrlFromServer())
                    .setAppPrivacyTwo(UiUtils.getString(R.string.privacy_policy), PrefsStore.getPolicyUrlFromServer())
                    .setLogBtnToastHidden(true)
                    .setScreenOrientation(requestedOrientation)
                    .create());

            // Built after the UI config, hidden at first, and stored in the field so that
            // showPrivacyPop and the 700002 click handler can toggle it; the config above hides
            // the SDK's own login toast and starts with the checkbox unchecked, so this bubble is
            // the only hint shown.
            privacyPopView = createPrivacyPopView(activity);
            privacyPopView.setVisibility(View.GONE);

            // The "use another number" button switches to code login; it is kept in a local
            // variable because only the SDK holds it after registration.
            TextView switchPhoneView = createSwitchPhoneView(activity);
            // Registered under the key "privacy_pop" without a click interface, so it only
            // displays.
            authHelper.addAuthRegistViewConfig("privacy_pop",
                    new AuthRegisterViewConfig.Builder()
                            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                            .setView(privacyPopView)
                            .build()
            );

            // 在授权页上添加切换短信登录的view
            authHelper.addAuthRegistViewConfig("switch_to_other_way",
                    new AuthRegisterViewConfig.Builder()
                            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                            .setView(switchPhoneView)
                            .setCustomInterface(new CustomInterface() {
                                @Override
                                public void onClick(Context context) {
                                    // Tracked and typed as code login, so that a later success is
                                    // reported with loginType "phoneCode".
                                    AnalyticsUtil.trackLoginType("otherPhone");
                                    loginType = "phoneCode";
                                    // The code page is opened before the auth page is torn down,
                                    // and its result returns under LOGIN_PHONE whatever type
                                    // configured this page.
                                    LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);

                                    // The helper is released as well as the page closed; later
                                    // flows must call a start method again to get a usable helper.
                                    if (authHelper != null) {
                                        authHelper.quitAuthActivity();
                                        authHelper.onDestroy();
                                    }
                                }
                            })
                            .build()
            );

            // Opens the auth page and asks for a token with a 5000 ms timeout; the outcome arrives
            // through the listener that the start method registered.
            authHelper.getLoginToken(activity, 5000);

        } else if (type == LoginPhoneActivity.BIND_PHONE) {

            // Bind page: the helper must already exist, as set up by startPhoneAuth or
            // hideProgressAndAuth; without it nothing happens.
            if (authHelper != null) {
                authHelper.removeAuthRegisterXmlConfig();
                authHelper.removeAuthRegisterViewConfig();

                // UI界面设置
                int currentVersion = Build.VERSION.SDK_INT;
                // Same orientation rule as the login page: only API level 26 uses
                // SCREEN_ORIENTATION_BEHIND.
                int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                if (currentVersion == 26) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                }
                // Unlike the login page, the checkbox is hidden and already accepted, the
                // agreement text is transparent, and the slogan shows the bind tip, so the button
                // works without the agreement step.
                authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setLogBtnText(UiUtils.getString(R.string.one_key_bind))  // 登录按钮文字
                        .setStatusBarColor(ContextCompat.getColor(activity, R.color.black)) // 状态栏颜色
                        .setLightColor(false)
                        .setLogBtnTextColor(ContextCompat.getColor(activity, R.color.white))  // 登录按钮字体颜色
                        .setLogBtnTextSize(18)  // 登录按钮字体大小
                        .setNavColor(ContextCompat.getColor(activity, R.color.color_efeff4))   // 导航栏背景颜色
                        .setNavText(UiUtils.getString(R.string.bind_phone))   // 导航栏文字
                        .setNavTextColor(ContextCompat.getColor(activity, R.color.black))  // 导航栏字体颜色
                        .setNavTextSize(18)     // 导航栏标题文字大小
                        .setNavReturnImgHeight(40)
                        .setNavReturnImgWidth(40)
                        .setNavReturnImgPath("nav_back")
                        .setNumberColor(ContextCompat.getColor(activity, R.color.black))   // 号码字体颜色
                        .setNumberSize(34)
                        .setSloganText(UiUtils.getString(R.string.third_part_bind_phone_tip))
                        .setSloganTextSize(14)
                        .setSloganTextColor(ContextCompat.getColor(activity, R.color.color_sub_title))
                        .setSloganOffsetY((int) activity.getResources().getDimension(R.dimen.dp_4))
                        .setSwitchAccText(UiUtils.getString(R.string.bind_other_phone))
                        .setSwitchAccTextSize(16)
                        .setSwitchAccTextColor(ContextCompat.getColor(activity, R.color.primary_text_color))
                        .setAppPrivacyColor(ContextCompat.getColor(activity, R.color.transparent), ContextCompat.getColor(activity, R.color.transparent))
                        .setCheckboxHidden(true)
                        .setPrivacyState(true)
                        .setPrivacyBefore(" ")
                        .setScreenOrientation(requestedOrientation)
                        .create());
                // Set before the request so that a success through this page is reported as
                // "phoneAuto".
                loginType = "phoneAuto";
                authHelper.getLoginToken(activity, 5000);
            }
        }
    }

    /**
     * 处理登录相关页面的返回结果
     *
     * @param activity    {@link FragmentActivity}
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        // Both log lines record the request and result codes before any branch runs.
        Logger.INSTANCE.logInfo("LoginPhoneThird", "==requestCode==" + requestCode + "==resultCode==" + resultCode);
        Logger.INSTANCE.logInfo("LoginPhoneThird", "=LoginPhoneThird=requestCode==" + requestCode + "==resultCode==" + resultCode);
        // Result of the code-based bind page started with BIND_PHONE.
        if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            // Tracked as authorisation by code, as opposed to the "autoAuth" event of the one-key
            // bind.
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsUtil.trackEvent("clickHomeWorkGroup", "codeAuth");
                // A nickname is needed only when neither the returned extra nor preferences hold
                // one: with data null and an empty stored username the nickname page opens, but a
                // stored username leads straight to the group step.
                if ((data == null || TextUtils.isEmpty(data.getStringExtra(LoginPhoneActivity.BIND_PHONE_NICK_NAME)))
                        && TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUsername())) {
                    InfoNameActivity.openForResult(activity);
                } else {
                    joinWorkGroup(activity);
                }
            } else {
                // Cancel: the work group is exited and LoginCancel posted only if no phone number
                // was ever stored; the status callback is notified in every case, and
                // notifyLoginStatus may report a success if a user id exists.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getPhoneNum())) {
                    WorkGroupManager.getInstance().exitWorkGroup();
                    EventBus.getDefault().post(new LoginCancel());
                }
                // Delivering the status here also clears statusCallback, so a later success in the
                // same flow is not reported to it.
                notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_CANCEL);
            }
        } else if (requestCode == LoginPhoneActivity.LOGIN_PHONE) {
            // Result of the code-login page. RESULT_OK with data is expected to carry a
            // VericodeStatus; if that extra is missing, nothing further happens, neither the group
            // step nor a cancel.
            if (resultCode == Activity.RESULT_OK && data != null) {
                loginType = "phoneCode";
                // The parcelable comes from LoginPhoneActivity under LOGIN_PHONE_DATA_BACK.
                VericodeStatus vericodeStatus = (VericodeStatus) data.getParcelableExtra(LoginPhoneActivity.LOGIN_PHONE_DATA_BACK);
                if (vericodeStatus != null) {
                    AnalyticsUtil.trackLoginWay("phoneCode", false);
                    // The user id is stored before the nickname check, so joinWorkGroup's sync
                    // uses this account.
                    PrefsStore.WorkGroupSettings.setWechatUserId(vericodeStatus.getUserID());
                    if (!TextUtils.isEmpty(vericodeStatus.getNickname())) {
                        joinWorkGroup(activity);
                    } else {
                        InfoNameActivity.openForResult(activity);
                    }
                }
            } else {
                // Same cancel handling as the bind page: the group is exited only when no phone
                // number was stored.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getPhoneNum())) {
                    WorkGroupManager.getInstance().exitWorkGroup();
                    EventBus.getDefault().post(new LoginCancel());
                }
                notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_CANCEL);
            }
        } else if (requestCode == InfoNameActivity.PERFECT_INFO) {
            // Result of the nickname page: RESULT_OK continues to the group step, otherwise it
            // counts as a cancel.
            if (resultCode == Activity.RESULT_OK) {
                joinWorkGroup(activity);
            } else {
                // The cancel here checks the stored username, not the phone number, because the
                // phone step has already passed.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUsername())) {
                    WorkGroupManager.getInstance().exitWorkGroup();
                    EventBus.getDefault().post(new LoginCancel());
                }
                notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_CANCEL);
            }
        }
    }

    /**
     * Starts first and sets the flag afterwards, because startOneKeyLogin resets loginOnResume to
     * false.
     */
    public void startOneKeyLoginWithResume(FragmentActivity activity, int type, boolean loginOnResume) {
        startOneKeyLogin(activity, type);
        this.loginOnResume = loginOnResume;
    }

    /**
     * 回调登录结果，已有回调时返回true
     */
    private boolean notifyLoginStatus(LoginPhoneShare.LogInStatus status) {
        // A cancel while a user id is present is reported as a success: LOGIN_SUCCEED_GROUPS if
        // the stored group sync list is non-empty, otherwise LOGIN_SUCCEED. For example, a user
        // who closes the nickname page after an earlier full login is still reported as signed in.
        if (status == LoginPhoneShare.LogInStatus.LOGIN_CANCEL && !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
            if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() > 0) {
                status = LoginPhoneShare.LogInStatus.LOGIN_SUCCEED_GROUPS;
            } else {
                status = LoginPhoneShare.LogInStatus.LOGIN_SUCCEED;
            }
        }
        // The callback is read into a local and cleared after one delivery, so any later status is
        // dropped and false is returned; callers treat true as "the caller handles navigation".
        Consumer<LoginPhoneShare.LogInStatus> callback = statusCallback;
        if (callback != null) {
            callback.accept(status);
            statusCallback = null;
            return true;
        }
        return false;
    }

    /**
     * The callback is set before the flow starts, because startOneKeyLogin leaves statusCallback
     * alone; the flow always uses LOGIN_PHONE.
     */
    public void loginWithCallback(FragmentActivity activity, Consumer<LoginPhoneShare.LogInStatus> callback) {
        statusCallback = callback;
        startOneKeyLogin(activity, LoginPhoneActivity.LOGIN_PHONE);
    }

    /**
     * 启动一键登录
     *
     * @param activity {@link FragmentActivity}
     * @param type     请求码
     */
    public void startOneKeyLogin(FragmentActivity activity, int type) {
        // Marks the login as under way and shows the spinner until the first token callback
        // dismisses it.
        loginInProgress = true;
        showProgress(activity, "");
        // A fresh view model for this login; the listener reads the field when the token arrives.
        loginPresenter = new LoginViewModel();
        // Cleared so that only startOneKeyLoginWithResume, which writes it afterwards, leaves the
        // flag set.
        loginOnResume = false;
        // Matches the auth page's unchecked default from configureAuthPage until the click
        // listener reports otherwise.
        isAgreementChecked = false;
        // Login listener: the token from the auth page signs the user in through loginOneKey
        // instead of binding.
        tokenListener = new SafeTokenResultListener(activity) {

            @Override
            public void onSuccessResult(final String ret) {

                // The raw result is logged before parsing, including when parsing fails.
                Logger.INSTANCE.logInfo("LoginPhoneThird", "success event ret = " + ret);
                activity.runOnUiThread(() -> hideProgress());
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(ret, TokenRet.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code 600000 leads on; other codes in a success callback do nothing.
                if (tokenRet != null && tokenRet.getCode().equals("600000")) {
                    AnalyticsUtil.trackLoginWay("phoneAuto", false);
                    String token = tokenRet.getToken();
                    // The page is closed before the token check, as in the bind flow.
                    authHelper.quitAuthActivity();
                    DebugLog.logWithCaller("token", "====");
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        // An empty token is reported as LOGIN_FAIL to any waiting callback, which
                        // the bind flows do not do.
                        notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_FAIL);
                        return;
                    }
                    if (loginPresenter == null) {
                        return;
                    }
                    // The server's answer is handled by handleOneKeyStatus below.
                    loginPresenter.loginOneKey(status -> handleOneKeyStatus(activity, status), token);

                }

            }

            // Branches on the login status. A null status opens the code-login page under
            // LOGIN_PHONE instead of showing a toast.
            private void handleOneKeyStatus(FragmentActivity activity, OneKeyStatus status) {
                if (status == null) {
                    LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                    return;
                }
                DebugLog.logWithCaller("token", "====" + status.getStatus());
                // Status 0: the token is saved, then user id, avatar and phone are stored each
                // only when present, and the nickname decides between the group step and the
                // nickname page.
                if (status.getStatus() == 0) {
                    //登录成功
                    AnalyticsUtil.trackLoginType("autoLogin");
                    isNewUser = false;
                    TokenManagerKt.bindOrLoginSuccess(status.getToken());

                    // When a user id arrives, the static RetryInterceptor.trialHost and
                    // ExperienceViewUtil.savedIpsUrl are both emptied before the id is stored.
                    if (!TextUtils.isEmpty(status.getUserID())) {
                        RetryInterceptor.trialHost = "";
                        ExperienceViewUtil.savedIpsUrl = "";
                        PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                    }
                    if (!TextUtils.isEmpty(status.getHeadimgurl())) {
                        PrefsStore.WorkGroupSettings.setGroupHeadImg(status.getHeadimgurl());
                    }
                    if (!TextUtils.isEmpty(status.getMobile())) {
                        PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    }
                    // With a nickname, the user id is written again, even if it was empty, and the
                    // group step follows.
                    if (!TextUtils.isEmpty(status.getNickname())) {
                        //已有昵称，直接登录
                        PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                        PrefsStore.WorkGroupSettings.setWechatUsername(status.getNickname());
                        joinWorkGroup(activity);
                    } else {
                        //没有昵称
                        InfoNameActivity.openForResult(activity);
                    }

                } else if (status.getStatus() == -14) {
                    // -14: showChangePhoneDialog offers a help page or another number; the event
                    // log records the cause text.
                    showChangePhoneDialog(activity);
                    Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-14:OneKeyLogin->" + "该手机号已经绑定在你的另一个账号上").getJson());
                } else if (status.getStatus() == -15) {
                    // -15: the server's message is shown and logged.
                    WorkGroupManager.getInstance().showInfoDialog(activity, status.getMsg());
                    Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-15:OneKeyLogin->" + status.getMsg()).getJson());

                } else if (status.getStatus() == -16) {
                    // 手机号脱敏显示
                    String phoneStr = status.getMobile();

                    Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-16:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_16) + " phoneStr->" + phoneStr).getJson());

                    // Same 3-digit prefix, four asterisks and 4-digit suffix as the bind flow;
                    // numbers shorter than 11 characters give an empty mask.
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() >= 11) {
                        sb.append(phoneStr, 0, 3);
                        sb.append("****");
                        sb.append(phoneStr, 7, 11);
                    }
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            TextView messageTv = holder.getView(xhey.com.share.R.id.message);
                            messageTv.setText(UiUtils.getString(R.string.veri_code_error_16) + sb.toString());

                            View tvCancel = holder.getView(xhey.com.share.R.id.cancel);
                            tvCancel.setVisibility(View.INVISIBLE);
                            tvCancel.setOnClickListener(v -> dialog.dismiss());
                            TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                            tvConfirm.setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();

                                // Both user id and nickname must be present to join; otherwise the
                                // nickname page opens.
                                if (TextUtils.isEmpty(status.getUserID()) || TextUtils.isEmpty(status.getNickname())) {
                                    //userID或nickname为空
                                    InfoNameActivity.openForResult(activity);
                                } else {
                                    // The same two static fields as in the status-0 branch are
                                    // emptied before joining.
                                    RetryInterceptor.trialHost = "";
                                    ExperienceViewUtil.savedIpsUrl = "";
                                    PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                                    joinWorkGroup(activity);
                                }
                            });
                        }
                    });

                } else if (status.getStatus() == -17) {
                    // -17 to -19 toast, track and log the failure and stop there.
                    ToastUtils.showToastResId(R.string.veri_code_error_17);
                    AnalyticsUtil.trackLoginFail("-17", UiUtils.getString(R.string.veri_code_error_17));
                    Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-17:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_17)).getJson());

                } else if (status.getStatus() == -18) {
                    ToastUtils.showToastResId(R.string.veri_code_error_18);
                    AnalyticsUtil.trackLoginFail("-18", UiUtils.getString(R.string.veri_code_error_18));
                    Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-18:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_18)).getJson());

                } else if (status.getStatus() == -19) {
                    ToastUtils.showToastResId(R.string.veri_code_error_19);
                    AnalyticsUtil.trackLoginFail("-19", UiUtils.getString(R.string.veri_code_error_19));
                    Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-19:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_19)).getJson());

                } else if (status.getStatus() == -20) {
                    // -20: the dialog's confirm opens the code-login page under LOGIN_PHONE.
                    AnalyticsUtil.trackLoginFail("-20", UiUtils.getString(R.string.veri_code_error_20));
                    Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-20:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_20)).getJson());

                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            TextView messageTv = holder.getView(xhey.com.share.R.id.message);
                            messageTv.setText(UiUtils.getString(R.string.veri_code_error_20));

                            View tvCancel = holder.getView(xhey.com.share.R.id.cancel);
                            tvCancel.setVisibility(View.INVISIBLE);
                            tvCancel.setOnClickListener(v -> dialog.dismiss());
                            TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                            tvConfirm.setText(R.string.confirm);

                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();
                                LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailureResult(String result) {
                // The thread and process names are logged alongside the failure result.
                DebugLog.logWithCaller("LoginPhoneThird", "initOneKeyLogin onFailed " + result);
                Logger.INSTANCE.logInfo("LoginPhoneThird", "current thread " + Thread.currentThread().getName());
                Logger.INSTANCE.logInfo("LoginPhoneThird", "current process " + ((TodayApplication) activity.getApplication()).getProcessName(activity));

                // The spinner is dismissed on the main thread and the page closed before the code
                // is examined.
                activity.runOnUiThread(() -> hideProgress());
                authHelper.quitAuthActivity();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Back-press case: the group is exited; PreviewActivity and WorkGroupListActivity
                // hosts get a PhoneNumCancel event, and an EmptyActivity host is finished.
                if (tokenRet != null && tokenRet.getCode().equals("700000")) {
                    // 点击返回时
                    if (activity instanceof PreviewActivity) {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        EventBus.getDefault().post(new PhoneNumCancel());
                    } else {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        if (activity instanceof WorkGroupListActivity) {
                            EventBus.getDefault().post(new PhoneNumCancel());
                        } else if (activity instanceof EmptyActivity) {
                            activity.finish();
                        }
                    }
                } else if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                    // 700001 is tracked as choosing another phone and leads to the code-login
                    // page.
                    AnalyticsUtil.trackLoginType("otherPhone");
                    loginType = "phoneCode";
                    LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                    // 600007 and every remaining code, including an unparsable result, also lead
                    // to the code-login page, tracked as code login.
                    AnalyticsUtil.trackLoginWay("phoneCode", false);
                    LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                } else {
                    AnalyticsUtil.trackLoginWay("phoneCode", false);
                    LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                }
            }
        };

        // Same registration order as startPhoneAuth: listener, helper, then SDK info.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener);
        authHelper.setAuthListener(tokenListener);
        authHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());

        // Only this start method installs the click listener, and only through it does
        // isAgreementChecked follow the checkbox.
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                // Runs for clicks on the auth page: code is the control code and jsonString a JSON string.
                // isChecked is read only for 700002 and 700003. A malformed jsonString leaves
                // isAgreementChecked unchanged.
                Logger.INSTANCE.logInfo("LoginPhoneThird", "on click callback s =  " + code + "," + "s1 = " + jsonString);
                // A JSONException leaves isAgreementChecked as it was and skips all the logging
                // below.
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonString);

                    // Codes 700002 and 700003 both carry the current checkbox state in isChecked.
                    if (("700002".equals(code) || "700003".equals(code))) {
                        isAgreementChecked = json.getBoolean("isChecked");
                    }

                    // A login-button press with the box unchecked shows the bubble; with it
                    // checked the bubble is hidden at once, before the SDK continues.
                    if ("700002".equals(code)) {
                        // 点击一键登录按钮(code=700002)时，判断当前checkbox是否是勾选状态
                        if (!isAgreementChecked) {
                            //是未勾选的状态.
                            Logger.INSTANCE.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "cancelCheckAgreement").put("place", "quickLogin").getJson());
                            showPrivacyPop();
                        } else {

                            privacyPopView.setVisibility(View.GONE);
                            Logger.INSTANCE.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "checkAgreement").put("place", "quickLogin").getJson());

                        }
                    } else if ("700004".equals(code)) {
                        // 700004 is only logged as an agreement tap.
                        Logger.INSTANCE.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "agreement").put("place", "quickLogin").getJson());

                    } else if ("700003".equals(code)) {
                        // 700003 logs whether the box became checked or unchecked; the bubble is
                        // left as it is.
                        if (!isAgreementChecked) {
                            //是未勾选的状态.
                            Logger.INSTANCE.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "cancelCheckAgreement").put("place", "quickLogin").getJson());
                        } else {
                            Logger.INSTANCE.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "checkAgreement").put("place", "quickLogin").getJson());

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * 加入工作圈或同步工作圈列表
     *
     * @param activity {@link FragmentActivity}
     */

    private void joinWorkGroup(FragmentActivity activity) {
        // A new API object per call, also handed to the observer that handles the response.
        WorkGroupApi workGroupApi = new WorkGroupApi();
        Logger.INSTANCE.logInfo("LoginPhoneThird", "getWorkGroupListAndJoin");
        // With invite parameters the invited group is joined; without them the user's group list
        // is synced.
        if (inviteParams != null) {
            // Join type 3 with groupID and inviteID from inviteParams and an empty fifth argument;
            // optString yields an empty string for a missing key.
            workGroupApi.joinWorkGroup(WorkGroupManager.getInstance().getUserId(), inviteParams.optString("groupID"), 3,
                    inviteParams.optString("inviteID"),
                    "",
                    new RequestObserver<BaseResponse<JoinWorkGroupResponse>>(workGroupApi, false) {
                        @Override
                        public void onSuccess(BaseResponse<JoinWorkGroupResponse> obj) {
                            handleJoinResponse(obj);
                        }

                        // The base class's onSuccess runs before the status is examined.
                        private void handleJoinResponse(BaseResponse<JoinWorkGroupResponse> response) {
                            super.onSuccess(response);
                            if (response != null && response.data != null) {
                                // -1 is passed with the activity to
                                // WorkGroupManager.handleLoginFailure.
                                if (response.data.getStatus() == -1) {
                                    //处理登录失败
                                    WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), activity);

                                } else if (response.data.getStatus() == -2) {
                                    //参数无效
                                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                                        @Override
                                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                                            TextView messageTv = holder.getView(xhey.com.share.R.id.message);
                                            messageTv.setText(activity.getString(R.string.invitation_param_error));

                                            View tvCancel = holder.getView(xhey.com.share.R.id.cancel);
                                            tvCancel.setVisibility(View.INVISIBLE);
                                            tvCancel.setOnClickListener(v -> dialog.dismiss());
                                            TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                                            tvConfirm.setText(R.string.ok);
                                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                                dialog.dismiss();
                                            });
                                        }
                                    });
                                } else if (response.data.getStatus() == 0) {
                                    //成功
                                    if (joinCallback != null) {
                                        // Status 0 only calls joinCallback; it neither finishes
                                        // the login nor notifies statusCallback.
                                        joinCallback.accept(true);
                                    }
                                } else if (response.data.getStatus() == -62) {
                                    //需要验证码

                                    GroupJoinParam joinParam = new GroupJoinParam();
                                    // Status -62 rebuilds the join request with the stored user
                                    // id, the same group, join type 3, an empty invite id and
                                    // inviter, and the device info, then sends it to the captcha
                                    // screen.
                                    joinParam.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());
                                    joinParam.setGroupID(inviteParams.optString("groupID"));
                                    joinParam.setJoinType(3);
                                    joinParam.setInviteID("");
                                    joinParam.setInviter("");
                                    joinParam.setDeviceID(ScreenUtil.getServiceInfo());
                                    openCaptchaVerify(joinParam);
                                } else if (response.data.getStatus() == 100) {
                                    // Status 100 goes to the join request page.
                                    JoinResultHandler.INSTANCE.toJoinRequestPage();
                                } else {
                                    // Other statuses go to the shared error handling.
                                    NetworkStatusUtil.errorResponse(activity, response);
                                }
                                // Any response with data clears the invitation, so the next
                                // joinWorkGroup call syncs instead of joining again.
                                inviteParams = null;
                            } else {
                                ToastUtils.showToastResId(R.string.net_work_data_error);
                                // A response without data, and the onError path below, clear the
                                // invitation as well.
                                inviteParams = null;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                            inviteParams = null;
                        }

                    });
        } else {
            // Sync path: the group list for the stored user id is requested and handled by
            // handleWorkGroupStatus.
            workGroupApi.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(workGroupApi, true) {
                @Override
                public void onSuccess(BaseResponse<WorkGroupSyncList> obj) {
                    handleSyncResponse(obj);
                }

                // The base class's onSuccess runs first, then the shared group handling.
                private void handleSyncResponse(BaseResponse<WorkGroupSyncList> response) {
                    super.onSuccess(response);
                    handleWorkGroupStatus(activity, response);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                }
            });
        }
    }

    private void openCaptchaVerify(GroupJoinParam groupParam) {
        // The join parameters go to CaptchaActivity under "key_group_param", with request code
        // 10000.
        ServiceLocator.getInstance(RouterService.class).newRoute(CaptchaActivity.class)
                .putParcelable("key_group_param", groupParam).build().onResult(10000);
    }

    /**
     * 处理工作圈的业务
     *
     * @param activity 当前界面的{@link FragmentActivity}
     * @param response 当前界面的{@link WorkGroupSyncList}
     */
    private void handleWorkGroupStatus(FragmentActivity activity, BaseResponse<WorkGroupSyncList> response) {
        // A missing response or data shows a toast and leaves the login screen open.
        if (response == null || response.data == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        WorkGroupSyncList workGroupSyncList = response.data;
        // The group enter mode is stored before the branch, whether or not groups exist.
        PrefsStore.WorkGroupSettings.setGroupEnterMode(workGroupSyncList.getWork_group_model());
        // At least one group: it is reported, stored and then navigated to; an empty or null list
        // takes the join-or-create branch.
        if (workGroupSyncList.getGroups() != null && workGroupSyncList.getGroups().size() > 0) {
            Logger.INSTANCE.logInfo("Login_Path", getClass().getSimpleName() + ", handleWorkGroupStatus, groups =" + workGroupSyncList.getGroups().size());
            // The second flag marks that groups exist, and loginType tells which login method got
            // here.
            EventReporter.reportLoginSuccess(false, true, loginType);
            // The stored list is what notifyLoginStatus checks later when it turns a cancel into
            // LOGIN_SUCCEED_GROUPS.
            PrefsStore.WorkGroupSettings.setWorkGroupSyncList(response.data.getGroups());

            // Both branches pull the edit history with "-1" before any navigation.
            WaterMarkCloudRecordHelper.INSTANCE.pullAllEditHistory("-1");

            // If a callback took the status, the caller handles navigation and this method stops.
            if (notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_SUCCEED_GROUPS)) {
                return;
            }
            // A login from the team preview (experience mode, which the team watermark tab's and the
            // experience bar's login buttons set) ends it first and the first group becomes the
            // default; the camera's sync label follows the key, the team list being stored above.
            // The activity finishes only after the watermark fetch completes.
            if (TodayApplication.getApplicationModel().isExperienceMode()) {

                // 是工作圈预览状态
                TodayApplication.getApplicationModel().setExperienceMode(false);
                // 1、将第一个工作圈设置为默认工作圈
                WorkGroupSync workGroup = response.data.getGroups().get(0);
                // A null first group returns with experience mode already turned off, and with no
                // watermark fetch and no finish.
                if (workGroup == null) {
                    return;
                }
                // The first group's id becomes the stored group id, and "key_login_or_logout" is
                // set to true in the data store, scoped to the process lifecycle.
                PrefsStore.WorkGroupSettings.setGroupId(workGroup.getGroup_id());
                com.app.framework.store.DataStores.INSTANCE.put("key_login_or_logout", androidx.lifecycle.ProcessLifecycleOwner.get(), Boolean.class, true);
                //2、拉取水印信息
                fetchWatermarkInfo(activity);
            } else {
                // Not in experience mode: routes to the group list or home and finishes the login
                // screen.
                NavigationUtil.routeToWorkGroupListOrHome(activity, false);
                // 结束当前界面
                finishLogin(activity);
            }
        } else {
            // 加入或创建工作圈
            Logger.INSTANCE.logInfo("Login_Path", getClass().getSimpleName() + ", handleWorkGroupStatus, JoinOrCreateEntryActivity");
            // No groups: reported with the second flag false.
            EventReporter.reportLoginSuccess(false, false, loginType);
            WaterMarkCloudRecordHelper.INSTANCE.pullAllEditHistory("-1");

            // As above, a callback that takes the status stops the navigation.
            if (notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_SUCCEED)) {
                return;
            }
            // Same routing and finish as the group branch.
            NavigationUtil.routeToWorkGroupListOrHome(activity, false);
            // 结束当前界面
            finishLogin(activity);
        }
    }

    /**
     * 拉取工作圈的水印信息，完成后结束登录
     *
     * @param activity
     */
    private void fetchWatermarkInfo(FragmentActivity activity) {
        // Loads the group watermarks and finishes the login whether data came back or not; null
        // data only adds a toast.
        new WorkGroupApi().loadGroupWatermark(activity, groupWatermarkInfoAll -> {

            if (groupWatermarkInfoAll != null) {
                // 保存工作圈所有水印信息
                PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(groupWatermarkInfoAll);
            } else {
                ToastUtils.showToastResId(R.string.data_error);
            }
            // 结束当前界面
            finishLogin(activity);
        });
    }


    /**
     * A PreviewActivity host only receives the LoginSucceedEvent and stays open; any other host
     * also gets RESULT_OK and is finished.
     */
    private void finishLogin(FragmentActivity activity) {
        if (activity instanceof PreviewActivity) {
            EventBus.getDefault().post(new LoginSucceedEvent());
        } else {
            //登录成功 关闭当前界面
            EventBus.getDefault().post(new LoginSucceedEvent());
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }

    public void requestWechatAuth(FragmentActivity activity) {

        // Starts WeChat OAuth through SocialApi. The listener's methods are empty, so the outcome
        // reaches this class only through loginWithWechat, which reads the code that the app
        // stored in preferences.
        SocialApi.get(activity).doOauthVerify(activity, PlatformType.WEIXIN, new ShareListener() {
            @Override
            public void onComplete(PlatformType platform_type, Map<String, String> map) {
            }

            @Override
            public void onError(PlatformType platform_type, String err_msg) {
            }

            @Override
            public void onCancel(PlatformType platform_type) {
            }

        });
    }

    public void loginWithWechat(FragmentActivity activity) {

        // Sends the device info and the stored WeChat code; an error is handled as a null
        // response, so both cases end in the same failure dialog.
        new NetWorkServiceImplKt().wechatLogin(ScreenUtil.getServiceInfo(), PrefsStore.WorkGroupSettings.getWechatCode()).subscribe(baseResponse -> {
            DebugLog.logWithCaller("token", "====");
            handleWechatLoginResponse(activity, baseResponse);
        }, throwable -> {
            handleWechatLoginResponse(activity, null);
        });
    }

    private void handleWechatLoginResponse(FragmentActivity activity, BaseResponse<WechatLoginResponse> response) {
        // Any failure, null response, null data or non-zero status, shows a retry dialog whose
        // buttons both clear the stored code, so a later attempt needs a new authorisation.
        if (response == null || response.data == null || response.data.getStatus() != 0) {

            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                    TextView  messageTv = (TextView) holder.getView(xhey.com.share.R.id.message);
                    messageTv.setText(activity.getString(R.string.login_fail_please_retry));

                    View tvCancel = holder.getView(xhey.com.share.R.id.cancel);
                    tvCancel.setVisibility(View.INVISIBLE);
                    tvCancel.setOnClickListener(v -> {
                        PrefsStore.WorkGroupSettings.setWechatCode("");
                        dialog.dismiss();
                    });
                    TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                    tvConfirm.setText(R.string.ok);
                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                        PrefsStore.WorkGroupSettings.setWechatCode("");
                        dialog.dismiss();
                    });
                }
            });
            return;
        }
        // The token is saved before any profile field is read, so later requests are signed in.
        TokenManagerKt.bindOrLoginSuccess(response.data.getToken());

        // Login status 1 marks a new user for the bind step that may follow.
        if (response.data.getLoginStatus() == 1) {
            isNewUser = true;

        }

        // With a user id: it is stored, and unless tracking is disabled, the analytics SDK is
        // logged in with that id and given the push client id as a profile value.
        if (!TextUtils.isEmpty(response.data.getUserID())) {
            PrefsStore.WorkGroupSettings.setWechatUserId(response.data.getUserID());

            if (!TodayApplication.getApplicationModel().isTrackingDisabled()) {

                // A non-empty savedIpsUrl, which the one-key flows empty when a user id arrives,
                // is tracked as a login from experience mode.
                if (!TextUtils.isEmpty(ExperienceViewUtil.savedIpsUrl)) {
                    AnalyticsUtil.trackExperienceLogin();
                }
                //神策打通
                SensorsDataAPI.sharedInstance().login(response.data.getUserID());
                //透传给神策
                SensorsDataAPI.sharedInstance().profilePushId("getui_id",
                        PushManager.getInstance().getClientid(activity));
            }

        }
        // The nickname goes both to the analytics profile and to preferences.
        if (!TextUtils.isEmpty(response.data.getNickname())) {
            //将返回的昵称存入
            EventReporter.setProfileNickname(response.data.getNickname());
            PrefsStore.WorkGroupSettings.setWechatUsername(response.data.getNickname());
        }
        // The sex is reported only when sexString is non-empty.
        if (!TextUtils.isEmpty(response.data.sexString())) {
            //上报返回的性别
            AnalyticsUtil.setProfileSex(response.data.sexString());
        }


        // The avatar URL is stored only when present.
        if (!TextUtils.isEmpty(response.data.getHeadimgurl())) {
            // 保存用户头像链接到本地存储
            PrefsStore.WorkGroupSettings.setGroupHeadImg(response.data.getHeadimgurl());
        }


        // Kept so that the bind flow's -16 dialog can decide on joining by this nickname.
        wechatLoginInfo = response.data;
        // No phone number on the account: the flow switches to one-key binding; otherwise the
        // nickname decides between the nickname page and the group step.
        if (TextUtils.isEmpty(response.data.getMobile())) {
            //手机号为空，进入手机号绑定界面 10231
            DebugLog.logWithCaller("token", "====");//此时从微信登录切换到一键绑定手机号界面

            // Installs the bind listener on a fresh helper first; configureAuthPage then opens the
            // bind page on it.
            hideProgressAndAuth(activity);
            configureAuthPage(activity, LoginPhoneActivity.BIND_PHONE);
            DebugLog.logWithCaller("token", "====10231");

        } else {
            if (TextUtils.isEmpty(response.data.getNickname())) {
                //没有用户昵称
                PrefsStore.WorkGroupSettings.setPhoneNum(response.data.getMobile());
                //昵称为空  跳转至修改昵称页面
                InfoNameActivity.openForResult(activity);
            } else {
                // With both a phone number and a nickname, the phone is stored and the group step
                // runs directly.
                PrefsStore.WorkGroupSettings.setPhoneNum(response.data.getMobile());
                //加入工作圈
                joinWorkGroup(activity);
            }
        }
    }

    /**
     * @param activity 初始化一键绑定手机号的认证监听
     */
    private void hideProgressAndAuth(FragmentActivity activity) {
        // Shows the spinner and registers a bind listener on a fresh helper; it does not open the
        // page, configureAuthPage does.
        showProgress(activity, "");
        // Bind listener for the WeChat flow; unlike startPhoneAuth's, it leaves loginPresenter as
        // it is, so binding uses whatever model the field holds.
        tokenListener = new SafeTokenResultListener(activity) {
            @Override
            public void onSuccessResult(final String ret) {
                activity.runOnUiThread(() -> hideProgress());
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(ret, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code 600000 leads on; the auth page is closed before the token check.
                if (tokenRet != null && tokenRet.getCode().equals("600000")) {
                    AnalyticsUtil.trackLoginWay("phoneAuto", false);
                    String token = tokenRet.getToken();
                    authHelper.quitAuthActivity();
                    DebugLog.logWithCaller("token", "====");
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        return;
                    }
                    if (loginPresenter == null) {
                        return;
                    }
                    // The user id stored by handleWechatLoginResponse is sent through setPhone
                    // before the bind request.
                    loginPresenter.setPhone(PrefsStore.WorkGroupSettings.getWechatUserId());
                    //绑定当前手机号
                    loginPresenter.bindOneKey(status -> handleTokenStatus(activity, status), token, isNewUser);
                }
            }

            // A null status opens the code-based phone page with isNewUser; any non-null status is
            // tracked as autoLogin.
            private void handleTokenStatus(FragmentActivity activity, Status status) {

                if (status == null) {
                    LoginPhoneActivity.openForResult(activity, isNewUser);
                    return;
                }
                AnalyticsUtil.trackLoginType("autoLogin");
                DebugLog.logWithCaller("token", "====" + status.getStatus());
                // A user id in the answer empties both static fields and is stored before the
                // status branch.
                if (!TextUtils.isEmpty(status.getUserID())) {
                    RetryInterceptor.trialHost = "";
                    ExperienceViewUtil.savedIpsUrl = "";
                    PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                }


                // Status 0: the token and phone number are saved; the nickname then decides
                // between the group step and the nickname page.
                if (status.getStatus() == 0) {

                    isNewUser = false;

                    //登录成功
                    TokenManagerKt.bindOrLoginSuccess(status.getToken());
                    AnalyticsUtil.trackEvent("clickHomeWorkGroup", "autoAuth");
                    DebugLog.logWithCaller("token", "====" + status.getMobile());
                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    // 手机号绑定成功后，判断是否有用户昵称，加入工作圈；
                    if (!TextUtils.isEmpty(status.getNickname())) {
                        PrefsStore.WorkGroupSettings.setWechatUsername(status.getNickname());
                        //加入工作圈
                        joinWorkGroup(activity);
                    } else {
                        //没有昵称, 跳转至修改昵称页面
                        InfoNameActivity.openForResult(activity);
                    }
                } else if (status.getStatus() == -14) {
                    // -14: tracked and handed to showChangePhoneDialog.
                    AnalyticsUtil.trackLoginFail("-14", UiUtils.getString(R.string.veri_code_error_14));
                    showChangePhoneDialog(activity);
                } else if (status.getStatus() == -15) {

                    // -15: the server's message is shown and tracked.
                    WorkGroupManager.getInstance().showInfoDialog(activity, status.getMsg());
                    AnalyticsUtil.trackLoginFail("-15", status.getMsg());

                } else if (status.getStatus() == -16) {
                    //手机号脱敏显示

                    String phoneStr = status.getMobile();
                    // Same masking as the other flows, so "12345678901" is shown as "123****8901".
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() >= 11) {
                        sb.append(phoneStr, 0, 3);
                        sb.append("****");
                        sb.append(phoneStr, 7, 11);
                    }
                    // The unmasked number is stored before the dialog.
                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    AnalyticsUtil.trackLoginFail("-16", UiUtils.getString(R.string.veri_code_error_16) + sb.toString());

                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            TextView messageTv = holder.getView(xhey.com.share.R.id.message);
                            messageTv.setText(UiUtils.getString(R.string.veri_code_error_16) + sb.toString());

                            View tvCancel = holder.getView(xhey.com.share.R.id.cancel);
                            tvCancel.setVisibility(View.INVISIBLE);
                            tvCancel.setOnClickListener(v -> dialog.dismiss());
                            TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                            tvConfirm.setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();

                                // The nickname is taken from the earlier WeChat login data, not
                                // from this bind status.
                                if (wechatLoginInfo != null && !TextUtils.isEmpty(wechatLoginInfo.getNickname())) {
                                    //有昵称，直接进工作圈
                                    joinWorkGroup(activity);
                                } else {
                                    //没有昵称
                                    InfoNameActivity.openForResult(activity);
                                }
                            });
                        }
                    });

                } else if (status.getStatus() == -17) {
                    // -17 to -19 only toast and track.
                    ToastUtils.showToastResId(R.string.veri_code_error_17);
                    AnalyticsUtil.trackLoginFail("-17", UiUtils.getString(R.string.veri_code_error_17));
                } else if (status.getStatus() == -18) {
                    ToastUtils.showToastResId(R.string.veri_code_error_18);
                    AnalyticsUtil.trackLoginFail("-18", UiUtils.getString(R.string.veri_code_error_18));
                } else if (status.getStatus() == -19) {
                    ToastUtils.showToastResId(R.string.veri_code_error_19);
                    AnalyticsUtil.trackLoginFail("-19", UiUtils.getString(R.string.veri_code_error_19));
                } else if (status.getStatus() == -20) {
                    // -20: confirming the dialog opens the code-based phone page with isNewUser.
                    AnalyticsUtil.trackLoginFail("-20", UiUtils.getString(R.string.veri_code_error_20));

                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            TextView messageTv = holder.getView(xhey.com.share.R.id.message);
                            messageTv.setText(UiUtils.getString(R.string.veri_code_error_20));
                            View tvCancel = holder.getView(xhey.com.share.R.id.cancel);
                            tvCancel.setVisibility(View.INVISIBLE);
                            tvCancel.setOnClickListener(v -> dialog.dismiss());
                            TextView tvConfirm = holder.getView(xhey.com.share.R.id.confirm);
                            tvConfirm.setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();
                                LoginPhoneActivity.openForResult(activity, isNewUser);
                            });
                        }
                    });


                }
            }

            @Override
            public void onFailureResult(String result) {

                // The raw failure result is logged twice under two tags.
                DebugLog.logWithCaller("token", "====" + result);
                DebugLog.logWithCaller("LoginPhoneThird", "===" + result);
                // The spinner is dismissed on the main thread and the page closed before the code
                // check.
                activity.runOnUiThread(() -> hideProgress());
                authHelper.quitAuthActivity();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Back-press case: the group is exited, a PhoneNumCancel event is posted for
                // PreviewActivity or WorkGroupListActivity hosts, and nothing else opens.
                if (tokenRet != null && tokenRet.getCode().equals("700000")) {
                    // 点击返回时
                    if (activity instanceof PreviewActivity) {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        EventBus.getDefault().post(new PhoneNumCancel());
                    } else {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        if (activity instanceof WorkGroupListActivity) {
                            EventBus.getDefault().post(new PhoneNumCancel());
                        }
                    }
                    return;
                }
                // 700001 and 600007 open the code-based phone page with isNewUser; any other code
                // only closes the page.
                if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                    AnalyticsUtil.trackLoginType("otherPhone");
                    loginType = "phoneCode";
                    LoginPhoneActivity.openForResult(activity, isNewUser);

                } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                    AnalyticsUtil.trackLoginWay("phoneCode", false);
                    LoginPhoneActivity.openForResult(activity, isNewUser);
                }
            }

        };
        // Replaces the shared helper and listener, so configureAuthPage(BIND_PHONE) runs on this
        // flow's helper.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener);
        authHelper.setAuthListener(tokenListener);
        authHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
    }

    /**
     * Each call creates a new cancelable spinner with the given message and keeps it in the field
     * for hideProgress.
     */
    public void showProgress(FragmentActivity activity, String message) {
        if (progressDialog != null) {
            progressDialog = null;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Before any showProgress call the field is null and this does nothing; otherwise it dismisses
     * the most recent spinner.
     */
    public void hideProgress() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 手机号已绑定其他账号
     *
     * @param activity
     */
    private void showChangePhoneDialog(FragmentActivity activity) {

        // Two-button dialog for a number already bound to another account: the left button opens a
        // help web page, the right one switches to the code-based phone page.
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                AppCompatTextView messageTv = holder.getView(xhey.com.share.R.id.message);
                AppCompatButton negativeButton = holder.getView(xhey.com.share.R.id.cancel);
                AppCompatButton positionButton = holder.getView(xhey.com.share.R.id.confirm);
                messageTv.setText("该手机号已经绑定在你的另一个账号上");

                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText("查看处理建议");
                negativeButton.setTextColor(activity.getResources().getColor(R.color.primary_text_color));
                negativeButton.setOnClickListener(v -> {
                    // The help page is opened through WebViewFragment, wrapped in a
                    // BizOperationInfo that carries only its web URL.
                    BizOperationInfo bizInfo = new BizOperationInfo();
                    BizOperationInfo.Result result = new BizOperationInfo.Result();
                    result.web_url = "https://h5.example/change-mobile-intro";
                    bizInfo.result = result;
                    WebViewFragment.openWithInfo(activity, bizInfo);

                    dialog.dismissAllowingStateLoss();
                });

                positionButton.setVisibility(View.VISIBLE);
                positionButton.setText("换个手机号");
                positionButton.setOnClickListener(v -> {
                    // Switching numbers is tracked and typed as code login before the page opens
                    // with isNewUser.
                    AnalyticsUtil.trackLoginWay("phoneCode", false);
                    loginType = "phoneCode";
                    LoginPhoneActivity.openForResult(activity, isNewUser);
                    dialog.dismissAllowingStateLoss();
                });
            }
        });
    }

    /**
     * @param json 携带groupID和inviteID
     */
    public void setInviteParams(JSONObject json) {
        // Must be set before the login reaches joinWorkGroup for the invited join to happen; the
        // join response handling sets it back to null.
        this.inviteParams = json;
    }

    public void setJoinCallback(Consumer<Boolean> callback) {
        // Kept until replaced; only a join reporting status 0 calls it, with true.
        this.joinCallback = callback;
    }

    /**
     * Maps the invite source to a code: "QRcode" gives 7, "inviteH5" 1, "shakeInvite" 8, and any
     * other source, including null, 0.
     */
    public static int getInviteSourceCode(WorkGroupInvitationFromWx invite) {
        if (TextUtils.equals(invite.getFrom(), "QRcode")) {
            return 7;
        } else if (TextUtils.equals(invite.getFrom(), "inviteH5")) {
            return 1;
        } else if (TextUtils.equals(invite.getFrom(), "shakeInvite")) {
            return 8;
        }
        return 0;
    }

    public TextView createPrivacyPopView(FragmentActivity activity) {
        // Builds the bubble in a local variable that shadows the field; the caller assigns it to
        // the field.
        TextView privacyPopView = new TextView(activity);
        privacyPopView.setText(UiUtils.getString(R.string.privacy_pop_tip));
        privacyPopView.setTextSize(13);
        privacyPopView.setGravity(Gravity.CENTER);
        privacyPopView.setTextColor(UiUtils.getColor(R.color.white));
        privacyPopView.setTypeface(Typeface.DEFAULT_BOLD);
        privacyPopView.setBackgroundResource(R.drawable.login_in_dialog_box);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Placed 14dp from the left and 335dp from the top of the page body.
        params.setMargins(DensityUtil.dpToPx(TodayApplication.appContext, 14), DensityUtil.dpToPx(TodayApplication.appContext, 335), 0, 0);
        privacyPopView.setLayoutParams(params);
        return privacyPopView;
    }

    public TextView createSwitchPhoneView(FragmentActivity activity) {

        // The "use another number" view: full width with 20dp side margins, 316dp from the top,
        // and 10dp vertical padding.
        TextView switchPhoneView = new TextView(activity);
        switchPhoneView.setText("使用其他号码");
        switchPhoneView.setTextSize(18);
        switchPhoneView.setGravity(Gravity.CENTER);
        switchPhoneView.setPadding(0, DensityUtil.dpToPx(TodayApplication.appContext, 10), 0, DensityUtil.dpToPx(TodayApplication.appContext, 10));
        switchPhoneView.setTextColor(UiUtils.getColor(R.color.primary_text_color));
        switchPhoneView.setBackgroundResource(R.drawable.bg_radius_6_fff5f5f8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(DensityUtil.dpToPx(TodayApplication.appContext, 20), DensityUtil.dpToPx(TodayApplication.appContext, 316), DensityUtil.dpToPx(TodayApplication.appContext, 20), 0);
        switchPhoneView.setLayoutParams(params);
        return switchPhoneView;
    }

    /**
     * Hides the bubble; it relies on privacyPopView having been created by configureAuthPage.
     */
    private Runnable hidePrivacyPopTask = new Runnable() {
        @Override
        public void run() {
            privacyPopView.setVisibility(View.GONE);
        }
    };

    public void showPrivacyPop() {
        // The bubble is shown only if configureAuthPage has created it.
        if (privacyPopView != null)
            privacyPopView.setVisibility(View.VISIBLE);

        if (mainHandler != null) {
            // Any pending hide is removed before a new one is posted, so each call restarts the
            // 3000 ms timer: taps at 0 s and 2 s hide the bubble at 5 s, not at 3 s.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(hidePrivacyPopTask, 3000);
        }
    }

}
