/*
 * Holds preview widget state as four lateinit OneShotValue fields: three Int values and one
 * ShootStatus, each needing assignment before any read.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData

class PreviewViewModel: WidgetData() {
    lateinit var preview : OneShotValue<Int>
    lateinit var flashStatus : OneShotValue<Int>
    lateinit var modeStatus : OneShotValue<Int>

    lateinit var shootStatus : OneShotValue<ShootStatus>
}
