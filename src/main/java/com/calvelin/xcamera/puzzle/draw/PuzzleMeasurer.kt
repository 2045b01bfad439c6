/*
 * Measures every part of a work-report puzzle page by loading each item into one off-screen view
 * tree, measuring it at the page width and adding up the heights, then passes the results to a
 * PuzzleDrawer that draws row by row. measureAll runs the pass in a fixed order: the header, the
 * custom-info section and the form section, then each body item in document order, then the
 * footer. Along the way it records the tallest single row, the first image's vertical span and one
 * column width per media row. Each step reuses the same placeholder views, so a view only ever
 * holds the last model bound into it. Callers run measureAll, then prepareRenderer to copy the
 * measured heights, offsets and painters into the renderer, then startDrawing.
 */
package com.calvelin.xcamera.puzzle.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder
import com.calvelin.xcamera.puzzle.WorkReportFormViewHolder
import com.calvelin.xcamera.puzzle.VisibilityItemViewHolder
import com.calvelin.xcamera.puzzle.WorkReportModelMapper
import com.calvelin.xcamera.puzzle.model.BodyItem
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.Text
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportBaseModel
import com.calvelin.xcamera.puzzle.model.WorkReportCustomModel
import com.calvelin.xcamera.puzzle.model.WorkReportFormModel
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.model.WorkReportMediaTitleModel
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.model.calcImageSize
import com.calvelin.xcamera.puzzle.theme.form.FormPuzzleTheme
import com.calvelin.xcamera.puzzle.utils.PuzzleLayoutUtils
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder2
import com.calvelin.xcamera.puzzle.viewholder.WorkReportMediaViewHolder
import com.calvelin.xcamera.util.parseColorSafe
import com.calvelin.xcamerasdk.picture.PuzzleParam
import java.nio.ByteBuffer
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.max

/**
 * Holds the measuring state for one page. fakePuzzleView is the off-screen layout whose
 * placeholder views are rebound and remeasured for each item. width is the exact width used for
 * the first whole-tree measure and for one-column comments. systemTemplate selects the footer view
 * and sets the renderer's showFooter.
 */
open class PuzzleMeasurer(data: JsonModelBaseData, fakePuzzleView: View, width: Int, systemTemplate: Boolean) {
    val data: JsonModelBaseData
    val fakePuzzleView: View
    open var width: Int = width
    /**
     * Starts false, but the init block always overwrites it with the constructor argument.
     * measureFooter and measureAll read it.
     */
    private var systemTemplate = false

    //第一张图片的位置信息
    var firstImageTop = 0f
        private set
    /**
     * Set together with firstImageTop. The multi-column branch of measureMediaGroup treats 0 as
     * "not found yet" and stops moving the position once this is nonzero.
     */
    var firstImageBottom = 0f
        private set
    /**
     * Height of the tallest single measured unit: a custom row, a form row, a text, a media title,
     * a one-column cell or a grid row. measureAll finally folds in the header and footer heights,
     * and contentMaxHeight hands the result to the renderer as contentHeight.
     */
    var maxRowHeight = 0
        private set
    /**
     * Running page height. Every measure step adds to it and nothing resets it, so while an item
     * is being measured it holds that item's top y position.
     */
    var totalHeight = 0
        private set

    //有多少个分割的列组
    private val columnWidths = ArrayList<Int>() // 每一个分组都列宽
    private var itemCount = 0 // 自定义信息和表单项的计数器

    //footer的高度
    private var footerHeight = 0
    /**
     * Reset to 0 by both measureCustomInfos and measureForms, so measureAll must add it to
     * totalHeight right after each of those calls, before the next call clears it.
     */
    private var sectionHeight // 分区的高度，目前是 自定义信息、表单信息所在分区的高度的大小
            = 0

    // 控件画笔 mediaHolder, customInfoCallback, formCallback, textHolder, mediaTitleHolder 等
    var mediaHolder: BaseHeaderViewHolder? = null // Header区域控件的视图处理
    var customInfoCallback: WorkReportCustomViewHolder? = null //自定义信息控件的渲染画笔
    var formCallback: WorkReportFormViewHolder? = null //表单控件的渲染画笔
    var dataHolder: VisibilityItemViewHolder? = null
    var textHolder: TwoTextViewHolder2? = null //文本控件的渲染画笔
    var mediaTitleHolder: WorkReportMediaViewHolder? = null // 媒体标题控件的渲染画笔
    /**
     * The type PuzzleLayoutUtils.getItemType gave for the previous body item, 0 before the first
     * one. measureText and measureMediaTitle pass it to getGap, so the gap above an item depends
     * on what comes before it.
     */
    private var textMarginType = 0
    private var hasComment = false
    /**
     * Rebuilt from the header on every measureCustomInfos call, then appended to the renderer's
     * list in measureAll.
     */
    private val customModels: ArrayList<WorkReportCustomModel> = ArrayList<WorkReportCustomModel>() //Header自定义视图模型数据
    private val formModels: ArrayList<WorkReportFormModel> = ArrayList<WorkReportFormModel>() //Header表单视图模型
    /**
     * One list per media or text body item, in body order. Each text contributes a one-element
     * list.
     */
    private val mediaRows: ArrayList<List<PuzzleAdapterItemData>> = ArrayList() // Body区域每一项的数据
    /**
     * Applied to the logo size, to the scaled view trees, to gaps through scaleValue and to each
     * bind call, and copied to the renderer. It must be set before measureAll for the measured
     * heights to reflect it.
     */
    var scale = 1f

    /**
     * Read from the renderer on every access. Nothing in this class stores it.
     */
    val puzzleRect: RectF
        get() {
            return puzzleRenderer.pictureRect
        }

    /**
     * Open, so a subclass can report a different value. prepareRenderer passes whatever this
     * returns as contentHeight.
     */
    open val contentMaxHeight: Int
        get() = maxRowHeight

    /**
     * Created once per measurer around the same off-screen view. measureAll feeds it models and
     * body items, and prepareRenderer sets everything else.
     */
    open val puzzleRenderer: PuzzleDrawer = PuzzleDrawer(fakePuzzleView)

    /**
     * data and fakePuzzleView have no initializers and are set only here. width is assigned by its
     * property initializer and then again here.
     */
    init {
        this.data = data
        this.fakePuzzleView = fakePuzzleView
        this.width = width
        this.systemTemplate = systemTemplate
    }


    /**
     * 准备渲染器
     * 功能：配置渲染器所需的各种参数和条件
     * 涉及的变量：
     * - 画布相关：context、canvas、contentBitmap、toWriteBuffer
     * - 同步相关：drawLock、drawCondition
     * - 控件句柄：customInfoPainter、textPainter、mediaTitlePainter、headerPainter、formPainter
     * - 页面参数：headerHeight、contentHeight、footerHeight
     * - 偏移参数：offsetLeft、offsetTop
     * - 样式参数：lineColor
     * - 缩放参数：scale
     * - 布局参数：mediaGroupIndices
     */
    fun prepareRenderer(
        context: Context,
        canvas: Canvas,
        bitmap: Bitmap,
        byteBuffer: ByteBuffer,
        lock: ReentrantLock,
        condition: Condition
    ) {
        // Call only after measureAll: the heights, the first-image span and the column widths
        // copied below are filled in only by measurement. The holder fields are copied as object
        // references at this moment, so assigning a holder later does not reach the renderer.
        puzzleRenderer.context = context
        puzzleRenderer.canvas = canvas
        puzzleRenderer.contentBitmap = bitmap
        puzzleRenderer.toWriteBuffer = byteBuffer
        puzzleRenderer.drawLock = lock
        puzzleRenderer.drawCondition = condition
        puzzleRenderer.customInfoPainter = customInfoCallback
        puzzleRenderer.textPainter = textHolder
        puzzleRenderer.mediaTitlePainter = mediaTitleHolder
        puzzleRenderer.headerHolder = mediaHolder
        puzzleRenderer.formPainter = formCallback
        puzzleRenderer.headerHeight = headerHeight
        puzzleRenderer.contentHeight = contentMaxHeight
        puzzleRenderer.footerHeight = footerHeight
        // The first image's top goes to offsetLeft and its bottom goes to offsetTop.
        puzzleRenderer.offsetLeft = firstImageTop
        puzzleRenderer.offsetTop = firstImageBottom
        puzzleRenderer.lineColor = parseColorSafe(data.header.theme.color)
        puzzleRenderer.scale = scale
        // Cleared first, so calling this again replaces the per-row column widths from
        // measureMediaGroup instead of appending to them.
        puzzleRenderer.mediaGroupIndices.clear()
        puzzleRenderer.mediaGroupIndices.addAll(columnWidths)
    }

    /**
     * 启动异步绘制
     * 功能：开始拼图的异步绘制过程
     */
    fun startDrawing(onError: (Throwable) -> Unit): ReentrantLock? {
        // The error callback is set before the first row is requested. The returned lock, which
        // may be null, is whatever drawNextRow gives back.
        puzzleRenderer.checkInitialized()
        puzzleRenderer.errorHandler = onError
        return puzzleRenderer.drawNextRow()
    }

    /**
     * 应用额外的拼图参数
     * 功能：将外部传入的拼图参数应用到渲染器中
     * 涉及的变量：puzzleParam
     */
    fun applyParam(param: PuzzleParam) {
        // Only stores the parameter on the renderer. Nothing in this class reads it.
        puzzleRenderer.puzzleParam = param
    }

    /**
     * 检查渲染是否完成
     * 功能：验证拼图渲染任务是否全部完成
     */
    val isPuzzleReady: Boolean
        get() = puzzleRenderer.isFinished()

    /**
     * 测量所有高度
     * 功能：测量整个拼图页面的总高度
     * 这个方法主要用于初始化puzzle的所有view高度，从而测量总高度等
     * 测量的过程中就把数据渲染到页面了
     * 涉及的变量：totalHeight、maxRowHeight、所有Section的高度度量
     */
    fun measureAll(): Int {
        // measure header
        measureHeader()
        // headerHeight was set by the call above, so totalHeight starts with the header's height.
        totalHeight += headerHeight

        // measure custom items
        measureCustomInfos()
        totalHeight += sectionHeight

        // measure form items
        measureForms()
        totalHeight += sectionHeight

        // The renderer receives the model lists measured above. nextItemIndex becomes the number
        // of custom and form models plus one, and after the footer it is raised by one more.
        // Example: 3 custom and 2 form models give 6, and then 7.
        puzzleRenderer.customInfoModels.addAll(customModels)
        puzzleRenderer.formModels.addAll(formModels)
        puzzleRenderer.nextItemIndex = puzzleRenderer.customInfoModels.size + puzzleRenderer.formModels.size + 1
        puzzleRenderer.showFooter = systemTemplate // 是否显示footer

        // measure body list
        for ((itemIndex, item) in data.body.withIndex()) {
            if (PuzzleJsonHelper.isMedia(item)) {
                // measureMediaGroup writes measureCommentHeight into each model of this list. The
                // same list is then stored in mediaRows and passed to the renderer.
                val mediaItem = item as ImageItem
                val mediaDataList = WorkReportModelMapper.createMediaModels(mediaItem)
                measureMediaGroup(mediaDataList, mediaItem)
                mediaRows.add(mediaDataList)
                puzzleRenderer.addBodyItem(item, mediaDataList)
            } else if (PuzzleJsonHelper.isText(item)) {
                val textItem = item as TextItem
                val normalizedTextItem = normalizeTextItem(textItem)
                // A media title looks one item ahead. If the next body item is media, it becomes
                // the cover passed to createMediaTitleModel. Otherwise the cover is null, which
                // includes the case where the title is the last item.
                val usedtextModel: WorkReportBaseModel = if (PuzzleJsonHelper.isMediaTitle(textItem)) { // 媒体标题
                    // 查看下一个模块，如果包含照片，则读取出来
                    var coverItem: ImageItem? = null
                    if (itemIndex + 1 < data.body.size) {
                        val tmpItem = data.body[itemIndex + 1]
                        if (PuzzleJsonHelper.isMedia(tmpItem)) coverItem = tmpItem as ImageItem
                    }
                    WorkReportModelMapper.createMediaTitleModel(normalizedTextItem, coverItem)
                } else {
                    WorkReportModelMapper.createTwoTextModel(normalizedTextItem, data.isSystemTemplate())
                }
                if (PuzzleJsonHelper.isMediaTitle(textItem)) {
                    usedtextModel.status = WorkReportTemplateStatus.PUZZLE
                    // The second argument is 0 while everything above has measured to zero height,
                    // and 1 otherwise. It is passed straight through to the holder's bind.
                    measureMediaTitle(usedtextModel as WorkReportMediaTitleModel, if (totalHeight == 0) 0 else 1)
                } else {
                    measureText(usedtextModel, item, if (totalHeight == 0) 0 else 1)
                }
                mediaRows.add(mutableListOf(usedtextModel))
                puzzleRenderer.addBodyItem(item, mutableListOf(usedtextModel))
            }
            //更新textMarginType
            updateTextMarginType(item)
        }


        // measure bottom footer
        measureFooter()

        // Increment the nextItemIndex for footer
        puzzleRenderer.nextItemIndex = puzzleRenderer.nextItemIndex + 1

        // sum
        maxRowHeight = max(maxRowHeight, max(headerHeight, footerHeight))

        // The result is headerHeight, plus both section totals, plus every body item's height,
        // plus footerHeight.
        return totalHeight
    }

    /**
     * 测量头部高度
     * 功能：测量拼图头部区域的高度 header section
     * 涉及的变量：headerHeight
     */
    private var headerHeight = 0
    /**
     * Returns 0, and leaves headerHeight at 0, when the header is GONE or holds only hidden views.
     * Otherwise it returns the header's height from a second measure at the tree's measured width.
     */
    fun measureHeader(): Int {
        var height = 0
        // The whole off-screen tree is measured and laid out here at the exact page width. Later
        // steps read fakePuzzleView.measuredWidth, and measureFooter reads the footer's
        // measuredHeight without measuring it, so measureHeader must run first.
        // The header's logo takes the logo its theme loaded for the screen, at the size the theme's load gives
        // it, as the A4 page's does: the export's own load answers on the main thread, often after this measure.
        val logo = fakePuzzleView.findViewById<FrameLayout>(R.id.header).findViewById<AppCompatImageView>(R.id.brandIconIv)
        // Runs only when a preview bitmap exists. The logo's height becomes the brand size in px
        // times scale, and its width keeps the bitmap's aspect ratio. Example: a brand size of 48
        // px, a 300x100 bitmap and scale 0.5 give a logo 24 px tall and 72 px wide. If the logo
        // view is missing, the safe calls skip all of this.
        PdfHelper.previewBitmap?.let { bitmap ->
            val logoH = UiUtils.dpToPx(WorkReportHeaderModel(data.header).getBrandSize().toFloat())
            logo?.layoutParams?.height = (logoH * scale).toInt()
            logo?.layoutParams?.width = (bitmap.width * logoH / bitmap.height * scale).toInt()
            logo?.setImageBitmap(bitmap)
        }
        val wms = makeMeasureSpec(width, EXACTLY)
        // UNSPECIFIED lets the tree grow to fit its content; the previous measured height is
        // passed only as a hint.
        val hms = makeMeasureSpec(fakePuzzleView.measuredHeight, UNSPECIFIED)
        fakePuzzleView.measure(wms, hms)
        // Laying out at the origin gives every child a position in the tree's own coordinates.
        fakePuzzleView.layout(0, 0, fakePuzzleView.measuredWidth, fakePuzzleView.measuredHeight)
        if (!isViewHidden(fakePuzzleView.findViewById<FrameLayout>(R.id.header))) {
            // The header is measured again on its own, at the tree's measured width, and its
            // height is read from this pass.
            fakePuzzleView.findViewById<FrameLayout>(R.id.header).measure(
                makeMeasureSpec(fakePuzzleView.measuredWidth, EXACTLY),
                makeMeasureSpec(fakePuzzleView.measuredHeight, UNSPECIFIED)
            )
            fakePuzzleView.findViewById<FrameLayout>(R.id.header).layout(
                0,
                0,
                fakePuzzleView.findViewById<FrameLayout>(R.id.header).measuredWidth,
                fakePuzzleView.findViewById<FrameLayout>(R.id.header).measuredHeight
            )
            height = fakePuzzleView.findViewById<FrameLayout>(R.id.header).measuredHeight
        }
        headerHeight = height
        Logger.i("PuzzleMeasure", "measureHeight()  headH=" + headerHeight)
        return height
    }

    /**
     * 测量自定义信息项
     * 功能：测量自定义信息区域的高度
     * 涉及的变量：sectionHeight
     */
    /**
     * 测量自定义信息
     */
    fun measureCustomInfos(): Int {
        // Each custom model is bound in turn into the single customInfoFl placeholder and measured
        // there. The section height is the sum of those heights, and maxRowHeight keeps the
        // tallest one.
        sectionHeight = 0

        customModels.clear()
        customModels.addAll(WorkReportModelMapper.createCustomModels(data.header))

        for (customModel in customModels) {
            itemCount++
            measureCustomInfo(customModel)
        }
        return sectionHeight
    }

    /**
     * 测量表单项
     * 功能：测量拼图中表单信息区域的高度
     * 涉及的变量：sectionHeight
     */
    /**
     * 测量表单信息
     */
    fun measureForms(): Int {
        sectionHeight = 0

        // Only a FormPuzzleTheme.FormInfoViewHolder receives the measured page width. For any
        // other holder type, or for null, the cast yields null and this step is skipped.
        val formViewHolder = formCallback as? FormPuzzleTheme.FormInfoViewHolder
        formViewHolder?.setScreenWidth(fakePuzzleView.measuredWidth)

        formModels.clear()
        formModels.addAll(WorkReportModelMapper.createFormModels(data.header, false))

        for (formModel in formModels) {
            itemCount++
            measureForm(formModel)
        }
        return sectionHeight
    }


    /**
     * 测量单个表单项
     * 功能：测量单个表单项的高度并更新布局
     * 参数：formModel 表单项模型
     * 返回：表单项的高度
     * 涉及的变量：formCallback、fakePuzzleView、maxRowHeight、sectionHeight
     */
    /**
     * 测量单个表单项
     */
    fun measureForm(formModel: WorkReportFormModel): Int {
        // When formCallback is null nothing is bound, so the form placeholder is measured with
        // whatever it last held.
        formCallback?.bindForm(scale, formModel, 0)

        //measure current height
        val formFl = fakePuzzleView.findViewById<FrameLayout>(R.id.form)
        // This local holds the form view's height; the headerHeight field is not touched.
        val headerHeight = measureViewHeight(formFl)
        Logger.debug("PuzzleMeasure", "measureHeight() measureSingleFormView:$headerHeight")
        maxRowHeight = max(maxRowHeight, headerHeight)
        sectionHeight += headerHeight
        return headerHeight
    }


    /**
     * 测量单个自定义信息项
     * 功能：测量单个自定义信息项的高度并更新布局
     * 参数：customModel 自定义信息模型
     * 返回：自定义信息项的高度
     * 涉及的变量：customInfoCallback、fakePuzzleView、maxRowHeight、sectionHeight
     */
    /**
     * 测量单个自定义信息
     */
    fun measureCustomInfo(customModel: WorkReportCustomModel): Int {
        // When customInfoCallback is null nothing is bound, so customInfoFl is measured with its
        // previous content.
        customInfoCallback?.bindCustom(scale, customModel, 0)

        //measure custom height
        val customInfoFl = fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl)
        val customInfoHeight = measureViewHeight(customInfoFl)
        Logger.debug("PuzzleMeasure", "measureHeight() customInfoHeight:$customInfoHeight")
        maxRowHeight = max(maxRowHeight, customInfoHeight)
        sectionHeight += customInfoHeight
        return customInfoHeight
    }

    /**
     * 测量Footer
     * 系统模板使用footer，否则使用emptyFooter
     */
    fun measureFooter() {
        // The view chosen here matches the showFooter value set in measureAll: footer for system
        // templates, emptyFooter otherwise.
        val footerView = if (systemTemplate) {
            fakePuzzleView.findViewById<FrameLayout>(R.id.footer)
        } else {
            fakePuzzleView.findViewById<FrameLayout>(R.id.emptyFooter)
        }
        footerHeight = footerView.measuredHeight
        totalHeight += footerHeight
    }


    /**
     * Returns the whole measured width, padding included, unlike getContainerWidth.
     */
    fun View.getContainerWidthForA4(): Int {
        return measuredWidth
    }

    fun View.getContainerWidth(): Int {
        // Returns the last measured width minus the current left and right padding, which is the
        // room the children can use.
        return measuredWidth - paddingLeft - paddingRight
    }

    /**
     * Sums the left plus right margins and the top plus bottom margins of VISIBLE children only;
     * INVISIBLE and GONE children are skipped. Each visible child's layoutParams must be a
     * MarginLayoutParams, or the cast throws.
     */
    fun ViewGroup.getChildrenMargins(): Point {
        var xMargin = 0
        var yMargin = 0
        val iterator = children.iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            if (child.visibility == View.VISIBLE) {
                val lp = child.layoutParams as MarginLayoutParams
                xMargin += (lp.leftMargin + lp.rightMargin)
                yMargin += (lp.topMargin + lp.bottomMargin)
            }
        }
        return Point(xMargin, yMargin)
    }

    /**
     * Integer division truncates the result. Example: measured width 1080 with 20 px padding on
     * each side leaves 1040; three visible children with 10+10 margins each take 60, leaving 980;
     * for 3 columns that is 326, and the remaining 2 px are dropped. columnCount must not be zero.
     */
    fun getColumnWidth(parentView: ViewGroup, columnCount: Int): Int {
        val innerWidth = parentView.getContainerWidth()
        val margins: Point = parentView.getChildrenMargins()
        val innerWidthWithoutMargins = innerWidth - margins.x
        return innerWidthWithoutMargins / columnCount
    }


    /**
     * @return 媒体组的总高度
     */
    fun measureMediaGroup(dataList: List<MediaModel>, mediaItem: ImageItem): Int {
        // Returns only this group's height, while also adding each cell or row to totalHeight and
        // maxRowHeight. style is the column count: 1 takes the one-image path and any other value
        // takes the grid path.
        hasComment = false
        val style = PuzzleJsonHelper.getMediaColumn(mediaItem)
        val betterLayoutSwitch = mediaItem.betterLayoutSwitch

        var totalRowHeight = 0

        var measuredWidth: Int
        if (style == 1) { // 一大图
            for (media in dataList) {
                if (media == null) continue
                // Before each cell, the top padding is set to the unscaled default gap; that
                // padding is counted into the cell height below.
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).setPadding(
                    fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingLeft,
                    PuzzleLayoutUtils.defaultGap,
                    fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingRight,
                    fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingBottom
                )
                // scale
                PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById(R.id.flFakeStyle1), scale, fakePuzzleView)

                //measure picInfoHeight
                if (!TextUtils.isEmpty(media.media.comment)) {
                    // A comment is measured by measuring flFakeStyle1 at the page width and
                    // reading the comment view's height. A media item with no comment gets no
                    // comment space.
                    fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).text = media.media.comment
                    fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1).measure(
                        makeMeasureSpec(this.width, EXACTLY),
                        makeMeasureSpec(0, UNSPECIFIED)
                    )

                    media.measureCommentHeight = fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).measuredHeight + 0
                    Logger.debug(
                        "PuzzleMeasure",
                        "measureMediaGroup(): style1 picInfoHeight:" + fakePuzzleView.findViewById<ScalableTextView>(
                            R.id.picInfoTv
                        ).measuredHeight + ", commentMarginTop=0"
                    )
                } else {
                    media.measureCommentHeight = 0
                }

                // The image width is the container's inner width, taken from its last measured
                // width minus its current paddings.
                measuredWidth = fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).getContainerWidth()
                //calc image height by ratio
                val imageHeight = media.media.calcImageSize(measuredWidth).height
                // Example: a 40 px comment, a 600 px image and 24 px top padding give a 664 px
                // cell.
                var cellHeight = media.measureCommentHeight + imageHeight // plus picInfoHeight
                cellHeight += fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingTop
                cellHeight += 0 // paddingBottom

                //update local media position
                if (media.media.mediaType == 1) {
                    // Here totalHeight still holds this cell's top, because the cell is added only
                    // further down. This assignment has no condition, so among mediaType 1 items
                    // in one-column groups, the last one measured sets both values.
                    firstImageTop = (totalHeight + fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingTop).toFloat()
                    firstImageBottom = firstImageTop + imageHeight
                }
                Logger.debug("PuzzleMeasure", "measureHeight() style:" + 1 + " pictureWidth=" + measuredWidth + " photoH:" + imageHeight + " cellH:" + cellHeight)
                maxRowHeight = max(cellHeight, maxRowHeight)
                totalHeight += cellHeight
                totalRowHeight += cellHeight
                hasComment = media.media.comment.isNotEmpty()
            }
        } else {
            // The grid container gets the same unscaled top gap once per group. The column width
            // is then computed once and shared by every cell in the group.
            fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).setPadding(
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).paddingLeft,
                PuzzleLayoutUtils.defaultGap,
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).paddingRight,
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).paddingBottom
            )
            // scale
            PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById(R.id.fakeContainerStyleN), scale, fakePuzzleView)
            measuredWidth = getColumnWidth(fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN), style)

            // Index of the first cell in the current row. Each row end scans from here up to its
            // own index to find the tallest comment.
            var usedHeightStartIndex = 0

            for (index in dataList.indices) {

                val media = dataList[index]

                //measure picInfoHeight
                if (!TextUtils.isEmpty(media.media.comment)) {
                    fakePuzzleView.findViewById<ScalableTextView>(R.id.tv1).text = media.media.comment
                    Logger.debug("PuzzleMeasure", "image description " + media.media.comment)
                    // Comments are measured in fl_text_1 at the column width, so their wrapping
                    // matches the cell's width.
                    fakePuzzleView.findViewById<FrameLayout>(R.id.fl_text_1).measure(
                        makeMeasureSpec(measuredWidth, EXACTLY),
                        makeMeasureSpec(0, UNSPECIFIED)
                    )
                    media.measureCommentHeight = fakePuzzleView.findViewById<ScalableTextView>(R.id.tv1).measuredHeight + 0
                } else {
                    media.measureCommentHeight = 0
                }

                Logger.debug("PuzzleMeasure", "measureMediaGroup(): style" + PuzzleJsonHelper.getMediaColumn(mediaItem) + " picInfoHeight:" + fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).measuredHeight + ", commentMarginTop=0")

                // Example with style 3 and five items: the columns run 0, 1, 2, 0, 1. The rows are
                // items 0 to 2 and 3 to 4, columnWidths gains two entries, and the rows close at
                // indices 2 and 4.
                val column = index % style

                // 每行的第一张图片
                if (column == 0) {
                    // Adds one entry per row, not per group. Each entry equals this group's column
                    // width and later becomes the renderer's mediaGroupIndices.
                    columnWidths.add(measuredWidth)
                    usedHeightStartIndex = index
                }

                //update local media position
                if (media.media.mediaType == 1 && firstImageBottom == 0f) {
                    // Until the bottom is fixed, a mediaType 1 item sets the top to the current row
                    // start plus the scaled gap. The top padding above uses the unscaled gap.
                    firstImageTop = totalHeight.toFloat() + scaleValue(PuzzleLayoutUtils.defaultGap)
                }

                // 最后一张图片，或者每行的最后一列时
                if (index == dataList.size - 1 || column == style - 1) {
                    // A row closes at its last column or at the list's last item, so a short final
                    // row is still measured.
                    var infoHeight = 0

                    //更新infoHeight的最大高度
                    if (usedHeightStartIndex <= index) {
                        var i = usedHeightStartIndex
                        while (true) {
                            // The row's comment area is as tall as its tallest comment, so cells
                            // without a comment still reserve that space.
                            infoHeight = max(infoHeight, dataList[i].measureCommentHeight)
                            if (i != index) {
                                i++
                            } else {
                                break
                            }
                        }
                    }

                    //根据比率计算实际高度
                    val ratio: Float = if (betterLayoutSwitch) {
                        // With betterLayoutSwitch, the row height follows the aspect ratio of the
                        // cell that closed the row. Otherwise every row uses 0.75.
                        media.media.aspectRatio
                    } else {
                        0.75f // 3:4的比例
                    }
                    // Example: width 326 and ratio 0.75 give 434.67, which is truncated to 434.
                    val imageHeight = (measuredWidth / ratio).toInt()
                    // Example: a 434 px image, 24 px top padding and a 40 px tallest comment give
                    // a 498 px row.
                    val rowHeight = imageHeight + 0 + fakePuzzleView.findViewById<ConstraintLayout>(
                        R.id.fakeContainerStyleN
                    ).paddingTop + infoHeight + 0 // paddingBottom

                    // The bottom is fixed only once, at the end of the row where the top was
                    // found. While the top is still 0, it is never fixed.
                    if (firstImageTop > 0 && firstImageBottom == 0f) {
                        firstImageBottom = firstImageTop + imageHeight
                    }
                    Logger.debug("PuzzleMeasure", "measureHeight() style:$style imageHeight:$imageHeight rowHeight:$rowHeight aspectRatio:$ratio infoHeight:$infoHeight")
                    maxRowHeight = max(rowHeight, maxRowHeight)
                    totalHeight += rowHeight
                    totalRowHeight += rowHeight

                    hasComment = infoHeight > 0
                    textMarginType = if (hasComment) 4 else 3
                }

                if (index == dataList.size - 1) {
                    break
                }
            }
        }
        return totalRowHeight
    }


    private fun updateTextMarginType(item: BodyItem) {
        textMarginType = PuzzleLayoutUtils.getItemType(item)
    }

    /**
     * 测量文本高度
     * 功能：测量拼图中文本区域的高度
     * 参数：textModel 文本模型，bodyItem 数据项
     * 返回：文本区域高度
     * 涉及的变量：textHolder、fakePuzzleView、maxRowHeight
     */
    /**
     * 测量文本信息
     */
    fun measureText(textModel: WorkReportBaseModel, bodyItem: BodyItem, index: Int): Int {

        // index is passed straight to bind. textModel must be a PuzzleAdapterItemData or the cast
        // throws, and with no textHolder nothing is bound.
        textHolder?.bind(textModel as PuzzleAdapterItemData, index)
        PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById<FrameLayout>(R.id.flText), scale, fakePuzzleView)

        var marginTopPx: Int
        var height = 0
        height += measureViewHeight(fakePuzzleView.findViewById<FrameLayout>(R.id.flText))
        // The gap above the text depends on this item's type and the previous item's type, and is
        // then scaled. Example: a gap of 24 at scale 0.5 adds 12, so a 100 px text counts as 112.
        marginTopPx = scaleValue(PuzzleLayoutUtils.getGap(PuzzleLayoutUtils.getItemType(bodyItem), textMarginType))
        Logger.debug("PuzzleMeasure", "measureHeight()  textH:$height, marginTop=$marginTopPx, total height=${height + marginTopPx}")
        height += marginTopPx
        maxRowHeight = max(maxRowHeight, height)
        totalHeight += height

        return height
    }

    /**
     * 测量媒体标题高度
     * 功能：测量媒体标题区域的高度
     * 参数：mediaTileModel 媒体标题模型
     * 返回：媒体标题区域高度
     * 涉及的变量：mediaTitleHolder、fakePuzzleView、maxRowHeight
     */
    /**
     * 测量媒体标题信息
     */
    fun measureMediaTitle(mediaTileModel: WorkReportMediaTitleModel, index: Int): Int {
        // Unlike measureText, the gap here uses the fixed item type 1 rather than the item's own
        // type.
        mediaTitleHolder?.bind(mediaTileModel as PuzzleAdapterItemData, index)
        PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia), scale, fakePuzzleView)

        var height = measureViewHeight(fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia))
        val marginTopPx = scaleValue(PuzzleLayoutUtils.getGap(1, textMarginType))
        Logger.debug("PuzzleMeasure", "measureHeight()  mediaTitleH:$height, marginTop=$marginTopPx")
        height += marginTopPx
        maxRowHeight = max(maxRowHeight, height)
        totalHeight += height

        return height
    }

    /**
     * 测量view高度
     */
    private fun measureViewHeight(view: View): Int {
        // Measures at the whole tree's width, not this view's own width, so it depends on
        // measureHeader having run first. Laying out at the origin positions the view's children.
        view.measure(
            makeMeasureSpec(fakePuzzleView.measuredWidth, EXACTLY),
            makeMeasureSpec(0, UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view.measuredHeight
    }

    /**
     * 标准化文本项
     * 功能：对文本项进行标准化处理，确保数据格式正确
     * 参数：textItem 文本项
     * 返回：标准化后的文本项
     */
    fun normalizeTextItem(textItem: TextItem): TextItem {
        // 标准化文本内容
        val normalizedText: Text
        // Missing content and null or empty data both become the same placeholder text. One exact
        // marker value becomes a single space, and any other data is copied as is. A new TextItem
        // is built with the original id, type and title, so the input item is not changed.
        if (textItem.content == null) {
            normalizedText = Text(" - -")
        } else if (textItem.content!!.data.isNullOrEmpty()) {
            normalizedText = Text(" - -")
        } else if (textItem.content!!.data == "辶") {
            normalizedText = Text(" ")
        } else {
            normalizedText = Text(textItem.content!!.data)
        }

        // 创建标准化后的对象
        return TextItem(textItem.id, textItem.type, textItem.title, normalizedText)
    }

    /**
     * 判断View是否隐藏
     */
    private fun isViewHidden(view: View): Boolean {
        // A ViewGroup counts as hidden when every child is GONE or itself hidden. A group with no
        // children also counts as hidden, because all() is true on an empty sequence. INVISIBLE
        // views are not treated as hidden.
        if (view.visibility == View.GONE) return true
        if (view is ViewGroup) {
            return view.children.all { childView: View -> childView.visibility == View.GONE || isViewHidden(childView) }
        }
        return false
    }

    /**
     * Truncates toward zero: 25 at scale 0.5 gives 12.
     */
    private fun scaleValue(value: Int) = (value * scale).toInt()

    companion object

}
