/*
 * Turns puzzle data saved in an older JSON form into the current template model, and keeps the
 * photos that template uses in a private cache folder. migrateLastUsedData reads the JSON from
 * preferences, takes the system template with the same id, rebuilds its header and body, and wraps
 * it in OneTemplateInfo. It returns null when nothing matches. cacheLastUsedMedia then reuses or
 * deletes files already in the cache folder, copies the rest in, and points each media src at its
 * cached copy. The nested classes mirror the stored JSON, using their one-letter names as keys.
 */
package com.calvelin.xcamera.puzzle

import android.content.SharedPreferences
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.store.PreferenceUtil
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import com.calvelin.xcamera.puzzle.model.BodyItem
import com.calvelin.xcamera.puzzle.model.Form
import com.calvelin.xcamera.puzzle.model.Header
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.OneTemplateInfo
import com.calvelin.xcamera.puzzle.model.PuzzleData
import com.calvelin.xcamera.puzzle.model.Text
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.Theme
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils
import com.calvelin.xcamera.util.FileUtil
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils.StoragePaths
/**
 * Key of the old JSON inside the separate lastUsedPuzzleData preferences opened below.
 */
private val last_used_puzzle_data = "last_used_puzzle_data"

/**
 * 用于处理升级前的上次使用的拼图数据.
 */
class LastUsedDataProcessor {

    private val tag = "LastUsedDataProcessor"
    private val preferences: SharedPreferences = PreferenceUtil.getPreferences("lastUsedPuzzleData")

    /**
     * 加载上次使用的拼图数据
     */
    private fun loadLastUsedData(): LastUsedData2? {
        // No stored JSON gives null. Malformed JSON is not caught here, so the Gson exception
        // reaches the caller of migrateLastUsedData.
        val json = preferences.getString(last_used_puzzle_data, null)

        json?.let {
            return GsonHolder.getGson().fromJson(it, LastUsedData2::class.java)
        }

        return null
    }


    /**
     * 迁移上次使用的拼图数据
     */
    fun migrateLastUsedData(): OneTemplateInfo? {

        Logger.instance.logDebug(tag, "start migrate puzzle last data")

        val lastUsedData = loadLastUsedData()
        // Null also comes back when no system template has the stored id a.
        if (lastUsedData != null) {
            Logger.instance.logDebug(tag, "has last data before version_215")
            // 获取同ID的template
            val newTemplate = WorkReportDataProcessor.loadSystemTemplates().firstOrNull { lastUsedData.a == it.id } ?: return null
            val body = mutableListOf<BodyItem>()
            // 遍历拼图数据
            var currentImageItem: ImageItem? = null
            var tempImageList = mutableListOf<Media>()
            // Consecutive photo entries are gathered into one ImageItem, and a text entry closes
            // the group. For example, photo, photo, text, photo becomes ImageItem with 2 media,
            // then TextItem, then ImageItem with 1 media.
            lastUsedData.e?.forEach {

                if (it.d == PuzzleData.TYPE_TEXT) {
                    it.f?.let { text ->
                        body += TextItem(160, 2, null, Text(text.b))
                        // Clearing the current item makes the next photo open a new group. A text
                        // entry whose f is null is skipped and does not close the group.
                        currentImageItem = null
                    }
                }

                if (it.d == PuzzleData.TYPE_PHOTO) {
                    if (currentImageItem == null) {
                        // 创建新的ImageItem
                        tempImageList = mutableListOf()
                        // The second argument is the stored d minus one, so the default d of 2
                        // gives 1. tempImageList is shared with the item, so later adds land
                        // inside it.
                        body += ImageItem(260, lastUsedData.d - 1, true, tempImageList).also { item -> currentImageItem = item }
                    }

                    val media = it.e
                    // A photo entry with null media still opens an ImageItem if it starts a group,
                    // so such an item can stay empty.
                    if (media != null) {
                        tempImageList.add(
                            Media(
                                media.a,
                                media.h.mediaType,
                                media.h.orientation,
                                media.h.width,
                                media.h.height,
                                0,
                                media.h.path
                            )
                        )
                    } else {
                        Logger.instance.logDebug(tag, "photo is null")
                    }
                }
            }
            // The header is built from fixed defaults plus the stored id, with the theme color
            // looked up by WorkReportUtils.getColorById for that id.
            val header = Header(lastUsedData.a, emptyList(), mutableListOf(), Form(mutableListOf()), Logo("", 0, 120, "1", 40, false, ""),
                Theme(WorkReportUtils.getColorById(lastUsedData.a), "1", null), "2")
            newTemplate.header = header
            val headerModel = WorkReportHeaderModel(header)
            // The old check beans are converted to WatermarkItem2 and applied through a header
            // model that wraps the new header.
            lastUsedData.b?.let { checkBeans -> headerModel.updateHeaderModel(checkBeans.map { it.toCheckBean() }) }
            // Replaces the system template's own body with a fresh ArrayList copy of the rebuilt
            // items.
            newTemplate.body = ArrayList(body)
            // Only the template and its id are set; the other fields get zero or empty values.
            return OneTemplateInfo(0, newTemplate.id, "", 0L, "", newTemplate, "")
        }
        return null
    }


    /**
     * 缓存上次使用的图片.
     */
    fun cacheLastUsedMedia(lastTemplateInfo: OneTemplateInfo) {
        lastTemplateInfo.template?.let { template ->
            val downloadList = template.body.filter { it.id == 260 }.map { it as ImageItem }.flatMap { it.media }.toHashSet()
            // Cache folder under the app's internal files directory. The media to cache were
            // gathered just above from body items with id 260, the id the migration gives to
            // ImageItem.
            val parent = FileProxy(AppContext.context.filesDir, "puzzleMedia")
            if (!parent.exists()) {
                parent.mkdirs()
            }
            // 遍历所有文件，移除已存在的.
            parent.listFiles()?.forEach { file ->
                downloadList.filter {
                    // A cached file matches only when it is non-empty and its name equals the file
                    // name of the media's src. Two media with the same file name therefore share
                    // one cache file.
                    file.length() != 0L && FileProxy(it.src).name == file.name
                }.also { ret ->
                    // 移除已存在的
                    downloadList.removeAll(ret)
                    // 重新定向已存在的
                    ret.forEach {
                        // Matched media point at the cached file and have already been dropped
                        // from the copy list.
                        it.src = file.absolutePath
                    }
                    // 如果找不到则删除，可能没用了
                    if (ret.isEmpty()) {
                        Logger.instance.logDebug(tag, "delete cache file(${file.name})")
                        // A cached file that no media names is deleted, so files left from older
                        // templates do not pile up.
                        FileUtil.deleteWithAppContext(file)
                    }
                }
            }
            // 缓存所有图片到本地.
            Logger.instance.logDebug(tag, "need cache file ${downloadList.size}")
            downloadList.forEach {
                val targetFile = FileProxy(it.src)
                val targetPath = parent.absolutePath + "/" + targetFile.name
                val result = try {
                    // A copy that throws is logged and treated as a failure, which leaves that
                    // media's src at its old path.
                    StoragePaths.copyFile(targetFile.absolutePath, targetPath)
                } catch (e: Exception) {
                    Logger.instance.logError(tag, "copy puzzle media failed", e)
                    false
                }
                Logger.instance.logDebug(tag, "copy puzzle media(${targetFile.absolutePath}) to cache path ($targetPath) is ${if (result) "success" else "failure"}")
                if (result) {
                    it.src = targetPath
                }
            }
        }
    }

    // 字段名即已存储 JSON 的键
    class CheckBean2(
        val k: Long,
        val l: String,
        var m: Int,
        var n: String
    ) {
        var b = false
        var c = ""
        var h = ""
        var e = false
        var d = false
        /**
         * g becomes WatermarkItem2.width in toCheckBean, and is 530 unless set otherwise.
         */
        var g = 530

        // 按条目类型选择布局
        var layoutId: Int = 0
            get() = when (m) {
                // m selects the layout: 1, 0, 4 and 5 have their own layouts, and every other
                // value gets the common one. The getter computes this on each read, so an assigned
                // layoutId is not returned.
                1 -> R.layout.item_edit_list_icon
                0 -> R.layout.item_edit_list_title
                4 -> R.layout.item_edit_list_select_color
                5 -> R.layout.item_add_custom_puzzle_info
                else -> R.layout.item_edit_list_common
            }

        var i: Int = 0xffb0b2be.toInt()

        /**
         * Reads return the constant in the getter when b is true and i otherwise. A value assigned
         * to j is stored but never returned.
         */
        var j: Int = 0xff000000.toInt()
            get() = if (b) 0xff000000.toInt() else i

        /**
         * Reads return the stored text only when b is true, and the fixed placeholder string
         * otherwise.
         */
        var f = "已隐藏"
            get() = if (b) field else "已隐藏"

        fun toCheckBean(): WatermarkItem2 {
            // Copies every field across. textColor and label go through the getters above, so they
            // already reflect b.
            val item = WatermarkItem2(k, l, m, n)
            item.visible = b
            item.logoUrl = c
            item.remark = h
            item.textColor = j
            item.hiddenColor = i
            item.label = f
            item.required = e
            item.width = g
            item.editable = d
            return item
        }
    }

    // 字段名即已存储 JSON 的键
    class LastUsedData2 {
        var a = ""
        /**
         * d defaults to 2, and migrateLastUsedData subtracts one from it for the ImageItem.
         */
        var d = 2
        var e: List<PuzzleData2>? = null
        var b: List<CheckBean2>? = null
    }

    class PuzzleData2 {
        var viewType: Int = 0
        /**
         * Migration compares d with PuzzleData.TYPE_TEXT and TYPE_PHOTO; viewType is not read
         * there.
         */
        var d: Int = 0
        var e: PuzzleMedia2? = null
        var f: PuzzleText2? = null

        constructor(d: Int, e: PuzzleMedia2?, f: PuzzleText2?) {
            this.d = d
            this.e = e
            this.f = f
        }
    }

    class PuzzleMedia2 {

        var g = false
        val h: AlbumFile
        /**
         * a becomes the first argument of the migrated Media. h supplies its media type,
         * orientation, width, height and path, while g is not read by the migration.
         */
        var a = ""

        constructor(g: Boolean, h: AlbumFile) {
            this.g = g
            this.h = h
        }

    }

    class PuzzleText2 {
        var b = ""
        var c: Int = 0
        /**
         * Fixed at 160. In the migration only b is carried into the new Text.
         */
        val a = 160
        constructor(b: String, c: Int) {
            this.b = b
            this.c = c
        }
    }
}
