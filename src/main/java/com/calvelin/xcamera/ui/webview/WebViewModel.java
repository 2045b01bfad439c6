/*
 * View model for the web view screen, adding nothing to its base.
 */
package com.calvelin.xcamera.ui.webview;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

public class WebViewModel extends BaseViewModel2 {
}
