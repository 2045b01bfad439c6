/*
 * Shows a full-screen page with the information behind a photo's watermark QR code, plus buttons
 * to navigate to the photo's location, copy the text and contact support. onCreate reads the
 * current watermark id and walks a fixed id list for watermark "10" or "20". It looks each id up
 * in QrCodeManager.getTextById(), adds a text row to the layout and appends a labelled line to a
 * StringBuilder, which the copy button later puts on the clipboard. Coordinates for the location
 * row and for navigation come from the picture-parameter tags, passed through
 * StringArrayUtils.convertCoordinates.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.activitymanage.FragmentFactory
import com.calvelin.xcamera.base.activitymanage.GeneralActivity
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationBean
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationSheet
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.watermark.WaterMarkManager
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.ScreenUtil
import com.calvelin.xcamera.util.StringArrayUtils
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils.DensityUtil
import java.text.DecimalFormat

class QrCodePreviewActivity : BaseActivity() {

    /**
     * Display order for watermark "10": rows follow this list, not the map's order, and ids
     * missing from getTextById() are skipped. Id 11 supplies the page title instead of a row.
     */
    private val idList10 = arrayListOf(11, 410, 400, 1, 4, 2, 5, 6, 7, 3, 13)

    /**
     * Display order for watermark "20": here 13 supplies the title and 3 is split into two rows.
     * Ids without a labelled branch (12 and 14 to 22) are shown as their bare text.
     */
    private val idList20 =
        arrayListOf(13, 410, 400, 14, 15, 16, 17, 1, 4, 2, 5, 6, 7, 3, 12, 18, 19, 20, 21, 22)

    /**
     * These return the field instances themselves, so a caller that changes a list changes the
     * order onCreate uses.
     */
    fun getId10() = idList10
    fun getId20() = idList20

    override fun onCreate(savedInstanceState: Bundle?) {

        ScreenUtil.setFullScreenEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_preview)

        // Set only from id 11 for watermark "10" or id 13 for "20". For any other watermark it
        // stays empty, which hides the title view further down.
        var title = ""

        // allInfo collects every labelled line for the clipboard copy. Each entry ends in "\n",
        // and only the last newline is trimmed at copy time.
        val allInfo = StringBuilder()
        val locationInfo = StringBuilder()

        // In Wi-Fi-only mode the id is resolved from the stored watermark name; otherwise the
        // stored id is used directly. Only "10" and "20" fill the full list, so any other id
        // leaves llcAllInfo empty.
        val waterMarkId = when (TodayApplication.getApplicationModel().isWifiOnly) {
            true -> {
                WaterMarkManager.getIdByName(PrefsStore.getWaterMarkName())
            }
            false -> {
                PrefsStore.getWaterMarkId()
            }
        }

        when (waterMarkId) {
            "10" -> {
                idList10.forEach { id ->
                    if (QrCodeManager.getTextById().keys.contains(id)) {

                        val info = when (id) {
                            11 -> {
                                // This branch only sets the title: it returns an empty info
                                // string, and the check after the switch keeps it out of the rows.
                                title = QrCodeManager.getTextById()[id] ?: ""
                                ""
                            }
                            // The count goes into the full list and locationInfo, but gets no row
                            // in the location layout.
                            400 -> {
                                "计数：${QrCodeManager.getTextById()[id]}\n".also {
                                    locationInfo.append(it)
                                    allInfo.append(it)
                                }
                            }
                            // No label prefix here; the value is shown exactly as stored.
                            410 -> {
                                "${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            1 -> {
                                "时间：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            // Place is shown twice: once in the location layout here, and once in
                            // the full list through the common addInfoRow after the switch.
                            2 -> {
                                "地点：${QrCodeManager.getTextById()[id]}\n".also {
                                    locationInfo.append(it)
                                    allInfo.append(it)
                                    addInfoRow(
                                        findViewById<LinearLayoutCompat>(R.id.llcLocationInfo),
                                        it.removeSuffix("\n")
                                    )
                                }
                            }
                            // For watermark "10" the coordinates stay one raw string, unlike the
                            // split form used for "20".
                            3 -> {
                                "经纬度：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            4 -> {
                                "天气：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            5 -> {
                                "海拔：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            6 -> {
                                "方位角：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            7 -> {
                                "速度：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            13 -> {
                                "拍摄人：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            else -> {
                                ""
                            }
                        }

                        // Every id except the title gets a row with its trailing newline removed.
                        // An id that falls to the else branch gets an empty row.
                        if (id !in arrayOf(11)) {
                            addInfoRow(
                                findViewById<LinearLayoutCompat>(R.id.llcAllInfo),
                                info.removeSuffix("\n")
                            )
                        }
                    }


                }

                // File names follow the id rows, each becoming its own unlabelled row and line in
                // allInfo.
                QrCodeManager.getFileNames().forEach {
                    "$it\n".let { str ->
                        allInfo.append(str)
                        addInfoRow(
                            findViewById<LinearLayoutCompat>(R.id.llcAllInfo),
                            it
                        )
                    }

                }

            }

            "20" -> {
                idList20.forEach { id ->
                    if (QrCodeManager.getTextById().keys.contains(id)) {

                        val info = when (id) {
                            1 -> {
                                "时间：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            2 -> {
                                "地点：${QrCodeManager.getTextById()[id]}\n".also {
                                    locationInfo.append(it)
                                    allInfo.append(it)
                                    addInfoRow(
                                        findViewById<LinearLayoutCompat>(R.id.llcLocationInfo),
                                        it.removeSuffix("\n")
                                    )
                                }
                            }
                            3 -> {

                                // Example: "30.5,114.3" splits to ["30.5","114.3"] and is shown as
                                // longitude 114.3 then latitude 30.5. The text is therefore read
                                // as latitude first. The rows are added here directly, which is
                                // why id 3 is excluded from the common addInfoRow below.
                                val text = QrCodeManager.getTextById()[id]
                                val result = if (text.isNullOrEmpty()) {
                                    null
                                } else {
                                    text.split(",")
                                }
                                if (result.isNullOrEmpty()) {
                                    ""
                                } else {
                                    "经度：${result[1]}\n纬度：${result[0]}\n".also {
                                        addInfoRow(
                                            findViewById<LinearLayoutCompat>(R.id.llcAllInfo),
                                            "经度：${result[1]}"
                                        )
                                        addInfoRow(
                                            findViewById<LinearLayoutCompat>(R.id.llcAllInfo),
                                            "纬度：${result[0]}"
                                        )
                                        allInfo.append(it)
                                    }
                                }
                            }
                            4 -> {
                                "天气：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            5 -> {
                                "海拔：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            6 -> {
                                "方位角：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            7 -> {
                                "速度：${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }

                            // For this watermark the title comes from id 13 rather than 11.
                            13 -> {
                                title = QrCodeManager.getTextById()[id] ?: ""
                                ""
                            }

                            400 -> {
                                "计数：${QrCodeManager.getTextById()[id]}\n".also {
                                    locationInfo.append(it)
                                    allInfo.append(it)
                                }
                            }

                            410 -> {
                                "${QrCodeManager.getTextById()[id]}\n".also {
                                    allInfo.append(it)
                                }
                            }
                            else -> {
                                "${QrCodeManager.getTextById()[id]}\n".also {
                                    // Ids 12 and 14 to 22 reach this branch, so they are both
                                    // shown and copied without a label.
                                    allInfo.append(it)
                                }
                            }
                        }

                        // Excludes 13 (title only) and 3 (its two rows were already added inside
                        // its branch).
                        if (id !in arrayOf(13, 3)) {
                            addInfoRow(
                                findViewById<LinearLayoutCompat>(R.id.llcAllInfo),
                                info.removeSuffix("\n")
                            )
                        }
                    }


                }
            }
        }

        //定位导航经纬度
        val location = PictureBuilderManager.getBuilderSource().createPictureParams().getTags()
        // The tags need at least two entries, latitude then longitude, each parseable as a
        // Double.
        if (!location.isNullOrEmpty()) {

            // Six fixed decimals, with the sign turned into a hemisphere letter. Example:
            // converted [31.2304, -121.47] gives "31.230400°N" and "121.470000°W". An exact 0
            // shows as S or W because the test is strictly > 0.
            val df = DecimalFormat("0.000000")
            // The converted values are displayed, not the raw tag strings.
            val locationLatLng = StringArrayUtils.convertCoordinates(
                location[0].toDouble(),
                location[1].toDouble()
            )
            val lat =
                df.format(Math.abs(locationLatLng[0])) + if (locationLatLng[0] > 0) "°N" else "°S"

            val lon =
                df.format(Math.abs(locationLatLng[1])) + if (locationLatLng[1] > 0) "°E" else "°W"

            "经纬度：$lat，$lon".let {
                // This line goes only to the location layout and locationInfo, not to allInfo, so
                // the copy button does not include it.
                locationInfo.append(it)
                addInfoRow(
                    findViewById<LinearLayoutCompat>(R.id.llcLocationInfo),
                    it
                )
            }
        }

        // An empty title hides the view entirely instead of leaving a blank line.
        if (title.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.atvAllInfoTitle).text = title
        } else {
            findViewById<AppCompatTextView>(R.id.atvAllInfoTitle).visibility = View.GONE
        }

        findViewById<AppCompatTextView>(R.id.atvNav).setOnClickListener {
            QrCodeTracker.trackInformationClick("navigateHere")
            // The tags are read again at click time, so navigation uses whatever the builder holds
            // then, not necessarily the values shown on screen.
            navigateToLocation(this, PictureBuilderManager.getBuilderSource().createPictureParams().getTags())
        }

        // The copied text is the title, a newline, then allInfo with only its final newline
        // dropped.
        findViewById<AppCompatTextView>(R.id.atvCopy).setOnClickListener {
            QrCodeTracker.trackInformationClick("copyInformation")
            //复制二维码内容到剪切板
            isWatermarkClipboardAllowed(
                title + "\n" + allInfo.toString().removeSuffix("\n")
            )
        }

        findViewById<AppCompatImageView>(R.id.aivQrCodePreviewBack).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.atvMoreQrCodeExtension).apply {
            val content = "更多二维码功能建议，联系我们 ›"
            val span = SpannableString(content)
            // Offsets 10 to 16 cover the last six characters of the 16-character text ("联系我们 ›"),
            // so only that part is clickable. It is drawn blue with no underline.
            span.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        QrCodeTracker.trackInformationClick("contactUs")
                        initJoinGroupViewModel()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#0093ff")
                        ds.isUnderlineText = false
                    }
                },
                10,
                16,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            this.text = span
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            this.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    /**
     * Each call creates a new TextView (black, 15sp, full width) and appends it, so rows appear in
     * call order. There is no deduplication: calling twice with the same text shows it twice.
     */
    private fun addInfoRow(layout: LinearLayoutCompat, text: String) {

        val rowOfInfo = AppCompatTextView(this).apply {
            this.text = text
            this.setTextColor(Color.BLACK)
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
        // 10dp converted to pixels, used as the gap below each row.
        val margin = DensityUtil.dpToPx(this, 10f)

        val param =
            LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        param.bottomMargin = margin
        layout.addView(rowOfInfo, param)
    }

    /**
     * Builds a share record with share_desc "chat" and the support page address from preferences,
     * then opens it in GeneralActivity's web-view fragment.
     */
    private fun initJoinGroupViewModel() {

        val customService = BizOperationInfo().apply {
            this.result = BizOperationInfo.Result().apply {
                this.share_desc = "chat"
                this.web_url = PrefsStore.getStringByKey(R.string.key_we_chat)
            }
        }
        // Falls back to a built-in address when the preference is empty.
        if (TextUtils.isEmpty(customService.result.web_url)) {
            customService.result.web_url = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER"
        }
        // The bundle conversion result is checked for null; in that case the web-view fragment
        // starts without the bundle extra.
        BundleUtils.ShareBundles.toShareBundle(customService).apply {
            val joinCommunity = Intent(this@QrCodePreviewActivity, GeneralActivity::class.java)
            joinCommunity.putExtra(
                "fragmentSrc.code", FragmentFactory.WEB_VIEW.code()
            )
            if (this != null) {
                joinCommunity.putExtra(
                    "fragmentSrc.bundle", this
                )
            }
            startActivity(joinCommunity)
        }
    }

    /**
     * Opens the navigation sheet for the given tags, whose first two entries are read as latitude
     * then longitude. Otherwise it shows an info dialog explaining why it can't.
     */
    private fun navigateToLocation(activity: FragmentActivity, latLngStrings: Array<String>?) {
        // The map-app check comes first, so without a map app the no-navigation dialog shows even
        // when coordinates exist.
        if (NavigationUtil.isAnyMapInstalled()) {
            // Null or empty tags give the no-location dialog instead of the sheet.
            if (latLngStrings.isNullOrEmpty()) {
                WorkGroupManager.getInstance().showInfoDialog(
                    activity,
                    activity.getString(R.string.no_location_tip)
                )
            } else {

                val latLng = StringArrayUtils.convertCoordinates(
                    latLngStrings[0].toDouble(),
                    latLngStrings[1].toDouble()
                )

                val bean = NavigationBean().apply {
                    // These use Double.toString, not the six-decimal format used for the on-screen
                    // row.
                    this.lat = latLng[0].toString()
                    this.lon = latLng[1].toString()
                    this.desName = activity.getString(R.string.navi_to_location)
                }
                NavigationSheet.showNavigationSheet(activity, bean)
            }
        } else {
            WorkGroupManager.getInstance()
                .showInfoDialog(
                    activity,
                    activity.getString(R.string.no_navigation_tip)
                )
        }
    }

    /**
     * Puts the text on the clipboard under the label "qrcodePreview", replacing the current clip,
     * then shows a toast confirming the copy.
     */
    private fun isWatermarkClipboardAllowed(allContent: String) {


        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("qrcodePreview", allContent)
        cm.setPrimaryClip(clipData)

        ToastUtils.showCustomToast("已复制到剪贴板")

    }
}
