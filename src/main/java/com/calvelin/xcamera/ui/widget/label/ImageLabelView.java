package com.calvelin.xcamera.ui.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The label layer over the edited photo (the edit and video-edit layouts place it above the
 * picture, and their bindings hold it as labelView). No screen puts labels on it yet, so it
 * stays an empty, transparent layer.
 */
public class ImageLabelView extends View {

    public ImageLabelView(Context context) {
        super(context);
    }

    public ImageLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
