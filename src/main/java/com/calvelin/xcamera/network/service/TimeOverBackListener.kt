/*
 * Network-layer error listener: timeouts and connect errors go to EventReporter with URL and
 * stack. An invalid token, when a workgroup token is still held, is discarded and the token dialog
 * activity opened.
 */
package com.calvelin.xcamera.network.service

import android.content.Intent
import android.text.TextUtils

import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.ui.login.TokenDialogActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.EventReporter

import org.jetbrains.anko.runOnUiThread

import xhey.com.network.interceptor.ConnectErrorListener
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class TimeOverBackListener : ConnectErrorListener {
    override fun onTimeOver(took: Long, url: String, stack: String) {
        EventReporter.reportConnectApiTimeout(took, url, stack)
    }

    override fun onConnectError(errorInfo: String, url: String, stack: String) {
        EventReporter.reportConnectServerError(errorInfo, url, stack)
    }

    override fun onTokenInvalid(response: BaseResponse<BaseResponseData>?) {
        // Posted to the main thread, so the check, discard and launch run there in that order.
        TodayApplication.appContext.runOnUiThread {
            // Without a held token nothing is discarded and no dialog appears.
            if (TextUtils.isEmpty(WorkGroupManager.getInstance().token)) return@runOnUiThread
            discardToken()

            TodayApplication.appContext.startActivity(Intent(TodayApplication.appContext, TokenDialogActivity::class.java).apply {
                // status and msg are null when the response or its data is absent.
                putExtra("status", response?.data?.status)
                putExtra("msg", response?.data?.msg)
                // Required because the activity is started from the application context rather
                // than an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
