package com.calvelin.xcamera.ui.camera.picNew.hierarchy

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.RealTimeTipHelper
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPending

/** 上次点击时间戳，用于 800ms 防抖 */
private var lastClickTime: Long = 0L

/**
 * 注册水印选择监听。
 *
 * 观察 LifecycleStore 中 "key_watermark_choose"，
 * 当水印 ID 非空时记录变更：若 lifecycle 销毁且当前无待确认拍照结果，
 * 则调用 RealTimeTipHelper.showGuideDialog(dataStoreContext)；lifecycle 销毁时移除观察者。
 *
 * @param dataStoreContext 宿主 Activity（FragmentActivity）
 */
fun Lifecycle.registerWhenSelectWaterMark(dataStoreContext: FragmentActivity) {
    // 若当前正在等待确认，直接放弃注册
    if ((with(LifecycleStore) { (dataStoreContext).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?).isConfirmPending()) {
        ServiceRegistry.logService.logInfo(
            "SwipeWaterChangeBSensor",
            "register fail it is confirming",
        )
        return
    }

    var hasWatermarkChanged = false

    // Only a non-empty watermark ID marks a change, and the flag never resets.
    val observer = Observer<WaterMarkChange> { item ->
        if (item.waterMarkId.isNotEmpty()) {
            hasWatermarkChanged = true
        }
    }

    // This is registered on the application, so it outlives this lifecycle. It is removed when
    // this lifecycle is destroyed.
    with(LifecycleStore) { (dataStoreContext.application).observeForever("key_watermark_choose", observer) }

    addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY && hasWatermarkChanged) {
            // This is read again at destroy time, since a shot may have started after
            // registration.
            val shootPending = (with(LifecycleStore) { (dataStoreContext).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?).isConfirmPending()
            if (!shootPending) {
                RealTimeTipHelper.showGuideDialog(dataStoreContext)
            }
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            with(LifecycleStore) { (dataStoreContext.application).remove("key_watermark_choose", observer) }
        }
    })
}

/**
 * 防抖判断。
 *
 * 当前时刻距上次点击超过 800ms 则返回 true 并更新上次点击时间；
 * 否则返回 false。
 *
 * @return true 表示允许执行点击操作，false 表示在防抖间隔内，忽略本次点击
 */
fun isClickAllowed(): Boolean {
    // lastClickTime is file-level and shared by every caller, and because it starts at 0 the first
    // call passes. For example, last 1000 and now 1700 gives 700, which is blocked; a gap of
    // exactly 800 is blocked too.
    return if (System.currentTimeMillis() - lastClickTime > 800L) {
        lastClickTime = System.currentTimeMillis()
        true
    } else {
        false
    }
}
