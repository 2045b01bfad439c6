/*
 * Splits one work-report document into A4-sized pages. It binds each header item, custom item,
 * form row, text item and media group into view holders inside an off-screen inflated view and
 * reads back the measured heights. splitPage walks the header, then the custom items, then the
 * form, then the body, subtracting each height from leftPageHeight. When a piece does not fit,
 * findTextSplitIndex gives a cut position, the first part stays and the rest moves to a fresh
 * page. addPageToList snapshots currentPage into pages and resets the budget. Header, custom-item
 * and form splitting re-enter themselves with a copied header that holds only the remaining
 * entries.
 */
package com.calvelin.xcamera.puzzle.pdf

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder
import com.calvelin.xcamera.puzzle.WorkReportFormViewHolder
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.puzzle.WorkReportDataProcessor
import com.calvelin.xcamera.puzzle.WorkReportModelMapper
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.draw.A4PuzzleMeasurer
import com.calvelin.xcamera.puzzle.model.BodyItem
import com.calvelin.xcamera.puzzle.model.Form
import com.calvelin.xcamera.puzzle.model.FormItem
import com.calvelin.xcamera.puzzle.model.Header
import com.calvelin.xcamera.puzzle.model.HeaderImageItem
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.Text
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportBaseModel
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.model.WorkReportMediaTitleModel
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.puzzle.viewholder.WorkReportMediaViewHolder
import com.calvelin.xcamera.puzzle.viewholder.PuzzleViewHolderFactory
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder2
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.util.toIntDimen

/**
 * The theme chosen at construction fixes the inflated layout, the footer height used before
 * splitPage and whether a form holder exists. splitPage never clears pages, so pagesList keeps the
 * pages of every call made on the same instance.
 */
class A4PageSplitter(currentTheme: PuzzleItemType) {
    /**
     * Set by splitPage and read later by createPage and isSkippedItem, so both depend on splitPage
     * having assigned it first. Body text items taken from here are edited in place while they are
     * split.
     */
    private lateinit var rawData: JsonModelBaseData
    private var systemTemplate = false
    /**
     * Page being filled. addPageToList replaces it with an empty page. Code that writes to
     * currentPage right after that call is therefore filling the next page, which is how every
     * remainder is carried forward.
     */
    private lateinit var currentPage: JsonModelBaseData
    private lateinit var puzzleMeasure: A4PuzzleMeasurer

    /**
     * Used as the exact measure width of fakePuzzleView and passed to the measurer.
     */
    private var contentWidth = PAGE_WIDTH
    /**
     * Starting budget for the theme: 841 minus 75 (or 40 for c006) minus 82, each converted by
     * toIntDimen first. splitPage overwrites it with initialLeftHeight before any measuring
     * happens.
     */
    private var pageContentHeight: Int =
        PAGE_HEIGHT - (if (currentTheme.typeName == "c006") FOOTER_HEIGHT_BLANK else FOOTER_HEIGHT) - BOTTOM_HEIGHT
    /**
     * Finished pages in order. Each entry is the value PuzzleJsonHelper.copy returned for the page
     * at the moment it was closed.
     */
    private var pages: ArrayList<JsonModelBaseData> = ArrayList()
    /**
     * Height still free on currentPage. When it equals pageContentHeight the page is empty.
     * splitPage, splitTextItem, splitMediaTextTitle and the reduceLineHeight guards all rely on
     * that equality test.
     */
    private var leftPageHeight: Int = pageContentHeight

    private var viewHolderFactory: PuzzleViewHolderFactory = PuzzleViewHolderFactory()

    /**
     * Theme c006 inflates its own off-screen layout. Every other theme shares the default one.
     */
    private val layoutId: Int = when (currentTheme.typeName) {
        "c006" -> {
            R.layout.layout_fake_puzzle_a4_c006
        }
        else -> {
            R.layout.layout_fake_puzzle_a4
        }
    }

    /**
     * Inflated with no parent and never attached to a window, so nothing draws it. Child heights
     * exist only after createPuzzleMeasure measures and lays it out.
     */
    private val fakePuzzleView: View = LayoutInflater.from(TodayApplication.appContext).inflate(layoutId, null, false)

    /**
     * Stays 1 until reduceLineHeight stores the 1-based number of the page being filled.
     */
    private var headSplitLineCount = 1

    val pagesList: ArrayList<JsonModelBaseData>
        get() = pages

    val headSplitLines: Int
        get() = headSplitLineCount

    private var headerHolder: BaseHeaderViewHolder
    private var customInfoHolder: WorkReportCustomViewHolder
    private var mediaHolder: WorkReportMediaViewHolder
    private var textHolder: TwoTextViewHolder2
    /**
     * Created only for the c006 theme. While it is null, splitOneRowOfTable and splitSign return
     * false without adding anything.
     */
    private var formHolder: WorkReportFormViewHolder? = null

    /**
     * Each holder is created against the container it will live in and then added to that
     * container. This way one measure pass over fakePuzzleView lays out every holder's views.
     */
    init {
        headerHolder =
            viewHolderFactory.createViewHolder(currentTheme, fakePuzzleView.findViewById<FrameLayout>(R.id.header), PuzzleAdapter.VIEW_TYPE_HEADER, true) as BaseHeaderViewHolder
        customInfoHolder =
            viewHolderFactory.createViewHolder(currentTheme, fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl), PuzzleAdapter.VIEW_TYPE_CUSTOM_INFO, true) as WorkReportCustomViewHolder
        mediaHolder =
            viewHolderFactory.createViewHolder(currentTheme, fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia), PuzzleAdapter.VIEW_TYPE_IMAGE, true) as WorkReportMediaViewHolder
        textHolder =
            viewHolderFactory.createViewHolder(currentTheme, fakePuzzleView.findViewById<FrameLayout>(R.id.flText), PuzzleAdapter.VIEW_TYPE_TWO_TEXT, true) as TwoTextViewHolder2

        fakePuzzleView.findViewById<FrameLayout>(R.id.header).addView(headerHolder.itemView)
        fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl).addView(customInfoHolder.itemView)
        fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia).addView(mediaHolder.itemView)
        fakePuzzleView.findViewById<FrameLayout>(R.id.flText).addView(textHolder.itemView)

        // Only the c006 layout has a form container, so the form holder is built and attached for
        // that theme alone.
        if (currentTheme.typeName == "c006") {
            formHolder = viewHolderFactory.createViewHolder(currentTheme, fakePuzzleView.findViewById<FrameLayout>(R.id.form), PuzzleAdapter.VIEW_TYPE_FORM_INFO, true) as WorkReportFormViewHolder
            fakePuzzleView.findViewById<FrameLayout>(R.id.form).addView(formHolder!!.itemView)
        }
    }


    /**
     * Entry point. It resets the page budget, builds a measurer bound to the shared holders and
     * lays out the document in a fixed order: header lines, custom items, form rows, then body
     * items by index. Each step may close pages through addPageToList. The last partly filled page
     * is added at the end.
     */
    fun splitPage(data: JsonModelBaseData) {
        // Replaces the theme-based value chosen at construction. The budget below and the
        // scaleValue call in createPuzzleMeasure both use this new value.
        pageContentHeight = initialLeftHeight(data)
        leftPageHeight = pageContentHeight
        // Later steps read and change rawData's items rather than those of the data argument.
        rawData = PuzzleJsonHelper.copy(data)
        // Must come after pageContentHeight is set, because createPuzzleMeasure passes that height
        // to scaleValue.
        puzzleMeasure = createPuzzleMeasure(rawData)
        // Read by splitTextItem when it builds the two-text model.
        systemTemplate = rawData.isSystemTemplate()
        // The first page is the only one created with addImage true. Later pages come from
        // addPageToList, which calls createPage with defaults, so only page one carries the header
        // image items.
        currentPage = createPage(true, true)
        currentPage.header.logo = rawData.header.logo

        // Header lines go first, then the custom items and form rows, all written into
        // currentPage.header.
        splitHeaderByBaseId(rawData.header)
        splitCustomItems(rawData.header)
        splitForm(rawData.header)
        // Index of the last body item. The loop runs while i is at most this value, so an empty
        // body skips the loop entirely.
        val bodySize = rawData.body.size - 1
        var i = 0
        while (i <= bodySize) {
            val item = rawData.body[i]
            if (PuzzleJsonHelper.isText(item)) {
                val textItem = item as TextItem
                // A media title is paired with the item right after it when that item is media.
                // The image is not consumed here: the loop still reaches it at i + 1, and
                // splitMediaGroup lays it out.
                if (PuzzleJsonHelper.isMediaTitle(textItem)) {
                    var imageItem: ImageItem? = null
                    if (i + 1 < rawData.body.size && PuzzleJsonHelper.isMedia(rawData.body[i + 1])) {
                        imageItem = rawData.body[i + 1] as ImageItem
                    }
                    splitMediaTextTitle(textItem, imageItem)
                } else {
                    splitTextItem(textItem)
                }
            } else if (PuzzleJsonHelper.isMedia(item)) {
                // The group event service records the start and end of each media group split,
                // with messages added inside splitMediaGroup.
                ServiceRegistry.groupEventService.first("splitMediaGroup").and("start split imageText,$item")
                splitMediaGroup(item as ImageItem)
                ServiceRegistry.groupEventService.second("splitMediaGroup").evaluate()
            }
            i++
        }
        // Adds the final page only when something used its height. If the last step closed a page
        // exactly, the fresh empty page is not added. Example: leftPageHeight 684 equal to
        // pageContentHeight 684 means no add.
        if (leftPageHeight != pageContentHeight) {
            addPageToList(currentPage)
        }
    }

    /**
     * Wires the shared holders into a new measurer, scales it to pageContentHeight and measures
     * fakePuzzleView once. The measurer's mediaHolder field receives the header holder, and its
     * mediaTitleHolder receives this class's mediaHolder.
     */
    fun createPuzzleMeasure(data: JsonModelBaseData): A4PuzzleMeasurer {
        val measure = A4PuzzleMeasurer(data, fakePuzzleView, contentWidth, true).apply {
            mediaHolder = this@A4PageSplitter.headerHolder
            customInfoCallback = customInfoHolder
            textHolder = this@A4PageSplitter.textHolder
            mediaTitleHolder = this@A4PageSplitter.mediaHolder
            formCallback = formHolder
        }
        measure.scaleValue(pageContentHeight)
        // Sizes the brand icon before measuring so its final size is part of the layout pass.
        fillBrandIcon(data.header)
        // Width is exact. Height is unspecified and only seeded with the previous measured height,
        // which is 0 on the first call. The layout call that follows gives children real bounds,
        // and splitTwoColumnHeadItem reads those through height rather than measuredHeight.
        fakePuzzleView.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(fakePuzzleView.measuredHeight, View.MeasureSpec.UNSPECIFIED))
        fakePuzzleView.layout(0, 0, fakePuzzleView.measuredWidth, fakePuzzleView.measuredHeight)
        return measure
    }


    /**
     * Resizes the brand icon view to the header's brand size in dp while keeping the preview
     * bitmap's aspect ratio. Example: a 300x100 bitmap with a brand height of 60 px gives a width
     * of 300 * 60 / 100 = 180 (integer division). It returns without change when there is no
     * bitmap, no icon view, or a zero-height bitmap.
     */
    private fun fillBrandIcon(header: Header) {
        val iconValue = PdfHelper.previewBitmap
        iconValue ?: return
        if (fakePuzzleView.findViewById<AppCompatImageView>(R.id.brandIconIv) == null) {
            return
        }
        val realHeight = UiUtils.dpToPx(WorkReportHeaderModel(header).getBrandSize().toFloat())
        val width: Int = iconValue.width
        val height: Int = iconValue.height
        if (height == 0) {
            return
        }
        val realWidth = width * realHeight / height
        val params = fakePuzzleView.findViewById<AppCompatImageView>(R.id.brandIconIv).layoutParams
        params.height = realHeight
        params.width = realWidth
        fakePuzzleView.findViewById<AppCompatImageView>(R.id.brandIconIv).layoutParams = params
    }

    /**
     * Picks the header splitter for the base_id. For any other base_id no header line is laid out
     * or added to the pages.
     */
    private fun splitHeaderByBaseId(header: Header) {
        when (header.base_id) {
            "c002" -> {
                splitReportHeader(header)
            }
            "c003" -> {
                splitSupervisionHeader(header)
            }
            "c004" -> {
                splitDateHeader(header)
            }
            "c005" -> {
                splitPlaceHeader(header)
            }
            "c006" -> {
                splitBasicHeader(header)
            }
        }
    }

    /**
     * Fits one header line whose text is shown in itemTextView. It returns true when the line
     * forced a page break and the remaining header items were already handled recursively; callers
     * then return at once. A line that fits is subtracted and added. A line that does not fit is
     * cut at the index from findTextSplitIndex.
     */
    private fun splitHeadItem(header: Header, index: Int, item: Item, itemTextView: AppCompatTextView, prefix: String = ""): Boolean {
        var wasSplit = false
        val itemHeight = itemTextView.measuredHeight
        if (leftPageHeight >= itemHeight) {
            Logger.logInfo(
                "A4PageSplitter",
                "splitHeadItem baseId=${header.base_id} leftPageHeight=$leftPageHeight, itemHeight=${itemTextView.measuredHeight}, text=${itemTextView.text}"
            )
            // A line that fills the budget exactly closes the page at once, so the next line
            // starts on a new page.
            leftPageHeight -= itemTextView.measuredHeight
            addItemToPage(item)
            if (leftPageHeight == 0) {
                addPageToList(currentPage)
            }
        } else {
            var position = findTextSplitIndex(leftPageHeight, itemTextView)
            Logger.logInfo("A4PageSplitter", "splitHeadItem baseId=${header.base_id} pos=$position, text=${itemTextView.text}")
            // On a cut, the first part stays and the page closes. The remainder, with its title
            // cleared so it is shown only once, plus every later header item, is put on the new
            // page and laid out again by splitHeaderToNextPage.
            if (position >= 0) {
                // The split index counts the title and prefix shown before the content
                val adjustedPosition = if (prefix.isEmpty()) position else position - item.title.length - prefix.length
                if (adjustedPosition >= 0) {
                    position = adjustedPosition
                }
                val currentItem = PuzzleJsonHelper.copyItem(item)
                val nextItem = PuzzleJsonHelper.copyItem(item)
                currentItem.content = item.content.subSequence(0, position).toString()
                nextItem.content = item.content.substring(position)
                nextItem.title = ""

                addItemToPage(currentItem)
                addPageToList(currentPage)
                if (header.items != null) {
                    val items = currentPage.header.items
                    if (items != null) {
                        if (nextItem.content.isNotEmpty()) {
                            items.add(nextItem)
                        }
                        // Later items are taken from the original header list as they are, without
                        // copyItem.
                        val subItems = header.items!!.subList(index + 1, header.items!!.size)
                        items.addAll(subItems)
                    }
                }
                splitHeaderToNextPage(currentPage.header)
                wasSplit = true
            } else if (position == -2) {
                addPageToList(currentPage)
                if (header.items != null) {
                    val items = currentPage.header.items
                    if (items != null) {
                        val subList = header.items!!.subList(index, header.items!!.size)
                        items.addAll(subList)
                    }
                }
                splitHeaderToNextPage(currentPage.header)
                wasSplit = true
            } else {
                // Any other negative index keeps the whole line on this page and subtracts its
                // full height, even though that height exceeds the budget.
                addItemToPage(item)
                leftPageHeight -= itemTextView.measuredHeight
            }
        }
        return wasSplit
    }

    /**
     * Re-lays the header items that were carried onto the new page. It copies that page's header,
     * clears the page's items and runs the base-id splitter on the copy, so each carried item is
     * bound, measured and added again one by one.
     */
    private fun splitHeaderToNextPage(header: Header) {
        val newHeader = PuzzleJsonHelper.copyHead(header)
        header.items?.clear()
        when (header.base_id) {
            "c002" -> {
                splitReportHeader(newHeader)
            }
            "c003" -> {
                splitSupervisionHeader(newHeader)
            }
            "c004" -> {
                splitDateHeader(newHeader)
            }
            "c005" -> {
                splitPlaceHeader(newHeader)
            }
            "c006" -> {
                splitBasicHeader(newHeader)
            }
        }
    }

    /**
     * Fits two header items drawn side by side, where the row's height is the taller column. The
     * pairing applies only when the second item exists and is switched on; otherwise the first
     * item goes through splitHeadItem alone. It returns true when a page break happened and the
     * rest of the header was re-laid on the next page.
     */
    private fun splitTwoColumnHeadItem(
        header: Header,
        item: Item,
        index: Int,
        secondItemID: Long,
        firstItemView: AppCompatTextView,
        secondItemView: AppCompatTextView,
        firstItemPrefix: String = "",
        secondItemPrefix: String = ""
    ): Boolean {
        val model = WorkReportHeaderModel(header)
        val secondItem = model.getItemDataById(secondItemID)
        if (secondItem != null && secondItem.switchStatus) {
            // Uses the laid-out height, which is valid because createPuzzleMeasure lays out
            // fakePuzzleView.
            val firstItemHeight = firstItemView.height
            val secondItemHeight = secondItemView.height

            Logger.logInfo(
                "A4PageSplitter",
                "splitTwoColumnHeadItem baseId=${header.base_id} leftPageHeight=$leftPageHeight firstItemHeight=$firstItemHeight"
                        + ", secondItemHeight=$secondItemHeight, secondItemId=$secondItemID, "
                        + "firstText=${firstItemView.text}, secondText=${secondItemView.text}"
            )

            // A column exactly equal to the budget also takes the split path, though cases below
            // keep such a column whole.
            if (firstItemHeight >= leftPageHeight || secondItemHeight >= leftPageHeight) {
                // Only the first column overflows. It is cut, and the second column stays whole on
                // this page.
                if (firstItemHeight >= leftPageHeight && secondItemHeight <= leftPageHeight) {
                    var position: Int
                    val currentItem = PuzzleJsonHelper.copyItem(item)
                    val nextItem = PuzzleJsonHelper.copyItem(item)

                    position = findTextSplitIndex(leftPageHeight, firstItemView)
                    // When the first column equals the budget exactly, nothing is cut. The whole
                    // first item stays, and the check further down skips carrying a remainder.
                    if (position >= 0 && firstItemHeight != leftPageHeight) {
                        if (firstItemPrefix.isNotEmpty()) {
                            // The index counts the title and prefix shown before the content.
                            // Example: title length 3, prefix length 1, index 9 gives a cut at 5.
                            // A result below zero is clamped to 0, so all content moves on.
                            position -= item.title.length + firstItemPrefix.length
                        }
                        if (position < 0) {
                            position = 0
                        }
                        currentItem.content = item.content.subSequence(0, position).toString()
                        nextItem.title = ""
                        nextItem.content = item.content.substring(position)
                    } else {
                        Logger.logInfo("A4PageSplitter", "splitTwoColumnHeadItem unexpected case1, firstItemHeight=$firstItemHeight, secondItemHeight=$secondItemHeight, leftPageHeight=$leftPageHeight")
                    }
                    addItemToPage(currentItem)
                    addItemToPage(PuzzleJsonHelper.copyItem(secondItem))
                    addPageToList(currentPage)

                    if (firstItemHeight != leftPageHeight && nextItem.content.isNotEmpty()) {
                        currentPage.header.items?.add(nextItem)
                    }

                    // Later items move to the new page as copies. A copy of the second item among
                    // them has its title and content blanked, because that item was already placed
                    // whole on the finished page.
                    header.items?.forEachIndexed { itemIndex, itemData ->
                        if (itemIndex > index) {
                            val tempNextItem = PuzzleJsonHelper.copyItem(itemData)
                            if (tempNextItem.id == secondItemID) {
                                tempNextItem.content = ""
                                tempNextItem.title = ""
                            }
                            currentPage.header.items?.add(tempNextItem)
                        }
                    }
                    splitHeaderToNextPage(currentPage.header)
                } else if (firstItemHeight < leftPageHeight && secondItemHeight >= leftPageHeight) {
                    var position: Int

                    val currentItem = PuzzleJsonHelper.copyItem(item)
                    addItemToPage(PuzzleJsonHelper.copyItem(item))
                    // When the second column exactly fills the budget, both items stay unchanged
                    // and nothing of the second column is carried.
                    if (secondItemHeight == leftPageHeight) {
                        addItemToPage(PuzzleJsonHelper.copyItem(secondItem))
                    } else {
                        position = findTextSplitIndex(leftPageHeight, secondItemView)

                        val secondCurrentItem = PuzzleJsonHelper.copyItem(secondItem)
                        val nextSecondItem = PuzzleJsonHelper.copyItem(secondItem)
                        if (position >= 0) {
                            if (secondItemPrefix.isNotEmpty()) {
                                position -= secondItem.title.length + secondItemPrefix.length
                            }
                            if (position < 0) {
                                position = 0
                            }
                            secondCurrentItem.content = secondItem.content.subSequence(0, position).toString()
                            // The blanked copy of the first item is put on the next page only
                            // together with the second column's remainder, so that row still has
                            // both entries.
                            currentItem.title = ""
                            currentItem.content = ""
                            nextSecondItem.title = ""
                            nextSecondItem.content = secondItem.content.substring(position)
                        } else {
                            Logger.logInfo("A4PageSplitter", "splitTwoColumnHeadItem unexpected case2, firstItemHeight=$firstItemHeight, secondItemHeight=$secondItemHeight, leftPageHeight=$leftPageHeight")
                        }

                        addItemToPage(secondCurrentItem)
                        addPageToList(currentPage)
                        if (nextSecondItem.content.isNotEmpty()) {
                            currentPage.header.items?.add(currentItem)
                            currentPage.header.items?.add(nextSecondItem)
                        }
                    }
                    // Items after this index, except the second column's item, are carried as they
                    // are, without copyItem.
                    header.items?.forEachIndexed { itemIndex, itemData ->
                        if (itemIndex > index && itemData.id != secondItemID) {
                            currentPage.header.items?.add(itemData)
                        }
                    }
                    splitHeaderToNextPage(currentPage.header)
                } else {
                    val firstCurrentItem = PuzzleJsonHelper.copyItem(item)
                    val firstNextItem = PuzzleJsonHelper.copyItem(item)
                    val secondCurrentItem = PuzzleJsonHelper.copyItem(secondItem)
                    val secondNextItem = PuzzleJsonHelper.copyItem(secondItem)

                    val reporterPos: Int = findTextSplitIndex(leftPageHeight, firstItemView)
                    val datePos: Int = findTextSplitIndex(leftPageHeight, secondItemView)
                    val noSpaceForReporter = reporterPos == -2
                    val noSpaceForDate: Boolean = datePos == -2
                    if (reporterPos >= 0) {
                        firstCurrentItem.content = item.content.subSequence(0, reporterPos).toString()
                        firstNextItem.content = item.content.substring(reporterPos)
                    } else if (reporterPos != -2) {
                        firstNextItem.title = ""
                        firstNextItem.content = ""
                    }

                    if (datePos >= 0) {
                        secondCurrentItem.content = secondItem.content.subSequence(0, datePos).toString()
                        secondNextItem.title = if (header.base_id == "") "" else ""
                        secondNextItem.content = secondItem.content.substring(datePos)
                    } else if (datePos != -2) {
                        secondNextItem.title = ""
                        secondNextItem.content = ""
                    }

                    Logger.logInfo(
                        "A4PageSplitter",
                        "splitTwoColumnHeadItem reporterPos=$reporterPos, datePos=$datePos,"
                                + "noSpaceForReporter= $noSpaceForReporter, noSpaceForDate=$noSpaceForDate, newDateItem.content=${secondCurrentItem.content},"
                                + " nextDateItem=${secondNextItem.content}"
                    )

                    // A column with no room at all is left off this page entirely.
                    if (!noSpaceForReporter) {
                        addItemToPage(firstCurrentItem)
                    }
                    if (!noSpaceForDate) {
                        addItemToPage(secondCurrentItem)
                    }
                    addPageToList(currentPage)

                    if (firstNextItem.content.isNotEmpty()) {
                        currentPage.header.items?.add(firstNextItem)
                    }
                    if (secondNextItem.content.isNotEmpty()) {
                        currentPage.header.items?.add(secondNextItem)
                    }

                    header.items?.forEachIndexed { itemIndex, itemData ->
                        if (itemIndex > index && itemData.id != secondItemID) {
                            currentPage.header.items?.add(itemData)
                        }
                    }
                    splitHeaderToNextPage(currentPage.header)
                }
                // Every overflow case ends by re-laying the remaining header on the new page, so
                // the caller must stop its loop.
                return true
            } else {
                addItemToPage(PuzzleJsonHelper.copyItem(item))
                addItemToPage(PuzzleJsonHelper.copyItem(secondItem))

                // Both fit, so the row costs only its taller column. Example: 40 and 56 with a
                // budget of 200 leaves 144.
                leftPageHeight -= maxOf(firstItemHeight, secondItemHeight)
                Logger.logInfo("A4PageSplitter", "splitTwoColumnHeadItem baseId=${header.base_id} leftPageHeight=$leftPageHeight")
            }
        } else {
            if (splitHeadItem(header, index, item, firstItemView, "")) {
                return true
            }
        }
        return false
    }


    /**
     * Takes the logo's height plus its top and bottom margins out of the budget, then records the
     * current page number. It runs only when the logo view exists. The budget is reduced only when
     * its layout params carry margins.
     */
    private fun reduceLineHeight() {
        val logoView = headerHolder.logoView
        if (logoView != null) {
            val params = logoView.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                leftPageHeight -= logoView.measuredHeight + params.topMargin + params.bottomMargin
            }
        }
        // pages.size + 1 is the 1-based number of the page being filled. Example: two finished
        // pages gives 3.
        headSplitLineCount = pages.size + 1
        Logger.logInfo("A4PageSplitter", "reduceLineHeight headSplitLineInPage=$headSplitLineCount")
    }

    /**
     * Lays out the header for base_id c002. Items that isSkippedItem picks are left to
     * splitCustomItems. Switched-off items are added without using height. Each switched-on line
     * is fitted with the view that shows it. Any split returns at once because the rest of the
     * header was already re-laid on the next page.
     */
    private fun splitReportHeader(header: Header) {
        val model = WorkReportHeaderModel(header)
        headerHolder.bindReportHeader(1f, model, null)
        puzzleMeasure.measureHeader()
        header.items?.forEachIndexed { index, item ->
            if (!isSkippedItem(item)) {
                if (item.switchStatus) {
                    when {
                        item.id == 13L -> {
                            val textView = headerHolder.dateTextView
                            if (textView != null && splitHeadItem(header, index, item, textView, "")) {
                                return
                            }
                        }
                        item.id == 14L -> {
                            val textView = headerHolder.timeTextView
                            if (textView != null && splitHeadItem(header, index, item, textView, "")) {
                                return
                            }
                        }
                        // Item 31 and item 1000 share one row, in the reporter and location views.
                        item.id == 31L -> {
                            val otherItem = model.getItemDataById(1000L)
                            // When item 1000 shows a title, the colon prefix makes
                            // splitTwoColumnHeadItem skip the title and colon when it turns the
                            // view's index into a content index.
                            val datePrefix = if (otherItem != null && otherItem.switchStatus && otherItem.title.isNotEmpty()) ":" else ""
                            if (splitTwoColumnHeadItem(
                                    header,
                                    item,
                                    index,
                                    1000L,
                                    headerHolder.reporterTextView!!,
                                    headerHolder.locationTextView!!,
                                    "",
                                    datePrefix
                                )
                            ) {
                                return
                            }
                        }
                        // Item 1000 is fitted alone only when item 31 is off; otherwise it was
                        // already handled as item 31's second column.
                        item.id == 1000L -> {
                            if (!model.getItemEnabled(31L)) {
                                val textView = headerHolder.locationTextView
                                if (textView != null && splitHeadItem(header, index, item, textView, "")) {
                                    return
                                }
                            }
                        }
                    }
                } else {
                    addItemToPage(PuzzleJsonHelper.copyItem(item))
                }
            }
        }
    }

    /**
     * Lays out the header for base_id c003 in the same way as splitReportHeader, except that item
     * 1000 is paired with item 4000 in the location and remark views.
     */
    private fun splitSupervisionHeader(header: Header) {
        val model = WorkReportHeaderModel(header)
        headerHolder.bindReportHeader(1f, model, null)
        puzzleMeasure.measureHeader()

        header.items?.forEachIndexed { index, item ->
            if (!isSkippedItem(item)) {
                if (item.switchStatus) {
                    when {
                        item.id == 13L -> {
                            val textView = headerHolder.dateTextView
                            if (textView != null && splitHeadItem(header, index, item, textView, "")) {
                                return
                            }
                        }
                        item.id == 1000L -> {
                            if (splitTwoColumnHeadItem(
                                    header,
                                    item,
                                    index,
                                    4000L,
                                    headerHolder.locationTextView!!,
                                    headerHolder.remarkTextView!!,
                                    "",
                                    ""
                                )
                            ) {
                                return
                            }
                        }
                        // Item 4000 is fitted alone only when item 1000 is off; otherwise it was
                        // handled as the pair's second column.
                        item.id == 4000L -> {
                            if (!model.getItemEnabled(1000L)) {
                                val textView = headerHolder.remarkTextView
                                if (textView != null && splitHeadItem(header, index, item, textView, "")) {
                                    return
                                }
                            }
                        }
                    }
                } else {
                    addItemToPage(PuzzleJsonHelper.copyItem(item))
                }
            }
        }
    }

    /**
     * Lays out the header for base_id c004. reducedHeightId picks one enabled line item, checking
     * 15, then 1000, then 14, then 13. Once that item has fitted on a page that is not empty,
     * reduceLineHeight takes the logo's space from the budget and records the page.
     */
    private fun splitDateHeader(header: Header) {
        val model = WorkReportHeaderModel(header)
        headerHolder.bindReportHeader(1f, model, null)
        puzzleMeasure.measureHeader()
        val reducedHeightId =
            when {
                model.getItemEnabled(15L) -> {
                    15L
                }
                model.dateEnable() -> {
                    1000L
                }
                model.getItemEnabled(14L) -> {
                    14L
                }
                model.titleEnable() -> {
                    13L
                }
                else -> {
                    -1L
                }
            }
        header.items?.forEachIndexed { index, item ->
            if (!isSkippedItem(item)) {
                if (item.switchStatus) {
                    when {
                        item.id == 13L -> {
                            val textView = headerHolder.dateTextView
                            if (textView != null) {
                                if (splitHeadItem(header, index, item, textView, "")) {
                                    return
                                } else {
                                    // The comparison with pageContentHeight skips the logo
                                    // adjustment when the page is still empty.
                                    if (leftPageHeight != pageContentHeight && reducedHeightId == 13L) {
                                        reduceLineHeight()
                                    }
                                }
                            }
                        }
                        item.id == 14L -> {
                            val textView = headerHolder.timeTextView
                            if (textView != null) {
                                if (splitHeadItem(header, index, item, textView, "")) {
                                    return
                                } else {
                                    if (leftPageHeight != pageContentHeight && reducedHeightId == 14L) {
                                        reduceLineHeight()
                                    }
                                }
                            }
                        }
                        item.id == 15L -> {
                            if (splitTwoColumnHeadItem(
                                    header,
                                    item,
                                    index,
                                    1000L,
                                    headerHolder.reporterTextView!!,
                                    headerHolder.locationTextView!!,
                                    "",
                                    ""
                                )
                            ) {
                                return
                            } else {
                                // When the reporter column is taller than the location column,
                                // reduceLineHeight runs twice, taking the logo's height twice.
                                // Example: heights 60 and 40 give two calls; 40 and 40 give one.
                                if (leftPageHeight != pageContentHeight && reducedHeightId == 15L) {
                                    val datePos = headerHolder.reporterTextView?.measuredHeight ?: 0
                                    val locationPos = headerHolder.locationTextView?.measuredHeight ?: 0
                                    if (datePos > locationPos) {
                                        reduceLineHeight()
                                    }
                                    reduceLineHeight()
                                }
                            }
                        }
                        item.id == 1000L -> {
                            // Item 1000 is fitted alone only when item 15 is off; otherwise it was
                            // handled as item 15's second column.
                            if (!model.getItemEnabled(15L)) {
                                val textView = headerHolder.locationTextView
                                if (textView != null) {
                                    if (splitHeadItem(header, index, item, textView, "")) {
                                        return
                                    } else {
                                        if (leftPageHeight != pageContentHeight && reducedHeightId == 1000L) {
                                            reduceLineHeight()
                                        }
                                    }
                                }
                            }
                        }
                        item.id == 16L -> {
                            val textView = headerHolder.watermarkTextView
                            if (textView != null && splitHeadItem(header, index, item, textView, "")) {
                                return
                            }
                        }
                    }
                } else {
                    // OFF状态的item也要添加到当前页面
                    addItemToPage(item)
                }
            }
        }
    }

    /**
     * Lays out the header for base_id c005. Here reducedHeightId checks 1000 before 15, and item
     * 1000 is paired with item 15 with the location view first. Handling a divider item ends the
     * whole pass.
     */
    private fun splitPlaceHeader(header: Header) {
        val model = WorkReportHeaderModel(header)
        headerHolder.bindReportHeader(1f, model, null)
        puzzleMeasure.measureHeader()
        val reducedHeightId =
            when {
                model.dateEnable() -> {
                    1000L
                }
                model.getItemEnabled(15L) -> {
                    15L
                }
                model.getItemEnabled(14L) -> {
                    14L
                }
                model.titleEnable() -> {
                    13L
                }
                else -> {
                    -1L
                }
            }

        header.items?.forEachIndexed { index, item ->
            if (!isSkippedItem(item)) {
                if (item.switchStatus) {
                    when {
                        item.id == 13L -> {
                            val textView = headerHolder.dateTextView
                            if (textView != null) {
                                if (splitHeadItem(header, index, item, textView, "")) {
                                    return
                                } else {
                                    if (leftPageHeight != pageContentHeight && reducedHeightId == 13L) {
                                        reduceLineHeight()
                                    }
                                }
                            }
                        }
                        item.id == 14L -> {
                            val textView = headerHolder.timeTextView
                            if (textView != null) {
                                if (splitHeadItem(header, index, item, textView, "")) {
                                    return
                                } else {
                                    if (leftPageHeight != pageContentHeight && reducedHeightId == 14L) {
                                        reduceLineHeight()
                                    }
                                }
                            }
                        }
                        item.id == 1000L -> {
                            if (splitTwoColumnHeadItem(
                                    header,
                                    item,
                                    index,
                                    15L,
                                    headerHolder.locationTextView!!,
                                    headerHolder.reporterTextView!!,
                                    "",
                                    ""
                                )
                            ) {
                                return
                            } else {
                                if (leftPageHeight != pageContentHeight && reducedHeightId == 1000L) {
                                    val datePos = headerHolder.reporterTextView?.measuredHeight ?: 0
                                    val locationPos = headerHolder.locationTextView?.measuredHeight ?: 0
                                    reduceLineHeight()
                                }
                            }
                        }
                        item.id == 15L -> {
                            // Item 15 is fitted alone only when item 1000 is off; otherwise it was
                            // handled as item 1000's second column.
                            if (!model.getItemEnabled(1000L)) {
                                if (splitHeadItem(header, index, item, headerHolder.reporterTextView!!, "")) {
                                    return
                                } else {
                                    if (leftPageHeight != pageContentHeight && reducedHeightId == 15L) {
                                        reduceLineHeight()
                                    }
                                }
                            }
                        }
                        item.id == 16L || item.id == 17L -> {
                            // Items 16 and 17 are both measured as the divider view. A missing
                            // divider view ends the pass without adding either item.
                            val view = headerHolder.dividerView ?: return
                            val viewHeight = view.measuredHeight
                            if (viewHeight <= leftPageHeight) {
                                addItemToPage(PuzzleJsonHelper.copyItem(item))
                                // Placing item 16 also places item 17, while the budget is reduced
                                // by the divider height only once.
                                if (item.id == 16L) {
                                    val nextItem = model.getItemDataById(17L)
                                    if (nextItem != null) {
                                        addItemToPage(PuzzleJsonHelper.copyItem(nextItem))
                                    }
                                }
                                leftPageHeight -= viewHeight
                                if (leftPageHeight == 0) {
                                    addPageToList(currentPage)
                                }
                            } else {
                                // The divider does not fit, so the page closes first and both
                                // items go on the next page, where splitHeaderToNextPage re-lays
                                // them.
                                addPageToList(currentPage)
                                addItemToPage(PuzzleJsonHelper.copyItem(item))
                                if (item.id == 16L) {
                                    val nextItem = model.getItemDataById(17L)
                                    if (nextItem != null) {
                                        addItemToPage(PuzzleJsonHelper.copyItem(nextItem))
                                    }
                                }

                                splitHeaderToNextPage(currentPage.header)
                            }

                            // Returns in both branches, so header items listed after the divider
                            // are not laid out by this call.
                            return
                        }
                    }
                } else {
                    addItemToPage(PuzzleJsonHelper.copyItem(item))
                }
            }
        }
    }

    /**
     * Lays out the header for base_id c006. Every switched-on item is measured in the date view as
     * bound by bindReportHeader. This splitter applies no isSkippedItem filter.
     */
    private fun splitBasicHeader(header: Header) {
        val model = WorkReportHeaderModel(header)
        headerHolder.bindReportHeader(1f, model, null)
        puzzleMeasure.measureHeader()
        header.items?.forEachIndexed { index, item ->
            if (item.switchStatus) {
                if (splitHeadItem(header, index, item, headerHolder.dateTextView!!, "")) {
                    return
                }
            } else {
                addItemToPage(item)
            }
        }
    }

    /**
     * Selects the items that splitCustomItems lays out and the base-id header splitters pass over:
     * user-custom items, ids 32 and 33, and id 31 when the base_id test matches.
     */
    private fun isSkippedItem(item: Item) = item.userCustom || item.id == 32L || item.id == 33L ||
        (item.id == 31L && rawData.header.base_id == "") || item.id == 32L

    /**
     * Creates the page's item list on first use, then appends.
     */
    private fun addItemToPage(item: Item) {
        if (currentPage.header.items == null) {
            currentPage.header.items = ArrayList()
        }
        currentPage.header.items?.add(item)
    }

    /**
     * Lays out the items isSkippedItem selects, after the header lines. Each switched-on item is
     * measured as a custom block. An item that does not fit is split by the routine for the
     * base_id, and that routine re-lays the remaining items on the next page before this loop
     * returns.
     */
    private fun splitCustomItems(header: Header) {
        val model = WorkReportHeaderModel(header)
        header.items?.forEachIndexed { index, item ->
            if (isSkippedItem(item)) {
                if (item.switchStatus) {
                    val model = WorkReportModelMapper.createCustomModel(model, item)
                    val height = puzzleMeasure.measureCustomInfo(model)
                    if (height <= leftPageHeight) {
                        Logger.logInfo("A4PageSplitter", "splitCustom baseId=${header.base_id} leftPageHeight=$leftPageHeight, height=$height")
                        leftPageHeight -= height
                        addItemToPage(item)
                        // A block that fills the budget exactly closes the page, so the next block
                        // starts fresh.
                        if (leftPageHeight == 0) {
                            addPageToList(currentPage)
                        }
                    } else {
                        if (header.base_id != "") {
                            val isSplit = splitWorkReportCustom(header, index, item)
                            if (isSplit) {
                                return
                            }
                        } else {
                            val isSplit = splitSupervisionCustom(header, index, item)
                            if (isSplit) {
                                return
                            }
                        }
                    }
                } else {
                    addItemToPage(item)
                }
            }
        }
    }

    /**
     * Cuts a custom item whose title and content share one text view, so the index counts the
     * title, one separator character and then the content. It returns true after re-laying the
     * remaining custom items on the next page. It returns false when the item was kept whole, or
     * when there is no title view.
     */
    private fun splitWorkReportCustom(header: Header, index: Int, item: Item): Boolean {
        val textView = customInfoHolder.titleView
        textView ?: return false
        var customPosition = findTextSplitIndex(leftPageHeight, textView)
        Logger.logInfo("A4PageSplitter", "splitWorkReportCustom position=$customPosition")

        if (customPosition >= 0) {
            val currentCustomItem = PuzzleJsonHelper.copyItem(item)
            val nextCustomItem = PuzzleJsonHelper.copyItem(item)
            val textLength = item.title.length
            Logger.logInfo("A4PageSplitter", "splitWorkReportCustom position=$customPosition, titleLength=$textLength")
            // Example with the title "Note" (4 characters): an index of 4 or 5 keeps only the
            // title here and carries all the content. An index of 9 cuts the content at 9 - 4 - 1
            // = 4. An index of 2 splits the title, and both parts keep the full content.
            if (customPosition >= textLength && customPosition <= textLength + 1) {
                currentCustomItem.title = item.title
                currentCustomItem.content = ""
                nextCustomItem.title = ""
            } else if (customPosition >= textLength) {
                currentCustomItem.title = item.title
                currentCustomItem.content = item.content.subSequence(0, customPosition - item.title.length - 1).toString()
                nextCustomItem.title = ""
                nextCustomItem.content = item.content.substring(customPosition - item.title.length - 1)
            } else {
                currentCustomItem.title = item.title.subSequence(0, customPosition).toString()
                currentCustomItem.content = item.content
                nextCustomItem.title = item.title.substring(customPosition)
                nextCustomItem.content = item.content
            }
            addItemToPage(currentCustomItem)
            addPageToList(currentPage)
            val items = currentPage.header.items

            if (items != null) {
                if (nextCustomItem.content.isNotEmpty()) {
                    items.add(nextCustomItem)
                }
                // Later items come from the original list, without copyItem.
                val subItems = header.items?.subList(index + 1, header.items!!.size)
                if (subItems != null) {
                    items.addAll(subItems)
                }
            }
            val newHeader = PuzzleJsonHelper.copyHead(currentPage.header)
            currentPage.header.items?.clear()
            splitCustomItems(newHeader)
            return true
        } else if (customPosition != -1) {
            addPageToList(currentPage)

            val items = currentPage.header.items
            if (items != null) {
                val subItems = header.items?.subList(index, header.items!!.size)
                if (subItems != null) {
                    items.addAll(subItems)
                }
            }
            val newHeader = PuzzleJsonHelper.copyHead(currentPage.header)
            currentPage.header.items?.clear()
            splitCustomItems(newHeader)
            return true
        } else {
            // An index of -1 keeps the item whole on this page without taking its height from the
            // budget.
            addItemToPage(item)
        }
        return false
    }

    /**
     * Cuts a custom item drawn as separate title and content views, which are the container's
     * first two children. Each part is cut only when it is taller than the budget. It returns
     * false only when the container is missing or has fewer than two children. Otherwise the page
     * always closes and the rest is re-laid on the next page.
     */
    private fun splitSupervisionCustom(header: Header, index: Int, item: Item): Boolean {
        val textLayout = customInfoHolder.container
        if (textLayout == null || textLayout.childCount <= 1) {
            return false
        }
        val currentCustomItem = PuzzleJsonHelper.copyItem(item)
        val nextCustomItem = PuzzleJsonHelper.copyItem(item)
        val titleView = textLayout.getChildAt(0) as AppCompatTextView
        val contentView = textLayout.getChildAt(1) as AppCompatTextView
        val titleHeight = titleView.measuredHeight
        val contentHeight = contentView.measuredHeight
        Logger.logInfo("A4PageSplitter", "splitSupervisionCustom leftPageHeight=$leftPageHeight, titleHeight=$titleHeight, contentHeight=$contentHeight")
        var noSpaceForTitle = false
        var noSpaceForContent = false
        var hasTitle = false
        // -2 for the title means nothing of the item stays here, and the carried copy keeps its
        // full title.
        if (titleHeight > leftPageHeight) {
            val titlePos = findTextSplitIndex(leftPageHeight, titleView)
            if (titlePos >= 0) {
                hasTitle = true
                currentCustomItem.title = item.title.subSequence(0, titlePos).toString()
                nextCustomItem.title = item.title.substring(titlePos)
            } else if (titlePos == -2) {
                hasTitle = true
                noSpaceForTitle = true
            }
        }
        if (contentHeight > leftPageHeight) {
            val contentPos = findTextSplitIndex(leftPageHeight, contentView)
            if (contentPos >= 0) {
                currentCustomItem.content = item.content.subSequence(0, contentPos).toString()
                nextCustomItem.content = item.content.substring(contentPos)
                // When the title was not cut, the carried copy drops it so the title is not shown
                // twice.
                if (!hasTitle) {
                    nextCustomItem.title = ""
                }
            } else if (contentPos == -2) {
                noSpaceForContent = true
            } else {
                nextCustomItem.content = ""
            }
        }
        Logger.logInfo("A4PageSplitter", "splitSupervisionCustom noSpaceForTitle=$noSpaceForTitle, noSpaceForContent=$noSpaceForContent, nextPageCustomItem=$nextCustomItem")

        // The current part is added only if the title had room and some of the item is carried
        // forward.
        if (!noSpaceForTitle && (nextCustomItem.title.isNotEmpty() || nextCustomItem.content.isNotEmpty())) {
            addItemToPage(currentCustomItem)
        }
        addPageToList(currentPage)

        val items = currentPage.header.items
        if (items != null) {
            // The carried copy is added even when both its title and content ended up empty.
            items.add(nextCustomItem)
            val subItems = header.items?.subList(index + 1, header.items!!.size)
            if (subItems != null) {
                items.addAll(subItems)
            }
        }
        val newHeader = PuzzleJsonHelper.copyHead(currentPage.header)
        currentPage.header.items?.clear()
        splitCustomItems(newHeader)
        return true
    }

    /**
     * Returns true when the view or any ancestor is GONE. It walks the parents until it finds a
     * GONE view or reaches a parent that is not a View. Example: a visible text view inside a GONE
     * frame gives true.
     */
    private fun isViewGone(view: View?): Boolean {
        var view = view
        while (view != null && view.visibility != View.GONE) {
            val parent = view.parent
            view = if (parent is View) parent else null
        }
        return view != null && view.visibility == View.GONE
    }

    /**
     * Fits one body text item. The measure call gets 0 while the page is still empty and 1
     * otherwise. An item that fits is copied onto the page. Otherwise the title is cut if it alone
     * fills the budget, else the content is cut after reserving the title's height. Each remainder
     * is split again by recursion on the new page.
     */
    private fun splitTextItem(item: TextItem) {
        val normalized = puzzleMeasure.normalizeTextItem(item)
        val model = WorkReportModelMapper.createTwoTextModel(normalized, systemTemplate)
        val textGroupHeight: Int = puzzleMeasure.measureText(model as WorkReportBaseModel, item as BodyItem, if (leftPageHeight == pageContentHeight) 0 else 1)
        if (textGroupHeight <= leftPageHeight) {
            Logger.logInfo("A4PageSplitter", "leftPageHeight=$leftPageHeight, textGroupHeight=$textGroupHeight")
            currentPage.body.add(PuzzleJsonHelper.copyTextItem(item))
            leftPageHeight -= textGroupHeight
            if (leftPageHeight == 0) {
                addPageToList(currentPage)
            }
            return
        }
        val titleView = textHolder.titleView
        val contentView = textHolder.contentView
        val titleHeight = titleView.measuredHeight
        val contentHeight = contentView.measuredHeight
        val titleViewIsGone = isViewGone(titleView)
        val contentViewIsGone = isViewGone(contentView)
        Logger.logInfo(
            "A4PageSplitter",
            "leftPageHeight=$leftPageHeight, titleHeight=$titleHeight, contentHeight=$contentHeight, titleViewIsGone=$titleViewIsGone, contentViewIsGone=$contentViewIsGone"
        )
        if (titleHeight >= leftPageHeight && !titleViewIsGone) {
            val splitIndex: Int = findTextSplitIndex(leftPageHeight, titleView)
            val titleText = item.title
            if (titleText != null) {
                val text = titleText.data
                if (splitIndex >= 0) {
                    // The original item is shortened and placed on this page with empty content.
                    // The copy, made before the content is cleared, carries the rest of the title
                    // and all the content.
                    titleText.data = text.subSequence(0, splitIndex).toString()
                    val newItem: TextItem = PuzzleJsonHelper.copyTextItem(item)
                    item.content?.data = ""
                    item.title?.data = text.subSequence(0, splitIndex).toString()
                    currentPage.body.add(item)
                    newItem.title?.data = text.substring(splitIndex).toString()
                    addPageToList(currentPage)
                    if (newItem.title?.data != null && newItem.title?.data!!.isNotEmpty()) {
                        splitTextItem(newItem)
                    }
                } else if (splitIndex == -2) {
                    addPageToList(currentPage)
                    splitTextItem(item)
                } else {
                    currentPage.body.add(item)
                    // For other negative indexes the whole item stays and only the title's height
                    // is subtracted.
                    leftPageHeight -= titleHeight
                    if (leftPageHeight == 0) {
                        addPageToList(currentPage)
                    }
                }
            }
        } else if (contentHeight > 0 && !isViewGone(contentView)) {
            // The content's budget is what remains after the visible title. Example: budget 300
            // and title 50 leave 250 for the content.
            val leftHeight: Int = leftPageHeight - if (isViewGone(titleView)) 0 else titleHeight
            val splitIndex: Int = findTextSplitIndex(leftHeight, contentView)
            val contentText = item.content
            if (contentText != null) {
                val text = contentText.data
                if (splitIndex >= 0) {
                    contentText.data = text.subSequence(0, splitIndex).toString()
                    currentPage.body.add(item)
                    val newItem: TextItem = PuzzleJsonHelper.copyTextItem(item)
                    newItem.title?.data = ""
                    newItem.content?.data = text.substring(splitIndex).toString()
                    addPageToList(currentPage)
                    if (newItem.content?.data != null && newItem.content?.data!!.isNotEmpty()) {
                        splitTextItem(newItem)
                    }
                } else if (splitIndex == -2) {
                    // The copy is made before the content is cleared, so it keeps all the content.
                    // The original stays on this page only when it has a title.
                    val newItem: TextItem = PuzzleJsonHelper.copyTextItem(item)
                    item.content?.data = ""
                    if (item.title?.data != null && item.title?.data!!.isNotEmpty()) {
                        currentPage.body.add(item)
                    }
                    addPageToList(currentPage)
                    newItem.title?.data = ""
                    splitTextItem(newItem)
                }
            }
        }
    }

    /**
     * Fits the title line shown above a media group, measured together with the image item after
     * it. It cuts the title across pages when it does not fit. The first part's content is set to
     * Text("1"), and a whole title that has media but no content gets Text("0").
     */
    private fun splitMediaTextTitle(item: TextItem, first: ImageItem?) {
        val model: WorkReportMediaTitleModel = WorkReportModelMapper.createMediaTitleModel(item, first)
        val textGroupHeight: Int = puzzleMeasure.measureMediaTitle(model, if (leftPageHeight == pageContentHeight) 0 else 1)
        // With no title view, the measured title is not placed on any page.
        if (mediaHolder.titleView == null) {
            return
        }
        val hasMedia: Boolean = first != null && first.media != null && first.media.isNotEmpty()
        Logger.logInfo("A4PageSplitter", "splitMediaTextTitle leftPageHeight=$leftPageHeight, textGroupHeight=$textGroupHeight, hasMedia=$hasMedia")
        if (textGroupHeight <= leftPageHeight) {
            val newItem: TextItem = PuzzleJsonHelper.copyTextItem(item)
            if (hasMedia && newItem.content == null) {
                newItem.content = Text("0")
            }
            currentPage.body.add(newItem)
            leftPageHeight -= textGroupHeight
            if (leftPageHeight == 0) {
                addPageToList(currentPage)
            }
            return
        }
        // A hidden title view gives no text to cut, so the page closes and the item is tried again
        // on a fresh page.
        if (isViewGone(mediaHolder.titleView!!)) {
            addPageToList(currentPage)
            splitMediaTextTitle(item, first)
            return
        }
        val titleView = mediaHolder.titleView
        if (titleView != null) {
            val splitIndex: Int = findTextSplitIndex(leftPageHeight, titleView)
            if (splitIndex >= 0) {
                val newItem: TextItem = PuzzleJsonHelper.copyTextItem(item)
                val remainedItem: TextItem = PuzzleJsonHelper.copyTextItem(item)
                // The shortened copy stays on this page and the remainder is laid out again on the
                // new page. A remainder with an empty title is dropped.
                newItem.title?.data = item.title?.data?.subSequence(0, splitIndex).toString() ?: ""
                remainedItem.title?.data = item.title?.data?.substring(splitIndex) ?: ""
                newItem.content = Text("1")
                currentPage.body.add(newItem)
                addPageToList(currentPage)
                if (remainedItem.title?.data != null && remainedItem.title?.data!!.isNotEmpty()) {
                    splitMediaTextTitle(remainedItem, first)
                }
            } else if (splitIndex == -2) {
                addPageToList(currentPage)
                splitMediaTextTitle(item, first)
            } else {
                val newItem: TextItem = PuzzleJsonHelper.copyTextItem(item)
                if (hasMedia && newItem.content == null) {
                    newItem.content = Text("0")
                }
                currentPage.body.add(newItem)
            }
        }
    }

    /**
     * Places a media item in groups from splitByMediaLayout. The callback reports the height left,
     * the groups that fit and those that did not. Each group that did not fit is split again by
     * recursion, starting on the fresh page.
     */
    private fun splitMediaGroup(imageItem: ImageItem) {
        if (imageItem.media.isEmpty()) {
            return
        }
        val itemList: ArrayList<ImageItem> = puzzleMeasure.splitByMediaLayout(imageItem)
        ServiceRegistry.groupEventService.second("splitMediaGroup").and("split orgin item to $itemList")
        puzzleMeasure.splitMediaGroups(itemList, leftPageHeight, CONTENT_WIDTH) {
                pageHeight: Int, hasHandleList: ArrayList<ImageItem>, noHandleList: ArrayList<ImageItem> ->
            for (item in hasHandleList) {
                ServiceRegistry.groupEventService.second("splitMediaGroup").and("add to body item, $item")
                currentPage.body.add(item)
            }
            // The budget becomes whatever height the measurer reports after the groups it placed.
            leftPageHeight = pageHeight
            // The page closes when it is full, or when not even the first group fitted. Example:
            // an empty handled list with a height of 120 still closes the page, so the next group
            // starts on a clean page.
            if (pageHeight <= 0 || hasHandleList.isEmpty()) {
                ServiceRegistry.groupEventService.second("splitMediaGroup").and("add to list ," + "remainedHeight=$pageHeight , currentListSzie=${hasHandleList.size} ")
                addPageToList(currentPage)
            }
            if (noHandleList.isEmpty()) {
                ServiceRegistry.groupEventService.second("splitMediaGroup").and("has no handle and return")
                return@splitMediaGroups
            }
            for (item in noHandleList) {
                ServiceRegistry.groupEventService.second("splitMediaGroup").and("split no handle list ,it = $item")
                splitMediaGroup(item)
            }
        }
    }

    /**
     * Lays out the form rows in order. Sign rows go to splitSign and the rest to
     * splitOneRowOfTable. The loop stops at the first row that caused a page break, because that
     * call re-laid the remaining rows on the next page.
     */
    private fun splitForm(header: Header) {
        val itemList = header.form?.list ?: return
        itemList.forEachIndexed { index, item ->
            val isSplit = if (isSpecialForm(item)) {
                splitSign(header, index, item)
            } else {
                splitOneRowOfTable(header, index, item)
            }
            if (isSplit) {
                return
            }
        }
    }

    /**
     * A row counts as a sign row when its first cell has id 800.
     */
    private fun isSpecialForm(item: FormItem) = item.list.size > 0 && item.list[0].id == 800L

    /**
     * Returns the first index at or after startIndex whose cell is switched on, or -1 when there
     * is none. Example: switches off, on, off, on give 1 for a start of 0 and 3 for a start of 2.
     */
    private fun findSwitchedIndex(startIndex: Int, item: FormItem): Int {
        item.list.forEachIndexed { index, formItem ->
            if (index >= startIndex && formItem.switchStatus) {
                return index
            }
        }
        return -1
    }

    private fun hasSwitchedItem(item: FormItem): Boolean {
        item.list.forEach { formItem ->
            if (formItem.switchStatus) {
                return true
            }
        }
        return false
    }

    /**
     * True only when every cell's title and content are null or empty. The early return only skips
     * cells once a non-empty one is found.
     */
    private fun isFormItemEmpty(item: FormItem): Boolean {
        var result = true
        item.list.forEach { formItem ->
            if (!result) {
                return@forEach
            }
            if (!formItem.title.isNullOrEmpty() || !formItem.content.isNullOrEmpty()) {
                result = false
            }
        }

        return result
    }

    /**
     * Fits one table row. A row that fits is subtracted and added. A row that does not fit is cut
     * cell by cell into a part kept on this page and a part carried forward. Then the page closes
     * and splitForm re-lays the carried part and all later rows on the next page. It returns true
     * only in that case.
     */
    private fun splitOneRowOfTable(header: Header, index: Int, item: FormItem): Boolean {
        // A row with no switched-on cell is added without using any height.
        if (!hasSwitchedItem(item)) {
            addFormItemToPage(item)
            return false
        }
        val model = WorkReportModelMapper.createFormModel(item)
        puzzleMeasure.measureForm(model)
        val formItemCount = item.list.size
        val container = formHolder?.bodyContainer ?: return false
        val currentItem = PuzzleJsonHelper.copyFormItem(item)

        Logger.logInfo("A4PageSplitter", "splitOneRowOfTable leftPageHeight=$leftPageHeight, formItemHeight=${container.measuredHeight}")
        if (container.measuredHeight <= leftPageHeight) {
            leftPageHeight -= container.measuredHeight
            addFormItemToPage(currentItem)
            if (leftPageHeight == 0) {
                addPageToList(currentPage)
            }
            return false
        }
        val nextItem = PuzzleJsonHelper.copyFormItem(item)
        if (item.isSameGrid) {
            // Same-grid rows have one view per cell, with the title and content together in it.
            // The view at position i is matched to the first switched-on cell at or after list
            // index i.
            container.children.forEachIndexed { childIndex, child ->
                if (childIndex >= formItemCount) {
                    return@forEachIndexed
                }
                val realIndex = findSwitchedIndex(childIndex, item)
                if (realIndex < 0) {
                    return@forEachIndexed
                }
                val childItem = item.list[realIndex]
                val childView = child as? AppCompatTextView ?: return@forEachIndexed
                Logger.logInfo("A4PageSplitter", "splitOneRowOfTable same grid leftPageHeight=$leftPageHeight, formItemHeight=${childView.measuredHeight}")
                if (childView.measuredHeight <= leftPageHeight) {
                    return@forEachIndexed
                }
                val contentLength = childItem.title.length
                val contentPos = findTextSplitIndex(leftPageHeight, childView)
                Logger.logInfo("A4PageSplitter", "splitOneRowOfTable same grid pos=$contentPos, titleLength=$contentLength")
                // The index counts the title, two separator characters, then the content. Example
                // with the title "Item" (4 characters): an index of 4 or 5 keeps only the title,
                // an index of 2 splits the title, and an index of 10 cuts the content at 10 - 4 -
                // 2 = 4.
                if (contentPos >= contentLength && contentPos < contentLength + 2) {
                    currentItem.list[realIndex].content = ""
                    nextItem.list[realIndex].title = ""
                    return@forEachIndexed
                } else if (contentPos < contentLength && contentPos >= 0) {
                    currentItem.list[realIndex].title = childItem.title.subSequence(0, contentPos).toString()
                    currentItem.list[realIndex].content = ""
                    nextItem.list[realIndex].title = childItem.title.substring(contentPos)
                    return@forEachIndexed
                } else if (contentPos == -2) {
                    addPageToList(currentPage)
                    addFormItemToPage(PuzzleJsonHelper.copyFormItem(item))
                    header.form?.list?.apply {
                        currentPage.header.form?.list?.addAll(subList(index + 1, size))
                    }
                    val newHeader = PuzzleJsonHelper.copyHead(currentPage.header)
                    currentPage.header.form?.list?.clear()
                    splitForm(newHeader)
                    return true
                } else if (contentPos >= 0) {
                    currentItem.list[realIndex].content = childItem.content.subSequence(0, contentPos - contentLength - 2).toString()
                    nextItem.list[realIndex].title = ""
                    nextItem.list[realIndex].content = childItem.content.substring(contentPos - contentLength - 2)
                    return@forEachIndexed
                } else {
                    nextItem.list[realIndex].title = ""
                    nextItem.list[realIndex].content = ""
                    return@forEachIndexed
                }
            }
        } else {
            // Other rows use a pair of views per switched-on cell, title then content. viewIndex
            // therefore advances by two for each switched-on cell and skips switched-off ones.
            var viewIndex = 0
            item.list.forEachIndexed { itemIndex, formItem ->
                if (!item.list[itemIndex].switchStatus) {
                    return@forEachIndexed
                }
                val firstItemView = container.getChildAt(viewIndex) as? AppCompatTextView
                val secondItemView = container.getChildAt(viewIndex + 1) as? AppCompatTextView
                viewIndex += 2
                if (itemIndex >= formItemCount || firstItemView == null || secondItemView == null) {
                    return@forEachIndexed
                }
                val titleHeight = firstItemView.measuredHeight
                val contentHeight = secondItemView.measuredHeight
                Logger.logInfo("A4PageSplitter", "splitOneRowOfTable leftPageHeight=$leftPageHeight, titleHeight=${titleHeight}, contentHeight=${contentHeight}")
                var noSpaceForTitle = false
                var hasTitle = false
                if (titleHeight > leftPageHeight) {
                    val titlePos = findTextSplitIndex(leftPageHeight, firstItemView)
                    if (titlePos >= 0) {
                        hasTitle = true
                        currentItem.list[itemIndex].title = formItem.title.subSequence(0, titlePos).toString()
                        nextItem.list[itemIndex].title = formItem.title.substring(titlePos)
                    } else if (titlePos == -2) {
                        // A title with no room moves the whole row and every later row to the next
                        // page.
                        noSpaceForTitle = true
                        addPageToList(currentPage)
                        addFormItemToPage(PuzzleJsonHelper.copyFormItem(item))
                        header.form?.list?.apply {
                            currentPage.header.form?.list?.addAll(subList(index + 1, size))
                        }
                        val newHeader = PuzzleJsonHelper.copyHead(currentPage.header)
                        currentPage.header.form?.list?.clear()
                        splitForm(newHeader)
                        return true
                    } else {
                        nextItem.list[itemIndex].title = ""
                    }
                }
                if (contentHeight > leftPageHeight) {
                    val contentPos = findTextSplitIndex(leftPageHeight, secondItemView)
                    if (contentPos >= 0) {
                        currentItem.list[itemIndex].content = formItem.content.subSequence(0, contentPos).toString()
                        nextItem.list[itemIndex].content = formItem.content.substring(contentPos)
                        // When the title was neither cut nor moved, the carried cell drops it so
                        // it is not shown twice.
                        if (!noSpaceForTitle && !hasTitle) {
                            nextItem.list[itemIndex].title = ""
                        }
                    } else if (contentPos != -2) {
                        nextItem.list[itemIndex].content = ""
                    }
                }
            }
        }
        // The trimmed row stays on the finished page, and the remainder row starts the next page
        // unless all its cells are empty.
        addFormItemToPage(currentItem)
        addPageToList(currentPage)
        if (!isFormItemEmpty(nextItem)) {
            addFormItemToPage(nextItem)
        }
        // Later rows are taken from the original list as they are.
        header.form?.list?.apply {
            currentPage.header.form?.list?.addAll(subList(index + 1, size))
        }
        val newHeader = PuzzleJsonHelper.copyHead(currentPage.header)
        currentPage.header.form?.list?.clear()
        splitForm(newHeader)
        return true
    }

    /**
     * Places a sign row whole or not at all. When it is taller than the budget, it and every later
     * row move to the next page. When it fills the budget exactly, the page closes after it and
     * the later rows are carried. Either way splitForm re-lays them and this returns true.
     */
    private fun splitSign(header: Header, index: Int, item: FormItem): Boolean {
        if (!hasSwitchedItem(item)) {
            addFormItemToPage(item)
            return false
        }
        puzzleMeasure.measureForm(WorkReportModelMapper.createFormModel(item))
        val container = formHolder?.footerContainer ?: return false
        Logger.logInfo("A4PageSplitter", "splitSign leftPageHeight=$leftPageHeight, formItemHeight=${container.measuredHeight}")
        if (container.measuredHeight > leftPageHeight) {
            addPageToList(currentPage)
            header.form?.list?.apply {
                currentPage.header.form?.list?.addAll(subList(index, size))
            }
            val newHeader = PuzzleJsonHelper.copyHead(currentPage.header)
            currentPage.header.form?.list?.clear()
            splitForm(newHeader)
            return true
        }

        leftPageHeight -= container.measuredHeight
        Logger.logInfo("A4PageSplitter", "splitSign leftPageHeight=$leftPageHeight")
        addFormItemToPage(PuzzleJsonHelper.copyFormItem(item))
        if (leftPageHeight == 0) {
            addPageToList(currentPage)
            header.form?.list?.apply {
                currentPage.header.form?.list?.addAll(subList(index + 1, size))
            }
            val newHeader = PuzzleJsonHelper.copyHead(currentPage.header)
            currentPage.header.form?.list?.clear()
            splitForm(newHeader)
            return true
        }
        return false
    }

    /**
     * Adds nothing when the page has no form. Pages made by createPage with clearContent always
     * get one.
     */
    private fun addFormItemToPage(item: FormItem) {
        currentPage.header.form?.list?.add(item)
    }

    /**
     * Stores the copy returned by PuzzleJsonHelper.copy for the finished page, then starts an
     * empty page with the full budget. Callers that add items after this call are filling the next
     * page.
     */
    private fun addPageToList(data: JsonModelBaseData) {
        pages.add(PuzzleJsonHelper.copy(data))
        currentPage = createPage()
        leftPageHeight = pageContentHeight
        Logger.logInfo("A4PageSplitter", "addPageTolist leftPageHeight=$leftPageHeight")
    }

    /**
     * Builds an empty page each time by parsing a fixed JSON template. With clearContent it
     * empties the template's header items, ensures a form list, and takes base_id, logo, theme,
     * versions and ids from rawData. groupId is set to rawData's id.
     */
    private fun createPage(clearContent: Boolean = true, addImage: Boolean = false): JsonModelBaseData {
        val json =
            "{\"id\":\"\",\"name\":\"工作汇报\",\"header\":{\"version\":\"2\",\"logo\":{\"id\":120,\"switchStatus\":false,\"alpha\":\"1\",\"scale\":\"1\",\"url\":\"\"},\"items\":[{\"style\":0,\"editType\":2,\"id\":13,\"content\":\"工作汇报\",\"title\":\"大标题\",\"switchStatus\":false,\"userCustom\":false},{\"style\":0,\"editType\":2,\"id\":14,\"content\":\"\",\"title\":\"小标题\",\"switchStatus\":false,\"userCustom\":false},{\"style\":0,\"editType\":3,\"id\":31,\"content\":\"\",\"title\":\"汇报人\",\"switchStatus\":false,\"userCustom\":false},{\"style\":103,\"editType\":9,\"id\":1000,\"content\":\"\",\"title\":\"日期\",\"switchStatus\":false,\"userCustom\":false},{\"style\":0,\"editType\":3,\"id\":32,\"content\":\"\",\"title\":\"汇报单位\",\"switchStatus\":false,\"userCustom\":false},{\"style\":0,\"editType\":3,\"id\":33,\"content\":\"\",\"title\":\"备注\",\"switchStatus\":false,\"userCustom\":false}],\"base_id\":\"c002\",\"theme\":{\"color\":\"#D0021B\",\"widthScale\":\"1.0\"}},\"body\":[]}"
        val data = WorkReportDataProcessor.fromJsonString(json)
        if (clearContent) {
            if (data.header.items != null) {
                data.header.items?.clear()
            } else {
                data.header.items = java.util.ArrayList()
            }
            if (data.header.form == null) {
                data.header.form = Form(java.util.ArrayList())
            }
            if (addImage) {
                (data.header.imageItems as? MutableList<HeaderImageItem>)?.addAll(rawData.header.imageItems)
            }

            data.header.base_id = rawData.header.base_id
            data.header.logo = rawData.header.logo
            data.header.theme = rawData.header.theme
            data.header.version = rawData.header.version
            data.id = rawData.id
            data.groupId = rawData.id
            data.version = rawData.version
        }
        return data
    }

    /**
     * Every size is converted once through toIntDimen. The splitting budgets are built from these
     * values.
     */
    companion object {
        private val PAGE_WIDTH = 595f.toIntDimen()
        private val PAGE_HEIGHT = 841f.toIntDimen()
        private val TITLE_HEIGHT = 84f.toIntDimen()
        private val HEADER_HEIGHT = 84f.toIntDimen()
        private val FOOTER_HEIGHT = 75f.toIntDimen()
        private val FOOTER_HEIGHT_BLANK = 40f.toIntDimen()
        private val PAGE_PADDING = 40f.toIntDimen()
        private val PAGE_SIDE_PADDING = 40f.toIntDimen()
        private val CONTENT_WIDTH = 568f.toIntDimen()
        private val BOTTOM_HEIGHT = 82f.toIntDimen()
        /**
         * Page height less the bottom strip.
         */
        private val CONTENT_HEIGHT = PAGE_HEIGHT - BOTTOM_HEIGHT
        private val MEDIA_HEIGHT = 75f.toIntDimen()

        val pageWidth: Int
            get() = PAGE_WIDTH

        val pageHeight: Int
            get() = PAGE_HEIGHT

        val titleHeight: Int
            get() = TITLE_HEIGHT

        val headerHeight: Int
            get() = HEADER_HEIGHT

        val footerHeight: Int
            get() = FOOTER_HEIGHT

        val pagePadding: Int
            get() = PAGE_PADDING

        val pageSidePadding: Int
            get() = PAGE_SIDE_PADDING

        val bottomHeight: Int
            get() = BOTTOM_HEIGHT

        val contentHeight: Int
            get() = CONTENT_HEIGHT

        // The frame on either side of an image row: the form theme (c006) draws its table to the
        // content edge, the others keep the page's side padding.
        fun c006TopHeight(): Int = 0

        fun c006BottomHeight(): Int = 0

        fun defaultTopHeight(): Int = PAGE_SIDE_PADDING

        fun defaultBottomHeight(): Int = PAGE_SIDE_PADDING

        /**
         * Returns MEDIA_HEIGHT whatever header is passed, including null.
         */
        private fun getFooterHeightOf(header: Header?): Int = MEDIA_HEIGHT

        /**
         * Returns 0 when the header shows a logo image or the base_id test matches, and
         * MEDIA_HEIGHT otherwise.
         */
        fun extraHeight(header: Header?): Int {
            if (hasLogoImage(header) || header?.base_id == "") {
                return 0
            }
            return MEDIA_HEIGHT
        }

        /**
         * True only when the logo has a non-empty URL and is switched on. A null header or logo
         * gives false.
         */
        private fun hasLogoImage(header: Header?): Boolean =
            header?.logo?.url?.isNotEmpty() == true && header.logo?.switchStatus == true

        /**
         * True when the header model reports a background URL that is not null or empty.
         */
        fun hasBackground(header: Header): Boolean {
            val backgroundUrl = WorkReportHeaderModel(header).backgroundUrl()
            return !(backgroundUrl.isNullOrEmpty())
        }

        /**
         * Used by splitPage as the page budget. Example: 841 - 75 - 82 = 684 before each value's
         * toIntDimen rounding. Because getFooterHeightOf ignores the header, null data gives the
         * same result.
         */
        fun initialLeftHeight(data: JsonModelBaseData?): Int = pageHeight - getFooterHeightOf(data?.header) - bottomHeight
    }
}
