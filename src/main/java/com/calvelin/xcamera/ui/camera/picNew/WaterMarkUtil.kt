package com.calvelin.xcamera.ui.camera.picNew

import androidx.databinding.ViewDataBinding
import com.calvelin.xcamera.location.PlaceRepository
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo
import com.calvelin.xcamera.ui.camera.WatermarkViewModel

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.calvelin.xcamera.ui.widget.TextImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.watermark.helper.LocationTextHelper
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.camera.picture.WaterMarkBitmap
import com.calvelin.xcamera.watermark.helper.DateTextHelper
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper
import kotlin.math.roundToInt
import android.net.Uri
import com.calvelin.xcamera.ui.workspace.checkin.model.TimeRulesBeanWrapper
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceFileData
import com.calvelin.xcamera.ui.workspace.checkin.model.DownloadFileData
import com.google.gson.reflect.TypeToken
import com.calvelin.xcamera.ui.workspace.checkin.ui.rule.ChildLocation
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync
import xhey.com.network.retrofit2.AESUtil
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.Calendar
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.TextFormatter
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.room.entity.PictureUpEntity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.watermark.WaterMarkNumberManager
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The watermark helpers the screens share: the layers a photo's watermark is made of and their
 * rendering into the marks the media SDK draws, item texts, colours and placeholders, the running
 * time, the static map, the user comment a photo carries in its EXIF data, and the time and
 * duration wheels of the check-in rules (times are minutes from the start of the rule's day; a
 * time of the next day is 1440 or more).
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
    private const val PLACEHOLDER_ALPHA = 0.5f
    private const val DEFAULT_MARK_MARGIN_DP = 12f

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
    fun getHourOptions(): List<String> = (0 until 24).map { String.format("%02d", it) }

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

    /**
     * Why the picked minutes can't stand as the start (TOP) or the end (BOTTOM) of the index-th
     * time rule, "" when they can: a start comes before its own end and after the end of the
     * rule before it, an end after its own start and before the start of the rule after it.
     * Unset times (negative) are not compared.
     */
    @JvmStatic
    fun checkTimeRuleError(index: Int, location: ChildLocation, item: TimeRulesBeanWrapper, rules: List<TimeRulesBeanWrapper>, minutes: Int): String {
        val rule = item.timeRulesBean ?: return ""
        val previous = rules.getOrNull(index - 1)?.timeRulesBean
        val next = rules.getOrNull(index + 1)?.timeRulesBean
        return when (location) {
            ChildLocation.TOP -> when {
                rule.endTime >= 0 && minutes >= rule.endTime -> UiUtils.getString(R.string.time_rule_start_before_end)
                previous != null && previous.endTime >= 0 && minutes <= previous.endTime -> UiUtils.getString(R.string.time_rule_after_previous)
                else -> ""
            }
            ChildLocation.BOTTOM -> when {
                rule.startTime >= 0 && minutes <= rule.startTime -> UiUtils.getString(R.string.time_rule_end_after_start)
                next != null && next.startTime >= 0 && minutes >= next.startTime -> UiUtils.getString(R.string.time_rule_before_next)
                else -> ""
            }
            else -> ""
        }
    }


    // ---- item texts -------------------------------------------------------------------------

    /** The item's title as the watermark shows it. */
    @JvmStatic
    fun getItemTitle(item: WatermarkContent.ItemsBean?): String = item?.title ?: ""

    /** The item's content, with the marker of a text not yet filled in taken off. */
    @JvmStatic
    fun getItemDisplayContent(item: WatermarkContent.ItemsBean?): String {
        val content = item?.content ?: return ""
        return if (isPlaceholderText(content)) content.substring(UiUtils.getString(R.string.alpha_start_with).length) else content
    }

    /** The hint of the item's edit field: the placeholder its edit settings give, if any. */
    @JvmStatic
    fun getItemEditHint(item: WatermarkContent.ItemsBean?): String = item?.contentEdit?.placeholder ?: ""

    /** "Title：" in the given colour, or nothing when the item has no title. */
    @JvmStatic
    fun getItemSpannableTitle(item: WatermarkContent.ItemsBean?, color: Int): CharSequence {
        val title = getItemTitle(item)
        if (title.isEmpty()) return ""
        return colored("$title：", color)
    }

    /** The item's content in the given colour; a text not yet filled in is shown faded. */
    @JvmStatic
    fun getItemSpannableContent(item: WatermarkContent.ItemsBean?, color: Int): CharSequence {
        val faded = isPlaceholderText(item?.content)
        return colored(getItemDisplayContent(item), if (faded) withAlpha(PLACEHOLDER_ALPHA, color) else color)
    }

    private fun colored(text: String, color: Int): CharSequence =
        SpannableString(text).apply { setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

    // ---- the running time on the watermark --------------------------------------------------

    private var timedRefresh: Disposable? = null

    /** Shows the time in the given style after the prefix, from startMillis on, each second. */
    @JvmStatic
    fun startTimedRefresh(text: MutableLiveData<String>, prefix: String, style: Int, startMillis: Long) =
        startTimedRefreshWithUnit(text, prefix, style, startMillis, TimeUnit.SECONDS)

    /**
     * Shows the time in the given style after the prefix, starting at startMillis and moving on
     * one unit each unit. Only one refresh runs: a new one stops the one before.
     */
    @JvmStatic
    fun startTimedRefreshWithUnit(text: MutableLiveData<String>, prefix: String, style: Int, startMillis: Long, unit: TimeUnit) {
        stopTimedRefresh()
        text.value = prefix + DateTextHelper.getDateTextAt(style, startMillis)
        timedRefresh = Observable.interval(1, 1, unit)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { ticks -> text.value = prefix + DateTextHelper.getDateTextAt(style, startMillis + unit.toMillis(ticks + 1)) }
    }

    @JvmStatic
    fun stopTimedRefresh() {
        timedRefresh?.dispose()
        timedRefresh = null
    }

    // ---- rendering the layers of a photo ----------------------------------------------------

    /**
     * Draws the view of the layer's type into a bitmap: the main and background layers from the
     * anti-theft overlay in root, the out logo and map from their tagged views, the others from
     * rl; scaled by resizeRatio, so that it matches the photo's resolution, and turned back by the
     * preview angle. A view that is absent, hidden or empty leaves the bitmap null. The QR code
     * layer is drawn where it stands on screen; the others fill the bitmap from its corner.
     */
    @JvmStatic
    fun captureWaterMarkBitmap(type: Int, root: View, rl: View, angle: Int, name: String?, resizeRatio: Float): WaterMarkBitmap {
        val result = WaterMarkBitmap()
        val view = when (type) {
            FLAG_MAIN, FLAG_BACKGROUND -> (root as? ViewGroup)?.children?.firstOrNull { it is TextImageView }
            FLAG_LOGO, FLAG_MAP -> root.resources.getString(if (type == FLAG_LOGO) R.string.flag_water_mark_out_logo else R.string.flag_water_mark_out_loc_pic)
                .let { tag -> rl.findViewWithTag(tag) ?: root.findViewWithTag<View>(tag) }
            else -> rl
        }
        if (view == null || view.visibility != View.VISIBLE || view.width == 0) return result
        val ratio = if (resizeRatio > 0) resizeRatio else 1f
        val width = max(1, (view.width * ratio).roundToInt())
        val height = max(1, (view.height * ratio).roundToInt())
        // The QR item's layer is its code, whose link names the JSON that the shot's share stores.
        var bitmap = if (type == FLAG_QRCODE) QrCodeManager.generateQrCode(view.resources, min(width, height), WatermarkTextHelper.getLatLngText())
            else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { Canvas(it).apply { scale(ratio, ratio); view.draw(this) } }
        if (angle % 360 != 0) {
            val turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(-angle.toFloat()) }, true)
            if (turned !== bitmap) bitmap.recycle()
            bitmap = turned
        }
        result.bitmap = bitmap
        result.resizeScale = ratio
        result.sourceAlpha = view.alpha
        result.ignorePosOnScreen = type == FLAG_MAIN || type == FLAG_BACKGROUND
        return result
    }

    /**
     * The mark of one layer: its bitmap (captured at resizeScale) placed at x, y of a total ×
     * height frame, in the renderer's units (the frame runs from -1 to 1 both ways), and scaled by
     * the view's own scale.
     */
    @JvmStatic
    fun buildPhotoWaterMark(type: Int, x: Float, y: Float, bitmap: Bitmap?, totalWidth: Int, totalHeight: Int,
                            angle: Int, resizeScale: Float, scale: Float): WaterMark? {
        if (bitmap == null || totalWidth <= 0 || totalHeight <= 0) return null
        val turned = angle % 180 != 0
        val frameWidth = (if (turned) totalHeight else totalWidth).toFloat()
        val frameHeight = (if (turned) totalWidth else totalHeight).toFloat()
        val ratio = if (resizeScale > 0) resizeScale else 1f
        return WaterMark().apply {
            tag = layerTag(type)
            zOrder = type
            setCoordinate(x, y, frameWidth, frameHeight)
            w = bitmap.width / ratio * scale / frameWidth * 2
            h = bitmap.height / ratio * scale / frameHeight * 2
            waterMarkBmp = bitmap
        }
    }

    private fun layerTag(type: Int): String = when (type) {
        FLAG_QRCODE -> WaterMark.WaterMarkBitmapFlagShowQrCodeMark
        FLAG_MAIN -> "main"
        FLAG_WATERMARK -> "watermark"
        FLAG_MAP -> "map"
        FLAG_LOGO -> "logo"
        FLAG_STICKER -> "sticker"
        FLAG_IMAGE_LABEL -> "image_label"
        FLAG_FACE_RECT -> "face_rect"
        else -> "background"
    }

    /** The app's own mark: its name on a translucent plate; larger when zoomed. */
    @JvmStatic
    fun getDefaultWaterMarkBitmap(zoom: Boolean): Bitmap {
        val text = UiUtils.getString(R.string.app_name)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = UiUtils.dpToPx(if (zoom) 16f else 12f).toFloat()
        }
        val pad = (paint.textSize / 3).roundToInt()
        val width = paint.measureText(text).roundToInt() + pad * 2
        val height = (paint.descent() - paint.ascent()).roundToInt() + pad * 2
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(withAlpha(0.3f, Color.BLACK))
            drawText(text, pad.toFloat(), pad - paint.ascent(), paint)
        }
        return bitmap
    }

    /** The app's mark in the lower right corner of a width × height frame seen at the given angle. */
    @JvmStatic
    fun buildWaterMark(bitmap: Bitmap, width: Int, height: Int, angle: Int): WaterMark {
        val turned = angle % 180 != 0
        val frameWidth = (if (turned) height else width).toFloat().coerceAtLeast(1f)
        val frameHeight = (if (turned) width else height).toFloat().coerceAtLeast(1f)
        val margin = UiUtils.dpToPx(DEFAULT_MARK_MARGIN_DP).toFloat()
        return WaterMark().apply {
            tag = "defaultWatermark"
            zOrder = Int.MAX_VALUE
            setCoordinate(frameWidth - margin - bitmap.width, frameHeight - margin - bitmap.height, frameWidth, frameHeight)
            w = bitmap.width / frameWidth * 2
            h = bitmap.height / frameHeight * 2
            waterMarkBmp = bitmap
        }
    }

    // ---- map ----------------------------------------------------------------------------------

    /** The static map image of a place ("longitude,latitude"), with a marker on it. */
    @JvmStatic
    fun getStaticMapUrl(lngLat: String?): String {
        if (lngLat.isNullOrEmpty()) return ""
        val key = TodayApplication.getApplicationModel().mapKey ?: ""
        return "https://restapi.amap.com/v3/staticmap?location=$lngLat&zoom=16&size=400*400&markers=mid,,A:$lngLat&key=$key"
    }

    // ---- the selected watermark -----------------------------------------------------------

    /** Whether the full-information watermark is the one in use. */
    @JvmStatic
    fun isFullInfoWaterMark(): Boolean = PrefsStore.getWaterMarkName() == "water_mark_des_full"

    /**
     * The project watermark in use: the user's project with the selected id, else the basic
     * project watermark (base "20").
     */
    @JvmStatic
    fun getSelectedProjectWaterMark(): WatermarkContent? {
        val processor = WatermarkDataProcessor.getInstance()
        val id = PrefsStore.getProjectWaterMarkId()
        return processor.userMakeProjects.firstOrNull { it?.id == id } ?: processor.readWatermark("20")
    }

    /**
     * Binds a watermark cover's layout to the camera view model under variable 66, as the cover
     * inflaters do; a layout without that variable is left as it is.
     */
    @JvmStatic
    fun updateWaterMarkBinding(viewModel: WatermarkViewModel?, binding: ViewDataBinding?) {
        binding?.setVariable(66, viewModel)
    }

    /**
     * Puts a place of the place sheet into the common places (the list the accurate-place page
     * keeps), first and once (by its id, or by its name without one); the consumer hears true.
     */
    @JvmStatic
    fun addCommonPoi(info: MixedPoiInfo, consumer: Consumer<Boolean>) {
        val places = PlaceRepository.getPlaceList()
        places.removeAll { isSamePlace(it, info) }
        places.add(0, PlaceItem(info.poiName, info.typecode, info.address, info.specialTip, info.distance,
            info.source, info.locationID ?: ""))
        PlaceRepository.savePlaceList(places)
        consumer.accept(true)
    }

    /** Takes a place out of the common places; the consumer hears whether it was there. */
    @JvmStatic
    fun removeCommonPoi(info: MixedPoiInfo, consumer: Consumer<Boolean>) {
        val places = PlaceRepository.getPlaceList()
        val removed = places.removeAll { isSamePlace(it, info) }
        if (removed) PlaceRepository.savePlaceList(places)
        consumer.accept(removed)
    }

    private fun isSamePlace(place: PlaceItem, info: MixedPoiInfo): Boolean =
        if (!place.locationID.isNullOrEmpty() && !info.locationID.isNullOrEmpty()) place.locationID == info.locationID
        else place.name == info.poiName

    /** Opens the editor of the watermark in use over the activity. */
    @JvmStatic
    fun openWaterMarkEdit(activity: FragmentActivity?) {
        activity ?: return
        WatermarkEditFragment.show(activity.supportFragmentManager, false)
    }

    /**
     * The location mark over the camera: shown while a place is being requested (status 0), gone
     * once the request has ended (got, weak or failed).
     */
    @JvmStatic
    fun updateLocationLoading(loadingView: View?, status: Int) {
        loadingView?.visibility = if (status == 0) View.VISIBLE else View.GONE
    }

    /**
     * Opens the location sheet (tagged with targetFragment) over the activity, as opened from
     * sourceFragment, with the place in use and the places found; does nothing while it shows.
     */
    @JvmStatic
    fun showBottomSheetFragment(activity: FragmentActivity, sourceFragment: String, targetFragment: String) {
        val manager = activity.supportFragmentManager
        if (manager.findFragmentByTag(targetFragment) != null) return
        val fragment = LocationBottomSheetFragment()
        fragment.arguments = BundleUtils.buildPositionBundle(
            sourceFragment, targetFragment, LocationTextHelper.getPlaceName(), LocationTextHelper.getPlaceItems()
        )
        fragment.show(manager, targetFragment)
    }

    /**
     * Where a finished watermark edit is reported from: "edit" while the edit screens are open
     * (their widget takes it; the camera's ignores it), else "camera".
     */
    @JvmStatic
    fun getMinQingTarget(): String = if (TodayApplication.getApplicationModel().isEditMode) "edit" else "camera"

    /** The watermark in use: the selected project watermark for base "20", else the stored one. */
    private fun currentWaterMark(): WatermarkContent? {
        val id = PrefsStore.getCloudWaterMarkId()
        return if (id == "20") getSelectedProjectWaterMark() else WatermarkDataProcessor.getInstance().readWatermark(id)
    }

    /**
     * After a shot: the serial number item (id 400) of the watermark in use goes one up, keeping
     * its digits ("007" becomes "008"), when the number is shown and set to count up; the
     * watermark is saved and the screens showing the number are told.
     */
    @JvmStatic
    fun autoIncreaseBabyNumber() {
        val content = currentWaterMark() ?: return
        if (!PrefsStore.isClickedWatermarkEdit(content.base_id, content.id)) return
        val item = content.items?.firstOrNull { it.id == 400 && it.isSwitchStatus } ?: return
        val text = item.content ?: return
        val number = text.toLongOrNull() ?: return
        item.content = TextFormatter.formatLong(number + 1, text.length)
        WatermarkDataProcessor.getInstance().saveWatermark(content)
        DataStores.put("key_number_auto_plus", ProcessLifecycleOwner.get(), Boolean::class.java, true)
    }

    /** After a shot: the unique identifier stamped on it is used up (a fetched one only). */
    @JvmStatic
    fun consumeWaterMarkNumber() {
        if (WaterMarkNumberManager.currentNumber.isEmpty()) return
        WaterMarkNumberManager.consumeNumber()
    }

    /**
     * Before a shared watermark's items replace the local copy's: the local serial number (item
     * 400) has been counted up by shots, so the shared copy takes it. Without a local copy the
     * shared number stands.
     */
    @JvmStatic
    fun syncNumberContent(local: WatermarkContent?, shared: WatermarkContent) {
        val localNumber = local?.items?.firstOrNull { it.id == 400 } ?: return
        shared.items?.firstOrNull { it.id == 400 }?.content = localNumber.content
    }

    /** The icon of a property watermark's record kind (item 13); a kind typed by the user has none. */
    @JvmStatic
    fun getManageIcon(kind: String?): Drawable? = when (kind) {
        "物业管理" -> R.drawable.ic_manage_property
        "工程管理" -> R.drawable.ic_manage_engineering
        "安全管理" -> R.drawable.ic_manage_safety
        "客服服务" -> R.drawable.ic_manage_service
        "环境及保洁" -> R.drawable.ic_manage_cleaning
        else -> null
    }?.let { UiUtils.getDrawable(it) }

    /** Tells the camera's and the check-in watermark's identifier views to show the next number. */
    @JvmStatic
    fun updateIdentifierUi() {
        DataStores.put("key_identifier_auto_plus", ProcessLifecycleOwner.get(), Boolean::class.java, true)
        DataStores.put("key_identifier_auto_plus_for_checkin", ProcessLifecycleOwner.get(), Boolean::class.java, true)
    }

    /**
     * The group's place tags against the places found: [0] a place came without a name (an
     * unreadable entry), [1] one of the places carries one of the tags as its name.
     */
    @JvmStatic
    fun checkPlaceTags(places: List<PlaceItem?>?, tags: List<String>): BooleanArray {
        val list = places ?: emptyList()
        val broken = list.any { it == null || it.name.isNullOrEmpty() }
        val tagged = list.any { place -> place?.name != null && tags.any { tag -> tag == place.name } }
        return booleanArrayOf(broken, tagged)
    }

    /** "Syncing to " and the names of the groups a photo goes to (HD groups for an HD photo). */
    @JvmStatic
    fun getSyncTargetText(entity: PictureUpEntity): String {
        val manager = WorkGroupManager.getInstance()
        val ids = if (entity.isHDEnable == 1) manager.hdSyncedGroupIds else manager.nonHdSyncedGroupIds
        if (ids.isNullOrEmpty()) return ""
        val names = PrefsStore.WorkGroupSettings.getWorkGroupSyncList()
            .filter { ids.contains(it.group_id) }.mapNotNull { it.group_name }
        if (names.isEmpty()) return ""
        return UiUtils.getString(R.string.sync_notification) + names.joinToString("、")
    }

    /**
     * Why a photo with this comment can't be synced to the group, or "" when it can: a group that
     * takes only its own watermarks (onlyGroupWatermark 1) refuses a photo whose watermark did not
     * come from that group.
     */
    @JvmStatic
    fun checkSyncError(group: WorkGroupSync, comment: ExifInfoUserComment?): String {
        if (group.onlyGroupWatermark != 1) return ""
        val data = comment?.data ?: comment?.data2
        val fromGroup = data?.watermarkFromGroupID?.ifEmpty { data.watermarkFromGroupId }
        return if (fromGroup == group.group_id) "" else UiUtils.getString(R.string.title_only_group_watermark_sync)
    }

    /** A heading as its compass name and whole degrees, as the edit screen shows it: "东北45°". */
    @JvmStatic
    fun getAzimuthText(azimuth: Float): String = CommonUtil.getDirectionName(azimuth) + azimuth.toInt() + "°"

    private const val KEY_DOWNLOAD_FILES = "key_download_file_data_list"

    private fun <T> readList(json: String?, type: java.lang.reflect.Type): MutableList<T> =
        if (json.isNullOrEmpty()) ArrayList() else try {
            GsonHolder.getGson().fromJson<MutableList<T>>(json, type) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }

    private fun loadDownloadList(): MutableList<DownloadFileData> =
        readList(SettingsStore.getString(KEY_DOWNLOAD_FILES, ""), object : TypeToken<ArrayList<DownloadFileData>>() {}.type)

    private fun loadAttendanceList(): MutableList<AttendanceFileData> =
        readList(PrefsStore.getStringByKeyOrDefault(R.string.key_export_file_data_list, ""),
            object : TypeToken<ArrayList<AttendanceFileData>>() {}.type)

    /** Runs a store job off the main thread, one at a time, and hands its result on the main thread. */
    private fun <T : Any> storeJob(consumer: Consumer<T>, job: () -> T) {
        Observable.fromCallable(job).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer, Consumer { it.printStackTrace() })
    }

    /** The exports of the download list, newest first. */
    @JvmStatic
    fun loadDownloadFiles(consumer: Consumer<MutableList<DownloadFileData>>) = storeJob(consumer) { loadDownloadList() }

    /** Keeps an export of the download list (replacing the one with its link, a new one first). */
    @JvmStatic
    fun saveDownloadFile(data: DownloadFileData, consumer: Consumer<Boolean>) = storeJob(consumer) {
        val list = loadDownloadList()
        val index = list.indexOfFirst { it.exportURL == data.exportURL }
        if (index >= 0) list[index] = data else list.add(0, data)
        SettingsStore.putString(KEY_DOWNLOAD_FILES, GsonHolder.getGson().toJson(list))
        true
    }

    /** Drops an export (by its link) from the download list; true when it was there. */
    @JvmStatic
    fun removeDownloadFile(data: DownloadFileData, consumer: Consumer<Boolean>) = storeJob(consumer) {
        val list = loadDownloadList()
        val removed = list.removeAll { it.exportURL == data.exportURL }
        SettingsStore.putString(KEY_DOWNLOAD_FILES, GsonHolder.getGson().toJson(list))
        removed
    }

    /** The exported attendance reports, newest first. */
    @JvmStatic
    fun loadAttendanceFiles(consumer: Consumer<List<AttendanceFileData>>) = storeJob(consumer) { loadAttendanceList() }

    /** Keeps an exported report (one per link, the newest first). */
    @JvmStatic
    fun saveAttendanceFile(data: AttendanceFileData, consumer: Consumer<Boolean>) = storeJob(consumer) {
        val list = loadAttendanceList()
        list.remove(data)
        list.add(0, data)
        PrefsStore.setStringByKey(R.string.key_export_file_data_list, GsonHolder.getGson().toJson(list))
        true
    }

    /** Drops an exported report; true when it was kept. */
    @JvmStatic
    fun removeAttendanceFile(data: AttendanceFileData, consumer: Consumer<Boolean>) = storeJob(consumer) {
        val list = loadAttendanceList()
        val removed = list.remove(data)
        PrefsStore.setStringByKey(R.string.key_export_file_data_list, GsonHolder.getGson().toJson(list))
        removed
    }
    /** The titles the app gives a watermark's capture time; another item may not take one of them. */
    @JvmStatic
    val timeLabels: List<String> = listOf("时间", "拍摄时间")

    /**
     * Whether an item's title is kept from the capture-time titles: a user's own item, which
     * would otherwise pass its text off as the capture time.
     */
    @JvmStatic
    fun isTimeLocked(item: com.calvelin.xcamera.ui.newEdit.WatermarkEditState): Boolean = item.custom

    /**
     * The items of the project watermark (base "20") that its item edit dialog may highlight:
     * those the camera draws in a light mode (CameraConfig's mode keys, read through
     * itemShowStyle) and that open that dialog, the identifier (410), the project rows (14 to 17),
     * the remark (12) and the companies (18 to 22). Time, place, weather, coordinates, altitude,
     * azimuth, speed and the number have editors of their own.
     */
    @JvmStatic
    fun getEditItemIds(): List<Int> = listOf(410, 14, 15, 16, 17, 12, 18, 19, 20, 21, 22)
    /**
     * The weight limit of an item's title in the watermark editor (a Chinese character weighs 2),
     * as the team watermark editor's title filters set it: 40 for base "10" and for item 13 of
     * base "46", 24 for base "20", else 100.
     */
    @JvmStatic
    fun getItemWidthLimit(baseId: String?, itemId: Int): Int = when {
        baseId == "46" && itemId == 13 -> 40
        baseId == "10" -> 40
        baseId == "20" -> 24
        else -> 100
    }

    /**
     * The weight limit of an item's content in the watermark editor, as the team watermark
     * editor's content filters set it: 40 for item 200 and 520 for item 11 of base "46", else 1060.
     */
    @JvmStatic
    fun getItemLimit(baseId: String?, itemId: Int): Int = when {
        baseId == "46" && itemId == 200 -> 40
        baseId == "46" && itemId == 11 -> 520
        else -> 1060
    }
}
