/*
 * Keeps the state of the active watermark for a widget: a WaterMarkViewModel holding the entity,
 * its cells keyed by id, the bottom cell list and attributes keyed by name. A change request
 * clears and saves the outgoing watermark, asks WaterMarkManager to build the new one, and
 * setWaterMark installs it on the main thread, indexing cells and starting per-cell updates
 * through handleCell. Timer-driven cells, location-driven cells and setSecondaryText mark single
 * entries pending and push the model through applyData, which first re-reads attributes from their
 * source. Clearing disposes the timer, removes the location observer and persists the current
 * entity in the background through WatermarkDao.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.android.framework.log.StoreLocator
import android.util.LongSparseArray
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.room.dao.WatermarkDao
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter
import com.calvelin.xcamera.watermark.bean.ActionText
import com.calvelin.xcamera.watermark.bean.BaseCell
import com.calvelin.xcamera.watermark.bean.CellAttr
import com.calvelin.xcamera.watermark.bean.CellList
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity
import com.calvelin.xcamera.watermark.helper.DateTextHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import xhey.com.network.reactivex.RxUtil
import java.util.UUID
import java.util.concurrent.TimeUnit

open class WaterMarkViewModel2 : WidgetViewModel<WaterMarkViewModel>() {
    private val tag: String = "WaterViewModel"
    /**
     * Holds a single timer subscription, and each timed cell disposes the previous one, so only
     * the last timed cell handled keeps refreshing.
     */
    private var refreshDisposable: Disposable? = null
    private val cells: ArrayList<BaseCell> = arrayListOf()
    /**
     * Kept so stopLocationObserver can remove this same observer instance from DataStores.
     */
    private var locationObserver: Observer<LocationInfoData>? = null

    /**
     * Every holder starts non-null, with an empty text, an empty entity and a sparse cell map of
     * initial capacity 16, so the later casts and .value reads find a holder.
     */
    init {
        data = WaterMarkViewModel().apply {
            contents = OneShotValue(ActionText())
            waterMark = OneShotValue(WaterMarkEntity())
            this.cells = LongSparseArray(16)
        }
    }

    /**
     * Outside updates go through applyData, so attributes are refreshed from their source before
     * the model is dispatched.
     */
    override fun updateData(data: WaterMarkViewModel) {
        applyData(data)
    }

    fun onWaterMarkChanged(waterMarkChange: WaterMarkChange) {
        Logger.logInfo(tag, "change water name:$waterMarkChange")
        // A name the manager does not know only clears the current state. Both paths call onCleared
        // first, so the outgoing watermark is saved before anything is replaced.
        if (!WaterMarkManager.containsMarkName(waterMarkChange.waterMarkName)) {
            onCleared()
            return
        }
        onCleared()

        loadGroupWaterMark(waterMarkChange)
    }

    /**
     * Ignores a null entity or one whose title is not a known base id; the log line requires
     * topCells and its cells to be non-null.
     */
    fun refreshGroupWaterMark(entity : WaterMarkEntity?) {
        if (entity == null || !WaterMarkManager.containsBaseId(entity.title)) return
         Logger.logInfo(tag, "refreshGroupWaterMark typeId:${entity.title} id:${entity.content} ${entity.topCells!!.cells!!.filter { it.isEnabled }
             .joinToString { it.desc?.name.toString() }}")
         setWaterMark(entity)
    }

    /**
     * Returns null when there is no model or no cell stored under this id.
     */
    fun getCell(id: Long): BaseCell? = (data as WaterMarkViewModel?)?.cells?.let { it[id]?.value }

    fun getCellAttr(name: String): CellAttr? = (data as WaterMarkViewModel?)?.let { model ->
         model.categories ?.let { it[name] ?.value }
    }

    /**
     * Every attribute whose updateFromSource reports a change has its holder marked pending, so
     * the following super.updateData dispatch carries it along with the rest of the model.
     */
    open fun applyData(model: WaterMarkViewModel) {
        (this.data as WaterMarkViewModel).let {
           it.categories?.let {
               it.iterator().forEach {
                   it.value?.value ?.let { attr->
                       if (attr.updateFromSource()) it.value.setPending()
                   }
               }
            }
        }
        super.updateData(model)
    }

    open fun saveCurrentGroup() {
        (this.data as WaterMarkViewModel).let {
            it.waterMark ?. value?.let {
                saveWaterMark(it)
            }
        }
    }

    /**
     * Entities with a null or blank title are never stored. The timestamp and, when blank, a
     * random UUID content are written into the passed entity itself before the insert, so the
     * in-memory watermark keeps the same id as the stored row.
     */
    private fun saveWaterMark(entity: WaterMarkEntity) {
        if (entity.title.isNullOrBlank()) return
        RxUtil.subscribeInBackground(Observable.create<Boolean> {
            entity.timestamp = System.currentTimeMillis()
            if (entity.content.isBlank())entity.content = UUID.randomUUID().toString()

            StoreLocator.getService(WatermarkDao::class.java).insert(entity)

            Logger.logInfo(tag, "save $entity id:${entity.content} isGroup:${entity.hasText()} ${entity.topCells?.cells!!.filter { it.isEnabled }
                .joinToString { "${it.desc?.name} ${it.desc?.text}" }}")
            it.onComplete()
        })
    }


    /**
     * The entity is published both to this model and to the application-wide config. For a
     * non-null entity the old cells, timer and location observer are dropped before re-indexing,
     * so updates from the outgoing watermark stop writing into the model.
     */
    fun setWaterMark(entity: WaterMarkEntity?) {
        Logger.logInfo(tag, "setWaterMark,${entity} ${entity?.topCells?.cells?.filter { it.isEnabled }
            ?.joinToString { "${it.desc?.name}  text:${it.desc?.text} style:${it.desc?.style}" }}")
        (this.data as WaterMarkViewModel).waterMark.value = entity
        (this.data as WaterMarkViewModel).apply {
            waterMark.setPending(true)
        }
        TodayApplication.applicationViewModel.run {
            localConfigWatermark = entity
        }


        entity?.also {
            (this.data as WaterMarkViewModel).cells.clear()
            refreshDisposable?.dispose()
            stopLocationObserver()
            // Only top cells go through handleCell, so only they can get a timer or a location
            // observer; bottom cells are only indexed.
            if (!it.hasNoTopCells())
            it.topCells?.forEachCell { cell ->
                (this.data as WaterMarkViewModel).cells.put(cell.id, OneShotValue(cell))
                handleCell(cell)
            }  else (this.data as WaterMarkViewModel).waterMark.value?.topCells =CellList()
            if (!it.hasNoBottomCells())
            it.bottomCells?.forEachCell { cell ->
                (this.data as WaterMarkViewModel).cells.put(cell.id, OneShotValue(cell))
            }  else (this.data as WaterMarkViewModel).waterMark.value?.bottomCells = CellList()
            (this.data as WaterMarkViewModel).cellList.value?.clear()
            (this.data as WaterMarkViewModel).cellList.value?.addAll((this.data as WaterMarkViewModel).waterMark.value?.bottomCells?.cells!!)
            (this.data as WaterMarkViewModel).cellList.setPending(true)
            (this.data as WaterMarkViewModel).apply {
                // Attributes are put by key, overwriting same-named entries; categories are
                // emptied only in onCleared.
                if (!it.attrs.isNullOrEmpty())
                it.attrs?.forEach { attr ->
                    categories.put(attr.key, OneShotValue<CellAttr>(attr.value))
                }
            }

            return@also
        } ?: run {
            (this.data as WaterMarkViewModel).waterMark.value?.topCells = CellList()
        }
        // Runs for both a null and a non-null entity, so every call ends with one dispatch of the
        // model.
        applyData(data as WaterMarkViewModel)


    }

    fun getCurrentWaterMark() = (this.data as WaterMarkViewModel).waterMark.value

    /**
     * openState must be set, since it is forced non-null here. The build callback may run on any
     * thread, and setWaterMark touches the model and timers, so it is moved to the main thread
     * when needed.
     */
    private fun loadGroupWaterMark(change: WaterMarkChange) {
        WaterMarkManager.buildWaterMark(change,(data as WaterMarkViewModel).openState.value!!){ entity->
            entity.forceDisplay = change.groupWaterMark
            if(UiUtils.isMainThread())
            {
                setWaterMark(entity)
            }else {
                AndroidSchedulers.mainThread().scheduleDirect{
                    setWaterMark(entity)
                }
            }

        }
    }

    open fun handleCell(cell: BaseCell) {
        // While openState is true no timer or observer is started, so cell text stays as set until
        // the watermark is installed again.
        if ((this.data as WaterMarkViewModel).openState.value == true) return
        when (cell.cellType) {
            // cell text refreshed on a timer
            3 -> {
                refreshDisposable?.dispose()
                // Text is set right away so the cell is correct before the first tick.
                cell.desc?.run { text = DateTextHelper.getDateTextAt(style!!, refreshInterval) }

                val tp = LegacyDataConverter.toCommonCellType(cell.id)
                // The period comes from the common cell type's refreshTime for the style; an id
                // with no common type gives 0, and no timer starts. With a period of 1000 the text
                // is rebuilt every second, the cell marked pending and the model dispatched.
                val regreshPeriod: Long = tp?.run { refreshTime(cell.desc?.style!!) } ?: 0L

                Logger.logInfo(tag, "regreshPeriod: $regreshPeriod  cell:${cell.view}")
                if (regreshPeriod > 0L) {
                    // The first tick arrives one full period after subscribing, not immediately.
                    refreshDisposable =
                        Observable.interval(regreshPeriod, TimeUnit.MILLISECONDS).observeOn(
                            AndroidSchedulers.mainThread()
                        ).subscribe {
                            cell.desc?.run {
                                text = DateTextHelper.getDateTextAt(style!!, refreshInterval)
                                (this@WaterMarkViewModel2.data as WaterMarkViewModel).cells[cell.id]?.setPending(true)
                                applyData(this@WaterMarkViewModel2.data as WaterMarkViewModel)
                            }
                        }
                }
            }

            // cell text follows location updates
            10 -> {
                // Removes any earlier observer so only one location observer is registered.
                stopLocationObserver()
                locationObserver = Observer<LocationInfoData> {
                    cell.desc?.run {
                        // The formatter's result is used when present, otherwise the fixed
                        // placeholder text.
                        text = WaterMarkLocationFormatter.getLocationText(getCurrentWaterMark()?.hasText()!!,cell) ?: "未获取"
                    }
                    (this@WaterMarkViewModel2.data as WaterMarkViewModel).cells[cell.id]?.setPending(true)
                    applyData(this@WaterMarkViewModel2.data as WaterMarkViewModel)
                }.apply {
                    // Registered against the process lifecycle, so it stays active until
                    // stopLocationObserver removes it, not until this widget goes away.
                    DataStores.observe(
                        StoreKey.valueOf("key_location", ProcessLifecycleOwner.get()),
                        LocationInfoData::class.java, this, ProcessLifecycleOwner.get()
                    )
                }
            }

            else -> {
            }
        }
    }

    override fun reset() {
    }

    /**
     * Writes into the cell stored under id 2; null or blank text is replaced by the placeholder,
     * and the model is dispatched only when that cell exists.
     */
    open fun setSecondaryText(text: String?) {
       val secondaryCell= (data as WaterMarkViewModel).cells[2]?.also { cell->
           cell.value?.also {
               it.desc?.text = text.takeIf { !it.isNullOrBlank() } ?: "未获取"
           }
           cell.setPending(true)
       }
       if (secondaryCell!=null) applyData(this@WaterMarkViewModel2.data as WaterMarkViewModel)
    }

    /**
     * The current entity is saved and cells and categories emptied only when an entity is present;
     * the timer and the location observer are stopped in every case.
     */
    override fun onCleared() {
        super.onCleared()
        refreshDisposable?.dispose()
        Logger.logInfo(tag, "onClear value:${(data as WaterMarkViewModel).waterMark?.value}")
        if ((data as WaterMarkViewModel).waterMark?.value != null) {
            saveCurrentGroup()
            (data as WaterMarkViewModel).cells.clear()
            ((data as WaterMarkViewModel).categories as MutableMap).clear()
        }
        stopLocationObserver()
    }

    /**
     * The field is not reset, so a repeated call removes the same observer again under the same
     * key.
     */
    fun stopLocationObserver() {
        locationObserver?.apply {
            DataStores.removeObserver(
                StoreKey.valueOf("key_location", ProcessLifecycleOwner.get()), this
            )
        }
    }

    /**
     * Read fresh on each access from the picture builder's params, and passed to DateTextHelper as
     * the time the date text is built for.
     */
    protected val refreshInterval: Long
        get() = PictureBuilderManager.getSource().createPictureParams().baseTime
}
