/*
 * Toggles a media item's real path in a caller-owned set. A path already in the set is removed and
 * approved. A new path is added and approved unless the set already holds limit paths, in which
 * case a limit toast is shown and false is passed on.
 */
package com.calvelin.xcamera.alone

import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.h.h
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.ToastUtils
import java.util.HashSet

class SelectionLimiter(private val set: HashSet<String>, private val limit: Int) : h {
    override fun a(fragment: FragmentActivity?, media: LocalMedia?, consume: Consumer<Boolean>) {
        // media must be non-null, because the !! throws otherwise.
        if (set.contains(media!!.realPath)) {
            set.remove(media.realPath)
            consume.accept(true)
        } else {
            if (set.size == limit) {
                ToastUtils.showCustomToast(UiUtils.getString(R.string.photo_limit_30_tip))
                consume.accept(false)
            } else {
                set.add(media.realPath)
                consume.accept(true)
            }
        }
    }

}
