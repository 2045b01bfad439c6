/*
 * When run, focuses one edit field in an item dialog's view, moves the cursor to the end of its
 * text and shows the soft keyboard. A logo-type item with a blank title gets the title field. A
 * text-type item gets the content field, and anything else gets the title field. Each step looks
 * the field up by id again.
 */
package com.calvelin.xcamera.ui.newEdit

import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView
import xhey.com.common.utils.CommonUtils.KeyboardUtil

class FocusEditTextRunnable(private val item: WatermarkEditState, private val holder: DialogViewHolder) : Runnable {

    override fun run() {
        // A logo item whose title is not blank fails this check and goes on to the text-type test,
        // then to the final branch.
        if (item.isLogoEditType() && item.title.isBlank()) {
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).isFocusable = true
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).requestFocus()
            // Selecting at the text length puts the cursor after the last character; the !! throws
            // if the field's text is null.
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit)
                .setSelection(holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).text!!.length)
            KeyboardUtil.showKeyboard(TodayApplication.appContext, holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit))
        } else if (item.isTextEditType()) {
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).setEditFocusable(true)
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).requestFocus()
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                .setSelection(holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).text!!.length)
            KeyboardUtil.showKeyboard(TodayApplication.appContext, holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit))
        } else {
            // Only this branch also enables focus in touch mode before asking for focus.
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).setEditFocusable(true)
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).setEditFocusableInTouchMode(true)
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).requestFocus()
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit)
                .setSelection(holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).text!!.length)

            KeyboardUtil.showKeyboard(TodayApplication.appContext, holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit))
        }
    }
}
