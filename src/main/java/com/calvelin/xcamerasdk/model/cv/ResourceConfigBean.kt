/*
 * Wraps the required list of AIModel groups, which has no default.
 */
package com.calvelin.xcamerasdk.model.cv

data class ResourceConfigBean(
    val aiModel: List<AIModel>
)
