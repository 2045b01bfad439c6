/*
 * Runnable that shows the soft keyboard for one edit text, using the application context;
 * YuanDaoEditFragment posts it after a delay.
 */
package com.calvelin.xcamera.ui.watermark.yuandaoeditt

import androidx.appcompat.widget.AppCompatEditText
import com.calvelin.xcamera.TodayApplication
import xhey.com.common.utils.CommonUtils

internal class ShowKeyboardRunnable(private val text : AppCompatEditText) : Runnable {
    override fun run() {
        CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, text)
    }

}
