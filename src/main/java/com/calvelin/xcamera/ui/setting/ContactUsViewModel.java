/*
 * Holds two observable strings for the contact page's data binding: a version label made of the
 * app name and the version name, and the status code, which starts empty until the fragment sets
 * it.
 */
package com.calvelin.xcamera.ui.setting;

import androidx.databinding.ObservableField;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

import xhey.com.common.utils.CommonUtils;

public class ContactUsViewModel extends BaseViewModel2 {

    private ObservableField<String> version = new ObservableField<>();
    private ObservableField<String> statusCode = new ObservableField<>();

    public ContactUsViewModel() {
        // Built once at construction: app name, one space, then the version name, e.g. "X" and
        // "2.1" give "X 2.1".
        version.set(getString2(R.string.app_name).concat(" ").concat(String.valueOf(CommonUtils.BuildConfigReader.getVersionName(TodayApplication.appContext))));
        statusCode.set("");
    }

    public ObservableField<String> getVersion(){
        return version;
    }

    public ObservableField<String> getStatusCode(){
        return statusCode;
    }
}
