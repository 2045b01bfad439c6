/*
 * Adapts a lambda to WorkInfoModel.WorkInfoCallback and passes each delivered value, null
 * included, through unchanged.
 */
package com.calvelin.xcamera.ui.workspace

internal class WorkInfoDataCallback(private val callback: (Any?) -> Unit) : WorkInfoModel.WorkInfoCallback<Any?> {
    override fun onWorkInfoDataBack(data: Any?) {
        callback.invoke(data)
    }
}
