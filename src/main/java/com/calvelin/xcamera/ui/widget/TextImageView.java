/*
 * Draws a watermark at 0.2 alpha: a mirrored, tiled bitmap over the whole view, then one text
 * block repeated on a grid and rotated by the set angle. updateGrid runs on layout changes and on
 * new text; it derives the cell size and the row and column counts from the measured size, and it
 * clears the cached layout, points and shader. onDraw then rebuilds those caches lazily:
 * createLayout fits the text to two cells, createPoints places an anchor every two cells, and
 * updateShader scales the bitmap to one cell.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.util.FontManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextImageView extends View {
    //w/h = 9/16 单元格 计算为 1/8

    //本身的尺寸    9/16
    private float baseCellCount = 8f;
    private float aspectRatio = 9.0f / 16.0f;
    private int columnCount = 5;//9:16 计算为5
    private int rowCount = 8;//9:16 计算为8
    private int charsPerLine = 9;//每行9个字符
    /**
     * Float.MIN_NORMAL is a tiny positive value, so even a first setAngle(0) differs from it,
     * stores 0 and invalidates.
     */
    private float angle = Float.MIN_NORMAL; //文字倾斜角度
    private float defaultTextSize = 100.0f; //默认文字大小
    private float textSize = 100.0f;//文字大小
    private int textColor = Color.WHITE;//文字颜色
    private String text = "";
    private TextPaint textPaint;
    private Layout layout;
    private float textWidth, textHeight;
    private boolean isPortrait = true;
    private float cellSize;
    private List<PointF> points;
    private Rect bounds = new Rect();
    private Paint paint = new Paint();
    private BitmapShader shader;
    private Matrix matrix;

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        setAlpha(0.2f);
    }

    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAngle(int degree) {
        if (angle == degree) return;
        this.angle = degree;
        invalidate();
    }

    public void setText(String text) {
        if (TextUtils.equals(text, this.text)) return;
        // A null text is stored as empty, and updateGrid drops the cached layout and points so the
        // next draw rebuilds both with the new text.
        this.text = text == null ? "" : text;
        updateGrid();
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Updates the paint directly, and initPaint reapplies textColor after any reset.
        if (textPaint != null) {
            textPaint.setColor(color);
        }
    }

    /**
     * The new size takes effect when initPaint next copies defaultTextSize into textSize, as
     * updateGrid does; createLayout may then shrink it.
     */
    public void setRawTextSize(float textSize) {
        this.textSize = textSize;
        defaultTextSize = textSize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cell size, grid and caches all depend on the measured size, so they are recomputed only
        // when the bounds change.
        if (changed) {
            updateGrid();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawText(canvas);
    }

    //画背景
    private void updateShader() {
        // The bitmap is decoded once per updateGrid, and its local matrix scales it so one bitmap
        // width spans one cell, with MIRROR tiling filling the rest.
        if (null == shader) {
            matrix = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_bg_anti_theft);
            shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            float scale = cellSize / bitmap.getWidth();
            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);
        }
        bounds.left = 0;
        bounds.right = getMeasuredWidth();
        bounds.top = 0;
        bounds.bottom = getMeasuredHeight();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    private void drawBackground(Canvas canvas) {
        updateShader();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.drawRect(bounds, paint);
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        if (TextUtils.isEmpty(text)) return;
        canvas.save();
        Layout layout = createLayout(canvas);
        List<PointF> points = createPoints(canvas);
        Iterator<PointF> iterator = points.iterator();
        while (iterator.hasNext()) {
            PointF next = iterator.next();
            canvas.save();
            // Each copy turns by -angle about its anchor's x and the vertical middle of the text
            // block, and the translate that follows puts the layout's origin at the anchor.
            canvas.rotate(-angle, next.x, next.y + textHeight / 2);
            canvas.translate(next.x, next.y);
            layout = createLayout(canvas);
            layout.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    private Layout createLayout(Canvas canvas) {
        if (null == layout) {
            int w = (int) (textSize * charsPerLine);
            layout = new StaticLayout(text, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 2.0F, false);
            textWidth = Math.min(text.length(), charsPerLine) * textSize;
            textHeight = layout.getHeight();

            // Shrinks the text so that one line plus one glyph of margin fits in two cells. With 4
            // chars, size 100 and cellSize 180: 400 + 100 > 360, so the size becomes 100 × 360 /
            // 500 = 72, and 288 + 72 = 360 fits exactly.
            if (textWidth + textSize > cellSize * 2) {
                textSize = textSize * (cellSize * 2 / (textWidth + textSize));
                w = (int) (textSize * charsPerLine);
                textPaint.setTextSize(textSize);
                layout = new StaticLayout(text, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 2.0F, false);
                textWidth = Math.min(text.length(), charsPerLine) * textSize;
                textHeight = layout.getHeight();
            }
        }
        return layout;
    }

    private List<PointF> createPoints(Canvas canvas) {
        if (null == points) {
            points = new ArrayList<>();
        } else if (!points.isEmpty()) {
            return points;
        }
        // Before measurement no anchors are made, and the empty list lets the next draw try again.
        if (getMeasuredHeight() <= 0) return points;
        float startY = cellSize - textHeight / 2;
        // One anchor per 2×2 block of cells. For 900×1600, cellSize 180 with 9 rows and 5 columns
        // gives 5 × 3 anchors at x 180, 540 and 900, with rows 360 apart and shifted up by half
        // the text height.
        int rowCount = (int) Math.ceil(this.rowCount / 2f);
        int columnCount = (int) Math.ceil(this.columnCount / 2f);
        for (int x = 0; x < rowCount; x++) {
            for (int y = 0; y < columnCount; y++) {
                points.add(new PointF(cellSize + y * 2 * cellSize, startY + x * 2 * cellSize));
            }
        }
        return points;
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {

        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.TextImageView, defStyle, defStyle);
        // getString yields null when the attribute is absent, and drawText's isEmpty check then
        // draws nothing.
        text = array.getString(R.styleable.TextImageView_imageText);
        initPaint();
        array.recycle();
    }

    public void initPaint() {
        if (null == textPaint) {
            textPaint = new TextPaint();
        }

        // Resets any size that createLayout shrank back to the default before the layout is
        // rebuilt.
        textSize = defaultTextSize;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(FontManager.INSTANCE.getTypeface(null));
        textPaint.setColor(textColor);
    }

    private void updateGrid() {
        layout = null;
        if (null != points) points.clear();
        initPaint();
        shader = null;
        isPortrait = getMeasuredHeight() > getMeasuredWidth();
        int max;
        max = Math.max(getMeasuredWidth(), getMeasuredHeight());
        aspectRatio = getMeasuredWidth() * 1f / getMeasuredHeight();
        // Narrow views (width/height ≤ 0.75) fix five columns, so 900×1600 gives cellSize 180 and
        // ceil(1600/180) = 9 rows.
        if (aspectRatio <= 9f / 12f) {
            cellSize = getMeasuredWidth() / 5f;
            columnCount = 5;
            rowCount = (int) Math.ceil(getMeasuredHeight() / cellSize);
            return;
        }
        if (aspectRatio >= 16f / 10f) {
            cellSize = getMeasuredHeight() / 5f;
            rowCount = 5;
            columnCount = (int) Math.ceil(getMeasuredWidth() / cellSize);
            return;
        }
        // Between the two limits, the longer side is split into baseCellCount cells, so 1000×1000
        // gives cellSize 125 and 8 × 8 cells.
        cellSize = max / baseCellCount;
        columnCount = (int) Math.ceil(getMeasuredWidth() / cellSize);
        rowCount = (int) Math.ceil(getMeasuredHeight() / cellSize);
    }
}
