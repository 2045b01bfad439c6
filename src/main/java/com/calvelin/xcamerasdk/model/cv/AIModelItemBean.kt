/*
 * Holds one model entry's values; only isForce has no default.
 */
package com.calvelin.xcamerasdk.model.cv

data class AIModelItemBean(
    val version: String? = "",
    val url: String? = "",
    val md5: String? = "",
    val name: String? = "",
    val isForce: Boolean
)
