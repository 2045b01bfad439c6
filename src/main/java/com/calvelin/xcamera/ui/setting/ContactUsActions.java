package com.calvelin.xcamera.ui.setting;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

/**
 * The contact-us sheet's presenter, bound to its layout: one call for each row and button.
 */
public interface ContactUsActions extends BindingModel {

    void onUserManualClick();

    void onQuestionnaireClick();

    void onAddWeChatClick();

    void onContactPhoneClick();

    void onCloseClick();

    void onStatusCodeClick();
}
