/*
 * Shows a bottom dialog that invites the user into one work group, logs them in if needed, and
 * then joins or opens that group. setInvitation must run before the view is created, because
 * onViewCreated fills the header from the invitation and builds loginHelper. A stored user id plus
 * a confirm listener hands the whole decision to the listener. Otherwise the user goes through a
 * PhoneNumberAuthHelper one-key page, a WEIXIN OAuth pass that onResume finishes, or
 * LoginPhoneActivity. Every route ends in requestWorkGroupSyncList, then either opens the group
 * the user already belongs to or calls joinWorkGroup, whose status picks an intro, captcha,
 * pending or error screen. onActivityResult continues each route when a launched screen returns.
 */
package com.calvelin.xcamera.ui.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.igexin.sdk.PushManager;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WorkgroupBinding;
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse;
import com.calvelin.xcamera.data.model.bean.WorkGroupInvitationFromWx;
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus;
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.network.service.TokenManagerKt;
import com.calvelin.xcamera.ui.login.LoginPhoneActivity;
import com.calvelin.xcamera.ui.login.LoginViewModel;
import com.calvelin.xcamera.ui.login.SafeTokenResultListener;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.webview.captcha.CaptchaActivity;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupOpenEvent;
import com.calvelin.xcamera.ui.workgroup.info.InfoNameActivity;
import com.calvelin.xcamera.ui.workgroup.join.JoinGroupRequestSuccessActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.GlideRoundTransform;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.common.utils.CommonUtils.ClickGuard;
import xhey.com.common.utils.CommonUtils.DensityUtil;
import xhey.com.network.model.BaseResponse;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.listener.ShareListener;

/**
 * A BaseDialogFragment bound to WorkgroupBinding and driven by WechatLoginPresenter. Much of its
 * state is shared between asynchronous callbacks: the auth helper, the token listener, the privacy
 * flag and the PrefsStore work-group settings. Each login route writes the stored user id before
 * syncWorkGroupInfo or loadWorkGroupAfterLogin reads it.
 */
public class WechatLoginBottomDialog extends BaseDialogFragment<WorkgroupBinding, WechatLoginPresenter> implements WorkGroupView {

    /**
     * Built in onViewCreated. Both token listeners return early when it is null, so a failed
     * onViewCreated leaves one-key login and binding unable to send their requests.
     */
    private LoginViewModel loginHelper;
    /**
     * Consulted only when a user id is already stored. In that case showInviteCard calls onConfirm
     * and the dialog starts no login or join of its own.
     */
    private WorkGroupInvitationListener confirmListener;
    private WorkGroupInvitationFromWx invitation;
    /**
     * Stays "" unless setInvitation sees one of the three known from values. It is sent in the
     * click event, the join success report and GroupJoinParam.setFrom for the captcha retry.
     */
    private String inviteWay = "";
    private int loginState = 0;
    /**
     * Set to true when the WEIXIN login response has loginStatus 1. It is passed to bindOneKey,
     * and cleared after a bind returns status 0.
     */
    private boolean isNewUser = false;

    private WorkGroupApi statHelper;
    /**
     * Reassigned by initOneKeyLogin and by initBindPhoneLogin, so whichever ran last owns the
     * token callbacks. configureAuthView and onDestroy act on whatever instance is held here.
     */
    private PhoneNumberAuthHelper authHelper;
    private InitResult initResult;
    private TokenResultListener tokenListener;
    private String groupTag;
    /**
     * Mirrors the auth page's privacy checkbox as reported through UI click codes 700002 and
     * 700003. It gates the custom WEIXIN button, and initOneKeyLogin resets it to false to match
     * setPrivacyState(false).
     */
    private boolean privacyChecked = false;
    /**
     * Created anew on each LOGIN_PHONE configureAuthView call and registered on the auth page as
     * "privacy_pop". showTip shows it and hideTipRunnable hides it.
     */
    private TextView tipView;
    /**
     * Bound to the main looper, so the tip is hidden on the UI thread. Its only job is the delayed
     * tip hide, and onDestroy clears its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int retryCount = 0;
    /**
     * Holds the subscription from the latest joinWorkGroup call so onDestroy can dispose it. A
     * second join call overwrites the previous one.
     */
    private Disposable joinDisposable;
    /**
     * Posted by showTip with a 3000 ms delay, so the privacy tip hides itself after showing.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {

            tipView.setVisibility(View.GONE);

        }
    };

    /**
     * Returns a fresh presenter from initViewModel, the same type that bindData names.
     */
    @Override
    protected BaseViewModel2 createViewModel() {
        return initViewModel();
    }

    public void setConfirmListener(WorkGroupInvitationListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Maps the invitation's from value onto inviteWay. Example: from "inviteH5" gives inviteWay
     * "inviteH5". An unknown or null from leaves the previous value, which starts as "". A null
     * invitation only replaces the field.
     */
    public void setInvitation(WorkGroupInvitationFromWx invitation) {
        this.invitation = invitation;

        if (invitation != null) {
            // TextUtils.equals and "shakeInvite".equals both treat a null from as no match, so
            // none of these checks throws.
            if (TextUtils.equals(invitation.getFrom(), "QRcode")) {
                inviteWay = "QRcode";
            } else if (TextUtils.equals(invitation.getFrom(), "inviteH5")) {
                inviteWay = "inviteH5";
            } else if ("shakeInvite".equals(invitation.getFrom())) {
                inviteWay = "shakeInvite";
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Everything after super sits in one try block. If invitation is null, the first call
        // throws, statHelper and loginHelper stay null, and the header stays unfilled.
        super.onViewCreated(view, savedInstanceState);
        binding.rootLayout.setVisibility(View.VISIBLE);
        try {
            // Loading through the application context ties the request to the application
            // lifecycle rather than this fragment. The icon is cached on disk for both source and
            // transformed data, and is rounded with GroupJoinParam-free GlideRoundTransform at 3.
            Glide.with(TodayApplication.appContext).load(invitation.getUserIcon())
                    .placeholder(R.drawable.ic_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(
                            new GlideRoundTransform(TodayApplication.appContext, 3))
                    .into(binding.helpIcon);
            binding.titleText.setText(invitation.getUserName());
            // welcome_join_wg is a format string whose single argument is the invited group's
            // name.
            binding.subtitleText.setText(String.format(getResources().getString(R.string.welcome_join_wg), invitation.getGroupName()));
            statHelper = new WorkGroupApi();
            loginHelper = new LoginViewModel();


            // The label has four cases, chosen by two flags: whether a user id is stored, and
            // whether the invitation requires join permission. The stored-id check matches the one
            // showInviteCard uses to skip login.
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                binding.confirmButton.setText(invitation.getJoinPermission() ? "登录并申请加入" : "登录并加入");
            } else {
                binding.confirmButton.setText(invitation.getJoinPermission() ? "申请加入" : "立即加入");
            }


        } catch (Exception e) {
            e.printStackTrace();
            Logger.instance.logInfo("WechatLoginBottomDialog", "onViewCreated exception");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only outside touches are stopped from cancelling. The back key can still cancel the
        // dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return WechatLoginPresenter.class;
    }

    protected WechatLoginPresenter initViewModel() {
        return new WechatLoginPresenter();
    }


    @Override
    public void showInviteCard() {

        // Rapid repeat taps return here before logging, so one confirm produces one event and one
        // login attempt.
        if (ClickGuard.isFastClick()) {

            return;
        }

        //点击一键加工作组
        if (invitation != null) {


            // The event is sent before the branch. Its isLogin value uses the same stored-id test
            // as the branch below.
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_invite_add_click",
                    new JsonHelper.JsonBuilder().put("groupID", invitation.getGroupId())
                            .put("inviteWay", inviteWay)
                            .put("inviterID", invitation.getInviteID())
                            .put("inviteeID", invitation.getInviteeID())
                            .put("environment", invitation.getEnvironment())
                            .put("isLogin", !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()))
                            .put("isAskPermission", invitation.getJoinPermission())
                            .getJson()
            );
        }


        // Both conditions are needed. With a stored id but no listener, the code falls through and
        // starts one-key login anyway.
        if (confirmListener != null && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
            //用户已登陆的情况,执行监听返回结果，进行一键加入逻辑判断
            confirmListener.onConfirm(invitation);
            return;
        }


        // initOneKeyLogin must run before configureAuthView. The LOGIN_PHONE branch does nothing
        // when authHelper is null, and the token results go to the listener installed here.
        showLoading();
        initOneKeyLogin();
        configureAuthView(LoginPhoneActivity.LOGIN_PHONE);

    }

    /**
     * Starts WEIXIN OAuth through SocialApi, showing loading until a callback arrives. The
     * callbacks only hide loading and ignore the returned map. The login continues in onResume,
     * and only when PrefsStore holds a pending flag and a non-empty code.
     */
    private void startWechatAuth() {


        showLoading();


        SocialApi.get(getActivity()).doOauthVerify(getActivity(), PlatformType.WEIXIN, new ShareListener() {
            @Override
            public void onComplete(PlatformType platformType, Map<String, String> map) {
                hideLoading();

            }

            @Override
            public void onError(PlatformType platformType, String message) {
                hideLoading();
            }

            @Override
            public void onCancel(PlatformType platformType) {
                hideLoading();
            }
        });

    }

    @Override
    public void onResume() {
        // Finishes a WEIXIN OAuth pass. It sends wechatLogin only when the pending flag is set and
        // a code is stored.
        super.onResume();
        DebugLog.logWithCaller("token", "====");

        if (PrefsStore.WorkGroupSettings.isWechatAuthPending() && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatCode())) {


            // The flag is cleared before the request, so a later resume does not send the same
            // code a second time.
            PrefsStore.WorkGroupSettings.setWechatAuthPending(false);
            DebugLog.logWithCaller("token", "====");


            // Sends the device info string and the stored code. A successful reply goes to
            // handleWechatLoginResponse; an error only hides loading.
            viewModel.wechatLogin(ScreenUtil.getServiceInfo(),
                    PrefsStore.WorkGroupSettings.getWechatCode(), new RequestObserver<BaseResponse<WechatLoginResponse>>(viewModel, false) {
                        @Override
                        public void onSuccess(BaseResponse<WechatLoginResponse> wechatLoginResponseBaseResponse) {
                            super.onSuccess(wechatLoginResponseBaseResponse);

                            handleWechatLoginResponse(wechatLoginResponseBaseResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideLoading();
                        }
                    });
        }
        hideLoading();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wgOpen(WorkGroupOpenEvent e) {
        dismiss();
    }


    /**
     * Treats the reply as a success only when the response and data are non-null and status is 0.
     * On success it stores the token, the new-user flag, the user id, the profile fields and the
     * head image, then routes on two things. An empty mobile, with initResult set, goes to one-key
     * binding. An empty nickname goes to InfoNameActivity. Otherwise it syncs groups. Any other
     * reply shows a retry dialog.
     */
    private void handleWechatLoginResponse(BaseResponse<WechatLoginResponse> response) {

        hideLoading();
        if (response != null && response.data != null && response.data.getStatus() == 0) {
            // The token is stored first, so the binding, name and sync requests that follow run as
            // this user.
            TokenManagerKt.bindOrLoginSuccess(response.data.getToken());
            if (response.data.getLoginStatus() == 1) {
                isNewUser = true;
            }

            // An empty user id skips both the stored id and the analytics identity calls. Later
            // steps then read whatever id was stored before.
            if (!TextUtils.isEmpty(response.data.getUserID())) {
                PrefsStore.WorkGroupSettings.setWechatUserId(response.data.getUserID());
                // With tracking disabled, the analytics login and push-id profile calls are
                // skipped, but the id is still stored.
                if (!TodayApplication.getApplicationModel().isTrackingDisabled()) {

                    if (!TextUtils.isEmpty(ExperienceViewUtil.savedIpsUrl)) {
                        EventReporter.unsetAccountFeature();
                    }

                    SensorsDataAPI.sharedInstance().login(response.data.getUserID());
                    // Attaches the push client id for this context to the profile under the key
                    // "getui_id".
                    SensorsDataAPI.sharedInstance().profilePushId("getui_id", PushManager.getInstance().getClientid(getContext()));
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


            // Both conditions are needed for the bind route. With a mobile present, or a null
            // initResult, control falls to the nickname check.
            if (TextUtils.isEmpty(response.data.getMobile()) && initResult != null) {
                // initBindPhoneLogin swaps in the bind listener first, so the token that
                // configureAuthView requests goes to bindOneKey rather than loginOneKey.
                initBindPhoneLogin();
                configureAuthView(LoginPhoneActivity.BIND_PHONE);

            } else {
                if (TextUtils.isEmpty(response.data.getNickname())) {
                    // Opened through the activity, then the dialog is dismissed with state loss
                    // allowed, so dismissal still works after the host has saved its state.
                    InfoNameActivity.openForResult(getActivity());
                    dismissAllowingStateLoss();

                } else {
                    syncWorkGroupInfo();

                }
            }


        } else {

            // Both dialog buttons clear the stored user id before closing, so the next confirm is
            // treated as not logged in.
            CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                    TextView errorContent = holder.getView(xhey.com.share.R.id.message);
                    errorContent.setText(getActivity().getString(R.string.login_fail_please_retry));
                    holder.getView(R.id.tv_unsupported_exception).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_unsupported_exception).setOnClickListener(view -> {
                        PrefsStore.WorkGroupSettings.setWechatUserId("");//登陆失败就清掉 uid 数据
                        dialog.dismissAllowingStateLoss();
                    });
                    ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
                        PrefsStore.WorkGroupSettings.setWechatUserId("");//登陆失败就清掉 uid 数据
                        dialog.dismissAllowingStateLoss();
                    });
                }
            });

        }

    }

    /**
     * Fetches the group list for the stored user id and hands it to handleWorkGroupSync. A network
     * error hides loading and shows a toast. Unlike loadWorkGroupAfterLogin, it passes false to
     * RequestObserver and hides loading on error itself.
     */
    private void syncWorkGroupInfo() {

        viewModel.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(viewModel, false) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> workGroupSyncListBaseResponse) {
                super.onSuccess(workGroupSyncListBaseResponse);
                handleWorkGroupSync(workGroupSyncListBaseResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();

                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
        });

    }

    @Override
    public void showJoinSuccess() {
        dismiss();
    }

    /**
     * Decides between opening and joining. A null response or data shows a toast. Otherwise a
     * status of 0 saves the enter mode, and the group list is searched for the invited group id.
     * Example: groups A and B, invitation for B. B's id and name are saved and openLoginIntro gets
     * B's name and color, with no join request. No match, or an empty or null list, calls
     * joinWorkGroup.
     */
    private void handleWorkGroupSync(BaseResponse<WorkGroupSyncList> baseResponse) {


        if (baseResponse == null || baseResponse.data == null) {

            hideLoading();
            ToastUtils.showToastResId(R.string.net_work_data_error);
        } else {

            WorkGroupSyncList response = baseResponse.data;

            // The enter mode is saved only for status 0, but the group list below is still
            // processed for any status.
            if (baseResponse.data.status == 0) {

                PrefsStore.WorkGroupSettings.setGroupEnterMode(response.getWork_group_model());
            }


            if (response.getGroups() == null || response.getGroups().size() == 0) {
                // The second flag tells the report whether the user already had groups: false
                // here, true in the other branch.
                EventReporter.reportLoginSuccess(true, false, groupTag);

                joinWorkGroup(PrefsStore.WorkGroupSettings.getWechatUserId(), invitation.getGroupId(), invitation.getGroupName(),
                        LoginPhoneManager.getInviteSourceCode(invitation) ,
                        invitation.getUserId(),
                        invitation.getInviteID()
                );


            } else {
                EventReporter.reportLoginSuccess(true, true, groupTag);


                boolean alreadyJoin = false;
                // Stops at the first group whose id equals the invitation's, so duplicates in the
                // list do not matter.
                for (WorkGroupSync sync :
                        response.getGroups()) {
                    if (TextUtils.equals(sync.getGroup_id(), invitation.getGroupId())) { //邀请自己已经在的工作组

                        hideLoading();

                        alreadyJoin = true;
                        PrefsStore.WorkGroupSettings.setGroupId(sync.getGroup_id());
                        PrefsStore.WorkGroupSettings.setGroupName(sync.getGroup_name());
                        openLoginIntro(sync.getGroup_name(), sync.getGroup_color());
                        break;
                    }
                }

                if (!alreadyJoin) { //自己未在工作组内


                    joinWorkGroup(PrefsStore.WorkGroupSettings.getWechatUserId(), invitation.getGroupId(),
                            invitation.getGroupName(), LoginPhoneManager.getInviteSourceCode(invitation) , invitation.getUserId(), invitation.getInviteID());
                }


            }


        }


    }

    /**
     * Sends the join request through a new NetWorkServiceImplKt and keeps the subscription in
     * joinDisposable. The join type comes from LoginPhoneManager.getInviteSourceCode. All
     * arguments are passed on to handleJoinResponse so the captcha route can rebuild the same
     * request. Errors show a toast and hide loading.
     */
    private void joinWorkGroup(String uid, String gid, String name, int joinType, String inviter, String inviteID) {

        NetWorkServiceImplKt netWorkServiceImplKt = new NetWorkServiceImplKt();

        netWorkServiceImplKt.joinWorkGroup(uid, gid, joinType, inviter, inviteID, ScreenUtil.getServiceInfo())
                .subscribe(new SingleObserver<BaseResponse<JoinWorkGroupResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        joinDisposable = d;
                    }

                    @Override
                    public void onSuccess(BaseResponse<JoinWorkGroupResponse> data) {
                        handleJoinResponse(data, gid, name, joinType, inviter, inviteID);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        hideLoading();
                    }
                });

    }

    /**
     * Hides loading, then branches on the join status. 0 reports success, saves the group id and
     * opens the intro with an empty color. -1, -2 and -8 go to WorkGroupManager handlers or
     * dialogs. -62 opens the captcha with the original parameters. 100 opens the pending-approval
     * screen. Any other status goes to NetworkStatusUtil.errorResponse. A null body shows a toast.
     */
    private void handleJoinResponse(BaseResponse<JoinWorkGroupResponse> response, String gid, String name, int joinType, String inviter, String inviteID) {

        hideLoading();
        if (response == null || response.data == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);

        } else if (response.data.getStatus() == 0) {

            if (invitation != null) {
                EventReporter.reportInviteAddSuc(gid, inviteWay, invitation.getInviterID(), invitation.getInviteeID(), invitation.getEnvironment());
            }


            // Only the id is saved on this route. The already-member route in handleWorkGroupSync
            // also saves the group name.
            PrefsStore.WorkGroupSettings.setGroupId(gid);
            openLoginIntro(name, "");

        } else if (response.data.getStatus() == -1) {

            if (getActivity() != null) {
                WorkGroupManager.getInstance().handleLoginFailure(response.data.getStatus(),
                        getActivity());
            }

        } else if (response.data.getStatus() == -2) {

            WorkGroupManager.getInstance().showInfoDialog(getActivity(), getString(R.string.group_id_not_exist));

        } else if (response.data.getStatus() == -8) {

            WorkGroupManager.getInstance().showTryLimitDialog(getActivity());

        } else if (response.data.getStatus() == -62) {

            // Carries every field of the original join plus inviteWay, so the captcha screen can
            // resend the request. Its result returns under request code 10000.
            GroupJoinParam param = new GroupJoinParam();
            param.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());
            param.setGroupID(gid);
            param.setJoinType(joinType);
            param.setInviteID(inviteID);
            param.setInviter(inviter);
            param.setDeviceID(ScreenUtil.getServiceInfo());
            param.setFrom(inviteWay);
            openCaptcha(param);
        } else if (response.data.getStatus() == 100) { //待审批
            openJoinSuccess();
        } else {
            NetworkStatusUtil.errorResponse(getActivity(), response);
        }
    }

    private void openCaptcha(GroupJoinParam param) {

        if (getContext() != null) {
            Intent intent = new Intent(getContext(), CaptchaActivity.class);
            intent.putExtra("key_group_param", param);
            startActivityForResult(intent, 10000);
        }

    }

    /**
     * Its result returns under request code 10001, where RESULT_OK leads to dismissAllowingStateLoss().
     */
    private void openJoinSuccess() {
        startActivityForResult(new Intent(getContext(),
                JoinGroupRequestSuccessActivity.class), 10001);
    }


    /**
     * Opens WechatLoginIntroActivity with the group name and color, then dismisses this dialog.
     * The join route passes "" as the color; the already-member route passes the synced group
     * color.
     */
    private void openLoginIntro(String groupName, String groupColor) {

        // On API 26 the intro screen is never opened. Only dismissAllowingStateLoss() runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

            try {
                // Exceptions from dismissAllowingStateLoss() are dropped, here and below.
                dismissAllowingStateLoss();
            } catch (Exception ignore) {
            }
        } else {


            // Without a context no intro is started, but the dismissal below still runs.
            if (getContext() != null) {
                Intent intentWc = new Intent(getContext(), WechatLoginIntroActivity.class);
                intentWc.putExtra(WechatLoginIntroActivity.GROUP_NAME, groupName);
                intentWc.putExtra(WechatLoginIntroActivity.GROUP_COLOR, groupColor);

                startActivity(intentWc);
            }


            try {
                dismissAllowingStateLoss();
            } catch (Exception ignore) {
            }
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignore) {
        }
    }

    /**
     * Prepares one-key login. It resets the privacy flag, builds a token listener, installs it
     * into the PhoneNumberAuthHelper instance with the app's SDK info, and adds a UI click
     * listener that tracks the privacy checkbox. It shows nothing by itself;
     * configureAuthView(LOGIN_PHONE) must follow to open the page.
     */
    private void initOneKeyLogin() {
        privacyChecked = false;
        tokenListener = new SafeTokenResultListener(this) {
            @Override
            public void onSuccessResult(String result) {


                // Loading is hidden for every success callback, including the codes that are then
                // ignored.
                hideLoading();

                // Unparseable JSON leaves ret null and the callback returns with no message.
                TokenRet ret = null;
                try {
                    ret = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (ret == null) {
                    return;
                }
                // Only "600000" carries on to a login. Every other success code is dropped.
                if (ret.getCode().equals("600000")) {
                    String token = ret.getToken();
                    EventReporter.reportPhoneAutoLoginClick("autoLogin");
                    // The auth page is closed before the network login, so any error dialogs that
                    // follow appear over the app's own screens.
                    authHelper.quitAuthActivity();
                    DebugLog.logWithCaller("token", "====" + (TextUtils.isEmpty(token) ? "empty" : "received"));

                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        return;
                    }

                    if (loginHelper == null) {
                        return;
                    }
                    // The server login result is delivered to handleOneKeyStatus below.
                    loginHelper.loginOneKey((OneKeyStatus status) -> {
                        handleOneKeyStatus(status);

                    }, token);

                }
            }

            // A null status falls back to LoginPhoneActivity in LOGIN_PHONE mode. Status 0 stores
            // the id, phone and head image, then syncs if a nickname exists or asks for one under
            // PERFECT_INFO. -14 and -16 show confirm dialogs, and -15 shows the server message.
            // -17 to -20 each show a toast and a report. Any other status does nothing visible.
            private void handleOneKeyStatus(OneKeyStatus status) {
                if (status == null) {

                    LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.LOGIN_PHONE);

                } else {
                    DebugLog.logWithCaller("token", "====" + status.getStatus());


                    if (status.getStatus() == 0) {
                        EventReporter.reportRecommendLogin("phoneAuto", true);
                        if (!TextUtils.isEmpty(status.getUserID())) {
                            PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                        }


                        // The phone number is stored even when empty. Only the user id and head
                        // image are guarded by emptiness checks.
                        PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());


                        if (!TextUtils.isEmpty(status.getHeadimgurl())) {
                            PrefsStore.WorkGroupSettings.setGroupHeadImg(status.getHeadimgurl());
                        }


                        if (!TextUtils.isEmpty(status.getNickname())) {
                            PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                            PrefsStore.WorkGroupSettings.setWechatUsername(status.getNickname());
                            syncWorkGroupInfo();

                        } else {

                            //补充昵称
                            Logger.instance.logInfo("WechatLoginBottomDialog", "startActivityForResult PERFECT_INFO");
                            Intent infoNameIntent = new Intent(getActivity(), InfoNameActivity.class);
                            startActivityForResult(infoNameIntent, InfoNameActivity.PERFECT_INFO);

                        }

                    } else if (status.getStatus() == -14) {
                        CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
                            @Override
                            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                                TextView errorContent = holder.getView(xhey.com.share.R.id.message);
                                errorContent.setText(getString(R.string.veri_code_error_14));
                                holder.getView(R.id.tv_unsupported_exception).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.tv_unsupported_exception).setOnClickListener(view -> dialog.dismissAllowingStateLoss());
                                ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
                                    // On confirm the user is sent to LoginPhoneActivity in
                                    // BIND_PHONE mode, and onActivityResult picks up the return
                                    // under that code.
                                    LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.BIND_PHONE);
                                    dialog.dismissAllowingStateLoss();
                                });

                            }
                        });
                    } else if (status.getStatus() == -16) {

                        String mobile = status.getMobile();

                        StringBuilder tempBuilder = new StringBuilder();
                        // Masks an 11-digit number for display. Example: "12345678901" gives
                        // "123****8901". Anything shorter, or empty, adds nothing. Digits past the
                        // eleventh are dropped.
                        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                            tempBuilder.append(mobile.substring(0, 3));

                            tempBuilder.append("****");
                            tempBuilder.append(mobile.substring(7, 11));
                        }


                        CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
                            @Override
                            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {

                                TextView errorContent = holder.getView(xhey.com.share.R.id.message);
                                errorContent.setText(getString(R.string.veri_code_error_16) + tempBuilder.toString());
                                holder.getView(R.id.tv_unsupported_exception).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.tv_unsupported_exception).setOnClickListener(view -> dialog.dismissAllowingStateLoss());
                                ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
                                    dialog.dismissAllowingStateLoss();

                                    // Confirming with a missing user id or nickname sends the user
                                    // to InfoNameActivity. Otherwise the id is stored and groups
                                    // load through loadWorkGroupAfterLogin.
                                    if (TextUtils.isEmpty(status.getUserID()) || TextUtils.isEmpty(status.getNickname())) {
                                        InfoNameActivity.openForResult(getActivity());
                                    } else {
                                        PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                                        loadWorkGroupAfterLogin();
                                    }
                                });

                            }
                        });

                    } else if (status.getStatus() == -15) {

                        WorkGroupManager.getInstance().showInfoDialog(getActivity(),
                                status.getMsg());

                    } else if (status.getStatus() == -17) {

                        ToastUtils.showToastResId(R.string.veri_code_error_17);
                        EventReporter.reportBindPhoneFail("-17", getString(R.string.veri_code_error_17));

                    } else if (status.getStatus() == -18) {
                        ToastUtils.showToastResId(R.string.veri_code_error_18);
                        EventReporter.reportBindPhoneFail("-18", getString(R.string.veri_code_error_18));

                    } else if (status.getStatus() == -19) {
                        ToastUtils.showToastResId(R.string.veri_code_error_19);
                        EventReporter.reportBindPhoneFail("-19", getString(R.string.veri_code_error_19));

                    } else if (status.getStatus() == -20) {
                        ToastUtils.showToastResId(R.string.veri_code_error_20);
                        EventReporter.reportBindPhoneFail("-20", getString(R.string.veri_code_error_20));

                    }

                }


            }

            @Override
            public void onFailureResult(String result) {
                hideLoading();

                DebugLog.logWithCaller("token", "====" + result);

                authHelper.quitAuthActivity();


                TokenRet ret = JSON.parseObject(result, TokenRet.class);
                if (ret != null && ret.getCode().equals("700000")) {

                    // Dismissing over a finishing or destroyed activity is skipped. Any exception
                    // from dismiss itself is caught and logged.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    try {
                        dismiss();
                    } catch (Exception ignore) {
                        DebugLog.logWithCaller("WechatLoginBottomDialog", "==================");
                    }

                } else if (ret != null && ret.getCode().equals("700001")) {    //切换到其他登陆方式
                    EventReporter.reportPhoneAutoLoginClick("otherPhone");

                    LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.LOGIN_PHONE);


                } else if (ret != null && ret.getCode().equals("600007")) {

                    EventReporter.reportRecommendLogin("phoneCode", true);
                    LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.LOGIN_PHONE);


                } else {
                    EventReporter.reportRecommendLogin("phoneCode", true);

                    LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.LOGIN_PHONE);


                }
            }
        };
        // The listener is passed to getInstance and set again with setAuthListener, so the helper
        // reports to this listener even when getInstance returns an existing instance.
        authHelper = PhoneNumberAuthHelper.getInstance(getContext(), tokenListener);
        authHelper.setAuthListener(tokenListener);
        authHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());

        // Receives auth page UI events as a code plus JSON. 700002 shows the tip while unchecked
        // and hides it once checked. 700003 logs a check or uncheck. 700004 logs an agreement
        // click. Other codes are only logged.
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {

                Logger.instance.logInfo("WechatLoginBottomDialog", "on click callback s =  " + code + ",s1 = " + jsonString);


                try {
                    JSONObject jsonObject = new JSONObject(jsonString);

                    // For 700002 and 700003, jsonString must be JSON with an "isChecked" boolean. A parse
                    // failure is only printed and privacyChecked keeps its old value.
                    if ("700002".equals(code) || "700003".equals(code)) {
                        privacyChecked = jsonObject.getBoolean("isChecked");
                    }

                    if ("700002".equals(code)) {
                        if (!privacyChecked) {
                            showTip();
                        } else {

                            tipView.setVisibility(View.GONE);
                        }
                    } else if ("700004".equals(code)) {
                        Logger.instance.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "agreement").put("place", "quickLogin").getJson());

                    } else if ("700003".equals(code)) {

                        if (!privacyChecked) {
                            Logger.instance.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "cancelCheckAgreement").put("place", "quickLogin").getJson());

                        } else {
                            Logger.instance.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "checkAgreement").put("place", "quickLogin").getJson());

                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


    }


    /**
     * Sets up and opens the auth page for one of two modes. LOGIN_PHONE adds a custom WEIXIN
     * button, a privacy tip and a switch link, then requests a token. BIND_PHONE uses only the
     * SDK's own widgets with privacy pre-checked. Any other request code, or LOGIN_PHONE with no
     * helper, does nothing. Results go to the tokenListener installed last.
     */
    public void configureAuthView(int requestCode) {

        if (requestCode == LoginPhoneActivity.LOGIN_PHONE && authHelper != null) {


            // Inflated with the application context and no parent, so its RelativeLayout params
            // are set by hand. It is centred and sits 100 dp above the bottom of the page body.
            View wechatLoginView = LayoutInflater.from(TodayApplication.appContext).inflate(R.layout.one_key_wechat_login, null);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(TodayApplication.appContext, 100.0F));
            wechatLoginView.setLayoutParams(layoutParams);


            // Clears both XML and view registrations before adding any, so repeated calls do not
            // stack duplicate views on the page.
            authHelper.removeAuthRegisterXmlConfig();
            authHelper.removeAuthRegisterViewConfig();
            authHelper.addAuthRegistViewConfig("wechatView", new AuthRegisterViewConfig.Builder()
                    .setView(wechatLoginView)
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {

                            Logger.instance.logInfo("WechatLoginBottomDialog", "we chat view,privacy is checked = " + privacyChecked);
                            Logger.instance.logEvent("login_page_click", new JsonHelper.JsonBuilder().put("clickItem", "wechatLogin").put("place", "quickLogin").getJson());

                            // The WEIXIN route needs the privacy box checked. If it is, the auth
                            // page is closed and the helper destroyed before OAuth starts; if not,
                            // only the tip appears.
                            if (privacyChecked) {
                                EventReporter.reportPhoneAutoLoginClick("wechat");

                                if (authHelper != null) {
                                    authHelper.quitAuthActivity();
                                    authHelper.onDestroy();
                                }


                                startWechatAuth();


                                EventReporter.reportRecommendLogin("wechat", true);


                            } else {
                                showTip();
                            }
                        }
                    })
                    .build());

            // API 26 uses SCREEN_ORIENTATION_BEHIND; every other version uses sensor portrait. The
            // same choice is repeated in the BIND_PHONE branch.
            int orientationSetting = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

            // Starts with the privacy box unchecked, as privacyChecked does. The SDK's own
            // login-button toast is hidden, so an unchecked click is shown through code 700002 and
            // showTip instead. Both agreement links use URLs read from PrefsStore.
            authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setLogBtnText(getString(R.string.one_key_login))
                    .setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.black))
                    .setLightColor(false)
                    .setLogBtnTextColor(ContextCompat.getColor(getActivity(), R.color.white))
                    .setLogBtnTextSize(18)
                    .setLogBtnMarginLeftAndRight(20)
                    .setLogBtnBackgroundPath("bg_radius_6_ff0093ff")
                    .setLogBtnOffsetY(246)
                    .setSloganHidden(true)
                    .setNavColor(ContextCompat.getColor(getActivity(), R.color.color_efeff4))
                    .setNavText(getString(R.string.key_login))
                    .setNavTextColor(ContextCompat.getColor(getActivity(), R.color.black))
                    .setNavTextSize(18)
                    .setNavReturnImgHeight(40)
                    .setNavReturnImgWidth(40)
                    .setNavReturnImgPath("nav_back")
                    .setNumberColor(ContextCompat.getColor(getActivity(), R.color.black))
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
                    .setAppPrivacyOne(getString(R.string.service_protocol), PrefsStore.getProtocolUrlFromServer())
                    .setAppPrivacyTwo(getString(R.string.privacy_policy), PrefsStore.getPolicyUrlFromServer())
                    .setLogBtnToastHidden(true)
                    .setScreenOrientation(orientationSetting)

                    .create());


            // A new tip view is made on every call and starts hidden. showTip and the 700002
            // handler act on this latest instance.
            tipView = LoginPhoneManager.getInstance().createPrivacyPopView(getActivity());
            tipView.setVisibility(View.GONE);

            TextView switchView = LoginPhoneManager.getInstance().createSwitchPhoneView(getActivity());

            authHelper.addAuthRegistViewConfig("privacy_pop", new AuthRegisterViewConfig.Builder()
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setView(tipView)
                    .build());


            authHelper.addAuthRegistViewConfig("switch_to_other_way", new AuthRegisterViewConfig.Builder()
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setView(switchView)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            EventReporter.reportPhoneAutoLoginClick("otherPhone");


                            LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.LOGIN_PHONE);
                            if (authHelper != null) {
                                authHelper.quitAuthActivity();
                                authHelper.onDestroy();
                            }


                        }
                    })
                    .build());


            // Opens the auth page and requests a token, with 5000 as the timeout argument. The
            // outcome arrives in tokenListener's success or failure callback.
            authHelper.getLoginToken(getContext(), 5000);

        } else if (requestCode == LoginPhoneActivity.BIND_PHONE) {

            // Only acts when a helper exists; handleWechatLoginResponse calls initBindPhoneLogin
            // just before this. No privacy tip or custom views are registered. The checkbox is
            // hidden and pre-checked, and the SDK's switch-account text is shown.
            if (authHelper != null) {
                authHelper.removeAuthRegisterXmlConfig();
                authHelper.removeAuthRegisterViewConfig();
                int orientationSetting = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;


                authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setLogBtnText(getString(R.string.one_key_bind))
                        .setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.black))
                        .setLightColor(false)
                        .setLogBtnTextColor(ContextCompat.getColor(getActivity(), R.color.white))
                        .setLogBtnTextSize(18)
                        .setNavColor(ContextCompat.getColor(getActivity(), R.color.color_efeff4))
                        .setNavText(getString(R.string.bind_phone))
                        .setNavTextColor(ContextCompat.getColor(getActivity(), R.color.black))
                        .setNavTextSize(18)
                        .setNavReturnImgHeight(40)
                        .setNavReturnImgWidth(40)
                        .setNavReturnImgPath("nav_back")
                        .setNumberColor(ContextCompat.getColor(getActivity(), R.color.black))
                        .setNumberSize(34)
                        .setSloganText(getString(R.string.third_part_bind_phone_tip))
                        .setSloganTextSize(14)
                        .setSloganTextColor(ContextCompat.getColor(getActivity(), R.color.color_sub_title))
                        .setSloganOffsetY((int) getResources().getDimension(R.dimen.dp_4))

                        .setSwitchAccText(getString(R.string.bind_other_phone))
                        .setSwitchAccTextSize(16)
                        .setSwitchAccTextColor(ContextCompat.getColor(getActivity(), R.color.primary_text_color))


                        .setPrivacyState(true)
                        .setCheckboxHidden(true)
                        .setScreenOrientation(orientationSetting)
                        .create());

                authHelper.getLoginToken(getContext(), 5000);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (authHelper != null) {
            authHelper.onDestroy();
        }
        // Passing null removes every queued callback and message, including hideTipRunnable.
        handler.removeCallbacksAndMessages(null);
        if (joinDisposable != null) {
            joinDisposable.dispose();
        }

        // Paired with the EventBus.getDefault().register(this) call in onCreate.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Builds the listener for one-key phone binding after a WEIXIN login and installs it like
     * initOneKeyLogin does. It sets no UI click listener, because the bind page has no custom
     * views. configureAuthView(BIND_PHONE) must follow to open the page.
     */
    private void initBindPhoneLogin() {
        tokenListener = new SafeTokenResultListener(this) {
            @Override
            public void onSuccessResult(String result) {
                // Results that arrive after the host activity is finishing or destroyed are
                // dropped before parsing.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }

                TokenRet ret = null;
                try {
                    ret = JSON.parseObject(result, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (ret == null) {
                    return;
                }
                // As in the login listener, only "600000" leads to a request. Other success codes
                // are ignored.
                if (ret.getCode().equals("600000")) {
                    EventReporter.reportRecommendLogin("phoneAuto", true);
                    String token = ret.getToken();
                    authHelper.quitAuthActivity();
                    DebugLog.logWithCaller("token", "====" + (TextUtils.isEmpty(token) ? "empty" : "received"));


                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        return;
                    }

                    if (loginHelper == null) {
                        return;
                    }
                    // The stored user id is handed to setPhone before bindOneKey sends the token
                    // with the isNewUser flag.
                    loginHelper.setPhone(PrefsStore.WorkGroupSettings.getWechatUserId());

                    loginHelper.bindOneKey((Status status) -> {
                                handleBindStatus(status);


                            }
                            , token, isNewUser);
                }
            }

            // Any non-null status with a user id stores that id before the status is checked. A
            // null status opens LoginPhoneActivity in BIND_PHONE mode. Status 0 stores the new
            // token and phone, then syncs or asks for a nickname. -14, -15 and -16 show dialogs,
            // and -17 to -20 show toasts, each with a failure report.
            private void handleBindStatus(Status bindStatus) {

                if (bindStatus == null) {
                    LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.BIND_PHONE);
                } else {
                    DebugLog.logWithCaller("token", "====" + bindStatus.getStatus());
                    if (!TextUtils.isEmpty(bindStatus.getUserID())) {
                        PrefsStore.WorkGroupSettings.setWechatUserId(bindStatus.getUserID());
                    }

                    if (bindStatus.getStatus() == 0) {

                        // Cleared so that a later bind in this dialog is not sent as a new user.
                        isNewUser = false;


                        TokenManagerKt.bindOrLoginSuccess(bindStatus.getToken());


                        EventReporter.reportBindPhoneSuc("firstLogin", "autoAuth");


                        DebugLog.logWithCaller("token", "====" + bindStatus.getMobile());

                        PrefsStore.WorkGroupSettings.setPhoneNum(bindStatus.getMobile());


                        if (!TextUtils.isEmpty(bindStatus.getNickname())) {
                            PrefsStore.WorkGroupSettings.setWechatUsername(bindStatus.getNickname());
                            syncWorkGroupInfo();

                        } else {
                            InfoNameActivity.openForResult(getActivity());
                        }


                    } else if (bindStatus.getStatus() == -14) {

                        EventReporter.reportBindPhoneFail("-14", getString(R.string.veri_code_error_14));
                        CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
                            @Override
                            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                                TextView errorContent = holder.getView(xhey.com.share.R.id.message);
                                errorContent.setText(getString(R.string.veri_code_error_14));
                                holder.getView(R.id.tv_unsupported_exception).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.tv_unsupported_exception).setOnClickListener(view -> dialog.dismissAllowingStateLoss());
                                ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
                                    LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.BIND_PHONE);
                                    dialog.dismissAllowingStateLoss();
                                });

                            }
                        });


                    } else if (bindStatus.getStatus() == -15) {

                        WorkGroupManager.getInstance().showInfoDialog(getActivity(),
                                bindStatus.getMsg());

                        EventReporter.reportBindPhoneFail("-15", bindStatus.getMsg());
                    } else if (bindStatus.getStatus() == -16) {

                        String mobile = bindStatus.getMobile();

                        StringBuilder tempBuilder = new StringBuilder();
                        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                            tempBuilder.append(mobile.substring(0, 3));

                            tempBuilder.append("****");
                            tempBuilder.append(mobile.substring(7, 11));
                        }


                        // The phone number is stored on this status too, before the dialog is
                        // shown. Confirming then syncs or asks for a nickname, as status 0 does.
                        PrefsStore.WorkGroupSettings.setPhoneNum(bindStatus.getMobile());


                        EventReporter.reportBindPhoneFail("-16", getString(R.string.veri_code_error_16) + tempBuilder.toString());
                        CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
                            @Override
                            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {

                                TextView errorContent = holder.getView(xhey.com.share.R.id.message);
                                errorContent.setText(getString(R.string.veri_code_error_16) + tempBuilder.toString());
                                holder.getView(R.id.tv_unsupported_exception).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.tv_unsupported_exception).setOnClickListener(view -> dialog.dismissAllowingStateLoss());
                                ((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
                                    dialog.dismissAllowingStateLoss();

                                    if (!TextUtils.isEmpty(bindStatus.getNickname())) {
                                        syncWorkGroupInfo();
                                    } else {
                                        InfoNameActivity.openForResult(getActivity());
                                    }
                                });

                            }
                        });


                    } else if (bindStatus.getStatus() == -17) {

                        ToastUtils.showToastResId(R.string.veri_code_error_17);
                        EventReporter.reportBindPhoneFail("-17", getString(R.string.veri_code_error_17));

                    } else if (bindStatus.getStatus() == -18) {
                        ToastUtils.showToastResId(R.string.veri_code_error_18);
                        EventReporter.reportBindPhoneFail("-18", getString(R.string.veri_code_error_18));

                    } else if (bindStatus.getStatus() == -19) {
                        ToastUtils.showToastResId(R.string.veri_code_error_19);
                        EventReporter.reportBindPhoneFail("-19", getString(R.string.veri_code_error_19));

                    } else if (bindStatus.getStatus() == -20) {
                        ToastUtils.showToastResId(R.string.veri_code_error_20);
                        EventReporter.reportBindPhoneFail("-20", getString(R.string.veri_code_error_20));

                    }
                }


            }

            @Override
            public void onFailureResult(String result) {
                DebugLog.logWithCaller("token", "====" + result);

                authHelper.quitAuthActivity();


                TokenRet ret = JSON.parseObject(result, TokenRet.class);
                if (ret != null && ret.getCode().equals("700000")) {

                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }

                    try {
                        dismiss();
                    } catch (Exception ignore) {
                    }
                } else if (ret != null && (ret.getCode().equals("700001") || ret.getCode().equals("600007"))) {


                    LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.BIND_PHONE);


                } else {


                    LoginPhoneActivity.openFromWechatForResul(WechatLoginBottomDialog.this, invitation, LoginPhoneActivity.BIND_PHONE);


                }
            }
        };

        authHelper = PhoneNumberAuthHelper.getInstance(getContext(), tokenListener);
        authHelper.setAuthListener(tokenListener);
        authHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
    }


    /**
     * Same group fetch and handling as syncWorkGroupInfo, but it passes true to RequestObserver.
     * On error it shows only a toast and does not call hideLoading.
     */
    private void loadWorkGroupAfterLogin() {

        viewModel.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(viewModel, true) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> workGroupSyncListBaseResponse) {
                super.onSuccess(workGroupSyncListBaseResponse);
                handleWorkGroupSync(workGroupSyncListBaseResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            if (resultCode == Activity.RESULT_OK) {

                // The result intent is read only for RESULT_OK. A missing VericodeStatus does
                // nothing.
                VericodeStatus vericodeStatus = data.getParcelableExtra(LoginPhoneActivity.LOGIN_PHONE_DATA_BACK);
                if (vericodeStatus != null) {

                    // Either a missing nickname or a missing user id asks for a name under
                    // PERFECT_INFO. Only a complete status stores the phone and loads groups.
                    if (TextUtils.isEmpty(vericodeStatus.getNickname()) || TextUtils.isEmpty(vericodeStatus.getUserID())) {

                        Intent toRefresh = new Intent(getContext(), InfoNameActivity.class);
                        startActivityForResult(toRefresh, InfoNameActivity.PERFECT_INFO);

                    } else {
                        PrefsStore.WorkGroupSettings.setPhoneNum(vericodeStatus.getMobile());
                        loadWorkGroupAfterLogin();
                    }


                }
            } else {

                // Any non-OK return from binding calls exitWorkGroup on WorkGroupManager.
                WorkGroupManager.getInstance().exitWorkGroup();
            }
        } else if (requestCode == LoginPhoneActivity.LOGIN_PHONE) {
            // Reported for every return from phone login, whatever the result code.
            EventReporter.reportRecommendLogin("phoneCode", true);
            if (resultCode == Activity.RESULT_OK) {

                VericodeStatus vericodeStatus = data.getParcelableExtra(LoginPhoneActivity.LOGIN_PHONE_DATA_BACK);
                if (vericodeStatus != null) {

                    // The returned user id is stored before the nickname check, so both routes
                    // below read it.
                    PrefsStore.WorkGroupSettings.setWechatUserId(vericodeStatus.getUserID());

                    if (!TextUtils.isEmpty(vericodeStatus.getNickname())) {
                        loadWorkGroupAfterLogin();

                    } else {

                        Intent toRefresh = new Intent(getContext(), InfoNameActivity.class);
                        startActivityForResult(toRefresh, InfoNameActivity.PERFECT_INFO);

                    }

                }
            } else {

                WorkGroupManager.getInstance().exitWorkGroup();

            }
        } else if (requestCode == InfoNameActivity.PERFECT_INFO) {
            // Only RESULT_OK with an invitation present loads groups. A cancelled name screen
            // leaves the dialog as it is.
            if (resultCode == Activity.RESULT_OK) {

                DebugLog.logWithCaller("token", "==false==");
                if (invitation != null) {
                    loadWorkGroupAfterLogin();
                }


            }
        } else if (requestCode == 10000) {
            // After a passed captcha, an invitation that requires join permission just closes the
            // dialog. Otherwise the intro opens with an empty group color.
            if (resultCode == Activity.RESULT_OK) {
                if (invitation != null) {

                    if (invitation.getJoinPermission()) {
                        try {
                            dismissAllowingStateLoss();
                        } catch (Exception ignore) {
                        }
                    } else {

                        openLoginIntro(invitation.getGroupName(), "");
                    }
                }
            }
        } else if (requestCode == 10001) {

            // Other result codes from the pending-approval screen leave the dialog open.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception ignore) {
                }
            }
        }
    }


    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_dialog_wechat_login;
    }

    @Override
    protected BindingModel getBindingViewModel() {
        return this;
    }


    /**
     * Shows the privacy tip and restarts its 3000 ms hide timer. All queued callbacks are removed
     * first, so repeated calls extend the tip rather than stacking hides. Example: calls at 0 s
     * and 2 s hide the tip at 5 s. A null tipView still restarts the timer.
     */
    public void showTip() {

        if (tipView != null) {

            tipView.setVisibility(View.VISIBLE);
        }

        if (handler != null) {

            // 3 秒后隐藏提示
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(hideTipRunnable, 3000);
        }


    }


}
