/*
 * Shows a web page inside a full-screen fragment and connects it to the app's native features. The
 * static openers pack a URL and share data into a bundle for the generic host activity. onCreate
 * and onViewCreated read that bundle, take a WebView from a pool, configure it and load the start
 * URL. Page JavaScript then calls the "android" interface with JSON messages, which handleJsEvent
 * and handleNativeCall route to saving images, sharing, payment, login or navigation; results go
 * back through evaluateJavascript. Pending file-chooser callbacks and the fullscreen video view
 * are held in fields between the WebView callbacks and onActivityResult.
 */
package com.calvelin.xcamera.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.tools.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.NoticeMessageHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.activitymanage.FragmentFactory;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WebTitleBarBinding;
import com.calvelin.xcamera.business.PaymentMode;
import com.calvelin.xcamera.business.PersonalVipHelper;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.location.LocationService;
import com.calvelin.xcamera.oss.OssUploadManager;
import com.calvelin.xcamera.room.entity.ToviewBean;
import com.calvelin.xcamera.services.ServiceRegistry;
import com.calvelin.xcamera.ui.camera.SplashActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog;
import com.calvelin.xcamera.ui.share.ShareViewModel;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.checkin.ui.DownloadListActivity;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.ClipboardUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileDownloadManager;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.KeyboardHeightListener;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.PermissionHelper;
import com.calvelin.xcamera.util.StatusBarUtil;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.webpackagekit.OfflinePackageManager;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.File;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.reactivex.RxUtil;
import xhey.com.share.PlatformType;

/**
 * Implements OnGlobalLayoutListener so the WebView's bottom margin is recomputed after every
 * layout while the fragment is resumed; see onResume, onPause and onGlobalLayout.
 */
public class WebViewFragment extends BaseFragment2<WebTitleBarBinding, WebViewModel> implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * One static instance is reused for both the fullscreen holder and the video view added into
     * it.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Request code shared by the generic file chooser and the video-capture intent, so
     * onActivityResult handles both the same way.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 12;
    /**
     * Taken from WebViewPool in onViewCreated and destroyed in onDestroy; stays null when the pool
     * returns none, and several callbacks check for that.
     */
    private BaseWebview webView;
    /**
     * Created with the fragment and shown from onCreate, before any view exists; dismissed from
     * the page-load callbacks only when showLoadingDialog is true.
     */
    private LoadingDialogFragment loadingDialog = new LoadingDialogFragment(true);
    private View rightButton;
    private View shareButton;
    private LinearLayout contentLayout;
    private KeyboardHeightListener keyboardListener;
    /**
     * Pending multi-file chooser callback set by onShowFileChooser; it must be answered exactly
     * once (with URIs or null) and then cleared, or the page never gets a result.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Single-URI chooser callback; onActivityResult answers it with the returned data URI or null
     * and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * The custom (fullscreen video) view, its holder and its callback are non-null together while
     * a video is fullscreen; customView doubles as the "already showing" flag.
     */
    private View customView;
    private FullscreenHolder fullscreenHolder;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Wraps a bare URL and title into a BizOperationInfo so every opener goes through the same
     * bundle conversion.
     */
    public static void openUrl(FragmentActivity context, final String url, final String title) {
        BizOperationInfo info = new BizOperationInfo();
        BizOperationInfo.Result result = new BizOperationInfo.Result();
        result.web_url = url;
        result.share_title = title;
        info.result = result;
        openWithInfo(context, info);
    }

    /**
     * When the activity is no longer alive, logs a fatal entry and returns without starting
     * anything.
     */
    public static void openWithInfo(FragmentActivity context, final BizOperationInfo info) {
        if (!UiUtils.isActivityAlive(context)) {
            ServiceRegistry.getLogService().logFatal(TAG, "open web view fail context not alive");
            return;
        }

        startWebViewActivity(context, info);
    }

    /**
     * The fragment is hosted by GeneralActivity under the WEB_VIEW key; arguments travel as the
     * share bundle that onCreate reads back.
     */
    private static void startWebViewActivity(Context context, BizOperationInfo info) {
        Bundle bundle = BundleUtils.ShareBundles.toShareBundle(info);
        GeneralActivity.startFragment(context, FragmentFactory.WEB_VIEW, bundle);
    }

    /**
     * Builds the same bundle as startWebViewActivity but returns the intent so the caller decides
     * how to launch it.
     */
    public static Intent createIntent(Context context, BizOperationInfo info) {
        Bundle bundle = BundleUtils.ShareBundles.toShareBundle(info);
        return GeneralActivity.createToViewIntent(context, FragmentFactory.WEB_VIEW, bundle);
    }

    private ViewGroup titleBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftInputResizer.assistActivity(getActivity());
        shareInfo = BundleUtils.ShareBundles.fromShareBundle(getArguments());
        keyboardListener = new KeyboardHeightListener(getActivity());
        keyboardListener.setOnKeyBoardChangeListener(new KeyboardHeightListener.OnKeyBoardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean b, int keyBoardHeight) {
                Log.i("testtest", "isShow: " + b + " keyBoardHeight:" + keyBoardHeight);
            }
        });
        // URLs containing "weather" skip the loading dialog; setupWebView then gives the WebView a
        // background color instead, and the page-load callbacks leave the dialog alone.
        if (shareInfo.rcmd_url.contains("weather")) {
            showLoadingDialog = false;
        } else {
            loadingDialog.show(this);
            showLoadingDialog = true;
        }
    }

    @Override
    public void onStop() {
        // Pairs with bindWebView in onViewCreated so the location service stops holding this
        // WebView once the fragment stops.
        super.onStop();
        ServiceLocator.getInstance(LocationService.class).unbindWebView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    private String currentUrl = "";


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pool hands out a WebView built with the activity context; when it returns null the
        // rest of setup is skipped and the layout stays empty.
        webView = WebViewPool.getInstance().obtain(getActivity());
        if (webView == null) {
            return;
        }
        contentLayout = view.findViewById(R.id.lineLayout);


        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // The WebView fills the content layout; its layout params are replaced below when a
        // navigation bar exists.
        contentLayout.addView(webView);

        titleBar = view.findViewById(R.id.rlTitleTop);
        shareButton = view.findViewById(R.id.ivShare);
        rightButton = view.findViewById(R.id.tvRightButton);

        // Clients, settings and the JavaScript interface are installed before loadUrl so the first
        // page already sees them.
        setupWebView();
        addJsBridge();

        // An empty start URL shows a toast and closes the host activity; nothing is loaded.
        if (TextUtils.isEmpty(shareInfo.rcmd_url)) {
            ToastUtils.showCustomToast("Value is empty");
            getActivity().finish();
            return;
        }
        Logger.INSTANCE.logInfo("webUrl", "====" + shareInfo.rcmd_url);
        // The close icon is shown and clickable only when the share bundle asks for sharing; its
        // click runs the binding model's closePage, which opens the share sheet.
        binding.closeIcon.setVisibility(shareInfo.showShare ? View.VISIBLE : View.INVISIBLE);

        ServiceLocator.getInstance(LocationService.class).bindWebView(webView);
        binding.closeIcon.setClickable(shareInfo.showShare);

        // Loads the start URL; isTrustedOrigin and the geolocation prompt later compare hosts
        // against this same URL.
        webView.loadUrl(shareInfo.rcmd_url);

        // Leaves room for the navigation bar at the bottom; onGlobalLayout keeps this margin
        // current after later layouts.
        if (CameraUtils.hasNavigationBar(getActivity())) {
            ViewGroup.LayoutParams navBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((LinearLayout.LayoutParams) navBarParams).bottomMargin = CommonUtils.DeviceInfoUtil.getNavBarHeight(getContext());
            webView.setLayoutParams(navBarParams);
        }

        // URL query flags are checked by substring after removing spaces, so "app-hide-actions=1"
        // anywhere in the URL hides the share button.
        if (hasHideActions(shareInfo.rcmd_url)) {
            shareButton.setVisibility(View.GONE);
        }
        // Desk-ledger pages swap the share button for a right button that reports a click event
        // and opens the download list.
        if (shareInfo.rcmd_url.contains("photoDeskLedger")) {
            shareButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.reportStandingBookClick("downloadRecord", WorkGroupManager.getInstance().getGroupId());
                    startActivity(new Intent(getActivity(), DownloadListActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        Logger.INSTANCE.logInfo(TAG, "rcmd_url: " + shareInfo.rcmd_url);
        Logger.INSTANCE.logInfo(TAG, "rcmd_desc: " + shareInfo.rcmd_desc);

        // Chat pages (rcmd_desc "chat") keep the current status bar and title bar untouched.
        if (!TextUtils.equals(shareInfo.rcmd_desc, "chat")) {
            // With app-transparent-navbar=1 the title bar is hidden and the status bar made
            // transparent; the third argument is false only when statusbar-text-color=1 is also
            // present. Otherwise the title bar is pushed below the status bar, which is set to
            // white.
            if (isTransparentNavBar(shareInfo.rcmd_url)) {
                titleBar.setVisibility(View.GONE);
                StatusBarUtil.setStatusBarColor(getActivity(), Color.TRANSPARENT,
                        !hasStatusBarTextColor(shareInfo.rcmd_url));
            } else {

                ((LinearLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight(getContext());
                StatusBarUtil.setStatusBarColor(getActivity(), Color.WHITE, true);
            }
        } else {
            Logger.INSTANCE.logInfo("webUrl", "==进入聊天==");
        }
    }

    private boolean hasHideActions(String shareUrl) {
        // Removes every space before matching, so "app-hide-actions = 1" also counts; a value such
        // as "=10" also matches because only a substring is checked.
        return shareUrl.replaceAll(" ", "")
                .contains("app-hide-actions=1");
    }

    private boolean hasStatusBarTextColor(String shareUrl) {
        // Same space-stripped substring test as hasHideActions, for the status bar text flag.
        return shareUrl.replaceAll(" ", "")
                .contains("statusbar-text-color=1");
    }

    private boolean isTransparentNavBar(String rcmd_url) {
        // Same space-stripped substring test, for the transparent navigation bar flag.
        return rcmd_url.replaceAll(" ", "")
                .contains("app-transparent-navbar=1");
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return WebViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new WebViewModel();
    }

    @Override
    protected BindingModel getBindingViewModel() {

        // The binding model's method names don't match what they do: refreshView finishes the
        // activity, showError performs back navigation and closePage opens the share sheet.
        return new WebViewContract() {
            @Override
            public void refreshView() {
                if (shareInfo.rcmd_url.contains("photoDeskLedger")) {
                    EventReporter.reportStandingBookClick("back", WorkGroupManager.getInstance().getGroupId());
                }
                if (getActivity() == null) {
                    return;
                }
                // Both branches finish the host activity; the only effect before it is the
                // desk-ledger back report.
                if (PreviewActivity.Companion.isAlive()) {
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void showError() {
                if (shareInfo.rcmd_url.contains("photoDeskLedger")) {
                    EventReporter.reportStandingBookClick("back", WorkGroupManager.getInstance().getGroupId());
                }
                // Goes back in web history first; only when there is none does it leave, starting
                // the preview screen first if neither splash nor preview is running.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (!SplashActivity.Companion.isActive() && !PreviewActivity.Companion.isAlive()) {
                        PreviewActivity.Companion.start(getActivity());
                        getActivity().finish();
                    } else {
                        getActivity().finish();
                    }
                }

                // Logs a back-click analytics event only when the start URL is exactly the
                // member-management URL.
                if (TextUtils.equals(shareInfo.rcmd_url, AppConfig.getMemberManageUrl())) {
                    Logger.INSTANCE.logEvent("H5_click_page_vip_management", new JsonHelper.JsonBuilder()
                            .put("clickItem", "back")
                            .put("vipType", PersonalVipHelper.INSTANCE.getVipType())
                            .put("pageType", "Android")
                            .getJson());
                }
            }

            @Override
            public void closePage() {
                // Media type 0 with share style 8 and an empty target array asks the sheet to
                // share the page link itself.
                shareInfo.shareMediaType = 0;
                ShareBottomSheetDialog shareBottomSheetDialog = new ShareBottomSheetDialog();
                Bundle bundle = BundleUtils.ShareBundles.toShareBundle(shareInfo);
                bundle.putInt("share_style", 8);
                bundle.putStringArray("web_share_arr", new String[]{});
                shareBottomSheetDialog.setArguments(bundle);
                shareBottomSheetDialog.show(getChildFragmentManager(), TAG);
                Logger.INSTANCE.logFatal(TAG, "onShareClick shareInfo->" + shareInfo.toString());
            }
        };
    }

    private void addJsBridge() {
        // The bridge is exposed to page JavaScript as window.android; its callAndroid is the only
        // entry point.
        JsBridge jsBridge = new JsBridge(getActivity());
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(jsBridge, "android");
    }

    private boolean isTrustedOrigin(String url) {
        // Returns false for an empty URL or when no start URL is known, so the bridge and
        // geolocation refuse in those cases.
        if (TextUtils.isEmpty(url) || shareInfo == null || TextUtils.isEmpty(shareInfo.rcmd_url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(shareInfo.rcmd_url).getHost());
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The pooled WebView is destroyed here rather than returned to the pool.
            webView.destroy();
        }
        super.onDestroy();
    }

    private ShareViewModel shareViewModel;
    private ShareInfo shareInfo;

    public boolean onCancel() {
        // Returns true when the back press was used for web history and false after finishing the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        getActivity().finish();
        return false;
    }

    private void openVideoCapture() {
        Intent takeVedioIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 判断是否有系统应用处理该 Intent
        if (takeVedioIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // The capture result comes back through onActivityResult under the same request code
            // as the file chooser.
            startActivityForResult(takeVedioIntent, FILE_CHOOSER_RESULT_CODE);
        } else if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.INSTANCE.logFatal(TAG, "onActivityResult requestCode:" + requestCode);
        // Request 407 is the personal VIP page opened from a TOVIEW message; result code 1 (set by
        // onVipLoginResult) reloads the start URL so the page shows the new state.
        if (requestCode == 407 && resultCode == 1) {
            if (webView != null && shareInfo != null && !TextUtils.isEmpty(shareInfo.rcmd_url)) {
                webView.loadUrl(shareInfo.rcmd_url);
            }
            return;
        }
        // Nothing else to do when no chooser callback is waiting.
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return;
        }

        // Only an OK result for the chooser code is delivered; any other code or a cancel answers
        // both pending callbacks with null.
        if (requestCode == FILE_CHOOSER_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

            if (uploadMessageAboveL != null) {
                Logger.INSTANCE.logFatal(TAG, "onActivityResult uploadMessageAboveL != null:");
                onUploadResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                Logger.INSTANCE.logFatal(TAG, "onActivityResult mUploadMessage != null:");
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            if (uploadMessageAboveL != null) {
                Logger.INSTANCE.logFatal(TAG, "onActivityResult uploadMessageAboveL != null:");
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            if (uploadMessage != null) {
                Logger.INSTANCE.logFatal(TAG, "onActivityResult mUploadMessage != null:");
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    public void onUploadResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;

        // A null intent leaves results null, which the page treats as "no file chosen".
        if (intent == null) {

        } else {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Multiple selection arrives as ClipData, one URI per item.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            Logger.INSTANCE.logFatal(TAG, "onActivityResultAboveL dataString :" + dataString);
            // A data string replaces the ClipData list, so when both are set only the single data
            // URI is delivered.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Answers and clears the callback; calling this when uploadMessageAboveL is null would
        // throw, and onActivityResult checks it first.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private void setupWebView() {
        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true);
        // Clearing the cache forces pooled WebViews to refetch resources for each page.
        webView.clearCache(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the WebView is on only when the app is built debuggable.
            BaseWebview.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // A title set for this page replaces the one the page sends.
        final String fixedTitle = WebViewConfig.getPageTitle();
        // The fixed title is consumed once: it is read and then cleared so the next page opened
        // uses its own title.
        WebViewConfig.setPageTitle(null);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
                // A fixed title overrides whatever the page reports.
                if (!TextUtils.isEmpty(fixedTitle)) {
                    s = fixedTitle;
                }
                binding.titleText.setText(s);
                if (binding.titleText != null && !TextUtils.isEmpty(s)) {
                    // Titles longer than 9 characters are cut to 9 plus "...", so a 12-character
                    // title shows as its first 9 characters followed by "...".
                    if (s.length() > 9) {
                        s = s.substring(0, 9) + "...";
                        binding.titleText.setText(s);
                    }
                }
            }

            @Override
            public View getVideoLoadingProgressView()//视频加载的进度条
            {
                // An empty full-size frame replaces the default video loading indicator.
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only when the requesting origin's host matches the start URL's
                // host, and never retains the decision.
                callback.invoke(origin, isTrustedOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // For Lollipop 5.0+ Devices
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Stores the callback first so every path below, including the video-capture
                // fallback, can answer it.
                uploadMessageAboveL = filePathCallback;
                final Intent finalIntent;
                Intent intent = fileChooserParams.createIntent();


                if (fileChooserParams != null) {
                    Logger.INSTANCE.logFatal(TAG, "onShowFileChooser fileChooserParams!=null");
                    // When the page asks for capture, a video-capture intent is used instead of
                    // the generic chooser.
                    if (fileChooserParams.isCaptureEnabled()) {
                        Logger.INSTANCE.logFatal(TAG, "onShowFileChooser isCaptureEnabled()");
                        openVideoCapture();
                        return true;
                    }
                } else {
                    Logger.INSTANCE.logFatal(TAG, "onShowFileChooser fileChooserParams==null");
                    if (intent != null) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    intent.setType("*/*");// 无类型限制
                }
                finalIntent = intent;

                // The chooser intent is started after a 300 ms delay through a Handler on the
                // current thread; returning true tells the WebView the callback will be answered
                // later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(finalIntent, FILE_CHOOSER_RESULT_CODE);
                    }
                }, 300);

                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed immediately without showing any dialog.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Confirms are cancelled immediately, so JavaScript confirm() returns false.
                result.cancel();
                return true;
            }

        };
        // Text zoom 100 keeps page text at its designed size regardless of the system font scale.
        WebSettings settings = webView.getSettings();
        //webview放大文字
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setSupportZoom(true);
        //设置缓存
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        //开启DOM storage API功能
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webView.setWebChromeClient(wvcc);

        // Without the loading dialog the WebView shows the primary text color as background until
        // the page paints.
        if (!showLoadingDialog) {
            webView.setBackgroundColor(UiUtils.getColor(R.color.primary_text_color));
        }

        WebViewClient wvc = new WebViewClient() {

            /**
             * 拦截H5资源请求，更换为本地资源返回给WebView
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Requests found in the offline package are answered locally; anything else, or
                // any lookup error, goes to the network.
                WebResourceResponse response = interceptLocalResource(url);
                if (response == null) {
                    Log.e(TAG, "shouldInterceptRequest request from remote , " + url);
                    return super.shouldInterceptRequest(webView, request);
                } else {
                    Log.e(TAG, "shouldInterceptRequest request from local , " + url);
                    return response;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // "weixin:" links are handed to an external app; afterwards this WebView goes back
                // a page, or closes the activity if there is no history.
                if (url.startsWith("weixin:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showCustomToast("请检查是否安装微信或微信版本过低");
                    }
                    if (WebViewFragment.this.webView.canGoBack()) {
                        WebViewFragment.this.webView.goBack();
                    } else {
                        getActivity().finish();
                    }
                    return true;
                } else if (!URLUtil.isValidUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no app for url " + url);
                    }
                    return true;
                } else {
                    // Valid URLs are loaded in this same WebView and the default navigation is
                    // cancelled by returning true.
                    WebViewFragment.this.webView.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Whichever of onPageCommitVisible and onPageFinished comes first dismisses the
                // dialog; the isShowing check makes the second call do nothing.
                if (showLoadingDialog && loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
                Logger.INSTANCE.logInfo(TAG, "onPageFinished url: " + s);
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (showLoadingDialog && loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
                    loadingDialog.dismiss();
                }
                Logger.INSTANCE.logInfo(TAG, "onPageCommitVisible s: " + url);
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(webView, handler, error);
                Logger.INSTANCE.logInfo(TAG, "onReceivedSslError error: " + error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ((LinearLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight(getContext());
                // On a load error the title bar is shown below the status bar even on pages that
                // hid it with the transparent navbar flag.
                titleBar.setVisibility(View.VISIBLE);
                Logger.INSTANCE.logInfo(TAG, "onReceivedError error: " + error);
            }

        };
        webView.setWebViewClient(wvc);

        String versionName = CommonUtils.BuildConfigReader.getVersionName(getContext());
        // Appends " TodayCamera/<versionName>" to the default user agent so pages can detect the
        // app and its version.
        String userAgentString = settings.getUserAgentString()+" TodayCamera/"+versionName;
        settings.setUserAgentString(userAgentString);
        // Lets long presses on the WebView open the image context menu built in
        // onCreateContextMenu.
        registerForContextMenu(webView);
    }

    private WebResourceResponse interceptLocalResource(String url) {
        try {
            // Returns null when the offline package has no entry; exceptions are logged and also
            // give null.
            return OfflinePackageManager.getInstance().getResponse(url);
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }

        return null;
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one custom view at a time: a second request is dismissed at once through its
            // own callback.
            callback.onCustomViewHidden();
            return;
        }

        if (getActivity() != null && getActivity().getWindow() != null) {
            // The holder is added to the window's decor view so the video covers the whole window,
            // including the title bar.
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(getActivity());
            fullscreenHolder.addView(view, FULL_SCREEN_PARAMS);
            decor.addView(fullscreenHolder, FULL_SCREEN_PARAMS);
            customView = view;
            // false here sets FLAG_FULLSCREEN; hideCustomView passes true to clear it.
            setFullscreenFlag(false);
            customViewCallback = callback;
        }
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        // Clears the fullscreen flag before removing the holder.
        setFullscreenFlag(true);

        if (getActivity() != null && getActivity().getWindow() != null) {
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            decor.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            // Tells the WebView the custom view is gone so it can resume inline rendering.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void setFullscreenFlag(boolean portrait) {
        // The mask limits setFlags to FLAG_FULLSCREEN, so other window flags are untouched.
        int flag = portrait ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;

        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void handleJsEvent(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            Logger.INSTANCE.logFatal(TAG, "handleShareEvent-> text:" + text);
            // Invalid JSON is caught and printed, and the message is ignored.
            JSONObject json = new JSONObject(text);
            shareViewModel = new ShareViewModel();
            // Messages are routed first by "event", then by "type"; a JSON object with a matching
            // "event" is never checked for "type".
            if (TextUtils.equals(json.optString("event"), fetchDeviceIdEvent)) {
                sendDeviceIdToJs();
            } else if (TextUtils.equals(json.optString("event"), wechatShareEvent)) {
                JSONObject body = json.optJSONObject("body");
                if (body == null) {
                    return;
                }
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.rcmd_url = body.optString("url");
                shareInfo.rcmd_title = body.optString("title");
                shareInfo.rcmd_desc = body.optString("desc");
                shareInfo.imgUrl = body.optString("imgUrl");
                shareInfo.shareMediaType = 0;
                // The thumbnail URL is downloaded through Glide as a 150x150 file before sharing;
                // an empty URL makes map return null, which RxJava reports through onError.
                RxUtil.applySchedulers(Single.just(shareInfo.imgUrl).map(new Function<String, File>() {
                    @Override
                    public File apply(String url) throws Exception {
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                // get() blocks until Glide finishes, so this step depends on the
                                // schedulers applied by RxUtil to stay off the main thread.
                                return com.bumptech.glide.Glide.with(TodayApplication.appContext).load(url).downloadOnly(150, 150).get();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                        return null;
                    }
                })).subscribe(new RequestObserver<File>(viewModel) {
                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        // The downloaded file path becomes the share thumbnail.
                        shareInfo.thumbPath = file.getAbsolutePath();
                        shareToWechat();
                    }

                    private void shareToWechat() {
                        // scene 0 shares to a chat, scene 1 to the moments timeline, and any other
                        // or missing scene shares nothing.
                        if (body.optInt("scene", -1) == 0) {
                            shareViewModel.share(getActivity(), PlatformType.WEIXIN, shareInfo);
                        } else if (body.optInt("scene", -1) == 1) {
                            shareViewModel.share(getActivity(), PlatformType.WEIXIN_CIRCLE, shareInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed or skipped thumbnail download still shares, just without a
                        // thumbnail.
                        shareToWechat();
                    }
                });
            } else if (TextUtils.equals(json.optString("event"), getAppVersionEvent)) {
                sendVersionToJs();
            } else if (TextUtils.equals(json.optString("event"), fetchUserIdEvent)) {
                sendUserIdToJs();
            } else if (TextUtils.equals(json.optString("type"), jsCallNativeEvent)) {
                handleNativeCall(json);
            } else if (!TextUtils.isEmpty(json.optString("type"))
                    && json.optString("type").contains("TOVIEW_")) {
                // Any type containing "TOVIEW_" is turned into an in-app navigation intent.
                ToviewBean toViewBean = new ToviewBean();
                toViewBean.type = json.optString("type");
                toViewBean.subtype = json.optString("subtype");
                toViewBean.content = json.optString("content");
                Intent intent = NoticeMessageHelper.getIntentByToView(getContext(), toViewBean);
                // For the login guide page, refreshView finishes this activity before the login
                // page is started.
                if (intent != null && TextUtils.equals(toViewBean.subtype, "login_guide_page")) {
                    binding.getWebModel().refreshView();
                }
                if (intent == null) {
                    intent = new Intent(getContext(), PreviewActivity.class);
                }
                // The personal VIP page is started for result so onActivityResult can reload after
                // a purchase.
                if (TextUtils.equals(toViewBean.subtype, "to_open_personal_vip_page")) {
                    startActivityForResult(intent, 407);
                } else {
                    startActivity(intent);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleNativeCall(JSONObject json) {
        // Every native call needs a "content" object; without one the message is dropped.
        final JSONObject content = json.optJSONObject("content");
        if (content == null) {
            return;
        }
        if (TextUtils.equals(json.optString("subtype"), saveImageEvent)) {
            // Saves the base64 image under a picture path built from the corrected time and
            // reports 1 or 0 to the page callback.
            String file = CommonUtils.StoragePaths.getPicPath(TimeUtils.getCorrectedTime());
            saveBase64Image(content.optString("image"), file, true, new SaveResultCallback() {
                @Override
                public void onCallBack(int result) {
                    invokeJsFunction(content.optString("callback"), result + "");
                }
            });
        } else if (TextUtils.equals(json.optString("subtype"), encodeParamsEvent)) {
            // Parameter encoding, data decoding and environment attributes are computed by
            // WebEnvHelper and returned as the callback argument.
            String value = WebEnvHelper.encryptParam(content.optString("params"));
            invokeJsFunction(content.optString("callback"), value);
        } else if (TextUtils.equals(json.optString("subtype"), decodeDataEvent)) {
            String value = WebEnvHelper.decryptParam(content.optString("data"));
            invokeJsFunction(content.optString("callback"), value);
        } else if (TextUtils.equals(json.optString("subtype"), getEnvAttrsEvent)) {
            String value = WebEnvHelper.getEnvAttrsJson();
            invokeJsFunction(content.optString("callback"), value);
        } else if (TextUtils.equals(json.optString("subtype"), setClipboardEvent)) {
            ClipboardUtil.copyToClipboard(getContext(), content.optString("text"));
            invokeJsFunction(content.optString("callback"), "");
        } else if (TextUtils.equals(json.optString("subtype"), closeWebViewEvent)) {
            // Closing always finishes the activity, starting the preview screen first when it is
            // not already alive.
            if (PreviewActivity.Companion.isAlive()) {
                getActivity().finish();
            } else {
                PreviewActivity.Companion.start(getActivity());
                getActivity().finish();
            }

        } else if (TextUtils.equals(json.optString("subtype"), logoutEvent)) {
            // The page callback is invoked before leaving the work group and switching to the
            // preview screen.
            invokeJsFunction(content.optString("callback"), "XCameraLogoutSuccess");
            WorkGroupManager.getInstance().exitWorkGroup();
            startActivity(new Intent(getContext(), PreviewActivity.class));
            getActivity().finish();
        } else if (TextUtils.equals(json.optString("subtype"), shareEvent)) {
            shareWebContent(content);
        } else if (TextUtils.equals(json.optString("subtype"), launchMiniProgramEvent)) {
            launchMiniProgram(content);
        } else if (TextUtils.equals(json.optString("subtype"), forceUpdateAppEvent)) {
            Beta.checkUpgrade();
        } else if (TextUtils.equals(json.optString("subtype"), "personal_vip_payment")) {
            // Without a user id the user is asked to log in first; onLoginStatus returns without
            // acting, so payment does not start from this message.
            if (TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
                LoginPhoneShare.Companion.login(getActivity(), WorkGroupManager.getInstance().getUserId(), status -> onLoginStatus(status));
            } else {
                startVipPayment(content);
            }
        }
    }

    private void startVipPayment(JSONObject content) {
        String goodId = content.optString("goodId");
        String payway = content.optString("payway");
        // The pay way must equal the Alipay constant name exactly, since TextUtils.equals is
        // case-sensitive; "alipay" in lower case would fall through to WechatPay.
        PersonalVipHelper.INSTANCE.joinVip(getActivity(), getLifecycle(), WorkGroupManager.getInstance().getUserId(), goodId,
                TextUtils.equals(payway, PaymentMode.Alipay.name()) ? PaymentMode.Alipay : PaymentMode.WechatPay,
                result -> onVipLoginResult(result));
    }

    private Unit onVipLoginResult(Boolean result) {
        if (result) {
            // Result code 1 is what onActivityResult checks under request 407 to reload the page.
            getActivity().setResult(1);
            getActivity().finish();
        }
        return null;
    }

    private void launchMiniProgram(JSONObject content) {
        if (content == null) {
            return;
        }
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        if (mWxApi == null || !mWxApi.isWXAppInstalled()) {
            Toast.makeText(getContext(), "微信未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject confJson = content.optJSONObject("mp_conf");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = confJson.optString("user_name");
        req.path = confJson.optString("path");
        // A missing type (-1) and type 1 both select the release mini program and type 0 the test
        // build; other values leave the request's default.
        if (confJson.optInt("type", -1) == -1) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        } else if (confJson.optInt("type") == 0) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        } else if (confJson.optInt("type") == 1) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }
        mWxApi.sendReq(req);
        // The page callback, when named, gets an empty string once the request has been sent.
        if (!TextUtils.isEmpty(content.optString("callback"))) {
            invokeJsFunction(content.optString("callback"), "");
        }
    }

    private static Unit onLoginStatus(LoginPhoneShare.LogInStatus status) {
        return null;
    }

    private void shareWebContent(JSONObject json) {
        if (json == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Sharing stops when the storage permission is not granted at this moment.
        final boolean result = PermissionHelper.Companion.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!result) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        // Type 0 shares the link; any other value, including 1, shares an image from the base64
        // "image" field.
        if (json.optInt("type") == 0) {
            shareInfo.shareMediaType = 0;
        } else {
            shareInfo.shareMediaType = 1;
        }
        JSONObject confJson = json.optJSONObject("share_conf");
        shareInfo.rcmd_url = confJson.optString("url");
        shareInfo.rcmd_title = confJson.optString("title");
        shareInfo.rcmd_desc = confJson.optString("desc");
        shareInfo.imgUrl = confJson.optString("imgUrl");

        // Emits true once the share content is ready; the dialog below opens only on that
        // emission.
        RxUtil.applySchedulers(ObservableCreate.create(emitter -> {
            if (shareInfo.shareMediaType == 1) {
                // The image is written to a hidden cache file whose name comes from the upload key
                // generator.
                File saveFile = new FileProxy(AppFileDirs.getInstance().getCacheDir(), "." + OssUploadManager.generateObjectKeyFromPath("text.jpg"));
                saveBase64Image(confJson.optString("image"), saveFile.getAbsolutePath(), false, saveStatus -> {
                    if (saveStatus == 1) {
                        // When saving fails or the file is missing nothing is emitted, so no share
                        // sheet appears.
                        if (saveFile.exists()) {
                            shareInfo.mediaFile = saveFile.getAbsolutePath();
                            emitter.onNext(true);
                        }
                    }
                    emitter.onComplete();
                });
            } else {
                emitter.onNext(true);
                emitter.onComplete();
            }
        })).subscribe(aBoolean -> {
            ShareBottomSheetDialog shareBottomSheetDialog = new ShareBottomSheetDialog();
            Bundle bundle = BundleUtils.ShareBundles.toShareBundle(shareInfo);
            bundle.putInt("share_style", 8);
            JSONArray targetArr = json.optJSONArray("targets");
            String[] webShareArr = null;
            // The page's "targets" list restricts which share options the sheet offers; a missing
            // or empty list is passed as an empty array.
            if (targetArr != null && targetArr.length() > 0) {
                webShareArr = new String[targetArr.length()];
                for (int i = 0; i < targetArr.length(); i++) {
                    String target = targetArr.optString(i);
                    webShareArr[i] = target;
                }
            }
            if (webShareArr != null) {
                bundle.putStringArray("web_share_arr", webShareArr);
            } else {
                bundle.putStringArray("web_share_arr", new String[]{});
            }
            // The share type the user picks is sent back to the page's callback function.
            shareBottomSheetDialog.shareTypeCallback = type -> invokeCallback(json, type);
            shareBottomSheetDialog.setArguments(bundle);
            shareBottomSheetDialog.show(getChildFragmentManager(), TAG);
        });
    }

    private void invokeCallback(JSONObject json, String type) {
        invokeJsFunction(json.optString("callback"), type);
    }

    /**
     * The argument goes through JSONObject.quote so it arrives as a valid JS string, e.g. a"b
     * becomes "a\"b"; the callback name is inserted as given. The script's result is passed to
     * trackTabHost.
     */
    private void invokeJsFunction(String callback, final String index) {
        // 参数按 JS 字符串转义后传入
        webView.evaluateJavascript("javascript:" + callback + "(" + JSONObject.quote(index) + ")", value -> {
            trackTabHost(value);
        });
    }

    private static void trackTabHost(String value) {
        SensorsDataAutoTrackHelper.trackTabHost(value);
    }

    private void sendUserIdToJs() {
        final String userId = PrefsStore.WorkGroupSettings.getWechatUserId();
        // Calls the page's global getXCameraUserID with the stored user id in single quotes; the
        // returned value is ignored.
        webView.evaluateJavascript("javascript:getXCameraUserID('" + userId + "')", new ValueCallback() {
            @Override
            public void onReceiveValue(Object result) {
                onResultReceived((String) result);
            }

            public void onResultReceived(String value) {
            }
        });
    }

    private void sendDeviceIdToJs() {
        String deviceId = "";
        try {
            // Uses the analytics SDK's preset device id; on JSONException an empty string is sent
            // instead.
            deviceId = SensorsDataAPI.sharedInstance().getPresetProperties().get("$device_id").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String finalDeviceId = deviceId;
        webView.evaluateJavascript("javascript:getXCameraDeviceID('" + finalDeviceId + "')", new ValueCallback() {
            @Override
            public void onReceiveValue(Object result) {
                onResultReceived((String) result);
            }

            public void onResultReceived(String value) {
            }
        });
    }

    private void sendVersionToJs() {
        final String versionName = CommonUtils.BuildConfigReader.getVersionName(getContext()).toString();
        // Sends the app version name to the page's global getXCameraVersion; the result is
        // ignored.
        webView.evaluateJavascript("javascript:getXCameraVersion('" + versionName + "')", new ValueCallback() {
            @Override
            public void onReceiveValue(Object result) {
                onResultReceived((String) result);
            }

            public void onResultReceived(String value) {
            }
        });
    }

    /**
     * Registered as "android"; JavascriptInterface methods are called on a WebView background
     * thread, not the main thread.
     */
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void callAndroid(final String data) {
            // Hops to the UI thread because WebView and fragment calls must run there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Messages are dropped when the WebView is gone or the current page's host
                    // differs from the start URL's host.
                    if (TextUtils.isEmpty(data) || webView == null || !isTrustedOrigin(webView.getUrl())) {
                        return;
                    }
                    // The plain string "deviceID" is a shortcut that skips JSON parsing.
                    if (TextUtils.equals("deviceID", data)) {
                        sendDeviceIdToJs();
                    } else {
                        handleJsEvent(data);
                    }
                }
            });
        }

    }


    /**
     * Set when the context menu is built and read when its save item is clicked.
     */
    private String contextImageUrl = null;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //当点中的是图片
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult hit = webView.getHitTestResult();//获取用户点中的地方
        // The menu only appears for images and image links; the hit test's extra holds the image
        // URL or data URI.
        if (hit.getType() == WebView.HitTestResult.IMAGE_TYPE || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            contextImageUrl = hit.getExtra();
            menu.add(0, 0, 0, getString(R.string.save_pic)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    DebugLog.logWithCaller("pic", "====" + contextImageUrl);
                    if (contextImageUrl != null && !contextImageUrl.isEmpty()) {
                        // Network URLs are downloaded; anything else is treated as base64 image
                        // data.
                        if (URLUtil.isValidUrl(contextImageUrl)) {
                            saveImage(contextImageUrl);
                        } else {
                            String file = CommonUtils.StoragePaths.getPicPath(TimeUtils.getCorrectedTime());
                            saveBase64Image(contextImageUrl, file, true, null);
                        }
                    }

                    // Returning false lets the menu continue its normal item handling after the
                    // save starts.
                    return false;
                }
            }).setAlphabeticShortcut('d');
            menu.add(0, 1, 1, getString(R.string.cancel)).setAlphabeticShortcut('c');
        }
    }

    public void saveImage(final String url) {
        String timestamp = CommonUtils.DateUtils2.formatTimestamp(System.currentTimeMillis());
        // File names are the formatted current time plus "_original.jpg", in the public picture
        // directory.
        String fileName = timestamp + "_original.jpg";
        FileDownloadManager.getInstance().downloadFile(url, CommonUtils.StoragePaths.getPictureDir(), fileName, new FileDownloadManager.StringCallback() {
            @Override
            public void onSuccess(final String path) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Both outcomes are posted to the UI thread and skipped when the fragment is no
                // longer attached.
                activity.runOnUiThread(() -> {
                    saveToGallery(path);
                });
            }

            private void saveToGallery(String path) {
                ToastUtils.showCustomToast(getString(R.string.save_pic_gallery));
                FileUtil.saveMediaToGallery(path, false);
                trackTabHost(path);
            }

            private void showSaveFailed() {
                ToastUtils.showCustomToast(getString(R.string.save_fail));
            }

            @Override
            public void onError(String errorInfo) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    showSaveFailed();
                });
            }
        });

    }

    private boolean saveBase64Image(String image, String path, boolean showToast, SaveResultCallback callback) {
        Bitmap bm = null;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            // A JPEG or PNG data-URI prefix is removed before decoding and picks the compression
            // format; data without a known prefix is decoded as raw base64 and written as JPEG.
            if (image.startsWith(jpegBase64Prefix)) {
                image = image.replace(jpegBase64Prefix, "");
                byte[] decode = Base64.decode(image.getBytes(), Base64.DEFAULT);
                bm = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                format = Bitmap.CompressFormat.JPEG;
            } else if (image.startsWith(pngBase64Prefix)) {
                image = image.replace(pngBase64Prefix, "");
                byte[] decode = Base64.decode(image.getBytes(), Base64.DEFAULT);
                bm = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                format = Bitmap.CompressFormat.PNG;
                path.replace(".jpg", ".png");
            } else {
                byte[] decode = Base64.decode(image.getBytes(), Base64.DEFAULT);
                bm = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                format = Bitmap.CompressFormat.JPEG;
            }
        } catch (Exception e) {
        }

        // A decode error is swallowed, leaving bm null, which is handled as a failure below.
        if (bm != null) {
            DebugLog.logWithCaller("pic", "===" + path);
            if (com.luck.picture.lib.bitmap.BitmapUtils.saveBitmapToFile(bm, path, format)) {
                FileUtil.saveMediaToGallery(path, false);
                if (callback != null) {
                    callback.onCallBack(1);
                }
                if (showToast) {
                    ToastUtils.showCustomToast(getString(R.string.save_pic_gallery));
                }
            } else {
                if (callback != null) {
                    callback.onCallBack(0);
                }
                if (showToast) {
                    ToastUtils.showCustomToast(getString(R.string.save_fail));
                }
            }
            // Returns true whenever the image decoded, even if writing the file failed; the
            // callback carries the actual outcome.
            return true;
        }
        // Undecodable input reports 0 and returns false.
        if (callback != null) {
            callback.onCallBack(0);
        }
        if (showToast) {
            ToastUtils.showCustomToast(getString(R.string.save_fail));
        }
        return false;
    }

    /**
     * Consumes every touch so taps during fullscreen video never reach views beneath it.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Initialized to true and overwritten in onCreate; it is read later by setupWebView and the
     * page-load callbacks.
     */
    private boolean showLoadingDialog = true;

    @Override
    public void onResume() {
        super.onResume();
        if (contentLayout != null) {
            // Registered on resume and removed on pause so layout callbacks only run while the
            // fragment is visible.
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentLayout != null) {
            contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Keeps the WebView above the navigation bar when one is present and removes the margin
        // when it is not, e.g. after the bar is hidden.
        if (CameraUtils.hasNavigationBar(getActivity())) {
            ((LinearLayout.LayoutParams) webView.getLayoutParams()).bottomMargin = CommonUtils.DeviceInfoUtil.getNavBarHeight(getActivity());
        } else {
            ((LinearLayout.LayoutParams) webView.getLayoutParams()).bottomMargin = 0;
        }
    }

    public interface SaveResultCallback {
        /**
         * @param result 1 为成功，0 为失败
         */
        void onCallBack(int result);
    }

    /**
     * Values of the "event" field checked by handleJsEvent; the H5_ ones below are "subtype"
     * values for native calls.
     */
    private final String wechatShareEvent = "WECHAT_SHARE";
    private final String fetchDeviceIdEvent = "FETCH_DEVICE_ID";
    private final String getAppVersionEvent = "GET_APP_VERSION";
    private final String fetchUserIdEvent = "FETCH_USER_ID";
    private final String jsCallNativeEvent = "JS_CALL_NATIVE_FUNC";
    private final String saveImageEvent = "H5_SAVE_IMAGE";
    private final String encodeParamsEvent = "H5_ENCODE_PARAMS";
    private final String decodeDataEvent = "H5_DECODE_DATA";
    private final String getEnvAttrsEvent = "H5_GET_ENV_ATTRS";
    private final String setClipboardEvent = "H5_SET_CLIPBOARD";
    private final String closeWebViewEvent = "H5_CLOSE_WEBVIEW";
    private final String logoutEvent = "H5_LOGOUT";
    private final String shareEvent = "H5_SHARE";
    private final String launchMiniProgramEvent = "H5_LAUNCH_MP";
    private final String forceUpdateAppEvent = "H5_FORCE_UPDATE_APP";
    /**
     * Data-URI prefixes stripped by saveBase64Image before base64 decoding.
     */
    private final String jpegBase64Prefix = "data:image/jpeg;base64,";
    private final String pngBase64Prefix = "data:image/png;base64,";
}
