/*
 * A headless fragment that issues permission requests for a checker and, on resume, decides
 * whether the resume follows its own request or should trigger a recheck. Requests made before the
 * fragment is created are queued and run from onActivityCreated.
 */
package com.calvelin.xcamera.ui.camera.b

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.calvelin.android.framework.log.Logger

class PermissionFragment : Fragment() {
    /**
     * Results with any other request code are ignored.
     */
    private var requestCode = 44
    private var callback:PermissionCallback? = null
    private val logTag = "PermissionCheckerFragme"
    private val pendingActions: MutableList<Runnable> = mutableListOf()
    private var pendingRequest = false
    private var resultReceived = false

    fun setCallback(callback: PermissionCallback) {
        this.callback = callback
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pendingActions.runAndRemove()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (this.requestCode == requestCode) {
            resultReceived = true
        }
    }

    override fun onResume() {
        super.onResume()
        // If pendingRequest is set and a matching result was seen, the resume follows the
        // permission dialog, so both flags reset. A pending request without a result only clears
        // pendingRequest. Any other resume, such as the first one or a return from settings, asks
        // the callback to recheck.
        if (pendingRequest && resultReceived) {
            pendingRequest = false
            resultReceived = false
            Logger.instance.logDebug(logTag, "request and result is normal")
        } else if (pendingRequest && !resultReceived) {
            Logger.instance.logFatal(logTag,"request is error that should has permission result call or that is cancel")
            pendingRequest = false
        } else {
            callback?.recheck()
        }
    }

    fun requestPermissionsSafely(permissions: Array<String>) {
        try {
            // In INITIALIZED the fragment is not created yet, so the request is deferred until
            // onActivityCreated drains the queue.
            if (lifecycle.currentState == Lifecycle.State.INITIALIZED) {
                pendingActions += Runnable {
                    pendingRequest = true
                    requestPermissions(permissions, requestCode)
                }
            } else {
                pendingRequest = true
                requestPermissions(permissions, requestCode)
            }

        }  catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        return super.shouldShowRequestPermissionRationale(permission)
    }

    /**
     * Runs the queued actions in insertion order and removes each after it runs, so each action
     * runs once.
     */
    fun MutableList<Runnable>.runAndRemove() {
        this.iterator().apply {
            while (hasNext()) {
                next().run()
                remove()
            }
        }
    }

}
