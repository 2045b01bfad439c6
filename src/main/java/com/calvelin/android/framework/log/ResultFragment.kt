/*
 * A headless fragment that runs a callback-based result round trip. A launcher adds a fresh
 * instance under the tag resultFragment, and its view initializer runs in onViewCreated; the start
 * helpers use it to call startActivityForResult. The stored callback then receives the result.
 * After delivering an activity or permission result, the fragment removes itself with a new
 * transaction.
 */
package com.calvelin.android.framework.log

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.arch.core.util.Function
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.android.framework.result.PermissionResult
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment

class ResultFragment : KeyboardAwareFragment() {

    private var viewInitializer: Function<ResultFragment, Unit>? = null

    private var activityResultCallback: Consumer<ActivityResult>? = null

    private var permissionResultCallback: Consumer<PermissionResult>? = null

    fun setActivityResultCallback(activityResultCallback: Consumer<ActivityResult>?) {
        this.activityResultCallback = activityResultCallback
    }

    fun setViewInitializer(viewInitializer: Function<ResultFragment, Unit>?) {
        this.viewInitializer = viewInitializer
    }

    companion object Launcher {

        /**
         * Launches nothing itself; the caller's viewInitializer decides what happens once the view
         * exists.
         */
        fun showResultFragment(activity: FragmentActivity, viewInitializer: Function<ResultFragment, Unit>?, resultCallback: Consumer<ActivityResult>?) {
            activity.supportFragmentManager.beginTransaction().also { transaction ->
                transaction.add(ResultFragment().also {
                    it.setViewInitializer(viewInitializer)
                    it.setActivityResultCallback(resultCallback)
                }, "resultFragment")
                // commit is asynchronous, so the initializer runs after this method returns.
                transaction.commit()
            }
        }

        fun startForResult(activity: FragmentActivity, intent: Intent, resultCallback: Consumer<ActivityResult>?) {
            activity.supportFragmentManager.beginTransaction().also { transaction ->
                transaction.add(ResultFragment().also {
                    // Deferred to onViewCreated so the fragment is attached before it starts the
                    // activity; request code 0 is used.
                    it.setViewInitializer(Function<ResultFragment, Unit> { fragment ->
                        fragment.startActivityForResult(intent, 0)
                    })
                    it.setActivityResultCallback(resultCallback)
                }, "resultFragment")
                transaction.commit()
            }
        }

        /**
         * Same as startForResult but with the caller's request code, which comes back in
         * ActivityResult.requestCode.
         */
        fun startForResultWithCode(activity: FragmentActivity, intent: Intent, requestCode: Int, resultCallback: Consumer<ActivityResult>?) {
            activity.supportFragmentManager.beginTransaction().also { transaction ->
                transaction.add(ResultFragment().also {
                    it.setViewInitializer(Function<ResultFragment, Unit> { fragment ->
                        fragment.startActivityForResult(intent, requestCode)
                    })
                    it.setActivityResultCallback(resultCallback)
                }, "resultFragment")
                transaction.commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A plain empty View, returned so that onViewCreated fires and runs the initializer.
        return View(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewInitializer?.apply(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionResultCallback?.accept(PermissionResult(requestCode, permissions, grantResults))
        activity?.let { activity ->
            activity.supportFragmentManager?.beginTransaction()?.also { transaction ->
                transaction.remove(this)
                transaction.commit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent is replaced with an empty Intent before the callback sees it.
        activityResultCallback?.accept(ActivityResult(requestCode, resultCode, data?: Intent()))
        // Removal follows the callback; if the fragment is no longer attached, activity is null
        // and nothing is removed.
        activity?.let { activity ->
            activity.supportFragmentManager?.beginTransaction()?.also { transaction ->
                transaction.remove(this)
                transaction.commit()
            }
        }
    }
}
