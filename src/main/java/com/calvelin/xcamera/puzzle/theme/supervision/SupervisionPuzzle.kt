/*
 * Holds the state of a supervision puzzle theme: a title, a date and time, weather, and a list of
 * extra info entries kept in infoData. listBaseItem builds the fixed rows, and listBean appends
 * one row per infoData entry plus a trailing type-5 row. copyFrom rebuilds the fields and infoData
 * from edited rows matched by key, not by id. loadSaved restores an instance from JSON in
 * preferences, seeds three default entries when none were saved, and resets the time to now.
 */
package com.calvelin.xcamera.puzzle.theme.supervision

import android.text.TextUtils
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.PreferenceUtil
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.puzzle.edit.DateItem
import com.calvelin.xcamera.puzzle.edit.InfoItem
import com.calvelin.xcamera.puzzle.edit.PuzzleEditBase
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import xhey.com.common.utils.CommonUtils
import java.text.ParseException
import java.util.Date

class SupervisionPuzzle : PuzzleEditBase() {

    var title = UiUtils.getString(R.string.puzzle_title_supervision)
    var titleEnabled = true

    /**
     * Holds the formatted date, a space, then the formatted time, derived from time in copyFrom
     * and loadSaved.
     */
    var dateText:String = ""
    var time = Date().time
    var dateEnabled = true

    var weather = ""
    var weatherEnabled = true

    /**
     * Returns true only when the title, date and weather flags are all off and no infoData entry
     * is switched on.
     */
    override fun isBlank(): Boolean {
        return if(infoData.isEmpty()) {
            !(titleEnabled or dateEnabled or weatherEnabled)
        } else { infoData.any { it.switchStatus }.not() && !(titleEnabled or dateEnabled or weatherEnabled)}
    }

    override fun copyFrom(
        checkBeanList: List<WatermarkItem2>,
    ) {
        // infoData is rebuilt from scratch in the order its rows appear in the incoming list.
        infoData.clear()
        checkBeanList.forEach {
            // Rows with keys not listed here are dropped, including the trailing type-5 row, whose
            // key is empty.
            when(it.key) {
                "key_puzzle_supervision_date" -> {
                        time = it.remark.toLong()
                        dateText = "${CommonUtils.DateUtils2.formatDate(time)} ${CommonUtils.DateUtils2.formatTime(time)}"
                        dateEnabled = it.visible
                }
                "key_puzzle_supervision_title" -> {
                        title = it.remark
                        titleEnabled = it.visible
                }
                "key_puzzle_supervision_custom" -> {
                    // Custom entries are stored with userCustom true; listBean later maps this to
                    // required.
                    infoData.add(InfoItem(it.id,"key_puzzle_supervision_custom",it.name,it.remark,true,it.visible))
                }
                "key_puzzle_supervision_weather" -> {
                    weather = it.remark
                    weatherEnabled = it.visible
                }
                "key_puzzle_supervision_progress", "key_puzzle_supervision_recorder", "key_puzzle_supervision_remark" -> {
                    // The three built-in entry kinds keep their own key and are stored with
                    // userCustom false.
                    infoData.add(InfoItem(it.id,it.key,it.name,it.remark,false,it.visible))
                }
            }
        }
    }

    override fun listBean(): ArrayList<WatermarkItem2> {
        return listBaseItem().apply {
            infoData.forEach {
                add(
                    WatermarkItem2(it.id, it.key, 2, it.title).apply {
                        remark = it.content
                        visible = it.switchStatus
                        editable = true
                        // Ids 31–33 match the defaults seeded in loadSaved; any other id, such as
                        // a custom entry's, gets an empty label.
                        label = when(id) {
                            32L -> "请输入施工进度"
                            33L -> "请输入备注"
                            31L -> "请输入记录人"
                            else -> ""
                        }
                        required = it.userCustom
                    }
                )
            }
            // This row has id 0 and an empty key, so copyFrom skips it when the list comes back.
            add(WatermarkItem2(0, "", 5, ""))
        }
    }

    override fun getCheckedItemIdList(): List<String> {
        // Counts visible rows across the full list, so info entries switched on are included.
        return listBean().filter { it.visible }.map { it.id.toString() }
    }

    @Throws(ParseException::class)
    override fun toWatermarkContent(): WatermarkContent {
        return super.toWatermarkContent().apply {
            id = "c003"
            base_id = "c003"
            name = UiUtils.getString(R.string.puzzle_title_supervision)
        }
    }

    override fun listBaseItem(): ArrayList<WatermarkItem2> {
        // The id 13 matches RedTitlePuzzle's title id, but this class matches rows by key, so the
        // shared id does not matter here.
        val title = WatermarkItem2(13,"key_puzzle_supervision_title", 2, UiUtils.getString(R.string.big_title)).apply {
                visible = titleEnabled
                label = UiUtils.getString(R.string.please_input_title)
                remark = if(TextUtils.isEmpty(this@SupervisionPuzzle.title)) {
                    UiUtils.getString(R.string.puzzle_title_supervision)
                } else { this@SupervisionPuzzle.title }
                width = 100
        }
        val date = DateItem(1000,"key_puzzle_supervision_date",
            3,
            UiUtils.getString(R.string.date)).apply {
                visible = dateEnabled
                remark = time.toString()
                // shared formatter used by date items to display their value
                DateItem.formatter = { CommonUtils.DateUtils2.formatDate(it) + " " + CommonUtils.DateUtils2.formatTime(it)}
        }
        val weatherItem = WatermarkItem2(4000,
                "key_puzzle_supervision_weather", 2,
                UiUtils.getString(R.string.weather)
            )
            .apply {
                visible = weatherEnabled
                label = UiUtils.getString(R.string.please_input_weather)
                remark = weather
                // The weather row is visible and labelled but marked not editable.
                editable = false
            }
        return arrayListOf(
            title,
            date,
            weatherItem
        )
    }

    override fun getEditType(itemId: Long): Int {
        return when(itemId) {
            // Only the three built-in info entries get EDIT_TYPE_BOTH; the title, date, weather
            // and custom rows get EDIT_TYPE_ONLY_CONTENT.
            32L, 33L, 31L -> {
                WatermarkContent.EDIT_TYPE_BOTH
            }
            else -> {
                WatermarkContent.EDIT_TYPE_ONLY_CONTENT
            }
        }
    }

    override fun getWatermarkItemBeanStyle(itemId: Long): Int {
        return when(itemId) {
            // Only the date row (1000) gets style 101; every other id gets 0.
            1000L -> 101
            else -> 0
        }
    }

    companion object {
        fun loadSaved(): SupervisionPuzzle? {
            return readSavedJson().takeIf {
                !TextUtils.isEmpty(it)
            }?.run {
                (GsonHolder.getGson().fromJson(this,SupervisionPuzzle::class.java) as SupervisionPuzzle).apply {
                    // Seeds the three built-in entries only when the saved JSON held none, in the
                    // order progress, remark, recorder.
                    if(infoData.isEmpty()) {
                        infoData.add(
                            InfoItem(32,"key_puzzle_supervision_progress","施工进度","",false,true)
                        )
                        infoData.add(
                            InfoItem(33,"key_puzzle_supervision_remark","备注","",false,true)
                        )
                        infoData.add(
                            InfoItem(31,"key_puzzle_supervision_recorder","记录人","",false,true)
                        )
                    }
                    // The saved time is discarded, and dateText is rebuilt to show the current
                    // moment.
                    time = System.currentTimeMillis()
                    dateText = "${CommonUtils.DateUtils2.formatDate(time)} ${CommonUtils.DateUtils2.formatTime(time)}"
                }
            }
        }


        fun clearDefault() {
            // Clears the "defaultPuzzle" entry in "puzzleInfo", a different store from the one
            // readSavedJson reads.
            PreferenceUtil.getPreferences("puzzleInfo").edit()
                .putString("defaultPuzzle", "")
                .apply()
        }

        private fun readSavedJson(): String {
            // A missing key and a null value both come back as an empty string, which loadSaved
            // treats as nothing saved.
            return PreferenceUtil.getPreferences("supervisionPuzzleInfo")
                .getString("supervisionPuzzle", "") ?: ""
        }

    }

    init {
        // Runs after the property initializers above it and sets the default theme colour. A
        // colour in saved JSON overwrites it.
        curThemeColor = 0xff0273c6.toInt()
    }
}
