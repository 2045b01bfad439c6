/*
 * Chooses, for each object, whether density adaptation applies, and remembers each explicit choice
 * so that later undeclared objects inherit it. External adapt settings come first, then
 * AdaptEnabled, then CancelAdapt or CustomAdapt. Each explicit choice goes through
 * applyAdaptWithLifecycle, which pushes the target onto configStack and records its on/off state
 * in adaptStates. A FragmentActivity target also gets an ON_STOP observer that pops the stack down
 * to that activity and reapplies whatever the new top recorded. Undeclared targets copy the state
 * of the stack's top.
 */
package com.calvelin.xcamera.uicompat

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.log.Logger
import me.jessyan.autosize.AutoAdaptStrategy
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.external.ExternalAdaptInfo
import me.jessyan.autosize.internal.CancelAdapt
import me.jessyan.autosize.internal.CustomAdapt
import java.util.HashMap
import java.util.LinkedList

class StackedAdaptStrategy : AutoAdaptStrategy {

    /**
     * The most recently configured target is at the head, because push, pop and first all work on
     * index 0.
     */
    private var configStack: LinkedList<Any> = LinkedList()

    /**
     * Per stacked target, true means adapted (custom or global) and false means cancelled. Entries
     * are removed as their targets pop.
     */
    private var adaptStates: HashMap<Any, Boolean> = HashMap()

    private var tag: String = StackedAdaptStrategy::class.java.simpleName

    override fun applyAdapt(target: Any?, activity: Activity?) {
        //Do the adaptation logic to filter out Adapt-disabled objects
        // 优先级: ExternalAdaptInfo > AdaptEnabled > CancelAdapt/CustomAdapt > 配置继承

        if (AutoSizeConfig.getInstance().externalAdaptManager.isRun) {
            if (AutoSizeConfig.getInstance().externalAdaptManager.isCancelAdapt(target!!.javaClass)) {
                Logger.logDebug(tag, target.javaClass.toString() + " canceled the adaptation!")
                AutoSize.cancelAdapt(activity)
                return
            }

            val externalAdaptInfo = AutoSizeConfig.getInstance().externalAdaptManager.getExternalAdaptInfoOfActivity(target.javaClass)
            if (externalAdaptInfo != null) {
                Logger.logDebug(
                    tag,
                    target.javaClass.toString() + " used " + ExternalAdaptInfo::class.java.name + " for adaptation!"
                )
                AutoSize.autoConvertDensityOfExternalAdaptInfo(activity, externalAdaptInfo)
                return
            }
        }


        // AdaptEnabled outranks CancelAdapt and CustomAdapt, so an object implementing several of
        // them is decided only by isAdaptEnabled().
        val isAdaptEnabled = target is AdaptEnabled
        if (isAdaptEnabled && (target as AdaptEnabled).isAdaptEnabled()) {
            applyAdaptWithLifecycle(target, activity, true)
            return
        }
        if (isAdaptEnabled && !(target as AdaptEnabled).isAdaptEnabled()) {
            applyAdaptWithLifecycle(target, activity, false)
            return
        }

        // The second argument records the state that undeclared followers will inherit; here that
        // state is off.
        if (target is CancelAdapt) {
            applyAdaptWithLifecycle(target, activity, false)
            return
        }

        if (target is CustomAdapt) {
            applyAdaptWithLifecycle(target, activity, true)
            return
        }

        // 未声明适配方式时沿用栈顶对象的配置
        val usePrevious = if (configStack.isNotEmpty()) {
            adaptStates[configStack.first]
        } else {
            // An empty stack gives nothing to inherit, so undeclared objects are not adapted.
            false
        }
        Logger.logDebug(tag, target!!.javaClass.toString() + " used the lase configuration(" + usePrevious + ")")

        // Comparing with true treats a missing map entry the same as false.
        if (usePrevious == true) {
            AutoSize.autoConvertDensityOfGlobal(activity)
        } else {
            AutoSize.cancelAdapt(activity)
        }
    }

    private fun applyAdaptWithLifecycle(
        target: Any,
        activity: Activity?,
        usedCustom: Boolean
    ) {
        val lifecycleEventObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Only ON_STOP acts. The observer removes itself first, so it runs once per
                // registration.
                if (event == Lifecycle.Event.ON_STOP) {
                    source.lifecycle.removeObserver(this)
                    // 出栈直到target本身被移除
                    var removed: Any
                    // Example: with stack [C, B, A] and target B, the loop pops C, then B, leaving
                    // [A]. If the target is already gone, nothing is popped.
                    do {
                        if (!configStack.contains(target)) {
                            return
                        }
                        removed = configStack.pop() ?: return
                        adaptStates.remove(removed)
                    } while (removed !== target)

                    // The new top's recorded state decides the activity's density, and an empty
                    // stack cancels. It uses the activity captured when the observer was created.
                    val usedPreviousInfo = configStack.isNotEmpty() && adaptStates[configStack.first] == true
                    if (usedPreviousInfo) {
                        Logger.logDebug(tag, "used the global configuration")
                        AutoSize.autoConvertDensityOfGlobal(activity)
                    } else {
                        Logger.logDebug(tag, "cancel adapt")
                        AutoSize.cancelAdapt(activity)
                    }
                }
            }
        }
        // Reapplying to an object already on the stack only updates its state, without adding a
        // duplicate entry or a second observer.
        val alreadyStacked = configStack.contains(target)
        // Only FragmentActivity targets register a pop. Other targets leave the stack only when an
        // activity below them stops and the loop unwinds past them.
        if (target is FragmentActivity && !alreadyStacked) {
            val fragmentActivity = target as FragmentActivity?
            fragmentActivity!!.lifecycle.addObserver(lifecycleEventObserver)
        }
        if (!alreadyStacked) {
            configStack.push(target)
        }
        adaptStates[target] = usedCustom
        // When true, the target's CustomAdapt values are used if it provides them, and the global
        // configuration otherwise.
        if (usedCustom) {
            if (target is CustomAdapt) {
                Logger.logDebug(tag, target.javaClass.toString() + " used the custom configuration.")
                AutoSize.autoConvertDensityOfCustomAdapt(activity, target as CustomAdapt)
            } else {
                Logger.logDebug(tag, target.javaClass.toString() + " used the global configuration")
                AutoSize.autoConvertDensityOfGlobal(activity)
            }
        } else {
            Logger.logDebug(tag, target.javaClass.toString() + " cancel adapt")
            AutoSize.cancelAdapt(activity)
        }
    }

}
