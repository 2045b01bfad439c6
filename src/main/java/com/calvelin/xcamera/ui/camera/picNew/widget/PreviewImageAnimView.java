package com.calvelin.xcamera.ui.camera.picNew.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round thumbnail of the last shot beside the shutter. It shows the picture in a circle, a
 * ring around it when the decorator bound is on, and a filled circle while there is no picture or
 * it failed to load. A new preview grows into place.
 */
public class PreviewImageAnimView extends AppCompatImageView {

    private static final long GROW_DURATION = 250L;

    private final Paint boundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable circleDrawable;
    private final Path clip = new Path();
    private int boundWidth;
    private int boundRadius;
    private boolean decoratorBound;
    private boolean emptyOrFail = true;

    public PreviewImageAnimView(Context context) {
        this(context, null);
    }

    public PreviewImageAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewImageAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boundPaint.setStyle(Paint.Style.STROKE);
        boundPaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.TRANSPARENT);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public int getBoundWidth() {
        return boundWidth;
    }

    public void setBoundWidth(int boundWidth) {
        this.boundWidth = boundWidth;
        boundPaint.setStrokeWidth(boundWidth);
        invalidate();
    }

    public int getBoundRadius() {
        return boundRadius;
    }

    /** The gap between the ring and the picture inside it. */
    public void setBoundRadius(int boundRadius) {
        this.boundRadius = boundRadius;
        invalidate();
    }

    public boolean isDecoratorBound() {
        return decoratorBound;
    }

    public void setDecoratorBound(boolean decoratorBound) {
        this.decoratorBound = decoratorBound;
        invalidate();
    }

    public boolean getEmptyOrFail() {
        return emptyOrFail;
    }

    public void setEmptyOrFail(boolean emptyOrFail) {
        this.emptyOrFail = emptyOrFail;
        invalidate();
    }

    public void setBoundColor(int color) {
        boundPaint.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        circleDrawable = null;
        circlePaint.setColor(color);
        invalidate();
    }

    /** The empty circle filled with a drawable (the style's empty-preview background). */
    public void setCircleColor(Drawable drawable) {
        circleDrawable = drawable;
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /** Shows a newly taken picture, growing from the middle. */
    public void setPreviewDrawable(Drawable drawable) {
        showImage(drawable, true);
    }

    public void showImage(Drawable drawable, boolean animate) {
        setImageDrawable(drawable);
        animate().cancel();
        if (animate) {
            setScaleX(0.5f);
            setScaleY(0.5f);
            animate().scaleX(1f).scaleY(1f).setDuration(GROW_DURATION).start();
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        float inner = decoratorBound ? outer - boundWidth - boundRadius : outer;
        if (inner <= 0) {
            inner = outer;
        }
        if (emptyOrFail) {
            if (circleDrawable != null) {
                circleDrawable.setBounds((int) (cx - inner), (int) (cy - inner), (int) (cx + inner), (int) (cy + inner));
                circleDrawable.draw(canvas);
            } else {
                canvas.drawCircle(cx, cy, inner, circlePaint);
            }
        }
        int save = canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, inner, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (decoratorBound && boundWidth > 0) {
            canvas.drawCircle(cx, cy, outer - boundWidth / 2f, boundPaint);
        }
    }
}
