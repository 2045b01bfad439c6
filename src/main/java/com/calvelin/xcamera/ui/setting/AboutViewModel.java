/*
 * Builds one observable text that joins the app name and the application's version name, separated
 * by a space.
 */
package com.calvelin.xcamera.ui.setting;

import androidx.databinding.ObservableField;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;

import xhey.com.common.utils.CommonUtils;

public class AboutViewModel extends BaseViewModel {
    private ObservableField<String> versionText;

    public AboutViewModel() {
        //应用名称与版本号拼接
        versionText = new ObservableField<>();
        // String.valueOf turns a null version name into "null". For example, app name A and
        // version 1.2 give "A 1.2".
        String aVersion = getString(R.string.app_name).concat(" ").concat(String.valueOf(CommonUtils.BuildConfigReader.getVersionName(TodayApplication.appContext)));
        versionText.set(aVersion);
    }

    public ObservableField<String> getVersionText() {
        return versionText;
    }
}
