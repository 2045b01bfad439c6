/*
 * Runs the work-group guide page and starts login from it. onCreate reads the FROM_SOURCE_PAGE
 * extra and builds one of two layouts: a white template guide for GROUP_WATER_MARK, or, for any
 * other source, a dark login guide whose content variant, pay button and login button colour and
 * text come from AbTestConfig. Login can start in three ways: the one-key phone auth helper
 * (startOneKeyLogin or startOneKeyBind, followed by startAuthByRequest), a token login after an
 * AuthOkEvent, or LoginPhoneActivity and InfoNameActivity results handled in onActivityResult.
 * Paths that end with a nickname call runH5DecodeAction, which fetches the group sync list, routes
 * onward and finishes. phoneAuthHelper, loginSource, newWeChatAccount and wechatLoginResponse are
 * written by one step and read by later ones.
 */
package com.calvelin.xcamera.ui.workgroup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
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
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WorkGroupLayoutBinding;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.SyncPicBean;
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus;
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.TokenManagerKt;
import com.calvelin.xcamera.room.entity.PictureUpEntity;
import com.calvelin.xcamera.ui.banner.Banner;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil;
import com.calvelin.xcamera.ui.login.LoginPhoneActivity;
import com.calvelin.xcamera.ui.login.LoginViewModel;
import com.calvelin.xcamera.ui.login.SafeTokenResultListener;
import com.calvelin.xcamera.ui.setting.ContactUsFragment;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.workgroup.abtest.ABTestImageAdapter;
import com.calvelin.xcamera.ui.workgroup.banner.ImageAdapter;
import com.calvelin.xcamera.ui.workgroup.event.AuthOkEvent;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupEnterEvent;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupOpenEvent;
import com.calvelin.xcamera.ui.workgroup.info.InfoNameActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.workgrouplist.SyncPreviewActivity;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.abtest.AbTestConfig;
import com.calvelin.xcamera.watermark.helper.WaterMarkCloudRecordHelper;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils.ClickGuard;
import xhey.com.common.utils.CommonUtils.DensityUtil;
import xhey.com.network.model.BaseResponse;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.listener.ShareListener;

public class WorkGroupGuideActivity extends BindingViewModelActivity<WorkGroupLayoutBinding, WorkGroupApi> {
    /**
     * Becomes true on the first ACTION_MOVE over the scroll view, so the scroll analytics event is
     * reported at most once per activity instance.
     */
    private boolean logged = false;
    /**
     * Data from the last successful token login. The -16 dialog in the bind flow reads it to
     * choose between the group sync and the name page, so it must be assigned before
     * startOneKeyBind runs.
     */
    private WechatLoginResponse wechatLoginResponse = null;

    /**
     * Intent extra key for the source page. onCreate compares its value with the constants below
     * to pick a layout, and finishWithResult and onActivityResult compare it again later.
     */
    public static final String FROM_SOURCE_PAGE = "_from_source_page";
    /**
     * Source value that selects the template guide branch. Any other value, including a missing
     * extra (null), gets the login guide.
     */
    public static final String GROUP_WATER_MARK = "_group_water_mark";
    /**
     * When the page was opened from this source, finishWithResult sets an explicit result, and a
     * cancelled phone login or bind does not call exitWorkGroup.
     */
    public static final String EXPERIENCE_PAGE = "_experience_page";
    public static final String HOME_PAGE = "_home_page";
    public static final String WEB_PAGE = "_web_page";
    /**
     * Sent as the "_from" extra when the template branch opens JoinOrCreateEntryActivity to create
     * a group.
     */
    public static final String WORK_GROUP_GUIDE = "_WorkGroupGuideActivity";
    //去登录页面
    private AppCompatButton finishButton;
    private AppCompatButton groupButton;

    /**
     * Template chooser request code used when there is no group token. onActivityResult has no
     * branch of its own for it, so only super handles its result.
     */
    private final int templateRequestCode = 101;
    /**
     * Template chooser request code used when a group token exists. A RESULT_OK returned with this
     * code is passed on as this activity's own RESULT_OK.
     */
    private final int templateUpdateRequestCode = 102;

    //关闭页面控件
    private AppCompatImageView closeButtonImage;
    private String logTag = "WorkGroupGuideActivity";
    private String fromSourcePage;

    private ViewGroup guideBgLayout;
    private ViewGroup topViewBgLayout;
    private ViewGroup waterMarkGuideLayout;
    private View guideLoginView;
    private View loginGuideView;
    private AppCompatTextView titleText;
    private View guideTemplateView;
    private AppCompatTextView experienceLoginText;
    private AppCompatTextView experienceTipText;
    private AppCompatButton tryButton;
    private RelativeLayout loginTipLayout;
    private AppCompatImageView playVideoImage1;
    private AppCompatImageView playVideoImage2;
    private AppCompatImageView playVideoImage3;
    private AppCompatImageView playVideoImage4;
    private AppCompatImageView playVideoImage5;
    private AppCompatImageView dataImage;
    private AppCompatImageView moreImage;
    private AppCompatImageView sceneImage;
    private AppCompatImageView feedbackImage;
    /**
     * The nine bitmaps below are decoded in decodeGuideImages and recycled in onDestroy through
     * recycleGuideImages, which also clears the image views that display them.
     */
    private Bitmap guideBitmap1;
    private Bitmap guideBitmap2;
    private Bitmap guideBitmap3;
    private Bitmap guideBitmap4;
    private Bitmap guideBitmap5;
    private Bitmap dataBitmap;
    private Bitmap feedbackBitmap;
    private Bitmap moreBitmap;
    private Bitmap sceneBitmap;
    /**
     * Set only in the template branch, to "notLogIn" or loggedInNoGroupStatus, and sent with
     * template-guide analytics. It stays null on the login guide and for a logged-in user who
     * already has groups.
     */
    private String userStatus;
    /**
     * One builder shared by every login-guide click handler. It is created in onCreate with "from"
     * set, and each handler overwrites "clickItem" before logging, so the key holds the last item
     * clicked.
     */
    private JsonHelper.JsonBuilder trackParams;

    private String loggedInNoGroupStatus = "LoggedInNoGroup";
    private AppCompatButton payButton;
    private View guideLoginAbTestView;
    private ProgressDialog progressDialog;
    /**
     * Replaced on each call to startOneKeyLogin or startOneKeyBind. startAuthByRequest configures
     * and launches it only when it is non-null, and onDestroy destroys it.
     */
    private PhoneNumberAuthHelper phoneAuthHelper;
    private TokenResultListener tokenResultListener;
    private LoginViewModel loginHelper;
    private WorkGroupApi workGroupApi;
    /**
     * Passed to reportLoginSuccess in handleWorkGroupSync. The flow that led to login sets it to
     * "wechat" or "phoneCode"; it stays null if none of them ran.
     */
    private String loginSource;
    /**
     * Set when the token login response has loginStatus 1. It is passed to bindOneKey and
     * LoginPhoneActivity, and cleared after a one-key bind returns status 0.
     */
    private boolean newWeChatAccount = false;
    private View guideLoginAbTestTwoView;

    private int unusedCounter = 0;

    /**
     * Opens this page through RouterService and stores from under FROM_SOURCE_PAGE. That value
     * alone decides which of the two layouts onCreate builds.
     */
    public static void open(String from) {
        final RouterService routerService = ServiceLocator.getInstance(RouterService.class);
        routerService.newRoute(WorkGroupGuideActivity.class).putString(FROM_SOURCE_PAGE, from)
                .build().onCancel();
    }

    /**
     * Returns a new GuideActionCallback on every call. This is a separate instance from the one
     * onCreate sets on the binding.
     */
    @Override
    protected BindingModel scheduleClipboardCheck() {
        return createActionCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtil.setFullScreenEnabled(true);
        super.onCreate(savedInstanceState);

        // Analytics use the "key_source_from" extra, which is a different key from
        // FROM_SOURCE_PAGE, so the tracked "from" can differ from the page source that picked the
        // layout.
        trackParams = new JsonHelper.JsonBuilder();
        trackParams.put("from", getIntent().getStringExtra("key_source_from"));
        // The one-key success handlers use this helper and return early without logging in if it
        // is null.
        loginHelper = new LoginViewModel();

        // Paired with unregister in onDestroy. Until then, login, group-open and group-enter
        // events finish the page, and AuthOkEvent can continue a pending token login.
        EventBus.getDefault().register(this);

        // The click handlers in both branches later fetch this callback with
        // binding.getWorkGroupListener(), so it has to be set before those listeners can fire.
        binding.setWorkGroupListener(createActionCallback());
        //统计滑动
        setupScrollTracking();

        guideBgLayout = findViewById(R.id.clGuidBg);
        topViewBgLayout = findViewById(R.id.clTopViewBg);
        finishButton = findViewById(R.id.acbBtnFinish);
        payButton = findViewById(R.id.acbPayBtn);
        loginGuideView = findViewById(R.id.loginGuide);
        groupButton = findViewById(R.id.groupBtn);

        closeButtonImage = findViewById(R.id.iv_back);

        titleText = findViewById(R.id.tvGuideTitle);
        waterMarkGuideLayout = findViewById(R.id.waterMarkGuide);
        guideLoginView = findViewById(R.id.guideLogin);
        guideLoginAbTestView = findViewById(R.id.guideLoginAbTest);
        guideLoginAbTestTwoView = findViewById(R.id.guideLoginAbTestTwo);
        guideTemplateView = findViewById(R.id.guideTemplate);

        experienceLoginText = findViewById(R.id.tvExperienceLogin);
        experienceTipText = findViewById(R.id.tvExperienceTip);
        tryButton = findViewById(R.id.acbBtnHaveATry);
        loginTipLayout = findViewById(R.id.rlLoginTip);

        playVideoImage1 = findViewById(R.id.aivPlayVideo1);
        playVideoImage2 = findViewById(R.id.aivPlayVideo2);
        playVideoImage3 = findViewById(R.id.aivPlayVideo3);
        playVideoImage4 = findViewById(R.id.aivPlayVideo4);
        playVideoImage5 = findViewById(R.id.aivPlayVideo5);

        moreImage = findViewById(R.id.guide_more);
        dataImage = findViewById(R.id.guide_data);
        feedbackImage = findViewById(R.id.guide_feedback);
        sceneImage = findViewById(R.id.guide_scene);
        // Must run after the image views are looked up, because it sets drawables on them. It
        // swallows any exception, which can leave some views without images.
        decodeGuideImages();

        fromSourcePage = getIntent().getStringExtra(FROM_SOURCE_PAGE);

        // TextUtils.equals accepts null, so a missing source extra falls through to the login
        // guide branch instead of throwing.
        if (TextUtils.equals(fromSourcePage, GROUP_WATER_MARK)) {
            //enter from watermark page
            guideBgLayout.setBackgroundColor(UiUtils.getColor(R.color.white));
            topViewBgLayout.setBackgroundColor(UiUtils.getColor(R.color.white));

            guideLoginView.setVisibility(View.GONE);
            guideLoginAbTestView.setVisibility(View.GONE);
            guideLoginAbTestTwoView.setVisibility(View.GONE);

            guideTemplateView.setVisibility(View.VISIBLE);

            // Entering this branch clears the template-guide preference right away, before the
            // user taps anything.
            PrefsStore.WorkGroupSettings.setShowTemplateGuide(false);

            waterMarkGuideLayout.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
            loginGuideView.setVisibility(View.GONE);
            closeButtonImage.setImageResource(R.drawable.btn_close_on_light);

            titleText.setText(R.string.group_template);
            // The button depends on login state. With no group token it starts login through
            // onFirstAction; with a token but an empty sync list it creates a group. With a token
            // and at least one group, neither branch runs, so userStatus stays null and
            // groupButton gets no listener here.
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
                userStatus = "notLogIn";
                ServiceLocator.getInstance(LogService.class).logEvent(
                        "workgroup_enter_watermark_template_guid_page",
                        new JsonHelper.JsonBuilder().put("userStatus", userStatus).getJson());
                groupButton.setText(getString(R.string.login));
                // ThrottledClickListener wraps the handler, and onFirstAction also checks
                // ClickGuard.isFastClick, so a rapid second tap is filtered.
                groupButton.setOnClickListener(new ThrottledClickListener((View.OnClickListener) v -> {
                    binding.getWorkGroupListener().onFirstAction();
                    ServiceLocator.getInstance(LogService.class).logEvent(
                            "workgroup_watermark_template_guid_page_click",
                            new JsonHelper.JsonBuilder().put("clickItem", "login").put("userStatus", userStatus).getJson());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }));
            } else if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 0) {
                // The same enter event is logged as in the not-logged-in branch, but with the
                // LoggedInNoGroup status value.
                userStatus = loggedInNoGroupStatus;
                ServiceLocator.getInstance(LogService.class).logEvent(
                        "workgroup_enter_watermark_template_guid_page",
                        new JsonHelper.JsonBuilder().put("userStatus", userStatus).getJson());
                groupButton.setText(getString(R.string.create_new_group));
                groupButton.setOnClickListener(new ThrottledClickListener((View.OnClickListener) v -> {
                    ServiceLocator.getInstance(LogService.class).logEvent(
                            "workgroup_watermark_template_guid_page_click",
                            new JsonHelper.JsonBuilder().put("clickItem", "createGroup").put("userStatus", userStatus).getJson());
                    // Opens the join-or-create page tagged with WORK_GROUP_GUIDE. This page stays
                    // open behind it.
                    Intent intent = new Intent(this, JoinOrCreateEntryActivity.class);
                    intent.putExtra("_from", WORK_GROUP_GUIDE);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }));

            }
        } else {
            // tryButton ends up GONE in every case. Only loginTipLayout varies: hidden for
            // HOME_PAGE, shown for WEB_PAGE only when the "hideExperienceBtn" extra is true, and
            // shown for any other source.
            if (TextUtils.equals(fromSourcePage, HOME_PAGE)) {
                tryButton.setVisibility(View.GONE);
                loginTipLayout.setVisibility(View.GONE);
            } else if (TextUtils.equals(fromSourcePage, WEB_PAGE)) {
                boolean hideExperienceBtn = getIntent().getBooleanExtra("hideExperienceBtn", false);
                if (hideExperienceBtn){
                    tryButton.setVisibility(View.GONE);
                    loginTipLayout.setVisibility(View.VISIBLE);
                }else{
                    tryButton.setVisibility(View.GONE);
                    loginTipLayout.setVisibility(View.GONE);
                }
            } else {
                tryButton.setVisibility(View.GONE);
                loginTipLayout.setVisibility(View.VISIBLE);
            }
            // Variant 1 shows the video cover and banner, 0 shows the plain text-and-image view,
            // and 2 shows the remote image list. Any other value leaves all three views'
            // visibility as it is.
            if (AbTestConfig.Companion.getVideoOpenState() ==1){//showVideo
                guideLoginView.setVisibility(View.GONE);
                guideLoginAbTestView.setVisibility(View.VISIBLE);
                guideLoginAbTestTwoView.setVisibility(View.GONE);

                showVideoCover();
            }else if (AbTestConfig.Companion.getVideoOpenState() ==0){//only Text + image
                guideLoginAbTestView.setVisibility(View.GONE);
                guideLoginAbTestTwoView.setVisibility(View.GONE);
                guideLoginView.setVisibility(View.VISIBLE);
            }else if (AbTestConfig.Companion.getVideoOpenState() ==2){//showImageList
                guideLoginAbTestView.setVisibility(View.GONE);
                guideLoginAbTestTwoView.setVisibility(View.VISIBLE);
                guideLoginView.setVisibility(View.GONE);
                initLoginGuideList(guideLoginAbTestTwoView);
            }
            //判断是否有支付按钮
            String colorString = AbTestConfig.Companion.getButtonColor();
            // A button-colour value of exactly "0" hides the pay button. Any other value,
            // including null, shows it, and the button opens a web page whose URL comes from
            // getSyncLabelShowText.
            if (TextUtils.equals(colorString, "0")) {
                payButton.setVisibility(View.GONE);
            } else {
                payButton.setVisibility(View.VISIBLE);
                payButton.setOnClickListener(view -> {
                    BizOperationInfo shareInfo = new BizOperationInfo();
                    BizOperationInfo.Result result = new BizOperationInfo.Result();
                    result.web_url = AbTestConfig.Companion.getSyncLabelShowText();
                    shareInfo.result = result;
                    WebViewFragment.openWithInfo(this, shareInfo);
                    trackParams.put("clickItem", "paidVersion");
                    Logger.instance.logEvent("workgroup_loginguid_page_click", trackParams.getJson());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
            // Falls back to color_0093ff when the configured text does not parse. For example,
            // "#FF5500" parses, while null or "blue-ish" throws, the exception is ignored, and the
            // default stays.
            int loginButtonTextColor = UiUtils.getColor(R.color.color_0093ff);
            try {
                loginButtonTextColor = Color.parseColor(AbTestConfig.Companion.getLoginButtonText());
            } catch (Exception ignored) {
            }
            // The button background must be a GradientDrawable. The cast sits outside the try, so
            // only an exception from setColor is ignored.
            GradientDrawable gradientDrawable = (GradientDrawable) finishButton.getBackground();
            try {
                gradientDrawable.setColor(loginButtonTextColor);
            } catch (Exception ignored) {
            }
            // The login button text comes from getGuideLink, not from a string resource.
            finishButton.setText(AbTestConfig.Companion.getGuideLink());
            guideTemplateView.setVisibility(View.GONE);
            closeButtonImage.setImageResource(R.drawable.btn_close_round_on_dark);
            titleText.setVisibility(View.GONE);
            waterMarkGuideLayout.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
            loginGuideView.setVisibility(View.VISIBLE);

            guideBgLayout.setBackgroundColor(UiUtils.getColor(R.color.primary_text_color));
            topViewBgLayout.setBackgroundColor(UiUtils.getColor(R.color.transparent));

            // Both experience texts behave the same way: they log "loginFirstLine", clear the
            // experience state, and then run the same one-key login as onFirstAction.
            experienceTipText.setOnClickListener(v -> {
                trackParams.put("clickItem", "loginFirstLine");
                Logger.instance.logEvent("workgroup_loginguid_page_click", trackParams.getJson());
                ExperienceViewUtil.clearExperienceState();
                binding.getWorkGroupListener().onFirstAction();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            experienceLoginText.setOnClickListener(v -> {
                trackParams.put("clickItem", "loginFirstLine");
                Logger.instance.logEvent("workgroup_loginguid_page_click", trackParams.getJson());
                ExperienceViewUtil.clearExperienceState();
                binding.getWorkGroupListener().onFirstAction();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // This button hands one-key login to LoginPhoneManager with LOGIN_PHONE, not to this
            // activity's phoneAuthHelper. startOneKeyLogin is called before configureAuthPage.
            finishButton.setOnClickListener(v -> {
                ExperienceViewUtil.disableExperienceMode();
                LoginPhoneManager.getInstance().startOneKeyLogin(this, LoginPhoneActivity.LOGIN_PHONE);
                LoginPhoneManager.getInstance().configureAuthPage(this, LoginPhoneActivity.LOGIN_PHONE);
                trackParams.put("clickItem", "loginButton");
                Logger.instance.logEvent("workgroup_loginguid_page_click", trackParams.getJson());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Each of the five play images opens a web page whose URL is a string resource, and
            // logs "function1video" through "function5video" as the click item.
            playVideoImage1.setOnClickListener(view -> {
                openClickedWebView("function1video", getString(R.string.video_intro_1));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            playVideoImage2.setOnClickListener(view -> {
                openClickedWebView("function2video", getString(R.string.video_intro_2));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            playVideoImage3.setOnClickListener(view -> {
                openClickedWebView("function3video", getString(R.string.video_intro_3));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            playVideoImage4.setOnClickListener(view -> {
                openClickedWebView("function4video", getString(R.string.video_intro_4));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            playVideoImage5.setOnClickListener(view -> {
                openClickedWebView("function5video", getString(R.string.video_intro_5));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // The header text opens ContactUsFragment as a dialog tagged "LoginGuide".
            findViewById(R.id.headerText).setOnClickListener(view -> {
                ContactUsFragment contactUsFragment = new ContactUsFragment();
                contactUsFragment.show(getSupportFragmentManager(), "LoginGuide");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the phone loading dialog whenever the page leaves the foreground.
        hidePhoneNumLoadingDialog();
    }

    /**
     * Priority 2 makes EventBus deliver this before lower-priority MAIN subscribers to the same
     * event. The login runs only when the pending flag is set and a group token exists. The flag
     * is cleared first, so a repeated event does not start a second login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void authOkEvent(AuthOkEvent event) {
        if (PrefsStore.WorkGroupSettings.isWechatAuthPending() && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
            //getToken && login
            PrefsStore.WorkGroupSettings.setWechatAuthPending(false);
            handleWorkGroupLogin();
        }
    }

    /**
     * Any login success event closes this page, whichever flow produced it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginFinish(LoginSucceedEvent loginEvent) {
        finish();
    }

    /**
     * Shows the loading dialog and sends the token login with service info and the stored group
     * token. Success goes to handleWechatLoginResponse; errors dismiss both loading indicators.
     * Both paths re-enable the login button.
     */
    private void handleWorkGroupLogin() {
        showPhoneNumLoadingDialog(this, "");
        viewModel.wechatLogin(ScreenUtil.getServiceInfo(), PrefsStore.WorkGroupSettings.getGroupToken(), new RequestObserver<BaseResponse<WechatLoginResponse>>(viewModel, true) {

            @Override
            public void onSuccess(BaseResponse<WechatLoginResponse> response) {
                super.onSuccess(response);
                handleWechatLoginResponse(response);
                setLoginButtonEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoading();
                hidePhoneNumLoadingDialog();
                setLoginButtonEnabled(true);
            }
        });
    }

    private void handleWechatLoginResponse(BaseResponse<WechatLoginResponse> response) {
        // A null response, null data or a nonzero status counts as failure. The dialog's visible
        // confirm button, and its hidden share button, both clear the group token before
        // dismissing.
        if (response == null || response.data == null || response.data.getStatus() != 0) {
            hidePhoneNumLoadingDialog();
            CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder viewHolder, final BaseDialog dialog) {
                            ((TextView) viewHolder.getView(xhey.com.share.R.id.message)).setText(getString(R.string.login_fail_please_retry));
                            viewHolder.getView(R.id.share).setVisibility(View.INVISIBLE);
                            viewHolder.getView(R.id.share).setOnClickListener(v -> {
                                PrefsStore.WorkGroupSettings.setGroupToken("");
                                dialog.dismissDialog();
                            });
                            ((TextView) viewHolder.getView(xhey.com.share.R.id.confirm)).setText(R.string.ok);
                            viewHolder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                PrefsStore.WorkGroupSettings.setGroupToken("");
                                dialog.dismissDialog();
                            });
                        }
                    }
            );
        } else {
            hidePhoneNumLoadingDialog();
            // The returned token is stored through bindOrLoginSuccess before any branching, so it
            // is kept even when a phone bind or naming step follows.
            TokenManagerKt.bindOrLoginSuccess(response.data.getToken());
            // Only a loginStatus of 1 sets the flag. Any other value leaves the earlier value
            // unchanged.
            if (response.data.getLoginStatus() == 1) {
                newWeChatAccount = true;
            }
            if (!TextUtils.isEmpty(response.data.getUserID())) {
                PrefsStore.WorkGroupSettings.setWechatUserId(response.data.getUserID());
                // Analytics identity, push id and edit-history pull are skipped in guest mode, but
                // the user id is saved in either case.
                if (!TodayApplication.getApplicationModel().isGuestMode()) {
                    // The account feature is unset only when an experience URL has been saved.
                    if (!TextUtils.isEmpty(ExperienceViewUtil.savedIpsUrl)) {
                        EventReporter.unsetAccountFeature();
                    }
                    WaterMarkCloudRecordHelper.INSTANCE.pullAllEditHistory("-1");
                    SensorsDataAPI.sharedInstance().login(response.data.getUserID());
                    SensorsDataAPI.sharedInstance().profilePushId("getui_id", PushManager.getInstance().getClientid(this));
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
            // Kept so the -16 dialog of the bind flow, which starts just below, can check the
            // nickname.
            wechatLoginResponse = response.data;
            // With no mobile, a bind is needed: startOneKeyBind must create the helper before
            // startAuthByRequest(BIND_PHONE), which does nothing when the helper is null. With a
            // mobile, the phone is saved and the flow goes to the name page if the nickname is
            // empty, otherwise to the group sync.
            if (TextUtils.isEmpty(response.data.getMobile())) {
                DebugLog.logWithCaller("token", "====");
                startOneKeyBind();
                startAuthByRequest(LoginPhoneActivity.BIND_PHONE);
                DebugLog.logWithCaller("token", "====10231");
            } else {
                if (TextUtils.isEmpty(response.data.getNickname())) {
                    PrefsStore.WorkGroupSettings.setPhoneNum(response.data.getMobile());
                    InfoNameActivity.openForResult(this);
                } else {
                    PrefsStore.WorkGroupSettings.setPhoneNum(response.data.getMobile());
                    runH5DecodeAction();
                }
            }
        }
    }

    /**
     * Common end point of every login path. It fetches the sync list with the current group token
     * and passes the response to handleWorkGroupSync; a network error only shows a toast and
     * leaves the page open.
     */
    private void runH5DecodeAction() {
        viewModel.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getGroupToken(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(viewModel, true) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> response) {
                super.onSuccess(response);
                handleWorkGroupSync(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToastResId(R.string.net_work_data_error);
            }
        });
    }

    private void handleWorkGroupSync(BaseResponse<WorkGroupSyncList> response) {
        // The base loading indicator is dismissed first, even when the response turns out to be
        // empty.
        dismissLoading();
        if (response == null || response.data == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }

        WorkGroupSyncList workGroupSyncList = response.data;
        // The group enter mode is saved only for status 0, but the group list below is processed
        // whatever the status is.
        if (response.data.status == 0) {
            PrefsStore.WorkGroupSettings.setGroupEnterMode(workGroupSyncList.getWork_group_model());
        }
        // A non-empty group list reports login with groups, stores the list, then either finishes
        // experience mode or routes onward. A null or empty list reports login without groups,
        // opens join-or-create and finishes.
        if (workGroupSyncList.getGroups() != null && workGroupSyncList.getGroups().size() > 0) {

            EventReporter.reportLoginSuccess(false, true, loginSource);

            PrefsStore.WorkGroupSettings.setWorkGroupSyncList(response.data.getGroups());

            // In experience mode (the team watermark tab sets it), it is ended, the first group is selected, and
            // the page finishes once its watermark info loads. If the first entry is null, nothing
            // further happens and the page stays open.
            if (TodayApplication.getApplicationModel().isExperienceMode()) {

                // Experience mode is cleared before the null check on the first group, so it stays
                // off even when the page stays open.
                TodayApplication.getApplicationModel().setExperienceMode(false);
                if (response.data.getGroups().get(0) != null) {
                    PrefsStore.WorkGroupSettings.setGroupId(response.data.getGroups().get(0).getGroup_id());
                    loadGroupWatermarkAndFinish();
                }
            } else {
                NavigationUtil.routeToWorkGroupListOrHome(this, false);
                // finishWithResult sets a result only when the source was EXPERIENCE_PAGE.
                finishWithResult(fromSourcePage, RESULT_OK);
            }
        } else {
            // The second flag of reportLoginSuccess is false here and true in the with-groups
            // branch above.
            EventReporter.reportLoginSuccess(false, false, loginSource);
            Intent intent = new Intent(this, JoinOrCreateEntryActivity.class);
            startActivity(intent);
            finishWithResult(fromSourcePage, RESULT_OK);
        }
    }

    /**
     * Only the EXPERIENCE_PAGE source gets an explicit result with an empty Intent. For other
     * sources the caller sees whatever result was set earlier, which is RESULT_CANCELED by default
     * unless the template-update path set RESULT_OK.
     */
    private void finishWithResult(String from, int result) {
        if (TextUtils.equals(from, EXPERIENCE_PAGE)) {
            setResult(result, new Intent());
        }
        finish();
    }

    /**
     * Each call returns a new instance; the binding and scheduleClipboardCheck hold separate ones.
     */
    protected WorkGroupDialogView createActionCallback() {
        return new GuideActionCallback();
    }

    private void setupScrollTracking() {

        // Returning false lets the scroll view handle every touch as usual. The listener only
        // watches for the first move event.
        binding.scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The check is on the flag first, so after the first report the event action is
                // not inspected again.
                if (!logged) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        logged = true;
                        EventReporter.reportLoginPageScroll();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The helper is destroyed and bitmaps are recycled before super.onDestroy. EventBus is
        // unregistered after it, so events can still arrive until the very end of teardown.
        if (phoneAuthHelper != null) {
            phoneAuthHelper.onDestroy();
        }
        recycleGuideImages();

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Recycles the decoded bitmaps first, then clears image and background on the nine views.
     */
    private void recycleGuideImages() {
        safeRecycle(guideBitmap1, guideBitmap2, guideBitmap3, guideBitmap4,
                guideBitmap5, dataBitmap, feedbackBitmap, moreBitmap, sceneBitmap);
        safeRecycle(playVideoImage1, playVideoImage2, playVideoImage3, playVideoImage4,
                playVideoImage5, dataImage, moreImage, sceneImage, feedbackImage);
    }

    /**
     * Skips null entries and bitmaps that are already recycled, so calling it twice on the same
     * bitmaps does no harm.
     */
    public void safeRecycle(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Clears both the image and the background of each non-null view, so the views stop
     * referencing the decoded bitmaps.
     */
    public void safeRecycle(AppCompatImageView... views) {
        for (AppCompatImageView view : views) {
            if (view != null) {
                view.setImageBitmap(null);
                view.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * If any step throws, the rest are skipped. Bitmaps decoded before that point stay assigned
     * and are still recycled in onDestroy, while later views stay without images.
     */
    private void decodeGuideImages() {
        try {
            guideBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.trial_login_guide_1);
            guideBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.trial_login_guide_2);
            guideBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.trial_login_guide_3);
            guideBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.trial_login_guide_4);
            guideBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.trial_login_guide_5);
            sceneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trial_login_guide_scene);
            feedbackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trial_login_guide_feedback);
            moreBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trial_login_guide_more);
            dataBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trial_login_guide_data);

            playVideoImage1.setImageDrawable(new BitmapDrawable(getResources(), guideBitmap1));
            playVideoImage2.setImageDrawable(new BitmapDrawable(getResources(), guideBitmap2));
            playVideoImage3.setImageDrawable(new BitmapDrawable(getResources(), guideBitmap3));
            playVideoImage4.setImageDrawable(new BitmapDrawable(getResources(), guideBitmap4));
            playVideoImage5.setImageDrawable(new BitmapDrawable(getResources(), guideBitmap5));
            moreImage.setImageDrawable(new BitmapDrawable(getResources(), moreBitmap));
            sceneImage.setImageDrawable(new BitmapDrawable(getResources(), sceneBitmap));
            dataImage.setImageDrawable(new BitmapDrawable(getResources(), dataBitmap));
            feedbackImage.setImageDrawable(new BitmapDrawable(getResources(), feedbackBitmap));
        } catch (Exception ignored) {
        }
    }

    /**
     * The adapter receives two parallel lists from AbTestConfig, image URLs and click URLs. The
     * list scrolls vertically.
     */
    private void initLoginGuideList(View guidePage) {
        final RecyclerView rlList = guidePage.findViewById(R.id.rlLoginGuide);
        ABTestImageAdapter imageListAdapter = new ABTestImageAdapter(this, AbTestConfig.Companion.getImageUrls(),
                AbTestConfig.Companion.getImageClickUrls());

        // A default LinearLayoutManager lays items out vertically, one per row.
        rlList.setLayoutManager(new LinearLayoutManager(this));
        rlList.setAdapter(imageListAdapter);
    }

    /**
     * Loads the remote video cover, makes its container open the video in SyncPreviewActivity, and
     * starts the image banner.
     */
    private void showVideoCover() {
        // This only logs the cover URL at fatal level; it does not stop anything.
        Logger.instance.logFatal(logTag,"getVideoCoverUrl="+AbTestConfig.Companion.getVideoCoverUrl());
        final AppCompatImageView image = findViewById(R.id.aivAbPlayVideo);
        final ViewGroup container = findViewById(R.id.rlAbPlayVideoBg);
        ServiceLocator.getInstance(IImageService.class).loadInto(image, AbTestConfig.Companion.getVideoCoverUrl(), new BiConsumer<Drawable, Throwable>() {
            @Override
            public void accept(Drawable drawable, Throwable throwable) {
                onImageLoaded(drawable, throwable);
            }

            public void onImageLoaded(Drawable bitmap, Throwable error) {
                // When the load returns no drawable or an error, the container takes full width
                // and 190 dp of height with a rounded background, and the image shows the local
                // play icon instead.
                if (bitmap == null || error != null) {
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = UiUtils.dpToPx(190.0F);
                    container.setBackground(UiUtils.getDrawable(R.drawable.bg_radius_4_fff));
                    image.setImageDrawable(UiUtils.getDrawable(R.drawable.video_play));
                } else {
                    image.setImageDrawable(bitmap);
                }
            }
        });
        // The preview screen gets a one-item list serialized with Gson under "beans", and
        // "position" 0 selects that only item.
        container.setOnClickListener(view -> {
            List<SyncPicBean> videoList = new ArrayList<>();
            SyncPicBean bean = new SyncPicBean();
            PictureUpEntity pictureUpEntity = new PictureUpEntity();
            // The entry has only a file path, an empty file name and mediaType 1 set.
            pictureUpEntity.filePath = AbTestConfig.Companion.getVideoUrl();
            pictureUpEntity.fileName = "";
            pictureUpEntity.mediaType = 1;
            bean.upEntity = pictureUpEntity;
            videoList.add(bean);

            trackParams.put("clickItem", "firstCoreVideo");
            Logger.instance.logEvent("workgroup_loginguid_page_click", trackParams.getJson());
            Intent result = new Intent(this, SyncPreviewActivity.class);
            result.putExtra("position", 0);
            Gson gson = new Gson();
            result.putExtra("beans", gson.toJson(videoList));
            startActivity(result);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Page offsets are 0, 72 and 11 dp. Pages advance every 3000 ms, and the selection
        // callback does nothing.
        Banner mBanner = findViewById(R.id.vpAbPager);
        mBanner.setPageOffsets(UiUtils.dpToPx(0.0F), UiUtils.dpToPx(72.0F), UiUtils.dpToPx(11.0F))
                .setLoopInterval(3000L)
                .setPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {

                    }
                }).setAdapter(new ImageAdapter(AbTestConfig.Companion.getImageUrls()));
    }

    /**
     * Wraps url as result.web_url in a BizOperationInfo for WebViewFragment, then logs item as the
     * click item with the shared trackParams.
     */
    private void openClickedWebView(String item, String url) {
        BizOperationInfo info = new BizOperationInfo();
        BizOperationInfo.Result result = new BizOperationInfo.Result();
        result.web_url = url;
        info.result = result;
        WebViewFragment.openWithInfo(this, info);
        trackParams.put("clickItem", item);
        Logger.instance.logEvent("workgroup_loginguid_page_click", trackParams.getJson());
    }

    /**
     * Tells the base class which view model class to use.
     */
    @Override
    protected Class<? extends BaseViewModel2> runInviteStringAction() {
        return WorkGroupApi.class;
    }

    /**
     * Keeps the created view model in workGroupApi as well as returning it to the base class.
     */
    @Override
    protected BaseViewModel2 createViewModel() {
        workGroupApi = new WorkGroupApi();
        return workGroupApi;
    }

    /**
     * Click handlers bound through the layout binding. onCreate's own listeners also call
     * onFirstAction (login) through it.
     */
    private class GuideActionCallback implements WorkGroupDialogView {

        /**
         * Fast repeated clicks are dropped. startOneKeyLogin has to run before startAuthByRequest,
         * because the request launches the auth page only when phoneAuthHelper exists.
         */
        @Override
        public void onFirstAction() {
            if (ClickGuard.isFastClick()) {
                return;
            }
            startOneKeyLogin();
            startAuthByRequest(LoginPhoneActivity.LOGIN_PHONE);
        }

        /**
         * Both branches open the template chooser with the current group token; only the request
         * code differs. The click is logged every time when there is no token, and with a token
         * only for the LoggedInNoGroup status.
         */
        @Override
        public void onSecondAction() {
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_watermark_template_guid_page_click",
                        new JsonHelper.JsonBuilder().put("clickItem", "checkTemplateLibrary").put("userStatus", userStatus).getJson());
                ChooseTemplateActivity.Companion.startForResult(WorkGroupGuideActivity.this, PrefsStore.WorkGroupSettings.getGroupToken(), "", templateRequestCode);
            } else {
                // A logged-in user who already has groups has a null userStatus here, so no click
                // event is logged for them.
                if (TextUtils.equals(userStatus, loggedInNoGroupStatus)) {
                    ServiceLocator.getInstance(LogService.class).logEvent("workgroup_watermark_template_guid_page_click",
                            new JsonHelper.JsonBuilder().put("clickItem", "checkTemplateLibrary").put("userStatus", userStatus).getJson());
                }
                ChooseTemplateActivity.Companion.startForResult(WorkGroupGuideActivity.this, PrefsStore.WorkGroupSettings.getGroupToken(), "", templateUpdateRequestCode);
            }
        }

        @Override
        public void onThirdAction() {

            // finish does not return early, so the "back" click is still logged after it.
            WorkGroupGuideActivity.this.finish();
            trackParams.put("clickItem", "back");
            Logger.instance.logEvent("workgroup_loginguid_page_click", trackParams.getJson());
        }

        /**
         * Starts experience mode through the view model, with this activity as context.
         */
        @Override
        public void onDismiss() {
            viewModel.startExperience(WorkGroupGuideActivity.this);
        }
    }

    /**
     * Layout resource the base class inflates for this page.
     */
    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.activity_work_group_guide;
    }

    /**
     * Results are told apart by request code: template update, phone bind, phone login and name
     * entry. Any other code reaches only super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.instance.logInfo("Login_Path", getClass().getSimpleName() + ", onActivityResult, resultCode =" + resultCode + ", requestCode = " + requestCode);
        // Both the result and the request code are checked here, so a cancelled template update
        // falls through to the request-code checks below.
        if (resultCode == RESULT_OK && requestCode == templateUpdateRequestCode) {
            setResult(RESULT_OK, new Intent());
        } else if (requestCode == LoginPhoneActivity.BIND_PHONE) {
            // Phone bind result. Success goes to the sync if a nickname extra came back, otherwise
            // to the name page. Failure leaves the work group unless the page came from
            // EXPERIENCE_PAGE.
            DebugLog.logWithCaller("token", "==false==");
            //授权绑定手机号
            if (resultCode == RESULT_OK) {
                loginSource = "phoneCode";
                if (data != null && !TextUtils.isEmpty(data.getStringExtra(LoginPhoneActivity.BIND_PHONE_NICK_NAME))) {
                    runH5DecodeAction();
                } else {
                    InfoNameActivity.openForResult(this);//没有昵称就去起名页面
                }
            } else {
                if (!TextUtils.equals(fromSourcePage, EXPERIENCE_PAGE)) {
                    WorkGroupManager.getInstance().exitWorkGroup();
                }
            }
        } else if (requestCode == LoginPhoneActivity.LOGIN_PHONE) {
            // Manual phone login succeeded. The returned VericodeStatus supplies the user id. With
            // a nickname, sync and edit-history pull run; without one, the name page opens. A null
            // status does nothing further.
            if (resultCode == RESULT_OK && data != null) {
                loginSource = "phoneCode";
                VericodeStatus vericodeStatus = data.getParcelableExtra(LoginPhoneActivity.LOGIN_PHONE_DATA_BACK);
                if (vericodeStatus != null) {
                    EventReporter.reportRecommendLogin("phoneCode", false);
                    //set userID
                    PrefsStore.WorkGroupSettings.setWechatUserId(vericodeStatus.getUserID());
                    if (!TextUtils.isEmpty(vericodeStatus.getNickname())) {
                        runH5DecodeAction();
                        WaterMarkCloudRecordHelper.INSTANCE.pullAllEditHistory("-1");
                    } else {
                        //去起名
                        InfoNameActivity.openForResult(this);
                    }
                }
            } else {
                // A cancelled login, or one with null data, leaves the work group unless the
                // source was EXPERIENCE_PAGE.
                if (!TextUtils.equals(fromSourcePage, EXPERIENCE_PAGE)) {
                    WorkGroupManager.getInstance().exitWorkGroup();
                }
            }
        } else if (requestCode == InfoNameActivity.PERFECT_INFO) {
            // Returning from the name page with RESULT_OK continues to the group sync; any other
            // result leaves the page open.
            if (resultCode == RESULT_OK) {
                DebugLog.logWithCaller("token", "==false==");
                runH5DecodeAction();
            }
        }
    }

    /**
     * Does nothing when there is no view model, which leaves the page open.
     */
    private void loadGroupWatermarkAndFinish() {
        if (viewModel != null) {
            viewModel.loadGroupWatermark(this, groupWatermarkInfoAll -> {
                handleWatermarkInfo(groupWatermarkInfoAll);
            });
        }
    }

    /**
     * The page finishes in both cases. A null bean shows a data-error toast and updates nothing.
     */
    private void handleWatermarkInfo(GroupWatermarkInfoAll bean) {
        if (bean != null) {
            PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(bean);
            finish();
        } else {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
        }
    }

    /**
     * A disabled button is unclickable at 30% opacity; enabling restores clicks and full opacity.
     */
    private void setLoginButtonEnabled(boolean enabled) {
        if (enabled) {
            binding.acbBtnFinish.setClickable(true);
            binding.acbBtnFinish.setAlpha(1f);
        } else {
            binding.acbBtnFinish.setClickable(false);
            binding.acbBtnFinish.setAlpha(0.3f);
        }

    }

    /**
     * Shows loading and starts the platform's OAuth. Each of the three callbacks only dismisses
     * the loading indicator.
     */
    private void startWechatOauth() {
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

    /**
     * Loading is dismissed first, whatever the flag is. LOGIN_PHONE needs an existing helper and
     * adds a custom button view; BIND_PHONE has no extra view and a visible slogan. Any other flag
     * does nothing more.
     */
    private void startAuthByRequest(int flag) {
        dismissLoading();
        if (flag == LoginPhoneActivity.LOGIN_PHONE && phoneAuthHelper != null) {
            // 拉起授权页
            //拉起授权页之前，根据授权页用到的配置信息对界面进行相关设置
            //获取一个view
            LayoutInflater inflater = LayoutInflater.from(TodayApplication.appContext);
            // The view is inflated from the application context without a parent and placed
            // bottom-centre, 100 dp above the bottom edge.
            View wechatView = inflater.inflate(R.layout.one_key_wechat_login, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(TodayApplication.appContext, 100f));
            wechatView.setLayoutParams(layoutParams);

            // Earlier registered views and XML configs are removed first, so repeated calls do not
            // stack custom views on the auth page.
            phoneAuthHelper.removeAuthRegisterXmlConfig();
            phoneAuthHelper.removeAuthRegisterViewConfig();
            // Tapping the custom view quits and destroys the auth helper, sets loginSource to
            // "wechat" and starts the OAuth flow.
            phoneAuthHelper.addAuthRegistViewConfig("wechatView",
                    new AuthRegisterViewConfig.Builder()
                            .setView(wechatView)
                            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                            .setCustomInterface(new CustomInterface() {
                                @Override
                                public void onClick(Context context) {
                                    EventReporter.reportPhoneAutoLoginClick("wechat");
                                    loginSource = "wechat";
                                    if (phoneAuthHelper != null) {
                                        phoneAuthHelper.quitAuthActivity();
                                        phoneAuthHelper.onDestroy();
                                    }
                                    DebugLog.logWithCaller("token", "====");
                                    //微信登录
                                    startWechatOauth();
                                }
                            })
                            .build());
            // The auth page uses SENSOR_PORTRAIT except on API level 26 (Build.VERSION_CODES.O),
            // where it uses BEHIND.
            int orientationConfig = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                orientationConfig = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            }
            phoneAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setLogBtnText(getString(R.string.one_key_login))
                    .setStatusBarColor(ContextCompat.getColor(this, R.color.black))
                    .setLightColor(false)
                    .setLogBtnTextColor(ContextCompat.getColor(this, R.color.white))
                    .setLogBtnTextSize(18)
                    .setNavColor(ContextCompat.getColor(this, R.color.color_efeff4))
                    .setNavText(getString(R.string.key_login))
                    .setNavTextColor(ContextCompat.getColor(this, R.color.black))
                    .setNavTextSize(18)
                    .setNavReturnImgHeight(40)
                    .setNavReturnImgWidth(40)
                    .setNavReturnImgPath("nav_back")
                    .setNumberColor(ContextCompat.getColor(this, R.color.black))
                    .setNumberSize(34)
                    .setSloganText(getString(R.string.third_part_bind_phone_tip))
                    .setSloganTextSize(0)
                    .setSloganTextColor(ContextCompat.getColor(this, R.color.color_sub_title))
                    .setSloganOffsetY((int) getResources().getDimension(R.dimen.dp_4))
                    .setSwitchAccText(getString(R.string.user_other_phone))
                    .setSwitchAccTextSize(16)
                    .setSwitchAccTextColor(ContextCompat.getColor(this, R.color.primary_text_color))
                    .setPrivacyState(true)
                    .setCheckboxHidden(true)
                    .setScreenOrientation(orientationConfig)
                    .create());

            // Requests the token with a 5000 ms timeout. The result arrives in the
            // tokenResultListener built by startOneKeyLogin.
            phoneAuthHelper.getLoginToken(this, 5000);
        } else if (flag == LoginPhoneActivity.BIND_PHONE) {
            // A null helper skips the bind page entirely.
            if (phoneAuthHelper != null) {
                // 拉起授权页
                //拉起授权页之前，根据授权页用到的配置信息对界面进行相关设置

                phoneAuthHelper.removeAuthRegisterXmlConfig();
                phoneAuthHelper.removeAuthRegisterViewConfig();

                //AuthUIConfig用于授权页面的配置
                int orientationConfig = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    orientationConfig = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                }

                // Differs from the login config: the bind button text and nav title, slogan size
                // 14 instead of 0, transparent privacy colours, and a single-space privacy prefix.
                phoneAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setLogBtnText(getString(R.string.one_key_bind))
                        .setStatusBarColor(ContextCompat.getColor(this, R.color.black))
                        .setLightColor(false)
                        .setLogBtnTextColor(ContextCompat.getColor(this, R.color.white))
                        .setLogBtnTextSize(18)
                        .setNavColor(ContextCompat.getColor(this, R.color.color_efeff4))
                        .setNavText(getString(R.string.bind_phone))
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
                        .setSloganOffsetY((int) getResources().getDimension(R.dimen.dp_4))
                        .setSwitchAccText(getString(R.string.bind_other_phone))
                        .setSwitchAccTextSize(16)
                        .setSwitchAccTextColor(ContextCompat.getColor(this, R.color.primary_text_color))
                        .setAppPrivacyColor(ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.transparent))
                        .setCheckboxHidden(true)
                        .setPrivacyBefore(" ")
                        .setPrivacyState(true)
                        .setScreenOrientation(orientationConfig)
                        .create());

                // Same 5000 ms timeout; the result goes to the listener from startOneKeyBind.
                phoneAuthHelper.getLoginToken(this, 5000);
            }
        }
    }

    /**
     * Shows loading and creates the helper together with a bind listener. Callers must then call
     * startAuthByRequest(BIND_PHONE) to open the auth page.
     */
    private void startOneKeyBind() {
        showPhoneNumLoadingDialog(this, "");

        // The listener is stored in tokenResultListener and registered again with setAuthListener
        // below, so the helper has this bind handler in place.
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(this, tokenResultListener = new SafeTokenResultListener(this) {
            @Override
            public void onSuccessResult(final String json) {
                hidePhoneNumLoadingDialog();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(json, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code "600000" with a non-empty token continues. A JSON parse failure gives
                // a null tokenRet, so nothing happens beyond hiding the dialog.
                if (tokenRet != null && tokenRet.getCode().equals("600000")) {
                    EventReporter.reportRecommendLogin("phoneAuto", false);
                    String token = tokenRet.getToken();
                    phoneAuthHelper.quitAuthActivity();
                    DebugLog.logWithCaller("token", "====");

                    if (!TextUtils.isEmpty(token)) {
                        // A missing loginHelper returns silently, after the auth page has already
                        // been quit.
                        if (loginHelper == null) return;

                        //token登录
                        loginHelper.setPhone(PrefsStore.WorkGroupSettings.getGroupToken());
                        // The stored group token goes through setPhone before bindOneKey is called
                        // with the one-key token and the new-account flag.
                        loginHelper.bindOneKey(status -> handleStatus(status),
                                token, newWeChatAccount);
                    } else {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                    }

                }
            }

            // A null status falls back to manual phone entry. Otherwise the user id is saved
            // whatever the status, then the status code picks the next step; codes not handled
            // below only log and report.
            private void handleStatus(Status status) {
                if (status == null) {
                    LoginPhoneActivity.openForResult(WorkGroupGuideActivity.this, newWeChatAccount);
                    return;
                }
                EventReporter.reportPhoneAutoLoginClick("autoLogin");
                DebugLog.logWithCaller("token", "====" + status.getStatus());
                // The user id is saved before the status check, so it is stored even for failure
                // codes.
                if (!TextUtils.isEmpty(status.getUserID())) {
                    PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                }
                // Status 0 clears the new-account flag, stores the token and phone, and then
                // either goes to the sync (with a nickname) or to the name page.
                if ((status != null) && (status.getStatus() == 0)) {
                    newWeChatAccount = false;
                    TokenManagerKt.bindOrLoginSuccess(status.getToken());
                    EventReporter.reportBindPhoneSuc("clickHomeWorkGroup", "autoAuth");
                    DebugLog.logWithCaller("token", "====" + status.getMobile());
                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    if (status.getNickname() != null && !status.getNickname().isEmpty()) {
                        PrefsStore.WorkGroupSettings.setWechatUsername(status.getNickname());
                        runH5DecodeAction();
                    } else {
                        //去起名
                        InfoNameActivity.openForResult(WorkGroupGuideActivity.this);
                    }

                } else if (status.getStatus() == -14) {
                    // -14 reports the failure and shows the account-bound dialog, which offers
                    // manual login with another number.
                    EventReporter.reportBindPhoneFail("-14", getString(R.string.veri_code_error_14));
                    showAccountBoundDialog(WorkGroupGuideActivity.this);
                } else if (status.getStatus() == -15) {
                    WorkGroupManager.getInstance().showInfoDialog(WorkGroupGuideActivity.this, status.getMsg());
                    EventReporter.reportBindPhoneFail("-15", status.getMsg());
                } else if (status.getStatus() == -16) {
                    // Masks the mobile for display. For example, "12345678901" becomes "123" +
                    // "****" + "8901" = "123****8901". A mobile that is empty or shorter than 11
                    // characters gives an empty mask, and characters after the eleventh are
                    // dropped.
                    String mobile = status.getMobile();
                    StringBuilder tempBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                        tempBuilder.append(mobile, 0, 3);
                        tempBuilder.append("****");
                        tempBuilder.append(mobile, 7, 11);
                    }
                    // The full, unmasked mobile is stored, while the report and the dialog use
                    // only the masked form.
                    PrefsStore.WorkGroupSettings.setPhoneNum(status.getMobile());
                    EventReporter.reportBindPhoneFail("-16", getString(R.string.veri_code_error_16) + tempBuilder.toString());
                    // The share button is hidden and only dismisses. Confirm continues the login
                    // using the nickname from wechatLoginResponse, not from this status.
                    CommonDialogs.showConfirmDialog(WorkGroupGuideActivity.this, new ViewConvertListener() {
                                @Override
                                protected void convertView(DialogViewHolder viewHolder, final BaseDialog dialog) {
                                    ((TextView) viewHolder.getView(xhey.com.share.R.id.message)).setText(getString(R.string.veri_code_error_16) + tempBuilder.toString());
                                    viewHolder.getView(R.id.share).setVisibility(View.INVISIBLE);
                                    viewHolder.getView(R.id.share).setOnClickListener(v -> {
                                        dialog.dismissDialog();
                                    });
                                    ((TextView) viewHolder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                    viewHolder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                        // The dialog is dismissed before navigating, so it does
                                        // not remain over the next screen.
                                        dialog.dismissDialog();
                                        //跳去下个页面
                                        if (wechatLoginResponse != null && !TextUtils.isEmpty(wechatLoginResponse.getNickname())) {
                                            runH5DecodeAction();
                                        } else {
                                            InfoNameActivity.openForResult(WorkGroupGuideActivity.this);
                                        }
                                    });
                                }
                            }
                    );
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
                    // -20 reports the failure, and confirming the dialog opens manual phone entry
                    // with the new-account flag.
                    EventReporter.reportBindPhoneFail("-20", getString(R.string.veri_code_error_20));
                    CommonDialogs.showConfirmDialog(WorkGroupGuideActivity.this, new ViewConvertListener() {
                                @Override
                                protected void convertView(DialogViewHolder viewHolder, final BaseDialog dialog) {
                                    ((TextView) viewHolder.getView(xhey.com.share.R.id.message)).setText(getString(R.string.veri_code_error_20));
                                    viewHolder.getView(R.id.share).setVisibility(View.INVISIBLE);
                                    viewHolder.getView(R.id.share).setOnClickListener(v -> {
                                        dialog.dismissDialog();
                                    });
                                    ((TextView) viewHolder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                    viewHolder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                        dialog.dismissDialog();
                                        LoginPhoneActivity.openForResult(WorkGroupGuideActivity.this, newWeChatAccount);
                                    });
                                }
                            }
                    );
                }
            }

            // Hides the loading dialog and quits the auth page for every failure. "700000" leaves
            // the work group only when no group token is stored; "700001" and "600007" open manual
            // phone entry; other codes do nothing more.
            @Override
            public void onFailureResult(String json) {
                DebugLog.logWithCaller("token", "====" + json);

                hidePhoneNumLoadingDialog();
                // Quitting happens before parsing, so the auth page closes even when the JSON
                // cannot be read.
                phoneAuthHelper.quitAuthActivity();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(json, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a group token stored (the usual case in this bind flow), "700000" only
                // closes the auth page.
                if (tokenRet != null && tokenRet.getCode().equals("700000")) {
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
                        WorkGroupManager.getInstance().exitWorkGroup();
                    }
                } else if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                    //点击切换到手机号登录
                    EventReporter.reportPhoneAutoLoginClick("otherPhone");
                    loginSource = "phoneCode";
                    LoginPhoneActivity.openForResult(WorkGroupGuideActivity.this, newWeChatAccount);
                } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                    EventReporter.reportRecommendLogin("phoneCode", false);
                    LoginPhoneActivity.openForResult(WorkGroupGuideActivity.this, newWeChatAccount);
                }
            }

        });

        phoneAuthHelper.setAuthListener(tokenResultListener);
        phoneAuthHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
    }

    /**
     * Shows loading and creates the helper with a login listener. onFirstAction follows it with
     * startAuthByRequest(LOGIN_PHONE), which opens the page only if this helper exists.
     */
    private void startOneKeyLogin() {
        showPhoneNumLoadingDialog(this, "");

        // This replaces any helper and listener left from an earlier bind or login attempt.
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(this, tokenResultListener = new SafeTokenResultListener(this) {
            @Override
            public void onSuccessResult(final String json) {
                hidePhoneNumLoadingDialog();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(json, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code "600000" with a non-empty token calls loginOneKey. Other success
                // codes, or JSON that cannot be parsed, only hide the dialog.
                if (tokenRet != null && tokenRet.getCode().equals("600000")) {
                    EventReporter.reportRecommendLogin("phoneAuto", false);
                    String token = tokenRet.getToken();
                    phoneAuthHelper.quitAuthActivity();
                    DebugLog.logWithCaller("token", "====");

                    if (!TextUtils.isEmpty(token)) {
                        // Returns silently if loginHelper is null, after the auth page was already
                        // quit.
                        if (loginHelper == null) return;

                        //token登录
                        loginHelper.loginOneKey(status -> handleStatus(status), token);
                    } else {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                    }
                }
            }

            // A null status opens manual phone login with LOGIN_PHONE. Unlike the bind handler,
            // the user id and head image are saved only for status 0, and -14 and -15 send no
            // failure report.
            private void handleStatus(OneKeyStatus status) {
                if (status == null) {
                    LoginPhoneActivity.openForResultRequestCode(WorkGroupGuideActivity.this, LoginPhoneActivity.LOGIN_PHONE);
                    return;
                }
                DebugLog.logWithCaller("token", "====" + status.getStatus());
                // Status 0 saves the user id and head image when present. With a nickname it saves
                // the name and syncs; without one it opens the name page.
                if (status.getStatus() == 0) {
                    EventReporter.reportPhoneAutoLoginClick("autoLogin");
                    if (!TextUtils.isEmpty(status.getUserID())) {
                        PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                    }
                    if (!TextUtils.isEmpty(status.getHeadimgurl())) {
                        PrefsStore.WorkGroupSettings.setGroupHeadImg(status.getHeadimgurl());
                    }
                    if (!TextUtils.isEmpty(status.getNickname())) {
                        // The user id is written again here, with the same value as above.
                        PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                        PrefsStore.WorkGroupSettings.setWechatUsername(status.getNickname());
                        runH5DecodeAction();
                    } else {
                        //去起名
                        InfoNameActivity.openForResult(WorkGroupGuideActivity.this);
                    }
                } else if (status.getStatus() == -14) {
                    // -14 shows the account-bound dialog, whose confirm button switches to manual
                    // phone entry.
                    showAccountBoundDialog(WorkGroupGuideActivity.this);
                } else if (status.getStatus() == -15) {
                    WorkGroupManager.getInstance().showInfoDialog(WorkGroupGuideActivity.this, status.getMsg());
                } else if (status.getStatus() == -16) {
                    // Same masking as in the bind flow: an 11-digit "12345678901" shows as
                    // "123****8901", and a shorter mobile shows nothing after the message.
                    String mobile = status.getMobile();
                    StringBuilder tempBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                        tempBuilder.append(mobile, 0, 3);
                        tempBuilder.append("****");
                        tempBuilder.append(mobile, 7, 11);
                    }
                    CommonDialogs.showConfirmDialog(WorkGroupGuideActivity.this, new ViewConvertListener() {
                                @Override
                                protected void convertView(DialogViewHolder viewHolder, final BaseDialog dialog) {
                                    ((TextView) viewHolder.getView(xhey.com.share.R.id.message)).setText(getString(R.string.veri_code_error_16) + tempBuilder.toString());
                                    viewHolder.getView(R.id.share).setVisibility(View.INVISIBLE);
                                    viewHolder.getView(R.id.share).setOnClickListener(v -> {
                                        dialog.dismissDialog();
                                    });
                                    ((TextView) viewHolder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                    viewHolder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                        dialog.dismissDialog();
                                        // Confirm continues with the sync only when this status
                                        // has both a user id and a nickname; otherwise it opens
                                        // the name page. The phone number is not stored on this
                                        // path.
                                        if (!TextUtils.isEmpty(status.getUserID()) && !TextUtils.isEmpty(status.getNickname())) {
                                            PrefsStore.WorkGroupSettings.setWechatUserId(status.getUserID());
                                            runH5DecodeAction();
                                        } else {
                                            InfoNameActivity.openForResult(WorkGroupGuideActivity.this);
                                        }
                                    });
                                }
                            }
                    );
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
                    EventReporter.reportBindPhoneFail("-20", getString(R.string.veri_code_error_20));
                    CommonDialogs.showConfirmDialog(WorkGroupGuideActivity.this, new ViewConvertListener() {
                                @Override
                                protected void convertView(DialogViewHolder viewHolder, final BaseDialog dialog) {
                                    ((TextView) viewHolder.getView(xhey.com.share.R.id.message)).setText(getString(R.string.veri_code_error_20));
                                    viewHolder.getView(R.id.share).setVisibility(View.INVISIBLE);
                                    viewHolder.getView(R.id.share).setOnClickListener(v -> {
                                        dialog.dismissDialog();
                                    });
                                    ((TextView) viewHolder.getView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                                    viewHolder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                        dialog.dismissDialog();
                                        LoginPhoneActivity.openForResultRequestCode(WorkGroupGuideActivity.this, LoginPhoneActivity.LOGIN_PHONE);
                                    });
                                }
                            }
                    );
                }
            }

            // Hides loading and quits the auth page. Every code except "700000", including JSON
            // that cannot be parsed, ends in manual phone login with LOGIN_PHONE.
            @Override
            public void onFailureResult(String json) {
                DebugLog.logWithCaller("token", "====" + json);

                hidePhoneNumLoadingDialog();
                phoneAuthHelper.quitAuthActivity();
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(json, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null tokenRet is checked before getCode is called, so a parse failure takes
                // the manual-login fallback.
                if (tokenRet == null || !tokenRet.getCode().equals("700000")) {
                    if (tokenRet != null && tokenRet.getCode().equals("700001")) {
                        //点击切换到手机号登录
                        EventReporter.reportPhoneAutoLoginClick("otherPhone");
                        loginSource = "phoneCode";
                        LoginPhoneActivity.openForResultRequestCode(WorkGroupGuideActivity.this, LoginPhoneActivity.LOGIN_PHONE);
                    } else if (tokenRet != null && tokenRet.getCode().equals("600007")) {
                        EventReporter.reportRecommendLogin("phoneCode", false);
                        LoginPhoneActivity.openForResultRequestCode(WorkGroupGuideActivity.this, LoginPhoneActivity.LOGIN_PHONE);
                    } else {
                        // Unknown codes report the same way as "600007" and open the same manual
                        // login.
                        EventReporter.reportRecommendLogin("phoneCode", false);
                        LoginPhoneActivity.openForResultRequestCode(WorkGroupGuideActivity.this, LoginPhoneActivity.LOGIN_PHONE);
                    }
                }
            }

        });

        // Registers the same listener object that getInstance received, so the token result goes
        // to this login handler.
        phoneAuthHelper.setAuthListener(tokenResultListener);
        phoneAuthHelper.setAuthSDKInfo(TodayApplication.getApplicationModel().getAuthSdkInfo());
    }

    /**
     * Opening a work group closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wgOpen(WorkGroupOpenEvent event) {
        finish();
    }

    /**
     * An overload with the same name for the enter event; EventBus matches subscribers by
     * parameter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wgOpen(WorkGroupEnterEvent event) {
        finish();
    }

    /**
     * Each call drops the previous reference and shows a new cancelable spinner dialog styled with
     * MyAlertDialogStyle. hidePhoneNumLoadingDialog dismisses only the latest one.
     */
    public void showPhoneNumLoadingDialog(FragmentActivity activity, String msg) {
        if (progressDialog != null) {
            progressDialog = null;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        // A cancelable dialog can be closed with back without stopping the auth or login request
        // underneath.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog has been created yet.
     */
    public void hidePhoneNumLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Confirm dialog with two visible buttons. One opens a help web page and the other switches to
     * manual phone login; both dismiss with state loss allowed.
     */
    private void showAccountBoundDialog(FragmentActivity activity) {
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder viewHolder, BaseDialog dialog) {
                AppCompatTextView alertText = (AppCompatTextView) viewHolder.getView(xhey.com.share.R.id.message);
                AppCompatButton viewDetail = (AppCompatButton) viewHolder.getView(R.id.share);
                AppCompatButton confirm = (AppCompatButton) viewHolder.getView(xhey.com.share.R.id.confirm);

                // The message and button labels are fixed strings here, not string resources.
                alertText.setText("该手机号已经绑定在你的另一个账号上");
                viewDetail.setVisibility(View.VISIBLE);
                viewDetail.setText("查看处理建议");
                viewDetail.setTextColor(activity.getResources().getColor(R.color.primary_text_color));
                // Opens the help page as a WebViewFragment and then dismisses, allowing state
                // loss.
                viewDetail.setOnClickListener(view -> {
                    BizOperationInfo shareInfo = new BizOperationInfo();
                    BizOperationInfo.Result result = new BizOperationInfo.Result();
                    result.web_url = "https://h5.camera.example/change-mobile-intro";
                    shareInfo.result = result;
                    WebViewFragment.openWithInfo(activity, shareInfo);
                    dialog.dismissDialogAllowingStateLoss();
                });

                confirm.setVisibility(View.VISIBLE);
                confirm.setText("换个手机号");
                // Sets loginSource to "phoneCode" and opens manual entry with the new-account
                // flag, via openForResult, not openForResultRequestCode.
                confirm.setOnClickListener(view -> {
                    EventReporter.reportRecommendLogin("phoneCode", false);
                    loginSource = "phoneCode";
                    LoginPhoneActivity.openForResult(activity, newWeChatAccount);
                    dialog.dismissDialogAllowingStateLoss();
                });
            }
        });
    }
}
