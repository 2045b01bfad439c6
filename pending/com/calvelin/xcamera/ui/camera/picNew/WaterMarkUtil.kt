package com.calvelin.xcamera.ui.camera.picNew

import android.graphics.Bitmap
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import xhey.com.network.retrofit2.AESUtil
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.Calendar

/**
 * The watermark helpers the screens share: the layers a photo's watermark is made of, text colours
 * and placeholders, the user comment a photo carries in its EXIF data, and the time and duration
 * wheels of the check-in rules (times are minutes from the start of the rule's day; a time of the
 * next day is 1440 or more).
 */
object WaterMarkUtil {

    /** The layers drawn onto a photo or video, each captured from its own view. */
    const val FLAG_MAIN = 0
    const val FLAG_WATERMARK = 1
    const val FLAG_QRCODE = 2
    const val FLAG_MAP = 3
    const val FLAG_LOGO = 4
    const val FLAG_STICKER = 5
    const val FLAG_IMAGE_LABEL = 6
    const val FLAG_FACE_RECT = 7
    const val FLAG_BACKGROUND = 8

    private const val MINUTES_OF_DAY = 24 * 60
    private const val DEFAULT_LOGO_SCALE = 0.5f

    /** Text size of the time pickers' wheels. */
    @JvmField
    val scaleFactor = 18f

    /** The choices of the check-in range picker, in minutes. */
    @JvmField
    val durationMinutes = listOf(10, 15, 30, 60, 90, 120, 180, 240, 360, 480)

    @JvmStatic
    fun withAlpha(alpha: Float, color: Int): Int =
        Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))

    /** A text the user has not filled in yet: it is shown faded, without its marker prefix. */
    @JvmStatic
    fun isPlaceholderText(text: String?): Boolean =
        !text.isNullOrEmpty() && text.startsWith(UiUtils.getString(R.string.alpha_start_with))

    /** The logo's height as a share of the watermark when no scale is stored. */
    @JvmStatic
    fun getWaterMarkRatio(): Float = DEFAULT_LOGO_SCALE

    @JvmStatic
    fun defaultLogoScale(): Float = DEFAULT_LOGO_SCALE

    /** Whether the photo was taken by this app: its comment carries the app's data. */
    @JvmStatic
    fun hasUserComment(comment: ExifInfoUserComment?): Boolean =
        comment != null && (comment.data != null || comment.data2 != null)

    /**
     * The app's comment from the photo's EXIF data, written as JSON, URL-encoded, and hidden with
     * AESUtil when it holds shot data. An empty comment when the file has none or is no image.
     */
    @JvmStatic
    fun readExifUserComment(path: String?): ExifInfoUserComment {
        val raw = try {
            if (path.isNullOrEmpty()) null else ExifInterface(path).getAttribute(ExifInterface.TAG_USER_COMMENT)
        } catch (e: Exception) {
            null
        }
        if (raw.isNullOrEmpty()) return ExifInfoUserComment()
        val candidates = listOf(
            { Uri.decode(AESUtil.decrypt(raw)) },
            { URLDecoder.decode(raw, "utf-8") },
            { raw }
        )
        for (decode in candidates) {
            try {
                val comment = GsonHolder.getGson().fromJson(decode(), ExifInfoUserComment::class.java)
                if (comment != null) return comment
            } catch (e: Exception) {
                // not this encoding: try the next
            }
        }
        return ExifInfoUserComment()
    }

    @JvmStatic
    fun copyBuffer(buffer: ByteBuffer, photo: Bitmap) {
        photo.copyPixelsToBuffer(buffer)
    }

    /** Settings key of one watermark's edit state. */
    @JvmStatic
    fun getAutoIncreaseKey(wmType: String?, id: String?): String = "key_auto_increase_${wmType}_$id"

    /** A new id for a project watermark (base "20"), unique by time, with the caller's suffix. */
    @JvmStatic
    fun createBaseId(suffix: String): String = "20_" + System.currentTimeMillis() + suffix

    @JvmStatic
    fun <T> cloneByJson(source: T, clazz: Class<T>): T =
        GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(source), clazz)

    /** A range longer than one month: it starts before the same day of the month before its end. */
    @JvmStatic
    fun isBeforePreviousMonth(startMillis: Long, endMillis: Long): Boolean {
        val limit = Calendar.getInstance().apply {
            timeInMillis = endMillis
            add(Calendar.MONTH, -1)
        }
        return startMillis < limit.timeInMillis
    }

    @JvmStatic
    fun getMinutesOfDay(millis: Long): Int {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    }

    /** Day (0 the rule's day, 1 the next), hour and minute wheels back into minutes. */
    @JvmStatic
    fun toMinutes(day: Int, hour: Int, minute: Int): Int = day * MINUTES_OF_DAY + hour * 60 + minute

    /** Minutes split for the day, hour and minute wheels. */
    @JvmStatic
    fun splitMinutes(minutes: Int): IntArray {
        val m = minutes.coerceAtLeast(0)
        return intArrayOf(m / MINUTES_OF_DAY, m % MINUTES_OF_DAY / 60, m % 60)
    }

    /** "08:30", or "次日08:30" for a time of the next day. */
    @JvmStatic
    fun formatMinutesAsTime(minutes: Int): String {
        val parts = splitMinutes(minutes)
        val prefix = if (parts[0] > 0) getDayOptions()[1] else ""
        return prefix + String.format("%02d:%02d", parts[1], parts[2])
    }

    /** "1小时30分钟", "2小时", "45分钟". */
    @JvmStatic
    fun formatDurationText(minutes: Int): String {
        val hours = minutes / 60
        val rest = minutes % 60
        return when {
            hours > 0 && rest > 0 -> "${hours}小时${rest}分钟"
            hours > 0 -> "${hours}小时"
            else -> "${rest}分钟"
        }
    }

    @JvmStatic
    fun getDayOptions(): List<String> = listOf("当日", "次日")

    @JvmStatic
    fun getHourOptions(): List<String> = (0 until 24).map { it.toString() }

    @JvmStatic
    fun getMinuteOptions(): List<String> = (0 until 60).map { String.format("%02d", it) }

    @JvmStatic
    fun getHourOptionsWithSuffix(suffix: String): List<String> = (0 until 24).map { "$it$suffix" }

    @JvmStatic
    fun getMinuteOptionsWithSuffix(suffix: String): List<String> = (0 until 60).map { "$it$suffix" }

    /** The range choices, each put into the title's %s when it has one. */
    @JvmStatic
    fun getDurationOptions(title: String): List<String> = durationMinutes.map {
        val text = formatDurationText(it)
        if (title.contains("%s")) title.format(text) else text
    }

    @JvmStatic
    fun durationAt(index: Int): Int = durationMinutes[index.coerceIn(0, durationMinutes.size - 1)]

    /** The choice holding these minutes, else the last one. */
    @JvmStatic
    fun indexOfDuration(minutes: Int): Int =
        durationMinutes.indexOf(minutes).let { if (it < 0) durationMinutes.size - 1 else it }
}
