/*
 * Callbacks a web page screen exposes to its binding: redraw, show an error, close.
 */
package com.calvelin.xcamera.ui.webview;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface WebViewContract extends BindingModel {
    public void refreshView();

    public void showError();

    void closePage();
}
