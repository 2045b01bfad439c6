/*
 * Caches a speech-recognition auth bean fetched over the network and tracks whether it is still
 * usable. fetchTencentAuth subscribes to requestAppTokenAsr for the current work-group user; a
 * successful response with a bean stores it and its expireTime in seconds, while any other
 * response or an error clears both. The callback then marks the auth valid only when a non-null
 * bean arrived. isAuthValid drops the flag once the clock passes expireTime, and -1 turns that
 * check off. Callers share the single companion instance.
 */
package com.calvelin.xcamera.ui.voice

import androidx.core.util.Consumer
import com.calvelin.xcamera.data.model.bean.voice.TencentAuthBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import io.reactivex.disposables.Disposable
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class TencentAuthManager private constructor() {

    private var authValid = false
    private var expireTime: Long = -1
    var tencentAuth: TencentAuthBean? = null
    /**
     * Set from doOnSubscribe, so the caller can dispose of the request that is in flight.
     */
    var disposable: Disposable? = null

    fun setAuthValid(authValid: Boolean) {
        this.authValid = authValid
    }

    fun setExpireTime(expireTime: Long) {
        this.expireTime = expireTime
    }

    fun isAuthValid(): Boolean {
        if (expireTime != -1L) {
            // Compares in seconds: with expireTime 1000, a clock of 1001000 ms gives 1001 > 1000,
            // so the auth counts as expired.
            if (System.currentTimeMillis() / 1000 > expireTime) {
                // Only ever clears the flag here; it becomes true again only through setAuthValid.
                authValid = false
            }
        }
        return authValid
    }

    fun fetchTencentAuth(result: Consumer<TencentAuthBean>) {
        requestTencentAuth(Consumer { bean ->
            setAuthValid(bean != null)
            result.accept(bean)
        })
    }

    private fun requestTencentAuth(result: Consumer<TencentAuthBean>) {
        NetWorkServiceImplKt(1)
            .requestAppTokenAsr(WorkGroupManager.getInstance().userId)
            .doOnNext { response ->
                if (BaseResponse.isOk(response) && BaseResponseData.isOk(response.data) && response.data.tencentAuth != null) {
                    setExpireTime(response.data.tencentAuth!!.expireTime.toLong())
                    tencentAuth = response.data.tencentAuth
                    result.accept(response.data.tencentAuth!!)
                } else {
                    tencentAuth = null
                    setExpireTime(-1L)
                    // Passing null makes fetchTencentAuth's wrapper mark the auth invalid.
                    result.accept(null)
                }
            }
            .doOnError { error ->
                result.accept(null)
                setExpireTime(-1L)
                tencentAuth = null
            }
            .doOnSubscribe { d -> disposable = d }
            .subscribe()
    }

    companion object {
        val instance: TencentAuthManager = TencentAuthManager()
    }
}
