/*
 * Top-level holder whose single required field is the ResourceConfigBean.
 */
package com.calvelin.xcamerasdk.model.cv

data class ResourceConfigInfoResponse(
    val resource: ResourceConfigBean
)
