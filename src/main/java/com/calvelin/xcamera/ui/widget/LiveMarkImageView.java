/*
 * Draws the image view's drawable itself instead of using the default image drawing, rotated about
 * the centre of the padded area. setAngle stores the angle and requests a redraw, and onDraw reads
 * it on each frame.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class LiveMarkImageView extends AppCompatImageView {
    public LiveMarkImageView(Context context) {

        super(context);
    }

    public LiveMarkImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public LiveMarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The angle is in degrees, as canvas rotation expects; because invalidate is used, call this
     * on the UI thread.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    private float angle;

    /**
     * Draws the drawable centered in the padded area, rotated by the current angle.
     * @param canvas the canvas on which the drawable will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {

        Drawable dr = getDrawable();

        if (dr == null) {
            return;
        }

        Rect boundsSrc = dr.getBounds();
        int sw = boundsSrc.right - boundsSrc.left;
        int sh = boundsSrc.bottom - boundsSrc.top;

        int l = getPaddingLeft(), t = getPaddingTop(), r = getPaddingRight(), b = getPaddingBottom();
        int dw = getWidth() - l - r;
        int dh = getHeight() - t - b;

        // The size comes from the drawable's bounds, so those bounds must be set first; empty
        // bounds draw nothing.
        if (sw == 0 || sh == 0) {
            return;
        }

        int saveCount = canvas.save();

        float scale = 1;
        //Apply scale
        if (getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            // FIT_CENTER only shrinks, never enlarges: a 400x100 drawable in a 200x100 area gets
            // min(0.5, 1.0) = 0.5.
            if (dw < sw || dh < sh) {
                scale = Math.min((float)dw / sw, (float)dh / sh);
                canvas.scale(scale, scale, (float)dw / 2, (float)dh / 2);
            }
        }

        //Apply offset & rotate
        canvas.translate(l + dw / 2, t + dh / 2);
        // The sign is negated, so a positive angle turns the drawable counter-clockwise about the
        // area's centre.
        canvas.rotate(-angle);
        canvas.translate(-sw / 2 , -sh / 2);

        dr.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
