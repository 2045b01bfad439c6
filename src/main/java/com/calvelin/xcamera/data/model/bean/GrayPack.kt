/*
 * Holds a replaceable list of strings and three read-only flags, each defaulting to false.
 */
package com.calvelin.xcamera.data.model.bean

data class GrayPack(var packLis: List<String>,
                    val showGrayTip: Boolean = false,
                    val uploadBadEnvironment: Boolean = false,
                    val infinityShow: Boolean = false)
