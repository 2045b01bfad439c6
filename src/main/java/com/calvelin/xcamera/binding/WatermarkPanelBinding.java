/*
 * Declares the abstract binding for a beauty and filter panel. It holds the tab, indicator and
 * mask views, two nested bindings, and bindable state whose setters a concrete subclass supplies.
 * The constructor registers the header and footer as contained bindings of this one.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class WatermarkPanelBinding extends ViewDataBinding {
   public final View beautyIndicator;
   public final View filterIndicator;
   public final TextView beautyTab;
   public final TextView filterTab;
   public final View maskView;
   /**
    * The getters below return these bindable fields as stored, so each one may be null.
    */
   @Bindable
   protected Boolean enabledFlag;
   @Bindable
   protected View.OnClickListener onBeautyParams;
   @Bindable
   protected View.OnClickListener onFilterParams;
   @Bindable
   protected View.OnClickListener onClose;
   public final BeautyFilterBinding2 footerBinding;
   public final RecyclerBindingBase headerBinding;
   @Bindable
   protected Integer level;

   protected WatermarkPanelBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerBindingBase headerBinding, BeautyFilterBinding2 footerBinding, View beautyIndicator, View filterIndicator, TextView beautyTab, TextView filterTab, View maskView) {
      // _localFieldCount fixes how many observable slots the subclass may register.
      super(_bindingComponent, _root, _localFieldCount);
      this.headerBinding = headerBinding;
      // Each nested binding is registered right after assignment, so both are attached before any
      // setter can run.
      this.setContainedBinding(this.headerBinding);
      this.footerBinding = footerBinding;
      this.setContainedBinding(this.footerBinding);
      this.beautyIndicator = beautyIndicator;
      this.filterIndicator = filterIndicator;
      this.beautyTab = beautyTab;
      this.filterTab = filterTab;
      this.maskView = maskView;
   }

   public abstract void setEnabledFlag(Boolean enabledFlag);

   public abstract void setOnBeautyParamsListener(View.OnClickListener listener);

   public abstract void setOnFilterParamsListener(View.OnClickListener listener);

   public abstract void setOnClose(View.OnClickListener listener);

   public Integer getLevel() {
      return this.level;
   }

   public abstract void setLevel(Integer level);

    @Nullable
    public Boolean getEnabledFlag() {
        return enabledFlag;
    }

    @Nullable
    public View.OnClickListener getOnClose() {
        return onClose;
    }
}
