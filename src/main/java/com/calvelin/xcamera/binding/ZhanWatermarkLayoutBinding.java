/*
 * Holds references to ten watermark views (text views, a ComposeTextView address view and a logo
 * image) plus two bindable model fields. Subclasses pass the resolved views through the
 * constructor and bind the view model and picture callback to them. The view fields are final and
 * public, so callers can reach each view directly once the binding is built. The model fields are
 * protected and marked @Bindable, which lets a subclass raise change notifications for each of
 * them by its property id.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.ComposeTextView;

public abstract class ZhanWatermarkLayoutBinding extends ViewDataBinding {
    public final AppCompatTextView tvTitle;
    public final AppCompatTextView tvSubtitle;
    public final AppCompatTextView tvDate;
    public final AppCompatTextView tvCoordinates;
    public final ComposeTextView tvAddress;
    public final AppCompatImageView ivLogo;
    public final AppCompatTextView tvHint;
    public final AppCompatTextView tvWeather;
    public final AppCompatTextView tvLevel;
    public final AppCompatTextView tvNote;

    @Bindable
    protected WatermarkViewModel viewModel;

    @Bindable
    protected PictureCallback pictureModel;

    protected ZhanWatermarkLayoutBinding(Object bindingComponent, View root, int localFieldCount,
                                          AppCompatTextView tvTitle, AppCompatTextView tvSubtitle,
                                          AppCompatTextView tvDate, AppCompatTextView tvCoordinates,
                                          ComposeTextView tvAddress, AppCompatImageView ivLogo,
                                          AppCompatTextView tvHint, AppCompatTextView tvWeather,
                                          AppCompatTextView tvLevel, AppCompatTextView tvNote) {
        // The local field count tells ViewDataBinding how many observable sources a subclass will
        // register, and it must be passed before the view references are stored.
        super(bindingComponent, root, localFieldCount);
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvDate = tvDate;
        this.tvCoordinates = tvCoordinates;
        this.tvAddress = tvAddress;
        this.ivLogo = ivLogo;
        this.tvHint = tvHint;
        this.tvWeather = tvWeather;
        this.tvLevel = tvLevel;
        this.tvNote = tvNote;
    }
}
