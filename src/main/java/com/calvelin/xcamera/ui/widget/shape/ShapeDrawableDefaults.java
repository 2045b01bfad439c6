package com.calvelin.xcamera.ui.widget.shape;

import android.graphics.Color;

import com.calvelin.xcamera.R;

/**
 * Where a shape view's attributes stand in its styleable, and the values a view gets for the ones
 * its XML leaves out: no fill, square corners, no border.
 */
public class ShapeDrawableDefaults {

    public int getSolidColorStyleable() {
        return R.styleable.ShapeConstraintLayout_shape_solidColor;
    }

    public int getRadiusStyleable() {
        return R.styleable.ShapeConstraintLayout_shape_radius;
    }

    public int getStrokeColorStyleable() {
        return R.styleable.ShapeConstraintLayout_shape_strokeColor;
    }

    public int getStrokeWidthStyleable() {
        return R.styleable.ShapeConstraintLayout_shape_strokeWidth;
    }

    public int getDefaultSolidColor() {
        return Color.TRANSPARENT;
    }

    public int getDefaultStrokeColor() {
        return Color.TRANSPARENT;
    }
}
