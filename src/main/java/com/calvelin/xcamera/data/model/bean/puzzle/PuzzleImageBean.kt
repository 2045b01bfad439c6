/*
 * Serializable record of one puzzle image, whose filePath and mediaUrl can be reassigned after
 * construction while all other fields stay fixed.
 */
package com.calvelin.xcamera.data.model.bean.puzzle

import java.io.Serializable

data class PuzzleImageBean(
    val type: String,
    var filePath: String,
    var mediaUrl: String,
    val descr: String,
    val rotation: Int,
    val width: Int,
    val height: Int
) : Serializable
