/*
 * Drives the watermark controls on the camera preview: the location icon, the serial-number icon,
 * the tip text, the location loading indicator and the preview-watermark label with its tip.
 * During binding it finds the views, routes their clicks and subscribes to DataStores keys and the
 * shoot-result LifecycleStore key. Most subscriptions forward values to the WatermarkPresenter,
 * and the presenter's state comes back through onDataChanged, where each one-shot entry is
 * consumed and applied to the views. Clicks open the watermark editor, location editing, a
 * serial-number dialog or the cover-watermark screen. The serial-number logic and the
 * preview-label click both resolve the selected watermark in one way: cloud id "20" means the
 * selected project watermark, and any other id is read from WatermarkDataProcessor.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.extension.createParams
import com.calvelin.android.framework.extension.logEvent
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.datawrap.AutoTakePicNumBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.LocClickListener
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager
import com.calvelin.xcamera.ui.camera.WaterMarkDraggingBinder
import com.calvelin.xcamera.ui.camera.picNew.bean.PicShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmCancelled
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmFinished
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPending
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPendingNoShare
import com.calvelin.xcamera.ui.camera.picNew.bean.isVideoMode
import com.calvelin.xcamera.ui.camera.picNew.presenter.WatermarkPresenter
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.style.CoverWaterMarkActivity
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.widget.customdialog.TakeNumberDialog
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.watermark.BabyWatermarkHelper
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import xhey.com.network.reactivex.RxUtil

/**
 * Preview widget whose state type is PicShootViewModel and whose presenter is WatermarkPresenter,
 * created by getViewModelClass.
 */
class AddMarkWidget(lifecycleOwner : LifecycleOwner) : BasePreviewWidget<PicShootViewModel, WatermarkPresenter>(lifecycleOwner) {

    private val TAG = "AddMarkWidget"

    var locationIcon: ImageView? = null
        private set
    private var loCountIcon: ImageView? = null
    private var tipText: TextView? = null
    private var numberDialog: TakeNumberDialog? = null

    var loadingTop: View? = null
        private set
    /**
     * Both getters search containerView on every read instead of caching the result, so they can
     * only be used once the widget's views exist.
     */
    private val previewWaterMarkTv: TextView get() = containerView.findViewById(R.id.previewWaterMarkTv)
    private val unobstructedTipTv: TextView get() = containerView.findViewById(R.id.unobstructedTipTv)

    override fun getWidgetConfig(): WidgetLayoutConfig = WidgetLayoutConfig(0).apply {
        layoutId = R.layout.layout_add_widget // widget 资源layout
    }

    override fun getViewModelClass(): Class<WatermarkPresenter>  = WatermarkPresenter::class.java

    /**
     * The views are looked up and given click handling before any observer is registered, because
     * the observers and the first onWatermarkChanged call write to these fields.
     */
    override fun onViewModelBinding() {
        super.onViewModelBinding()
        locationIcon = findViewInContent(R.id.locationIcon)
        loCountIcon = findViewInContent(R.id.loCountIv)
        tipText = findViewInContent(R.id.tipText)
        loadingTop = findViewInContent(R.id.loadingTop)
        ViewUtils.setOnClickListeners(getClickListener(), locationIcon, tipText, loCountIcon, previewWaterMarkTv)

        // This is a one-time read of the current choice. If nothing is stored, both preview views
        // keep their layout visibility until a later choice or presenter update arrives.
        val selectedWaterMarkData = DataStores.get(
            "key_watermark_choose",
            ProcessLifecycleOwner.get(),
            WaterMarkChange::class.java
        )

        if (selectedWaterMarkData != null) {
            // Both views show only when all three conditions hold. For example, with the building
            // watermark and the unobstructed preference on, they still stay GONE while
            // isDefaultCover is true.
            if (selectedWaterMarkData.waterMarkName == "water_mark_des_building" && PrefsStore.isUnobstructedWaterMark() && !WatermarkContentUtils.isDefaultCover) {
                previewWaterMarkTv.visibility = View.VISIBLE
                unobstructedTipTv.visibility = View.VISIBLE
            } else {
                previewWaterMarkTv.visibility = View.GONE
                unobstructedTipTv.visibility = View.GONE
            }
        }
        // The serial-number button follows the stored watermark from the start, as after each choice.
        onWatermarkChanged(PrefsStore.getWaterMarkName())
        // 命令：当水印选择变化时，更新当前水印
        DataStores.observe(
            StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()),
            WaterMarkChange::class.java,
            Observer<WaterMarkChange> {
                // A new choice goes through the presenter. The same three-condition rule is turned
                // into a visibility and returns to the views later through onDataChanged, not set
                // directly as in the initial read above.
                viewModel?.selectWaterMark(it.waterMarkName)
                viewModel?.setPreviewVisibility(if (it.waterMarkName == "water_mark_des_building" && PrefsStore.isUnobstructedWaterMark() && !WatermarkContentUtils.isDefaultCover) {
                    View.VISIBLE
                } else {
                    View.GONE
                })
                onWatermarkChanged(it.waterMarkName)
            },
            this
        )
        // 命令：建筑编辑更新水印
        DataStores.observe(
            StoreKey.valueOf("key_building_change", ProcessLifecycleOwner.get()),
            String::class.java,
            Observer<String> { getCurrentData()?.curWaterMark?.value?.let {
                    viewModel?.selectWaterMark(it)
                }
            },
            this
        )
        // Registered with observeForever on the host context, which must be a LifecycleOwner. A
        // pending result without sharing hides the whole widget only in video mode, a finished or
        // cancelled confirmation shows it again, and any other state leaves it unchanged.
        with(LifecycleStore) { (context as LifecycleOwner).observeForever("key_shoot_photo_result", Observer<ShootResultExt> {
            if(it.isConfirmPendingNoShare()){
                if(it.takeMode.isVideoMode()){
                    contentView?.visibility = View.GONE
                }
            }
            else if (it.isConfirmFinished() || it.isConfirmCancelled()){
                contentView?.visibility = View.VISIBLE
            }
        }) }
        // 命令：baby 更新水印
        DataStores.observe(
            StoreKey.valueOf("key_baby_change", ProcessLifecycleOwner.get()),
            String::class.java,
            Observer<String> { getCurrentData()?.curWaterMark?.value?.let { viewModel?.selectWaterMark(it) }},
            this
        )
        // Besides forwarding the value, this sets the flag that the preview-label checks read. A
        // value of 2 clears isDefaultCover and any other value, for example 1, sets it, which
        // keeps the label hidden.
        DataStores.observe(
            StoreKey.valueOf("key_preview_tab_mode", lifecycleOwner),
            Int::class.javaObjectType,
            Observer<Int> {
                viewModel?.setBabyCount(it)
                if (it != 2) {
                    WatermarkContentUtils.isDefaultCover = true
                } else {
                    WatermarkContentUtils.isDefaultCover = false
                }
            },
            this
        )
        // 命令：位置更新
        DataStores.observe(
            StoreKey.valueOf("key_loc_refresh_status", ProcessLifecycleOwner.get()),
            Int::class.javaObjectType,
            Observer<Int> {
                // The refresh status is passed unchanged to the presenter.
                viewModel?.setPhotoCount(it)
            },
            this
        )
        // 命令：位置更新
        DataStores.observe(
            StoreKey.valueOf("key_loc_icon_status", lifecycleOwner),
            Int::class.javaObjectType,
            Observer<Int> {
                // The icon status is logged and then passed to the presenter.
                DebugLog.logWithCaller("lock", "============$it")
                viewModel?.setVideoCount(it)
            },
            this
        )

        // Only the status field of the shoot status reaches the presenter.
        DataStores.observe(
            StoreKey.valueOf("key_shoot_status", lifecycleOwner),
            ShootStatus::class.java,
            Observer<ShootStatus> { viewModel?.setIntervalValue(it.status) },
            this
        )
        // The !! operators make binding throw if lifecycleOwner or contentView is null at this
        // point.
        WaterMarkDraggingBinder(lifecycleOwner!!, contentView!!, this).observeWaterMarkDragging()

        // 命令：是否是精确定位
        DataStores.observe(
            StoreKey.valueOf("key_get_accurate_loc_tip", lifecycleOwner),
            Boolean::class.javaObjectType,
            Observer<Boolean> {
                // The tip is shown only when the location icon is visible and the loading
                // indicator is GONE. Showing it also writes the stored flag and the application
                // model's flag to false and marks the location as found. Sync tips are dismissed
                // before this tip appears.
                if (it) {
                    if (locationIcon?.visibility == View.VISIBLE && loadingTop?.visibility == View.GONE) {
                        PrefsStore.setBooleanByKey(R.string.key_get_accurate_loc_tip, false)
                        TodayApplication.getApplicationModel().accurateLocTip = false
                        TodayApplication.getApplicationModel().hasLocated = true
                        RealTimeTipHelper.dismissSyncTips(context)
                        GroupWaterPopupManager.getInstance()
                            .showAccurateLocTip(context as FragmentActivity, locationIcon)
                    }
                } else {
                    // A false value only dismisses any accurate-location tip that is showing.
                    GroupWaterPopupManager.getInstance()
                        .dismissAccurateLocTip(context as FragmentActivity)
                }
            },
            this
        )

        // 水印推荐序列号更新UI
        DataStores.observe(
            StoreKey.valueOf("KEY_NUMBER_AUTO_OPEN", lifecycleOwner),
            Boolean::class.javaObjectType,
            Observer<Boolean> {
                // The value itself is ignored. Each emission re-checks the serial-number button
                // against the stored watermark name.
                onWatermarkChanged(PrefsStore.getWaterMarkName())
            },
            this
        )
        DataStores.observe(
            StoreKey.valueOf("pre_cover_water_mark", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType,
            Observer<Boolean> {
                // A true value shows the label only while isDefaultCover is false. For example,
                // true with isDefaultCover set still gives GONE.
                viewModel?.setPreviewVisibility(if (it && !WatermarkContentUtils.isDefaultCover) {
                    View.VISIBLE
                } else {
                    View.GONE
                })
            },
            this
        )
    }

    /**
     * The argument is not read; the decision comes only from stored settings. A selected group
     * watermark always hides the serial-number icon. Otherwise the watermark is resolved, and the
     * icon shows only if it has an item with id 400 whose switch status is on. An unreadable
     * watermark, a missing item or a switched-off item all give GONE.
     */
    private fun onWatermarkChanged(layout: String?) {
        val watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
        // 检查水印是否含有编号，更改编号按钮的展示
        if (watermarkContent == null) {
            val watermarkId = PrefsStore.getCloudWaterMarkId()
            val waterMark = if (TextUtils.equals(watermarkId, "20")) {
                WaterMarkUtil.getSelectedProjectWaterMark()
            } else {
                WatermarkDataProcessor.getInstance().readWatermark(watermarkId)
            }
            val numberItem = waterMark?.items?.firstOrNull { it.id == 400 }
            if (numberItem != null) {
                loCountIcon?.visibility = if (numberItem.isSwitchStatus) View.VISIBLE else View.GONE
            } else {
                loCountIcon?.visibility = View.GONE
            }
        } else {
            loCountIcon?.visibility = View.GONE
        }
    }

    /**
     * Each entry is consumed, so a value is applied once. A block is skipped when its consume
     * returns null.
     */
    override fun onDataChanged(state: WidgetState<PicShootViewModel>?) {
        super.onDataChanged(state)
        state?.data?.addEntry?.consume()?.let {
            val tip = it.value
            // A null tip or one that is not VISIBLE hides the tip text. A visible tip sets its
            // background, text and visibility together.
            if (tip != null && tip.visibility == View.VISIBLE) {
                tipText?.setBackgroundResource(tip.background)
                tipText?.setText(tip.text)
                tipText?.visibility = tip.visibility
            } else {
                tipText?.visibility = View.GONE
            }
        }

        state?.data?.locRefreshStatus?.consume()?.value?.let { status ->
            WaterMarkUtil.updateLocationLoading(loadingTop, status)
        }

        state?.data?.locIconStatus?.consume()?.value?.let { icon ->

            var visibility = View.VISIBLE
            // An icon value of -1 hides the icon while keeping the default drawable, and 2 shows
            // the locked drawable. Any other value, for example 0, shows the icon with
            // cam_loc_btn.
            val locRefreshStatus: Int = when (icon) {
                -1 -> {
                    visibility = View.GONE
                    R.drawable.cam_loc_btn
                }

                2 -> R.drawable.cam_loc_btn_locked
                else -> R.drawable.cam_loc_btn
            }
            locationIcon?.visibility = visibility
            locationIcon?.setImageResource(locRefreshStatus)
        }

        // In special shoot modes the whole widget is hidden; every other mode shows it again.
        state?.data?.shootStatus?.consume()?.value?.let { shootMode ->
            if (ShootModes.isSpecialMode(shootMode)) {
                contentView?.visibility = View.GONE
            } else {
                contentView?.visibility = View.VISIBLE
            }
        }
        state?.data?.previewWaterMarkEntry?.consume()?.let {
            // A null value counts as GONE, and both views always share the same visibility.
            previewWaterMarkTv.visibility = it.value ?: View.GONE
            unobstructedTipTv.visibility = (it.value ?: View.GONE)
        }
    }

    /**
     * Each click is matched to a view by reference, so only the four views registered in
     * onViewModelBinding trigger these branches.
     */
    override fun onViewClicked(v: View) {
        super.onViewClicked(v)
        if (v == tipText) {
            openWaterMarkEditor()
        } else if (v == locationIcon) {
            // When dismissAccurateLocTip returns true, the tap ends here: no event is logged and
            // no editing opens.
            if (GroupWaterPopupManager.getInstance()
                    .dismissAccurateLocTip(context as FragmentActivity)
            ) {
                return
            }
            // A selected group watermark takes priority over the stored watermark id. The layout
            // falls back to an empty string when neither gives a watermark.
            val watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
            val watermark = watermarkContent
                ?: WatermarkDataProcessor.getInstance().readWatermark(PrefsStore.getWaterMarkId())
            val layout = watermark?.base_id ?: ""
            // Both branches log the same event and differ only in watermarkType. The host must
            // implement LocClickListener for the first branch.
            if (WatermarkContentUtils.hasLocationEditItem(layout, watermark)) {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "camera_page_click_location_more",
                    JsonHelper.JsonBuilder().put("watermarkType", "locationNoteModify").json
                )
                (context as LocClickListener).onLocClick()
            } else {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "camera_page_click_location_more",
                    JsonHelper.JsonBuilder().put("watermarkType", "locationModify").json
                )
                WaterMarkUtil.showBottomSheetFragment(
                    context as FragmentActivity,
                    "watermark",
                    "location"
                )
            }
            // After either branch, a photo-confirm click is reported only while the current shoot
            // result is still pending confirmation.
            if (with(LifecycleStore) { (context as LifecycleOwner).get<ShootResultExt?>("key_shoot_photo_result") }
                    .isConfirmPending()
            ) {
                EventReporter.reportPhotoConfirmClick("locationButton")
            }
        } else if (v == loCountIcon) {
            // The dialog is built only when a context exists. Unlike onWatermarkChanged, this path
            // does not check for a selected group watermark.
            context?.let { context ->
                ServiceLocator.getInstance(LogService::class.java).logInfo("camera_page_click_serialnum")

                val selectProjectId = PrefsStore.getCloudWaterMarkId()
                val watermarkContent = if (selectProjectId == "20") {
                    WaterMarkUtil.getSelectedProjectWaterMark()
                } else {
                    WatermarkDataProcessor.getInstance().readWatermark(selectProjectId)
                }
                if (watermarkContent != null) {
                    val numberItem = watermarkContent.items.firstOrNull { it.id == 400 }
                    if (numberItem != null) {
                        val content = numberItem.content
                        // The dialog starts from the item's current text and its length, plus
                        // whether an edit has been recorded for this base_id and id pair.
                        val autoTakePicNumBean = AutoTakePicNumBean(
                            content,
                            content.length,
                            PrefsStore.isClickedWatermarkEdit(watermarkContent.base_id, watermarkContent.id)
                        )
                        numberDialog = TakeNumberDialog(context, autoTakePicNumBean).apply {
                            // On confirm, the new number is written into the item, the whole
                            // watermark is saved, the edit flag is stored and key_number_auto_plus
                            // is set to true for other listeners.
                            setResultCallback { number, isFirstEditNumber ->
                                numberItem.content = number
                                WatermarkDataProcessor.getInstance().saveWatermark(watermarkContent)
                                PrefsStore.setWatermarkEditClicked(watermarkContent.base_id, watermarkContent.id, isFirstEditNumber)
                                DataStores.put("key_number_auto_plus", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                            }
                        }
                    }
                }
            }
            // If no number item was found, the field keeps any dialog built on an earlier tap, and
            // that dialog is shown again.
            numberDialog?.show()
        } else if (v == previewWaterMarkTv) {
            var groupWatermark: WatermarkContent? = null
            // The lookup runs inside an Observable under RxUtil.applySchedulers. The group
            // selection is read first and kept in groupWatermark so the subscriber can tell where
            // the content came from. When no watermark can be resolved, the stream fails with the
            // watermark id in the error message.
            val disposable = RxUtil.applySchedulers(Observable.create<WatermarkContent> { emitter ->
                groupWatermark = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
                val selectedGroupWatermark = groupWatermark
                if (selectedGroupWatermark != null) {
                    emitter.onNext(selectedGroupWatermark)
                    emitter.onComplete()
                } else {
                    val selectProjectId = PrefsStore.getCloudWaterMarkId()
                    val content = if (selectProjectId == "20") {
                        WaterMarkUtil.getSelectedProjectWaterMark()
                    } else {
                        WatermarkDataProcessor.getInstance().readWatermark(selectProjectId)
                    }
                    if (content != null) {
                        emitter.onNext(content)
                        emitter.onComplete()
                    } else {
                        emitter.onError(
                            Throwable(
                                "watermarkContent is null,watermarkId is ".plus(
                                    selectProjectId
                                )
                            )
                        )
                    }
                }
            })
                .subscribe(Consumer<WatermarkContent> { content ->
                    var isFromGroup = false
                    if (content != null) {
                        val intent =
                            Intent(context, CoverWaterMarkActivity::class.java)
                        intent.putExtra("waterMarkContent", content)
                        // isFromGroup is true only when the content came from the group selection.
                        // The click event is logged with it even when no activity is started.
                        isFromGroup = groupWatermark != null
                        intent.putExtra("isFromGroup", isFromGroup)
                        context?.startActivity(intent)
                    }
                    val params = createParams().apply {
                        put("place", "photoCameraPage")
                        put("isWorkgroupWatermark", isFromGroup)
                    }
                    logEvent("overlap_none_preview_click", params)
                }, Consumer<Throwable> { e ->
                    Logger.instance.logDebug(
                        TAG,
                        "start CoverWatermarkActivity, but get selected project watermark content failed",
                        e
                    )
                    // The failure is logged and flushed at once; the user sees no feedback.
                    Logger.instance.flush()
                }, Action { })
            // The subscription is attached to this widget through attachNoOp instead of being kept
            // in a field.
            disposable.attachNoOp(this)
        }
    }

    /**
     * 打开水印编辑界面
     */
    fun openWaterMarkEditor() {
        // The method returns early when the widget state has no tip entry. Past that point the
        // current watermark name must exist, or the !! operators throw.
        val bean = getCurrentData()?.addEntry?.value ?: return
        BabyWatermarkHelper.selectWatermark(getCurrentData()!!.curWaterMark!!.value!!, context as BaseActivity)
    }
}
