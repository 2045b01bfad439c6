package com.calvelin.xcamera.ui.setting;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

/**
 * The camera settings sheet's presenter, bound to its layout: one call for each row and button.
 */
public interface CameraSettingActions extends BindingModel {

    void onDirectionClick();

    void onTodayWatermarkClick();

    void onStorageFolderClick();

    void onRecommendFriendClick();

    void onVersionClick();

    void onTermsClick();

    void onPrivacyClick();

    void onHelpClick();

    void onLocationSettingClick();

    void onQuestionnaireClick();
}
