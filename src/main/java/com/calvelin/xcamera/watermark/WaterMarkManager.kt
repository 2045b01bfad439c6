/*
 * Builds and refreshes watermark entities by their layoutKey, and maps layout names to base ids.
 * buildWaterMark runs a WaterMarkEmitter through RxUtil; the emitter loads or creates an entity
 * and calls applyTheme. applyTheme either builds the cell list from scratch or keeps the stored
 * cells, then refreshes time-dependent texts and attaches suppliers and attribute providers. The
 * id50 attributes read the entity's cells through three provider classes, so those cells must be
 * in place before the attribute values are computed. Results reach the caller through the optional
 * consumer and the return value.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.android.framework.ServiceLocator
import android.graphics.Color
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ProviderService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.util.LunarUtils
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.watermark.bean.BaseCell
import com.calvelin.xcamera.watermark.bean.CellAttr
import com.calvelin.xcamera.watermark.bean.CellAttrMap
import com.calvelin.xcamera.watermark.bean.CellList
import com.calvelin.xcamera.watermark.bean.CellRef
import com.calvelin.xcamera.watermark.bean.TextItem
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity
import io.reactivex.Observable
import xhey.com.common.utils.CommonUtils
import xhey.com.network.reactivex.RxUtil

object WaterMarkManager {
    /**
     * Both the single and the group layout key map to base id "50".
     */
    private val markToBaseId = hashMapOf<String, String>().apply {
        put("water_mark_des_50", "50")
        put("group_water_mark_des_50", "50")
    }
    /**
     * The reverse map holds only the group key, so markNameOfBaseId("50") returns
     * "group_water_mark_des_50" and any other base id returns "".
     */
    private val baseIdToMark = hashMapOf<String, String>().apply {
        put("50", "group_water_mark_des_50")
    }

    /**
     * Accepts "50" and "21"; this check does not consult the maps, so "21" passes here while
     * containsBaseId("21") is false.
     */
    fun isSupportedId(id: String): Boolean = when (id) {
        "50", "21" -> true
        else -> false
    }

    /**
     * Searches the map's values, so "50" is the only id that matches.
     */
    fun containsBaseId(id: String): Boolean = markToBaseId.containsValue(id)

    fun containsMarkName(name: String): Boolean = markToBaseId.containsKey(name)
    fun markNameOf(watermarkContent: WatermarkContent): String = markNameOfBaseId(watermarkContent.base_id)
    fun markNameOfBaseId(baseId: String): String = baseIdToMark[baseId] ?: ""

    /**
     * subscribe() is called with no callbacks, so nothing observes the stream; the entity reaches
     * the caller only through the consumer, and an exception inside the emitter goes to RxJava's
     * global error handler.
     */
    fun buildWaterMark(waterMarkChange: WaterMarkChange, needApply: Boolean, consumer: Consumer<WaterMarkEntity>?) {
        Logger.instance.logInfo("devLog", "buildWaterMark WaterMarkChange = $waterMarkChange")
        RxUtil.applySchedulers(Observable.create(WaterMarkEmitter(waterMarkChange, consumer))).subscribe()
    }

    /**
     * Builds a fresh entity with model 3, so for an id50 layout key the theme, time and location
     * cells start disabled; no consumer is notified.
     */
    fun createDefaultWaterMark(waterName: String): WaterMarkEntity = WaterMarkEntity().apply {
        layoutKey = waterName
        text = "0"
        forceDisplay = true
        applyTheme(this, true, 3, null)
    }

    /**
     * With initEntityDate true the branch builds title, footer and cells from scratch; with false
     * it keeps the entity's cells and only refreshes texts, suppliers and attributes. An unknown
     * layoutKey is left unchanged but is still passed to the consumer and returned.
     */
    fun applyTheme(entity: WaterMarkEntity, initEntityDate: Boolean, model: Int, consumer: Consumer<WaterMarkEntity>?): WaterMarkEntity {
        when (entity.layoutKey) {
            "water_mark_des_mood_everyday" -> {
                if (initEntityDate) {
                    entity.title = "1"
                    entity.topCells = CellList().apply {
                        val mainIconCell = BaseCell(0, 0).apply { cellIndex = R.drawable.mood_thursday_icon }
                        addCell(mainIconCell)
                        addCell(BaseCell(1, 15))
                        addCell(BaseCell(2, 3))
                    }
                    entity.footer = "时光流逝"
                    entity.visible = true
                }
                // These refreshes run on every call, also for loaded entities; a cell missing from
                // the list is skipped by the safe call.
                entity.topCells?.findCellById(1)?.desc = createTextItem(CommonUtils.DateUtils2.formatWeekday(getServerTime()))
                entity.topCells?.findCellById(2)?.apply {
                    desc = createTextItem(CommonUtils.DateUtils2.formatTime(getServerTime()))
                    // desc holds the server-corrected time from build time, while the attached
                    // TimeSupplier owns its own TextItem and rereads the device clock on each get.
                    attrMap = CellRef(15000, TimeSupplier())
                }
            }
            "water_mark_des_mood_spring1" -> {
                // One timestamp feeds all four texts, so date, solar term, lunar date and lunar
                // year are taken from the same moment.
                val now = getServerTime()
                if (initEntityDate) {
                    entity.title = "2"
                    entity.topCells = CellList().apply {
                        val mainIconCell = BaseCell(0, 0)
                        addCell(mainIconCell)
                        addCell(BaseCell(1, 17))
                        addCell(BaseCell(2, 16))
                        addCell(BaseCell(3, 18))
                        addCell(BaseCell(4, 19))
                    }
                    entity.visible = false
                    entity.footer = "时光流逝"
                }
                // The icon comes from getZodiacIconRes, which reads the device clock rather than
                // the server time held in now.
                entity.topCells?.findCellById(0L)?.cellIndex = getZodiacIconRes()
                entity.topCells?.findCellById(1)?.desc = createTextItem(CommonUtils.DateUtils2.formatDate(now))
                entity.topCells?.findCellById(2)?.desc = createTextItem(CommonUtils.DateUtils2.formatSolarTerm(now))
                entity.topCells?.findCellById(3)?.desc = createTextItem(LunarUtils.getLunarDate(now))
                entity.topCells?.findCellById(4)?.desc = createTextItem(LunarUtils.getLunarYear(now))
            }

            "water_mark_des_50", "group_water_mark_des_50" -> {
                if (initEntityDate) {
                    entity.title = "50"
                    entity.visible = true
                    entity.footer = "民情水印"
                    entity.selected = true

                    entity.theme = WatermarkContent.ThemeBean().apply {
                        textColor = Integer.toHexString(Color.BLACK)
                        isSwitchStatus = false
                    }

                    entity.topCells = CellList().apply {

                        // Taken once so the time text is built from a single moment.
                        val cellTimestamp = getServerTime()
                        val cellDiary = BaseCell(13, 14).apply {
                            desc = createTextItem("").apply { name = "主题" }
                            // Example: a group change arrives as model 3, so theme, time and
                            // location start disabled; with model 1 they start enabled. Unit, book
                            // and visitor cells start disabled in every model.
                            isEnabled = model != 3
                            tags = listOf("民情日记", "三遍访")
                            editType = 0
                        }
                        addCell(cellDiary)

                        val cellUnit = BaseCell(14, 7).apply {
                            desc = createTextItem("").apply { name = "单位名称" }
                            isEnabled = false
                            editType = 2
                        }
                        addCell(cellUnit)
                        val cellBook = BaseCell(15, 7).apply {
                            desc = createTextItem("").apply { name = "民情书记" }
                            isEnabled = false
                        }
                        addCell(cellBook)
                        val cellVisitor = BaseCell(16, 7).apply {
                            desc = createTextItem("").apply { name = "受访对象" }
                            isEnabled = false
                        }
                        addCell(cellVisitor)

                        val cellTime = BaseCell(1, 3).apply {
                            isEnabled = model != 3
                            desc = createTextItem(CommonUtils.DateUtils2.formatTime(cellTimestamp)).apply {
                                name = "时间"
                            }
                            // The time style depends on whether the entity already has text: 100
                            // when hasText() is true, 0 otherwise.
                            desc?.style = if (entity.hasText()) 100 else 0
                            editType = 0
                        }
                        addCell(cellTime)

                        val cellLocation = BaseCell(2, 10).apply {
                            isEnabled = model != 3
                            // addressName may be null; createTextItem takes a nullable text.
                            desc = createTextItem(ServiceLocator.getInstance(ProviderService::class.java).resource?.addressName).apply {
                                name = "地点"
                            }
                            desc?.style = 300
                            // Style 300 is set first because the formatter receives this cell; a
                            // null or blank result is replaced by the fixed placeholder string.
                            val locationText = WaterMarkLocationFormatter.getLocationText(entity.hasText(), this)
                            desc?.apply {
                                text = if (locationText.isNullOrBlank()) "未获取" else locationText
                            }
                            editType = 4
                        }
                        addCell(cellLocation)
                    }
                }
                // Runs outside the init block, so loaded entities also get the supplier; model 2
                // is the only value that skips it.
                if (model != 2) {
                    entity.topCells?.findCellById(1)?.apply {
                        // DelayedTextSupplier wraps this same desc object, so each of its gets
                        // rewrites desc.text from its style; a null desc attaches nothing.
                        desc?.also { attrMap = CellRef(5000, DelayedTextSupplier(it)) }
                    }
                }

                // The attribute map is rebuilt on every call and replaces whatever attrs the
                // entity held.
                val map = CellAttrMap()
                val titleBackgroundAttr = CellAttr("id50TitleBackground", 3).apply {
                    dataSource = ThemeBackgroundProvider(entity)
                }
                // dataSource was assigned in the apply block just above, so the !! holds; the
                // value is computed now, after the cells above are in place.
                titleBackgroundAttr.intValue = titleBackgroundAttr.dataSource!!.getDefaultNumber()
                map.add(titleBackgroundAttr)
                val dividerVisibilityAttr = CellAttr("id50DividerVisibility", 1).apply {
                    dataSource = DividerVisibilityProvider(entity)
                }
                dividerVisibilityAttr.intValue = dividerVisibilityAttr.dataSource!!.getDefaultNumber()
                map.add(dividerVisibilityAttr)
                val titleMarginAttr = CellAttr("id50TitleMargin", 2).apply {
                    dataSource = TitleMarginProvider(entity)
                }
                titleMarginAttr.intValue = titleMarginAttr.dataSource!!.getDefaultNumber()
                map.add(titleMarginAttr)
                entity.attrs = map
            }

            else -> {

            }
        }
        // Called on whichever thread runs applyTheme, after all changes, for every layoutKey
        // including unknown ones.
        consumer?.accept(entity)
        return entity
    }

    /**
     * Tests the lunar year text against twelve characters in order and returns the drawable of the
     * first match; text matching none falls back to the first drawable.
     */
    private fun getZodiacIconRes(): Int {
        val lunarYear: String = LunarUtils.getLunarYear(System.currentTimeMillis());
        return when {
            lunarYear.contains("鼠") -> R.drawable.watermark_cn_time_shu
            lunarYear.contains("牛") -> R.drawable.watermark_cn_time_niu
            lunarYear.contains("虎") -> R.drawable.watermark_cn_time_hu
            lunarYear.contains("兔") -> R.drawable.watermark_cn_time_tu
            lunarYear.contains("龙") -> R.drawable.watermark_cn_time_long
            lunarYear.contains("蛇") -> R.drawable.watermark_cn_time_she
            lunarYear.contains("马") -> R.drawable.watermark_cn_time_ma
            lunarYear.contains("羊") -> R.drawable.watermark_cn_time_yang
            lunarYear.contains("猴") -> R.drawable.watermark_cn_time_hou
            lunarYear.contains("鸡") -> R.drawable.watermark_cn_time_ji
            lunarYear.contains("狗") -> R.drawable.watermark_cn_time_gou
            lunarYear.contains("猪") -> R.drawable.watermark_cn_time_zhu
            else -> R.drawable.watermark_cn_time_shu
        }
    }

    /**
     * Every item built here gets the same fixed hint string alongside its text.
     */
    fun createTextItem(text: String?): TextItem = TextItem().withTextAndHint(text, "已隐藏")

    /**
     * Server-corrected time from TimeUtils, as opposed to the raw device clock used in
     * getZodiacIconRes.
     */
    fun getServerTime(): Long = TimeUtils.getCorrectedTime()
}
