/*
 * Binding callbacks for the baby sheet: add a new baby, pick an entry to show, or delete an entry.
 */
package com.calvelin.xcamera.ui.bottomsheet.babyform;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;

public interface BabyFormListener extends BindingModel {
   void onAddBabyClick();

   void onCheckedClick(View view, BabyInfoEntity babyForm);

   void onDeleteClick(View view, BabyInfoEntity babyForm);
}
