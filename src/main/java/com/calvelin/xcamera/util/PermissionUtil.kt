package com.calvelin.xcamera.util

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable

/**
 * Asks for groups of runtime permissions one group after another, telling the caller each step.
 */
object PermissionUtil {

    /** The group is about to be asked for; its description may be shown. */
    const val STATUS_ASKING = 0

    /** The group has been answered; its request holds whether it was granted. */
    const val STATUS_ANSWERED = 1

    /** Every group has been answered. */
    const val STATUS_DONE = 2

    class Step(private val status: Int, private val item: PermissionRequest?) {
        fun getStatus() = status

        fun getItem() = item
    }

    /**
     * For each request in turn: a STATUS_ASKING step, the system request, then a STATUS_ANSWERED
     * step; a STATUS_DONE step ends the stream.
     */
    fun request(rxPermissions: RxPermissions, activity: FragmentActivity, vararg requests: PermissionRequest): Observable<Step> {
        return Observable.fromArray(*requests)
                .concatMap { request ->
                    Observable.just(Step(STATUS_ASKING, request))
                            .concatWith(rxPermissions.request(*request.getPermissions()).map { granted ->
                                request.setGranted(granted)
                                Step(STATUS_ANSWERED, request)
                            })
                }
                .concatWith(Observable.just(Step(STATUS_DONE, null)))
    }
}
