package com.calvelin.xcamera.puzzle.pictureselector.model

import android.content.Context
import androidx.core.util.Consumer
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.entity.LocalMedia
import com.calvelin.xcamera.data.model.bean.album.PhotoBean

/**
 * A process-wide singleton of replaceable hooks for filtering, selectability, result delivery and
 * an enabled check. Values assigned here persist across screens until reset restores the defaults.
 */
object PictureSelectorConfig {
    var mediaFilter: (LocalMedia) -> Boolean = { true }
    var mediaSelectable: (Context, LocalMedia) -> Boolean = { _, _ -> true }
    var resultCallback: Consumer<Pair<LocalMedia, FragmentActivity>>? = null
    /**
     * By default, only a PhotoBean whose mediaType is 0 counts as selectable.
     */
    var photoSelectable: (Context, PhotoBean) -> Boolean = { _, photoBean -> photoBean.mediaType == 0 }
    var enabledProvider: () -> Boolean = { false }

    /**
     * The defaults here duplicate the property initializers. Changing one copy without the other
     * makes reset disagree with a fresh start.
     */
    fun reset() {
        mediaFilter = { true }
        mediaSelectable = { _, _ -> true }
        resultCallback = null
        photoSelectable = { _, photoBean -> photoBean.mediaType == 0 }
        enabledProvider = { false }
    }
}
