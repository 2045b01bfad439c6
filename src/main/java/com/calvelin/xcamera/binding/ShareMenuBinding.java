/*
 * Abstract binding for a share menu. It exposes a text view, an image view and two buttons, plus a
 * bindable QrCodeShareViewModel. The subclass implements setViewModel and sends clicks on the text
 * and both buttons to that model.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.setting.QrCodeShareViewModel;

public abstract class ShareMenuBinding extends ViewDataBinding {
   public final AppCompatTextView shareText;
   public final AppCompatImageView qrCodeImage;
   public final AppCompatButton saveToAlbumButton;
   public final AppCompatButton shareToWechatButton;
   /**
    * Stored by the subclass setter and read again on every click, so it can be null if no model
    * was set.
    */
   @Bindable
   protected QrCodeShareViewModel viewModel;

   /**
    * The four views are fixed at construction; only the view model changes afterwards.
    */
   protected ShareMenuBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView shareText, AppCompatImageView qrCodeImage, AppCompatButton saveToAlbumButton, AppCompatButton shareToWechatButton) {
      super(bindingComponent, root, localFieldCount);
      this.shareText = shareText;
      this.qrCodeImage = qrCodeImage;
      this.saveToAlbumButton = saveToAlbumButton;
      this.shareToWechatButton = shareToWechatButton;
   }

   public abstract void setViewModel(@Nullable QrCodeShareViewModel viewModel);
}
