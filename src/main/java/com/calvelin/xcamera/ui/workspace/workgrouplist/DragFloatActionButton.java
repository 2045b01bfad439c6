/*
 * An image view the user drags vertically inside its parent; horizontal movement is ignored.
 * ACTION_DOWN records the raw touch point and the parent's size, and ACTION_MOVE shifts the view's
 * Y by the raw vertical delta, clamped to the parent's height. Once a single move exceeds 2 px,
 * the gesture counts as a drag and the base class no longer receives the events, so the release is
 * not treated as a click.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class DragFloatActionButton extends AppCompatImageView {

    private int parentHeight;
    private int parentWidth;
    private int lastRawX;
    private int lastRawY;
    private ViewGroup parentView;
    private boolean isDragging;

    public DragFloatActionButton(@NonNull Context context) {
        super(context);
    }


    public DragFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                setAlpha(0.9f);
                setPressed(true);
                // Stops ancestor scrolling containers from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);

                lastRawX = rawX;
                lastRawY = rawY;

                if (getParent() != null) {
                    parentView = (ViewGroup) getParent();
                    parentHeight = parentView.getHeight();
                    parentWidth = parentView.getWidth();
                }

                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setAlpha(0.9f);
                int dy = rawY - lastRawY;

                if (dy < 0 && lastRawY < 0) {
                    dy = 0;
                }

                // Equals the absolute value of dy. The 2 px threshold applies to each move event,
                // not to the total distance from the down position.
                int touchSlop = (int) Math.sqrt(dy*dy);
                if (touchSlop > 2 && !isDragging) {
                    isDragging = true;
                }

                float y = getY() + dy;
                // The clamp checks the position before this move, so the view can overshoot by one
                // move and snap back on the next. For example, with a parent height of 1000, a
                // view height of 100 and a current Y of 950, Y becomes 900.
                if (getY() < 0) {
                    y = 0;
                } else if (getY() + getHeight() > parentHeight) {
                    y = parentHeight - getHeight();
                }

                // Keeps a view near the top from moving above it in a single move.
                if (y < 0 && getY() < 100) {
                    y = 0;
                }
                setY(y);
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            default:
                break;
        }

         // While dragging, the base class is skipped, so no click fires. A tap that never passed
         // the threshold is handled normally.
         return isDragging || super.onTouchEvent(event);
    }
}
