/*
 * Click handler for a template tab that selects the tab, records a "template" theme switch in the
 * view model, then reports the click to analytics.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.puzzle.model.OneTemplateInfo
import kotlin.jvm.internal.Ref

class OneTemplateClickListener(private val tab: TabLayout.Tab, private val info: OneTemplateInfo, private val fragment: NewPuzzleFragment, private val indexRef: Ref.IntRef) : View.OnClickListener {

    override fun onClick(v: View?) {
        tab.select()
        fragment.viewModel.trackThemeSwitch("template")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
