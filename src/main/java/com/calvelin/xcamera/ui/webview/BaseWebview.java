package com.calvelin.xcamera.ui.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The app's WebView: the web pages take it from the pool, which builds each one on a
 * MutableContextWrapper so it can move between activities.
 */
public class BaseWebview extends WebView {

    public BaseWebview(Context context) {
        super(context);
    }
}
