/*
 * Enumerates six work report template states, from IDLE through PUZZLE.
 */
package com.calvelin.xcamera.puzzle.utils

enum class WorkReportTemplateStatus{  IDLE, // 空闲
    CREATE, // 创建
    MODIFY,
    USE,
    PREVIEW,
    PUZZLE

}
