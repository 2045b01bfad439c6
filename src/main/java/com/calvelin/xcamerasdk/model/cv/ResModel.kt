/*
 * Pairs an optional id with a required, non-null list of ResItemBean entries.
 */
package com.calvelin.xcamerasdk.model.cv

data class ResModel(val id: String?="",
                    val items: List<ResItemBean>)
