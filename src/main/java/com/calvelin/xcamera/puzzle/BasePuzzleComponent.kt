/*
 * Builds an exported work-report puzzle from an off-screen inflated layout. The constructor fills
 * its header, custom-info, media, text, footer and (for base id c006) form slots with holders from
 * the adapter, and applyLayout sizes the layout to an export width. exportPuzzle re-themes through
 * updateHeader and takes the column count from the media. It then creates a PuzzleMeasurer in
 * initDrawer and subscribes PuzzleJpegWriter on the io scheduler, where the JPEG writer pulls
 * chunks through PuzzleDataSupplier, which waits on drawLock/drawCondition while each chunk is
 * drawn into one shared bitmap. When the data holds a video, that JPEG goes to a cache file and
 * VideoPuzzleMapper hands it to encodeVideoPuzzle, which places the video inside positionRect;
 * saveState lets only one export run at a time.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.android.framework.ServiceLocator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.core.util.Supplier
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.JsonHelper.JsonBuilder
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.draw.PuzzleMeasurer
import com.calvelin.xcamera.puzzle.model.Header
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.utils.PuzzleLayoutUtils
import com.calvelin.xcamera.puzzle.view.PuzzleTemplateItem
import com.calvelin.xcamera.puzzle.theme.compare.CompareThemeAdapter
import com.calvelin.xcamera.puzzle.theme.empty.EmptyThemeProvider
import com.calvelin.xcamera.puzzle.theme.form.FormPuzzleTheme
import com.calvelin.xcamera.puzzle.theme.redtitle.RedTitleTheme
import com.calvelin.xcamera.puzzle.theme.supervision.SupervisionTheme
import com.calvelin.xcamera.puzzle.theme.workreport.WorkReportTheme
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.puzzle.viewholder.WorkReportMediaViewHolder
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder2
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.FontManager2
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.videoedit.VideoTranscoder
import com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder as TranscodeTask
import com.calvelin.xcamerasdk.picture.PuzzleParam
import com.calvelin.xcamera.camera.picture.XHeyJpeg
import com.calvelin.xcamerasdk.util.MediaCodecUtils
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import xhey.com.common.utils.FileProxy
import xhey.com.network.retrofit2.AESUtil
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.min
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService

/**
 * Composes a puzzle (collage) out of an off-screen "fake" layout holding the header / form /
 * custom-info / media / text / footer sections, draws it chunk by chunk and writes it out as a
 * JPEG, or as an MP4 when the puzzle contains a video.
 */
open class BasePuzzleComponent(id: String, layoutType: Int, private var parent: ViewGroup, val context: Context, private val adapter: PuzzleAdapter, private var headerModel: WorkReportHeaderModel?, jsonData: JsonModelBaseData?) {
    /**
     * Replaced by updateHeader with the base id of the applied header; updateHeader skips all work
     * while it matches.
     */
    var id: String = id
        private set
    /**
     * Column count; updateMaxMediaColumn overwrites it with the widest media column before every
     * export, and applyLayout stores the type it lays out.
     */
    var layoutType: Int = layoutType
        private set
    var jsonData: JsonModelBaseData? = jsonData
        private set
    private val logTag = "BasePuzzleComponent"

    /** Height of each chunk drawn into [contentBitmap]. */
    private var contentHeight: Int = 1
    /**
     * Export width in pixels, chosen by applyLayout; it never stays 1800 after construction,
     * because the init call to setLayoutType always yields 1200, 2000 or 2400, which differs from
     * 1800 and so passes the early-return check.
     */
    var fullWidth: Int = 1800
        private set
    /**
     * Opaque ARGB default, replaced in init by the header model's current theme colour.
     */
    private var themeColor: Int = 0xFF0273C6.toInt()
    private var autoFit: Boolean = true

    /** Region of the video tile in the puzzle, handed to the video transcoder. */
    var positionRect: RectF = RectF(0f, 0f, 0f, 0f)

    /** Top of the video tile, as measured by [puzzleDrawer]. */
    var topOffset: Float = 0f

    /** Bottom of the video tile, as measured by [puzzleDrawer]. */
    var bottomOffset: Float = 0f

    /** Max height of a video puzzle. */
    private val maxWidth: Int = min(4096, MediaCodecUtils.getMaxSupportedHeight())

    /** Guards [drawCondition]: the draw callback hands back a [ReentrantLock] that the waiting thread must hold before it calls [java.util.concurrent.locks.Condition.await]. */
    private val drawLock = ReentrantLock()

    /** Waited on while [puzzleDrawer] draws a chunk. */
    private val drawCondition = drawLock.newCondition()

    /**
     * Not attached to the parent by this inflate call; the parent only supplies layout params, and
     * the view is measured and drawn into the export.
     */
    protected val fakePuzzleView: View = LayoutInflater.from(context).inflate(R.layout.layout_puzzle_base, parent, false)
    private val themeList: ArrayList<PuzzleTemplateItem> = ArrayList()

    private var horizontalPadding: Int = 0
    private var verticalPadding: Int = 0
    private var scrollOffset: Int = 0
    /**
     * Rebuilt by initDrawer for each export; updateHeader re-points the holders of an existing
     * drawer when the theme changes.
     */
    private var puzzleDrawer: PuzzleMeasurer? = null
    lateinit var listener: PuzzleH5ShareManager
    var viewModel: WorkReportViewModel? = null
    private var headerHolder: BaseHeaderViewHolder? = null
    private var customInfoHolder: WorkReportCustomViewHolder? = null
    private var formHolder: WorkReportFormViewHolder? = null
    private var mediaHolder: WorkReportMediaViewHolder? = null
    var footerHolder: VisibilityItemViewHolder? = null
        private set
    private var textHolder: TwoTextViewHolder2? = null

    /** In-memory bitmap each chunk of the puzzle is drawn into. */
    private lateinit var contentBitmap: Bitmap

    /** Pixel buffer backing [puzzleParam]. */
    private lateinit var writeBuffer: ByteBuffer

    /** Canvas wrapping [contentBitmap]; passed to [puzzleDrawer] for rendering. */
    private lateinit var canvas: Canvas

    /** Tracks puzzle chunks for the JPEG streaming encoder: width, fixHeight and the raw byte array. */
    private lateinit var puzzleParam: PuzzleParam

    /** Non-negative while a save is in progress. */
    @Volatile
    private var saveState: Int

    init {
        // The constructor's headerModel argument is overwritten here, so the header always comes
        // from jsonData; a null jsonData throws a NullPointerException at this line.
        headerModel = WorkReportHeaderModel(jsonData!!.header)

        themeColor = headerModel!!.curThemeColor()
        // In the order updateHeader indexes them: c002, c003, c004, c005, c001, c006.
        themeList.addAll(listOf(WorkReportTheme(), SupervisionTheme(), RedTitleTheme(), CompareThemeAdapter(), EmptyThemeProvider(), FormPuzzleTheme()))


        horizontalPadding = 2 * fakePuzzleView.findViewById<FrameLayout>(R.id.header).paddingLeft
        // Each holder is created with its slot as parent and added to that slot below; the cast
        // throws ClassCastException if the adapter returns another holder type for this view type.
        headerHolder = adapter.createItemViewHolder(fakePuzzleView.findViewById(R.id.header), PuzzleAdapter.VIEW_TYPE_HEADER) as BaseHeaderViewHolder

        customInfoHolder = adapter.createItemViewHolder(fakePuzzleView.findViewById(R.id.customInfoFl), PuzzleAdapter.VIEW_TYPE_CUSTOM_INFO) as WorkReportCustomViewHolder
        mediaHolder = adapter.createItemViewHolder(fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia), PuzzleAdapter.VIEW_TYPE_IMAGE) as WorkReportMediaViewHolder

        // The comparison goes through a safe call, so a null header model or base id skips the
        // form slot; the form frame then stays empty, as updateHeader also leaves it for other
        // bases.
        if (headerModel?.baseId().equals("c006")) {
            formHolder = adapter.createItemViewHolder(fakePuzzleView.findViewById(R.id.form), PuzzleAdapter.VIEW_TYPE_FORM_INFO) as WorkReportFormViewHolder
            fakePuzzleView.findViewById<FrameLayout>(R.id.form).addView(formHolder?.itemView)
        }

        // Holders are attached to their frames here; updateHeader later clears only the header,
        // form and custom-info frames, while the footer, media and text holders stay for the
        // component's lifetime.
        fakePuzzleView.findViewById<FrameLayout>(R.id.header).addView(headerHolder?.itemView)
        footerHolder = adapter.createItemViewHolder(fakePuzzleView.findViewById(R.id.footer), PuzzleAdapter.VIEW_TYPE_FOOTER) as VisibilityItemViewHolder
        fakePuzzleView.findViewById<FrameLayout>(R.id.footer).addView(footerHolder!!.itemView)
        fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl).addView(customInfoHolder?.itemView)
        fakePuzzleView.findViewById<LinearLayout>(R.id.flDefaultMedia).addView(mediaHolder?.itemView)
        textHolder = adapter.createItemViewHolder(fakePuzzleView.findViewById(R.id.flText), PuzzleAdapter.VIEW_TYPE_TWO_TEXT) as TwoTextViewHolder2
        fakePuzzleView.findViewById<FrameLayout>(R.id.flText).addView(textHolder!!.itemView)

        // Runs after the holders are attached, so the header, form and custom-info subtrees that
        // applyLayout scales already contain their views.
        setLayoutType(this.layoutType)
        // The typeface is applied to the picture-info view and the three text views inside the
        // load callback, not at this line.
        FontManager2.loadFont("HYXinRenWenSong55W") { typeface: Typeface ->
            ViewUtils.setTypefaces(typeface, fakePuzzleView.findViewById(R.id.picInfoTv), fakePuzzleView.findViewById(R.id.tv1), fakePuzzleView.findViewById(R.id.tv2), fakePuzzleView.findViewById(R.id.tv3))
        }

        // -1 means no save is running; exportPuzzleToPath sets 0, and both the writer and
        // doFinally put it back to -1.
        saveState = -1
    }


    /**
     * Reports collage-generation telemetry ("collage_save") with the counts/types harvested from [jsonData].
     * [isError] marks failed runs; [collageLength] is the final puzzle height in px; [filePath] keys the
     * capture params; [hasOfficialLogo] feeds the `isHasOfficialLogo` field.
     */
    fun trackCollageSave(isError: Boolean, collageLength: Int, filePath: String, hasOfficialLogo: Boolean) {
        // Every field below except the theme colour, login state and view-model ids comes from
        // this summary of jsonData.
        val t = PuzzleJsonHelper.getPuzzleSensorData(jsonData)
        val picCount = t.picCount
        val textCount = t.textCount
        val localPicNum = t.localPicNum
        val workgroupPicNum = t.workgroupPicNum
        val sign = t.signCount
        val logoPosition = t.logoGravity
        val logoSize = t.logoSize
        val hasLogo = t.enableBrand

        JsonBuilder().apply {
            put("columnAllNum", t.columnList)
            put("picNum", picCount)
            put("noteNum", t.picCommentList.size)
            // picNote and picnoteNum are sent only when there are picture comments; noteNum is
            // always sent, as 0 when the list is empty.
            if (t.picCommentList.isNotEmpty()) {
                put("picNote", t.picCommentList)
                put("picnoteNum", t.picCommentCount)
            }
            put("signBoxNum", sign)
            put("TextNum", textCount)
            put("localPicNum", localPicNum)
            put("workgroupPicNum", workgroupPicNum)
            // Logged in means WorkGroupManager reports a non-empty user id.
            put("isLogin", !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId()))
            // Drops alpha and prints lower-case hex without zero padding: 0xFF0273C6 becomes
            // 0x0273C6 and then "273c6".
            put("ThemeColor", (headerModel!!.curThemeColor() and 0xffffff).toString(16))
            put("UsedItem", t.usedItem)
            put("isHasVideo", t.hasVideo)
            put("isError", isError)
            put("collageLength", collageLength)
            put("captureParamsKey", CameraUtils.buildCacheKey(filePath))
            // viewModel may be unset, in which case these three fields receive null.
            put("baseID", viewModel?.getBaseID())
            put("collageTemplateID", viewModel?.collageTemplateID)
            put("groupID", viewModel?.groupIdForTrack)
            put("isHasOfficialLogo", hasOfficialLogo)
            put("isHasLogo", hasLogo)
            // -1 means no value, so logoGravity and logoSize are left out rather than sent as -1.
            if (logoPosition != -1) {
                put("logoGravity", logoPosition)
            }
            if (logoSize != -1) {
                put("logoSize", logoSize)
            }

            // json is read inside apply, after every put above has run.
            ServiceLocator.getInstance(LogService::class.java).logEvent("collage_save", json)
        }

    }

    /**
     * Builds the exif extension for a temporary puzzle file in the cache and tells whether it stays
     * within the size limit.
     */
    fun saveToTempJpeg(): Boolean {
        // Same cache directory and random-name scheme as the temporary image of a video export;
        // this method writes no image to the path, it only passes it to buildExifInfo.
        val dataSavePath = FileProxy(AppContext.context.cacheDir, "puzzleTemp")
        if (!dataSavePath.exists()) {
            dataSavePath.mkdirs()
        }
        val path = dataSavePath.absolutePath + "/" + UUID.randomUUID() + ".jpg"
        val exifInfo = PuzzleExifWriter.buildExifInfo(path, headerModel!!
        ,jsonData,layoutType)
        // True when the exif built from the current header, data and column count fits the limit;
        // encodeVideoPuzzle returns code -6 when the same check fails.
        return PuzzleExifWriter.isWithinSizeLimit(exifInfo)
    }

    /** Ratio of the export width to the displayed width of the puzzle. */
    open fun getZoomRatio(): Float {
        Logger.logDebug(logTag, "zoomRatio fullW:${fullWidth}   pW:" + parent.measuredWidth + "  ratio:" + fullWidth * 1.0f / parent.measuredWidth)
        // Export width over on-screen width, e.g. 2000 / 1000 = 2.0; the subtractions of 0 change
        // nothing. The parent must already be measured, since a measured width of 0 makes the
        // float division infinite.
        return (fullWidth * 1.0f - 0) / (parent.measuredWidth - 0)
    }

    /** Sets the layout column-count for the exported image. */
    open fun setLayoutType(layoutType: Int) {
        // With autoFit false the width is always fixed: 1200, 2000 or 2400 px.
        applyLayout(layoutType, false)
    }

    open fun applyLayout(type: Int, autoFit: Boolean) {
        // With autoFit, any type other than 1 gets 1088, and type 1 follows the codec limit
        // maxWidth (3000 or more gives 1088, 2000–2999 gives 720, below 2000 gives 544); without
        // autoFit, type 1 gets 1200, type 2 gets 2000 and anything else, including 0, gets 2400.
        val width = if (autoFit && type != 1) 1088 else if (autoFit && type == 1 && maxWidth >= 3000) 1088 else if (autoFit && type == 1 && maxWidth < 3000 && maxWidth >= 2000) 720 else if (autoFit && type == 1 && maxWidth < 2000) 544 else if (type == 1) 1200 else if (type == 2) 2000 else 2400
        // Relayout is skipped only when neither width nor type changes; during an export
        // layoutType already equals type, so only the width decides.
        if (fullWidth == width && type == layoutType) {
            return
        }
        layoutType = type
        fullWidth = width
        fakePuzzleView.layoutParams.width = fullWidth
        // Three or more columns show the third image and text, exactly two hide them, and one or
        // zero columns leave their visibility as it was.
        if (layoutType >= 3) {
            fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).visibility = View.VISIBLE
            fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3).visibility = View.VISIBLE
        } else if (layoutType >= 2) {
            fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).visibility = View.GONE
            fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3).visibility = View.GONE
        }

        // Keeps an existing drawer in step; a drawer created later by initDrawer takes fullWidth
        // directly.
        puzzleDrawer?.width = fullWidth

        // getZoomRatio is read after fullWidth changed, so these subtrees are scaled by the ratio
        // of the new width.
        PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById(R.id.header), getZoomRatio(), fakePuzzleView)
        PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById(R.id.form), getZoomRatio(), fakePuzzleView)
        PuzzleLayoutUtils.scaleViewTree(fakePuzzleView.findViewById(R.id.customInfoFl), getZoomRatio(), fakePuzzleView)

        // Reassigning layoutParams makes the view request a new layout with the width set above.
        fakePuzzleView.layoutParams = fakePuzzleView.layoutParams
        scrollOffset = 0

        val basePaddingTop = fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).paddingTop
        // Twice the top padding of the style-1 container.
        verticalPadding = 2 * basePaddingTop
    }

    /**
     * Exports the puzzle and returns the resulting [PuzzleSlot].
     * With a video in the puzzle, the puzzle image is first written to a temporary JPEG and then turned
     * into an MP4 (progress is reported through [consumer]); otherwise calls [exportPuzzleToPath] directly.
     */
    open fun exportPuzzle(solo: Boolean, consumer: Consumer<Float>?): Observable<PuzzleSlot>? {
        // Theme and holders follow the data's base id before anything is measured.
        jsonData?.let { updateHeader(it.header) }
        // The widest media column becomes layoutType, or 0 when there is no media.
        updateMaxMediaColumn()
        // A video in the data switches to the two-stage path: the image is written to the cache
        // first and then transcoded.
        val media = PuzzleJsonHelper.getVideoMedia(jsonData)
        var observable: Observable<PuzzleSlot>? = null
        if (media != null) {
            //video puzzle
            //restore layout mode and refresh drawer config
            applyLayout(layoutType, true)
            initDrawer(solo)
            observable = run {
                val dataSavePath = FileProxy(AppContext.context.cacheDir, "puzzleTemp")
                if (!dataSavePath.exists()) {
                    dataSavePath.mkdirs()
                }
                val path = dataSavePath.absolutePath + "/" + UUID.randomUUID() + ".jpg"
                // The image stage reports 0–10, because its 0–100 progress is divided by 10.
                exportPuzzleToPath(path, solo, Consumer<Float> {
                    consumer?.accept(it / 10)
                })
            }?.flatMap(VideoPuzzleMapper(media, solo, consumer))
        }
        // Null here means either no video or a refused save; both continue to the plain JPEG
        // export, which for a refused save meets the same saveState guard and returns null.
        if (observable != null) {
            return observable
        }

        applyLayout(layoutType, false)
        initDrawer(solo)
        // Unless this path lies under the cache directory, PuzzleJpegWriter also adds the file to
        // the gallery.
        val path = FileUtil.getImagePath(".jpg")
        return exportPuzzleToPath(path, solo, consumer)
    }

    /**
     * Renders the puzzle bitmap and writes it out as JPEG at [outPath]; [consumer] receives the save
     * progress (0–100). Returns null while another save is in progress.
     */
    open fun exportPuzzleToPath(outPath: String, solo: Boolean, consumer: Consumer<Float>?): Observable<PuzzleSlot>? {
        // Clears the previous export's video placement; PuzzleJpegWriter fills these values again
        // while measuring and drawing.
        positionRect.set(0f, 0f, 0f, 0f)
        topOffset = 0f
        bottomOffset = 0f
        // A non-negative state means a writer is running, so a toast is shown and null returned.
        if (saveState >= 0) {
            ToastUtils.showCustomToast("拼图正在保存中，请稍后再试")
            return null
        }

        // Set on the caller's thread before subscription, so a second call right after this one is
        // refused even before the io work starts.
        saveState = 0
        jsonData?.let {
            // Rebinds the header at the current zoom, using a fresh model built from the data's
            // header.
            headerHolder?.bindReportHeader(getZoomRatio(), WorkReportHeaderModel(it.header), null)
        }
        // doFinally resets the state on completion, error or disposal, which also covers the
        // writer's error returns that skip its own reset.
        val resultObservable: Observable<PuzzleSlot> = Observable.create(PuzzleJpegWriter(outPath, consumer)).doFinally { saveState = -1 }
        // Measuring, drawing and JPEG writing run on the io scheduler; results arrive on the main
        // thread.
        return resultObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * When the base id of [header] differs from the current one, applies its theme and recreates the
     * header, form and custom info holders, handing them to [puzzleDrawer].
     */
    fun updateHeader(header: Header) {
        // The constructor does not derive id from the header, so the first call with a base id
        // other than the constructor's id always rebuilds.
        if (id == header.base_id) {
            return
        }

        // The default top padding is dp_14; c004 with a background picture removes it.
        fakePuzzleView.findViewById<FrameLayout>(R.id.header).setPadding(0, UiUtils.getDimensionPx(R.dimen.dp_14), 0, 0)
        if (header.base_id == "c004" && WorkReportHeaderModel(header).isShowBackgroundPic) {
            fakePuzzleView.findViewById<FrameLayout>(R.id.header).setPadding(0, 0, 0, 0)
        }
        id = header.base_id
        // An unknown base id keeps the adapter's current theme but still rebuilds every holder
        // below.
        when (header.base_id) {
            "c001" -> adapter.currentTheme = themeList[4]
            "c002" -> adapter.currentTheme = themeList[0]
            "c003" -> adapter.currentTheme = themeList[1]
            "c004" -> adapter.currentTheme = themeList[2]
            "c005" -> adapter.currentTheme = themeList[3]
            "c006" -> adapter.currentTheme = themeList[5]
        }
        headerHolder = adapter.createItemViewHolder(fakePuzzleView.findViewById(R.id.header), PuzzleAdapter.VIEW_TYPE_HEADER) as BaseHeaderViewHolder
        // As at construction, only the form theme c006 has a form holder.
        formHolder = if (header.base_id == "c006") adapter.createItemViewHolder(fakePuzzleView.findViewById(R.id.form), PuzzleAdapter.VIEW_TYPE_FORM_INFO) as WorkReportFormViewHolder else null
        customInfoHolder = adapter.createItemViewHolder(fakePuzzleView.findViewById(R.id.customInfoFl), PuzzleAdapter.VIEW_TYPE_CUSTOM_INFO) as WorkReportCustomViewHolder
        // Old views are removed before the new holder is added, so each frame holds one child; the
        // form frame stays empty unless the base id is c006.
        fakePuzzleView.findViewById<FrameLayout>(R.id.header).removeAllViews()
        fakePuzzleView.findViewById<FrameLayout>(R.id.header).addView(headerHolder?.itemView)
        fakePuzzleView.findViewById<FrameLayout>(R.id.form).removeAllViews()
        formHolder?.let { fakePuzzleView.findViewById<FrameLayout>(R.id.form).addView(it.itemView) }
        fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl).removeAllViews()
        fakePuzzleView.findViewById<FrameLayout>(R.id.customInfoFl).addView(customInfoHolder?.itemView)
        // Re-points an existing drawer; when none exists, initDrawer wires these holders later.
        // The header holder goes into the drawer's mediaHolder field, and the media holder goes
        // into mediaTitleHolder.
        puzzleDrawer?.mediaHolder = headerHolder
        puzzleDrawer?.customInfoCallback = customInfoHolder
        puzzleDrawer?.mediaTitleHolder = mediaHolder
        puzzleDrawer?.formCallback = formHolder
    }



    /** Sets [layoutType] to the maximum column-count referenced by the media in [jsonData]. */
    private fun updateMaxMediaColumn() {
        // Starts at 0, so data without media leaves layoutType 0, which applyLayout lays out at
        // 2400 px, or at 1088 px with autoFit.
        var maxColumn = 0
        jsonData?.body?.forEach { item ->
            if (PuzzleJsonHelper.isMedia(item)) {
                // The cast relies on isMedia having accepted the item; media with columns 1, 3 and
                // 2 give layoutType 3.
                val column = PuzzleJsonHelper.getMediaColumn(item as ImageItem)
                if (column > maxColumn) {
                    maxColumn = column
                }
            }
        }
        layoutType = maxColumn
    }

    /** Creates a fresh [PuzzleMeasurer] and wires it to the current view holders and zoom ratio. */
    private fun initDrawer(solo: Boolean) {
        // jsonData must be non-null; the drawer takes the width current at this moment, so
        // applyLayout has to run first.
        val drawer = PuzzleMeasurer(jsonData!!, fakePuzzleView, fullWidth, solo)
        puzzleDrawer = drawer
        drawer.mediaHolder = headerHolder
        drawer.formCallback = formHolder
        drawer.customInfoCallback = customInfoHolder
        drawer.mediaTitleHolder = mediaHolder
        // The footer holder is passed in as dataHolder.
        drawer.dataHolder = footerHolder
        drawer.textHolder = textHolder
        // Same ratio as the header binding in exportPuzzleToPath.
        drawer.scale = getZoomRatio()


    }

    /** Turns the [PuzzleSlot] of the exported puzzle image into a video puzzle through [encodeVideoPuzzle]. */
    private inner class VideoPuzzleMapper(private val media: Media, private val solo: Boolean, private val consumer: Consumer<Float>?) : Function<PuzzleSlot, ObservableSource<PuzzleSlot>> {

        override fun apply(it: PuzzleSlot): ObservableSource<PuzzleSlot> {
            // If the temporary image cannot be decoded, the image slot is passed on unchanged, so
            // the subscriber gets a still image instead of a video.
            val bitmap = BitmapFactory.decodeFile(it.path) ?: return Observable.just(it)
            val targetPath = FileUtil.getImagePath(".mp4")
            // media.src is the source video path; media.rotate reaches the transcoder as the
            // source flags.
            val videoPath = media.src

            return encodeVideoPuzzle(bitmap, videoPath,targetPath, media.rotate, Consumer {
                // Transcoder progress arrives as 0–100 and is mapped to 10–100, continuing after
                // the image stage: 50 becomes 55.
                consumer?.accept(it * 0.9f + 10)
            })
        }
    }

    /**
     * Encodes [puzzleBitmap] together with the video at [sourcePath] into the MP4 [target], placing the
     * video in [positionRect].
     */
    private fun encodeVideoPuzzle(puzzleBitmap: Bitmap, sourcePath: String?,target: String, rotation: Int, consumer: Consumer<Float>?): Observable<PuzzleSlot> {
        val transcoder = VideoTranscoder()
        val source = VideoTranscoder.TranscodeSource()
        // positionRect was filled while the image was drawn, so the video is placed in that region
        // of the frame.
        source.region = positionRect
        Logger.logDebug(logTag, "puzzle video position $positionRect，rotation $rotation")
        source.videoPath = sourcePath
        source.flags = rotation

        // The observable exists before the transcode starts; the callbacks reach its subscriber
        // only while the holder has an emitter.
        val emitter = EmitterHolder()
        val observable: Observable<PuzzleSlot> = Observable.create(emitter)
        val exifInfo = PuzzleExifWriter.buildExifInfo(target, headerModel!!
        ,null,layoutType)
        // The exif user comment is URI-encoded and then AES-encrypted for the MP4; buildExifInfo
        // receives null data here, unlike the image export.
        val userCommentJson = AESUtil.encrypt(Uri.encode(exifInfo.userComment))

        // Checked before transcoding starts, so an oversize exif yields slot code -6, marked as
        // video, without running the transcoder.
        if (!PuzzleExifWriter.isWithinSizeLimit(exifInfo)) {
            //exif information is too long
            return Observable.just(PuzzleSlot(-6, target).apply { isVideo = true })
        }
        // Rounds the frame height to the nearest multiple of 16, where remainders 0–7 round down
        // and 8–15 round up: 1000 (remainder 8) becomes 1008, and 999 (remainder 7) becomes 992.
        val height=with(puzzleBitmap){
            val remain = this.height % 16
            this.height - remain + (remain + 8 and 16)
        }

        transcoder.transcode(target, Size(puzzleBitmap.width, height), 3698688, puzzleBitmap, source, userCommentJson, object : TranscodeTask.Listener {
            override fun onFailed(exception: Exception) {
                // Failure emits slot code -5 and completes instead of signalling onError.
                emitter.element?.onNext(PuzzleSlot(-5, target))
                emitter.element?.onComplete()
                Logger.logError(logTag, "puzzle video failed with exception", exception)
            }

            override fun onProgress(totalMs: Double, tsInMs: Double) {
            }

            override fun onProgress(progress: Double) {
                Logger.logDebug(logTag, "puzzle video progress:" + 100 * progress)
                consumer?.accept(progress.toFloat() * 100)
            }

            // Cancellation emits nothing and does not complete the observable.
            override fun onCanceled() {
                Logger.logDebug(logTag, "puzzle video canceled")
            }

            override fun onCompleted() {
                // Success emits code 1 with isVideo set.
                emitter.element?.onNext(PuzzleSlot(1, target).apply { isVideo = true })
                // Complete the observer
                emitter.element?.onComplete()

            }
        })

        return observable
    }

    /** Draws the puzzle chunk by chunk and streams it into a JPEG at [path]. */
    private inner class PuzzleJpegWriter(private val path: String, private val consumer: Consumer<Float>?) : ObservableOnSubscribe<PuzzleSlot> {
        /**
         * Rows already handed to the JPEG writer; it grows by each chunk's height.
         */
        private var puzzledHeight: Int = 0

        override fun subscribe(emitter: ObservableEmitter<PuzzleSlot>) {
            val customItems = headerModel!!.getCustomItemBeans(id).filter { it.switchStatus }

            // The width comes from the layout params that applyLayout set to fullWidth.
            val width = fakePuzzleView.layoutParams.width
            // The measurer is one-pass: initDrawer makes a fresh one before every export.
            puzzleDrawer?.let {
                (it.puzzleRenderer).let {
                    // The page's background: the themes of this version hold none of their own, so
                    // it is the fill of the page that the rows are laid out on.
                    it.pageBackground = fakePuzzleView.background
                }

            }
            // measureAll gives the full height; the tile bounds, chunk height and tile rectangle
            // are read from the drawer right after it, before any drawing.
            val height = puzzleDrawer!!.measureAll()
            topOffset = puzzleDrawer!!.firstImageTop
            bottomOffset = puzzleDrawer!!.firstImageBottom
            contentHeight = puzzleDrawer!!.contentMaxHeight
            positionRect = puzzleDrawer!!.puzzleRect

            // A positive topOffset means the puzzle has a video tile. Such a puzzle may be no
            // taller than maxWidth, the codec's supported height capped at 4096, otherwise it
            // fails with code -4 carrying its size.
            if (topOffset > 0 && height > maxWidth) {
                Logger.logDebug(logTag, "video oversize,max height is $maxWidth")
                emitter.onError(PuzzleThrowable(PuzzleSlot(-4, path).apply {
                    this.width = width
                    this.height = height
                }))
                return
            }

            // Any puzzle taller than 65500 px fails with code -3, which stays below JPEG's
            // 65535-pixel dimension limit.
            if (height > 65500) {
                emitter.onError(PuzzleThrowable(PuzzleSlot(-3, path).apply {
                    this.width = width
                    this.height = height
                }))
                return
            }
            // One chunk-sized bitmap is reused for every chunk, e.g. 1200 × 2000 ARGB pixels take
            // 9,600,000 bytes, and writeBuffer gets the same size.
            contentBitmap = Bitmap.createBitmap(width, contentHeight, Bitmap.Config.ARGB_8888)
            writeBuffer = ByteBuffer.allocate(contentBitmap.byteCount)
            canvas = Canvas(contentBitmap)
            // puzzleParam shares writeBuffer's backing array, so the JPEG writer reads the same
            // bytes the drawer fills.
            puzzleParam = PuzzleParam(fullWidth, 0, writeBuffer.array())
            puzzleDrawer!!.applyParam(puzzleParam)
            // The drawer receives the same lock and condition that PuzzleDataSupplier waits on.
            puzzleDrawer!!.prepareRenderer(context, canvas, contentBitmap, writeBuffer, drawLock, drawCondition)
            // Blocks this io thread: the writer calls PuzzleDataSupplier.get until it returns null
            // and reports progress through JpegProgressForwarder; a result of 1 means success.
            val writeResult = XHeyJpeg.getInstance().write2JpegByDataSupplier(PuzzleDataSupplier(height, emitter), JpegProgressForwarder(), path, width, height, contentHeight, XHeyJpeg.getInstance().colorSpace, 4, 85)
            // 100 is sent whatever the result.
            consumer?.accept(100f)
            // On success the artist tag is written, and a file outside the app cache is added to
            // the gallery; any other result deletes the file.
            if (writeResult == 1) {
                ExifUtils.writeArtistTag(path)
                if (!path.startsWith(AppContext.context.cacheDir.absolutePath)) {
                    FileUtil.saveMediaToGallery(path, false)
                }
            } else {
                FileUtil.deleteFileByPath(path)
            }
            // Reset here as well as in doFinally, so the guard is free as soon as the file is
            // written.
            saveState = -1
            ServiceLocator.getInstance(LogService::class.java).logEvent2("monitor_puzzle_code",  JsonBuilder().apply {
                put("code", writeResult)
            }.json)

            // The exif extension is appended only after a successful write, using the current data
            // and column count.
            if (writeResult == 1) {
                val exifInfo = PuzzleExifWriter.buildExifInfo(path, headerModel!!
                ,this@BasePuzzleComponent.jsonData,layoutType)
                PuzzleExifWriter.writeJpegExtension(path,exifInfo)
            }
            // The result code is emitted as data, not as an error, so subscribers must check it; 1
            // is success.
            emitter.onNext(PuzzleSlot(writeResult, path).apply {
                this.width = width
                this.height = height
            })
            emitter.onComplete()
        }

        // Supplies the drawn chunks of the puzzle to the JPEG writer, waiting for each chunk to be drawn.
        inner class PuzzleDataSupplier(private val height: Int, private val emitter: ObservableEmitter<PuzzleSlot>) : Supplier<PuzzleParam?> {
            /**
             * Called by the JPEG writer on its thread; returning null ends the image.
             */
            override fun get(): PuzzleParam? = nextChunk()


            fun nextChunk(): PuzzleParam? = puzzleDrawer!!.let { drawer ->
                if (drawer.isPuzzleReady) {
                    null
                } else if (puzzledHeight >= height) {
                    null
                } else {
                    // The error callback logs code 100001 with the stack trace and fails the
                    // observable; the returned lock is waited on, and a null return skips the
                    // wait.
                    drawer.startDrawing {
                        ServiceLocator.getInstance(LogService::class.java).logEvent2("monitor_puzzle_code", JsonBuilder().apply {
                            put("errorCode", Log.getStackTraceString(it))
                            put("code", 100001)
                            put("_source_from", "puzzle_$id")
                        }.json)
                        emitter.onError(it)
                    }
                        //use condition because at this time we are on io thread
                        ?.let {
                            // The lock must be held in order to await; the wait ends when the
                            // drawer signals drawCondition or after 3 s, and the chunk is used
                            // either way.
                            it.lock()
                            try {
                                Logger.logDebug(logTag, "await")
                                drawCondition.await(3, TimeUnit.SECONDS)
                                Logger.logDebug(logTag, "wake")

                            } finally {
                                it.unlock()
                            }
                        }

                    // The tile rectangle is refreshed after every chunk; when it has a width but
                    // no height, top and bottom become fractions of the full height, e.g. offsets
                    // 1200 and 2400 in a 6000 px puzzle give 0.2 and 0.4.
                    positionRect = drawer.puzzleRect
                    if (positionRect.width() > 0 && positionRect.height() == 0f) {
                        positionRect.top = topOffset / height
                        positionRect.bottom = bottomOffset / height
                    }
                    val leftHeight = height - puzzledHeight
                    // Chunk height is the smallest of puzzleParam.h, the rows still missing and
                    // the bitmap height: a 5000 px puzzle with h staying at 2048 and 2048 px
                    // chunks gives 2048, 2048 and 904, then null.
                    val fixHeight = min(min(puzzleParam.h, leftHeight), contentHeight)
                    puzzleParam.apply {
                        h = fixHeight
                    }
                    puzzledHeight += fixHeight

                    Logger.logDebug(logTag, "afterDraw fixHeight:$fixHeight puzzledHeight:$puzzledHeight")

                    puzzleParam
                }
            }
        }

        /**
         * Passes the writer's progress straight to the caller's consumer; in a video export that
         * consumer divides it by 10.
         */
        inner class JpegProgressForwarder : Consumer<Float> {
            override fun accept(progress: Float) {
                consumer?.accept(progress)
            }
        }
    }

    // Holds the emitter of the video puzzle observable so the transcoder callbacks can emit to it.
    private class EmitterHolder(var element: Emitter<PuzzleSlot>? = null) : ObservableOnSubscribe<PuzzleSlot> {
        /**
         * Stores the subscriber's emitter; transcoder callbacks that come before subscription or
         * after disposal find null and emit nothing.
         */
        override fun subscribe(it: ObservableEmitter<PuzzleSlot>) {
            element = it
            // Disposing clears the reference, and clearing it is all that isDisposed checks.
            it.setDisposable(object : Disposable {
                override fun dispose() {
                    element = null
                }

                override fun isDisposed(): Boolean = element == null
            })
        }
    }


}
