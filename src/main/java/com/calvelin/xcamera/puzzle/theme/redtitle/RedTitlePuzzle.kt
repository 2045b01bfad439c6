/*
 * Holds the editable fields of a red-title puzzle theme (title, small title, unit, date, summary),
 * each paired with an enabled flag, and converts them to and from a list of WatermarkItem2 rows.
 * listBaseItem builds the rows from the fields, and listBean appends the theme colour rows.
 * copyFrom writes edited rows back by matching their numeric ids, so the ids 13–16 and 1000 used
 * in both places must stay in step. loadSaved rebuilds an instance from JSON kept in preferences
 * and then resets its date to the current moment.
 */
package com.calvelin.xcamera.puzzle.theme.redtitle

import android.text.TextUtils
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.PreferenceUtil
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.puzzle.edit.ColorItem
import com.calvelin.xcamera.puzzle.edit.DateItem
import com.calvelin.xcamera.puzzle.edit.PuzzleEditBase
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import xhey.com.common.utils.CommonUtils
import java.text.ParseException
import java.util.Date

class RedTitlePuzzle : PuzzleEditBase() {
    var title = "工作汇报"
    var titleEnabled = true

    var smallTitle = ""
    var smallTitleEnabled = false

    var unit = "xx工作单位"
    var unitEnabled = true

    var date: String = ""
    /**
     * Epoch millis taken when the instance is built; date holds its display text, and stays empty
     * until copyFrom or loadSaved fills it.
     */
    var time = Date().time
    var dateEnabled = true

    var summary = "工作总结："
    var summaryEnabled = false

    /**
     * Returns true only when every section flag is off and no infoData entry has switchStatus set.
     * For example, with all flags false but one infoData entry switched on, the result is false.
     */
    override fun isBlank(): Boolean {
        return if(infoData.isEmpty()) {
            !(titleEnabled or smallTitleEnabled or dateEnabled or unitEnabled or summaryEnabled)
        } else {
           for (checkBean in infoData){
                if(checkBean.switchStatus){
                    return false
                }
           }
            return !(titleEnabled or smallTitleEnabled or dateEnabled or unitEnabled or summaryEnabled)
        }
    }


    override fun copyFrom(
        checkBeanList: List<WatermarkItem2>,
    ) {
        // This copyFrom clears infoData and never adds to it, so after a copy only the flags
        // decide isBlank.
        infoData.clear()
        for (checkBean in checkBeanList) {
            // Rows are matched by id, so rows with any other id, such as the id 0 header, are
            // ignored.
            when (checkBean.id) {
                (13L) -> {
                    title = checkBean.remark
                    titleEnabled = checkBean.visible
                }
                (14L) -> {
                    smallTitle = checkBean.remark
                    smallTitleEnabled = checkBean.visible
                }
                (15L) -> {
                    unit = checkBean.remark
                    unitEnabled = checkBean.visible
                }
                (16L) -> {
                    summary = checkBean.remark
                    summaryEnabled = checkBean.visible
                }
                (1000L) -> {
                    // The date row's remark carries epoch millis as text, written by listBaseItem
                    // as time.toString(). A non-numeric remark makes toLong throw
                    // NumberFormatException.
                    time = checkBean.remark.toLong()
                    date = CommonUtils.DateUtils2.formatDisplayDate(time)
                    dateEnabled = checkBean.visible
                }
                (110L) -> {
                    // Only a ColorItem carries a theme colour; any other row with id 110 updates
                    // just the colour flag.
                    colorEnable = checkBean.visible
                    if (checkBean is ColorItem) {
                        curThemeColor = checkBean.themeColor
                    }
                }
            }
        }
    }

    override fun listBean(): ArrayList<WatermarkItem2> {
        return listBaseItem().apply {
            addAll(getThemeColorItem())
        }
    }

    override fun getCheckedItemIdList(): List<String> {
        // Filters the full listBean output, so theme colour rows count as well as the base rows.
        return listBean().filter { it.visible }.map { it.id.toString() }
    }

    @Throws(ParseException::class)
    override fun toWatermarkContent(): WatermarkContent {
        // Takes the content built by the base class and overrides only its id, base_id and name.
        return super.toWatermarkContent().apply {
            id = "c004"
            base_id = "c004"
            name = UiUtils.getString(R.string.puzzle_title_file)
        }
    }

    override fun listBaseItem(): ArrayList<WatermarkItem2> {
        val topGroup =
            WatermarkItem2(
                0,
                "",
                0,
                UiUtils.getString(R.string.base_setting)
            )
        val backgroundGroup = getBackgroundCheckBean()
        val title = WatermarkItem2(13,"key_puzzle_compare_13", 2, UiUtils.getString(R.string.big_title)).apply {
                visible = titleEnabled
                label = UiUtils.getString(R.string.please_input_title)
                // An empty title falls back to a string resource, so the editor never starts with
                // a blank title row.
                remark = if(TextUtils.isEmpty(this@RedTitlePuzzle.title)) {
                    UiUtils.getString(R.string.puzzle_title_supervision)
                } else { this@RedTitlePuzzle.title }
                width = 100
        }
        val smallTitle = WatermarkItem2(14,"key_puzzle_compare_14", 2, UiUtils.getString(R.string.small_title)).apply {
                visible = smallTitleEnabled
                label = UiUtils.getString(R.string.please_input_weather)
                remark = this@RedTitlePuzzle.smallTitle
                editable = false
        }
        val unit = WatermarkItem2(15,"key_puzzle_compare_15", 2, "工作单位").apply {
            visible = unitEnabled
            remark = this@RedTitlePuzzle.unit
        }
        val date = DateItem(
            1000, "key_puzzle_compare_1000",
            3,
            UiUtils.getString(R.string.date)
        ).apply {
            visible = dateEnabled
            // Millis are stored in the remark so that copyFrom can parse them back into time.
            remark = time.toString()
            // shared formatter used by date items to display their value
            DateItem.formatter = {
                CommonUtils.DateUtils2.formatDisplayDate(it)
            }
        }
        val summary = WatermarkItem2(16,"key_puzzle_compare_16", 2, "工作总结").apply {
            visible = summaryEnabled
            remark = this@RedTitlePuzzle.summary
        }
        return arrayListOf(topGroup, backgroundGroup, title, smallTitle, unit, date, summary)
    }

    override fun getEditType(itemId: Long): Int {
        // Every id, including 1000, gets EDIT_TYPE_ONLY_CONTENT.
        return when(itemId) {
            else -> {
                WatermarkContent.EDIT_TYPE_ONLY_CONTENT
            }
        }
    }

    override fun getWatermarkItemBeanStyle(itemId: Long): Int {
        // Only the date row (1000) gets style 103; every other id gets 0.
        return when(itemId) {
            1000L -> {
                103
            }
            else -> 0
        }
    }

    init {
        // Runs after the property initializers. Gson fills fields after construction, so a saved
        // colour in the JSON replaces this default.
        curThemeColor = 0xffff0000.toInt()
    }

    companion object {
        fun loadSaved(): RedTitlePuzzle? {
            // An empty stored string yields null instead of an attempt to parse it.
            return readSavedJson().takeIf {
                !TextUtils.isEmpty(it)
            }?.run {
                (GsonHolder.getGson().fromJson(this,RedTitlePuzzle::class.java) as RedTitlePuzzle).apply {
                    // The saved time is discarded, so a restored puzzle shows the current date.
                    time = System.currentTimeMillis()
                    date = CommonUtils.DateUtils2.formatDisplayDate(time)
                }
            }
        }


        fun clearDefault() {
            // Clears the "defaultPuzzle" entry in "puzzleInfo", which is a different store from
            // the one readSavedJson reads.
            PreferenceUtil.getPreferences("puzzleInfo").edit()
                .putString("defaultPuzzle", "")
                .apply()
        }

        private fun readSavedJson(): String {
            // A missing key and a null value both come back as an empty string, which loadSaved
            // treats as nothing saved.
            return PreferenceUtil.getPreferences("RedTitleEditInfo")
                .getString("default", "") ?: ""
        }

    }
}
