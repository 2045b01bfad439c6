/*
 * Converts between watermark entities, which hold top and bottom lists of BaseCell, and group
 * watermark content beans (ItemsBean, LogoBean, WatermarkItemWrapper), and stores converted
 * content. Content is turned into an entity by starting from the default watermark for the
 * content's name and merging each item into it: user-custom items go to the bottom cells and all
 * others to the top cells. Entities go the other way, one cell at a time. Saving follows a fixed
 * order: fromContent, then updateCellTexts, then an insert through WatermarkDao. The async path
 * also posts an edit-finish event after the insert.
 */
package com.calvelin.xcamera.watermark.Util

import com.calvelin.android.framework.log.StoreLocator
import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.room.dao.WatermarkDao
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.watermark.WaterMarkLocationFormatter
import com.calvelin.xcamera.watermark.WaterMarkManager
import com.calvelin.xcamera.watermark.model.WaterMarkTarget
import com.calvelin.xcamera.watermark.bean.BaseCell
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import xhey.com.network.reactivex.RxUtil

/**
 * 旧组水印/团队水印数据与新结构互转。
 */
object LegacyDataConverter {
    /**
     * Each constant pairs a cell id with a cell type; toCommonCellType looks a constant up by its
     * cellId.
     */
    enum class CommonCellType(val cellId: Int, val cellType: Int) {
        TIME(1, 3) {
            override fun refreshTime(value: Int): Long {
                // Only the last two digits of the value count, for example 6 → 106 → 5000 ms and
                // 207 → 107 → 1000 ms. A negative value such as -94 gives -94 + 100 = 6, which
                // falls to 0.
                return when (value % 100 + 100) {
                    100, 102, 104, 106 -> 5 * 1000L
                    107, 108 -> 1000
                    else -> 0
                }
            }
        },
        WEATHER(4, 9),
        LOCATION(2, 10),
        ELEVATION(5, 11),
        LAT_LONGITUDE(3, 2),
        AZIMUTH(6, 12),
        NUM(400, 400);

        /**
         * Every constant except TIME keeps this default of 0.
         */
        open fun refreshTime(value: Int): Long = 0
    }

    /**
     * This is a linear match on cellId. Any id not held by a constant, including a cellType value,
     * gives null.
     */
    fun toCommonCellType(cellId: Long): CommonCellType? {
        return if (cellId == CommonCellType.TIME.cellId.toLong()) {
            CommonCellType.TIME
        } else if (cellId == CommonCellType.WEATHER.cellId.toLong()) {
            CommonCellType.WEATHER
        } else if (cellId == CommonCellType.LOCATION.cellId.toLong()) {
            CommonCellType.LOCATION
        } else if (cellId == CommonCellType.ELEVATION.cellId.toLong()) {
            CommonCellType.ELEVATION
        } else if (cellId == CommonCellType.LAT_LONGITUDE.cellId.toLong()) {
            CommonCellType.LAT_LONGITUDE
        } else if (cellId == CommonCellType.AZIMUTH.cellId.toLong()) {
            CommonCellType.AZIMUTH
        } else if (cellId == CommonCellType.NUM.cellId.toLong()) {
            CommonCellType.NUM
        } else {
            null
        }
    }

    /**
     * Builds a display bean with title and content stripped of the alpha_start_with prefix. An
     * empty content falls back to a prompt. contentEdit is always cleared, so the result carries
     * no edit options. The call throws if desc or its style is null.
     */
    fun toItemsBean(cell: BaseCell): WatermarkContent.ItemsBean {
        val itemsBean = WatermarkContent.ItemsBean()
        itemsBean.id = cell.id.toInt()
        itemsBean.isSwitchStatus = cell.isEnabled
        cell.desc?.name?.let {
            itemsBean.title = if (it.startsWith(UiUtils.getString(R.string.alpha_start_with))) {
                it.substring(UiUtils.getString(R.string.alpha_start_with).length)
            } else {
                it
            }
        }
        var content: String? = cell.desc?.text?.let {
            if (it.startsWith(UiUtils.getString(R.string.alpha_start_with))) {
                it.substring(UiUtils.getString(R.string.alpha_start_with).length)
            } else {
                it
            }
        } ?: ""
        // Both a null text and an empty text reach this branch, because the elvis operator turns
        // null into "". With editType 0 the placeholder is used, or the input prompt if there is
        // no placeholder. With editType 2 the choose prompt is used. Any other type keeps the
        // empty string.
        if (TextUtils.isEmpty(content)) {
            content = if (cell.contentEdit?.editType == 0) {
                if (!TextUtils.isEmpty(cell.contentEdit?.placeholder)) {
                    cell.contentEdit?.placeholder
                } else if (TextUtils.isEmpty(cell.contentEdit?.placeholder)) {
                    UiUtils.getString(R.string.please_input_content)
                } else {
                    content
                }
            } else if (cell.contentEdit?.editType == 2) {
                UiUtils.getString(R.string.please_choose_pre_item)
            } else {
                content
            }
        }
        itemsBean.content = content
        itemsBean.editType = cell.editType
        itemsBean.style = cell.desc?.style!!
        itemsBean.isUserCustom = cell.custom
        itemsBean.contentEdit = null
        return itemsBean
    }

    /**
     * Unlike toItemsBean, this keeps the raw name and text with any prefix, and it keeps
     * contentEdit.
     */
    fun toItemsBeanWithEdit(cell: BaseCell): WatermarkContent.ItemsBean {
        val itemsBean = WatermarkContent.ItemsBean()
        itemsBean.id = cell.id.toInt()
        itemsBean.isSwitchStatus = cell.isEnabled
        itemsBean.title = cell.desc?.name
        itemsBean.content = cell.desc?.text
        itemsBean.editType = cell.editType
        itemsBean.style = cell.desc?.style!!
        itemsBean.isUserCustom = cell.custom
        // The check is false when contentEdit or its itemsList is null, because size == 0 then
        // compares null. When it passes, the change is written onto the cell's own contentEdit
        // object, which is the same object placed on the bean two lines below.
        if (cell.contentEdit?.itemsList?.size == 0 && WatermarkContentUtils.hasContentEditableId(itemsBean.id) && itemsBean.editType != 0 && itemsBean.editType != 4) {
            cell.contentEdit?.editType = 0
        }
        itemsBean.contentEdit = cell.contentEdit
        return itemsBean
    }

    /**
     * Returns null for null content or when no default watermark exists for the derived name.
     */
    fun fromContent(content: WatermarkContent?): WaterMarkEntity? {
        content ?: return null
        val name = WaterMarkManager.markNameOf(content)
        val waterMark = WaterMarkManager.createDefaultWaterMark(name) ?: return null
        waterMark.theme = content.theme
        waterMark.content = content.id
        waterMark.layoutKey = WaterMarkManager.markNameOf(content)
        waterMark.subtitle = content.name
        waterMark.title = content.base_id
        waterMark.text = content.groupId ?: ""
        // The watermark is forced to display only when the content carries a non-empty groupId.
        waterMark.forceDisplay = !content.groupId.isNullOrEmpty()
        waterMark.version = content.version
        val itemList = content.items
        if (itemList != null) {
            for (item in itemList) {
                if (item.isUserCustom) {
                    // fromItemsBean is applied to a matching cell. If no cell matches, or that
                    // call returns null, a new BaseCell(0L, 0) filled from the item is appended
                    // instead.
                    val cell = waterMark.bottomCells.findCellById(item.id.toLong())
                    if (cell == null || cell.fromItemsBean(item) == null) {
                        waterMark.bottomCells.addCell(BaseCell(0L, 0).fromItemsBean(item))
                    }
                } else {
                    val cell = waterMark.topCells.findCellById(item.id.toLong())
                    if (cell == null || cell.fromItemsBean(item) == null) {
                        waterMark.topCells.addCell(BaseCell(0L, 0).fromItemsBean(item))
                    }
                }
            }
        }
        return waterMark
    }

    /**
     * scale and alpha are turned into strings. The appended "" leaves the text unchanged.
     */
    fun toLogoBean(cell: BaseCell): WatermarkContent.LogoBean {
        val bean = WatermarkContent.LogoBean()
        bean.id = cell.id.toInt()
        bean.isSwitchStatus = cell.isEnabled
        bean.url = cell.resPath
        bean.scale = cell.scale.toString() + ""
        bean.alpha = cell.alpha.toString() + ""
        bean.gravity = cell.gravity
        return bean
    }

    fun toItemWrapper(cell: BaseCell): WatermarkItemWrapper {
        val wrapper = WatermarkItemWrapper()
        wrapper.arrowShow = cell.arrowShow
        // Only cells whose cellType is 0 get a logo bean. Every cell gets an items bean that keeps
        // its edit data.
        if (cell.cellType == 0) {
            wrapper.logoBean = toLogoBean(cell)
        }
        wrapper.itemsBean = toItemsBeanWithEdit(cell)
        return wrapper
    }

    /**
     * NormalCellCollector and CustomCellCollector behave the same. Each appends the cell's wrapper
     * to the shared list.
     */
    private class NormalCellCollector(private val list: MutableList<WatermarkItemWrapper>) : Consumer<BaseCell> {
        override fun accept(cell: BaseCell) = addWrapper(cell)

        private fun addWrapper(cell: BaseCell) {
            list.add(toItemWrapper(cell))
        }
    }

    private class CustomCellCollector(private val list: MutableList<WatermarkItemWrapper>) : Consumer<BaseCell> {
        override fun accept(cell: BaseCell) = addWrapper(cell)

        private fun addWrapper(cell: BaseCell) {
            list.add(toItemWrapper(cell))
        }
    }

    /**
     * Wrappers come from a freshly created default watermark, so they carry default values rather
     * than stored ones. Top cells come first, then bottom cells. The list is empty when no
     * watermark exists for the name.
     */
    fun getWrappersByName(waterMarkName: String): List<WatermarkItemWrapper> {
        val list: MutableList<WatermarkItemWrapper> = ArrayList()
        val waterMark: WaterMarkEntity? = WaterMarkManager.createDefaultWaterMark(waterMarkName)
        if (waterMark != null) {
            waterMark.topCells?.forEachCell(NormalCellCollector(list))
        }
        if (waterMark != null) {
            waterMark.bottomCells?.forEachCell(CustomCellCollector(list))
        }
        return list
    }

    /**
     * 从水印数据生成组水印已开启的条目列表
     */
    fun toItemsBeans(waterMark: WaterMarkEntity?): List<WatermarkContent.ItemsBean>? {
        // Null input gives null, while a watermark with no enabled cells gives an empty list.
        // Items are ordered with enabled top cells first, then enabled bottom cells.
        waterMark ?: return null

        val itemList = ArrayList<WatermarkContent.ItemsBean>()
        waterMark.topCells?.cells?.filter { it.isEnabled }?.forEach { itemList.add(toItemsBean(it)) }
        waterMark.bottomCells?.cells?.filter { it.isEnabled }?.forEach { itemList.add(toItemsBean(it)) }
        return itemList
    }

    /**
     * Returns null when the base id is unknown, when no default watermark exists, or when the
     * stored JSON parses to null. Malformed JSON makes Gson throw.
     */
    fun fromWorkGroupEntity(workGroupWaterMarkEntity: WorkGroupWaterMarkEntity): WaterMarkEntity? {
        if (!WaterMarkManager.containsBaseId(workGroupWaterMarkEntity.baseId)) {
            return null
        }
        val name = WaterMarkManager.markNameOfBaseId(workGroupWaterMarkEntity.baseId)
        val waterMark = WaterMarkManager.createDefaultWaterMark(name) ?: return null
        val content = GsonHolder.gson.fromJson(workGroupWaterMarkEntity.content, WatermarkContent::class.java)
        if (content != null) {
            waterMark.content = workGroupWaterMarkEntity.waterMarkId
            waterMark.theme = content.theme
            waterMark.content = content.id
            waterMark.layoutKey = WaterMarkManager.markNameOf(content)
            waterMark.subtitle = content.name
            waterMark.title = content.base_id
            waterMark.text = content.groupId
            // Unlike fromContent, a work-group watermark is always forced to display, even without
            // a groupId.
            waterMark.forceDisplay = true
            waterMark.version = content.version
            val itemList = content.items
            if (itemList != null) {
                for (item in itemList) {
                    if (item.isUserCustom) {
                        val cell = waterMark.bottomCells.findCellById(item.id.toLong())
                        if (cell == null || cell.fromItemsBean(item) == null) {
                            waterMark.bottomCells.addCell(BaseCell(0L, 0).fromItemsBean(item))
                        }
                    } else {
                        val cell = waterMark.topCells.findCellById(item.id.toLong())
                        if (cell == null || cell.fromItemsBean(item) == null) {
                            waterMark.topCells.addCell(BaseCell(0L, 0).fromItemsBean(item))
                        }
                    }
                }
            }
            return waterMark
        }
        return null
    }

    /**
     * Content with an unknown base id is dropped without any event. Otherwise the build, the
     * insert and the event happen off the caller through the schedulers from RxUtil.
     */
    fun saveContentAsync(waterContent: WatermarkContent) {
        if (!WaterMarkManager.containsBaseId(waterContent.base_id)) {
            return
        }
        RxUtil.applySchedulers(Observable.create(ContentSubscriber(waterContent))).subscribe(EditFinishNotifier)
    }

    /**
     * This is the blocking version of saveContentAsync. It stores the watermark but posts no
     * edit-finish event.
     */
    fun saveContent(waterContent: WatermarkContent) {
        if (!WaterMarkManager.containsBaseId(waterContent.base_id)) {
            return
        }
        val waterMark = fromContent(waterContent)
        if (waterMark != null) {
            updateCellTexts(waterMark)
            StoreLocator.getService(WatermarkDao::class.java).insert(waterMark)
        }
    }

    /**
     * Runs once for each watermark the observable emits. It posts a WaterMarkTarget under the
     * group-edit-finish key, scoped to the process lifecycle owner.
     */
    private object EditFinishNotifier : io.reactivex.functions.Consumer<WaterMarkEntity> {
        override fun accept(waterMarkEntity: WaterMarkEntity) = postEditFinish(waterMarkEntity)

        private fun postEditFinish(waterMarkEntity: WaterMarkEntity) {
            val owner = ProcessLifecycleOwner.get()
            val target = WaterMarkUtil.getMinQingTarget()
            DataStores.post("KEY_GroupWaterMarkEditFinishEvent", owner, WaterMarkTarget::class.java, WaterMarkTarget(waterMarkEntity, target))
        }
    }

    private class ContentSubscriber(private val content: WatermarkContent) : ObservableOnSubscribe<WaterMarkEntity> {
        override fun subscribe(emitter: ObservableEmitter<WaterMarkEntity>) {
            // When fromContent returns null the stream completes without emitting, so no event is
            // posted.
            val waterMark = fromContent(content)
            if (waterMark != null) {
                updateCellTexts(waterMark)
                Logger.logInfo("LegacyDataConverter", "notifyGroupWaterMarkContentChanged")
                StoreLocator.getService(WatermarkDao::class.java).insert(waterMark) // 通知数据变更
                // The watermark is emitted only after the insert, so the event handler runs after
                // the store has been written.
                emitter.onNext(waterMark)
            }
            emitter.onComplete()
        }
    }

    /**
     * Refreshes the time cell from its style and the location cell from the watermark's hasText
     * flag. A cell that is missing from the top cells is skipped. The time step throws if that
     * cell's desc or style is null.
     */
    fun updateCellTexts(waterMarkEntity: WaterMarkEntity) {
        // 更新时间
        waterMarkEntity.topCells.findCellById(CommonCellType.TIME.cellId.toLong())?.let {
            it.desc?.text = WaterMarkLocationFormatter.getNumberText(it.desc?.style!!)
        }
        // 更新地址
        waterMarkEntity.topCells.findCellById(CommonCellType.LOCATION.cellId.toLong())?.let {
            it.desc?.text = WaterMarkLocationFormatter.getLocationText(waterMarkEntity.hasText(), it)
        }
    }

}
