package com.calvelin.xcamera.ui.watermark.lawenforce;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;

/**
 * Owned by LawEnforceActivity and released in its onDestroy.
 */
public class LawEnforceViewModel extends BaseViewModel {

    public void release() {
        onCleared();
    }
}
