/*
 * Masks a view's drawing to a rounded rectangle and can add a border around it. init reads the
 * corner radii, border width and colour from attributes. setSize derives three rectangles and two
 * radius arrays from the size and border width. beginDraw opens a layer; endDraw erases everything
 * outside the rounded content area, restores the layer and strokes the border on top. Each setter
 * changes one input, then reruns setSize with the stored size and invalidates the view, so derived
 * values are refreshed before the next draw.
 */
package com.calvelin.xcamera.ui.roundcorner.delegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.calvelin.xcamera.R;

public class RoundCornerDelegateImpl implements RoundCornerDelegate {
    private Context context;
    private View view;
    /**
     * Eight values, an x and a y radius per corner, in Path.addRoundRect order: top-left,
     * top-right, bottom-right, bottom-left. Each is that corner's radius minus the border width.
     */
    private float[] radii;
    /**
     * Same layout, reduced by only half the border width, so the stroke's centre line curves
     * between the outer and inner edges.
     */
    private float[] strokeRadii;
    private Paint paint;
    /**
     * View bounds inset by the full border width; both the saved layer and the mask use it.
     */
    private RectF contentRect;
    /**
     * Inset by half the border width, so a stroke of that width centred on it reaches the view's
     * edge.
     */
    private RectF strokeRect;
    /**
     * Full view bounds; on API 23 and above the rounded content area is cut out of it to form the
     * mask.
     */
    private RectF clipRect;
    private Path clipPath;
    private Path strokePath;
    private Xfermode xfermode;
    private int width;
    private int height;
    private float radiusTopLeft;
    private float radiusTopRight;
    private float radiusBottomLeft;
    private float radiusBottomRight;
    private float strokeWidth;
    private int strokeColor;
    /**
     * When true, setSize makes every corner half the shorter side, e.g. 60 for a 200 by 120 view.
     */
    private boolean isCircle;

    /**
     * 初始化，必须调用的方法
     *
     * @param context 上下文
     * @param attrs 属性
     * @param view 视图
     */
    @Override public void init(Context context, AttributeSet attrs, View view) {
        // A ViewGroup without a background can skip its own draw(), which would bypass the mask; a
        // fully transparent background keeps draw() running without changing what shows.
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.parseColor("#00000000"));
        }
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        this.context = context;
        this.view = view;
        radii = new float[8];
        strokeRadii = new float[8];
        paint = new Paint();
        contentRect = new RectF();
        strokeRect = new RectF();
        clipRect = new RectF();
        clipPath = new Path();
        strokePath = new Path();
        // Both modes keep only the rounded interior. Below API 23, DST_IN is drawn with the
        // rounded shape and keeps what it covers; from API 23, DST_OUT is drawn with the area
        // outside that shape and erases it.
        xfermode = new PorterDuffXfermode(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.DST_OUT);
        strokeColor = Color.WHITE;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCorner);
        //没有配置属性默认返回
        if (typedArray == null) return;
        // Attribute values arrive already in pixels, unlike the setters' dp. Each corner uses its
        // top or bottom value when that is above zero, else its left or right value, and those
        // default to the base radius read at index 4. With only that set to 8 px, every corner is
        // 8; adding 12 at index 9 makes the top corners 12 while the bottom ones stay 8.
        float radius = typedArray.getDimension(4, 0);
        float radiusLeft = typedArray.getDimension(3, radius);
        float radiusRight = typedArray.getDimension(5, radius);
        float radiusTop = typedArray.getDimension(9, radius);
        float radiusBottom = typedArray.getDimension(1, radius);
        radiusTopLeft = typedArray.getDimension(8, radiusTop > 0 ? radiusTop : radiusLeft);
        radiusTopRight = typedArray.getDimension(10, radiusTop > 0 ? radiusTop : radiusRight);
        radiusBottomLeft = typedArray.getDimension(0, radiusBottom > 0 ? radiusBottom : radiusLeft);
        radiusBottomRight = typedArray.getDimension(2, radiusBottom > 0 ? radiusBottom : radiusRight);
        strokeWidth = typedArray.getDimension(7, 0);
        // Stays white when the colour is not set.
        strokeColor = typedArray.getColor(6, strokeColor);
        typedArray.recycle();
    }

    /**
     * 设置尺寸，必须调用的方法
     *
     * @param width 宽度
     * @param height 高度
     */
    @Override public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (this.isCircle) {
            radiusTopLeft = radiusTopRight = radiusBottomRight = radiusBottomLeft = Math.min(height, width) * 1.0f / 2;
        }
        // Refreshing the radii here makes any change to corner values or border width reach the
        // arrays before the next draw.
        updateRadii();
        if (contentRect != null) {
            // Example: a 100 by 50 view with a 4 px border gets contentRect 4,4,96,46 and
            // strokeRect 2,2,98,48.
            contentRect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        }
        if (strokeRect != null) {
            strokeRect.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        }
        if (clipRect != null) {
            clipRect.set(0, 0, width, height);
        }
    }

    /**
     * 开始绘制
     *
     * @param canvas 画布
     */
    @Override public void beginDraw(Canvas canvas) {
        // Children then draw into an offscreen layer limited to contentRect, so the mask in
        // endDraw affects only them. Each call pushes one save, which the restore in endDraw pops.
        canvas.saveLayer(this.contentRect, null, Canvas.ALL_SAVE_FLAG);
    }

    /**
     * 结束绘制
     *
     * @param canvas 画布
     */
    @Override public void endDraw(Canvas canvas) {
        //设置画笔
        paint.reset();
        // The same Paint and Path serve the mask and then the border in every pass, so both are
        // reset first.
        clipPath.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        //绘制圆角外的区域
        clipPath.addRoundRect(this.contentRect, radii, Path.Direction.CCW);
        // Pairs with the xfermode chosen in init: from API 23 the full bounds minus the rounded
        // area is erased; older versions draw the rounded shape itself to keep it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            strokePath.reset();
            strokePath.addRect(clipRect, Path.Direction.CCW);
            strokePath.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(strokePath, paint);
        } else {
            canvas.drawPath(clipPath, paint);
        }
        //恢复之前图层，把当前的内容绘制到上一个图层上
        paint.setXfermode(null);
        // Restoring composites the masked layer onto the canvas below; the border is drawn
        // afterwards so the mask cannot erase it.
        canvas.restore();
        //清空画笔
        paint.setXfermode(null);
        // A zero border skips the stroke, and the content area then fills the whole view.
        if (strokeWidth > 0) {
            //绘制描边
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.strokeWidth);
            paint.setColor(strokeColor);
            clipPath.reset();
            clipPath.addRoundRect(this.strokeRect, strokeRadii, Path.Direction.CCW);
            canvas.drawPath(clipPath, paint);
        }
    }

    /**
     * 设置圆角，单位为dp
     *
     * @param dp 圆角
     */
    @Override public void setRadius(float dp) {
        // Ignored before init, since the dp conversion needs the context.
        if (context == null) return;
        float radius = DpConverter.dpToPx(context, dp);
        radiusTopLeft = radiusTopRight = radiusBottomLeft = radiusBottomRight = radius;
        if (view != null) {
            // Reapplies the stored size so updateRadii and the rectangles pick up the new value,
            // then requests a redraw.
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置左边圆角，单位为dp
     *
     * @param dp 圆角
     */
    @Override public void setRadiusLeft(float dp) {
        if (context == null) return;
        float radius = DpConverter.dpToPx(context, dp);
        // Sets both left corners; the right corners keep their values.
        radiusTopLeft = radiusBottomLeft = radius;
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置右边圆角，单位为dp
     *
     * @param dp 圆角
     */
    @Override public void setRadiusRight(float dp) {
        if (context == null) return;
        float radius = DpConverter.dpToPx(context, dp);
        // Sets both right corners; the left corners keep their values.
        radiusTopRight = radiusBottomRight = radius;
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置顶部圆角，单位为dp
     *
     * @param dp 圆角
     */
    @Override public void setRadiusTop(float dp) {
        if (context == null) return;
        float radius = DpConverter.dpToPx(context, dp);
        radiusTopLeft = radiusTopRight = radius;
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置底部圆角，单位为dp
     *
     * @param dp 圆角
     */
    @Override public void setRadiusBottom(float dp) {
        if (context == null) return;
        float radius = DpConverter.dpToPx(context, dp);
        radiusBottomLeft = radiusBottomRight = radius;
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置左上角圆角，单位为dp
     *
     * @param dp 圆角
     */
    @Override public void setRadiusTopLeft(float dp) {
        if (context == null) return;
        radiusTopLeft = DpConverter.dpToPx(context, dp);
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置右上角圆角，单位为dp
     *
     * @param dp 圆角
     */
    @Override public void setRadiusTopRight(float dp) {
        if (context == null) return;
        radiusTopRight = DpConverter.dpToPx(context, dp);
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置左下角圆角，单位为dp
     *
     * @param dp 圆角
     */
    @Override public void setRadiusBottomLeft(float dp) {
        if (context == null) return;
        radiusBottomLeft = DpConverter.dpToPx(context, dp);
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置右下角圆角，单位为dp
     *
     * @param dp 圆角
     */
    @Override public void setRadiusBottomRight(float dp) {
        if (context == null) return;
        radiusBottomRight = DpConverter.dpToPx(context, dp);
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置描边的宽度，单位为dp
     *
     * @param dp 描边宽度
     */
    @Override public void setStrokeWidth(float dp) {
        if (context == null) return;
        // Border width feeds both radius arrays and all three rectangles, which the setSize call
        // below recomputes.
        strokeWidth = DpConverter.dpToPx(context, dp);
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 设置描边颜色
     *
     * @param color 颜色值
     */
    @Override public void setStrokeColor(int color) {
        // Needs no dp conversion, so there is no context check; only the draw pass reads the
        // colour.
        strokeColor = color;
        if (view != null) {
            setSize(this.width, this.height);
            view.invalidate();
        }
    }

    /**
     * 刷新圆角参数
     */
    private void updateRadii() {
        // Example: a 10 px radius with a 4 px border gives 6 px for the content mask and 8 px for
        // the border path.
        radii[0] = radii[1] = radiusTopLeft - strokeWidth;
        radii[2] = radii[3] = radiusTopRight - strokeWidth;
        radii[4] = radii[5] = radiusBottomRight - strokeWidth;
        radii[6] = radii[7] = radiusBottomLeft - strokeWidth;
        strokeRadii[0] = strokeRadii[1] = radiusTopLeft - strokeWidth / 2;
        strokeRadii[2] = strokeRadii[3] = radiusTopRight - strokeWidth / 2;
        strokeRadii[4] = strokeRadii[5] = radiusBottomRight - strokeWidth / 2;
        strokeRadii[6] = strokeRadii[7] = radiusBottomLeft - strokeWidth / 2;
    }

}
