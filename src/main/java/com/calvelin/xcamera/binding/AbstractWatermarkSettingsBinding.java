/*
 * Abstract data binding base for a watermark settings layout with a title, a subtitle, four
 * name/content cell views and a list. A subclass maps the inflated views, hands them to this
 * constructor, and writes the bindable WaterMarkViewModel2 that its bind pass reads to fill these
 * views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.watermark.WaterMarkViewModel2;
import com.calvelin.xcamera.watermark.widget.NameContentCellView;

public abstract class AbstractWatermarkSettingsBinding extends ViewDataBinding {
    @NonNull
    public final NameContentCellView cellTop;
    @NonNull
    public final RecyclerView listItems;
    @NonNull
    public final NameContentCellView cellMiddle;
    @NonNull
    public final AppCompatTextView titleView;
    @NonNull
    public final AppCompatTextView subtitleView;
    @NonNull
    public final NameContentCellView cellBottom;
    @NonNull
    public final NameContentCellView cellFooter;
    /**
     * Written by WatermarkSettingsBindingImpl.setWatermarkViewModel, which also sets a dirty bit
     * so the next bind pass reads the new model.
     */
    @Bindable
    protected WaterMarkViewModel2 watermarkViewModel;

    /**
     * Each view is stored once in a final field, so a different view needs a new binding instance.
     */
    protected AbstractWatermarkSettingsBinding(Object bindingComponent, View root, int localFieldCount, NameContentCellView cellTop, RecyclerView listItems, NameContentCellView cellMiddle, AppCompatTextView titleView, AppCompatTextView subtitleView, NameContentCellView cellBottom, NameContentCellView cellFooter) {
        super(bindingComponent, root, localFieldCount);
        this.cellTop = cellTop;
        this.listItems = listItems;
        this.cellMiddle = cellMiddle;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.cellBottom = cellBottom;
        this.cellFooter = cellFooter;
    }
}
