package com.app.framework.widget

import android.view.View
import androidx.annotation.AnimRes

class WidgetLayoutConfig(val buildType: Int) {
    /**
     * Assigning any layoutId when buildType is 1 throws; other build types accept it.
     */
    var layoutId: Int = 0
        set(value) {
            // buildType 1 builds from a ready View and takes no layout id
            if (buildType == 1) {
                throw Exception("buildType is VIEW, can not layoutId")
            }
            field = value
        }
    /**
     * The ready View of buildType 1, attached to the container as it is.
     */
    var view: View? = null
    /**
     * Passed to setVariable as the binding variable id that receives the view model, not as a view
     * id.
     */
    var containerId: Int = 0

    @AnimRes
    var animationResId: Int = 0

    @AnimRes
    var exitAnimationResId: Int = 0
}
