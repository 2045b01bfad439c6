package com.calvelin.xcamera.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.SplashActivity;
import com.calvelin.xcamera.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A web page the app opens: the agreement dialog's user-agreement link opens the web page screen,
 * which loads the page with the app's bridge set and serves it from the offline package.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    private static final String PAGE = "<html><body>User agreement</body></html>";

    @Test
    public void theAgreementLinkOpensItsPageFromTheOfflinePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new user: TodayApplication keeps the first run's context for the whole process (here,
        // every test of the JVM), so the settings an earlier test left are cleared.
        SettingsStore.getDefaultPreferences().edit().clear().commit();
        // The offline package as it lies on the device; the app unpacks it once it is idle.
        Uri agreement = Uri.parse(app.getString(R.string.default_protocol_url));
        File archive = new File(app.getFilesDir(), "webpackage/package.zip");
        archive.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry(agreement.getHost() + agreement.getPath()));
            zip.write(PAGE.getBytes(StandardCharsets.UTF_8));
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.check_user_protocol).performClick();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), opened.getComponent().getClassName());

        GeneralActivity page = Robolectric.buildActivity(GeneralActivity.class, opened).setup().get();
        ViewGroup content = page.findViewById(R.id.lineLayout);
        WebView webView = (WebView) content.getChildAt(0);
        ShadowWebView shadowWebView = shadowOf(webView);
        String url = PrefsStore.getProtocolUrlFromServer();
        assertEquals("the page loads the agreement", url, shadowWebView.getLastLoadedUrl());
        assertTrue("the bridge is set", shadowWebView.getJavascriptInterface("android") instanceof WebViewFragment.JsBridge);

        // The engine asks the page's client for each resource; the agreement comes from the package.
        WebResourceResponse response = shadowWebView.getWebViewClient().shouldInterceptRequest(webView, request(Uri.parse(url)));
        assertNotNull("served from the offline package", response);
        assertEquals(PAGE, new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static WebResourceRequest request(Uri url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return url; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
