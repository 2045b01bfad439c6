/*
 * Shows a bundled captcha page in a WebView and uses the page's result to complete a work-group
 * join request. onCreate reads the GroupJoinParam from the intent, then initWebView sets up and
 * loads the asset page. The page calls getData through the JS bridge, the ticket and randstr are
 * copied into the param, and submitJoin sends it. The response status decides the activity result,
 * which dialog appears and whether the activity finishes.
 */
package com.calvelin.xcamera.ui.webview.captcha;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.annotations.SerializedName;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workgroup.join.JoinResultHandler;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import xhey.com.network.model.BaseResponse;

public class CaptchaActivity extends AppCompatActivity {

    /**
     * Intent extra holding the GroupJoinParam; if the caller leaves it out, the param is null and
     * a captcha result sends nothing.
     */
    public static final String KEY_GROUP_PARAM = "key_group_param";

    private WebView webView;
    private WebSettings webSettings;
    private NetWorkServiceKt networkService = new NetWorkServiceImplKt();
    private GroupJoinParam groupJoinParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the page loads, so the bridge always sees the param the caller passed.
        groupJoinParam = getIntent().getParcelableExtra(KEY_GROUP_PARAM);

        setContentView(R.layout.activity_captcha);

        initWebView();
    }

    private void initWebView() {
        webView = findViewById(R.id.captcha);
        // A transparent background lets the page show over the activity background.
        webView.setBackgroundColor(Color.TRANSPARENT);

        webSettings = webView.getSettings();
        // Wide viewport together with overview mode fits the page to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The page is always loaded fresh rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays inside this WebView; returning true tells the WebView it
                // was handled here.
                view.loadUrl(url);
                return true;
            }
        });

        // Page script must run for the captcha to work and to call the bridge.
        webSettings.setJavaScriptEnabled(true);

        // The page reaches the bridge under the name "jsBridge"; only methods marked
        // @JavascriptInterface, here just getData, are callable from script.
        webView.addJavascriptInterface(new CaptchaJsBridge(), "jsBridge");
        Logger.INSTANCE.logInfo("CaptchaActivity", "load asset html");
        webView.loadUrl("file:///android_asset/captcha/captcha.html");
    }

    public class CaptchaJsBridge {

        @JavascriptInterface
        public void getData(String data) {
            Logger.INSTANCE.logInfo("CaptchaJsBridge", "getData data = " + data);
            try {
                // An empty result closes the page without a result or a request.
                if (TextUtils.isEmpty(data)) {
                    finish();
                } else {
                    // The "randstr" key maps to randStr; malformed JSON lands in the catch below,
                    // is logged, and leaves the activity open.
                    CaptchaResult result = GsonHolder.getGson().fromJson(data, CaptchaResult.class);
                    // With no param, nothing is submitted and the activity stays open.
                    if (groupJoinParam != null) {
                        groupJoinParam.setRandStr(result.randStr);
                        groupJoinParam.setTicket(result.ticket);
                        groupJoinParam.setVerifyType(1);
                        submitJoin(groupJoinParam);
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.logDebug("CaptchaJsBridge", "get data exception ", e);
                e.printStackTrace();
            }
        }
    }

    private class CaptchaResult {
        @SerializedName("ticket")
        public String ticket;

        @SerializedName("randstr")
        public String randStr;
    }

    private void submitJoin(GroupJoinParam joinGroupParam) {
        networkService.joinWorkGroup(joinGroupParam).subscribe(new SingleObserver<BaseResponse<JoinWorkGroupResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BaseResponse<JoinWorkGroupResponse> joinWorkGroupResponse) {
                handleResponse(joinWorkGroupResponse);
            }

            public void handleResponse(BaseResponse<JoinWorkGroupResponse> joinWorkGroupResponse) {
                // A missing response or body shows the network data error toast, then falls
                // through to finish.
                if (joinWorkGroupResponse == null || joinWorkGroupResponse.data == null) {
                    Logger.INSTANCE.logInfo("CaptchaActivity", "join group response data = " + (joinWorkGroupResponse == null ? null : joinWorkGroupResponse.data));
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                } else if (joinWorkGroupResponse.data.getStatus() == 0) {
                    Logger.INSTANCE.logInfo("CaptchaActivity", "joinWorkGroup success");
                    setResult(RESULT_OK);
                } else if (joinWorkGroupResponse.data.getStatus() == -1) {
                    // Login failure is handed to WorkGroupManager with this activity, which is
                    // left open.
                    WorkGroupManager.getInstance().handleLoginFailure(joinWorkGroupResponse.data.getStatus(), CaptchaActivity.this);
                    return;
                } else if (joinWorkGroupResponse.data.getStatus() == -2) {
                    WorkGroupManager.getInstance().showInfoDialog(CaptchaActivity.this, getString(R.string.group_id_not_exist));
                    return;
                } else if (joinWorkGroupResponse.data.getStatus() == -8) {
                    WorkGroupManager.getInstance().showTryLimitDialog(CaptchaActivity.this);
                    return;
                } else if (joinWorkGroupResponse.data.getStatus() == 100) {
                    setResult(RESULT_OK);
                    JoinResultHandler.INSTANCE.toJoinRequestPage();
                } else {
                    // Any other status goes to the shared error handler, and the activity then
                    // finishes without setting a result, so the caller sees the default cancelled
                    // result.
                    NetworkStatusUtil.errorResponse(CaptchaActivity.this, joinWorkGroupResponse);
                }
                // Runs after every branch except those that show a dialog, which keep the
                // activity open beneath it.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                Logger.INSTANCE.logDebug("CaptchaActivity", "exception occur", e);
                ToastUtils.showToastResId(R.string.net_work_data_error);
                finish();
            }
        });
    }
}
