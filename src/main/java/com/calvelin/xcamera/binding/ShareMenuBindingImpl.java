/*
 * Concrete share-menu binding. The constructor takes the root, the share text, two buttons and the
 * image from a five-slot view array, and creates three click listeners tagged 1, 2 and 3. The
 * first binding pass is driven by bit 2: it sets each text from a string resource through
 * ViewBindings2.setTextWithAlphaSpan and attaches the listeners. Clicks come back through
 * onViewClick, which forwards to the current model's dismissDialog, saveQrCode or shareQrCode.
 * Setting the model raises bit 1 but updates no view; the model is read only when a click arrives.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.setting.QrCodeShareViewModel;
import com.calvelin.xcamera.base.binding.ViewBindings2;

public class ShareMenuBindingImpl extends ShareMenuBinding implements ViewClickListener.ViewClickCallback {
   private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   private final ConstraintLayout rootLayout;
   private final View.OnClickListener shareClickListener;
   private final View.OnClickListener saveClickListener;
   private final View.OnClickListener wechatClickListener;
   private long dirtyFlags = -1L;

   static {
      // Only the image is looked up by id, into slot 4. Slots 0 to 3 hold the views whose tags the
      // constructor clears.
      viewsWithIds.put(R.id.qrcode_iv, 4);
   }

   public ShareMenuBindingImpl(DataBindingComponent component, View view) {
      this(component, view, mapBindings(component, view, 5, includedLayouts, viewsWithIds));
   }

   private ShareMenuBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
      super(component, view, 0, (AppCompatTextView) bindings[1], (AppCompatImageView) bindings[4],
            (AppCompatButton) bindings[2], (AppCompatButton) bindings[3]);
      this.rootLayout = (ConstraintLayout) bindings[0];
      // Tags are cleared once the views are mapped, and setRootTag then links this binding to the
      // root.
      this.rootLayout.setTag(null);
      this.shareText.setTag(null);
      this.saveToAlbumButton.setTag(null);
      this.shareToWechatButton.setTag(null);
      this.setRootTag(view);
      // the ids passed here are the ones dispatched to onViewClick
      this.wechatClickListener = new ViewClickListener(this, 3);
      this.shareClickListener = new ViewClickListener(this, 1);
      this.saveClickListener = new ViewClickListener(this, 2);
      // This call must come after the listeners are created, because the pass it schedules
      // attaches them to the views.
      this.invalidateAll();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // 117 is the id setViewModel passes to notifyPropertyChanged. Any other id returns false,
      // and a value of another type fails the cast.
      if (117 == variableId) {
         this.setViewModel((QrCodeShareViewModel) variable);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // Sets only bit 2, which executeBindings treats as bind everything; bit 1 belongs to the
         // view model.
         this.dirtyFlags = 2L;
      }
      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   /**
    * Marks bit 1 and notifies property 117 before asking for a rebind. A null model is accepted,
    * and later clicks then do nothing.
    */
   public void setViewModel(QrCodeShareViewModel viewModel) {
      this.viewModel = viewModel;
      synchronized (this) {
         this.dirtyFlags |= 1L;
      }
      this.notifyPropertyChanged(117);
      super.requestRebind();
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         // The flags are copied and cleared under the lock. A setter that runs during the pass
         // therefore marks a new change instead of losing it.
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      QrCodeShareViewModel viewModel = this.viewModel;
      // Only invalidateAll sets bit 2. A pass caused by setViewModel alone (bit 1) skips every
      // view update here.
      if ((dirtyFlags & 2L) != 0L) {
         ViewBindings2.setTextWithAlphaSpan(this.shareText, this.shareText.getResources().getString(R.string.setting_menu_share));
         this.shareText.setOnClickListener(this.shareClickListener);
         ViewBindings2.setTextWithAlphaSpan(this.saveToAlbumButton, this.saveToAlbumButton.getResources().getString(R.string.save_qrcode_to_albumn));
         this.saveToAlbumButton.setOnClickListener(this.saveClickListener);
         ViewBindings2.setTextWithAlphaSpan(this.shareToWechatButton, this.shareToWechatButton.getResources().getString(R.string.share_download_link_to_wechat));
         this.shareToWechatButton.setOnClickListener(this.wechatClickListener);
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   public final void onViewClick(int sourceId, View view) {
      // The model is read at click time, so a click always uses whatever setViewModel stored last.
      // With no model, or with an id other than 1 to 3, the click is ignored.
      boolean hasViewModel = false;
      QrCodeShareViewModel viewModel;
      switch (sourceId) {
      // Id 1 comes from the share text listener and closes the dialog.
      case 1:
         viewModel = this.viewModel;
         if (viewModel != null) {
            hasViewModel = true;
         }
         if (hasViewModel) {
            viewModel.dismissDialog();
         }
         break;
      // Id 2 comes from the save button.
      case 2:
         viewModel = this.viewModel;
         if (viewModel != null) {
            hasViewModel = true;
         }
         if (hasViewModel) {
            viewModel.saveQrCode();
         }
         break;
      // Id 3 comes from the second button, whose listener is created first in the constructor.
      case 3:
         viewModel = this.viewModel;
         if (viewModel != null) {
            hasViewModel = true;
         }
         if (hasViewModel) {
            viewModel.shareQrCode();
         }
      }
   }
}
