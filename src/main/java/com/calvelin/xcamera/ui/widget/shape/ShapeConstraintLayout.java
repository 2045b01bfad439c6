/*
 * Constraint layout that reads its ShapeConstraintLayout attributes into a ShapeDrawableBuilder
 * during construction and applies the result to itself. getShapeDrawableBuilder returns the same
 * builder for later changes.
 */
package com.calvelin.xcamera.ui.widget.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvelin.xcamera.R;

public class ShapeConstraintLayout extends ConstraintLayout {

    /**
     * One defaults object shared by every instance and passed to each builder.
     */
    private static final ShapeDrawableDefaults DEFAULT_FACTORY = new ShapeDrawableDefaults();

    private final ShapeDrawableBuilder shapeDrawableBuilder;

    public ShapeConstraintLayout(Context context) {
        this(context, null);
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ShapeConstraintLayout);
        shapeDrawableBuilder = new ShapeDrawableBuilder(this, attributes, DEFAULT_FACTORY);
        // The array is recycled right after the builder constructor, so the builder must take
        // every value it needs there rather than keep the array.
        attributes.recycle();

        // Runs only after the builder exists, putting the configured drawable on this view.
        shapeDrawableBuilder.applyToView();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return shapeDrawableBuilder;
    }
}
