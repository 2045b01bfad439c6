/*
 * Runs a watermark search inside a bottom sheet. When the view is created it asks the view model
 * for hot keywords and shows them in a two-column grid. Submitting text with the keyboard's search
 * action, or tapping a hot word, calls searchWatermark. Results arrive through LiveData observers:
 * each item is parsed from JSON into WatermarkContent, filtered to base IDs that WaterMarkManager
 * knows, and followed by a trailing item named "search_result" that spans both columns. Tapping a
 * result opens WatermarkPreviewDialog, whose result goes to onItemSelected before this sheet
 * dismisses. The fields source, keyword, hasResults and sheetState feed the tracking calls.
 */
package com.calvelin.xcamera.ui.watermark.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.watermark.WaterMarkManager
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabs
import com.calvelin.xcamera.ui.watermark.tabs.cloud.CloudWatermarkAdapter
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.getRealSize
import xhey.com.common.utils.CommonUtils.KeyboardUtil

/**
 * onStart sizes the sheet to 80% of the real screen height, and onViewCreated wires the observers,
 * the input field and both grids. Every view lookup goes through requireView(), so these handlers
 * must only run while the view exists.
 */
class WatermarkSearchDialog : BottomSheetDialogFragment() {

    /**
     * Stays null until setupSearchViews assigns it. Before that, showHotKeywords makes the
     * visibility change but drops the words, because of the safe call.
     */
    private var hotKeywordAdapter: HotWordsAdapter? = null
    /**
     * ViewModelProvider(this) scopes the view model to this fragment, not its activity. It is
     * first created when onViewCreated touches searchViewModel.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this)[WatermarkSearchViewModel::class.java]
    }
    private val searchViewModel: WatermarkSearchViewModel by viewModelLazy
    /**
     * Assigned in setupSearchViews and used only for the hot keyword grid.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Backing list passed by reference to searchResultAdapter and also read by the span lookup.
     * After a non-empty response its last element is the "search_result" item, not a real
     * watermark.
     */
    private val watermarkItems = arrayListOf<WatermarkItem>()

    /**
     * Created lazily on its first access, which is when setupSearchViews assigns it to
     * rvWMSearchResult.
     */
    private val searchResultAdapter: CloudWatermarkAdapter by lazy {
        CloudWatermarkAdapter(watermarkItems).apply {
            // Moves focus back to the input, passes the parsed content, preview URL, current
            // keyword and name to the preview sheet, then tracks the click with the base_id and
            // id. hasResults is read at click time.
            onItemClick = {
                requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).requestFocus(View.FOCUS_UP)
                val args = Bundle()
                args.putParcelable("watermarkContent", it.watermark)
                args.putString("previewUrl", it.previewImageURL)
                args.putString("keyword", keyword)
                args.putString("watermarkName", it.name)
                UiUtils.showBottomSheetWithConfig(
                    activity, WatermarkPreviewDialog::class.java, "searchWMPreview", args
                ) {
                    // Runs when the preview reports a result. The Int is forwarded to the host
                    // through onItemSelected, and this search sheet then closes.
                    it.onResultListener = {
                        onItemSelected.invoke(it)
                        this@WatermarkSearchDialog.dismiss()
                    }
                }

                val baseId = it.watermark.base_id
                val id = it.watermark.id
                WatermarkTabs.trackWatermarkSearch("watermark", hasResults, baseId, id, keyword)
            }
        }
    }

    private var searchEnabled: Boolean = true
    /**
     * Filled in onViewCreated from PrefsStore; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var groupID: String
    private var groupMemberCallback: (GroupMemberBean) -> Nothing? = { _ -> null }
    /**
     * Set by the host to receive the Int chosen in the preview; the default ignores it.
     */
    var onItemSelected: ((Int) -> Unit) = {}

    /**
     * Clicks pass through ThrottledClickListener. Cancel tracks "cancel" with the current
     * hasResults and then dismisses; the clSWSearch branch is left empty on purpose.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener {
        if (it == requireView().findViewById<AppCompatTextView>(R.id.atvSWCancel)) {
            WatermarkTabs.trackWatermarkSearch("cancel", hasResults)
            dismiss()
        } else if (it == requireView().findViewById<ConstraintLayout>(R.id.clSWSearch)) {
            // 背景层，空实现
        }
        // Runs for every click that gets through the throttle, the background one included.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    })

    override fun onStart() {
        super.onStart()

        val dialog = this.dialog as BottomSheetDialog
        // Cancellation is tracked as "mantle" only when the last state the callback saw is not
        // STATE_HIDDEN, so a sheet swiped away is not counted. The initial -1 is not HIDDEN, so a
        // cancel before any state change is tracked.
        dialog.setOnCancelListener {
            if (sheetState != BottomSheetBehavior.STATE_HIDDEN) {
                WatermarkTabs.trackWatermarkSearch("mantle", hasResults)
            }
        }

        // 设置透明背景和高度
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // The !! throws if the dialog has no design_bottom_sheet view; it makes the container
        // transparent so only the inflated layout's own background shows.
        bottomSheet!!.setBackgroundResource(android.R.color.transparent)
        val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams

        // Example: a real height of 2400 px gives 1920.0, stored as 1920. The same value is
        // computed again for the peek height.
        val sheetHeight = getRealSize(dialog.window?.windowManager!!).y * 0.8
        layoutParams.height = sheetHeight.toInt()
        bottomSheet.layoutParams = layoutParams
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Keeps sheetState current so the cancel listener above can tell a drag-to-hide apart from
        // other cancels.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                sheetState = newState
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

        })

        // The peek height equals the sheet height, so the collapsed and expanded positions match;
        // the sheet is then forced to expanded.
        behavior.setPeekHeight((getRealSize(dialog.window?.windowManager!!).y * 0.8).toInt())
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_search_watermark)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        groupID = PrefsStore.WorkGroupSettings.getGroupId()

        setupSearchViews()

        // The fetch is issued before observing. LiveData hands its latest value to a new active
        // observer, so a fast response is not lost.
        searchViewModel.fetchWMHotKeywords()

        searchViewModel.hotKeywordsResult.observe(viewLifecycleOwner) {
            // A non-null error leaves the UI untouched for this response.
            val error = NetworkStatusUtil.errorResponse(activity, it)
            if (error != null) return@observe
            // 热词
            showHotKeywords(it.data.list)
        }

        searchViewModel.searchResult.observe(viewLifecycleOwner) {
            val error = NetworkStatusUtil.errorResponse(activity, it)
            if (error != null) return@observe
            // Stays 0 for an empty response. Otherwise it counts the filtered watermarks without
            // the trailing item, and it goes into the tracking call.
            var size = 0
            // 搜索结果
            if (it.data.list.isNotEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.emptyTv).visibility = View.GONE

                // The list is cleared only when the response is non-empty. On an empty response
                // the old items stay in the adapter, but the grid is hidden.
                watermarkItems.clear()
                val list: MutableList<WatermarkItem> = mutableListOf()
                list.addAll(it.data.list)
                list.forEach { item: WatermarkItem ->
                    item.watermark = GsonHolder.getGson().fromJson(item.watermarkContent, WatermarkContent::class.java)
                }

                // 按 base_id 过滤搜索结果
                val filterResult = list.filter { wm: WatermarkItem ->
                    WaterMarkManager.hasBaseId(wm.watermark.base_id)
                }
                // Example: 5 returned items, of which 3 have known base IDs, give 3 entries here.
                // Adding the trailing item makes 4, and size becomes 3.
                watermarkItems.addAll(filterResult)

                size = watermarkItems.size

                // This placeholder always takes the last position, which the span lookup widens to
                // 2 columns.
                val td = WatermarkItem()
                td.name = "search_result"
                watermarkItems.add(td)

                requireView().findViewById<RecyclerView>(R.id.rvWMSearchResult).adapter?.notifyDataSetChanged()
                // A size of 1 means that only the placeholder is left, because the filter removed
                // everything. The empty text is shown instead of the grid.
                if (watermarkItems.size == 1) {
                    requireView().findViewById<RecyclerView>(R.id.rvWMSearchResult).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.emptyTv).visibility = View.VISIBLE
                    // 空布局
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvWMSearchResult).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.emptyTv).visibility = View.VISIBLE
                // 空布局
            }
            // Tracked with the hasResults value from before this response, so the first search of
            // a session reports false. It is then set to true, even when nothing matched.
            WatermarkTabs.trackWatermarkSearch(
                source,
                hasResults, "", "", keyword, size
            )
            hasResults = true
        }

        // 点击事件
        ViewUtils.setOnClickListeners(clickListener, requireView().findViewById(R.id.atvSWCancel), requireView().findViewById(R.id.clSWSearch))

        // Tracking happens before setText(""). The empty text then triggers afterTextChanged's
        // blank branch, which clears the results and resets hasResults.
        requireView().findViewById<AppCompatImageView>(R.id.aivAtInputClear).setOnClickListener {
            WatermarkTabs.trackWatermarkSearch("cancelInput", hasResults)
            requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).setText("")
            requireView().findViewById<AppCompatTextView>(R.id.emptyTv).visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let { editable ->
                    if (!editable.isBlank()) {
                        requireView().findViewById<AppCompatImageView>(R.id.aivAtInputClear).visibility = View.VISIBLE
                        // Example: pasting 12 characters shows the toast and keeps the first 10.
                        // That setText calls afterTextChanged again with length 10, which does not
                        // truncate, and the cursor is put at the end.
                        if (editable.length > 10) {
                            // 最多输入10个字水印名称
                            ToastUtils.showCustomToast("最多输入10个字")
                            val input = editable.subSequence(0, 10)
                            requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).setText(input)
                            requireView().findViewById<AppCompatEditText>(R.id.aetInputSW)
                                .setSelection(input.length)
                        }
                    } else {
                        // Clearing the field hides the results, the clear icon and the empty text,
                        // and resets hasResults so the next search is tracked as the first.
                        watermarkItems.clear()
                        requireView().findViewById<RecyclerView>(R.id.rvWMSearchResult).adapter?.notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.rvWMSearchResult).visibility = View.GONE
                        requireView().findViewById<AppCompatImageView>(R.id.aivAtInputClear).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.emptyTv).visibility = View.GONE

                        hasResults = false
                    }
                }
            }
        })

        // Only IME_ACTION_SEARCH is consumed. It returns true even for blank input, so nothing is
        // searched but the action is still handled.
        requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).setOnEditorActionListener { v: TextView?, actionId: Int, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val content = requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).text
                if (!content.isNullOrBlank()) {
                    requireView().findViewById<RecyclerView>(R.id.rvWMSearchResult).visibility = View.VISIBLE
                    searchViewModel.searchWatermark(content.toString())
                    // Hiding the keyboard is posted so it runs after the current event finishes.
                    requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).post {
                        KeyboardUtil.hideKeyboard(context, requireView().findViewById(R.id.aetInputSW))
                    }
                    // Marks the search as typed, unlike "oneHotpot" for a tapped hot word. The
                    // results observer reads source and keyword.
                    source = "search"
                    keyword = content.toString()
                }
                handled = true
            }
            handled
        }
    }

    /**
     * An empty list hides the hot word grid. Otherwise the words replace the adapter's contents,
     * if the adapter exists yet.
     */
    private fun showHotKeywords(keywords: List<String>) {
        if (keywords.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvHotKeywords).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvHotKeywords).visibility = View.VISIBLE
            hotKeywordAdapter?.replaceWords(keywords)
        }
    }

    private fun setupSearchViews() {
        // Posted so focus and the soft keyboard are requested after the field is attached to the
        // window.
        requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).post {

            requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).requestFocus()

            KeyboardUtil.showKeyboard(context, requireView().findViewById<AppCompatEditText>(R.id.aetInputSW))
        }

        layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvHotKeywords).layoutManager = layoutManager
        val wordsAdapter = HotWordsAdapter()
        // setText fires afterTextChanged, which shows the clear button and truncates words longer
        // than 10 characters. The search itself uses the full word it.
        wordsAdapter.onWordClick = {
            // 搜索
            requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).setText(it)

            requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).requestFocus()
            requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).setSelection(it.length)

            requireView().findViewById<AppCompatEditText>(R.id.aetInputSW).post {
                KeyboardUtil.hideKeyboard(context, requireView().findViewById(R.id.aetInputSW))
            }

            requireView().findViewById<AppCompatImageView>(R.id.aivAtInputClear).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvWMSearchResult).visibility = View.VISIBLE

            searchViewModel.searchWatermark(it)
            source = "oneHotpot"
            keyword = it
        }
        hotKeywordAdapter = wordsAdapter
        requireView().findViewById<RecyclerView>(R.id.rvHotKeywords).adapter = hotKeywordAdapter

        val wmResultLayoutManager = GridLayoutManager(context, 2)
        // Example: with 4 items, positions 0 to 2 take one column and position 3, the placeholder,
        // spans both. With an empty list the threshold is -1, so any position would span 2.
        wmResultLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 最后一个item占2列
                return if (position >= watermarkItems.size - 1) 2 else 1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvWMSearchResult).layoutManager = wmResultLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvWMSearchResult).adapter = searchResultAdapter
    }

    /**
     * "search" or "oneHotpot", set by whichever path started the latest search.
     */
    private var source = ""
    private var keyword = ""

    //用于记录是否已经有搜索结果了
    private var hasResults = false

    // 底部弹窗当前的状态
    private var sheetState = -1

    /**
     * The empty override ignores every setStyle call, so the style and theme stay the defaults.
     */
    override fun setStyle(style: Int, theme: Int) {
    }

    /**
     * Only calls super. The results adapter survives view recreation through its lazy holder.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
