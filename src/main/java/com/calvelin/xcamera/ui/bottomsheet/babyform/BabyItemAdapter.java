/*
 * Inflates each row from dialog_baby_item and gives every row binding the same BabyItemListener
 * through setBabyFormViewModel, so the row layout can report taps.
 */
package com.calvelin.xcamera.ui.bottomsheet.babyform;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.BabyFormItemBinding;

import xhey.com.common.adapter.BaseBindingAdapter;

public class BabyItemAdapter extends BaseBindingAdapter<BabyFormItemBinding> {
   private BabyItemListener listener;

   public BabyItemAdapter(BabyItemListener listener) {
      this.listener = listener;
   }

   @Override
   protected void bindItem(BabyFormItemBinding binding, int position) {
      super.bindItem(binding, position);
      binding.setBabyFormViewModel(this.listener);
   }

   @Override
   protected int getItemLayoutId() {
      return R.layout.dialog_baby_item;
   }
}
