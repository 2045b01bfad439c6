package com.calvelin.xcamera.ui.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.calvelin.xcamera.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A sheet from the bottom with a title, one row for each option and a cancel row. A tap on an
 * option hands its index to onItemClick; the sheet stays open until the caller closes it.
 */
class ActionSheetDialog(
    context: Context,
    private val title: String,
    private val onItemClick: (Int) -> Unit,
    private val options: List<String>
) : BottomSheetDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null)
        root.findViewById<TextView>(R.id.action_sheet_title).text = title
        val itemsView = root.findViewById<LinearLayout>(R.id.action_sheet_items)
        options.forEachIndexed { index, option ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_action_sheet, itemsView, false) as TextView
            row.text = option
            row.setOnClickListener { onItemClick(index) }
            itemsView.addView(row)
        }
        root.findViewById<TextView>(R.id.action_sheet_cancel).setOnClickListener { dismiss() }
        setContentView(root)
    }
}
