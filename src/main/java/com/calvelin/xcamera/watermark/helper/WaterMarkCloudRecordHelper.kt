/*
 * Keeps a user's watermark edit history in sync between the local album database and the cloud,
 * and only acts while a work group is set. Every database job runs in order on one single-thread
 * executor: the group-watermark key migration and the restore of the uploaded-ID list are queued
 * first at object creation, then whole-watermark uploads and the caching of pulled pages. Uploads
 * read rows whose keys are split on "_", with the watermark ID second and the item ID or "custom"
 * third, and send them in a WaterMarkItemEditHistoryList. Pulls follow the server's nextCursor
 * page by page, storing each page locally, until the cloud sync flag is set.
 */
package com.calvelin.xcamera.watermark.helper

import com.calvelin.android.framework.log.StoreLocator
import android.text.TextUtils
import com.google.common.reflect.TypeToken
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.watermark.OneRecordInfo
import com.calvelin.xcamera.data.model.bean.watermark.OneWatermarkHistory
import com.calvelin.xcamera.data.model.bean.watermark.OneWatermarkItem
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkItemEditHistoryList
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.room.dao.AlbumDao
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.ui.newEdit.buildKey
import com.calvelin.xcamera.ui.newEdit.hasItemKey
import com.calvelin.xcamera.ui.newEdit.putTimedValue
import com.calvelin.xcamera.util.SettingsStore
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

object WaterMarkCloudRecordHelper {

    /**
     * One thread runs jobs in the order they are queued, so the migration queued from init
     * finishes before any later upload reads the keys it rewrites.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val TAG = "WaterMarkCloudRecordHelper"

    /**
     * Pages fetched by pullAllEditHistory; it caps how many pages are followed and is reset only
     * by clearUploadState.
     */
    private var pageCount = 0

    init {
        // Both jobs are queued on the executor here, so each runs on the executor thread and not
        // on the thread that first touches this object.
        migrateGroupWatermarks()
        restoreUploadedList()
    }

    private fun migrateGroupWatermarks() {
        // Once this flag is stored the migration is never queued again, in this launch or any
        // later one.
        if (SettingsStore.getBoolean(R.string.key_edit_group_watermark_record_upgrade, false)) {
            return
        }
        executor.execute(MigrateGroupWatermarksRunnable)
    }

    /**
     * 补数据,group watermark record 记录的是上一版集团模板history 数据
     */
    private object MigrateGroupWatermarksRunnable : Runnable {

        override fun run() {
            // Returning here leaves the upgrade flag unset, so the migration is tried again the
            // next time this object is created.
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) return
            val workGroups = PrefsStore.WorkGroupSettings.getWorkGroupSyncList()
            if (workGroups != null) {
                // Any exception stops the rest of the migration, yet the flag below is still
                // stored, so rows not yet rewritten stay under their old keys.
                try {
                    for (workGroupSync in workGroups) {
                        val value = StoreLocator.getService(WorkGroupRecordDao::class.java)
                            .getByGroupId(workGroupSync.group_id)
                        if (value != null) {
                            for (record in value) {
                                // Each stored record is JSON that parses into a WatermarkContent
                                // with its items.
                                val content = GsonHolder.gson.fromJson(
                                    record.content,
                                    WatermarkContent::class.java
                                )
                                if (content != null) {
                                    val items = content.items
                                    if (items != null) {
                                        for (item in items) {
                                            // Rows under the old key layout start with the device
                                            // ID joined directly to the base ID, watermark ID and
                                            // item ID, with no separators.
                                            var oldKey = "${CommonUtils.DeviceInfoUtil.getDeviceId(TodayApplication.appContext)}${content.base_id}${content.id}${item.id}"
                                            // Name and content rows are read separately and given
                                            // the matching suffix on their new keys.
                                            if (hasItemKey("${oldKey}_name")) {
                                                val oldEditableNameItems =
                                                    StoreLocator.getService(AlbumDao::class.java)
                                                        .getByKey("${oldKey}_name")
                                                if (oldEditableNameItems != null) {
                                                    for (editableItem in oldEditableNameItems) {
                                                        val itemKey =
                                                            buildKey(
                                                                content.base_id,
                                                                content.id,
                                                                item.id,
                                                                item.isUserCustom
                                                            )
                                                        // If buildKey returns an empty string the row keeps
                                                        // its old key but is still written back below.
                                                        if (itemKey.isNotEmpty()) {
                                                            editableItem.itemKey =
                                                                "${itemKey}_name"
                                                        }
                                                    }
                                                }
                                                StoreLocator.getService(
                                                    AlbumDao::class.java
                                                ).insertAll(oldEditableNameItems)
                                            }

                                            if (hasItemKey("${oldKey}_content")) {
                                                val oldEditableContentItems =
                                                    StoreLocator.getService(AlbumDao::class.java)
                                                        .getByKey("${oldKey}_content")
                                                if (oldEditableContentItems != null) {
                                                    for (editableItem in oldEditableContentItems) {
                                                        val itemKey =
                                                            buildKey(
                                                                content.base_id,
                                                                content.id,
                                                                item.id,
                                                                item.isUserCustom
                                                            )
                                                        if (itemKey.isNotEmpty()) {
                                                            editableItem.itemKey =
                                                                "${itemKey}_content"
                                                        }
                                                    }
                                                }
                                                StoreLocator.getService(
                                                    AlbumDao::class.java
                                                ).insertAll(oldEditableContentItems)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Reached after the migration finishes or stops on an exception; only the empty-group
            // early return above skips it.
            SettingsStore.putBoolean(R.string.key_edit_group_watermark_record_upgrade, true)
        }
    }

    /**
     * 上传单组的水印历史记录
     */
    fun uploadWatermarkHistory(baseId: String, watermarkId: String) {
        //需要在数据迁移完成后再进行不然可能出现两次上传不完整的数据。
        executor.execute(UploadHistoryRunnable(baseId, watermarkId))
    }

    private class UploadHistoryRunnable(private val baseId: String, private val watermarkId: String) : Runnable {

        override fun run() {
            // A watermark already uploaded in this process, or listed in the stored list restored
            // at startup, is skipped.
            if (isUploaded(watermarkId) || TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
                return
            }
            try {
                // Every watermark ID that starts with "baseID20-" is queried and uploaded under
                // the single ID "20"; any other ID is used as it is.
                val queryKey = if (watermarkId.startsWith("baseID20-")) "20" else watermarkId
                val current = System.currentTimeMillis()
                // The query key is given with a trailing "%" so that rows whose keys start with it
                // are returned.
                val queryList = StoreLocator.getService(AlbumDao::class.java)
                    .getByGroup("$queryKey%")
                Logger.instance.logInfo(TAG, "read one watermark history cost ${System.currentTimeMillis() - current} ms size = ${queryList.size}")

                val itemList = ArrayList<OneWatermarkItem>()
                val itemsName = HashMap<Int, OneWatermarkItem>()
                val itemsContent = HashMap<Int, OneWatermarkItem>()

                val historyList = ArrayList<OneWatermarkHistory>()
                // A row is kept when its key starts with baseId, contains "name" or "content", has
                // more than two "_" segments, and has queryKey as its second segment; for example
                // "B_W_5_name" with baseId "B" and queryKey "W" is kept.
                queryList?.filter { it.itemKey.startsWith(baseId) && it.itemKey.contains("name") or it.itemKey.contains("content") && it.itemKey.split("_").size > 2 && it.itemKey.split("_")[1] == queryKey }?.forEach {
                    val oneWatermarkHistory = OneWatermarkHistory(baseId, queryKey, itemList)
                    val oneRecordInfo = OneRecordInfo(it.itemContent, it.time / 1000)
                    // The third segment is the item ID; "custom" maps to 0, and any other value
                    // that is not a number throws and ends the whole upload in the catch below.
                    val itemIdStr = it.itemKey.split("_")[2]
                    val itemId = if (itemIdStr == "custom") 0 else itemIdStr.toInt()
                    // Type 1 is a name record and type 2 a content record, chosen only by whether
                    // the key contains "name".
                    val itemType = if (it.itemKey.contains("name")) 1 else 2
                    if (itemType == 1) {
                        // Keying by item ID gives each item one entry per type, to which all of
                        // its records are added, so three rows for item 5's name give one item
                        // holding three records.
                        if (!itemsName.containsKey(itemId)) {
                            val oneWatermarkItem = OneWatermarkItem(itemId, itemType, arrayListOf())
                            itemsName[itemId] = oneWatermarkItem
                        }
                        itemsName[itemId]?.itemId = itemId
                        itemsName[itemId]?.itemType = 1
                        (itemsName[itemId]?.records as ArrayList<OneRecordInfo>).add(oneRecordInfo)
                    }
                    if (itemType == 2) {
                        if (!itemsContent.containsKey(itemId)) {
                            val oneWatermarkItem = OneWatermarkItem(itemId, itemType, arrayListOf())
                            itemsContent[itemId] = oneWatermarkItem
                        }
                        itemsContent[itemId]?.itemId = itemId
                        itemsContent[itemId]?.itemType = 2
                        (itemsContent[itemId]?.records as ArrayList<OneRecordInfo>).add(oneRecordInfo)
                    }
                }

                // Name entries go into the list before content entries, each group in HashMap
                // order.
                itemsName.forEach {
                    itemList.add(it.value)
                }

                itemsContent.forEach {
                    itemList.add(it.value)
                }

                // The rows read are sent as one history for this baseId and query key, which may
                // hold no items if nothing matched.
                historyList.add(OneWatermarkHistory(baseId, queryKey, itemList))

                val uploadParam = WaterMarkItemEditHistoryList("-1", historyList)
                cloudService.uploadWatermarkItemEditHistory(uploadParam)
                    .subscribe({
                        if (it.data.status == 0) {
                            Logger.instance.logInfo(TAG, "uploadOneWaterMarkHistory success")
                            // The ID is marked uploaded only when the server returns status 0, so
                            // a failed or rejected upload can run again.
                            saveUploaded(watermarkId)
                        }
                    }, UploadHistoryFailureConsumer)
            } catch (e: Throwable) {
                Logger.instance.logFatal(TAG, "uploadOneWaterMark error")
                e.printStackTrace()
            }
        }
    }

    /**
     * 上传单条水印可更新项的历史记录
     */
    fun uploadOneWatermarkItem(baseId: String, watermarkId: String, itemId: Int, isUserCustom: Boolean, content: String, itemType: Int) {
        // Unlike the whole-watermark upload, this sends every call, with no check or record of
        // earlier uploads.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) return
        // Times are sent in seconds; caching pulled records multiplies them by 1000 again.
        val now = System.currentTimeMillis() / 1000
        val oneRecordInfo = OneRecordInfo(content, now)
        val oneRecordInfos = arrayListOf(oneRecordInfo)
        val item = OneWatermarkItem(
            if (isUserCustom) 0 else itemId,
            itemType,
            oneRecordInfos
        )
        val itemList = arrayListOf<OneWatermarkItem>(
            item
        )
        val history = OneWatermarkHistory(
            baseId,
            if (watermarkId.startsWith("baseID20-")) "20" else watermarkId,
            itemList
        )
        val historyList = arrayListOf<OneWatermarkHistory>(
            history
        )

        val uploadParam = WaterMarkItemEditHistoryList("-1", historyList)
        Logger.instance.logInfo(TAG, "uploadOneWatermarkItem ${GsonHolder.gson.toJson(uploadParam)}")
        cloudService.uploadWatermarkItemEditHistory(uploadParam).subscribe(UploadItemConsumer,
            UploadItemErrorConsumer)
    }

    fun pullAllEditHistory(cursor: String) {
        Logger.instance.logInfo(TAG, "loadAllFromCloud")
        // The login calls this as soon as it stored the user's groups, before any is chosen.
        if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().isEmpty()) return
        // 如果已经同步完成，直接return
        if (PrefsStore.WorkGroupSettings.isSynced()) return
        // Each page request is delayed by 500 ms before its result reaches the consumer, which
        // then requests the next page itself.
        cloudService.pullWatermarkAllEditHistory(cursor)
            .delay(500, TimeUnit.MILLISECONDS).subscribe(PullHistoryConsumer, PullHistoryErrorConsumer)
    }

    private fun cacheHistories(list: List<OneWatermarkHistory>) {
        // Caching runs on the shared executor, so pulled records are written in page order and
        // only after the migration has run.
        Observable.create(CacheHistoriesSubscriber(list)).subscribeOn(Schedulers.from(executor)).subscribe()
    }

    /**
     * 保留已上传记录，防止一次应用生命周期内多次上传
     */
    private var uploadedWatermarks = arrayListOf<String>()

    private fun restoreUploadedList() {
        executor.execute(RestoreUploadedListRunnable)
    }

    private fun isUploaded(watermarkId: String): Boolean {
        return uploadedWatermarks.contains(watermarkId)
    }

    fun deleteWatermarkItem(key: String, content: String) {
        // Keys are expected to be "_"-separated with at least four segments; shorter keys are
        // ignored without any request.
        val split = key.split("_")
        try {
            if (split.size > 3) {
                // For "B_W_custom_name" this gives item ID 0, type 1, and "W" as the ID sent; a
                // non-number third segment throws and is caught below.
                val itemId = split[2].let { if (it == "custom") 0 else it.toInt() }
                val itemType = if (key.contains("name")) 1 else 2
                val baseId = split[1]

                Logger.instance.logInfo(TAG, "deleteOneItemHistory watermarkId $baseId itemId $itemId type $itemType content $content")
                cloudService.deleteWatermarkItemEditHistory(baseId, itemId, itemType, content)
                    .subscribe(DeleteHistoryConsumer, UploadHistoryErrorConsumer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun saveUploaded(watermarkId: String?) {
        watermarkId?.let {
            uploadedWatermarks.add(it)
            if (uploadedWatermarks.isNotEmpty()) {
                // The whole list is stored as JSON each time, so RestoreUploadedListRunnable can
                // rebuild it in the next launch.
                PrefsStore.WorkGroupSettings.setUploadedWatermarkHistoryList(GsonHolder.gson.toJson(uploadedWatermarks))
            }
        }
    }

    /**
     * Clearing these values lets the next pull start again and lets every watermark be uploaded
     * once more.
     */
    fun clearUploadState() {
        PrefsStore.WorkGroupSettings.setSyncFlag(false)
        pageCount = 0
        uploadedWatermarks.clear()
        // An empty stored string makes the next restore return early, leaving the in-memory list
        // empty.
        PrefsStore.WorkGroupSettings.setUploadedWatermarkHistoryList("")
    }

    private object RestoreUploadedListRunnable : Runnable {
        override fun run() {
            try {
                val sharedUploadedList = PrefsStore.WorkGroupSettings.getUploadedWatermarkHistoryList()
                // Nothing is restored when no list was stored or it was cleared.
                if (TextUtils.isEmpty(sharedUploadedList)) return
                val fromJson =
                    GsonHolder.gson.fromJson<ArrayList<String>>(sharedUploadedList, object : TypeToken<ArrayList<String>>() {}.type)
                // Replaces the in-memory list with the stored one; a parse failure is caught and
                // the list is left unchanged.
                uploadedWatermarks = fromJson
                Logger.instance.logInfo(TAG, "uploadedWatermarkList $uploadedWatermarks")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private object DeleteHistoryConsumer : Consumer<BaseResponse<BaseResponseData>> {
        @Throws(Exception::class)
        override fun accept(response: BaseResponse<BaseResponseData>) {
            handleDeleteResponse(response)
        }

        private fun handleDeleteResponse(response: BaseResponse<BaseResponseData>) {
            // A null body or a non-zero status is ignored without any log.
            if (response.data != null && response.data.status == 0) {
                Logger.instance.logInfo(TAG, "deleteOneItemHistory success")
            }
        }
    }

    private object PullHistoryConsumer : Consumer<BaseResponse<WaterMarkItemEditHistoryList>> {
        @Throws(Exception::class)
        override fun accept(response: BaseResponse<WaterMarkItemEditHistoryList>) {
            handlePullResponse(response)
        }

        private fun handlePullResponse(response: BaseResponse<WaterMarkItemEditHistoryList>) {
            // A failed response neither follows the cursor nor sets the sync flag, so a later call
            // to pullAllEditHistory starts a new pull from the cursor it is given.
            if (response.data != null && response.data.status == 0) {
                // pageCount is reset only by clearUploadState, so until then it counts pages across
                // every pull in the process.
                pageCount++
                Logger.instance.logInfo(
                    TAG,
                    "loadAllFromCloud success size = ${response.data.list.size},cursor = ${response.data.nextCursor} count = $pageCount"
                )
                // Each page is queued for caching before the next page is requested.
                cacheHistories(response.data.list)
                // A nextCursor of "0" ends the pull, and so does a page count above 100: the 101st
                // page is cached, then the flag is set and no further page is requested.
                if (response.data.nextCursor != "0" && pageCount <= 100) {
                    pullAllEditHistory(response.data.nextCursor)
                } else {
                    // 同步上云数据完成
                    PrefsStore.WorkGroupSettings.setSyncFlag(true)
                }
            }

        }
    }

    private class CacheHistoriesSubscriber(private val list: List<OneWatermarkHistory>) : ObservableOnSubscribe<Any> {
        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<Any>) {
            list.forEach { data ->
                data.items?.forEach {
                    try {
                        // An item ID of 0 is passed to buildKey as a custom item, matching how
                        // uploads send custom items with ID 0.
                        val key = buildKey(data.baseId!!, data.watermarkId!!, it.itemId, it.itemId == 0)
                        // Records of any type other than 1 or 2 are skipped for that item only.
                        val typedKey = when (it.itemType) {
                            1 -> "${key}_name"
                            2 -> "${key}_content"
                            else -> return@forEach
                        }
                        // Each record is stored under the typed key with its time in milliseconds;
                        // a null content throws, skipping that item's remaining records.
                        it.records.forEach { cache ->
                            putTimedValue(
                                typedKey,
                                cache.content!!,
                                cache.updateTime * 1000L
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Completion is signalled only after every history has been processed, since each
            // item's errors are caught inside the loop.
            emitter.onComplete()
        }
    }

    private object PullHistoryErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(error: Throwable) {
            logPullError(error)
        }

        private fun logPullError(error: Throwable) {
            // A failed pull is only logged; pageCount and the sync flag are left as they were.
            Logger.instance.logDebug(TAG, "loadAllFromCloud error", error)
        }

    }

    /**
     * Shared by every upload, pull and delete; the callbacks below are what handle its results.
     */
    private val cloudService = NetWorkServiceImplKt()

    private object UploadItemConsumer : Consumer<BaseResponse<BaseResponseData>> {
        @Throws(Exception::class)
        override fun accept(response: BaseResponse<BaseResponseData>) {
            handleUploadItemResponse(response)
        }

        private fun handleUploadItemResponse(response: BaseResponse<BaseResponseData>) {
            Logger.instance.logInfo(TAG, "uploadWatermarkItemEditHistory success")
            // A non-zero status is not treated as an error and changes no state here.
            if (response.data.status == 0) {
                Logger.instance.logInfo(TAG, "uploadWatermarkItemEditHistory success")
            }
        }

    }

    private object UploadItemErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(error: Throwable) {
            logUploadItemError(error)
        }

        private fun logUploadItemError(error: Throwable) {
            Logger.instance.logFatal(TAG, "uploadWatermarkItemEditHistory error")
        }

    }

    private object UploadHistoryFailureConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(error: Throwable) {
            logUploadHistoryError(error)
        }

        private fun logUploadHistoryError(error: Throwable) {
            // Only logged; the watermark stays out of the uploaded list, so a later upload call
            // can try again.
            Logger.instance.logFatal(TAG, "uploadOneWaterMarkHistory error")
        }

    }

    private object UploadHistoryErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(error: Throwable) {
           logUploadError(error)
        }

        private fun logUploadError(error: Throwable) {
            // Used as the error handler for deletes, which are only logged and never retried.
            Logger.instance.logDebug(TAG, "uploadWatermarkItemEditHistory error", error)
        }

    }
}
