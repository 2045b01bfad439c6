package com.calvelin.xcamera.ui.widget.shape;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Makes a view's background from its shape attributes: a rounded rectangle with a fill and a
 * border. The values are read in the constructor, so the caller may recycle the array afterwards.
 */
public class ShapeDrawableBuilder {

    private final View view;
    private int solidColor;
    private float radius;
    private int strokeColor;
    private int strokeWidth;

    public ShapeDrawableBuilder(View view, TypedArray attributes, ShapeDrawableDefaults defaults) {
        this.view = view;
        solidColor = attributes.getColor(defaults.getSolidColorStyleable(), defaults.getDefaultSolidColor());
        radius = attributes.getDimension(defaults.getRadiusStyleable(), 0f);
        strokeColor = attributes.getColor(defaults.getStrokeColorStyleable(), defaults.getDefaultStrokeColor());
        strokeWidth = attributes.getDimensionPixelSize(defaults.getStrokeWidthStyleable(), 0);
    }

    private GradientDrawable buildBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(solidColor);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** Sets the shape as the view's background. */
    public void applyToView() {
        view.setBackground(buildBackgroundDrawable());
    }
}
