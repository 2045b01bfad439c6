package com.calvelin.xcamera.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that draws a line under each line of its text, in its own colour (the text's
 * colour until one is set) and width (none until one is set).
 */
public class UnderlineTextView extends AppCompatTextView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean colorSet;
    private int underLineWidth;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnderLineColor(int color) {
        colorSet = true;
        linePaint.setColor(color);
        invalidate();
    }

    public void setUnderLineWidth(int width) {
        underLineWidth = width;
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout == null || underLineWidth <= 0) {
            return;
        }
        if (!colorSet) {
            linePaint.setColor(getCurrentTextColor());
        }
        int left = getCompoundPaddingLeft();
        int top = getExtendedPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            float y = top + layout.getLineBaseline(i) + layout.getPaint().descent() + underLineWidth / 2f;
            canvas.drawLine(left + layout.getLineLeft(i), y, left + layout.getLineRight(i), y, linePaint);
        }
    }
}
