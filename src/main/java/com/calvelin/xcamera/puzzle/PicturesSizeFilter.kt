/*
 * Passes non-images; images need nonzero sides, a side ratio of at most 3 either way, and a size
 * of at most 35 MiB.
 */
package com.calvelin.xcamera.puzzle

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

internal object PicturesSizeFilter : (LocalMedia) -> Boolean {

    override fun invoke(it: LocalMedia): Boolean = !PictureMimeType.isHasImage(it.mimeType) ||
            (it.height != 0 && it.width != 0 && it.height.toFloat() / it.width <= 3 && it.width.toFloat() / it.height <= 3 && it.size <= (35 * 1024 * 1024))

}
