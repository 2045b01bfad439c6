/*
 * Loads the built-in work-report templates from a JSON asset, records each one's base_id and
 * declared header item ids, and checks other templates against those records. Parsing and
 * serialization use Gson with an adapter that maps each body item by its numeric id: 160 to
 * TextItem, 260 to ImageItem, anything else to DummyItem. Validation only consults what
 * loadSystemTemplates has recorded, so it should run first.
 */
package com.calvelin.xcamera.puzzle

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.puzzle.model.BodyItem
import com.calvelin.xcamera.puzzle.model.DummyItem
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.Text
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.checkAndFixSelf

object WorkReportDataProcessor {
    val processorTag = "WorkReportDataProcessor"
    /**
     * Holds the last loaded asset templates; it is cleared on every load, unlike baseIds and
     * headerItemIdSupported.
     */
    private val systemTemplates = ArrayList<JsonModelBaseData>() // 系统定义的template
    /**
     * Every base_id seen in a loaded template; it is appended on each load and never cleared, so
     * repeat loads add duplicates, which contains ignores.
     */
    private val baseIds = ArrayList<String>()

    /**
     * Returns the backing list itself, so a later call also changes the list that earlier callers
     * hold.
     */
    fun loadSystemTemplates(): List<JsonModelBaseData> {
        systemTemplates.clear()
        systemTemplates.addAll(loadTemplateFile("workreport/system_template.json"))
        Logger.instance.logInfo(processorTag, "system template size = ${systemTemplates.size}")
        return systemTemplates
    }

    /**
     * Any failure to open or parse the asset is printed and swallowed, so the caller gets an empty
     * or partial list rather than an exception.
     */
    private fun loadTemplateFile(path: String): List<JsonModelBaseData> {
        val list = ArrayList<JsonModelBaseData>()
        try {
            val inputStream = TodayApplication.appContext.assets.open(path)
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()

            // 转换为utf8 文本格式
            val json = String(buffer, 0, size, Charsets.UTF_8)
            // 解析处理成JsonModelBaseData类型
            try {
                // A root that isn't a JSON array makes asJsonArray throw. If a later element fails
                // to convert, the items already parsed are still returned, but none of their ids
                // are recorded, because the recording below is skipped.
                val jArray = JsonParser.parseString(json)
                for (i in jArray.asJsonArray) {
                    val result = fromJsonElement(i)
                    list.add(result)
                }
                // 记录校验所需的base_id和各模板支持的item id
                if (list.isNotEmpty()) {
                    list.forEach {
                        baseIds.add(it.header.base_id)
                    }
                    // For each template, the allowed ids are its header item ids plus its image
                    // item ids widened to Long; a later template with the same base_id replaces
                    // the earlier entry.
                    list.forEach {
                        val supported = ArrayList<Long>()
                        it.header.items?.forEach { item ->
                            supported.add(item.id)
                        }
                        it.header.imageItems?.forEach { item ->
                            supported.add(item.id.toLong())
                        }
                        headerItemIdSupported[it.header.base_id] = supported
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Returns true when there is no header, no base_id or an unknown base_id; for a known base_id
     * it returns the negation of isHeaderSupported. The source argument isn't read.
     */
    fun isValidTemplate(target: JsonModelBaseData?, source: JsonModelBaseData?): Boolean {
        if (target?.header == null) {
            return true
        }

        val base: String? = target.header.base_id

        if (base != null) {
            return if (baseIds.contains(base)) {
                !isHeaderSupported(target)
            } else {
                true
            }
        }
        return true
    }

    /**
     * Parses and normalizes the raw JSON first; malformed JSON makes Gson throw, and that
     * exception isn't caught here.
     */
    fun isValidRawData(raw: String): Boolean {
        return isValidTemplate(fromJsonString(raw), null)
    }

    // 校验头部是否支持
    private val headerItemIdSupported = HashMap<String, List<Long>>() // 校验支持的item

    /**
     * Returns false on a null template or header, on a base_id with no recorded ids, on any
     * non-custom header item or image item whose id isn't recorded, on an illegal body, or on any
     * exception. Example: with recorded ids [1, 2], header items 1, 2 and a custom 9 pass, while a
     * non-custom 3 fails.
     */
    private fun isHeaderSupported(template: JsonModelBaseData?): Boolean {

        if (template == null) {
            return false
        }
        try {
            if (template.header == null) {
                return false
            }

            val supported = headerItemIdSupported[template.header.base_id]
            if (supported == null) {
                return false
            }
            // 检查标题部分
            template.header.items?.forEach {
                // 如果是用户自定义，则不考虑
                if (it.userCustom) {
                    // Acts as continue: the lambda returns for this item only, and the loop goes
                    // on; the plain returns below leave the whole method, since forEach is inline.
                    return@forEach
                }

                if (!supported.contains(it.id)) {
                    return false
                }
            }

            // 校验图片头部
            template.header.imageItems?.forEach {
                if (!supported.contains(it.id.toLong())) {
                    return false
                }
            }

            // 校验body项
            if (!isBodyLegal(template.body)) {
                Logger.instance.logFatal(processorTag, "body is illegal ${template.body}")
                return false
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 目前只支持Text和Image两种item
     */
    private fun isBodyLegal(bodyItems: List<BodyItem>?): Boolean {
        // Only ids 160 and 260 are accepted, and a null or empty body is legal. A type-4 TextItem
        // with id 160 must be directly followed by an ImageItem: [160 type 4, 260] passes, while a
        // trailing [160 type 4] or [160 type 4, 160] fails.
        bodyItems?.forEachIndexed { index, bodyItem ->
            when (bodyItem.id) {
                // 文本项
                160 -> {
                    // 嵌入图片的text，其后一个必须是image，否则非法
                    if (bodyItem is TextItem && bodyItem.id == 160 && bodyItem.type == 4 && (index + 1 >= bodyItems.size || bodyItems[index + 1] !is ImageItem)) {
                        return false
                    }
                }

                // 图片项
                260 -> {
                }

                else -> return false
            }
        }
        return true
    }

    /**
     * Each call builds a new Gson whose adapter covers only fields declared as
     * ArrayList<BodyItem>, so the body goes through BodyItemAdapter while other fields use Gson's
     * default reflection.
     */
    fun serialize(input: JsonModelBaseData): String {
        val gson =
            GsonBuilder().registerTypeAdapter(object : TypeToken<ArrayList<BodyItem>>() {}.type,
                BodyItemAdapter()).create()
        return gson.toJson(input, JsonModelBaseData::class.java)
    }

    /**
     * Unlike fromJsonString, this skips normalizeData, so asset templates keep a null body or an
     * unchecked header exactly as parsed.
     */
    private fun fromJsonElement(element: JsonElement): JsonModelBaseData {
        val gson =
            GsonBuilder().registerTypeAdapter(object : TypeToken<ArrayList<BodyItem>>() {}.type,
                BodyItemAdapter()).create()
        return gson.fromJson(element, JsonModelBaseData::class.java)
    }

    fun fromJsonString(input: String): JsonModelBaseData {
        val gson =
            GsonBuilder().registerTypeAdapter(object : TypeToken<ArrayList<BodyItem>>() {}.type,
                BodyItemAdapter()).create()
        val data = gson.fromJson(input, JsonModelBaseData::class.java)
        // Runs the header's checkAndFixSelf and replaces a missing body with an empty list before
        // the data reaches validation.
        normalizeData(data)
        return data
    }

    private fun normalizeData(data: JsonModelBaseData?) {
        if (data != null) {
            data.header?.checkAndFixSelf()
            if (data.body == null) {
                data.body = ArrayList()
            }
        }
    }

    /**
     * 序列化和反序列化只针对id和其对应的数据类型处理，这样就不用对每一个类型的item定义adapter，
     * 但会有风险，id和结构变化处理不匹配
     */
    private class BodyItemAdapter : TypeAdapter<List<BodyItem>?>() {
        override fun write(out: JsonWriter, value: List<BodyItem>?) {
            writeBodyItems(out, value)
        }

        override fun read(jsonReader: JsonReader): List<BodyItem>? {
            return readBodyItems(jsonReader)
        }

        /**
         * Writes an array with one object per item, each carrying its id. Id 160 adds type, title
         * and content; id 260 adds mediaLayout, betterLayoutSwitch and media; any other id writes
         * only the id. A null list writes an empty array.
         */
        fun writeBodyItems(out: JsonWriter, bodyItems: List<BodyItem>?) {
            out.beginArray()
            bodyItems?.forEach {
                out.beginObject()
                out.name("id").value(it.id)
                when (it.id) {
                    160 -> {
                        // The cast throws ClassCastException if an id-160 item isn't a TextItem,
                        // and the same holds for id 260 and ImageItem.
                        it as TextItem
                        out.name("type").value(it.type)
                        out.name("title").jsonValue(GsonHolder.getGson().toJson(it.title, Text::class.java))
                        out.name("content").jsonValue(GsonHolder.getGson().toJson(it.content, Text::class.java))
                    }

                    260 -> {
                        it as ImageItem
                        out.name("mediaLayout").value(it.mediaLayout)
                        val mediaListType = object : TypeToken<List<Media?>?>() {}.type
                        out.name("betterLayoutSwitch").value(it.betterLayoutSwitch)
                        out.name("media").jsonValue(GsonHolder.getGson().toJson(it.media, mediaListType))
                    }

                    else -> {
                    }
                }
                out.endObject()
            }
            out.endArray()
        }

        /**
         * Fields may come in any order, and unknown names and non-object array elements are
         * skipped. Missing values keep the defaults below, so an object without an id becomes
         * DummyItem(-1), which isBodyLegal later rejects.
         */
        fun readBodyItems(jsonReader: JsonReader): List<BodyItem> {
            val list = ArrayList<BodyItem>()
            jsonReader.beginArray()
            while (jsonReader.hasNext()) {
                when (jsonReader.peek()) {
                    JsonToken.BEGIN_OBJECT -> {
                        jsonReader.beginObject()
                        var id = -1
                        var type = -1
                        var title: Text? = null
                        var content: Text? = null
                        var columnCount = -1
                        var betterLayoutSwitch = true
                        var mediaList: MutableList<Media>? = ArrayList()
                        while (jsonReader.hasNext()) {
                            when (jsonReader.nextName()) {
                                "id" -> id = jsonReader.nextInt()
                                "type" -> type = jsonReader.nextInt()
                                "title" -> title =
                                    GsonHolder.getGson().fromJson(jsonReader, Text::class.java)

                                "content" -> content =
                                    GsonHolder.getGson().fromJson(jsonReader, Text::class.java)

                                "mediaLayout" -> columnCount = jsonReader.nextInt()
                                "betterLayoutSwitch" -> betterLayoutSwitch = jsonReader.nextBoolean()
                                "media" -> {
                                    val mediaListType = object : TypeToken<List<Media?>?>() {}.type
                                    mediaList = GsonHolder.getGson().fromJson(jsonReader, mediaListType)
                                }

                                else -> jsonReader.skipValue()
                            }
                        }
                        jsonReader.endObject()
                        if (id == 160) {
                            list.add(TextItem(id, type, title, content))
                        } else if (id == 260) {
                            // A missing media field keeps the empty default, while an explicit
                            // JSON null sets mediaList to null, which this check replaces with an
                            // empty list.
                            if (mediaList == null) {
                                mediaList = ArrayList()
                            }
                            list.add(ImageItem(id, columnCount, betterLayoutSwitch, mediaList!!))
                        } else {
                            list.add(DummyItem(id))
                        }
                    }

                    else -> jsonReader.skipValue()
                }
            }
            jsonReader.endArray()
            return list
        }
    }
}
