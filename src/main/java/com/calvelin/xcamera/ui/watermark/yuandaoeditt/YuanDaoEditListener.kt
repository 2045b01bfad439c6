/*
 * Callbacks for item taps, switch toggles, saving and closing; YuanDaoEditFragment implements
 * them.
 */
package com.calvelin.xcamera.ui.watermark.yuandaoeditt

import android.view.View
import com.calvelin.xcamera.data.model.bean.YuanDaoInfo

interface YuanDaoEditListener {
    fun onItemSelected(info: YuanDaoInfo)
    fun onClose()
    fun onSwitcherToggled(view: View,info: YuanDaoInfo)

    fun onSave()
}
