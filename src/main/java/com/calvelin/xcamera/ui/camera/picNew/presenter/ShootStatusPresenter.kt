/*
 * Owns a single PreviewViewModel, built once at construction, and republishes that same object
 * after each change. Each setter overwrites one OneShotValue field and then calls updateData, so
 * observers receive the full model every time.
 */
package com.calvelin.xcamera.ui.camera.picNew.presenter

import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.ui.camera.picNew.ShootModes
import com.calvelin.xcamera.ui.camera.picNew.bean.PreviewViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.createConfirm

/**
 * The initial preview comes from ShootModes' default mode, and each setter republishes the
 * whole model.
 */
class ShootStatusPresenter : WidgetViewModel<PreviewViewModel>() {
    init {
        val previewModel = PreviewViewModel().apply {
            preview = OneShotValue(ShootModes.getDefaultMode())
            flashStatus = OneShotValue(0)
            modeStatus = OneShotValue(0)
            shootStatus = OneShotValue(createConfirm(0))
        }
        setData(previewModel)
    }

    fun setSelectedIndex(selectedIndex: Int) {
        // The selected index is stored in flashStatus.
        data.flashStatus.value = selectedIndex
        updateData(data)
    }

    fun setCountValue(modeStatus: Int) {
        data.modeStatus.value = modeStatus
        updateData(data)
    }

    fun setShootStatus(shootStatus: ShootStatus) {
        data.shootStatus.value = shootStatus
        updateData(data)
    }

    override fun reset() {
        // State code 3 is set before republishing, so observers see the new code together with the
        // unchanged data.
        setStateCode(3)
        updateData(data)
    }

}
