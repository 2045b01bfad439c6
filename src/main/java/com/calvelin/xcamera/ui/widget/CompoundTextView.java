/*
 * Wraps the compound drawables of a text view in ArcInsetDrawable objects and sizes them from
 * per-side dimension attributes. Each setCompoundDrawables call goes through setDrawablesSize.
 * That method wraps the non-null drawables with the current progress and arc colour, sets their
 * bounds from drawableSizes and hands them to the superclass. setProgress and setProgressColor
 * store the value for drawables wrapped later and push it into the wrappers already set.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvelin.android.framework.R;
import com.calvelin.android.framework.log.CollectionUtils;

public class CompoundTextView extends AppCompatTextView {

    /**
     * One size per side in the order left, top, right, bottom, matching the array passed to
     * setDrawablesSize; a zero in either dimension is derived in applyBounds.
     */
    private Point[] drawableSizes = new Point[]{new Point(), new Point(), new Point(), new Point()};

    private int leftWidth;
    private int leftHeight;
    private int topWidth;
    private int topHeight;
    private int rightWidth;
    private int rightHeight;
    private int bottomWidth;
    private int bottomHeight;
    private int progressColor;
    private float progress = 0.0f;


    public CompoundTextView(Context context) {
        super(context);
        progressColor = 0;
    }

    public CompoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressColor = 0;
        readAttributes(context, attrs);
    }

    public CompoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressColor = 0;
        readAttributes(context, attrs);
    }

    /**
     * Drawables that are not ArcInsetDrawable are skipped; the stored value still reaches
     * drawables wrapped later.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable instanceof ArcInsetDrawable) {
                ((ArcInsetDrawable) drawable).setProgress(progress);
            }
        }
    }

    public void setProgressColor(int color) {
        progressColor = color;
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable instanceof ArcInsetDrawable) {
                ((ArcInsetDrawable) drawable).setArcColor(color);
            }
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable[] drawables = new Drawable[]{left, top, right, bottom};
        setDrawablesSize(drawables);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CompoundTextView);
        leftWidth = ta.getDimensionPixelOffset(R.styleable.CompoundTextView_drawableLeftWidth, 0);
        leftHeight = ta.getDimensionPixelOffset(R.styleable.CompoundTextView_drawableLeftHeight, 0);
        drawableSizes[0].set(leftWidth, leftHeight);

        topWidth = ta.getDimensionPixelOffset(R.styleable.CompoundTextView_drawableTopWidth, 0);
        topHeight = ta.getDimensionPixelOffset(R.styleable.CompoundTextView_drawableTopHeight, 0);
        drawableSizes[1].set(topWidth, topHeight);

        rightWidth = ta.getDimensionPixelOffset(R.styleable.CompoundTextView_drawableRightWidth, 0);
        rightHeight = ta.getDimensionPixelOffset(R.styleable.CompoundTextView_drawableRightHeight, 0);
        drawableSizes[2].set(rightWidth, rightHeight);

        bottomWidth = ta.getDimensionPixelOffset(R.styleable.CompoundTextView_drawableBottomWidth, 0);
        bottomHeight = ta.getDimensionPixelOffset(R.styleable.CompoundTextView_drawableBottomHeight, 0);
        drawableSizes[3].set(bottomWidth, bottomHeight);

        ta.recycle();
        // Re-applies the drawables the superclass already holds so they are wrapped and sized with
        // the attribute sizes just read.
        setDrawablesSize(getCompoundDrawables());
    }

    /**
     * Only the stored size changes; the current top drawable keeps its bounds until the next
     * setCompoundDrawables call.
     */
    public void setTopSize(int topSize) {
        topHeight = topWidth = topSize;
        drawableSizes[1].set(topSize, topSize);
    }

    private void setDrawablesSize(Drawable[] drawables) {

        // drawableSizes is null only while the field initializers have not yet run, that is when
        // this override is reached from a superclass constructor; the drawables are then passed on
        // unwrapped with their bounds untouched.
        if (!CollectionUtils.isEmpty(drawables) && drawableSizes != null) {
            for (int i = 0; i < drawables.length; i++) {
                Drawable drawable = drawables[i];
                if (drawable != null) {
                    // Each non-null drawable is replaced by a wrapper given the compound drawable
                    // padding, the current colour and progress, and a stroke width of 0.
                    ArcInsetDrawable arcDrawable = new ArcInsetDrawable(drawable, getCompoundDrawablePadding());
                    arcDrawable.setArcColor(progressColor);
                    arcDrawable.setProgress(progress);
                    arcDrawable.setStrokeWidth(0);
                    drawables[i] = arcDrawable;
                }
                // Runs for null slots too; applyBounds ignores them.
                applyBounds(drawables[i], drawableSizes[i].x, drawableSizes[i].y);
            }
        }
        //use super to avoid infinite recursion; overridden method will call setDrawablesSize again.
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private void applyBounds(Drawable drawable, int width, int height) {
        if (drawable != null) {
            //aspect ratio of the intrinsic size
            double ratioHW = (double) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            //a zero width or height is derived from the other one and the intrinsic aspect ratio
            drawable.setBounds(0, 0, width, height);
            Rect boundsRect = drawable.getBounds();
            // If both sizes are zero, the intrinsic size is used. Example: width 0, height 20 and ratio
            // 0.5 give right = 40.
            if (boundsRect.right == 0 && boundsRect.bottom == 0) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                if (boundsRect.right == 0) {
                    boundsRect.right = (int) (((double) boundsRect.bottom) / (ratioHW));
                    drawable.setBounds(boundsRect);
                }
                if (boundsRect.bottom == 0) {
                    // Example: width 30, height 0 and ratio 0.5 give bottom = 15; the cast
                    // truncates, so ratio 0.55 gives 16.5 and bottom = 16.
                    boundsRect.bottom = (int) (((double) boundsRect.right) * (ratioHW));
                    drawable.setBounds(boundsRect);
                }
            }
        }
    }
}
