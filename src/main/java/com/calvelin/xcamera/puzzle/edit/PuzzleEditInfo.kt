/*
 * Holds the settings for a puzzle header: brand icon, title, content, reporter, date and theme
 * colour, each paired with an enable flag. toEditList turns these into an ordered list of EditItem
 * rows for editing, and copyFrom(list) writes the edited rows back by their type code. save stores
 * the whole object as Gson JSON in preferences, and loadInfo reads it back and replaces the date
 * with today's. equals and hashCode compare only the values, never the enable flags.
 */
package com.calvelin.xcamera.puzzle.edit

import android.text.TextUtils
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.PreferenceUtil
import com.calvelin.xcamera.R
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.io.File
import xhey.com.common.utils.CommonUtils
import xhey.com.network.reactivex.RxUtil

class PuzzleEditInfo {

    var brandEnable = false

    var title: String = UiUtils.getString(R.string.default_puzzle_title)
    var titleEnable = true

    var content: String = ""
    var contentEnable = false

    var reporter: String = ""
    var reporterEnable = true

    var date: String = "         "
    var dateEnable = true

    /**
     * 0xffd0021b is a Long literal because it exceeds Int.MAX_VALUE; toInt keeps its low 32 bits,
     * so the stored Int is negative.
     */
    var curThemeColor: Int = 0xffd0021b.toInt()
    var colorEnable = true

    var brandIconUri = ""

    fun listBean(): List<EditItem> {
        return toEditList()
    }

    /**
     * Codes that have no branch here fall through without effect. The colour is read only when the
     * row is a ThemeColorItem; for any other row with code 7, only colorEnable changes.
     */
    fun copyFrom(checkBeanList: List<EditItem>) {
        checkBeanList.forEach {
            // item types as created in toEditList
            when (it.type()) {
                1 -> {
                    brandIconUri = it.iconUri()
                    brandEnable = it.isEnabled
                }

                2 -> {
                    title = it.text()
                    titleEnable = it.isEnabled
                }

                3 -> {
                    content = it.text()
                    contentEnable = it.isEnabled
                }

                4 -> {
                    reporter = it.text()
                    reporterEnable = it.isEnabled
                }

                5 -> {
                    date = it.text()
                    dateEnable = it.isEnabled
                }
                7 -> {
                    colorEnable = it.isEnabled
                    if (it is ThemeColorItem)
                        curThemeColor = it.color()
                }

            }
        }
    }

    /**
     * Copies only title, content, date, reporter and their flags; the brand icon, brand flag and
     * colour fields keep their current values.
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
    }

    private fun toEditList(): List<EditItem> {
        // All eight slots are filled, so filterNotNull only turns the array into a non-null list
        // and drops nothing.
        val items = kotlin.arrayOfNulls<EditItem>(8)
        items[0] = EditItem(0, 0, UiUtils.getString(R.string.base_setting))
        items[1] =
            EditItem(1, 1, UiUtils.getString(R.string.brand_icon)).apply {
                isEnabled = brandEnable
                var existIconUri = ""
                // A URI whose file no longer exists is shown as empty, so a later copyFrom(list)
                // will also clear brandIconUri.
                if (!TextUtils.isEmpty(brandIconUri) && File(brandIconUri).exists()) {
                    existIconUri = brandIconUri
                }
                iconUri = existIconUri
            }
        items[2] =
            EditItem(2, 2, UiUtils.getString(R.string.big_title)).apply {
                isEnabled = titleEnable
                hint = UiUtils.getString(R.string.please_input_title)
                // An empty title is shown as the default title string, so the row is never blank.
                setValue(if (TextUtils.isEmpty(title)) UiUtils.getString(R.string.default_puzzle_title) else title.toString())
            }

        items[3] =
            EditItem(3, 2, UiUtils.getString(R.string.edit_content)).apply {
                isEnabled = contentEnable
                hint = UiUtils.getString(R.string.please_input_content)
                setValue(if (TextUtils.isEmpty(content)) "" else content.toString())
            }

        items[4] =
            EditItem(4, 2, UiUtils.getString(R.string.reporter)).apply {
                isEnabled = reporterEnable
                hint = UiUtils.getString(R.string.input_reporter)
                setValue(if (TextUtils.isEmpty(reporter)) "" else reporter.toString())
                inputType = 5
            }

        items[5] =
            EditItem(5, 3, UiUtils.getString(R.string.date)).apply {
                isEnabled = dateEnable

                // Today's formatted date is only a hint; the stored date value is what the row
                // holds.
                val ymd = CommonUtils.DateUtils2.formatDate(System.currentTimeMillis())

                hint = ymd

                setValue(date)
            }

        items[6] = EditItem(6, 0, UiUtils.getString(R.string.theme_color_setting))

        items[7] =
            ThemeColorItem(7, 4, "").apply {
                isEnabled = colorEnable
                color = curThemeColor.toInt()
            }

        return items.filterNotNull()
    }

    fun save() {

        // Serialises every field, including the enable flags, under infoKey in the spFileName
        // preferences; apply writes asynchronously.
        val to = GsonHolder.getGson().toJson(this)
        val editor = PreferenceUtil.getPreferences(spFileName).edit()
        editor.putString(infoKey, to)
        editor.apply()

    }

    fun isTitleEnable(): Boolean {
        // Needs at least one of the two flags on, and then at least one non-empty text. For
        // example, titleEnable false, contentEnable true, title "X" and content "" gives true,
        // because the title text counts even when its own flag is off.
        if (!(titleEnable || contentEnable)) {
            return false
        }

        return !(TextUtils.isEmpty(title) && TextUtils.isEmpty(content))
    }

    fun isReportEnable(): Boolean {
        // Depends only on the flags, so it is true even when reporter and date are both empty.
        return (reporterEnable || dateEnable)
    }

    fun isEnable(): Boolean {
        // A non-empty brandIconUri alone makes this true, whatever brandEnable is.
        return isTitleEnable() || isReportEnable() || !TextUtils.isEmpty(brandIconUri)
    }

    /**
     * Two infos that differ only in their enable flags compare equal; hashCode uses the same six
     * fields, so the two stay consistent.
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

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + reporter.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + curThemeColor
        result = 31 * result + brandIconUri.hashCode()
        return result
    }

    companion object {
        const val infoKey = "defaultPuzzle"

        const val spFileName = "puzzleInfo"

        const val colorSpaceKey = "colorSpaceKey"

        private val savedJson: String
            get() {
                return PreferenceUtil.getPreferences(spFileName).getString(infoKey, "")
            }

        fun loadInfo(): Observable<PuzzleEditInfo> {
            return RxUtil.applySchedulers(Observable.create(ObservableOnSubscribe<PuzzleEditInfo> {
                val json = savedJson
                val info =
                    if (!TextUtils.isEmpty(json)) GsonHolder.getGson().fromJson(json, PuzzleEditInfo::class.java) else PuzzleEditInfo()
                // Runs after parsing, so a saved date is always replaced by today's date and never
                // survives a load.
                info.date = CommonUtils.DateUtils2.formatDate(System.currentTimeMillis())
                it.onNext(info)
                it.onComplete()
            }))
        }
    }

}
