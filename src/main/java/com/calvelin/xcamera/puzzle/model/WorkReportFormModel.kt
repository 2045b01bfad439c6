package com.calvelin.xcamera.puzzle.model

import android.graphics.Bitmap

import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter

class WorkReportFormModel(
    val isSameGrid: Boolean, val items: List<Item>
) : WorkReportBaseModel() {
    /**
     * Always reports the form row's view type; assigned values are discarded.
     */
    override var viewType
        get() = PuzzleAdapter.VIEW_TYPE_FORM_INFO
        set(value) {

        }
    var formId: String =""
    /**
     * Reading before assignment throws.
     */
    lateinit var signHashMap : HashMap<String,HashMap<String, Bitmap>>
}
