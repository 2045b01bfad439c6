package com.calvelin.xcamera.ui.groupwatermark.edit

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.BaseBottomSheetDialogFragment
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.groupwatermark.contentEdit.PreItemChooseDialog
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils

/**
 * Bottom sheet that edits the content of the selected team watermark: the switched-on items that
 * members may fill in, each opening a choice sheet or a text dialog. Every edit is saved at once
 * (prefs and room, see EditGroupWatermarkViewModel.saveContent) and the callback gets the content.
 */
class EditGroupWatermarkBottomSheetFragment : BaseBottomSheetDialogFragment() {

    companion object {
        private const val KEY_HIGHLIGHT_REQUIRED = "highlightRequired"

        /** highlightRequired scrolls to the first required item that is still empty. */
        @JvmStatic
        @JvmOverloads
        fun show(
            fragmentManager: FragmentManager,
            callback: ((WatermarkContent) -> Unit)?,
            highlightRequired: Boolean = false
        ) {
            val dialog = EditGroupWatermarkBottomSheetFragment().apply {
                this.callback = callback
                arguments = Bundle().apply { putBoolean(KEY_HIGHLIGHT_REQUIRED, highlightRequired) }
            }
            dialog.show(fragmentManager, "EditGroupWatermarkBottomSheetFragment")
        }
    }

    var callback: ((WatermarkContent) -> Unit)? = null

    private val viewModel: EditGroupWatermarkViewModel by lazy {
        ViewModelProvider(this).get(EditGroupWatermarkViewModel::class.java)
    }

    private val adapter = WatermarkEditAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHeightRatio(0.6f)
        return inflater.inflate(R.layout.fragment_edit_group_watermark, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_group_watermark_items)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        view.findViewById<TextView>(R.id.tv_group_watermark_confirm).setOnClickListener { dismissAllowingStateLoss() }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                ToastUtils.showToast(it)
                dismissAllowingStateLoss()
            }
        }
        viewModel.contentLiveData.observe(viewLifecycleOwner) { content ->
            adapter.items = viewModel.getSwitchableItems(content)
            adapter.notifyDataSetChanged()
            if (arguments?.getBoolean(KEY_HIGHLIGHT_REQUIRED) == true) {
                val first = adapter.items.indexOfFirst { it.isUnfilledRequired }
                if (first >= 0) recyclerView.scrollToPosition(first)
            }
        }
        adapter.onItemClickListener = { item, position ->
            if (viewModel.editableLiveData.value == true) {
                onItemClick(item, position)
            }
        }
    }

    private fun onItemClick(item: WatermarkContent.ItemsBean, position: Int) {
        val content = viewModel.contentLiveData.value ?: return
        if (item.contentEdit != null && item.contentEdit.editType == 2) {
            viewModel.showItemDialog("choose", item, null, null)
            UiUtils.showBottomSheetConfigured(activity, PreItemChooseDialog::class.java, "PreItemChooseFragment",
                Consumer { fragment ->
                    fragment.onItemChosen = { text ->
                        item.content = text
                        onItemEdited(position)
                    }
                    fragment.setCurrentItem(item)
                })
            return
        }
        viewModel.showItemDialog("edit", item, null, null)
        // The history key is built as the other team watermark editors build it: device id, base
        // id, content id and item id.
        val keyUserWaterID = CommonUtils.DeviceInfoUtil.getDeviceId(requireContext()) + content.base_id + content.id + item.id
        val state = WatermarkEditState(content.base_id, content.id, item.id, item.isSwitchStatus, item.title ?: "",
            item.content ?: "", item.style, item.editType, item.isUserCustom, item.itemShowStyle)
        CommonDialogs.showRecordEditDialog(requireActivity(), state, keyUserWaterID, object : AppCommonViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                putItemID(item.id.toString())
                val contentEdit = holder.getView<EditText>(R.id.content_edit)
                holder.getView<View>(R.id.rlNameLayout).visibility = View.GONE
                holder.getView<TextView>(R.id.tvRecordName).text = item.title
                contentEdit.setText(if (TextUtils.equals(item.content, getString(R.string.content_hidden))) "" else item.content)
                holder.getView<View>(R.id.cancel).setOnClickListener {
                    dialog.dismiss()
                    holder.release()
                }
                holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener {
                    item.content = contentEdit.text.toString()
                    viewModel.saveRecord(item, keyUserWaterID)
                    onItemEdited(position)
                    dialog.dismiss()
                    holder.release()
                }
            }
        }, BaseDialog.DialogDismissListener { })
    }

    private fun onItemEdited(position: Int) {
        adapter.notifyItemChanged(position)
        viewModel.saveContent()
        DataStores.put("pre_cover_water_mark", ProcessLifecycleOwner.get(), Boolean::class.java, true)
        viewModel.contentLiveData.value?.let { callback?.invoke(it) }
    }
}
