/*
 * Abstract data-binding base for a watermark panel layout: it keeps a scroll view, a content
 * ConstraintLayout, a RelativeLayout held in mboundView1, a footer, a title and two
 * AutoWrapColumnLayout containers for tags and labels, all passed in by a subclass. It declares
 * bindable WatermarkViewModel and PictureCallback variables and exposes the callback through a
 * getter.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.watermark.widget.AutoWrapColumnLayout;

public abstract class WatermarkPanelBaseBinding2 extends ViewDataBinding {
    public final ConstraintLayout contentLayout;
    public final RelativeLayout footer;
    public final AutoWrapColumnLayout labelsLayout;
    @Bindable
    protected WatermarkViewModel mCameraViewModel;
    @Bindable
    protected PictureCallback mPictureViewModel;
    public final RelativeLayout mboundView1;
    public final ScrollView scrollView;
    public final AutoWrapColumnLayout tagsLayout;
    public final AppCompatTextView titleView;

    /**
     * Parameters follow the subclass's view order, not the field order, so tagsLayout comes first
     * and footer last.
     */
    protected WatermarkPanelBaseBinding2(Object bindingComponent, View view, int localFieldCount, AutoWrapColumnLayout tagsLayout, AppCompatTextView titleView, AutoWrapColumnLayout labelsLayout, RelativeLayout mboundView1, ScrollView scrollView, ConstraintLayout contentLayout, RelativeLayout footer) {
        super(bindingComponent, view, localFieldCount);
        this.tagsLayout = tagsLayout;
        this.titleView = titleView;
        this.labelsLayout = labelsLayout;
        this.mboundView1 = mboundView1;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.footer = footer;
    }

    @Nullable
    public PictureCallback getPictureViewModel() {
        return mPictureViewModel;
    }
}
