/*
 * Shows and edits the current work group's sync settings: the sync-type label, the watermark-range
 * label and the VIP picture-sync status. The host sets workGroupInfo before the view is created.
 * The view then reads the sync type from it and asks the network for the user's role, and each
 * onResume reloads the watermark setting and member list from the Room DAOs. Clicks open child
 * dialogs or other screens for manager roles and a no-permission dialog for others. Results come
 * back through the watermark dialog callback (accept) or the sync listener, which update the
 * shared fields and then the labels. onDestroy logs a leave event from the same state.
 */
package com.calvelin.xcamera.ui.workspace.manage

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.StoreLocator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.workgroup.HdGroupList
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.room.entity.TemplateInfoEntity
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity
import com.calvelin.xcamera.ui.watermark.tabs.groupwatermark.GroupWatermarkRangeFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.share2.HdGroupNavigator
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Completable
import io.reactivex.Observable
import xhey.com.network.reactivex.RxUtil

/**
 * Acts as its own click listener for the five rows and as the Consumer<Int> result callback that
 * GroupWatermarkRangeFragment receives.
 */
class WorkGroupSyncSettingFragment : KeyboardAwareFragment(), View.OnClickListener, Consumer<Int> {

    /**
     * Loaded from WorkGroupDao in loadWorkGroupData and stays null until that finishes. Its
     * version drives the watermark label and is changed and persisted by accept.
     */
    var watermarkSetting: TemplateInfoEntity? = null

    private val networkService = NetWorkServiceImplKt()

    /**
     * Set from outside before the view is created. When null, the sync label is not set, role
     * results are dropped and row clicks go straight to the dialogs.
     */
    var workGroupInfo: WorkGroupInfo? = null

    /**
     * Member watermark rows for the group, and only their count is used, as watermarkNum for the
     * range dialog (0 while still null).
     */
    var groupMembers: List<WorkGroupWaterMarkEntity>?= null

    private var syncType: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_sync_settting);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Seeds the label from the info the host passed, before any network or database result
        // arrives.
        workGroupInfo?.let {
            syncType = it.syncType
            showSyncType(syncType);
        }

        loadGroupRole()

        ViewUtils.setOnClickListeners(this, requireView().findViewById(R.id.navBack), requireView().findViewById(R.id.clVipSet),
            requireView().findViewById(R.id.clWatermarkSet), requireView().findViewById(R.id.clSyncSet), requireView().findViewById(R.id.ibService))
    }

    override fun onResume() {
        super.onResume()

        loadWorkGroupData()
    }


    private fun loadGroupRole() {
        val groupId = WorkGroupManager.getInstance().groupId
        val userId = WorkGroupManager.getInstance().userId

        // The role reply is written into workGroupInfo.group_role, which onClick later checks with
        // GroupRoleUtils.isManagerRole. Any throwable goes to ErrorToastConsumer.
        networkService.requestWorkGroupUserRole(groupId, userId).subscribe({ workGroupRole ->
            val errorMessage = NetworkStatusUtil.errorResponse(activity, workGroupRole)

            // errorResponse returning null is treated as success, and only then is the role
            // applied.
            if (errorMessage == null) {
                workGroupRole?.data?.run {
                    val groupRole = this.group_role

                    workGroupInfo?.let { info ->
                        info.group_role = groupRole
                        // Runs only if onResume's load has already filled watermarkSetting;
                        // otherwise only workGroupInfo gets the role.
                        watermarkSetting?.priority = groupRole
                        showVipItems(info)
                    }
                }
            }
        }, ErrorToastConsumer.instance).disposeOnDestroy(this)

    }

    private fun showSyncType(syncType: Int) {
        // Sync type 1 gets the unrestricted label and every other value gets the restricted one.
        // This matches onDestroy, which logs isSyncLimitSource for syncType == 0.
        if (syncType == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.atvSync).text = "不限制"
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.atvSync).text = "仅今日水印相机拍摄"
        }
    }

    private fun loadWorkGroupData() {
        // Load the group's watermark setting and member watermarks off the main thread
        RxUtil.applySchedulers(Observable.create<Boolean> { emitter ->
            val workGroupDao = StoreLocator.getService(WorkGroupDao::class.java)
            watermarkSetting = workGroupDao.getByGroupId(WorkGroupManager.getInstance().groupId)

            val workGroupRecordDao = StoreLocator.getService(WorkGroupRecordDao::class.java)
            groupMembers = workGroupRecordDao.getByGroupId(WorkGroupManager.getInstance().groupId)

            emitter.onNext(true)
            emitter.onComplete()
        }).subscribe({
            showWatermarkType(watermarkSetting)

        }, ErrorIgnoreConsumer.instance).disposeOnDestroy(this)
    }

    private fun showWatermarkType(baseWaterInfo: TemplateInfoEntity?) {
        baseWaterInfo?.let {
            val permissionLimit = it.version

            // Version 0 shows the unrestricted label and any other value the restricted one.
            // onDestroy instead logs isSyncLimitWatermark only for version == 1, so a version of 2
            // shows as restricted but logs false.
            if (permissionLimit == 0) {
                requireView().findViewById<AppCompatTextView>(R.id.atvWatermark).text = "不限制"
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.atvWatermark).text = "仅能使用本团队水印"
            }
        }
    }


    private fun showVipItems(group: WorkGroupInfo) {
        val vip = group.vip

        // Nothing changes for non-VIP groups or empty item lists, so picSyncStatusTv keeps its
        // layout text.
        if (vip != null && vip.isVip) {
            if (!CollectionUtils.isEmpty(vip.items)) {
                for (item in vip.items) {
                    when (item.type) {

                        // Item type 1 is the only one handled: enable == 1 shows has_open and any
                        // other value shows no_open.
                        1 -> {
                            requireView().findViewById<AppCompatTextView>(R.id.picSyncStatusTv).setText(if (item.enable == 1) R.string.has_open else R.string.no_open)
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun onClick(clickedView: View?) {
        when (clickedView?.id) {
            R.id.navBack -> {
                activity?.finish()
            }

            R.id.clVipSet -> {
                workGroupInfo?.let {
                    // Managers get the sync page built from the group item, and everyone else gets
                    // the manage-settings activity with their role passed in the extra.
                    if (GroupRoleUtils.isManagerRole(it.group_role)) {

                        HdGroupNavigator.enterSyncPage(activity, HdGroupList.GroupItem.valueOf(it))
                    } else {
                        val intent = Intent(context, WorkGroupManageSettingActivity::class.java)

                        intent.putExtra("_mange_role", it.group_role)

                        requireContext().startActivity(intent)
                    }
                }
            }

            R.id.clWatermarkSet -> {
                // The comparison with true makes a null workGroupInfo count as permitted, so the
                // range dialog opens. The prompt is shown only when the info is present and the
                // role is not a manager.
                if (workGroupInfo?.let { !GroupRoleUtils.isManagerRole(it.group_role) } == true) {
                    DialogUtil.showConfirmDialog(activity, "", "你无权限操作，可联系管理员为你增加权限", "", UiUtils.getString(R.string.confirm), WatermarkPermissionConsumer.instance)
                } else {

                    val waterMarkSettingDialog = GroupWatermarkRangeFragment().apply {
                        // When watermarkSetting is still null, workGroupEntity is left as the
                        // dialog's own default.
                        watermarkSetting?.let { workGroupEntity = it }
                        onResultCallback = this@WorkGroupSyncSettingFragment
                        watermarkNum = groupMembers?.size ?: 0
                    }

                    waterMarkSettingDialog.show(childFragmentManager, "waterMarkSettingDialog")
                }
            }

            R.id.clSyncSet -> {
                if (workGroupInfo?.let { !GroupRoleUtils.isManagerRole(it.group_role) } == true) {
                    DialogUtil.showConfirmDialog(activity, "", "你无权限操作，可联系管理员为你增加权限", "", UiUtils.getString(R.string.confirm), SyncPermissionConsumer.instance)
                } else {

                    val syncSettingFragment = SyncSettingFragment().apply {
                        workGroupInfo = this@WorkGroupSyncSettingFragment.workGroupInfo
                        syncTypeListener = Consumer<Int> {
                            // Only workGroupInfo.syncType and the label are updated here, while
                            // the private syncType field keeps its view-creation value.
                            this@WorkGroupSyncSettingFragment.workGroupInfo?.run { this.syncType = it }
                            showSyncType(it)
                        }
                    }

                    syncSettingFragment.show(childFragmentManager, "settingDialog")
                }
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
    }

    // Result of the watermark range dialog: store the new limit and refresh the label
    override fun accept(t: Int?) {
        // A null result keeps the old version, but the entity is still written and the label
        // redrawn.
        if (t != null) {
            watermarkSetting?.version = t
        }

        // The DAO update runs inside the Completable. The label refresh runs only on completion,
        // and no error handler is passed to subscribe.
        RxUtil.applySchedulers(Completable.create { emitter ->
            val insert = StoreLocator.getService(WorkGroupDao::class.java)
            insert.update(watermarkSetting)

            emitter.onComplete()

        }).subscribe {
            showWatermarkType(watermarkSetting)
        }.disposeOnDestroy(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Nothing is logged if workGroupInfo was never set. Role, VIP and sync values come from
        // the info object, and the watermark limit comes from watermarkSetting.
        workGroupInfo?.run {
            val logService: LogService = ServiceLocator.getInstance(LogService::class.java)
            val json = JsonHelper.JsonBuilder()
                .put("groupID", WorkGroupManager.getInstance().groupId)
                .put("role", GroupRoleUtils.getRoleKey(this@run.role))
                .put("isSyncFullImage", this@run.isVip())
                .put("isSyncLimitWatermark", watermarkSetting?.version == 1)
                .put("isSyncLimitSource", this@run.syncType == 0)
                .json
            logService.logEvent("workgroup_leave_sync_setting_page", json)
        }
    }

    /**
     * No-op confirmation callback for the sync no-permission dialog, since closing it needs no
     * action. It is shared through one companion instance.
     */
    private class SyncPermissionConsumer : Consumer<Boolean?> {

        override fun accept(t: Boolean?) {

        }

        companion object {
            val instance = SyncPermissionConsumer()
        }
    }

    /**
     * No-op confirmation callback for the watermark no-permission dialog, shared the same way.
     */
    private class WatermarkPermissionConsumer : Consumer<Boolean?> {
        override fun accept(t: Boolean?) {

        }

        companion object {
            val instance = WatermarkPermissionConsumer()
        }

    }

    /**
     * Casts every error to Throwable and shows the same generic network-retry toast whatever the
     * cause.
     */
    private class ErrorToastConsumer : io.reactivex.functions.Consumer<Any> {

        override fun accept(o: Any) {
            showNetworkError(o as Throwable)
        }

        private fun showNetworkError(e: Throwable) {
            ToastUtils.showToastResId(R.string.network_error_try_again)
        }

        companion object {
            val instance = ErrorToastConsumer()
        }
    }

    /**
     * Receives errors from the database load and drops them, so a failed load leaves the labels as
     * they were.
     */
    private class ErrorIgnoreConsumer : io.reactivex.functions.Consumer<Any> {

        override fun accept(o: Any) {
            ignoreError(o as Throwable)
        }

        private fun ignoreError(e: Throwable) {
        }

        companion object {
            val instance = ErrorIgnoreConsumer()
        }
    }
}
