/*
 * Renders a report page into a pixel buffer one horizontal strip at a time, using an offscreen
 * view tree as the layout engine. Each drawNextRow call picks the next row (header, custom info,
 * form, body text or media, or footer), binds its data into a sub-view of that tree, measures and
 * lays it out at the tree's width, draws it on canvas, copies contentBitmap into toWriteBuffer and
 * writes the strip's height into puzzleParam.h. The caller must set the lateinit members
 * (checkInitialized verifies them), fill the model lists and call addBodyItem before drawing, then
 * call drawNextRow until isFinished. A returned drawLock means the strip finishes later, on an
 * image-load callback or the main thread, and drawCondition is signalled when it does; a null
 * return means the row was handled before the call returned. Fields such as drawIndex,
 * prevMediaItem, itemHeight and multiColumnIndex carry state from one row to the next, so rows
 * must be drawn in order.
 */
package com.calvelin.xcamera.puzzle.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.RotateTransformation
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder
import com.calvelin.xcamera.puzzle.WorkReportFormViewHolder
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.utils.PuzzleLayoutUtils
import com.calvelin.xcamera.puzzle.model.BodyItem
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportBaseModel
import com.calvelin.xcamera.puzzle.model.WorkReportCustomModel
import com.calvelin.xcamera.puzzle.model.WorkReportFormModel
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder2
import com.calvelin.xcamera.puzzle.viewholder.WorkReportMediaViewHolder
import com.calvelin.xcamerasdk.picture.PuzzleParam
import io.reactivex.functions.BiConsumer
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * One instance walks a single page: currentRow, drawIndex and multiColumnIndex are only ever
 * incremented here, so a second page needs a new drawer.
 */
open class PuzzleDrawer(private val fakePuzzleView: View) {

    /**
     * Position in mediaGroupIndices of the next multi-column row; it advances once per
     * drawMultiColumnMedia call.
     */
    private var multiColumnIndex: Int = 0
    /**
     * Despite its name, holds PuzzleLayoutUtils.getItemType of the last body item seen by
     * drawNextRow; drawText and drawMediaTitle pass it to getGap so a row's top gap depends on the
     * item before it.
     */
    private var itemHeight: Int = 0
    /**
     * When set and the header model has a background URL, the header is drawn at once instead of
     * loading that URL first.
     */
    var headerBackground: Drawable? = null
    /**
     * The page's background (the measurer's background layer), drawn over the whole strip before
     * each row, so that a row's clear parts show the page and not the row drawn before it.
     */
    var pageBackground: Drawable? = null
    /**
     * Whether the media row just prepared carries a comment; it is reset to false whenever a new
     * media item begins.
     */
    private var hasPicComment = false
    /**
     * The media item whose rows are being drawn, compared by equality to detect the first row of a
     * new item; text rows set it back to null so the next media item always counts as new.
     */
    private var prevMediaItem: ImageItem? = null
    /**
     * Guards drawCondition; every signal in this class is sent while holding it, as ReentrantLock
     * conditions require.
     */
    lateinit var drawLock: ReentrantLock
    /**
     * The consumer waits on this; each asynchronous row, and the zero-height header and footer,
     * signal it once when their strip is ready.
     */
    lateinit var drawCondition: Condition
    /**
     * drawView draws on canvas and then copies this bitmap's pixels into toWriteBuffer.
     */
    lateinit var contentBitmap: Bitmap
    /**
     * Receives a full copy of contentBitmap after each strip; it needs at least
     * contentBitmap.byteCount bytes up to its limit.
     */
    lateinit var toWriteBuffer: ByteBuffer
    /**
     * Shared surface for every strip, the divider lines in drawCustomInfo and drawForm, and
     * pageBackground.
     */
    lateinit var canvas: Canvas
    /**
     * Only h is written here: each strip sets it to the drawn view's measured height, and the
     * zero-height header and footer set it to 0.
     */
    lateinit var puzzleParam: PuzzleParam
    /**
     * Number of the row the next drawNextRow call handles; isFinished compares it to
     * nextItemIndex.
     */
    private var currentRow: Int = 0
    /**
     * Supplies the header model that drawHeader reads; if it is null, or its item is null, the
     * header is drawn with whatever the views already show.
     */
    var headerHolder: BaseHeaderViewHolder? = null
    /**
     * Each painter binds a model into its part of the view tree together with the row index; a
     * null painter skips binding, but the view is still measured and drawn.
     */
    var customInfoPainter: WorkReportCustomViewHolder? = null
    var formPainter: WorkReportFormViewHolder? = null
    var textPainter: TwoTextViewHolder2? = null
    var mediaTitlePainter: WorkReportMediaViewHolder? = null
    /**
     * drawMultiColumnMedia shifts these by half the vertical space a video leaves unused in its
     * cell; they accumulate across rows and nothing in this class resets them.
     */
    var offsetLeft = 0f
    var offsetTop = 0f
    /**
     * A zero header or footer height means that row draws no pixels: only puzzleParam.h = 0,
     * drawIndex and the signal happen.
     */
    var headerHeight = 0
    var footerHeight = 0
    /**
     * Upper bound (AT_MOST) on the single-media container's height in layoutStyle1Media.
     */
    var contentHeight = 0
    /**
     * Multiplies gaps through scaleDimension and is passed to scaleViewTree, the custom and form
     * binders and the divider inset.
     */
    var scale = 1.0f

    /**
     * Colour of the divider above the first custom-info or form row; toInt() is needed because the
     * literal exceeds Int.MAX_VALUE and so is typed Long.
     */
    var lineColor = 0xFF0273C6.toInt()
    var context: Context? = null

    protected open val tag: String = "PuzzleDrawer"
    /**
     * Starts at -1 so the header becomes 0; it rises once per drawn strip, except that a
     * multi-column row raises it once per media in the row, so a three-image row adds 3.
     */
    protected var drawIndex = -1
    /**
     * Horizontal span of the last video picture drawn, as fractions of fakePuzzleView's width;
     * only left and right are written. Example: a picture 500 wide starting 100 px in on a 1000 px
     * view gives 0.1 to 0.6.
     */
    val pictureRect: RectF = RectF(0f, 0f, 0f, 0f)
    /**
     * Receives exceptions from drawing and image loads; the default ignores them.
     */
    var errorHandler: (Throwable)->Unit = { _ -> }
    /**
     * Chooses between the footer and emptyFooter views in drawFooter.
     */
    var showFooter = true

    /**
     * Despite its name, each entry is used as the pixel width of every image view in one
     * multi-column row, consumed in draw order; there must be one entry per such row.
     */
    val mediaGroupIndices = ArrayList<Int>()
    /**
     * Custom-info rows come right after the header: row 1 draws customInfoModels[0].
     */
    val customInfoModels = ArrayList<WorkReportCustomModel>()
    val formModels = ArrayList<WorkReportFormModel>()
    /**
     * Both maps are keyed by row number and filled by addBodyItem; a media item may own several
     * keys, one per row of images.
     */
    private val bodyItemMap = HashMap<Int, BodyItem>()
    private val bodyModelMap = HashMap<Int, List<WorkReportBaseModel>>()
    /**
     * Next free body-row key; drawNextRow treats nextItemIndex - 1 as the footer row and
     * isFinished treats nextItemIndex as the end.
     */
    var nextItemIndex = 1

    /**
     * Row index handed to painters before drawIndex advances; open so subclasses can number rows
     * differently.
     */
    open val nextDrawIndex: Int
        get() = drawIndex + 1

    /**
     * Call before drawing: the draw methods use these lateinit members without checks and would
     * throw UninitializedPropertyAccessException on first use.
     */
    fun checkInitialized() {
        if (!(::contentBitmap.isInitialized
                        && ::toWriteBuffer.isInitialized
                        && ::canvas.isInitialized
                        && ::puzzleParam.isInitialized
                        && ::drawLock.isInitialized
                        && ::drawCondition.isInitialized)) {
            throw RuntimeException("some members are not initialized in PuzzleDrawer")
        }
    }

    /**
     * Returns drawLock when the header finishes later (after a background image load, or reposted
     * to the main thread), otherwise null after drawing it here; in both cases drawHeaderLayout
     * advances drawIndex and signals drawCondition.
     */
    fun drawHeader(): ReentrantLock? {
        // 只处理一些公用显示逻辑，具体的数据展示的逻辑由 headerHolder 来维护
        if (headerHeight == 0) {
            // Even with no header, row 0 still counts as a draw. drawIndex moves to 0 and the
            // condition is signalled, so the drawIndex == 0 checks in drawCustomInfo and drawForm
            // still mean "first row after the header". puzzleParam.h = 0 marks no pixels for this
            // row.
            if (::puzzleParam.isInitialized) {
                puzzleParam.h = headerHeight
            }
            Logger.instance.logDebug(tag, "drawHeader() headH:$headerHeight")
            drawIndex++
            drawLock.lock()
            try {
                drawCondition.signal()
            } finally {
                drawLock.unlock()
            }
            return null
        }
        // Set only when the background image is being loaded, so the synchronous draw below is
        // skipped and the load callback draws instead.
        var hasAsyncTask = false
        try {
            val headerModel = headerHolder?.item as WorkReportHeaderModel?
            if (headerModel != null) {
                // The header's logo view gets the logo its theme loaded for the screen: the header's own
                // load, rebound for the export, may only answer after this draw. It answers on the main
                // thread, at any time, even while the rows were measured here: so a header with a logo is
                // laid out anew and drawn there.
                val headerLogo = fakePuzzleView.findViewById<FrameLayout>(R.id.header).findViewById<AppCompatImageView>(R.id.brandIconIv)
                // Only a header whose model has a logo and whose layout has the logo view takes
                // this branch.
                if (headerLogo != null && headerModel.header.logo != null) {
                    val previewBitmap = PdfHelper.previewBitmap
                    // Off the main thread, the whole drawHeader call is reposted to the main
                    // looper and drawLock is returned, so the consumer waits until the reposted
                    // call draws and signals; on the main thread the preview bitmap is applied
                    // directly.
                    if (previewBitmap != null && Looper.myLooper() != Looper.getMainLooper()) {
                        Handler(Looper.getMainLooper()).post { drawHeader() }
                        return drawLock
                    }
                    if (previewBitmap != null)
                        headerLogo.setImageBitmap(previewBitmap)
                    // Forcing layout on the logo and its parent makes the header measure pass in
                    // drawHeaderLayout take the new bitmap's size into account.
                    headerLogo.forceLayout()
                    (headerLogo.parent as View).requestLayout()
                }
                // With no background URL, or no background view in the header, hasAsyncTask stays
                // false and the header is drawn synchronously below.
                if (!headerModel.backgroundUrl().isNullOrEmpty()) {
                    if (headerBackground != null) {
                        drawHeaderLayout()
                    } else {
                        val headerBg = fakePuzzleView.findViewById<FrameLayout>(R.id.header).findViewById<ImageView>(R.id.headerBgImageView)
                        if (headerBg != null) {
                            hasAsyncTask = true

                            // The background view's current measured size is the load's target
                            // size; the callback runs drawHeaderLayout even when the load fails,
                            // so the consumer is still signalled.
                            ServiceLocator.getInstance(IImageService::class.java)
                                    .loadAsync(context, headerModel.backgroundUrl(), headerBg.measuredWidth, headerBg.measuredHeight, null,
                                            BiConsumer { drawable: Drawable?, throwable: Throwable? ->
                                                if (throwable != null) {
                                                    errorHandler(throwable)
                                                }
                                                if (drawable != null) {
                                                    headerBg.setImageDrawable(drawable)
                                                    Logger.instance.logInfo(tag, "set head background")
                                                }
                                                drawHeaderLayout()
                                            })
                        }
                    }
                }
            }
            if (!hasAsyncTask) {
                drawHeaderLayout()
            }
        } catch (e: Exception) {
            errorHandler(e)
        }
        // Matches the two ways the header finishes: drawLock when the image-load callback will
        // draw it, null when it is already drawn.
        return if (hasAsyncTask) drawLock else null
    }

    /**
     * Measures the header at exactly the view tree's width with unspecified height, lays it out at
     * the origin, draws it, then advances drawIndex and signals the waiting consumer.
     */
    private fun drawHeaderLayout() {
        fakePuzzleView.findViewById<FrameLayout>(R.id.header)
                .measure(View.MeasureSpec.makeMeasureSpec(fakePuzzleView.measuredWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(fakePuzzleView.measuredHeight, View.MeasureSpec.UNSPECIFIED))
        fakePuzzleView.findViewById<FrameLayout>(R.id.header).layout(0, 0,
                fakePuzzleView.findViewById<FrameLayout>(R.id.header).measuredWidth,
                fakePuzzleView.findViewById<FrameLayout>(R.id.header).measuredHeight)
        drawView(fakePuzzleView.findViewById<FrameLayout>(R.id.header))
        logState("drawHeader ")

        drawIndex++
        drawLock.lock()
        try {
            drawCondition.signal()
            Logger.instance.logDebug(tag, "drawStyle1 done, condition signal")
        } finally {
            drawLock.unlock()
        }
    }

    /**
     * Synchronous: the row is bound, laid out and drawn before returning, so it returns null and
     * does not signal drawCondition.
     */
    fun drawCustomInfo(customInfo: WorkReportCustomModel): ReentrantLock? {
        try {
            customInfoPainter?.bindCustom(scale, customInfo, nextDrawIndex)
            // Height 0 with UNSPECIFIED lets the row be as tall as its content.
            fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl)
                    .measure(View.MeasureSpec.makeMeasureSpec(fakePuzzleView.measuredWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl).layout(0, 0,
                    fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl).measuredWidth,
                    fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl).measuredHeight)

            // With the header title hidden, the first row after the header (drawIndex 0) gets a
            // divider at its top edge, inset 18 dp times scale on both sides. Example: if
            // dpToPx(18f) is 54 and scale is 1.0, the line runs from x 54 to width minus 54.
            if (fakePuzzleView.findViewById<FrameLayout>(R.id.header).findViewById<View>(R.id.titleTv).visibility == View.GONE) {
                if (drawIndex == 0) {
                    val offsetLeft = UiUtils.dpToPx(18f) * scale
                    val strokeWidth = UiUtils.dpToPxFloat(1f)
                    // Placing the line at half the stroke width keeps the whole 1 dp stroke inside
                    // the strip; the row view drawn next paints over it wherever the view is
                    // opaque.
                    canvas.drawLine(offsetLeft,
                            strokeWidth / 2,
                            fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl).measuredWidth - offsetLeft,
                            strokeWidth / 2,
                            Paint().apply {
                                this.color = lineColor
                                this.strokeWidth = strokeWidth
                            })
                }
            }
            drawView(fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl))
            logState("drawCustomInfo() ")
            drawIndex++
        } catch (e: Exception) {
            errorHandler(e)
        }
        return null
    }

    /**
     * Same steps as drawCustomInfo for one form model, and also synchronous with a null return.
     */
    fun drawForm(formModel: WorkReportFormModel): ReentrantLock? {
        try {
            // Passes drawIndex + 1 directly, so a subclass override of nextDrawIndex does not
            // reach this binding.
            formPainter?.bindForm(scale, formModel, drawIndex + 1)
            fakePuzzleView.findViewById<FrameLayout>(R.id.form)
                    .measure(View.MeasureSpec.makeMeasureSpec(fakePuzzleView.measuredWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            fakePuzzleView.findViewById<FrameLayout>(R.id.form).layout(0, 0,
                    fakePuzzleView.findViewById<FrameLayout>(R.id.form).measuredWidth,
                    fakePuzzleView.findViewById<FrameLayout>(R.id.form).measuredHeight)

            if (fakePuzzleView.findViewById<FrameLayout>(R.id.header).findViewById<View>(R.id.titleTv).visibility == View.GONE) {
                if (drawIndex == 0) {
                    val offsetLeft = UiUtils.dpToPx(18f) * scale
                    val strokeWidth = UiUtils.dpToPxFloat(1f)
                    canvas.drawLine(offsetLeft,
                            strokeWidth / 2,
                            fakePuzzleView.findViewById<FrameLayout>(R.id.form).measuredWidth - offsetLeft,
                            strokeWidth / 2,
                            Paint().apply {
                                this.color = lineColor
                                this.strokeWidth = strokeWidth
                            })
                }
            }
            drawView(fakePuzzleView.findViewById<FrameLayout>(R.id.form))
            logState("drawCustomInfo() ")
            drawIndex++
        } catch (e: Exception) {
            errorHandler(e)
        }
        return null
    }

    /**
     * Returns drawLock at once; the strip is drawn in the image-load callback, which advances
     * drawIndex and always signals in its finally block.
     */
    fun drawSingleMedia(mediaModel: MediaModel, mediaItem: ImageItem): ReentrantLock {
        // Available width for the picture is the container's measured width minus its horizontal
        // padding, taken from the previous layout pass.
        val containerWidth = fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).measuredWidth -
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingLeft -
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingRight
        val size = measureMedia(mediaModel, containerWidth)
        val pictureWidth = size.width
        val pictureHeight = size.height
        try {
            Logger.instance.logInfo(tag, "prevMediaItem=$prevMediaItem,mediaItem=$mediaItem")
            fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).setPadding(
                    fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingLeft,
                    PuzzleLayoutUtils.defaultGap,
                    fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingRight,
                    fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingBottom)

            // Equality with the previous item marks a later row of the same media item; a new item
            // resets hasPicComment and becomes prevMediaItem.
            val samePuzzleItem = this.prevMediaItem == mediaItem
            if (!samePuzzleItem) {
                hasPicComment = false
                val marginTop = PuzzleLayoutUtils.defaultGap
                scaleDimension(marginTop)
                prevMediaItem = mediaItem
            }

            PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1), scale, fakePuzzleView)
            updatePicInfo(mediaModel)
            hasPicComment = !TextUtils.isEmpty(mediaModel.media.comment)
            // The rotation is applied during the load, and the picture is requested at the size
            // measureMedia computed.
            val rotateTransformation = RotateTransformation(mediaModel.media.rotate.toFloat())
            ServiceLocator.getInstance(IImageService::class.java)
                    .loadAsync(context, mediaModel.media.src, pictureWidth, pictureHeight, rotateTransformation,
                            BiConsumer { drawable: Drawable?, throwable: Throwable? ->
                                if (throwable != null) {
                                    errorHandler(throwable)
                                }
                                // A null drawable, for example after a failed load, leaves a flat
                                // placeholder colour so the row keeps its size.
                                try {
                                    if (drawable != null) {
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv).setImageDrawable(drawable)
                                    } else {
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv)
                                                .setImageDrawable(ColorDrawable(Color.parseColor("#efeff4")))
                                    }

                                    layoutStyle1Media(mediaModel.media, size)

                                    // For a video (mediaType 1) the picture spans the full
                                    // computed width, so its horizontal fractions come from its
                                    // offset inside fakePuzzleView.
                                    if (mediaModel.media.mediaType == 1) {
                                        val leftOffset = sumLeftOffset(fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv)) + 0f
                                        val left: Float = leftOffset / fakePuzzleView.measuredWidth
                                        val right: Float = (leftOffset + pictureWidth) / fakePuzzleView.measuredWidth
                                        pictureRect.left = left
                                        pictureRect.right = right
                                    }
                                    drawView(fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1))
                                    logState("drawStyle1() pictureWidth ")

                                    drawIndex++
                                } catch (e: Exception) {
                                    errorHandler(e)
                                } finally {
                                    drawLock.lock()
                                    try {
                                        drawCondition.signal()
                                        Logger.instance.logDebug(tag, "drawStyle1 done, condition signal")
                                    } finally {
                                        drawLock.unlock()
                                    }
                                }
                            })
        } catch (e: Exception) {
            errorHandler(e)
            drawLock.lock()
            try {
                drawCondition.signal()
            } finally {
                drawLock.unlock()
            }
        }
        return drawLock
    }

    /**
     * Returns the given width and the height that keeps the displayed aspect ratio after rotation.
     * Example: a 4000 x 3000 image at width 1000 gives height 750 unrotated and 1333 at rotate 90;
     * a rotate of -90 leaves remainder -90, so it is treated as unrotated.
     */
    open fun measureMedia(mediaModel: MediaModel, width: Int): Size {
        val imageWidth = mediaModel.media.imageWidth
        val imageHeight = mediaModel.media.imageHeight
        val pW: Float
        val pH: Float
        if (mediaModel.media.rotate % 180 == 90) {
            pW = imageWidth.toFloat()
            pH = imageHeight.toFloat()
        } else {
            pW = imageHeight.toFloat()
            pH = imageWidth.toFloat()
        }
        // A zero pH makes the ratio infinite or NaN, and Kotlin's toInt then gives Int.MAX_VALUE
        // or 0.
        return Size(width, (pW / pH * width).toInt())
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either hides the caption and its arrow and
     * clears the text.
     */
    open fun updatePicInfo(mediaModel: MediaModel) {
        if (!TextUtils.isEmpty(mediaModel.media.comment)) {
            fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).visibility = View.VISIBLE
            fakePuzzleView.findViewById<AppCompatImageView>(R.id.infoArrowIv).visibility = View.VISIBLE
            fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).text = mediaModel.media.comment
        } else {
            fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).visibility = View.GONE
            fakePuzzleView.findViewById<AppCompatImageView>(R.id.infoArrowIv).visibility = View.GONE
            fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).text = ""
        }
    }

    /**
     * The height spec is AT_MOST contentHeight, so the single-media container can never be taller
     * than contentHeight.
     */
    open fun layoutStyle1Media(media: Media, imageSize: Size) {
        fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1)
                .measure(View.MeasureSpec.makeMeasureSpec(fakePuzzleView.measuredWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.AT_MOST))
        fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1).layout(0, 0,
                fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1).measuredWidth,
                fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1).measuredHeight)
    }

    /**
     * Returns drawLock at once; the row is laid out and drawn in the list-load callback, whose
     * finally block always signals. mediaModels must hold one to three entries: drawNextRow passes
     * only non-empty lists and the view tree has three cells.
     */
    fun drawMultiColumnMedia(mediaModels: List<MediaModel>, mediaItem: ImageItem): ReentrantLock {
        val columnCount = PuzzleJsonHelper.getMediaColumn(mediaItem)
        val hasMultiColumn = mediaItem.betterLayoutSwitch
        val mediaCount = mediaModels.size

        updateColumnVisibility(mediaModels, mediaItem)

        // 获取到单行的几个图片元素宽度(imageView 宽度)
        val firstMediaModel = mediaModels[0]
        // Taken before the load starts; an entry missing here throws out of this method, since no
        // try surrounds this part.
        val imageWidth = mediaGroupIndices[multiColumnIndex]
        multiColumnIndex++

        val imageUrl = ArrayList<String>(columnCount)
        val mediaList = ArrayList<Media>(columnCount)
        val placeHolder = ArrayList<Drawable>(columnCount)
        val rotateTransformaList = ArrayList<com.bumptech.glide.load.Transformation<Bitmap>>(columnCount)

        // Starting far above any real ratio makes the first coerceAtMost take the first media's
        // value, so the row ends with the smallest ratio, each first raised to 0.75. Example:
        // 1.33, 0.5 and 1.0 give 1.33, 0.75 and 1.0, so the row uses 0.75; without
        // betterLayoutSwitch every row uses 0.75.
        var rowAspectRatio = 1000f
        Logger.instance.logInfo(tag, "drawOneRowMultiColumnMedia measure start row=$currentRow, prevMediaItem=$prevMediaItem,mediaItem=$mediaItem")
        fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).setPadding(
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).paddingLeft,
                PuzzleLayoutUtils.defaultGap,
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).paddingRight,
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).paddingBottom)

        // 判断是否是在第一行
        if (prevMediaItem != mediaItem) {
            val marginTop = PuzzleLayoutUtils.defaultGap
            val marginTopRow0 = scaleDimension(marginTop)
            Logger.instance.logInfo(tag, "first row is media, add margintop=$marginTopRow0")
            prevMediaItem = mediaItem
            hasPicComment = false
        }
        PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN), scale, fakePuzzleView)
        for (i in 0 until mediaCount) {
            val mediaModel = mediaModels[i]
            imageUrl.add(mediaModel.media.src)
            mediaList.add(mediaModel.media)
            placeHolder.add(ColorDrawable(Color.parseColor("#efeff4")))
            rotateTransformaList.add(RotateTransformation(mediaModel.media.rotate.toFloat()))

            rowAspectRatio = if (hasMultiColumn) {
                val ratio = mediaModel.media.aspectRatio.coerceAtLeast(0.75f)
                rowAspectRatio.coerceAtMost(ratio)
            } else {
                0.75f
            }

            drawIndex++

            val commet = mediaModel.media.comment
            // The first media resets the flag, and any later media with a comment sets it, so it
            // ends true if any media in the row has a comment.
            hasPicComment = if (i == 0) {
                !commet.isNullOrEmpty()
            } else {
                if (hasPicComment) true else !commet.isNullOrEmpty()
            }
        }
        Logger.instance.logDebug(tag, "drawOneRowMultiColumnMedia column=${PuzzleJsonHelper.getMediaColumn(mediaItem)},rowAspectRatio=$rowAspectRatio")
        Logger.instance.logDebug(tag, "drawOneRowMultiColumnMedia column=${PuzzleJsonHelper.getMediaColumn(mediaItem)}} width:${fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).measuredWidth}")

        // iv1's measured width from the last layout pass, before this row's widths are applied, is
        // the target for both dimensions of every image; placeholders stand in for failed loads.
        ServiceLocator.getInstance(IImageService::class.java)
                .loadListAsync(context,
                        imageUrl,
                        rotateTransformaList,
                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).measuredWidth,
                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).measuredWidth, placeHolder,
                        BiConsumer { imageDrawables: List<Drawable?>?, throwable: Throwable? ->
                            if (throwable != null) {
                                errorHandler(throwable)
                            }

                            try {
                                // Hook letting subclasses adjust each caption view before the
                                // cells are filled.
                                onRowViewReady(imageWidth, fakePuzzleView.findViewById(R.id.tv1))
                                onRowViewReady(imageWidth, fakePuzzleView.findViewById(R.id.tv2))
                                onRowViewReady(imageWidth, fakePuzzleView.findViewById(R.id.tv3))

                                // A null or empty result skips all cell updates, so the container
                                // below is laid out with whatever the cells already held.
                                if (!CollectionUtils.isEmpty(imageDrawables)) {
                                    val imageOneLayoutParams = fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1)
                                            .layoutParams as ConstraintLayout.LayoutParams
                                    imageOneLayoutParams.width = imageWidth
                                    // "H,r:1" makes ConstraintLayout derive the height from the
                                    // width: at imageWidth 300 and ratio 0.75 the cell is 300 /
                                    // 0.75 = 400 tall.
                                    imageOneLayoutParams.dimensionRatio = "H,$rowAspectRatio:1"

                                    fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).layoutParams = imageOneLayoutParams
                                    fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1)
                                            .setImageDrawable(imageDrawables!![0])
                                    // The first cell shows or hides its caption's frame, while the
                                    // second and third cells toggle the caption text view itself.
                                    if (!TextUtils.isEmpty(mediaList[0].comment)) {
                                        fakePuzzleView.findViewById<FrameLayout>(R.id.fl_text_1).visibility = View.VISIBLE
                                        fakePuzzleView.findViewById<ScalableTextView>(R.id.tv1).text = mediaList[0].comment
                                    } else {
                                        fakePuzzleView.findViewById<FrameLayout>(R.id.fl_text_1).visibility = View.GONE
                                    }

                                    val imageTwoLayoutParams = fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2)
                                            .layoutParams as ConstraintLayout.LayoutParams
                                    imageTwoLayoutParams.width = imageWidth
                                    imageTwoLayoutParams.dimensionRatio = "H,$rowAspectRatio:1"

                                    fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).layoutParams = imageTwoLayoutParams
                                    // With fewer than two drawables the second cell keeps its size
                                    // but is blanked to white, so the row keeps its grid.
                                    if (imageDrawables!!.size >= 2) {
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).setBackgroundColor(Color.parseColor("#efeff4"))
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2)
                                                .setImageDrawable(imageDrawables[1])
                                        if (!TextUtils.isEmpty(mediaList[1].comment)) {
                                            fakePuzzleView.findViewById<ScalableTextView>(R.id.tv2).visibility = View.VISIBLE
                                            fakePuzzleView.findViewById<ScalableTextView>(R.id.tv2).text = mediaList[1].comment
                                        } else {
                                            fakePuzzleView.findViewById<ScalableTextView>(R.id.tv2).visibility = View.GONE
                                        }
                                    } else {
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).setBackgroundColor(Color.WHITE)
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).setImageDrawable(null)
                                        fakePuzzleView.findViewById<ScalableTextView>(R.id.tv2).visibility = View.GONE
                                    }

                                    val imageThreeLayoutParams = fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3)
                                            .layoutParams as ConstraintLayout.LayoutParams
                                    imageThreeLayoutParams.dimensionRatio = "H,$rowAspectRatio:1"
                                    imageThreeLayoutParams.width = imageWidth
                                    fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).layoutParams = imageThreeLayoutParams
                                    if (imageDrawables.size >= 3) {
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).setBackgroundColor(Color.parseColor("#efeff4"))
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3)
                                                .setImageDrawable(imageDrawables[2])
                                        if (!TextUtils.isEmpty(mediaList[2].comment)) {
                                            fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3).visibility = View.VISIBLE
                                            fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3).text = mediaList[2].comment
                                        } else {
                                            fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3).visibility = View.GONE
                                        }
                                    } else {
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).setBackgroundColor(Color.WHITE)
                                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).setImageDrawable(null)
                                        fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3).visibility = View.GONE
                                    }
                                }

                                // The row is measured only after all cells have their widths,
                                // ratios and captions, so the container's height follows the final
                                // cell heights.
                                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN)
                                        .measure(View.MeasureSpec.makeMeasureSpec(fakePuzzleView.measuredWidth, View.MeasureSpec.EXACTLY),
                                                View.MeasureSpec.makeMeasureSpec(fakePuzzleView.measuredHeight, View.MeasureSpec.UNSPECIFIED))
                                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).layout(0, 0,
                                        fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).measuredWidth,
                                        fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).measuredHeight)

                                // Asks the container's background to redraw itself before the
                                // container is drawn.
                                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).background?.invalidateSelf()

                                drawView(fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN))

                                Logger.instance.logDebug(tag, "drawOneRowMultiColumnMedia measure end currentRow=$currentRow, column=${PuzzleJsonHelper.getMediaColumn(mediaItem)}" +
                                    " calc imageWidth=$imageWidth" +
                                    " rowHeight:${fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).measuredHeight}" +
                                    " imageView height:${fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).measuredHeight}" +
                                    ", width=${fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).measuredWidth}")

                                if (imageDrawables != null && imageDrawables.size >= 2) {
                                    Logger.instance.logDebug(tag, "drawStyle" + PuzzleJsonHelper.getMediaColumn(mediaItem) + " imageView marginStart:" + (fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).layoutParams as ViewGroup.MarginLayoutParams).marginStart)
                                }

                                // For each video cell, fits the picture inside the cell,
                                // letterboxed like fit-centre, and records its horizontal span;
                                // with several videos the last one wins pictureRect.
                                for (imageIndex in mediaList.indices) {
                                    if (mediaList[imageIndex].mediaType == 1) {
                                        val image = when (imageIndex) {
                                            0 -> fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1)
                                            1 -> fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2)
                                            2 -> fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3)
                                            else -> null
                                        }
                                        image?.let {
                                            val media = mediaList[imageIndex]
                                            var pictureWidth = media.imageWidth
                                            var pictureHeight = media.imageHeight
                                            // A quarter-turn swaps the displayed width and height.
                                            if (media.rotate % 180 == 90) {
                                                pictureWidth = media.imageHeight
                                                pictureHeight = media.imageWidth
                                            }
                                            var pictureDrawWidth = imageWidth.toFloat()
                                            var pictureDrawHeight = pictureDrawWidth / rowAspectRatio

                                            val imageViewRatio = pictureWidth.toFloat() / pictureHeight.toFloat()
                                            // Example, cell 300 x 400 (ratio 0.75): a 1080 x 1920
                                            // portrait (0.5625) fills the height, drawing 225 wide
                                            // and starting 37.5 px in; a 1920 x 1080 landscape
                                            // (1.78) fills the width, drawing 168.75 tall.
                                            if (imageViewRatio < rowAspectRatio) {
                                                pictureDrawWidth = pictureDrawHeight * pictureWidth.toFloat() / pictureHeight.toFloat()
                                            } else if (imageViewRatio > rowAspectRatio) {
                                                pictureDrawHeight = pictureHeight.toFloat() * pictureDrawWidth / pictureWidth.toFloat()
                                            }
                                            val left = sumLeftOffset(it) + (imageWidth - pictureDrawWidth) / 2
                                            val right = left + pictureDrawWidth
                                            pictureRect.left = left / fakePuzzleView.measuredWidth
                                            pictureRect.right = right / fakePuzzleView.measuredWidth

                                            // Half the unused height of the cell; for the
                                            // landscape example, (400 - 168.75) / 2 = 115.625.
                                            offsetLeft += (imageWidth / rowAspectRatio - pictureDrawHeight) / 2
                                            offsetTop -= (imageWidth / rowAspectRatio - pictureDrawHeight) / 2
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                errorHandler(e)
                            } finally {
                                drawLock.lock()
                                try {
                                    drawCondition.signal()
                                    Logger.instance.logDebug(tag, "drawOneRowMultiColumnMedia done, condition signal")
                                } finally {
                                    drawLock.unlock()
                                }
                            }
                        })

        return drawLock
    }

    /**
     * Two columns hide the third cell; any other count shows both the second and the third, so a
     * single leftover image in a three-column row still leaves two white cells beside it.
     */
    open fun updateColumnVisibility(mediaModels: List<MediaModel>, mediaItem: ImageItem) {
        when (PuzzleJsonHelper.getMediaColumn(mediaItem)) {
            2 -> {
                fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).visibility = View.VISIBLE
                fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).visibility = View.GONE
            }
            else -> {
                fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).visibility = View.VISIBLE
                fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Synchronous, returns null; if data is not a WorkReportTwoTextModel the cast throws, the
     * error is reported and the row is neither drawn nor counted.
     */
    private fun drawText(data: PuzzleAdapterItemData?, item: BodyItem): ReentrantLock? {
        try {
            val wrModel = data as WorkReportTwoTextModel
            val gap = PuzzleLayoutUtils.getGap(PuzzleLayoutUtils.getItemType(item), itemHeight)
            // The gap depends on this item's type and the previous item's type, then is scaled and
            // truncated: 24 at scale 1.5 gives 36.
            val marginTop = scaleDimension(gap)
            textPainter?.bind(data, nextDrawIndex)
            PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById<FrameLayout>(R.id.flText), scale, fakePuzzleView)
            // The top padding is set after scaleViewTree, so the scaled gap is the padding used
            // when the row is measured.
            fakePuzzleView.findViewById<FrameLayout>(R.id.flText).apply { setPadding(paddingLeft, marginTop, paddingRight, paddingBottom) }
            layoutView(fakePuzzleView.findViewById<FrameLayout>(R.id.flText))
            logState("drawText() marginTop=$marginTop ")
            drawIndex++
        } catch (e: Exception) {
            errorHandler(e)
        }
        return null
    }

    /**
     * Synchronous like drawText, with a null return and no signal.
     */
    private fun drawMediaTitle(data: PuzzleAdapterItemData): ReentrantLock? {
        try {
            mediaTitlePainter?.bind(data, nextDrawIndex)
            PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia), scale, fakePuzzleView)
            // Media titles take the scaled gap for type 1 following the previous item's type, set
            // after scaleViewTree, which puts back the layout's own padding.
            fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia).setPadding(
                    fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia).paddingLeft,
                    scaleDimension(PuzzleLayoutUtils.getGap(1, itemHeight)),
                    fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia).paddingRight,
                    fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia).paddingBottom)
            layoutView(fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia))
            logState("drawMediatTitle() ")
            drawIndex++
        } catch (e: Exception) {
            errorHandler(e)
        }
        return null
    }

    /**
     * Exact view-tree width, unspecified height, laid out at the origin, then drawn and copied by
     * drawView.
     */
    private fun layoutView(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(fakePuzzleView.measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        drawView(view)
    }

    /**
     * Text items take one row key each, and media items take one key per row of images; other item
     * types consume no key and are never drawn.
     */
    fun addBodyItem(bodyItem: BodyItem, models: List<WorkReportBaseModel>) {
        if (PuzzleJsonHelper.isText(bodyItem)) {
            bodyItemMap[nextItemIndex] = bodyItem
            bodyModelMap[nextItemIndex] = models
            nextItemIndex++
        } else if (PuzzleJsonHelper.isMedia(bodyItem)) {
            addMediaRows(bodyItem as ImageItem, models)
        }
    }

    /**
     * Rows share one numbering. Row 0 is the header, the next rows pick the custom-info models
     * and after them the form models. Body rows use the keys handed out by nextItemIndex, and
     * nextItemIndex - 1 is the footer. The footer test runs first, so it wins over a body key or
     * the header at that number. With no body rows added (nextItemIndex still 1), row 0 draws the
     * footer and the header is never drawn.
     */
    fun drawNextRow(): ReentrantLock? {
        // Only a media row returns non-null; every other row has already been drawn, or skipped,
        // when this returns.
        var drawTask: ReentrantLock? = null
        pageBackground?.let {
            it.setBounds(0, 0, contentBitmap.width, contentBitmap.height)
            it.draw(canvas)
        }
        if (currentRow == nextItemIndex - 1) {
            drawTask = drawFooter()
            currentRow++
        } else if (currentRow == 0) {
            drawTask = drawHeader()
            currentRow++
        } else if (currentRow <= customInfoModels.size) {
            val customInfo = customInfoModels[currentRow - 1]
            drawTask = drawCustomInfo(customInfo)
            currentRow++
        } else if (currentRow <= customInfoModels.size + formModels.size) {
            // Example with 2 custom-info and 3 form models: rows 3 to 5 draw formModels[0] to [2],
            // since 3 - 1 - 2 = 0.
            val formModel = formModels[currentRow - 1 - customInfoModels.size]

            drawTask = drawForm(formModel)
            currentRow++
        } else {
            // A row number with no body item draws nothing, sends no signal, and only moves
            // currentRow on.
            val item = bodyItemMap[currentRow]
            if (item != null) {
                val models = bodyModelMap[currentRow]
                if (models != null && models.isNotEmpty()) {
                    if (PuzzleJsonHelper.isMedia(item)) {
                        val mediaItem = item as ImageItem
                        // One-column items are split one model per row by addMediaRows, so
                        // models[0] is the whole row.
                        if (PuzzleJsonHelper.getMediaColumn(mediaItem) == 1) {
                            drawTask = drawSingleMedia(models[0] as MediaModel, mediaItem)
                        } else {
                            @Suppress("UNCHECKED_CAST")
                            drawTask = drawMultiColumnMedia(models as List<MediaModel>, mediaItem)
                        }
                    } else if (PuzzleJsonHelper.isText(item)) {
                        // Clearing it makes the next media row count as the start of a new media
                        // item.
                        prevMediaItem = null
                        if (PuzzleJsonHelper.isMediaTitle(item as TextItem)) {
                            drawTask = drawMediaTitle(models[0] as PuzzleAdapterItemData)
                        } else {
                            drawTask = drawText(models[0] as PuzzleAdapterItemData, item)
                        }
                    }
                }
                // Runs after drawing, so the next row's gap sees this item's type; it also runs
                // when the item had no models.
                updateItemHeight(item)
            }
            currentRow++
        }

        return drawTask
    }

    /**
     * True once the footer row has been passed, since currentRow only moves up by one per call.
     */
    fun isFinished(): Boolean = currentRow == nextItemIndex

    /**
     * Draws the footer or emptyFooter using their existing layout, since this method does not
     * measure them; returns null and signals only in the zero-height case.
     */
    open fun drawFooter(): ReentrantLock? {
        if (footerHeight == 0) {
            if (::puzzleParam.isInitialized) {
                puzzleParam.h = footerHeight
            }

            drawIndex++
            drawLock.lock()
            try {
                drawCondition.signal()
            } finally {
                drawLock.unlock()
            }
            return null
        }
        try {
            if (showFooter) {
                drawView(fakePuzzleView.findViewById<FrameLayout>(R.id.footer))
            } else {
                drawView(fakePuzzleView.findViewById<FrameLayout>(R.id.emptyFooter))
            }
            logState("drawFooter ")
            drawIndex++
        } catch (e: Exception) {
            errorHandler(e)
        }
        return null
    }

    /**
     * Sums the left positions of the view and each ancestor up to but excluding fakePuzzleView,
     * giving its x offset inside it. Example: a cell at left 320 in a container at left 0 gives
     * 320. A null view gives 0, and a view outside fakePuzzleView sums up to the root.
     */
    private fun sumLeftOffset(view: View?): Int {
        var sum = 0
        var child = view
        while (child != null && child != fakePuzzleView) {
            sum += child.left
            val parent = child.parent
            if (parent is View) {
                child = parent
            } else {
                break
            }
        }
        return sum
    }

    /**
     * A negative mediaLayout adds no rows. Otherwise the media are cut into rows of columnCount: 7
     * media at 3 columns give rows [0,1,2], [3,4,5] and [6], each keyed to the same item. A column
     * count of 0 makes step throw IllegalArgumentException.
     */
    private fun addMediaRows(item: ImageItem, list: List<WorkReportBaseModel>) {
        if (item.mediaLayout < 0) {
            return
        }
        val size = list.size
        val columnCount = PuzzleJsonHelper.getMediaColumn(item)
        // 按列数把媒体拆成多行，每行作为一个绘制项
        for (i in 0 until size step columnCount) {
            val rowItems = ArrayList<WorkReportBaseModel>()
            for (j in 0 until columnCount) {
                val index = i + j
                if (index < size) {
                    rowItems.add(list[index])
                }
            }
            bodyItemMap[nextItemIndex] = item
            bodyModelMap[nextItemIndex] = rowItems
            nextItemIndex++
        }
    }

    /**
     * Truncates toward zero: 25 at scale 1.3 gives 32.5, stored as 32.
     */
    private fun scaleDimension(dimension: Int) = (dimension * scale).toInt()

    private fun updateItemHeight(item: BodyItem) {
        itemHeight = PuzzleLayoutUtils.getItemType(item)
    }

    /**
     * Logs only once puzzleParam is set, so it is safe to call before setup.
     */
    private fun logState(append: String) {
        if (::puzzleParam.isInitialized) {
            Logger.instance.logDebug(tag, "$append w:${puzzleParam.w}  h:${puzzleParam.h}")
        }
    }

    /**
     * No offset is applied here, so every row is drawn from the canvas's current origin, over the
     * page's background that drawNextRow laid down. puzzleParam.h then tells the consumer how many pixel rows belong to
     * this row. rewind() makes each copy start at buffer position 0. copyPixelsToBuffer throws if
     * toWriteBuffer has fewer remaining bytes than the bitmap's byteCount.
     */
    open fun drawView(view: View) {
        view.draw(canvas)
        toWriteBuffer.rewind()
        contentBitmap.copyPixelsToBuffer(toWriteBuffer)
        puzzleParam.h = view.measuredHeight
    }

    /**
     * Does nothing by default; drawMultiColumnMedia calls it for each of the three caption views
     * with the row's cell width before filling the cells.
     */
    open fun onRowViewReady(imageWidth: Int, view: View) {}
}
