/*
 * Sends an invitation for a list of name-and-phone pairs to a work group and reacts to the status
 * the server returns. On success, handleInviteResponse first maps each known negative status to a
 * dialog or a group/login handler, and then the response body goes to the caller's consumer. A
 * failed request skips the status handling and gives the consumer a fresh response with status 3.
 * The subscription is disposed when the activity reaches ON_DESTROY.
 */
package com.calvelin.xcamera.ui.contacts

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.model.bean.workgroup.InviteMobileResponse
import com.calvelin.xcamera.data.model.bean.workgroup.Mobile
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse

class InviteHelper {
    companion object {
        fun inviteMobiles(
            grouId: String,
            mobiles: List<Mobile>,
            consumer: Consumer<InviteMobileResponse>?,
            activity: FragmentActivity?,
        ) {
            // A null activity returns before any request is made, so the consumer is never called.
            activity ?: return

            val netWorkService = NetWorkServiceImplKt()
            // The user id is read from the WorkGroupManager singleton at call time.
            val userId = WorkGroupManager.getInstance().userId
            val disposable = netWorkService.inviteMobile(grouId, userId, mobiles).subscribe(
                { response ->
                    handleInviteResponse(mobiles, response, activity)
                    // Runs after handleInviteResponse, so any dialog appears before the caller's
                    // own toast.
                    consumer?.accept(response.data)
                },
                {
                    // 请求失败时回调一个失败状态
                    if (consumer != null) {
                        // Only status is set on this object; its other fields keep whatever
                        // defaults the class gives them.
                        val response = InviteMobileResponse()
                        response.status = 3
                        consumer.accept(response)
                    }
                })

            // Disposing on ON_DESTROY ends the subscription, so no callback runs against the
            // activity after it is destroyed.
            activity!!.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        disposable.dispose()
                    }
                }
            })
        }

        private fun handleInviteResponse(mobiles: List<Mobile>, response: BaseResponse<InviteMobileResponse>, activity: FragmentActivity) {
            // Any status not listed below, including 0, goes to the else branch.
            when (response.data.status) {
                -18 -> {
                    // Skipped when the activity is no longer alive, so no dialog is opened on a
                    // finishing activity.
                    if (UiUtils.isActivityAlive(activity)) {
                        toFragmentActivity(activity)?.run {
                            CommonDialogs.showDialog(this, R.layout.dialog_notice, object : ViewConvertListener() {
                                override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                                    holder.contentView.findViewById<AppCompatTextView>(R.id.titleTv).text = "不正确的手机号码"
                                    val contentTv = holder.contentView.findViewById<AppCompatTextView>(R.id.contentTv)
                                    val layoutParams = contentTv.layoutParams as ConstraintLayout.LayoutParams
                                    // Sets an 8 dp bottom margin, converted to pixels, under the
                                    // content text.
                                    layoutParams.bottomMargin = UiUtils.dpToPx(8f)
                                    // Reads only the first entry, so with several mobiles the
                                    // dialog names just one; the list must hold at least one
                                    // element here.
                                    val mobile = mobiles[0]
                                    contentTv.text = "[${mobile.userName}][${mobile.userMobile}]未能添加到团队，请检查手机号码是否正确"
                                    val confirmBtn: View? = holder.getView(R.id.confirmBtn)
                                    // The confirm button is the control wired here to dismiss the
                                    // dialog.
                                    confirmBtn?.setOnClickListener {
                                        dialog.dismiss()
                                    }
                                }
                            }, false)
                        }
                    }
                }

                -10 ->
                    if (UiUtils.isActivityAlive(activity)) {
                        toFragmentActivity(activity)?.run {
                            WorkGroupManager.getInstance().showNotInGroupDialog(this, UiUtils.getString(R.string.had_no_mange_right))
                        }
                    }
                -9 ->
                    WorkGroupManager.getInstance().showQuitGroupDialog(activity)

                -3 -> {
                    // Resets the stored group id before telling the user they are not in the
                    // group.
                    PrefsStore.WorkGroupSettings.setGroupId("")
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity, UiUtils.getString(R.string.not_in_work_group))
                }

                -2 ->
                    WorkGroupManager.getInstance().showNotInGroupDialog(activity, UiUtils.getString(R.string.work_group_id_not_exit))

                -1 ->
                    WorkGroupManager.getInstance().handleLoginFailure(-1, activity)
                else -> {
                    if (!CollectionUtils.isEmpty(response.data.mobileStatuses)) {
                        // Only the first entry's status string is shown, however many mobiles were
                        // sent.
                        ToastUtils.showCustomToast(response.data.mobileStatuses[0].statusString())
                    }
                }
            }
        }

        // 从 Activity 或 Fragment 中取得所属的 FragmentActivity
        private fun toFragmentActivity(owner: LifecycleOwner): FragmentActivity? = when (owner) {
            is FragmentActivity -> owner
            is Fragment -> owner.activity
            else -> null
        }
    }
}
