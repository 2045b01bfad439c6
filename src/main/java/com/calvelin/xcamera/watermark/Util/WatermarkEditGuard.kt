/*
 * Gates opening the watermark editor. A call passes a fast-click check, then needs a live
 * activity, then needs the shoot status to be not busy. If the watermark cannot be edited, a toast
 * is shown. Otherwise the editor opens and the click is reported.
 */
package com.calvelin.xcamera.watermark.Util

import androidx.fragment.app.FragmentActivity
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.picNew.ShootModes
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.watermark.WaterMarkViewModel
import com.calvelin.xcamera.watermark.WaterMarkViewModel2
import xhey.com.common.utils.CommonUtils

object WatermarkEditGuard {
    /**
     * 如果当前可编辑水印则开始，不可以则弹出提示
     */
    fun startEditIfEnabled(activity: FragmentActivity?, widgetViewModel: WaterMarkViewModel2?) {
        if (CommonUtils.ClickGuard.isFastClick()) {
            return
        }

        // The result is null when the widget model or its data is null. Non-null data of another
        // type throws a ClassCastException.
        val viewModel = widgetViewModel?.getData() as WaterMarkViewModel?
        val waterMark = viewModel?.waterMark?.getValue()
        // A missing view model, watermark or value all count as not editable.
        val canEdit = waterMark?.visible == true

        startEdit(activity, canEdit)
    }

    /**
     * 根据传入的是否可编辑标志来决定：如果可编辑，则启动编辑组件打开新界面进行水印编辑；
     * 如果不可编辑，则弹出提示并不进入界面。
     * *
     * @param activity FragmentActivity
     * *
     * @param canEdit  用于标识水印内容是否可以进行编辑
     */
    fun startEdit(activity: FragmentActivity?, canEdit: Boolean) {
        if (activity == null || !UiUtils.isActivityAlive(activity)) {
            return
        }
        val shootStatus = DataStores.get("key_shoot_status", activity, ShootStatus::class.java)
        // A missing shoot status does not block editing. A busy status returns without a toast.
        if (shootStatus != null) {
            if (ShootModes.isBusy(shootStatus.status)) {
                return
            }
        }
        if (!canEdit) {
            ToastUtils.showToastResId(R.string.can_not_edit)
            return
        }
        //进入编辑模式
        WaterMarkUtil.openWaterMarkEdit(activity)
        // The click is reported only after the editor has been opened. Rejected attempts are never
        // reported.
        EventReporter.reportEditWatermarkClick(UiUtils.getString(R.string.analyze_watermark_self), "watermark")
    }
}
