/*
 * Bottom dialog that lists the place names handed in through its arguments. Picking one replaces
 * the name part of the watermark location text and stores the chosen id. The dialog acts as its
 * own row listener, and on dismissal it asks the fragment tagged "location" to refresh its titles.
 */
package com.calvelin.xcamera.ui.bottomsheet.largeposition;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.BottomSheetBaseBinding;
import com.calvelin.xcamera.data.model.bean.accurate.LargePosition;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;

import xhey.com.common.divider.HorizontalDividerItemDecoration;

public class LargePositionDialog extends BaseDialogFragment<BottomSheetBaseBinding, LargePositionViewModel> implements LargePositionListener {
   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      if (this.getActivity() != null) {
         // Only a LocationBottomSheetFragment found under the tag "location" is refreshed;
         // otherwise nothing happens.
         Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("location");
         if (fragment != null && fragment instanceof LocationBottomSheetFragment) {
            ((LocationBottomSheetFragment)fragment).refreshTitleViews();
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Hands this dialog to the layout as a binding variable and runs pending bindings at once,
      // before the list is set up.
      this.binding.setVariable(117, this);
      this.binding.executePendingBindings();
      this.getBinding().recyclerView.setAdapter(new LargePositionAdapter(this));
      this.getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this.getActivity()).colorResId(R.color.horizontalDividerColor).build());
      // Positions come from the fragment arguments and are set straight into the view model's
      // LiveData.
      this.viewModel.getPositions().setValue(BundleUtils.getLargePositionListFrom(this.getArguments()));
   }

   @Override
   protected Class<? extends BaseViewModel2> bindData() {
      return LargePositionViewModel.class;
   }

   @Override
   protected BaseViewModel2 createViewModel() {
      return new LargePositionViewModel();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.bottom_fragment_large_position;
   }

   @Override
   protected boolean isNoDimDialog() {
      return false;
   }

   @Override
   public void onPositionClick(View view, LargePosition position) {
      // With no host activity, nothing is saved and the dialog stays open.
      if (this.getActivity() != null) {
         String locationText = PrefsStore.getWaterMarkLocationText();
         StringBuilder builder = new StringBuilder();
         builder.append(position.getName());
         // The new name goes to LocationTextHelper and MainViewModel before the stored text is
         // rebuilt.
         LocationTextHelper.setPlaceName(position.getName());
         MainViewModel.getInstance().setLocationText(position.getName());
         // keep the part after the separator of the current location text
         if (!TextUtils.isEmpty(locationText)) {
            if (locationText.contains("·")) {
               String[] parts = locationText.split("·");
               if (parts != null && parts.length == 2) {
                  builder.append("·");
                  builder.append(parts[1]);
               }
            } else {
               builder.append("·");
               builder.append(locationText);
            }
         }

         PrefsStore.setWaterMarkLocationText(builder.toString());
         PrefsStore.setLargePositionIdSelected(position.getId());
         EventReporter.reportChooseBigAddress(position.getId(), position.getName());
         this.dismissDialog();
      }
   }
}
