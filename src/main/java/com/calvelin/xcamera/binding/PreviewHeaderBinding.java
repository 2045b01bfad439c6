/*
 * Abstract binding that exposes four views of a header layout as final public fields filled by a
 * subclass: a back image, title and subtitle texts, and a container.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class PreviewHeaderBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView backImage;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Title comes before subtitle in this argument order; _localFieldCount sizes the base class's
     * observer slots.
     */
    protected PreviewHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView backImage, AppCompatTextView titleText, AppCompatTextView subtitleText, ConstraintLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.container = container;
    }

}
