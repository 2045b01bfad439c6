package com.calvelin.xcamera.ui.widget.actionsheet

import android.content.Context
import com.calvelin.xcamera.ui.widget.dialog.ActionSheetDialog

/**
 * Gathers the options of an ActionSheetDialog, each with what its tap does (it gets the option's
 * index), and builds the sheet.
 */
class ActionSheetBuilder private constructor(private val context: Context, private val title: String) {
    private val options = ArrayList<String>()
    private val actions = ArrayList<(Int) -> Unit>()

    fun addItem(option: String, action: (Int) -> Unit): ActionSheetBuilder {
        options.add(option)
        actions.add(action)
        return this
    }

    fun build(): ActionSheetDialog {
        return ActionSheetDialog(context, title, { index -> actions[index](index) }, options)
    }

    companion object {
        @JvmStatic
        fun create(context: Context, title: String): ActionSheetBuilder = ActionSheetBuilder(context, title)
    }
}
