/*
 * Reads a parsed report (JsonModelBaseData) without changing it. Id and type tests sort body items
 * into media and text, and sort text items into kinds; the lookup and counting methods build on
 * those tests. getPuzzleSensorData walks the header logo, header items, form and body once to fill
 * a fresh PuzzleSensorData. The copy methods write an object to JSON and parse it back.
 */
package com.calvelin.xcamera.puzzle.model

import com.google.gson.Gson
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.xcamera.puzzle.WorkReportDataProcessor

class PuzzleJsonHelper {
    companion object {
        /**
         * Callers cast a body item to ImageItem once this passes, so every item with this id must
         * be an ImageItem or the cast throws.
         */
        fun isMedia(bodyItem: BodyItem): Boolean {
            return bodyItem.id == 260
        }

        fun isText(bodyItem: BodyItem): Boolean {
            return bodyItem.id == 160
        }

        fun isOnlyTitle(textItem: TextItem): Boolean {
            return textItem.type == 1
        }

        fun isOnlyContent(textItem: TextItem): Boolean {
            return textItem.type == 2
        }

        /**
         * Gives false when title or its data is null, and true only for at least one character.
         */
        fun isNotEmptyTitle(textItem: TextItem): Boolean {
            return textItem.title?.data?.isNotEmpty() == true
        }

        private fun isNotEmptyContent(textItemL: TextItem): Boolean {
            return textItemL.content?.data?.isNotEmpty() == true
        }

        fun isMediaTitle(textItem: TextItem): Boolean {
            return textItem.type == 4
        }

        private fun isVideo(media: Media): Boolean {
            return media.mediaType == 1
        }

        /**
         * Null input gives an all-default PuzzleSensorData. Counts add up across body items, e.g.
         * media items with 3 and 2 entries give picCount 5 and two columnList entries.
         */
        fun getPuzzleSensorData(data: JsonModelBaseData?): PuzzleSensorData {
            val puzzleSensorData = PuzzleSensorData()
            if (data != null) {
                puzzleSensorData.enableBrand =
                    if (data.header?.logo != null) data.header?.logo?.switchStatus!! else false
                puzzleSensorData.usedItem = ArrayList()
                // Logo id, gravity and size are recorded only when the logo is switched on; a
                // missing gravity or size stays -1.
                if (data.header?.logo != null && data.header?.logo?.switchStatus == true) {
                    puzzleSensorData.usedItem.add(data.header?.logo?.id.toString())
                    puzzleSensorData.logoGravity = data.header?.logo?.gravity ?: -1
                    puzzleSensorData.logoSize = data.header?.logo?.size ?: -1
                }
                data.header?.items?.forEach { item ->
                    if (item?.switchStatus == true) {
                        puzzleSensorData.usedItem.add(item.id.toString())
                    }
                }
                // Every inner form entry with id 800 adds one to signCount, whichever outer list
                // holds it.
                data.header?.form?.run {
                    this.list?.forEach { outerItem ->
                        outerItem?.list?.forEach { item ->
                            if (item.id == 800L) puzzleSensorData.signCount++
                        }
                    }
                }
                data.body.forEach { item ->
                    if (isMedia(item)) {
                        val media = item as ImageItem
                        puzzleSensorData.picCount += media.media.size
                        // Stores the column count as text, e.g. mediaLayout 1 gives "2".
                        puzzleSensorData.columnList.add(getMediaColumn(media).toString())
                        media.media.forEach {
                            // Empty comments are skipped, so both lists stay equal in length and
                            // pair by index; "abc" adds "abc" and "3".
                            if (it.comment.isNotEmpty()) {
                                puzzleSensorData.picCommentList.add(it.comment)
                                puzzleSensorData.picCommentCount.add(it.comment.length.toString())
                            }
                            // sourceType:
                            // 0: "本地照片"
                            // 1: "作业圈照片"
                            when {
                                it.sourceType == 0 -> {
                                    puzzleSensorData.localPicNum++
                                }
                                it.sourceType == 1 -> {
                                    puzzleSensorData.workgroupPicNum++
                                }
                            }
                            if (isVideo(it)) {
                                puzzleSensorData.hasVideo = true
                            }
                        }
                    } else if (isText(item)) {
                        val text = item as TextItem
                        // Only content length counts; title characters are not added and null
                        // content adds 0.
                        puzzleSensorData.textCount += getTextCount(text)
                    }
                }
            }
            return puzzleSensorData
        }

        private fun isImage(media: Media): Boolean {
            return media.mediaType == 0
        }

        private fun getTextCount(textItem: TextItem): Int {
            return textItem.content?.data?.length ?: 0
        }

        /**
         * The return inside the inline forEach leaves the method, so the first image in the first
         * media item holding one wins; null if none. getVideoMedia scans the same way for videos.
         */
        fun getFirstImage(data: JsonModelBaseData?): Media? {
            data?.body?.forEach {
                if (isMedia(it)) {
                    (it as ImageItem).media.find { media ->
                        isImage(media)
                    }?.let { media -> return media }
                }
            }
            return null
        }

        fun getFirstNotEmptyContent(data: JsonModelBaseData?): TextItem? {
            return data?.body?.find {
                // && short-circuits, so the cast runs only on text items; media titles and
                // title-only items are excluded even with content.
                isText(it) && !isMediaTitle(it as TextItem) && !isOnlyTitle(it) && isNotEmptyContent(it)
            } as TextItem?
        }

        /**
         * Only switched-on items match, so a disabled item with this id yields null.
         */
        fun getHeadItem(data: JsonModelBaseData?, id: Long): Item? {
            return data?.header?.items?.find {
                it?.switchStatus == true && id == it.id
            }
        }

        fun getHeadLogo(data: JsonModelBaseData?): Logo? {
            return data?.header?.logo
        }

        fun getHeadImageItem(data: JsonModelBaseData?, id: Int): HeaderImageItem? {
            return data?.header?.imageItems?.find { id == it.id }
        }

        fun getVideoMedia(data: JsonModelBaseData?): Media? {
            data?.body?.forEach {
                if (isMedia(it)) {
                    (it as ImageItem).media.find { media ->
                        isVideo(media)
                    }?.let { media -> return media }
                }
            }
            return null
        }

        fun getMediaColumn(media: ImageItem): Int {
            return media.mediaLayout.plus(
                1
            )
        }

        /**
         * A serialize-and-parse round trip, so edits to the result do not reach rawData.
         */
        fun copy(rawData: JsonModelBaseData): JsonModelBaseData {
            val processor = WorkReportDataProcessor
            return processor.fromJsonString(processor.serialize(rawData))
        }

        /**
         * Fields Gson skips, such as transient ones, are not carried into the copy.
         */
        fun copyTextItem(textItem: TextItem): TextItem {
            val gson: Gson = GsonHolder.getGson()
            return gson.fromJson(GsonHolder.getGson().toJson(textItem), TextItem::class.java)
        }

        fun copyItem(item: Item): Item {
            val gson: Gson = GsonHolder.getGson()
            return gson.fromJson(GsonHolder.getGson().toJson(item), Item::class.java)
        }

        fun copyFormItem(formItem: FormItem): FormItem {
            val gson: Gson = GsonHolder.getGson()
            return gson.fromJson(GsonHolder.getGson().toJson(formItem), FormItem::class.java)
        }

        fun copyHead(header: Header): Header {
            val gson: Gson = GsonHolder.getGson()
            return gson.fromJson(GsonHolder.getGson().toJson(header), Header::class.java)
        }
    }
}
