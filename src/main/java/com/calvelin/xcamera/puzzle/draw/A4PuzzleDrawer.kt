/*
 * Draws puzzle content onto an A4 PDF page canvas. Views are prepared on the shared
 * fakePuzzleView, then drawView stacks them down the page. It translates pdfCanvas to a running
 * vertical cursor, pdfOffsetY, draws the view, then moves the cursor down by the view's measured
 * height. measureMedia reads the same cursor to shrink media so it fits above the footer.
 * drawFooter draws page number and QR data from PdfHelper at a fixed spot near the bottom of the
 * content area. pdfCanvas is lateinit, so it must be assigned before drawView or drawFooter runs.
 */
package com.calvelin.xcamera.puzzle.draw

import android.graphics.Canvas
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.utils.PuzzleLayoutUtils
import com.calvelin.xcamera.puzzle.pdf.A4PageSplitter
import com.calvelin.xcamera.puzzle.viewholder.pagesections.A4FooterViewHolder
import java.util.concurrent.locks.ReentrantLock

/**
 * A4拼图绘制类
 * 1 负责size计算
 * 2 负责绘制
 */
class A4PuzzleDrawer(fakePuzzleView: View) : PuzzleDrawer(fakePuzzleView) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so the
     * caller must set it for each PDF page before drawing.
     */
    lateinit var pdfCanvas: Canvas
    private val drawerName = "A4PuzzleDrawer"
    private val fakePuzzleView = fakePuzzleView
    private var jsonModel: JsonModelBaseData? = null
    /**
     * Vertical cursor in page pixels. It starts at the page padding, grows with every drawView and
     * is read by measureMedia to find the space left on the page.
     */
    private var pdfOffsetY = A4PageSplitter.pagePadding

    override val tag: String
        get() {
            return drawerName
        }

    /**
     * Replaces the cursor outright rather than adding to it. The name suggests scaling, but no
     * scaling happens here.
     */
    fun scaleDimension(offset: Int) {
        this.pdfOffsetY = offset
    }

    fun setJsonModel(jsonModel: JsonModelBaseData?) {
        this.jsonModel = jsonModel
    }

    override fun drawView(view: View) {
        // save and restore scope the translate to this one view. Without restore, each later
        // translate would build on the previous one and shift views twice.
        pdfCanvas.save()
        // Move to the correct position on PDF canvas
        pdfCanvas.translate(0f, pdfOffsetY * 1f)
        // Draw the view directly to PDF canvas
        view.draw(pdfCanvas)
        pdfCanvas.restore()
        // The cursor advances after drawing. A 300 px view drawn at offset 40 leaves the next view
        // at 340.
        pdfOffsetY += view.measuredHeight
    }

    override fun drawFooter() : ReentrantLock?{
        // The footer width comes from this container's measuredWidth, so fakePuzzleView must
        // already be measured when this runs.
        val footerContainer = fakePuzzleView.findViewById<FrameLayout>(R.id.fl_a4_footer)

        // 选择合适的footer布局
        val layoutId = when (jsonModel?.header?.base_id) {
            "c006" -> R.layout.layout_a4_c006_footer
            else -> R.layout.layout_a4_footer
        }

        val footerViewHolder = A4FooterViewHolder(footerContainer, layoutId)

        // 绑定数据
        val pdfQrCodeInfo = PdfHelper.qrCodeInfo
        val qrInfoBitmap = pdfQrCodeInfo?.bitmap
        // If PdfHelper holds no value yet, page numbers fall back to 1, so the footer reads as
        // page 1 of 1.
        val currentPage = PdfHelper.currentPage.get() ?: 1
        val maxPage = PdfHelper.pageCount.get() ?: 1
        footerViewHolder.bindPage(qrInfoBitmap, currentPage, maxPage)
        // 绑定完数据就可以布局了
        val view = footerViewHolder.itemView
        // The width is forced to the container width, while an UNSPECIFIED height lets the footer
        // take its natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(footerContainer.measuredWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        // 布局footer视图
        view.layout(0, 0, footerContainer.measuredWidth, view.measuredHeight)
        // 保存PDF canvas状态
        pdfCanvas.save()
        // 移动到正确的PDF页面位置
        pdfCanvas.translate(0f, (A4PageSplitter.contentHeight - A4PageSplitter.footerHeight) * 1f)
        // 直接绘制到PDF canvas
        view.draw(pdfCanvas)
        // 恢复PDF canvas状态
        pdfCanvas.restore()
        // drawIndex goes up once per footer drawn, and nextDrawIndex reads this counter. No lock
        // is returned.
        drawIndex++
        return null
    }

    override fun measureMedia(mediaModel: MediaModel, mediaSize: Int): Size {
        val size = super.measureMedia(mediaModel, mediaSize)
        // This is the room left between the cursor and the footer. For example, with pageHeight
        // 1000, offset 300 and footerHeight 100, the room is 600 px.
        val maxHeightInPage = A4PageSplitter.pageHeight - pdfOffsetY - A4PageSplitter.footerHeight
        if (size.height > maxHeightInPage) {
            // The width is scaled from mediaSize, not from the measured width. An 800 px tall item
            // with mediaSize 500 becomes 600/800*500 = 375 wide and 600 tall.
            val newWidth = (maxHeightInPage * 1f / size.height * mediaSize).toInt()
            return Size(newWidth, maxHeightInPage)
        }
        return size
    }

    /**
     * The info arrow is always hidden on A4. picInfoTv shows the comment only when it is
     * non-empty; otherwise it is hidden and cleared so text from an earlier item does not stay.
     */
    override fun updatePicInfo(mediaModel: MediaModel) {
        val infoArrowIv = fakePuzzleView.findViewById<AppCompatImageView>(R.id.infoArrowIv)
        infoArrowIv.visibility = View.GONE
        if (!mediaModel.media.comment.isNullOrEmpty()) {
            // 照片信息
            val tvPicInfo = fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv)
            tvPicInfo.visibility = View.VISIBLE
            // 照片信息文本
            val tvPicInfoSrc = fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv)
            tvPicInfoSrc.text = mediaModel.media.comment
        } else {
            // 照片信息
            val tvPicInfo = fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv)
            tvPicInfo.visibility = View.GONE
            fakePuzzleView.findViewById<AppCompatImageView>(R.id.infoArrowIv).visibility = View.GONE
            // 照片信息文本
            val tvPicInfoSrc = fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv)
            tvPicInfoSrc.text = ""
        }

        // style1Iv is visible only when the media has a non-empty src.
        val s = mediaModel.media.src
        if (s.isNullOrEmpty()) {
            val style1Iv = fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv)
            style1Iv.visibility = View.GONE
        } else {
            val style1Iv = fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv)
            style1Iv.visibility = View.VISIBLE
        }
    }

    override fun layoutStyle1Media(
        media: Media,
        mediaSize: Size,
    ) {
        // With no comment, the container is capped at the media height. With a comment, the icon
        // takes the media height and the container cap drops to defaultGap.
        val s = media.comment
        val height: Int
        if (s.isNullOrEmpty()) {
            height = mediaSize.height
        } else {
            val iconIv = fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv)
            val layoutParams = iconIv.layoutParams
            if (layoutParams != null) {
                layoutParams.height = mediaSize.height
                fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv).layoutParams = layoutParams
            }
            height = PuzzleLayoutUtils.defaultGap
        }
        val flFakeStyle1 =
            fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1)
        // AT_MOST makes the chosen height an upper limit, so the container may measure shorter
        // than that height.
        flFakeStyle1.measure(
            View.MeasureSpec.makeMeasureSpec(
                fakePuzzleView.measuredWidth,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                height,
                View.MeasureSpec.AT_MOST
            )
        )
        // The container is laid out at the origin with its own measured size, so it must be
        // measured first.
        fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1)
            .layout(0, 0, fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1).measuredWidth, fakePuzzleView.findViewById<FrameLayout>(R.id.flFakeStyle1).measuredHeight)

    }

    /**
     * Every image and text slot is hidden first, so visibility left over from the previous row
     * does not carry into this one.
     */
    override fun updateColumnVisibility(mediaModels: List<MediaModel>, mediaItem: ImageItem) {
        // 默认全部隐藏
        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).visibility = View.GONE
        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).visibility = View.GONE
        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).visibility = View.GONE
        fakePuzzleView.findViewById<FrameLayout>(R.id.fl_text_1).visibility = View.GONE
        fakePuzzleView.findViewById<ScalableTextView>(R.id.tv2).visibility = View.GONE
        fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3).visibility = View.GONE

        // 根据列数设置容器可见性
        val columnCount = PuzzleJsonHelper.getMediaColumn(mediaItem)
        // Two columns show only imgRoot2. Any other count shows both imgRoot2 and imgRoot3.
        if (columnCount == 2) {
            fakePuzzleView.findViewById<ConstraintLayout>(R.id.imgRoot2).visibility = View.VISIBLE
            fakePuzzleView.findViewById<ConstraintLayout>(R.id.imgRoot3).visibility = View.GONE
        } else {
            fakePuzzleView.findViewById<ConstraintLayout>(R.id.imgRoot2).visibility = View.VISIBLE
            fakePuzzleView.findViewById<ConstraintLayout>(R.id.imgRoot3).visibility = View.VISIBLE
        }

        // 根据mediaModels设置对应图片和文字的可见性
        mediaModels.forEachIndexed { index, model ->
            val media = model.media
            val comment = media.comment
            // An image slot is made visible only when its media has a source.
            val hasSrc = media.src.isNotEmpty()
            // Only indexes 0 to 2 map to slots. Models beyond the third are ignored.
            when (index) {
                0 -> {
                    if (hasSrc) {
                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).visibility = View.VISIBLE
                    }
                    // The first column toggles its fl_text_1 wrapper, while the other columns
                    // toggle their text views directly.
                    if (!TextUtils.isEmpty(comment)) {
                        fakePuzzleView.findViewById<FrameLayout>(R.id.fl_text_1).visibility = View.VISIBLE
                        // 照片信息文本
                        val tv1 = fakePuzzleView.findViewById<ScalableTextView>(R.id.tv1)
                        tv1.text = comment
                    } else {
                        fakePuzzleView.findViewById<FrameLayout>(R.id.fl_text_1).visibility = View.GONE
                    }
                }
                1 -> {
                    if (hasSrc) {
                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).visibility = View.VISIBLE
                    }
                    if (!TextUtils.isEmpty(comment)) {
                        fakePuzzleView.findViewById<ScalableTextView>(R.id.tv2).visibility = View.VISIBLE
                        // 照片信息文本
                        val tv2 = fakePuzzleView.findViewById<ScalableTextView>(R.id.tv2)
                        tv2.text = comment
                    } else {
                        fakePuzzleView.findViewById<ScalableTextView>(R.id.tv2).visibility = View.GONE
                    }
                }
                2 -> {
                    if (hasSrc) {
                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).visibility = View.VISIBLE
                    }
                    if (!TextUtils.isEmpty(comment)) {
                        fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3).visibility = View.VISIBLE
                        // 照片信息文本
                        val tv3 = fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3)
                        tv3.text = comment
                    } else {
                        fakePuzzleView.findViewById<ScalableTextView>(R.id.tv3).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Forces the row to the given width. This assumes rowView already has layout params.
     */
    override fun onRowViewReady(maxWidth: Int, rowView: View) {
        val params = rowView.layoutParams
        params.width = maxWidth
        rowView.layoutParams = params
    }

    // 根据PdfHelper的状态决定是否需要+1
    override val nextDrawIndex: Int
        get() {
            // While PdfHelper reports the first page, the next index is one ahead of drawIndex. On
            // later pages it equals drawIndex.
            if (PdfHelper.isFirstPage()) {
                return drawIndex + 1
            } else {
                return drawIndex
            }
        }

}
