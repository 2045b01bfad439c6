package com.calvelin.xcamera.ui.camera

import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workgroup.GroupGuideDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import io.reactivex.Observable
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

/**
 * The preview's questions about the user's work group, and the group settings that its pages change.
 */
object GroupApi {

    /**
     * True when the account belongs to a work group (a group id is known). The answer is the
     * account's, the same for every page that asks.
     */
    @JvmStatic
    fun isInGroup(owner: LifecycleOwner?): Boolean = !TextUtils.isEmpty(WorkGroupManager.getInstance().groupId)

    /**
     * Sets whether the group's album groups photos by custom site (1) or by time (0).
     */
    @JvmStatic
    fun updateGroupState(groupID: String, state: Int): Observable<BaseResponse<BaseResponseData>> =
        NetWorkServiceImplKt().updateGroupState(WorkGroupManager.getInstance().userId, groupID, state)

    /**
     * Sets the state of the group's site feature that goes with the album's grouping.
     */
    @JvmStatic
    fun updateLocationState(groupID: String, state: Int): Observable<BaseResponse<BaseResponseData>> =
        NetWorkServiceImplKt().updateLocationState(WorkGroupManager.getInstance().userId, groupID, state)

    /**
     * A guide dialog with a picture and two buttons; each listener gets the dialog.
     */
    @JvmStatic
    fun newGuideDialog(
        title: String,
        content: String,
        @DrawableRes imageRes: Int,
        preText: String,
        goText: String,
        preListener: Observer<GroupGuideDialog>,
        goListener: Observer<GroupGuideDialog>
    ): GroupGuideDialog = GroupGuideDialog().apply {
        this.title = title
        this.content = content
        this.imageRes = imageRes
        this.preText = preText
        this.goText = goText
        this.preListener = preListener
        this.goListener = goListener
    }
}
