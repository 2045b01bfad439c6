package com.calvelin.xcamera.ui.watermark.search

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.watermark.WaterMarkManager
import com.calvelin.xcamera.ui.watermark.WatermarkContentUtil
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabActions
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabEvents
import com.calvelin.xcamera.watermark.WatermarkRecyclerPool

/**
 * One category tab of the watermark search page: the category's watermarks in two columns, page
 * by page, ending with a footer that asks the user to search instead. Its arguments are its
 * position, the category id and the position of the category the page was opened on.
 */
class WMCategoryFragment : Fragment() {

    companion object {
        /**
         * Told the result of a watermark used from any category page (0 when it was applied).
         */
        var immediateCallback: (Int) -> Unit = {}
    }

    private val viewModel by lazy { ViewModelProvider(this)[PgcWmViewModel::class.java] }
    private val items = ArrayList<WatermarkItem>()
    private var sourceType = "watermarkSearch"
    private var nextCursor = ""
    private var loaded = false
    private var loading = false
    private var handledResponse: Any? = null
    private var onRequestSearch: () -> Unit = {}
    private var recyclerView: RecyclerView? = null

    fun setSourceType(sourceType: String) {
        this.sourceType = sourceType
    }

    /**
     * The first page, when it came with the categories; the page then asks for nothing until the
     * user scrolls to its end.
     */
    fun setInitialData(watermarks: List<WatermarkItem>, cursor: String?) {
        items.clear()
        items.addAll(prepare(watermarks))
        items.add(footer())
        nextCursor = cursor ?: ""
        loaded = true
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    fun setOnRequestSearch(onRequestSearch: () -> Unit) {
        this.onRequestSearch = onRequestSearch
    }

    /**
     * The pager shows this page: its first page is loaded unless it is there already.
     */
    fun onSelected() {
        if (!loaded && isAdded) {
            loadPage("")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_wm_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.rvCategoryWM)
        recyclerView = rv
        WatermarkRecyclerPool.recycledViewPool?.let { rv.setRecycledViewPool(it) }
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv.adapter = SearchWMMixedAdapter(requireActivity(), items).apply {
            setOnItemClick { item -> onItemClick(item) }
            setOnContactUsClick { onRequestSearch() }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is asked for once the list can't scroll further down.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && nextCursor.isNotEmpty()) {
                    loadPage(nextCursor)
                }
            }
        })
        viewModel.categoryWatermarks.observe(viewLifecycleOwner) { response ->
            // A recreated view gets the last response again; it is already in the list.
            if (response != null && response === handledResponse) return@observe
            handledResponse = response
            loading = false
            if (NetworkStatusUtil.errorResponse(requireActivity(), response) == null) {
                val first = !loaded
                loaded = true
                if (first) items.clear() else if (items.isNotEmpty()) items.removeAt(items.size - 1)
                items.addAll(prepare(response.data.list))
                items.add(footer())
                nextCursor = response.data.nextCursor ?: ""
                rv.adapter?.notifyDataSetChanged()
            }
        }
        val position = arguments?.getInt("position") ?: 0
        val defaultPosition = arguments?.getInt("defaultPosition", -1) ?: -1
        // The page the pager opens on loads at once; the others wait until they are selected.
        if (position == (if (defaultPosition == -1) 0 else defaultPosition)) {
            onSelected()
        }
    }

    private fun loadPage(cursor: String) {
        if (loading) return
        val categoryId = arguments?.getString("categoryId") ?: return
        loading = true
        viewModel.requestCategoryWatermarks(categoryId, cursor)
    }

    /**
     * Parses each watermark's content and keeps those the app can show.
     */
    private fun prepare(list: List<WatermarkItem>?): List<WatermarkItem> {
        val result = ArrayList<WatermarkItem>()
        list?.forEach { item ->
            if (item.watermark == null && !item.watermarkContent.isNullOrEmpty()) {
                item.watermark = GsonHolder.getGson().fromJson(item.watermarkContent, WatermarkContent::class.java)
                WatermarkContentUtil.normalize(item.watermark, false)
            }
            if (item.watermark != null && WaterMarkManager.hasBaseId(item.watermark.base_id ?: "")) {
                item.viewType = 0
                result.add(item)
            }
        }
        return result
    }

    private fun footer() = WatermarkItem().apply { viewType = SearchWMMixedAdapter.specialViewType[1] }

    private fun onItemClick(item: WatermarkItem) {
        val activity = activity ?: return
        WatermarkTabEvents.track(
            "watermark", false, "", item.watermark.base_id, item.watermark.id,
            fromType = item.fromType.toString(), viewType = "0", isHot = item.isHot, sourceType = sourceType
        )
        if (item.watermark.base_id == "21" && TodayApplication.getApplicationModel().isWatermarkRestricted()) {
            WatermarkTabActions.handleSpecialWatermark(activity)
            return
        }
        val args = Bundle()
        args.putParcelable("watermarkContent", item.watermark)
        args.putString("previewUrl", item.previewImageURL)
        args.putString("watermarkName", item.name)
        UiUtils.showBottomSheetWithConfig(activity, WatermarkPreviewDialog::class.java, "categoryWMPreview", args) { page ->
            page.onResultListener = { result ->
                // 0: the watermark was applied, and the search closes as it does for a result
                // used from its list; a dismissed preview keeps the page open.
                if (result == 0) {
                    immediateCallback.invoke(result)
                    SearchWatermarkActivity.categoryCallback.invoke(result)
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }
}
