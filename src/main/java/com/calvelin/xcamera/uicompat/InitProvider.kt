/*
 * Starts at process launch, initialises AutoSize with the application, and installs
 * ConfigAdaptStrategy so later adaptation decisions go through it.
 */
package com.calvelin.xcamera.uicompat

import android.app.Application
import com.calvelin.android.framework.log.Logger
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.utils.AutoSizeUtils

class InitProvider : me.jessyan.autosize.InitProvider() {

    private val tag = "InitProvider"

    override fun onCreate(): Boolean {
        // Falls back to reflection when the provider context has no application context.
        val context = (context!!.applicationContext ?: AutoSizeUtils.getApplicationByReflect()) as Application
        AutoSize.checkAndInit(context)
        AutoSizeConfig.getInstance().setAutoAdaptStrategy(ConfigAdaptStrategy())
        Logger.logDebug(tag, "onCreate")
        return true
    }

}
