/*
 * An empty view model that adds nothing to BaseViewModel2.
 */
package com.calvelin.xcamera.ui.crop;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

public class CropViewModel extends BaseViewModel2 {
}
