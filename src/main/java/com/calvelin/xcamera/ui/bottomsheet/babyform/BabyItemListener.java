/*
 * Binding callback a row uses to report which baby entry was tapped, together with the view.
 */
package com.calvelin.xcamera.ui.bottomsheet.babyform;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;

public interface BabyItemListener extends BindingModel {
   void onItemClick(View view, BabyInfoEntity babyInfo);
}
