package com.calvelin.xcamera.ui.dragablewmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that the user drags up and down; its listener hears before the move starts and after it
 * ends.
 */
public class DragView extends FrameLayout {
    private DragListener dragListener;
    private float downY;
    private float startTranslationY;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                startTranslationY = getTranslationY();
                if (dragListener != null) dragListener.beforeMove(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(startTranslationY + event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragListener != null) dragListener.afterMoved(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
