/*
 * Abstract base binding that holds six view references and two bindable variables, a
 * WatermarkViewModel and a PictureCallback, for a subclass binding to fill and bind.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class PictureBaseBinding extends ViewDataBinding {

    public final AppCompatTextView dateText;
    public final AppCompatTextView noteText;
    public final ImageView blockImage;

    public final AppCompatTextView locationText;

    public final AppCompatTextView timeText;

    public final RelativeLayout rootLayout;

    @Bindable
    protected WatermarkViewModel cameraViewModel;

    @Bindable
    protected PictureCallback pictureViewModel;

    /**
     * Views arrive as time, date, location, note, block image and root layout, an order that
     * differs from the field declarations. Subclasses pass them by position, so swapping two
     * arguments binds the wrong view. fieldID is forwarded as the local LiveData slot count.
     */
    protected PictureBaseBinding(Object component, View view, int fieldID, AppCompatTextView timeText, AppCompatTextView dateText, AppCompatTextView locationText, AppCompatTextView noteText, ImageView blockImage, RelativeLayout rootLayout) {
        super(component, view, fieldID);
        this.timeText = timeText;
        this.dateText = dateText;
        this.locationText = locationText;
        this.noteText = noteText;
        this.blockImage = blockImage;
        this.rootLayout = rootLayout;
    }

}
