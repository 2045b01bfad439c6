/*
 * Shown right after a work group is created, this screen offers three ways to add members (QR
 * code, phone contacts, a share invite) plus a skip action in the title bar. The group arguments
 * read from the launch intent and the inviteNoticePending flag are shared by every click handler.
 * The first skip while the flag is still set opens InviteNoticeDialog instead of leaving. Once the
 * dialog has been shown or any invite path has been started, skip routes to
 * CreateGroupSuccessActivity, returns RESULT_OK and finishes. The dialog's "later" button does the
 * same exit from inside; its "now" button only dismisses it.
 */
package com.calvelin.xcamera.ui.workgroup

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.DialogFragment
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.contacts.ContactListFragment
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.QrCodeInviteActivity
import com.calvelin.xcamera.util.PermissionHelper

class InviteMemberActivityWhenGroupCreated : BaseActivity() {

    /**
     * Filled from the launch intent in onCreate; it may stay null, which is why every use is a
     * safe call. It is passed to each invite path and to the dialog.
     */
    private var groupArgs: GroupArgs? = null
    // Whether skipping still shows the no-invite notice dialog first
    private var inviteNoticePending = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_invite_member_when_group_created)
        var titleBar = findViewById<TitleBar>(R.id.tittle_bar)
        titleBar.setBackIconVisible(false)
        titleBar.setRightText("跳过")
        titleBar.getRightText().setTextColor(Color.parseColor("#222222"))
        titleBar.setTitle("添加成员")
        // Parsed before any listener can fire; the lambdas read this field when clicked, not a
        // copy taken here.
        groupArgs = GroupArgs.valueOf(intent)
        titleBar.getRightText().setOnClickListener {
            Logger
                .logEvent("workgroup_creategroup_add_member_page_click",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "finish")
                        .put("groupID", groupArgs?.groupId)
                        .json
                )
            // Clearing the flag before showing the dialog means that if the user dismisses it with
            // "invite now", the next skip press leaves the screen instead of prompting again.
            if (inviteNoticePending) {
                inviteNoticePending = false
                InviteNoticeDialog().run {
                    // The args are handed over directly. If the dialog is recreated later, this
                    // field is lost and onCreateView reads them from the host intent instead.
                    setGroupArgs(this@InviteMemberActivityWhenGroupCreated.groupArgs)
                    show(supportFragmentManager, "")
                }
            } else {
                // The exit path builds a route to CreateGroupSuccessActivity carrying the group
                // args under KEY_GROUP_ARGS. The dialog's "later" button repeats these same steps.
                ServiceLocator.getInstance(RouterService::class.java)
                    .newRoute(CreateGroupSuccessActivity::class.java)
                    .putParcelable("KEY_GROUP_ARGS", groupArgs as Parcelable?)
                    .build()
                    .onCancel()
                // RESULT_OK is set before finish so the activity that opened this screen sees the
                // flow as completed.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        findViewById<ConstraintLayout>(R.id.qr_layout).setOnClickListener {
            Logger
                .logEvent("workgroup_creategroup_add_member_page_click",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "QRcode")
                        .put("groupID", groupArgs?.groupId)
                        .json
                )
            val intent = Intent(this, QrCodeInviteActivity::class.java)
            // The group number goes in its own extra, and putTo then adds the full group args to
            // the same intent.
            intent.putExtra("group_num", groupArgs?.groupNum)
            // Starting any invite path counts as having seen the notice, so a later skip exits
            // without the dialog.
            inviteNoticePending = false
            groupArgs?.putTo(intent)
            startActivity(intent)
        }

        findViewById<ConstraintLayout>(R.id.phone_layout).setOnClickListener {
            Logger
                .logEvent("workgroup_creategroup_add_member_page_click",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "contacts")
                        .put("groupID", groupArgs?.groupId)
                        .json
                )
            // With contacts permission already granted, the list opens at once. Otherwise it opens
            // only from the grant callback.
            if (PermissionHelper.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
                inviteNoticePending = false
                ContactListFragment.launch(this@InviteMemberActivityWhenGroupCreated, groupArgs)
            } else {
                PermissionHelper.requestContactsPermission(this@InviteMemberActivityWhenGroupCreated,
                    Consumer { ret ->
                        if (ret == true) {
                            inviteNoticePending = false
                            ContactListFragment.launch(
                                this@InviteMemberActivityWhenGroupCreated,
                                groupArgs
                            )
                        } else {
                            // On denial, an explanation dialog is shown and inviteNoticePending is
                            // left unchanged, so skip will still prompt.
                            PermissionHelper.showConfirmDialog(this, "",
                                getString(R.string.need_contact_permission))
                        }
                    })
            }
        }

        findViewById<View>(R.id.invite_btn).setOnClickListener {
            Logger
                .logEvent("workgroup_creategroup_add_member_page_click",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "shareWechat")
                        .put("groupID", groupArgs?.groupId)
                        .json
                )
            // The flag is cleared before sharing, even though the outcome of the share is not
            // known here.
            inviteNoticePending = false
            WorkGroupManager
                .getInstance()
                .shareWorkGroupInvite(this, groupArgs)
        }
    }

    /**
     * 跳转弹窗
     */
    class InviteNoticeDialog : DialogFragment() {
        /**
         * Assigned in onCreateView and returned as the dialog's view; it must not be read before
         * that call.
         */
        private lateinit var contentView: View
        private var groupArgs: GroupArgs? = null
        /**
         * Must be called before show() for the first display. Without it, onCreateView falls back
         * to the host activity's intent.
         */
        fun setGroupArgs(newGroupArgs: GroupArgs?) {
            groupArgs = newGroupArgs
        }

        fun getGroupArgs() = groupArgs

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            contentView =
                inflater.inflate(R.layout.dialog_no_invite_member_notice, container, false)

            // After recreation the field is empty, so read the group args from the host's intent.
            if (groupArgs == null) {
                groupArgs = activity?.intent?.let { GroupArgs.valueOf(it) }
            }

            Logger
                .logEvent("show_workgroup_creategroup_add_member_popup",
                    JsonHelper.JsonBuilder().put("groupID", groupArgs?.groupId).json
                )


            contentView.apply {
                // Because of the safe call, a layout without this view simply gets no listener.
                findViewById<TextView>(R.id.invite_later)?.run {
                    setOnClickListener {
                        Logger
                            .logEvent("show_workgroup_creategroup_add_member_pop_click",
                                JsonHelper.JsonBuilder()
                                    .put("clickItem", "later")
                                    .put("groupID", getGroupArgs()?.groupId)
                                    .json
                            )
                        // Acts on the host activity through activity?. When the dialog is
                        // detached, the setResult and finish calls do nothing.
                        ServiceLocator.getInstance(RouterService::class.java)
                            .newRoute(CreateGroupSuccessActivity::class.java)
                            .putParcelable("KEY_GROUP_ARGS", getGroupArgs() as Parcelable?)
                            .build()
                            .onCancel()
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                }
            }
            contentView.apply {
                findViewById<TextView>(R.id.invite_now)?.run {
                    setOnClickListener {
                        Logger
                            .logEvent("show_workgroup_creategroup_add_member_pop_click",
                                JsonHelper.JsonBuilder()
                                    .put("clickItem", "inviteMember")
                                    .put("groupID", getGroupArgs()?.groupId)
                                    .json
                            )
                        // Only closes the dialog. The host's flag was already cleared, so the user
                        // stays on the invite screen and the next skip exits.
                        this@InviteNoticeDialog.dismiss()
                    }
                }
            }

            return contentView
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
