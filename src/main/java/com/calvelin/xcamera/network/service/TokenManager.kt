/*
 * Keeps the stored group token and the WorkGroupManager singleton's copy in step.
 * bindOrLoginSuccess and refreshToken write a new token to both places, and discardToken blanks
 * both before leaving the work group. goHomePage stores a group icon status and then opens the
 * preview screen.
 */
package com.calvelin.xcamera.network.service

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.xcamera.data.model.bean.IconStatus
import com.calvelin.xcamera.data.model.bean.WorkGroupStatusBean
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager

/**
 * 绑定或者注册 成功.
 */
fun bindOrLoginSuccess(token: String) {
    // An empty token is ignored, so neither the stored token nor the manager's copy is
    // overwritten. refreshToken below applies the same guard.
    if (!TextUtils.isEmpty(token)) {
        PrefsStore.WorkGroupSettings.setGroupToken(token)
        WorkGroupManager.getInstance().token = token
    }
}

// 刷新 token.
fun refreshToken(token: String) {
    if (!TextUtils.isEmpty(token)) {
        PrefsStore.WorkGroupSettings.setGroupToken(token)
        WorkGroupManager.getInstance().token = token
    }
}

/**
 * 去首页.
 */
fun goHomePage(context: Context) {
    DataStores.put("key_group_icon_status", ProcessLifecycleOwner.get(), WorkGroupStatusBean::class.java, WorkGroupStatusBean(IconStatus.HAVE_GROUP_FULL, false))
    // The Intent carries no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity.
    ContextCompat.startActivity(context, Intent(context, PreviewActivity::class.java), null)
}

fun discardToken() {
    // Both copies are blanked before exitWorkGroup runs, so that call already sees an empty token.
    PrefsStore.WorkGroupSettings.setGroupToken("")
    WorkGroupManager.getInstance().token = ""
    WorkGroupManager.getInstance().exitWorkGroup()
}
