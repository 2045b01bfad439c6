/*
 * Fills in and wires the edit dialog for one watermark item in the puzzle edit list. Which fields
 * show depends on whether the item is editable and whether it is item 800. The delete, cancel and
 * confirm buttons change the fragment's items list at the given index and notify the editListRv
 * adapter. Confirm writes the typed name and remark back into the item. A new item is inserted
 * only if a name was typed. When another signature already has content, the change waits on the
 * signature dialog. Confirm then always passes a CustomInfo to the fragment and records the edit.
 */
package com.calvelin.xcamera.puzzle

import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.data.model.bean.CustomInfo
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener
import xhey.com.common.utils.CommonUtils

/**
 * index is the position in fragment.items to update, insert at or remove; when isNew is true,
 * confirm inserts checkBean there instead of updating the existing row.
 */
class EditItemConvertListener internal constructor(
    private val fragment: PuzzleEditListFragment,
    private val checkBean: WatermarkItem2,
    private val isNew: Boolean,
    private val index: Int
) : AppCommonViewConvertListener() {

    override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
        putItemID(checkBean.id.toString())
        val titleEdit = holder!!.getView<AppCompatEditText>(R.id.titleEdit)
        val confirm = holder.getView<TextView>(xhey.com.share.R.id.confirm)
        val cancel = holder.getView<TextView>(R.id.cancel)
        val contentTitle = holder.getView<TextView>(R.id.contentTitle)
        val titleLayout = holder.getView<View>(R.id.titleLayout)
        val contentLayout = holder.getView<View>(R.id.rlContentLayout)
        val contentEdit = holder.getView<AppCompatEditText>(R.id.contentEdit)
        val signAlert = holder.getView<TextView>(R.id.tv_sign_alert)
        // Item 800 is the signature item
        if (checkBean.id == 800L) {
            signAlert.visibility = View.VISIBLE
        } else {
            signAlert.visibility = View.GONE
        }
        val tvDelItem = holder.getView<TextView>(R.id.tvDelItem)
        // Delete is offered only for optional items already in the list; INVISIBLE, unlike GONE,
        // keeps its space in the layout.
        if (!checkBean.required && !isNew) {
            tvDelItem.visibility = View.VISIBLE
        } else {
            tvDelItem.visibility = View.INVISIBLE
        }
        tvDelItem.setOnClickListener { view ->
            fragment.showDeleteCustomDialog {
                dialog?.dismiss()
                // The range check keeps removeAt and notifyItemRemoved from running for an index
                // outside the list, such as -1.
                if (index >= 0 && index < fragment.items.size) {
                    fragment.items.removeAt(index)
                    val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
                    editListRv.adapter?.notifyItemRemoved(index)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // A non-editable item keeps its name as a fixed label, hides the title editor and lets
        // only the remark be typed.
        if (!checkBean.editable) {
            titleLayout.visibility = View.GONE
            contentTitle.text = checkBean.name
            if (!TextUtils.isEmpty(checkBean.remark)) {
                contentEdit.setText(checkBean.remark)
            }
            var hint = String.format(fragment.getString(R.string.please_input_custom), checkBean.name)
            // Long hints are shortened to 9 characters plus an ellipsis
            if (hint.length > 12) {
                hint = hint.substring(0, 9) + "..."
            }
            contentEdit.hint = hint
            // The remark input is capped at checkBean.width characters.
            contentEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(checkBean.width))
        } else if (checkBean.id == 800L) {
            contentLayout.visibility = View.GONE
            titleEdit.requestFocus()
            titleEdit.setText(checkBean.name)
            titleEdit.setSingleLine(true)
            titleEdit.imeOptions = EditorInfo.IME_ACTION_DONE
            if (!TextUtils.isEmpty(checkBean.name)) {
                titleEdit.setText(checkBean.name)
            }
            titleEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
        } else {
            contentLayout.visibility = View.VISIBLE
            titleEdit.setText(checkBean.name)
            titleEdit.setSingleLine(true)
            titleEdit.imeOptions = EditorInfo.IME_ACTION_DONE
            if (!TextUtils.isEmpty(checkBean.name)) {
                titleEdit.setText(checkBean.name)
            }
            titleEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            if (!TextUtils.isEmpty(checkBean.remark)) {
                contentEdit.setText(checkBean.remark)
            }
            contentEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(checkBean.width))
        }
        // Focus the field to fill in and show the keyboard a little later
        if (checkBean.editable && checkBean.name.isEmpty()) {
            titleEdit.isFocusable = true
            titleEdit.isFocusableInTouchMode = true
            titleEdit.requestFocus()
            // Placing the selection at the text length puts the cursor after any existing text.
            titleEdit.setSelection(titleEdit.text!!.length)
            contentLayout.postDelayed({ CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, titleEdit) }, 300L)
        } else if (checkBean.id != 800L) {
            contentEdit.isFocusable = true
            contentEdit.isFocusableInTouchMode = true
            contentEdit.requestFocus()
            contentEdit.setSelection(contentEdit.text!!.length)
            contentLayout.postDelayed({ CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, contentEdit) }, 300L)
        } else {
            titleEdit.isFocusable = true
            titleEdit.isFocusableInTouchMode = true
            titleEdit.requestFocus()
            titleEdit.setSelection(titleEdit.text!!.length)
            titleLayout.postDelayed({ CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, titleEdit) }, 300L)
        }
        // Cancel rebinds the row at index so the list shows the item as it was, then closes the
        // dialog and keyboard without writing anything back.
        cancel.setOnClickListener { view ->
            val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
            editListRv.adapter?.notifyItemChanged(index)
            dialog?.dismiss()
            CommonUtils.KeyboardUtil.hideKeyboard(TodayApplication.appContext, titleEdit)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        confirm.setOnClickListener { view ->
            dialog?.dismiss()
            // List changes apply only when index lies inside the current list.
            if (index >= 0 && index < fragment.items.size) {
                if (isNew) {
                    checkBean.name = titleEdit.text.toString()
                    // A new item with an empty name is dropped; when added, it is visible only if
                    // a remark was typed.
                    if (checkBean.name.isNotEmpty()) {
                        checkBean.remark = contentEdit.text.toString()
                        checkBean.visible = checkBean.remark.isNotEmpty()
                        fragment.items.add(index, checkBean)
                        val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
                        editListRv.adapter?.notifyItemInserted(index)
                    }
                } else if (fragment.hasOtherSignatureContent(checkBean)) {
                    fragment.showSignContentDialog {
                        fragment.clearSignatures()
                        if (checkBean.editable) {
                            checkBean.name = titleEdit.text.toString()
                        }
                        if (checkBean.id == 800L) {
                            // For item 800 the label is the name wrapped in fixed text before and
                            // after it, and visibility follows the name; for other items it
                            // follows the remark.
                            checkBean.label = "\u8bf7" + checkBean.name + "\u7b7e\u540d"
                            checkBean.visible = checkBean.name.isNotEmpty()
                        } else {
                            checkBean.remark = contentEdit.text.toString()
                            checkBean.visible = checkBean.remark.isNotEmpty()
                        }
                        val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
                        editListRv.adapter?.notifyItemChanged(index)
                    }
                } else {
                    // Only editable items take the typed title as their name; others keep theirs.
                    if (checkBean.editable) {
                        checkBean.name = titleEdit.text.toString()
                    }
                    if (checkBean.id == 800L) {
                        checkBean.label = "\u8bf7" + checkBean.name + "\u7b7e\u540d"
                        checkBean.visible = checkBean.name.isNotEmpty()
                    } else {
                        checkBean.remark = contentEdit.text.toString()
                        checkBean.visible = checkBean.remark.isNotEmpty()
                    }
                    val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
                    editListRv.adapter?.notifyItemChanged(index)
                }
            }
            // This runs on every confirm, even when the range check failed, and the CustomInfo is
            // built from checkBean's fields as they stand when this line runs.
            fragment.applyCustomInfoEdit(
                checkBean.id, holder, titleEdit, contentEdit,
                CustomInfo(checkBean.key, checkBean.visible, checkBean.name, checkBean.remark),
                dialog
            )
            // The edit is recorded with the item's id, name and remark.
            fragment.trackItemEditDone(checkBean.id.toString(), checkBean.name, checkBean.remark)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
