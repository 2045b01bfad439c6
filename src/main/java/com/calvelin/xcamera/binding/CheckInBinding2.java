/*
 * Holds the views of a check-in layout, including a RecyclerView list, a header and a footer, in
 * public final fields, and declares one bindable CheckInViewModel variable. The constructor
 * forwards the binding component, root view and local field count to ViewDataBinding, then stores
 * each view once. The class adds no binding logic of its own.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.watermark.widgetNew.checkin.CheckInViewModel;

public abstract class CheckInBinding2 extends ViewDataBinding {

    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatImageView iconImage;
    public final AppCompatImageView closeImage;
    public final View divider;
    public final AppCompatImageView avatarImage;
    public final AppCompatTextView nameText;
    public final LinearLayout contentLayout;
    public final AppCompatTextView timeText;
    public final RelativeLayout headerLayout;
    public final RecyclerView listView;
    public final AppCompatTextView countText;
    public final AppCompatTextView summaryText;
    public final RelativeLayout footerLayout;
    public final AppCompatTextView actionText;
    @Bindable
    protected CheckInViewModel checkInModel;

    /**
     * Parameters are positional and match the field order. Several share AppCompatTextView or
     * AppCompatImageView, so a swapped argument compiles but binds the wrong view.
     */
    protected CheckInBinding2(Object bindingComponent, View root, int localFieldCount, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatImageView iconImage, AppCompatImageView closeImage, View divider, AppCompatImageView avatarImage, AppCompatTextView nameText, LinearLayout contentLayout, AppCompatTextView timeText, RelativeLayout headerLayout, RecyclerView listView, AppCompatTextView countText, AppCompatTextView summaryText, RelativeLayout footerLayout, AppCompatTextView actionText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.closeImage = closeImage;
        this.divider = divider;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.contentLayout = contentLayout;
        this.timeText = timeText;
        this.headerLayout = headerLayout;
        this.listView = listView;
        this.countText = countText;
        this.summaryText = summaryText;
        this.footerLayout = footerLayout;
        this.actionText = actionText;
    }
}
