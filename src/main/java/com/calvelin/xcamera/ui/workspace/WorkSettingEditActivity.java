/*
 * Hosts one edit screen chosen by the FROM_TAG intent extra: GROUP_NAME gets the group-name
 * fragment, SELF_INFO gets the personal-info fragment plus one-key phone binding, and any other
 * value commits no fragment. For SELF_INFO, onCreate builds the bind callback, creates the login
 * view model and sets up the phone-number auth helper before committing the fragment. Tapping bind
 * styles the auth screen and requests a login token. The token listener then binds that token
 * through the login view model, and handleBindStatus stores profile data, reports the outcome and
 * shows a toast or dialog for each status code.
 */
package com.calvelin.xcamera.ui.workspace;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.TokenManagerKt;
import com.calvelin.xcamera.ui.login.LoginPhoneActivity;
import com.calvelin.xcamera.ui.login.LoginViewModel;
import com.calvelin.xcamera.ui.login.SafeTokenResultListener;
import com.calvelin.xcamera.ui.workgroup.event.BindPhoneEvent;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WorkSettingEditActivity extends BaseActivity {
    /**
     * Tag taken from the intent to pick the fragment; it is null when the extra is missing, which
     * matches neither branch.
     */
    private String fromTag;
    public static final String GROUP_NAME = "group_name";
    public static final String SELF_INFO = "self_info";
    public static final String FROM_TAG = "_from_tag";
    public static final String VIP_WEB = "vip_web";
    /**
     * Created only in the SELF_INFO branch and stays null for GROUP_NAME.
     */
    private LoginViewModel loginPresenter;
    /**
     * Created by setupPhoneAuth and released in onDestroy; it is also null outside SELF_INFO.
     */
    private PhoneNumberAuthHelper phoneAuthHelper;
    private TokenResultListener tokenListener;
    private PersonalInfoEditFragment.PhoneBindListener authListener;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_work_setting_edit);
        fromTag = getIntent().getStringExtra(FROM_TAG);
        // The transaction is committed only inside a matching branch, so an unrecognised tag
        // leaves it uncommitted and the container empty.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (TextUtils.equals(fromTag, GROUP_NAME)) {
            fragmentTransaction.replace(R.id.container_edit, new GroupNameEditFragment()).commit();
        } else if (TextUtils.equals(fromTag, SELF_INFO)) {
            // Tapping bind does nothing unless setupPhoneAuth has already created
            // phoneAuthHelper, which only happens in this SELF_INFO branch.
            authListener = new PersonalInfoEditFragment.PhoneBindListener() {
                @Override
                public void onBindPhone() {
                    if (phoneAuthHelper != null) {
                        // Any custom xml and view configs registered earlier are removed before
                        // the new UI config is applied, on every tap.
                        phoneAuthHelper.removeAuthRegisterXmlConfig();
                        phoneAuthHelper.removeAuthRegisterViewConfig();
                        // Build.VERSION_CODES.O alone gets a different screen-orientation value;
                        // every other API level gets SCREEN_ORIENTATION_SENSOR_PORTRAIT.
                        int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        // Builds the auth screen from string, color and dimension resources. The
                        // privacy checkbox is hidden, the privacy state is preset to true and both
                        // privacy colors are transparent.
                        phoneAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                                .setLogBtnText(getString(R.string.one_key_bind))
                                .setStatusBarColor(ContextCompat.getColor(WorkSettingEditActivity.this, R.color.black))
                                .setLightColor(false)
                                .setLogBtnTextColor(ContextCompat.getColor(WorkSettingEditActivity.this, R.color.white))
                                .setLogBtnTextSize(18)
                                .setNavColor(ContextCompat.getColor(WorkSettingEditActivity.this, R.color.color_efeff4))
                                .setNavText(getString(R.string.bind_phone))
                                .setNavTextColor(ContextCompat.getColor(WorkSettingEditActivity.this, R.color.black))
                                .setNavTextSize(18)
                                .setNavReturnImgHeight(40)
                                .setNavReturnImgWidth(40)
                                .setNavReturnImgPath("nav_back")
                                .setNumberColor(ContextCompat.getColor(WorkSettingEditActivity.this, R.color.black))
                                .setNumberSize(34)
                                .setSloganText(getString(R.string.third_part_bind_phone_tip))
                                .setSloganTextSize(14)
                                .setSloganTextColor(ContextCompat.getColor(WorkSettingEditActivity.this, R.color.color_sub_title))
                                .setSloganOffsetY((int) getResources().getDimension(R.dimen.dp_4))
                                .setSwitchAccText(getString(R.string.bind_other_phone))
                                .setSwitchAccTextSize(16)
                                .setSwitchAccTextColor(ContextCompat.getColor(WorkSettingEditActivity.this, R.color.primary_text_color))
                                .setAppPrivacyColor(ContextCompat.getColor(WorkSettingEditActivity.this, R.color.transparent), ContextCompat.getColor(WorkSettingEditActivity.this, R.color.transparent))
                                .setCheckboxHidden(true)
                                .setPrivacyBefore(" ")
                                .setPrivacyState(true)
                                .setScreenOrientation(screenOrientation)
                                .create());
                        // Requests a login token with a timeout of 5000. The result comes back
                        // through tokenListener, not as a return value.
                        phoneAuthHelper.getLoginToken(WorkSettingEditActivity.this, 5000);
                    }
                }
            };
            // loginPresenter must exist before a token arrives, since onSuccessResult returns
            // early when it is null.
            PersonalInfoEditFragment personalInfoFragment = new PersonalInfoEditFragment();
            loginPresenter = new LoginViewModel();
            personalInfoFragment.setPhoneBindListener(authListener);
            // setupPhoneAuth runs before the fragment is committed, so the helper exists before
            // the user can tap bind.
            setupPhoneAuth();
            fragmentTransaction.replace(R.id.container_edit, personalInfoFragment).commit();

        }

    }

    private int retryCount = 0;

    private void setupPhoneAuth() {
        // Success and failure both arrive as JSON strings that are parsed into TokenRet. On
        // success, a parse error is printed and the callback then does nothing.
        tokenListener = new SafeTokenResultListener(WorkSettingEditActivity.this) {
            @Override
            public void onSuccessResult(final String tokenJson) {
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(tokenJson, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null) {
                    // Only code 600000 goes on. Any other code reaching this callback is ignored
                    // and the auth screen is not closed.
                    if (tokenRet.getCode().equals("600000")) {
                        String token = tokenRet.getToken();
                        // The auth screen is closed before the token is checked, so an empty token
                        // leaves the user on this activity with a toast.
                        phoneAuthHelper.quitAuthActivity();
                        DebugLog.logWithCaller("token", "====" + tokenRet.getCode());
                        if (TextUtils.isEmpty(token)) {
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                            return;
                        }
                        if (loginPresenter == null) return;
                        // The stored user id is set as the phone value before the one-key bind,
                        // and the bind result is handed to handleBindStatus.
                        loginPresenter.setPhone(PrefsStore.WorkGroupSettings.getWechatUserId());
                        loginPresenter.bindOneKey((Status status) -> handleBindStatus(status), token, false);
                    }
                }

            }

            // A null status means the request failed. Otherwise a non-empty user id is stored
            // whatever the status, and then the status code picks the follow-up; codes not listed
            // here get no response.
            private void handleBindStatus(Status bindStatus) {
                if (null == bindStatus) {
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                } else {
                    if (!TextUtils.isEmpty(bindStatus.getUserID())) {
                        PrefsStore.WorkGroupSettings.setWechatUserId(bindStatus.getUserID());
                    }
                    // Status 0 stores the new session token, reports success, saves the nickname
                    // when present and the phone number, and posts BindPhoneEvent so subscribers
                    // refresh.
                    if (bindStatus.getStatus() == 0) {
                        TokenManagerKt.bindOrLoginSuccess(bindStatus.getToken());
                        EventReporter.reportBindPhoneSuc("profile", "autoAuth");
                        DebugLog.logWithCaller("token", "====" + bindStatus.getMobile());
                        if (!TextUtils.isEmpty(bindStatus.getNickname())) {
                            PrefsStore.WorkGroupSettings.setWechatUsername(bindStatus.getNickname());
                        }
                        PrefsStore.WorkGroupSettings.setPhoneNum(bindStatus.getMobile());
                        EventBus.getDefault().post(new BindPhoneEvent());
                    } else if (bindStatus.getStatus() == -14) {
                        EventReporter.reportBindPhoneFail("-14", getString(R.string.veri_code_error_14));
                        CommonDialogs.showConfirmDialog(WorkSettingEditActivity.this, new ViewConvertListener() {
                            @Override
                            protected void convertView(DialogViewHolder holder, BaseDialog baseDialog) {
                                ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(getString(R.string.veri_code_error_14));
                                holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.cancel).setOnClickListener(view -> baseDialog.dismiss());
                                ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
                                    LoginPhoneActivity.openForResult(WorkSettingEditActivity.this);
                                    baseDialog.dismiss();
                                });
                            }
                        });
                    } else if (bindStatus.getStatus() == -15) {
                        // -15 shows the server message in an info dialog and reports that message.
                        WorkGroupManager.getInstance().showInfoDialog(WorkSettingEditActivity.this, bindStatus.getMsg());
                        EventReporter.reportBindPhoneFail("-15", bindStatus.getMsg());
                    } else if (bindStatus.getStatus() == -16) {
                        // Masks the middle four digits, so 12345678901 becomes 123****8901. An
                        // empty number or one shorter than 11 characters leaves mobile empty, so
                        // the message and report carry no number.
                        String phone = bindStatus.getMobile();
                        StringBuilder mobile = new StringBuilder();
                        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                            mobile.append(phone.substring(0, 3));
                            mobile.append("****");
                            mobile.append(phone.substring(7, 11));

                        }
                        EventReporter.reportBindPhoneFail("-16", getString(R.string.veri_code_error_16) + mobile.toString());
                        // The full number is stored even though the dialog shows the masked form.
                        PrefsStore.WorkGroupSettings.setPhoneNum(bindStatus.getMobile());
                        CommonDialogs.showConfirmDialog(WorkSettingEditActivity.this, new ViewConvertListener() {
                            @Override
                            protected void convertView(DialogViewHolder holder, BaseDialog baseDialog) {
                                ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(getString(R.string.veri_code_error_16) + mobile.toString());
                                holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.cancel).setOnClickListener(view -> baseDialog.dismiss());
                                ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
                                    // Confirm posts BindPhoneEvent, the same event that a
                                    // successful bind posts.
                                    EventBus.getDefault().post(new BindPhoneEvent());
                                    baseDialog.dismiss();
                                });
                            }
                        });
                    } else if (bindStatus.getStatus() == -17) {
                        // -17, -18 and -19 each only show a toast and report the same resource
                        // message.
                        ToastUtils.showToastResId(R.string.veri_code_error_17);
                        EventReporter.reportBindPhoneFail("-17", getString(R.string.veri_code_error_17));
                    } else if (bindStatus.getStatus() == -18) {
                        ToastUtils.showToastResId(R.string.veri_code_error_18);
                        EventReporter.reportBindPhoneFail("-18", getString(R.string.veri_code_error_18));
                    } else if (bindStatus.getStatus() == -19) {
                        ToastUtils.showToastResId(R.string.veri_code_error_19);
                        EventReporter.reportBindPhoneFail("-19", getString(R.string.veri_code_error_19));
                    }
                }
            }

            @Override
            public void onFailureResult(String tokenJson) {
                // The raw failure JSON is logged and the auth screen is closed before any parsing.
                DebugLog.logWithCaller("token", "====" + tokenJson);
                phoneAuthHelper.quitAuthActivity();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(tokenJson, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null) {
                    if (tokenRet.getCode().equals("700000")) {
                        //用户取消第三方登陆
                        return;
                    }
                }
                // A parse failure or any code other than 700000 falls through to the phone login
                // screen, opened for a result.
                LoginPhoneActivity.openForResult(WorkSettingEditActivity.this);
            }
        };
        // The same listener goes to getInstance and setAuthListener, and the SDK info comes from
        // the application model.
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(WorkSettingEditActivity.this, tokenListener);
        phoneAuthHelper.setAuthListener(tokenListener);
        phoneAuthHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());

    }

    @Override
    protected void onDestroy() {
        // The helper is null outside SELF_INFO, so it is released only when setupPhoneAuth created
        // it.
        if (phoneAuthHelper != null) {
            phoneAuthHelper.onDestroy();
        }
        super.onDestroy();
    }

}
