package com.calvelin.xcamerasdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calvelin.xcamerasdk.util.callback.ValueCallback2;

/**
 * Draws a photo's anti-fake code as a watermark bitmap laid out like CodeDetect.CodeRect's rect
 * with the title: on a 360-unit screen, an 11-unit title part and a 53-unit code part (text of 6
 * units with 1 unit padding), 7 units high. The code goes into the code part, where the OCR
 * reads it back.
 */
public class CodeBitmapGenerator {
    private static final float SCREEN_UNITS = 360f;
    private static final float TITLE_WIDTH = 11f;
    private static final float CODE_WIDTH = 53f;
    private static final float PADDING = 1f;
    private static final float FONT = 6f;

    /**
     * @param size the picture's longer side in pixels
     * @param code the code text
     */
    public static void generate(int size, String code, ValueCallback2<Bitmap> callback) {
        float unit = Math.max(size, 1) / SCREEN_UNITS;
        int width = Math.max(1, Math.round((TITLE_WIDTH + CODE_WIDTH) * unit));
        int height = Math.max(1, Math.round((FONT + PADDING) * unit));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(FONT * unit);
        float room = (CODE_WIDTH - 2 * PADDING) * unit;
        float textWidth = paint.measureText(code);
        if (textWidth > room) {
            paint.setTextScaleX(room / textWidth);
        }
        canvas.drawText(code, (TITLE_WIDTH + PADDING) * unit, height - PADDING * unit - paint.descent(), paint);
        callback.onResult(bitmap);
    }
}
