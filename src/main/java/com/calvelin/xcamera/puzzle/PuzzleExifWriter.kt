/*
 * Builds EXIF metadata for a puzzle picture from a report header and its JSON body, writes it to a
 * file, and checks whether the encoded comment fits a size limit. buildExifInfo turns the header
 * into watermark content, adds one item for each media entry and each text block, and wraps the
 * result in a WatermarkInfoProvider with the given mode. It then hands that provider and the
 * stored location to ExifUtils. The shared id fields are read while building: groupId directly,
 * and watermarkId and sourceId through the provider's getters, so callers set them beforehand.
 */
package com.calvelin.xcamera.puzzle

import android.net.Uri
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import xhey.com.network.retrofit2.AESUtil

object PuzzleExifWriter {

    private val commentText = UiUtils.getString(R.string.puzzle_comment_in_pic)

    /**
     * Returned by WatermarkInfoProvider as cloudWatermarkId.
     */
    var watermarkId = ""
    /**
     * Returned by WatermarkInfoProvider as subtitle.
     */
    var sourceId = ""
    /**
     * Copied into content.groupId, which the provider returns as footer.
     */
    var groupId = ""

    fun writeJpegExtension(picturePath: String, jpegExtension: JpegExtension) {
        ExifUtils.writeExifInfo(picturePath, jpegExtension)
    }

    fun buildExifInfo(picturePath: String, headerModel: WorkReportHeaderModel, data: JsonModelBaseData?, mode: Int): JpegExtension {
        val content = headerModel.toWatermarkContent()
        content.groupId = groupId

        val infoProvider = WatermarkInfoProvider().apply {
            data?.also {
                it.body?.forEach { body ->
                    if (PuzzleJsonHelper.isMedia(body)) {
                        (body as ImageItem).media.forEach { media ->
                            val commentDate = if (media.comment.isNullOrEmpty()) "" else commentText
                            val comment = media.comment
                            // Each media comment becomes an item with id 60 and the comment as its
                            // value, so several media give several items that share id 60.
                            val i = WatermarkContent.ItemsBean(60, true, commentDate, comment, WatermarkContent.EDIT_TYPE_ONLY_CONTENT, 0, true, null)
                            content.items.add(i)
                        }
                    } else if (PuzzleJsonHelper.isText(body)) {
                        // The text block's title and content become the item's label and value,
                        // with a null part giving an empty string.
                        val left = (body as TextItem).title?.data ?: ""
                        val right = body.content?.data ?: ""
                        content.items.add(WatermarkContent.ItemsBean(body.id, true, left, right, WatermarkContent.EDIT_TYPE_ONLY_CONTENT, 0, true, null))
                    }
                }
            }
            // The JSON data's id wins, and base_id is used when there is no data or its id is
            // null.
            content.id = data?.id ?: content.base_id
            setContent(content)
            setMode(mode)
        }

        // The last fix is stored as "latitude,longitude"; without one both are 0.
        val location = PrefsStore.getLocationLatLng()
        val latitude = location?.getOrNull(0)?.toDoubleOrNull() ?: 0.0
        val longitude = location?.getOrNull(1)?.toDoubleOrNull() ?: 0.0
        // ExifUtils takes longitude before latitude here.
        return ExifUtils.buildExifInfo(picturePath, longitude, latitude, 1, true, false, infoProvider)
    }


    fun isWithinSizeLimit(jpegExtension: JpegExtension): Boolean {
        // The size is measured on the AES-encrypted, URL-encoded user comment. A null result from
        // encrypt counts as too large.
        AESUtil.encrypt(Uri.encode(jpegExtension.userComment))?.apply {
            // 先转UTF-8，然后再取大小
            val bytes = toByteArray(Charsets.UTF_8)
            // The limit is 44 × 1024 = 45056 bytes, so 45056 passes and 45057 fails.
            if (bytes.size <= 44 * 1024) {
                return true
            }
        }

        return false
    }




}
