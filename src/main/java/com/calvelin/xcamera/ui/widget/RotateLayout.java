package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child and turns it by a multiple of 90 degrees; at 90 and 270 the layout takes the
 * child's height as its width and its width as its height. The XML attribute canRotate (default
 * true) says whether the holder follows the device's turns.
 */
public class RotateLayout extends ViewGroup {

    private int angle;
    private final boolean canRotate;
    /** Off while a video records: the holder then keeps its angle. */
    private boolean rotateEnabled = true;

    public RotateLayout(Context context) {
        this(context, null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        canRotate = attrs == null || attrs.getAttributeBooleanValue(
                "http://schemas.android.com/apk/res-auto", "canRotate", true);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        if (!rotateEnabled) {
            return;
        }
        int normalized = ((Math.round(angle / 90f) * 90) % 360 + 360) % 360;
        if (this.angle != normalized) {
            this.angle = normalized;
            requestLayout();
        }
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    /** Upright or upside down: the child keeps its own width and height. */
    public boolean isVertical() {
        return angle % 180 == 0;
    }

    public boolean isCanRotate() {
        return canRotate;
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = child();
        if (child == null) {
            // Empty, it takes no room unless its size is given (a wrap_content holder beside the watermark leaves it its place).
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        if (isVertical()) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
        } else {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(child.getMeasuredHeight(), child.getMeasuredWidth());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = child();
        if (child == null) {
            return;
        }
        int width = r - l;
        int height = b - t;
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int left = (width - childWidth) / 2;
        int top = (height - childHeight) / 2;
        child.layout(left, top, left + childWidth, top + childHeight);
        child.setPivotX(childWidth / 2f);
        child.setPivotY(childHeight / 2f);
        child.setRotation(angle);
    }
}
