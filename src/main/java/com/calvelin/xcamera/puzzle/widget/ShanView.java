/*
 * A text view that sweeps a diagonal, translucent white highlight across itself in a two-second
 * loop. onSizeChanged builds the gradient, paint and matrix the first time a nonzero width is
 * measured. The animator's update listener then shifts the shader's matrix and invalidates, and
 * onDraw paints the gradient over the text with LIGHTEN blending. With autoRun true, the first
 * global layout sets started and starts the animator. Detaching cancels it, and reattaching
 * restarts it only if started is already true.
 */
package com.calvelin.xcamera.puzzle.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 光感动画
 */
public class ShanView extends AppCompatTextView {

    private int viewWidth = 0, viewHeight = 0;
    private ValueAnimator animator;
    private float translateX = 0, translateY = 0;
    private Paint paint;
    private Shader shader;
    private Matrix matrix;
    private boolean started = false;

    private boolean autoRun = true;

    private Rect bounds;

    public ShanView(Context context) {
        super(context);
        init();
    }

    public ShanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        bounds = new Rect(0, 0, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size with a real width sets things up; later size changes return here, so
        // the gradient keeps its first dimensions.
        if (viewWidth != 0) return;
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (viewWidth > 0) {
            paint = new Paint();
            // Integer division truncates each coordinate: with width 250 and height 100 the
            // gradient runs from (175, -40) to (100, 150). It goes from transparent white, to
            // partly transparent white at 35%, back to transparent.
            shader = new LinearGradient(viewWidth / 10 * 7, -viewHeight / 10 * 4,
                    viewWidth / 10 * 4, viewHeight / 2 * 3,
                    new int[]{0x0ffffff, 0x73ffffff, 0x0ffffff},
                    new float[]{0.1f, 0.35f, 1f},
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            matrix = new Matrix();
            // Starting at -2 times the width matches the animator's x at f = 0, so the highlight
            // begins off the left edge.
            matrix.setTranslate(viewWidth * -2, viewHeight);
            shader.setLocalMatrix(matrix);
            bounds = new Rect(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the animation starts or before onSizeChanged has built the
        // matrix and paint.
        if (!started || matrix == null) return;
        canvas.drawRect(bounds, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started && animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the infinite repeat from invalidating a detached view;
        // onAttachedToWindow restarts it.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void init() {
        setupAnimator();
    }

    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // f runs from 0 to 1, so x moves from -2 to +2 times the width and y from 0 to the
                // height; with width 250 and height 100, f = 0.5 gives x = 0 and y = 50.
                translateX = viewWidth * 4 * f - viewWidth * 2;
                translateY = viewHeight * f;
                // Updates that arrive before onSizeChanged has built the shader are ignored.
                if (matrix != null && shader != null) {
                    matrix.setTranslate(translateX, translateY);
                    shader.setLocalMatrix(matrix);
                    invalidate();
                }
            }
        });
        if (autoRun) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the animation starts only on the first
                    // layout pass.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    started = true;
                    animator.start();
                }
            });
        }
    }

    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }
}
