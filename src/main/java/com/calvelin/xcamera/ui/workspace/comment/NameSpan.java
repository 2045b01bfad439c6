/*
 * Renders a person's name as a bold, 14dp bitmap tinted with a color resource and inserts it into
 * text as a drawable span. The span keeps the Person so callers can map it back to who was named.
 * The bitmap is drawn once in the constructor. Each getDrawable call wraps it in a new
 * BitmapDrawable sized to it, and draw centers that drawable vertically on the line's font
 * metrics.
 */
package com.calvelin.xcamera.ui.workspace.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.workspace.customcomment.model.Person;

import xhey.com.common.utils.CommonUtils;

public class NameSpan extends DynamicDrawableSpan {
    private Context context;
    private Bitmap nameBitmap;
    private Person person;

    public NameSpan(Context context, Person person) {
        this.context = context;
        this.person = person;
        // The name must be non-null, because its length is read and it is measured while the
        // bitmap is built.
        this.nameBitmap = createNameBitmap(person.getName());
    }

    @Override
    public Drawable getDrawable() {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), nameBitmap);
        drawable.setBounds(0, 0, nameBitmap.getWidth(), nameBitmap.getHeight());
        return drawable;
    }

    public Person getPerson() {
        return person;
    }

    private Bitmap createNameBitmap(String name) {
        //设置文字画笔属性
        Paint namePaint = new Paint();
        namePaint.setAntiAlias(true);
        namePaint.setColor(context.getResources().getColor(R.color.color_0093ff));
        namePaint.setTextSize(CommonUtils.DensityUtil.dpToPx(context, 14));
        namePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //获取文本长度，这里为了显示整行文字所占宽度
        Rect rect = new Rect();
        namePaint.getTextBounds(name, 0, name.length(), rect);
        // Width comes from measureText, which includes spacing and trailing spaces, while height
        // comes from the tight glyph bounds. Both are clamped to at least 1 because createBitmap
        // rejects a zero size, e.g. for an empty name.
        int textBitmapWidth = Math.max(1, (int) namePaint.measureText(name));
        int textBitmapHeight = Math.max(1, rect.height());

        //创建空白图片
        Bitmap bitmap = Bitmap.createBitmap(textBitmapWidth, textBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        //将文字画在空白图片上面
        int height = rect.height() - rect.bottom;
        canvas.drawText(name, rect.left, height, namePaint);

        return bitmap;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The middle of the font's ascent-to-descent band minus half the drawable height. E.g.
        // y=50, ascent=-40, descent=10 gives (60+10)/2=35, and a 20px drawable is drawn from 25.
        int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
