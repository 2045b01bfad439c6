/*
 * Abstract data-binding base that keeps two bindable variables, a watermark view model and a
 * picture callback, plus a text view from the layout. Subclasses construct it with the mapped view
 * and fill and bind these variables.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class WatermarkBindingBase extends ViewDataBinding {

    @Bindable
    protected WatermarkViewModel cameraViewModel;
    @Bindable
    protected PictureCallback pictureViewModel;
    /**
     * Final and assigned once in the constructor from the view the subclass passes in.
     */
    public final AppCompatTextView textView;

    /**
     * localFieldCount is the number of observed fields, passed on unchanged to ViewDataBinding.
     */
    protected WatermarkBindingBase(Object bindingComponent, View view, int localFieldCount, AppCompatTextView textView) {
        super(bindingComponent, view, localFieldCount);
        this.textView = textView;
    }
}
