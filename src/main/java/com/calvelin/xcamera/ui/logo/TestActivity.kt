/*
 * Activity whose only content is one OrnamentWidgetV1, created in code and sized wrap_content in
 * both directions.
 */
package com.calvelin.xcamera.ui.logo

import android.os.Bundle
import android.view.ViewGroup
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.logo.widget.OrnamentWidgetV1

class TestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(OrnamentWidgetV1(this), ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
