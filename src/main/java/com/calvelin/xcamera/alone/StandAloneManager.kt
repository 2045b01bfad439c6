/*
 * Keeps an index of today's standalone photos and publishes the results through DataStores. Both
 * savePhoto and queryPhotos first pass checkSyncAllowed, then run an ObservableCreate task through
 * RxUtil.applySchedulers. The save path inserts a record and publishes a delta of 1. The query
 * path prunes records whose files are gone, rebuilds today's list and, by default, stores the
 * count. Both paths write the shared photoCount, oldestTime, newestTime and addressList, which
 * other code reads directly.
 */
package com.calvelin.xcamera.alone

import com.calvelin.android.framework.log.StoreLocator
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.alone.dao.PhotoQueryResult
import com.calvelin.xcamera.alone.dao.PhotoRecord
import com.calvelin.xcamera.alone.dao.StandAlonePhotoDao
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.util.abtest.AbTestConfig
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.observable.ObservableCreate
import xhey.com.common.utils.FileProxy
import xhey.com.network.reactivex.RxUtil
import java.util.Calendar
import java.util.Date

object StandAloneManager {

    private val TAG = "StandAloneManager"

    private val recordDao: StandAlonePhotoDao = StoreLocator.getService(StandAlonePhotoDao::class.java)

    var photoCount = 0
    var oldestTime = 0L
    var newestTime = 0L

    val addressList = arrayListOf<String>()


    /**
     * The caller flag, the app model's standAloneEnabled and a positive Android ratio must all
     * hold; only then does the work-report preference decide. With ignorePuzzleSetting false the
     * result is always false.
     */
    fun checkSyncAllowed(ignorePuzzleSetting: Boolean): Boolean {
        val standAloneEnabled = TodayApplication.getApplicationModel().standAloneEnabled && AbTestConfig.getAndroidRatio() > 0f
        if (ignorePuzzleSetting && standAloneEnabled) {
            return PrefsStore.isWorkReportEnabled()
        }
        return false
    }

    /**
     * A limit of -1 emits only the count, with no records filled in; any other limit emits at most
     * that many records. Without a consumer, QueryResultConsumer stores the -1 result.
     */
    fun queryPhotos(limit: Int = -1, consumer: Consumer<PhotoQueryResult>? = null) {
        if (!checkSyncAllowed(true)) return

        val resultConsumer = consumer ?: QueryResultConsumer(limit)

        RxUtil.applySchedulers(ObservableCreate(QueryEmitter(limit))).subscribe(resultConsumer)
    }

    fun savePhoto(path: String, address: String, time: Long) {
        if (!checkSyncAllowed(true)) return

        RxUtil.applySchedulers(ObservableCreate(SavePhotoTask(path, address, time))).subscribe(SaveDeltaConsumer)
    }

    private fun buildQueryResult(): PhotoQueryResult {
        // This is midnight today in milliseconds. The query window spans the next 24 hours and is
        // passed as strings because records keep their timestamps as strings.
        val fixNow = getTodayStartSeconds() * 1000
        val recordList = recordDao.findByTimestampRange(fixNow.toString(), (fixNow + 24L * 3600 * 1000).toString())
        addressList.clear()
        val iterator = recordList.iterator()
        while (iterator.hasNext()) {
            val record = iterator.next()
            // Records whose file no longer exists are dropped, so photoCount counts only files
            // still on disk.
            if (!FileProxy(record.path).exists()) {
                iterator.remove()
                continue
            }
            // Collects distinct addresses; null or empty addresses are never added.
            if (!addressList.contains(record.address)) {
                record.address?.let { if (it.isNotEmpty()) addressList.add(it) }
            }
        }
        photoCount = recordList.size
        if (photoCount > 0)
            try {
                // The last record is taken as the oldest and the first as the newest. A
                // non-numeric timestamp is logged and leaves the earlier value in place.
                recordList[recordList.size - 1]?.timestamp?.let { oldestTime = it.toLong() }
                recordList[0]?.timestamp?.let { newestTime = it.toLong() }
            } catch (e: NumberFormatException) {
                Logger.logDebug(TAG, "", e)
            }

        val result = PhotoQueryResult()
        result.records = recordList
        return result
    }

    private fun removeMissingRecords() {
        val start = getTodayStartSeconds() * 1000
        // Collects the paths of today's records whose files are missing and hands them to
        // deleteByPathsOrBefore together with today's start.
        val indexList = recordDao.findByTimestampRange(start.toString(), (start + 24L * 3600 * 1000).toString()).mapNotNull { record ->
            if (FileProxy(record.path).exists()) null else record.path
        }
        recordDao.deleteByPathsOrBefore(indexList, start.toString())
    }

    /**
     * Returns today's local midnight in seconds, so 15:42 becomes 00:00 of the same day.
     */
    private fun getTodayStartSeconds(): Long = with(Calendar.getInstance()) {
        time = Date()
        set(Calendar.HOUR_OF_DAY, 0)    //先将时分秒上的时间清零
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        time.time / 1000
    }

    private class QueryEmitter(private val limit: Int) : ObservableOnSubscribe<PhotoQueryResult> {

        override fun subscribe(emitter: ObservableEmitter<PhotoQueryResult>) {
            // Pruning runs first so that the rebuilt list and the shared counters reflect only
            // existing files.
            removeMissingRecords()

            val result = buildQueryResult()
            val resultMin = PhotoQueryResult()
            result.limit = limit
            result.count = result.records?.size ?: 0
            // resultMin carries only the count and is the result emitted when limit is -1.
            resultMin.limit = -1
            resultMin.count = result.count

            if (limit == -1) {
                emitter.onNext(resultMin)
            } else {
                result.records?.let { list ->
                    if (list.size > limit) result.records = list.subList(0, limit)
                    emitter.onNext(result)
                }
            }
            emitter.onComplete()
        }
    }

    private class SavePhotoTask(private val path: String, private val address: String, private val time: Long) :
        ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            val recordNow = PhotoRecord(path, address, time.toString())
            recordDao.insert(recordNow)
            // Emits the delta 1 right after the insert. If this is the first photo, the counters
            // below also start a new time range.
            emitter.onNext(1)
            if (!addressList.contains(address)) {
                addressList.add(address)
            }
            if (photoCount == 0) oldestTime = time
            newestTime = time
            photoCount += 1
            emitter.onComplete()
        }
    }

    private class QueryResultConsumer(private val limit: Int) : Consumer<PhotoQueryResult> {
        override fun accept(data: PhotoQueryResult) {
            // Only the full-count query (limit -1) is stored. Limited results are dropped unless
            // the caller passes its own consumer.
            if (limit == -1) DataStores.put("stand_alone_photo", PhotoQueryResult::class.java, data)
        }
    }

    private object SaveDeltaConsumer : Consumer<Int> {
        override fun accept(delta: Int?) {
            delta?.let {
                DataStores.put("stand_alone_photo_delta", Int::class.java, delta)
            }
        }
    }
}
