/*
 * Full-size touch overlay that turns touches into camera gestures and draws an animated focus
 * ring. One-pointer events go through a GestureDetector: a tap gives onTap plus a focus animation,
 * and a horizontal fling gives onSwipeLeft or onSwipeRight. Two or more pointers bypass the
 * detector and give onZoom steps from the change in finger distance. showFocusAt runs a shrink-in
 * animator, then after a 500 ms hold a fade-out animator; both write circleScale and circleAlpha,
 * which onDraw reads. Every listener call checks for null.
 */
package com.calvelin.xcamera.camera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.GestureDetectorCompat;
import xhey.com.common.utils.CommonUtils;

public class CameraGestureCaptureView extends View {
    private static final String logTag = CameraGestureCaptureView.class.getSimpleName();
    /**
     * Minimum fling travel, 60 dp in pixels; on a density-3 screen that is 180 px.
     */
    private final float flingThreshold = getResources().getDisplayMetrics().density * 60;

    public void setCameraGestrueListener(GestureCaptureListener listener) {
        this.listener = listener;
    }

    public interface GestureCaptureListener {
        void onTap(float x, float y);

        void onZoom(boolean zoomOut);

        void onPinchEnd();

        void onSwipeLeft();

        void onSwipeRight();

        void onFocusStart();

        void onFocusEnd();
    }

    public CameraGestureCaptureView(Context context) {
        super(context);
        initPaints();
    }

    private GestureCaptureListener listener;

    /**
     * getDefaultSize with a minimum of 0 takes the spec size for EXACTLY and AT_MOST and 0 for
     * UNSPECIFIED, so the view fills whatever its parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int finalWidth = getDefaultSize(0, widthMeasureSpec);
        int finalHeight = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(finalWidth, finalHeight);
    }

    public CameraGestureCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private ValueAnimator scaleAnimator;
    private ValueAnimator fadeAnimator;

    private Paint strokePaint;
    private Paint clearPaint;
    private int color = Color.WHITE;
    private RectF focusRect = new RectF();
    /**
     * Half-width of focusRect; onDraw reads only the rect's centre, so the ring's size comes from
     * the dp radii there, not from this value.
     */
    private int focusRadius = 360;
    private final int quarterArc = (int) focusRadius / 4;
    private GestureDetectorCompat gestureDetector;

    private float lastPinchDistance = 1;
    /**
     * Stays 0 until the first focus animation updates it, and nothing is drawn while it is 0;
     * after that it only holds values from 2 down to 1.
     */
    private float circleScale;
    private float circleAlpha;
    private float strokeWidth = 6;

    /**
     * Only taps check this flag; pinch zoom and swipes are reported whatever its value.
     */
    private boolean gesturesEnabled = true;

    public void clearListener() {
        listener = null;
    }

    public void setGesturesEnabled(boolean gesturesEnabled) {
        this.gesturesEnabled = gesturesEnabled;
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // gestureListener is already assigned here, because field initialisers run before the
        // constructor body that calls initPaints.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // When a second finger lands, a cancel is fed to the detector, so a tap or
                    // fling begun with the first finger is abandoned.
                    lastPinchDistance = getPinchDistance(event);
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    gestureDetector.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A change of more than 2px in finger distance counts as a zoom step
                    final float distance = getPinchDistance(event);
                    if (distance > lastPinchDistance + 2) {
                        if (listener != null) {
                            listener.onZoom(false);
                        }
                    } else if (distance < lastPinchDistance - 2) {
                        if (listener != null) {
                            listener.onZoom(true);
                        }
                    }
                    // Updated after every move, so the 2 px test compares consecutive events.
                    // Spreading from 100 to 103 px gives onZoom(false); pinching from 100 to 97
                    // gives onZoom(true). Going from 100 to 101 gives nothing, and the next event
                    // is compared with 101, so a pinch slower than about 2 px per event never
                    // zooms.
                    lastPinchDistance = distance;
                    break;
                // The pointer count still includes the lifting finger, so this branch sees the end
                // of a pinch; later one-finger events go back to the detector.
                case MotionEvent.ACTION_POINTER_UP:
                    if (listener != null) {
                        listener.onPinchEnd();
                    }
            }
        } else {
            gestureDetector.onTouchEvent(event);
        }
        // Every event is consumed, so this view keeps receiving the rest of each gesture even
        // though onDown returns false.
        return true;
    }

    private float getPinchDistance(final MotionEvent event) {
        final float minX = event.getX(0) - event.getX(1);
        final float minY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((minX * minX) + (minY * minY));
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e){
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!gesturesEnabled) {
                return true;
            }
            // A tap is dropped whenever CommonUtils.ClickGuard.isFastClick(1000L) returns true.
            if (CommonUtils.ClickGuard.isFastClick(1000L)) return true;

            final float x = e.getX();
            final float y = e.getY();
            // Passing true draws the inner circle and releases the lock that unlocked focus
            // requests set.
            showFocusAt(x, y,true);
            if (listener != null) {
                listener.onTap(x, y);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Horizontal travel is tested first and returns on success, so a diagonal fling past
            // the threshold on both axes counts as a swipe. With a 180 px threshold, going from
            // x=100 to x=300 covers 200 px and gives onSwipeRight.
            if (e1.getX() < e2.getX()) {
                if (Math.abs(e1.getX() - e2.getX()) > flingThreshold) {
                    if (listener != null) {
                        listener.onSwipeRight();
                    }
                    Log.i(logTag, "left to right");
                    return true;
                }
            } else {
                if ((e1.getX() - e2.getX()) > flingThreshold) {
                    if (listener != null) {
                        listener.onSwipeLeft();
                    }
                    Log.i(logTag, "right to left");
                    return true;
                }
            }

            Log.d(logTag, "e1.getX()=" + e1.getX() + "---e2.getX()=" + e2.getX());
            // Vertical flings are only logged; no listener method is called for them.
            if (e1.getY() - e2.getY() > flingThreshold) {
                //down to up
                Log.i(logTag, "bottom to top");
                return true;
            } else if (e2.getY() - e1.getY() > flingThreshold) {
                //top to down
                Log.i(logTag, "top to down");
                return true;
            }


            return true;
        }
    };

    /**
     * The caller's PointF is changed in place: the offsets of this view and of each ancestor View
     * are subtracted from it.
     */
    public void setFoucsPoint(PointF parentCoordinates) {
        toParentCoordinates(parentCoordinates, this);
    }

    private boolean showInnerCircle = false;
    private boolean focusLocked = false;

    /**
     * needLockFocus true always shows the ring and clears the lock. False shows it only when no
     * lock is set, then sets the lock, so further unlocked requests are ignored until a locked one
     * arrives.
     */
    @SuppressWarnings("SameParameterValue")
    public void showFocusAt(float x, float y,boolean needLockFocus) {
        showInnerCircle = needLockFocus;
        if (needLockFocus) focusLocked = false;
        else {
            if (focusLocked) return;
            focusLocked = true;
        }
        // Cancelling a running fade triggers its onAnimationEnd, so onFocusEnd is reported for the
        // old ring before the new one starts.
        if (scaleAnimator != null) scaleAnimator.cancel();
        if (fadeAnimator != null) fadeAnimator.cancel();

        focusRect.set(x - focusRadius, y - focusRadius, x + focusRadius, y + focusRadius);

        scaleAnimator = ValueAnimator.ofFloat(2, 1);
        scaleAnimator.setDuration(300);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleScale = (float) scaleAnimator.getAnimatedValue();
                // Alpha rises as the scale falls: scale 2 gives alpha 0, 1.5 gives 0.5, and 1
                // gives 1.
                circleAlpha = Math.abs(circleScale - 2);
                postInvalidate();
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                circleAlpha = 1;
                postInvalidate();
                // The circle stays fully visible for 500 ms before it fades.
                // ValueAnimator.cancel() also calls onAnimationEnd, so the fade only runs if no
                // newer focus animation has replaced this one.
                postDelayed(() -> {
                    if (animation == scaleAnimator) finishFocus();
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onFocusStart();
            }

            private void finishFocus() {
                if (fadeAnimator != null) fadeAnimator.cancel();
                startFadeOut();
            }
        });
        scaleAnimator.start();
    }

    private void startFadeOut() {
        fadeAnimator = ValueAnimator.ofFloat(1, 0);
        fadeAnimator.setDuration(300);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleAlpha = (float) fadeAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scale is left at 1, not 0, so onDraw keeps drawing the ring at whatever alpha
                // the fade left, which is 0 after a full fade.
                circleScale = 1;
                if (listener != null) listener.onFocusEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circleScale == 0) {
            return;
        }
        float x = focusRect.centerX();
        float y = focusRect.centerY();
        // This is the View's own alpha, so the whole view fades with the ring.
        setAlpha(circleAlpha);
        // Scaling about the ring's centre makes the 33 dp outer ring start at 66 dp and the 10 dp
        // inner ring start at 20 dp.
        canvas.scale(circleScale, circleScale, x, y);
        canvas.drawCircle(x, y, CommonUtils.DensityUtil.dpToPx(getContext(), 33.0F), strokePaint);
        if (showInnerCircle)
            canvas.drawCircle(x, y, CommonUtils.DensityUtil.dpToPx(getContext(), 10.0F), strokePaint);
    }

    // Subtracts the offsets of the view and all of its ancestors from the point
    private PointF toParentCoordinates(PointF point, View view) {
        // getX includes translation. A point at x=200, in a view at x=20 inside a parent at x=50,
        // ends at 130.
        point.x = point.x - view.getX();
        point.y = point.y - view.getY();
        ViewParent parent = view.getParent();
        // The walk stops at the first parent that is not a View, which is the top of the view
        // hierarchy.
        if (parent instanceof View) {
            return toParentCoordinates(point, (View) parent);
        } else {
            return point;
        }
    }
}
