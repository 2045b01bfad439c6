/*
 * Keeps a queue of watermark serial numbers that the server fetches, that are persisted as JSON in
 * settings and that are handed out one at a time. initialize reads the saved opened flag and loads
 * the cache if the flag is set. fetchNumber returns the head of the queue or defaultNumber, and
 * consumeNumber removes the number that was handed out and saves the rest. Whenever five or fewer
 * numbers remain, a server request appends a new batch. The loading flag stops overlapping
 * requests, and both result consumers clear it.
 */
package com.calvelin.xcamera.watermark

import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.google.gson.reflect.TypeToken
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.Number
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.SettingsStore
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse

/**
 * 水印序号服务
 */
object WaterMarkNumberManager {


    /**
     * Persisted under KEY_NUMBER_OPENED; until it is true, loadFromCache does nothing and
     * fetchNumber only switches it on.
     */
    private var numberOpened: Boolean = false
    /**
     * Set when a response arrives while the queue is empty, and reset once the auto-plus values
     * are stored.
     */
    var autoPlusEnabled: Boolean = false
    /**
     * True from the start of loadFromServer until either consumer runs; while it is true,
     * fetchNumber and reloadIfLow start no request.
     */
    var loading: Boolean = false

    lateinit var repository: NetWorkServiceImplKt

    private const val KEY_NUMBER = "water_mark_number_data"
    private const val KEY_NUMBER_OPENED = "water_mark_number_opened"

    private val NumberLoadErrorConsumer = Consumer { throwable: Throwable ->
        Logger.instance.logFatal("WaterMarkNumberManager", "loadFromServer failed")
        throwable.printStackTrace()
        // When the queue is empty, fetchNumber returns this fixed error text; clearing loading
        // lets a later call retry.
        defaultNumber = "网络不好 · 无法获取"
        loading = false
    }

    private val NumberLoadSuccessConsumer = Consumer { response: BaseResponse<Number> ->
        val loadNumbers = response.data.numbers
        // An empty queue before the append marks this as the first batch.
        if (numbers.size == 0) autoPlusEnabled = true
        numbers.addAll(loadNumbers)
        val numbersJson = GsonHolder.gson.toJson(numbers)
        SettingsStore.putString(KEY_NUMBER, numbersJson)
        if (autoPlusEnabled) {
            DataStores
                .put("key_identifier_auto_plus", ProcessLifecycleOwner.get(), Boolean::class.java, true)
            val watermarked = WatermarkDataProcessor.getInstance().readWatermark(PrefsStore.getCloudWaterMarkId())
            if (watermarked != null) {
                // The current cloud watermark's content is stored only when its base_id is "21".
                if (watermarked.base_id == "21") {
                    DataStores.put("key_watermark_content", ProcessLifecycleOwner.get(),
                        WatermarkContent::class.java, watermarked)
                }
            }

            autoPlusEnabled = false
        }
        Logger.instance.logInfo("WaterMarkNumberManager", "loadFromServer success,number = $numbersJson")
        // The saved JSON holds the old numbers plus the new ones, and currentNumber is reset to
        // the head.
        if (numbers.size > 0) currentNumber = numbers[0]
        loading = false
    }

    /**
     * Copy-on-write list: each add or remove replaces the backing array, so readers see a
     * consistent snapshot while the response consumer appends.
     */
    val numbers = CopyOnWriteArrayList<String>()
    var currentNumber = ""
    var defaultNumber = ""

    fun initialize() {
        numberOpened = SettingsStore.getBoolean(KEY_NUMBER_OPENED, false)
        Logger.instance.logDebug("WaterMarkNumberManager", "isOpen $numberOpened")
        if (numberOpened) {
            loadFromCache()
        }
    }

    /**
     * The first call only turns the feature on, persists that, and loads the cache; it returns
     * defaultNumber even if the cache holds numbers.
     */
    fun fetchNumber(): String {
        if (!numberOpened) {
            numberOpened = true
            SettingsStore.putBoolean(KEY_NUMBER_OPENED, true)
            loadFromCache()
            return defaultNumber
        }
        val targetNumber = when {
            numbers.size > 0 -> numbers[0]
            else -> {
                // With an empty queue, a request starts only when the network is available and
                // none is in flight; defaultNumber is returned meanwhile.
                if (CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                    if (!loading) loadFromServer()
                }
                defaultNumber
            }
        }
        currentNumber = targetNumber
        Logger.instance.logInfo("WaterMarkNumberManager", "get number current number = $currentNumber")
        return currentNumber
    }

    fun consumeNumber() {
        // Removes the first match only; if currentNumber is the default text, nothing is removed
        // and the queue stays as it is.
        val removed = numbers.remove(currentNumber)
        Logger.instance.logInfo("WaterMarkNumberManager", "consume number $removed, number = $currentNumber")

        if (numbers.size > 0) {
            currentNumber = numbers[0]
            SettingsStore.putString(KEY_NUMBER, GsonHolder.gson.toJson(numbers))
        } else {
            // An empty string makes loadFromCache skip parsing next time.
            SettingsStore.putString(KEY_NUMBER, "")
        }

        reloadIfLow()
    }

    private fun loadFromServer() {
        Logger.instance.logDebug("WaterMarkNumberManager", "loadFromServer start")
        loading = true

        // Created lazily unless a repository was assigned from outside.
        if (!::repository.isInitialized) {
            repository = NetWorkServiceImplKt()
        }

        val userId = WorkGroupManager.getInstance().userId
        repository.requestNumbers(userId).subscribe(NumberLoadSuccessConsumer, NumberLoadErrorConsumer)
    }

    private fun loadFromCache() {
        Logger.instance.logFatal("WaterMarkNumberManager", "load from cache isOpen $numberOpened")
        if (numberOpened) {
            Logger.instance.logFatal("WaterMarkNumberManager", "load from cache")
            val cachedJson = SettingsStore.getString(KEY_NUMBER, "")
            if (!cachedJson.isNullOrEmpty()) {
                try {
                    // If parsing fails, the queue is left unchanged and only a log is written.
                    val cacheList = GsonHolder.gson.fromJson<ArrayList<String>>(cachedJson, object : TypeToken<List<String>>() {}.type)
                    numbers.addAll(cacheList)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.instance.logFatal("WaterMarkNumberManager", "load from cache failed,set number default")
                }
            }
            // A cache of, say, three numbers triggers a server top-up straight away.
            reloadIfLow()
        }
    }

    private fun reloadIfLow() {
        Logger.instance.logInfo("WaterMarkNumberManager", "checkIfReload")
        // With 5 numbers left a load starts; with 6 it does not.
        if (numbers.size <= 5 && !loading) {
            Logger.instance.logInfo("WaterMarkNumberManager", "reload from server")
            loadFromServer()
        }
    }
}
