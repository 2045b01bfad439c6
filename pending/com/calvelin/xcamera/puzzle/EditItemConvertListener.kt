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
 * Binds the edit dialog for the item at index. When isNew is true, confirming inserts checkBean at
 * index instead of updating an existing row.
 */
class EditItemConvertListener internal constructor(
    private val fragment: PuzzleEditListFragment,
    private val checkBean: WatermarkItem2,
    private val isNew: Boolean,
    private val index: Int
) : AppCommonViewConvertListener() {

    override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
        putItemID(checkBean.id.toString())
        val titleEdit = holder!!.getView(2131365587) as AppCompatEditText
        val confirm = holder.getView(xhey.com.share.R.id.confirm) as TextView
        val cancel = holder.getView(2131363000) as TextView
        val contentTitle = holder.getView(2131363320) as TextView
        val titleLayout = holder.getView(2131365588)
        val contentLayout = holder.getView(R.id.rlContentLayout)
        val contentEdit = holder.getView(2131363306) as AppCompatEditText
        val signAlert = holder.getView(R.id.tv_sign_alert) as TextView
        // Item 800 is the signature item
        if (checkBean.id == 800L) {
            signAlert.visibility = View.VISIBLE
        } else {
            signAlert.visibility = View.GONE
        }
        val tvDelItem = holder.getView(2131365661) as TextView
        // Delete is offered only for deletable items already in the list. INVISIBLE keeps the
        // view's space in the layout, unlike GONE.
        if (checkBean.isDeletable && !isNew) {
            tvDelItem.visibility = View.VISIBLE
        } else {
            tvDelItem.visibility = View.INVISIBLE
        }
        tvDelItem.setOnClickListener { view ->
            fragment.showDeleteConfirmDialog {
                dialog?.dismiss()
                // index was fixed when this listener was built, so removal is skipped if it no
                // longer falls inside the current list.
                if (index >= 0 && index < fragment.itemList.size) {
                    fragment.itemList.removeAt(index)
                    val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
                    editListRv.adapter?.notifyItemRemoved(index)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // There are three layouts: title read-only with content editable, title-only for item 800,
        // and both editable.
        if (!checkBean.isTitleEditable) {
            titleLayout.visibility = View.GONE
            contentTitle.text = checkBean.title
            if (!TextUtils.isEmpty(checkBean.content)) {
                contentEdit.setText(checkBean.content)
            }
            var hint = String.format(fragment.getString(R.string.please_input_custom), checkBean.title)
            // Long hints are shortened to 9 characters plus an ellipsis
            if (hint.length > 12) {
                hint = hint.substring(0, 9) + "..."
            }
            contentEdit.hint = hint
            // Content input is capped at the item's own maxLength.
            contentEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(checkBean.maxLength))
        } else if (checkBean.id == 800L) {
            contentLayout.visibility = View.GONE
            titleEdit.requestFocus()
            titleEdit.setText(checkBean.title)
            titleEdit.setSingleLine(true)
            titleEdit.imeOptions = EditorInfo.IME_ACTION_DONE
            if (!TextUtils.isEmpty(checkBean.title)) {
                titleEdit.setText(checkBean.title)
            }
            // Titles are capped at 30 characters in both editable-title layouts.
            titleEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
        } else {
            contentLayout.visibility = View.VISIBLE
            titleEdit.setText(checkBean.title)
            titleEdit.setSingleLine(true)
            titleEdit.imeOptions = EditorInfo.IME_ACTION_DONE
            if (!TextUtils.isEmpty(checkBean.title)) {
                titleEdit.setText(checkBean.title)
            }
            titleEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            if (!TextUtils.isEmpty(checkBean.content)) {
                contentEdit.setText(checkBean.content)
            }
            contentEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(checkBean.maxLength))
        }
        // Focus the field to fill in and show the keyboard a little later
        if (checkBean.isTitleEditable && checkBean.title.isEmpty()) {
            titleEdit.isFocusable = true
            titleEdit.isFocusableInTouchMode = true
            titleEdit.requestFocus()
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
        // Rebinding the row makes it show the bean again, since cancel writes nothing back to it.
        cancel.setOnClickListener { view ->
            val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
            editListRv.adapter?.notifyItemChanged(index)
            dialog?.dismiss()
            holder.hideSoftInput()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        confirm.setOnClickListener { view ->
            dialog?.dismiss()
            if (index >= 0 && index < fragment.itemList.size) {
                if (isNew) {
                    // A new item is inserted only if its title is non-empty. It starts checked
                    // only if content was also entered.
                    checkBean.title = titleEdit.text.toString()
                    if (checkBean.title.isNotEmpty()) {
                        checkBean.content = contentEdit.text.toString()
                        checkBean.isChecked = checkBean.content.isNotEmpty()
                        fragment.itemList.add(index, checkBean)
                        val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
                        editListRv.adapter?.notifyItemInserted(index)
                    }
                } else if (fragment.needsEditConfirm(checkBean)) {
                    fragment.showEditConfirmDialog {
                        fragment.markEdited()
                        if (checkBean.isTitleEditable) {
                            checkBean.title = titleEdit.text.toString()
                        }
                        if (checkBean.id == 800L) {
                            // For item 800 the hint is rebuilt from the title, and the checked
                            // state follows the title instead of the content.
                            checkBean.hint = "\u8bf7" + checkBean.title + "\u7b7e\u540d"
                            checkBean.isChecked = checkBean.title.isNotEmpty()
                        } else {
                            checkBean.content = contentEdit.text.toString()
                            checkBean.isChecked = checkBean.content.isNotEmpty()
                        }
                        val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
                        editListRv.adapter?.notifyItemChanged(index)
                    }
                } else {
                    if (checkBean.isTitleEditable) {
                        checkBean.title = titleEdit.text.toString()
                    }
                    if (checkBean.id == 800L) {
                        checkBean.hint = "\u8bf7" + checkBean.title + "\u7b7e\u540d"
                        checkBean.isChecked = checkBean.title.isNotEmpty()
                    } else {
                        checkBean.content = contentEdit.text.toString()
                        checkBean.isChecked = checkBean.content.isNotEmpty()
                    }
                    val editListRv: RecyclerView = fragment.requireView().findViewById(R.id.editListRv)
                    editListRv.adapter?.notifyItemChanged(index)
                }
            }
            // This runs on every confirm, whether or not the list changed. In the needsEditConfirm
            // path the callback may not have run yet, so CustomInfo carries the bean's earlier
            // title and content.
            fragment.onItemEditConfirmed(
                checkBean.id, holder, titleEdit, contentEdit,
                CustomInfo(checkBean.customType, checkBean.customKey, checkBean.title, checkBean.content),
                dialog
            )
            // Reports the bean's title and content as they stand at this point, not necessarily
            // the edited text.
            fragment.reportItemEdit(checkBean.id.toString(), checkBean.title, checkBean.content)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
