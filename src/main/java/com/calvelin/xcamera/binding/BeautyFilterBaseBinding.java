/*
 * Declares the views and bindable variables for the beauty filter layout: a filter list, an
 * indicator layout, a title row, a seek bar and two text views, all fixed at construction and
 * never null. It also holds a filter presenter and a selection listener, both filled by a
 * subclass. The constructor hands the binding component, root and observed-field count to
 * ViewDataBinding before storing the views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorStayLayout;
import com.calvelin.xcamera.ui.filter.FilterSelectListener;
import com.calvelin.xcamera.ui.filter.FilterViewModel;

public abstract class BeautyFilterBaseBinding extends ViewDataBinding {
   @NonNull
   public final RecyclerView filterList;
   @Bindable
   protected FilterViewModel filterPresenter;
   @Bindable
   protected FilterSelectListener filterViewModel;
   @NonNull
   public final IndicatorStayLayout indicatorStay;
   @NonNull
   public final LinearLayout titleLayout;
   @NonNull
   public final IndicatorSeekBar seekBar;
   @NonNull
   public final TextView titleBeauty;
   @NonNull
   public final TextView titleView;

   protected BeautyFilterBaseBinding(Object component, View root, int localFieldCount, RecyclerView filterList, IndicatorStayLayout indicatorStay, LinearLayout titleLayout, IndicatorSeekBar seekBar, TextView titleBeauty, TextView titleView) {
      super(component, root, localFieldCount);
      this.filterList = filterList;
      this.indicatorStay = indicatorStay;
      this.titleLayout = titleLayout;
      this.seekBar = seekBar;
      this.titleBeauty = titleBeauty;
      this.titleView = titleView;
   }
}
