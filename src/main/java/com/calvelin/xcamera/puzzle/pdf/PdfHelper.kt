/*
 * Builds a multi-page PDF report from puzzle data on one background thread and writes it to a
 * timestamped file in the app's files directory. generate stores the data, adapted theme and QR
 * info on this shared object, names the file, and queues renderPages; the outcome comes back
 * through pdfFuture as a PdfResult. renderPages splits the data into pages, lays each one out and
 * draws it row by row onto a PdfDocument page, then savePdf writes and closes the document.
 * Page-position state lives in ThreadLocals, so isFirstPage and isLastPage only reflect the thread
 * that set them.
 */
package com.calvelin.xcamera.puzzle.pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.util.DisplayMetrics
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.puzzle.draw.A4PuzzleDrawer
import com.calvelin.xcamera.puzzle.draw.PuzzleMeasurer
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.theme.form.FormPuzzleTheme
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.watermark.qrcode.QrShareInfo
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.min

object PdfHelper {
    /**
     * Hold the inputs of the latest generate call; each call overwrites them at once on the
     * caller's thread, even while an earlier task is still queued.
     */
    var theme: PuzzleItemType? = null
        private set
    var data: JsonModelBaseData? = null
        private set
    var qrCodeInfo: QrShareInfo? = null
        private set
    /**
     * Per-thread page state: the PDF thread and the preview render thread each keep their own
     * values. currentPage is 1-based and totalPages holds the splitter's headSplitLines.
     */
    val currentPage: ThreadLocal<Int> = ThreadLocal<Int>()
    val pageCount: ThreadLocal<Int> = ThreadLocal<Int>()
    val totalPages: ThreadLocal<Int> = ThreadLocal<Int>()

    /**
     * Destination read by savePdf; it is reassigned inside each queued task, so it belongs to
     * whichever task the executor thread is running.
     */
    private var outputFile: FileProxy =
        FileProxy(TodayApplication.appContext.filesDir, "tmp.pdf")
    /**
     * Used in renderPages to scale drawing down; at density 3.0 (a 480 dpi screen) the page canvas
     * is scaled by 1/3.
     */
    private val density: Float = TodayApplication.appContext.resources.displayMetrics.density
    private val densityDpi: Int = TodayApplication.appContext.resources.displayMetrics.densityDpi

    /** Screens of xxhdpi and above. */
    val isHighDensity: Boolean
        get() = densityDpi >= DisplayMetrics.DENSITY_XXHIGH
    var previewBitmap: Bitmap? = null

    /**
     * A single worker thread, so PDF jobs run strictly in submission order and never overlap.
     */
    private val pdfExecutor: ExecutorService =
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "generalPdf-thread") }
    var pdfFuture: Future<PdfResult>? = null
        private set

    /**
     * Returned by pdfFuture once its task ends; error is set when rendering or saving threw.
     */
    class PdfResult {
        var file: File? = null
        var error: Throwable? = null

        /**
         * Needs no error and a non-empty file on disk, so a file left empty by a failed write
         * counts as invalid.
         */
        val isValid: Boolean
            get() = error == null && file != null && file!!.exists() && file!!.length() > 0
    }

    /**
     * Returns without waiting; callers get the outcome from pdfFuture.
     */
    fun generate(
        theme: PuzzleItemType,
        data: JsonModelBaseData,
        qrCodeInfo: QrShareInfo
    ) {
        // Must be set before buildFileName, which reads the report title from this.data.
        this.data = data
        this.theme = adaptTheme(theme)
        val file =
            FileProxy(TodayApplication.appContext.filesDir, buildFileName())
        ServiceRegistry.groupEventService.first("PdfHelper")
        this.qrCodeInfo = qrCodeInfo
        val pdfResult = PdfResult()
        pdfResult.file = file
        // submit(Runnable, result) makes the future yield pdfResult after the task ends; failures
        // are caught into pdfResult.error, so get() does not throw them.
        pdfFuture = pdfExecutor.submit(Runnable {
            try {
                outputFile = file
                renderPages(theme, data)
            } catch (e: Throwable) {
                pdfResult.error = e
                Logger.logDebug("PdfHelper", "generalPdf failed", e)
            }
        }, pdfResult)
    }

    /**
     * For theme type "c006", returns a new FormPuzzleTheme carrying over context, mode, color,
     * compact and the selectable flag; the cast throws if such a theme is not a FormPuzzleTheme.
     * Every other theme is returned unchanged.
     */
    fun adaptTheme(theme: PuzzleItemType): PuzzleItemType {
        return when (theme.typeName) {
            "c006" -> {
                val base = theme as FormPuzzleTheme
                FormPuzzleTheme().apply {
                    mContext = base.mContext
                    mode = base.mode
                    themeColor = base.themeColor
                    compact = base.compact
                    setSelected(theme.isSelectable)
                    mode = base.mode
                }
            }
            else -> theme
        }
    }

    /**
     * Compares this thread's values only; on a thread that set neither, both are null and this
     * returns true.
     */
    fun isLastPage(): Boolean {
        return currentPage.get() == totalPages.get()
    }

    fun isFirstPage(): Boolean {
        return currentPage.get() == 1
    }

    private fun prepare() {}

    /**
     * Tags each message under the same "PdfHelper" key that generate passes to first.
     */
    fun traceEvent(msg: String) =
        ServiceRegistry.groupEventService.second("PdfHelper").and(msg)

    /**
     * Runs on the PDF thread; on failure it closes the document and rethrows, so the catch in
     * generate records the error.
     */
    private fun renderPages(
        baseTheme: PuzzleItemType,
        data: JsonModelBaseData
    ) {
        this.data = data
        traceEvent("start general pdf,currentData=${this.data}")
        prepare()
        currentPage.set(1)
        val pdfDocument = PdfDocument()
        var openPage: PdfDocument.Page? = null
        try {
        val theme = adaptTheme(baseTheme)
        val pageSplitter = A4PageSplitter(theme)
        pageSplitter.splitPage(data)
        // totalPages comes from headSplitLines, while pageCount below is the actual number of
        // split pages.
        totalPages.set(pageSplitter.headSplitLines)
        val count = pageSplitter.pagesList.size
        // Every page is 595 by 841 points. count is taken before the empty-list fallback, so it
        // can be 0 while one page is still drawn.
        val pageInfo = PdfDocument.PageInfo.Builder(595, 841, count).create()
        traceEvent("start split pdf,pageCount=$count,pageInfo=$pageInfo")
        // With no split result, the whole data is drawn as one page.
        if (pageSplitter.pagesList.isEmpty()) {
            this.data?.let { pageSplitter.pagesList.add(it) }
        }
        pageCount.set(pageSplitter.pagesList.size)
        for (tempData in pageSplitter.pagesList) {
            // A new lock and condition for each page; both are handed to prepareRenderer and
            // awaited below.
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            traceEvent("start measure data = $tempData")
            val puzzleMeasure: PuzzleMeasurer = pageSplitter.createPuzzleMeasure(tempData)
            val pdfDrawer: A4PuzzleDrawer = puzzleMeasure.puzzleRenderer as A4PuzzleDrawer
            traceEvent("start create page canvas")
            val startPage = pdfDocument.startPage(pageInfo)
            openPage = startPage
            traceEvent("enc create page canvas")
            val canvas = startPage.canvas
            pdfDrawer.pdfCanvas = canvas
            // Because pageInfo is exactly 595 by 841, the min term is 1 and the scale is
            // 1/density; at density 3 the canvas is scaled by about 0.333.
            val scale = 1 / density * min(
                startPage.info.pageWidth / 595f,
                startPage.info.pageHeight / 841f
            )
            startPage.canvas.scale(scale, scale)
            traceEvent("start refresh header = ${tempData.header}")
            val reportViewHolder = puzzleMeasure.mediaHolder
            reportViewHolder?.bindReportHeader(1.0f, WorkReportHeaderModel(tempData.header), null)
            traceEvent("start measure puzzle")
            puzzleMeasure.measureAll()
            traceEvent("end measure puzzle")
            traceEvent("start prepareDraw")
            puzzleMeasure.prepareRenderer(
                TodayApplication.appContext,
                Canvas(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565),
                ByteBuffer.allocate(1),
                lock,
                condition
            )
            traceEvent("end prepareDraw")
            // The value of nextItemIndex after prepareRenderer is used as the number of rows to
            // draw.
            val pdfCounts = pdfDrawer.nextItemIndex
            traceEvent("start  await, count = $pdfCounts")
            for (index in 0 until pdfCounts) {
                // A non-null lock means the row is still pending. The thread then waits up to 3
                // seconds on condition, which needs answerLock to be the lock given to
                // prepareRenderer, and continues after the timeout either way.
                val answerLock = pdfDrawer.drawNextRow()
                if (answerLock != null) {
                    answerLock.lock()
                    try {
                        condition.await(3, TimeUnit.SECONDS)
                    } finally {
                        answerLock.unlock()
                    }
                }
            }
            pdfDocument.finishPage(startPage)
            openPage = null
            traceEvent("pdf document finish")
            // Advances this thread's page number; a missing value counts as 1.
            currentPage.set((currentPage.get() ?: 1) + 1)
        }
        // The list stays empty only when there was no data to fall back on; a single blank page is
        // emitted then.
        if (pageSplitter.pagesList.isEmpty()) {
            pdfDocument.finishPage(pdfDocument.startPage(pageInfo))
        }
        } catch (e: Throwable) {
            // Finishes any page left open and closes the document. Failures during this cleanup
            // are swallowed so the original error is the one rethrown.
            openPage?.let { page -> runCatching { pdfDocument.finishPage(page) } }
            runCatching { pdfDocument.close() }
            throw e
        }
        savePdf(pdfDocument)
    }

    /**
     * Writes to outputFile and closes the document in every case, even when opening the stream or
     * writing fails; an error closing the stream is only logged.
     */
    private fun savePdf(pdfDocument: PdfDocument) {
        traceEvent("start save pdf")
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(outputFile)
            pdfDocument.writeTo(outputStream)
        } finally {
            try {
                outputStream?.close()
            } catch (e: Exception) {
                Logger.logError("PdfHelper", e)
            }
            pdfDocument.close()
        }
        traceEvent("end save pdf").evaluate()
    }

    /**
     * Keeps only the title's characters in the given CJK range plus letters and digits, cuts the
     * result to 20 characters and appends a timestamp. For example, "Site A-1 report" gives
     * "SiteA1report_<timestamp>.pdf". A missing or fully filtered title uses the default name
     * string.
     */
    private fun buildFileName(): String {
        val defualtPdfName = UiUtils.getString(R.string.defualt_pdf_name)
        val workReportHeader = data?.let {
            WorkReportHeaderModel(it.header)
        }
        // keeps CJK ideographs, letters and digits of the report title
        val filterTo = workReportHeader?.title()
            ?.filterTo(StringBuilder()) { c: Char -> c in '\u4e01'..'\u9fa4' || c.isLetterOrDigit() }
        val title = if (filterTo != null && filterTo.isNotEmpty()) {
            val title = filterTo.toString()
            if (title.length > 20) title.subSequence(0, 20).toString() else title
        } else {
            defualtPdfName
        }
        return "${title}_${CommonUtils.DateUtils2.formatTimestamp(System.currentTimeMillis())}.pdf"
    }
}
