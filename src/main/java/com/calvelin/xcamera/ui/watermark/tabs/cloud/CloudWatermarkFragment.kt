/*
 * Shows the cloud watermark categories as a row of tabs above a paging view inside an app bar,
 * with one child page per category taken from WatermarkDataProcessor. onActivityCreated builds the
 * pages and tabs, attaches the app-bar and page listeners, installs a custom app-bar behavior and
 * styles each tab. onResume then picks the page to show from stored preferences and restyles the
 * tabs to match. The page listener and onResume write selectedIndex and firstPage. The offset
 * listener and the behavior read them to decide whether paging and app-bar nested scrolling are
 * allowed.
 */
package com.calvelin.xcamera.ui.watermark.tabs.cloud

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.util.Consumer
import androidx.core.view.ViewParentCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkCategories
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabs
import com.calvelin.xcamera.ui.watermark.tabs.widget.NoNestScrollBehavior
import com.calvelin.xcamera.util.abtest.AbTestConfig
import xhey.com.common.utils.CommonUtils.DensityUtil
import kotlin.math.abs

class CloudWatermarkFragment : Fragment() {
    private val fragments = ArrayList<Fragment>()
    private lateinit var categories: List<WatermarkCategories>
    /**
     * Last absolute app-bar offset seen. It starts at -1 and is set back to -1 once the offset
     * returns to 0 from a positive value.
     */
    private var scrollOffset = -1
    /**
     * Index of the shown page. The page listener and onResume write it, and the offset listener
     * reads it, because paging can only be locked on page 0.
     */
    var selectedIndex: Int = 0
    /**
     * True while page 0 is shown. The app-bar behavior below refuses every nested scroll when it
     * is false.
     */
    var firstPage: Boolean = true
    private val TAG = "CloudWatermarkFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null root means the layout's own root layout params from XML are not
        // applied against the container.
        return inflater.inflate(R.layout.tab_watermark_cloud, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // categories is lateinit and is only assigned here, so onResume and the tab listener
        // depend on this running first.
        categories = WatermarkDataProcessor.getInstance().watermarkList
        // The tab strip is hidden only when there is a single category and the A/B flag equals
        // "2". The page is still built.
        if (categories.size == 1 && AbTestConfig.getTeamSyncFlag() == "2") {
            requireView().findViewById<TabLayout>(R.id.tlCategories).visibility = View.GONE
        }

        val tabInitEntry = ServiceRegistry.performanceService.getCount("tabInit")
        tabInitEntry.refresh()

        // The list is a field that outlives the view, so clearing it keeps a second run from
        // appending duplicate pages.
        fragments.clear()
        // Adds one empty tab and one page per category. Each page gets its category and index as
        // arguments.
        for (i in categories.indices) {
            requireView().findViewById<TabLayout>(R.id.tlCategories).apply {
                addTab(newTab())
            }

            val fragment = CloudWatermarkFragment2()
            fragment.arguments = Bundle().apply {
                putParcelable("category", categories[i])
                putInt("position", i)
            }

            fragments.add(fragment)
        }
        tabInitEntry.asValue().observe(Consumer<Long> { aLong ->
            ServiceRegistry.logService.logInfo(TAG, " tab init time =  " + aLong + " ms")
        })

        // Tracks "displaySubcategory" when the offset goes from a positive value back to 0. For
        // example, 120 then 0 tracks once and resets scrollOffset to -1. A further 0 sees -1 and
        // does not track again.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
                val autoScrolledToClose = scrollOffset > 0 && abs(verticalOffset) == 0
                if (autoScrolledToClose) {
                    WatermarkTabs.trackWatermarkDetail("displaySubcategory")
                }
                scrollOffset = if (autoScrolledToClose) {
                    -1
                } else {
                    abs(verticalOffset)
                }

                try {
                    // True when the offset magnitude equals the full scroll range while page 0 is
                    // shown. For example, with a range of 200, an offset of -200 on page 0 passes
                    // false to setScrollable. The same offset on page 1 passes true.
                    val appBarFullyExpanded = abs(verticalOffset) == appBar.totalScrollRange && selectedIndex == 0

                    (view?.findViewById<ControlledViewPager>(R.id.vpCategories))?.setScrollable(!appBarFullyExpanded)
                } catch (e: Throwable) {
                    // Lookup or cast failures here are printed and otherwise ignored, so the
                    // listener keeps running.
                    e.printStackTrace()
                }
            }
        )

        (requireView().findViewById<ControlledViewPager>(R.id.vpCategories)?.layoutParams as CoordinatorLayout.LayoutParams?)?.behavior =
            NoNestScrollBehavior()

        (requireView().findViewById<ControlledViewPager>(R.id.vpCategories))?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // Besides updating the shared fields, this tells NoNestScrollBehavior to offset
                // the app bar on every page except 0. That behavior is the one set on the pager's
                // layout params just above.
                override fun onPageSelected(position: Int) {
                    selectedIndex = position
                    firstPage = position == 0

                    (((view?.findViewById<ControlledViewPager>(R.id.vpCategories))?.layoutParams as CoordinatorLayout.LayoutParams?)
                        ?.behavior as NoNestScrollBehavior?)
                        ?.setOffsetAppBar(!firstPage)
                }
            }
        )

        (requireView().findViewById<AppBarLayout>(R.id.appBarLayout).layoutParams as CoordinatorLayout.LayoutParams).behavior =
            object : AppBarLayout.Behavior() {
                // Outer parent that accepted the nested scroll, if any
                private var nestedParent: View? = null

                // Every nested scroll is refused off page 0. On page 0, a touch scroll with no
                // outer parent yet walks up the ancestors. It registers the first one that accepts
                // the scroll and calls its onNestedScrollAccepted. The answer returned is always
                // super's, whether or not an outer parent was found.
                override fun onStartNestedScroll(
                    parent: CoordinatorLayout,
                    child: AppBarLayout,
                    directTargetChild: View,
                    target: View,
                    nestedScrollAxes: Int,
                    type: Int
                ): Boolean {
                    if (!firstPage) return false

                    val ret = super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
                    // Type 0 is a touch scroll, so non-touch (fling) scrolls skip the search. Once
                    // a parent is held, a new search waits until onStopNestedScroll clears it.
                    if (type != 0 || nestedParent != null) return ret
                    try {
                        // Walks up the hierarchy; reaching the root ends the search through the catch below
                        var p: ViewParent = parent.parent
                        var childView = parent as View
                        while (p != null) {
                            if (ViewParentCompat.onStartNestedScroll(p, childView, target, nestedScrollAxes, type)) {
                                nestedParent = p as View
                                ViewParentCompat.onNestedScrollAccepted(p, childView, target, nestedScrollAxes, type)
                                break
                            }
                            // childView always holds the last View passed on the way up, so
                            // non-View parents are never handed over as the child argument.
                            if (p is View) {
                                childView = p
                            }
                            p = p.parent
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    return ret
                }

                // super lets the app bar consume first. If a touch scroll is left unconsumed, it
                // goes to the outer parent in two cases: the bar's top is at or below 0 and the
                // finger drags down (dy < 0), or the top is above 0 and dy > 0. If the parent
                // takes nothing either, super gets a second try. For example, dy = -30 at top 0
                // with 0 consumed is offered to the parent first.
                override fun onNestedPreScroll(
                    coordinatorLayout: CoordinatorLayout,
                    child: AppBarLayout,
                    target: View,
                    dx: Int,
                    dy: Int,
                    consumed: IntArray,
                    type: Int
                ) {
                    super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
                    // With no outer parent, only the default app-bar handling applies.
                    val parent = nestedParent ?: return
                    if (child.top >= 0 && dy < 0 && consumed[1] == 0 && type == 0) {
                        ViewParentCompat.onNestedPreScroll(parent as ViewParent, target, dx, dy, consumed)
                        if (consumed[1] == 0) {
                            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
                        }
                    } else if (child.top < 0 && dy > 0 && consumed[1] == 0 && type == 0) {
                        ViewParentCompat.onNestedPreScroll(parent as ViewParent, target, dx, dy, consumed)
                        if (consumed[1] == 0) {
                            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
                        }
                    }
                }

                // The outer parent is told to stop as well. Clearing the field lets the next touch
                // scroll search for a parent again.
                override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View, type: Int) {
                    super.onStopNestedScroll(coordinatorLayout, abl, target, type)
                    nestedParent?.let {
                        ViewParentCompat.onStopNestedScroll(it as ViewParent, target)
                        nestedParent = null
                    }
                }
            }

        // Binds the tabs to the pager before the adapter is set. The custom tab views below are
        // attached only after both are in place.
        requireView().findViewById<TabLayout>(R.id.tlCategories).setupWithViewPager(
            requireView().findViewById<ControlledViewPager>(R.id.vpCategories)
        )
        requireView().findViewById<ControlledViewPager>(R.id.vpCategories).adapter =
            FragmentListPagerAdapter(childFragmentManager, 1, fragments)
        for (index in categories.indices) {
            // Each tab gets a custom view with the category name. Only the first one gets an 11 dp
            // left margin.
            val categoryTabView = layoutInflater.inflate(R.layout.tab_category, null)
            categoryTabView.findViewById<AppCompatTextView>(R.id.atvCategory).text = categories[index].categroyName
            categoryTabView.findViewById<AppCompatTextView>(R.id.atvCategory)?.let {
                if (index == 0) {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.leftMargin = DensityUtil.dpToPx(it.context, 11.0f)
                    it.layoutParams = layoutParams
                }
            }
            requireView().findViewById<TabLayout>(R.id.tlCategories).getTabAt(index)?.customView = categoryTabView
        }
        // These styles match the ones onResume applies, so a tab looks the same whether it was
        // chosen by a tap or restored on resume.
        requireView().findViewById<TabLayout>(R.id.tlCategories).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    it.findViewById<AppCompatTextView>(R.id.atvCategory)?.let { textView ->
                        textView.background = UiUtils.getDrawable(R.drawable.bg_radius_4_f4f4f4)
                        textView.setTextColor(UiUtils.getColor(R.color.color_47484E))
                        textView.setTypeface(null, Typeface.NORMAL)
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    it.findViewById<AppCompatTextView>(R.id.atvCategory)?.let { textView ->
                        textView.background = UiUtils.getDrawable(R.drawable.bg_radius_4_d4edff)
                        textView.setTextColor(UiUtils.getColor(R.color.primary_text_color))
                        textView.setTypeface(null, Typeface.BOLD)
                    }
                }

                // The selected tab's position indexes categories. Its id and name are stored in
                // prefs and the name is tracked.
                val category = categories[requireView().findViewById<TabLayout>(R.id.tlCategories).selectedTabPosition]
                PrefsStore.setCloudCategoryId(category.categoryID)
                PrefsStore.setCloudCategoryName(category.categroyName)
                val needResetBottomPanel = activity is PreviewActivity
                WatermarkTabs.trackWatermarkDetail(category.categroyName)
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }
        })
        // Elevation 4 is set only below API 28 (P).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            requireView().findViewById<TabLayout>(R.id.tlCategories).elevation = 4.0f
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * selectedIndex defaults to 0. It becomes the first category holding the stored cloud
     * watermark id. A non-blank to-view category id then overrides it, and since the loop has no
     * break, the last matching category wins. With no such id and a current work group, it goes
     * back to 0. For example, a watermark in category 2 with a group set still ends at 0.
     */
    override fun onResume() {
        super.onResume()
        val currentCloudWaterMarkId = PrefsStore.getCloudWaterMarkId()
        selectedIndex = 0
        loop@ for (category in categories) {
            for (item in category.watermarkItems) {
                if (item.watermark.id == currentCloudWaterMarkId) {
                    selectedIndex = categories.indexOf(category)
                    break@loop
                }
            }
        }


        val toViewCloudCategoryId = PrefsStore.getToViewCloudCategoryId()
        if (!toViewCloudCategoryId.isNullOrBlank()) {
            for (category in categories) {
                if (category.categoryID == toViewCloudCategoryId) {
                    selectedIndex = categories.indexOf(category)
                }
            }

            // Clearing the to-view id makes that request apply to one resume only.
            PrefsStore.setToViewCloudCategoryId("")
        } else if (PrefsStore.WorkGroupSettings.getCurrentGroup() != null) {
            selectedIndex = 0
        }

        // Changing the item smoothly also fires onPageSelected, which updates firstPage and the
        // pager's behavior.
        requireView().findViewById<ControlledViewPager>(R.id.vpCategories).setCurrentItem(selectedIndex, true)

        // On page 0 the app bar is collapsed without waiting for a scroll.
        if (selectedIndex == 0) {
            requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false)
        }
        // Every tab is restyled from selectedIndex, because the tab listener only restyles when
        // the selection changes.
        for (index in categories.indices) {
            requireView().findViewById<TabLayout>(R.id.tlCategories).getTabAt(index)?.customView?.let {
                it.findViewById<AppCompatTextView>(R.id.atvCategory)?.let { textView ->
                    if (index == selectedIndex) {
                        textView.background = UiUtils.getDrawable(R.drawable.bg_radius_4_d4edff)
                        textView.setTextColor(UiUtils.getColor(R.color.primary_text_color))
                        textView.setTypeface(null, Typeface.BOLD)
                    } else {
                        textView.background = UiUtils.getDrawable(R.drawable.bg_radius_4_f4f4f4)
                        textView.setTextColor(UiUtils.getColor(R.color.color_47484E))
                        textView.setTypeface(null, Typeface.NORMAL)
                    }
                }
            }
        }

        // Forwards the resume to the analytics SDK's fragment tracking.
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Forwards hide and show changes to the analytics SDK's fragment tracking.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackOnHiddenChanged(
            this,
            hidden
        )
    }

    /**
     * Registers the created view with the analytics SDK.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.onFragmentViewCreated(
            this,
            view,
            savedInstanceState
        )
    }

    /**
     * Forwards the visibility hint to the analytics SDK.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(
            this,
            isVisibleToUser
        )
    }
}
