/*
 * Binding callback a place row uses to report the chosen LargePosition with its view.
 */
package com.calvelin.xcamera.ui.bottomsheet.largeposition;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.accurate.LargePosition;

public interface LargePositionListener extends BindingModel {
   void onPositionClick(View view, LargePosition position);
}
