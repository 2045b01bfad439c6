package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Base of the watermark_cover_id51 binding: the category rows, the work time and the extra row,\nand the presenter and view model that PictureGridBindingImpl binds.
 */
public abstract class PictureGridBinding extends ViewDataBinding {
    @NonNull
    public final TextView category14ValueView;

    @NonNull
    public final TextView category15ValueView;

    @NonNull
    public final TextView category16ValueView;

    @NonNull
    public final TextView category17ValueView;

    @NonNull
    public final TextView category18ValueView;

    @NonNull
    public final TextView workTimeView;

    @NonNull
    public final TextView category13ValueView;

    @NonNull
    public final TextView category14LabelView;

    @NonNull
    public final TextView category15LabelView;

    @NonNull
    public final TextView category16LabelView;

    @NonNull
    public final TextView category17LabelView;

    @NonNull
    public final TextView category18LabelView;

    @NonNull
    public final TextView extraLabelView;

    @NonNull
    public final TextView extraValueView;

    @NonNull
    public final ConstraintLayout category14Layout;

    @NonNull
    public final ConstraintLayout category15Layout;

    @NonNull
    public final ConstraintLayout category16Layout;

    @NonNull
    public final ConstraintLayout category17Layout;

    @NonNull
    public final ConstraintLayout category18Layout;

    @NonNull
    public final ConstraintLayout clGridHead;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ConstraintLayout clGridMid;

    @NonNull
    public final View viewGridLine;

    @Bindable
    protected PictureCallback mPresenter;

    @Bindable
    protected WatermarkViewModel mViewModel;

    protected PictureGridBinding(Object bindingComponent, View root, int localFieldCount,
            TextView category14ValueView, TextView category15ValueView,
            TextView category16ValueView, TextView category17ValueView,
            TextView category18ValueView, TextView workTimeView, TextView category13ValueView,
            TextView category14LabelView, TextView category15LabelView,
            TextView category16LabelView, TextView category17LabelView,
            TextView category18LabelView, TextView extraLabelView, TextView extraValueView,
            ConstraintLayout category14Layout, ConstraintLayout category15Layout,
            ConstraintLayout category16Layout, ConstraintLayout category17Layout,
            ConstraintLayout category18Layout, ConstraintLayout clGridHead,
            ConstraintLayout footerLayout, ConstraintLayout clGridMid, View viewGridLine) {
        super(bindingComponent, root, localFieldCount);
        this.category14ValueView = category14ValueView;
        this.category15ValueView = category15ValueView;
        this.category16ValueView = category16ValueView;
        this.category17ValueView = category17ValueView;
        this.category18ValueView = category18ValueView;
        this.workTimeView = workTimeView;
        this.category13ValueView = category13ValueView;
        this.category14LabelView = category14LabelView;
        this.category15LabelView = category15LabelView;
        this.category16LabelView = category16LabelView;
        this.category17LabelView = category17LabelView;
        this.category18LabelView = category18LabelView;
        this.extraLabelView = extraLabelView;
        this.extraValueView = extraValueView;
        this.category14Layout = category14Layout;
        this.category15Layout = category15Layout;
        this.category16Layout = category16Layout;
        this.category17Layout = category17Layout;
        this.category18Layout = category18Layout;
        this.clGridHead = clGridHead;
        this.footerLayout = footerLayout;
        this.clGridMid = clGridMid;
        this.viewGridLine = viewGridLine;
    }
}
