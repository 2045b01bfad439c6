package com.calvelin.xcamera.data.model.bean.uploade

/** A custom watermark row (its title and content) as reported in the edit-save events. */
data class SelfItem(val title: String, val content: String)
