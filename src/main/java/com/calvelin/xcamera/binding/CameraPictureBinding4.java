/*
 * Abstract data binding base that holds four text views plus two bindable variables, a picture
 * callback and a watermark view model, for subclasses to fill and bind; the constructor only
 * stores the views after the ViewDataBinding setup.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPictureBinding4 extends ViewDataBinding {

    public final AppCompatTextView leftTextView;
    public final AppCompatTextView centerTextView;
    public final AppCompatTextView rightTextView;
    public final AppCompatTextView bottomTextView;

    @Bindable
    protected PictureCallback pictureViewModel;

    @Bindable
    protected WatermarkViewModel cameraViewModel;

    protected CameraPictureBinding4(
            Object bindingComponent,
            View root,
            int localFieldCount,
            AppCompatTextView leftTextView,
            AppCompatTextView centerTextView,
            AppCompatTextView rightTextView,
            AppCompatTextView bottomTextView
    ) {
        // localFieldCount sizes the observed-field slots that a subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.leftTextView = leftTextView;
        this.centerTextView = centerTextView;
        this.rightTextView = rightTextView;
        this.bottomTextView = bottomTextView;
    }

}
