/*
 * Row adapter for the place list: each row is inflated from large_position_item, and its binding
 * receives the constructor's LargePositionListener as handler for the row layout to call.
 */
package com.calvelin.xcamera.ui.bottomsheet.largeposition;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.BottomSheetBinding;

import xhey.com.common.adapter.BaseBindingAdapter;

public class LargePositionAdapter extends BaseBindingAdapter<BottomSheetBinding> {
   private LargePositionListener listener;

   public LargePositionAdapter(LargePositionListener listener) {
      this.listener = listener;
   }

   @Override
   protected void bindItem(BottomSheetBinding binding, int position) {
      super.bindItem(binding, position);
      binding.setHandler(this.listener);
   }

   @Override
   protected int getItemLayoutId() {
      return R.layout.large_position_item;
   }
}
