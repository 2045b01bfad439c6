package com.calvelin.xcamera.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-time guide over the whole window: the background colour everywhere but a hole around the
 * anchor (a rounded rectangle), and a custom view placed next to the anchor, shifted by the
 * offset. A tap anywhere goes to the listener.
 */
public class PicGuideView extends FrameLayout {

    public enum Direction {
        BOTTOM
    }

    public enum MyShape {
        RECTANGULAR
    }

    public interface OnGuideClickListener {
        void onGuideClick();
    }

    private final Activity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    private View anchor;
    private View customView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.RECTANGULAR;
    private float radius;
    private int offsetX;
    private int offsetY;
    private OnGuideClickListener listener;

    private PicGuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onGuideClick();
            }
        });
    }

    public void show() {
        if (activity == null || activity.isFinishing() || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The anchor's place is known once it is laid out; the hole and the custom view follow it.
        post(this::placeAroundAnchor);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void placeAroundAnchor() {
        if (anchor == null) {
            return;
        }
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        anchor.getLocationInWindow(at);
        float left = at[0] - own[0];
        float top = at[1] - own[1];
        hole.set(left, top, left + anchor.getWidth(), top + anchor.getHeight());
        if (customView != null) {
            if (customView.getParent() == null) {
                addView(customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            if (direction == Direction.BOTTOM) {
                customView.setX(hole.left + offsetX);
                customView.setY(hole.bottom + offsetY);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!hole.isEmpty() && shape == MyShape.RECTANGULAR) {
            path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    public static class Builder {
        private final PicGuideView guideView;

        private Builder(Activity activity) {
            guideView = new PicGuideView(activity);
        }

        public static Builder from(Context context) {
            return new Builder((Activity) context);
        }

        public Builder anchor(View anchor) {
            guideView.anchor = anchor;
            return this;
        }

        public Builder customView(View customView) {
            guideView.customView = customView;
            return this;
        }

        public Builder direction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder shape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder radius(float radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder offset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder backgroundColor(int color) {
            guideView.paint.setColor(color);
            return this;
        }

        public Builder listener(OnGuideClickListener listener) {
            guideView.listener = listener;
            return this;
        }

        public PicGuideView build() {
            return guideView;
        }
    }
}
