package com.calvelin.xcamera.ui.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker on a StickerView: its content, drawn in its own coordinates, and the matrix that
 * places it on the view.
 */
public abstract class StickerItem {
    private final Matrix matrix = new Matrix();
    private boolean textSticker;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content at (0, 0); the canvas is already moved by the matrix. */
    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public void setTextSticker(boolean textSticker) {
        this.textSticker = textSticker;
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The sticker's rectangle on the view. */
    RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }

    /** Whether the view point (x, y) falls on the sticker. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
