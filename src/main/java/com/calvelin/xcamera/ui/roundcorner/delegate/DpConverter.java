/*
 * Converts dp to pixels by display density; for example, 4 dp at density 2.0 gives 8 px.
 */
package com.calvelin.xcamera.ui.roundcorner.delegate;

import android.content.Context;

public class DpConverter {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
