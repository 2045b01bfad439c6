/*
 * Top-level Kotlin helpers: lenient number and color parsing that falls back to a default, null-
 * and empty-aware scope helpers, toast and dialog shortcuts, a main-thread delay helper, a login
 * gate, and sequential runtime permission requests. Most functions keep no state. The shared state
 * is one main-thread Handler and one file-level login callback slot, which checkLogin fills and
 * getLoginCallback and setLoginCallback expose. Both requestSync variants pair a Flowable, pulled
 * one item at a time, with an Observable that reports progress, so each permission finishes before
 * the next one is asked. JvmMultifileClass puts these functions into the CommonUtilsKt facade
 * class for Java callers.
 */
@file:JvmName("CommonUtilsKt")
@file:JvmMultifileClass

package com.calvelin.xcamera.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.EmptyActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare.LogInStatus
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import org.reactivestreams.Subscription

fun View.setOnClickSafeListener(listener: View.OnClickListener) {
    // Every click goes through ThrottledClickListener instead of reaching listener directly.
    setOnClickListener(ThrottledClickListener(listener))
}

fun Disposable.addTo(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

/**
 * Removes only the first match in iteration order and returns it, or null if nothing matches.
 * Being inline lets filter use non-local returns.
 */
inline fun <E> MutableCollection<E>.removeFirstMatch(filter: (E) -> Boolean): E? {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (filter(item)) {
            iterator.remove()
            return item
        }
    }
    return null
}

/**
 * Null or unparsable text, such as "abc", yields def. Every Throwable is caught, not only
 * NumberFormatException.
 */
fun String?.parseDoubleSafe(def: Double = 0.0): Double {
    return try {
        if (this == null) {
            return def
        }
        this.toDouble()
    } catch (ex: Throwable) {
        def
    }
}

/**
 * Null input returns def, after rounding. "3.14159265" with the defaults gives 3.141593. "NaN"
 * parses as a Double, but BigDecimal.valueOf then throws, so the result is def.
 */
fun String?.parseDoubleRounded(def: Double = 0.0, precision: Int = 6, roundingMode: Int = BigDecimal.ROUND_HALF_UP): Double {
    return try {
        val value = if (this == null) {
            def
        } else {
            this.toDouble()
        }
        value.roundDouble(precision, roundingMode)
    } catch (ex: Throwable) {
        def
    }
}

fun Double.roundDouble(precision: Int, roundingMode: Int = BigDecimal.ROUND_HALF_UP): Double {
    // BigDecimal.valueOf works from the Double's shortest decimal string, so 2.675 at precision 2
    // with HALF_UP gives 2.68. A NaN or infinite receiver throws here, because this function
    // catches nothing.
    return BigDecimal.valueOf(this).setScale(precision, roundingMode).toDouble()
}

fun String?.parseFloatSafe(def: Float = 0.0f): Float {
    return try {
        if (this == null) {
            return def
        }
        this.toFloat()
    } catch (ex: Throwable) {
        def
    }
}

fun String?.parseLongSafe(def: Long = 0L): Long {
    return try {
        if (this == null) {
            return def
        }
        this.toLong()
    } catch (ex: Throwable) {
        def
    }
}

/**
 * Unlike the other parsers, def has no default value and must be passed.
 */
fun String?.parseIntSafe(def: Int): Int {
    return try {
        if (this == null) {
            return def
        }
        this.toInt()
    } catch (ex: Throwable) {
        def
    }
}

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(message: String) {
    // A detached fragment has a null context, so no toast is shown.
    context?.run {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}

/**
 * At most one branch can fire, because null, String and List are mutually exclusive. Empty
 * collections that are not Lists, such as an empty Set, do not trigger func.
 */
fun <T> T.onEmpty(func: (() -> Unit)): T {
    if (this is String && this.isEmpty()) {
        func.invoke()
    }
    if (this is List<*> && this.isEmpty()) {
        func.invoke()
    }
    if (this == null) {
        func.invoke()
    }
    return this
}

/**
 * Any non-null value that is neither a String nor a List counts as non-empty, even an empty Set.
 * Null never runs func.
 */
fun <T> T.onNotEmpty(func: (T.() -> Unit)): T {
    if (this is String && this.isNotEmpty()) {
        func.invoke(this)
    }
    if (this is List<*> && this.isNotEmpty()) {
        func.invoke(this)
    }
    if (this != null && this !is String && this !is List<*>) {
        func.invoke(this)
    }
    return this
}

fun <T> T.ifEqual(other: T, func: (T.() -> Unit)): T {
    if (this == other) {
        // The receiver passed to func is other. It is equal to this but may be a different
        // instance.
        func.invoke(other)
    }
    return this
}

fun <T> T.ifNotEqual(other: T, func: (T.() -> Unit)): T {
    if (this == other) {

    } else {
        func.invoke(this)
    }
    return this
}

fun Context.showBlackToast(message: String) {
    // The receiver is not used; the toast always goes through ToastUtils.
    ToastUtils.showCustomToast(message)
}

fun Fragment.showBlackToast(message: String) {
    ToastUtils.showCustomToast(message)
}

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    this.add(disposable);
}

/**
 * Null or empty input gives "". Otherwise the result keeps characters 0 to 2 and 7 to 10 with
 * "***" in between, for example "12345678901" becomes "123***8901". Input needs at least 11
 * characters, because substring throws on anything shorter.
 */
fun String?.maskPhoneNumber(): String {
    if (this == null || this.isEmpty()) {
        return ""
    }
    return StringBuilder().append(this.substring(0, 3)).append("***").append(this.substring(7, 11)).toString();
}

fun Context.showAlert(message: String) {
    createAlertToast(message, 0, 0)
}

fun Fragment.showAlert(message: String) {
    context?.let {
        it.showAlert(message)
    }
}

/**
 * Builds a centred toast with a custom view and returns it so the caller can cancel it later.
 * Cancelling also hides the inflated view.
 */
fun Context.createAlertToast(message: String, xOffset: Int, yOffset: Int): Toast {
    // Inflated with no parent, because the Toast owns the view rather than a layout.
    val toastContentView = LayoutInflater.from(this).inflate(R.layout.layout_toast_alert, null)
    val tvMessage = toastContentView.findViewById<TextView>(R.id.tv_alter_message)
    tvMessage.text = message
    val toast = object : Toast(this) {
        override fun cancel() {
            super.cancel()
            toastContentView.visibility = View.GONE
        }
    }
    toast.view = toastContentView
    toast.setGravity(Gravity.CENTER, xOffset, yOffset)
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
    return toast
}

/**
 * 默认情况下为黑色.
 * */
fun parseColorSafe(color: String, defaultColor: Int = Color.BLACK): Int {
    // Color.parseColor throws on unknown names or malformed hex; any such failure returns
    // defaultColor.
    return try {
        Color.parseColor(color)
    } catch (ex: Throwable) {
        defaultColor
    }
}

fun Context.showConfirmDialog(message: String, cancelable: Boolean = true, confirm: String = getString(R.string.confirm), onConfirm: (() -> Unit)? = {}) {
    // A null onConfirm is replaced by an empty lambda, because ConfirmDialog takes a non-null
    // callback.
    ConfirmDialog.showConfirmDialog(this, message, cancelable, confirm, onConfirm ?: {})
}

fun Fragment.showConfirmDialog(message: String, cancelable: Boolean = true, confirm: String = getString(R.string.confirm), onConfirm: (() -> Unit)? = {}) {
    // When the fragment has no context, the dialog is silently skipped.
    this.context?.showConfirmDialog(message, cancelable, confirm, onConfirm)
}

fun Context.showDualButtonDialog(message: String, cancel: Boolean, rightText: String, rightTextColor: Int, leftText: String,
                                 leftTextColor: Int, rightClickListener: () -> Unit, leftClickListener: () -> Unit) {
    ConfirmDialog.showDualDialog(this, message, cancel, rightText, rightTextColor, leftText, leftTextColor, rightClickListener, leftClickListener)
}

fun Fragment.showDualButtonDialog(message: String, cancel: Boolean, rightText: String = getString(R.string.confirm),
                                  rightTextColor: Int = resources.getColor(R.color.primary_blue), leftText: String = getString(R.string.cancel),
                                  leftTextColor: Int = Color.parseColor("#222222"), rightClickListener: () -> Unit, leftClickListener: () -> Unit) {
    this.context?.showDualButtonDialog(message, cancel, rightText, rightTextColor, leftText, leftTextColor, rightClickListener, leftClickListener)
}

fun FragmentActivity.openWebPage(url: String) {
    // Wraps the bare URL in a BizOperationInfo so WebViewFragment can open it through its normal
    // info-based entry point.
    val info = BizOperationInfo()
    val result = BizOperationInfo.Result()
    result.web_url = url
    info.result = result
    WebViewFragment.openWithInfo(this, info)
}

/**
 * One Handler on the main looper, shared by every caller in this file.
 */
private val mainHandler = Handler(Looper.getMainLooper())

fun Fragment.runDelayedOnUiThread(runnable: Runnable, delayMillis: Long) {
    // The Fragment receiver is not used. The runnable stays queued on the shared Handler
    // regardless of the fragment's state.
    mainHandler.postDelayed(runnable, delayMillis)
}

/**
 * 使用单一变量暂存登陆回调.
 * */
private var h5LogInCallback: ((LogInStatus) -> Unit)? = null

/**
 * Only one callback is held at a time; each checkLogin call replaces the previous one.
 */
fun getLoginCallback(): ((LogInStatus) -> Unit)? {
    return h5LogInCallback
}

fun setLoginCallback(callback: ((LogInStatus) -> Unit)?) {
    h5LogInCallback = callback
}

/**
 * 执行完成后需要将 [baseCallback] 置为 null
 * */
fun FragmentActivity.checkLogin(baseCallback: ((LogInStatus) -> Unit)?): Boolean {
    // The callback is stored even when the user is already logged in. This keeps it readable
    // through getLoginCallback.
    h5LogInCallback = baseCallback
    var loggedIn = false
    // An empty userId means no login. In that case the login flow is started and the method
    // returns false without calling the callback.
    if (TextUtils.isEmpty(WorkGroupManager.getInstance().userId)) {
        this.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // DESTROYED is the lowest Lifecycle.State, so this only holds once the activity is
                // destroyed.
                if (lifecycle.currentState <= Lifecycle.State.DESTROYED) {
                    // 页面销毁后移除监听并清空登录回调
                    this@checkLogin.lifecycle.removeObserver(this)
                    setLoginCallback(null)
                }
            }
        })
        val loginGroupIntent = Intent(this, EmptyActivity::class.java)
        // Sets a shared tag before the login screen opens.
        CaptureState.deviceTag = "purchaseVip"
        loginGroupIntent.putExtra("action", "login")
        this.startActivity(loginGroupIntent)
    } else {
        loggedIn = true
        // LOGIN_SUCCEED_GROUPS is reported when at least one work group is in the sync list;
        // otherwise LOGIN_SUCCEED is reported.
        baseCallback?.invoke(if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size > 0) {
            LoginPhoneShare.LogInStatus.LOGIN_SUCCEED_GROUPS
        } else {
            LoginPhoneShare.LogInStatus.LOGIN_SUCCEED
        })
    }
    return loggedIn
}

/**
 * Emits code 0 before a permission is requested, code 1 with its result, and code 2 after the last
 * one. The Flowable is subscribed at call time, but it emits nothing until the Observable is
 * subscribed and calls request(1). Each result then requests the next item, so permissions run
 * strictly one after another. With no permissions, the Flowable completes at once and the
 * Observable never emits anything.
 */
fun RxPermissions.requestSync(context: Context, vararg permissions: String): Observable<PermissionResult> {
    var disposableEmitter: ObservableEmitter<PermissionResult>? = null
    var disposableSubscription: Subscription? = null
    var permissionsCount = 0
    val disposable = Flowable.fromArray(*permissions).subscribe({ permission ->
        if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
            ServiceRegistry.logService.logInfo("RxPermissions", "requestSync $permissions PermissionChecker.PERMISSION_GRANTED")
            // Emissions that happen before anyone subscribes are dropped, because the emitter is
            // still null.
            disposableEmitter?.onNext(PermissionResult(1, Permission(permission, true)))
            if (++permissionsCount == permissions.size) {
                disposableEmitter?.onNext(PermissionResult(2, null))
                disposableEmitter?.onComplete()
            } else {
                disposableSubscription?.request(1)
            }
        } else {
            ServiceRegistry.logService.logInfo("RxPermissions", "requestSync $permissions not PermissionChecker.PERMISSION_GRANTED")
            disposableEmitter?.onNext(PermissionResult(0, Permission(permission, false)))
            // Each result from requestEach counts toward permissionsCount exactly like an
            // already-granted permission.
            this.requestEach(permission).subscribe {
                disposableEmitter?.onNext(PermissionResult(1, it))
                if (++permissionsCount == permissions.size) {
                    disposableEmitter?.onNext(PermissionResult(2, null))
                    disposableEmitter?.onComplete()
                } else {
                    disposableSubscription?.request(1)
                }
            }
        }
    }, {
        // A failure emits code 2 but never calls onComplete.
        disposableEmitter?.onNext(PermissionResult(2, null))
        Logger.logDebug("permission", "error")
    }, CompletionNoOp, { subscription ->
        disposableSubscription = subscription
    })
    return Observable.create<PermissionResult> { emitter ->
        disposableEmitter = emitter
        // Disposing the Observable cancels the Flowable subscription, so no further permissions
        // are requested.
        emitter.setDisposable(object : io.reactivex.disposables.Disposable {
            override fun isDisposed(): Boolean = disposable.isDisposed

            override fun dispose() {
                disposable.dispose()
            }
        })
        // This first request(1) starts the chain. Without it, the Flowable would emit nothing.
        disposableSubscription?.request(1)
    }
}

/**
 * Works like the String variant, but emits PermissionRequest entries that are updated in place
 * with setGranted. Code 0 and code 1 for the same request carry the same object.
 */
fun RxPermissions.requestSync(context: Context, vararg requests: PermissionRequest): Observable<PermissionRequestEntry> {
    var disposableEmitter: ObservableEmitter<PermissionRequestEntry>? = null
    var disposableSubscription: Subscription? = null
    var permissionsCount = 0
    val disposable = Flowable.fromArray(*requests).subscribe({ request ->
        val onComplete: () -> Unit = {
            if (++permissionsCount == requests.size) {
                disposableEmitter?.onNext(PermissionRequestEntry(2, null))
                disposableEmitter?.onComplete()
            } else {
                disposableSubscription?.request(1)
            }
        }

        // Only the first permission is checked to decide whether to prompt. Below Android M, every
        // request is treated as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, request.getFirstPermission()) != PackageManager.PERMISSION_GRANTED) {
            Logger.logDebug("requestPermission", "name:" + request.getFirstPermission())
            disposableEmitter?.let { emitter ->
                request.setGranted(false)
                emitter.onNext(PermissionRequestEntry(0, request))
            }
            // RxPermissions.request emits true only if every permission in the group is granted.
            this.request(*request.getPermissions()).subscribe({
                disposableEmitter?.let { emitter ->
                    request.setGranted(it)
                    emitter.onNext(PermissionRequestEntry(1, request))
                }
                onComplete()
            })
        } else {
            disposableEmitter?.let { emitter ->
                request.setGranted(true)
                emitter.onNext(PermissionRequestEntry(1, request))
            }
            onComplete()
        }
    }, {
        disposableEmitter?.onNext(PermissionRequestEntry(2, null))
        Logger.logDebug("permission", "error")
    }, CompletionNoOp2, { subscription ->
        disposableSubscription = subscription
    })
    return Observable.create<PermissionRequestEntry> { emitter ->
        disposableEmitter = emitter
        emitter.setDisposable(object : io.reactivex.disposables.Disposable {
            override fun isDisposed(): Boolean = disposable.isDisposed
            override fun dispose() {
                disposable.dispose()
            }
        })
        disposableSubscription?.request(1)
    }
}
