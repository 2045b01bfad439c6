/*
 * Shows a list of report template categories that the view model loads for a group, with a
 * horizontal strip of category titles above it. Tapping a template leads to a preview fragment,
 * and tapping a title scrolls the list to that category. A scroll listener keeps the selected
 * title in step with the first fully visible category. When scrolling stops, the same listener
 * reports which templates are on screen, using pixel heights computed in loadData and a running
 * scroll offset. loadData must run before any exposure report, because it sets the screen and item
 * heights and resets the offset those reports depend on.
 */
package com.calvelin.xcamera.puzzle

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.adapter.TemplateCateAdapter
import com.calvelin.xcamera.puzzle.model.TemplateCate
import com.calvelin.xcamera.puzzle.model.WorkreportTemplate
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportTemplateListViewModel
import com.calvelin.xcamera.ui.login.LoginPhoneActivity
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import kotlin.math.roundToInt
import xhey.com.common.utils.CommonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WorkReportTemplateListFragment : KeyboardAwareFragment() {
    /**
     * Index of the category whose name matches the page argument. While it is above 0, onScrolled
     * keeps forcing both lists to that index. Index 0 needs no scroll, so 0 also means nothing is
     * pending.
     */
    private var pendingScrollTarget = 0
    /**
     * Delayed job that shows the loading dialog. The categories observer cancels it, so a fast
     * response never shows the dialog.
     */
    private var dataLoadJob: Job? = null
    private var smoothScrollPending = false
    private var smoothScrollTarget = 0
    private var templateAdapter: TemplateCateAdapter? = null
    /**
     * Title index drawn as highlighted by TitleAdapter. Both the scroll listener and the pending
     * target update it.
     */
    private var selectedTitlePosition = 0
    private var titleAdapter: TitleAdapter? = null
    private var listType = 0
    /**
     * The four position fields are refreshed on every onScrolled and read later by
     * updateVisibleTemplates. They hold -1 when the layout manager finds no matching item.
     */
    private var lastVisiblePosition = 0
    private var firstVisiblePosition = 0
    private var firstCompletelyVisiblePosition = 0
    private var lastCompletelyVisiblePosition = 0
    private var loadingDialog: LoadingDialogFragment? = null
    /**
     * Set by loadData so that only the first scroll after a load that still shows the top three
     * categories triggers an exposure report.
     */
    private var isLoading = false

    /**
     * Sum of dy since the last loadData. Subtracting it from a list-relative distance gives a
     * position relative to the top of the viewport.
     */
    private var scrollOffset = 0
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Example: screenWidth 1080 with dp_20 at 60px gives imageWidth 480. imageHeight is then
     * 480*230/162 = 681 after integer division, plus 8, giving 689.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    private var imageWithMarginHeight = 0
    /**
     * Height of one template row plus dp_50. calculateTemplatesDistance uses it for a category's
     * first row, and exposure checks compare free space against it.
     */
    private var imageItemHeight = 0
    private var titleBarHeight = 0
    private var recyclerViewTitleHeight = 0
    private var statusBarHeight = 0


    /**
     * Marked volatile so the flag is read fresh in dismissLoadingDialog. It pairs with
     * loadingDialog to guard against dismissing twice.
     */
    @Volatile
    private var dialogShown = false
    private val logTag = "WorkReportTemplateListFragment"
    private var pageName: String = ""
    /**
     * Replaced wholesale when categories arrive. The adapter's list positions index straight into
     * it, so position i is category i.
     */
    private var workReportCates = ArrayList<TemplateCate>()
    /**
     * Shared by reference with TitleAdapter, so adding to it and then notifying refreshes the
     * title strip.
     */
    private val titles = ArrayList<String>()
    private var groupId: String = ""


    /**
     * Lazy, so the view model is created on first use with this fragment as owner. That first use
     * is in loadData, via onViewCreated.
     */
    private val viewModel: WorkReportTemplateListViewModel by lazy {
        ViewModelProvider(this).get(WorkReportTemplateListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = ViewUtils.inflate(context, container, R.layout.activity_puzzle_list)
        // Attaches the framework scroll pause listener to the picListRv view in the inflated
        // layout.
        UiUtils.attachScrollPauseListener(contentView.findViewById(R.id.picListRv))
        return contentView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs first so the adapters exist before the observers below assign data to
        // them. The listeners read groupId and listType only when tapped, so reading the arguments
        // afterwards is fine.
        setupViews(view)
        groupId = arguments?.getString("groupId", "") ?: ""
        listType = arguments?.getInt("type", 0) ?: 0
        pageName = arguments?.getString("jigsaw_templateLibrary_page", "") ?: ""
        // Starts the request and sizes the layout before the observers are registered.
        loadData()
        activity?.apply {

            // Observed with the activity as lifecycle owner, so delivery follows the activity's
            // lifecycle rather than the fragment view's.
            viewModel.loadPreferences().observe(this, Observer { categories ->

                dataLoadJob?.cancel()
                // Data has arrived, so the pending delayed dialog is cancelled and any dialog
                // already showing is closed.
                dismissLoadingDialog()

                // A null or empty result is treated like a network failure: the retry panel is
                // shown and the lists stay hidden.
                if (categories == null || categories.isEmpty()) {
                    Logger.instance.logFatal(logTag, "onViewCreated TemplateCates is null or empty")
                    showNoNetworkTips(true)
                    return@Observer
                }

                workReportCates = categories
                // Collects the category names for the title strip. If several names match
                // pageName, the last matching index wins.
                workReportCates.forEachIndexed { index, category ->
                    titles.add(category.name)
                    if (category.name == pageName) {
                        pendingScrollTarget = index
                    }
                }
                workReportCates[0].templates.firstOrNull()?.let { WorkReportDataProcessor.fromJsonString(it.content) }
                titleAdapter?.notifyDataSetChanged()
                // Handing the same list to the template adapter keeps title index i and list
                // position i pointing at the same category.
                templateAdapter?.categories = workReportCates
            })

            // Fires with a chosen template. The choice is reported first, then the template either
            // triggers an upgrade toast or opens a preview.
            viewModel.applyWatermarkContent().observe(this, Observer {
                EventReporter.reportCollageTemplateLibrary(
                    "oneTemplate",
                    groupId,
                    it.templateID
                )
                // Content accepted by WorkReportDataProcessor.isValidRawData only shows the
                // need_upgrade toast. Any other content goes to the preview.
                if (WorkReportDataProcessor.isValidRawData(it.content)) {
                    ToastUtils.showCustomToast(this@WorkReportTemplateListFragment.resources.getString(R.string.need_upgrade))
                } else {
                    // The preview receives the raw content, the template id, a flag marking the
                    // template list as its source, plus the list type and group id.
                    val weatherFragment = WorkReportFragment(WorkReportTemplateStatus.PREVIEW)
                    val bundle = Bundle()
                    bundle.putString("content", it.content)
                    bundle.putString("templateListTemplateId", it.templateID)
                    bundle.putBoolean(
                        "from_template_list_fragment",
                        true
                    ) //是否是从模板列表跳转
                    bundle.putInt("type", listType)
                    bundle.putString("groupId", groupId)
                    weatherFragment.arguments = bundle

                    // Replaces this fragment inside R.id.container. No back stack entry is added.
                    activity?.supportFragmentManager?.beginTransaction()?.replace(
                        R.id.container,
                        weatherFragment
                    )?.commit()
                }


            })

        }

    }

    private fun showNoNetworkTips(show: Boolean) {
        // The list, the title strip and the questionnaire container always take the opposite
        // visibility to the retry panel.
        val contentVisibility = if (show) View.GONE else View.VISIBLE

        requireView().findViewById<ConstraintLayout>(R.id.noNetworkTips).visibility =
            if (show) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerview_title).visibility = contentVisibility
        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = contentVisibility
        requireView().findViewById<FrameLayout>(R.id.flQuestionnaireContainer).visibility =
            contentVisibility
    }

    private fun loadData() {
        // With no network it shows the retry panel and returns before any request or measurement.
        // The tryAgain button calls this method again.
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(context)) {
            showNoNetworkTips(true)
            return
        }
        showNoNetworkTips(false)
        // Arms the one-off exposure report in onScrolled and resets the offset, because the
        // reloaded list starts at the top.
        isLoading = true
        scrollOffset = 0
        viewModel.loadTemplateList(groupId)
        // viewModelScope runs on the main thread, so the dialog is shown there. It appears only if
        // the 300 ms delay finishes before the observer cancels the job.
        dataLoadJob = viewModel.viewModelScope.launch {
            delay(300)
            showLoadingDialog()
        }
        val dm = DisplayMetrics()
        // getRealMetrics gives the full display size, including areas taken by system bars.
        activity?.windowManager?.defaultDisplay?.getRealMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        // Each template image takes half the screen width minus dp_20, which suggests a two-column
        // grid.
        imageWidth = screenWidth / 2 - (resources.getDimensionPixelSize(R.dimen.dp_20))
        imageHeight = imageWidth * 230 / 162 + 8
        // imageWithMarginHeight is the height added per extra row. imageItemHeight is the taller
        // height counted for a category's first row.
        imageWithMarginHeight = imageHeight + (resources.getDimensionPixelSize(R.dimen.dp_10))
        imageItemHeight = imageHeight + (resources.getDimensionPixelSize(R.dimen.dp_50))
        // Reads the platform status bar height resource. If the lookup returns 0, statusBarHeight
        // keeps its previous value, initially 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        Logger.instance.logInfo(
            logTag,
            "screenWidth is:${screenWidth}, screenHeight:${screenHeight}," +
                    " imageWidth:${imageWidth}, imageHeight:${imageHeight}" +
                    ", imageItemHeight:${imageItemHeight} , imageWithMarginHeight:${imageWithMarginHeight}, statusBarHeight:$statusBarHeight"
        )
    }


    /**
     * Uses requireView rather than the parameter. It is called from onViewCreated, so the fragment
     * view already exists.
     */
    private fun setupViews(view: View) {
        requireView().findViewById<AppCompatTextView>(R.id.atvCreate)?.setOnClickListener {
            EventReporter.reportCollageTemplateLibrary(
                "createTemplate",
                groupId,
                ""
            )
            // Opens the style picker as a dialog, passing the current list type and group.
            ChooseStyleFragment.newInstance(listType, groupId).show(
                activity?.supportFragmentManager!!, "WorkReportTemplateListFragment"
            )
        }
        requireView().findViewById<AppCompatImageView>(R.id.aivBackWork)?.setOnClickListener {
            EventReporter.reportCollageTemplateLibrary(
                "back",
                groupId,
                ""
            )
            activity?.finish()
        }
        requireView().findViewById<AppCompatTextView>(R.id.atvMemberNum)?.setOnClickListener {
            // Opens the phone login screen for a result, using its LOGIN_PHONE request code.
            LoginPhoneActivity.openForResultRequestCode(activity, LoginPhoneActivity.LOGIN_PHONE)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tryAgain)?.setOnClickListener {
            loadData()
        }

        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recyclerview)?.setLayoutManager(mLayoutManager)
        // The adapter receives the view model, presumably so taps on templates can emit through
        // applyWatermarkContent.
        templateAdapter = TemplateCateAdapter(activity, workReportCates, viewModel)
        requireView().findViewById<RecyclerView>(R.id.recyclerview)?.setAdapter(templateAdapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerview)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Every scroll event refreshes the four visible-position fields before any title or
            // exposure logic reads them.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()

                    // Keeps scrolling both lists to the target page until the first visible
                    // category is the target. While this branch runs, scrollOffset is not updated.
                    if (pendingScrollTarget > 0) {
                        selectedTitlePosition = pendingScrollTarget
                        requireView().findViewById<RecyclerView>(R.id.recyclerview_title)
                            .scrollToPosition(selectedTitlePosition)
                        titleAdapter?.notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.recyclerview)
                            .scrollToPosition(selectedTitlePosition)
                        if (firstVisiblePosition == pendingScrollTarget) {
                            pendingScrollTarget = 0
                        }
                    } else {
                        // Normal case: the highlight moves to the first category that is fully on
                        // screen, and the title strip scrolls to show it.
                        if (selectedTitlePosition != firstCompletelyVisiblePosition && firstCompletelyVisiblePosition != -1) {
                            selectedTitlePosition = firstCompletelyVisiblePosition
                            titleAdapter?.notifyDataSetChanged()
                            requireView().findViewById<RecyclerView>(R.id.recyclerview_title)
                                .smoothScrollToPosition(firstCompletelyVisiblePosition)
                        }
                        // When a category is taller than the viewport, none is fully visible, so
                        // the highlight falls back to the first partly visible one.
                        if (firstCompletelyVisiblePosition == -1) {
                            selectedTitlePosition = firstVisiblePosition
                            titleAdapter?.notifyDataSetChanged()
                            requireView().findViewById<RecyclerView>(R.id.recyclerview_title).smoothScrollToPosition(
                                selectedTitlePosition
                            )
                        }

                        // The accumulated offset turns the list-relative heights from
                        // calculateDistanceTo into on-screen positions.
                        scrollOffset += dy
                        Logger.instance.logInfo(
                            logTag,
                            "lastVisibleItemPosition:${lastVisiblePosition}, " +
                                    "firstVisibleItemPosition:${firstVisiblePosition}," +
                                    " firstCompletelyVisibleItemPosition:${firstCompletelyVisiblePosition}, " +
                                    "lastCompletelyVisibleItemPosition:${lastCompletelyVisiblePosition}," +
                                    " allDy:${scrollOffset}"
                        )

                        // The first scroll after a load reports exposures at once if at most the
                        // first three categories are showing, then disarms.
                        if (isLoading && lastVisiblePosition <= 2) {
                            updateVisibleTemplates()
                            isLoading = false
                        }

                        val customerService: LinearLayout =
                            requireView().findViewById(R.id.customerService)
                        // canScrollVertically(1) is false only at the bottom of the list, so the
                        // contact panel appears only once the list is scrolled to its end.
                        customerService.visibility = if (!recyclerView.canScrollVertically(1)) {
                            // 如果 RecyclerView 不能再向下滚动，显示 customerService
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure reporting runs each time scrolling settles, so a fling reports only
                // what it finally rests on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Logger.instance.logInfo(logTag, "SCROLL_STATE_IDLE")
                    updateVisibleTemplates()
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerview_title)?.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )

        // The adapter holds the same titles list, which starts empty and is filled by the
        // categories observer.
        titleAdapter = TitleAdapter(titles)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_title)?.setAdapter(titleAdapter)

        requireView().findViewById<LinearLayout>(R.id.customerService).setOnClickListener {
            EventReporter.reportCollageTemplateLibrary(
                "contactUs",
                groupId,
                ""
            )
            // key_we_chat is cleared both before and after opening the customer service screen.
            PrefsStore.setStringByKey(R.string.key_we_chat, "")
            CameraUtils.openCustomerService(activity)
            PrefsStore.setStringByKey(R.string.key_we_chat, "")
        }
    }

    /**
     * Reports every template judged visible. Fully visible categories report all their templates.
     * A partly visible top or bottom category reports only the rows that fit, estimated from pixel
     * heights. Templates can be reported again on each call.
     */
    private fun updateVisibleTemplates() {
        val headerLayout: RelativeLayout = requireView().findViewById(R.id.headerLayout)

        // The header and title strip heights are read at call time, once layout has given them a
        // size.
        titleBarHeight = headerLayout.height
        val recyclerViewTitle: RecyclerView = requireView().findViewById(R.id.recyclerview_title)
        recyclerViewTitleHeight = recyclerViewTitle.height
        Logger.instance.logInfo(
            logTag,
            "templateShowEvent titleBarHeight:$titleBarHeight, " +
                    "recyclerViewTitleHeight:$recyclerViewTitleHeight"
        )
        //处理firstCompletelyVisibleItemPosition, 通过埋点的pos来取数据
        if (firstCompletelyVisiblePosition != -1 && workReportCates.size > firstCompletelyVisiblePosition) {
            workReportCates[firstCompletelyVisiblePosition].templates.forEach {
                EventReporter.reportOneTemplateShow(it.templateID, groupId)
            }
        }
        //处理lastCompletelyVisiblePosition, 通过埋点的pos来取数据
        if (lastCompletelyVisiblePosition != -1 && lastCompletelyVisiblePosition != firstCompletelyVisiblePosition) {
            // The range starts after the first fully visible index, which the block above already
            // reported, and runs through the last fully visible one.
            for (i in firstCompletelyVisiblePosition + 1..lastCompletelyVisiblePosition) {
                if (workReportCates.size > i) {
                    workReportCates[i].templates.forEach { temp ->
                        EventReporter.reportOneTemplateShow(temp.templateID, groupId)
                    }
                }
            }
        }
        // 处理firstVisiblePosition, 根据imageItemHeight来判断需要埋点哪些
        // 与firstCompletelyVisiblePosition相关，需要考虑其在底部的情况，有可能到不了imageItemHeight
        if (firstVisiblePosition <= firstCompletelyVisiblePosition && lastVisiblePosition > firstCompletelyVisiblePosition) {
            // calculateDistanceTo gives the bottom edge of the category in list coordinates.
            // Subtracting scrollOffset gives how far that edge sits below the top of the viewport.
            val firstDistanceTo = calculateDistanceTo(firstVisiblePosition) - scrollOffset

            // More than one first row of space still showing means its last row counts as visible.
            if (firstDistanceTo > imageItemHeight) {
                if (workReportCates.size > firstVisiblePosition) {
                    val templatesFirstVisible = workReportCates[firstVisiblePosition].templates.size
                    // Reports the last row: with 4 templates, indices 2 and 3; with 5, the single
                    // index 4, since an odd count leaves one template on its own in the last row.
                    if (templatesFirstVisible % 2 == 0) {
                        EventReporter.reportOneTemplateShow(
                            workReportCates[firstVisiblePosition].templates[templatesFirstVisible - 2].templateID,
                            groupId
                        )
                        EventReporter.reportOneTemplateShow(
                            workReportCates[firstVisiblePosition].templates[templatesFirstVisible - 1].templateID,
                            groupId
                        )
                    } else {
                        EventReporter.reportOneTemplateShow(
                            workReportCates[firstVisiblePosition].templates[templatesFirstVisible - 1].templateID,
                            groupId
                        )
                    }
                }
            }

            // The distance to the item before lastVisiblePosition is the top of the last visible
            // category. The screen height minus that and the three bars gives the space left for
            // it.
            val restHeight = screenHeight - (calculateDistanceTo(lastVisiblePosition - 1) - scrollOffset) - titleBarHeight - recyclerViewTitleHeight - statusBarHeight
            // A dp_26 margin is taken off the space before comparing it with one row.
            val twoEventV2Height = restHeight - activity?.resources?.getDimensionPixelSize(R.dimen.dp_26)!!
            Logger.instance.logInfo(logTag, "templateShowEvent restHeight a:$twoEventV2Height")

            if (workReportCates.size > lastVisiblePosition && twoEventV2Height >= imageItemHeight) {
                val templatesSize = workReportCates[lastVisiblePosition].templates.size
                // Reports the first row, at most two templates: a size of 1 gives index 0 only,
                // and any size above 2 gives indices 0 and 1.
                val maxIndex = if (templatesSize > 2) (2 - 1) else templatesSize - 1

                // 遍历并执行操作
                for (i in 0..maxIndex) {
                    EventReporter.reportOneTemplateShow(workReportCates[lastVisiblePosition].templates[i].templateID, groupId)
                }
            }
        }

        // 处理没有任何完全显示item的场景，直接按照firstVisiblePosition到lastVisiblePosition来
        if (firstCompletelyVisiblePosition == -1 && lastCompletelyVisiblePosition == -1) {

            val firstDistanceTo = calculateDistanceTo(firstVisiblePosition) - scrollOffset
            if (firstDistanceTo > imageItemHeight) {
                // The first partly visible category is skipped when it is the same as the last
                // one, so one category is not handled by both checks.
                if (workReportCates.size > firstVisiblePosition && firstVisiblePosition != lastVisiblePosition) {
                    val templatesFirstVisible = workReportCates[firstVisiblePosition].templates.size
                    if (templatesFirstVisible % 2 == 0) {
                        EventReporter.reportOneTemplateShow(
                            workReportCates[firstVisiblePosition].templates[templatesFirstVisible - 2].templateID,
                            groupId
                        )
                        EventReporter.reportOneTemplateShow(
                            workReportCates[firstVisiblePosition].templates[templatesFirstVisible - 1].templateID,
                            groupId
                        )
                    } else {
                        EventReporter.reportOneTemplateShow(
                            workReportCates[firstVisiblePosition].templates[templatesFirstVisible - 1].templateID,
                            groupId
                        )
                    }
                }
            }


            val restHeight = screenHeight - (calculateDistanceTo(lastVisiblePosition - 1) - scrollOffset) - titleBarHeight - recyclerViewTitleHeight - statusBarHeight
            // This case takes off dp_16 instead of the dp_26 used in the other case.
            val twoEventV2Height = restHeight - activity?.resources?.getDimensionPixelSize(R.dimen.dp_16)!!
            Logger.instance.logInfo(logTag, "templateShowEvent restHeight b:$twoEventV2Height")

            if (workReportCates.size > lastVisiblePosition) {
                // Space for two rows reports up to four templates, indices 0 to 3. Space for one
                // row reports up to two.
                if (twoEventV2Height >= imageWithMarginHeight + imageItemHeight) {
                    val templatesSize = workReportCates[lastVisiblePosition].templates.size
                    val maxIndex = if (templatesSize > 4) 3 else templatesSize - 1

                    for (i in 0..maxIndex) {
                        EventReporter.reportOneTemplateShow(workReportCates[lastVisiblePosition].templates[i].templateID, groupId)
                    }
                } else if (twoEventV2Height > imageItemHeight) {
                    val templatesSize = workReportCates[lastVisiblePosition].templates.size
                    val maxIndex = if (templatesSize > 2) 1 else templatesSize - 1
                    for (i in 0..maxIndex) {
                        EventReporter.reportOneTemplateShow(workReportCates[lastVisiblePosition].templates[i].templateID, groupId)
                    }
                }
            }
        }
    }

    /**
     * Returns the bottom edge of the category at itemPosition in list coordinates, as the sum of
     * the heights of categories 0 through itemPosition. A negative position gives 0, so a
     * lastVisiblePosition of 0 makes lastVisiblePosition - 1 measure from the list top. Indices
     * past the end of the data add nothing.
     */
    private fun calculateDistanceTo(itemPosition: Int): Int {
        var totalDistance = 0
        if (itemPosition >= 0) {
            for (i in 0..itemPosition) {
                if (workReportCates.size > i) {
                    totalDistance += calculateTemplatesDistance(workReportCates[i].templates)
                }
            }
        }
        Logger.instance.logInfo(
            logTag,
            "templateResult totalDistance:$totalDistance, itemPosition:$itemPosition"
        )
        return totalDistance
    }


    /**
     * Estimates a category's height from its template count, at two templates per row. The first
     * row counts imageItemHeight and each further row adds imageWithMarginHeight.
     */
    private fun calculateTemplatesDistance(templates: ArrayList<WorkreportTemplate>): Int {
        var templateDistance = imageItemHeight
        // one extra row height for every two templates beyond the first row
        for (i in 3..templates.size step 2) {
            templateDistance += imageWithMarginHeight
        }
        Logger.instance.logInfo(logTag, "templateResult templateDistance:$templateDistance")
        return templateDistance
    }

    private fun showLoadingDialog() {
        // Shows the dialog only if none exists, so repeated calls create no second dialog.
        if (loadingDialog == null) {
            dialogShown = true
            loadingDialog = LoadingDialogFragment(true)
            loadingDialog?.show(this)
        }
    }

    private fun dismissLoadingDialog() {
        // Dismisses only a dialog this fragment created and marked as shown, then clears both
        // fields so a later load can show it again.
        if (loadingDialog != null && dialogShown) {
            loadingDialog?.dismiss()
            loadingDialog = null
            dialogShown = false
        }
    }

    /**
     * Scrolls the template list so the category at position comes into view, choosing the method
     * by where the target sits relative to the attached children.
     */
    private fun smoothMoveToPosition(recyclerView: RecyclerView?, position: Int) {
        recyclerView?.let {
            // The adapter positions of the first and last attached children mark the range that
            // smoothScrollBy can reach precisely.
            val firstItem: Int = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
            val lastItem: Int = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.childCount - 1))

            Logger.instance.logInfo(logTag, "smoothMoveToPosition firstItem:$firstItem, lastItem:$lastItem, position:$position")
            // A target above the attached range is reached with smoothScrollToPosition.
            if (position < firstItem) {
                recyclerView.smoothScrollToPosition(position)
            } else if (position <= lastItem) {
                // A target that is already attached is scrolled by its child's top minus dp_16.
                // Example: top 400 with dp_16 as 48px scrolls by 352, leaving the category 48px
                // below the top.
                val movePosition = position - firstItem
                if (movePosition in 0..<recyclerView.childCount) {
                    val top = recyclerView.getChildAt(movePosition).top
                    val dpValue = activity?.resources?.getDimension(R.dimen.dp_16)
                    val intDpValue = dpValue?.roundToInt()!!
                    recyclerView.smoothScrollBy(0, top - intDpValue)
                }
            } else {
                // A target below the attached range uses smoothScrollToPosition, and the target
                // and a pending flag are recorded in fields.
                recyclerView.smoothScrollToPosition(position)
                smoothScrollTarget = position
                smoothScrollPending = true
            }
        }
    }

    /**
     * Returning true marks the back press as handled here; the activity finishes instead of
     * popping a fragment.
     */
    override fun consumeBackPress(): Boolean {
        activity?.finish()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Inner class so it can read selectedTitlePosition and the fragment's views and call
     * smoothMoveToPosition. Title index i matches list position i.
     */
    inner class TitleAdapter(var titles: List<String>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.fragment_item_title_puzzle, parent, false)
            return TitleViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val titleHolder = holder as TitleViewHolder
            Log.d("onBindViewHolder", "onBindViewHolder postion:$position")
            titleHolder.titleView.text = titles[position]
            // Only the selected position gets the blue outlined background and blue text. Every
            // other title is reset to gray, because recycled holders keep their previous style.
            if (position == selectedTitlePosition) {
                titleHolder.titleView.background = activity?.getDrawable(R.drawable.bg_radius_5_blueline_shadow)
                titleHolder.titleView.setTextColor(UiUtils.getColor(R.color.color_0093ff))
            } else {
                titleHolder.titleView.background = activity?.getDrawable(R.drawable.bg_radius_gray)
                titleHolder.titleView.setTextColor(UiUtils.getColor(R.color.color_47484E))
            }
            holder.titleView.setOnClickListener {
                // Clears any pending page target so the forced-scroll branch in onScrolled cannot
                // pull the list away from the tapped category.
                pendingScrollTarget = 0
                // The tapped title text itself is reported as the event name.
                EventReporter.reportCollageTemplateLibrary(titles[position], groupId, "")
                val recyclerViewTemplate: RecyclerView = requireView().findViewById(R.id.recyclerview)
                smoothMoveToPosition(recyclerViewTemplate, position)
            }
        }

        override fun getItemCount(): Int {
            return titles.size
        }

        inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.title)
        }
    }
}
