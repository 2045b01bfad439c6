/*
 * Shows a work group's watermark list with a switch for group-only watermark sync. The list is
 * loaded through WatermarkTabViewModel and drawn by a multi-type adapter bound to the view model's
 * items. refresh() runs on every resume and whenever the LogService store key changes, and feeds
 * handleGroupList, which sets the binding flags for content, the empty-user alert and the switch
 * position. The switch reports through CheckListener to toggleSyncSwitch and setSyncEnabled, while
 * setSwitchState mutes that listener so updates made from code in this class do not re-enter the
 * toggle flow. Row buttons parse the stored watermark JSON and open an editor activity, or modify
 * and fence fragments stacked over fragment_container.
 */
package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.store.DataStoresEx
import com.calvelin.android.framework.ui.widget.bindMultiList
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.util.Xlog
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.databinding.ActivityGroupWaterMarkManagerBinding
import com.calvelin.xcamera.databinding.ViewContactItemBinding
import com.calvelin.xcamera.databinding.ViewGroupWaterManagerItemBinding
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.base.mvvm.fragment.FragmentCallback
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWaterMarkManagerList
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkManager
import com.calvelin.xcamera.ui.groupwatermark.WatermarkVersions
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.watermark.tabs.showVersionUpdateDialog
import com.calvelin.xcamera.ui.watermark.tabs.vm.WatermarkTabViewModel
import com.calvelin.xcamera.ui.webview.WebViewConfig
import com.calvelin.xcamera.ui.widget.actionsheet.ActionSheetBuilder
import com.calvelin.xcamera.ui.widget.dialog.ActionSheetDialog
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workgroup.library.WorkgroupLibraryManager
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.waterroute.RecentUseWaterRoute
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.PopupGuideUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.LayoutBindingItemViewBinder
import com.calvelin.android.framework.log.JsonHelper

/**
 * Activity holding the page state; the sync flags read from the intent also decide the analytics
 * pageType and whether an empty list is hidden.
 */
class GroupWaterMarkManagerActivity : BaseActivity() {

    private val tag = "GroupWaterMarkManager"

    /**
     * Event name under which trackClickEvent sends every click payload of this page.
     */
    final val pageClickEvent = "workgroup_watermark_classification_grouppage_setting_click"
    /**
     * One shared listener instance, so setSwitchState can mute and unmute the same object the
     * layout uses.
     */
    private val checkListener: CheckListener = CheckListener()

    /**
     * Set in onCreate; the `!!` uses after that point rely on setContentView having run first.
     */
    var binding: ActivityGroupWaterMarkManagerBinding? = null

    var vm : WatermarkTabViewModel? = null
    private var multiTypeAdapter: MultiTypeAdapter? = null
    /**
     * True when the intent flag at LogService.getFromSyncKey() was set; handleGroupList uses it to
     * hide an empty list.
     */
    private var fromSyncIntent: Boolean = false
    var isFromWorkSync: Boolean = false
    /**
     * Only read by trackClickEvent, where it reports pageType "syncSettingPage" just like
     * isFromWorkSync.
     */
    var isFromGroupManagerSync: Boolean = false

    /**
     * Counts closes of the guide alert in this activity instance; once above zero, later refreshes
     * keep emptyState true instead of recomputing it.
     */
    private var guideCloseCount = 0
    /**
     * The add-watermark sheet currently on screen, or null; it guards against opening a second
     * sheet.
     */
    var dialog: ActionSheetDialog? = null
    /**
     * Holds the in-flight list load so refresh() can drop a stale one and onDestroy can stop it.
     */
    private var refreshDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.fromSyncIntent = intent.getBooleanExtra(LogService.getFromSyncKey(),false)
        this.isFromWorkSync = intent.getBooleanExtra(LogService.getFromWorkSyncKey(),false)
        this.isFromGroupManagerSync = intent.getBooleanExtra(LogService.getFromGroupManagerSyncKey(),false)

        // Both sync flags are mirrored into LogService for as long as the page lives, and
        // onDestroy resets them to false.
        LogService.setFromSync(fromSyncIntent)
        LogService.setFromWorkSync(isFromWorkSync)

        binding =  DataBindingUtil.setContentView(this, R.layout.activity_group_water_mark_manager)
        binding!!.toolbar.setBackClickListener {
            trackClickEvent("back")
            finish()
        }

        binding!!.fromWorkSync = isFromWorkSync
        vm = ViewModelProvider(this)[WatermarkTabViewModel::class.java]
        // The adapter reads vm.items, so refresh results reach the list through the view model,
        // not through this activity.
        multiTypeAdapter = binding!!.recyclerView.bindMultiList(lifecycle, vm!!.items)
        if(multiTypeAdapter != null){
            registerItemTypes(multiTypeAdapter!!)
        }

        binding!!.hasContent = false
        binding!!.fromSync = fromSyncIntent
        binding?.contentVisible = false
        // Starts unchecked with the listener muted, so this initial state does not run
        // toggleSyncSwitch and its confirm dialog.
        setSwitchState(false,false)
        binding?.checkListener = checkListener
        binding?.emptyState = true
        // Closing the guide alert sets emptyState true, which handleGroupList then keeps as long
        // as guideCloseCount is above zero.
        binding?.onAlertListener = View.OnClickListener {
            trackClickEvent("closeGuidePop")
            guideCloseCount++
            binding?.emptyState = true
        }

        binding!!.onAddWaterMarkListener = View.OnClickListener {
            showAddWatermarkDialog()
            trackClickEvent("addWatermark")
        }

        binding!!.onKnowGroupListener = View.OnClickListener {
            openKnowGroupPage()
        }

        binding!!.executePendingBindings()

        // Any value posted under this store key triggers a reload of the group list.
        with(DataStoresEx) {
            observeProcess<Any>(LogService.getStoreKey(), Observer {
                refresh()
            })
        }

        PopupGuideUtil.show(this,findViewById(R.id.fragment_container)) {
            trackClickEvent("goPC")
        }

    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending load so handleGroupList does not touch the binding after the activity is
        // gone.
        refreshDisposable?.dispose()
        LogService.setFromSync(false)
        LogService.setFromWorkSync(false)
    }

    private fun showAddWatermarkDialog() {
        // A second tap while a sheet is open is ignored; the dismiss listener below clears the
        // field so the next tap works.
        if (dialog != null) {
            return
        }
        val builder =
            ActionSheetBuilder.create(
                this,
                this.getString(R.string.add_group_water_title)
            )
        val sheetDialog = builder.addItem(
                this.getString(R.string.water_template_lib)
            ) { integer -> this.onLibrarySelected(integer) }.addItem(
                this.getString(
                    R.string.recent_use_water
                )
            ) { integer -> this.onRecentSelected(integer) }
            .build()
        sheetDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            this.dialog = null
        })
        sheetDialog.show()
        // Stored only after show(); both item handlers dismiss through this field, which clears it
        // again.
        dialog = sheetDialog
    }

    private fun onLibrarySelected(integer: Int?) {
        if (dialog != null) {
            dialog!!.dismiss()
        }

        // The group id comes from the groupId property, which prefers the intent extra over the
        // current workspace group.
        AnalyticsUtil.trackEvent("workgroupWatermarkTemplateLibrary", this.groupId)

        val instance = WorkgroupLibraryManager.getInstance()
        // The singleton's groupId must be set before create(), since the delegate is built from
        // the instance's state.
        instance.groupId = this.groupId
        val openUrlDelegate = instance.create()
        openUrlDelegate.open()
    }

    private fun onRecentSelected(integer: Int?) {
        if (dialog != null) {
            dialog!!.dismiss()
        }

        AnalyticsUtil.trackEvent("recentUseWatermark", this.groupId)

        val instance = RecentUseWaterRoute.create()
        instance.groupId = this.groupId
        val openUrlDelegate = instance.buildRoute()
        // Opens the recent-watermark route through the delegate's onCancel() call, after the group
        // id has been set on the route.
        openUrlDelegate.onCancel()
    }

    /**
     * Returns the "group_id" intent extra when present and falls back to the group of
     * WorkGroupManager otherwise.
     */
    private val groupId: String
        private get() {
            var groupId: String? = intent.getStringExtra("group_id")
            if (groupId == null) {
                groupId = WorkGroupManager.getInstance().groupId
            }
            return groupId
        }

    /**
     * Turning the switch on needs confirmation, while turning it off calls setSyncEnabled(false)
     * at once; the event names "closeSwitch" and "openSwitch" are sent as they stand.
     */
    private fun toggleSyncSwitch(isChecked: Boolean) {
        if (isChecked) {
            trackClickEvent("closeSwitch")
            CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
                override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                    val tvTitle = holder?.findViewById<TextView>(R.id.title)
                    val tvMessage = holder?.findViewById<TextView>(R.id.message)
                    val tvCancel = holder?.findViewById<TextView>(R.id.cancel)
                    val tvConfirm = holder?.findViewById<TextView>(R.id.confirm)

                    tvTitle?.visibility = View.VISIBLE
                    tvMessage?.gravity = Gravity.CENTER

                    tvTitle?.text = getString(R.string.title_only_group_watermark_sync)
                    tvMessage?.text = getString(R.string.warn_employee_to_update_to_latest_version)

                    ViewUtils.setOnClickListeners({
                        when (it) {
                            tvConfirm -> setSyncEnabled(true)
                            // Cancel moves the switch back to unchecked with the listener muted,
                            // so no second toggle is triggered.
                            tvCancel -> setSwitchState(false, false)
                        }

                        // Both buttons close the dialog; the state-loss variant avoids an
                        // exception if this runs after the activity saved its state.
                        dialog?.dismissAllowingStateLoss()
                    }, tvCancel, tvConfirm)
                }
            })
        } else {
            trackClickEvent("openSwitch")
            setSyncEnabled(isChecked)
        }
    }

    /**
     * Content is hidden while the request runs; on error the switch goes back to the opposite of
     * the requested value, e.g. a failed enable leaves it unchecked.
     */
    private fun setSyncEnabled(isChecked: Boolean) {
        vm?.updateSyncEnabled(isChecked)?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe { binding?.contentVisible = false }
            ?.doOnError { e ->
                binding?.contentVisible = true
                setSwitchState(false, !isChecked)
                Xlog.e(tag, e)
                NetworkStatusUtil.showNetErrorDialog(this) { }
            }
            ?.doOnNext { response -> NetworkStatusUtil.errorResponse(this, response) }
            ?.doOnComplete { binding?.contentVisible = true }
            ?.subscribe()
    }

    private fun setSwitchState(enabled: Boolean, checked: Boolean) {
        // The check listener is muted while the switch is set from code
        checkListener.enabled = enabled
        binding?.onlyGroupWatermark = checked
        // Data binding applies changes on a later frame by default, so the bindings are flushed
        // here, while the listener is still muted, before it is unmuted.
        binding?.executePendingBindings()

        if (!enabled) {
            checkListener.enabled = true
        }
    }

    fun refresh() {
        // Only the latest load is applied: the previous subscription is disposed, so a slow
        // earlier response cannot overwrite newer data.
        refreshDisposable?.dispose()
        // handleGroupList runs inside map on the main thread, because it writes binding fields.
        refreshDisposable = vm?.loadGroupList()?.observeOn(AndroidSchedulers.mainThread())?.map { response -> handleGroupList(response) }
            ?.doOnError { e -> showRefreshError(e) }?.subscribe()
    }

    private fun showRefreshError(e: Throwable?) {
        Xlog.e(tag, e)
        NetworkStatusUtil.showNetErrorDialog(this) { }
    }

    private fun handleGroupList(response: BaseResponse<GroupWaterMarkManagerList>): BaseResponse<GroupWaterMarkManagerList> {
        // The page is filled only when both the response and its data pass their isOk checks;
        // otherwise errorResponse handles the failure and the binding stays as it was.
        if (BaseResponse.isOk(response) && BaseResponseData.isOk(response.data)) {
            // Only the value 1 checks the switch; 0 or any other value leaves it unchecked.
            setSwitchState(false, response.data.group.onlyGroupWatermark == 1)
            binding?.contentVisible = true
            if (guideCloseCount > 0) {
                binding?.emptyState = true
            } else {
                // The alert shows only when there are users with an empty list, e.g. a count of 3
                // gives emptyState false and fills in the count and the users.
                binding?.emptyState = response.data.group.emptyListUserCount == 0
                binding?.emptyUserCount = response.data.group.emptyListUserCount
                binding?.emptyUsers = response.data.group.emptyListUser
            }

            // An empty list is only hidden when the page was opened from a sync setting
            binding?.hasContent = !response.data.group.watermark_list.isNullOrEmpty() || (!fromSyncIntent && !isFromWorkSync)
            // Example: an empty list on a page opened from a sync setting gives hasContent false,
            // while the same empty list opened normally gives true.
            binding?.executePendingBindings()
        } else {
            NetworkStatusUtil.errorResponse(this, response)
        }
        // Returns the response unchanged, so map only uses this method for its side effects on the
        // binding.
        return response
    }

    private fun registerItemTypes(multiTypeAdapter: MultiTypeAdapter) {
        // Binder for watermark rows; rows are recycled, so each bind resets every listener and
        // field it sets.
        val watermarkBinder: LayoutBindingItemViewBinder<WatermarkContentWrapper,ViewGroupWaterManagerItemBinding> = object : LayoutBindingItemViewBinder<WatermarkContentWrapper,ViewGroupWaterManagerItemBinding>(R.layout.view_group_water_manager_item) {
            override fun bindData(binding: ViewGroupWaterManagerItemBinding, item: WatermarkContentWrapper) {
                super.bindData(binding,item)

                binding.onModifyListener = View.OnClickListener {
                    // This parse only feeds the analytics event; the fragment below opens at once
                    // and does not wait for it.
                    GsonHolder.fromJsonObservable(item.content, WatermarkContent::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { modifyBaseIdAndId(it, "modifyWatermark")}
                        .subscribe()
                    showWatermarkFragment(item, GroupWatermarkModifyFragment())
                }

                binding.onModifyFenceListener = View.OnClickListener {
                    GsonHolder.fromJsonObservable(item.content, WatermarkContent::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { modifyBaseIdAndId(it, "modifyLocation")}
                        .subscribe()
                    showWatermarkFragment(item, GroupWatermarkFenceFragment())
                }

                binding.onEditListener = View.OnClickListener {
                    // Unlike the modify buttons, the editor opens only after the JSON parses,
                    // because it needs the parsed WatermarkContent.
                    GsonHolder.fromJsonObservable(item.content, WatermarkContent::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            openWatermarkEditor(it)
                            modifyBaseIdAndId(it, "editWatermark")
                        }
                        .subscribe()
                }

                val all_location = UiUtils.getString(R.string.all_location)
                // An empty restriction shows the generic "all" text in place of a user list.
                binding.restrictUser = when {
                    TextUtils.isEmpty(item.restrictUser) -> UiUtils.getString(R.string.all)
                    else -> item.restrictUser
                }
                binding.restrictAddress = when {
                    TextUtils.isEmpty(item.restrictAddress) -> all_location
                    else -> item.restrictAddress
                }
                // The address row is hidden when the binding shows the all-locations text, so rows
                // with no address limit show no address line.
                binding.addressView.visibility = if (binding.restrictAddressText == all_location) View.GONE else View.VISIBLE

                // doOnSubscribe disposes the parse left on this recycled root by an earlier item,
                // so a late result cannot write the wrong name into this row.
                val obs = GsonHolder.fromJsonObservable(item.content, WatermarkContent::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { clearViewTag(binding.root)}
                    .doOnNext { binding.watermarkName = it.name }
                    .doOnError { binding.watermarkName = "" }
                    .subscribe()

                // The new subscription is stored on the root view so the next bind of this view
                // can cancel it.
                setViewTag(binding.root,R.id.gson_from,obs)

                binding.executePendingBindings()
            }
        }

        // String items stand for the contact row; the string itself is not shown, and a click
        // opens the contact dialog.
        val contactBinder: LayoutBindingItemViewBinder<String, ViewContactItemBinding> =
            object : LayoutBindingItemViewBinder<String, ViewContactItemBinding>(R.layout.view_contact_item) {
                override fun bindData(binding: ViewContactItemBinding, item: String) {
                    binding.root.setOnClickListener {
                        showContactUsDialog()
                    }
                }
            }

        multiTypeAdapter.register(WatermarkContentWrapper::class.java, watermarkBinder)
        multiTypeAdapter.register(String::class.java, contactBinder)
    }

    private fun modifyBaseIdAndId(it: WatermarkContent, event: String) {
        val baseId = it.base_id
        val id = it.id
        trackClickEvent(event, baseId, id)
    }

    private fun showWatermarkFragment(item: WatermarkContentWrapper, fragment: FragmentCallback) {
        // The department lists are copied into new lists, so changes made through the saved
        // wrapper do not reach the lists held by the list row.
        vm?.saveWrapper(item.copy().apply {
            val deps = mutableListOf<String>()
            deps.addAll(item.departmentID)
            this.departmentID = deps

            val depUsers = mutableListOf<String>()
            depUsers.addAll(item.departmentUserID)
            this.departmentUserID = depUsers
        })

        if(fragment is GroupWatermarkFenceFragment){
            fragment.setPageType("groupWatermarkPage")
            // Fence pages opened from here always use page type "groupWatermarkPage" and fence
            // type 0.
            fragment.setFenceType(0)
        }
        // The fragment must also be a Fragment or this cast throws; it is put on the back stack so
        // Back closes it and returns to the list.
        supportFragmentManager.beginTransaction().add(R.id.fragment_container,fragment as Fragment).addToBackStack(null).commit()
    }

    /**
     * Only a tag that is a Disposable and still live is disposed; a missing or other tag is
     * ignored.
     */
    private fun clearViewTag(v: View) {
        (v.getTag(R.id.gson_from) as? Disposable)?.let { disposable ->
            if (!disposable.isDisposed) disposable.dispose()
        }
    }

    private fun setViewTag(v: View, key: Int, value: Any?) {
        v.setTag(key, value)
    }

    private fun openWatermarkEditor(item: WatermarkContent) {
        // When shouldUpdateOnce is true for this base id, id and version, the editor opens only
        // from the update dialog's callback; the return keeps it from opening twice.
        if (WatermarkVersions.shouldUpdateOnce(item.base_id, item.id, item.version)) {
            showVersionUpdateDialog(this) {
                launchWatermarkEditor(item)
            }
            return;
        }
        launchWatermarkEditor(item)
    }

    private fun launchWatermarkEditor(item: WatermarkContent) {
        val editIntent = GroupWatermarkManager.createEditIntent(this,item)
        startActivity(editIntent)
    }

    /**
     * baseID and WatermarkID are added only when not empty, so the default empty arguments leave
     * both keys out.
     */
    private fun trackClickEvent(clickItem: String, baseId: String = "", watermarkId: String = "") {
        val ev = JsonHelper.JsonBuilder()
        ev.put("clickItem", clickItem)
        // Counts the view model's current list and falls back to 0 when the view model, group or
        // list is null.
        ev.put("watermarkNum", vm?.groupBean()?.watermark_list?.size ?: 0)

        if (!TextUtils.isEmpty(baseId))
            ev.put("baseID", baseId)

        if (!TextUtils.isEmpty(watermarkId))
            ev.put("WatermarkID", watermarkId)

        ev.put("pageType", if(isFromWorkSync || isFromGroupManagerSync) "syncSettingPage" else "groupWatermarkPage")
        // Reports the workspace group from WorkGroupManager, not the groupId property, which may
        // come from the intent.
        ev.put("groupID",WorkGroupManager.getInstance().groupId)

        Xlog.track(pageClickEvent, ev.getJson())
    }

    private fun showContactUsDialog() {

        if (isFromWorkSync)
            // Sets the shared WebViewConfig page title before the contact fragment is shown, only
            // for pages opened from work sync.
            WebViewConfig.pageTitle = "水印使用限制"

        trackClickEvent("contactUs")
        ContactUsFragment().show(supportFragmentManager, "syncSetting_SyncLimitWatermark")
    }

    private fun openKnowGroupPage() {
        trackClickEvent("knowGroupwatermark")
        val biz = BizOperationInfo()
        val result = BizOperationInfo.Result()
        // The web page address comes from a string resource and is passed through a
        // BizOperationInfo result.
        result.web_url = getString(R.string.video_intro_in_watermark)
        biz.result = result

        WebViewFragment.openWithInfo(this, biz)
    }



    /**
     * Forwards checked changes to toggleSyncSwitch only while enabled is true; setSwitchState
     * turns it off around changes made from code.
     */
    inner class CheckListener : CompoundButton.OnCheckedChangeListener {
        var enabled: Boolean = true

        override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
            if (enabled) {
                toggleSyncSwitch(isChecked)
            }
        }
    }
}
