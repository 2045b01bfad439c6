package com.calvelin.xcamera.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * The compound drawable of CompoundTextView: the wrapped drawable, inset by the view's drawable
 * padding, with an arc drawn round it that shows a progress from 0 to 1, starting at the top and
 * running clockwise, in the arc colour and stroke width set on it.
 */
public class ArcInsetDrawable extends InsetDrawable {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float progress;

    public ArcInsetDrawable(Drawable drawable, int inset) {
        super(drawable, inset);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidateSelf();
    }

    public void setStrokeWidth(float width) {
        arcPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        float half = arcPaint.getStrokeWidth() / 2f;
        arcRect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
        canvas.drawArc(arcRect, -90f, 360f * progress, false, arcPaint);
    }
}
