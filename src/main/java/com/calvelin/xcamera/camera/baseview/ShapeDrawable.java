package com.calvelin.xcamera.camera.baseview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A filled shape with a wide stroke drawn wholly inside the bounds (GradientDrawable centres its
 * stroke on the edge, which cuts a wide one in half). The shape is GradientDrawable's OVAL or,
 * for anything else, a rectangle with the given corner radius.
 */
public class ShapeDrawable extends Drawable {
    private final int shape;
    private final int strokeWidth;
    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShapeDrawable(int shape, int strokeWidth, int strokeColor, int fillColor, float radius) {
        this.shape = shape;
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float inset = strokeWidth / 2f;
        rect.set(getBounds());
        rect.inset(inset, inset);
        if (shape == GradientDrawable.OVAL) {
            canvas.drawOval(rect, fillPaint);
            canvas.drawOval(rect, strokePaint);
        } else {
            float r = Math.max(0f, radius - inset);
            canvas.drawRoundRect(rect, r, r, fillPaint);
            canvas.drawRoundRect(rect, r, r, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
