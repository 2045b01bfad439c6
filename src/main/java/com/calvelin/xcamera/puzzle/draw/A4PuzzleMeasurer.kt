/*
 * Measures puzzle content against page heights so that it can be laid out page by page for A4
 * output. The class installs an A4PuzzleDrawer as its renderer and sizes it from the JSON header
 * when it is built. splitMediaGroupsWithText walks the image groups in order, measures each
 * group's tallest image and each caption through a TextView from fakePuzzleView, and reports
 * through a callback the height left, the pieces placed on this page and the pieces still to be
 * laid out. The splitter compares the remaining height with the value given to scaleValue.
 * Captions that are cut or moved are also changed on the caller's Media objects.
 */
package com.calvelin.xcamera.puzzle.draw

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.calcImageSize
import com.calvelin.xcamera.puzzle.model.createEmptyMedia
import com.calvelin.xcamera.puzzle.pdf.A4PageSplitter
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.pdf.findTextSplitIndex
import com.calvelin.xcamera.puzzle.utils.PuzzleLayoutUtils
import com.calvelin.xcamera.services.ServiceRegistry
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.math.max

class A4PuzzleMeasurer(data: JsonModelBaseData, fakePuzzleView: View, width: Int, isA4Pdf: Boolean) :
    PuzzleMeasurer(data, fakePuzzleView, width, isA4Pdf) {
    /**
     * Full content height of a page, set through scaleValue; a remaining height equal to it lets a
     * lone oversized image be placed anyway, and it is exposed as contentMaxHeight.
     */
    private var maxHeight = 0

    private val logTag = "A4PuzzleMeasure"

    /**
     * Backing field for puzzleRenderer; the init block casts the renderer to A4PuzzleDrawer, so
     * this must stay an A4PuzzleDrawer.
     */
    private var drawer: PuzzleDrawer = A4PuzzleDrawer(fakePuzzleView)

    /**
     * For header c004 on high-density output with a background, no extra height is added; every
     * other header gets A4PageSplitter.extraHeight before the JSON model is handed to the drawer.
     */
    init {
        (puzzleRenderer as A4PuzzleDrawer).apply {
            scaleDimension(if (data.header.base_id == "c004" && PdfHelper.isHighDensity
                && A4PageSplitter.hasBackground(data.header)) {
                0
            } else {
                A4PageSplitter.extraHeight(data.header)
            })
            setJsonModel(data)
        }
    }

    override val puzzleRenderer: PuzzleDrawer
        get() {
            return drawer
        }

    override val contentMaxHeight: Int
        get() {
            return maxHeight
        }

    override var width: Int = width
        set(width) {
            field = width
        }
        get() {
            return field
        }

    /**
     * Stores the page content height used by splitMediaGroupsWithText and returned by
     * contentMaxHeight.
     */
    fun scaleValue(maxHeight: Int) {
        this.maxHeight = maxHeight
    }

    /**
     * Leaves the text set on the view; findTextSplitIndex later reads that same view, so measuring
     * has to come before the split lookup.
     */
    private fun measureTextHeight(view: TextView, text: String, textWidth: Int, lineHeight: Int): Int {
        view.text = text
        Logger.instance.logDebug(logTag, "image description $text")

        // The width is fixed to the column width and the height is unconstrained, so the measured
        // height is the full wrapped height of the text.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(lineHeight, View.MeasureSpec.UNSPECIFIED))

        // Empty text reports 0 instead of the view's measured height, so a blank caption never
        // takes up space.
        return if (TextUtils.isEmpty(text)) 0 else view.measuredHeight
    }

    /**
     * Cuts a group's media into chunks of mediaLayout + 1 and keeps the id and layout flags on
     * each chunk; for example, mediaLayout 1 with five media gives [m0, m1], [m2, m3] and [m4].
     */
    fun splitByMediaLayout(imageItem: ImageItem): ArrayList<ImageItem> {
        var currentList = imageItem.media
        val count = imageItem.mediaLayout + 1
        val result = ArrayList<ImageItem>()
        if (count == 1) {
            currentList.forEach { media ->
                val tempList = ArrayList<Media>()
                tempList.add(media)
                result.add(ImageItem(imageItem.id, imageItem.mediaLayout, imageItem.betterLayoutSwitch, tempList))
            }
        } else {
            var tempList = ArrayList<Media>()
            currentList.forEachIndexed { index, media ->
                if ((index + 1) % count == 0) {
                    tempList.add(media)
                    result.add(ImageItem(imageItem.id, imageItem.mediaLayout, imageItem.betterLayoutSwitch, tempList))
                    tempList = ArrayList()
                } else {
                    tempList.add(media)
                }
            }
            // A last chunk that is shorter than the layout width is still emitted.
            if (tempList.isNotEmpty()) {
                result.add(ImageItem(imageItem.id, imageItem.mediaLayout, imageItem.betterLayoutSwitch, tempList))
            }
        }
        return result
    }

    /**
     * Top plus bottom border height, with its own values for header c006.
     */
    fun getBorderHeight(): Int {
        return when (data.header.base_id) {
            "c006" -> A4PageSplitter.c006TopHeight() + A4PageSplitter.c006BottomHeight()
            else -> A4PageSplitter.defaultTopHeight() + A4PageSplitter.defaultBottomHeight()
        }
    }

    /**
     * Usable width for multi-column groups: the container's A4 width minus the horizontal margins
     * of its children.
     */
    fun measureContentWidth(): Int {
        val container = fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN)
        return container.getContainerWidthForA4() - container.getChildrenMargins().x
    }

    /**
     * Returns the A4 width of the single-column container; the splitter uses it as the container
     * width for mediaLayout 0 groups.
     */
    fun measureStyle1Height(): Int {
        val container = fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1)
        return container.getContainerWidthForA4()
    }


    /**
     * Uses the tv1 view in fakePuzzleView for caption measurement.
     */
    fun splitMediaGroups(imageTextes: ArrayList<ImageItem>, parentHeight: Int, minHeight: Int, result: (Int, ArrayList<ImageItem>, ArrayList<ImageItem>) -> Unit) {
        val tv = fakePuzzleView.findViewById<ScalableTextView>(R.id.tv1)
        splitMediaGroupsWithText(imageTextes, parentHeight, minHeight, tv, result)
    }

    /**
     * Maps each group to its tallest image at column width containerWidth / (mediaLayout + 1),
     * keeping input order. Single-column images use calcImageSize, the others width / aspectRatio;
     * with containerWidth 1000 and mediaLayout 1 the column is 500, and an aspect ratio of 0.5
     * gives 1000.
     */
    fun measureImageHeights(imageTextes: ArrayList<ImageItem>, containerWidth: Int): LinkedHashMap<ImageItem, Int> {
        val result = LinkedHashMap<ImageItem, Int>()
        for (mediaGroup in imageTextes) {
            val width = containerWidth / (mediaGroup.mediaLayout + 1)
            var imageMaxHeight = 0
            if (mediaGroup.mediaLayout == 0) {
                for (media in mediaGroup.media) {
                    // Media without a source add no height, so a text-only group maps to 0.
                    if (media.src.isNotEmpty()) {
                        imageMaxHeight = max(media.calcImageSize(width).height, imageMaxHeight)
                    }
                }
            } else {
                for (media in mediaGroup.media) {
                    if (media.src.isNotEmpty()) {
                        imageMaxHeight = max((width / media.aspectRatio).toInt(), imageMaxHeight)
                    }
                }
            }
            result[mediaGroup] = imageMaxHeight
        }
        return result;
    }

    /**
     * Callback arguments are the remaining height (zero or less if a group's images did not fit),
     * the pieces placed on this page, and the pieces left over: text remainders first, then
     * untouched groups.
     */
    fun splitMediaGroupsWithText(imageTextes: ArrayList<ImageItem>, parentHeight: Int, minHeight: Int,
                                 measureText: TextView, result: (Int, ArrayList<ImageItem>, ArrayList<ImageItem>) -> Unit) {
        ServiceRegistry.groupEventService.second("splitMediaGroup").and("parent height= $parentHeight")
        var currentRemindHeight = parentHeight
        val leftText = ArrayList<ImageItem>()
        val spliedMediaGroups = ArrayList<ImageItem>()
        // Starts with every group, and each group that is fully handled is removed from it, so on
        // return it holds only work for later pages.
        val removedText = ArrayList<ImageItem>(imageTextes)

        for (mediaGroup in imageTextes) {
            val containerWidth = if (mediaGroup.mediaLayout == 0) measureStyle1Height() else measureContentWidth() - getBorderHeight()
            // Heights are computed for all groups with this group's width, but only this group's
            // entry is read.
            val imageHeights = measureImageHeights(imageTextes, containerWidth)
            val imageMaxHeight = imageHeights[mediaGroup] ?: 0
            // Example: with 800 left, a gap of 20 and a 500-tall image, 280 remains for captions;
            // at 0 or less the images do not fit.
            val remindHeight = currentRemindHeight - (PuzzleLayoutUtils.defaultGap + imageMaxHeight)
            if (remindHeight <= 0) {
                // A lone single-column image may still be placed when enough height remains or the
                // page is still empty, so an image taller than a page still gets placed rather
                // than deferred forever.
                if ((currentRemindHeight >= minHeight || currentRemindHeight == maxHeight) && mediaGroup.mediaLayout == 0
                    && mediaGroup.media.size == 1) {
                    val media = mediaGroup.media[0]
                    val srcOnlyItems = ArrayList<Media>()
                    if (media.src.isNotEmpty()) {
                        srcOnlyItems.add(Media("", media.mediaType, media.rotate,
                            media.imageWidth, media.imageHeight, media.sourceType, media.src).apply { aspectRatio = media.aspectRatio })
                        spliedMediaGroups.add(ImageItem(mediaGroup.id, mediaGroup.mediaLayout, mediaGroup.betterLayoutSwitch, srcOnlyItems))
                        if (media.comment.isEmpty()) {
                            removedText.remove(mediaGroup)
                        } else {
                            // The image has been placed, so the group kept for later is changed to
                            // carry only its caption.
                            media.src = ""
                            media.sourceType = 2
                        }
                    }
                }
                ServiceRegistry.groupEventService.second("splitMediaGroup").and("return result by remind to less $remindHeight")
                // Text remainders from earlier groups go before the unplaced groups so that
                // reading order is kept.
                removedText.addAll(0, leftText)
                result(remindHeight, spliedMediaGroups, removedText)
                return
            }

            val itemWidth = containerWidth / (mediaGroup.mediaLayout + 1)
            val currentMedia = ArrayList<Media>()
            val currentText = ArrayList<Media>()
            val currentImage = ArrayList<Media>()
            var maxTextHeight = 0
            var imageSpliedImageSize = 0
            var imageSpliedTextSize = 0
            var textSpliedTextSize = 0
            ServiceRegistry.groupEventService.second("splitMediaGroup").and("itemWidth $itemWidth ,imageMaxHeight=$imageMaxHeight ,remindHeight=$remindHeight")
            // Every branch adds exactly one entry to currentMedia, currentImage and currentText, so the
            // three lists stay aligned by position with the group's media.
            for (media in mediaGroup.media) {
                val commentHeight = measureTextHeight(measureText, media.comment, itemWidth, remindHeight)
                // -1 means the whole text fits, -2 means none of it fits, and any other value is
                // the character index at which it must be cut.
                val splitIndex = findTextSplitIndex(remindHeight, measureText)
                when (splitIndex) {
                    // the whole comment fits into the remaining height
                    -1 -> {
                        imageSpliedImageSize++
                        currentMedia.add(Media(media.comment, media.mediaType,
                            media.rotate, media.imageWidth, media.imageHeight, media.sourceType, media.src).apply { aspectRatio = media.aspectRatio })
                        currentImage.add(createEmptyMedia())
                        currentText.add(createEmptyMedia())

                        if (!TextUtils.isEmpty(media.comment)) {
                            ServiceRegistry.groupEventService.second("splitMediaGroup").and("comment height = $commentHeight")
                            maxTextHeight = max(maxTextHeight, commentHeight)
                        } else {
                            ServiceRegistry.groupEventService.second("splitMediaGroup").and("comment is empty,")
                            maxTextHeight = max(maxTextHeight, 0)
                        }
                    }
                    // no part of the comment fits; the image stays and the text moves on
                    -2 -> {
                        if (media.src.isNotEmpty()) {
                            imageSpliedTextSize++
                            currentImage.add(Media("", media.mediaType, media.rotate,
                                media.imageWidth, media.imageHeight, media.sourceType, media.src).apply { aspectRatio = media.aspectRatio })
                            ServiceRegistry.groupEventService.second("splitMediaGroup").and("split to only src,by no split text ")
                        } else {
                            ServiceRegistry.groupEventService.second("splitMediaGroup").and("split empty src ")
                            currentImage.add(createEmptyMedia())
                        }
                        currentMedia.add(createEmptyMedia())

                        if (media.comment.isNotEmpty()) {
                            textSpliedTextSize++
                            currentText.add(Media(media.comment, media.mediaType, media.rotate, media.imageWidth, media.imageHeight)
                                .apply { aspectRatio = media.aspectRatio })
                        } else {
                            currentText.add(createEmptyMedia())
                        }

                        maxTextHeight = max(maxTextHeight, 0)
                        ServiceRegistry.groupEventService.second("splitMediaGroup").and("split remained text")
                    }
                    // the comment is cut at splitIndex; the rest moves on
                    else -> {
                        val remindText = media.comment.substring(splitIndex)
                        val res = media.comment.substring(0, splitIndex)
                        // Shortens the caller's caption in place, so the input group now holds
                        // only the part placed on this page.
                        media.comment = res

                        if (media.src.isNotEmpty()) {
                            imageSpliedImageSize++
                            currentMedia.add(Media(res, media.mediaType, media.rotate,
                                media.imageWidth, media.imageHeight, media.sourceType, media.src).apply { aspectRatio = media.aspectRatio })
                        } else {
                            ServiceRegistry.groupEventService.second("splitMediaGroup").and("split empty src ,for split origin")
                            imageSpliedImageSize++
                            currentMedia.add(Media(res, media.mediaType, media.rotate
                                , media.imageWidth, media.imageHeight).apply { aspectRatio = media.aspectRatio })
                        }
                        currentImage.add(createEmptyMedia())

                        if (remindText.isNotEmpty()) {
                            textSpliedTextSize++
                            currentText.add(Media(remindText, 0, 0, 0, 0).apply { aspectRatio = media.aspectRatio })
                        } else {
                            currentText.add(createEmptyMedia())
                        }

                        // A cut caption is taken to fill all the height that was left.
                        maxTextHeight = max(remindHeight, maxTextHeight)
                        ServiceRegistry.groupEventService.second("splitMediaGroup").and("split origin text")
                    }
                }
            }

            // Example: 280 left and a tallest caption of 120 leaves 160 for the next group.
            currentRemindHeight = remindHeight - maxTextHeight
            // The image-only piece is added before the piece with images and captions, and
            // remaining caption text is queued in leftText.
            if (imageSpliedTextSize > 0) {
                spliedMediaGroups.add(ImageItem(mediaGroup.id, mediaGroup.mediaLayout,
                    mediaGroup.betterLayoutSwitch, currentImage))
            }
            if (imageSpliedImageSize > 0) {
                spliedMediaGroups.add(ImageItem(mediaGroup.id, mediaGroup.mediaLayout,
                    mediaGroup.betterLayoutSwitch, currentMedia))
            }

            if (textSpliedTextSize > 0) {
                leftText.add(ImageItem(mediaGroup.id, mediaGroup.mediaLayout,
                    mediaGroup.betterLayoutSwitch, currentText))
            }
            // The group has been dealt with on this page, and only its text remainder, if any,
            // travels on through leftText.
            removedText.remove(mediaGroup)
        }
        removedText.addAll(0, leftText)

        ServiceRegistry.groupEventService.second("splitMediaGroup").and("return result")
        // Reached only when every group fit; the remaining height is then positive.
        result(currentRemindHeight, spliedMediaGroups, removedText)
    }
}
