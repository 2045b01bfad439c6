/*
 * Groups an optional id with a required list of AIModelItemBean entries.
 */
package com.calvelin.xcamerasdk.model.cv

data class AIModel(
    val id: String? = "",
    val items: List<AIModelItemBean>
)
