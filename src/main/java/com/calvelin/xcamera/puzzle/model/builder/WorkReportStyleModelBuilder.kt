/*
 * Creates a new style model on each call. The default keeps the style value the model's
 * constructor gives it, while the other two set style to 1 or 2.
 */
package com.calvelin.xcamera.puzzle.model.builder

import com.calvelin.xcamera.puzzle.model.WorkReportStyleModel

object WorkReportStyleModelBuilder {
    fun createDefaultStyleModel(): WorkReportStyleModel {
        return WorkReportStyleModel()
    }

    fun createStyle1Model(): WorkReportStyleModel {
        val styleModel = WorkReportStyleModel()
        styleModel.style = 1
        return styleModel
    }

    fun createStyle2Model(): WorkReportStyleModel {
        val styleModel = WorkReportStyleModel()
        styleModel.style = 2
        return styleModel
    }
}
