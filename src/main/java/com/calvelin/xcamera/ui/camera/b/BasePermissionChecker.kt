/*
 * Keeps a snapshot of grant state for a set of runtime permissions named by the subclass, and asks
 * again for any that were granted earlier but have since been revoked. start() attaches a headless
 * PermissionFragment, makes this object its callback and takes the snapshot. The fragment then
 * calls recheck() from onResume, and recheck routes revoked names back through the fragment's
 * permission request. onPermissionsResult updates the snapshot and calls onPermissionGranted for
 * each granted name.
 */
package com.calvelin.xcamera.ui.camera.b

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.calvelin.android.framework.log.Logger

abstract class BasePermissionChecker(activity: FragmentActivity, tag: String) : PermissionCallback {
    private val logTag: String = ""
    private var activity: FragmentActivity = activity
    private var tag: String = tag
    private var fragment: PermissionFragment = PermissionFragment()
    private var permissions: MutableList<PermissionState> = ArrayList()

    companion object {
    }

    /**
     * One entry of the snapshot: name is fixed, and granted is updated by onPermissionsResult.
     */
    class PermissionState {
        var granted: Boolean = false
        val name : String

        constructor(name: String, granted: Boolean) {
            this.name = name
            this.granted = granted
        }

    }

    /**
     * Meant to be called while the activity is in CREATED, otherwise logFatal is called; commitNow
     * attaches the fragment synchronously before the snapshot is taken.
     */
    fun start() {
        if (activity.lifecycle.currentState != Lifecycle.State.CREATED) {
            Logger.instance.logFatal(logTag, "please init in Activity.onCreate")
        }
        val transaction = activity.supportFragmentManager.beginTransaction()
        fragment.setCallback(this)
        transaction.add(fragment, tag).commitNow()
        permissions = createStates(getPermissions())
    }

    private fun createStates(names: Array<String>) : MutableList<PermissionState> {
        val states:MutableList<PermissionState> = ArrayList()
        names.forEach {
            states.add(PermissionState(it, ContextCompat.checkSelfPermission(activity, it)== PackageManager.PERMISSION_GRANTED))
        }
        return states;
    }

    /**
     * Each result is matched to snapshot entries by name and read from grantResults at the same
     * index; an out-of-range index throws inside the inner try, and only that entry is skipped.
     */
    open fun onPermissionsResult(permissions: Array<out String>?, grantResults: IntArray?) {
        try {
            permissions?.forEachIndexed { index, permission ->
                this.permissions.forEach { state ->
                    if (state.name == permission && grantResults != null) {
                        try {
                            state.granted = grantResults[index] == PackageManager.PERMISSION_GRANTED
                            if (state.granted) {
                                onPermissionGranted(state)
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }
            }
        }  catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun recheck() {
        try {
            val thisPermissions = permissions
            val revokedPermissions = ArrayList<String>()
            // The snapshot is not updated here, so a revoked entry stays marked granted until
            // onPermissionsResult runs.
            thisPermissions.forEach {
                // Request again what was granted before but is no longer granted
                if (it.granted && !createStates(arrayOf(it.name))[0].granted) {
                    revokedPermissions.add(it.name)
                }
            }
            val revokedArray = revokedPermissions.toTypedArray()
            if (revokedPermissions.size != 0) {
                requestMissing(revokedArray)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    private fun requestMissing(missingPermissions: Array<String>) {
        fragment.requestPermissionsSafely(missingPermissions)
    }

    abstract fun onPermissionGranted(permission: PermissionState)
    abstract fun getPermissions(): Array<String>
}
