/*
 * Previews each split report page in a RecyclerView by drawing it straight into a bitmap, using
 * the same measure-and-draw-rows sequence that PdfHelper uses for PDF pages. splitter must be
 * assigned before the list is laid out, because item count and page data come from it. Each bind
 * starts an Rx job on a single render thread. That job sets PdfHelper's per-thread page state,
 * draws the page and posts the bitmap to the ImageView on the main thread. The render thread is
 * shut down when the owner's lifecycle is destroyed.
 */
package com.calvelin.xcamera.puzzle.pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.LruCache
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.puzzle.draw.A4PuzzleDrawer
import com.calvelin.xcamera.puzzle.draw.PuzzleMeasurer
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import xhey.com.common.utils.FileProxy

class PdfPreviewAdapter(private val lifecycleOwner: LifecycleOwner) :
    RecyclerView.Adapter<PdfPreviewAdapter.PreviewViewHolder>() {
    private val tag = "PdfPreviewAdapter"
    lateinit var splitter: A4PageSplitter
    /**
     * Opened read-only the first time it is accessed, from the path held in pageLabel at that
     * moment.
     */
    private val renderer: Lazy<PdfRenderer> = lazy {
        val parcelFileDescriptor =
            ParcelFileDescriptor.open(FileProxy(pageLabel), ParcelFileDescriptor.MODE_READ_ONLY)
        PdfRenderer(parcelFileDescriptor)
    }
    /**
     * One thread, so page renders run one at a time and the PdfHelper ThreadLocals set in loadPage
     * stay on it.
     */
    private val renderExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { Thread(it, "pdf-preview-renderer") }
    }

    /**
     * After ON_DESTROY the executor accepts no more renders; touching the lazy here creates it if
     * it did not exist yet.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) renderExecutor.shutdown()
        })
    }
    var pageLabel = ""
        private set
    /**
     * Holds up to four page bitmaps keyed by page index.
     */
    private val bitmapCache = LruCache<Int, Bitmap>(4)

    inner class PreviewViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pdf_preivew, parent, false)
        ) {

        fun bindImage() {
            val ivPdfPageImage = itemView.findViewById<ImageView>(R.id.iv_pdf_page_image)
            // adapterPosition serves as the 0-based page index.
            loadPage(ivPdfPageImage, adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        return PreviewViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return splitter.pagesList.size
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        holder.bindImage()
    }

    /**
     * Draws the page on renderExecutor and sets the result on iv on the main thread; errors are
     * dropped, leaving iv unchanged.
     */
    private fun loadPage(iv: ImageView, page: Int) {
        Observable.create<Bitmap> {
            // A cached bitmap is emitted without drawing the page again.
            val cacheBitmap = bitmapCache.get(page)
            if (cacheBitmap != null) {
                Logger.logDebug(tag, "get page${page}'bitmap from cache")
                it.onNext(cacheBitmap)
                it.onComplete()
                return@create
            }
            // These ThreadLocals are set on the render thread so the drawer running there sees
            // this page's position; currentPage is 1-based, hence page + 1 below.
            PdfHelper.totalPages.set(splitter.headSplitLines)
            // Width is the screen width minus twice the left margin, and height is that width
            // divided by 0.7037815. A 1080 px screen with 24 px margins gives 1032 by 1466.
            val bitmapWidth = iv.context.resources.displayMetrics.widthPixels
            val baseBitmapWidth =
                bitmapWidth - (iv.layoutParams as ViewGroup.MarginLayoutParams).run {
                    leftMargin * 2
                }
            val bitmapHeight = (baseBitmapWidth / 0.7037815f).toInt()
            val bitmap = Bitmap.createBitmap(baseBitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val tempData = splitter.pagesList[page]
            val canvas = Canvas(bitmap)
            PdfHelper.currentPage.set(page + 1)
            PdfHelper.pageCount.set(splitter.pagesList.size)
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            val puzzleMeasure: PuzzleMeasurer = splitter.createPuzzleMeasure(tempData)
            val pdfDrawer: A4PuzzleDrawer = puzzleMeasure.puzzleRenderer as A4PuzzleDrawer
            // Scales drawing so that A4PageSplitter.pageWidth units span the full bitmap width.
            val scale = baseBitmapWidth.toFloat() / A4PageSplitter.pageWidth
            canvas.scale(scale, scale)
            pdfDrawer.pdfCanvas = canvas
            puzzleMeasure.mediaHolder
                ?.bindReportHeader(1.0f, WorkReportHeaderModel(tempData.header), null)
            puzzleMeasure.measureAll()
            puzzleMeasure.prepareRenderer(
                TodayApplication.appContext,
                Canvas(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565),
                ByteBuffer.allocate(1),
                lock,
                condition
            )
            // Same row loop as PdfHelper: each row that returns a lock is waited on for at most 3
            // seconds.
            val drawCount = pdfDrawer.nextItemIndex
            for (index in 0 until drawCount) {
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
            Logger.logDebug(tag, "create and cache page${page}'bitmap")
            it.onNext(bitmap)
            it.onComplete()
        }.subscribeOn(Schedulers.from(renderExecutor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs on the main thread because of observeOn.
                iv.setImageBitmap(it)
            }, {
                // render errors are ignored
            }).attachNoOp(lifecycleOwner)
    }
}
