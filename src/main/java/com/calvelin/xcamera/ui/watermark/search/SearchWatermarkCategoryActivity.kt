/*
 * Shows two chip lists of watermark categories, industries and work scenarios, which it fetches
 * through PgcWmViewModel, and sends the user on to SearchWatermarkActivity from them. onCreate
 * shows the loading view, subscribes to the category LiveData and then requests the categories.
 * Each response goes through handleResponse, which hides the loading view and, unless
 * NetworkStatusUtil reports a failure, fills whichever lists are present. Tapping a chip searches
 * by category id, while the two "more" links open SearchCategoryDialog for a free-text search by
 * name. Each click is logged through Xlog.track under the same page event, with a different
 * clickItem.
 */
package com.calvelin.xcamera.ui.watermark.search

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.JustifyContent
import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.search.Category
import com.calvelin.xcamera.data.model.bean.search.WatermarkCategories
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.uicompat.UiCompat
import xhey.com.network.model.BaseResponse
import com.calvelin.android.framework.log.JsonHelper

class SearchWatermarkCategoryActivity : BaseActivity(), UiCompat {

    private val logTag = "SearchWatermarkCategoryActivity"

    companion object {
        /**
         * Lives in the companion and is given the activity explicitly. It hides the loading view
         * first, so the spinner goes away on both success and failure. A non-null result from
         * errorResponse counts as a failure and ends handling with both lists left unfilled.
         */
        private fun handleResponse(
            searchWatermarkCategoryActivity: SearchWatermarkCategoryActivity,
            response: BaseResponse<WatermarkCategories>
        ) {
            searchWatermarkCategoryActivity.findViewById<LinearLayoutCompat>(R.id.llcLoading)
                .setVisibility(View.GONE)
            val failResponse = NetworkStatusUtil.errorResponse(
                searchWatermarkCategoryActivity,
                response
            )
            if (failResponse != null) {
                return
            } else {
                // Either list may be null on its own; a missing list leaves its RecyclerView
                // without an adapter, and the other list is still filled.
                val categories: WatermarkCategories? = response.data

                val data = categories?.industryList
                if (data != null) {
                    searchWatermarkCategoryActivity.setIndustryList(data)
                }

                val purposes = categories?.purposeList
                if (purposes != null) {
                    searchWatermarkCategoryActivity.setPurposeList(purposes)
                }

            }
        }
    }

    /**
     * Created on first use in onCreate and scoped to this activity through ViewModelProvider.
     */
    private val pgcWmViewModel by lazy {
        ViewModelProvider(this)[PgcWmViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watermark_category)
        ImmersionBar.with(this).statusBarColor(R.color.white)
        // Stays visible until handleResponse runs for a response.
        findViewById<LinearLayoutCompat>(R.id.llcLoading).setVisibility(View.VISIBLE)
        // The observer is bound to this activity's lifecycle, so a response that arrives after the
        // activity is destroyed is not handled.
        pgcWmViewModel.getCategoryResponse().observe(this) {
            handleResponse(this, it)
        }

        pgcWmViewModel.requestCategories()

        findViewById<AppCompatTextView>(R.id.atvPurposeMore).setOnClickListener(ThrottledClickListener {
            Xlog.track(
                "click_page_choose_industry_watermark",
                JsonHelper.JsonBuilder().put("clickItem", "moreWorkScenario").getJson()
            )
            // The second argument becomes both the dialog's search type and the search type
            // tracked on confirm.
            showInputDialog("输入工作场景，将为您搜索", "workScenario")
        })
        findViewById<AppCompatTextView>(R.id.atvIndustryMore).setOnClickListener(ThrottledClickListener {
            Xlog.track(
                "click_page_choose_industry_watermark",
                JsonHelper.JsonBuilder().put("clickItem", "moreIndustry").getJson()
            )
            showInputDialog("输入行业名称，将为您搜索", "industry")
        })
        findViewById<AppCompatImageView>(R.id.aivWMCategoryBack).setOnClickListener(
            ThrottledClickListener {
                Xlog.track(
                    "click_page_choose_industry_watermark",
                    JsonHelper.JsonBuilder().put("clickItem", "back").getJson()
                )
                finish()
            }
        )
    }

    /**
     * prompt is the dialog prompt. searchType is both the dialog search type and the tracked search type,
     * e.g. "industry" or "workScenario".
     */
    private fun showInputDialog(prompt: String, searchType: String) {
        // A new dialog is built on every tap. flInputDialogShow is made visible before show and
        // hidden again only from the dismiss callback, so the overlay and the dialog stay in step.
        val searchCategoryDialog = SearchCategoryDialog(this, prompt)
        searchCategoryDialog.setSearchType(searchType)
        searchCategoryDialog.setOnConfirm(
            { text ->
                searchCategoryDialog.dismiss()
                // Runs after dismiss, so the overlay is already hidden. The typed text is logged
                // together with the search type and then passed to a search by category name.
                Xlog.track("get_result_search_industry_watermark", JsonHelper.JsonBuilder().put("serachType", searchType).put("searchText", text).getJson())
                SearchWatermarkActivity.launchByCategoryName(this, text, true)
            }
        )
        findViewById<FrameLayout>(R.id.flInputDialogShow).visibility = View.VISIBLE
        searchCategoryDialog.setOnDismiss {
            findViewById<FrameLayout>(R.id.flInputDialogShow).visibility = View.GONE
        }
        searchCategoryDialog.show()
    }

    private fun setPurposeList(data: List<Category>) {
        val rvPurposeList = findViewById<RecyclerView>(R.id.rvPurposeList)
        // A row-direction flexbox wraps chips onto new lines, packs them from the start edge and
        // centers the items of each line vertically.
        val flexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.alignItems = AlignItems.CENTER
        rvPurposeList.setLayoutManager(flexboxLayoutManager)
        // A fresh adapter is created on each call, so a repeated response replaces the previous
        // list and its click handler.
        val categoryAdapter = CategoryAdapter()
        // A purpose chip logs oneWorkScenario with its name first, then opens the search by
        // categoryID.
        categoryAdapter.setOnItemClick { item: Category ->
            Xlog.track(
                "click_page_choose_industry_watermark",
                JsonHelper.JsonBuilder().put("clickItem", "oneWorkScenario").put("workScenarioName", item.categoryName).getJson()
            )
            SearchWatermarkActivity.launchByCategoryId(
                this,
                item.categoryID,
                true
            )
        }
        findViewById<RecyclerView>(R.id.rvPurposeList).setAdapter(categoryAdapter)
        categoryAdapter.setData(data)
    }

    private fun setIndustryList(data: List<Category>) {
        val rvIndustryList = findViewById<RecyclerView>(R.id.rvIndustryList)
        val flexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.alignItems = AlignItems.CENTER
        rvIndustryList.setLayoutManager(flexboxLayoutManager)
        val categoryAdapter = CategoryAdapter()
        // Unlike in the purpose list, an industry chip launches the search before it logs
        // oneIndustry.
        categoryAdapter.setOnItemClick { item: Category ->
            SearchWatermarkActivity.launchByCategoryId(
                this,
                item.categoryID,
                true
            )
            Xlog.track(
                "click_page_choose_industry_watermark",
                JsonHelper.JsonBuilder().put("clickItem", "oneIndustry").put("industryName", item.categoryName).getJson()
            )
        }
        findViewById<RecyclerView>(R.id.rvIndustryList).setAdapter(categoryAdapter)
        // Data is set only after the adapter is attached to rvIndustryList.
        categoryAdapter.setData(data)
    }
}
