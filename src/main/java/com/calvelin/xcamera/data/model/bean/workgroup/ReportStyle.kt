package com.calvelin.xcamera.data.model.bean.workgroup

/**
 * 汇报界面的样式变更
 */
data class ReportStyle(var readWorkReport: Boolean = false, var newWorkReportCountTotal: Int = 0)
