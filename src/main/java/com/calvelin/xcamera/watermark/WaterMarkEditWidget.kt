/*
 * Shows the selected watermark layout in the widget's content view and keeps it in step with store
 * events and view model state. onViewModelBinding and onViewModelBound subscribe to store keys for
 * group edit finishes, edit clicks, sticky location text and watermark choices, and forward them
 * to the view model. View model updates come back through onDataChanged. When a new layout key is
 * consumed there, the layout is inflated asynchronously under the loading flag, and applyState
 * then binds cells, categories and the custom list. Otherwise onDataChanged applies state to the
 * existing views. Every editor opening in this class goes through openEditor, which does nothing
 * while shooting is busy.
 */
package com.calvelin.xcamera.watermark

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.c.CaptureState
import com.calvelin.xcamera.ui.camera.picNew.ShootModes
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter
import com.calvelin.xcamera.watermark.Util.WatermarkEditGuard
import com.calvelin.xcamera.watermark.model.WaterMarkTarget

class WaterMarkEditWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<WaterMarkViewModel, WaterEditViewModel>(lifecycleOwner) {
    private var rootView: View? = null
    private var binding: ViewDataBinding? = null
    private var finishCallback: Runnable? = null
    /**
     * True from the start of an async inflation until its callback runs. While it is true,
     * onDataChanged returns early and applies nothing.
     */
    private var loading = false
    override fun getWidgetConfig(): WidgetLayoutConfig = WidgetLayoutConfig(1)

    override fun getViewModelClass(): Class<WaterEditViewModel> = WaterEditViewModel::class.java

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        getCurrentData()?.openState?.value = true
        ViewUtils.setOnClickListeners(getClickListener(), contentView)
        // A finished group edit refreshes the group watermark from the event's entity.
        DataStores.observe(StoreKey.valueOf("KEY_GroupWaterMarkEditFinishEvent", ProcessLifecycleOwner.get()),
                WaterMarkTarget::class.java, Observer<WaterMarkTarget> {
            Logger.debug("devLog", "refreshGroup")
            viewModel?.refreshGroupWaterMark(it.waterMarkEntity)
        }, this as LifecycleOwner)
        DataStores.observe(StoreKey.valueOf("KEY_CLICK_TO_WATERMARK_EDIT", ProcessLifecycleOwner.get()),
                CaptureState::class.java, Observer<CaptureState> {
            // Group layouts open on every enabled click. Other layouts open only once their
            // "edit shown" flag is set, which happens at their first auto-open.
            val inGroupMode = it.label?.startsWith(IWatermarkNames.groupTag) == true
            if (inGroupMode && it.isEnabled) {
                openEditor()
            } else if (!inGroupMode && PrefsStore.isWatermarkEditShown(it.label) && it.isEnabled) {
                openEditor()
            }
        }, this as LifecycleOwner)

        DataStores.observe(StoreKey.valueOf("key_sticky_location", ProcessLifecycleOwner.get()),
                String::class.java, Observer<String> {
            // Each sticky location string becomes the view model's secondary text.
            viewModel?.setSecondaryText(it)
        }, this as LifecycleOwner)

    }

    fun setFinishCallback(callback: Runnable?) {
        finishCallback = callback
    }

    override fun onViewModelBound() {
        super.onViewModelBound()
        DataStores.observe(StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()),
                WaterMarkChange::class.java, Observer<WaterMarkChange> { change ->
            Logger.debug("devLog", "changeWaterMark, change:$change")
            // The none name or an empty name clears the shown layout by removing all child views.
            // Every other change, including null, goes through the one-shot holder.
            if (change != null && (TextUtils.equals(change.waterMarkName, "water_mark_des_none") || TextUtils.isEmpty(change.waterMarkName))) {
                if (contentView is ViewGroup) {
                    (contentView as ViewGroup).removeAllViews()
                }
            } else {
                waterMarkChangeHolder.value = change
                // The change is stored and then consumed straight away. The view model is notified
                // with the original change only when consume returns non-null.
                waterMarkChangeHolder.consume()?.run {
                    viewModel?.onWaterMarkChanged(change)
                }
            }
        }, this as LifecycleOwner)
    }


    /**
     * Has the same effect as the sticky location store event, but is called directly.
     */
    fun applyStickyLocation(location: String?) {
        viewModel?.setSecondaryText(location)
    }

    fun selectWaterMark(waterMarkName: String) {
        // This skips the none check and the one-shot holder, so a none name passed here reaches
        // the view model and does not clear any views.
        viewModel?.onWaterMarkChanged(WaterMarkChange(waterMarkName, "", false))
    }

    /**
     * Starts out holding a change with an empty name.
     */
    private var waterMarkChangeHolder = OneShotValue(WaterMarkChange("", "", false))
    override fun onDataChanged(widgetState: WidgetState<WaterMarkViewModel>?) {
        // Reads the layout key without consuming it. A null or blank key means there is nothing to
        // inflate or apply, so the update is ignored.
        val desc = widgetState?.data?.waterMark?.value?.layoutKey
        if (desc == null || desc.isBlank()) {
            return
        }

        if (loading) {
            return
        }
        // If consume yields a layout key, a fresh layout is inflated. If it yields null, the state
        // is applied to the current views at the end.
        widgetState?.data?.waterMark?.consume()?.value?.layoutKey?.let { layoutKey ->
            loading = true
            // backPressHost must be non-null here, or the !! throws before inflation starts.
            IWatermarkNames.asyncInflateNewCover(layoutKey, backPressHost!!, this as LifecycleOwner, contentView as ViewGroup, viewModel,
                    Consumer<ViewDataBinding> { binding ->
                        this@WaterMarkEditWidget.binding = binding
                        rootView = binding.root
                        // This runs after binding is set, so applyState can find customListRv in
                        // the new layout.
                        applyState(widgetState, bindCustomList = true)
                        loading = false
                        //首次使用自动打开编辑器
                        if (layoutKey.startsWith(IWatermarkNames.groupTag)) {
                            return@Consumer
                        }
                        // The per-layout "editor already auto-opened"
                        // flag. It is set before opening, so each non-group layout auto-opens only
                        // once.
                        if (PrefsStore.isWatermarkEditShown(layoutKey)) {
                            return@Consumer
                        }
                        PrefsStore.setWatermarkEditShown(layoutKey, true)
                        openEditor()
                    }
            )
            // Click listeners are attached again right away, before the async callback has run.
            ViewUtils.setOnClickListeners(getClickListener(), contentView)
            return
        }
        applyState(widgetState)
    }

    private fun applyState(widgetState: WidgetState<WaterMarkViewModel>?, bindCustomList: Boolean = false) {
        val cellList = widgetState?.data?.cells
        if (cellList != null) {
            for (i in 0 until cellList.size()) {
                // Only cells whose consume returns a value are bound. For example, with three
                // entries where only index 1 has a pending value, a single cell is bound.
                var changedCell = cellList.valueAt(i)?.consume()
                if (changedCell != null) {
                    WaterConvertBinding.bindCell(changedCell.value?.view, changedCell.value)
                    // For the location cell, the enabled state is mirrored to the app view model and the
                    // store, with false when null.
                    if (changedCell.value?.cellType == LegacyDataConverter.CommonCellType.LOCATION.cellType) {
                        TodayApplication.applicationViewModel.locItemStatus = changedCell.value?.isEnabled ?: false

                        DataStores.put("key_loc_item_status", Boolean::class.java, changedCell.value?.isEnabled ?: false)
                    }
                }
            }
        }
        val categories = widgetState?.data?.categories
        if (categories != null) {
            for (stringOneShotValueEntry in categories.entries) {
                val categoryValue = stringOneShotValueEntry.value
                if (categoryValue != null) {
                    val attr = categoryValue.consume()
                    if (attr != null) {
                        WaterConvertBinding.bindCellAttr(attr.value?.view, attr.value)
                    }
                }
            }
        }

        // The custom list is rebound only after a fresh layout is inflated and only if the inflated
        // layout has customListRv.
        if (bindCustomList) {
            val customListRv = binding?.root?.findViewById<RecyclerView>(R.id.customListRv)
            if (customListRv != null) {
                // The cast throws if the view model is not a WaterMarkViewModel2.
                WaterConvertBinding.bindCustomViewModel(customListRv, viewModel!! as WaterMarkViewModel2)
            }
        }
        // Runs after every applyState call, both after an inflation and on plain updates.
        finishCallback?.run()
    }


    override fun onViewClicked(v: View) {
        // Only clicks on the content view itself open the editor.
        if (v == contentView) {
            openEditor()
        }
    }

    private fun openEditor() {
        // The editor is suppressed while a photo is taken or a video recorded (ShootModes.isBusy).
        val state = DataStores.get("key_shoot_status", context, ShootStatus::class.java)
        // A missing shoot status does not block the editor. Only a stored status that
        // ShootModes.isBusy reports as busy returns early.
        if (state != null && ShootModes.isBusy(state.status)) {
            return
        }
        WatermarkEditGuard.startEditIfEnabled(context, viewModel as WaterMarkViewModel2?)
    }

}
