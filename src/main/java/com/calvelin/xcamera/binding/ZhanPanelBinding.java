/*
 * Declares an abstract binding for a panel layout. It keeps final references to ten views, which
 * the constructor hands in once, and two bindable variables that a concrete subclass stores and
 * reads when it binds.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.widget.ComposeTextView;

public abstract class ZhanPanelBinding extends ViewDataBinding {

    /**
     * Each view field is assigned only in the constructor, so an instance stays tied to the one
     * view tree it was built from.
     */
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView timeText;
    public final AppCompatTextView locationText;
    public final ComposeTextView composeText;
    public final AppCompatImageView iconImage;
    public final AppCompatTextView weatherText;
    public final AppCompatTextView temperatureText;
    public final AppCompatTextView dateText;
    public final AppCompatTextView addressText;

    @Bindable
    protected com.calvelin.xcamera.ui.camera.picture.PictureCallback pictureInfo;

    @Bindable
    protected com.calvelin.xcamera.ui.camera.WatermarkViewModel cameraViewModel;

    /**
     * localFieldCount goes to ViewDataBinding as the number of observable slots the subclass may
     * register.
     */
    protected ZhanPanelBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView timeText, AppCompatTextView locationText, ComposeTextView composeText, AppCompatImageView iconImage, AppCompatTextView weatherText, AppCompatTextView temperatureText, AppCompatTextView dateText, AppCompatTextView addressText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.locationText = locationText;
        this.composeText = composeText;
        this.iconImage = iconImage;
        this.weatherText = weatherText;
        this.temperatureText = temperatureText;
        this.dateText = dateText;
        this.addressText = addressText;
    }
}
