/*
 * Draws a vertical camera zoom control on a Canvas and turns touches on it into zoom scales. The
 * control has two layouts: SHRINK is a compact column of points, and EXPAND adds labelled points
 * and a tick ruler. Touches pass from onTouchEvent into a GestureDetectorCompat whose listener
 * handles taps, scrolls and long presses. A screen Y position becomes a scale through scaleFromY
 * or tickToScale. The scale then either goes through updateScaleInner to the ScaleUpdateListener,
 * or is routed to the ScaleSwitchListener by applyScaleWithSwitch and handleSpecialPointClick.
 * Drawing, hit testing and the scale mapping all share stickX, stickTopY and pointSpacing, and
 * each state change rewrites these three values. An expanded control collapses itself through
 * collapseRunnable unless an interaction reschedules it, and the animating flag blocks taps and
 * scale updates while a transition runs.
 */
package com.calvelin.xcamerasdk.ui;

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

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AnimationUtils2;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.util.FontManager;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.product.CameraApi;
import com.calvelin.xcamerasdk.product.CameraHelper;
import com.calvelin.xcamerasdk.product.MiCameraImpl;
import com.calvelin.xcamerasdk.product.oppo.CameraOppoImpl;
import com.calvelin.xcamerasdk.util.camera.CameraConstants;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;
import xhey.com.common.utils.CommonUtils.ClickGuard;

import java.math.BigDecimal;

public class CameraScaleAdjustView extends View {

    /**
     * Layout uses these fixed pixel sizes for centring and for the ruler's right edge, not the
     * measured view size.
     */
    private static final float viewWidth = UiUtils.dpToPx(80);
    private static final float viewHeight = UiUtils.dpToPx(232);
    /**
     * 竖线上各点之间的间隔
     */
    private float pointSpacing = UiUtils.dpToPx(38f);
    /**
     * 4 when extendedMode holds, else 3. It sizes hitRects, drives tickCount in init and sets the
     * vertical centring in both layouts.
     */
    private int pointCount = 3;// 点位数量

    /**
     * Rotation in degrees applied, negated, around each label so the text turns against the
     * device; drawPoint and onDraw undo it after drawing each label.
     */
    private int angle;
    private Paint whitePaint, tickPaint, trackPaint, pointPaint;
    private Paint whiteTextPaint, valueTextPaint, dimPaint;
    private Paint selectStickPaint;
    /**
     * Point i is centred at (stickX, stickTopY + i * pointSpacing); the shrink and expand layouts
     * both rewrite stickX and stickTopY.
     */
    private float stickX;
    private float stickTopY;
    private static final float stickGap = UiUtils.dpToPx(4f);

    /**
     * True only for camera id 0 together with one of three device conditions; see the expression
     * in init and resetScaleFromOut.
     */
    private boolean extendedMode = false;

    /**
     * Ordered top to bottom to match point positions: index 0 is 10, index 2 is 1.
     * refreshScaleLevels may replace the last entry, and every branch there keeps exactly four
     * entries.
     */
    private float[] scaleLevels = {10f, 2f, 1f, 0.5f};
    /**
     * Derived from currentScale by scaleToIndex. In SHRINK the point at this index is drawn as the
     * large labelled ring, and tapping it expands the control.
     */
    private int selectedIndex;
    /**
     * 大刻度宽度和细刻度宽度
     */
    private float majorTickWidth = UiUtils.dpToPx(23f), minorTickWidth = UiUtils.dpToPx(14f);

    /**
     * Five ruler ticks per gap between points, plus one closing tick: 3 points give 11 ticks and 4
     * points give 16.
     */
    private float tickCount;
    private Context context;

    /**
     * INIT exists only as the starting value, so the transitionTo(SHRINK) at the end of init is
     * not dropped by the same-state check.
     */
    enum State {INIT, SHRINK, EXPAND;}

    private State state = State.INIT;

    private float currentScale = 10f;
    /**
     * Canvas scale factor that onDraw applies around the view centre; onAnimationUpdate fills it
     * from the transition animator.
     */
    private float animationProgress;

    private ValueAnimator scaleAnimator;

    /**
     * Set while the expand or shrink animation runs. Taps, updateScaleInner, updateScaleFromOut,
     * collapse and a second animateScale all bail out while it is set.
     */
    private boolean animating;

    /**
     * Created in a field initializer; this runs after the View super constructor, so getContext()
     * is already set here.
     */
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            // Every gesture starts with scrolling cleared. Returning false here does not stop the
            // stream, because onTouchEvent itself always returns true.
            scrolling = false;
            return false;
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            // 防止快速重复点击
            if (ClickGuard.isFastClick(500L)) {
                return false;
            }
            if (animating) {
                return false;
            }
            // In SHRINK, a tap on the selected point only opens EXPAND. A tap on any other point
            // sets that level unless handleSpecialPoint reserves it, and handleSpecialPointClick
            // then runs either way.
            if (state == State.SHRINK) {
                // The loop does not stop at the first match; every rect containing the tap is
                // processed.
                for (int i = 0; i < hitRects.length; i++) {
                    if (hitRects[i].contains(e.getX(), e.getY())) {
                        if (i == selectedIndex) {
                            CameraStatsReporter.getInstance().reportEnterFocalLengthDetail("clickEntry");
                            CameraStatsReporter.getInstance().reportFocalLengthEnterClick("multiple", currentScale);
                            transitionTo(State.EXPAND);
                        } else {
                            // A true result means the point must not become a plain zoom level,
                            // either because it is unavailable or because it triggers a lens
                            // switch.
                            if (!handleSpecialPoint(i)) {
                                CameraStatsReporter.getInstance().reportFocalLengthEnterClick("point", scaleLevels[i]);
                                updateScaleInner(scaleLevels[i], true);
                            }
                            handleSpecialPointClick(i);
                        }
                    }
                }
            } else if (state == State.EXPAND) {
                // Each point tap in EXPAND restarts the 5 s collapse timer, even when the point
                // turns out to be reserved.
                for (int i = 0; i < hitRects.length; i++) {
                    if (hitRects[i].contains(e.getX(), e.getY())) {
                        scheduleAutoCollapse();
                        if (!handleSpecialPoint(i)) {
                            updateScaleInner(scaleLevels[i], true);
                            // The stats label is "wideAngle" for the last point when isFlashOn
                            // holds; otherwise it is the integer part of the level, so 0.5 reports
                            // as "0".
                            if (CameraHelper.getInstance().isFlashOn() && i == scaleLevels.length - 1) {
                                CameraStatsReporter.getInstance().reportFocalLengthDetailClick("wideAngle");
                            } else {
                                CameraStatsReporter.getInstance().reportFocalLengthDetailClick(String.valueOf((int) scaleLevels[i]));
                            }
                        }
                        handleSpecialPointClick(i);
                    }
                }
                // scrollRect spans the ruler column at full view height and sits to the right of
                // the points, so a tap in EXPAND is either a point tap or a ruler tap.
                if (scrollRect.contains(e.getX(), e.getY())) {
                    // 点击刻度尺：按点击位置取最近的刻度
                    int tickIndex = (int) ((e.getY() - stickTopY) / CameraConstants.BeautyDimens.getDp13() + 0.5f);
                    float scale = tickToScale(tickIndex);
                    // When AdapterB or ProductH is ready, ruler taps below 1x are swallowed and do
                    // nothing.
                    if ((CameraCompatManager.ProductAdapterHelper.isAdapterBReady() || CameraCompatManager.ProductHelper.isProductHReady()) && scale < 1f) {
                        return true;
                    }
                    // The runnable runs only when applyScaleWithSwitch does not hand the scale to
                    // the switch listener.
                    applyScaleWithSwitch(scale, () -> {
                        updateScaleInner(scale, true);
                        scheduleAutoCollapse();
                        CameraStatsReporter.getInstance().reportFocalLengthDetailClick("controlerItself");
                    });
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls are consumed but ignored while the view is GONE or a camera switch is in
            // progress.
            if (getVisibility() == View.GONE || CameraHelper.getInstance().isSwitchingCamera()) {
                return true;
            }
            // A scroll that starts outside EXPAND only opens EXPAND; the scale begins to follow
            // the finger from the next onScroll call.
            if (state != State.EXPAND) {
                CameraStatsReporter.getInstance().reportEnterFocalLengthDetail("slide");
                transitionTo(State.EXPAND);
                return true;
            }
            // 只响应以竖直方向为主的滑动
            if (Math.abs(distanceY) > Math.abs(distanceX) * 3f) {
                // distanceY is previous Y minus current Y, so negating it follows the finger, and
                // 0.8 damps the movement. For example, a finger that moves 10 px down gives
                // distanceY -10, which moves the target 8 px down toward a smaller scale.
                float targetY = getCurScaleStickLocY() + -distanceY * 0.8f;
                float scale = scaleFromY(targetY);
                applyScaleWithSwitch(scale, () -> {
                    updateScaleInner(scale, false);
                    // scrolling widens the ruler in onDraw and makes ACTION_UP snap the scale. The
                    // collapse timer is cancelled for the whole drag and restarted on release.
                    scrolling = true;
                    removeCallbacks(collapseRunnable);
                });
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(@NonNull MotionEvent e) {
            // A long press opens EXPAND only from SHRINK, only when not animating, and only on the
            // currently selected point.
            if (state == State.SHRINK && !animating) {
                if (!hitRects[selectedIndex].contains(e.getX(), e.getY())) {
                    return;
                }
                transitionTo(State.EXPAND);
                CameraStatsReporter.getInstance().reportEnterFocalLengthDetail("longPressEntry");
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(@NonNull MotionEvent e) {
        }
    });

    private boolean scrolling = false;

    /**
     * Holds pointCount rects, and rect i is the tap target for scaleLevels[i]. The layouts refill
     * these rects whenever stickX, stickTopY or pointSpacing change.
     */
    private RectF[] hitRects;
    /**
     * Set once in init; the state layouts never move it.
     */
    private RectF scrollRect;
    /**
     * When true, onDraw takes its point count from calcPointCount instead of pointCount. It also
     * changes how index 2 is handled in handleSpecialPoint and handleSpecialPointClick.
     */
    private boolean pointsEnabled = false;


    public void enablePoints() {
        pointsEnabled = true;
        invalidate();
    }

    public void disablePoints() {
        pointsEnabled = false;
        invalidate();
    }


    /**
     * Receives scales or selections that applyScaleWithSwitch or handleSpecialPointClick route
     * away from updateScaleInner.
     */
    public interface ScaleSwitchListener {
        void onAdapterBScaleChanged(float newScale);

        void onWideAngleSelected();

        void onTeleSelected();

        void onProductHScaleChanged(float curScale);

        void onZoomOutSelected();

        void onProductHLowScaleChanged(float curScale);
    }

    private ScaleSwitchListener switcherListener;

    /**
     * While this is null, each listener-guarded branch is skipped, so applyScaleWithSwitch falls
     * through to its base behaviour.
     */
    public void setOnHWCameraApiSwitcherListener(ScaleSwitchListener listener) {
        this.switcherListener = listener;
    }

    /**
     * Reports stats for the last point (index 3) in the form that matches the current state; any
     * other state reports nothing.
     */
    public void reportCurrentPoint() {

        if (state == State.SHRINK) {
            CameraStatsReporter.getInstance().reportFocalLengthEnterClick("point", scaleLevels[3]);
        } else if (state == State.EXPAND) {
            CameraStatsReporter.getInstance().reportFocalLengthDetailClick("wideAngle");
        }
    }

    public interface ScaleUpdateListener {
        /**
         * @param isOuterScaleChanged: true：放大倍数已更新，false：拖动结束（curScale 为 -1）；
         * @param curScale:             当前需要设置的放大倍数
         * @param needVideoScale:       true：主动更改放大倍数的档位，false:拖动放大倍数条状态下更改放大倍数；
         */
        void onScaleUpdated(boolean isOuterScaleChanged, float curScale, boolean needVideoScale);
    }

    private ScaleUpdateListener scaleUpdateListener;

    public void setUpdateOutScaleInfoListener(ScaleUpdateListener listener) {
        this.scaleUpdateListener = listener;
    }


    /**
     * Shows a zoom value coming from outside. It jumps to EXPAND without animation and cancels the
     * collapse timer without restarting it. It does not call the ScaleUpdateListener, and it
     * ignores negative values and calls made during an animation.
     */
    public void updateScaleFromOut(float outScale) {
        Logger.INSTANCE.logDebug("CameraScaleAdjustView", "updateScaleFromOut scale = " + outScale);
        if (outScale < 0 || animating) {
            return;
        }
        removeCallbacks(collapseRunnable); // 重置自动收起倒计时
        // With needAnimator false, animating stays false. If the control is already EXPAND, this
        // call changes nothing.
        transitionTo(State.EXPAND, false); // 强制切到展开态
        currentScale = outScale;
        selectedIndex = scaleToIndex(currentScale);
        invalidate();
    }


    /**
     * Sets 1x and pushes it straight to CameraHelper, without a listener callback and without
     * changing the expand state.
     */
    public void resetScaleWhenPauseOrSwitch() {
        Logger.INSTANCE.logDebug("CameraScaleAdjustView", "resetScaleWhenPauseOrSwitch ");
        this.currentScale = 1f;
        selectedIndex = scaleToIndex(currentScale);
        CameraHelper.getInstance().setZoomScale(currentScale);
        invalidate();
        Logger.INSTANCE.logDebug("CameraScaleAdjustView", "updateScaleWhenSwitchTAB curScale = " + currentScale + ";api =" + CameraHelper.getInstance().getApiType());
    }


    /**
     * All three constructors end in init, which builds the paints and geometry and enters SHRINK.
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

    /**
     * Possible results: 3 when extendedMode is off; 4 when points are disabled; 4 when the camera
     * kit check fails; 3 when the kit is supported but isFlashOn is false; 4 otherwise. onDraw
     * uses it only while pointsEnabled is set.
     */
    public int calcPointCount() {
        if (!extendedMode)
            return 3;
        if (pointsEnabled) {
            if (!CameraCompatManager.CameraKitHelper.isHonorCameraKitSupported())//设备不支持麒麟初始化
                return 4;
            if (!CameraHelper.getInstance().isFlashOn())
                return 3;
            return 4;
        } else {
            return 4;
        }
    }

    /**
     * Recomputes the mode, levels, ticks and hit rects, then lays out the current state again,
     * picks a starting scale and sends it to CameraHelper. extendedMode must be set before
     * refreshScaleLevels reads it, and pointCount before the layout sizes the rects.
     */
    public void resetScaleFromOut() {

        removeCallbacks(collapseRunnable); // 重置自动收起倒计时
        extendedMode = (ServiceLocator.getInstance(CameraSettings.class).getCameraId() == 0 && CameraCompatManager.CameraKitHelper.isHonorCameraKitSupported()) || (ServiceLocator.getInstance(CameraSettings.class).getCameraId() == 0 && CameraCompatManager.ProductAdapterHelper.isCameraModelAllowed() && CameraHelper.getInstance().isFlashOn()) || (ServiceLocator.getInstance(CameraSettings.class).getCameraId() == 0 && CameraCompatManager.ProductHelper.isProductH() && CameraHelper.getInstance().isFlashOn());
        pointCount = extendedMode ? 4 : 3;
        refreshScaleLevels();
        // Unlike init, this sizes the ruler from extendedMode and isFlashOn together. An extended
        // control with isFlashOn false therefore gets 11 ticks even though it has 4 points.
        tickCount = 5 * (((extendedMode && CameraHelper.getInstance().isFlashOn()) ? 4 : 3) - 1) + 1;

        // The new array starts empty, and the layout for the current state fills it. If the
        // control is in EXPAND, the 5 s collapse countdown is also restarted.
        hitRects = new RectF[pointCount];
        if (state == State.SHRINK) {
            applyShrinkLayout();
        } else if (state == State.EXPAND) {
            applyExpandLayout();
            // 重置自动收起计时
            postDelayed(collapseRunnable, 5000);
        }

        // Starting scale: 1 when isFlashOn is false; the last level when AdapterB is ready;
        // otherwise CameraHelper's current zoom, with 1 as the fallback if reading it throws.
        if (!CameraHelper.getInstance().isFlashOn()) {//闪关灯关闭，显示初始位置
            this.currentScale = 1f;
        } else {
            if (CameraCompatManager.ProductAdapterHelper.isAdapterBReady()) {
                this.currentScale = scaleLevels[scaleLevels.length - 1];
            } else {
                try {
                    this.currentScale = CameraHelper.getInstance().getCurrentZoom();
                } catch (Exception e) {

                    this.currentScale = 1f;

                }
            }
        }

        // The camera receives the scale directly here; the ScaleUpdateListener is not called.
        CameraHelper.getInstance().setZoomScale(currentScale);
        selectedIndex = scaleToIndex(currentScale);
        invalidate();
        Logger.INSTANCE.logDebug("CameraScaleAdjustView", "resetScaleFromOut curScale = " + currentScale + ";api =" + CameraHelper.getInstance().getApiType());
    }

    /**
     * The first three levels are always 10, 2 and 1. The last level is 0.5, except in one case: an
     * API of neither tested class, with extendedMode and isFlashOn both true, takes
     * CameraHelper.getMaxZoom().
     */
    public void refreshScaleLevels() {
        CameraApi api = CameraHelper.getInstance().getApi();
        if (api != null && (api instanceof CameraOppoImpl)) {
            scaleLevels = new float[]{10, 2, 1, 0.5f};
        }  else if (api != null && (api instanceof MiCameraImpl)) {
            scaleLevels = new float[]{10, 2, 1, 0.5f};
        } else {
            scaleLevels = new float[]{10, 2, 1, (!extendedMode || !CameraHelper.getInstance().isFlashOn()) ? 0.5f : CameraHelper.getInstance().getMaxZoom()};
        }
    }

    /**
     * @param isInnerScale: true：主动更改放大倍数的档位，false:拖动放大倍数条状态下更改放大倍数；
     */
    public void updateScaleInner(float outScale, boolean isInnerScale) {

        // Negative scales and calls made during an animation are ignored. Otherwise the scale is
        // stored, the selected point is recomputed and the listener hears (true, scale,
        // isInnerScale).
        if (outScale < 0 || animating) {
            return;
        }
        this.currentScale = outScale;
        selectedIndex = scaleToIndex(currentScale);

        Logger.INSTANCE.logDebug("CameraScaleAdjustView", "updateScaleInner curScale = " + currentScale + "; selectScaleIndex = " + selectedIndex);
        invalidate();
        if (scaleUpdateListener != null) {
            scaleUpdateListener.onScaleUpdated(true, outScale, isInnerScale);
        }

    }


    /**
     * Maps the scale to a Y position, the inverse of scaleFromY. Each gap between points covers
     * one level segment: 10 to 2, 2 to 1, then 1 to the last level. For example, scale 6 lies
     * halfway down the first gap: stickTopY + pointSpacing * 4 / 8.
     */
    private float getCurScaleStickLocY() {
        float pos1 = stickTopY + pointSpacing;
        float pos2 = stickTopY + pointSpacing * 2;
        float pos3 = stickTopY + pointSpacing * 3;
        if (currentScale > 10) {
            return stickTopY;
        } else if (currentScale > 2) {
            return stickTopY + pointSpacing * (10f - currentScale) / 8f;
        } else if (currentScale > 1f) {
            return pos1 + pointSpacing * (2f - currentScale) / 1f;
        } else if (currentScale > scaleLevels[scaleLevels.length - 1]) {
            return pos2 + pointSpacing * (1f - currentScale) / (1f - scaleLevels[scaleLevels.length - 1]);
        } else {
            return pos3;
        }
    }

    /**
     * Piecewise linear over the same three segments as getCurScaleStickLocY, and clamped to 10
     * above the first point. For example, y = pos1 + 0.5 * pointSpacing gives 1.5. Positions below
     * pos2 give scales under 1 only in extendedMode with isFlashOn true; otherwise they stay at 1.
     */
    private float scaleFromY(float y) {
        float pos1 = stickTopY + pointSpacing;
        float pos2 = stickTopY + pointSpacing * 2;
        float pos3 = stickTopY + pointSpacing * 3;
        if (y < stickTopY) {
            return 10f;
        } else if (y < pos1) {
            return 10f - (y - stickTopY) * 8f / pointSpacing;
        } else if (y < pos2) {
            return 2f - (y - pos1) * 1 / pointSpacing;
        } else if (extendedMode && CameraHelper.getInstance().isFlashOn()) {
            if (y < pos3) { //由滑动位置求得的比例，决定实际的放大倍数
                return 1f - (1f - scaleLevels[scaleLevels.length - 1]) * (y - pos2) / pointSpacing;
            } else {
                return scaleLevels[scaleLevels.length - 1];
            }
        } else {
            return 1f;
        }
    }

    // 按当前布局计算各点的点击区域
    private void layoutHitRects() {
        // Each point gets a square extending getDp19 to each side of its centre. Rects are created
        // only once and then reused, so hitRects must hold at least pointCount slots.
        for (int i = 0; i < pointCount; i++) {
            if (hitRects[i] == null) hitRects[i] = new RectF();
            hitRects[i].set(stickX - CameraConstants.BeautyDimens.getDp19(), stickTopY + pointSpacing * i - CameraConstants.BeautyDimens.getDp19(), stickX + CameraConstants.BeautyDimens.getDp19(), stickTopY + pointSpacing * i + CameraConstants.BeautyDimens.getDp19());
        }
    }


    /**
     * Held as a single instance so that removeCallbacks can cancel the exact runnable that
     * postDelayed queued.
     */
    private Runnable collapseRunnable = () -> collapseToShrink();

    /**
     * Builds the paints and an initial geometry, starts at 1x and then enters SHRINK. That final
     * transition lays out the points again through applyShrinkLayout, but scrollRect keeps the
     * value computed here.
     */
    private void init(Context context) {
        this.context = context;
        extendedMode = (ServiceLocator.getInstance(CameraSettings.class).getCameraId() == 0 && CameraCompatManager.CameraKitHelper.isHonorCameraKitSupported()) || (ServiceLocator.getInstance(CameraSettings.class).getCameraId() == 0 && CameraCompatManager.ProductAdapterHelper.isCameraModelAllowed() && CameraHelper.getInstance().isFlashOn()) || (ServiceLocator.getInstance(CameraSettings.class).getCameraId() == 0 && CameraCompatManager.ProductHelper.isProductH() && CameraHelper.getInstance().isFlashOn());


        pointCount = extendedMode ? 4 : 3;
        refreshScaleLevels();


        // Spacing between points plus one stickGap per point, centred in viewHeight.
        float totalHeight = (pointCount - 1) * pointSpacing + pointCount * stickGap;

        float topY = (viewHeight - totalHeight) / 2;
        stickX = UiUtils.dpToPx(53f) + CameraConstants.BeautyDimens.getDp2();
        stickTopY = topY + CameraConstants.BeautyDimens.getDp2();
        tickCount = 5 * (pointCount - 1) + 1;

        hitRects = new RectF[pointCount];
        layoutHitRects();
        float normalScalePos = viewWidth - CameraConstants.BeautyDimens.getDp6();
        // Starts getDp3 left of a major tick's left end and reaches the view's right edge over the
        // full height. It uses the same normalScalePos that onDraw uses for the ruler.
        scrollRect = new RectF(normalScalePos - majorTickWidth - CameraConstants.BeautyDimens.getDp3(), 0, viewWidth, viewHeight); // 刻度尺点击区域

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor(""));
        pointPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor(""));
        trackPaint.setStyle(Paint.Style.FILL);

        dimPaint = new Paint();
        dimPaint.setAntiAlias(true);
        dimPaint.setColor(Color.parseColor("#9Affffff"));
        dimPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(Color.parseColor(""));
        tickPaint.setStyle(Paint.Style.FILL);


        selectStickPaint = new Paint();
        selectStickPaint.setAntiAlias(true);
        selectStickPaint.setColor(Color.parseColor(""));
        selectStickPaint.setStyle(Paint.Style.FILL);

        // Drawn first and offset getDp0_3 lower, so it sits just behind and below the white label
        // drawn next with whiteTextPaint.
        valueTextPaint = new Paint();
        valueTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        valueTextPaint.setColor(Color.parseColor(""));
        valueTextPaint.setTextSize(CameraConstants.BeautyDimens.getDp13());
        valueTextPaint.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setAntiAlias(true);


        whiteTextPaint = new Paint();
        whiteTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whiteTextPaint.setColor(Color.WHITE);
        whiteTextPaint.setTextSize(CameraConstants.BeautyDimens.getDp13());
        whiteTextPaint.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
        whiteTextPaint.setTextAlign(Paint.Align.CENTER);
        whiteTextPaint.setAntiAlias(true);


        // At 1x, scaleToIndex returns 2, the third point.
        this.currentScale = 1f;
        selectedIndex = scaleToIndex(currentScale); //选中中间点
        invalidate();

        // state is still INIT here, so this transition really runs: it applies the shrink layout
        // and starts the animation.
        transitionTo(State.SHRINK);
    }


    /**
     * Tells a tap handler to skip the plain zoom update for point index. The camera-kit, Product9
     * and Product7 rules are checked in that order, and the first match decides.
     */
    private boolean handleSpecialPoint(int index) {
        if (CameraCompatManager.CameraKitHelper.isHonorCameraKitSupported()) {
            // With the camera kit supported and isFlashOn false, the last point never becomes a
            // plain level.
            if (!CameraHelper.getInstance().isFlashOn() && index == scaleLevels.length - 1) {
                return true;
            }
            // For index 2 with isFlashOn true, the point is a plain level when the HW camera kit
            // setting is on, or else when points are enabled.
            if (index == 2 && CameraHelper.getInstance().isFlashOn()) {
                if (ServiceLocator.getInstance(CameraSettings.class).isHwCameraKitEnabled()) {
                    return false;
                } else {
                    return !pointsEnabled;
                }
            }
        }


        // On the back camera with Product9 active, the first three points are reserved while
        // ProductH is ready, and the fourth is reserved while it is not.
        if (CameraCompatManager.ProductHelper.isProduct9Active() && CameraHelper.getInstance().isBackCamera()) {
            if (CameraCompatManager.ProductHelper.isProductHReady() && index < 3) {
                return true;
            }
            if (!CameraCompatManager.ProductHelper.isProductHReady() && index == 3) {
                return true;
            }
        }


        // The same split as above, keyed on AdapterB readiness. The fourth point also records its
        // stats here with 0.5, because the plain path that would report it is skipped.
        if (CameraCompatManager.ProductAdapterHelper.isProduct7Active()) {
            if (CameraCompatManager.ProductAdapterHelper.isAdapterBReady() && index < 3) {
                return true;
            }
            if (!CameraCompatManager.ProductAdapterHelper.isAdapterBReady() && index == 3) {

                if (state == State.SHRINK) {
                    CameraStatsReporter.getInstance().reportFocalLengthEnterClick("point", 0.5f);
                } else if (state == State.EXPAND) {
                    CameraStatsReporter.getInstance().reportFocalLengthDetailClick("wideAngle");
                }
                return true;
            }
        }


        return false;

    }

    /**
     * Routes a scale that crosses to the other camera path, and runs baseBehavior in every other
     * case. For example, on the back camera with Product9 active, a ProductH device that is not
     * ready and a drag to 0.8 calls onProductHLowScaleChanged(0.8) with no local update. A ready
     * AdapterB with a scale of at least 1 calls onAdapterBScaleChanged instead.
     */
    private void applyScaleWithSwitch(float scale, Runnable baseBehavior) {

        if (!CameraHelper.getInstance().isBackCamera()) {
            baseBehavior.run();
            return;
        }

        if (!CameraCompatManager.ProductAdapterHelper.isProduct7Active() && !CameraCompatManager.ProductHelper.isProduct9Active()) {
            baseBehavior.run();
            return;
        }


        if (CameraCompatManager.ProductAdapterHelper.isAdapterB()) {
            if (CameraCompatManager.ProductAdapterHelper.isAdapterBReady() && scale >= 1f && switcherListener != null) {
                switcherListener.onAdapterBScaleChanged(scale);
                return;
            }

            if (!CameraCompatManager.ProductAdapterHelper.isAdapterBReady() && scale < 1f && switcherListener != null) {
                switcherListener.onZoomOutSelected();
                return;
            }
        }

        if (CameraCompatManager.ProductHelper.isProductH()) {
            if (CameraCompatManager.ProductHelper.isProductHReady() && scale >= 1f && switcherListener != null) {
                switcherListener.onProductHScaleChanged(scale);
                return;
            }

            if (!CameraCompatManager.ProductHelper.isProductHReady() && scale < 1f && switcherListener != null) {
                switcherListener.onProductHLowScaleChanged(scale);
                return;
            }
        }


        baseBehavior.run();
    }


    /**
     * Fires the ScaleSwitchListener call that matches the reserved points in handleSpecialPoint,
     * and returns true when a call is made. Each branch needs a listener; with none set, the check
     * falls through to the next rule.
     */
    private boolean handleSpecialPointClick(int index) {
        if (CameraCompatManager.CameraKitHelper.isHonorCameraKitSupported()) {
            if (!CameraHelper.getInstance().isFlashOn() && index == scaleLevels.length - 1) {
                if (switcherListener != null) {

                    switcherListener.onWideAngleSelected();
                    return true;
                }
            }

            if (index == 2 && CameraHelper.getInstance().isFlashOn()) {
                if (ServiceLocator.getInstance(CameraSettings.class).isHwCameraKitEnabled()) {
                    return false;
                } else {
                    if (pointsEnabled) {
                        return false;
                    } else {


                        // The stats are reported here because the plain path that would have
                        // reported this point was skipped.
                        if (state == State.SHRINK) {
                            CameraStatsReporter.getInstance().reportFocalLengthEnterClick("point", scaleLevels[index]);
                        } else if (state == State.EXPAND) {
                            CameraStatsReporter.getInstance().reportFocalLengthDetailClick(String.valueOf(((int) scaleLevels[index])));
                        }

                        if (switcherListener != null) {
                            switcherListener.onTeleSelected();
                            return true;
                        }
                    }
                }
            }
        }



        // When ProductH is ready, the first three levels go to onProductHScaleChanged; when it is
        // not ready, the fourth goes to onProductHLowScaleChanged.
        if (CameraCompatManager.ProductHelper.isProduct9Active() && CameraHelper.getInstance().isBackCamera()) {
            if (CameraCompatManager.ProductHelper.isProductHReady() && index < 3 && switcherListener != null) {


                if (state == State.SHRINK) {
                    CameraStatsReporter.getInstance().reportFocalLengthEnterClick("point", scaleLevels[index]);
                } else if (state == State.EXPAND) {
                    CameraStatsReporter.getInstance().reportFocalLengthDetailClick(String.valueOf(((int) scaleLevels[index])));
                }

                switcherListener.onProductHScaleChanged(scaleLevels[index]);
                return true;
            }

            if (!CameraCompatManager.ProductHelper.isProductHReady() && index == 3 && switcherListener != null) {

                switcherListener.onProductHLowScaleChanged(scaleLevels[index]);
                return true;
            }
        }


        // This block also runs for any front camera, whether or not Product7 is active.
        if (CameraCompatManager.ProductAdapterHelper.isProduct7Active() || !CameraHelper.getInstance().isBackCamera()) {
            if (CameraCompatManager.ProductAdapterHelper.isAdapterBReady() && index < 3 && switcherListener != null) {

                if (state == State.SHRINK) {
                    CameraStatsReporter.getInstance().reportFocalLengthEnterClick("point", scaleLevels[index]);
                } else if (state == State.EXPAND) {
                    CameraStatsReporter.getInstance().reportFocalLengthDetailClick(String.valueOf(((int) scaleLevels[index])));
                }

                switcherListener.onAdapterBScaleChanged(scaleLevels[index]);
                return true;
            }

            if (!CameraCompatManager.ProductAdapterHelper.isAdapterBReady() && index == 3 && switcherListener != null) {

                switcherListener.onZoomOutSelected();
                return true;
            }
        }


        return false;
    }


    /**
     * Takes effect on the next draw, when each label is counter-rotated by this value.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }


    /**
     * Removing before posting keeps at most one collapse pending, so every interaction restarts
     * the full 5000 ms.
     */
    private void scheduleAutoCollapse() {
        removeCallbacks(collapseRunnable);
        postDelayed(collapseRunnable, 5000);
    }

    private void collapseToShrink() {
        transitionTo(State.SHRINK);
    }

    /**
     * The public close action. It is ignored during an animation, and it reports "close" only when
     * leaving EXPAND.
     */
    public void collapse() {

        if (animating) {
            return;
        }

        if (state == State.EXPAND) {
            CameraStatsReporter.getInstance().reportFocalLengthDetailClick("close");
        }

        transitionTo(State.SHRINK);
    }

    private void transitionTo(State newState) {
        transitionTo(newState, true);
    }

    /**
     * Does nothing when the target state is already current. The new layout is applied before
     * animating, so every animation frame draws the new geometry.
     */
    private void transitionTo(State newState, boolean needAnimator) {
        if (this.state == newState) return;

        this.state = newState;

        switch (state) {
            case SHRINK:
                applyShrinkLayout();
                if (needAnimator) {
                    animateScale(false);
                } else {
                    invalidate();
                }

                break;
            case EXPAND:
                applyExpandLayout();
                if (needAnimator) {
                    animateScale(true);// 添加展开动画
                } else {
                    invalidate();
                }
                break;
        }
    }

    /**
     * If a transition arrives while an animation runs, the state and layout still change, but no
     * second animation starts.
     */
    private void animateScale(boolean scaleUp) {
        if (animating) return;

        animating = true; // 标记进入动画状态

        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }

        // The end callback clears animating, and the update callback copies the animated value
        // into animationProgress.
        scaleAnimator = AnimationUtils2.animateFloat(null, () -> {

            onAnimationEnd(scaleUp);
        }, animator -> {

            onAnimationUpdate(animator);
        }, 100L, new float[]{});
    }

    /**
     * 平滑过渡动画结束回调
     */
    private void onAnimationEnd(boolean isExpand) {
        // The flag must be cleared here, or every later tap and scale update would stay blocked.
        // Only an expand starts the collapse countdown.
        animating = false; // 解除动画状态
        postInvalidate(); // 动画结束后强制重绘
        if (isExpand) {
            scheduleAutoCollapse(); // 开启自动收起计时
        }
    }

    /**
     * 动画更新回调，重绘视图
     */
    private void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // The animator is expected to produce Float values, which this cast relies on.
        animationProgress = (float) animation.getAnimatedValue();
        postInvalidate();
    }


    //region ---------- 布局 ----------
    private void applyExpandLayout() {
        // Spacing becomes 65 dp, and the points are centred without stickGap. For example, 4
        // points span 195 dp of the 232 dp height, so the first point sits about 18.5 dp from the
        // top.
        stickX = UiUtils.dpToPx(19f);
        pointSpacing = UiUtils.dpToPx(65f);
        stickTopY = (viewHeight - (pointCount - 1) * pointSpacing) / 2;

        layoutHitRects();

    }

    private void applyShrinkLayout() {
        // Spacing becomes 42 dp, with a stickGap per point. For example, 3 points need 84 + 12 =
        // 96 dp, so topY is (232 - 96) / 2 = 68 dp, and stickTopY adds getDp2 to that.
        pointSpacing = UiUtils.dpToPx(42f);
        float totalHeight = (pointCount - 1) * pointSpacing + pointCount * stickGap;

        float topY = (viewHeight - totalHeight) / 2;
        stickX = UiUtils.dpToPx(53f) + CameraConstants.BeautyDimens.getDp2();
        stickTopY = topY + CameraConstants.BeautyDimens.getDp2();
        layoutHitRects();
    }


    /**
     * Rounds half up to one decimal; for example, 1.46 becomes 1.5 and 2.04 becomes 2.0. The text
     * is empty below 1 when Product7 is active, and empty for the lowest level.
     */
    private String formatScaleText(float value) {
        float tmpValue = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        if (CameraCompatManager.ProductAdapterHelper.isProduct7Active() && (tmpValue < 1.0f)) {
            return "";
        }
        // 最小倍数不显示文字
        if (CameraUtils.NumberUtils.roundOneDecimal(tmpValue) == CameraUtils.NumberUtils.roundOneDecimal(scaleLevels[scaleLevels.length - 1])) {
            return "";
        }
        // Near-whole values print without a decimal, so 2.0 shows as "2" and 1.5 stays "1.5".
        if (tmpValue - ((int) tmpValue) < 0.01) {
            return ((int) tmpValue) + "";
        } else {
            return tmpValue + "";
        }
    }

    /**
     * Snaps the scale to any level within 0.05 of it; for example, 1.97 becomes 2. It always calls
     * updateScaleInner, even when nothing changes, so the listener still fires. It is skipped
     * entirely while AdapterB is ready.
     */
    private void snapToNearestLevel() {
        if (CameraCompatManager.ProductAdapterHelper.isAdapterBReady()) {
            return;
        }

        float target = currentScale;
        for (int i = 0; i < scaleLevels.length; i++) {
            if (Math.abs(target - scaleLevels[i]) < 0.05f) {
                target = scaleLevels[i];
            }
        }
        updateScaleInner(target, false);
    }


    /**
     * For pinch zoom driven from outside the view: it records stats, snaps to a nearby level and
     * restarts the collapse timer.
     */
    public void onTwoFingerScale() {
        CameraStatsReporter.getInstance().reportEnterFocalLengthDetail("twoFingerScale");

        snapToNearestLevel();
        scheduleAutoCollapse();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. This method always returns true so that the rest of
        // the gesture keeps arriving.
        gestureDetector.onTouchEvent(event);

        // When a drag is released, the code reports the slide, snaps, restarts the collapse timer
        // and sends the (false, -1, false) signal for the end of the drag.
        if (event.getAction() == MotionEvent.ACTION_UP && scrolling) {

            scrolling = false;

            if (state == State.EXPAND) {
                CameraStatsReporter.getInstance().reportSlideFocalLengthDetail();
            }

            snapToNearestLevel();

            scheduleAutoCollapse();

            if (scaleUpdateListener != null) {
                scaleUpdateListener.onScaleUpdated(false, -1, false);
            }

        }

        return true;
    }


    /**
     * Draws the large ring and a counter-rotated label at point index. It leaves whitePaint in
     * STROKE style, which is why the small-dot branch in onDraw sets FILL again.
     */
    private void drawPoint(@NonNull Canvas canvas, int index, float scale) {
        whitePaint.setStrokeWidth(CameraConstants.BeautyDimens.getDp1_5());
        whitePaint.setStyle(Paint.Style.STROKE);
        //外层空心圆
        canvas.drawCircle(stickX, stickTopY + pointSpacing * index, CameraConstants.BeautyDimens.getDp17(), trackPaint);
        canvas.drawCircle(stickX, stickTopY + pointSpacing * index, CameraConstants.BeautyDimens.getDp17(), whitePaint);


        canvas.rotate(-angle, stickX, stickTopY + pointSpacing * index);


        canvas.drawText(formatScaleText(scale), stickX, stickTopY + pointSpacing * index + CameraConstants.BeautyDimens.getDp4() + CameraConstants.BeautyDimens.getDp0_3(), valueTextPaint);//字体放中到央
        canvas.drawText(formatScaleText(scale), stickX, stickTopY + pointSpacing * index + CameraConstants.BeautyDimens.getDp4(), whiteTextPaint);//字体放中到央


        canvas.rotate(angle, stickX, stickTopY + index * pointSpacing);//恢复
    }


    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int tempPointCount = pointCount;
        // Calls calcPointCount on every frame only for the log line.
        Logger.INSTANCE.logDebug("CameraScaleAdjustView", "calPointCount value = " + calcPointCount());
        if (pointsEnabled) {
            tempPointCount = calcPointCount();
        }
        if (state == State.SHRINK) {
            // The whole control is scaled by animationProgress around the centre of the fixed view
            // size.
            canvas.scale(animationProgress, animationProgress, viewWidth / 2, viewHeight / 2);
            for (int i = 0; i < tempPointCount; i++) {
                if (i == selectedIndex) {
                    drawPoint(canvas, i, currentScale);
                } else {
                    whitePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(stickX, stickTopY + i * pointSpacing, CameraConstants.BeautyDimens.getDp3(), trackPaint);
                    canvas.drawCircle(stickX, stickTopY + i * pointSpacing, CameraConstants.BeautyDimens.getDp2(), whitePaint);
                }

            }
        } else if (state == State.EXPAND) {
            canvas.scale(animationProgress, animationProgress, viewWidth / 2, viewHeight / 2);

            // 当前倍数落在某个点位上时，该点位按选中样式绘制
            for (int i = 0; i < tempPointCount; i++) {

                // In EXPAND, a point is drawn as selected when the rounded scale equals its level.
                // When Product7 is active, any scale below 1 selects the fourth point.
                if ((i == 0) && CameraUtils.NumberUtils.roundOneDecimal(currentScale) == 10) {
                    drawPoint(canvas, i, scaleLevels[i]);
                    continue;
                }
                if ((i == 1) && CameraUtils.NumberUtils.roundOneDecimal(currentScale) == 2) {
                    drawPoint(canvas, i, scaleLevels[i]);
                    continue;
                }

                if ((i == 2) && CameraCompatManager.ProductAdapterHelper.isProduct7Active() && currentScale >= 1 && CameraUtils.NumberUtils.roundOneDecimal(currentScale) == 1) {
                    drawPoint(canvas, i, scaleLevels[i]);
                    continue;
                }
                if ((i == 2) && !CameraCompatManager.ProductAdapterHelper.isProduct7Active() && CameraUtils.NumberUtils.roundOneDecimal(currentScale) == 1) {
                    drawPoint(canvas, i, scaleLevels[i]);
                    continue;
                }
                if ((i == 3) && CameraCompatManager.ProductAdapterHelper.isProduct7Active() && currentScale < 1) {
                    drawPoint(canvas, i, scaleLevels[i]);
                    continue;
                }

                if ((i == 3) && !CameraCompatManager.ProductAdapterHelper.isProduct7Active() && CameraUtils.NumberUtils.roundOneDecimal(currentScale) == CameraUtils.NumberUtils.roundOneDecimal(scaleLevels[scaleLevels.length - 1])) {
                    drawPoint(canvas, i, scaleLevels[i]);
                    continue;
                }


                // An unselected expanded point is a filled circle with its own counter-rotated
                // level label.
                canvas.drawCircle(stickX, stickTopY + i * pointSpacing, CameraConstants.BeautyDimens.getDp17(), pointPaint);//普通点位
                canvas.rotate(-angle, stickX, stickTopY + pointSpacing * i);

                canvas.drawText(formatScaleText(scaleLevels[i]), stickX, stickTopY + pointSpacing * i + CameraConstants.BeautyDimens.getDp4() + CameraConstants.BeautyDimens.getDp0_3(), valueTextPaint);
                canvas.drawText(formatScaleText(scaleLevels[i]), stickX, stickTopY + pointSpacing * i + CameraConstants.BeautyDimens.getDp4(), whiteTextPaint);

                //恢复
                canvas.rotate(angle, stickX, stickTopY + i * pointSpacing);
            }


            // 刻度尺右边缘横坐标
            float normalScalePos = viewWidth - CameraConstants.BeautyDimens.getDp6();
            // Ticks run down from stickTopY in steps of getDp13, and every fifth tick is major.
            // For example, 16 ticks have majors at 0, 5, 10 and 15. When Product7 is active, ticks
            // 11 to 14 are drawn as small dots.
            for (int i = 0; i < tickCount; i++) {
                float tickPos = stickTopY + i * CameraConstants.BeautyDimens.getDp13();


                if (i >= 11 && i <= 14 && CameraCompatManager.ProductAdapterHelper.isProduct7Active()) {
                    canvas.drawCircle(normalScalePos - minorTickWidth / 2, tickPos + CameraConstants.BeautyDimens.getDp0_5(), CameraConstants.BeautyDimens.getDp1_5(), trackPaint);
                    canvas.drawCircle(normalScalePos - minorTickWidth / 2, tickPos + CameraConstants.BeautyDimens.getDp0_5(), CameraConstants.BeautyDimens.getDp1(), dimPaint);
                } else {
                    boolean isBigTick = (i % 5) == 0;
                    // While scrolling, the backing rect and the tick itself both extend getDp3
                    // further on each side.
                    if (isBigTick) {
                        // 绘制加粗底色
                        canvas.drawRect(normalScalePos - majorTickWidth - CameraConstants.BeautyDimens.getDp0_5() - (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0), tickPos - CameraConstants.BeautyDimens.getDp0_5(), normalScalePos + CameraConstants.BeautyDimens.getDp0_5() + (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0), tickPos + CameraConstants.BeautyDimens.getDp1() + CameraConstants.BeautyDimens.getDp0_5(), trackPaint);
                    } else {
                        // 绘制细刻度底色
                        canvas.drawRect(normalScalePos - minorTickWidth - CameraConstants.BeautyDimens.getDp0_5() - (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0), tickPos - CameraConstants.BeautyDimens.getDp0_5(), normalScalePos + CameraConstants.BeautyDimens.getDp0_5() + (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0), tickPos + CameraConstants.BeautyDimens.getDp1() + CameraConstants.BeautyDimens.getDp0_5(), trackPaint);
                    }

                    // 绘制刻度线

                    canvas.drawRect(normalScalePos - (isBigTick ? majorTickWidth : minorTickWidth) - (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0), tickPos, normalScalePos + (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0), tickPos + CameraConstants.BeautyDimens.getDp1(), isBigTick ? tickPaint : dimPaint);
                }
            }

            // 绘制选中标识线
            canvas.drawRect(normalScalePos - majorTickWidth - CameraConstants.BeautyDimens.getDp1() - (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0), getSelectStickTop(), normalScalePos + CameraConstants.BeautyDimens.getDp1() + (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0), getSelectStickTop() + CameraConstants.BeautyDimens.getDp3(), selectStickPaint);

            // The same indicator bar, grown by getDp0_5 on every side and drawn with trackPaint.
            canvas.drawRect(normalScalePos - majorTickWidth - CameraConstants.BeautyDimens.getDp1() - (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0) - CameraConstants.BeautyDimens.getDp0_5(), getSelectStickTop() - CameraConstants.BeautyDimens.getDp0_5(), normalScalePos + CameraConstants.BeautyDimens.getDp1() + (scrolling ? CameraConstants.BeautyDimens.getDp3() : 0) + CameraConstants.BeautyDimens.getDp0_5(), getSelectStickTop() + CameraConstants.BeautyDimens.getDp3() + CameraConstants.BeautyDimens.getDp0_5(), trackPaint);

        }
    }

    /**
     * Uses the expand layout's centring formula instead of the stickTopY field. The segment is
     * chosen by scale: above 2 is segment 0, above 1 is segment 1, otherwise segment 2. The offset
     * is pointSpacing * |scale - level| / span. For example, at 1.5 the result is top +
     * pointSpacing + pointSpacing * 0.5. At 10x it is nudged up by getDp1.
     */
    private float getSelectStickTop() {

        int index = 0;
        int tempIndex = 0;
        if (currentScale > 2) {
            index = tempIndex;
        } else if (currentScale > 1f) {
            index = tempIndex + 1;
        } else {
            index = tempIndex + 2;
        }

        float beginScale = (index == 0) ? 8f : (index == 1 ? 1f : (1f - scaleLevels[scaleLevels.length - 1]));//扩展点改变


        return ((viewHeight - (pointCount - 1) * pointSpacing) / 2 + index * pointSpacing + pointSpacing * Math.abs(currentScale - scaleLevels[index]) / beginScale) - (CameraUtils.NumberUtils.roundOneDecimal(currentScale) == 10 ? CameraConstants.BeautyDimens.getDp1() : 0);
    }

    /**
     * 由刻度序号计算放大倍数
     * 分三段，每段5格：10-2、2-1、1-scaleLevels[3]
     */
    private float tickToScale(float tickIndex) {
        // For example, tick 3 gives 10 - 3 * 8 / 5 = 5.2, and tick 7 gives 2 - 2 * 1 / 5 = 1.6.
        // Negative ticks clamp to 10.
        if (tickIndex < 0) {
            return 10f;
        } else if (tickIndex >= tickCount) {
            return scaleLevels[(int) (tickIndex / 5)];
        } else {
            int index = (int) (tickIndex / 5);
            float beginScale = (index == 0) ? 8f : (index == 1 ? 1f : (1f - scaleLevels[scaleLevels.length - 1]));

            return scaleLevels[index] - (tickIndex % 5) * (beginScale / 5);
        }
    }


    /**
     * Thresholds: above 6 selects point 0, above 1.5 point 1, from 1 upward point 2, and anything
     * below 1 point 3. For example, 3x selects index 1 and 0.9x selects index 3.
     */
    private int scaleToIndex(float scale) {
        if (scale > 6) return 0;
        if (scale > 1.5) return 1;
        if (scale >= 1) return 2;
        return 3;
    }
}
