/*
 * Holds one category as an ID string and a name string.
 */
package com.calvelin.xcamera.data.model.bean.search

data class Category(val categoryID:String, val categoryName:String)
