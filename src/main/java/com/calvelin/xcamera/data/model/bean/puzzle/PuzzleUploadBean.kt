/*
 * Serializable payload pairing a theme's ID, size and layout settings with its PuzzleImageBean
 * list; only themeImageUrl can be reassigned after construction.
 */
package com.calvelin.xcamera.data.model.bean.puzzle

import java.io.Serializable

data class PuzzleUploadBean(
    val version: String,
    var themeImageUrl: String,
    val themeID: String,
    val themeWidth: Double,
    val themeHeight: Double,
    val themeMarginBottom: Double,
    val layoutType: String,
    val openBetterLayout: String, // 是否启用拼图优化
    val shareUserID: String, // 分享者ID
    val mediaItems: List<PuzzleImageBean>
) : Serializable
