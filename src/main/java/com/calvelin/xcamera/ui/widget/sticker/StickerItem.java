package com.calvelin.xcamera.ui.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.calvelin.xcamera.ui.editTextTab.TabItem;

/**
 * One sticker on a StickerView: its content, drawn in its own coordinates, and the matrix that
 * places it on the view.
 */
public abstract class StickerItem {
    private final Matrix matrix = new Matrix();
    private boolean textSticker;
    private TabItem tabItem;
    private boolean active;
    /** The sticker's place in its view's list, kept by the view. */
    int index = -1;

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

    public boolean isTextSticker() {
        return textSticker;
    }

    /** The text-style tab the sticker's text was rendered with; carrying one makes it a text sticker. */
    public void setTabItem(TabItem tabItem) {
        this.tabItem = tabItem;
        if (tabItem != null) {
            textSticker = true;
        }
    }

    public TabItem getTabItem() {
        return tabItem;
    }

    public int getIndex() {
        return index;
    }

    /** Whether the sticker is selected: a selected sticker is drawn with its frame. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The left edge of the sticker on the view. */
    public int getLeftPosition() {
        return Math.round(getMappedBound().left);
    }

    /** Moves the sticker so that its left edge is at x on the view. */
    public void setLeftPosition(int x) {
        matrix.postTranslate(x - getMappedBound().left, 0);
    }

    public int getTopPosition() {
        return Math.round(getMappedBound().top);
    }

    public void setTopPosition(int y) {
        matrix.postTranslate(0, y - getMappedBound().top);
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
