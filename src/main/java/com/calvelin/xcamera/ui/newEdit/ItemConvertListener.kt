/*
 * Binds the edit dialog for one watermark item and handles its buttons. convertView sets which
 * rows show, the input filters and the initial text from the WatermarkEditState. It then wires
 * cancel, confirm, delete and the highlight toggle. Confirm has two paths. A new item is appended
 * to the list only if its title is not empty. An existing item is written back and refreshed at
 * its position. Both paths store history values and upload the title and content through
 * WaterMarkCloudRecordHelper. The two Ref.BooleanRef boxes are shared with the caller and the
 * highlight listener, so confirm reads whatever the toggle last set.
 */
package com.calvelin.xcamera.ui.newEdit

import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.camera.managers.CVDataManager
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.entity.ProjectRecordEntity
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.edit.EditActivity
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener
import com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.toIntDimen
import com.calvelin.xcamera.watermark.helper.WaterMarkCloudRecordHelper
import kotlin.jvm.internal.Ref
import xhey.com.common.utils.CommonUtils.KeyboardUtil
/**
 * isNew selects the confirm path, and position is used only by the existing-item path and by
 * cancel. saveItemFunc receives the item and a flag; the new-item path always passes false.
 */
class ItemConvertListener(
    val adapter: WatermarkEditAdapter,
    val item: WatermarkEditState,
    val isNew: Boolean,
    val position: Int,
    val highStatusShow: Ref.BooleanRef,
    val highStatus: Ref.BooleanRef,
    val saveItemFunc: (WatermarkEditState, Boolean) -> Unit
) : AppCommonViewConvertListener() {
 /**
  * Every view lookup below goes through holder.convertView, so a null view makes the dialog
  * dismiss itself before any of them run.
  */
 override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
        if (holder.convertView == null) {
            dialog.dismissDialog()
            return
        }
        // putItemID receives the item id converted to a String, for example "600".
        putItemID(item.itemId.toString())
        // The delete button appears only for custom items opened for editing, never while a new
        // item is being created.
        holder.convertView.findViewById<TextView>(R.id.tvDelItem).visibility =
            if (item.custom && !isNew) View.VISIBLE else View.GONE
        holder.convertView.findViewById<RelativeLayout>(R.id.titleLayout).visibility =
            if (item.isLogoEditType()) View.VISIBLE else View.GONE
        // Branch order matters: editType 2 or 3 shows the content row even when contentEdited is
        // set. The grey text and copy-on-click listener apply only to other edit types.
        when {
            item.editType == 2 -> holder.convertView.findViewById<ConstraintLayout>(R.id.contentLayout).visibility =
                View.VISIBLE
            item.editType == 3 -> holder.convertView.findViewById<ConstraintLayout>(R.id.contentLayout).visibility =
                View.VISIBLE
            item.contentEdited -> {
                holder.convertView.findViewById<ConstraintLayout>(R.id.contentLayout).visibility =
                    View.VISIBLE
                holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                    .setTextColor(
                        adapter.resources.getColor(R.color.color_b0b2be)
                    )
                holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                    .setOnClickListener(
                        CopyTextClickListener(adapter, item)
                    )
            }
            else -> holder.convertView.findViewById<ConstraintLayout>(R.id.contentLayout).visibility =
                View.GONE
        }
        // Unedited items get a Done action with its listener. Edited items get IME_NULL and no
        // listener is set here.
        if (!item.edited) {
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).inputType =
                InputType.TYPE_TEXT_FLAG_MULTI_LINE
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).imeOptions =
                EditorInfo.IME_ACTION_DONE
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                .setOnEditorActionListener(DoneEditorActionListener)
        } else {
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                .imeOptions = EditorInfo.IME_NULL
        }
        // selectedPosition is used as the content length limit, and lastPosition as the title
        // limit. A value of zero or less leaves that field's existing filters untouched.
        val maxLength = item.selectedPosition
        if (maxLength > 0) {
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).filters =
                arrayOf<InputFilter>(ChineseCharWeightFilter(maxLength))
        }
        if (item.lastPosition > 0) {
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).filters =
                arrayOf<InputFilter>(ChineseCharWeightFilter(item.lastPosition))
        }
        holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).setText(item.title)
        holder.convertView.findViewById<TextView>(R.id.contentTitle).text = item.defaultContent
        // Item 600 whose display content equals the fixed placeholder string shows an empty field.
        // Confirming with the field still empty writes the placeholder back, so the pair
        // round-trips.
        if (item.itemId == 600 && item.getDisplayContent() == "自动识别车牌号") {
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).setText("")
        } else {
            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                .setText(item.getDisplayContent())
        }
        // A non-null options list makes the description block visible and appends one 14dp grey
        // TextView per entry. An empty list shows the block with no rows.
        item.options?.let { descriptionList ->
            holder.convertView.findViewById<LinearLayout>(R.id.description).visibility =
                View.VISIBLE
            for (des in descriptionList) {
                val textView = TextView(holder.convertView.context)
                textView.text = des
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                textView.setTextColor(Color.parseColor("#999999"))
                val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
                )
                params.leftMargin = 16f.toIntDimen()
                textView.layoutParams = params
                holder.convertView.findViewById<LinearLayout>(R.id.description).addView(textView)
            }
        }
        // This cast assumes the operation row's parent is a ConstraintLayout; its top margin is
        // fixed at 8dp.
        val layoutParams =
            holder.convertView.findViewById<LinearLayout>(R.id.operation).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = 8f.toIntDimen()
        // Title editing by touch is tied to isLogoEditType and content editing to isTextEditType,
        // the same checks confirm uses to decide which fields to read back.
        holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit).isFocusableInTouchMode =
            item.isLogoEditType()
        holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
            .setEditFocusableInTouchMode(item.isTextEditType())
        // Content is forced to capitals only for item 600, the item the confirm path treats as a
        // car plate.
        holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
            .isAllCaps = item.itemId == 600
        // Posted with a 200 ms delay on contentLayout, so FocusEditTextRunnable runs after this
        // binding has returned.
        holder.convertView.findViewById<ConstraintLayout>(R.id.contentLayout).postDelayed(
            FocusEditTextRunnable(
                item,
                holder
            ), 200L
        )
        holder.convertView.findViewById<TextView>(R.id.cancel)
            .setOnClickListener(CancelClickListener(adapter, holder, dialog, position, item))
        holder.convertView.findViewById<TextView>(R.id.confirm)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // For a time-locked item, a title that matches a time label once spaces are
                    // removed blocks saving. The tracking event is sent only when watermark
                    // content is loaded. A confirm dialog is shown with
                    // ClearTextConsumer(titleEdit), and the return leaves this dialog open with
                    // nothing saved.
                    if (WaterMarkUtil.isTimeLocked(item)) {
                        val titleEdit =
                            holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit)
                        val contentEdit =
                            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                        if (titleEdit != null && WaterMarkUtil.timeLabels.contains(
                                titleEdit.text.toString().replace(" ", "")
                            )
                        ) {
                            adapter.viewModel.watermarkContentLive.value?.let {
                                val json =
                                    JsonHelper.JsonBuilder().put("baseID", it.base_id)
                                        .put("watermarkID", it.id).put(
                                            "itemID",
                                            item.itemId
                                        ).put("itemTitle", titleEdit.text.toString())
                                        .put("itemContent", contentEdit.text.toString()).json
                                Logger.track("show_watermark_item_edit_popup", json)
                            }
                            DialogUtil.showConfirmDialog(
                                adapter.activity, "", "不可修改时间", "", "我知道了",
                                ClearTextConsumer(titleEdit)
                            )
                            return
                        }
                    }
                    KeyboardUtil.hideKeyboard(holder.convertView.context, holder.convertView)
                    // index is set only when the highlight row is shown: 1 if highlighted,
                    // otherwise 0.
                    if (highStatusShow.element) {
                        item.index = if (highStatus.element) 1 else 0
                    }
                    // An empty trimmed title on a new item skips everything below, so nothing is
                    // added, saved or uploaded, yet the dialog is still dismissed.
                    if (isNew) {
                        item.title = holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit)
                            .text.toString().trim()
                        if (item.title.isNotEmpty()) {
                            item.content =
                                holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                                    .text.toString().trim()
                            item.switchStatus = item.content.isNotEmpty()
                            // The item is appended, so size - 1 is its index; with two items
                            // already present, it lands at index 2.
                            adapter.adapter.items.add(item)
                            adapter.adapter.notifyItemInserted(
                                adapter.adapter.items.size - 1
                            )
                            saveItemFunc(item, false)
                            WaterMarkCloudRecordHelper.uploadOneWatermarkItem(
                                item.watermarkBaseId,
                                item.watermarkId,
                                item.itemId,
                                item.custom,
                                item.title,
                                1
                            )
                            // History keys are the item's key plus "_name" or "_content", as the
                            // dialog's history reads them. Uploads pass 1 for a title and 2 for
                            // content.
                            putValue(
                                "${item.getUniqueKey()}_name",
                                item.title
                            )
                            // Content is stored and uploaded only when it is not empty; the title
                            // is always stored once it passed the check above.
                            if (item.content.isNotEmpty()) {
                                putValue(
                                    "${item.getUniqueKey()}_content",
                                    item.content
                                )
                                WaterMarkCloudRecordHelper.uploadOneWatermarkItem(
                                    item.watermarkBaseId,
                                    item.watermarkId,
                                    item.itemId,
                                    item.custom,
                                    item.content,
                                    2
                                )
                            }
                        }
                    } else {
                        // isEdited is computed before title and content are overwritten below;
                        // after the overwrite it would compare the fields with themselves. It
                        // stays false unless both old values are non-empty. It becomes true when
                        // either old value differs from the trimmed field text. For example, old
                        // title "Site" against field text "Site " compares equal.
                        var isEdited = false
                        if (item.title.isNotEmpty() && item.content.isNotEmpty()) {
                            isEdited = item.title != holder.convertView.findViewById<InputSizeDelEditView>(
                                R.id.titleEdit
                            ).text.toString().trim() || item.content != holder.convertView.findViewById<InputSizeDelEditView>(
                                R.id.contentEdit
                            ).text.toString().trim()
                        }
                        if (item.isLogoEditType()) {
                            item.title = holder.convertView.findViewById<InputSizeDelEditView>(R.id.titleEdit)
                                .text.toString().trim()
                            // An empty title is still assigned to the item, but it is neither
                            // stored in history nor uploaded.
                            if (item.title.isNotEmpty()) {
                                putValue(
                                    "${item.getUniqueKey()}_name",
                                    item.title
                                )
                                WaterMarkCloudRecordHelper.uploadOneWatermarkItem(
                                    item.watermarkBaseId,
                                    item.watermarkId,
                                    item.itemId,
                                    item.custom,
                                    item.title,
                                    1
                                )
                            }
                        }
                        if (item.isTextEditType()) {
                            item.content =
                                holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                                    .text.toString().trim()
                            // An empty plate becomes the placeholder and sets autoRecognizePlate.
                            // A typed plate clears that flag and is pushed to the view model,
                            // PrefsStore and CVDataManager.
                            if (item.itemId == 600) {
                                item.switchStatus = true
                                if (item.content.isEmpty()) {
                                    item.content = "自动识别车牌号"
                                    EditActivity.autoRecognizePlate = true
                                } else {
                                    // Insert a separator dot after the two-character plate prefix
                                    if (item.content.length > 2 && !item.content.contains(
                                            "·"
                                        )
                                    ) {
                                        item.content = item.content.replaceRange(
                                            0..1, item.content.substring(
                                                0, 2
                                            ) + "·"
                                        )
                                    }
                                    EditActivity.autoRecognizePlate = false
                                }
                                adapter.viewModel.updateCarPlate(
                                    item.content, WatermarkHelper.getCurrentWatermarkId(), WatermarkHelper.getCurrentBaseId()
                                )
                                PrefsStore.setCarPlateByHand(item.content)
                                CVDataManager.getOrCreate().setLprResult(item.content, "")
                                Logger.logInfo(
                                    "CAR_PLATE_",
                                    "edit confirm ${item.content}"
                                )
                            }
                            // This reassignment overrides the true set for item 600. The result is
                            // still true there, because that branch never leaves the content
                            // empty.
                            item.switchStatus = item.content.isNotEmpty()
                            // The placeholder is never stored in history or uploaded, so only a
                            // real plate or real text reaches them.
                            if (item.content.isNotEmpty() && item.content != "自动识别车牌号") {
                                putValue(
                                    "${item.getUniqueKey()}_content",
                                    item.content
                                )
                                WaterMarkCloudRecordHelper.uploadOneWatermarkItem(
                                    item.watermarkBaseId,
                                    item.watermarkId,
                                    item.itemId,
                                    item.custom,
                                    item.content,
                                    2
                                )
                            }
                        }
                        // The existing item is edited in place, so only its row at position is
                        // refreshed.
                        adapter.adapter.notifyItemChanged(position)
                        saveItemFunc(item, isEdited)
                    }
                    dialog.dismissDialog()
                    // The event is reported only when the stored value is exactly true. Otherwise
                    // the completion callback receives the two voice-input flags, and each
                    // defaults to false when its value is absent or null.
                    if (get("saveByDialog") == true) {
                        EventReporter.reportPopWatermarkEditBack(
                            "save",
                            item.itemId.toString()
                        )
                    } else {
                        val titleIsVoiceInput = get("itemTitleIsVoiceInput") as Boolean? ?: false
                        val contentIsVoiceInput =
                            get("itemContentIsVoiceInput") as Boolean? ?: false
                        adapter.viewModel.showItemDialog(
                            "complete", item, titleIsVoiceInput, contentIsVoiceInput
                        )
                    }
                }
            })
        holder.convertView.findViewById<TextView>(R.id.tvDelItem)
            .setOnClickListener(object : View.OnClickListener {
                // The callback with "deleteItem" fires first, then the keyboard is hidden and the
                // dialog dismissed. Only after that does deleteCustomItem remove the item.
                override fun onClick(v: View?) {
                    adapter.viewModel.showItemDialog(
                        "deleteItem", item, null, null
                    )
                    KeyboardUtil.hideKeyboard(holder.convertView.context, holder.convertView)
                    dialog.dismissDialog()
                    adapter.deleteCustomItem(item)
                }
            })
        val atvHighLight = holder.convertView.findViewById<AppCompatTextView>(R.id.atvHighLight)
        // The highlight row needs both the view and highStatusShow. The throttled listener shares
        // highStatus with confirm, which reads it into item.index.
        if (atvHighLight != null && highStatusShow.element) {
            atvHighLight.visibility = View.VISIBLE
            adapter.updateArrowIcon(atvHighLight, highStatus.element)
            atvHighLight.setOnClickListener(
                ThrottledClickListener(HighlightToggleListener(atvHighLight, highStatus, item, adapter))
            )
        }
    } 

    /**
     * Delegates to the base class with no extra handling.
     */
    override fun onDeleteRecord(entity: ProjectRecordEntity) {
        super.onDeleteRecord(entity)
    } 

}
