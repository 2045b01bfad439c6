/*
 * Singleton sets that record which signature URLs and template IDs have already been handled. Set
 * templateID before calling isSetTime, because that method checks and marks whatever ID is
 * current.
 */
package com.calvelin.xcamera.puzzle.model

/**
 * 工作报告相关临时性数据暂存单例
 */
object TimeSet {
    val timeSet = HashSet<String>()
    val signSet = HashSet<String>()
    var templateID = ""
        set(value) {
            field = value
        }

    /**
     * 是否已经添加过签名
     */
    fun isSetSign(signUrl: String): Boolean {
        return signSet.contains(signUrl)
    }

    /**
     * 添加签名标记
     */
    fun addSign(signUrl: String) {
        signSet.add(signUrl)
    }

    /**
     * 当前模板是否已经添加过时间，并将其标记为已添加
     */
    fun isSetTime(): Boolean {
        // The check runs before the add, so the first call for an ID returns false and every later
        // call returns true.
        val contains = timeSet.contains(templateID)
        timeSet.add(templateID)
        return contains
    }
}
