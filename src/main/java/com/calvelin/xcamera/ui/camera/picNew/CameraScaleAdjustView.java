/*
 * A camera zoom control that draws three or four zoom circles in a vertical column, either as a
 * compact column of dots (SHRINK) or as a larger panel with labelled circles, a tick ruler and a
 * selection bar (EXPAND). Touch events go through a GestureDetectorCompat, whose taps, long
 * presses and vertical drags pick a scale. setScaleValueAndNotify stores that scale in
 * currentScale, maps it to selectedStickIdx and passes it to the OnScaleChangeListener, while taps
 * on locked circles go to the OnWideAngleListener. shrinkLayout and expandLayout rewrite the
 * shared geometry fields on each state change, and hit testing, the scale/position mappings and
 * onDraw all read them. A state change plays a short scale-up animation that blocks taps and scale
 * setters while it runs, and hideRunnable collapses an expanded panel after 5 s without
 * interaction.
 */
package com.calvelin.xcamera.ui.camera.picNew;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.product.CameraHelper;
import com.calvelin.android.framework.log.AnimationUtils2;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;
import com.calvelin.xcamera.camera.util.ScaleViewDimens;
import com.calvelin.xcamera.util.FontManager;

import java.math.BigDecimal;

import xhey.com.common.utils.CommonUtils.ClickGuard;

public class CameraScaleAdjustView extends View {
    /**
     * Panel size in pixels, fixed when the class loads. It serves as the bounds for layout and as
     * the pivot for the animation scale.
     */
    private static final float panelHeight;
    private static final float panelWidth;
    /**
     * Subtracted once per circle when centring the compact column vertically.
     */
    private static final float stickGap = UiUtils.dpToPx(4.0f);
    /**
     * Only one animator is kept, and the previous one is cancelled before a new one starts.
     */
    private ValueAnimator zoomAnimator;
    private boolean isAnimating;
    /**
     * Value from the running animator, used by onDraw as the canvas scale. Both collapsing and
     * expanding animate it from 0 to 1, so each new layout grows from the panel centre.
     */
    private float animatedFraction;
    /**
     * Rotation in degrees. Labels are drawn after rotating by its negative about their circle
     * centre, then the canvas is rotated back.
     */
    private int angleOfCanvas;
    private OnScaleChangeListener listener;
    private OnWideAngleListener mOnWideAngleListener;
    private Context mContext;
    private float circleCenterX;
    private float circleInitTopY;
    private Paint mainPaint;
    private Paint selectedPaint;
    private Paint shadowPaint;
    private Paint paintPoint;
    private Paint textPaint;
    private Paint textShadowPaint;
    private Paint tickPaint;
    private Paint tickChosenPaint;
    /**
     * One touch square per circle, centred on it with half-side getTouchRadius. It is reallocated
     * in refreshLayout and filled by updateStickRects.
     */
    private RectF[] stickRects;
    private int selectedStickIdx;
    /**
     * Five ticks per segment between adjacent circles, plus one closing tick. For example, 3
     * circles give 2*5+1 = 11 ticks.
     */
    private float ticksCount;
    /**
     * Ruler strip, from left of the long ticks (less a shadow radius) to the right edge, over the
     * full panel height. Taps in it are handled only in EXPAND.
     */
    private RectF touchingRect;
    private float longTickLength = UiUtils.dpToPx(23.0f);
    private float shortTickLength = UiUtils.dpToPx(14.0f);
    /**
     * Stays INIT only until init switches to SHRINK. onDraw draws nothing in INIT.
     */
    private State state = State.INIT;
    private float currentScale = 10.0f;
    private boolean hasHardwareProductSupport = false;
    private float circleSpace = UiUtils.dpToPx(38.0f);
    private int circleGroupCount = 3;
    /**
     * Presets from the top circle down, indexed like the circles. The array always has four
     * entries, even when only three circles are drawn, and the last entry is the lowest preset,
     * which updateScaleValues may replace.
     */
    private float[] scaleValues = {10.0f, 2.0f, 1.0f, 0.5f};
    /**
     * True only while a vertical drag is in progress. It widens the ruler drawing and makes
     * ACTION_UP snap and report.
     */
    private boolean isDragging = false;
    // Collapses the expanded panel after a period without interaction.
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            CameraScaleAdjustView.this.collapse();
        }
    };
    /**
     * When false, tapping a circle still changes the scale if the circle is unlocked, but the
     * wide-angle listener is not reached.
     */
    private boolean wideAngleClickable = true;
    private GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Clears the drag flag at the start of each gesture. onTouchEvent returns true
            // regardless of this result, so the rest of the gesture is still delivered.
            CameraScaleAdjustView.this.isDragging = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps that ClickGuard.isFastClick(500L) flags are dropped, as are taps during a state
            // animation.
            if (ClickGuard.isFastClick(500L)) {
                return false;
            }
            if (CameraScaleAdjustView.this.isAnimating) {
                return false;
            }
            // Compact mode: tapping the selected circle opens the panel, and tapping another
            // circle jumps to its preset unless it is locked.
            if (CameraScaleAdjustView.this.state == State.SHRINK) {
                for (int i = 0; i < CameraScaleAdjustView.this.stickRects.length; i++) {
                    if (CameraScaleAdjustView.this.stickRects[i].contains(e.getX(), e.getY())) {
                        if (i == CameraScaleAdjustView.this.selectedStickIdx) {
                            CameraStatsReporter.getInstance().reportEnterFocalLengthDetail("clickEntry");
                            CameraStatsReporter.getInstance().reportFocalLengthEnterClick("multiple", CameraScaleAdjustView.this.currentScale);
                            CameraScaleAdjustView.this.setState(State.EXPAND);
                        } else {
                            if (!CameraScaleAdjustView.this.isItemLocked(i)) {
                                CameraStatsReporter.getInstance().reportFocalLengthEnterClick("point", CameraScaleAdjustView.this.scaleValues[i]);
                                CameraScaleAdjustView.this.setScaleValueAndNotify(CameraScaleAdjustView.this.scaleValues[i], true);
                            }
                            // With wide-angle clicks disabled, the tap ends here and onItemTapped
                            // is not called.
                            if (!CameraScaleAdjustView.this.wideAngleClickable) {
                                return false;
                            }
                            CameraScaleAdjustView.this.onItemTapped(i);
                        }
                    }
                }
            } else if (CameraScaleAdjustView.this.state == State.EXPAND) {
                // Expanded mode: any circle tap restarts the hide timer, then applies the same
                // lock and listener rules as in compact mode.
                for (int i = 0; i < CameraScaleAdjustView.this.stickRects.length; i++) {
                    if (CameraScaleAdjustView.this.stickRects[i].contains(e.getX(), e.getY())) {
                        CameraScaleAdjustView.this.resetHideTimer();
                        if (!CameraScaleAdjustView.this.isItemLocked(i)) {
                            CameraScaleAdjustView.this.setScaleValueAndNotify(CameraScaleAdjustView.this.scaleValues[i], true);
                            // The stat label is the preset cast to int, for example 2.0 gives "2".
                            // The exception is the last circle while isFlashOn is true, which
                            // reports "wideAngle".
                            if (!CameraHelper.getInstance().isFlashOn() || i != CameraScaleAdjustView.this.scaleValues.length - 1) {
                                CameraStatsReporter.getInstance().reportFocalLengthDetailClick(String.valueOf((int) CameraScaleAdjustView.this.scaleValues[i]));
                            } else {
                                CameraStatsReporter.getInstance().reportFocalLengthDetailClick("wideAngle");
                            }
                        }
                        if (!CameraScaleAdjustView.this.wideAngleClickable) {
                            return false;
                        }
                        CameraScaleAdjustView.this.onItemTapped(i);
                    }
                }
                if (CameraScaleAdjustView.this.touchingRect.contains(e.getX(), e.getY())) {
                    // Rounds the tap's distance below the first circle to the nearest tick index.
                    // For example, 2.4 spacings gives (int)(2.4+0.5) = 2.
                    int res = (int) (((e.getY() - CameraScaleAdjustView.this.circleInitTopY) / ScaleViewDimens.INSTANCE.getTickSpacing()) + 0.5f);
                    CameraScaleAdjustView.this.setScaleByPosition(res);
                    CameraScaleAdjustView.this.resetHideTimer();
                    CameraStatsReporter.getInstance().reportFocalLengthDetailClick("controlerItself");
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first scroll in compact mode only opens the panel and consumes the event.
            // Dragging starts on later scroll events.
            if (CameraScaleAdjustView.this.state != State.EXPAND) {
                CameraStatsReporter.getInstance().reportEnterFocalLengthDetail("slide");
                CameraScaleAdjustView.this.setState(State.EXPAND);
                return true;
            }
            // Only mostly vertical moves count, where |dy| must exceed 3|dx|. The selection's
            // current y moves by 0.8 of the finger travel: a finger moving down 10 px gives
            // distanceY = -10 and shifts y down by 8 px, towards lower presets.
            if (Math.abs(distanceY) > Math.abs(distanceX) * 3.0f) {
                float newTouchingY = CameraScaleAdjustView.this.getCurScaleStickLocY() + ((-distanceY) * 0.8f);
                CameraScaleAdjustView.this.setScaleValueAndNotify(CameraScaleAdjustView.this.yToScale(newTouchingY), false);
                CameraScaleAdjustView.this.isDragging = true;
                // The hide timer is stopped while dragging and restarted on ACTION_UP in
                // onTouchEvent.
                CameraScaleAdjustView.this.removeCallbacks(CameraScaleAdjustView.this.hideRunnable);
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press opens the panel only in compact mode, when no animation is running and
            // the press is on the selected circle.
            if (CameraScaleAdjustView.this.state != State.SHRINK || CameraScaleAdjustView.this.isAnimating || !CameraScaleAdjustView.this.stickRects[CameraScaleAdjustView.this.selectedStickIdx].contains(e.getX(), e.getY())) {
                return;
            }
            CameraScaleAdjustView.this.setState(State.EXPAND);
            CameraStatsReporter.getInstance().reportEnterFocalLengthDetail("longPressEntry");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });

    /**
     * scaling is true with the new value for every change. onTouchEvent sends false with -1 once
     * after a drag ends. useAnimation is true for taps and false for drags and snapping.
     */
    public interface OnScaleChangeListener {
        void onScaleChanged(boolean scaling, float newScale, boolean useAnimation);
    }

    /**
     * onWideAngleTapped fires for the last circle while isFlashOn is false. onHwCameraApiSwitch
     * fires for the third circle while isFlashOn is true and the camera-kit preference is off.
     */
    public interface OnWideAngleListener {
        void onWideAngleTapped();

        void onHwCameraApiSwitch();
    }

    enum State {
        INIT,
        SHRINK,
        EXPAND
    }

    static {
        // Converted from dp at class load, so the panel size follows the display density at that
        // moment.
        panelWidth = UiUtils.dpToPx(80.0f);
        panelHeight = UiUtils.dpToPx(232.0f);
    }

    /**
     * Every constructor ends in init, which leaves the view in SHRINK at scale 1.
     */
    public CameraScaleAdjustView(Context context) {
        super(context);
        init(context);
    }

    public CameraScaleAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraScaleAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnHWCameraApiSwitcherListener(OnWideAngleListener listener) {
        this.mOnWideAngleListener = listener;
    }

    public void setUpdateOutScaleInfoListener(OnScaleChangeListener listener) {
        this.listener = listener;
    }

    public void setWideAngleClickable(boolean wideAngleClickable) {
        this.wideAngleClickable = wideAngleClickable;
    }

    /**
     * Index 3 is valid because scaleValues always holds four entries.
     */
    public void reportScaleStat() {
        if (this.state == State.SHRINK) {
            CameraStatsReporter.getInstance().reportFocalLengthEnterClick("point", this.scaleValues[3]);
        } else if (this.state == State.EXPAND) {
            CameraStatsReporter.getInstance().reportFocalLengthDetailClick("wideAngle");
        }
    }

    /**
     * An external scale update that opens the panel without animation and does not call the
     * listener. The hide timer is cancelled and not restarted here, so the panel stays open until
     * something such as onTwoFingerScaleEnd restarts it.
     */
    public void setScaleValue(float scaleValue) {
        if (scaleValue < 0.0f || this.isAnimating) {
            return;
        }
        removeCallbacks(this.hideRunnable);
        setStateAnimated(State.EXPAND, false);
        this.currentScale = scaleValue;
        this.selectedStickIdx = scaleStickIdx(scaleValue);
        invalidate();
    }

    /**
     * Uses 1.0 when isFlashOn is false or when reading the camera zoom throws. The result is
     * written back to CameraHelper.setZoomScale, and the listener is not notified.
     */
    public void syncZoomFromCamera() {
        if (!CameraHelper.getInstance().isFlashOn()) {
            this.currentScale = 1.0f;
        } else {
            try {
                this.currentScale = CameraHelper.getInstance().getCurrentZoom();
            } catch (Exception e) {
                this.currentScale = 1.0f;
            }
        }
        this.selectedStickIdx = scaleStickIdx(this.currentScale);
        CameraHelper.getInstance().setZoomScale(this.currentScale);
        invalidate();
    }

    /**
     * Re-reads pipeline support and recomputes circle count, presets and tick count. stickRects is
     * reallocated empty, so the following shrinkLayout or expandLayout call is what refills it.
     */
    public void refreshLayout() {
        removeCallbacks(this.hideRunnable);
        boolean supportW = CameraCompatManager.getInstance().shouldUseNewCameraPipeline();
        this.hasHardwareProductSupport = supportW;
        this.circleGroupCount = supportW ? 4 : 3;
        updateScaleValues();
        // Four circles' worth of ticks only with both pipeline support and isFlashOn, giving 3*5+1
        // = 16. Otherwise 2*5+1 = 11, even when four circles are drawn.
        this.ticksCount = (((this.hasHardwareProductSupport && CameraHelper.getInstance().isFlashOn()) ? 4 : 3) - 1) * 5.0f;
        this.ticksCount++;
        this.stickRects = new RectF[this.circleGroupCount];
        if (this.state == State.SHRINK) {
            shrinkLayout();
        } else if (this.state == State.EXPAND) {
            expandLayout();
            // Restarts the hide timer; the removeCallbacks at the top keeps it to a single pending
            // collapse.
            postDelayed(this.hideRunnable, 5000L);
        }
        if (!CameraHelper.getInstance().isFlashOn()) {
            this.currentScale = 1.0f;
            CameraHelper.getInstance().setZoomScale(1.0f);
        } else {
            try {
                this.currentScale = CameraHelper.getInstance().getCurrentZoom();
            } catch (Exception e) {
                this.currentScale = 1.0f;
            }
            CameraHelper.getInstance().setZoomScale(this.currentScale);
        }
        this.selectedStickIdx = scaleStickIdx(this.currentScale);
        invalidate();
    }

    /**
     * Leaves the existing array untouched when isFlashOn is false. Otherwise the lowest preset
     * becomes CameraHelper.getMaxZoom() with pipeline support, or 0.5 without it.
     */
    public void updateScaleValues() {
        if (!CameraHelper.getInstance().isFlashOn()) {
            return;
        }
        this.scaleValues = new float[]{10.0f, 2.0f, 1.0f, (this.hasHardwareProductSupport && CameraHelper.getInstance().isFlashOn()) ? CameraHelper.getInstance().getMaxZoom() : 0.5f};
    }

    /**
     * Central setter used by every touch path. It does nothing for negative values or during an
     * animation, so taps that land mid-animation are lost rather than queued.
     */
    public void setScaleValueAndNotify(float value, boolean useAnimation) {
        if (value < 0.0f || this.isAnimating) {
            return;
        }
        this.currentScale = value;
        this.selectedStickIdx = scaleStickIdx(value);
        invalidate();
        if (this.listener != null) {
            this.listener.onScaleChanged(true, value, useAnimation);
        }
    }

    /**
     * Inverse of yToScale. Scale is linear within each segment: 10→2 over the first spacing, 2→1
     * over the second, and 1→lowest preset over the third, clamped at both ends. For example,
     * scale 6 gives y1 + space*4/8, halfway down the first segment.
     */
    private float getCurScaleStickLocY() {
        float y1 = this.circleInitTopY;
        float y2 = this.circleSpace + y1;
        float y3 = (this.circleSpace * 2.0f) + y1;
        float y4 = (this.circleSpace * 3.0f) + y1;
        float scale = this.currentScale;
        if (scale > 10.0f) {
            return y1;
        }
        if (scale > 2.0f) {
            return y1 + ((this.circleSpace * (10.0f - scale)) / 8.0f);
        }
        if (scale > 1.0f) {
            return y2 + ((this.circleSpace * (2.0f - scale)) / 1.0f);
        }
        float[] values = this.scaleValues;
        if (scale > values[values.length - 1]) {
            // With a lowest preset of 0.5, scale 0.75 gives y3 + space*0.25/0.5, halfway down the
            // third segment.
            return y3 + ((this.circleSpace * (1.0f - scale)) / (1.0f - values[values.length - 1]));
        }
        return y4;
    }

    /**
     * Piecewise inverse of getCurScaleStickLocY. Above the first circle it clamps to 10. For
     * example, y = y1 + space/4 gives 10 - 8/4 = 8.
     */
    private float yToScale(float y) {
        float y1 = this.circleInitTopY;
        float space = this.circleSpace;
        float y2 = y1 + space;
        float y3 = y1 + (space * 2.0f);
        float y4 = y1 + (space * 3.0f);
        if (y < y1) {
            return 10.0f;
        }
        if (y < y2) {
            return 10.0f - (((y - y1) * 8.0f) / this.circleSpace);
        }
        if (y < y3) {
            return 2.0f - (((y - y2) * 1.0f) / this.circleSpace);
        }
        // The segment below 1x exists only with pipeline support and isFlashOn. Otherwise anything
        // below the third circle clamps to 1.
        if (this.hasHardwareProductSupport && CameraHelper.getInstance().isFlashOn()) {
            float[] values = this.scaleValues;
            if (y < y4) {
                float lastSpan = 1.0f - values[values.length - 1];
                return 1.0f - ((lastSpan * (y - y3)) / this.circleSpace);
            }
            return values[values.length - 1];
        }
        return 1.0f;
    }

    /**
     * Creates missing rects lazily and re-centres each on its circle. It relies on stickRects
     * having circleGroupCount slots.
     */
    private void updateStickRects() {
        for (int i = 0; i < this.circleGroupCount; i++) {
            if (this.stickRects[i] == null) {
                this.stickRects[i] = new RectF();
            }
            this.stickRects[i].set(this.circleCenterX - ScaleViewDimens.INSTANCE.getTouchRadius(), (this.circleInitTopY + (this.circleSpace * i)) - ScaleViewDimens.INSTANCE.getTouchRadius(), this.circleCenterX + ScaleViewDimens.INSTANCE.getTouchRadius(), this.circleInitTopY + (this.circleSpace * i) + ScaleViewDimens.INSTANCE.getTouchRadius());
        }
    }

    private void init(Context context) {
        this.mContext = context;
        boolean supported = CameraCompatManager.getInstance().shouldUseNewCameraPipeline();
        this.hasHardwareProductSupport = supported;
        this.circleGroupCount = supported ? 4 : 3;
        updateScaleValues();
        // Example with 3 circles and 38 dp spacing: 232 - 76 - 12 = 144 dp, giving a top padding
        // of 72 dp. These positions are replaced when setState(SHRINK) below runs shrinkLayout
        // with its own spacing.
        float gap = (panelHeight - ((this.circleGroupCount - 1) * this.circleSpace)) - (this.circleGroupCount * stickGap);
        float circleStartTopPadding = gap / 2.0f;
        this.circleCenterX = UiUtils.dpToPx(53.0f) + ScaleViewDimens.INSTANCE.getDotRadius();
        this.circleInitTopY = circleStartTopPadding + ScaleViewDimens.INSTANCE.getDotRadius();
        this.ticksCount = 5.0f * (this.circleGroupCount - 1);
        this.ticksCount++;
        this.stickRects = new RectF[this.circleGroupCount];
        updateStickRects();
        float tickLineLocX = panelWidth - ScaleViewDimens.INSTANCE.getTickMarginRight();
        // Depends only on panel size and tick geometry, so it is the one piece of layout not
        // recomputed on state changes.
        this.touchingRect = new RectF((tickLineLocX - this.longTickLength) - ScaleViewDimens.INSTANCE.getDotShadowRadius(), 0.0f, panelWidth, panelHeight);
        this.mainPaint = new Paint();
        this.mainPaint.setAntiAlias(true);
        this.mainPaint.setColor(Color.WHITE);
        this.mainPaint.setStyle(Paint.Style.FILL);
        this.paintPoint = new Paint();
        this.paintPoint.setAntiAlias(true);
        this.paintPoint.setColor(Color.parseColor("#FFC107"));
        this.paintPoint.setStyle(Paint.Style.FILL);
        this.shadowPaint = new Paint();
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setColor(Color.parseColor("#33000000"));
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.tickPaint = new Paint();
        this.tickPaint.setAntiAlias(true);
        this.tickPaint.setColor(Color.parseColor("#9Affffff"));
        this.tickPaint.setStyle(Paint.Style.FILL);
        this.tickChosenPaint = new Paint();
        this.tickChosenPaint.setAntiAlias(true);
        this.tickChosenPaint.setColor(Color.parseColor("#FFC107"));
        this.tickChosenPaint.setStyle(Paint.Style.FILL);
        this.selectedPaint = new Paint();
        this.selectedPaint.setAntiAlias(true);
        this.selectedPaint.setColor(Color.parseColor("#FFC107"));
        this.selectedPaint.setStyle(Paint.Style.FILL);
        // The shadow text is drawn first, offset by getTextShadowOffset, under the white text.
        // Both use the tick spacing as text size.
        this.textShadowPaint = new Paint();
        this.textShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textShadowPaint.setColor(Color.parseColor("#66000000"));
        this.textShadowPaint.setTextSize(ScaleViewDimens.INSTANCE.getTickSpacing());
        this.textShadowPaint.setTypeface(FontManager.INSTANCE.getNumberTypeface());
        this.textShadowPaint.setTextAlign(Paint.Align.CENTER);
        this.textShadowPaint.setAntiAlias(true);
        this.textPaint = new Paint();
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(ScaleViewDimens.INSTANCE.getTickSpacing());
        this.textPaint.setTypeface(FontManager.INSTANCE.getNumberTypeface());
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setAntiAlias(true);
        this.currentScale = 1.0f;
        this.selectedStickIdx = scaleStickIdx(1.0f);
        invalidate();
        // From INIT this runs shrinkLayout and the first scale-up animation, which is what first
        // sets animatedFraction above zero.
        setState(State.SHRINK);
    }

    /**
     * Locked circles keep the current scale when tapped and only forward the tap through
     * onItemTapped. That is the last preset while isFlashOn is false, or the third circle while
     * isFlashOn is true and the camera-kit preference is off.
     */
    private boolean isItemLocked(int index) {
        if (!CameraHelper.getInstance().isFlashOn() && index == this.scaleValues.length - 1) {
            return true;
        }
        if (index == 2 && CameraHelper.getInstance().isFlashOn()) {
            return !PrefsStore.getBooleanByKeyOrDefault(R.string.key_camera_hw_camera_kit, false);
        }
        return false;
    }

    /**
     * Forwards taps on locked circles to the wide-angle listener, and returns true only when a
     * listener was called.
     */
    private boolean onItemTapped(int index) {
        if (!CameraHelper.getInstance().isFlashOn() && index == this.scaleValues.length - 1) {
            if (this.mOnWideAngleListener != null) {
                this.mOnWideAngleListener.onWideAngleTapped();
                return true;
            }
        } else if (index == 2 && CameraHelper.getInstance().isFlashOn()) {
            // With the preference on, the third circle is an ordinary preset and no pipeline
            // switch is requested.
            if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_camera_hw_camera_kit, false)) {
                return false;
            }
            if (this.state == State.SHRINK) {
                CameraStatsReporter.getInstance().reportFocalLengthEnterClick("point", this.scaleValues[index]);
            } else if (this.state == State.EXPAND) {
                CameraStatsReporter.getInstance().reportFocalLengthDetailClick(String.valueOf((int) this.scaleValues[index]));
            }
            if (this.mOnWideAngleListener != null) {
                this.mOnWideAngleListener.onHwCameraApiSwitch();
                return true;
            }
        }
        return false;
    }

    /**
     * Only affects label orientation, because onDraw rotates each label by the negative of this
     * angle.
     */
    public void setAngle(int angle) {
        this.angleOfCanvas = angle;
        invalidate();
    }

    /** Collapses the panel after 5 s without interaction. */
    public void resetHideTimer() {
        removeCallbacks(this.hideRunnable);
        postDelayed(this.hideRunnable, 5000L);
    }

    private void collapse() {
        setState(State.SHRINK);
    }

    /**
     * Ignored during an animation. The "close" stat is sent only when the panel was actually open.
     */
    public void closePanel() {
        if (this.isAnimating) {
            return;
        }
        if (this.state == State.EXPAND) {
            CameraStatsReporter.getInstance().reportFocalLengthDetailClick("close");
        }
        setState(State.SHRINK);
    }

    private void setState(State newState) {
        setStateAnimated(newState, true);
    }

    /**
     * Same-state requests are ignored, so repeated calls neither relayout nor replay the
     * animation. Layout is updated before animating, so the first animated frame already uses the
     * new positions.
     */
    private void setStateAnimated(State newState, boolean animated) {
        if (this.state == newState) {
            return;
        }
        this.state = newState;
        switch (this.state) {
            case SHRINK:
                shrinkLayout();
                if (animated) {
                    startExpandAnimation(false);
                } else {
                    invalidate();
                }
                break;
            case EXPAND:
                expandLayout();
                if (animated) {
                    startExpandAnimation(true);
                } else {
                    invalidate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plays a 0→1 float animation, with onExpandAnimationUpdate feeding each value into
     * animatedFraction and onExpandAnimationEnd clearing isAnimating. The early return means a
     * state change requested mid-animation changes the layout without its own animation.
     */
    private void startExpandAnimation(final boolean isExpand) {
        if (this.isAnimating) {
            return;
        }
        this.isAnimating = true;
        if (this.zoomAnimator != null) {
            this.zoomAnimator.cancel();
        }
        this.zoomAnimator = AnimationUtils2.animateFloat(null, new Runnable() {
            @Override
            public void run() {
                CameraScaleAdjustView.this.onExpandAnimationEnd(isExpand);
            }
        }, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CameraScaleAdjustView.this.onExpandAnimationUpdate(animation);
            }
        }, 100L, 0f, 1f);
    }

    private void onExpandAnimationEnd(boolean isExpand) {
        this.isAnimating = false;
        postInvalidate();
        // Only an expansion starts the hide timer. A collapse leaves nothing pending.
        if (isExpand) {
            resetHideTimer();
        }
    }

    private void onExpandAnimationUpdate(ValueAnimator animator) {
        this.animatedFraction = ((Float) animator.getAnimatedValue()).floatValue();
        postInvalidate();
    }

    /**
     * Moves circles to the left at 65 dp spacing, centred vertically. For example, 3 circles start
     * at (232 - 130)/2 = 51 dp and 4 circles at (232 - 195)/2 = 18.5 dp.
     */
    private void expandLayout() {
        this.circleCenterX = UiUtils.dpToPx(19.0f);
        this.circleSpace = UiUtils.dpToPx(65.0f);
        this.circleInitTopY = (panelHeight - ((this.circleGroupCount - 1) * this.circleSpace)) / 2.0f;
        updateStickRects();
    }

    /**
     * At 42 dp spacing, 4 circles give 232 - 126 - 16 = 90 dp, so the first centre sits 45 dp plus
     * the dot radius from the top.
     */
    private void shrinkLayout() {
        this.circleSpace = UiUtils.dpToPx(42.0f);
        float gap = (panelHeight - ((this.circleGroupCount - 1) * this.circleSpace)) - (this.circleGroupCount * stickGap);
        float circleStartTopPadding = gap / 2.0f;
        this.circleCenterX = UiUtils.dpToPx(53.0f) + ScaleViewDimens.INSTANCE.getDotRadius();
        this.circleInitTopY = circleStartTopPadding + ScaleViewDimens.INSTANCE.getDotRadius();
        updateStickRects();
    }

    private String getDrawText(float value) {
        // Rounds half-up to one decimal. A value matching the lowest preset to one decimal gets an
        // empty label. Whole numbers print without a decimal: 2.04 gives "2" and 1.46 gives "1.5".
        float rounded = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        float[] values = this.scaleValues;
        if (CameraUtils.NumberUtils.roundOneDecimal(rounded) == CameraUtils.NumberUtils.roundOneDecimal(values[values.length - 1])) {
            return "";
        }
        int valInt = (int) rounded;
        return rounded - valInt < 0.01d ? valInt + "" : rounded + "";
    }

    /**
     * Values within 0.05 of a preset snap to it, so 1.97 becomes 2.0. The listener is notified
     * even when nothing changed.
     */
    private void snapToNearestScale() {
        float newScale = this.currentScale;
        for (int i = 0; i < this.scaleValues.length; i++) {
            if (Math.abs(newScale - this.scaleValues[i]) < 0.05f) {
                newScale = this.scaleValues[i];
            }
        }
        setScaleValueAndNotify(newScale, false);
    }

    /**
     * Also restarts the hide timer, which setScaleValue leaves stopped.
     */
    public void onTwoFingerScaleEnd() {
        CameraStatsReporter.getInstance().reportEnterFocalLengthDetail("twoFingerScale");
        snapToNearestScale();
        resetHideTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.gestureDetectorCompat.onTouchEvent(event);
        // After a drag the order is: snap, which notifies with scaling = true, then restart the
        // hide timer, then send the scaling = false end signal with -1.
        if (event.getAction() == MotionEvent.ACTION_UP && this.isDragging) {
            this.isDragging = false;
            if (this.state == State.EXPAND) {
                CameraStatsReporter.getInstance().reportSlideFocalLengthDetail();
            }
            snapToNearestScale();
            resetHideTimer();
            if (this.listener != null) {
                this.listener.onScaleChanged(false, -1.0f, false);
            }
        }
        return true;
    }

    /**
     * Draws the highlighted ring, a shadow-filled circle under a white stroke, then its label
     * counter-rotated about the circle centre. It leaves mainPaint in STROKE style, which is why
     * the dot branch of onDraw resets it to FILL.
     */
    private void drawStickStroke(Canvas canvas, int index, float scaleValue) {
        this.mainPaint.setStrokeWidth(ScaleViewDimens.INSTANCE.getStrokeWidth());
        this.mainPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(this.circleCenterX, this.circleInitTopY + (this.circleSpace * index), ScaleViewDimens.INSTANCE.getCircleRadius(), this.shadowPaint);
        canvas.drawCircle(this.circleCenterX, this.circleInitTopY + (this.circleSpace * index), ScaleViewDimens.INSTANCE.getCircleRadius(), this.mainPaint);
        canvas.rotate(-this.angleOfCanvas, this.circleCenterX, this.circleInitTopY + (this.circleSpace * index));
        canvas.drawText(getDrawText(scaleValue), this.circleCenterX, this.circleInitTopY + (this.circleSpace * index) + ScaleViewDimens.INSTANCE.getTextBaselineOffset() + ScaleViewDimens.INSTANCE.getTextShadowOffset(), this.textShadowPaint);
        canvas.drawText(getDrawText(scaleValue), this.circleCenterX, this.circleInitTopY + (this.circleSpace * index) + ScaleViewDimens.INSTANCE.getTextBaselineOffset(), this.textPaint);
        canvas.rotate(this.angleOfCanvas, this.circleCenterX, this.circleInitTopY + (index * this.circleSpace));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Compact mode: the selected circle shows a ring labelled with the live scale, such as
        // "1.5", and the others show plain dots.
        if (this.state == State.SHRINK) {
            float factor = this.animatedFraction;
            canvas.scale(factor, factor, panelWidth / 2.0f, panelHeight / 2.0f);
            for (int i = 0; i < this.circleGroupCount; i++) {
                if (i == this.selectedStickIdx) {
                    drawStickStroke(canvas, i, this.currentScale);
                } else {
                    this.mainPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(this.circleCenterX, this.circleInitTopY + (this.circleSpace * i), ScaleViewDimens.INSTANCE.getDotShadowRadius(), this.shadowPaint);
                    canvas.drawCircle(this.circleCenterX, this.circleInitTopY + (i * this.circleSpace), ScaleViewDimens.INSTANCE.getDotRadius(), this.mainPaint);
                }
            }
        }
        if (this.state == State.EXPAND) {
            float factor = this.animatedFraction;
            canvas.scale(factor, factor, panelWidth / 2.0f, panelHeight / 2.0f);
            for (int i = 0; i < this.circleGroupCount; i++) {
                float[] values = this.scaleValues;
                // Highlights the circle whose preset equals the current scale to one decimal,
                // labelled with that preset. Index 3 is only checked when four circles are drawn.
                if ((i == 0 && CameraUtils.NumberUtils.roundOneDecimal(this.currentScale) == 10.0f) || ((i == 1 && CameraUtils.NumberUtils.roundOneDecimal(this.currentScale) == 2.0f) || ((i == 2 && CameraUtils.NumberUtils.roundOneDecimal(this.currentScale) == 1.0f) || (i == 3 && CameraUtils.NumberUtils.roundOneDecimal(this.currentScale) == CameraUtils.NumberUtils.roundOneDecimal(values[values.length - 1]))))) {
                    drawStickStroke(canvas, i, this.scaleValues[i]);
                } else {
                    // Unselected circles in the panel are filled and labelled with their own
                    // preset.
                    canvas.drawCircle(this.circleCenterX, this.circleInitTopY + (this.circleSpace * i), ScaleViewDimens.INSTANCE.getCircleRadius(), this.paintPoint);
                    canvas.rotate(-this.angleOfCanvas, this.circleCenterX, this.circleInitTopY + (this.circleSpace * i));
                    canvas.drawText(getDrawText(this.scaleValues[i]), this.circleCenterX, this.circleInitTopY + (this.circleSpace * i) + ScaleViewDimens.INSTANCE.getTextBaselineOffset() + ScaleViewDimens.INSTANCE.getTextShadowOffset(), this.textShadowPaint);
                    canvas.drawText(getDrawText(this.scaleValues[i]), this.circleCenterX, this.circleInitTopY + (this.circleSpace * i) + ScaleViewDimens.INSTANCE.getTextBaselineOffset(), this.textPaint);
                    canvas.rotate(this.angleOfCanvas, this.circleCenterX, this.circleInitTopY + (i * this.circleSpace));
                }
            }
            // Right edge of the ruler; each tick extends leftwards from here.
            float touchingRectX = panelWidth - ScaleViewDimens.INSTANCE.getTickMarginRight();
            // Every fifth tick is a long one, drawn over a slightly larger shadow rect.
            for (int tick = 0; tick < this.ticksCount; tick++) {
                // Ticks start at the first circle's y and step by getTickSpacing. While dragging,
                // each tick and its shadow widen by getDotShadowRadius on both sides.
                float tickLocY = this.circleInitTopY + (tick * ScaleViewDimens.INSTANCE.getTickSpacing());
                canvas.drawRect(((touchingRectX - (tick % 5 == 0 ? this.longTickLength : this.shortTickLength)) - ScaleViewDimens.INSTANCE.getShadowWidth()) - (this.isDragging ? ScaleViewDimens.INSTANCE.getDotShadowRadius() : 0.0f), tickLocY - ScaleViewDimens.INSTANCE.getShadowWidth(), ScaleViewDimens.INSTANCE.getShadowWidth() + touchingRectX + (this.isDragging ? ScaleViewDimens.INSTANCE.getDotShadowRadius() : 0.0f), ScaleViewDimens.INSTANCE.getTickHeight() + tickLocY + ScaleViewDimens.INSTANCE.getShadowWidth(), this.shadowPaint);
                canvas.drawRect((touchingRectX - (tick % 5 == 0 ? this.longTickLength : this.shortTickLength)) - (this.isDragging ? ScaleViewDimens.INSTANCE.getDotShadowRadius() : 0.0f), tickLocY, touchingRectX + (this.isDragging ? ScaleViewDimens.INSTANCE.getDotShadowRadius() : 0.0f), tickLocY + ScaleViewDimens.INSTANCE.getTickHeight(), tick % 5 == 0 ? this.tickChosenPaint : this.tickPaint);
            }
            // The selection bar is getDotShadowRadius tall, running from just left of the long
            // ticks to selectStickExtension past the ruler edge.
            canvas.drawRect(((touchingRectX - this.longTickLength) - ScaleViewDimens.INSTANCE.getTickHeight()) - (this.isDragging ? ScaleViewDimens.INSTANCE.getDotShadowRadius() : 0.0f), getSelectStickTop(), (ScaleViewDimens.INSTANCE.selectStickExtension + touchingRectX) + (this.isDragging ? ScaleViewDimens.INSTANCE.getDotShadowRadius() : 0.0f), getSelectStickTop() + ScaleViewDimens.INSTANCE.getDotShadowRadius(), this.selectedPaint);
            // Shadow rect, larger than the bar by getShadowWidth on every side, drawn after it.
            canvas.drawRect((((touchingRectX - this.longTickLength) - ScaleViewDimens.INSTANCE.getTickHeight()) - (this.isDragging ? ScaleViewDimens.INSTANCE.getDotShadowRadius() : 0.0f)) - ScaleViewDimens.INSTANCE.getShadowWidth(), getSelectStickTop() - ScaleViewDimens.INSTANCE.getShadowWidth(), ((touchingRectX + ScaleViewDimens.INSTANCE.selectStickExtension) + (this.isDragging ? ScaleViewDimens.INSTANCE.getDotShadowRadius() : 0.0f)) + ScaleViewDimens.INSTANCE.getShadowWidth(), (getSelectStickTop() + ScaleViewDimens.INSTANCE.getDotShadowRadius()) + ScaleViewDimens.INSTANCE.getShadowWidth(), this.shadowPaint);
        }
    }

    // Y of the selection bar on the expanded ruler, interpolated between the neighbouring circles.
    private float getSelectStickTop() {
        // Picks the segment the scale lies in and its scale span: 8 for 10→2, 1 for 2→1, and 1
        // minus the lowest preset below that.
        float segmentSpan = 1.0f;
        int num;
        if (this.currentScale > 2.0f) {
            num = 0;
        } else if (this.currentScale > 1.0f) {
            num = 1;
        } else {
            num = 2;
        }
        if (num == 0) {
            segmentSpan = 8.0f;
        } else if (num != 1) {
            segmentSpan = 1.0f - this.scaleValues[this.scaleValues.length - 1];
        }
        // Same top y that expandLayout computes, recomputed here from the current circle spacing.
        float selBaseY = (panelHeight - ((this.circleGroupCount - 1) * this.circleSpace)) / 2.0f;
        // Scale 6 falls in segment 0 with offset space*|6-10|/8, half a spacing below the first
        // circle.
        float offset = this.circleSpace * Math.abs(this.currentScale - this.scaleValues[num]) / segmentSpan;
        return selBaseY + num * this.circleSpace + offset
                - (CameraUtils.NumberUtils.roundOneDecimal(this.currentScale) == 10.0f ? ScaleViewDimens.INSTANCE.getTickHeight() : 0.0f);
    }

    // Maps a tick index on the ruler (five ticks per circle segment) to a scale value.
    private void setScaleByPosition(float position) {
        // Positions above the first tick select 10. Positions at or past the last tick jump to the
        // preset for that segment: with 11 ticks, position 11 gives index 2, which is 1.0.
        if (position < 0.0f) {
            setScaleValueAndNotify(10.0f, true);
            return;
        }
        if (position >= this.ticksCount) {
            setScaleValueAndNotify(this.scaleValues[(int) (position / 5.0f)], true);
            return;
        }
        int num = (int) (position / 5.0f);
        float segmentSpan = 1.0f;
        if (num == 0) {
            segmentSpan = 8.0f;
        } else if (num != 1) {
            segmentSpan = 1.0f - this.scaleValues[this.scaleValues.length - 1];
        }
        float tickInSegment = position % 5.0f;
        // Steps down from the segment's preset in fifths of its span. For example, position 3
        // gives 10 - 3*8/5 = 5.2, position 7 gives 2 - 2/5 = 1.6, and position 12 with a lowest
        // preset of 0.5 gives 1 - 2*0.1 = 0.8.
        setScaleValueAndNotify(this.scaleValues[num] - tickInSegment * (segmentSpan / 5.0f), true);
    }

    /**
     * Splits at 6 and 1.5, so exactly 6.0 maps to index 1, exactly 1.5 to index 2, and anything
     * below 1 to index 3.
     */
    private int scaleStickIdx(float scale) {
        if (scale > 6.0f) {
            return 0;
        }
        if (scale > 1.5d) {
            return 1;
        }
        return scale >= 1.0f ? 2 : 3;
    }
}
