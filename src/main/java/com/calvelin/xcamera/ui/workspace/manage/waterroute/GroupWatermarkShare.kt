/*
 * Shares one group watermark: it looks up the work group entity for groupId, converts it to a
 * GroupShareJsonBean and passes it, with the watermark content and the listener, to
 * WaterMarkShareManager.
 */
package com.calvelin.xcamera.ui.workspace.manage.waterroute

import com.calvelin.android.framework.log.StoreLocator
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.share.GroupShareJsonBean
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.ui.share.WaterMarkShareManager

class GroupWatermarkShare {
    /**
     * All four lateinit properties must be set before share(); reading an unset one throws
     * UninitializedPropertyAccessException, which the catch in share() absorbs.
     */
    lateinit var activity: FragmentActivity
    lateinit var groupId: String
    lateinit var watermarkContent: WatermarkContent
    lateinit var onAddListener: Consumer<String>
    fun share() {
        try {
            val workGroupEntity = StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(
                groupId
            )
            WaterMarkShareManager.getInstance().shareWaterMarkContent(
                activity, GroupShareJsonBean.transformWorkGroupEntity2GroupShareJsonBean(
                    workGroupEntity
                ), watermarkContent, onAddListener
            )
        } catch (e: Throwable) {
            // Every failure is only printed, so the caller gets no sign that sharing did not
            // start.
            e.printStackTrace()
        }
    }

    companion object {
        fun create(): GroupWatermarkShare {
            return GroupWatermarkShare()
        }
    }
}
