/*
 * Lists a work group's watermarks and lets the user add or re-edit them. The view model owns the
 * item list, the adapter displays it, and an observer tied to the lifecycle pushes list changes
 * into the adapter. Each item click is checked by type: an add entry opens a chooser dialog with
 * two routes, and a watermark entry opens the edit route. Every path takes the group id from the
 * intent and logs an event. The list is reloaded on every resume.
 */
package com.calvelin.xcamera.ui.workspace.manage

import android.os.Bundle
import android.view.View
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.widget.AdapterNotifyCallback
import com.calvelin.android.framework.ui.widget.AutoListChangedListUnbind
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.binding.TitleBarListBindingBase
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkAddBean
import com.calvelin.xcamera.ui.groupwatermark.route.ContentRoute
import com.calvelin.xcamera.ui.widget.dialog2.ConfirmDialog
import com.calvelin.xcamera.ui.widget.listdialog.ListDialogBuilder
import com.calvelin.xcamera.ui.workgroup.route.TemplateRouteBuilder
import com.calvelin.xcamera.ui.workspace.manage.adapter.ManageAdapter
import com.calvelin.xcamera.ui.workspace.manage.adapter.SpacingProvider
import com.calvelin.xcamera.ui.workspace.manage.vm.WatermarkGroupViewModel
import com.calvelin.xcamera.ui.workspace.manage.waterroute.RecentUseWaterRoute
import com.calvelin.xcamera.util.EventReporter

class GroupWaterManagerForWorkerActivity : BaseActivity() {


    /**
     * Assigned in onCreate before any click handler or onResume can read it.
     */
    lateinit var vm: WatermarkGroupViewModel

    /**
     * The extra is read again on every call, and the !! throws if "group_id" is absent, so the
     * activity must be started with it.
     */
    private fun getGroupId(): String {
        return intent.getStringExtra("group_id")!!
    }

    /**
     * Non-null only while the chooser is showing, which stops a second click from stacking another
     * dialog; the dismiss listener clears it.
     */
    var dialog: ConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vBinding =
            DataBindingUtil.setContentView<TitleBarListBindingBase>(
                this,
                R.layout.activity_group_water_manager_for_workspace
            )
        vBinding.setOnBackListener(View.OnClickListener {
            finish()
        })
        vm = ViewModelProvider(this)[WatermarkGroupViewModel::class.java]
        vBinding.lifecycleOwner = this
        // The adapter and the change observer share the same list from vm.getItems(), so the list
        // is updated in place rather than replaced.
        val adapter = ManageAdapter(this, vm.getItems(), Consumer<Int> {
            handleItemClick(it)
        })
        val notifyCallback = AdapterNotifyCallback(adapter)
        // Keeps the adapter in sync with the list until the lifecycle ends
        AutoListChangedListUnbind(vm.getItems()).also {
            it.addCallback(notifyCallback)
            lifecycle.addObserver(it)
        }
        vBinding.setAdapter(adapter)

        vBinding.setItemDecoration(
            SpacingProvider().also {
                // getDimensionPixelOffset truncates the converted dp_12 value to whole pixels.
                it.setSpacing(resources.getDimensionPixelOffset(R.dimen.dp_12))
            }.createItemDecoration())
    }

    private fun handleItemClick(position: Int) {

        // The click is logged even when showAddWatermarkDialog returns early because a dialog is
        // already open.
        if (vm.isItemOfType(position, WaterMarkAddBean::class.java)) {
            showAddWatermarkDialog()
            val builder = JsonHelper.JsonBuilder()
            builder.put("groupID", getGroupId())
                .put("clickItem", "addWatermark")
            ServiceLocator.getInstance(LogService::class.java)
                .logEvent("workgroup_workspace_watermark_manage_page_click", builder.getJson())
        } else if (vm.isItemOfType(position, WatermarkContent::class.java)) {
            // If the view model returns null here, the method returns before logging anything.
            val item = vm.getItem(position) as WatermarkContent? ?: return
            val builder = JsonHelper.JsonBuilder()
            builder.put("groupID", getGroupId())
                .put("clickItem", "editWatermark")
            ServiceLocator.getInstance(LogService::class.java)
                .logEvent("workgroup_workspace_watermark_manage_page_click", builder.getJson())
            // The route uses the item's own groupId and id, not the intent's group id.
            ContentRoute.createFromId(item.groupId, "re_edit", item.id, false)
                .buildRoute().onCancel()
        }
    }

    private fun showAddWatermarkDialog() {
        if (dialog != null) {
            return
        }

        // Each option dismisses the dialog first, then reports the chosen way, then starts its
        // route with the current group id.
        ListDialogBuilder.create(this, getString(R.string.add_group_water_title))
            .addOption(getString(R.string.water_template_lib), Consumer<Int> {
                dialog?.dismiss()
                EventReporter.reportWatermarkAddWayChoose(
                    "workgroupWatermarkTemplateLibrary",
                    getGroupId()
                )
                TemplateRouteBuilder.create()
                    .apply {
                        groupId = getGroupId()
                    }
                    .buildRoute()
                    .onCancel()

            }).addOption(getString(R.string.recent_use_water), Consumer<Int> {
                dialog?.dismiss()
                EventReporter.reportWatermarkAddWayChoose("recentUseWatermark", getGroupId())
                RecentUseWaterRoute.create()
                    .apply {
                        groupId = getGroupId()
                    }
                    .buildRoute()
                    .onCancel()
            })
            .build().also {
                // The listener is set before show so that every dismissal, including one made by
                // an option, lets the next click build a new dialog.
                it.setOnDismissListener {
                    dialog = null
                }
                it.show()
            }.also {
                dialog = it
            }
    }

    override fun onResume() {
        super.onResume()
        // onCreate never loads data, so this call also does the first load, and it refreshes the
        // list after returning from an edit or add route.
        vm.loadWatermarks()
    }
}
