/*
 * Decides, for each object AutoSize passes in, whether the activity's density is converted and
 * how. When the external adapt manager is running, its settings are checked first, and a cancel
 * entry or an ExternalAdaptInfo ends the decision. Otherwise only an AdaptEnabled target that
 * returns true is adapted, using its own CustomAdapt values or the global configuration. Every
 * other target has adaptation cancelled.
 */
package com.calvelin.xcamera.uicompat

import android.app.Activity
import com.calvelin.android.framework.log.Logger
import me.jessyan.autosize.AutoAdaptStrategy
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.external.ExternalAdaptInfo
import me.jessyan.autosize.internal.CustomAdapt

class ConfigAdaptStrategy : AutoAdaptStrategy {

    private val tag = "AutoSizeAdaptStrategy"

    override fun applyAdapt(target: Any?, activity: Activity?) {
        //Do the adaptation logic to filter out Adapt-disabled objects

        if (AutoSizeConfig.getInstance().externalAdaptManager.isRun) {
            // The target must be non-null on this path, as the !! requires.
            if (AutoSizeConfig.getInstance().externalAdaptManager.isCancelAdapt(target!!.javaClass)) {
                Logger.logDebug(
                    tag,
                    target.javaClass.toString() + " canceled the adaptation!"
                )
                AutoSize.cancelAdapt(activity)
                return
            }

            val externalAdaptInfo = AutoSizeConfig.getInstance().externalAdaptManager
                .getExternalAdaptInfoOfActivity(target.javaClass)
            if (externalAdaptInfo != null) {
                Logger.logDebug(
                    tag,
                    target.javaClass.toString() + " used " + ExternalAdaptInfo::class.java.name + " for adaptation!"
                )
                AutoSize.autoConvertDensityOfExternalAdaptInfo(activity, externalAdaptInfo)
                return
            }
        }
        // A target that does not implement AdaptEnabled, or that returns false, goes to the else
        // branch and is not adapted.
        if (target is AdaptEnabled && target.isAdaptEnabled()) {
            // CustomAdapt is consulted only after AdaptEnabled has allowed adaptation, so a
            // CustomAdapt object alone is never adapted by this strategy.
            if (target is CustomAdapt) {
                Logger.logDebug(
                    tag,
                    target.javaClass.toString() + " used the custom configuration."
                )
                AutoSize.autoConvertDensityOfCustomAdapt(activity, target)
            } else {
                Logger.logDebug(
                    tag,
                    target.javaClass.toString() + " used the global configuration."
                )
                AutoSize.autoConvertDensityOfGlobal(activity)
            }
        } else {
            Logger.logDebug(
                tag,
                target!!.javaClass.toString() + " canceled the adaptation!"
            )
            AutoSize.cancelAdapt(activity)
        }
    }
}
