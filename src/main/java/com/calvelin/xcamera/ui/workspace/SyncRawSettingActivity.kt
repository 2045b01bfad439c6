/*
 * Provides a settings screen where a group admin switches on or off syncing of original photos to
 * the team, while non-admins are shown a ManagerListFragment instead. For admins, the group item
 * arrives through DataStores under a StoreKey passed in the intent, and an observer fills in the
 * on/off checks, the tips and the avatar, then refreshes the VIP status from the network. Clicks
 * go through one throttled handler to checkVipAndToggle, which may show a confirm dialog before
 * requestVipEnable sends the change. On success, the two check states are swapped and the flipped
 * item is published under KEY_GROUP_ITEM_CHANGE; on failure, the checks are restored.
 */
package com.calvelin.xcamera.ui.workspace

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.workgroup.HdGroupList
import com.calvelin.xcamera.data.model.bean.workgroup.VipStatus
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.workspace.manage.ManagerListFragment
import com.calvelin.xcamera.ui.workspace.share2.HdGroupNavigator
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.ToastUtils

class SyncRawSettingActivity : BaseActivity() {

    companion object {
        const val KEY_IS_ADMIN = "KEY_IS_ADMIN"
        const val KEY_GROUP_ITEM = "KEY_GROUP_ITEM"

        const val KEY_GROUP_ITEM_CHANGE = "KEY_GROUP_ITEM_CHANGE"

        /**
         * Only admins get the group item passed along: the extra holds a StoreKey created for
         * KEY_GROUP_ITEM, and the item itself is put into DataStores under the same key. A
         * non-admin intent carries only the false flag, so onCreate takes the fragment branch.
         */
        fun start(context: FragmentActivity, groupItem: HdGroupList.GroupItem) {
            Intent(context, SyncRawSettingActivity::class.java).apply {
                if (groupItem.isAdmin) {
                    putExtra(KEY_IS_ADMIN, true)
                    putExtra(KEY_GROUP_ITEM, StoreKey.valueOf(KEY_GROUP_ITEM, context) as Parcelable)
                    DataStores.put(KEY_GROUP_ITEM, context, HdGroupList.GroupItem::class.java, groupItem)
                } else {
                    putExtra(KEY_IS_ADMIN, false)
                }
                context.startActivity(this)
            }
        }
    }

    /**
     * Only assigned in the admin branch of onCreate; the click bindings and observer that use it
     * are set up in that same branch only.
     */
    lateinit var networkService: NetWorkServiceKt

    /**
     * Set by the DataStores observer, then changed in place: refreshGroupInfo replaces its
     * vipStatus and requestVipEnable flips its isHDEnable.
     */
    var groupItem: HdGroupList.GroupItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setBackgroundDrawable(ColorDrawable(0xffefeff4.toInt()))

        setContentView(R.layout.activity_sync_raw_setting)
        val isAdmin = intent.getBooleanExtra(KEY_IS_ADMIN, false)
        if (isAdmin) {
            networkService = NetWorkServiceImplKt()
            observeGroupItem(savedInstanceState)
            bindClickListeners()
        } else {
            // Non-admins see the settings content hidden and the list fragment hosted in
            // containerFl instead.
            findViewById<ConstraintLayout>(R.id.contentView).visibility = View.GONE
            val fragment = ManagerListFragment.newInstance(0)
            // After a recreation the fragment manager restores the fragment itself, so adding it
            // again would stack a duplicate.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().add(R.id.containerFl, fragment).commit()
            }
        }
    }

    private fun bindClickListeners() {
        findViewById<AppCompatTextView>(R.id.navBack).setOnClickListener {
            finish()
        }

        // All six views share clickHandler, which tells them apart by comparing the clicked view
        // in its when branches.
        ViewUtils.setOnClickListeners(
            clickHandler,
            findViewById(R.id.offIv),
            findViewById(R.id.offCheckTv),
            findViewById(R.id.onIv),
            findViewById(R.id.onCheckTv),
            findViewById(R.id.statusTv),
            findViewById(R.id.goJoinVipTv)
        )


    }

    /**
     * checkOnStatus and checkOffStatus are the check states captured at click time, so they can be
     * restored if the request fails; toStatus is the requested state. Experience mode only shows a
     * notice. Non-VIP groups and switching off go straight to the request, and only a VIP group
     * switching on is asked to confirm first.
     */
    private fun checkVipAndToggle(
        status: VipStatus,
        item: HdGroupList.GroupItem,
        checkOnStatus: Boolean,
        checkOffStatus: Boolean,
        toStatus: Boolean
    ) {
        val applicationModel = TodayApplication.getApplicationModel()
        if (applicationModel.isExperienceMode()) {
            DialogUtil.showNoticeDialog(
                this@SyncRawSettingActivity,
                getString(R.string.experience_sync_raw)
            )
            return
        }

        if (!status.isVip()) {
            requestVipEnable(item, checkOnStatus, checkOffStatus, toStatus)
        } else {
            if (!toStatus) {
                requestVipEnable(item, checkOnStatus, checkOffStatus, toStatus)
            } else {
                CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
                    @SuppressLint("SetTextI18n")
                    override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                        // The cancel button is hidden, so the confirm button is the only path that
                        // sends the request.
                        holder?.getView<View>(com.calvelin.xcamera.R.id.cancel)
                            ?.visibility = View.GONE

                        val messageTv =
                            holder?.getView<TextView>(xhey.com.share.R.id.message)
                        messageTv?.text = "全部成员将同步原图到团队"
                        ViewUtils.setTypefaceStyles(Typeface.BOLD, messageTv)

                        holder?.getView<View>(xhey.com.share.R.id.confirm)
                            ?.setOnClickListener {
                                dialog?.dismiss()
                                requestVipEnable(item, checkOnStatus, checkOffStatus, toStatus)
                                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                            }
                    }
                })
            }
        }
    }

    private fun showJoinVipDialog(
        item: HdGroupList.GroupItem,
        checkOnStatus: Boolean,
        checkOffStatus: Boolean,
        toStatus: Boolean
    ) {
        // Both buttons dismiss the dialog; only the confirm button stores the group id and opens
        // the VIP web page.
        CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
            @SuppressLint("SetTextI18n")
            override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                val cancelTv =
                    holder?.getView<TextView>(com.calvelin.xcamera.R.id.cancel)
                val confirmBtn =
                    holder?.getView<TextView>(xhey.com.share.R.id.confirm)
                val messageTv =
                    holder?.getView<TextView>(xhey.com.share.R.id.message)

                messageTv?.setTextColor(0xdd000000.toInt())
                cancelTv?.setTextColor(0xff009688.toInt())
                confirmBtn?.setTextColor(0xff009688.toInt())

                messageTv?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                messageTv?.text = getString(R.string.sync_raw_pic_should_join_vip)
                confirmBtn?.text = getString(R.string.learn_about_vip)

                ViewUtils.setTypefaceStyles(Typeface.BOLD, messageTv)
                ViewUtils.setOnClickListeners({
                    if (it == confirmBtn) {
                        // 去了解跳转
                        PrefsStore.WorkGroupSettings.setGroupId(groupItem?.groupID)
                        HdGroupNavigator.showVipGroupWeb(
                            this@SyncRawSettingActivity, groupItem?.vipStatus != null && groupItem!!.vipStatus.isVip()
                        )
                    }
                    dialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }, cancelTv, confirmBtn)
            }
        })
    }

    /**
     * The throttled handler does nothing until the observer has provided a group item with a
     * vipStatus. Clicking an option that is already checked returns early, so no request repeats
     * the current state; for example, tapping offIv while offCheckTv is checked is a no-op.
     */
    private val clickHandler = ThrottledClickListener {
        val item = groupItem ?: return@ThrottledClickListener
        val status = item.vipStatus ?: return@ThrottledClickListener
        when (it) {
            findViewById<AppCompatImageView>(R.id.offIv), findViewById<AppCompatCheckedTextView>(R.id.offCheckTv) -> {
                if (findViewById<AppCompatCheckedTextView>(R.id.offCheckTv).isChecked) {
                    return@ThrottledClickListener
                }
                checkVipAndToggle(
                    status,
                    item,
                    findViewById<AppCompatCheckedTextView>(R.id.onCheckTv).isChecked,
                    findViewById<AppCompatCheckedTextView>(R.id.offCheckTv).isChecked,
                    false
                )
                logClick("off")
            }
            findViewById<AppCompatImageView>(R.id.onIv), findViewById<AppCompatCheckedTextView>(R.id.onCheckTv) -> {
                if (findViewById<AppCompatCheckedTextView>(R.id.onCheckTv).isChecked) {
                    return@ThrottledClickListener
                }
                checkVipAndToggle(
                    status,
                    item,
                    findViewById<AppCompatCheckedTextView>(R.id.onCheckTv).isChecked,
                    findViewById<AppCompatCheckedTextView>(R.id.offCheckTv).isChecked,
                    true
                )
                logClick("on")
            }
            // The status and join-VIP views open the VIP page only for non-VIP groups; for a VIP
            // group the click is ignored.
            findViewById<AppCompatTextView>(R.id.statusTv), findViewById<AppCompatTextView>(R.id.goJoinVipTv) -> {
                if (groupItem?.vipStatus?.isVip() == true) {
                    return@ThrottledClickListener
                }
                // 去了解跳转
                PrefsStore.WorkGroupSettings.setGroupId(groupItem?.groupID)
                HdGroupNavigator.showVipGroupWeb(
                    this@SyncRawSettingActivity,
                    groupItem?.vipStatus?.isVip() == true
                )
                logClick("goVIP")
            }
        }
    }

    /**
     * The third argument to vipEnable is 1 for switching on and 0 for switching off. A non-zero
     * status in the response is a failure: -32 asks the user to join VIP, -3 shows the quit-group
     * dialog and -10 shows the no-management-right dialog. In every failure case, the checks are
     * then reset to the states captured at click time.
     */
    private fun requestVipEnable(
        item: HdGroupList.GroupItem,
        checkOnStatus: Boolean,
        checkOffStatus: Boolean,
        toStatus: Boolean
    ) {
        addDisposable(
            networkService.vipEnable(item.groupID, 1, if (toStatus) 1 else 0).subscribe(
                { response ->
                    if (response.data.status != 0) {
                        if (response.data.status == -32) {
                            showJoinVipDialog(item, checkOnStatus, checkOffStatus, toStatus)
                        }

                        // 不在工作组/退出工作组
                        if (response.data.status == -3) {
                            // 不在工作组/退出工作组
                            WorkGroupManager.getInstance().showQuitGroupDialog(this)
                        }

                        // 无该工作组管理权限（已更换管理员）
                        if (response.data.status == -10) {
                            // 无该工作组管理权限（已更换管理员）
                            WorkGroupManager.getInstance().showNotInGroupDialog(this, getString(R.string.had_no_mange_right))

                        }

                        // 状态回退
                        findViewById<AppCompatCheckedTextView>(R.id.onCheckTv).isChecked =
                            checkOnStatus
                        findViewById<AppCompatCheckedTextView>(R.id.offCheckTv).isChecked =
                            checkOffStatus

                        return@subscribe
                    }

                    // Exactly one of the two checks is set when a click gets here, so assigning
                    // each the other's old value swaps them. For example, on=false and off=true
                    // become on=true and off=false.
                    findViewById<AppCompatCheckedTextView>(R.id.onCheckTv).isChecked = checkOffStatus
                    findViewById<AppCompatCheckedTextView>(R.id.offCheckTv).isChecked = checkOnStatus

                    setTipsVisibility(if (toStatus) View.VISIBLE else View.GONE)
                    // 刷新视图
                    groupItem?.let {
                        // Any value other than 1 becomes 1, and 1 becomes 0. The changed item is
                        // then published with the process lifecycle owner, so the update does not
                        // depend on this activity's lifecycle.
                        it.isHDEnable = if (it.isHDEnable == 1) 0 else 1
                        DataStores.put(
                            KEY_GROUP_ITEM_CHANGE,
                            ProcessLifecycleOwner.get(),
                            HdGroupList.GroupItem::class.java,
                            groupItem
                        )
                    }
                }, {
                    // A failed request only shows a toast; the check states are left as they were.
                    ToastUtils.showToastResId(R.string.network_error)
                }
            )
        )
    }

    /**
     * A StoreKey in the saved state is preferred over the intent extra; if neither exists, nothing
     * is observed and the screen keeps its layout defaults.
     */
    private fun observeGroupItem(savedInstanceState: Bundle?) {
        val storeKey =
            savedInstanceState?.getParcelable<StoreKey>(KEY_GROUP_ITEM) ?: intent?.getParcelableExtra<StoreKey>(
                KEY_GROUP_ITEM
            )
                    ?: return

        // Runs on every update to the stored item and redraws the whole screen from it: an
        // isHDEnable of 1 shows the on state with the tips, and any other value shows the off
        // state without them.
        DataStores.observe(storeKey, HdGroupList.GroupItem::class.java, Observer {
            this@SyncRawSettingActivity.groupItem = it

            val item = this.groupItem ?: return@Observer

            // 初始化状态
            if (item.isHDEnable == 1) {
                findViewById<AppCompatCheckedTextView>(R.id.offCheckTv).isChecked = false
                findViewById<AppCompatCheckedTextView>(R.id.onCheckTv).isChecked = true

                setTipsVisibility(View.VISIBLE)
            } else {
                findViewById<AppCompatCheckedTextView>(R.id.offCheckTv).isChecked = true
                findViewById<AppCompatCheckedTextView>(R.id.onCheckTv).isChecked = false
                setTipsVisibility(View.GONE)
            }

            // The avatar shows at most the first two characters of the group name; for example,
            // "Alpha" becomes "Al" and "A" stays "A".
            findViewById<AppCompatTextView>(R.id.avatarTv).text =
                if (item.groupName.length < 2) item.groupName else item.groupName.substring(0, 2)
            (findViewById<AppCompatTextView>(R.id.avatarTv).background as? GradientDrawable)?.setColor(
                Color.parseColor(item.groupColor)
            )
            findViewById<AppCompatTextView>(R.id.nameTv).text = item.groupName

            // Each update from the observer also starts a network refresh of the VIP status.
            refreshGroupInfo(item)
        }, this)
    }

    /**
     * The tips title and the tips list always show or hide together.
     */
    private fun setTipsVisibility(visibility: Int) {
        findViewById<AppCompatTextView>(R.id.tipsTitleTv).visibility = visibility
        findViewById<LinearLayout>(R.id.tipsLl).visibility = visibility
    }

    /**
     * The group info request is made with the current user's id. On an error a toast is shown, but
     * a response that still carries data is applied anyway. The new vip value is written into
     * groupItem, so later clicks see it. Only the VIP case changes the layout: the status text is
     * hidden and the join button is restyled as a premium badge.
     */
    private fun refreshGroupInfo(item: HdGroupList.GroupItem) {
        addDisposable(
            networkService.requestWorkGroupInfo(
                item.groupID,
                WorkGroupManager.getInstance().userId
            ).subscribe { it, error ->
                if (error != null) {
                    ToastUtils.showToastResId(R.string.network_error)
                }
                if (it != null && it.data != null) {
                    it.data.vip?.let { vip ->
                        this.groupItem?.apply {
                            this.vipStatus = vip
                        }
                        if (vip.isVip()) {
                            // 显示 会员
                            findViewById<AppCompatTextView>(R.id.statusTv).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.goJoinVipTv).setBackgroundResource(
                                R.drawable.bg_e7ce9d_radius_2
                            )
                            findViewById<AppCompatTextView>(R.id.goJoinVipTv)
                                .setTextColor(0xff724804.toInt())
                            findViewById<AppCompatTextView>(R.id.goJoinVipTv).text =
                                getString(R.string.premium)
                        }
                    }
                }
            }
        )
    }

    /**
     * Logs one event per click, with the group id and the tag passed in ("off", "on" or "goVIP"),
     * and skips logging when there is no group item.
     */
    private fun logClick(logString: String) {
        groupItem?.let {
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "workgroup_sync_fullimage_page_click",
                JsonHelper.JsonBuilder().put("groupID", it.groupID).put("clickItem", logString).getJson()
            )
        }
    }


}
