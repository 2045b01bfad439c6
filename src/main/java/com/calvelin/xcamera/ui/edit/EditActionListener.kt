package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.base.mvvm.binding.BindingModel

/**
 * Clicks of the photo and video edit screens, as the edit bars' bindings and the edit fragments'
 * handlers call them. The option, text and label clicks of the camera bars' bindings do nothing
 * unless a handler takes them.
 */
interface EditActionListener : BindingModel {

    fun onPreviewClick()

    fun onAuxiliaryAction()

    fun onSecondaryAction()

    fun onExtraAction()

    fun showBabyDialog()

    fun onWatermarkButtonClick()

    fun onSaveClick()

    fun onCancelClick()

    fun onWatermarkClick()

    fun onFilterClick()

    fun onFirstOptionClick() {}

    fun onSecondOptionClick() {}

    fun onThirdOptionClick() {}

    fun onFourthOptionClick() {}

    fun onFirstTextClick() {}

    fun onSecondTextClick() {}

    fun onExtraTextClick() {}

    fun onExtraImageClick() {}

    fun onTitleClick() {}

    fun onLabelNameClick() {}

    // The watermark edit bar's (fragment_edit) clicks, as its binding calls them.
    fun onRectangleClick() {}

    fun onMapClick() {}

    fun onLabelListClick() {}

    fun onBackClick() {}

    fun onLabelTopClick() {}

    fun onLabelBottomClick() {}

    fun onLogoClick() {}
}
