/*
 * RxJava consumer for a verification-code bind response: it calls createService(0) on the network
 * service, then starts a fire-and-forget coroutine that fetches VIP info for the returned user.
 */
package com.calvelin.xcamera.network.service

import android.text.TextUtils

import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.data.model.bean.Status

import io.reactivex.functions.Consumer

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import xhey.com.network.model.BaseResponse

class RequestBindVeriCodeNewConsumer(
    private val service: NetWorkServiceImplKt
) : Consumer<BaseResponse<Status>> {
    override fun accept(response: BaseResponse<Status>) {

        // Called on the consumer's own thread, ahead of the launch, so it completes before accept
        // returns.
        service.createService(0)

        // 登录完成之后，立即查询vip信息
        GlobalScope.launch {
            // Failures inside the coroutine, a null data object included, are logged at debug
            // level and swallowed instead of propagating.
            try {
                // No lookup happens when userID is null or empty.
                if (!TextUtils.isEmpty(response.data.userID)) {
                    Logger.instance.logDebug(
                        service.TAG,
                        "after login, query vip info"
                    )
                    PersonalVipHelper.queryUserVipInfoSync(response.data.userID)
                }
            } catch (throwable: Throwable) {
                Logger.instance.logDebug(
                    service.TAG,
                    "after login query vip info failed",
                    throwable
                )
            }
        }
    }
}
