/*
 * Holds the crop screen binding's view references and its two bindable variables, a
 * CropClickListener and a BaseViewModel2. A subclass finds the views and passes them to the
 * constructor, which stores each one once in a final field. mCropHandler and mViewModel stay null
 * until something assigns them.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.crop.CropClickListener;
import com.calvelin.xcamera.ui.crop.core.CropImageView;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

public abstract class AbstractCropBinding extends ViewDataBinding {
   public final RelativeLayout bottomLayout;
   public final AppCompatImageView confirmIcon;
   @Bindable
   protected CropClickListener mCropHandler;
   @Bindable
   protected BaseViewModel2 mViewModel;
   public final CropImageView mcivSource;
   public final ConstraintLayout mflPreviewContainer;
   public final AppCompatImageView title;
   public final AppCompatTextView tvSave;

   /**
    * The parameter order differs from the field order: title and tvSave come first and confirmIcon
    * comes last. Callers must match the arguments by position, not by the field layout.
    */
   protected AbstractCropBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView title, AppCompatTextView tvSave, ConstraintLayout mflPreviewContainer, CropImageView mcivSource, RelativeLayout bottomLayout, AppCompatImageView confirmIcon) {
      super(bindingComponent, root, localFieldCount);
      this.bottomLayout = bottomLayout;
      this.confirmIcon = confirmIcon;
      this.mcivSource = mcivSource;
      this.mflPreviewContainer = mflPreviewContainer;
      this.title = title;
      this.tvSave = tvSave;
   }
}
