/*
 * Keeps one widget per widget class for each FragmentActivity, so code in that activity can look a
 * widget up by class through the findWidgetProvider extension. A single lazily created manager
 * holds the map. The first registration for an activity also adds a lifecycle observer that drops
 * that activity's widgets on ON_DESTROY.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.util.SparseIntArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import kotlin.LazyThreadSafetyMode

class WidgetProvidersManager {
    companion object {
        /**
         * SYNCHRONIZED makes the instance get created once even when several threads reach it
         * first; only that creation is synchronized.
         */
        val manager: WidgetProvidersManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WidgetProvidersManager()
        }

        fun FragmentActivity.registerWidget(widget: BaseWidget<*, *>) {
            manager.registerWidget(this, widget)
        }

        /**
         * Returns null when nothing is registered for clazz in this activity. Any throwable from
         * the lookup or the cast is printed and also gives null.
         */
        fun <T : BaseWidget<*, *>> FragmentActivity.findWidgetProvider(clazz: Class<T>): T? {
            return try {
                clazz.cast(manager.getWidget(this, clazz))
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    private val tag = "WidgetProvidersManager"

    /**
     * Keyed by the activity object itself. A second widget of the same class replaces the first
     * and logs a fatal message.
     */
    private val widgetsByActivity = HashMap<FragmentActivity, HashMap<Class<*>, BaseWidget<*, *>>>()

    /**
     * Holds the hashCodes of activities that already have a destroy observer. A lookup that
     * returns 0 means none has been added yet.
     */
    private val destroyListenerRegistered = SparseIntArray()

    fun registerWidget(context: FragmentActivity, widget: BaseWidget<*, *>) {
        val set = widgetsByActivity[context]
        if (set != null) {
            val put = set.put(widget.javaClass, widget)
            if (put != null) {
                Logger.instance.logFatal(tag, "widget is override please check and recode this code")
            }
        } else {
            val newSet = HashMap<Class<*>, BaseWidget<*, *>>()
            newSet[widget.javaClass] = widget
            widgetsByActivity[context] = newSet
        }

        if (destroyListenerRegistered[context.hashCode()] == 0) {
            context.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        unregisterWidgets(context)
                    }
                }
            })
            destroyListenerRegistered.put(context.hashCode(), context.hashCode())
        }
    }

    fun getWidget(context: FragmentActivity, clazz: Class<*>): BaseWidget<*, *>? {
        val set = widgetsByActivity[context]
        return set?.get(clazz)
    }

    /**
     * Removes only the widget map; the activity's hashCode entry in destroyListenerRegistered
     * stays.
     */
    fun unregisterWidgets(context: FragmentActivity) {
        try {
            widgetsByActivity.remove(context)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
