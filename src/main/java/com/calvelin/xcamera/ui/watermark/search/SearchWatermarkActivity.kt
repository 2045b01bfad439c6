/*
 * Runs a watermark search screen. A search bar sends keywords to WatermarkSearchViewModel, and
 * each result from its LiveData becomes one mixed, sectioned list in a two-column staggered grid.
 * PgcWmViewModel supplies category tabs, each backed by a WMCategoryFragment inside a ViewPager.
 * The companion launchers pass the mode through Intent extras ("from", "sourceType", a category id
 * or name) and install a static callback, so using a watermark can also finish the launching
 * activity. onCreate reads the extras before it registers observers or sends requests, because the
 * mode decides which requests go out and how results are filtered. Picking a result opens a
 * preview sheet, or in template mode saves the watermark to the group, and a watermark that is
 * used ends this screen with RESULT_OK.
 */
package com.calvelin.xcamera.ui.watermark.search

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.flexbox.AlignItems
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.tencent.bugly.beta.Beta
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean
import com.calvelin.xcamera.data.model.bean.search.WMCategory
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups
import com.calvelin.xcamera.ui.watermark.WaterMarkManager
import com.calvelin.xcamera.ui.watermark.WatermarkContentUtil
import com.calvelin.xcamera.ui.watermark.WatermarkManager2
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabActions
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabEvents
import com.calvelin.xcamera.ui.watermark.tabs.cloud.FragmentListPagerAdapter
import com.calvelin.xcamera.ui.watermark.tabs.groupwatermark.GroupWatermarkViewModel
import com.calvelin.xcamera.uicompat.UiCompat
import com.calvelin.xcamera.watermark.WatermarkRecyclerPool
import xhey.com.common.utils.CommonUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.UUID
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

// The layout's views by name, each looked up by its id.
private val Activity.rvWM: RecyclerView get() = findViewById(R.id.rvWM)
private val Activity.searchBar: StandardSearchBar get() = findViewById(R.id.searchBar)
private val Activity.tlCategories: TabLayout get() = findViewById(R.id.tlCategories)
private val Activity.vpCategories: ViewPager get() = findViewById(R.id.vpCategories)
private val Activity.llcEmpty: LinearLayoutCompat get() = findViewById(R.id.llcEmpty)
private val Activity.llcLoading: LinearLayoutCompat get() = findViewById(R.id.llcLoading)
private val Activity.aivWMSearchBack: AppCompatImageView get() = findViewById(R.id.aivWMSearchBack)
private val Activity.atvContactUs: AppCompatTextView get() = findViewById(R.id.atvContactUs)
private val Activity.clHotKeywords: ConstraintLayout get() = findViewById(R.id.clHotKeywords)
private val Activity.appBarLayout: AppBarLayout get() = findViewById(R.id.appBarLayout)
private val Activity.clWMAboutRecommend: ConstraintLayout get() = findViewById(R.id.clWMAboutRecommend)
private val Activity.rvHotKeywords: RecyclerView get() = findViewById(R.id.rvHotKeywords)

/**
 * Keeps all search state in the fields below; the six item lists are rebuilt from scratch on every
 * non-empty search result.
 */
class SearchWatermarkActivity : BaseActivity(), UiCompat {
    companion object {
        /**
         * Setting it also copies the handler to WMCategoryFragment.immediateCallback, so a pick
         * from the category pages and one from the search list reach the same handler; the search
         * list invokes it before categoryCallback.
         */
        var immediateCallback: (Int) -> Unit = {}
            set(value) {
                field = value
                WMCategoryFragment.immediateCallback = value
            }

        /**
         * This is static and replaced by every launchBy* call, so only the most recent launch's
         * handler is kept. It holds the launching activity only weakly, so that activity can
         * still be collected after it is destroyed.
         */
        var categoryCallback: (Int) -> Unit = {}

        /**
         * Stored in the companion, so it holds the value read by the most recently created
         * instance.
         */
        var isHotIndustryPage = false
            private set

        /**
         * Used as an Intent extra key, not as shown text: when the launching Intent carries a
         * non-empty string under this key, onCreate searches for that string and initView leaves
         * the search bar unfocused.
         */
        var autoSearchText = "autoSearchText"
            private set

        /**
         * Opens the search with a category name, which onCreate searches for at once; the
         * installed callback finishes the launcher when the preview reports 0.
         */
        fun launchByCategoryName(
            activity: FragmentActivity, categoryName: String, hotIndustryPage: Boolean
        ) {
            val intent = Intent(activity, SearchWatermarkActivity::class.java)
            intent.putExtra("categoryName", categoryName)
            intent.putExtra("from", "categoryName")
            intent.putExtra("isHotIndustryPage", hotIndustryPage)
            val activityRef = WeakReference(activity)
            categoryCallback = {
                if (it == 0) {
                    activityRef.get()?.finish()
                }
            }
            activity.startActivity(intent)
        }

        /**
         * Opens the search with a category id, whose tab onCreate selects once the categories
         * load; when isFinishByUseCallBack is false, the launcher stays open after a watermark is
         * used.
         */
        fun launchByCategoryId(
            activity: FragmentActivity,
            categoryId: String,
            hotIndustryPage: Boolean = false,
            isFinishByUseCallBack: Boolean = true,
            sourceType: String = "watermarkSearch"
        ) {
            val intent = Intent(activity, SearchWatermarkActivity::class.java)
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("from", "categoryId")
            intent.putExtra("isHotIndustryPage", hotIndustryPage)
            intent.putExtra("sourceType", sourceType)
            val activityRef = WeakReference(activity)
            categoryCallback = {
                if (it == 0 && isFinishByUseCallBack) {
                    activityRef.get()?.finish()
                }
            }
            activity.startActivity(intent)
        }
    }

    private val logTag = "SearchWatermarkActivity"
    // Both view models are created lazily on first use and scoped to this activity through
    // ViewModelProvider.
    private val searchViewModel by lazy { ViewModelProvider(this).get(WatermarkSearchViewModel::class.java) }
    private val pgcWmViewModel by lazy { ViewModelProvider(this).get(PgcWmViewModel::class.java) }
    // Assigned from the first error-free categories response and read only inside that observer,
    // right after the assignment.
    private lateinit var categories: List<WMCategory>
    var groupId: String? = null
    private var hotKeywordsAdapter: HotWordsAdapter? = null
    var phoneNum: String? = null
    // Holds one WMCategoryFragment per category, in tab order; the pager adapter and
    // onPageSelected index into it by position.
    private val tabFragments = ArrayList<Fragment>()
    var from = "search"
    var sourceType = "watermarkSearch"
    private var categoryId = ""
    private var categoryName = ""
    // Index of the tab whose id equals categoryId, or -1 if no tab matched, in which case the
    // pager stays on its first page.
    private var selectedCategoryIndex = -1
    // Backing rows of the result grid, handed to SearchWMMixedAdapter in initView. The search
    // observer rebuilds it in place and then calls notifyDataSetChanged; the five lists below are
    // its sections for one result.
    private var watermarkItems: ArrayList<WatermarkItem> = ArrayList()
    private var exactMatchItems: ArrayList<WatermarkItem> = ArrayList()
    private var brandItems: ArrayList<WatermarkItem> = ArrayList()
    private var relatedItems: ArrayList<WatermarkItem> = ArrayList()
    private var ownItems: ArrayList<WatermarkItem> = ArrayList()
    private var colleagueItems: ArrayList<WatermarkItem> = ArrayList()
    var canViewOthers = true
    var action: (GroupMemberBean) -> Nothing? = { _ -> null }
    // True only when launched by category id. It keeps the first tab selection, which is caused by
    // jumping to that category, out of the tracking, and any tab selection clears it.
    private var fromCategoryId = false

    // Throttled, so taps in quick succession do not fire twice; back records a cancel event with
    // the current keyword before it closes the screen.
    private val onClickListener = ThrottledClickListener { view ->
        if (view == aivWMSearchBack) {
            rvWM.adapter
            WatermarkTabEvents.track("cancel", searchDone, keyword = keyword, sourceType = sourceType)
            finish()
        } else if (view == atvContactUs) {
            WatermarkTabActions.contactUs(this, "\u4e91\u914d\u6c34\u5370\u5217\u8868")
            WatermarkTabEvents.track("contactUs", searchDone, sourceType = sourceType)
        }
    }

    // Tag for the current query, "search" or "oneHotpot" for a hot keyword; it is reported with
    // the result event.
    private var searchSource = ""
    private var keyword = ""
    private var placeholder = ""
    // False until the first result has been tracked, and set false again when the input is
    // blanked; every event passes it, so the tracking can tell a first search from later ones.
    private var searchDone = false

    // Order matters. The extras are read first because from, sourceType and isWmTemplateMode steer
    // every later step. The observers are registered before requestCategories and the initial
    // searches. initView must run before any result arrives, because the observer casts
    // rvWM.adapter to SearchWMMixedAdapter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watermark_search2)

        ImmersionBar.with(this, false).statusBarColor(R.color.transparent).statusBarDarkFont(true).init()

        // The shared recycled view pool is emptied before initView attaches it to rvWM, and it is
        // emptied again in onDestroy.
        WatermarkRecyclerPool.clear()

        // Set here and in onResume and cleared in onPause, so the flag is true only while this
        // screen is in front.
        TodayApplication.getApplicationModel().isInWatermarkSearch = true

        groupId = intent.getStringExtra("groupID")
        from = intent.getStringExtra("from") ?: "search"
        sourceType = intent.getStringExtra("sourceType") ?: "watermarkSearch"
        // Template mode overrides any sourceType that came with the Intent.
        if (isWmTemplateMode()) {
            sourceType = "createGroupWatermark"
        }
        isHotIndustryPage = intent.getBooleanExtra("isHotIndustryPage", false)
        placeholder = intent.getStringExtra("placeholder") ?: ""
        categoryId = intent.getStringExtra("categoryId") ?: ""
        categoryName = intent.getStringExtra("categoryName") ?: ""
        if (TextUtils.equals(from, "categoryId")) {
            fromCategoryId = true
        }

        // Builds one tab and one fragment per category, in response order; an error response is
        // handled by NetworkStatusUtil and leaves the tabs empty.
        pgcWmViewModel.categories.observe(this) { response ->
            if (NetworkStatusUtil.errorResponse(this, response) == null) {
                categories = response.data.categories
                response?.data?.categories?.forEachIndexed { index, category ->
                    val tab = tlCategories.newTab()
                    tlCategories.addTab(tab)
                    val fragment = WMCategoryFragment()
                    fragment.setSourceType(sourceType)
                    // Only categories flagged show == 1 get the watermarks and next cursor bundled
                    // in the response, and only when that watermark list is non-empty.
                    if (category.show == 1) {
                        val watermarks = response.data.watermarks
                        if (!watermarks.isNullOrEmpty()) {
                            fragment.setInitialData(response.data.watermarks, response.data.nextCursor)
                        }
                    }
                    // A search request from the fragment focuses the search bar and opens the
                    // keyboard only in plain search; category launches and newUserInput keep the
                    // keyboard closed.
                    fragment.setOnRequestSearch {
                        if (from != "categoryId" && from != "categoryName" && sourceType != "newUserInput") {
                            searchBar.focusAndShowKeyboard()
                        }
                    }
                    val bundle = Bundle()
                    bundle.putInt("position", index)
                    bundle.putString("categoryId", category.id)
                    if (category.id == categoryId) {
                        selectedCategoryIndex = index
                    }
                    // defaultPosition is the match index as found so far. With the match at index
                    // 2, fragments 0 and 1 get -1, and fragments 2 onward get 2.
                    bundle.putInt("defaultPosition", selectedCategoryIndex)
                    fragment.arguments = bundle
                    tabFragments.add(fragment)
                    // Pager setup runs on every pass of the loop, each time with the fragment list
                    // built so far, so the adapter left after the loop covers every category.
                    tlCategories.setupWithViewPager(vpCategories)
                    vpCategories.adapter = FragmentListPagerAdapter(supportFragmentManager, 1, tabFragments)
                }
                // Custom tab views are set in a second pass, after all tabs exist. The first tab
                // starts bold and black because the listener added below applies the highlight
                // only on later selections.
                for (index in 0 until categories.size) {
                    val view = layoutInflater.inflate(R.layout.tab_category_in_wm_search, null)
                    view.findViewById<AppCompatTextView>(R.id.atvCategory).text = categories[index].name
                    val textView = view.findViewById<AppCompatTextView>(R.id.atvCategory)
                    if (textView != null && index == 0) {
                        textView.setTextColor(UiUtils.getColor(R.color.black))
                        textView.setTypeface(null, Typeface.BOLD)
                    }
                    tlCategories.getTabAt(index)?.customView = view
                }
                // Selecting a tab hides the keyboard and highlights its label; onTabUnselected
                // restores the grey, normal-weight style.
                tlCategories.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        CommonUtils.KeyboardUtil.hideKeyboard(tlCategories.context, tlCategories)
                        val customView = tab?.customView
                        customView?.findViewById<AppCompatTextView>(R.id.atvCategory)?.let {
                            it.setTextColor(UiUtils.getColor(R.color.black))
                            it.setTypeface(null, Typeface.BOLD)
                        }
                        if (!fromCategoryId) {
                            val tabText = customView?.findViewById<AppCompatTextView>(R.id.atvCategory)?.text
                            WatermarkTabEvents.track("watermarkCategory", searchDone, tabText.toString(), sourceType = sourceType)
                        }
                        fromCategoryId = false
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        tab?.customView?.findViewById<AppCompatTextView>(R.id.atvCategory)?.let {
                            it.setTextColor(UiUtils.getColor(R.color.color_555555))
                            it.setTypeface(null, Typeface.NORMAL)
                        }
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {}
                })
                vpCategories.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                        Xlog.d(logTag, "onPageSelected, position=$position")
                        // onSelected is posted so it runs after the pager finishes the page
                        // change; the bounds check skips positions that have no fragment.
                        vpCategories.post {
                            if (position >= 0 && position < tabFragments.size) {
                                (tabFragments[position] as WMCategoryFragment).onSelected()
                            }
                        }
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    override fun onPageScrollStateChanged(state: Int) {}
                })
                // Jumps without animation to the category named by categoryId; because
                // fromCategoryId is set, this selection is not tracked.
                if (selectedCategoryIndex != -1) {
                    vpCategories.setCurrentItem(selectedCategoryIndex, false)
                }
            }
        }

        phoneNum = PrefsStore.WorkGroupSettings.getPhoneNum()

        initView()

        // Hot keywords are fetched only outside template mode.
        if (!isWmTemplateMode()) {
            searchViewModel.fetchWMHotKeywords()
        }
        searchViewModel.hotKeywordsResult.observe(this) { response ->
            if (NetworkStatusUtil.errorResponse(this, response) == null) {
                showHotKeywords(response.data.list)
            }
        }
        // Turns one search response into grid rows, and each response replaces all earlier rows.
        // The counts feed the single tracking event sent at the end.
        searchViewModel.searchResult.observe(this) { response ->
            if (NetworkStatusUtil.errorResponse(this, response) == null) {
                var resultCount = 0
                var ownCount = 0
                var colleagueCount = 0
                var exactCount = 0
                var relatedCount = 0
                var brandCount = 0
                // A non-empty response resets all six lists before rebuilding them; an empty
                // response clears only the grid rows.
                if (response.data.list.isNotEmpty()) {
                    watermarkItems.clear()
                    exactMatchItems.clear()
                    ownItems.clear()
                    colleagueItems.clear()
                    brandItems.clear()
                    relatedItems.clear()
                    val list = ArrayList<WatermarkItem>()
                    list.addAll(response.data.list)
                    for (item in list) {
                        // A locally stored copy of the watermark replaces the server content
                        // unless its base_id is "10000". The content is then parsed, normalized
                        // and serialized again, so watermark and watermarkContent agree.
                        val content = WatermarkManager2.getLocalWatermark(item.watermarkId)
                        if (content != null && content.base_id != "10000") {
                            item.watermarkContent = GsonHolder.getGson().toJson(content)
                        }
                        item.watermark = GsonHolder.getGson().fromJson(item.watermarkContent, WatermarkContent::class.java)
                        WatermarkContentUtil.normalize(item.watermark, false)
                        item.watermarkContent = GsonHolder.getGson().toJson(item.watermark)
                        // In template mode, every item's show style is set to 0 before display.
                        if (isWmTemplateMode()) {
                            for (bean in item.watermark.items) {
                                bean.setItemShowStyle(0)
                            }
                        }
                        // An item with fromType 3 and a logo url gets a switched-on logo, scaled
                        // by the logo's width-to-height ratio, and a fresh autoFillWMUniqueness.
                        if (item.fromType == 3 && item.logo != null) {
                            if (item.logo?.url?.isNotEmpty() == true) {
                                item.watermark.setLogo(WatermarkContent.LogoBean.createDefault().apply {
                                    setSwitchStatus(true)
                                    setUrl(item.logo?.url)
                                })
                                val logo = item.logo
                                // The ratio stays 1 when the height is 0 or less. For example,
                                // 120x100 gives 1.2 and scale "0.23", 200x100 gives 2.0 and
                                // "0.37", and 300x100 gives 3.0 and "0.45".
                                var ratio = 1.0f
                                if (logo != null && logo.height > 0) {
                                    ratio = logo.width.toFloat() / logo.height
                                }
                                item.watermark.logo?.let {
                                    val value = ratio.toDouble()
                                    it.setScale(if (value <= 1.6) "0.23" else if (value >= 1.6 && value <= 2.7) "0.37" else "0.45")
                                }
                                item.watermarkContent = GsonHolder.getGson().toJson(item.watermark)
                                item.autoFillWMUniqueness = UUID.randomUUID().toString()
                            }
                        }
                        // Only fromType 3 and 4 go on to auto-fill; all other items keep their
                        // content as normalized.
                        if (item.fromType != 3 && item.fromType != 4) {
                            continue
                        }
                        // Brand watermarks carry the search keyword in their custom text or project name item
                        val autoFillType = WatermarkManager2.getAutoFillType(item.watermark)
                        // Auto-fill type "10" writes the keyword into item id 11, switching it on,
                        // or adds that item when it is absent; only the first item with that id is
                        // changed.
                        if (autoFillType == "10") {
                            val matched = item.watermark.items.filter { it.id == 11 }
                            if (matched.isNotEmpty()) {
                                val bean = matched[0]
                                bean.setContent(keyword)
                                bean.setSwitchStatus(true)
                            } else {
                                item.watermark.items.add(WatermarkContent.ItemsBean().apply {
                                    setId(11)
                                    setContent(keyword)
                                    setTitle("\u81ea\u5b9a\u4e49\u6587\u5b57")
                                    setEditType(2)
                                    setSwitchStatus(true)
                                })
                            }
                            item.watermarkContent = GsonHolder.getGson().toJson(item.watermark)
                            // An id already set by the logo step is kept, so an item gets at most
                            // one new id per result.
                            if (item.autoFillWMUniqueness.isNullOrEmpty()) {
                                item.autoFillWMUniqueness = UUID.randomUUID().toString()
                            }
                            continue
                        }
                        // Type "20" does the same with item id 13; any other auto-fill type leaves
                        // the item as it is.
                        if (autoFillType == "20") {
                            val matched = item.watermark.items.filter { it.id == 13 }
                            if (matched.isNotEmpty()) {
                                val bean = matched[0]
                                bean.setContent(keyword)
                                bean.setSwitchStatus(true)
                            } else {
                                item.watermark.items.add(WatermarkContent.ItemsBean().apply {
                                    setId(13)
                                    setContent(keyword)
                                    setTitle("\u5de5\u7a0b\u540d\u79f0")
                                    setEditType(2)
                                    setSwitchStatus(true)
                                })
                            }
                            item.watermarkContent = GsonHolder.getGson().toJson(item.watermark)
                            if (item.autoFillWMUniqueness.isNullOrEmpty()) {
                                item.autoFillWMUniqueness = UUID.randomUUID().toString()
                            }
                        }
                    }
                    // Only items whose base_id WaterMarkManager.hasBaseId accepts are shown, and
                    // newUserInput also drops items with a non-zero vipType. resultCount is the
                    // count after this filter.
                    watermarkItems.addAll(list.filter { wm ->
                        if (sourceType == "newUserInput") {
                            WaterMarkManager.hasBaseId(wm.watermark.base_id) && wm.vipType == 0
                        } else {
                            WaterMarkManager.hasBaseId(wm.watermark.base_id)
                        }
                    })
                    resultCount = watermarkItems.size
                    if (watermarkItems.size != 0) {
                        llcEmpty.visibility = View.GONE
                        rvWM.visibility = View.VISIBLE
                        // Items with isAllMatch == 1 go to the exact matches with viewType 0, and
                        // also to own (fromType 0 or 2) or colleague (fromType 1). Any other item
                        // with fromType 3 or 4 goes to brand with viewType 1, and the rest go to
                        // related with viewType 4.
                        for (item in watermarkItems) {
                            if (item.isAllMatch == 1) {
                                item.viewType = 0
                                exactMatchItems.add(item)
                                if (item.fromType == 0 || item.fromType == 2) {
                                    ownItems.add(item)
                                } else if (item.fromType == 1) {
                                    colleagueItems.add(item)
                                }
                            } else if (item.fromType == 3 || item.fromType == 4) {
                                item.viewType = 1
                                brandItems.add(item)
                            } else {
                                item.viewType = 4
                                relatedItems.add(item)
                            }
                            // ownCount and colleagueCount span all sections, not just the exact
                            // matches: two exact own items plus one related item with fromType 0
                            // give ownCount 3.
                            if (item.fromType == 0 || item.fromType == 2) {
                                ownCount++
                            } else if (item.fromType == 1) {
                                colleagueCount++
                            }
                        }
                        // markHotItems replaces the rows with the first section, so the section
                        // headers and lists below are appended after it.
                        markHotItems()
                        exactCount = exactMatchItems.size
                        // Final order: an empty header, the first section, the brand header and
                        // items, the related header and items (not in newUserInput), the colleague
                        // header and items (only in newUserInput), then a footer row. For example,
                        // outside newUserInput, 3 exact, 1 brand and 1 related item give 1 + 3 + 2
                        // + 2 + 1 = 9 rows.
                        if (brandItems.size > 0) {
                            brandCount = brandItems.size
                            watermarkItems.add(WatermarkItem().apply {
                                viewType = SearchWMMixedAdapter.specialViewType[0]
                                name = if (sourceType == "newUserInput") "\u54c1\u724c\u4e13\u5c5e\uff1a" else "\u53ef\u80fd\u60f3\u8981\uff1a"
                            })
                            watermarkItems.addAll(brandItems)
                        }
                        if (relatedItems.size > 0 && sourceType != "newUserInput") {
                            relatedCount = relatedItems.size
                            watermarkItems.add(WatermarkItem().apply {
                                viewType = SearchWMMixedAdapter.specialViewType[0]
                                name = "\u53ef\u80fd\u76f8\u5173\uff1a"
                            })
                            watermarkItems.addAll(relatedItems)
                        }
                        if (sourceType == "newUserInput" && colleagueItems.size > 0) {
                            watermarkItems.add(WatermarkItem().apply {
                                viewType = SearchWMMixedAdapter.specialViewType[0]
                                name = "\u540c\u4e8b\u5728\u7528\uff1a"
                            })
                            watermarkItems.addAll(colleagueItems)
                        }
                        watermarkItems.add(WatermarkItem().apply {
                            viewType = SearchWMMixedAdapter.specialViewType[1]
                        })
                        watermarkItems.add(0, WatermarkItem().apply {
                            name = ""
                            viewType = SearchWMMixedAdapter.specialViewType[0]
                        })
                        (rvWM.adapter as SearchWMMixedAdapter).setKeyword(keyword)
                        rvWM.adapter?.notifyDataSetChanged()
                        rvWM.scrollToPosition(0)
                    } else {
                        rvWM.adapter?.notifyDataSetChanged()
                        llcEmpty.visibility = View.VISIBLE
                        rvWM.visibility = View.GONE
                    }
                } else {
                    watermarkItems.clear()
                    rvWM.adapter?.notifyDataSetChanged()
                    // Span assignments are reset in a posted call after the empty update, so
                    // cached span positions from the previous result are dropped.
                    rvWM.post {
                        (rvWM.layoutManager as StaggeredGridLayoutManager).invalidateSpanAssignments()
                    }
                    llcEmpty.visibility = View.VISIBLE
                    rvWM.visibility = View.GONE
                    resultCount = 0
                }
                // Sent once for each response that passed the error check, after which searchDone
                // becomes true.
                WatermarkTabEvents.track(
                    searchSource, searchDone, "", "", "", keyword, null, resultCount, ownCount, colleagueCount,
                    exactCount, relatedCount, brandCount, sourceType = sourceType
                )
                searchDone = true
            }
            // The loading view is hidden for every response, including errors.
            llcLoading.visibility = View.GONE
        }

        ViewUtils.setOnClickListeners(onClickListener, aivWMSearchBack, atvContactUs)

        // Blank submissions are ignored; submitted text goes through startSearch, which leaves the
        // search bar text as typed.
        searchBar.actionSearch = {
            it?.let { editable ->
                if (editable.isNotBlank()) {
                    startSearch(editable.toString())
                }
            }
        }

        // Blanking the input empties every list, hides both the grid and the empty view, and
        // resets searchDone, so the next search is tracked as a first one.
        searchBar.actionTextChanged = {
            if (it.isBlank()) {
                watermarkItems.clear()
                exactMatchItems.clear()
                brandItems.clear()
                relatedItems.clear()
                ownItems.clear()
                colleagueItems.clear()
                rvWM.adapter?.notifyDataSetChanged()
                llcEmpty.visibility = View.GONE
                rvWM.visibility = View.GONE
                searchDone = false
            }
        }

        searchBar.actionClear = {
            llcEmpty.visibility = View.GONE
        }

        // Categories are requested only outside template mode; template mode instead focuses the
        // search bar after 100 ms.
        if (!isWmTemplateMode()) {
            pgcWmViewModel.requestCategories()
        } else {
            searchBar.postDelayed({
                searchBar.focusAndShowKeyboard()
            }, 100)
        }

        // A category name from the launcher is searched at once and written into the search bar.
        if (!TextUtils.isEmpty(categoryName)) {
            searchWithSource(this.categoryName, "search")
        }

        if (placeholder.isNotEmpty()) {
            searchBar.setHintText(placeholder)
        }

        // The auto-search extra is handled last, so when a category name is also present, keyword,
        // searchSource and the bar text end up holding this text.
        intent?.getStringExtra(SearchWatermarkActivity.autoSearchText)?.takeIf { it.isNotEmpty() }?.let { text ->
            searchWithSource(text, "search")
        }
    }

    // Template mode is chosen only by the "wmTemplate" value of the from extra. It changes
    // sourceType, the flag sent with each search, the click handling and which requests are made.
    private fun isWmTemplateMode(): Boolean = from == "wmTemplate"

    // Marks up to two items as hot and reduces watermarkItems to the first section. For
    // newUserInput that section is the own items: with exactly 3 the first is hot, with more than
    // 3 the first two are, and with fewer none are. Otherwise the section is the exact matches,
    // and the hot marks go to the first one or two own items among them.
    private fun markHotItems() {
        if (sourceType == "newUserInput") {
            if (ownItems.size == 3) {
                var index = 0
                for (item in ownItems) {
                    if (index == 0) {
                        item.isHot = true
                    }
                    index++
                }
            } else if (ownItems.size > 3) {
                var index = 0
                for (item in ownItems) {
                    if (index < 2) {
                        item.isHot = true
                    }
                    index++
                }
            }
            watermarkItems.clear()
            watermarkItems.addAll(ownItems)
        } else {
            // first throws when no exact match is an own item, and the catch only logs it. With
            // more than 3 matches and a single own item, that item is still marked hot and no
            // second item is marked.
            if (exactMatchItems.size == 3) {
                try {
                    val item = exactMatchItems.first { it.fromType == 0 || it.fromType == 2 }
                    item.isHot = true
                } catch (e: Exception) {
                    Xlog.d(logTag, "size is 3, but ${e.message}")
                }
            } else if (exactMatchItems.size > 3) {
                try {
                    val item = exactMatchItems.first { it.fromType == 0 || it.fromType == 2 }
                    item.isHot = true
                    val secondItem = exactMatchItems.first { (it.fromType == 0 || it.fromType == 2) && !it.isHot }
                    secondItem.isHot = true
                } catch (e: Exception) {
                    Xlog.d(logTag, "size is greater than 3 , but ${e.message}")
                }
            }
            watermarkItems.clear()
            if (exactMatchItems.size > 0) {
                watermarkItems.addAll(exactMatchItems)
            }
        }
    }

    // Sends the query, flagged 1 in template mode and 0 otherwise, and records it as keyword,
    // which the observer writes into brand watermarks and reports in tracking.
    fun startSearch(text: String) {
        llcLoading.visibility = View.VISIBLE
        searchViewModel.searchWatermark(text, if (isWmTemplateMode()) 1 else 0)
        searchSource = "search"
        keyword = text
    }

    // Works like startSearch, but also writes the text into the search bar and tags the query with
    // the given source.
    private fun searchWithSource(text: String, source: String) {
        searchBar.setInputText(this, text)
        llcLoading.visibility = View.VISIBLE
        rvWM.adapter
        searchViewModel.searchWatermark(text, if (isWmTemplateMode()) 1 else 0)
        searchSource = source
        keyword = text
    }

    // An empty list hides the hot keyword block. For cloudList and categoryId launches, the app
    // bar is collapsed in a posted call, after layout.
    private fun showHotKeywords(keywords: List<String>) {
        if (keywords.isEmpty()) {
            clHotKeywords.visibility = View.GONE
        } else {
            clHotKeywords.visibility = View.VISIBLE
            hotKeywordsAdapter?.replaceWords(keywords)
        }
        if (from == "cloudList" || from == "categoryId") {
            appBarLayout.post { appBarLayout.setExpanded(false) }
        }
    }

    // Builds the views once, before any response arrives: focus and keyboard, the hint, the hot
    // keyword flex list, and the result grid with its click handlers.
    private fun initView() {
        if (isWmTemplateMode()) {
            clWMAboutRecommend.visibility = View.GONE
        } else {
            clWMAboutRecommend.visibility = View.VISIBLE
        }
        // The keyboard opens only in plain search without an auto-search text.
        if (from == "search") {
            val autoText = intent?.getStringExtra(SearchWatermarkActivity.autoSearchText)
            if (autoText.isNullOrEmpty()) {
                searchBar.post { searchBar.focusAndShowKeyboard() }
            } else {
                searchBar.clearFocus()
            }
        } else {
            searchBar.clearFocus()
        }
        // A stored placeholder replaces the default hint; a placeholder extra, applied later in
        // onCreate, overrides both.
        val hint = PrefsStore.getStringByKey(R.string.key_cloudWatermark_template_search_placeholder)
        if (hint.isNotEmpty()) {
            searchBar.setHintText(hint)
        }
        rvHotKeywords.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW).apply {
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.CENTER
        }
        hotKeywordsAdapter = HotWordsAdapter().apply {
            onWordClick = { searchWithSource(it, "oneHotpot") }
        }
        rvHotKeywords.adapter = hotKeywordsAdapter
        // The result grid shares the view pool of WatermarkRecyclerPool, which must be non-null at
        // this point.
        rvWM.setRecycledViewPool(WatermarkRecyclerPool.recycledViewPool!!)
        rvWM.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvWM.adapter = SearchWMMixedAdapter(this, watermarkItems).apply {
            setTemplateMode(isWmTemplateMode())
            // Clicks are tracked with the section as "0" for exact, "1" for related and "2" for
            // brand, and "" for other rows.
            setOnItemClick { item ->
                fun sensorLog() {
                    val viewType = when (item.viewType) {
                        0 -> "0"
                        4 -> "1"
                        1 -> "2"
                        else -> ""
                    }
                    WatermarkTabEvents.track(
                        "watermark", searchDone, "", item.watermark.base_id, item.watermark.id, keyword,
                        WatermarkManager2.isModified(item.watermark),
                        fromType = item.fromType.toString(), viewType = viewType, isHot = item.isHot, sourceType = sourceType
                    )
                }
                // In template mode, a watermark whose base id is among the primary ids is saved to
                // the group under the item's name, and any other watermark prompts for an app
                // update; groupId from the groupID extra must be set here.
                if (isWmTemplateMode()) {
                    if (WaterMarkIdGroups.getPrimaryIds().contains(item.watermarkBaseId)) {
                        val viewModel = GroupWatermarkViewModel()
                        item.watermark.setName(item.name)
                        viewModel.saveWatermarkContent(groupId!!, item.watermark)
                    } else {
                        showUpdateDialog()
                    }
                    sensorLog()
                } else {
                    // Base id "21" goes to a special handler while the app model reports
                    // watermarks as restricted; every other watermark opens the preview sheet.
                    if (item.watermark.base_id == "21" && TodayApplication.getApplicationModel().isWatermarkRestricted()) {
                        WatermarkTabActions.handleSpecialWatermark(this@SearchWatermarkActivity)
                    } else {
                        UiUtils.showBottomSheetWithConfig(this@SearchWatermarkActivity, WatermarkPreviewDialog::class.java, "searchWMPreview", Bundle().apply {
                            putParcelable("watermarkContent", item.watermark)
                            putString("previewUrl", item.previewImageURL)
                            putString("watermarkName", item.name)
                            putString("keyword", keyword) }) { page ->
                            // The preview reports 0 when the watermark is used; a dismissed
                            // preview keeps the search open.
                            page.onResultListener = { result ->
                                if (result == 0) {
                                    immediateCallback.invoke(result)
                                    categoryCallback.invoke(result)
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                        }
                        sensorLog()
                    }
                }
            }
            setOnContactUsClick {
                WatermarkTabActions.contactUs(this@SearchWatermarkActivity, "\u4e91\u914d\u6c34\u5370\u5217\u8868")
                WatermarkTabEvents.track("contactUs", searchDone, sourceType = sourceType)
            }
        }
    }

    private fun showUpdateDialog() {
        // Confirm starts Beta.checkUpgrade and closes the dialog; cancel only closes it.
        CommonDialogs.showConfirmDialog(
            this,
            object : ViewConvertListener() {
                override fun convertView(
                    viewHolder: DialogViewHolder,
                    dialog: BaseDialog,
                ) {
                    (viewHolder.getView(R.id.title) as TextView).text = getString(R.string.group_template_update_title)
                    viewHolder.getView<View>(R.id.message).visibility = View.VISIBLE
                    (viewHolder.getView(R.id.message) as TextView).text = getString(R.string.group_template_update_remind)
                    (viewHolder.getView(R.id.confirm) as TextView).setText(R.string.water_mark_version_update)
                    viewHolder.getView<View>(R.id.cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    viewHolder.getView<View>(R.id.confirm).setOnClickListener {
                        Beta.checkUpgrade() // 手动检查更新
                        dialog.dismiss()
                    }
                }
            },
        )
    }

    override fun onResume() {
        super.onResume()
        TodayApplication.getApplicationModel().isInWatermarkSearch = true
    }

    override fun onPause() {
        super.onPause()
        TodayApplication.getApplicationModel().isInWatermarkSearch = false
    }

    // Empties the shared view pool, so views recycled by this screen are not reused by later
    // screens that take the pool.
    override fun onDestroy() {
        super.onDestroy()
        rvWM.setAdapter(rvWM.getAdapter())
        WatermarkRecyclerPool.clear()
    }

    // A RESULT_OK for request code 100 also closes the search.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            rvWM.adapter
        }
        return super.onKeyDown(keyCode, event)
    }
}
