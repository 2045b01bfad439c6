/*
 * Turns parsed report template data into the display models that PuzzleAdapter renders, setting
 * view types where needed. A media group becomes one model per media item plus a title model, and
 * text items become two-text models. A Header is wrapped in a WorkReportHeaderModel, from which
 * form rows and custom text models are built. Form rows keep only switched-on entries, with date
 * and weather entries reformatted. Custom models carry the header's theme name, parsed theme color
 * and enabled state.
 */
package com.calvelin.xcamera.puzzle

import android.graphics.Color
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.FormItem
import com.calvelin.xcamera.puzzle.model.Header
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportCustomModel
import com.calvelin.xcamera.puzzle.model.WorkReportFormModel
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.model.WorkReportMediaTitleModel
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus

object WorkReportModelMapper {

    /**
     * 创建工作报告数据体
     */
    fun createMediaModel(media: Media, mediaGroup: ImageItem): MediaModel {
        return MediaModel(media, mediaGroup)
    }

    /**
     * 媒体头部数据 （照片或者视频）
     */
    fun createMediaTitleModel(textItem: TextItem, item: ImageItem?): WorkReportMediaTitleModel {
        // A null title becomes an empty string, and the model keeps references to both the source
        // text item and its media group.
        return WorkReportMediaTitleModel(
            textItem.title?.data ?: "", WorkReportTemplateStatus.USE
        ).apply {
            viewType = PuzzleAdapter.VIEW_TYPE_EMPTY
            mediaGroup = item
            this.titleItem = textItem
        }
    }

    /**
     * 创建两个类的文本（常用文本和编辑文本类型）
     */
    fun createTwoTextModel(textItem: TextItem, needRemove: Boolean): WorkReportTwoTextModel {
        return WorkReportTwoTextModel(
            textItem.title?.data ?: "",
            textItem.content?.data ?: "",
            needRemove,
            WorkReportTemplateStatus.USE
        ).apply {
            viewType = PuzzleAdapter.VIEW_TYPE_TWO_TEXT
            type = textItem.type
        }
    }

    fun createMediaModels(imageItem: ImageItem): List<MediaModel> {
        val items: MutableList<MediaModel> = ArrayList()
        // Every model points at the same imageItem as its group, and an empty media list yields an
        // empty list.
        for (media in imageItem.media) {
            items.add(createMediaModel(media, imageItem))
        }
        return items
    }

    /**
     * 创建Header（水印）日期 时间，地址等等...
     */
    private fun createHeaderModel(header: Header): WorkReportHeaderModel {
        return WorkReportHeaderModel(header)
    }

    /**
     * 创建Header中的自定义文本
     */
    fun createCustomModels(header: Header): List<WorkReportCustomModel> {
        val headerModel = createHeaderModel(header)
        return createSpecialCustomModels(headerModel)
    }

    /**
     * 创建表单Model表单中的一个行数据
     */
    fun createFormModels(header: Header, hasWeather: Boolean): List<WorkReportFormModel> {
        val items: MutableList<WorkReportFormModel> = ArrayList()
        var i = 0
        header.form?.let {
            // Form items without a single switched-on entry are skipped entirely, and a null list
            // is treated as empty.
            for (formItem in it.list?.filter { formItem -> formItem.list.any { it.switchStatus } }
                ?: emptyList()) {
                val workReportFormModel = createFormModel(formItem)
                // The counter i advances only for items without an id, so ids null, "a", null
                // become "0", "a", "1".
                workReportFormModel.formId =
                    if (formItem.id.isNullOrEmpty()) (i++).toString() else formItem.id
                workReportFormModel.items.forEach { item ->
                    if (item.id == 1000L) {
                        // Item 1000 is formatted by WorkReportHeaderModel.date using its own
                        // content and style, except for the single marker value checked here,
                        // which is cleared to empty.
                        item.content = if (item.content == "辶") {
                            ""
                        } else {
                            WorkReportHeaderModel.date(
                                "c006",
                                item.content,
                                item.style
                            )
                        }
                    }

                    // Item 4000 is rewritten through getWeather only when the caller passes
                    // hasWeather; otherwise its stored content is kept.
                    if (item.id == 4000L && hasWeather) {
                        val weatherContent = WorkReportHeaderModel.getWeather(
                            item.content,
                            item.style
                        )
                        item.content = weatherContent
                    }
                }
                items.add(workReportFormModel)
            }
        }
        return items
    }

    /**
     * 创建表单Model表单中的一个行数据
     */
    fun createFormModel(formItem: FormItem): WorkReportFormModel {
        // filter builds a new list holding only switched-on entries, leaving the form item's own
        // list untouched.
        return WorkReportFormModel(
            formItem.isSameGrid,
            formItem.list.filter { it.switchStatus } as MutableList<Item>)
    }

    /**
     * 创建自定义Header文本的数据
     */
    fun createCustomModel(headerModel: WorkReportHeaderModel, item: Item): WorkReportCustomModel {
        // The theme id is resolved once and reused for the name and enabled lookups.
        // Color.parseColor throws IllegalArgumentException if the header's theme color string
        // cannot be parsed.
        val themeId = headerModel.baseId()
        return WorkReportCustomModel(
            item, headerModel.getThemeNameByThemeId(themeId),
            Color.parseColor(headerModel.header.theme.color),
            headerModel.headerEnable(themeId)
        )
    }

    /**
     * 创建所有的自定义文本和Header文本
     */
    fun createSpecialCustomModels(headerModel: WorkReportHeaderModel): MutableList<WorkReportCustomModel> {
        val items: MutableList<WorkReportCustomModel> = ArrayList()
        val themeId = headerModel.baseId()

        // Only switched-on special items are kept, while the open custom items appended below are
        // added without that filter.
        headerModel.getSpecialCustomItems(themeId)
            .filter { it.switchStatus }
            .forEach {
                items.add(
                    WorkReportCustomModel(
                        it, headerModel.getThemeNameByThemeId(themeId),
                        Color.parseColor(headerModel.header.theme.color),
                        headerModel.headerEnable(themeId)
                    )
                )
            }

        // 常用文本数据，放在自定义文本末尾
        headerModel.getOpenCustomItems()
            .forEach {
                items.add(
                    WorkReportCustomModel(
                        it, headerModel.getThemeNameByThemeId(themeId),
                        Color.parseColor(headerModel.header.theme.color),
                        headerModel.headerEnable(themeId)
                    )
                )
            }

        // The result holds the special items in their order followed by the open items in theirs,
        // in a new mutable list on every call.
        return items
    }
}
