/*
 * Implements RouterService by turning a target class into an Intent and launching it from the
 * activity most recently created or started in the application. The router registers for lifecycle
 * callbacks when constructed, and those callbacks keep currentActivity up to date. build picks a
 * navigator at call time. If an activity is known, it launches directly. Otherwise it wraps the
 * launch and queues it in pendingActions, and the next create or start callback drains that queue
 * in order.
 */
package com.calvelin.xcamera.services

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.util.Consumer
import com.calvelin.android.framework.services.RouterService
import java.io.Serializable

class DefaultRouterServices(
    context: Application
) : RouterService, Application.ActivityLifecycleCallbacks {

    private val application: Application = context
    /**
     * Shared by reference with every DelayedNavigator; runPendingActions removes each entry after
     * running it, so a queued launch runs once.
     */
    val pendingActions: ArrayList<Consumer<Activity>> = ArrayList()
    /**
     * Written only by the created and started callbacks; build reads it when called, not when the
     * builder was made.
     */
    var currentActivity: Activity? = null
        private set

    init {
        // Only activities created or started after this registration are seen.
        context.registerActivityLifecycleCallbacks(this)
    }

    override fun newRoute(path: Any): RouterService.RouteBuilder {
        // Only Class targets work; any other path type fails here before a builder exists.
        if (path !is Class<*>) throw IllegalArgumentException("This type is not currently supported")
        return IntentBuilder(this, application, path)
    }

    // Runs and removes every navigation queued while no activity was available
    private fun runPendingActions(activity: Activity) {
        val iterator = pendingActions.iterator()
        while (iterator.hasNext()) {
            val action = iterator.next()
            action.accept(activity)
            iterator.remove()
        }
    }

    class IntentBuilder(
        private val router: DefaultRouterServices,
        context: Application,
        clazz: Class<*>
    ) : RouterService.RouteBuilder {

        /**
         * One Intent per builder; each put call adds an extra and returns the same builder for
         * chaining.
         */
        private val intent: Intent = Intent(context, clazz)

        override fun putString(key: String, value: String?): RouterService.RouteBuilder {
            intent.putExtra(key, value)
            return this
        }

        override fun putInt(key: String, value: Int?): RouterService.RouteBuilder {
            intent.putExtra(key, value)
            return this
        }

        override fun putBoolean(key: String?, value: Boolean?): RouterService.RouteBuilder {
            intent.putExtra(key, value)
            return this
        }

        override fun putParcelable(key: String, value: Parcelable?): RouterService.RouteBuilder {
            intent.putExtra(key, value)
            return this
        }

        override fun putSerializable(
            key: String?,
            value: Serializable?
        ): RouterService.RouteBuilder {
            intent.putExtra(key, value)
            return this
        }

        override fun putParcelableList(
            key: String,
            list: ArrayList<out Parcelable>?
        ): RouterService.RouteBuilder {
            intent.putParcelableArrayListExtra(key, list)
            return this
        }

        override fun build(): RouterService.RouteCallback {
            // For example, a route built before any activity exists is queued, while the same
            // route built later launches at once.
            return if (router.currentActivity == null) {
                val actions = router.pendingActions
                DelayedNavigator(actions, intent)
            } else {
                ActivityNavigator(router.currentActivity!!, intent)
            }
        }
    }

    /**
     * onCancel starts the intent plainly; onResult starts it for a result with the given
     * requestCode on the captured activity.
     */
    class ActivityNavigator(
        private val activity: Activity,
        private val intent: Intent
    ) : RouterService.RouteCallback {
        override fun onCancel() {
            activity.startActivity(intent)
        }

        override fun onResult(requestCode: Int) {
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // Defers navigation until the next activity is created or started
    class DelayedNavigator(
        private val pendingActions: ArrayList<Consumer<Activity>>,
        val intent: Intent
    ) : RouterService.RouteCallback {

        override fun onCancel() {
            enqueue { activity -> activity.startActivity(intent) }
        }

        override fun onResult(requestCode: Int) {
            enqueue { activity -> activity.startActivityForResult(intent, requestCode) }
        }

        fun enqueue(run: Consumer<Activity>) {
            pendingActions.add(SafeConsumer(run))
        }

        class SafeConsumer(
            private val action: Consumer<Activity>
        ) : Consumer<Activity> {
            override fun accept(t: Activity) {
                runSafely(t)
            }

            /**
             * Any Throwable from the launch is printed and swallowed, so runPendingActions still
             * removes it and goes on with the rest.
             */
            private fun runSafely(any: Activity) {
                try {
                    action.accept(any)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * A null activity sets currentActivity to null, so later builds queue again.
     */
    override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
        currentActivity = activity
        activity?.let { runPendingActions(it) }
    }

    override fun onActivityStarted(activity: Activity?) {
        currentActivity = activity
        activity?.let { runPendingActions(it) }
    }

    /**
     * The remaining callbacks leave currentActivity and the queue unchanged.
     */
    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }
}
