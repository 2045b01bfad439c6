/*
 * Runs a phone-number one-key login through the gateway auth SDK, with WeChat and SMS-code login
 * as fallbacks, and once a login yields a nickname it syncs the user's work groups and finishes
 * the calling activity. startOneKeyLogin must run first: it builds the token listener and the
 * PhoneNumberAuthHelper, and launchOneKeyLogin then styles that helper and asks it for a token. A
 * token from the SDK is exchanged through LoginViewModel, and the returned status decides between
 * storing profile data, opening the name or phone login screens, or showing dialogs and toasts.
 * Results from those screens come back through onLoginActivityResult, which the host activity has
 * to forward. The singleton holds the helper, the listener, the login type and the new-account
 * flag across these calls.
 */
package com.calvelin.xcamera.ui.thirdpart;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus;
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.TokenManagerKt;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil;
import com.calvelin.xcamera.ui.login.LoginPhoneActivity;
import com.calvelin.xcamera.ui.login.LoginViewModel;
import com.calvelin.xcamera.ui.login.SafeTokenResultListener;
import com.calvelin.xcamera.ui.workgroup.info.InfoNameActivity;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupRefreshEvent;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.listener.ShareListener;

/**
 * A single shared instance whose helper and listener are replaced on every startOneKeyLogin call,
 * so callbacks act on the activity passed to the latest call.
 */
@Deprecated
public class OneKeyLoginManager {
    /**
     * Null until startOneKeyLogin runs. launchOneKeyLogin checks for null and does nothing while
     * it is null, but the listener callbacks use it without a check.
     */
    private PhoneNumberAuthHelper phoneAuthHelper;
    private TokenResultListener tokenListener;
    /**
     * Records which path the user took: "wechat" when the WeChat button is tapped, and "phoneCode"
     * after a phone login screen returns OK.
     */
    private String loginType;
    /**
     * Set to true when a WeChat login response reports loginStatus 1. Nothing in this class sets
     * it back to false.
     */
    private boolean newAccount = false;

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first getInstance call, so the
     * singleton is created lazily, exactly once, under the class-initialization lock and without
     * explicit synchronization.
     */
    private static class InstanceHolder {
        private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    }

    public static OneKeyLoginManager getInstance() {
        return InstanceHolder.instance;
    }

    private OneKeyLoginManager() {
    }

    public void startOneKeyLogin(final FragmentActivity activity) {
        // The listener captures this activity, so every later dialog, screen and finish() targets
        // it.
        tokenListener = new SafeTokenResultListener(activity) {
            @Override
            public void onSuccessResult(String result) {
                // If the result cannot be parsed, tokenRet stays null and the callback does
                // nothing. A code other than 600000 is also ignored here.
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null && tokenRet.getCode().equals("600000")) {
                    EventReporter.reportRecommendLogin("phoneAuto", false);
                    String token = tokenRet.getToken();
                    // The auth page is closed before the token is checked, so it closes even when
                    // the token turns out to be empty and only a toast follows.
                    phoneAuthHelper.quitAuthActivity();
                    DebugLog.logWithCaller("token", "====" + token);
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                    } else {
                        // A new view model is used for each exchange. Its result, which may be
                        // null, goes to handleOneKeyStatus.
                        LoginViewModel loginViewModel = new LoginViewModel();
                        loginViewModel.loginOneKey(oneKeyStatus -> {
                            handleOneKeyStatus(activity, oneKeyStatus);
                        }, token);
                    }
                }
            }

            // Branches on the server status. 0 stores the session and profile, then either syncs
            // or asks for a name. -14, -16 and -20 show one-button dialogs, and -15 shows the
            // server's message. -17 to -19 show a toast and report the failure. Any other value
            // does nothing.
            private void handleOneKeyStatus(FragmentActivity activity, OneKeyStatus oneKeyStatus) {
                if (oneKeyStatus == null) {
                    // A null status is treated as a failed exchange and falls back to the
                    // phone-code login screen, whose result returns under LOGIN_PHONE.
                    LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                    return;
                }
                DebugLog.logWithCaller("token", "====" + oneKeyStatus.getStatus());
                if (oneKeyStatus.getStatus() == 0) {
                    // The session token is stored before any profile field or navigation, so it is
                    // in place on both the sync path and the name-screen path.
                    TokenManagerKt.bindOrLoginSuccess(oneKeyStatus.getToken());
                    EventReporter.reportPhoneAutoLoginClick("autoLogin");
                    // Each profile field is written only when it is non-empty, so a blank value
                    // never overwrites one already saved.
                    if (!TextUtils.isEmpty(oneKeyStatus.getUserID())) {
                        PrefsStore.WorkGroupSettings.setWechatUserId(oneKeyStatus.getUserID());
                    }
                    if (!TextUtils.isEmpty(oneKeyStatus.getHeadimgurl())) {
                        PrefsStore.WorkGroupSettings.setGroupHeadImg(oneKeyStatus.getHeadimgurl());
                    }
                    // The nickname decides the next step. With one, login is complete and groups
                    // are synced. Without one, the name screen opens, and its result comes back to
                    // onLoginActivityResult as PERFECT_INFO.
                    if (!TextUtils.isEmpty(oneKeyStatus.getNickname())) {
                        PrefsStore.WorkGroupSettings.setWechatUsername(oneKeyStatus.getNickname());
                        PrefsStore.WorkGroupSettings.setWechatUserId(oneKeyStatus.getUserID());
                        syncWorkGroups(activity);
                    } else {
                        InfoNameActivity.openForResult(activity);
                    }
                } else if (oneKeyStatus.getStatus() == -14) {
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            ((TextView) holder.getView(R.id.message)).setText(activity.getString(R.string.veri_code_error_14));
                            // Cancel is made invisible, so confirm is the only visible button. Its
                            // listener is still attached and only dismisses the dialog.
                            holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
                            ((TextView) holder.getView(R.id.confirm)).setText(R.string.confirm);
                            holder.getView(R.id.confirm).setOnClickListener(v -> {
                                // Confirm reports a phoneCode recommendation and opens the phone
                                // login screen.
                                EventReporter.reportRecommendLogin("phoneCode", false);
                                LoginPhoneActivity.openForResult(activity);
                                dialog.dismiss();
                            });
                        }
                    });
                } else if (oneKeyStatus.getStatus() == -15) {
                    WorkGroupManager.getInstance().showInfoDialog(activity, oneKeyStatus.getMsg());
                } else if (oneKeyStatus.getStatus() == -16) {
                    // Masks the number for display: "12345678901" becomes "123****8901". An empty
                    // number or one shorter than 11 characters leaves the builder empty, so only
                    // the message string is shown. Characters after the eleventh are dropped.
                    String mobile = oneKeyStatus.getMobile();
                    final StringBuilder tempBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                        tempBuilder.append(mobile, 0, 3);
                        tempBuilder.append("****");
                        tempBuilder.append(mobile, 7, 11);
                    }
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            ((TextView) holder.getView(R.id.message)).setText(activity.getString(R.string.veri_code_error_16) + tempBuilder.toString());
                            holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
                            ((TextView) holder.getView(R.id.confirm)).setText(R.string.confirm);
                            holder.getView(R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();
                                // A missing user ID or a missing nickname sends the user to the
                                // name screen. Only when both are present is the ID saved and a
                                // sync started.
                                if (TextUtils.isEmpty(oneKeyStatus.getUserID()) || TextUtils.isEmpty(oneKeyStatus.getNickname())) {
                                    InfoNameActivity.openForResult(activity);
                                } else {
                                    PrefsStore.WorkGroupSettings.setWechatUserId(oneKeyStatus.getUserID());
                                    syncWorkGroups(activity);
                                }
                            });
                        }
                    });
                } else if (oneKeyStatus.getStatus() == -17) {
                    // The -17, -18 and -19 branches differ only in the string shown and the code
                    // reported. None of them navigates anywhere.
                    ToastUtils.showToastResId(R.string.veri_code_error_17);
                    EventReporter.reportBindPhoneFail("-17", activity.getString(R.string.veri_code_error_17));
                } else if (oneKeyStatus.getStatus() == -18) {
                    ToastUtils.showToastResId(R.string.veri_code_error_18);
                    EventReporter.reportBindPhoneFail("-18", activity.getString(R.string.veri_code_error_18));
                } else if (oneKeyStatus.getStatus() == -19) {
                    ToastUtils.showToastResId(R.string.veri_code_error_19);
                    EventReporter.reportBindPhoneFail("-19", activity.getString(R.string.veri_code_error_19));
                } else if (oneKeyStatus.getStatus() == -20) {
                    // The failure is reported before the dialog appears, so it is recorded even if
                    // the user never presses confirm.
                    EventReporter.reportBindPhoneFail("-20", activity.getString(R.string.veri_code_error_20));
                    CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            ((TextView) holder.getView(R.id.message)).setText(activity.getString(R.string.veri_code_error_20));
                            holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
                            ((TextView) holder.getView(R.id.confirm)).setText(R.string.confirm);
                            holder.getView(R.id.confirm).setOnClickListener(v -> {
                                dialog.dismiss();
                                LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailureResult(String result) {
                DebugLog.logWithCaller("token", "====" + result);
                // The auth page is closed before parsing, so every failure closes it, including
                // results that cannot be parsed.
                phoneAuthHelper.quitAuthActivity();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 700000 does nothing. 700001 reports an otherPhone click and opens the phone
                // login screen. Every other code, and any unparseable result, reports phoneCode
                // and opens the same screen.
                if (tokenRet != null && tokenRet.getCode().equals("700000")) {
                    // no action for this result code
                } else if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                    EventReporter.reportPhoneAutoLoginClick("otherPhone");
                    LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                    EventReporter.reportRecommendLogin("phoneCode", false);
                    LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                } else {
                    EventReporter.reportRecommendLogin("phoneCode", false);
                    LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE);
                }
            }
        };
        // The listener is handed to getInstance and then set again with setAuthListener, so the
        // helper reports to the listener built in this call.
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener);
        phoneAuthHelper.setAuthListener(tokenListener);
        // The SDK credentials come from the application model and are set here, before
        // launchOneKeyLogin requests a token.
        phoneAuthHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
    }

    /**
     * Requests the work-group sync list using the stored group token. On success, the base
     * observer's handling runs before handleWorkGroupSync. A network error shows a generic
     * data-error toast. Every login path that reaches a known nickname ends up here.
     */
    private void syncWorkGroups(FragmentActivity activity) {
        WorkGroupApi workgroupApi = new WorkGroupApi();
        workgroupApi.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getGroupToken(), new RequestObserver(workgroupApi, true) {
            @Override
            public void onSuccess(Object response) {
                // onSuccess receives an untyped Object. The helper method gives it the generic
                // BaseResponse type before delegating.
                onSyncResponse((BaseResponse) response);
            }

            public void onSyncResponse(BaseResponse<WorkGroupSyncList> responseData) {
                super.onSuccess(responseData);
                handleWorkGroupSync(activity, responseData);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
        });
    }

    /**
     * Every path that gets past the null check ends by finishing the activity or fetching
     * watermark info, except one: a null first group in experience mode. In that
     * case nothing further happens.
     */
    private void handleWorkGroupSync(FragmentActivity activity, BaseResponse<WorkGroupSyncList> responseData) {
        if (responseData == null || responseData.data == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }

        WorkGroupSyncList syncListResult = responseData.data;
        // The group enter mode is saved only when the status is 0. The group list below is
        // processed whatever the status.
        if (responseData.data.status == 0) {
            PrefsStore.WorkGroupSettings.setGroupEnterMode(syncListResult.getWork_group_model());
        }

        // A null list and an empty list both take the same route as a normal, non-experience
        // login.
        boolean hasGroups = syncListResult.getGroups() != null && syncListResult.getGroups().size() > 0;
        if (hasGroups) {
            PrefsStore.WorkGroupSettings.setWorkGroupSyncList(responseData.data.getGroups());
            // In experience mode the flag is cleared and the first group becomes current. The
            // activity is then finished by the watermark handler, not by the routing below.
            if (TodayApplication.getApplicationModel().isExperienceMode()) {
                TodayApplication.getApplicationModel().setExperienceMode(false);
                if (responseData.data.getGroups().get(0) != null) {
                    PrefsStore.WorkGroupSettings.setGroupId(responseData.data.getGroups().get(0).getGroup_id());
                    fetchWatermarkInfo(activity);
                }
            } else {
                // Routing, the refresh broadcast and finish() run in the same order here and in
                // the no-groups branch.
                NavigationUtil.routeToWorkGroupListOrHome(activity, false);
                EventBus.getDefault().post(new WorkGroupRefreshEvent());
                activity.finish();
            }
        } else {
            NavigationUtil.routeToWorkGroupListOrHome(activity, false);
            EventBus.getDefault().post(new WorkGroupRefreshEvent());
            activity.finish();
        }
    }

    private void fetchWatermarkInfo(FragmentActivity activity) {
        WorkGroupApi workGroupApi = new WorkGroupApi();
        // The loaded info goes to handleWatermarkInfo, which finishes the activity whether or not
        // data arrived.
        workGroupApi.loadGroupWatermark(activity, watermarkInfo -> handleWatermarkInfo(activity, watermarkInfo));
    }

    private static void handleWatermarkInfo(FragmentActivity activity, GroupWatermarkInfoAll watermarkInfoAll) {
        // Null info only adds a toast. The refresh event and finish() still follow, so the
        // activity closes in both cases.
        if (watermarkInfoAll != null) {
            PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(watermarkInfoAll);
        } else {
            ToastUtils.showToastResId(R.string.data_error);
        }
        EventBus.getDefault().post(new WorkGroupRefreshEvent());
        activity.finish();
    }

    /**
     * Acts only for the LOGIN_PHONE code when a helper exists. Any other code, or a call made
     * before startOneKeyLogin, returns without doing anything. It replaces earlier custom views
     * with a WeChat button, styles the auth page, and then requests a token.
     */
    public void launchOneKeyLogin(final FragmentActivity activity, int code) {
        if (code == LoginPhoneActivity.LOGIN_PHONE && phoneAuthHelper != null) {
            // The view is inflated with the application context and no parent, so its layout
            // params are built and set by hand below.
            LayoutInflater inflater = LayoutInflater.from(TodayApplication.appContext);
            View customView = inflater.inflate(R.layout.one_key_wechat_login, null);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which turns both rules on: the button is centered
            // horizontally and pinned to the bottom with a 100 dp bottom margin.
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            relativeLayoutParams.setMargins(0, 0, 0, CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 100.0f));
            customView.setLayoutParams(relativeLayoutParams);

            // Clearing earlier registrations keeps repeated launches from adding a second WeChat
            // button.
            phoneAuthHelper.removeAuthRegisterXmlConfig();
            phoneAuthHelper.removeAuthRegisterViewConfig();
            phoneAuthHelper.addAuthRegistViewConfig("wechatView", new AuthRegisterViewConfig.Builder()
                    .setView(customView)
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            // Tapping WeChat closes the auth page and calls onDestroy on the
                            // helper before WeChat OAuth starts. The field itself is left
                            // non-null.
                            EventReporter.reportPhoneAutoLoginClick("wechat");
                            loginType = "wechat";
                            if (phoneAuthHelper != null) {
                                phoneAuthHelper.quitAuthActivity();
                                phoneAuthHelper.onDestroy();
                            }
                            DebugLog.logWithCaller("token", "====");
                            startWechatOauth(activity);
                        }
                    }).build());
            // On API 26 the auth page follows the orientation of the activity behind it. On every
            // other version it is locked to sensor portrait.
            int screenOrientation = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            phoneAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setLogBtnText(activity.getString(R.string.one_key_login))
                    .setStatusBarColor(ContextCompat.getColor(activity, R.color.black))
                    .setLightColor(false)
                    .setLogBtnTextColor(ContextCompat.getColor(activity, R.color.white))
                    .setLogBtnTextSize(18)
                    .setNavColor(ContextCompat.getColor(activity, R.color.color_efeff4))
                    .setNavText(activity.getString(R.string.key_login))
                    .setNavTextColor(ContextCompat.getColor(activity, R.color.black))
                    .setNavTextSize(18)
                    .setNavReturnImgHeight(40)
                    .setNavReturnImgWidth(40)
                    .setNavReturnImgPath("nav_back")
                    .setNumberColor(ContextCompat.getColor(activity, R.color.black))
                    .setNumberSize(34)
                    .setSloganText(activity.getString(R.string.third_part_bind_phone_tip))
                    .setSloganTextSize(0)
                    .setSloganTextColor(ContextCompat.getColor(activity, R.color.color_sub_title))
                    .setSloganOffsetY((int) activity.getResources().getDimension(R.dimen.dp_4))
                    .setSwitchAccText(activity.getString(R.string.user_other_phone))
                    .setSwitchAccTextSize(16)
                    .setSwitchAccTextColor(ContextCompat.getColor(activity, R.color.primary_text_color))
                    .setPrivacyState(true)
                    .setCheckboxHidden(true)
                    .setScreenOrientation(screenOrientation)
                    .create());
            // Waits up to 5000 ms for a token. The outcome arrives at onSuccessResult or
            // onFailureResult of the listener built in startOneKeyLogin.
            phoneAuthHelper.getLoginToken(activity, 5000);

        }
    }

    private void startWechatOauth(final FragmentActivity activity) {
        SocialApi.get(activity).doOauthVerify(activity, PlatformType.WEIXIN, new ShareListener() {
            @Override
            public void onCancel(PlatformType platformType) {

            }

            @Override
            public void onError(PlatformType platformType, String errorMsg) {

            }

            @Override
            public void onComplete(PlatformType nPlatformType, Map<String, String> map) {

            }
        });
    }

    /**
     * The host activity must forward its onActivityResult here. Only BIND_PHONE, LOGIN_PHONE and
     * PERFECT_INFO are handled, and any other request code is ignored.
     */
    public void onLoginActivityResult(final FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            DebugLog.logWithCaller("token", "==false==");
            if (resultCode == RESULT_OK) {
                loginType = "phoneCode";
                // A missing intent or an empty nickname extra sends the user to the name screen.
                // Otherwise a sync starts.
                if (data == null || TextUtils.isEmpty(data.getStringExtra(LoginPhoneActivity.BIND_PHONE_NICK_NAME))) {
                    //跳转到用户名称填写页面
                    InfoNameActivity.openForResult(activity);
                } else {
                    syncWorkGroups(activity);
                }
            } else {
                // On cancel or failure, the work group is exited when any one of the group token,
                // user ID or username is still empty. A session with all three stored is kept.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken()) ||
                        TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()) ||
                        TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUsername())) {
                    WorkGroupManager.getInstance().exitWorkGroup();
                }
            }
        } else if (requestCode == LoginPhoneActivity.LOGIN_PHONE) {
            // An OK result without an intent falls into the else branch, the same as a cancel.
            if (resultCode == RESULT_OK && data != null) {
                loginType = "phoneCode";
                VericodeStatus vericodeStatus = data.getParcelableExtra(LoginPhoneActivity.LOGIN_PHONE_DATA_BACK);
                // If the extra holds no VericodeStatus, nothing happens, not even the exit check.
                if (vericodeStatus != null) {
                    EventReporter.reportRecommendLogin("phoneCode", false);
                    // The user ID is saved even when it is empty. The one-key path skips empty
                    // values instead.
                    PrefsStore.WorkGroupSettings.setWechatUserId(vericodeStatus.getUserID());
                    if (!TextUtils.isEmpty(vericodeStatus.getNickname())) {
                        syncWorkGroups(activity);
                    } else {
                        InfoNameActivity.openForResult(activity);
                    }
                }
            } else {
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken()) ||
                        TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()) ||
                        TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUsername())) {
                    WorkGroupManager.getInstance().exitWorkGroup();
                }
            }
        } else if (requestCode == InfoNameActivity.PERFECT_INFO) {
            // Only an OK from the name screen triggers a sync. Cancelling there leaves the stored
            // session unchanged.
            if (resultCode == RESULT_OK) {
                DebugLog.logWithCaller("token", "==false==");
                syncWorkGroups(activity);
            }
        }
    }

    /**
     * Exchanges the stored WeChat code, together with service info from ScreenUtil, for a login.
     * Errors get only the base observer's handling, with no extra message here.
     */
    public void loginWithWechat(final FragmentActivity activity) {
        WorkGroupApi workGroupApi = new WorkGroupApi();
        workGroupApi.wechatLogin(ScreenUtil.getServiceInfo(), PrefsStore.WorkGroupSettings.getWechatCode(), new RequestObserver(workGroupApi, true) {
            @Override
            public void onSuccess(Object response) {
                onWechatResponse((BaseResponse) response);
            }

            public void onWechatResponse(BaseResponse<WechatLoginResponse> response) {
                super.onSuccess(response);
                handleWechatLoginResponse(activity, response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void handleWechatLoginResponse(final FragmentActivity activity, BaseResponse<WechatLoginResponse> response) {
        // A null response, null data or a nonzero status shows a retry dialog. Both buttons clear
        // the stored group token before dismissing it.
        if (response == null || response.data == null || response.data.getStatus() != 0) {
            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                    ((TextView) holder.getView(R.id.message)).setText(activity.getString(R.string.login_fail_please_retry));
                    holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.cancel).setOnClickListener(v -> {
                        PrefsStore.WorkGroupSettings.setGroupToken("");
                        dialog.dismiss();
                    });
                    ((TextView) holder.getView(R.id.confirm)).setText(R.string.ok);
                    holder.getView(R.id.confirm).setOnClickListener(v -> {
                        PrefsStore.WorkGroupSettings.setGroupToken("");
                        dialog.dismiss();
                    });
                }
            });
            return;
        }

        // From here on the login succeeded. The token is stored first, and each profile field
        // after it is written only when non-empty.
        TokenManagerKt.bindOrLoginSuccess(response.data.getToken());
        if (response.data.getLoginStatus() == 1) {
            newAccount = true;
        }
        if (!TextUtils.isEmpty(response.data.getUserID())) {
            PrefsStore.WorkGroupSettings.setWechatUserId(response.data.getUserID());
            // The analytics identity is set only when tracking is not disabled. When
            // ExperienceViewUtil.savedIpsUrl is non-empty, the account feature is unset first.
            if (!TodayApplication.getApplicationModel().isTrackingDisabled()) {
                if (!TextUtils.isEmpty(ExperienceViewUtil.savedIpsUrl)) {
                    EventReporter.unsetAccountFeature();
                }
                SensorsDataAPI.sharedInstance().login(response.data.getUserID());
                // Links the push client ID to the analytics profile under the key "getui_id".
                SensorsDataAPI.sharedInstance().profilePushId("getui_id", PushManager.getInstance().getClientid(activity));
            }
        }
        if (!TextUtils.isEmpty(response.data.getNickname())) {
            EventReporter.setProfileNickname(response.data.getNickname());
            PrefsStore.WorkGroupSettings.setWechatUsername(response.data.getNickname());
        }
        if (!TextUtils.isEmpty(response.data.sexString())) {
            EventReporter.setProfileValue(response.data.sexString());
        }
        if (!TextUtils.isEmpty(response.data.getHeadimgurl())) {
            PrefsStore.WorkGroupSettings.setGroupHeadImg(response.data.getHeadimgurl());
        }

        // With no mobile number, one-key login is set up and launched straight away. The order
        // matters, because launchOneKeyLogin does nothing until startOneKeyLogin has created the
        // helper.
        if (TextUtils.isEmpty(response.data.getMobile())) {
            DebugLog.logWithCaller("token", "====");
            startOneKeyLogin(activity);
            launchOneKeyLogin(activity, LoginPhoneActivity.LOGIN_PHONE);
            DebugLog.logWithCaller("token", "====10231");
        } else {
            // When a mobile number is present it is saved in either case, and the nickname then
            // decides between the name screen and a sync.
            if (TextUtils.isEmpty(response.data.getNickname())) {
                PrefsStore.WorkGroupSettings.setPhoneNum(response.data.getMobile());
                InfoNameActivity.openForResult(activity);
            } else {
                PrefsStore.WorkGroupSettings.setPhoneNum(response.data.getMobile());
                syncWorkGroups(activity);
            }
        }
    }
}
