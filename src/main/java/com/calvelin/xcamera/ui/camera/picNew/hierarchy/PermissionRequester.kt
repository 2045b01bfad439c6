/*
 * Asks for missing runtime permissions with RxPermissions, or runs the follow-up runnable straight
 * away once the stored permission-displayed flag is set. LaunchTracker supplies the permission
 * names, and PermissionResultConsumer decides later whether the runnable runs.
 */
package com.calvelin.xcamera.ui.camera.picNew.hierarchy

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.xcamera.LaunchTracker
import com.calvelin.xcamera.data.prefs.PrefsStore
import io.reactivex.disposables.Disposable

/**
 * 请求运行时权限，通过 PermissionResultConsumer 处理授权结果回调。
 */
class PermissionRequester {

    companion object {
        /**
         * 请求运行时权限。
         *
         * Logic:
         * 1. 若权限已显示（permissionDisplayed = true），直接执行 [runnable] 并返回 null。
         * 2. 否则，通过 LaunchTracker 获取缺失权限，使用 RxPermissions 合并请求。
         * 3. 请求结果由 [PermissionResultConsumer] 处理后，再决定是否执行 [runnable]。
         *
         * @param activity 调用方 Activity（FragmentActivity）。
         * @param runnable 权限授予后需要执行的回调，可为 null。
         * @return 始终返回 null。
         */
        fun requestPermissionsThen(activity: FragmentActivity, runnable: Runnable?): Disposable? {
            // Every path returns null, including failures, which are caught and only printed. The
            // subscription's Disposable is not handed back to callers.
            return try {
                if (!PrefsStore.isPermissionDisplayed()) {
                    // 首次请求：权限未显示，需要弹框
                    val deniedPermissions = LaunchTracker.getDeniedPermissions(activity)
                    // A null or empty list starts no request, and the runnable is not called on
                    // this branch.
                    if (!deniedPermissions.isNullOrEmpty()) {
                        // requestEachCombined emits one combined Permission for all names, which
                        // PermissionResultConsumer receives.
                        RxPermissions(activity)
                            .requestEachCombined(*deniedPermissions)
                            .subscribe(PermissionResultConsumer(activity, runnable))
                    }
                    // The method returns as soon as the request is subscribed, before the user
                    // answers. The runnable therefore runs later, from the consumer, if it runs at
                    // all.
                    null
                } else {
                    // 权限已显示过，直接执行后续逻辑
                    runnable?.run()
                    null
                }
            } catch (t: Throwable) {
                try {
                    t.printStackTrace()
                } catch (e: Throwable) {
                    // ignored
                }
                null
            }
        }
    }

}
