/*
 * Builds coordinate watermark text in several numbered styles from the latitude and longitude tags
 * of the current picture parameters. getStyleItems supplies styles 0, 1, 2 and 10, and
 * buildCoordinateItems adds the labelled style 3. buildItemsFor adds style 4, optionally from
 * caller-given coordinates, and getStyleTextWithCoords looks a style up in that combined list.
 * getLatLngText separately returns a coordinate pair, converted in edit mode or when the model is
 * not GCJ-02. Each call re-reads the tags, so nothing is cached between calls.
 */
package com.calvelin.xcamera.watermark.helper

import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem
import com.calvelin.xcamera.util.StringArrayUtils
import com.calvelin.xcamera.util.parseDoubleRounded
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * 坐标水印文字生成器。
 * 基于已有的坐标数据生成多样式文字列表。
 */
object WatermarkTextHelper {

    /**
     * Always prints four decimal places, and the integer digit may be dropped, so 0.5 formats as
     * .5000.
     */
    private val decimalFormat = DecimalFormat("#.0000")

    /**
     * 获取指定样式的坐标水印文字
     */
    @JvmStatic
    fun getStyleText(style: Int): String? {
        return getStyleTextWithCoords(style, null)
    }
    
    /**
     * 获取指定样式的坐标水印文字（支持自定义坐标）
     */
    @JvmStatic
    fun getStyleTextWithCoords(style: Int, customCoords: Array<String>?): String? {
        val items = buildItemsFor(customCoords)
        // A non-empty list returns null for a style it lacks, instead of the fallback text below.
        if (items.isNotEmpty()) {
            return items.firstOrNull { it.textStyle == style }?.textName
        }
        val model = TodayApplication.getApplicationModel()
        return if (model.isEditMode) {
            TodayApplication.appContext.getString(R.string.no_get_latlng)
        } else {
            "${TodayApplication.appContext.getString(R.string.project_lat_lng)}${TodayApplication.appContext.getString(R.string.data_default)}"
        }
    }

    /**
     * 获取所有坐标样式文字列表
     */
    @JvmStatic
    fun getStyleItems(): List<SimpleTextStyleItem> {
        val items = mutableListOf<SimpleTextStyleItem>()
        val latLng = PictureBuilderManager.getSource().createPictureParams().getTags()
        val rounded = StringArrayUtils.normalizeLatLng(latLng)
        // Tags that are null or hold fewer than two values leave the list empty, which makes
        // getStyleTextWithCoords use its fallback text.
        if (rounded != null && rounded.size > 1) {
            // Uses the raw tags rather than the normalized values, and the style 0 text is null
            // when convertLatLng returns null.
            val minutesAndSeconds = StringArrayUtils.convertLatLng(latLng, true)
            val minuteSecond = if(minutesAndSeconds != null) "${minutesAndSeconds[0]},${minutesAndSeconds[1]}" else null
            items.add(SimpleTextStyleItem(0, minuteSecond))
            val degreesAndMinutes = StringArrayUtils.toDegreeMinuteText(rounded)
            val decimalDegree = StringArrayUtils.toDecimalDegreeText(rounded)
            items.add(SimpleTextStyleItem(1, degreesAndMinutes))
            items.add(SimpleTextStyleItem(2, decimalDegree))
            // Style 10 is the normalized pair, with index 0 first.
            items.add(SimpleTextStyleItem(10, "${rounded[0]},${rounded[1]}"))
        }


        return items
    }

    /**
     * 获取坐标数据
     */
    @JvmStatic
    fun getLatLngText(): String {
        val latlng = PictureBuilderManager.getSource().createPictureParams().getTags()
        if (latlng != null && latlng.size > 1) {
            val model = TodayApplication.getApplicationModel()
            // Edit mode and non-GCJ-02 mode both convert; only GCJ-02 outside edit mode keeps the
            // raw tag values.
            if (model.isEditMode) {
                val editResult = StringArrayUtils.convertCoordinates(
                    latlng[0].parseDoubleRounded(),
                    latlng[1].parseDoubleRounded()
                )
                // Writes the converted values back into the array returned by getTags before
                // formatting.
                latlng[0] = editResult[0].toString()
                latlng[1] =  editResult[1].toString()
            } else if (!model.isGcj02) {
                val editResult = StringArrayUtils.convertCoordinates(
                    latlng[0].parseDoubleRounded(),
                    latlng[1].parseDoubleRounded()
                )
                latlng[0] = editResult[0].toString()
                latlng[1] =  editResult[1].toString()
            }
            // The output puts index 1 before index 0, the reverse of the tag order.
            return "${latlng[1]},${latlng[0]}"
        } else {
            return ""
        }
    }

    /**
     * 构建坐标文字列表
     */
    @JvmStatic
    fun buildCoordinateItems(): List<SimpleTextStyleItem> {
        // The cast holds because getStyleItems builds its list with mutableListOf, which is an
        // ArrayList on the JVM; any other list type would throw ClassCastException here.
        val items = getStyleItems() as ArrayList

            val latlng = PictureBuilderManager.getSource().createPictureParams().getTags()
            val rounded = StringArrayUtils.normalizeLatLng(latlng)
            if (rounded != null && rounded.size > 1) {
                // convertLatLng gets a fresh two-element array rather than the tags array itself.
                val latlngCopy = arrayOf(latlng!![0], latlng[1])
                val latLongBuilder = StringBuilder()
                val convertedLatLng = StringArrayUtils.convertLatLng(latlngCopy, false)
                if (convertedLatLng != null && convertedLatLng.size > 1) {
                    try {
                        // Values above zero get no sign, while zero and negatives get a minus
                        // before the absolute value; for example, 31.23456 gives 纬度:31.2346 and
                        // -121.5 gives 经度:-121.5000.
                        if (convertedLatLng[0].toDouble() > 0) {
                            latLongBuilder.append("纬度:")
                            latLongBuilder.append(decimalFormat.format(abs(convertedLatLng[0].toDouble())))
                        } else {
                            latLongBuilder.append("纬度:-")
                            latLongBuilder.append(decimalFormat.format(abs(convertedLatLng[0].toDouble())))
                        }
                        latLongBuilder.append(" ")
                        if (convertedLatLng[1].toDouble() > 0) {
                            latLongBuilder.append("经度:")
                            latLongBuilder.append(decimalFormat.format(abs(convertedLatLng[1].toDouble())))
                        } else {
                            latLongBuilder.append("经度:-")
                            latLongBuilder.append(decimalFormat.format(abs(convertedLatLng[1].toDouble())))
                        }
                    } catch (e: Exception) {
                        latLongBuilder.append(TodayApplication.appContext.getString(R.string.no_get_latlng))
                    }
                }

                // Style 3 is added even when convertLatLng returned nothing usable, and then holds
                // an empty string.
                items.add(SimpleTextStyleItem(3, latLongBuilder.toString()))
            }

        return items
    }

    private fun buildItemsFor(customCoords: Array<String>?): List<SimpleTextStyleItem> {
        val items = mutableListOf<SimpleTextStyleItem>()
        var latlng = PictureBuilderManager.getSource().createPictureParams().getTags()

        // Custom coordinates need at least two values; otherwise the picture tags are used.
        if(customCoords != null && customCoords.size > 1){
            latlng = arrayOf(customCoords[0] , customCoords[1] )
        }
        // These styles always come from the picture tags, so customCoords affects only style 4
        // below.
        items.addAll(buildCoordinateItems())

        val rounded = StringArrayUtils.normalizeLatLng(latlng)
        if (rounded != null && rounded.size > 1) {
            val latlngCopy = arrayOf(latlng!![0], latlng[1])
            val convertedLatLng = StringArrayUtils.convertLatLng(latlngCopy, false)
            if (convertedLatLng != null && convertedLatLng.size > 1) {
                // Style 4 puts converted index 1 before index 0, separated by a comma.
                items.add(SimpleTextStyleItem(4, "${convertedLatLng[1]},${convertedLatLng[0]}"))
            }
        }
        return items
    }
}
