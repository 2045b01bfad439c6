/*
 * Builds a PDF for the Android print framework from one set of puzzle report data. onLayout splits
 * rawData into pages with A4PageSplitter and reports the page count. onWrite then draws the
 * requested pages on one background thread, using the splitter and attributes left by the latest
 * onLayout, so a layout must come before any write. Each page is measured through the splitter and
 * painted row by row onto the PDF canvas, with a timed wait between rows. The result goes to the
 * destination descriptor, and onFinish stops the writer thread.
 */
package com.calvelin.xcamera.puzzle.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.puzzle.draw.A4PuzzleDrawer
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class PdfPrintAdapter(
    private val activity: Context,
    private val theme: PuzzleItemType,
    private val rawData: JsonModelBaseData,
) : PrintDocumentAdapter() {

    private object PdfThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable?): Thread {
            return Thread(r, "pdf-writer")
        }
    }

    private lateinit var layoutAttributes: android.print.PrintAttributes
    /**
     * One thread runs writes in submission order; once onFinish shuts it down, the executor
     * rejects any further write task.
     */
    private val writerExecutor = Executors.newSingleThreadExecutor(PdfThreadFactory)
    private val tag = "MyPrintDocumentAdapter"

    /**
     * Replaced on every layout, so onWrite always reads the split from the most recent onLayout.
     */
    private var splitter = A4PageSplitter(theme)
    private val paint = Paint()

    override fun onLayout(
        oldAttributes: android.print.PrintAttributes?,
        newAttributes: android.print.PrintAttributes,
        cancellationSignal: android.os.CancellationSignal?,
        callback: LayoutResultCallback,
        metadata: Bundle?
    ) {
        // Each write builds its document from the latest layout's attributes, which give the page size.
        layoutAttributes = newAttributes

        // If the layout is already cancelled it is reported at once and no split is made.
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }

        // A cancel signalled after this point, while the split below runs, also reports
        // onLayoutCancelled through the listener.
        cancellationSignal?.setOnCancelListener(LayoutCancelListener(callback))

        // 计算总页数
        splitter = A4PageSplitter(theme)
        splitter.splitPage(rawData)
        // An empty split still produces one page holding the unsplit data, so the reported count
        // is at least 1.
        if (splitter.pagesList.isEmpty()) {
            splitter.pagesList.add(rawData)
        }

        val pageCount = splitter.pagesList.size
        if (pageCount > 0) {
            val docInfo = PrintDocumentInfo.Builder("print_output.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pageCount)
                .build()
            callback.onLayoutFinished(docInfo, true)
        } else {
            callback.onLayoutFailed("Page count calculation failed.")
        }
    }

    override fun onWrite(
        pages: Array<out android.print.PageRange>,
        destination: android.os.ParcelFileDescriptor,
        cancellationSignal: android.os.CancellationSignal?,
        callback: WriteResultCallback
    ) {
        // The document, page list and header split value are taken on the calling thread, so a
        // later layout that replaces splitter does not change a write already queued.
        val document = PrintedPdfDocument(activity, layoutAttributes)
        val pagesList = splitter.pagesList
        val headSplitLines = splitter.headSplitLines
        writerExecutor.execute {
            val pageCount = pagesList.size
            // PdfHelper receives the page count, headSplitLines and then the 1-based page being
            // drawn (index 0 stores 1).
            PdfHelper.pageCount.set(pageCount)
            PdfHelper.totalPages.set(headSplitLines)
            for (i in 0 until pageCount) {
                if (isPageInRanges(pages, i)) {
                    Logger.instance.logDebug(tag, "draw page $i")

                    PdfHelper.currentPage.set(i + 1)

                    run {
                        // Pages are started with their layout index, so skipped pages do not
                        // renumber the ones that are drawn.
                        val currentPage = document.startPage(i)
                        if (currentPage != null) {
                            // Cancellation is checked once per page after startPage. Each write
                            // closes its own document.
                            if (cancellationSignal != null && cancellationSignal.isCanceled) {
                                callback.onWriteCancelled()
                                document.close()
                                return@execute
                            }

                            drawPage(currentPage, pagesList[i])

                            document.finishPage(currentPage)
                        }
                    }
                }
            }

            // On IOException only onWriteFailed is reported; onWriteFinished is reached only when
            // writeTo succeeds.
            try {
                document.writeTo(FileOutputStream(destination.fileDescriptor))
            } catch (e: IOException) {
                callback.onWriteFailed(e.toString())
                return@execute
            } finally {
                // The document is closed even when writing fails.
                document.close()
            }
            callback.onWriteFinished(pages)
        }
    }

    override fun onFinish() {
        writerExecutor.shutdown()
    }

    /**
     * Ranges are inclusive at both ends: a range from 2 to 4 matches pages 2, 3 and 4.
     */
    private fun isPageInRanges(ranges: Array<out android.print.PageRange>, page: Int): Boolean {
        for (i in ranges.indices) {
            if ((ranges[i].start <= page) && (ranges[i].end >= page)) {
                return true
            }
        }
        return false
    }

    /**
     * Draws one page: it scales the canvas, binds the header, measures the data, then has the
     * drawer paint rows up to nextItemIndex.
     */
    private fun drawPage(page: PdfDocument.Page, data: JsonModelBaseData) {
        val canvas = page.canvas
        val lock = ReentrantLock()
        val condition = lock.newCondition()
        val measureer = splitter.createPuzzleMeasure(data)
        val drawer = measureer.puzzleRenderer as A4PuzzleDrawer
        // 抵消设备密度
        val dpi = 1 / activity.resources.displayMetrics.density

        // 计算缩放比例
        val scaleX = page.info.pageWidth / 595f
        // Example: density 2 and a 595 by 841 page give scale 1, so the canvas is scaled by 0.5 on
        // both axes; taking the smaller ratio keeps the aspect unchanged.
        val scaleY = page.info.pageHeight / 841f
        val scale = minOf(scaleX, scaleY)

        val scalefPdf = scale
        page.canvas.scale(dpi * scalefPdf, dpi * scalefPdf)

        // Rows are painted onto this scaled PDF page canvas, not onto the Canvas passed to
        // prepareRenderer.
        drawer.pdfCanvas = page.canvas
        val headerHolder = measureer.mediaHolder
        headerHolder?.bindReportHeader(1f, WorkReportHeaderModel(data.header), null)
        // Measuring runs after the header is bound, so the header's size is part of the
        // measurement.
        measureer.measureAll()


        // The lock and condition created above go to the renderer; each row wait below awaits that
        // condition.
        measureer.prepareRenderer(
            TodayApplication.appContext,
            Canvas(),
            Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565),
            ByteBuffer.allocate(1),
            lock,
            condition
        )

        // 逐行绘制, 每行最多等待 3 秒的 condition 信号
        for (i in 0 until drawer.nextItemIndex) {
            val lck = drawer.drawNextRow()
            if (lck != null) {
                lck.lock()
                try {
                    // The wait ends on a signal or after 3 seconds, so a row that never signals
                    // holds up the page by 3 seconds.
                    condition.await(3, TimeUnit.SECONDS)
                } finally {
                    lck.unlock()
                }
            }
        }
    }

    /**
     * Forwards a cancel from the layout's CancellationSignal to onLayoutCancelled.
     */
    private class LayoutCancelListener(private val callback: LayoutResultCallback) :
        android.os.CancellationSignal.OnCancelListener {
        override fun onCancel() {
            callback.onLayoutCancelled()
        }
    }

}
