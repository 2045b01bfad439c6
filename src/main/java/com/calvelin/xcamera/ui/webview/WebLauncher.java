package com.calvelin.xcamera.ui.webview;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * Opens a URL in the app's web page screen.
 */
public class WebLauncher {

    public static void open(FragmentActivity activity, String url) {
        WebViewFragment.openUrl(activity, url, "");
    }

    /** The URL keeps the options it names; the others in params are added to its query. */
    public static void open(FragmentActivity activity, String url, WebParams params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> option : params.getOptions().entrySet()) {
            if (uri.getQueryParameter(option.getKey()) == null) {
                builder.appendQueryParameter(option.getKey(), option.getValue());
            }
        }
        open(activity, builder.build().toString());
    }
}
