/*
 * Draws an icon at the end of a TextView's text, scaled to the text's own line height so it fits
 * any font size.
 */
package com.calvelin.xcamera.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.calvelin.android.framework.log.UiUtils;

public class DrawableTextHelper {


    public static void setTextWithIcon(TextView tvText, Drawable dw, String text) {

        // Without a drawable the TextView is left unchanged; the text is not set either.
        if (dw == null) return;
        //计算textview中字的高度，并以此计算图片大小以便自适应。

        Paint.FontMetrics fontMetrics = tvText.getPaint().getFontMetrics();

        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // The right edge keeps the icon's aspect ratio at the text height, with the left edge
        // inset by 3dp; for a textHeight of 40 and a 60x30 icon, right = 40*60/30 = 80.
        dw.setBounds(UiUtils.dpToPx(3.0F), 0, textHeight * dw.getIntrinsicWidth() / dw.getIntrinsicHeight(), textHeight);

        ImageSpan image = new ImageSpan(dw, ImageSpan.ALIGN_BOTTOM);
        // The trailing space is the character the ImageSpan replaces, so the icon appears after
        // the text instead of covering its last letter.
        String lastStr = text+" ";
        int last = lastStr.length();
        SpannableString ss = new SpannableString(lastStr);
        ss.setSpan(image, last - 1, last, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvText.setText(ss.subSequence(0,last));
    }

}
