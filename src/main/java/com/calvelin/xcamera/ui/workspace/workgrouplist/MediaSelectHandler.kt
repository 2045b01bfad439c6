/*
 * Implements h.a for a picked LocalMedia. It finds the work group that matches the current group
 * id and runs MediaCompressor's EXIF sync check on the media's real path. SyncCheckConsumer then
 * passes the final verdict to the given consumer.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.h.h
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor

object MediaSelectHandler : h {
    override fun a(
        activity: FragmentActivity,
        media: LocalMedia,
        consumer: Consumer<Boolean?>
    ) {
        val mediaRealPath = media.realPath
        // A null real path returns without calling consumer, so the caller gets no answer.
        mediaRealPath ?: return
        // Each group whose id equals the current one starts a check, so duplicate groups report
        // more than once and no match reports nothing.
        WorkGroupManager.getInstance().workGroups.forEach { work ->

            if (TextUtils.equals(work.group_id, WorkGroupManager.getInstance().groupId)) {
                MediaCompressor.checkExifForSync(
                    activity,
                    mediaRealPath,
                    work,
                    SyncCheckConsumer(mediaRealPath, activity, consumer)
                )
            }
        }
    }
}
