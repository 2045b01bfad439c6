/*
 * Shows a bottom sheet of preset entries for one watermark item, with search filtering and
 * optional multi-selection, and hands the chosen text back through onItemChosen. The fragment only
 * wires views: PreItemChooseViewModel holds the item list, the selection count and the
 * multi-selection flag, and the observers in onViewCreated turn those into visibility changes. A
 * list click either returns one entry at once or, in multi-selection mode, updates the count until
 * the complete button returns the joined text. setCurrentItem must be called before the view is
 * created, because onViewCreated reads it once to load the list and set the title.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil
import xhey.com.common.utils.CommonUtils.KeyboardUtil
/**
 * Listens for clicks on five views and sends each one to its own branch in onClick.
 */
class PreItemChooseDialog : BaseBottomSheetFragment(), View.OnClickListener {

    private val viewModel by lazy {
        ViewModelProvider(this)[PreItemChooseViewModel::class.java]
    }

    private lateinit var preItemAdapter: PreChooseAdapter

    private var currentItem: WatermarkContent.ItemsBean? = null
    /**
     * Gets either one entry's content or the joined selection, and is called right before the
     * dialog dismisses itself; by default it does nothing.
     */
    var onItemChosen: (String) -> Unit = {}
        set

    /**
     * Stores the item to edit; onViewCreated and updateTitle read it, so calling this after the
     * view exists has no effect on the loaded list.
     */
    fun setCurrentItem(current: WatermarkContent.ItemsBean?) {
        this.currentItem = current
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sets the sheet height to 80% of the screen width, so a 1080 px wide screen gives an 864
        // px tall sheet.
        UiUtils.setBottomSheetHeightOnShow(
            this,
            dialog,
            (DeviceInfoUtil.getScreenWidth(context) * 0.8).toInt()
        )
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pre_item_choose, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this fragment as the click handler for these views, so onClick must have a
        // branch for each of them.
        ViewUtils.setOnClickListeners(
            this,
            requireView().findViewById(R.id.iv_clear),
            requireView().findViewById(R.id.atvCancelSearch),
            requireView().findViewById(R.id.searchEdit),
            requireView().findViewById(R.id.tv_pre_multi_selection),
            requireView().findViewById(R.id.tv_choose_complete)
        )

        preItemAdapter = PreChooseAdapter().apply {
            onItemClick = {
                afterItemClick(it)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rlPreItems).apply {
            layoutManager = LinearLayoutManager(this@PreItemChooseDialog.context)
            adapter = preItemAdapter
        }

        // The cancel-search button starts hidden; it shows once the search box gains focus or gets
        // text.
        requireView().findViewById<AppCompatTextView>(R.id.atvCancelSearch).visibility = View.GONE

        // An empty result, from an empty item list or a search with no match, swaps the list for
        // the no-result label; otherwise the adapter's rows are replaced.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { data ->
            if (data.isEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.atvNoPreItemResult).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rlPreItems).visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.atvNoPreItemResult).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rlPreItems).visibility = View.VISIBLE
                preItemAdapter.replaceItems(data)
            }
        }

        // Entering multi-selection hides the enter button and redraws every row in multi-select
        // style; the complete button shows only while at least one entry is selected.
        viewModel.multiSelectionModeLiveData.observe(this.viewLifecycleOwner) {
            val multiSelectionEnterButton = view.findViewById<TextView>(R.id.tv_pre_multi_selection)
            val okButton = view.findViewById<TextView>(R.id.tv_choose_complete)
            multiSelectionEnterButton.visibility = if (it) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

            preItemAdapter.multiSelect = it
            preItemAdapter.notifyDataSetChanged()
            val count = viewModel.selectedCountLiveData.value
            if (count != null && it) {
                okButton.visibility = if (count > 0) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }
        // Handles count changes made while the mode stays the same, so the complete button follows
        // the count in either order of updates; outside multi-selection its visibility stays as it
        // is.
        viewModel.selectedCountLiveData.observe(this.viewLifecycleOwner) {
            val okButton = view.findViewById<TextView>(R.id.tv_choose_complete)
            if (viewModel.multiSelectionModeLiveData.value == true) {
                okButton.visibility = if (it > 0) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }

        // With no current item, no list is loaded and the title is left as the layout sets it.
        currentItem?.let {
            requireView().findViewById<TextView>(R.id.tv_pre_multi_selection).visibility = if (it.contentEdit.isMultiChoice) {
                View.VISIBLE
            } else {
                View.GONE
            }
            viewModel.setData(it)
            updateTitle(false)
        }

        requireView().findViewById<AppCompatEditText>(R.id.searchEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Blank text hides the clear icon and the no-result label but still searches; a
            // whitespace-only string is not empty, so the view model filters on it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                if (s.isBlank()) {
                    requireView().findViewById<AppCompatTextView>(R.id.atvNoPreItemResult).visibility = View.GONE
                    requireView().findViewById<AppCompatImageView>(R.id.iv_clear).visibility = View.GONE
                } else {
                    updateTitle(true)
                    requireView().findViewById<AppCompatImageView>(R.id.iv_clear).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.atvCancelSearch).visibility = View.VISIBLE
                }
                viewModel.search(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.searchEdit).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                updateTitle(true)
                requireView().findViewById<AppCompatImageView>(R.id.iv_clear).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.atvCancelSearch).visibility = View.VISIBLE
            }
        }

        // The keyboard's search key only hides the keyboard and consumes the action, because the
        // text watcher has already filtered on every change.
        requireView().findViewById<AppCompatEditText>(R.id.searchEdit).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    val searchEdit = requireView().findViewById<AppCompatEditText>(R.id.searchEdit)
                    KeyboardUtil.hideKeyboard(searchEdit.context, searchEdit)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Each branch compares the clicked view with a fresh lookup of its id, and the click is passed
     * to the analytics tracker after whichever branch ran.
     */
    override fun onClick(view: View) {
        when (view) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_clear) -> {
                requireView().findViewById<AppCompatEditText>(R.id.searchEdit).setText("")
            }
            // Resets the title, empties the box, which triggers a search for "" and restores the
            // full list, then drops focus and hides the keyboard.
            requireView().findViewById<AppCompatTextView>(R.id.atvCancelSearch) -> {
                updateTitle(false)
                requireView().findViewById<AppCompatEditText>(R.id.searchEdit).setText("")
                requireView().findViewById<AppCompatEditText>(R.id.searchEdit).clearFocus()
                requireView().findViewById<AppCompatTextView>(R.id.atvCancelSearch).visibility = View.GONE
                KeyboardUtil.hideKeyboard(context, requireView().findViewById(R.id.searchEdit))
            }
            requireView().findViewById<TextView>(R.id.tv_pre_multi_selection) -> {
                viewModel.enterMultiSelection()
            }
            // Returns every chosen entry, including entries hidden by the current search, since
            // the view model joins its full list.
            requireView().findViewById<TextView>(R.id.tv_choose_complete) -> {
                onItemChosen(viewModel.buildSelectedText())
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * In multi-selection mode the count moves by the bean's chosen flag as it stands when the
     * adapter calls back; otherwise the entry's content is returned at once.
     */
    private fun afterItemClick(itemBean: PreItemBean) {
        if (viewModel.multiSelectionModeLiveData.value == true) {
            viewModel.onItemSelectionChanged(itemBean)
        } else {
            onItemChosen(itemBean.content)
            dismiss()
        }
    }

    /**
     * The search hint title shows while searching; otherwise the item's title fills the format
     * string, with the edit-content string as the fallback when the title is null or empty.
     */
    private fun updateTitle(onSearchInput: Boolean) {
        val titleView = requireView().findViewById<AppCompatTextView>(R.id.atvPreChooseTitle)
        if (onSearchInput) {
            titleView.text = getString(R.string.choose_search_hint)
        } else {
            val title = currentItem?.title
            if (!title.isNullOrEmpty()) {
                titleView.text = String.format(getString(R.string.choose_pre_item_title), currentItem?.title)
            } else {
                titleView.text = String.format(getString(R.string.choose_pre_item_title), getString(R.string.edit_content))
            }
        }
    }

    override fun isNoDimDialog(): Boolean {
        return false
    }

    override fun getDialogType(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
