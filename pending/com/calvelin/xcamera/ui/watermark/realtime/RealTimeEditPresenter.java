package com.calvelin.xcamera.ui.watermark.realtime;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;

public class RealTimeEditPresenter extends BaseViewModel {

    /**
     * Called from the activity's onDestroy; cleanup is left to the base onCleared.
     */
    public void release() {
        onCleared();
    }
}
