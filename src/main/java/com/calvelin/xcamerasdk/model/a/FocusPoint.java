/*
 * Holds a touch focus point in view pixels and turns it into focus areas: normalized view
 * rectangles, or via toFocusRect a rectangle in the -1000..1000 camera area space. Points built by
 * createCenter are marked fixed.
 */
package com.calvelin.xcamerasdk.model.a;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calvelin.xcamerasdk.util.Check;

public class FocusPoint {

    private static final String TAG = FocusPoint.class.getSimpleName();

    public float posX;
    public float posY;
    private int viewWidth;
    private int viewHeight;

    private boolean locked = false;
    private boolean fixed = false; // 固定的焦点

    public int pointerId = -1;

    public FocusPoint(float posX, float posY, int viewWidth, int viewHeight) {
        this.posX = posX;
        this.posY = posY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setLocked(boolean lock) {
        this.locked = lock;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    // 屏幕坐标系（视图坐标系）的规范化坐标，值域{0,1}
    public RectF getFocusRect() {
        // Half-size 0.06 on each side with no clamping: posX 100 in a 1000-wide view gives left
        // 0.04 and right 0.16, while a point at the view edge yields values outside 0..1.
        return new RectF(posX / viewWidth - 0.06f, (posY / viewHeight - 0.06f), posX / viewWidth + 0.06f,
                posY / viewHeight + 0.06f);
    }

    // 纵向位置按0.618缩放
    public RectF getWideFocusRect() {
        return new RectF(posX / viewWidth - 0.06f, (posY / viewHeight * 0.618f - 0.06f), posX / viewWidth + 0.06f
                , posY / viewHeight * 0.618f + 0.06f);
    }

    // 构建中心的焦点
    public static FocusPoint createCenter(int width, int height) {
        FocusPoint focusPoint = new FocusPoint(width / 2f, height / 2f, width, height);
        focusPoint.fixed = true;
        return focusPoint;

    }

    /**
     * Ratio is in 0..1 and rect scales the box height, with width further scaled by
     * imgHeight/imgWidth. Example: ratio (0.5, 0.5), rect 0.1, 4000x3000 image gives size 200,
     * half width 75, half height 100, so Rect(-75, -100, 75, 100).
     */
    public static Rect toFocusRect(PointF ratio, int imgWidth, int imgHeight, float rect) {
        // map ratio to focus rect
        float x = 2000 * ratio.x - 1000;
        float y = 2000 * ratio.y - 1000;

        // The centre is clamped first, then each edge separately, so near a border the box is cut
        // rather than shifted: ratio x 1.0 puts the right edge at 1075, clamped to 1000.
        x = Check.INSTANCE.checkBorder(x, -1000, 1000);
        y = Check.INSTANCE.checkBorder(y, -1000, 1000);

        float size = rect * 2000;
        float left = x - size * imgHeight / imgWidth / 2f;
        float top = y - size / 2f;
        float right = x + size * imgHeight / imgWidth / 2f;
        float bottom = y + size / 2f;

        return new Rect((int) (Check.INSTANCE.checkBorder(left, -1000, 1000)), (int) (Check.INSTANCE.checkBorder(top, -1000, 1000)),
                (int) (Check.INSTANCE.checkBorder(right, -1000, 1000)), (int) (Check.INSTANCE.checkBorder(bottom, -1000, 1000)));
    }

    public static Rect getDefaultFocusRect() {
        return new Rect(-250, -250, 250, 250);
    }
}
