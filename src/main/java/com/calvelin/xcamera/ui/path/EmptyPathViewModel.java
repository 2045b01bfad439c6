/*
 * Declares a view model that adds nothing to BaseViewModel2.
 */
package com.calvelin.xcamera.ui.path;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

public class EmptyPathViewModel extends BaseViewModel2 {
}
