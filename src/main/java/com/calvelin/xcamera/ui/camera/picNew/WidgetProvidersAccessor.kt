/*
 * Gives read and write access to the activity's widget factory, passing each get and set straight
 * through.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.app.framework.widget.WidgetFactory

internal class WidgetProvidersAccessor(private val activity: PreviewActivity) {
    var widgetProviders: WidgetFactory
        get() {
            return activity.widgetProviders
        }
        set(value) {
            activity.widgetProviders =  value
        }
}
