/*
 * Stores a category with a fixed id and category ID and an editable name, and both strings default
 * to empty.
 */
package com.calvelin.xcamera.room.entity

data class CloudCategoryEntity(
    public val id: Int,
    public val categoryID: String = "",
    public var categoryName: String = "",
)
