/*
 * Holds a watermark record that links a watermark ID to a base ID and a category ID.
 */
package com.calvelin.xcamera.room.entity

/**
 * Every field has a default, and only updateTime and coverUrl may be null.
 */
data class CloudWaterMarkEntity(
    public var id: Int = 0,
    public var watermarkID: String = "",
    public var name: String = "",
    public var baseID: String = "",
    public var categoryID: String = "",
    public var watermarkType: Int = 0,
    public var updateTime: String? = "",
    public var coverUrl: String? = "",
    public var watermarkContent: String = "",// 具体信息
    public var used: Boolean = false
)
