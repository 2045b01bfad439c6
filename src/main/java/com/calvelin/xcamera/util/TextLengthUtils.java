/*
 * Estimates how many lines a string will take, counting characters against a fixed ten-character
 * line.
 */
package com.calvelin.xcamera.util;

import android.text.TextUtils;

public class TextLengthUtils {
    public static int estimateLineCount(String text, float textSize, int textViewWidth) {
        // Null or empty text still counts as one line.
        if (TextUtils.isEmpty(text)) return 1;
        DebugLog.logWithCaller("20_line","==textViewWidth=="+text.toCharArray().length);
        DebugLog.logWithCaller("20_line","==bounds.width()=="+"一二三四五六七八九十".toCharArray().length);
        // Rounds up so a partial line counts; 23 characters give ceil(2.3) = 3 lines, whatever
        // textSize and textViewWidth are.
        int lineCount = (int) Math.ceil(1.0f * text.toCharArray().length / "一二三四五六七八九十".toCharArray().length);
        return lineCount;
    }
}
