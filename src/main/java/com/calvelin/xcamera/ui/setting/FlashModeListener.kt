/*
 * Declares one callback per flash option, which FlashSettingPopView implements to store the chosen
 * mode.
 */
package com.calvelin.xcamera.ui.setting

import com.calvelin.xcamera.base.mvvm.binding.BindingModel

interface FlashModeListener : BindingModel {
    fun onFlashOff()
    fun onFlashAuto()
    fun onFlashOn()
    fun onFlashAlways()
    fun onFlashNight()
}
