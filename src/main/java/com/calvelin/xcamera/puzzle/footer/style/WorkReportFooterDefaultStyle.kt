/*
 * Footer style built directly on the base view from a context alone, inflating no layout of its
 * own.
 */
package com.calvelin.xcamera.puzzle.footer.style

import android.content.Context
import com.calvelin.xcamera.puzzle.footer.WorkReportFooter

class WorkReportFooterDefaultStyle(context: Context) : WorkReportFooter(context) {

    override fun setFooterColor(color: Int) {
        TODO("Not yet implemented")
    }
}
