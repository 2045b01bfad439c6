/*
 * Holds one-shot values for a linked operation entry, a shoot status and a tab mode, and each
 * lateinit field must be assigned before it is read.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.data.model.bean.workgroup.OperationEntry

class LinkViewModel : WidgetData() {

    lateinit var linkBean: OneShotValue<OperationEntry?>

    lateinit var shootStatus: OneShotValue<Int>

    lateinit var tabMode: OneShotValue<Int?>

}
