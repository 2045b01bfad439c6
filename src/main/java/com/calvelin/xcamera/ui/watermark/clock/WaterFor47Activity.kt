/*
 * Shows an editable list of the rows for watermark 47 and routes each tapped row to the matching
 * editor. onCreate gets the view model, binds its observable items to a WaterMarkAdapter, and
 * keeps a callback so later list changes reach the adapter until onDestroy removes it. A row tap
 * arrives in accept with the row index. Location rows open the location bottom sheet and pass the
 * chosen LocationName to vm.updateItemText. Plain text rows open a keyed edit dialog and pass the
 * trimmed text to vm.updateItemContent. The confirm and back buttons only close the screen.
 */
package com.calvelin.xcamera.ui.watermark.clock

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.calvelin.android.framework.ui.widget.AdapterNotifyCallback
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.binding.RecyclerViewBinding
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment
import com.calvelin.xcamera.ui.contacts.DividerDecoration
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState
import com.calvelin.xcamera.ui.newEdit.putValue
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener
import com.calvelin.xcamera.ui.watermark.WaterMarkAdapter
import com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter
import com.calvelin.xcamera.util.toIntDimen
import com.calvelin.xcamera.watermark.bean.LocationName
import com.calvelin.xcamera.watermark.helper.LocationTextHelper
import xhey.com.common.utils.CommonUtils

class WaterFor47Activity : BaseActivity(), Consumer<Int> {
    lateinit var vm: WatermarkEditViewModel
    /**
     * Sent as the string "47" to loadWatermarkItems and updateItemContent.
     */
    var waterMarkID = 47
    /**
     * Key of the edit dialog, and the start of the storage key for confirmed text: "47_prefix" +
     * "_content".
     */
    var waterMarkPrefix = "47_prefix"
    /**
     * Starts as an empty lambda so onDestroy can call it even if onCreate never replaced it.
     */
    var unBind:()->Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProvider(this).get(WatermarkEditViewModel::class.java)
        val binding: RecyclerViewBinding = DataBindingUtil.setContentView(this, R.layout.activity_water_mark_edit_for_47)

        // The activity passes itself as the Consumer<Int>, so row taps come back through accept.
        val listChangedListener = AdapterNotifyCallback(
            WaterMarkAdapter(vm.items,this).also {
                binding.setAdapter(it)
            }
        )
        vm.items.addOnListChangedCallback(listChangedListener)
        // Keeps the callback reference so onDestroy can detach this exact listener and the view
        // model's list stops notifying an adapter whose screen is gone.
        unBind  = {
            vm.items.removeOnListChangedCallback(listChangedListener)
        }

        binding.setItemDecoration(
            DividerDecoration(
                this, DividerItemDecoration.VERTICAL
            ).apply {
                showLastDivider = true
                val drawable = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.list_divider_left_20,
                    resources.newTheme()
                )
                // If the drawable can't be loaded, the decoration keeps whatever drawable it
                // already had.
                drawable?.let {
                    this@apply.setDrawable(drawable)
                }
            }
        )
        binding.confirmText.setOnClickListener { finish() }
        binding.backImage.setOnClickListener { finish() }
        // Applies the adapter and decoration at once, before loadWatermarkItems starts filling the
        // list.
        binding.executePendingBindings()
        vm.loadWatermarkItems(waterMarkID.toString())
    }
    /**
     * Opens the location picker and sends its result to consumer. It reuses the fragment tagged
     * "location" if there is one, and returns early if that fragment is visible or already added,
     * so a second tap can't stack another sheet.
     */
    private fun checkGroupWatermarkInfo(consumer: Consumer<LocationName>) {
        var fragment = supportFragmentManager.findFragmentByTag("location") as LocationBottomSheetFragment?
        if (fragment == null) {
            fragment = LocationBottomSheetFragment()
        }
        if (fragment.isVisible) {
            return
        }
        fragment.locationCallback = consumer
        // Seeds the sheet with the current place name and place list from LocationTextHelper.
        fragment.arguments = BundleUtils.buildPositionBundle("", "", LocationTextHelper.getPlaceName(), LocationTextHelper.getPlaceItems())
        try {
            if (fragment.isAdded) {
                return
            }
            fragment.show(
                supportFragmentManager,
                "location"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unBind()
    }
    /**
     * b is a row index. A null item does nothing, and so do NORMAL and any other action.
     */
    override fun accept(b: Int) {
        vm.getItemAt<WaterItem?>(b)?.let {
            when (it.action) {
                WaterItemEditAction.LOCATION -> {
                    // The picked location updates row b by index, so it relies on the list keeping
                    // the same order while the sheet is open.
                    checkGroupWatermarkInfo {
                        vm.updateItemText(b, it)
                    }
                }

                WaterItemEditAction.EDIT_NORMAL -> {
                    showEditDialog(b) { content ->
                        vm.updateItemContent(waterMarkID.toString(),b, content)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Opens a text dialog for the row at index; on confirm the trimmed text goes to consumer.
     */
    private fun showEditDialog(index: Int, consumer: Consumer<String>) {
        vm.getItemAt<WaterItem?>(index)?.let { item ->
            val watermarkEditState = WatermarkEditState(
                "47",
                waterMarkID.toString(),
                item.itemId, true,
                "",
                item.content ?: ""
            )
            CommonDialogs.showKeyedEditDialogWithCancel(
                this,
                watermarkEditState,
                waterMarkPrefix,
                object : AppCommonViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                        // Without an inflated view there is nothing to set up, so the dialog is
                        // closed right away.
                        if (holder.convertView == null) {
                            dialog.dismissDialog();
                            return
                        };
                        putItemID(item.itemId.toString())
                        holder.convertView.findViewById<TextView>(R.id.tvDelItem).visibility = View.GONE;
                        holder.convertView.findViewById<RelativeLayout>(R.id.titleLayout).visibility = View.GONE;
                        holder.convertView.findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.VISIBLE;
                        holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).imeOptions = EditorInfo.IME_NULL;
                        // The row's maxLength limits the input; LengthLimit sets it to
                        // Int.MAX_VALUE unless it is changed.
                        holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).filters = arrayOf<InputFilter>(
                            ChineseCharWeightFilter(item.lengthLimit.maxLength)
                        );
                        holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).setText(item.content)
                        holder.convertView.findViewById<LinearLayout>(R.id.description).visibility = View.GONE;
                        (holder.convertView.findViewById<LinearLayout>(R.id.operation).layoutParams as ConstraintLayout.LayoutParams).topMargin = 8f.toIntDimen()
                        holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).isFocusableInTouchMode = true;
                        // Waits 200 ms, then gives the field focus, puts the cursor at the end of
                        // the text and opens the keyboard, so these steps run after convertView
                        // has returned.
                        holder.convertView.findViewById<ConstraintLayout>(R.id.contentLayout).postDelayed({
                            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).isFocusable = true;
                            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).isFocusableInTouchMode =
                                    true;
                            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).requestFocus();
                            holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).setSelection(
                                holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).length()
                            )
                            CommonUtils.KeyboardUtil.showKeyboard(
                                TodayApplication.appContext,
                                holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit)
                            )
                        }, 200);
                        holder.convertView.findViewById<TextView>(R.id.cancel).setOnClickListener {
                            dialog.dismiss()
                            // Cancel also releases the holder after closing the dialog.
                            holder.release()
                        }
                        holder.convertView.findViewById<TextView>(R.id.confirm).setOnClickListener {
                            var result =
                                    holder.convertView.findViewById<InputSizeDelEditView>(R.id.contentEdit).text.toString()
                            // Only trimmed text is used. For example, "  Gate 3 " becomes "Gate 3"
                            // both for the consumer and for the stored value.
                            result = result.trim();
                            consumer.accept(result);
                            putValue(waterMarkPrefix + "_content", result)
                            dialog.dismiss()
                        };
                    }
                }, EmptyCancelListener
            );
        }
    }

}

/**
 * The dialog's cancel callback does nothing here; dismissal is handled by the cancel button above.
 */
private object EmptyCancelListener : BaseDialog.DialogCancelListener {
    override fun onCancel() {

    }
}
