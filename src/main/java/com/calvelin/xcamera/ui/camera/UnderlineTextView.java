/*
 * Underlines each line of text with a solid or dashed stroke. Styled attributes at indices 0 to 3
 * of the UnderlineTextView styleable give the color, dashed flag, dash length and width. The
 * constructor builds the paint and adds the stroke width to the bottom padding, and later padding
 * changes through setPadding or setUnderLineWidth keep that extra room. onDraw takes each line's
 * baseline and horizontal extent from the Layout and draws one segment per line.
 */
package com.calvelin.xcamera.ui.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;

public class UnderlineTextView extends AppCompatTextView {
   //文字的下划线
    private Rect textBounds;//测量文字顶底

   private int underlineColor = 0;//下划线的颜色
    private int underlineWidth;//下划线的宽度
    private boolean dashed;//虚线的
   private float dashLength;//虚线的长度
    private Paint underlinePaint;
    /**
     * This is static and shared by every instance. It is the solid-line offset; dashed
     * instances use their own 4dp offset.
     */
    public static  float dashedScale = 3;//虚线相对实线的偏移
    /**
     * Copied from dashedScale at construction, so changing the static value later only affects
     * views built afterwards.
     */
    private float lineOffset = dashedScale;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UnderlineTextView, defStyleAttr,0);
        // Width defaults to 0, and with a width of 0 onDraw draws nothing.
        underlineWidth = (int) ta.getDimension(3,dpToPx(0));
        underlineColor = ta.getColor(0,underlineColor);
        dashed = ta.getBoolean(1,false);//是否是虚线
        dashLength = ta.getDimension(2,dpToPx(3));//虚线的虚实
        ta.recycle();

        textBounds = new Rect();
        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.STROKE);
        if (dashed) {
            // Dashes of dashLength with gaps of half that length; with the 3dp default, about 3dp
            // on and 1.5dp off.
            underlinePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength / 2}, 0));
            lineOffset = 4;
        }
        underlinePaint.setStrokeWidth(underlineWidth);//画笔宽度
        underlinePaint.setColor(underlineColor);
        // Calls super.setPadding directly because the overridden setPadding would add
        // underlineWidth a second time.
        super.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + underlineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Color and width are reapplied on each draw, so the setters only need to invalidate.
        underlinePaint.setColor(underlineColor);
        underlinePaint.setStrokeWidth(underlineWidth);
        int lineCount = getLineCount();//TextView实际行数
        Layout textLayout = getLayout();//拿到每一行的内容
        for (int i = 0; i < lineCount; i++) {
            // 拿到所在的文字底部在全院中的垂直移动距离
            int baseline = getLineBounds(i, textBounds);
            // This pushes the line down by lineOffset dp: 3 for solid, 4 for dashed.
            baseline += UiUtils.dpToPx(lineOffset);//虚线需要向下偏移,如果文字和划线的真实距离
            int lineStart = textLayout.getLineStart(i);//本行文字在原文中的下标
            int lineEnd = textLayout.getLineEnd(i);//本行文字在原文中的下标终点
            // lineEnd is 0 only when the text is empty, so empty text or a zero width ends the
            // loop with nothing drawn.
            if (lineEnd == 0 || underlineWidth== 0){
                break;
            }
            float wordStartX = textLayout.getPrimaryHorizontal(lineStart);//第一个汉字偏移的距离
            // The width of the line's first character is reused for its last one; for example, if
            // the line starts at x=0 and the second character starts at 40, the stroke ends 40
            // past the last character's start.
            float firstWidth = textLayout.getPrimaryHorizontal(lineStart + 1) - wordStartX;//第一个汉字的宽度
            float wordEndX = textLayout.getPrimaryHorizontal(lineEnd - 1) + firstWidth;//最后汉字偏移的距离

            // baseline is an int, so the dp offset added above is truncated; with baseline 50, an
            // offset of 6.0 px and width 4, the line is drawn at y=60.
            canvas.drawLine(wordStartX,baseline+underlineWidth,wordEndX,baseline+underlineWidth,underlinePaint);
        }


    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding set through this method gets the extra bottom room for the stroke.
        int efficientBottom = bottom;
        //让文字的底部扩大，预留出空间给描线（重要！！！）
        efficientBottom += underlineWidth;
        super.setPadding(left, top, right, efficientBottom);
    }
    //dp转像素
    private float dpToPx(int dp) {
        // Used only for the constructor defaults; onDraw converts lineOffset with UiUtils.dpToPx
        // instead.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //动态控制
    public int getUnderLineColor() {
        return underlineColor;
    }

    public void setUnderLineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();//改变属性,就必须重新绘制
    }

    public int getUnderLineWidth() {
        return underlineWidth;
    }

    public void setUnderLineWidth(int underlineWidth) {
        int oldWidth = this.underlineWidth;
        this.underlineWidth = underlineWidth;
        // Swaps the old stroke room for the new one in the bottom padding; for example, bottom
        // padding 10 with width 2 changed to 5 becomes 13, and super.setPadding keeps the width
        // from being added twice.
        super.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() - oldWidth + underlineWidth);
        invalidate();//改变属性,就必须重新绘制
    }
}
