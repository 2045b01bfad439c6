package com.calvelin.xcamera.puzzle.theme.compare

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

class CompareEditInfo : PuzzleEditBase() {
    var title = "工作记录"
    var titleEnabled = true
    var weather = ""
    var weatherEnabled = false
    var dateText = ""
    var dateMillis: Long = Date().time
    var dateEnabled = true
    var recorder = "记录人：xx"
    var recorderEnabled = true

    var beforeWork = "工作前"
    var beforeWorkEnabled = true
    var afterWork = "工作后"
    var afterWorkEnabled = true

    init {
        // The default matches the first palette entry in listBaseItem.
        curThemeColor = 0xFF348D71.toInt()
    }

    /**
     * Blank only when no infoData entry is switched on and all six section flags are off.
     */
    override fun isBlank(): Boolean =
        infoData.none { it.switchStatus } && !(titleEnabled || weatherEnabled || dateEnabled || recorderEnabled || beforeWorkEnabled || afterWorkEnabled)

    override fun copyFrom(checkBeanList: List<WatermarkItem2>) {
        // infoData is cleared, but fields whose ids are missing from the list keep their previous
        // values. Unknown ids are ignored.
        infoData.clear()
        checkBeanList.forEach {
            when (it.id) {
                1000L -> {
                    // remark holds epoch millis as a decimal string. toLong throws
                    // NumberFormatException on any other text, leaving the remaining items
                    // unapplied.
                    dateMillis = it.remark.toLong()
                    dateText =
                        CommonUtils.DateUtils2.formatDate(dateMillis) + " " + CommonUtils.DateUtils2.formatTime(
                            dateMillis
                        )
                    dateEnabled = it.visible
                }
                13L -> {
                    title = it.remark
                    titleEnabled = it.visible
                }
                14L -> {
                    weather = it.remark
                    weatherEnabled = it.visible
                }
                15L -> {
                    recorder = it.remark
                    recorderEnabled = it.visible
                }
                16L -> {
                    beforeWork = it.remark
                    beforeWorkEnabled = it.visible
                }
                17L -> {
                    afterWork = it.remark
                    afterWorkEnabled = it.visible
                }
                110L -> {
                    // A plain item with id 110 is ignored; only a ColorItem carries a color.
                    if (it is ColorItem) {
                        curThemeColor = it.themeColor
                    }
                }
            }
        }
    }

    override fun listBean(): ArrayList<WatermarkItem2> = listBaseItem()

    /**
     * The color item is always visible, so "110" is always in the result.
     */
    override fun getCheckedItemIdList(): List<String> =
        listBean().filter { it.visible }.map { it.id.toString() }

    override fun listBaseItem(): ArrayList<WatermarkItem2> {
        val list = arrayListOf(
            //基础设置
            WatermarkItem2(0, "", 0, UiUtils.getString(R.string.base_setting)),

            //大标题
            WatermarkItem2(13L,"key_puzzle_red_title_13",2, UiUtils.getString(
                    R.string.big_title
                )).apply {
                this.visible = titleEnabled
                label = UiUtils.getString(R.string.please_input_title)
                // Only the displayed remark falls back when the title is empty; the title field
                // itself stays empty.
                remark = if (TextUtils.isEmpty(title)) UiUtils.getString(R.string.puzzle_title_supervision) else title
                width = 100
            },
            //天气
            WatermarkItem2(14,"key_puzzle_red_title_14",2,
                UiUtils.getString(
                    R.string.small_title
                )).apply {
                this.visible = weatherEnabled
                label = UiUtils.getString(R.string.please_input_weather)
                remark = weather
                // Weather is shown but cannot be edited here.
                editable = false
            },
            //时间
            DateItem(1000,"key_puzzle_red_title_1000",3, UiUtils.getString(
                    R.string.date
                )).apply {
                    this.visible = dateEnabled
                    remark = dateMillis.toString()
                    // formatter is set through the class name, so it is shared by every DateItem
                    // and is reassigned each time this list is built.
                    DateItem.formatter = { time: Long ->
                        CommonUtils.DateUtils2.formatDate(time) + " " + CommonUtils.DateUtils2.formatTime(
                            time
                        )
                    }
                },
            //记录人
            WatermarkItem2(15,"key_puzzle_red_title_15",2,"记录人").apply {
                this.visible = recorderEnabled
                remark = recorder
            },
            //工作前
            WatermarkItem2(16,"key_puzzle_red_title_16",2,"前").apply {
                this.visible = beforeWorkEnabled
                remark = beforeWork
                width = 50
            },
            //工作后
            WatermarkItem2(17,"key_puzzle_red_title_17",2,"后").apply {
                this.visible = afterWorkEnabled
                remark = afterWork
                width = 50
            },
        )
        //主题设置
        list.add(WatermarkItem2(0, "key_puzzle_work_report_color_title", 0, UiUtils.getString(R.string.theme_color_setting)))
        list.add(ColorItem(110, "key_puzzle_work_report_brand_color", 4,"").apply {
            this.visible = true
            palette =  listOf(0xFF348D71.toInt(), 0xFF1577F8.toInt())
            themeColor = curThemeColor
            // indexOf returns -1 when the current color is not in the palette, for example a color
            // restored through copyFrom.
            selectedIndex = palette.indexOf(curThemeColor)
        })

        return list
    }

    override fun getEditType(id: Long): Int {
        return WatermarkContent.EDIT_TYPE_ONLY_CONTENT
    }


    @Throws(ParseException::class)
    override fun toWatermarkContent(): WatermarkContent {
        val content = super.toWatermarkContent()
        content.id = "c005"
        content.base_id = "c005"
        content.name = UiUtils.getString(R.string.puzzle_title_compare)

        // toHexString includes alpha and has no zero padding. 0xFF348D71 gives "#ff348d71", but an
        // alpha below 0x10 would give fewer than eight digits.
        content.items.add(WatermarkContent.ItemsBean(110,true,UiUtils.getString(R.string.theme_color),"#${Integer.toHexString(curThemeColor)}",WatermarkContent.EDIT_TYPE_NONE,0,false,null))
        return content
    }

    override fun getWatermarkItemBeanStyle(id: Long): Int {
        // Only the date item (1000) gets style 101.
        return if (id == 1000L) 101 else 0
    }

    companion object{
        fun loadDefault(): CompareEditInfo? {

            val content = readSavedJson()

            if (!TextUtils.isEmpty(content)) {
                val editInfo = GsonHolder.getGson().fromJson(content, CompareEditInfo::class.java)
                // A restored default always takes the current time instead of the saved date.
                editInfo.dateMillis = System.currentTimeMillis()
                editInfo.dateText =  CommonUtils.DateUtils2.formatDate(editInfo.dateMillis) + " " + CommonUtils.DateUtils2.formatTime(editInfo.dateMillis)
                return editInfo
            }
            return null
        }

        private fun readSavedJson(): String {
            // A missing key, or a null from getString, becomes "", which loadDefault treats as
            // nothing saved.
            return PreferenceUtil.getPreferences("CompareEditInfo").getString("default", "") ?: ""
        }

        fun clearDefault() {
            PreferenceUtil.getPreferences("puzzleInfo").edit().putString("defaultPuzzle", "").apply()
        }

    }

}
