/*
 * Footer style that inflates a layout holding a rectangle view and paints that view with the color
 * passed to setFooterColor.
 */
package com.calvelin.xcamera.puzzle.footer.style

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.footer.WorkReportFooter

class WorkReportFooterStyle2(context: Context) : WorkReportFooter(context) {

    private var rectangleView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_workreport_footer_style2,this)
        rectangleView = findViewById(R.id.rectangle)
    }

    override fun setFooterColor(color: Int) {
        // Sets a flat color, replacing any background drawable the layout gave the rectangle.
        rectangleView.setBackgroundColor(color)
    }

}
