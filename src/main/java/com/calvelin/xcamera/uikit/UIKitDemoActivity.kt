/*
 * Demo screen that initializes ColorResolver, inflates its layout, and attaches handlers to
 * buttons and navigation bars that open sample dialogs or show toasts. ColorResolver.init runs
 * before setContentView, so it has already been called when the layout's views are created. Each
 * click handler performs its action first and then reports the click to the SensorsData tracker.
 */
package com.calvelin.xcamera.uikit

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.uikit.btn.XHeyButton
import com.calvelin.xcamera.uikit.dialog.DialogHelper
import com.calvelin.xcamera.uikit.nav.NavigationBar
import com.calvelin.xcamera.uikit.nav.NavigationBarRich

class UIKitDemoActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ColorResolver.init(this)
        setContentView(R.layout.activity_main)
        initClickListeners()
    }

    private fun initClickListeners() {
        // Disables this button in code through the widget's own setEnable rather than a layout
        // attribute.
        findViewById<XHeyButton>(R.id.secondaryBtnDisable).setEnable(false)
        findViewById<XHeyButton>(R.id.showDialogWidthImage).setOnClickListener {
            DialogHelper.showImageDialog(this, false, "标题测试", "一段内容", "下一步", { _, _ ->
                false
            }, null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Both button callbacks return false, and the trailing null fills the last DialogHelper
        // parameter.
        findViewById<XHeyButton>(R.id.showTwoButtonDialog).setOnClickListener {
            DialogHelper.showTwoButtonDialog(this, false, 0, "两个按钮", "一段内容", "取消", "确定", { _, _ ->
                false
            }, { _, _ ->
                false
            }, null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<XHeyButton>(R.id.showOnlyTitleBtn).setOnClickListener {
            DialogHelper.showTextDialog(this, false, "只有一个标题和一个按钮", "我知道了", {_,_ ->
                false
            })
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The same navigation bar takes separate left and right handlers, each showing its own
        // toast.
        findViewById<NavigationBar>(R.id.whiteCloseNav).setLeftActionListener {
            Toast.makeText(this, "left action", Toast.LENGTH_LONG).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<NavigationBar>(R.id.whiteCloseNav).setRightActionListener {
            Toast.makeText(this, "right action", Toast.LENGTH_LONG).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<NavigationBarRich>(R.id.navBarRich).setLeftActionListener {
            Toast.makeText(this, "nav bar rich left action", Toast.LENGTH_LONG).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Handlers are registered per action slot; the toast text uses ordinal plus one, so
        // ACTION1 shows "nav action1".
        findViewById<NavigationBarRich>(R.id.navBarRich).setActionClickListener(AttributeConstant.NavRichAction.ACTION1) {
            Toast.makeText(this, "nav action" + (AttributeConstant.NavRichAction.ACTION1.ordinal + 1), Toast.LENGTH_LONG).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<NavigationBarRich>(R.id.navBarRich).setActionClickListener(AttributeConstant.NavRichAction.ACTION2) {
            Toast.makeText(this, "nav action" + (AttributeConstant.NavRichAction.ACTION2.ordinal + 1), Toast.LENGTH_LONG).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<NavigationBarRich>(R.id.navBarRich).setActionClickListener(AttributeConstant.NavRichAction.ACTION3) {
            Toast.makeText(this, "nav action" + (AttributeConstant.NavRichAction.ACTION3.ordinal + 1), Toast.LENGTH_LONG).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Hides the first slot's content after its handler is registered; the handler itself stays
        // set.
        findViewById<NavigationBarRich>(R.id.navBarRich).setActionContentShown(AttributeConstant.NavRichAction.ACTION1, false)

    }
}
