/*
 * Empty view model, which CropFragment names as its bound class and creates.
 */
package com.calvelin.xcamera.ui.crop;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

public class CropViewModel2 extends BaseViewModel2 {
}
