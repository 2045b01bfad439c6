/*
 * Draws a gesture bitmap into the guide overlay after the highlight is painted, centered on the
 * rect given at construction rather than on the rect the callback passes in.
 */
package com.calvelin.xcamera.puzzle

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import com.app.hubert.guide.listener.OnHighlightDrewListener
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

class GuideDeleteIconDrawer(private val rect: RectF, private val fragment: NewPuzzleFragment, private val anchor: View) : OnHighlightDrewListener {

    override fun onHighlightDrew(canvas: Canvas, f: RectF) {

        // The bitmap is decoded again on each highlight draw.
        val cp = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.gesture)

        // Scaled to a 74 dp square, the same size subtracted below to center it; e.g. a rect from
        // 100 to 300 px with 74 dp = 148 px gives left (400 - 148) / 2 = 126.
        val cropBitmap = fragment.scaleBitmap(cp, UiUtils.dpToPx(74F), UiUtils.dpToPx(74F))

        // Draw the gesture icon centered in the highlighted area
        canvas.drawBitmap(cropBitmap, ((rect.right + rect.left - UiUtils.dpToPx(74F)) / 2), (rect.top + rect.bottom - UiUtils.dpToPx(74F)) / 2, null);
    }

}
