/*
 * Holds one observable on/off option that starts from PrefsStore and writes every change back to
 * it.
 */
package com.calvelin.xcamera.ui.setting;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import androidx.databinding.ObservableBoolean;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;

public class SettingViewModel extends BaseViewModel {
    private ObservableBoolean optionEnabled;

    public SettingViewModel() {
        //从配置中，读取开关的配置状态
        optionEnabled = new ObservableBoolean(true);
        optionEnabled.set(PrefsStore.isOptionEnabled());
    }

    public void setOptionEnabled(boolean isEnabled) {
        optionEnabled.set(isEnabled);
        //保存配置状态
        PrefsStore.setOptionEnabled(isEnabled);
    }

    public ObservableBoolean getOptionEnabled() {
        return optionEnabled;
    }
}
