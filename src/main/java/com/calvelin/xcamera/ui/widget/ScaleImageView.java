/*
 * Shows an image shrunk inside the view and pinned to a corner, the centre or the bottom centre,
 * using the image matrix. The base scale fitScale fits the whole image into the view less the
 * extra padding, and currentScale multiplies it. setFrame rebuilds the matrix on every layout from
 * the stored scale. applyScale clamps a new scale and rebuilds the matrix at once, provided the
 * drawable and the view have a size. Both then shift the image with translateForGravity using the
 * space left over. Setting a new resource or bitmap rereads its intrinsic size.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.calvelin.xcamera.util.DebugLog;

/**
 * 图片缩放
 */

public class ScaleImageView extends AppCompatImageView {
    //最小缩放系数
    private float     minScale = 0.1f;
    //默认缩放系数
    private float     defaultScale = 0.3f;
    //当前缩放系数
    private float     currentScale = -1.0f;
    //标记当前应该摆在位置
    private Gravity   gravity      = Gravity.LEFT_BOTTOM;
    /**
     * The upper bound applyScale clamps to. At 1 the image fills the fitted size exactly.
     */
    private float     maxScale     = 1.0f;
    private Matrix    matrix;
    /**
     * Scratch array reused by getMatrixValue on every read.
     */
    private final float[] matrixValues = new float[9];
    private Context   context;
    private int       viewHeight;
    private int       viewWidth;
    /**
     * Extra space subtracted from the frame size before fitting, supplied through the setters
     * rather than taken from the view's own padding.
     */
    private int paddingWidth;
    private int paddingHeight;

    private int imageWidth;
    private int imageHeight;

    private float fitScale;

    public void setDefaultScale(float scale) {
        this.defaultScale = scale;
    }
    /**
     * 位置
     */
    public enum Gravity{ LEFT_TOP,LEFT_BOTTOM,RIGHT_TOP,RIGHT_BOTTOM,CENTER ,CENTER_BOTTOM}

    public ScaleImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        init();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        init();
    }

    private void init() {
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
        this.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        Drawable drawable = getDrawable();
        if(drawable != null){
            this.imageWidth = drawable.getIntrinsicWidth();
            this.imageHeight = drawable.getIntrinsicHeight();
        }

    }
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        this.viewWidth = r - l - paddingWidth;
        this.viewHeight = b - t - paddingHeight;
        matrix.reset();
        // Fit by width first, and fall back to height when the result is too tall. Example: a 1000
        // x 800 view and a 2000 x 1000 image give 0.5, and the 500 px scaled height fits, so 0.5
        // stays.
        fitScale = (float) viewWidth / imageWidth;
        if (imageHeight * fitScale > viewHeight) { // 图片过长
            fitScale = (float) viewHeight / imageHeight;
        }
        // The first layout starts from defaultScale, and later layouts keep the scale last stored.
        if(this.currentScale < 0){
            this.currentScale = this.defaultScale;
        }
        // With currentScale 0.3 in that example, the image shows at 300 x 150, leaving hGap 700
        // and vGap 650.
        float vGap = viewHeight - imageHeight * fitScale * currentScale;
        float hGap = viewWidth - imageWidth * fitScale * currentScale;
        // Scaling comes before translation, so the translation is in unscaled view pixels.
        matrix.postScale(fitScale * this.currentScale, fitScale * this.currentScale);
        translateForGravity(hGap, vGap);
        setImageMatrix(matrix);
        DebugLog.logWithCaller("seek", "===mWidth==" + viewWidth + "==mHeight==" + viewHeight);
        DebugLog.logWithCaller("seek", "===mIntrinsicWidth==" + imageWidth + "==mIntrinsicHeight==" + imageHeight);
        return super.setFrame(l, t, r, b);
    }

    private void translateForGravity(float hGap, float vGap) {
        // LEFT_TOP needs no translation.
        if(this.gravity == Gravity.LEFT_BOTTOM){
            // Only this case adds paddingHeight, so the image's bottom meets the bottom of the
            // whole frame rather than the bottom of the reduced area.
            matrix.postTranslate(0, vGap + paddingHeight);
        }else if(this.gravity == Gravity.RIGHT_BOTTOM){
            matrix.postTranslate(hGap, vGap);
        }else if(this.gravity == Gravity.RIGHT_TOP){
            matrix.postTranslate(hGap, 0);
        }else if (gravity == Gravity.CENTER) {
            matrix.postTranslate(hGap / 2f, vGap / 2f);
        }else if(gravity == Gravity.CENTER_BOTTOM){
            matrix.postTranslate(hGap / 2f, vGap );
        }
    }

    private boolean hasValidDrawable() {
        return getDrawable() != null && getDrawable().getIntrinsicWidth() > 0
                && getDrawable().getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0;
    }

    /**
     * Indices 0, 2 and 5 are Matrix.MSCALE_X, MTRANS_X and MTRANS_Y.
     */
    protected float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    protected float getScale() {
        return this.getMatrixValue(this.matrix, 0);
    }

    public float getTranslateX() {
        return this.getMatrixValue(this.matrix, 2);
    }

    protected float getTranslateY() {
        return this.getMatrixValue(this.matrix, 5);
    }


    /**
     * 设置位置
     * @param gravity
     */
    public void setGravity(Gravity gravity){
        this.gravity = gravity;
    }
    /**
     * 根据系数进行缩放
     */
    public void setScale(float scale) {
        applyScale(scale, false);
    }

    public void applyScale(float scale, boolean flagImageChanged) {
        // An out-of-range scale only stores the bound and returns without touching the matrix. The
        // bound is applied at the next setFrame.
        if(scale < this.minScale){
            this.currentScale = this.minScale;
            return ;
        }
        if(scale > this.maxScale){
            this.currentScale = this.maxScale;
            return ;
        }
        // Before layout, or without a drawable of positive size, the new scale is not stored at
        // all.
        if (!hasValidDrawable()) {
            return;
        }
        matrix.reset();
        fitScale = (float) viewWidth / imageWidth;
        // When flagImageChanged is true the height check is skipped, so fitScale stays width-based
        // even if the image then overflows the height.
        if(!flagImageChanged){
            if (imageHeight * fitScale > viewHeight) { // 图片过长
                fitScale = (float) viewHeight / imageHeight;
            }
        }
        float vGap = viewHeight - imageHeight * scale * fitScale;
        float hGap = viewWidth - imageWidth * scale * fitScale;

        this.currentScale = scale;
        matrix.postScale(fitScale * scale, fitScale * scale);
        translateForGravity(hGap, vGap);
        setImageMatrix(matrix);

    }
    public float getCurrentScale(){
        return this.currentScale;
    }
    public void setPaddingWidth(int w){
        this.paddingWidth = w;
    }
    public void setPaddingHeight(int h){
        this.paddingHeight = h;
    }
}
