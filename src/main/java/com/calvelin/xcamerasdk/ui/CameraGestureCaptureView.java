/*
 * Draws a tap-to-focus indicator with a vertical brightness bar, plus an optional corner-bracket
 * frame, and turns touches into CameraGestureListener calls. Events with two or more fingers are
 * handled in onTouchEvent as pinch zoom. Single-finger events go through a GestureDetectorCompat
 * whose GestureHandler maps taps to focus, double taps to capture, vertical drags near the
 * indicator to brightness, and flings to swipes chosen by the listener's orientation. show starts
 * a pulse animation that sets visible, and a delayed runnable later fades the indicator. A
 * brightness drag sets adjusting, which holds off the fade until the finger lifts.
 */
package com.calvelin.xcamerasdk.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.calvelin.android.framework.log.AnimationUtils2;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamerasdk.R;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;
import xhey.com.common.utils.CommonUtils;

public class CameraGestureCaptureView extends View {
    private static final String TAG = CameraGestureCaptureView.class.getSimpleName();
    /**
     * Indicator center in view pixels, set by show; the rings, bar and touch region are placed
     * around it.
     */
    private float x, y;
    /**
     * Radius multipliers near 1.0 for the outer and inner rings; updatePulse moves them in
     * opposite directions between 0.9 and 1.1.
     */
    private float outerScale, innerScale;
    /**
     * Indicator opacity from 0 to 1; onDraw scales it to a paint alpha of 0–255 for the rings, bar
     * and thumb.
     */
    private float alpha;
    private Paint strokePaint;
    private Paint fillPaint;
    private ValueAnimator pulseAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * These dp conversions run as field initializers, which execute after the super constructor,
     * so getContext is already available.
     */
    private float mainStrokeWidth = CommonUtils.DensityUtil.dpToPx(getContext(), 2.0F);
    private float thinStrokeWidth = CommonUtils.DensityUtil.dpToPx(getContext(), 0.5F);
    private float midStrokeWidth = CommonUtils.DensityUtil.dpToPx(getContext(), 1.5F);
    private float hairlineWidth = CommonUtils.DensityUtil.dpToPx(getContext(), 0.2F);
    private int strokeColor = Color.WHITE;
    /**
     * Color of the faint halo rings, which are drawn at a fifth of the current alpha.
     */
    private int ringColor = Color.parseColor("#FFC107");
    private CameraGestureListener listener;

    private float downX, downY;
    /**
     * Minimum finger travel in pixels for a fling to count as a swipe; it is a distance, not a
     * velocity. At 100 dp this is 300 px at density 3.
     */
    private final float flingThreshold = getResources().getDisplayMetrics().density * 100;
    /**
     * Finger spacing from the previous multi-touch event; each move is compared with it to decide
     * the zoom direction.
     */
    private float pinchDistance = 1f;
    private GestureDetectorCompat gestureDetector;
    /**
     * Set once a pinch reports zoom and cleared on ACTION_UP; while set, tap focus and swipes are
     * ignored.
     */
    private boolean zooming;

    /**
     * hideRunnable clears adjusting and then fades; fadeRunnable only fades. The schedule methods
     * cancel both before posting, so at most one is pending.
     */
    private Runnable hideRunnable;
    private Runnable fadeRunnable;

    /**
     * Corner bracket bitmaps, decoded once per view and drawn at the corners of scaledRect.
     */
    private final Bitmap cornerTopLeft = BitmapFactory.decodeResource(this.getResources(), R.drawable.id52_scan_1);
    private final Bitmap cornerTopRight = BitmapFactory.decodeResource(this.getResources(), R.drawable.id52_scan_2);
    private final Bitmap cornerBottomRight = BitmapFactory.decodeResource(this.getResources(), R.drawable.id52_scan_3);
    private final Bitmap cornerBottomLeft = BitmapFactory.decodeResource(this.getResources(), R.drawable.id52_scan_4);

    /**
     * Bar size and its gap from the focus point in pixels, computed once when the class loads.
     */
    private static final int barWidth = UiUtils.dpToPx(40);
    private static final int barHeight = UiUtils.dpToPx(130);
    private static final int barMargin = UiUtils.dpToPx(40);
    private Paint barPaint;
    private float barX, barY;
    /**
     * Thumb center measured down from barY in pixels. After show it stays between thumbSize/2 and
     * barHeight - thumbSize/2. A smaller value means higher brightness.
     */
    private float thumbPos = -1.0f;
    private int barColor = Color.parseColor("#80FFFFFF");
    private RectF thumbRect = new RectF();
    private int thumbSize;
    private int lineWidth;
    /**
     * Region around the focus point. It clips the indicator drawing, and a drag must start inside
     * it to move the thumb.
     */
    private RectF touchRect = new RectF();
    private boolean gestureEnabled = true;
    /**
     * True from the pulse start until the fade ends. It gates drawing and brightness drags, and
     * flings are ignored while it is set.
     */
    private boolean visible;
    protected Bitmap adjustBarBitmap;
    /**
     * Brightness percent, 0 at the bottom of the bar and 100 at the top; each show resets it to
     * 50.
     */
    private int brightProgress = 50;
    /**
     * Latched in onDown, so a drag that later leaves touchRect still adjusts brightness.
     */
    private boolean downInRegion = false;
    /**
     * True during a brightness drag; startFadeOut does nothing while it is set.
     */
    private boolean adjusting = false;
    /**
     * Delay before the fade or hide runnable fires; show sets it to 1200 ms when animated and 600
     * ms otherwise.
     */
    private long hideDelayMs = 1500;
    /**
     * Marks that the current gesture moved the thumb, so ACTION_UP reports it once.
     */
    private boolean adjustedByScroll = false;

    public CameraGestureCaptureView(Context context) {
        super(context);
        // Both constructors build the two runnables and then call initPaints.
        this.hideRunnable = () -> this.resetAndFade();
        this.fadeRunnable = () -> this.fadeOut();
        this.initPaints();
    }

    public CameraGestureCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hideRunnable = () -> this.resetAndFade();
        this.fadeRunnable = () -> this.fadeOut();
        this.initPaints();
    }

    public void setCameraGestrueListener(CameraGestureListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    public int getCurBrightBarProgress() {
        return brightProgress;
    }

    /**
     * Takes the size the parent's spec allows; an UNSPECIFIED spec makes getDefaultSize return the
     * 0 minimum.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /**
     * Creates the paints, thumb bitmap and sizes used by onDraw, and the gesture detector.
     * gestureListener is a field initializer, so it is already set when a constructor calls this.
     */
    private void initPaints() {
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.strokePaint.setColor(this.strokeColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.mainStrokeWidth);
        this.strokePaint.setAntiAlias(true);
        this.barPaint = new Paint();
        this.barPaint.setColor(this.barColor);
        this.barPaint.setAntiAlias(true);
        this.adjustBarBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cam_exposure_adjustbar);
        this.thumbSize = CommonUtils.DensityUtil.dpToPx(getContext(), 25.0F);
        this.lineWidth = CommonUtils.DensityUtil.dpToPx(getContext(), 1.0F);
        this.gestureDetector = new GestureDetectorCompat(this.getContext(), this.gestureListener);
    }

    /**
     * Returns true for every event so the view keeps receiving the whole gesture. Events with two
     * or more pointers never reach the detector, so taps, scrolls and flings come only from
     * single-finger streams.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    float distance = this.spacing(event);
                    // A 2 px dead band filters jitter. Example: with pinchDistance 200, a spacing
                    // of 205 gives onZoom(false, 5) as the fingers spread, 195 gives onZoom(true,
                    // -5), and 201 gives no call.
                    if (distance > this.pinchDistance + 2.0F) {
                        if (this.listener != null) {
                            this.listener.onZoom(false, distance - this.pinchDistance);
                            this.zooming = true;
                        }
                    } else if (distance < this.pinchDistance - 2.0F) {
                        if (this.listener != null) {
                            this.listener.onZoom(true, distance - this.pinchDistance);
                            this.zooming = true;
                        }
                    }

                    // Updated on every move, even inside the dead band, so each event is compared
                    // with the previous one and not with the pinch start.
                    this.pinchDistance = distance;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Seeds the spacing when another finger lands, so the first move measures
                    // change from that moment.
                    this.pinchDistance = this.spacing(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Fires each time a non-last finger lifts while two or more pointers are down.
                    if (this.listener != null) {
                        listener.onPinchEnd();
                    }
            }
        } else {
            // An unmasked ACTION_UP arrives only when the last finger lifts, so this block runs
            // once at the end of a single-finger gesture.
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                zooming = false;
                // Cleared before reporting, so each brightness drag is reported once.
                if (adjustedByScroll) {
                    adjustedByScroll = false;
                    CameraStatsReporter.getInstance().reportSlideBrightness();
                }
                // After a drag, waits hideDelayMs and then clears adjusting and fades. Without
                // clearing adjusting, startFadeOut would stay blocked.
                if (visible && adjusting) {
                    this.scheduleHide();
                }
            }
        }

        return true;
    }

    /**
     * Cancels both runnables before posting, so only one hide path is queued.
     */
    private void scheduleHide() {
        this.removeCallbacks(hideRunnable);
        this.removeCallbacks(fadeRunnable);
        this.postDelayed(hideRunnable, hideDelayMs);
    }

    /**
     * Like scheduleHide, but queues fadeRunnable, which leaves adjusting unchanged.
     */
    private void scheduleFade() {
        this.removeCallbacks(hideRunnable);
        this.removeCallbacks(fadeRunnable);
        this.postDelayed(fadeRunnable, hideDelayMs);
    }

    /**
     * adjusting is cleared first because startFadeOut returns early while it is set.
     */
    private void resetAndFade() {
        adjusting = false;
        this.startFadeOut();
    }

    private void fadeOut() {
        this.startFadeOut();
    }

    /**
     * Restarts the indicator at a new point. It places the bar and touch region, resets brightness
     * to 50, cancels running animators and pending runnables, and starts the pulse. visible stays
     * false until onPulseStart sets it.
     */
    public void show(float x, float y, boolean animate) {
        hideDelayMs = animate ? 1200 : 600;
        this.visible = false;
        this.x = x;
        this.y = y;
        // the brightness bar is placed on the side of the focus point facing the screen center
        boolean isLeft = (x < CommonUtils.DeviceInfoUtil.getScreenWidth(getContext()) / 2.0f);
        // The bar goes on the side facing the screen center. Example: with screen width 1080, x
        // 300 puts the bar's left edge at 300 + barMargin, and x 800 puts its right edge at 800 -
        // barMargin.
        barX = isLeft ? this.x + barMargin : this.x - barMargin - barWidth;
        barY = this.y - barHeight / 2.0f;
        brightProgress = 50;
        // Maps the progress to a thumb center; the first product and division use integer math.
        // Example: barHeight 390 and thumbSize 75 give (315 * 50) / 100 = 157, plus 37.5, so
        // thumbPos is 194.5.
        thumbPos = (barHeight - thumbSize) * (100 - brightProgress) / 100 + thumbSize * 0.5f;
        // Extends 152 dp toward the bar and 78 dp away from it, and 115 dp above and below. That
        // covers the bar, which lies 40 to 80 dp out and 65 dp each way vertically.
        touchRect.set(x - UiUtils.dpToPx(isLeft ? 78 : 152),
                y - UiUtils.dpToPx(115),
                x + UiUtils.dpToPx(isLeft ? 152 : 78),
                y + UiUtils.dpToPx(115));
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        this.removeCallbacks(hideRunnable);
        this.removeCallbacks(fadeRunnable);
        outerScale = 1.0f;
        alpha = 1.0f;
        innerScale = 1.0f;
        //dance animate
        pulseAnimator = AnimationUtils2.animateInt(
                this::onPulseStart,
                this::onPulseEnd,
                this::updatePulse,
                1500L,
                new int[]{});
    }

    /**
     * Tells the listener that adjustment began, and only now makes the indicator visible, so
     * drawing and drags start with the animation.
     */
    private void onPulseStart() {
        if (listener != null) {
            listener.onAdjustStart();
        }
        this.visible = true;
    }

    /**
     * Queues fadeRunnable after hideDelayMs; a brightness drag in the meantime cancels it.
     */
    private void onPulseEnd() {
        scheduleFade();
        invalidate();
    }

    /**
     * Maps the animated step to phases. Below 20, alpha rises as step/20. From 20 to 39 the outer
     * ring shrinks and the inner one grows by up to 10%, so step 30 gives 0.95 and 1.05. From 40
     * to 59 the scales hold at 0.9 and 1.1, from 60 to 79 they return toward 1, and from 80 to 99
     * they rest at 1. Above 120 alpha dims to 0.6.
     */
    private void updatePulse(ValueAnimator animator) {
        alpha = 1.0f;
        int step = (int) animator.getAnimatedValue();
        // 两环闪烁
        if (step < 20) {
            alpha = step / 20f;
        } else if (step < 40) {
            alpha = 1.0f;
            float delta = 0.1f * (step - 20f) / 20f;
            outerScale = 1.0f - delta;
            innerScale = 1.0f + delta;
        } else if (step < 60) {
            alpha = 1.0f;
            outerScale = 0.9f;
            innerScale = 1.1f;
        } else if (step < 80) {
            float delta = 0.1f * (step - 60f) / 20f;
            outerScale = 0.9f + delta;
            innerScale = 1.1f - delta;
        } else if (step < 100) {
            alpha = 1.0f;
            outerScale = 1.0f;
            innerScale = 1.0f;
        } else if (step > 120) {
            alpha = 0.6f;
        }
        invalidate();
    }

    /**
     * Does nothing while the indicator is hidden or a drag is active. Otherwise alpha starts at
     * 0.6, and a 300 ms float animation feeds updateFade until onFadeEnd hides the indicator.
     */
    private void startFadeOut() {
        if (!visible) {
            return;
        }
        if (adjusting) {
            return;
        }
        alpha = (float) 0.6;
        fadeAnimator = AnimationUtils2.animateFloat(
                null,
                this::onFadeEnd,
                this::updateFade,
                300L,
                new float[]{});
    }

    /**
     * Tells the listener that adjustment ended and hides the indicator; the corner frame, drawn
     * separately, is unaffected.
     */
    private void onFadeEnd() {
        if (listener != null) {
            listener.onAdjustEnd();
        }
        this.visible = false;
        invalidate();
    }

    private void updateFade(ValueAnimator animator) {
        alpha = (float) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Frame rectangle in view pixels; when it is null, no frame is drawn.
     */
    RectF scaledRect = null;

    /**
     * Reads rect as fractions of the view size. Example: a 1080 x 1920 view and rect (0.25, 0.25,
     * 0.75, 0.75) give (270, 480, 810, 1440). Before layout, getWidth and getHeight are 0, giving
     * a zero-size rect. postInvalidate lets this method be called off the UI thread.
     */
    public void setRectW(RectF rect) {
        float w = getWidth();
        float h = getHeight();
        Logger.instance.logFatal(TAG, "" + w + " height " + h);
        if (rect != null) {
            scaledRect = new RectF(rect.left * w, rect.top * h, rect.right * w, rect.bottom * h);
        } else {
            scaledRect = null;
        }

        Logger.instance.logFatal(TAG, "oval " + scaledRect);
        postInvalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visible) {
            canvas.clipRect(touchRect);
            Log.i(TAG, String.valueOf(strokePaint.getAlpha()));
            strokePaint.setColor(this.strokeColor);
            // Alpha is set after setColor because setColor replaces the alpha with the color's
            // own.
            strokePaint.setAlpha((int) (alpha * 255));
            strokePaint.setStrokeWidth(this.mainStrokeWidth);
            // The main rings have radii of 35 dp and 5.5 dp, each scaled by the pulse.
            canvas.drawCircle(this.x, this.y, outerScale * CommonUtils.DensityUtil.dpToPx(getContext(), 35.0f), this.strokePaint);
            strokePaint.setStrokeWidth(this.midStrokeWidth);
            canvas.drawCircle(this.x, this.y, innerScale * CommonUtils.DensityUtil.dpToPx(getContext(), 5.5f), this.strokePaint);
            // Halo rings sit at 34 and 36 dp around the outer ring and at 5 and 6 dp around the
            // inner one, drawn at 20% of the current alpha.
            strokePaint.setColor(ringColor);
            strokePaint.setAlpha((int) (alpha * 0.2 * 255));
            strokePaint.setStrokeWidth(this.thinStrokeWidth);
            canvas.drawCircle(this.x, this.y, outerScale * CommonUtils.DensityUtil.dpToPx(getContext(), 34.0F), this.strokePaint);
            canvas.drawCircle(this.x, this.y, outerScale * CommonUtils.DensityUtil.dpToPx(getContext(), 36.0F), this.strokePaint);
            strokePaint.setStrokeWidth(this.hairlineWidth);
            canvas.drawCircle(this.x, this.y, innerScale * CommonUtils.DensityUtil.dpToPx(getContext(), 5.0f), this.strokePaint);
            canvas.drawCircle(this.x, this.y, innerScale * CommonUtils.DensityUtil.dpToPx(getContext(), 6.0f), this.strokePaint);

            // The track is drawn at 30% alpha as two 1 dp segments: from the top end down to 80 px
            // above the thumb center, and from 80 px below it to the bottom end. The gap ends are
            // passed to the Check helpers together with the track end positions.
            this.barPaint.setAlpha((int) (this.alpha * 0.3f * 255.0f));
            canvas.drawRect(barX + barWidth / 2f - lineWidth / 2f,
                    barY + thumbSize / 2f,
                    barX + barWidth / 2f + lineWidth / 2f,
                    barY + Check.INSTANCE.checkLeftBorder(thumbPos - 80.0f, thumbSize / 2f),
                    barPaint);
            canvas.drawRect(barX + barWidth / 2f - lineWidth / 2f,
                    barY + Check.INSTANCE.checkRightBorder(thumbPos + 80.0f, barHeight - thumbSize / 2f),
                    barX + barWidth / 2f + lineWidth / 2f,
                    barY + barHeight - thumbSize / 2f,
                    barPaint);
            fillPaint.setAlpha((int) (this.alpha * 255.0f));
            // The thumb bitmap is scaled into a thumbSize square centered on the bar's middle line
            // at thumbPos.
            thumbRect.set(barX + barWidth / 2f - thumbSize / 2f,
                    barY + thumbPos - thumbSize / 2f,
                    barX + barWidth / 2f + thumbSize / 2,
                    barY + thumbPos + thumbSize / 2);
            canvas.drawBitmap(adjustBarBitmap, null, thumbRect, fillPaint);
        }


        // The frame is drawn whenever scaledRect is set, whether or not the indicator is visible;
        // restore balances saveLayerAlpha.
        if (scaledRect != null) {
            fillPaint.setAlpha(255);
            canvas.saveLayerAlpha(scaledRect, 255);

            // Each corner bitmap is aligned to its corner inside the rect using its own width and
            // height.
            canvas.drawBitmap(cornerTopLeft, scaledRect.left, scaledRect.top, fillPaint);
            canvas.drawBitmap(cornerTopRight, scaledRect.right - cornerTopRight.getWidth(), scaledRect.top, fillPaint);
            canvas.drawBitmap(cornerBottomRight, scaledRect.right - cornerBottomRight.getWidth(), scaledRect.bottom - cornerBottomRight.getHeight(), fillPaint);
            canvas.drawBitmap(cornerBottomLeft, scaledRect.left, scaledRect.bottom - cornerBottomLeft.getHeight(), fillPaint);

            canvas.restore();
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1. Example: (0, 0) and (30, 40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * GestureDetector also registers an OnGestureListener as its double-tap listener when it
     * implements OnDoubleTapListener, which is how onDoubleTap is reached.
     */
    class GestureHandler implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
        GestureHandler() {
        }

        /**
         * A double tap inside the 1000 ms window checked by SecondThrottle is consumed without a
         * capture.
         */
        public boolean onDoubleTap(MotionEvent event) {
            if (CameraUtils.SecondThrottle.isThrottled(1000L))
                return true;
            if (listener != null) {
                listener.onDoubleTapCapture();
            }
            return true;
        }

        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        /**
         * Runs at the start of each single-finger gesture. It clears adjusting and decides from
         * the down point whether a later drag may move the thumb.
         */
        public boolean onDown(MotionEvent event) {
            adjusting = false;
            downX = event.getX();
            downY = event.getY();
            downInRegion = visible && touchRect.contains(downX, downY);
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        /**
         * Fires for every tap, including the first tap of a double tap. It is ignored while
         * zooming or within 500 ms per ClickGuard. Otherwise it restarts the animated indicator at
         * the tap and asks the listener to focus there.
         */
        public boolean onSingleTapUp(MotionEvent event) {
            if (gestureEnabled) {
                if (zooming){
                    return true;
                }
                if (CommonUtils.ClickGuard.isFastClick(500L)) {
                    return true;
                }
                float tapX = event.getX();
                float tapY = event.getY();
                show(tapX, tapY, true);
                if (listener != null) {
                    listener.onTapFocus(tapX, tapY);
                }
            }
            return true;
        }

        public void onLongPress(MotionEvent e) {
        }

        /**
         * Accepts only mostly vertical drags, where |dy| is more than three times |dx|, that
         * started in touchRect. distanceY is the previous Y minus the current Y, so moving the
         * finger up lowers thumbPos and raises brightness. Example: a 100 px upward drag moves the
         * thumb 15 px.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceY) > 3.0f * Math.abs(distanceX) && downInRegion) {
                adjustedByScroll = true;
                thumbPos += -distanceY * 0.15f;
                thumbPos = Check.INSTANCE.checkBorder(thumbPos,
                        thumbSize / 2f,
                        barHeight - thumbSize / 2f);
                // Inverse of the mapping in show: the thumb at the top end gives 100 and at the
                // bottom end gives 0. Example: a thumb a quarter of the way down its travel gives
                // 75.
                brightProgress = (int) (100.0 - (thumbPos - thumbSize * 0.5) / (barHeight - thumbSize) * 100);
                if (listener != null) {
                    listener.onBrightnessChanged(brightProgress);
                }
                adjusting = true;
                // Pending hide and fade are cancelled during the drag; ACTION_UP queues them
                // again.
                CameraGestureCaptureView.this.removeCallbacks(hideRunnable);
                CameraGestureCaptureView.this.removeCallbacks(fadeRunnable);
                invalidate();

            }
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        /**
         * Ignored while the indicator is shown, while zooming, or when there is no listener. The
         * swipe uses start-to-end travel along the axis picked by the listener's orientation; any
         * orientation other than 0, 90, 180 or 270 produces no call.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (visible || zooming) {
                return true;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            if (listener == null) {
                return true;
            }
            int orientation = listener.getOrientation();
            if (orientation == 0) {

                // At orientation 0, rightward travel beyond flingThreshold calls onSwipeLeft and
                // leftward travel calls onSwipeRight. Example: with a threshold of 300, diffX 350
                // gives onSwipeLeft, -350 gives onSwipeRight and 200 gives nothing.
                if (diffX > 0 && Math.abs(diffX) > flingThreshold) {
                    listener.onSwipeLeft();
                    return true;
                }
                if (Math.abs(diffX) > flingThreshold) {
                    listener.onSwipeRight();
                    return true;
                }

            } else if (orientation == 180) {

                // Orientation 180 mirrors orientation 0.
                if (diffX > 0 && Math.abs(diffX) > flingThreshold) {
                    listener.onSwipeRight();
                    return true;
                }
                if (Math.abs(diffX) > flingThreshold) {
                    listener.onSwipeLeft();
                    return true;
                }

            } else if (orientation == 90) {

                // At 90, upward travel beyond the threshold calls onSwipeLeft and downward travel
                // calls onSwipeRight; 270 mirrors this.
                if (diffY <= 0 && Math.abs(diffY) > flingThreshold) {
                    listener.onSwipeLeft();
                    return true;
                }
                if (Math.abs(diffY) > flingThreshold) {
                    listener.onSwipeRight();
                    return true;
                }

            } else if (orientation == 270) {

                if (diffY <= 0 && Math.abs(diffY) > flingThreshold) {
                    listener.onSwipeRight();
                    return true;
                }
                if (Math.abs(diffY) > flingThreshold) {
                    listener.onSwipeLeft();
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * Callbacks out of the view. onZoom gets pinchIn true when the fingers close, along with the
     * signed spacing change since the previous move. getOrientation is read on each fling, and
     * swipes fire only for 0, 90, 180 or 270.
     */
    public interface CameraGestureListener {
        void onAdjustStart();

        void onAdjustEnd();

        void onSwipeLeft();

        void onSwipeRight();

        void onZoom(boolean pinchIn, float distance);

        void onBrightnessChanged(int progress);

        void onTapFocus(float x, float y);

        int getOrientation();

        void onDoubleTapCapture();

        void onPinchEnd();
    }

    /**
     * Initialized with the other fields before any constructor body runs, so initPaints can hand
     * it to the detector.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureHandler();
}
