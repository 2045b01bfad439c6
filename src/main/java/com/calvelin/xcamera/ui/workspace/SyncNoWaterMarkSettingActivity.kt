/*
 * Lists the work groups the user administers and lets each one switch on whether members sync
 * their original photos without a watermark. onCreate reads an optional group-id filter from the
 * intent, builds the list from the groups WorkGroupManager holds, then fetches fresh groups from
 * SettingsApi, saves them to SettingsStore.workGroupCache and rebuilds the list. syncMarks is the
 * one list that refreshSyncMarks fills and the adapter reads. A switch change on a VIP group is
 * sent to appGroupSettingSet, while a non-VIP group gets its switch forced off and a VIP tip
 * dialog that can open the group's premium page.
 */
package com.calvelin.xcamera.ui.workspace

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.store.DataStoresEx
import com.calvelin.android.framework.ui.load.ItemViewHolder as LoadViewHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.business.GroupKeywordStore
import com.calvelin.xcamera.data.DataManager.SettingsStore
import com.calvelin.xcamera.data.model.bean.workgroup.SyncNoWaterMark
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.setting.SettingsApi
import com.calvelin.xcamera.ui.widget.NoDragSwitchCompat
import com.calvelin.xcamera.uikit.nav.NavigationBar
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer
import xhey.com.common.divider.HorizontalDividerItemDecoration
import com.calvelin.android.framework.log.JsonHelper

class SyncNoWaterMarkSettingActivity : BaseActivity() {
    /**
     * Tracking event name shared by every click on this page: the back button, the VIP links and
     * the switches.
     */
    private val clickPageName = "click_page_workgroup_set_sync_nowatermark_photo"

    private var recyclerView: RecyclerView? = null
    private var adapter: SyncNoWaterMarkAdapter? = null
    /**
     * Backing list for the adapter; refreshSyncMarks clears and refills this same instance, so the
     * adapter never needs a new reference.
     */
    private val syncMarks = arrayListOf<SyncNoWaterMark>()
    /**
     * Filter of group ids; an empty list means every administered group, while null means the list
     * is never filled.
     */
    private var groupIds: java.util.ArrayList<String>? = null
    lateinit var networkService: NetWorkServiceKt

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkService = NetWorkServiceImplKt()
        setContentView(R.layout.activity_sync_no_watermark_setting)
        // When the extra is absent groupIds stays null, and neither this method nor loadGroups
        // ever calls refreshSyncMarks.
        groupIds = intent.getStringArrayListExtra(KEY_GROUP_IDS)

        // Runs before the adapter exists, so its notifyDataSetChanged call does nothing here; the
        // adapter reads syncMarks once it is attached below.
        groupIds?.let { refreshSyncMarks(it) }

        // The title is chosen once from the list built just above; later reloads in loadGroups do
        // not change it.
        if (syncMarks.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.syncTitleTv).text = "暂无团队可开启（仅管理员可开启)"
        } else {
            findViewById<AppCompatTextView>(R.id.syncTitleTv).text = "为团队成员开启"
        }

        findViewById<NavigationBar>(R.id.actionbar)?.setLeftActionListener {
            Xlog.track(clickPageName, JsonHelper.JsonBuilder().put("clickItem", "back").json)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        recyclerView = findViewById(R.id.rvSyncItem)
        adapter = SyncNoWaterMarkAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        HorizontalDividerItemDecoration.Builder(this)
            .apply {
                color(ContextCompat.getColor(this@SyncNoWaterMarkSettingActivity, R.color.border_medium))
                sizeResId(R.dimen.item_divider_height)
                // The divider is inset 16dp on the left and 0 on the right.
                margin(UiUtils.dpToPx(16f), 0)
            }
            .build()
            .apply {
                recyclerView?.addItemDecoration(this)
            }

        // Reload the groups once a group VIP payment has been made
        with(DataStoresEx) { observeProcess<String>("key_after_group_vip_payment", Observer {
            // Passes true so the group-id filter is reapplied to the newly saved groups.
            loadGroups(true)
        }) }

        loadGroups(true)
    }

    /**
     * needUpdateVM is false after a switch change, because the item was already updated in place;
     * then only the cache is refreshed and the list is not rebuilt.
     */
    private fun loadGroups(needUpdateVM: Boolean) {
        addDisposable(
            SettingsApi.get()
                .subscribe({ baseResponse ->
                    val error = NetworkStatusUtil.errorResponse(this, baseResponse)
                    // An error response stops here, leaving the cache and the list as they were.
                    if (error != null) {
                        return@subscribe
                    }
                    // A missing body or a null groups list also leaves the cache and the list
                    // untouched.
                    val workGroupSyncList = baseResponse?.data ?: return@subscribe
                    val groups = workGroupSyncList.groups ?: return@subscribe
                    // refreshSyncMarks reads WorkGroupManager.workGroups rather than these groups,
                    // so the save has to come first.
                    SettingsStore.workGroupCache.saveGroups(groups)
                    if (needUpdateVM) {
                        groupIds?.also {
                            refreshSyncMarks(it)
                        }
                    }
                }, { throwable ->
                    ToastUtils.showToastResId(R.string.net_work_data_error)
                })
        )
    }

    /**
     * Keeps only groups where isAdmin is non-zero and, if ids is not empty, whose group_id is in
     * ids. Example: groups a and b with isAdmin 1 and c with isAdmin 0; ids ["a"] gives [a], and
     * an empty ids gives [a, b].
     */
    private fun refreshSyncMarks(ids: java.util.ArrayList<String>) {
        syncMarks.clear()
        // A null workGroups leaves the list empty after the clear.
        WorkGroupManager.getInstance().workGroups?.forEach { workGroupSync ->
            if (ids.isEmpty()) {
                if (workGroupSync.isAdmin != 0) {
                    SyncNoWaterMark(
                        groupId = workGroupSync.group_id,
                        group_name = workGroupSync.group_name,
                        group_color = workGroupSync.group_color,
                        memberSyncOriginPic = workGroupSync.memberSyncOriginPic,
                        closeOfficialWatermark = workGroupSync.closeOfficialWatermark,
                        isAdmin = workGroupSync.isAdmin,
                        vip = workGroupSync.vip
                    ).apply {
                        syncMarks.add(this)
                    }
                }
            } else {
                if (workGroupSync.isAdmin != 0 && ids.contains(workGroupSync.group_id)) {
                    SyncNoWaterMark(
                        groupId = workGroupSync.group_id,
                        group_name = workGroupSync.group_name,
                        group_color = workGroupSync.group_color,
                        memberSyncOriginPic = workGroupSync.memberSyncOriginPic,
                        closeOfficialWatermark = workGroupSync.closeOfficialWatermark,
                        isAdmin = workGroupSync.isAdmin,
                        vip = workGroupSync.vip
                    ).apply {
                        syncMarks.add(this)
                    }
                }
            }
        }
        // The whole list is replaced, so individual item notifications are not used.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Adapter over syncMarks; every row is an ItemViewHolder, and the switch request logic lives
     * here.
     */
    inner class SyncNoWaterMarkAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @SuppressLint("ClickableViewAccessibility")
        fun createItemHolder(parent: ViewGroup, viewType: Int): LoadViewHolder<SyncNoWaterMark> {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.activity_sync_no_watermark_item, parent, false))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        fun bindItemHolder(holder: LoadViewHolder<SyncNoWaterMark>, position: Int) {
            syncMarks[position].also {
                holder.bind(it, position)
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
            bindItemHolder(holder as LoadViewHolder<SyncNoWaterMark>, position)
        }

        override fun getItemCount() = syncMarks.size

        @SuppressLint("CheckResult")
        private fun updateSyncSetting(buttonView: CompoundButton?, isChecked: Boolean, item: SyncNoWaterMark) {
            val requestJson = RequestJson()
            if (isChecked) {
                requestJson.putParams("memberSyncOriginPic", 1)
            } else {
                requestJson.putParams("memberSyncOriginPic", 0)
            }
            disposeOnDestroy(networkService.appGroupSettingSet(item.groupId, requestJson)
                .subscribe(
                    Consumer { response ->
                        val error = NetworkStatusUtil.errorResponse(this@SyncNoWaterMarkSettingActivity, response)
                        // After an error response the switch stays where the user left it and the
                        // item is not updated.
                        if (error != null) {
                            return@Consumer
                        }
                        if (isChecked) {
                            item.memberSyncOriginPic = 1
                        } else {
                            item.memberSyncOriginPic = 0
                        }
                        // False, so the cache is refreshed without clearing syncMarks and losing
                        // the item just updated.
                        loadGroups(false)
                    },
                    Consumer { throwable ->
                        buttonView?.setOnCheckedChangeListener(null)
                        buttonView?.isChecked = !isChecked
                        notifyDataSetChanged()
                        ToastUtils.showToastResId(R.string.network_error)
                        Xlog.d("SyncNoWaterMarkSettingActivity", "it error:${throwable.message}")
                    }
                ), this@SyncNoWaterMarkSettingActivity)
        }

        inner class ItemViewHolder(item: View) : LoadViewHolder<SyncNoWaterMark>(item) {
            /**
             * Called from both VIP links in the row and from the VIP tip dialog's open button.
             */
            fun openGroupSync(workGroupSync: SyncNoWaterMark) {
                val activity = this@SyncNoWaterMarkSettingActivity

                // Marks the group as synced in the cache and opens the group's premium page from the
                // "groupSyncNoWatermark" feature.
                SettingsStore.workGroupCache.setGroupSynced(workGroupSync.groupId)
                GroupKeywordStore.openGroupVip(activity, "groupSyncNoWatermark", workGroupSync.groupId, workGroupSync.group_name)
            }

            /**
             * Looked up once per holder; bind resets its listener every time because holders are
             * recycled.
             */
            val syncSwitch: NoDragSwitchCompat? = itemView.findViewById(R.id.nscSyncCheck)

            override fun bind(item: SyncNoWaterMark?, position: Int) {
                super.bind(item, position)
                item?.apply {
                    val adapter = this@SyncNoWaterMarkAdapter

                    itemView.findViewById<AppCompatTextView>(R.id.atvSyncHead)?.also {
                        it.text = this.group_name
                        val background = it.background
                        // Only colors starting with '#' are parsed; a parse failure falls back to
                        // primary_text_color, and any other value leaves the background as
                        // inflated.
                        if (!TextUtils.isEmpty(this.group_color) && this.group_color[0] == '#') {
                            if (background is GradientDrawable) {
                                try {
                                    val rColor = Color.parseColor(this.group_color)
                                    background.setColor(rColor)
                                } catch (e: Exception) {
                                    background.setColor(ContextCompat.getColor(itemView.context, R.color.primary_text_color))
                                }
                            }
                        }
                    }

                    itemView.findViewById<AppCompatTextView>(R.id.atvSyncName)?.also {
                        it.text = this.group_name
                    }

                    // False when the icon view is missing or vip is null, which hides the switch
                    // state and shows the VIP links below.
                    val isVip = (itemView.findViewById<AppCompatImageView>(R.id.aivSyncVip)?.let { imageView ->
                        val isVipGroup = this.vip?.isVip == true
                        imageView.visibility = if (isVipGroup) View.VISIBLE else View.GONE
                        isVipGroup
                    }) ?: false

                    itemView.findViewById<AppCompatTextView>(R.id.atvSyncVipOpen)?.also { textView ->
                        textView.visibility = if (isVip) View.GONE else View.VISIBLE
                        textView.setOnClickListener {
                            // item is read when the click happens, so a recycled holder
                            // acts on the item bound now rather than the one bound when the
                            // listener was set.
                            item?.also { workGroupSync ->
                                Xlog.track(this@SyncNoWaterMarkSettingActivity.clickPageName, JsonHelper.JsonBuilder().put("clickItem", "goOpenVIP").put("groupID", item?.groupId).put("isGroupVIP", item?.vip?.isVip).json)
                                openGroupSync(workGroupSync)
                            }

                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }

                    itemView.findViewById<AppCompatTextView>(R.id.atvSyncVipDesc)?.also { textView ->
                        textView.visibility = if (isVip) View.GONE else View.VISIBLE
                        textView.setOnClickListener {
                            // Same tracking and action as the open link above.
                            item?.also { workGroupSync ->
                                Xlog.track(this@SyncNoWaterMarkSettingActivity.clickPageName, JsonHelper.JsonBuilder().put("clickItem", "goOpenVIP").put("groupID", item?.groupId).put("isGroupVIP", item?.vip?.isVip).json)
                                openGroupSync(workGroupSync)
                            }

                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }

                    // Clearing the old listener first keeps the isChecked assignment below from
                    // sending a request during binding.
                    syncSwitch?.setOnCheckedChangeListener(null)
                    // On only when the group is VIP and memberSyncOriginPic is non-zero; for
                    // example vip false with memberSyncOriginPic 1 shows off.
                    syncSwitch?.isChecked = isVip && this.memberSyncOriginPic != 0
                    syncSwitch?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                        Xlog.track(this@SyncNoWaterMarkSettingActivity.clickPageName, JsonHelper.JsonBuilder().apply {
                            if (isChecked) {
                                put("clickItem", "offStateSwitch")
                            } else {
                                put("clickItem", "onStateSwitch")
                            }
                        }.put("groupID", item?.groupId).put("isGroupVIP", item?.vip?.isVip).json)
                        item?.also {
                            // A VIP group sends the change; a non-VIP group has its switch forced
                            // back off, is rebound and gets the VIP tip dialog instead.
                            if (it.vip?.isVip == true) {
                                adapter.updateSyncSetting(buttonView, isChecked, it)
                            } else {
                                buttonView.setOnCheckedChangeListener(null)
                                buttonView.isChecked = false
                                adapter.notifyDataSetChanged()
                                showVipTip(it)
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
                    }
                }
            }

            /**
             * Passes this holder so the dialog's open button can call back into openGroupSync for
             * the same group.
             */
            fun showVipTip(workGroupSync: SyncNoWaterMark) {
                CommonDialogs.showDialog(
                    this@SyncNoWaterMarkSettingActivity,
                    R.layout.change_text_size_vip_tip,
                    VipTipDialogListener(workGroupSync, this),
                    false
                )
            }
        }
    }

    companion object {
        /**
         * Intent extra key for the ArrayList of group ids that filters the list.
         */
        const val KEY_GROUP_IDS = "key_group_ids"
    }
}
