/*
 * Base binding for a web page title bar. It holds final references to the back and close icons,
 * the toolbar and title-bar containers, and the title and right-button texts. It also carries two
 * bindable variables, a WebViewContract and a WebViewModel. A subclass fills in the views through
 * the constructor and assigns the variables; only the contract has a public getter here.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.webview.WebViewContract;
import com.calvelin.xcamera.ui.webview.WebViewModel;

public abstract class WebTitleBarBinding extends ViewDataBinding {
    @Bindable
    protected WebViewContract mWebModel;
    @Bindable
    protected WebViewModel mWebConfig;
    public final AppCompatImageView backIcon;
    public final AppCompatImageView closeIcon;
    public final LinearLayout toolbar;
    public final RelativeLayout titleBar;
    public final AppCompatTextView titleText;
    public final AppCompatTextView rightButtonText;

    /**
     * Views must be passed in this order. The two image views share a type, and so do the two text
     * views, so a swapped pair would still compile.
     */
    protected WebTitleBarBinding(
        Object _bindingComponent
        , View _root
        , int _localFieldCount
        , AppCompatImageView backIcon
        , AppCompatImageView closeIcon
        , LinearLayout toolbar
        , RelativeLayout titleBar
        , AppCompatTextView titleText
        , AppCompatTextView rightButtonText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.closeIcon = closeIcon;
        this.toolbar = toolbar;
        this.titleBar = titleBar;
        this.titleText = titleText;
        this.rightButtonText = rightButtonText;
    }

    public WebViewContract getWebModel() {
        return mWebModel;
    }
}
