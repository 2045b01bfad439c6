/*
 * Paints a filled progress wedge over a circular image. setProgress turns a percentage into a
 * sweep angle and asks for a redraw. onDraw draws the wedge on top of the parent's drawing, with
 * the radius computed in onLayout. Once a full turn is drawn, the state resets and the next redraw
 * shows the bare image.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.calvelin.xcamera.R;

public class ProgressImageView extends CircleImageView {
    private static final String TAG = ProgressImageView.class.getSimpleName();
    private Paint progressPaint;
    private boolean hasPendingProgress = false;
    private boolean invisible = false;
    private Paint ditherPaint;

    private float progressDegree;

    public ProgressImageView(Context context) {
        this(context,null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.btg_global_text_blue));

        ditherPaint = new Paint();
        ditherPaint.setAntiAlias(true);
        ditherPaint.setDither(true);
    }

    public void setProgress(int percent){
        hasPendingProgress = true;
        // 25 percent gives 0.25 * 360 = 90 degrees. Values above 100 go past 360 and take the
        // reset path. postInvalidate allows calls from off the UI thread.
        progressDegree = ((float) percent / 100) * 360;
        Log.d(TAG,"progress: "+percent+", degree: "+progressDegree);
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        // This is half the diagonal of a width-by-width square. A width of 100 gives sqrt(20000) /
        // 2 ≈ 70.7, cut to 70, so the wedge reaches the corners.
        double contentDia = Math.sqrt(Math.pow(width,2) + Math.pow(width,2));
        arcRadius = (int) (contentDia / 2);
    }

    private int arcRadius;

    /**
     * This only sets a flag and requests no redraw, so it takes effect at the next draw.
     */
    public void setInvisibility(boolean invisibility){
        invisible = invisibility;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!hasPendingProgress || invisible)
            return;

        // The sweep starts at -90 degrees, which is the top, and goes clockwise. useCenter true
        // fills a wedge instead of stroking an arc.
        canvas.drawArc(new RectF(getWidth()/2f - arcRadius,getHeight()/2f - arcRadius,getWidth()/2f + arcRadius,getHeight()/2f + arcRadius),-90,progressDegree,true,progressPaint);

        if (progressDegree < 360) {
            // we are still in business
        } else {
            // we are done here, reset for next
            hasPendingProgress = false;
            progressDegree = 0.0f;
            // The delayed redraw draws nothing over the image, because hasPendingProgress is now
            // false.
            postInvalidateDelayed(16L);
            progressDegree = 0;
        }
    }
}
