/*
 * Keeps the header settings of a work-report puzzle (title, subtitle content, reporter, date,
 * brand icon) and a list of extra info rows. It turns them into a flat list of WatermarkItem2 rows
 * for the edit screen and reads an edited list back into its fields. listBean and listBaseItem
 * build that list from the fields, and copyFrom(List) writes it back by matching each row's key
 * string. The whole object is stored as Gson JSON in preferences; load restores it, tidies the
 * info rows and resets the date to today.
 */
package com.calvelin.xcamera.puzzle.theme.workreport

import android.text.TextUtils
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.PreferenceUtil
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.puzzle.edit.ColorItem
import com.calvelin.xcamera.puzzle.edit.DateItem
import com.calvelin.xcamera.puzzle.edit.InfoItem
import com.calvelin.xcamera.puzzle.edit.PuzzleEditBase
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy
import java.util.Date

class PuzzleEditInfo : PuzzleEditBase() {
    //标题
    var title: String = UiUtils.getString(R.string.default_puzzle_title)
    var titleEnable: Boolean = true

    //内容
    var content: String = ""
    var contentEnable: Boolean = false

    //汇报人
    var reporter: String = ""
    var reporterTitle = UiUtils.getString(R.string.reporter)
    var reporterEnable: Boolean = true

    //时间
    var date: String = ""
    var dateEnable: Boolean = true

    //logo
    var brandIconUri: String = ""
    var brandEnable: Boolean = false

    /**
     * Copies the texts, their switches and the info rows; reporterTitle, the brand icon fields and
     * the theme color keep their current values.
     */
    fun copyFrom(info: PuzzleEditInfo) {
        title = info.title
        titleEnable = info.titleEnable
        content = info.content
        contentEnable = info.contentEnable
        date = info.date
        dateEnable = info.dateEnable

        reporterEnable = info.reporterEnable
        reporter = info.reporter

        // Clearing first stops rows from piling up on repeated copies; addAll shares the same
        // InfoItem instances between both objects.
        infoData.clear()
        infoData.addAll(info.infoData)
    }

    /**
     * Row order is the base rows, one type 2 row per info item, a type 5 row with id 0 and an
     * empty key, then the theme color rows.
     */
    private fun toEditList(): ArrayList<WatermarkItem2> {
        val list = ArrayList<WatermarkItem2>()
        list.addAll(listBaseItem())

        infoData.forEach {
            list.add(WatermarkItem2(it.id, it.key, 2, it.title).apply {
                remark = it.content
                required = it.userCustom
                editable = true
                visible = it.switchStatus
            })
        }

        // Its empty key matches no branch in copyFrom(List), so reading the list back ignores this
        // row.
        list.add(WatermarkItem2(0, "", 5, ""))
        list.addAll(getThemeColorItem())
        return list
    }

    override fun listBean(): ArrayList<WatermarkItem2> {
        return toEditList()
    }

    /**
     * Rows whose key matches no branch are skipped, and infoData is rebuilt in list order, so
     * removed or reordered info rows carry over.
     */
    override fun copyFrom(checkBeanList: List<WatermarkItem2>) {
        infoData.clear()
        checkBeanList.forEach {
            when (it.key) {
                KEY_BRAND_ICON -> {
                    brandIconUri = it.logoUrl
                    brandEnable = it.visible
                }

                KEY_TITLE -> {
                    title = it.remark
                    titleEnable = it.visible
                }

                KEY_CONTENT -> {
                    content = it.remark
                    contentEnable = it.visible
                }

                KEY_REPORTER -> {
                    reporterTitle = it.name
                    reporter = it.remark
                    reporterEnable = it.visible
                }

                KEY_DATE -> {
                    // The remark holds epoch milliseconds as text, the form listBaseItem writes,
                    // so toLong throws NumberFormatException on any other text.
                    date = CommonUtils.DateUtils2.getY_mm_dd_dot(it.remark.toLong())
                    dateEnable = it.visible
                }

                in listOf(KEY_COMPANY, KEY_REMARK, KEY_CUSTOM) -> {
                    infoData.add(InfoItem(it.id, it.key, it.name, it.remark, it.key == KEY_CUSTOM, it.visible))
                }

                KEY_COLOR -> {
                    colorEnable = (it.visible)
                    // The theme color is read only from ColorItem rows; other rows with this key
                    // change only the switch.
                    if (it is ColorItem) {
                        curThemeColor = it.themeColor
                    }
                }

                KEY_BACKGROUND -> {
                    backgroundUrl = it.logoUrl
                    backgroundEnabled = it.visible
                }
            }
        }
    }


    override fun listBaseItem(): ArrayList<WatermarkItem2> {
        val list = ArrayList<WatermarkItem2>()
        list.add(WatermarkItem2(0, "", 0, UiUtils.getString(R.string.base_setting)))

        // The ids 120, 13, 14, 31 and 1000 are the ones getEditType and getWatermarkItemBeanStyle
        // look up.
        val brandIconItem = WatermarkItem2(120, KEY_BRAND_ICON, 1, UiUtils.getString(R.string.brand_icon))
        brandIconItem.visible = (brandEnable)
        // The logo path is passed on only when it is non-empty and the file exists; otherwise the
        // row gets an empty path.
        brandIconItem.logoUrl = ((if (!TextUtils.isEmpty(brandIconUri) && FileProxy(brandIconUri).exists()) brandIconUri else ""))
        list.add(brandIconItem)

        val titleItem = WatermarkItem2(13, KEY_TITLE, 2, UiUtils.getString(R.string.big_title))
        titleItem.visible = (titleEnable)
        titleItem.label = (UiUtils.getString(R.string.please_input_title))
        titleItem.width = (100)
        // An empty title falls back to the default puzzle title, so a cleared title comes back as
        // the default after copyFrom.
        titleItem.remark = (if (TextUtils.isEmpty(title)) UiUtils.getString(R.string.default_puzzle_title) else title)
        list.add(titleItem)

        val contentItem = WatermarkItem2(14, KEY_CONTENT, 2, UiUtils.getString(R.string.small_title))
        contentItem.visible = (contentEnable)
        contentItem.label = (UiUtils.getString(R.string.please_input_content))
        contentItem.remark = (if (TextUtils.isEmpty(content)) "" else content)
        list.add(contentItem)

        val reporterItem = WatermarkItem2(31L, KEY_REPORTER, 2, reporterTitle)
        reporterItem.visible = (reporterEnable)
        reporterItem.remark = ((if (!TextUtils.isEmpty(reporter)) reporter else ""))
        reporterItem.width = (530)
        reporterItem.label = (UiUtils.getString(R.string.input_reporter))
        reporterItem.editable = (true)
        list.add(reporterItem)

        val dateItem = DateItem(1000L, KEY_DATE, 3, UiUtils.getString(R.string.date))
        dateItem.visible = (dateEnable)
        // date must be in "yyyy.MM.dd" form; parse throws ParseException on anything else,
        // including the initial empty string. load always fills it in first.
        val parse: Date = CommonUtils.DateUtils2.getSimpleDateFormat("yyyy.MM.dd").parse(this.date)
        dateItem.remark = (parse.time.toString() + "")
        // This formatter is shared by every DateItem and is reset on each build, so dates show as
        // dot-separated text.
        DateItem.formatter = { CommonUtils.DateUtils2.getY_mm_dd_dot(it) }
        list.add(dateItem)
        return list
    }

    override fun getCheckedItemIdList(): MutableList<String> {
        // Builds the full list again and keeps the ids of visible rows as strings.
        return toEditList().filter { it.visible }.map { it.id.toString() }.toMutableList()
    }

    /**
     * 保存
     */
    fun save() {
        // Gson writes every field, including those inherited from PuzzleEditBase, and apply()
        // stores the result asynchronously.
        val json = GsonHolder.getGson().toJson(this)
        PreferenceUtil.getPreferences(spFileName).edit().apply {
            putString(infoKey, json)
        }.apply()
    }

    fun isTitleEnable(): Boolean {
        // Switches and texts are not paired: title switched on with an empty title, and content
        // "x" switched off, still returns true.
        return (titleEnable || contentEnable) && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content))
    }

    fun isReportEnable(): Boolean {
        return reporterEnable || dateEnable
    }

    fun isEnable(): Boolean {
        // A stored brand URI counts even when brandEnable is off.
        return isTitleEnable() || isReportEnable() || !TextUtils.isEmpty(brandIconUri)
    }

    fun headerEnable(): Boolean {
        return titleEnable || contentEnable || reporterEnable || dateEnable
    }


    override fun isBlank(): Boolean {
        // One switched-on info row makes the puzzle non-blank; otherwise it is blank only when all
        // five header switches are off, whatever the color or background.
        val dataCheck = infoData.any { it.switchStatus }
        return if (dataCheck) false else !(titleEnable || contentEnable || reporterEnable || dateEnable || brandEnable)
    }


    companion object {
        const val spFileName = "puzzleInfo"
        const val infoKey = "defaultPuzzle"
        const val colorSpaceKey = "colorSpaceKey"

        /**
         * Returns an empty string when nothing has been saved.
         */
        private fun readLocalJson(): String {
            return PreferenceUtil.getPreferences(spFileName).getString(infoKey, "") ?: ""
        }

        // Restores the saved info, dropping incomplete entries and refreshing the date
        fun load(): PuzzleEditInfo? {
            val localJson = readLocalJson()
            if (!TextUtils.isEmpty(localJson)) {
                return GsonHolder.getGson().fromJson(localJson, PuzzleEditInfo::class.java).apply {
                    // Rows with id 0 or an empty key or title are dropped; the list is replaced
                    // only if something was removed.
                    val filter = infoData.filter { it.id != 0L && it.key.isNotEmpty() && it.title.isNotEmpty() }
                    if (infoData.size != filter.size) {
                        infoData.clear()
                        infoData.addAll(filter)
                    }
                    // When no rows remain, the company and remark rows are added with ids 32 and
                    // 33, both switched off.
                    if (infoData.isEmpty()) {
                        infoData.add(InfoItem(32, "key_puzzle_work_report_brand_company", "汇报单位", "", false, false))
                        infoData.add(InfoItem(33, "key_puzzle_work_report_brand_remark", "备注", "", false, false))
                    }
                    val milliseconds = System.currentTimeMillis()
                    // The saved date is always replaced with today's date, in the "yyyy.MM.dd"
                    // form that listBaseItem parses.
                    date = CommonUtils.DateUtils2.getY_mm_dd_dot(milliseconds)
                }
            }
            // Returns null when no JSON is stored, including after clear() writes an empty string.
            return null
        }

        fun clear() {
            PreferenceUtil.getPreferences(spFileName).edit().apply {
                putString(infoKey, "").apply()
            }
        }
    }

    /**
     * Only six values are compared; the switches, reporterTitle and infoData are ignored, so
     * puzzles that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PuzzleEditInfo

        if (title != other.title) return false
        if (content != other.content) return false
        if (reporter != other.reporter) return false
        if (date != other.date) return false
        if (curThemeColor != other.curThemeColor) return false
        if (brandIconUri != other.brandIconUri) return false
        return true
    }

    /**
     * Uses the same six values as equals, so equal objects give equal hashes.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + reporter.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + curThemeColor
        result = 31 * result + brandIconUri.hashCode()
        return result
    }


    /**
     * Adds theme color row 110 as "#" plus the ARGB value in hex, for example "#ffd0021b" for the
     * default color.
     */
    override fun toWatermarkContent(): WatermarkContent {
        return super.toWatermarkContent().apply {
            base_id = "c002"
            id = "c002"
            name = UiUtils.getString(R.string.default_puzzle_title)
            items.add(WatermarkContent.ItemsBean(110, true, UiUtils.getString(R.string.theme_color), "#${Integer.toHexString(curThemeColor)}", WatermarkContent.EDIT_TYPE_NONE, 0, false, null))
        }
    }

    /**
     * 31 is the reporter row and 32 and 33 are the default info rows, so both label and content
     * are editable there; the brand icon (120) allows no edits.
     */
    override fun getEditType(key: Long): Int {
        return when (key) {
            31L -> WatermarkContent.EDIT_TYPE_BOTH
            32L -> WatermarkContent.EDIT_TYPE_BOTH
            33L -> WatermarkContent.EDIT_TYPE_BOTH
            120L -> WatermarkContent.EDIT_TYPE_NONE
            else -> WatermarkContent.EDIT_TYPE_ONLY_CONTENT
        }
    }

    /**
     * Only the date row, id 1000, gets style 103; every other id uses 0.
     */
    override fun getWatermarkItemBeanStyle(id: Long): Int {
        return when (id) {
            1000L -> {
                103
            }

            else -> {
                0
            }
        }
    }

    init {
        // Sets the default theme color that new objects start with.
        curThemeColor = 0xFFD0021B.toInt()
    }

}

/**
 * copyFrom(List) uses these keys to route rows back to fields; load writes out the company and
 * remark key values in full.
 */
const val KEY_BRAND_ICON = "key_puzzle_work_report_brand_icon"
const val KEY_TITLE = "key_puzzle_work_report_title"
const val KEY_CONTENT = "key_puzzle_work_report_content"
const val KEY_REPORTER = "key_puzzle_work_report_reporter"
const val KEY_DATE = "key_puzzle_work_report_brand_date"
const val KEY_COMPANY = "key_puzzle_work_report_brand_company"
const val KEY_REMARK = "key_puzzle_work_report_brand_remark"

const val KEY_CUSTOM = "key_puzzle_work_report_brand_custom"
const val KEY_COLOR = "key_puzzle_work_report_brand_color"
const val KEY_BACKGROUND = "key_puzzle_work_report_background"
