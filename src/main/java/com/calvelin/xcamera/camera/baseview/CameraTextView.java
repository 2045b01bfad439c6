/*
 * Builds a text view's background from styled attributes. Shape, stroke width and colour, fill
 * colour and corner radius are read from XML and turned into a GradientDrawable, or into a
 * ShapeDrawable when the stroke is 8 pixels or wider. The bold attribute turns on fake-bold on the
 * paint, and font padding is switched off. Only setColors rebuilds the background; setShape,
 * setStroke and setRadius just store values that take effect at the next rebuild.
 */
package com.calvelin.xcamera.camera.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvelin.xcamera.R;

public class CameraTextView extends AppCompatTextView {

    private int shape; // 形状
    private int strokeWidth; // 边界宽度
    private int strokeColor; // 边界的颜色
    private int fillColor; // 内部填充颜色
    private float radius; // 如果是矩形，设置背景的弧度(圆角)
    private Context context;
    private boolean isBold;//是否加粗
    private boolean isFrame;//是否有边框

    public CameraTextView(Context context) {
        this(context, null);
    }

    public CameraTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CameraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化属性
        this.context = context;
        // Without attributes, initAttributes is skipped, so no background is built and font
        // padding stays at the TextView default until setColors runs.
        if (attrs != null) {
            initAttributes(context, attrs);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraTextView);
        strokeWidth = mTypedArray.getDimensionPixelOffset(5, 0);
        // Missing colours fall back to the transparent colour resource; missing shape and radius
        // fall back to 0.
        strokeColor = mTypedArray.getColor(R.styleable.CameraTextView_ctvStrokeColor, getResources().getColor(R.color.transparent));
        fillColor = mTypedArray.getColor(R.styleable.CameraTextView_ctvFillColor, getResources().getColor(R.color.transparent));
        shape = mTypedArray.getInt(R.styleable.CameraTextView_ctvShape, 0);
        radius = mTypedArray.getDimension(R.styleable.CameraTextView_ctvRadius, 0);
        isBold = mTypedArray.getBoolean(R.styleable.CameraTextView_ctvBold, false);
        isFrame = mTypedArray.getBoolean(R.styleable.CameraTextView_ctvFrame, false);
        mTypedArray.recycle();

        Drawable gradientDrawable = getThemeBackground();
        setBackground(gradientDrawable);

        //是否加粗
        if (isBold) {
            getPaint().setFakeBoldText(true);
        }
        setIncludeFontPadding(false);
    }

    /**
     * setShape, setStroke and setRadius only store their value; the drawn background changes only
     * when setColors rebuilds it.
     */
    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setStroke(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setBold(boolean isBold) {
        // This changes only the paint; the isBold field keeps the value read from XML.
        getPaint().setFakeBoldText(isBold);
    }

    public void setColors(int fillColor, int strokeColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        setBackground(null);
        Drawable gradientDrawable = getThemeBackground();
        setBackground(gradientDrawable);
    }

    private Drawable getThemeBackground() {
        Drawable drawable = null;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(shape);
        backgroundDrawable.setStroke(strokeWidth, strokeColor); // 设置描边的宽度和颜色
        backgroundDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        backgroundDrawable.setColor(fillColor); // 设置颜色
        backgroundDrawable.setCornerRadius(radius);
        // The stroke width in pixels picks the drawable: a stroke of 4 keeps the GradientDrawable,
        // while 8 or more builds a ShapeDrawable from the same shape, stroke, fill and radius.
        if (strokeWidth < 8) {
            drawable = backgroundDrawable;
        } else {
            drawable = new ShapeDrawable(shape, strokeWidth, strokeColor, fillColor, radius);
        }
        return drawable;
    }
}
