/*
 * Handles a WeChat login reply by first calling createService(0) on the service, on the thread
 * that delivers the Rx result. It then starts a coroutine that looks up the VIP info for the
 * returned userID, but only when that id is not empty.
 */
package com.calvelin.xcamera.network.service

import android.text.TextUtils
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse
import io.reactivex.functions.Consumer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import xhey.com.network.model.BaseResponse

internal class WechatLoginConsumer(private val service: NetWorkServiceImplKt) : Consumer<BaseResponse<WechatLoginResponse>> {
    override fun accept(r: BaseResponse<WechatLoginResponse>) {

        service.createService(0)

        // GlobalScope is tied to no screen, so the lookup continues after the caller goes away.
        // Any Throwable is only logged, so a failed lookup does not fail the login.
        GlobalScope.launch {
            try {
                // 查询套餐信息
                if (!TextUtils.isEmpty(r.data.userID)) {
                    Logger.instance.logDebug(service.TAG, "after login, query vip info")
                    PersonalVipHelper.queryUserVipInfoSync(r.data.userID)
                }
            } catch (throwable: Throwable) {
                Logger.instance.logDebug(service.TAG, "after login query vip info failed", throwable)
            }
        }
    }
}
