/*
 * Shows the ways to add members to a work group and sends each tap to the matching invite flow.
 * onCreate reads GroupArgs from the launching intent, fills in the group name and the hint text,
 * and asks the network service for the current user's role in the group. The result is stored in
 * memberRole, and the three import entries are dimmed for a plain member or when the request
 * fails. Every icon and label shares one clickHandler, which logs the tap through trackItemClick,
 * lets blockUnauthorizedClick veto the contacts, phone and web entries based on memberRole, and
 * otherwise opens the matching screen, share sheet or permission prompt. memberRole is the shared
 * state: it starts at -1, only the role request writes it, and both the gating and the role
 * property sent by logPageClick read it.
 */
package com.calvelin.xcamera.ui.workgroup

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.app.framework.store.DataStores
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.ConfigStatus
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.contacts.ContactListFragment
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.contacts.InputPhoneFragment
import com.calvelin.xcamera.ui.shake.InviteFromShakeActivity
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.manage.QrCodeInviteActivity
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Expects GroupArgs in its intent, and launch in the companion object is the shown way to supply
 * them.
 */
class InviteEntryListActivity : BaseActivity() {
    /**
     * Null when the intent carries no group arguments. In that case no role request is made,
     * memberRole stays -1, and every later use of groupArgs falls back to null.
     */
    private var groupArgs: GroupArgs? = null

    // -1 until the role has been loaded, 0 for a plain member
    private var memberRole = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setBackgroundDrawable(ColorDrawable(0xFFEFEFF4.toInt()))
        setContentView(com.calvelin.xcamera.R.layout.layout_entries_add_workgroup)
        val args = GroupArgs.valueOf(this.getIntent())
        groupArgs = args
        val tvGroupName = findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.groupNameTv)
        if (args != null) {
            if (tvGroupName != null) {
                tvGroupName.setText(args.groupName)
            }

            val mNetWorkService = NetWorkServiceImplKt()
            // The role request runs only when group arguments exist. On success, the returned
            // group_role replaces -1, and a value of 0 dims the import entries.
            mNetWorkService.requestWorkGroupUserRole(args.groupId, WorkGroupManager.getInstance().getUserId()).subscribe(
                Consumer { groupRoleBaseResponse ->
                    this.memberRole = groupRoleBaseResponse.data.group_role
                    if (this.memberRole == 0) {
                        this.dimImportEntries()
                    }
                }, Consumer { throwable -> this.dimImportEntries() })?.let {
                this.addDisposable(
                    it
                )
            }
        }

        val tipsTv = findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.tipsTv)
        // The hint embeds the team number taken from groupArgs.
        tipsTv.setText("除了以上添加方式，也可以让成员下载今日水印相机，搜索团队号加入（" + groupArgs?.groupNum + "）")
        // The icon and the label of each entry are both registered with the same handler, so
        // tapping either view triggers the same action; the back arrow is registered here too.
        ViewUtils.setOnClickListeners(
            clickHandler,
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.backIv),
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.contactsIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.contactsNameTv),
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.phoneIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.phoneNameTv),
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.pcIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.pcNameTv),
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.wechatIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.wechatNameTv),
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.qrIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.qrNameTv),
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.shakeIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.shakeNameTv),
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.qqIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.qqNameTv)
        )
    }

    /**
     * Only lowers the opacity to 0.3. The views stay clickable, and the actual blocking is left to
     * blockUnauthorizedClick.
     */
    private fun dimImportEntries() {
        ViewUtils.setAlphas(
            0.3f,
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.contactsIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.contactsNameTv),
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.phoneIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.phoneNameTv),
            findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.pcIconIv),
            findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.pcNameTv)
        )
    }

    // Contacts, phone and web import are blocked while the role is unknown or for plain members
    private fun blockUnauthorizedClick(view: View): Boolean {
        // There are three outcomes. A known role of 0 shows the notice dialog for the import
        // entries, an unknown role shows a network-error toast for them, and any other known role
        // or any other entry returns false so the click goes ahead.
        if (this.memberRole != -1) {
            if (this.memberRole == 0 && (view == findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.contactsIconIv) || view == findViewById<AppCompatTextView>(
                    com.calvelin.xcamera.R.id.contactsNameTv
                ) || view == findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.phoneIconIv) || view == findViewById<AppCompatTextView>(
                    com.calvelin.xcamera.R.id.phoneNameTv
                ) || view == findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.pcIconIv) || view == findViewById<AppCompatTextView>(
                    com.calvelin.xcamera.R.id.pcNameTv
                ))
            ) {
                // Returning true right after showing the dialog makes the caller skip the
                // navigation. The dialog's confirm button only dismisses it.
                CommonDialogs.showDialog(
                    this,
                    com.calvelin.xcamera.R.layout.dialog_notice,
                    object : ViewConvertListener() {
                        override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                            val confirmBtn: View? = holder?.getView(com.calvelin.xcamera.R.id.confirmBtn)
                            confirmBtn?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    dialog?.dismiss()
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                                }
                            })
                        }
                    },
                    false
                )
                return true
            }
        } else if (view == findViewById<AppCompatImageView>(com.calvelin.xcamera.R.id.contactsIconIv) || view == findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.contactsNameTv) || view == findViewById<AppCompatImageView>(
                com.calvelin.xcamera.R.id.phoneIconIv
            ) || view == findViewById<AppCompatTextView>(
                com.calvelin.xcamera.R.id.phoneNameTv
            ) || view == findViewById<AppCompatImageView>(
                com.calvelin.xcamera.R.id.pcIconIv
            ) || view == findViewById<AppCompatTextView>(
                com.calvelin.xcamera.R.id.pcNameTv
            )
        ) {
            // Reaching this branch means memberRole is still -1: the role request failed, has not
            // answered yet, or never ran because groupArgs was null.
            ToastUtils.showToastResId(com.calvelin.xcamera.R.string.network_error)
            return true
        }

        return false
    }

    private val clickHandler: ThrottledClickListener = ThrottledClickListener(
        object : View.OnClickListener {
            override fun onClick(view: View) {
                // Logging comes before the role gate, so taps on blocked entries are still
                // recorded together with the current role.
                trackItemClick(view)
                if (blockUnauthorizedClick(view)) {
                    // The analytics SDK click hook is called on the blocked path as well, because
                    // the early return skips the call at the end of onClick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }

                if (view == findViewById<View?>(com.calvelin.xcamera.R.id.contactsIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.contactsNameTv)) {
                    // The contacts list opens only after READ_CONTACTS is granted. A denial shows
                    // an explanation dialog instead.
                    PermissionHelper.requestPermissionObservable(
                        this@InviteEntryListActivity,
                        Manifest.permission.READ_CONTACTS
                    )
                        .subscribe { permission ->
                            if (permission.granted) {
                                ContactListFragment.Companion.launch(
                                    this@InviteEntryListActivity,
                                    groupArgs
                                )
                            } else {
                                PermissionHelper.showConfirmDialog(
                                    this@InviteEntryListActivity,
                                    "",
                                    getString(com.calvelin.xcamera.R.string.need_contact_permission)
                                )
                            }
                        }
                } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.phoneIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.phoneNameTv)) {
                    InputPhoneFragment.Companion.launch(this@InviteEntryListActivity, groupArgs)
                } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.pcIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.pcNameTv)) {
                    val configStatus =
                        DataStores.get("key_app_config_status", ConfigStatus::class.java)
                    // The web import page URL comes from the cached app config stored under
                    // key_app_config_status. A built-in fallback is used when the config, its
                    // workgroup section or the URL itself is missing.
                    val url =
                        configStatus?.workgroup?.mobileInvitationWebURL ?: "https://h5.invite.example/web-import-intro"
                    WebViewFragment.openUrl(this@InviteEntryListActivity, url, "")
                } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.wechatIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.wechatNameTv)) {
                    WorkGroupManager.getInstance().shareWorkGroupInvite(this@InviteEntryListActivity, groupArgs)
                } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.qqIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.qqNameTv)) {
                    // The QQ entry opens a share sheet limited to DingTalk and QQ. It has no label
                    // in trackItemClick, so the only event logged for it is the chosen channel,
                    // passed through shareTypeCallback.
                    val shareInfo: ShareInfo = WorkGroupManager.getInstance().buildInviteShareInfo(groupArgs)
                    shareInfo.dialogTitle = "邀请加入"
                    val args: Bundle = BundleUtils.ShareBundles.toShareBundle(shareInfo)
                    args.putInt("share_style", 100)
                    args.putStringArray(
                        "web_share_arr", arrayOf(
                            ShareBottomSheetDialog.ShareBeanType.DingTalk.getmSharType(),
                            ShareBottomSheetDialog.ShareBeanType.QQ.getmSharType()
                        )
                    )
                    UiUtils.showBottomSheetWithConfig(
                        this@InviteEntryListActivity, ShareBottomSheetDialog::class.java,
                        ShareBottomSheetDialog::class.java.simpleName, args
                    ) { dialog -> dialog.shareTypeCallback = androidx.core.util.Consumer<String> { shareItem -> logPageClick(shareItem) } }
                } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.shakeIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.shakeNameTv)) {
                    val intent = Intent(this@InviteEntryListActivity, InviteFromShakeActivity::class.java)
                    // Group arguments are copied into the intent only when present, and the shake
                    // screen is started even without them.
                    if (groupArgs != null) {
                        groupArgs!!.putTo(intent)
                    }
                    startActivity(intent)
                } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.backIv)) {
                    finish()
                } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.qrIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.qrNameTv)) {
                    val intent = Intent(this@InviteEntryListActivity, QrCodeInviteActivity::class.java)
                    // The QR screen receives the group number twice: as a separate group_num extra
                    // and inside the GroupArgs extras.
                    intent.putExtra("group_num", if (groupArgs != null) groupArgs!!.groupNum else null)
                    if (groupArgs != null) {
                        groupArgs!!.putTo(intent)
                    }
                    startActivity(intent)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })


    /**
     * Maps the tapped view to an analytics label. The back arrow and the QQ entry have no label,
     * so an empty label ends the method without logging anything.
     */
    private fun trackItemClick(view: View) {
        var clickItem = ""
        if (view == findViewById<View?>(com.calvelin.xcamera.R.id.contactsIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.contactsNameTv)) {
            clickItem = "contacts"
        } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.phoneIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.phoneNameTv)) {
            clickItem = "inputPhoneNum"
        } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.pcIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.pcNameTv)) {
            clickItem = "fromWeb"
        } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.wechatIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.wechatNameTv)) {
            clickItem = "wechat"
        } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.qrIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.qrNameTv)) {
            clickItem = "QRcode"
        } else if (view == findViewById<View?>(com.calvelin.xcamera.R.id.shakeIconIv) || view == findViewById<View?>(com.calvelin.xcamera.R.id.shakeNameTv)) {
            clickItem = "shakeInvite"
        }
        if (TextUtils.isEmpty(clickItem)) {
            return
        }
        logPageClick(clickItem)
    }

    /**
     * Also serves as the share-sheet callback, so clickItem may be a share channel name instead of
     * an entry label. The role is whatever memberRole holds at that moment, including -1 before
     * the role arrives, and groupID is null when there are no group arguments.
     */
    private fun logPageClick(clickItem: String) {
        val properties: JsonHelper.JsonBuilder = JsonHelper.JsonBuilder()
        properties.put("clickItem", clickItem)
        properties.put("role", GroupRoleUtils.getRoleKey(this.memberRole))
        properties.put("groupID", if (groupArgs != null) groupArgs!!.groupId else null)
        properties.put("inviterID", InvitationUtil.getInviterId())
        ServiceLocator.getInstance(LogService::class.java).logEvent("add_teammate_page_click", properties.getJson())
    }

    companion object {
        /**
         * Writes groupArgs into the intent with putTo, which is the data onCreate reads back
         * through GroupArgs.valueOf.
         */
        fun launch(activity: FragmentActivity, groupArgs: GroupArgs) {
            val intent: Intent = Intent(activity, InviteEntryListActivity::class.java)
            groupArgs.putTo(intent)
            activity.startActivity(intent)
        }
    }
}
