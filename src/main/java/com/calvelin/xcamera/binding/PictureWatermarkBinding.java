/*
 * Abstract data-binding class that holds direct references to a watermark layout's text views and
 * containers, plus two bindable variables, a WatermarkViewModel and a PictureCallback. A generated
 * subclass is expected to locate the views, hand them to the constructor and fill the bindable
 * fields. Callers then reach the views through these public final fields instead of looking them
 * up by id. Only the view references are set here; the bindable fields start as null until a
 * subclass sets them.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.OutlineTextView;

public abstract class PictureWatermarkBinding extends ViewDataBinding {

    public final AppCompatTextView titleText;

    public final AppCompatTextView dateText;

    public final AppCompatTextView locationText;

    public final AppCompatTextView weatherText;

    public final AppCompatTextView noteText;

    public final AppCompatTextView addressText;

    public final OutlineTextView nameText;

    public final LinearLayout titleContainer;

    public final LinearLayout dateContainer;

    public final LinearLayout locationContainer;

    public final LinearLayout weatherContainer;

    /**
     * Bindable model whose values the subclass reads when it rebinds; it is null until a setter
     * assigns it.
     */
    @Bindable
    protected WatermarkViewModel viewModel;
    /**
     * Second bindable variable; it is null until a subclass setter assigns it.
     */
    @Bindable
    protected PictureCallback pictureInfo;

    /**
     * Assigns each view reference exactly once, after the base class has stored the binding
     * component, root view and the count of observed fields.
     */
    protected PictureWatermarkBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView titleText, AppCompatTextView dateText,
                                      AppCompatTextView locationText, AppCompatTextView weatherText,
                                      AppCompatTextView noteText, AppCompatTextView addressText, OutlineTextView nameText,
                                      LinearLayout titleContainer, LinearLayout dateContainer,
                                      LinearLayout locationContainer, LinearLayout weatherContainer) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.dateText = dateText;
        this.locationText = locationText;
        this.weatherText = weatherText;
        this.noteText = noteText;
        this.addressText = addressText;
        this.nameText = nameText;
        this.titleContainer = titleContainer;
        this.dateContainer = dateContainer;
        this.locationContainer = locationContainer;
        this.weatherContainer = weatherContainer;
    }
}
