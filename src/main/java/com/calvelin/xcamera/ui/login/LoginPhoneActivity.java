/*
 * Runs the phone-number screen in one of two modes, chosen by the LOGIN_BIND_PHONE extra: logging
 * in with an SMS code, or binding a phone number to the account. In both modes the user types a
 * number and requests a code, which starts a countdown, then submits the code; each server reply
 * goes to a status handler that writes the identity into PrefsStore and finishes with a result. A
 * WeChat branch starts OAuth and waits for an AuthOkEvent on EventBus before logging in with the
 * stored code. The reply then sends the user to one-key phone binding, to name entry, or to a
 * work-group sync, which may join an invited group or finish the screen. These flows share
 * agreementChecked, isNewWeChatAccount, wechatInvitation, workGroupPresenter and joinFrom, and
 * nested launches of this same activity report back through onActivityResult.
 */
package com.calvelin.xcamera.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.services.RouterService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.OnBackPressedListener;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse;
import com.calvelin.xcamera.data.model.bean.WorkGroupInvitationFromWx;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.login.LoginCancel;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.login.VericodeSendStatus;
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.network.service.TokenManagerKt;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil;
import com.calvelin.xcamera.ui.setting.QrCodeShareViewModel;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.webview.captcha.CaptchaActivity;
import com.calvelin.xcamera.ui.workgroup.WechatLoginIntroActivity;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workgroup.event.AuthOkEvent;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupRefreshEvent;
import com.calvelin.xcamera.ui.workgroup.info.InfoNameActivity;
import com.calvelin.xcamera.ui.workgroup.join.JoinResultHandler;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ShareHelper;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.listener.ShareListener;

/**
 * One onClick method serves every clickable view and dispatches on the view id. The TextWatchers
 * and the checkbox listener are set up once in onCreate.
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it holds whatever the most recent launcher wrote ("profile" or "firstLogin")
     * across all instances of the screen.
     */
    private static String entrySource;
    private final static String TAG3 = LoginPhoneActivity.class.getSimpleName();

    /**
     * Each value serves as both the LOGIN_BIND_PHONE mode extra and the request code, so a nested
     * bind screen opened with openForResult comes back through the requestCode == BIND_PHONE
     * branch of onActivityResult.
     */
    public static final int BIND_PHONE = 10231;
    /**
     * This is the mode used when the intent carries no LOGIN_BIND_PHONE extra, as with
     * open(Context).
     */
    public static final int LOGIN_PHONE = 10232;

    /**
     * Drives SMS send, code login and code bind. Its loading LiveData toggles the progress UI
     * through loadingObserver.
     */
    private LoginViewModel loginViewModel;
    /**
     * Created only in runAlreadyInGroupAction and used only for the one-key bind that follows a
     * successful carrier token.
     */
    private LoginViewModel phoneAuthViewModel;

    /**
     * Intent extra keys. LOGIN_PHONE_DATA_BACK carries the login status object back to the caller,
     * and BIND_PHONE_NICK_NAME carries the nickname that callers test to choose between a sync and
     * name entry.
     */
    public static String LOGIN_BIND_PHONE = "_login_bind_phone";
    public static String LOGIN_PHONE_DATA_BACK = "_login_phone_data_back";
    public static String BIND_PHONE_NICK_NAME = "_bind_phone_nick_name";
    public static String WECHAT_BEAN = "_wechat_bean";

    private int loginType;
    /**
     * Starts from the intent extra and is set again from loginStatus in the WeChat login reply. It
     * is cleared after any successful bind, and it picks the send-code type and the bind request
     * flag.
     */
    private boolean isNewWeChatAccount = false;

    private AppCompatImageView backButton;
    private AppCompatEditText phoneInput, codeInput;
    private AppCompatTextView getCodeButton, finishButton, phoneTip, bindTitle;
    private RelativeLayout loginWechat;
    private AppCompatCheckBox privacyCheckBox;
    private AppCompatTextView privacyText, protocolText;
    private AppCompatTextView privacyPopTip;
    private AppCompatTextView noVerificationCodeRemind;
    private LinearLayout privacyLayout;

    private FragmentActivity hostActivity;

    /**
     * Gates the finish button and WeChat login. Bind mode sets it true in onCreate because the
     * privacy row is hidden there.
     */
    private boolean agreementChecked = false;

    /**
     * Bound to the main looper, so the hide runnable posted by showPrivacyTip touches
     * privacyPopTip on the UI thread.
     */
    private Handler privacyTipHandler = new Handler(Looper.getMainLooper());

    /**
     * A new instance is built on each get-code tap, but it is started only after
     * handleSendCodeStatus sees status 0.
     */
    private VerifyCodeTimer verifyCodeTimer;

    /**
     * Stays null until runAlreadyInGroupAction runs, which is why setOneKeyAuthUi and onDestroy
     * check for null.
     */
    private PhoneNumberAuthHelper phoneAuthHelper;
    private TokenResultListener tokenResultListener;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        Logger.INSTANCE.logInfo(TAG3, "onCreate");
        EventBus.getDefault().register(this);
        // Any other request code passed by openForResultRequestCode or openFromWechatForResul
        // matches neither branch below, so the views keep their layout defaults and
        // agreementChecked stays false.
        loginType = getIntent().getIntExtra(LOGIN_BIND_PHONE, LOGIN_PHONE);
        isNewWeChatAccount = getIntent().getBooleanExtra("isNewWeChatAccount", false);
        hostActivity = this;

        // Seeded with the stored user id and built with new, so each activity instance has its own
        // view model.
        loginViewModel = new LoginViewModel(PrefsStore.WorkGroupSettings.getWechatUserId());
        loginViewModel.getLoadingState().observe(this, loadingObserver);

        backButton = findViewById(R.id.iv_back_login);
        phoneInput = findViewById(R.id.et_input_phone);
        codeInput = findViewById(R.id.et_input_code_num);
        getCodeButton = findViewById(R.id.tv_get_code_num);
        finishButton = findViewById(R.id.tvFinish);
        loginWechat = findViewById(R.id.loginWechat);
        phoneTip = findViewById(R.id.phoneTip);
        bindTitle = findViewById(R.id.atvLoginBind);
        privacyCheckBox = findViewById(R.id.privacy_icon);
        privacyText = findViewById(R.id.privacyText);
        protocolText = findViewById(R.id.protocolText);
        privacyPopTip = findViewById(R.id.privacyPopTip);
        noVerificationCodeRemind = findViewById(R.id.atvNoVerificationCodeRemind);
        privacyLayout = findViewById(R.id.privacy);
        // Non-null only when the screen was opened through openFromWechatForResul. A null value
        // selects the no-invitation branch in handleWorkGroupSync.
        wechatInvitation = getIntent().getParcelableExtra(WECHAT_BEAN);


        if (loginType == LOGIN_PHONE) {
            phoneTip.setVisibility(View.INVISIBLE);
            loginWechat.setVisibility(View.VISIBLE);
            bindTitle.setText(R.string.phone_num_login);
        } else if (loginType == BIND_PHONE) {
            phoneTip.setVisibility(View.VISIBLE);
            loginWechat.setVisibility(View.GONE);
            bindTitle.setText(R.string.bind_phone_number);
            // The privacy row is hidden in bind mode, so the agreement is treated as accepted on
            // the next line.
            privacyLayout.setVisibility(View.GONE);
            agreementChecked = true;
        }

        getCodeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Both action buttons start dimmed at 0.3 alpha and unclickable. The watchers below enable
        // them once the input lengths qualify.
        getCodeButton.setAlpha(0.3f);
        getCodeButton.setClickable(false);
        finishButton.setAlpha(0.3f);
        finishButton.setClickable(false);
        backButton.setOnClickListener(this);
        noVerificationCodeRemind.setOnClickListener(this);
        loginWechat.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        protocolText.setOnClickListener(this);


        privacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Logger.INSTANCE.logInfo(TAG3, "onCheckedChanged checked = " + isChecked);
            // This flag, not the checkbox, is what onClick and the code watcher read.
            agreementChecked = isChecked;
            Logger.INSTANCE.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", (agreementChecked ? "checkAgreement" : "cancelCheckAgreement")).put("place", "phoneNumLogin").getJson());
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 11 enables sending: 10 or 12 characters disable the
                // button. The content itself is not checked here.
                if (s.toString().length() == 11) {
                    getCodeButton.setAlpha(1f);
                    getCodeButton.setClickable(true);
                } else {
                    getCodeButton.setAlpha(0.3f);
                    getCodeButton.setClickable(false);
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four or more characters enable finish. While the agreement is unchecked, every
                // edit at that length shows the privacy tip again and restarts its 3 s hide delay.
                if (s.toString().length() >= 4) {
                    finishButton.setAlpha(1f);
                    finishButton.setClickable(true);
                    if (!agreementChecked) {
                        showPrivacyTip();
                    }
                } else {
                    finishButton.setAlpha(0.3f);
                    finishButton.setClickable(false);
                }
            }
        });
    }

    /**
     * Shows the privacy tip and hides it 3000 ms later. Clearing privacyTipHandler first restarts the 3 s
     * window on each call, so an earlier post cannot hide the tip early. This clears every message
     * on privacyTipHandler, which only ever receives this runnable.
     */
    private void showPrivacyTip() {
        privacyPopTip.setVisibility(View.VISIBLE);
        privacyTipHandler.removeCallbacksAndMessages(null);
        privacyTipHandler.postDelayed(this.hidePrivacyTipRunnable, 3000);
    }

    /**
     * Posted only by showPrivacyTip and dropped in onDestroy.
     */
    private Runnable hidePrivacyTipRunnable = new Runnable() {
        @Override
        public void run() {
            privacyPopTip.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        // Branches that return early call trackViewOnClick themselves, because they skip the
        // shared call after the switch, so each click is tracked once.
        switch (v.getId()) {
            case R.id.iv_back_login:
                Intent resultIntent = new Intent();
                // Returns RESULT_CANCELED with an empty intent. A caller that is this same
                // activity then takes its bind-cancel branch.
                setResult(RESULT_CANCELED, resultIntent);
                this.finish();
                break;
            case R.id.atvNoVerificationCodeRemind:
                if (CommonUtils.ClickGuard.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                CommonDialogs.showNoVerificationCodeDialog(hostActivity, new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                        holder.getView(R.id.atvIKnow).setOnClickListener(v -> dialog.dismiss());
                        holder.getView(R.id.atvContactCustomerService).setOnClickListener(v -> {
                            showContactServiceDialog();
                            dialog.dismiss();
                        });
                    }
                });
                break;
            case R.id.loginWechat:
                if (CommonUtils.ClickGuard.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Logger.INSTANCE.logEvent("login_page_click",
                        new JsonHelper.JsonBuilder().put("clickItem", "wechatLogin").put("place", "phoneNumLogin").getJson());
                // Without the agreement, WeChat login is blocked and only the tip is shown.
                if (agreementChecked) {
                    startWechatAuth();
                } else {
                    showPrivacyTip();
                }

                break;
            case R.id.tvFinish:
                // Only a short number is rejected here, unlike the get-code watcher, which needs
                // exactly 11. The agreement is checked next, so a short number takes precedence
                // over the missing agreement.
                if (phoneInput.getText().length() < 11) {
                    ToastUtils.showToastResId(R.string.input_phone_error);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!agreementChecked) {
                    showPrivacyTip();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A loginType that is neither mode makes finish do nothing beyond tracking.
                if (loginType == LOGIN_PHONE) {
                    loginWithCode();
                } else if (loginType == BIND_PHONE) {
                    bindPhoneWithCode();
                }
                break;
            case R.id.tv_get_code_num:
                // Blocked until the send reply arrives, and handleSendCodeStatus re-enables it
                // before inspecting the reply. The 60 000 ms timer ticks every 1 000 ms, so the
                // label counts down in whole seconds, for example 42 500 ms left shows "42s".
                getCodeButton.setClickable(false);
                verifyCodeTimer = new VerifyCodeTimer(60000, 1000);
                if (loginType == LOGIN_PHONE) {
                    // The type string tells the server the purpose: "v4" for login, "wechatBind"
                    // for a new WeChat account, and "newMobile" for other binds.
                    sendVerifyCode("v4");
                } else if (loginType == BIND_PHONE) {
                    if (isNewWeChatAccount) {
                        sendVerifyCode("wechatBind");
                    } else {
                        sendVerifyCode("newMobile");
                    }
                }
                break;
            case R.id.privacyText:
                // Both links open in WebViewFragment with URLs kept in PrefsStore. Both log the
                // same "agreement" click item.
                openWebUrl(PrefsStore.getPolicyUrlFromServer());
                Logger.INSTANCE.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "agreement").put("place", "phoneNumLogin").getJson());
                break;
            case R.id.protocolText:
                openWebUrl(PrefsStore.getProtocolUrlFromServer());
                Logger.INSTANCE.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "agreement").put("place", "phoneNumLogin").getJson());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Login mode with no result expected, since no mode extra is written and the default
     * LOGIN_PHONE applies.
     */
    public static void open(Context context) {
        entrySource = "profile";
        Intent intent = new Intent(context, LoginPhoneActivity.class);
        context.startActivity(intent);
    }


    /**
     * Bind mode launched for result under request code BIND_PHONE. Called from the one-key
     * callbacks here, so this activity can be its own caller.
     */
    public static void openForResult(Activity activity) {
        entrySource = "firstLogin";
        Intent intent = new Intent(activity, LoginPhoneActivity.class);
        intent.putExtra(LOGIN_BIND_PHONE, BIND_PHONE);
        activity.startActivityForResult(intent, BIND_PHONE);
    }

    /**
     * Like the overload above, but it passes isNewWeChatAccount through, which the nested screen
     * uses to pick "wechatBind" or "newMobile".
     */
    public static void openForResult(Activity activity, Boolean beNewWeChatAccount) {
        entrySource = "firstLogin";
        Intent intent = new Intent(activity, LoginPhoneActivity.class);
        intent.putExtra(LOGIN_BIND_PHONE, BIND_PHONE);
        intent.putExtra("isNewWeChatAccount", beNewWeChatAccount);
        activity.startActivityForResult(intent, BIND_PHONE);

    }

    /**
     * The request code doubles as the mode extra, so only BIND_PHONE or LOGIN_PHONE give a
     * configured layout. REORDER_TO_FRONT brings an existing instance forward instead of stacking
     * a new one.
     */
    public static void openForResultRequestCode(Activity activity, int requestCode) {
        Logger.INSTANCE.logInfo(TAG3, "openForResultRequestCode");
        entrySource = "firstLogin";
        Intent intent = new Intent(activity, LoginPhoneActivity.class);
        intent.putExtra(LOGIN_BIND_PHONE, requestCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result goes to the fragment. The invitation parcel drives the join logic after the
     * WeChat login and group sync.
     */
    public static void openFromWechatForResul(Fragment fragment, WorkGroupInvitationFromWx wechatBean, int requestCode) {
        entrySource = "firstLogin";
        Intent intent = new Intent(fragment.getContext(), LoginPhoneActivity.class);
        intent.putExtra(WECHAT_BEAN, wechatBean);
        intent.putExtra(LOGIN_BIND_PHONE, requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean loading) {
            setLoading(loading);
        }

        private void setLoading(Boolean value) {
            // A null LiveData value is treated like false and is logged.
            if (value == null) {
                dismissLoading();
                com.orhanobut.logger.Logger.t(getClass().getSimpleName()).d("isLoading == null");
                return;
            }
            if (value) {
                // The keyboard is hidden before the loading UI appears.
                hideKeyboard();
                showLoading();
            } else {
                dismissLoading();
            }
        }
    };

    //输入手机号
    private void loginWithCode() {
        // The reply comes back through handleLoginStatus, and the view model's loading state
        // toggles the progress UI meanwhile.
        loginViewModel.loginVeriCode(this::handleLoginStatus, phoneInput.getText().toString(), codeInput.getText().toString());
    }

    /**
     * Status 0 is success. Codes -14, -17, -18, -20 and -9 each get a dialog or toast plus a log
     * event, any other status shows nothing, and a null reply shows a network error.
     */
    private void handleLoginStatus(VericodeStatus data) {
        if (null == data) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        if (data.getStatus() == 0) {
            // The previous work-group state is cleared before the new user's token, id, number,
            // name and avatar are stored. The whole status object then goes back to the caller
            // under LOGIN_PHONE_DATA_BACK.
            WorkGroupManager.getInstance().exitWorkGroup();
            TokenManagerKt.bindOrLoginSuccess(data.token);
            PrefsStore.WorkGroupSettings.setWechatUserId(data.getUserID());
            PrefsStore.WorkGroupSettings.setPhoneNum(data.getMobile());
            PrefsStore.WorkGroupSettings.setWechatUsername(data.getNickname());
            PrefsStore.WorkGroupSettings.setGroupHeadImg(data.getHeadimgurl());
            Intent intent = new Intent();
            intent.putExtra(LOGIN_PHONE_DATA_BACK, data);
            setResult(RESULT_OK, intent);
            LoginPhoneActivity.this.finish();
        } else if (data.getStatus() == -14) {
            // Resets the countdown and offers the help page or a fresh number entry.
            runH5DecodeAction();
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder()
                    .put("errorCode", "-14" + ":" + "该手机号已经绑定在你的另一个账号上").getJson());
        } else if (data.getStatus() == -17) {
            ToastUtils.showToastResId(R.string.veri_code_error_17);
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder()
                    .put("errorCode", "-17" + ":" + this.getString(R.string.veri_code_error_17)).getJson());
        } else if (data.getStatus() == -18) {
            ToastUtils.showToastResId(R.string.veri_code_error_18);
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder()
                    .put("errorCode", "-18" + ":" + this.getString(R.string.veri_code_error_18)).getJson());
        } else if (data.getStatus() == -20) {
            ToastUtils.showToastResId(R.string.veri_code_error_20);
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder()
                    .put("errorCode", "-20" + ":" + this.getString(R.string.veri_code_error_20)).getJson());
        } else if (data.getStatus() == -9) {
            WorkGroupManager.getInstance().showQuitGroupDialog(this);
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder()
                    .put("errorCode", "-9" + ":" + this.getString(R.string.you_had_quit_group)).getJson());
        }
    }

    //绑定手机号
    private void bindPhoneWithCode() {
        // The bind request carries isNewWeChatAccount, so a new WeChat account and an existing one
        // take different server paths.
        loginViewModel.bindVeriCode(this::handleBindStatus, phoneInput.getText().toString(), codeInput.getText().toString(), isNewWeChatAccount);
    }

    /**
     * Binding follows the same status scheme as login, with extra -16 handling, and every nonzero
     * status is also logged under workgroup_bind_phone_num_false.
     */
    private void handleBindStatus(Status data) {
        if (null == data) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        // A returned user id replaces the stored one and clears the group state whatever the
        // status, including failures.
        if (!TextUtils.isEmpty(data.getUserID())) {
            WorkGroupManager.getInstance().exitWorkGroup();
            PrefsStore.WorkGroupSettings.setWechatUserId(data.getUserID());
        }
        if (data.getStatus() != 0) {
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_bind_phone_num_false", new JsonHelper.JsonBuilder()
                    .put("reason", data.getStatus() + "").getJson());
        }
        if (data.getStatus() == 0) {
            // Cleared so that a later send-code tap in this screen uses "newMobile".
            isNewWeChatAccount = false;
            TokenManagerKt.bindOrLoginSuccess(data.getToken());
            PrefsStore.WorkGroupSettings.setPhoneNum(data.getMobile());
            PrefsStore.WorkGroupSettings.setWechatUsername(data.getNickname());
            Intent intent = new Intent();
            // The caller's onActivityResult runs syncWorkGroups when this nickname is non-empty
            // and otherwise opens name entry.
            intent.putExtra(BIND_PHONE_NICK_NAME, data.getNickname());
            setResult(RESULT_OK, intent);
            LoginPhoneActivity.this.finish();
        } else if (data.getStatus() == -14) {
            runH5DecodeAction();
            EventReporter.reportBindPhoneFail("-14", getString(R.string.veri_code_error_14));
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-14" + ":bindCode" + this.getString(R.string.veri_code_error_14)).getJson());
        } else if (data.getStatus() == -16) {
            // Masking keeps characters 0–2 and 7–10, so "13812345678" becomes "138****5678".
            // Anything shorter than 11 characters leaves the suffix empty, and characters past the
            // 11th are dropped.
            String maskedPhone = data.getMobile();
            StringBuilder tempBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(maskedPhone) && maskedPhone.length() >= 11) {
                tempBuilder.append(maskedPhone, 0, 3);
                tempBuilder.append("****");
                tempBuilder.append(maskedPhone, 7, 11);
            }
            // The full, unmasked number is what gets stored.
            PrefsStore.WorkGroupSettings.setPhoneNum(data.getMobile());
            EventReporter.reportBindPhoneFail("-16", getString(R.string.veri_code_error_16) + tempBuilder.toString());
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder().put("errorCode", "-16" + ":bindCode" + this.getString(R.string.veri_code_error_16) + tempBuilder.toString()).getJson());
            // Only the confirm button is visible. It ends the screen with RESULT_OK and the
            // nickname, as the success path does.
            CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    TextView textView = holder.getView(xhey.com.share.R.id.message);
                    textView.setText(getString(R.string.veri_code_error_16) + tempBuilder.toString());
                    View cancel = holder.getView(xhey.com.share.R.id.cancel);
                    cancel.setVisibility(View.INVISIBLE);
                    cancel.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    TextView sure = holder.getView(xhey.com.share.R.id.confirm);
                    sure.setText(R.string.confirm);
                    sure.setOnClickListener(v -> {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra(BIND_PHONE_NICK_NAME, data.getNickname());
                        setResult(RESULT_OK, intent);
                        LoginPhoneActivity.this.finish();
                    });

                }
            });
        } else if (data.getStatus() == -17) {
            ToastUtils.showToastResId(R.string.veri_code_error_17);
            EventReporter.reportBindPhoneFail("-17", getString(R.string.veri_code_error_17));
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder()
                    .put("errorCode", "-17" + ":bindCode" + this.getString(R.string.veri_code_error_17)).getJson());
        } else if (data.getStatus() == -18) {
            ToastUtils.showToastResId(R.string.veri_code_error_18);
            EventReporter.reportBindPhoneFail("-18", getString(R.string.veri_code_error_18));
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder()
                    .put("errorCode", "-18" + ":bindCode" + this.getString(R.string.veri_code_error_18)).getJson());
        } else if (data.getStatus() == -20) {
            ToastUtils.showToastResId(R.string.veri_code_error_20);
            EventReporter.reportBindPhoneFail("-20", getString(R.string.veri_code_error_20));
            Logger.INSTANCE.logEvent("get_login_fail_reason", new JsonHelper.JsonBuilder()
                    .put("errorCode", "-20" + ":bindCode" + this.getString(R.string.veri_code_error_20)).getJson());
        }

    }

    //获取验证码
    private void sendVerifyCode(String type) {
        // The typed number and the purpose type go to the server, and the reply goes to
        // handleSendCodeStatus.
        loginViewModel.sendVeriCode(this::handleSendCodeStatus, phoneInput.getText().toString(), type);

    }

    //发送验证码
    private void handleSendCodeStatus(VericodeSendStatus data) {
        // Re-enabled before any check, so a null reply or a failure status still allows another
        // tap. On success the timer's first tick disables the button again.
        getCodeButton.setClickable(true);
        if (null == data) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }
        if (data.getStatus() == 0) {
            // Never null here, because the get-code click builds the timer just before sending.
            verifyCodeTimer.start();
            // This makes finish clickable even while it is still dimmed. The code watcher sets
            // both alpha and clickability again on the next edit.
            finishButton.setClickable(true);
        } else if (data.getStatus() == -14) {
            runH5DecodeAction();
        } else if (data.getStatus() == -15) {
            // For -15 and -27 the server's own message is shown, and the other failures use fixed
            // strings.
            WorkGroupManager.getInstance().showInfoDialog(this, data.getMsg());
        } else if (data.getStatus() == -17) {
            ToastUtils.showToastResId(R.string.veri_code_error_17);
        } else if (data.getStatus() == -18) {
            ToastUtils.showToastResId(R.string.veri_code_error_18);
        } else if (data.getStatus() == -19) {
            ToastUtils.showToastResId(R.string.veri_code_error_19);
        } else if (data.getStatus() == -27) {
            ToastUtils.showCustomToast(data.getMsg());
        }
    }

    private void showContactServiceDialog() {
        // Returns early if the activity is no longer alive, since the dialog needs a live window.
        if (!UiUtils.isActivityAlive(this)) {
            return;
        }
        // Inflated with the decor root only for layout params, without attaching, because the
        // dialog hosts the view.
        final ViewDataBinding shareDataBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_contact_service, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        CommonDialogs.showViewDialog(this, shareDataBinding.getRoot(), new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                AppCompatImageView qrCodeIv = holder.getView(R.id.qrcode_iv);
                String shareUrl = PrefsStore.getStringByKey(R.string.key_contact_wechat);
                ServiceLocator.getInstance(IImageService.class).loadIntoWithPlaceholder(qrCodeIv, shareUrl, R.drawable.qr_service);
                dialog.setGravity(Gravity.NO_GRAVITY);
                // Sized to the full decor view so the dialog covers the screen and slides in from
                // the right.
                dialog.setWidth(hostActivity.getWindow().getDecorView().getRootView().getWidth());
                dialog.setHeight(hostActivity.getWindow().getDecorView().getRootView().getHeight());
                dialog.setOnBackPressedListener(new OnBackPressedListener() {
                    @Override
                    protected void backPressedListener(DialogInterface dialog, int code, KeyEvent event) {
                        dialog.dismiss();
                    }
                });
                dialog.setAnimStyle(R.style.Dialog_slide_from_right);
                // The factory's create builds a new instance each time, and it is not kept in a
                // ViewModelStore.
                QrCodeShareViewModel qrCodeShareViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(LoginPhoneActivity.this.getApplication()).create(QrCodeShareViewModel.class);
                qrCodeShareViewModel.setActivity(hostActivity);
                qrCodeShareViewModel.setDialog(dialog);

                qrCodeShareViewModel.setQrType(1);
                // With an empty URL the view model gets no image URL, and the image view keeps the
                // qr_service placeholder.
                if (!TextUtils.isEmpty(shareUrl)) {
                    qrCodeShareViewModel.setImageUrl(shareUrl);
                }
                shareDataBinding.setLifecycleOwner(hostActivity);
                // data binding variable id of the share view model
                shareDataBinding.setVariable(117, qrCodeShareViewModel);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching views after destroy.
        // Clearing privacyTipHandler drops a pending tip hide.
        EventBus.getDefault().unregister(this);
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        // Null unless one-key auth was prepared during this instance's WeChat login.
        if (phoneAuthHelper != null)
            phoneAuthHelper.onDestroy();
        privacyTipHandler.removeCallbacksAndMessages(null);
    }

    //微信授权登录
    private void startWechatAuth() {
        if (!ShareHelper.Companion.isWeChatInstalled()) {
            ToastUtils.showCustomToast(getString(R.string.wechat_not_installed));
            return;
        }
        // Every ShareListener callback only removes the loading UI. The login itself continues
        // when an AuthOkEvent arrives on EventBus.
        showLoading();
        SocialApi.get(this).doOauthVerify(this, PlatformType.WEIXIN, new ShareListener() {
            @Override
            public void onComplete(PlatformType platformType, Map<String, String> map) {
                dismissLoading();
            }

            @Override
            public void onError(PlatformType platformType, String message) {
                dismissLoading();
            }

            @Override
            public void onCancel(PlatformType platformType) {
                dismissLoading();
            }
        });
    }

    //微信授权回调
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 3)
    public void authOkEventLogin(AuthOkEvent receiveEvent) {
        // Acts only when not yet logged in with a stored WeChat code; otherwise the event is
        // ignored. Each event gets a fresh WorkGroupApi.
        if (!PrefsStore.WorkGroupSettings.isLoggedIn() && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatCode())) {
            // The pending-auth flag is cleared before the login request is sent.
            PrefsStore.WorkGroupSettings.setWechatAuthPending(false);
            workGroupPresenter = new WorkGroupApi();
            loginWithWechatCode();
        }
    }

    /**
     * Replaced on each AuthOkEvent and after a successful WeChat login. syncWorkGroups creates one
     * when it is still null.
     */
    private WorkGroupApi workGroupPresenter;

    private void loginWithWechatCode() {
        showLoading();
        // Sends the device info and the stored WeChat code. Success goes to
        // handleWechatLoginResponse, and an error only removes the loading UI after the observer's
        // own handling.
        workGroupPresenter.wechatLogin(ScreenUtil.getServiceInfo(), PrefsStore.WorkGroupSettings.getWechatCode(),
                new RequestObserver<BaseResponse<WechatLoginResponse>>(workGroupPresenter, true) {
                    @Override
                    public void onSuccess(BaseResponse<WechatLoginResponse> data) {
                        super.onSuccess(data);
                        handleWechatLoginResponse(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                    }
                });
    }

    private WorkGroupInvitationFromWx wechatInvitation;

    private void handleWechatLoginResponse(BaseResponse<WechatLoginResponse> data) {
        // Success needs a non-null response, non-null data and status 0. Anything else shows the
        // retry dialog.
        if (data != null && data.data != null && (data.data.getStatus() == 0)) {
            dismissLoading();
            // A loginStatus of 1 marks a new WeChat account, which changes the send-code type and
            // the bind request later.
            if (data.data.getLoginStatus() == 1) {
                isNewWeChatAccount = true;
            } else {
                isNewWeChatAccount = false;
            }
            // A session is set up only when a user id comes back: group state is cleared, the
            // token and id are stored, and unless tracking is disabled the analytics login and
            // push id are recorded.
            if (!TextUtils.isEmpty(data.data.getUserID())) {
                WorkGroupManager.getInstance().exitWorkGroup();
                TokenManagerKt.bindOrLoginSuccess(data.data.getToken());
                PrefsStore.WorkGroupSettings.setWechatUserId(data.data.getUserID());
                if (!TodayApplication.getApplicationModel().isTrackingDisabled()) {
                    // The account feature is unset only when ExperienceViewUtil.savedIpsUrl is
                    // non-empty.
                    if (!TextUtils.isEmpty(ExperienceViewUtil.savedIpsUrl)) {
                        EventReporter.unsetAccountFeature();
                    }
                    SensorsDataAPI.sharedInstance().login(data.data.getUserID());
                    SensorsDataAPI.sharedInstance().profilePushId("getui_id", PushManager.getInstance().getClientid(this));
                }
            }
            if (!TextUtils.isEmpty(data.data.getNickname())) {
                EventReporter.setProfileNickname(data.data.getNickname());
                PrefsStore.WorkGroupSettings.setWechatUsername(data.data.getNickname());
            }

            if (!TextUtils.isEmpty(data.data.sexString())) {
                EventReporter.setProfileValue(data.data.sexString());
            }


            if (!TextUtils.isEmpty(data.data.getHeadimgurl())) {
                PrefsStore.WorkGroupSettings.setGroupHeadImg(data.data.getHeadimgurl());
            }
            if (!TextUtils.isEmpty(data.data.getMobile()))
                PrefsStore.WorkGroupSettings.setPhoneNum(data.data.getMobile());
            // Branches are tested in order. No number leads to one-key bind, a number without a
            // nickname leads to name entry, and a number, nickname and user id lead to a group
            // sync. A number and nickname with an empty user id leave the screen as it is.
            if (TextUtils.isEmpty(data.data.getMobile())) {
                ServiceLocator.getInstance(LogService.class).logInfo("enter_workgroup_login_bind_phone_page");
                // Must run before setOneKeyAuthUi, which does nothing while phoneAuthHelper is
                // still null.
                runAlreadyInGroupAction();
                setOneKeyAuthUi(BIND_PHONE);
            } else if (TextUtils.isEmpty(data.data.getNickname())) {

                PrefsStore.WorkGroupSettings.setPhoneNum(data.data.getMobile());
                InfoNameActivity.openForResult(this);
            } else if (!TextUtils.isEmpty(data.data.getUserID())) {
                WorkGroupManager.getInstance().exitWorkGroup();
                PrefsStore.WorkGroupSettings.setPhoneNum(data.data.getMobile());
                PrefsStore.WorkGroupSettings.setWechatUserId(data.data.getUserID());
                // A fresh API object is used for the sync and for the watermark load that may
                // follow it.
                workGroupPresenter = new WorkGroupApi();
                syncWorkGroups();
            }
            return;
        } else {
            dismissLoading();
            // Both buttons clear the stored user id. The cancel button is invisible, so confirm is
            // the normal exit.
            CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
                @Override
                protected void convertView(final DialogViewHolder holder, final BaseDialog dialog) {
                    TextView textView = holder.getView(xhey.com.share.R.id.message);
                    textView.setText(getString(R.string.login_fail_please_retry));
                    View cancel = holder.getView(xhey.com.share.R.id.cancel);
                    cancel.setVisibility(View.INVISIBLE);
                    cancel.setOnClickListener(v -> {
                        PrefsStore.WorkGroupSettings.setWechatUserId("");
                        dialog.dismiss();
                    });
                    TextView sure = holder.getView(xhey.com.share.R.id.confirm);
                    sure.setText(R.string.ok);
                    sure.setOnClickListener(v -> {
                        PrefsStore.WorkGroupSettings.setWechatUserId("");
                        dialog.dismiss();
                    });

                }
            });

        }
    }

    /**
     * Called after WeChat login, after a successful bind or one-key bind, and after name entry,
     * always for the user id stored at that moment.
     */
    private void syncWorkGroups() {
        if (workGroupPresenter == null) {
            workGroupPresenter = new WorkGroupApi();
        }
        workGroupPresenter.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(workGroupPresenter, true) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> data) {
                super.onSuccess(data);
                handleWorkGroupSync(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network error only shows a toast. The loading UI is removed only on the
                // success path in handleWorkGroupSync.
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
        });
    }

    /**
     * Set only when the invited group is already among the user's groups, and it is kept for the
     * invite reports in joinWorkGroup and onActivityResult. Otherwise it stays at its previous
     * value, "" at first.
     */
    private String joinFrom = "";

    /**
     * Loading is removed before branching. A null response or null data shows a network error and
     * keeps the screen open.
     */
    private void handleWorkGroupSync(BaseResponse<WorkGroupSyncList> data) {
        dismissLoading();

        if (data != null && data.data != null) {
            WorkGroupSyncList workGroupSync = data.data;

            // The enter mode is stored only on status 0, but the branches below run whatever the
            // status.
            if (data.data.status == 0) {
                PrefsStore.WorkGroupSettings.setGroupEnterMode(workGroupSync.getWork_group_model());
            }
            if (this.wechatInvitation != null) {
                // A user with no groups always joins the invited group.
                if (workGroupSync.getGroups() == null || workGroupSync.getGroups().size() == 0) {
                    EventReporter.reportLoginSuccess(true, false, "wechat");
                    joinWorkGroup(PrefsStore.WorkGroupSettings.getWechatUserId(), this.wechatInvitation.getGroupId(),
                            this.wechatInvitation.getGroupName(), LoginPhoneManager.getInviteSourceCode(wechatInvitation), wechatInvitation.getUserId(), this.wechatInvitation.getInviteID());
                    return;
                }

                EventReporter.reportLoginSuccess(true, true, "wechat");
                boolean hasJoinedGroup = false;
                // The invited group id is matched against each synced group. A match makes it
                // current and opens the intro, otherwise the join runs after the loop.
                for (WorkGroupSync group : workGroupSync.getGroups()) {
                    if (TextUtils.equals(group.getGroup_id(), this.wechatInvitation.getGroupId())) {
                        // Maps the invitation source to joinFrom. Any other value leaves joinFrom
                        // unchanged.
                        if (this.wechatInvitation.getFrom().equals("QRcode")) {
                            joinFrom = "QRcode";
                        } else if (this.wechatInvitation.getFrom().equals("inviteH5")) {
                            joinFrom = "inviteH5";
                        } else if ("shakeInvite".equals(this.wechatInvitation.getFrom())) {
                            joinFrom = "shakeInvite";
                        }
                        if (this.wechatInvitation != null) {
                            EventReporter.reportInviteAddSuc(wechatInvitation.getGroupId(), joinFrom, wechatInvitation.getInviterID(), wechatInvitation.getInviteeID(), wechatInvitation.getEnvironment());
                        }
                        dismissLoading();
                        hasJoinedGroup = true;
                        PrefsStore.WorkGroupSettings.setGroupId(group.getGroup_id());
                        PrefsStore.WorkGroupSettings.setGroupName(group.getGroup_name());
                        openWechatLoginIntro(group.getGroup_name(), group.getGroup_color());
                        break;
                    }
                }
                if (!hasJoinedGroup) {
                    joinWorkGroup(PrefsStore.WorkGroupSettings.getWechatUserId(), wechatInvitation.getGroupId(),
                            this.wechatInvitation.getGroupName(), LoginPhoneManager.getInviteSourceCode(wechatInvitation), wechatInvitation.getUserId(), this.wechatInvitation.getInviteID());
                }
            } else {
                // Without an invitation, a login in experience mode makes group 0 current and fetches its
                // watermark; handleWatermarkInfo then finishes. Otherwise refresh and login events
                // are posted and the screen finishes.
                if (workGroupSync.getGroups() != null && workGroupSync.getGroups().size() > 0) {
                    EventReporter.reportLoginSuccess(false, true, "wechat");
                    PrefsStore.WorkGroupSettings.setWorkGroupSyncList(data.data.getGroups());
                    // Leaving experience mode makes the first group current and loads its
                    // watermark. handleWatermarkInfo then posts the events and finishes. A null
                    // first entry leaves the screen open.
                    if (TodayApplication.getApplicationModel().isExperienceMode()) {
                        TodayApplication.getApplicationModel().setExperienceMode(false);
                        if (null != data.data.getGroups().get(0)) {
                            PrefsStore.WorkGroupSettings.setGroupId(data.data.getGroups().get(0).getGroup_id());
                            loadGroupWatermarkInfo();
                        }
                    } else {
                        EventBus.getDefault().post(new WorkGroupRefreshEvent());
                        EventBus.getDefault().post(new LoginSucceedEvent());
                        // When deviceTag is "purchaseVip", navigation is skipped but the screen
                        // still finishes.
                        if (!TextUtils.equals(CaptureState.deviceTag, "purchaseVip"))
                        {
                            NavigationUtil.routeToWorkGroupListOrHome(this, false);
                        }
                        finish();
                    }
                } else {
                    EventReporter.reportLoginSuccess(false, false, "wechat");
                    EventBus.getDefault().post(new WorkGroupRefreshEvent());
                    EventBus.getDefault().post(new LoginSucceedEvent());
                    if (!TextUtils.equals(CaptureState.deviceTag, "purchaseVip"))
                    {
                        NavigationUtil.routeToWorkGroupListOrHome(this, false);
                    }
                    finish();
                }
            }
        } else {
            ToastUtils.showToastResId(R.string.net_work_data_error);
        }
    }

    private void loadGroupWatermarkInfo() {
        // Does nothing when the presenter is null. At its only call site syncWorkGroups has
        // already ensured one exists.
        if (workGroupPresenter != null) {
            workGroupPresenter.loadGroupWatermark(this, this::handleWatermarkInfo);
        }
    }

    /**
     * Both outcomes post the refresh and login events and finish. A null result adds an error
     * toast and stores nothing.
     */
    private void handleWatermarkInfo(GroupWatermarkInfoAll groupWatermarkViewModel) {
        if (groupWatermarkViewModel != null) {
            PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(groupWatermarkViewModel);
            EventBus.getDefault().post(new WorkGroupRefreshEvent());
            EventBus.getDefault().post(new LoginSucceedEvent());
            finish();
        } else {
            ToastUtils.showToastResId(R.string.data_error);
            EventBus.getDefault().post(new WorkGroupRefreshEvent());
            EventBus.getDefault().post(new LoginSucceedEvent());
            LoginPhoneActivity.this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the loading UI whenever the screen leaves the foreground, which matters because
        // WeChat OAuth opens another app.
        dismissLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here as on the back button: RESULT_CANCELED with an empty intent, then
        // finish. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            LoginPhoneActivity.this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void joinWorkGroup(String userId, String groupId, String groupName, int inviteSource, String inviterId, String inviteId) {

        // Builds the join request from the user, group, inviter, invite id and device info. The
        // group name is used only for the intro screen after success.
        NetWorkServiceKt service = new NetWorkServiceImplKt();
        GroupJoinParam param = new GroupJoinParam();
        param.setUserID(userId);
        param.setGroupID(groupId);
        param.setInviter(inviterId);
        param.setInviteID(inviteId);
        param.setDeviceID(ScreenUtil.getServiceInfo());
        service.joinWorkGroup(param).subscribe(new SingleObserver<BaseResponse<JoinWorkGroupResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BaseResponse<JoinWorkGroupResponse> data) {
                onJoinResponse(data);
            }

            public void onJoinResponse(BaseResponse<JoinWorkGroupResponse> data) {
                dismissLoading();
                if (null == data || data.data == null) {
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    return;
                }

                // Status 0 makes the group current and opens the intro. -1, -2 and -8 show manager
                // dialogs, -62 opens the captcha page with the same parameters, 100 opens the
                // join-request page, and anything else goes to the generic error handler.
                if (data.data.getStatus() == 0) {
                    if (wechatInvitation != null) {
                        EventReporter.reportInviteAddSuc(groupId, joinFrom, wechatInvitation.getInviterID(), wechatInvitation.getInviteeID(), wechatInvitation.getEnvironment());
                    }
                    PrefsStore.WorkGroupSettings.setGroupId(groupId);
                    openWechatLoginIntro(groupName, "");
                } else if (data.data.getStatus() == -1) {
                    if (LoginPhoneActivity.this != null) {
                        WorkGroupManager.getInstance().handleLoginFailure(data.data.getStatus(), LoginPhoneActivity.this);
                    }
                } else if (data.data.getStatus() == -2) {
                    WorkGroupManager.getInstance().showInfoDialog(LoginPhoneActivity.this, getString(R.string.group_id_not_exist));
                } else if (data.data.getStatus() == -8) {
                    WorkGroupManager.getInstance().showTryLimitDialog(LoginPhoneActivity.this);
                } else if (data.data.getStatus() == -62) {
                    // The captcha page reports back under request code 10000, which
                    // onActivityResult completes as a successful join.
                    startCaptchaPage(param);
                } else if (data.data.getStatus() == 100) {
                    JoinResultHandler.INSTANCE.toJoinRequestPage();
                } else {
                    NetworkStatusUtil.errorResponse(LoginPhoneActivity.this, data);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastResId(R.string.net_work_data_error);
                dismissLoading();
            }
        });
    }

    /**
     * Posts a refresh first. On API 26 (Build.VERSION_CODES.O) it only finishes. Elsewhere it
     * opens the intro with the group name and color tag, an empty tag for fresh joins, then
     * finishes.
     */
    private void openWechatLoginIntro(String groupName, String groupColorTag) {
        EventBus.getDefault().post(new WorkGroupRefreshEvent());
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            LoginPhoneActivity.this.finish();
        } else {
            Intent intent = new Intent(this, WechatLoginIntroActivity.class);
            intent.putExtra(WechatLoginIntroActivity.GROUP_NAME, groupName);
            intent.putExtra(WechatLoginIntroActivity.GROUP_COLOR, groupColorTag);
            startActivity(intent);
            LoginPhoneActivity.this.finish();
        }
    }


    /**
     * Inner class, so its callbacks write to this activity's views. onDestroy cancels it to stop
     * that after the views are gone.
     */
    private class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button again, undoing the re-enable done in
            // handleSendCodeStatus while the countdown runs.
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(R.string.get_check_num);
            getCodeButton.setClickable(true);
            // When the countdown ends the button is restored and the no-code help link appears.
            noVerificationCodeRemind.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calling onFinish by hand after cancel resets the button and shows the help link at once,
     * instead of waiting out the countdown.
     */
    private void runH5DecodeAction() {
        if (verifyCodeTimer != null) {

            verifyCodeTimer.cancel();
            verifyCodeTimer.onFinish();
        }
        CommonDialogs.showConfirmDialog(LoginPhoneActivity.this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                AppCompatTextView message = holder.getView(xhey.com.share.R.id.message);
                AppCompatButton cancel = holder.getView(xhey.com.share.R.id.cancel);
                AppCompatButton sure = holder.getView(xhey.com.share.R.id.confirm);
                message.setText("该手机号已经绑定在你的另一个账号上");
                cancel.setVisibility(View.VISIBLE);
                cancel.setText("查看处理建议");
                cancel.setTextColor(hostActivity.getResources().getColor(R.color.primary_text_color));
                // The left button opens a fixed help page in the web view, and the right one
                // clears both inputs and moves focus to the phone field for a new number.
                cancel.setOnClickListener(v -> {
                    BizOperationInfo bodyBean = new BizOperationInfo();
                    BizOperationInfo.Result resultBean = new BizOperationInfo.Result();
                    resultBean.web_url = "https://h5.camera-app.example/change-mobile-intro";
                    bodyBean.result = resultBean;
                    WebViewFragment.openWithInfo(hostActivity, bodyBean);
                    dialog.dismiss();
                });
                sure.setVisibility(View.VISIBLE);
                sure.setText("换个手机号");
                sure.setOnClickListener(v -> {
                    phoneInput.setText("");
                    phoneInput.setFocusable(true);
                    phoneInput.setFocusableInTouchMode(true);
                    phoneInput.requestFocus();
                    codeInput.setText("");
                    dialog.dismiss();
                });
            }
        });
    }

    /**
     * Wraps a bare URL in the operation-info shape that WebViewFragment.openWithInfo expects.
     */
    private void openWebUrl(String webUrl) {
        BizOperationInfo bodyBean = new BizOperationInfo();
        BizOperationInfo.Result resultBean = new BizOperationInfo.Result();
        resultBean.web_url = webUrl;
        bodyBean.result = resultBean;
        WebViewFragment.openWithInfo(this, bodyBean);
    }

    private void startCaptchaPage(GroupJoinParam param) {
        ServiceLocator.getInstance(RouterService.class).newRoute(CaptchaActivity.class)
                .putParcelable("key_group_param", param).build().onResult(10000);

    }

    /**
     * Prepares one-key carrier authentication: a listener that binds with the returned token, and
     * the helper that owns it. setOneKeyAuthUi must follow to request the token.
     */
    private void runAlreadyInGroupAction() {
        phoneAuthViewModel = new LoginViewModel();
        tokenResultListener = new SafeTokenResultListener(this) {
            @Override
            public void onSuccessResult(String result) {
                TokenRet tokenRet = null;
                try {
                    // A reply that fails to parse leaves tokenRet null, and the callback then does
                    // nothing.
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null) {
                    // Only code "600000" is acted on in this callback. The auth page is closed
                    // before binding, and an empty token stops with a network-error toast.
                    if (tokenRet.getCode().equals("600000")) {
                        EventReporter.reportRecommendLogin("phoneAuto", false);
                        String token = tokenRet.getToken();
                        phoneAuthHelper.quitAuthActivity();
                        DebugLog.logWithCaller("token", "====" + TextUtils.isEmpty(token));
                        if (TextUtils.isEmpty(token)) {
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                            return;
                        }

                        // The stored user id goes in through setPhone, and the bind also carries
                        // isNewWeChatAccount.
                        phoneAuthViewModel.setPhone(PrefsStore.WorkGroupSettings.getWechatUserId());
                        phoneAuthViewModel.bindOneKey(data -> {
                            handleOneKeyBindStatus(data);
                        }, token, isNewWeChatAccount);

                    }
                }
            }

            // Follows the same status scheme as handleBindStatus. A null reply or -20 falls back
            // to the SMS bind screen, and success continues to a sync or to name entry depending
            // on the nickname.
            private void handleOneKeyBindStatus(Status data) {
                if (data == null) {
                    openForResult(LoginPhoneActivity.this);
                    return;
                }
                DebugLog.logWithCaller("token", "====" + data.getStatus());
                if (!TextUtils.isEmpty(data.getUserID())) {
                    WorkGroupManager.getInstance().exitWorkGroup();
                    PrefsStore.WorkGroupSettings.setWechatUserId(data.getUserID());
                }
                if (data.getStatus() == 0) {
                    isNewWeChatAccount = false;
                    TokenManagerKt.bindOrLoginSuccess(data.getToken());
                    EventReporter.reportBindPhoneSuc("firstLogin", "autoAuth");
                    DebugLog.logWithCaller("token", "====" + data.getMobile());
                    PrefsStore.WorkGroupSettings.setPhoneNum(data.getMobile());
                    // A nickname means the profile is complete and groups can be synced. Otherwise
                    // name entry comes first, and its result triggers the sync in
                    // onActivityResult.
                    if (!TextUtils.isEmpty(data.getNickname())) {
                        PrefsStore.WorkGroupSettings.setWechatUsername(data.getNickname());
                        syncWorkGroups();
                    } else {
                        InfoNameActivity.openForResult(LoginPhoneActivity.this);
                    }
                } else if (data.getStatus() == -14) {
                    EventReporter.reportBindPhoneFail("-14", LoginPhoneActivity.this.getString(R.string.veri_code_error_14));
                    runH5DecodeAction();
                } else if (data.getStatus() == -15) {
                    WorkGroupManager.getInstance().showInfoDialog(LoginPhoneActivity.this, data.getMsg());
                    EventReporter.reportBindPhoneFail("-15", data.getMsg());
                } else if (data.getStatus() == -16) {
                    // Same masking as in handleBindStatus: "13812345678" becomes "138****5678".
                    String maskedPhone = data.getMobile();
                    StringBuilder tempBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(maskedPhone) && maskedPhone.length() >= 11) {
                        tempBuilder.append(maskedPhone, 0, 3);
                        tempBuilder.append("****");
                        tempBuilder.append(maskedPhone, 7, 11);
                    }
                    PrefsStore.WorkGroupSettings.setPhoneNum(data.getMobile());
                    EventReporter.reportBindPhoneFail("-16", LoginPhoneActivity.this.getString(R.string.veri_code_error_16) + tempBuilder.toString());
                    CommonDialogs.showConfirmDialog(LoginPhoneActivity.this, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                            TextView textView = holder.getView(xhey.com.share.R.id.message);
                            textView.setText(LoginPhoneActivity.this.getString(R.string.veri_code_error_16) + tempBuilder.toString());
                            View cancel = holder.getView(xhey.com.share.R.id.cancel);
                            cancel.setVisibility(View.INVISIBLE);
                            cancel.setOnClickListener(v -> {
                                dialog.dismiss();
                            });
                            TextView sure = holder.getView(xhey.com.share.R.id.confirm);
                            sure.setText(R.string.confirm);
                            sure.setOnClickListener(v -> {
                                dialog.dismiss();
                                // Confirm goes on to a sync or to name entry using the nickname in
                                // this reply.
                                if (!TextUtils.isEmpty(data.getNickname())) {
                                    syncWorkGroups();
                                } else {
                                    InfoNameActivity.openForResult(LoginPhoneActivity.this);
                                }
                            });
                        }
                    });
                } else if (data.getStatus() == -17) {
                    ToastUtils.showToastResId(R.string.veri_code_error_17);
                    EventReporter.reportBindPhoneFail("-17", LoginPhoneActivity.this.getString(R.string.veri_code_error_17));
                } else if (data.getStatus() == -18) {
                    ToastUtils.showToastResId(R.string.veri_code_error_18);
                    EventReporter.reportBindPhoneFail("-18", LoginPhoneActivity.this.getString(R.string.veri_code_error_18));
                } else if (data.getStatus() == -19) {
                    ToastUtils.showToastResId(R.string.veri_code_error_19);
                    EventReporter.reportBindPhoneFail("-19", LoginPhoneActivity.this.getString(R.string.veri_code_error_19));
                } else if (data.getStatus() == -20) {
                    EventReporter.reportBindPhoneFail("-20", LoginPhoneActivity.this.getString(R.string.veri_code_error_20));
                    CommonDialogs.showConfirmDialog(LoginPhoneActivity.this, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                            TextView textView = holder.getView(xhey.com.share.R.id.message);
                            textView.setText(LoginPhoneActivity.this.getString(R.string.veri_code_error_20));
                            View cancel = holder.getView(xhey.com.share.R.id.cancel);
                            cancel.setVisibility(View.INVISIBLE);
                            cancel.setOnClickListener(v -> {
                                dialog.dismiss();
                            });
                            TextView sure = holder.getView(xhey.com.share.R.id.confirm);
                            sure.setText(R.string.confirm);
                            sure.setOnClickListener(v -> {
                                dialog.dismiss();
                                // After the -20 notice, the user binds by SMS code in a nested
                                // instance of this screen.
                                openForResult(LoginPhoneActivity.this);
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailureResult(String result) {

                DebugLog.logWithCaller("token", "====" + result);
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code "700000" ends with no action. A null parse result or any other code opens
                // the SMS bind screen: "700001" reports an other-phone click, and every remaining
                // case reports a fallback to code entry.
                if (tokenRet == null || !tokenRet.getCode().equals("700000")) {
                    if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                        EventReporter.reportPhoneAutoLoginClick("otherPhone");
                        openForResult(LoginPhoneActivity.this, isNewWeChatAccount);
                    } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                        EventReporter.reportRecommendLogin("phoneCode", false);
                        openForResult(LoginPhoneActivity.this, isNewWeChatAccount);
                    } else {
                        EventReporter.reportRecommendLogin("phoneCode", false);
                        openForResult(LoginPhoneActivity.this, isNewWeChatAccount);
                    }
                }
            }
        };

        // The listener is given both at creation and through setAuthListener, so token replies
        // reach the callback defined above.
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(this, tokenResultListener);
        phoneAuthHelper.setAuthListener(tokenResultListener);
        //设置SDK信息
        phoneAuthHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
    }

    /**
     * Clears earlier registered UI configs before applying a new one, so repeated calls do not
     * stack views. Nothing happens until runAlreadyInGroupAction has created the helper.
     */
    private void setOneKeyAuthUi(int loginType) {
        if (phoneAuthHelper != null) {
            phoneAuthHelper.removeAuthRegisterXmlConfig();
            phoneAuthHelper.removeAuthRegisterViewConfig();
            // API 26 (Build.VERSION_CODES.O) uses SCREEN_ORIENTATION_BEHIND, and other versions
            // lock to sensor portrait.
            int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            phoneAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder().setLogBtnText(getString(R.string.one_key_bind))
                    .setStatusBarColor(ContextCompat.getColor(this, R.color.black))
                    .setLightColor(false)
                    .setLogBtnTextColor(ContextCompat.getColor(this, R.color.white))
                    .setLogBtnTextSize(18)
                    .setNavColor(ContextCompat.getColor(this, R.color.color_efeff4))
                    .setNavText(LoginPhoneActivity.this.getString(R.string.bind_phone))
                    .setNavTextColor(ContextCompat.getColor(this, R.color.black))
                    .setNavTextSize(18)
                    .setNavReturnImgHeight(40)
                    .setNavReturnImgWidth(40)
                    .setNavReturnImgPath("nav_back")
                    .setNumberColor(ContextCompat.getColor(this, R.color.black))
                    .setNumberSize(34)
                    .setSloganText(getString(R.string.third_part_bind_phone_tip))
                    .setSloganTextSize(14)
                    .setSloganTextColor(ContextCompat.getColor(this, R.color.color_sub_title))
                    .setSloganOffsetY(((int)getResources().getDimension(R.dimen.dp_4)))
                    .setSwitchAccText(getString(R.string.bind_other_phone))
                    .setSwitchAccTextSize(16)
                    .setSwitchAccTextColor(ContextCompat.getColor(this,  R.color.primary_text_color))
                    .setAppPrivacyColor(ContextCompat.getColor(hostActivity, R.color.transparent), ContextCompat.getColor(hostActivity, R.color.transparent))
                    .setCheckboxHidden(true)
                    .setPrivacyBefore(" ")
                    .setPrivacyState(true)
                    .setScreenOrientation(screenOrientation)
                    .create()
            );
            // The token request waits up to 5000 ms. Its outcome arrives in tokenResultListener's
            // success or failure callback.
            int timeOut = 5000;
            phoneAuthHelper.getLoginToken(this, timeOut);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logWithCaller("token", "==requestCode==" + requestCode + "==resultCode==" + resultCode);


        // Branch order matters: a canceled result from any request other than BIND_PHONE is caught
        // by the RESULT_CANCELED branch before the 10000 check, so a canceled captcha also
        // finishes this screen.
        if (requestCode == BIND_PHONE) {
            DebugLog.logWithCaller("token", "==false==");
            if (resultCode == RESULT_OK) {
                // A returned nickname means the profile is complete, so groups are synced.
                // Otherwise name entry opens first.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra(BIND_PHONE_NICK_NAME))) {
                    syncWorkGroups();
                } else {
                    InfoNameActivity.openForResult(LoginPhoneActivity.this);
                }

            } else {
                // After a canceled bind, the group is cleared and LoginCancel is posted only when
                // no group token is stored. The screen finishes either way.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
                    WorkGroupManager.getInstance().exitWorkGroup();
                    EventBus.getDefault().post(new LoginCancel());
                }
                LoginPhoneActivity.this.finish();
            }
        } else if (requestCode == InfoNameActivity.PERFECT_INFO && resultCode == RESULT_OK) {
            DebugLog.logWithCaller("token", "==false==");
            syncWorkGroups();
        } else if (resultCode == RESULT_CANCELED) {
            WorkGroupManager.getInstance().exitWorkGroup();
            EventBus.getDefault().post(new LoginCancel());
            LoginPhoneActivity.this.finish();
        } else if (requestCode == 10000) {
            // A successful captcha completes the invited join: the group id is reported and
            // stored, then the intro opens.
            if (resultCode == Activity.RESULT_OK && wechatInvitation != null) {
                EventReporter.setProfileGroupId(wechatInvitation.getGroupId());
                EventReporter.reportInviteAddSuc(wechatInvitation.getGroupId(), joinFrom, wechatInvitation.getInviterID(), wechatInvitation.getInviteeID(), wechatInvitation.getEnvironment());
                PrefsStore.WorkGroupSettings.setGroupId(wechatInvitation.getGroupId());
                openWechatLoginIntro(wechatInvitation.getGroupName(), "");
            }
        }
    }
}
