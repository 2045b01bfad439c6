/*
 * Callback that hands the tapped WorkreportTemplate to its receiver.
 */
package com.calvelin.xcamera.puzzle.view

import com.calvelin.xcamera.puzzle.model.WorkreportTemplate

interface OnItemClickListener {
    fun onItemClick(data: WorkreportTemplate)
}
