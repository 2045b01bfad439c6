/*
 * Drives the camera's live watermark. It observes process-wide DataStores keys for group edit
 * completion, edit-panel requests, sticky location text and watermark choice, and forwards each to
 * the view model, whose state returns through onDataChanged. A layout key in that state starts an
 * asynchronous inflate, guarded by the loading flag. After inflation, cells, category attributes
 * and the custom list are bound, and for non-group layouts the edit panel opens the first time
 * each key is shown. Clicks on the content view and edit requests from the store both open the
 * panel, unless the current shoot status is busy.
 */
package com.calvelin.xcamera.watermark

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.c.CaptureState
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.ShootModes
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter
import com.calvelin.xcamera.watermark.Util.WatermarkEditGuard
import com.calvelin.xcamera.watermark.model.WaterMarkTarget

class WaterMarkWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<WaterMarkViewModel, WaterMarkViewModel2>(lifecycleOwner) {


    private var binding: ViewDataBinding? = null
    private var rootView: View? = null
    private val tag = "WaterMarkWidget"


    override fun getWidgetConfig(): WidgetLayoutConfig {
        return WidgetLayoutConfig(1)
    }

    override fun getViewModelClass(): Class<WaterMarkViewModel2> {
        return WaterMarkViewModel2::class.java
    }

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        ViewUtils.setOnClickListeners(getClickListener(), contentView)

        // Null events, and events whose target is "edit", are ignored. Any other target refreshes
        // the group watermark from the event's entity.
        DataStores.observe(StoreKey.valueOf("KEY_GroupWaterMarkEditFinishEvent", ProcessLifecycleOwner.get()), WaterMarkTarget::class.java, Observer {
            Logger.instance.logInfo(tag, "refreshGroup")
            if (it == null || TextUtils.equals(it.target, "edit")) {
                return@Observer
            }

            viewModel?.refreshGroupWaterMark(it.waterMarkEntity)
        }, this@WaterMarkWidget)

        DataStores.observe(StoreKey.valueOf("KEY_CLICK_TO_WATERMARK_EDIT", ProcessLifecycleOwner.get()), CaptureState::class.java, Observer {

            // A label containing the group tag opens the panel whenever the event is enabled.
            // Other labels also need PrefsStore to report that the edit panel was already shown
            // for that label.
            val isGroupWatermarkEdit = it.label?.contains(IWatermarkNames.groupTag) == true

            if (isGroupWatermarkEdit && it.isEnabled) {
                showWatermarkPanel()
                return@Observer
            }

            if (!isGroupWatermarkEdit && PrefsStore.isWatermarkEditShown(it.label) && it.isEnabled) {
                showWatermarkPanel()
            }

        }, this@WaterMarkWidget)

        // The sticky location string is passed unchanged as the watermark's secondary text.
        DataStores.observe(StoreKey.valueOf("key_sticky_location", ProcessLifecycleOwner.get()), String::class.java, Observer {
            viewModel?.setSecondaryText(it)
        }, this@WaterMarkWidget)
    }

    override fun onViewModelBound() {
        super.onViewModelBound()
        DataStores.observe(StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()), WaterMarkChange::class.java, Observer {
            Logger.instance.logInfo(tag, "changeWaterMark, change:${it}")
            // Choosing "water_mark_des_none" or an empty name clears the content views and never
            // reaches the view model.
            if (it != null && (TextUtils.equals(it.waterMarkName, "water_mark_des_none") || TextUtils.isEmpty(it.waterMarkName))) {
                if (containerView is ViewGroup) {
                    (contentView as ViewGroup).removeAllViews()
                }
                return@Observer
            }

            // A change is forwarded when the holder yields it. Otherwise it is forwarded only
            // while containerView has no children, so a first watermark still loads.
            changeHolder.value = it
            if (changeHolder.consume() != null) {
                viewModel?.onWaterMarkChanged(it)
                return@Observer
            }

            val root = containerView as? ViewGroup ?: return@Observer
            if (root.childCount == 0) {
                viewModel?.onWaterMarkChanged(it)
            }

        }, this@WaterMarkWidget)

    }

    // set while a watermark layout is being inflated
    private var loading = false
    /**
     * Starts with an empty change. Each new choice overwrites it before consume is called.
     */
    private var changeHolder = OneShotValue<WaterMarkChange>(WaterMarkChange("", "", false))

    override fun onDataChanged(widgetState: WidgetState<WaterMarkViewModel>?) {
        if (widgetState?.data?.waterMark?.value?.title.isNullOrBlank()) {
            return
        }
        // State arriving during an inflate is dropped, and this return happens before any holder
        // is consumed.
        if (loading) {
            return
        }
        widgetState?.data?.waterMark?.consume()?.value?.layoutKey?.let { layoutKey ->
            loading = true
            IWatermarkNames.asyncInflateNewCover(layoutKey, this.backPressHost!!, this, this.contentView as ViewGroup, this.viewModel, object : Consumer<ViewDataBinding> {
                override fun accept(binding: ViewDataBinding) {

                    this@WaterMarkWidget.binding = binding
                    this@WaterMarkWidget.rootView = binding.root
                    // Binds the widgetState captured when this inflate started, not any later
                    // state.
                    bindState(widgetState)
                    loading = false
                    // Group layouts never open the panel automatically. Any other key opens it
                    // once, and the flag saved in PrefsStore stops it from opening again for that
                    // key.
                    if (!layoutKey.contains(IWatermarkNames.groupTag) && !PrefsStore.isWatermarkEditShown(layoutKey)) {
                        PrefsStore.setWatermarkEditShown(layoutKey, true)
                        showWatermarkPanel()
                    }
                }
            })
            // Click listeners are attached again because the inflate may have replaced the content
            // view's children.
            ViewUtils.setOnClickListeners(getClickListener(), contentView)
            return
        }
        bindState(widgetState)
    }

    private fun bindState(widgetState: WidgetState<WaterMarkViewModel>?) {
        widgetState?.data?.cells?.let { cells ->
            for (i in 0..cells.size() - 1) {
                val cellHolder = cells.valueAt(i)
                val cell = cellHolder?.consume()
                if (cell != null) {
                    WaterConvertBinding.bindCell(cell.value?.view, cell.value)

                    // For the location cell, the enabled state is copied to pendingRefresh and
                    // published under key_loc_item_status. A null isEnabled counts as false.
                    if (cell.value != null && cell.value?.cellType == LegacyDataConverter.CommonCellType.LOCATION.cellType) {
                        TodayApplication.applicationViewModel.pendingRefresh = (cell.value?.isEnabled == true)
                        DataStores.put("key_loc_item_status", Boolean::class.java, (cell.value?.isEnabled == true))
                    }
                }
            }
        }

        widgetState?.data?.categories?.let { cats ->
            for (entry in cats.entries) {
                entry.value?.let { cell ->
                    cell.consume()?.let {
                        WaterConvertBinding.bindCellAttr(it.value?.view, it.value)
                    }
                }
            }
        }

        widgetState?.data?.cellList?.consume()?.let {
            // Before any inflate, binding is null, so the custom list is skipped. It is also
            // skipped if the layout has no customListRv.
            binding?.root?.findViewById<RecyclerView>(R.id.customListRv)?.let { rv ->
                WaterConvertBinding.bindCustomViewModel(rv, viewModel!!)
            }
        }

    }

    override fun onViewClicked(v: View) {
        // Only a click on contentView itself opens the panel; other clicked views are ignored.
        if (v == contentView) {
            showWatermarkPanel()
        }
    }

    private fun showWatermarkPanel() {

        // A missing shoot status does not block opening. Only a present status that ShootModes
        // reports as busy returns early.
        val result = DataStores.get("key_shoot_status", context as LifecycleOwner, ShootStatus::class.java)
        if ((result != null) && ShootModes.isBusy(result.status)) {
            return
        }
        WatermarkEditGuard.startEditIfEnabled(context, viewModel)

    }

}
