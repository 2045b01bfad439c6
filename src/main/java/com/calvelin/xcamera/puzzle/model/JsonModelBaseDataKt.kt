/*
 * Factory helpers and extensions for the template model. checkAndFixSelf fills missing Header
 * fields in place with defaults: a logo, a theme built from base_id, empty lists and an empty
 * version, so later readers need no null checks. base_id is settled first because the default
 * theme is derived from it. calcImageSize turns a target width into a width and height using the
 * media's aspect ratio, swapping sides for quarter-turn rotations.
 */
@file:JvmName("JsonModelBaseDataKt")

package com.calvelin.xcamera.puzzle.model

import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils

fun createLogoItem() = Logo("", 0, 120, "1", 40, false, "")

/**
 * 创建默认 theme III的默认颜色 根据TemplateId（base_id）来区分
 */
fun createDefaultThemeById(baseId: String): Theme {
    // The theme color is looked up per base_id, so templates get different default colors, and the
    // version is fixed at "1.0".
    val colorById = WorkReportUtils.getColorById(baseId)
    val defaultVersion = "1.0"
    return Theme(colorById, defaultVersion, null) // 默认自带
}

fun createDefaultItem(
    id: Long,
    name: String,
    contentDesc: String,
    authControl: Boolean,
    switchStatus: Boolean,
) = Item(contentDesc, 0, id, 0, authControl, name, switchStatus)


/**
 * 处理自己的逻辑，保证Header的正确
 *
 * 如果Header不包含logo，那么就创建一个默认的logo放进去
 */
fun Header.checkAndFixSelf() {

    if (this.base_id == null) {
        Logger.instance.logFatal(
            JsonModelBaseData::class.java.simpleName,
            "base_id is null or empty"
        )
        // It falls back to "c001" after logging, so the theme lookup below still has a key.
        this.base_id = "c001"
    }

    if (this.logo == null) {
        this.logo = createLogoItem()
    } else {
        this.logo?.let { logo: Logo ->
            if (logo.url == null) {
                logo.url = ""
            }

            if (logo.scale == null) {
                logo.scale = 1.toString()
            }

            logo.gravity
            logo.size ?: 40

            // A zero size counts as unset and gets the same 40 that createLogoItem uses.
            if (logo.size == 0) {
                logo.size = 40
            }

        }
    }

    if (this.theme == null) {
        this.theme = createDefaultThemeById(this.base_id)
    }

    if (this.items == null) {
        this.items = arrayListOf()
    }
    if (this.imageItems == null) {
        this.imageItems = arrayListOf()
    } else {
        this.imageItems.forEach { imageItem: HeaderImageItem ->
            if (imageItem.url == null) {
                imageItem.url = ""
            }
            if (imageItem.alpha == null) {
                imageItem.alpha = "1"
            }
            if (imageItem.scale == null) {
                imageItem.scale = "1"
            }
        }
    }
    if (this.version == null) {
        this.version = ""
    }
}

val Media.isEmpty: Boolean
    get() = comment.isNotEmpty() && sourceType == 2 && src == ""


fun createEmptyMedia(): Media {
    return Media("",
        0,
        0,
        0,
        0,
        src = "")
}

fun Media.calcImageSize(size: Int): android.util.Size {
    return calcImageSize(size, imageWidth, imageHeight, rotate)
}

fun calcImageSize(
    size: Int,
    width: Int,
    height: Int,
    rotate: Int,
): android.util.Size {
    // A rotation of 90 or 270 swaps the sides, so size 100 with 400x300 at rotate 90 gives ratio
    // 1.33 and Size(100, 133).
    val ratio = (rotate % 180 == 90).let {
        when (it) {
            true -> width * 1f / height
            false -> height * 1f / width
        }
    }
    // Example: size 100, 400x300, rotate 0 gives ratio 0.75, w 100 and h 75, so
    // the result is Size(100, 75).
    val w = size
    val h = (size * ratio)
    return android.util.Size(w, h.toInt())
}
