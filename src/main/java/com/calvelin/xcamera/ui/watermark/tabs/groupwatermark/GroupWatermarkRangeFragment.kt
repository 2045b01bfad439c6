/*
 * Shows a two-option setting that decides whether a work group's version flag is 0 (the use-all
 * row) or 1 (the only-group row), and marks the current choice with a check icon. Clicks on the
 * back, service, option and intro views all go through one throttled listener into
 * RangeOptionClickListener. That listener reports a tracking event and skips the option already in
 * effect. For the only-group option it first requires at least one group watermark and then a
 * confirm dialog. A chosen value is sent to the server; on success it is written to
 * workGroupEntity, the icons are refreshed, the entity is stored through WorkGroupDao and
 * onResultCallback gets the new value.
 */
package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

import com.calvelin.android.framework.log.StoreLocator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.extension.createParams
import com.calvelin.android.framework.extension.logEvent
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.room.entity.TemplateInfoEntity
import com.calvelin.xcamera.ui.TransitionDialogFragment
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.waterroute.GroupWaterManagerRoute
import com.calvelin.xcamera.util.ToastUtils

import io.reactivex.Completable
import io.reactivex.functions.Action

import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.reactivex.RxUtil

class GroupWatermarkRangeFragment : TransitionDialogFragment() {
    /**
     * Group record whose remark serves as the group id for tracking, the server call and the
     * manager route, and whose version holds the current option; it must be assigned before
     * onViewCreated, or the lateinit read in updateOptionIcons throws.
     */
    lateinit var workGroupEntity: TemplateInfoEntity
    /**
     * Count of group watermarks; below 1 the only-group option is refused with a dialog, and the
     * value is also sent with every tracking event.
     */
    var watermarkNum = 0
    /**
     * Gets the new version (0 or 1) only after the server accepted it and the local entity update
     * completed.
     */
    var onResultCallback: Consumer<Int>? = null
    /**
     * Decides what the can't-enable dialog's confirm does: null opens the group watermark manager,
     * "WaterMark" just closes this page, and any other value leaves it open.
     */
    var clickSource: String? = null
    private var networkService: NetWorkServiceImplKt = NetWorkServiceImplKt()
    private val pageEventName = "workgroup_watermark_classification_grouppage_setting_click"
    /**
     * All clickable views share this one wrapped listener, which tells them apart by comparing the
     * clicked view with each looked-up view.
     */
    private val clickListener = ThrottledClickListener(RangeOptionClickListener(this))
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return ViewUtils.inflate(context, viewGroup, R.layout.layout_group_watermark_range_setting)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById(R.id.backIv),
            requireView().findViewById(R.id.ibService),
            requireView().findViewById(R.id.useAllTv),
            requireView().findViewById(R.id.onlyGroupTv),
            requireView().findViewById(R.id.atvKnowGroup)
        )
        // Called after the listeners are set so the check icon matches workGroupEntity.version
        // from the start.
        updateOptionIcons();
    }

    private fun updateOptionIcons() {
        // Only version 1 marks the only-group row; any other value, not just 0, marks the use-all
        // row, and each branch clears the other row's drawables so a single check icon shows.
        if (workGroupEntity.version == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.onlyGroupTv).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_option_selected, 0)
            requireView().findViewById<AppCompatTextView>(R.id.useAllTv).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.onlyGroupTv).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            requireView().findViewById<AppCompatTextView>(R.id.useAllTv).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_option_selected, 0)
        }
    }

    private fun sendTrackEvent(clickItem: String) {
        // Sends the clicked option together with the watermark count and the group id taken from
        // remark.
        logEvent(pageEventName, createParams().apply {
            put("clickItem", clickItem)
            put("watermarkNum", watermarkNum)
            put("groupID", workGroupEntity.remark)
        })
    }

    /**
     * Shown when the only-group option is chosen with no group watermark; the consumer gets true
     * only from the confirm button, while cancel just closes the dialog.
     */
    private fun showCantEnableDialog(consumer: Consumer<Boolean>) {
        CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
            override fun convertView(dialogViewHolder: DialogViewHolder?, baseDialog: BaseDialog?) {
                val titleView = dialogViewHolder?.getView(R.id.title) as TextView?
                val messageView = dialogViewHolder?.getView(R.id.message) as TextView?
                val cancelBtn = dialogViewHolder?.getView(R.id.cancel) as TextView?
                cancelBtn?.visibility = View.VISIBLE
                // The message is hidden, so the centered title carries the whole explanation.
                messageView?.visibility = View.GONE
                val confirmView = dialogViewHolder?.getView(R.id.confirm) as TextView?
                confirmView?.text = "去添加"
                titleView?.visibility = View.VISIBLE
                titleView?.gravity = Gravity.CENTER
                titleView?.text = getString(R.string.can_not_enable_setting_as_no_watermark)
                // Both buttons close the dialog; only confirm also reports to the consumer.
                ViewUtils.setOnClickListeners(object: View.OnClickListener {
                    override fun onClick(view: View) {
                        if (view == confirmView) {
                            consumer.accept(true)
                        }
                        if (baseDialog != null) {
                            baseDialog.dismiss()
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }, confirmView, cancelBtn);
            }

        })
    }

    /**
     * Sets the option on the server for this group; local state changes only after a response that
     * errorResponse does not flag, so a rejected or failed call leaves the icons and entity as
     * they were.
     */
    private fun sendWatermarkType(type: Int) {
        networkService
                .waterMarkTypeSet(
                        WorkGroupManager.getInstance().userId,
                        workGroupEntity.remark, type
                )
                .subscribe(io.reactivex.functions.Consumer<BaseResponse<BaseResponseData>> { baseResponse ->
                    if (NetworkStatusUtil.errorResponse(activity, baseResponse) != null) {
                        return@Consumer
                    }
                    // The version is set before updateOptionIcons so the icon moves to the option
                    // just saved, e.g. type 1 marks the only-group row.
                    workGroupEntity.version = type
                    updateOptionIcons();
                    // The DAO update runs in a Completable passed through RxUtil.applySchedulers,
                    // and the callback fires only after it completes, so the caller is told about
                    // a value that is already stored.
                    RxUtil.applySchedulers(Completable.create { emitter ->
                        StoreLocator.getService(WorkGroupDao::class.java).update(workGroupEntity)
                        emitter.onComplete()
                    }).subscribe(Action { onResultCallback?.accept(type) })
                }, NetworkErrorConsumer)
    }

    /**
     * Holds the fragment so the nested dialog helpers reach it through listener.fragment; every
     * branch, early returns included, ends with one trackViewOnClick call.
     */
    private class RangeOptionClickListener(private val fragment: GroupWatermarkRangeFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            if (view === fragment.requireView().findViewById<View>(R.id.backIv)) {
                fragment.dismiss()
            } else if (view === fragment.requireView().findViewById<View>(R.id.ibService)) {
                ContactUsFragment().show(fragment.childFragmentManager, "syncSetting_SyncLimitWatermark")
            } else if (view === fragment.requireView().findViewById<View>(R.id.useAllTv)) {
                fragment.sendTrackEvent("anyWatermark")
                // Picking the option already in effect sends no request, only the tracking event.
                if (fragment.workGroupEntity.version == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                } else {
                    fragment.sendWatermarkType(0)
                }
            } else if (view === fragment.requireView().findViewById<View>(R.id.onlyGroupTv)) {
                fragment.sendTrackEvent("onlyGroupWatermark")
                if (1 == fragment.workGroupEntity.version) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                } else if (fragment.watermarkNum < 1) {
                    fragment.showCantEnableDialog(SyncCheckConsumer(this))
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                } else {
                    // The change to version 1 is sent only after the user confirms in this dialog.
                    CommonDialogs.showConfirmDialog(fragment.activity, UpgradeDialogConverter(this))
                }
            } else if (view === fragment.requireView().findViewById<View>(R.id.atvKnowGroup)) {
                // Opens a web page whose URL comes from a string resource, wrapped in the
                // BizOperationInfo shape that WebViewFragment takes.
                val bizOperationInfo = BizOperationInfo();
                val result = BizOperationInfo.Result()
                result.web_url = fragment.getString(R.string.video_intro_in_watermark)
                bizOperationInfo.result = result
                WebViewFragment.openWithInfo(fragment.activity, bizOperationInfo);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Fills the confirm dialog for switching to the only-group option with its title and a
         * centered message.
         */
        private class UpgradeDialogConverter(private val listener: RangeOptionClickListener) : ViewConvertListener() {
            override fun convertView(dialogViewHolder: DialogViewHolder?, baseDialog: BaseDialog?) {
                val titleView = dialogViewHolder?.getView(R.id.title) as TextView?
                val messageView = dialogViewHolder?.getView(R.id.message) as TextView?
                val cancelBtn = dialogViewHolder?.getView(R.id.cancel) as TextView?
                val confirmView = dialogViewHolder?.getView(R.id.confirm) as TextView?
                titleView?.visibility = View.VISIBLE
                messageView?.gravity = Gravity.CENTER
                titleView?.text = listener.fragment.getString(R.string.title_only_group_watermark_sync)
                messageView?.text = listener.fragment.getString(R.string.warn_employee_to_update_to_latest_version)
                // Cancel and confirm share one listener, which compares against confirmView to
                // know which was hit.
                ViewUtils.setOnClickListeners(UpgradeDialogClickListener(this, confirmView, baseDialog), cancelBtn, confirmView)
            }

            private class UpgradeDialogClickListener(private val converter: UpgradeDialogConverter, private val confirmView: TextView?, private val baseDialog: BaseDialog?) : View.OnClickListener {
                override fun onClick(view: View) {
                    // Only confirm sends version 1; both buttons dismiss the dialog.
                    if (view === confirmView) {
                        converter.listener.fragment.sendWatermarkType(1)
                    }
                    baseDialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }

        }

        /**
         * Handles the can't-enable dialog's confirm result according to the fragment's
         * clickSource.
         */
        private class SyncCheckConsumer(private val listener: RangeOptionClickListener) : Consumer<Boolean> {
            override fun accept(b: Boolean) {
                if (b) {
                    // A non-null source never opens the route; only "WaterMark" also dismisses,
                    // and other sources return with the page left open.
                    if (listener.fragment.clickSource != null) {
                        if ("WaterMark" == listener.fragment.clickSource) {
                            listener.fragment.dismiss()
                        }
                        return
                    } else {
                        // With no source, opens the group watermark manager for this group's
                        // remark, then falls through to dismiss the page.
                        val route: GroupWaterManagerRoute = GroupWaterManagerRoute.create()
                        route.groupId = listener.fragment.workGroupEntity.remark
                        route.buildRoute().onCancel()
                    }
                }
                // Reached for a false value and after the manager route was opened.
                listener.fragment.dismiss()
            }
        }
    }

    /**
     * Shared error handler for the server call; any throwable shows the same network error toast,
     * whatever its kind.
     */
    private object NetworkErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        private fun showNetworkError(throwable: Throwable) {
            ToastUtils.showToastResId(R.string.network_error)
        }

        override fun accept(t: Throwable) {
            showNetworkError(t)
        }
    }


}
