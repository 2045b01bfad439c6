package com.calvelin.xcamera.ui.beauty.seekbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar from 0 to 100 whose progress may be set as a float. While it is touched, an indicator
 * above the thumb shows the progress; a default value, when set, is marked on the track. Its
 * listener gets each change as {@link BeautySeekParams}.
 */
public class IndicatorSeekBar extends SeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progressFloat;
    private float progressDefault = -1f;
    private boolean tracking;
    private BeautySeekListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dpToPx(context, 12));
        int top = (int) DensityUtils.dpToPx(context, 18);
        setPadding(getPaddingLeft(), Math.max(getPaddingTop(), top), getPaddingRight(), getPaddingBottom());
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    progressFloat = progress;
                    notifySeeking(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(BeautySeekListener listener) {
        this.listener = listener;
    }

    /** Moves the bar to the given progress, clamped to 0..100, and tells the listener. */
    public synchronized void setProgress(float progress) {
        progressFloat = Math.max(0f, Math.min(getMax(), progress));
        super.setProgress(Math.round(progressFloat));
        notifySeeking(false);
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        setProgress((float) progress);
    }

    public float getProgressFloat() {
        return progressFloat;
    }

    /** Marks the default value on the track. */
    public void setProgressDefault(float progress) {
        progressDefault = progress;
        invalidate();
    }

    private void notifySeeking(boolean fromUser) {
        if (listener != null) {
            listener.onSeeking(new BeautySeekParams(this, progressFloat, fromUser));
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (progressDefault >= 0) {
            float x = getPaddingLeft() + trackWidth * progressDefault / getMax();
            float r = DensityUtils.dpToPx(getContext(), 2);
            canvas.drawCircle(x, centerY, r, paint);
        }
        if (tracking) {
            float x = getPaddingLeft() + trackWidth * progressFloat / getMax();
            canvas.drawText(String.valueOf(Math.round(progressFloat)), x, getPaddingTop() - paint.descent(), paint);
        }
    }
}
