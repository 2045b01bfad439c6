/*
 * Widget state made of two lateinit one-shot holders, a first-type value and the notice list, both
 * assigned in HomeNoticeController's init before use.
 */
package com.calvelin.xcamera.ui.homenotice

import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity

class HomeNoticeState : WidgetData() {

    lateinit var firstTypeState: OneShotValue<Int>

    lateinit var noticeHomeList: OneShotValue<List<HomeNoticeNewEntity>>


}
