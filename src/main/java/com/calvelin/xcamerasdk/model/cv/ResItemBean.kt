/*
 * Holds one resource entry; the strings default to empty and may be null, but isForce is required.
 */
package com.calvelin.xcamerasdk.model.cv

data class ResItemBean(val version: String?="",
                       val url: String?="",
                       val md5: String?="",
                       val name:String?="",
                       val isForce:Boolean)
