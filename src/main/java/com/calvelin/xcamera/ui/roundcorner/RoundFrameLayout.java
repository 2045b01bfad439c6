/*
 * Clips a FrameLayout's content to rounded corners, with an optional border, by handing sizing and
 * drawing to a RoundCornerDelegate. The delegate is set up from the constructor's attributes and
 * gets the view's size on every size change. It also wraps each draw pass: beginDraw runs before
 * the children draw and endDraw after. Each setter forwards to the delegate, which converts the dp
 * value and redraws the view.
 */
package com.calvelin.xcamera.ui.roundcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.ui.roundcorner.delegate.RoundCornerDelegate;
import com.calvelin.xcamera.ui.roundcorner.delegate.RoundCornerDelegateImpl;

public class RoundFrameLayout extends FrameLayout {
    private final RoundCornerDelegate roundDelegate = new RoundCornerDelegateImpl();

    public RoundFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Chains into the three-argument constructor, so the delegate's init runs once whichever
        // constructor is used.
        this(context, attrs, -1);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundDelegate.init(context, attrs, this);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radii and mask rectangles depend on the size, so they are rebuilt here before the next
        // draw.
        roundDelegate.setSize(w, h);
    }

    @Override public void draw(Canvas canvas) {
        // beginDraw opens an offscreen layer that super.draw fills. endDraw must follow to mask
        // and restore it, or the canvas save stack stays unbalanced.
        roundDelegate.beginDraw(canvas);
        super.draw(canvas);
        roundDelegate.endDraw(canvas);
    }

    public void setRadius(float radius) {
        roundDelegate.setRadius(radius);
    }

    public void setRadiusLeft(float radius) {
        roundDelegate.setRadiusLeft(radius);
    }

    public void setRadiusRight(float radius) {
        roundDelegate.setRadiusRight(radius);
    }

    public void setRadiusTop(float radius) {
        roundDelegate.setRadiusTop(radius);
    }

    public void setRadiusBottom(float radius) {
        roundDelegate.setRadiusBottom(radius);
    }

    public void setRadiusTopLeft(float radius) {
        roundDelegate.setRadiusTopLeft(radius);
    }

    public void setRadiusTopRight(float radius) {
        roundDelegate.setRadiusTopRight(radius);
    }

    public void setRadiusBottomLeft(float radius) {
        roundDelegate.setRadiusBottomLeft(radius);
    }

    public void setRadiusBottomRight(float radius) {
        roundDelegate.setRadiusBottomRight(radius);
    }

    public void setStrokeWidth(float width) {
        roundDelegate.setStrokeWidth(width);
    }

    public void setStrokeColor(int color) {
        roundDelegate.setStrokeColor(color);
    }
}
