package com.calvelin.xcamera.data.model.bean.time

/**
 * 时间可靠值 bean
 */
data class TimeReliability(
    var timeReliabilityValue: Int,
    // 是否有重启
    var isRebooted: Boolean = false,
    // 是否重置
    var isCleared: Boolean = false,
    // 计数器 记录
    var lastBootId: String,
    var lastBootCount: Int,
    var rebootStatus: Int,
    var clearStatus: Int,
    var lastLegalTime: Long,
    var netWorkRealTime: Long
)
