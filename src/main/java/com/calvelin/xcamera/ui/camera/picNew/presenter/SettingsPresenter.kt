package com.calvelin.xcamera.ui.camera.picNew.presenter

import androidx.lifecycle.MutableLiveData
import com.app.framework.widget.WidgetViewModel
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.ui.setting.SettingStyles.FunViewStyle

/**
 * Keeps no typed model of its own. State goes through settingLiveData, which accepts
 * null.
 */
class SettingsPresenter : WidgetViewModel<WidgetData>() {
    val settingLiveData = MutableLiveData<FunViewStyle?>()
    private var networkService = NetWorkServiceImplKt()


}
