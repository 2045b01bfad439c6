/*
 * Records a watermark change by name, ID, group flag and group ID, plus a change ID and a
 * recent-use flag that are set after construction. Because those two live in the class body, the
 * generated equals and hashCode would ignore them. Both methods are therefore written by hand to
 * cover all six values, and toString lists all six as well.
 */
package com.calvelin.xcamera.data.model.bean

/**
 * 水印变更记录
 */
data class WaterMarkChange(val waterMarkName: String, var waterMarkId: String, val groupWaterMark: Boolean, var groupId: String = "") {
    /**
     * This is not a constructor parameter, so copy() leaves it at "" and gives it no component
     * function.
     */
    var changeId: String? = ""
    var isFromUseRecent = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WaterMarkChange) return false
        if (waterMarkName != other.waterMarkName) return false
        if (waterMarkId != other.waterMarkId) return false
        if (groupWaterMark != other.groupWaterMark) return false
        if (groupId != other.groupId) return false
        if (changeId != other.changeId) return false
        return isFromUseRecent == other.isFromUseRecent
    }

    /**
     * Hashes the same six values that equals compares, so two equal changes always get the same
     * hash.
     */
    override fun hashCode(): Int {
        var result = waterMarkName.hashCode()
        result = 31 * result + waterMarkId.hashCode()
        result = 31 * result + groupWaterMark.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + (changeId?.hashCode() ?: 0)
        result = 31 * result + isFromUseRecent.hashCode()
        return result
    }

    override fun toString(): String {
        return "WaterMarkChange(waterMarkName='$waterMarkName', waterMarkId='$waterMarkId', groupWaterMark=$groupWaterMark, groupId='$groupId', changeId=$changeId, isFromUseRecent=$isFromUseRecent)"
    }
}
