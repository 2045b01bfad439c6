/*
 * Applies the same toggle rule to picker media, keyed by real path. A selected item is removed and
 * accepted, while a new one must pass the one-video, duration and remaining-count limits, each
 * failure showing a toast and returning false. Unlike the album filter, no aspect-ratio check is
 * made here.
 */
package com.calvelin.xcamera.puzzle

import android.content.Context
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.calvelin.xcamera.util.ToastUtils
import java.util.HashSet
import kotlin.jvm.internal.Ref

internal class PicturesSelectFilter(private val selectedSet: HashSet<String>, private val hasVideo: Ref.BooleanRef, private val currentSelectedMediaCount: Int) :
    (Context, LocalMedia) -> Boolean {

    override fun invoke(context: Context, localMedia: LocalMedia): Boolean {

        return if (selectedSet.contains(localMedia.realPath)) {
            // The flag is cleared only when the removed item is itself a video, freeing the single
            // video slot.
            if (hasVideo.element && PictureMimeType.isHasVideo(localMedia.mimeType)) hasVideo.element = false
            selectedSet.remove(localMedia.realPath)
            true
        } else {
            if (hasVideo.element && PictureMimeType.isHasVideo(localMedia.mimeType)) {
                ToastUtils.showToast("最多只能添加一个视频")
                false
            } else if (PictureMimeType.isHasVideo(localMedia.mimeType) && localMedia.duration > 600*1000+999) {
                ToastUtils.showToast("仅支持选择10分钟以内的视频")
                false
            } else if (selectedSet.size == (30 - currentSelectedMediaCount)) {
                ToastUtils.showToast("最多只能拼30张图片")
                false
            } else {
                if (PictureMimeType.isHasVideo(localMedia.mimeType)) hasVideo.element = true
                selectedSet.add(localMedia.realPath)
                true
            }
        }
    }

}
