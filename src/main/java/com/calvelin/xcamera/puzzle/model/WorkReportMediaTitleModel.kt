/*
 * Titled media section item that keeps a private title string, a WorkReportTwoTextModel for its
 * text, and an ImageItem whose layout follows layoutStatus. After construction, id is 260 and type
 * is 4.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils

class WorkReportMediaTitleModel(title: String, initStatus: WorkReportTemplateStatus) :
    WorkReportBaseModel() {
    private var title: String
    var textModel: WorkReportTwoTextModel
    var layoutStatus: Int
    var imgModel: ImageItem

    init {
        layoutStatus = 1
        this.title = title

        // 文本模型使用的是设置初始状态之前的状态
        textModel = WorkReportTwoTextModel(this.title, "", false, status)
        imgModel = WorkReportUtils.createImageItem(layoutStatus)
        this.status = initStatus
        id = 260
        type = 4
    }

    val titleText: Text?
        get() = textModel.titleText

    var mediaGroup: ImageItem? = null

    fun getLayout(): Int {
        return layoutStatus
    }

    /**
     * Updates both values so getLayout and the image item stay in step.
     */
    fun setLayout(layout: Int) {
        layoutStatus = layout
        imgModel.mediaLayout = layout
    }

    var titleItem: TextItem? = null

    /**
     * Replaces textModel but not this.title, so getTitle still returns the old title; the new
     * model takes the current status.
     */
    fun setTitleText(title: String) {
        textModel = WorkReportTwoTextModel(title, "", false, status)
    }

    fun getTitle(): String {
        return title
    }

    fun setTitle(title: String) {
        this.title = title
    }

    override fun equals(other: Any?): Boolean {
        // Requires the base id and status to match, then compares the text models and media
        // counts; two null media groups count as equal.
        return if (other === this) true else if (!super.equals(other) || other == null || other !is WorkReportMediaTitleModel) false else {
            other.textModel == textModel && other.mediaGroup?.media?.size == mediaGroup?.media?.size
        }
    }
}
