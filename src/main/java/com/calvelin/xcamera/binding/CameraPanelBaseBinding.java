/*
 * Abstract data-binding base for a camera panel layout with a title, subtitle, three labels, two
 * action texts, close and icon images, a list container with a RecyclerView, and a frame. A
 * subclass resolves every view and passes it into the constructor. The class also declares the
 * bindable WatermarkViewModel and PictureCallback variables and exposes the callback through a
 * getter.
 */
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
     * Arguments arrive in a different order from the field declarations, for example closeIcon
     * before actionTwo and titleText after subtitleText, so a subclass must pass views by
     * parameter position.
     */
    protected CameraPanelBaseBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView actionOne, AppCompatImageView closeIcon, AppCompatTextView actionTwo, FrameLayout frame, AppCompatImageView iconView, LinearLayout listLayout, AppCompatTextView subtitleText, AppCompatTextView titleText, RelativeLayout contentLayout, RecyclerView recyclerList, AppCompatTextView labelOne, AppCompatTextView labelTwo, AppCompatTextView labelThree) {
        super(bindingComponent, view, localFieldCount);
        this.actionOne = actionOne;
        this.closeIcon = closeIcon;
        this.actionTwo = actionTwo;
        this.frame = frame;
        this.iconView = iconView;
        this.listLayout = listLayout;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.recyclerList = recyclerList;
        this.labelOne = labelOne;
        this.labelThree = labelThree;
        this.labelTwo = labelTwo;
    }

    @Nullable
    public PictureCallback getPictureViewModel() {
        return mPictureViewModel;
    }
}
