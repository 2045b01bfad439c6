/*
 * Collects log lines per event key and prints each event's lines together as a block once the
 * event ends. first() opens or reuses a group in an LRU cache and returns its GroupTransaction.
 * That transaction's and() queues entries to a single worker thread, and evaluate() queues an end
 * entry and then asks the worker to print the group. The worker owns adding, printing and removing
 * groups, so entries are appended in the order they were posted. Printed text is split into pages
 * and handed to the injected LogService.
 */
package com.calvelin.xcamera.services

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.LruCache
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamerasdk.util.ConstantsKey.Key
import xhey.com.common.utils.CommonUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.max

//通过logService 来输出 在某个控制范围生命期的日志
//他会将同一个事件的日志组织在一起，然后一次性打印出来
class GroupEventService(val ossLogService: LogService) : ConditionService {

    companion object {
        /**
         * Page threshold in characters, not bytes; printGroup compares the running line length
         * against it.
         */
        private val bufferSize = 2048
        private val bufferPool = androidx.core.util.Pools.SimplePool<StringBuffer>(5)
    }
    /**
     * One formatter shared by every LogEntry, which may be built on any thread; LogEntry locks on
     * it because SimpleDateFormat is not thread-safe.
     */
    val timeFormatter : SimpleDateFormat by lazy { CommonUtils.DateUtils2.getSimpleDateFormat("HH:mm:ss.SSS") }
    class EventGroup(val transaction: GroupTransaction, val entries : MutableList<LogEntry>)

    /**
     * Holds at most 100 live groups keyed by the event object; once the limit is reached, the
     * least recently used group and its unprinted entries are dropped.
     */
    private val logCache = LruCache<Any, EventGroup>(100)
    private val threadName = "GroupEventService"
    private val printWhat = 1
    private val removeWhat = 2
    private val addWhat = 3

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The only consumer of the add, remove and print messages. Because one looper handles them in
     * sequence, a group's entry list is only modified on this thread.
     */
    private val workHandler : Handler = HandlerThread(threadName).let {
        it.priority = Thread.MAX_PRIORITY
        it.start()
        object : Handler(it.looper) {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // Every failure is caught and printed so that one bad message does not end the
                // looper and stop all later logging.
                try {
                    if (msg?.what == printWhat){
                        printGroup(msg)
                    }else if (msg?.what == removeWhat){
                        logCache.remove(msg.obj)
                    }else if (msg?.what == addWhat){
                        val entry = msg.obj as LogEntry
                        getOrCreateGroup(entry.owner).entries.add(entry)
                    }
                }catch (e : Throwable){
                    e.printStackTrace()
                }
            }

            // Builds the text for one group with a header, one line per entry plus its gap to the
            // previous entry, and a footer with line count, first-to-last event span, build time,
            // size and largest gap. It then writes the text and evicts the group.
            private fun printGroup(msg: Message) {
                try {
                    if (null == msg.obj){
                        return
                    }
                    val group = getOrCreateGroup(msg.obj)
                    if (group.entries.isEmpty()){
                        return
                    }
                    var eventDesc = msg.obj.toString()
                    // A Key prints as "desc(key)", or as just its key when desc is empty.
                    if (msg.obj is Key) {
                        eventDesc = if (TextUtils.isEmpty((msg.obj as Key).desc)) (msg.obj as Key).key else (msg.obj as Key).desc + "(" + (msg.obj as Key).key + ")"
                    }
                    val builder = StringBuilder()
                    var now = System.currentTimeMillis()
                    builder.appendLine(
                        "------------------------------------------------------")
                    builder.appendLine("---群组日志：" + eventDesc + " " + currentDateString())
                    var logSize = 0L
                    var maxTimeDiff = 0L
                    var lastTimeDiff = ""

                    var eventTime = 0L
                    var logTimespace = 0L
                    var lineCount = 0
                    var pageCount = 0

                    for (i in group.entries.indices){
                        val entry = group.entries[i]
                        try{
                            // The first entry's timestamp starts the event span and the last one
                            // ends it; a page break also moves these marks.
                            when (i) {
                                0 -> {
                                    logTimespace = entry.timestamp
                                }
                                group.entries.size - 1 -> {
                                    eventTime = entry.timestamp
                                }
                            }
                            val line = entry.toString()
                            // TD is the gap to the previous entry, computed from creation
                            // timestamps rather than the time the worker handled the entry.
                            if (i > 0){
                                val timespace = entry.timestamp - group.entries[i-1].timestamp
                                lastTimeDiff = " TD:" + timespace.formatDuration()
                                maxTimeDiff = max(timespace, maxTimeDiff)
                            }
                            logSize += line.length
                            if (logSize + line.length >= bufferSize){
                                eventTime = entry.timestamp
                                pageCount ++
                                builder.appendLine("---日志："+ eventDesc + "  共计：" + lineCount + "条日志 " + "事件耗时:"+(eventTime - logTimespace).formatDuration() +
                                        " 日志耗时：" + (System.currentTimeMillis() - now).formatDuration() + " 占用：" + logSize.formatSize() + "MaxTD：" +
                                        maxTimeDiff.formatDuration())
                                writeLog(builder.toString())
                                builder.clear()
                                builder.appendLine(
                                    "------------------------------------------------------")
                                builder.appendLine("---群组日志：" + eventDesc + " " + pageCount + "页 " + currentDateString())
                                builder.appendLine(line + lastTimeDiff)

                                now = System.currentTimeMillis()
                                lineCount = 0
                                logSize = 0L
                                maxTimeDiff = 0L
                                // The next page's span is measured from the entry that caused the
                                // break.
                                logTimespace = eventTime
                                continue
                            }
                            lineCount ++
                            builder.appendLine(line + lastTimeDiff)
                        }catch (e : Throwable){
                            e.printStackTrace()
                        }
                    }
                    builder.appendLine("---日志："+ eventDesc + "  共计：" + lineCount + "条日志  " + " 事件耗时:"+(eventTime - logTimespace).formatDuration() +
                            " 日志耗时：" + (System.currentTimeMillis() - now).formatDuration() + " 占用：" + logSize.formatSize() + "MaxTD：" + maxTimeDiff.formatDuration())
                    writeLog(builder.toString())
                    // Evicts the group after printing so a later first() with the same key starts
                    // an empty group.
                    logCache.remove(msg.obj)
                }catch (e : Throwable){
                    e.printStackTrace()
                }
            }

            fun writeLog(result: String) {
                ossLogService.logInfo(threadName, result)
            }

            fun StringBuilder.appendLine(o : Any){
                this.append(o).appendLine()
            }
        }
    }

    /**
     * Formats the absolute value as hours:minutes:seconds.millis and returns an empty string if
     * formatting throws.
     */
    fun Long.formatDuration(): String {
        return try {
            org.apache.commons.lang3.time.DurationFormatUtils.formatDurationHMS(abs(this))
        }catch (e : Throwable){
            e.printStackTrace()
            ""
        }
    }

    fun currentDateString(): String {
        return try {
            CommonUtils.DateUtils2.getSimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
        }catch (e : Throwable){
            e.printStackTrace()
            ""
        }
    }

    /**
     * Uses binary units with one decimal, dropping the decimal once the value exceeds 100: 1536
     * gives "1.5KB", 200000 gives "195KB" and 500 gives "500B".
     */
    fun Long.formatSize(): String {
        return when {
            this >= (1024 * 1024 * 1024) -> String.format("%.1fGB", this.toFloat() / (1024 * 1024 * 1024))
            this >= (1024 * 1024) -> {
                val value = this.toFloat() / (1024 * 1024)
                if (value > 100) String.format("%.0fMB", value) else String.format("%.1fMB", value)
            }
            this >= 1024 -> {
                val value = this.toFloat() / 1024
                if (value > 100) String.format("%.0fKB", value) else String.format("%.1fKB", value)
            }
            else -> String.format("%dB", this)
        }
    }

    /**
     * A null key gets a fresh group that is not cached, so anything added to it is never printed.
     */
    fun getOrCreateGroup(obj: Any?): EventGroup {
        if (obj != null){
            logCache.get(obj)?.let { return it }
            val group = EventGroup(GroupTransaction(this, obj), mutableListOf())
            logCache.put(obj, group)
            return group
        }
        return EventGroup(GroupTransaction(this, ""), mutableListOf())
    }

    fun getGroup(obj: Any?): EventGroup? {
        if (obj != null){
            logCache.get(obj)?.let { return it }
        }
        return null
    }

    /**
     * No-op fallback. and() and or() only forward when the argument is itself a cached group key,
     * and evaluate() ends nothing.
     */
    open inner class BaseTransaction : ConditionService.Condition2{
        override fun and(obj: Any?): ConditionService.Condition2 {
            // If obj is a group key, the key object itself is logged into that group.
            return getGroup(obj)?.transaction?.also { it.and(obj) } ?: this
        }

        override fun or(obj: Any?): ConditionService.Condition2 {
            if (obj == null){
                return this
            }
            return getGroup(obj)?.transaction?.apply {  } ?: this
        }

        override fun evaluate(): Boolean {
            return false
        }
    }

    /**
     * Result of GroupTransaction.or, fanning each call out to both transactions; sibling is null
     * when the or() key had no cached group.
     */
    inner class CompositeTransaction(private val source : ConditionService.Condition2, private val sibling : ConditionService.Condition2?) : BaseTransaction(){
        override fun and(obj: Any?): ConditionService.Condition2 {
            // Each side gets its own ownerless entry, because a GroupTransaction sets owner only
            // when it is null and an entry shared by both sides would be filed under the first
            // group only.
            source.and(LogEntry(obj))
            sibling?.and(LogEntry(obj))
            return super.and(obj)
        }

        override fun evaluate(): Boolean {
            // both sides are evaluated so each one gets ended
            val sourceResult = source.evaluate()
            val siblingResult = sibling?.evaluate() ?: false
            return sourceResult || siblingResult
        }
    }

    /**
     * Transaction bound to one group key; every entry it accepts is tagged with that key before
     * being queued.
     */
    inner class GroupTransaction(private val parent: GroupEventService, private val groupObj: Any) : BaseTransaction(){
        override fun and(obj: Any?): ConditionService.Condition2 {
            if (obj != null) {
                if (obj is GroupEventService.LogEntry){
                    // An entry that already has an owner keeps it and is queued for that owner's
                    // group instead of this one.
                    if (obj.owner == null){
                        obj.owner = groupObj
                    }
                    parent.postEntry(obj)
                } else {
                    parent.postEntry(LogEntry(groupObj, obj))
                }
                // Also sent straight to Logger at once, so the line appears there even if the
                // group is never printed.
                Logger.instance.logInfo(groupObj.toString(), obj.toString())
            }

            return this
        }

        override fun or(obj: Any?): ConditionService.Condition2 {
            if (obj == null){
                return this
            }
            return CompositeTransaction(this, parent.getGroup(obj)?.transaction)
        }

        override fun evaluate(): Boolean {
            // The end entry is queued on the worker before flushGroup's main-thread hop even
            // starts, so the print message is always handled after it.
            parent.postEntry(LogEntry(groupObj, "$groupObj event is end"))
            parent.flushGroup(groupObj)
            return true
        }

    }

    /**
     * Only enqueues; the entry joins its owner's group later on the worker thread.
     */
    private fun postEntry(obj: LogEntry) {
        workHandler.obtainMessage().also {
            it.what = addWhat
            it.obj = obj
        }.sendToTarget()
    }


    /**
     * Timestamp and time text are captured at construction on the caller's thread, so the printed
     * order comes from posting order while times show when each entry was created.
     */
    inner class LogEntry(var owner : Any?, private val message : Any?){
        constructor(message: Any?) : this(null, message)

        var tag : String = ""
        val timestamp = System.currentTimeMillis()
        private val timeText = timeFormatter.let { synchronized(it) { it.format(Date(timestamp)) } }
        private var level = Log.DEBUG
        override fun toString(): String {
            return timeText + ":$message" + " ｜ " + " " + tag
        }
    }

    /**
     * When the key already has a group, the start entry is appended to its existing entries.
     */
    override fun first(groupObj: Any): ConditionService.Condition2 {
        return getOrCreateGroup(groupObj).transaction.apply {
            and(LogEntry(groupObj, "$groupObj event start"))
        }
    }

    override fun second(groupObj: Any): ConditionService.Condition2 {
       // Gives back the live transaction of an opened group; for an unknown key the returned
       // BaseTransaction ignores and() calls and evaluate() prints nothing.
       return getGroup(groupObj)?.transaction?.let { it } ?: BaseTransaction()
    }

    /**
     * Routes the print request through the main looper before it reaches the worker, so entries
     * posted directly to the worker before the hop completes are still included.
     */
    fun flushGroup(groupObj: Any) {
        mainHandler.post(object : Runnable{
            override fun run() {
                workHandler.obtainMessage().also {
                    it.what = printWhat
                    it.obj = groupObj
                    it.sendToTarget()
                }
            }
        })
    }
}
