/*
 * Defines the Room table input_tab, which stores each tab's text with its insertion time, type
 * code and an extension string.
 */
package com.calvelin.xcamera.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room does not generate the id primary key, so callers must give each row a distinct id.
 */
@Entity(tableName = "input_tab")
data class InputTabEntity(
        @PrimaryKey
        @ColumnInfo(name = "id")
        public var id: Int = 0,
        // 标签里的具体标签
        @ColumnInfo(name = "tab_content")
        public var tabContent: String = "",

        @ColumnInfo(name = "tab_insert_time")
        public var tabInsetTime: Long = 0,

        @ColumnInfo(name = "extension_var")
        public var extensionVar: String = "",// 扩展字段

        @ColumnInfo(name = "tab_type")
        public var tab_type: Int = 0,

)
