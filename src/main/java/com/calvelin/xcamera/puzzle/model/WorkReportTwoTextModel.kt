/*
 * Text item that keeps a title and content pair in a TextItem with id 160. Its type records which
 * parts are non-empty: 3 for both, 1 for title only and 2 otherwise.
 */
package com.calvelin.xcamera.puzzle.model

import android.text.TextUtils

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus

class WorkReportTwoTextModel(
    title: String,
    content: String,
    var isSystem: Boolean,
    initStatus: WorkReportTemplateStatus
) : WorkReportBaseModel() {
    var textModelTextItem: TextItem? = null

    init {
        id = 160
        // For example, title "a" with empty content gives type 1, and both empty gives 2.
        type = when {
            !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)-> 3
            !TextUtils.isEmpty(title)-> 1
            else-> 2
        }

        textModelTextItem = TextItem(160, type, Text(title), Text(content))
        this.status = initStatus
    }

    fun updateWithDefaultTextStyle(title: String,content: String) {
        // Both empty returns early, leaving type and the text item unchanged.
        if (title.isEmpty() && content.isEmpty()) return
        // This is the same mapping as in init, because the both-empty case never reaches this
        // line.
        type = if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content))
             3
         else if (!TextUtils.isEmpty(content))
             2
         else
             1
        textModelTextItem = TextItem(160, type, Text(title), Text(content))
    }

    fun setTextType(type: Int) {
        this.type = type
    }

    val titleText: Text?
        get() = textModelTextItem?.title

    /**
     * Changes the existing Text in place and does nothing if the item or its title is null.
     */
    fun setTitleText(title: String) {
        textModelTextItem?.title?.data = title
    }

    val contentText: Text?
        get() = textModelTextItem?.content

    fun setContentText(content: String) {
        textModelTextItem?.content?.data = content
    }

    override fun equals(other: Any?): Boolean {
        // Requires the base id and status to match, then compares the title and content Text
        // objects.
        return if (other === this) true else if (!super.equals(other) || other == null || other !is WorkReportTwoTextModel) false else {
            other.titleText == titleText && other.contentText == contentText
        }
    }
}
