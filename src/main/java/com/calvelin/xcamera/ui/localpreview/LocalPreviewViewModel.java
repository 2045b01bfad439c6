/*
 * Adds nothing to BaseViewModel2; it is the type the delete dialog binds.
 */
package com.calvelin.xcamera.ui.localpreview;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

public class LocalPreviewViewModel extends BaseViewModel2 {
}
