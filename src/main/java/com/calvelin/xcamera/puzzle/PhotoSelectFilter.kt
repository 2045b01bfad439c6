/*
 * Decides whether tapping an album item toggles its selection, keeping the selected ID set and a
 * shared one-video flag in step. An already selected item is removed and accepted; a new one is
 * checked in order against the one-video, duration, remaining-count and aspect-ratio limits,
 * showing a toast and returning false on the first that fails.
 */
package com.calvelin.xcamera.puzzle

import android.content.Context
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.util.ToastUtils
import java.util.HashSet
import kotlin.jvm.internal.Ref

internal class PhotoSelectFilter(private val selectedSet: HashSet<String>, private val hasVideo: Ref.BooleanRef, private val currentSelectedMediaCount: Int) :
    (Context, PhotoBean) -> Boolean {

    override fun invoke(context: Context, photoBean: PhotoBean): Boolean {
        return if (selectedSet.contains(photoBean.id)) {
            if (hasVideo.element && photoBean.mediaType == 1) hasVideo.element = false
            selectedSet.remove(photoBean.id)
            true
        } else {
            if (hasVideo.element && photoBean.mediaType == 1) {
                ToastUtils.showToast("最多只能添加一个视频")
                false
            } else if (photoBean.mediaType == 1 && photoBean.videoInfo.duration > 600 * 1000 + 999) {
                ToastUtils.showToast("仅支持选择10分钟以内的视频")
                false
            } else if (selectedSet.size == (30 - currentSelectedMediaCount)) {
                ToastUtils.showToast("最多只能拼30张图片")
                false
            } else if (photoBean.mediaType == 0 && (photoBean.aspectRatio > 3 || photoBean.aspectRatio < 1 / 3f)) {
                ToastUtils.showToast("暂不支持此比例的照片，请裁剪后尝试")
                false
            } else {
                if (photoBean.mediaType == 1) hasVideo.element = true
                selectedSet.add(photoBean.id)
                true
            }
        }
    }

}
