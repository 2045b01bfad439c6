/*
 * Widget data carrying a single photo count, starting at zero.
 */
package com.calvelin.xcamera.alone

import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData

class StandAloneViewModel : WidgetData() {

    val countLiveData = OneShotValue(0)

}
