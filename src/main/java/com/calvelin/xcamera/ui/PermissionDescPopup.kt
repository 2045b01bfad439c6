/*
 * Maps a runtime permission to a title and explanation text and shows them in a popup over the
 * activity's content view. One popup per activity is tracked in a weak map, and each new show
 * first dismisses the popup that is already there. The popup's dismiss listener removes its own
 * entry from the map. Showing is delayed by 300 ms on the main looper, and because one handler is
 * shared, a new request or dismiss() cancels pending shows for every activity.
 */
package com.calvelin.xcamera.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import com.calvelin.xcamera.util.toFloatDimen
import java.util.WeakHashMap

object PermissionDescPopup {

    /**
     * The handler is shared by all activities, so removeCallbacksAndMessages(null) also drops a
     * show that another activity has queued.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Activities are weak keys, so a tracked activity does not stay in the map through its key
     * alone.
     */
    private val popupMap = WeakHashMap<Activity, EasyPopup>()

    fun showPermissionDesc(activity: FragmentActivity, permission: String) {
        // This cancels any show still waiting from an earlier call before a new one is queued.
        handler.removeCallbacksAndMessages(null)

        // Location and storage each map two permissions to one text pair, and any permission not
        // listed gets a generic title with an empty message; for example, CAMERA gets the camera
        // pair.
        val (title, message) = when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> {
                "位置权限使用说明" to "开启后才能在照片上显示真实地点水印"
            }

            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                "存储空间权限使用说明" to "用于将您拍摄的照片保存至手机相册或选择本地照片进行编辑"
            }

            Manifest.permission.READ_PHONE_STATE -> {
                "手机状态权限使用说明" to "用于识别设备，进行信息推送和安全保护等功能"
            }

            Manifest.permission.CAMERA -> {
                "相机权限使用说明" to "开启后才能进行拍摄"
            }

            Manifest.permission.RECORD_AUDIO -> {
                "麦克风权限使用说明" to "用于在录制视频、语音转文字等过程中记录声音"
            }

            Manifest.permission.READ_CONTACTS -> {
                "通讯录权限使用说明" to "用于识别通讯录联系人，快速添加团队成员"
            }

            else -> {
                "权限说明" to ""
            }
        }

        showPopup(activity, activity.window, title, message)
    }

    fun showPopup(activity: FragmentActivity, window: Window, title: String, message: String) {
        // The content view is the parent used for inflation and also the anchor for the popup.
        val contentRootView = window.findViewById<ViewGroup>(android.R.id.content)

        // The old popup is dismissed before the new one is stored, so its dismiss listener removes
        // the old entry and cannot remove the new one.
        popupMap[activity]?.dismiss()

        val context: Context = activity
        // Passing false uses the parent's layout params without attaching the view, since the
        // popup hosts it.
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_permission_desc, contentRootView, false)

        // 设置背景
        val rootView = contentView.findViewById<View>(R.id.ll_permission_instruction_root)
        rootView.background = RoundedBackgroundDrawable(1f.toFloatDimen(), 6f.toFloatDimen(), Color.WHITE, Color.parseColor("#cccccc"))


        // 设置标题和描述
        val titleTextview = contentView.findViewById<TextView>(R.id.tv_permission)
        val descTextview = contentView.findViewById<TextView>(R.id.tv_description)
        titleTextview.text = title
        descTextview.text = message

        val popup = EasyPopup(context)
        popup.setContentView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Removing the entry on dismiss keeps the map from pointing at a closed popup.
        popup.setOnDismissListener { popupMap.remove(activity) }
        popupMap[activity] = popup

        val showRunnable = Runnable {
            // The activity is checked when the runnable runs because it may finish during the 300
            // ms delay.
            if (!activity.isFinishing && !activity.isDestroyed) {
                popup.showAtAnchorView(contentRootView, 3, 0, 0, 0)
            }
        }

        // A new observer is added on every call; on destroy it drops the pending show and the entry.
        activity.lifecycle.addObserver(LifecycleEventObserver {_, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Only this call's runnable is removed, and any other pending shows on the shared
                // handler stay queued.
                handler.removeCallbacks(showRunnable)
                popupMap.remove(activity)
            }
        })


        // A dismiss() or a new request within these 300 ms cancels this show.
        handler.postDelayed(showRunnable, 300)
    }

    fun dismiss(activity: FragmentActivity){
        // Pending shows are cleared for every activity, but only this activity's visible popup is
        // dismissed.
        handler.removeCallbacksAndMessages(null)
        popupMap[activity]?.dismiss()
    }
}
