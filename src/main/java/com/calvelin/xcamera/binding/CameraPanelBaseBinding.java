package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPanelBaseBinding extends ViewDataBinding {
    public final AppCompatTextView actionOne;
    public final AppCompatTextView actionTwo;
    public final AppCompatImageView closeIcon;
    public final RelativeLayout contentLayout;
    public final FrameLayout frame;
    public final AppCompatImageView iconView;
    public final AppCompatTextView labelOne;
    public final AppCompatTextView labelThree;
    public final AppCompatTextView labelTwo;
    public final LinearLayout listLayout;
    @Bindable
    protected WatermarkViewModel mCameraViewModel;
    @Bindable
    protected PictureCallback mPictureViewModel;
    public final RecyclerView recyclerList;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;

    /**
     * Parameter positions differ from the field list. Text views 1 to 7 become actionOne,
     * actionTwo, subtitleText, titleText, labelOne, labelTwo, labelThree, so labelTwo is the sixth
     * and labelThree the seventh.
     */
    protected CameraPanelBaseBinding(Object obj, View view, int i, AppCompatTextView appCompatTextView, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView2, FrameLayout frameLayout, AppCompatImageView appCompatImageView2, LinearLayout linearLayout, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4, RelativeLayout relativeLayout, RecyclerView recyclerView, AppCompatTextView appCompatTextView5, AppCompatTextView appCompatTextView6, AppCompatTextView appCompatTextView7) {
        super(obj, view, i);
        this.actionOne = appCompatTextView;
        this.closeIcon = appCompatImageView;
        this.actionTwo = appCompatTextView2;
        this.frame = frameLayout;
        this.iconView = appCompatImageView2;
        this.listLayout = linearLayout;
        this.subtitleText = appCompatTextView3;
        this.titleText = appCompatTextView4;
        this.contentLayout = relativeLayout;
        this.recyclerList = recyclerView;
        this.labelOne = appCompatTextView5;
        this.labelThree = appCompatTextView7;
        this.labelTwo = appCompatTextView6;
    }

    @Nullable
    public PictureCallback getPictureViewModel() {
        return mPictureViewModel;
    }
}
