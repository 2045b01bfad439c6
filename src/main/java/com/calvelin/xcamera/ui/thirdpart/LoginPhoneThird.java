/*
 * Drives phone-number login and binding through the PhoneNumberAuthHelper SDK, plus WeChat login
 * and the work-group join and sync that follow a successful login, all from one process-wide
 * singleton. A start method (startOneKeyAuth, startOneKeyLogin or initBindPhoneAuth) installs the
 * SDK helper and its token listener, and startAutoLoginFlow then styles the SDK page and requests
 * the token. A valid token goes to LoginRequester, and the server status chooses between storing
 * the session, asking for a nickname, showing an error dialog or falling back to code login.
 * Successful paths end in joinWorkGroupAndSync, whose reply drives navigation or a one-shot status
 * callback.
 */
package com.calvelin.xcamera.ui.thirdpart;

import com.calvelin.xcamera.data.prefs.PrefsStore;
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
import android.view.ViewGroup;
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
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.util.Xlog;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.EmptyActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse;
import com.calvelin.xcamera.data.model.bean.WorkGroupInvitationFromWx;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.login.LoginCancel;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus;
import com.calvelin.xcamera.data.model.bean.login.PhoneNumCancel;
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam;
import com.calvelin.xcamera.data.model.bean.workgroup.RequestError;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupListKt;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.network.service.TokenManagerKt;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.login.LoginPhoneActivity;
import com.calvelin.xcamera.ui.login.LoginRequester;
import com.calvelin.xcamera.ui.login.SafeTokenResultListener;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.webview.captcha.CaptchaActivity;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workgroup.info.InfoNameActivity;
import com.calvelin.xcamera.ui.workgroup.join.JoinResultHandler;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListActivity;
import com.calvelin.xcamera.util.AnalyticsUtil;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.DeviceUtil;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.watermark.helper.WaterMarkCloudRecordHelper;

import io.reactivex.Single;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.HttpStatusException;
import xhey.com.network.config.RequestConfig;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxServiceException;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.listener.ShareListener;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.RouterService;

/**
 * Reached only through getInstance, so each field below is shared by every login flow. Starting a
 * new flow replaces authHelper, tokenListener and usually loginApi, which means callbacks from an
 * earlier flow read the newer values.
 */
public class LoginPhoneThird {
    /**
     * Created hidden only in the LOGIN_PHONE branch of startAutoLoginFlow, so it stays null until
     * that branch has run once; showPrivacyPop checks for null before showing it.
     */
    private TextView privacyPopView;
    /**
     * At most one dialog is held at a time; showProgressDialog dismisses and drops the old one
     * before building a new one.
     */
    private ProgressDialog progressDialog;
    /**
     * When true, onLoginActivityResult returns at once without handling anything;
     * startAutoLoginFlow sets it back to false at the end of each call.
     */
    public boolean resultHandled = false;
    /**
     * Set to true when startOneKeyLogin or startOneKeyAuth begins a one-key attempt.
     */
    public boolean loggingIn = false;
    public boolean pendingAutoLogin = false;
    /**
     * Becomes true when a WeChat login reply has loginStatus 1 and false again after a bind or
     * login status of 0. It is sent with requestBindOrLogin and passed to
     * LoginPhoneActivity.openForResult.
     */
    private boolean newUser = false;
    /**
     * Mirrors the SDK page's privacy checkbox as reported by click codes "700002" and "700003". It
     * gates the custom WeChat button, labels click analytics, and startOneKeyAuth resets it to
     * false for each attempt.
     */
    private boolean privacyChecked = false;
    /**
     * Analytics label for the login route, set to "wechat", "phoneCode" or "phoneAuto" along the
     * way and reported by trackLoginSuccess in handleWorkGroupStatus.
     */
    public String loginType;
    private PhoneNumberAuthHelper authHelper;
    /**
     * Holds the listener passed to PhoneNumberAuthHelper.getInstance so the same instance can be
     * handed to setAuthListener right after.
     */
    private TokenResultListener tokenListener;
    /**
     * Fresh for each startOneKeyLogin or startOneKeyAuth call. While it is null, requestLoginToken
     * runs failureCallback instead of calling the server, and the bind listeners return without a
     * request.
     */
    private LoginRequester loginApi;
    /**
     * Invitation data set by setInviteJson. When present, joinWorkGroupAndSync first sends a join
     * request built from its "groupID" and "inviteID", and the join reply clears it so it is used
     * once.
     */
    private JSONObject inviteJson;
    /**
     * Receives true after the work-group list request succeeds and handleWorkGroupStatus has run.
     */
    private Consumer<Boolean> workGroupCallback;
    /**
     * Last successful WeChat login payload. The bind flow's -16 dialog reads its nickname to
     * choose between joining groups and asking for a nickname.
     */
    private WechatLoginResponse wechatLoginResponse = null;
    /**
     * Bound to the main looper so hidePopTask changes the pop view's visibility on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Returned by resolveActionResult and resolveLoginActionResult. applyLoginAction maps BIND,
     * LOGIN and REFRECT to the finishLoginCancelled flag pairs (false, true), (false, false) and
     * (true, true); NONE does nothing.
     */
    public enum LoginActionType {
        NONE,
        BIND,
        LOGIN,
        REFRECT
    }

    /**
     * Run on the UI thread when a one-key token or login attempt fails: empty token, unexpected
     * SDK code, code "700000" in BaseTokenProcessListener, missing loginApi, or an unhandled
     * server status.
     */
    public Runnable failureCallback;

    /**
     * Set to true in startOneKeyAuth and cleared first thing in both BaseTokenProcessListener
     * callbacks, so it stays true while the SDK has not answered.
     */
    public boolean tokenRequesting = false; // SDK 回调 onTokenSuccess 前是否正在请求 token

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private LoginPhoneThird() {
    }

    /**
     * The JVM initializes the holder class once, on its first access here, so every caller gets
     * the same instance without explicit locking.
     */
    public static LoginPhoneThird getInstance() {
        return LoginPhoneThirdHolder.instance;
    }

    private static class LoginPhoneThirdHolder {
        private static final LoginPhoneThird instance = new LoginPhoneThird();
    }


    /**
     * Older one-key entry whose listener binds or logs in through requestBindOrLogin with the
     * stored WeChat user id. It only installs the helper and listeners; the page styling and the
     * getLoginToken call that opens it happen in startAutoLoginFlow.
     */
    public void startOneKeyLogin(final FragmentActivity activity, final int requestCode) {
        loggingIn = true;
        showProgressDialog(activity, "");
        loginApi = new LoginRequester();
        // The listener is assigned to tokenListener inside the argument so the same object can be
        // registered again with setAuthListener below.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener = new SafeTokenResultListener(activity) {
            @Override
            public void onSuccessResult(String result) {
                // runOnUiThread moves the dismissal onto the UI thread whichever thread the SDK
                // uses for this callback.
                activity.runOnUiThread(() -> LoginPhoneThird.this.dismissProgressDialog());
                TokenRet tokenRet = null;
                try {
                    // A parse failure is only printed and leaves tokenRet null, so the checks
                    // below skip any further handling.
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code "600000" is the only one that proceeds; any other code arriving in the
                // success callback leaves the page and state as they are.
                if (tokenRet != null && tokenRet.getCode().equals("600000")) {
                    String token = tokenRet.getToken();
                    // The SDK page is closed before the server request, so the status dialogs
                    // below appear over the host activity.
                    authHelper.quitLoginPage();
                    Xlog.INSTANCE.d("token", "====");
                    // An empty token shows a network-data toast and stops here without contacting
                    // the server.
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        return;
                    }
                    if (loginApi == null) return;
                    // The stored WeChat user id is attached to the request, and the reply is
                    // routed to handleStatus.
                    String userId = PrefsStore.WorkGroupSettings.getWechatUserId();
                    loginApi.setUserId(userId);
                    loginApi.requestBindOrLogin((status, error) -> handleStatus(activity, status, error), token, newUser);
                }
            }

            // Network, service and data errors are toasted and logged by handleRequestError and
            // stop here. Otherwise the server status picks the branch: 0 and -14 through -20 are
            // handled, and any other value only stores the returned user id.
            private void handleStatus(FragmentActivity activity, Status status, RequestError error) {
                if (handleRequestError(error)) return;
                Xlog.INSTANCE.d("token", "====" + status.getStatus());
                // The returned user id is stored before branching, so even failure statuses
                // overwrite the stored id when one is sent.
                if (!TextUtils.isEmpty(status.getUserID())) {
                    PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                }
                // Status 0 saves the session token and phone number. Only when both user id and
                // nickname are present does the flow continue to joinWorkGroupAndSync; otherwise
                // InfoNameActivity is opened to collect a nickname.
                if (status.getStatus() == 0) {
                    newUser = false;
                    TokenManagerKt.bindOrLoginSuccess(status.getToken());
                    AnalyticsUtil.trackEvent("clickHomeWorkGroup", "autoAuth");
                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    if (!TextUtils.isEmpty(status.getUserID()) && !TextUtils.isEmpty(status.getNickname())) {
                        PrefsStore.WorkGroupSettings.setWechatUsername(status.getNickname());
                        PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                        joinWorkGroupAndSync(activity);
                    } else {
                        InfoNameActivity.openForResult(activity);
                    }
                } else if (status.getStatus() == -14) {
                    AnalyticsUtil.trackLoginFail("-14", UiUtils.getString(R.string.veri_code_error_14));
                    // Shows the dialog offering advice or a different phone number.
                    showChangePhoneDialog(activity);
                } else if (status.getStatus() == -15) {
                    // Shows the server's own message text, and the same text is reported to
                    // analytics.
                    WorkGroupManager.getInstance().showInfoDialog(activity, status.getMsg());
                    AnalyticsUtil.trackLoginFail("-15", status.getMsg());
                } else if (status.getStatus() == -16) {
                    // Masks the number for display: for example "12345678901" keeps characters 0
                    // to 3 and 7 to 11, giving "123****8901". Numbers shorter than 11 characters
                    // leave the builder empty, so only the base message is shown.
                    String phoneStr = status.getMobile();
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() >= 11) {
                        stringBuilder.append(phoneStr.substring(0, 3));
                        stringBuilder.append("****");
                        stringBuilder.append(phoneStr.substring(7, 11));
                    }
                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    AnalyticsUtil.trackLoginFail("-16", UiUtils.getString(R.string.veri_code_error_16) + stringBuilder.toString());
                    // A single-button dialog: cancel is invisible, and confirm closes it and opens
                    // InfoNameActivity only when the status carries no nickname.
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                            ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(UiUtils.getString(R.string.veri_code_error_16) + stringBuilder.toString());
                            // The cancel button keeps a dismiss listener although it is invisible.
                            holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                                dialog.dismiss();
                            });
                            ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();
                                if (TextUtils.isEmpty(status.getNickname())) {
                                    InfoNameActivity.openForResult(activity);
                                }
                            });
                        }
                    });
                } else if (status.getStatus() == -17) {
                    ToastUtils.showToastResId(R.string.veri_code_error_17);
                    AnalyticsUtil.trackLoginFail("-17", UiUtils.getString(R.string.veri_code_error_17));
                } else if (status.getStatus() == -18) {
                    ToastUtils.showToastResId(R.string.veri_code_error_18);
                    AnalyticsUtil.trackLoginFail("-18", UiUtils.getString(R.string.veri_code_error_18));
                } else if (status.getStatus() == -19) {
                    ToastUtils.showToastResId(R.string.veri_code_error_19);
                    AnalyticsUtil.trackLoginFail("-19", UiUtils.getString(R.string.veri_code_error_19));
                } else if (status.getStatus() == -20) {
                    AnalyticsUtil.trackLoginFail("-20", UiUtils.getString(R.string.veri_code_error_20));
                    // Confirming reopens LoginPhoneActivity with the current newUser flag so the
                    // user can retry by code.
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                            ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(UiUtils.getString(R.string.veri_code_error_20));
                            holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                                dialog.dismiss();
                            });
                            ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();
                                LoginPhoneActivity.openForResult(activity, newUser);
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailureResult(String result) {
                Xlog.INSTANCE.d("LoginPhoneThird", "initOneKeyBindPhoneHistory onFailed " + result);
                activity.runOnUiThread(() -> LoginPhoneThird.this.dismissProgressDialog());
                authHelper.quitLoginPage();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For "700000" the user leaves the work group. PhoneNumCancel is posted only when
                // the host is PreviewActivity or WorkGroupListActivity; other hosts get no event.
                if (tokenRet != null && tokenRet.getCode().equals("700000")) {
                    if (activity instanceof PreviewActivity) {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        EventBus.getDefault().post(new PhoneNumCancel());
                    } else {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        if (activity instanceof WorkGroupListActivity) {
                            EventBus.getDefault().post(new PhoneNumCancel());
                        }
                    }
                } else if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                    // 切换到其他号码
                    LoginPhoneActivity.openForResultRequestCode(activity, requestCode);
                } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                    // The last two branches do the same as the "700001" branch: every other code,
                    // including an unparsed result, opens LoginPhoneActivity with the caller's
                    // requestCode.
                    LoginPhoneActivity.openForResultRequestCode(activity, requestCode);
                } else {
                    LoginPhoneActivity.openForResultRequestCode(activity, requestCode);
                }
            }
        });
        // Registers the same listener passed to getInstance as the auth listener.
        authHelper.setAuthListener(tokenListener);

        // SDK credentials come from the application model; the helper needs them before
        // getLoginToken is called in startAutoLoginFlow.
        authHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
        // Records the checkbox state from SDK click events and reports every click, whatever its
        // code, to analytics.
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    if ("700002".equals(code) || "700003".equals(code)) {
                        // Only "700002" and "700003" update privacyChecked; optBoolean gives false
                        // when the key is absent. The finally block tracks the click even if jsonString is
                        // not JSON.
                        LoginPhoneThird.this.privacyChecked = json.optBoolean("isChecked");
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                } finally {
                    // Runs even when jsonString fails to parse, so the click is reported with the
                    // last known privacyChecked value.
                    AnalyticsUtil.trackQuickLoginClick(AnalyticsUtil.getClickName(code, privacyChecked), privacyChecked, "quickLogin");
                }
            }
        });
    }

    /**
     * Styles the SDK page for the given requestCode and starts token retrieval with a 5000 ms
     * timeout. Both branches need authHelper to be set by a start method first; with any other
     * requestCode, or a null helper in the login branch, only resultHandled is reset.
     */
    public void startAutoLoginFlow(final FragmentActivity activity, final int requestCode) {
        if (requestCode == LoginPhoneActivity.LOGIN_PHONE && authHelper != null) {
            // The WeChat button layout is inflated with the application context and placed centred
            // at the bottom of the body, 100 dp above the bottom edge.
            LayoutInflater inflate = LayoutInflater.from(TodayApplication.appContext);
            View view = inflate.inflate(R.layout.one_key_wechat_login, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 0, CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 100));
            view.setLayoutParams(layoutParams);

            // Earlier XML and view registrations are removed so views from a previous
            // configuration are not left on the page before the new ones are added.
            authHelper.removeAuthRegisterXmlConfig();
            authHelper.removeAuthRegisterViewConfig();
            authHelper.addAuthRegistViewConfig("wechatView", new AuthRegisterViewConfig.Builder()
                    .setView(view).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            // The click is reported before the privacy check, so attempts with the
                            // box unticked are counted too.
                            AnalyticsUtil.trackQuickLoginClick("wechatLogin", privacyChecked, "quickLogin");
                            // WeChat login starts only with the privacy box ticked; otherwise the
                            // privacy pop is shown and hidden again after 3000 ms by
                            // showPrivacyPop.
                            if (privacyChecked) {
                                AnalyticsUtil.trackLoginType("wechat");
                                Xlog.INSTANCE.d("LoginPhoneThird","wechat login");
                                loginType = "wechat";
                                if (authHelper != null) {
                                    authHelper.quitLoginPage();
                                }
                                Xlog.INSTANCE.d("token", "====");
                                startWechatOauth(activity);
                            } else {
                                showPrivacyPop();
                            }
                        }
                    })
                    .build());

            // SDK level 26 gets SCREEN_ORIENTATION_BEHIND; every other level gets
            // SCREEN_ORIENTATION_SENSOR_PORTRAIT.
            int orientation;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // Android8.0特殊处理
                orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
            // Login page layout: the checkbox is visible and starts unticked, the SDK's own
            // switch-account link is hidden and the custom "switch_to_other_way" view below takes
            // its place, and the two agreement links use URLs stored from the server.
            authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setLogBtnText(UiUtils.getString(R.string.one_key_login))
                    .setStatusBarColor(ContextCompat.getColor(activity, R.color.black))
                    .setLightColor(false)
                    .setLogBtnTextColor(ContextCompat.getColor(activity, R.color.white))
                    .setLogBtnTextSize(18)
                    .setLogBtnMarginLeftAndRight(20)
                    .setLogBtnBackgroundPath("bg_radius_6_ff0093ff")
                    .setLogBtnOffsetY(246)
                    .setSloganHidden(true)
                    .setNavColor(ContextCompat.getColor(activity, R.color.color_efeff4))
                    .setNavText(UiUtils.getString(R.string.key_login))
                    .setNavTextColor(ContextCompat.getColor(activity, R.color.black))
                    .setNavTextSize(18)
                    .setNavReturnImgHeight(40)
                    .setNavReturnImgWidth(40)
                    .setNavReturnImgPath("nav_back")
                    .setNumberColor(ContextCompat.getColor(activity, R.color.black))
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
                    .setScreenOrientation(orientation)
                    .create());

            // Created hidden and added to the body root; showPrivacyPop makes it visible when the
            // user acts without ticking the box.
            privacyPopView = createPrivacyPopView(activity);
            privacyPopView.setVisibility(View.GONE);
            TextView switchView = createSwitchOtherView(activity);
            authHelper.addAuthRegistViewConfig("privacy_pop", new AuthRegisterViewConfig.Builder()
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setView(privacyPopView)
                    .build());
            // Tapping the custom switch view sets loginType to "phoneCode", opens code login with
            // the caller's requestCode, and then closes the SDK page.
            authHelper.addAuthRegistViewConfig("switch_to_other_way", new AuthRegisterViewConfig.Builder()
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setView(switchView)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            AnalyticsUtil.trackQuickLoginClick("otherPhone", privacyChecked, "quickLogin");
                            AnalyticsUtil.trackLoginType("otherPhone");
                            loginType = "phoneCode";
                            LoginPhoneActivity.openForResultRequestCode(activity, requestCode);
                            if (authHelper != null) {
                                authHelper.quitLoginPage();
                            }
                        }
                    })
                    .build());
            // The result goes to whichever token listener the last start method installed, so that
            // method decides how the token is used.
            authHelper.getLoginToken(activity, 5000);
        } else if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            if (authHelper != null) {
                authHelper.removeAuthRegisterXmlConfig();
                authHelper.removeAuthRegisterViewConfig();

                int orientation;
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    // Android8.0特殊处理
                    orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }
                authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setLogBtnText(UiUtils.getString(R.string.one_key_bind))
                        .setStatusBarColor(ContextCompat.getColor(activity, R.color.black))
                        .setLightColor(false)
                        .setLogBtnTextColor(ContextCompat.getColor(activity, R.color.white))
                        .setLogBtnTextSize(18)
                        .setNavColor(ContextCompat.getColor(activity, R.color.color_efeff4))
                        .setNavText(UiUtils.getString(R.string.bind_phone))
                        .setNavTextColor(ContextCompat.getColor(activity, R.color.black))
                        .setNavTextSize(18)
                        .setNavReturnImgHeight(40)
                        .setNavReturnImgWidth(40)
                        .setNavReturnImgPath("nav_back")
                        .setNumberColor(ContextCompat.getColor(activity, R.color.black))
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
                        .setScreenOrientation(orientation)
                        .create());
                // Set before the token request so later analytics label this route as automatic
                // phone binding.
                loginType = "phoneAuto";
                authHelper.getLoginToken(activity, 5000);
            }
        }
        // Runs after either branch, so any call re-enables onLoginActivityResult.
        resultHandled = false;
    }

    /**
     * Routes results from LoginPhoneActivity (BIND_PHONE or LOGIN_PHONE) and from InfoNameActivity
     * (PERFECT_INFO); other request codes are ignored.
     */
    public void onLoginActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultHandled) {
            return;
        }
        Xlog.INSTANCE.d("LoginPhoneThird","==requestCode==" + requestCode + "==resultCode==" + resultCode);
        Xlog.INSTANCE.d("LoginPhoneThird","=LoginPhoneThird=requestCode==" + requestCode + "==resultCode==" + resultCode);
        if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            // A successful bind asks for a nickname only when no nickname extra came back and no
            // phone number is stored; otherwise nothing more happens here.
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsUtil.trackEvent("clickHomeWorkGroup", "codeAuth");
                if (data == null || TextUtils.isEmpty(data.getStringExtra(LoginPhoneActivity.BIND_PHONE_NICK_NAME))) {
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getPhoneNum())) {
                        InfoNameActivity.openForResult(activity);
                    }
                }
            } else {
                // Any non-OK bind result is treated as cancel and decides by the stored WeChat
                // user id whether to leave the work group.
                finishLoginCancelled(false, true);
            }
        } else if (requestCode == LoginPhoneActivity.LOGIN_PHONE) {
            // A successful code login stores the returned user id and continues to the group join
            // and sync only when a nickname came back. A missing status parcel leaves everything
            // as it is.
            if (resultCode == Activity.RESULT_OK && data != null) {
                loginType = "phoneCode";
                VericodeStatus status = data.getParcelableExtra(LoginPhoneActivity.LOGIN_PHONE_DATA_BACK);
                if (status != null) {
                    AnalyticsUtil.trackLoginWay("phoneCode", false);
                    PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                    if (!TextUtils.isEmpty(status.getNickname())) {
                        joinWorkGroupAndSync(activity);
                    } else {
                        InfoNameActivity.openForResult(activity);
                    }
                }
            } else {
                // Reached for any non-OK result and also for RESULT_OK with null data.
                finishLoginCancelled(false, false);
            }
        } else if (requestCode == InfoNameActivity.PERFECT_INFO) {
            // After the nickname screen, OK continues to the join and sync; any other result is a
            // cancel that decides by the stored phone number.
            if (resultCode == Activity.RESULT_OK) {
                joinWorkGroupAndSync(activity);
            } else {
                finishLoginCancelled(true, true);
            }
        }
    }

    /**
     * Applies a value from resolveActionResult or resolveLoginActionResult; NONE does nothing.
     */
    public void applyLoginAction(LoginActionType actionType) {
        if (actionType == LoginActionType.BIND) {
            finishLoginCancelled(false, true);
        } else if (actionType == LoginActionType.LOGIN) {
            finishLoginCancelled(false, false);
        } else if (actionType == LoginActionType.REFRECT) {
            finishLoginCancelled(true, true);
        }
    }

    /**
     * The first flag selects which stored value decides whether to leave the work group: the phone
     * number when true, the WeChat user id when false. An empty value leaves the group and posts
     * LoginCancel; the status callback is then notified either way.
     */
    public void finishLoginCancelled(boolean isRefreshJsonWorkgroup, boolean isBindTip) {
        if (isRefreshJsonWorkgroup) {
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getPhoneNum())) {
                WorkGroupManager.getInstance().exitWorkGroup();
                EventBus.getDefault().post(new LoginCancel());
            }
        } else {
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                WorkGroupManager.getInstance().exitWorkGroup();
                EventBus.getDefault().post(new LoginCancel());
            }
        }
        // notifyLoginStatus may turn this cancel into a success status when a user id is already
        // present.
        notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_CANCEL);
    }

    /**
     * Sets loginType under the same condition onLoginActivityResult uses for a successful code
     * login, with no other effect.
     */
    public void markPhoneCodeResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginPhoneActivity.LOGIN_PHONE && resultCode == Activity.RESULT_OK && data != null) {
            loginType = "phoneCode";
        }
    }

    /**
     * Sends the same analytics events onLoginActivityResult sends for a successful bind or code
     * login, without any navigation.
     */
    public void trackCodeAuthResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsUtil.trackEvent("clickHomeWorkGroup", "codeAuth");
            }
        } else if (requestCode == LoginPhoneActivity.LOGIN_PHONE && resultCode == Activity.RESULT_OK && data != null) {
            VericodeStatus status = data.getParcelableExtra(LoginPhoneActivity.LOGIN_PHONE_DATA_BACK);
            if (status != null) {
                AnalyticsUtil.trackLoginWay("phoneCode", false);
            }
        }
    }

    /**
     * True exactly when onLoginActivityResult would open InfoNameActivity for a BIND_PHONE or
     * LOGIN_PHONE result; PERFECT_INFO and other codes give false.
     */
    public boolean needsNicknameResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                return (data == null || TextUtils.isEmpty(data.getStringExtra(LoginPhoneActivity.BIND_PHONE_NICK_NAME)))
                        && TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getPhoneNum());
            }
            return false;
        }
        if (requestCode == LoginPhoneActivity.LOGIN_PHONE && resultCode == Activity.RESULT_OK && data != null) {
            VericodeStatus status = data.getParcelableExtra(LoginPhoneActivity.LOGIN_PHONE_DATA_BACK);
            return status != null && TextUtils.isEmpty(status.getNickname());
        }
        return false;
    }

    /**
     * Only RESULT_CANCELED yields a cancel action. Other non-OK result codes, and LOGIN_PHONE with
     * RESULT_OK but null data, give NONE here, whereas onLoginActivityResult treats them as a
     * cancel.
     */
    public LoginActionType resolveActionResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                return LoginActionType.NONE;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                return LoginActionType.BIND;
            }
            return LoginActionType.NONE;
        }
        if (requestCode == LoginPhoneActivity.LOGIN_PHONE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                return LoginActionType.NONE;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                return LoginActionType.LOGIN;
            }
            return LoginActionType.NONE;
        }
        if (requestCode == InfoNameActivity.PERFECT_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                return LoginActionType.NONE;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                return LoginActionType.REFRECT;
            }
            return LoginActionType.NONE;
        }
        return LoginActionType.NONE;
    }

    /**
     * Picks the success-side action and also has side effects: a successful bind reports the
     * "codeAuth" event, and a successful code login sets loginType. BIND needs a returned nickname
     * or a stored phone number, LOGIN needs a returned nickname, and REFRECT needs an OK from
     * PERFECT_INFO.
     */
    public LoginActionType resolveLoginActionResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsUtil.trackEvent("clickHomeWorkGroup", "codeAuth");
                if ((data != null && !TextUtils.isEmpty(data.getStringExtra(LoginPhoneActivity.BIND_PHONE_NICK_NAME)))
                        || !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getPhoneNum())) {
                    return LoginActionType.BIND;
                }
                return LoginActionType.NONE;
            }
            return LoginActionType.NONE;
        }
        if (requestCode == LoginPhoneActivity.LOGIN_PHONE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                loginType = "phoneCode";
                VericodeStatus status = data.getParcelableExtra(LoginPhoneActivity.LOGIN_PHONE_DATA_BACK);
                if (status != null && !TextUtils.isEmpty(status.getNickname())) {
                    return LoginActionType.LOGIN;
                }
                return LoginActionType.NONE;
            }
            return LoginActionType.NONE;
        }
        if (requestCode == InfoNameActivity.PERFECT_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                return LoginActionType.REFRECT;
            }
            return LoginActionType.NONE;
        }
        return LoginActionType.NONE;
    }

    /**
     * startOneKeyAuth sets it back to false for each attempt; startLoginCheck stores the caller's
     * value.
     */
    public boolean exitOnCancel = false;

    /**
     * The value is assigned after startPhoneLogin because that call runs startOneKeyAuth, which
     * clears exitOnCancel; in the other order the caller's value would be lost.
     */
    public void startLoginCheck(FragmentActivity activity, int requestCode, boolean exitOnCancel) {
        startPhoneLogin(activity, requestCode);
        this.exitOnCancel = exitOnCancel;
    }

    /**
     * A LOGIN_CANCEL becomes a success when a user id is already present: LOGIN_SUCCEED_GROUPS if
     * the stored group list is non-empty, else LOGIN_SUCCEED. The callback fires once and is then
     * cleared, and the return value tells callers whether it consumed the status.
     */
    private boolean notifyLoginStatus(LoginPhoneShare.LogInStatus status) {
        if (status == LoginPhoneShare.LogInStatus.LOGIN_CANCEL && !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
            if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() > 0) {
                status = LoginPhoneShare.LogInStatus.LOGIN_SUCCEED_GROUPS;
            } else {
                status = LoginPhoneShare.LogInStatus.LOGIN_SUCCEED;
            }
        }
        Consumer<LoginPhoneShare.LogInStatus> cb = loginStatusCallback;
        if (cb != null) {
            cb.accept(status);
            loginStatusCallback = null;
            return true;
        }
        return false;
    }

    /**
     * When set to "uploadPhoto", handleWorkGroupStatus finishes the host with a group result
     * instead of navigating, then resets this to empty.
     */
    private String pendingSource = "";

    public void startLoginWithSource(FragmentActivity activity, int requestCode, String source) {
        pendingSource = source;
        startPhoneLogin(activity, requestCode);
    }

    /**
     * The callback is stored before the flow starts so any result of this attempt can reach it
     * through notifyLoginStatus.
     */
    public void startLoginWithCallback(FragmentActivity activity, Consumer<LoginPhoneShare.LogInStatus> callback) {
        loginStatusCallback = callback;
        startPhoneLogin(activity, LoginPhoneActivity.LOGIN_PHONE);
    }

    private Consumer<LoginPhoneShare.LogInStatus> loginStatusCallback;

    /**
     * Chains startOneKeyAuth, onToken, requestLoginToken and joinGroup with WeChat handling
     * enabled; each step runs only when the one before it succeeds.
     */
    public void startPhoneLogin(final FragmentActivity activity, int requestCode) {
        startOneKeyAuth(activity, true, token -> onToken(activity, token));
    }

    private void onToken(FragmentActivity activity, String token) {
        requestLoginToken(activity, token, true, () -> joinGroup(activity));
    }

    private void joinGroup(FragmentActivity activity) {
        joinWorkGroupAndSync(activity);
    }

    /**
     * Resets per-attempt state (exitOnCancel, privacyChecked, tokenRequesting) and installs a
     * BaseTokenProcessListener that hands a valid token to consumer. The SDK page itself opens
     * only when startAutoLoginFlow calls getLoginToken on this helper.
     */
    public void startOneKeyAuth(final FragmentActivity activity, Boolean autoHandleWechat, Consumer<String> consumer) {
        loggingIn = true;
        showProgressDialog(activity, "");
        loginApi = new LoginRequester();
        exitOnCancel = false;
        privacyChecked = false;
        tokenRequesting = true;
        // The listener is kept in tokenListener so the identical instance is registered with
        // setAuthListener below.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener = new BaseTokenProcessListener(activity, autoHandleWechat) {

            @Override
            public void onTokenValid(String token) {
                Xlog.INSTANCE.d("LoginPhoneThird","on token success");
                // Reached only after BaseTokenProcessListener has checked the code and a non-empty
                // token.
                consumer.accept(token);
            }
        });
        authHelper.setAuthListener(tokenListener);

        authHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                Xlog.INSTANCE.d("LoginPhoneThird","on click callback s =  " + code + ",s1 = " + jsonString);
                try {
                    JSONObject json = new JSONObject(jsonString);
                    if ("700002".equals(code) || "700003".equals(code)) {
                        // getBoolean throws when "isChecked" is missing; the catch below then
                        // leaves privacyChecked unchanged, unlike the optBoolean used in the other
                        // click listeners.
                        LoginPhoneThird.this.privacyChecked = json.getBoolean("isChecked");
                    }
                    // Code "700002" also toggles the privacy pop: unticked shows it for 3000 ms,
                    // ticked hides it at once.
                    if ("700002".equals(code)) {
                        if (!privacyChecked) {
                            showPrivacyPop();
                        } else {
                            privacyPopView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                } finally {
                    // Runs even when parsing fails, so every click is reported.
                    AnalyticsUtil.trackQuickLoginClick(AnalyticsUtil.getClickName(code, privacyChecked), privacyChecked, "quickLogin");
                }
            }
        });
    }

    /**
     * Without a loginApi from a start method, the attempt ends through failureCallback on the UI
     * thread and no request is made.
     */
    public void requestLoginToken(FragmentActivity activity, String token, Boolean autoHandleWechatResponse, Runnable loginSuc) {
        if (loginApi == null) {
            activity.runOnUiThread(() -> {
                if (failureCallback != null) {
                    failureCallback.run();
                }
            });
            return;
        }
        Xlog.INSTANCE.d("token", "start request server");
        // Logging a new Exception records the current call stack, which shows which path started
        // the server request.
        Xlog.INSTANCE.d("token", "start request server ,stack :" + new Exception());

        // The server reply is passed on with the caller's success action, which runs only for a
        // completed login that has a nickname.
        loginApi.requestOneKeyLogin((status, error) -> onLoginStatusResult(activity, autoHandleWechatResponse, loginSuc, status, error), token);
    }

    /**
     * Forwards the server reply and the caller's options to processOneKeyStatus.
     */
    private void onLoginStatusResult(FragmentActivity activity, Boolean autoHandleWechatResponse, Runnable loginSuc, OneKeyStatus status, RequestError error) {
        processOneKeyStatus(activity, status, autoHandleWechatResponse, loginSuc);
    }

    /**
     * A null status falls back to code login. Status 0 stores the session and profile, -14 to -20
     * show their dialog or toast, and any other value runs failureCallback.
     */
    private void processOneKeyStatus(FragmentActivity activity, OneKeyStatus status, Boolean autoHandleWechatResponse, Runnable loginSuc) {
        if (status == null) {
            LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
            return;
        }
        Xlog.INSTANCE.d("token", "process server status:" + status.getStatus());
        if (status.getStatus() == 0) {
            AnalyticsUtil.trackLoginType("autoLogin");
            newUser = false;
            TokenManagerKt.bindOrLoginSuccess(status.getToken());
            Xlog.INSTANCE.d("token", "====" + status.getStatus());
            // With a user id present, the experience code and saved IPS URL are cleared before the
            // id is stored.
            if (!TextUtils.isEmpty(status.getUserID())) {
                RequestConfig.experienceCode = "";
                ExperienceViewUtil.savedIpsUrl = "";
                PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
            }
            if (!TextUtils.isEmpty(status.getHeadimgurl())) {
                PrefsStore.WorkGroupSettings.setGroupHeadImg(status.getHeadimgurl());
            }
            // 当手机号不为空时
            if (!TextUtils.isEmpty(status.getMobile())) {
                PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
            }
            // 当nickname非空时，走登录成功的流程
            if (!TextUtils.isEmpty(status.getNickname())) {
                // loginSuc is the success action passed to requestLoginToken; in startPhoneLogin
                // it runs joinWorkGroupAndSync.
                PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                PrefsStore.WorkGroupSettings.setWechatUsername(status.getNickname());
                loginSuc.run();
            } else {
                // Without a nickname the flow stops for InfoNameActivity, whose result is handled
                // in onLoginActivityResult.
                InfoNameActivity.openForResult(activity);
            }
        } else if (status.getStatus() == -14) {
            // Shows the advice or switch-number dialog, then records the failure reason.
            showChangePhoneDialog(activity);
            Xlog.INSTANCE.track("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-14:OneKeyLogin->该手机号已经绑定在你的另一个账号上").getJson());
        } else if (status.getStatus() == -15) {
            WorkGroupManager.getInstance().showInfoDialog(activity, status.getMsg());
            Xlog.INSTANCE.track("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-15:OneKeyLogin->" + status.getMsg()).getJson());
        } else if (status.getStatus() == -16) {
            // Logs the full number, then masks it for display as in the other -16 branches:
            // "12345678901" becomes "123****8901", and numbers under 11 characters add nothing.
            String phoneStr = status.getMobile();
            Xlog.INSTANCE.track("get_login_fail_reason", new JsonHelper.JsonBuilder()
                    .put("errorCode", "-16:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_16)
                            + " phoneStr->" + phoneStr)
                    .getJson());
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() >= 11) {
                stringBuilder.append(phoneStr.substring(0, 3));
                stringBuilder.append("****");
                stringBuilder.append(phoneStr.substring(7, 11));
            }
            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(UiUtils.getString(R.string.veri_code_error_16) + stringBuilder.toString());
                    holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.INVISIBLE);
                    holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                        dialog.dismiss();
                        // Confirm continues as a completed login only when the status carries both
                        // user id and nickname; otherwise it asks for a nickname.
                        if (!TextUtils.isEmpty(status.getUserID()) && !TextUtils.isEmpty(status.getNickname())) {
                            RequestConfig.experienceCode = "";
                            ExperienceViewUtil.savedIpsUrl = "";
                            PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                            loginSuc.run();
                        } else {
                            InfoNameActivity.openForResult(activity);
                        }
                    });
                }
            });
        } else if (status.getStatus() == -17) {
            ToastUtils.showToastResId(R.string.veri_code_error_17);
            AnalyticsUtil.trackLoginFail("-17", UiUtils.getString(R.string.veri_code_error_17));
            Xlog.INSTANCE.track("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-17:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_17)).getJson());
        } else if (status.getStatus() == -18) {
            ToastUtils.showToastResId(R.string.veri_code_error_18);
            AnalyticsUtil.trackLoginFail("-18", UiUtils.getString(R.string.veri_code_error_18));
            Xlog.INSTANCE.track("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-18:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_18)).getJson());
        } else if (status.getStatus() == -19) {
            ToastUtils.showToastResId(R.string.veri_code_error_19);
            AnalyticsUtil.trackLoginFail("-19", UiUtils.getString(R.string.veri_code_error_19));
            Xlog.INSTANCE.track("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-19:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_19)).getJson());
        } else if (status.getStatus() == -20) {
            AnalyticsUtil.trackLoginFail("-20", UiUtils.getString(R.string.veri_code_error_20));
            Xlog.INSTANCE.track("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-20:OneKeyLogin->" + UiUtils.getString(R.string.veri_code_error_20)).getJson());
            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(UiUtils.getString(R.string.veri_code_error_20));
                    holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.INVISIBLE);
                    holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                        dialog.dismiss();
                        // Confirm sends the user to code login with the LOGIN_PHONE request code.
                        LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                    });
                }
            });
        } else {
            // Any other status is treated as a failure and handed to failureCallback on the UI
            // thread.
            activity.runOnUiThread(() -> {
                if (failureCallback != null) {
                    failureCallback.run();
                }
            });
        }
    }

    /**
     * Sends an optional join request for inviteJson and then always requests the group list. The
     * two requests start one after the other without waiting, so the list reply can arrive before
     * the join reply.
     */
    private void joinWorkGroupAndSync(FragmentActivity activity) {
        WorkGroupApi loader = new WorkGroupApi();
        Xlog.INSTANCE.d("LoginPhoneThird","getWorkGroupListAndJoin watermarkJson " + inviteJson);
        if (inviteJson != null) {
            String wxGroupId = inviteJson.optString("groupID");
            // Fixed join type 3 with an empty inviter; the group and invite ids come from
            // inviteJson and are empty strings when missing.
            int joinType = 3;
            String inviteID = inviteJson.optString("inviteID");
            String inviter = "";
            loader.joinWorkGroup(WorkGroupManager.getInstance().getUserId(), wxGroupId, joinType, inviteID, inviter, new RequestObserver<BaseResponse<JoinWorkGroupResponse>>(loader, false) {
                @Override
                public void onSuccess(BaseResponse<JoinWorkGroupResponse> response) {
                    super.onSuccess(response);
                    if (response != null && response.data != null) {
                        // Join status 0 needs no action here. -1 goes to
                        // WorkGroupManager.handleLoginFailure, -2 shows an invitation-parameter
                        // dialog, -62 opens the captcha, 100 opens the join request page, and any
                        // other non-zero value uses the generic error handling.
                        if (response.data.getStatus() == -1) {
                            WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(), activity);
                        } else if (response.data.getStatus() == -2) {
                            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                                @Override
                                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                                    ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(activity.getString(R.string.invitation_param_error));
                                    holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.INVISIBLE);
                                    holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                                        dialog.dismiss();
                                    });
                                    ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                        dialog.dismiss();
                                    });
                                }
                            });
                        } else if (response.data.getStatus() != 0) {
                            if (response.data.getStatus() == -62) {
                                // The captcha parameters are rebuilt from inviteJson, which is
                                // still set at this point because it is cleared after the
                                // branches, with an empty invite id.
                                GroupJoinParam param = new GroupJoinParam();
                                param.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());
                                param.setGroupID(inviteJson.optString("groupID"));
                                param.setJoinType(3);
                                param.setInviteID("");
                                param.setInviter("");
                                param.setDeviceID(ScreenUtil.getServiceInfo());
                                openCaptchaForJoin(param);
                            } else if (response.data.getStatus() == 100) {
                                JoinResultHandler.INSTANCE.toJoinRequestPage();
                            } else {
                                NetworkStatusUtil.errorResponse(activity, response);
                            }
                        }
                    } else {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                    }
                    // Cleared on both success and error, so an invitation is sent only once.
                    inviteJson = null;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    inviteJson = null;
                }
            });
        }

        // The group list is requested for the stored WeChat user id whether or not an invitation
        // was sent.
        loader.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(loader, true) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> response) {
                super.onSuccess(response);
                handleWorkGroupStatus(activity, response);
                // The callback fires after success handling; an error only shows a toast and does
                // not call it.
                if (workGroupCallback != null) {
                    workGroupCallback.accept(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
        });
    }

    /**
     * Opens CaptchaActivity with the join parameters under "key_group_param" and waits for result
     * code 10000.
     */
    private void openCaptchaForJoin(GroupJoinParam param) {
        ServiceLocator.getInstance(RouterService.class)
                .newRoute(CaptchaActivity.class)
                .putParcelable("key_group_param", param)
                .build()
                .onResult(10000);
    }

    /**
     * A non-empty group list is stored and leads to the group routes; an empty or null list leads
     * to the home routes. Both pull the edit history and report login success first. A null
     * response or data only shows a toast.
     */
    private void handleWorkGroupStatus(FragmentActivity activity, BaseResponse<WorkGroupSyncList> response) {
        if (response != null && response.data != null) {
            WorkGroupSyncList workGroups = response.data;
            // The group enter mode is saved before branching, so both routes see it.
            PrefsStore.WorkGroupSettings.setGroupEnterMode(workGroups.getWork_group_model());
            if (workGroups.getGroups() != null && workGroups.getGroups().size() > 0) {
                Xlog.INSTANCE.d("Login_Path",getClass().getSimpleName() + ", handleWorkGroupStatus, groups =" + workGroups.getGroups().size());
                AnalyticsUtil.trackLoginSuccess(false, loginType);
                // update group list
                PrefsStore.WorkGroupSettings.setWorkGroupSyncList(response.data.getGroups());
                WaterMarkCloudRecordHelper.INSTANCE.pullAllEditHistory("-1");
                // With source "uploadPhoto" the host finishes with extra value 100 (groups) or 101
                // (none), skipping callbacks and navigation.
                if (activity != null && TextUtils.equals(pendingSource, "uploadPhoto")) {
                    finishWithResult(activity, 100);
                    pendingSource = "";
                    return;
                }
                // A pending status callback takes over, and no navigation or finishing happens
                // here.
                if (notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_SUCCEED_GROUPS)) {
                    return;
                }
                // In experience mode the mode is switched off, the first group becomes current,
                // and the host finishes only after its watermark loads; if that first entry is
                // null, the host stays open.
                if (TodayApplication.getApplicationModel().isExperienceMode()) {
                    TodayApplication.getApplicationModel().setExperienceMode(false);
                    if (response.data.getGroups().get(0) != null) {
                        PrefsStore.WorkGroupSettings.setGroupId(((WorkGroupSync) response.data.getGroups().get(0)).getGroup_id());
                        loadGroupWatermark(activity);
                    }
                } else {
                    // Outside experience mode the user is routed on and the login host is
                    // finished.
                    NavigationUtil.routeToWorkGroupListOrHome(activity, false);
                    finishLoginActivity(activity);
                }
            } else {
                Xlog.INSTANCE.d("Login_Path",getClass().getSimpleName() + ", handleWorkGroupStatus, JoinOrCreateEntryActivity");
                AnalyticsUtil.trackLoginSuccess(false, loginType);
                WaterMarkCloudRecordHelper.INSTANCE.pullAllEditHistory("-1");
                if (activity != null && TextUtils.equals(pendingSource, "uploadPhoto")) {
                    finishWithResult(activity, 101);
                    pendingSource = "";
                    return;
                }
                if (notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_SUCCEED)) {
                    return;
                }
                NavigationUtil.routeToWorkGroupListOrHome(activity, false);
                finishLoginActivity(activity);
            }
        } else {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        }
    }

    /**
     * Returns RESULT_OK with "key_have_group" set to the given value and closes the activity; a
     * null activity is ignored.
     */
    private void finishWithResult(FragmentActivity activity, int hasGroup) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("key_have_group", hasGroup);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Asynchronous; onWatermarkLoaded finishes the host when the load completes.
     */
    private void loadGroupWatermark(FragmentActivity activity) {
        WorkGroupApi loader = new WorkGroupApi();
        loader.loadGroupWatermark(activity, watermarkInfoAll -> onWatermarkLoaded(activity, watermarkInfoAll));
    }

    /**
     * The host is finished whether or not watermark data arrived; a null result only adds a toast.
     */
    private void onWatermarkLoaded(FragmentActivity activity, GroupWatermarkInfoAll watermarkInfoAll) {
        if (watermarkInfoAll != null) {
            PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(watermarkInfoAll);
        } else {
            ToastUtils.showToastResId(R.string.data_error);
        }
        finishLoginActivity(activity);
    }

    /**
     * Every host gets a LoginSucceedEvent, but only hosts other than PreviewActivity are also
     * finished with RESULT_OK.
     */
    private void finishLoginActivity(FragmentActivity activity) {
        if (activity instanceof PreviewActivity) {
            EventBus.getDefault().post(new LoginSucceedEvent());
        } else {
            EventBus.getDefault().post(new LoginSucceedEvent());
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Starts WeChat authorization through SocialApi for the given activity.
     */
    public void startWechatOauth(final FragmentActivity activity) {
        SocialApi.get(activity).doOauthVerify(activity, PlatformType.WEIXIN, new ShareListener() {
            @Override
            public void onStart(PlatformType platformType) {
            }

            @Override
            public void onError(PlatformType platformType, String message) {
            }

            @Override
            public void onComplete(PlatformType platformType, Map<String, String> map) {
            }
        });
    }

    /**
     * Subscribes with no consumers; all handling happens in the doOnSuccess and doOnError steps of
     * wechatLoginRequest.
     */
    public void loginWithWechat(final FragmentActivity activity) {
        wechatLoginRequest(activity, true).subscribe();
    }

    /**
     * Returns a Single built from the device info and the stored WeChat code. As usual for RxJava,
     * nothing is sent until it is subscribed, and the subscriber's scheduler decides the thread.
     */
    public Single<BaseResponse<WechatLoginResponse>> wechatLoginRequest(final FragmentActivity activity, final boolean autoHandleWechatResponse) {
        Single<BaseResponse<WechatLoginResponse>> single = (new NetWorkServiceImplKt())
                .wechatLogin(ScreenUtil.getServiceInfo(), PrefsStore.WorkGroupSettings.getWechatCode());

        return single.doOnSuccess(new io.reactivex.functions.Consumer<BaseResponse<WechatLoginResponse>>() {
            @Override
            public void accept(BaseResponse<WechatLoginResponse> wechatLoginResponseBaseResponse) throws Exception {
                onWechatLoginResponse(activity, autoHandleWechatResponse, wechatLoginResponseBaseResponse);
            }
        }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // RxServiceException and HttpStatusException are reported as a service outage; any
                // other throwable is reported as a network error.
                if (throwable instanceof RxServiceException || throwable instanceof HttpStatusException) {
                    handleRequestError(RequestError.SERVICE_DOWN);
                } else {
                    handleRequestError(RequestError.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Status 0 stores the session and profile and continues by what is missing: no mobile starts
     * the bind-phone page, no nickname opens InfoNameActivity, otherwise the group join and sync.
     * Any other reply shows a retry dialog.
     */
    private void onWechatLoginResponse(final FragmentActivity activity, boolean autoHandleWechatResponse,
                                       BaseResponse<WechatLoginResponse> response) {
        if (response != null
                && response.data != null
                && response.data.getStatus() == 0) {
            TokenManagerKt.bindOrLoginSuccess(response.data.getToken());
            // Only loginStatus 1 sets newUser; other values leave it as it was.
            if (response.data.getLoginStatus() == 1) {
                newUser = true;
            }
            if (!TextUtils.isEmpty(response.data.getUserID())) {
                PrefsStore.WorkGroupSettings.setWechatUserId(response.data.getUserID());
                // The analytics login and push id are sent only when tracking is not disabled in
                // the application model.
                if (!TodayApplication.getApplicationModel().isTrackingDisabled()) {
                    if (!TextUtils.isEmpty(ExperienceViewUtil.savedIpsUrl)) {
                        AnalyticsUtil.trackExperienceLogin();
                    }
                    SensorsDataAPI.sharedInstance().login(response.data.getUserID());
                    SensorsDataAPI.sharedInstance().profilePushId("getui_id",
                            PushManager.getInstance().getClientid(activity));
                }
            }
            if (!TextUtils.isEmpty(response.data.getNickname())) {
                EventReporter.setProfileNickname(response.data.getNickname());
                PrefsStore.WorkGroupSettings.setWechatUsername(response.data.getNickname());
            }
            if (!TextUtils.isEmpty(response.data.sexString())) {
                AnalyticsUtil.setProfileSex(response.data.sexString());
            }

            if (!TextUtils.isEmpty(response.data.getHeadimgurl())) {
                PrefsStore.WorkGroupSettings.setGroupHeadImg(response.data.getHeadimgurl());
            }

            // 手机号为空时拉起一键绑定手机号；昵称为空时去填写昵称；否则走登录成功的流程
            wechatLoginResponse = response.data;
            // initBindPhoneAuth must run before startAutoLoginFlow, since the bind branch there
            // configures the page only when authHelper is already set and routes the token to the
            // listener installed here.
            if (TextUtils.isEmpty(response.data.getMobile())) {
                Xlog.INSTANCE.d("token", "====");
                initBindPhoneAuth(activity, autoHandleWechatResponse);
                startAutoLoginFlow(activity, LoginPhoneActivity.BIND_PHONE);
                Xlog.INSTANCE.d("token", "====10231");
            } else {
                // The phone number is stored in both branches; only a present nickname continues
                // toward the groups.
                if (TextUtils.isEmpty(response.data.getNickname())) {
                    PrefsStore.WorkGroupSettings.setPhoneNum(response.data.getMobile());
                    InfoNameActivity.openForResult(activity);
                } else {
                    PrefsStore.WorkGroupSettings.setPhoneNum(response.data.getMobile());
                    // When false, the caller of wechatLoginRequest is left to continue after a
                    // complete login.
                    if (autoHandleWechatResponse) {
                        joinWorkGroupAndSync(activity);
                    }
                }
            }
        } else {
            // The retry dialog's buttons both clear the stored WeChat user id before closing.
            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(activity.getString(R.string.login_fail_please_retry));
                    holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.INVISIBLE);
                    holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                        PrefsStore.WorkGroupSettings.setWechatUserId("");
                        dialog.dismiss();
                    });
                    ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                        PrefsStore.WorkGroupSettings.setWechatUserId("");
                        dialog.dismiss();
                    });
                }
            });
        }
    }

    /**
     * Installs the bind-phone token listener for a WeChat user without a phone. It keeps the
     * existing loginApi, so with none from an earlier start method a valid token returns without a
     * request.
     */
    private void initBindPhoneAuth(final FragmentActivity hostActivity, final boolean autoHandleWechat) {
        showProgressDialog(hostActivity, "");
        authHelper = PhoneNumberAuthHelper.getInstance(hostActivity, tokenListener = new SafeTokenResultListener(hostActivity) {
            @Override
            public void onSuccessResult(String result) {
                // The dialog is dismissed on the UI thread before the result is examined.
                hostActivity.runOnUiThread(() -> LoginPhoneThird.this.dismissProgressDialog());
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code "600000" continues; other codes in this callback are ignored.
                if (tokenRet != null && tokenRet.getCode().equals("600000")) {
                    AnalyticsUtil.trackLoginWay("phoneAuto", false);
                    String token = tokenRet.getToken();
                    authHelper.quitLoginPage();
                    Xlog.INSTANCE.d("token", "====");
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        return;
                    }
                    if (loginApi == null) return;
                    String userId = PrefsStore.WorkGroupSettings.getWechatUserId();
                    loginApi.setUserId(userId);
                    // Bind-or-login uses the WeChat user id stored by onWechatLoginResponse and
                    // the current newUser flag.
                    loginApi.requestBindOrLogin((status, error) -> handleStatusWithWechat(hostActivity, autoHandleWechat, status, error), token, newUser);
                }
            }

            // A null status falls back to code login with newUser. Otherwise a returned user id is
            // stored and clears the experience values before the status branches, so failure
            // statuses also update it.
            private void handleStatusWithWechat(FragmentActivity activity, boolean autoHandleWechatResponse, Status status, RequestError error) {
                if (status == null) {
                    LoginPhoneActivity.openForResult(activity, newUser);
                    return;
                }
                AnalyticsUtil.trackLoginType("autoLogin");
                Xlog.INSTANCE.d("token", "====" + status.getStatus());
                if (!TextUtils.isEmpty(status.getUserID())) {
                    RequestConfig.experienceCode = "";
                    ExperienceViewUtil.savedIpsUrl = "";
                    PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                }
                if (status.getStatus() == 0) {
                    newUser = false;
                    TokenManagerKt.bindOrLoginSuccess(status.getToken());
                    AnalyticsUtil.trackEvent("clickHomeWorkGroup", "autoAuth");
                    Xlog.INSTANCE.d("token", "====" + status.getMobile());
                    // The returned mobile is stored before the nickname check, so the nickname
                    // screen sees a stored phone number.
                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    if (!TextUtils.isEmpty(status.getNickname())) {
                        PrefsStore.WorkGroupSettings.setWechatUsername(status.getNickname());
                        joinWorkGroupAndSync(activity);
                    } else {
                        InfoNameActivity.openForResult(activity);
                    }
                } else if (status.getStatus() == -14) {
                    AnalyticsUtil.trackLoginFail("-14", UiUtils.getString(R.string.veri_code_error_14));
                    showChangePhoneDialog(activity);
                } else if (status.getStatus() == -15) {
                    WorkGroupManager.getInstance().showInfoDialog(activity, status.getMsg());
                    AnalyticsUtil.trackLoginFail("-15", status.getMsg());
                } else if (status.getStatus() == -16) {
                    String phoneStr = status.getMobile();
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() >= 11) {
                        stringBuilder.append(phoneStr.substring(0, 3));
                        stringBuilder.append("****");
                        stringBuilder.append(phoneStr.substring(7, 11));
                    }
                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    AnalyticsUtil.trackLoginFail("-16", UiUtils.getString(R.string.veri_code_error_16) + stringBuilder.toString());
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                            ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(UiUtils.getString(R.string.veri_code_error_16) + stringBuilder.toString());
                            holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                                dialog.dismiss();
                            });
                            ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();
                                // The choice uses the nickname from the earlier WeChat reply
                                // rather than this bind status.
                                if (wechatLoginResponse != null
                                        && !TextUtils.isEmpty(wechatLoginResponse.getNickname())) {
                                    joinWorkGroupAndSync(activity);
                                } else {
                                    InfoNameActivity.openForResult(activity);
                                }
                            });
                        }
                    });
                } else if (status.getStatus() == -17) {
                    ToastUtils.showToastResId(R.string.veri_code_error_17);
                    AnalyticsUtil.trackLoginFail("-17", UiUtils.getString(R.string.veri_code_error_17));
                } else if (status.getStatus() == -18) {
                    ToastUtils.showToastResId(R.string.veri_code_error_18);
                    AnalyticsUtil.trackLoginFail("-18", UiUtils.getString(R.string.veri_code_error_18));
                } else if (status.getStatus() == -19) {
                    ToastUtils.showToastResId(R.string.veri_code_error_19);
                    AnalyticsUtil.trackLoginFail("-19", UiUtils.getString(R.string.veri_code_error_19));
                } else if (status.getStatus() == -20) {
                    AnalyticsUtil.trackLoginFail("-20", UiUtils.getString(R.string.veri_code_error_20));
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                            ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(UiUtils.getString(R.string.veri_code_error_20));
                            holder.getView(xhey.com.share.R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(xhey.com.share.R.id.cancel).setOnClickListener(v -> {
                                dialog.dismiss();
                            });
                            ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();
                                LoginPhoneActivity.openForResult(activity, newUser);
                            });
                        }
                    });
                }
            }

            // Closes the page for every code; "700000" leaves the work group, "700001" and
            // "600007" open code login with newUser, and any other code ends after the page closes
            // and the dialog is dismissed.
            @Override
            public void onFailureResult(String result) {
                Xlog.INSTANCE.d("token", "====" + result);
                Xlog.INSTANCE.d("LoginPhoneThird", "===" + result);
                hostActivity.runOnUiThread(() -> LoginPhoneThird.this.dismissProgressDialog());
                authHelper.quitLoginPage();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null && tokenRet.getCode().equals("700000")) {
                    if (hostActivity instanceof PreviewActivity) {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        EventBus.getDefault().post(new PhoneNumCancel());
                    } else {
                        WorkGroupManager.getInstance().exitWorkGroup();
                        if (hostActivity instanceof WorkGroupListActivity) {
                            EventBus.getDefault().post(new PhoneNumCancel());
                        }
                    }
                } else if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                    // 切换到其他号码
                    AnalyticsUtil.trackLoginType("otherPhone");
                    loginType = "phoneCode";
                    LoginPhoneActivity.openForResult(hostActivity, newUser);
                } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                    AnalyticsUtil.trackLoginWay("phoneCode", false);
                    LoginPhoneActivity.openForResult(hostActivity, newUser);
                }
            }
        });
        authHelper.setAuthListener(tokenListener);

        authHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    if ("700002".equals(code) || "700003".equals(code)) {
                        LoginPhoneThird.this.privacyChecked = json.optBoolean("isChecked");
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                } finally {
                    AnalyticsUtil.trackQuickLoginClick(AnalyticsUtil.getClickName(code, privacyChecked), privacyChecked, "quickLogin");
                }
            }
        });
    }

    /**
     * Each call dismisses any earlier dialog and builds a new cancelable one, which
     * dismissProgressDialog then reaches.
     */
    public void showProgressDialog(FragmentActivity activity, String message) {
        // Setting the field to null here makes the following null check pass every time, so each
        // call builds a fresh dialog.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        // Cancelable, so back or an outside tap can close it without the flow knowing.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * The reference is kept after dismissal; the next showProgressDialog call replaces it.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Two-button dialog: the left button opens a fixed help page in WebViewFragment, and the right
     * one switches to code login with loginType "phoneCode". Both close the dialog with
     * dismissAllowingStateLoss.
     */
    private void showChangePhoneDialog(final FragmentActivity activity) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                AppCompatTextView message = holder.getView(xhey.com.share.R.id.message);
                AppCompatButton cancel = holder.getView(xhey.com.share.R.id.cancel);
                AppCompatButton confirm = holder.getView(xhey.com.share.R.id.confirm);

                message.setText("该手机号已经绑定在你的另一个账号上");
                cancel.setVisibility(View.VISIBLE);
                cancel.setText("查看处理建议");
                cancel.setTextColor(activity.getResources().getColor(R.color.primary_text_color));
                cancel.setOnClickListener(v -> {
                    BizOperationInfo bizOperationInfo = new BizOperationInfo();
                    BizOperationInfo.Result result = new BizOperationInfo.Result();
                    result.web_url = "https://h5.app.example/change-mobile-intro";
                    bizOperationInfo.result = result;
                    WebViewFragment.openWithInfo(activity, bizOperationInfo);
                    dialog.dismissAllowingStateLoss();
                });
                confirm.setVisibility(View.VISIBLE);
                confirm.setText("换个手机号");
                confirm.setOnClickListener(v -> {
                    AnalyticsUtil.trackLoginWay("phoneCode", false);
                    loginType = "phoneCode";
                    LoginPhoneActivity.openForResult(activity, newUser);
                    dialog.dismissAllowingStateLoss();
                });
            }
        });
    }

    /**
     * Must be set before the login reaches joinWorkGroupAndSync for the invitation to be sent;
     * that method clears it after the join reply.
     */
    public void setInviteJson(JSONObject inviteJson) {
        this.inviteJson = inviteJson;
    }

    public void setWorkGroupCallback(Consumer<Boolean> callback) {
        this.workGroupCallback = callback;
    }

    /**
     * Maps the invitation's source text to a number: "QRcode" gives 7, "inviteH5" gives 1,
     * "shakeInvite" gives 8, and anything else, including null, gives 0.
     */
    public static int getInvitationSource(WorkGroupInvitationFromWx data) {
        if (TextUtils.equals(data.getFrom(), "QRcode")) {
            return 7;
        } else if (TextUtils.equals(data.getFrom(), "inviteH5")) {
            return 1;
        } else if (TextUtils.equals(data.getFrom(), "shakeInvite")) {
            return 8;
        } else {
            return 0;
        }
    }

    /**
     * A bold white 13 sp hint on the dialog-box background, placed at the top of the body with
     * margins of 14 dp left and 335 dp top.
     */
    public TextView createPrivacyPopView(final FragmentActivity activity) {
        TextView tv = new TextView(activity);
        tv.setText(UiUtils.getString(R.string.privacy_pop_tip));
        tv.setTextSize(13);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(UiUtils.getColor(R.color.white));
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setBackgroundResource(R.drawable.login_in_dialog_box);
        RelativeLayout.LayoutParams layoutParamsPrivacyPop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsPrivacyPop.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParamsPrivacyPop.setMargins(CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 14), CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 335), 0, 0);
        tv.setLayoutParams(layoutParamsPrivacyPop);
        return tv;
    }

    /**
     * A full-width 18 sp entry with 10 dp vertical padding and 20 dp side margins, placed 316 dp
     * from the top of the body.
     */
    public TextView createSwitchOtherView(final FragmentActivity activity) {
        TextView tv = new TextView(activity);
        tv.setText("使用其他号码");
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 10), 0, CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 10));
        tv.setTextColor(UiUtils.getColor(R.color.primary_text_color));
        tv.setBackgroundResource(R.drawable.bg_radius_6_fff5f5f8);
        RelativeLayout.LayoutParams layoutParamsSwitch = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsSwitch.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParamsSwitch.setMargins(CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 20), CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 316), CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 20), 0);
        tv.setLayoutParams(layoutParamsSwitch);
        return tv;
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending task on uiHandler, so each call
     * restarts the 3000 ms timer and repeated taps keep the pop visible longer.
     */
    public void showPrivacyPop() {
        if (privacyPopView != null) {
            privacyPopView.setVisibility(View.VISIBLE);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(hidePopTask, 3000);
        }
    }

    /**
     * Posted by showPrivacyPop to hide the pop after the delay.
     */
    private Runnable hidePopTask = new Runnable() {
        @Override
        public void run() {
            privacyPopView.setVisibility(View.GONE);
        }
    };

    /**
     * Returns true after a toast and a "login" log entry for SERVICE_DOWN, NETWORK_ERROR or
     * SERVICE_DATA_ERROR; any other value, null included, returns false and logs nothing.
     */
    private boolean handleRequestError(RequestError error) {
        boolean isError = false;
        String type = "";
        if (error == RequestError.SERVICE_DOWN) {
            ToastUtils.showToastResId(R.string.service_update_maybe_down);
            type = "serviceDown";
            isError = true;
        } else if (error == RequestError.NETWORK_ERROR) {
            ToastUtils.showToastResId(R.string.network_is_bad_please_check);
            type = "networkError";
            isError = true;
        } else if (error == RequestError.SERVICE_DATA_ERROR) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            type = "dataError";
            isError = true;
        }

        if (!TextUtils.isEmpty(type)) {
            WorkGroupListKt.logAbnormalHint(type, "login");
        }
        return isError;
    }

    /**
     * Shared token handling for startOneKeyAuth: subclasses only receive a checked, non-empty
     * token in onTokenValid. As an inner class it reads and writes the outer instance's
     * authHelper, loginType, tokenRequesting and failureCallback.
     */
    abstract class BaseTokenProcessListener extends SafeTokenResultListener {

        private FragmentActivity activity;
        private Boolean autoHandleWechat;

        public BaseTokenProcessListener(FragmentActivity act, Boolean autoHandle) {
            super(act);
            this.activity = act;
            this.autoHandleWechat = autoHandle;
        }

        public abstract void onTokenValid(String token);

        @Override
        public void onSuccessResult(String result) {
            // Cleared before anything else so tokenRequesting is false even if the parsing below
            // fails.
            tokenRequesting = false;
            Xlog.INSTANCE.d("LoginPhoneThird","token login success");
            activity.runOnUiThread(() -> LoginPhoneThird.this.dismissProgressDialog());
            TokenRet tokenRet = null;
            try {
                tokenRet = JSON.parseObject(result, TokenRet.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only code "600000" continues; any other code in the success callback runs
            // failureCallback.
            if (tokenRet != null && tokenRet.getCode().equals("600000")) {
                AnalyticsUtil.trackLoginWay("phoneAuto", false);
                String token = tokenRet.getToken();
                authHelper.quitLoginPage();
                Xlog.INSTANCE.d("token", "====");
                // An empty token reports LOGIN_FAIL to the one-shot status callback and also runs
                // failureCallback.
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    notifyLoginStatus(LoginPhoneShare.LogInStatus.LOGIN_FAIL);
                    activity.runOnUiThread(() -> {
                        if (failureCallback != null) {
                            failureCallback.run();
                        }
                    });
                    return;
                }
                onTokenValid(token);
            } else {
                activity.runOnUiThread(() -> {
                    if (failureCallback != null) {
                        failureCallback.run();
                    }
                });

            }
        }

        @Override
        public void onFailureResult(String result) {
            // Cleared first, as in onSuccessResult, so the flag drops on every SDK answer.
            tokenRequesting = false;
            Xlog.INSTANCE.d("LoginPhoneThird","initOneKeyLogin onFailed " + result);
            Xlog.INSTANCE.d("LoginPhoneThird","current thread " + Thread.currentThread().getName());
            activity.runOnUiThread(() -> LoginPhoneThird.this.dismissProgressDialog());
            authHelper.quitLoginPage();
            TokenRet tokenRet = null;
            try {
                tokenRet = JSON.parseObject(result, TokenRet.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For "700000" the user leaves the work group; PreviewActivity and
            // WorkGroupListActivity hosts get PhoneNumCancel, an EmptyActivity host is finished,
            // and failureCallback runs after that.
            if (tokenRet != null && tokenRet.getCode().equals("700000")) {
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
                activity.runOnUiThread(() -> {
                    if (failureCallback != null) {
                        failureCallback.run();
                    }
                });
            } else if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                AnalyticsUtil.trackLoginType("otherPhone");
                loginType = "phoneCode";
                LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
            } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                AnalyticsUtil.trackLoginWay("phoneCode", false);
                LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
            } else {
                AnalyticsUtil.trackLoginWay("phoneCode", false);
                LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
            }
        }
    }
}
