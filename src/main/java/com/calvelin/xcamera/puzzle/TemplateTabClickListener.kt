/*
 * Click handler for a template group tab. It logs a theme switch as myTemplate for the first tab
 * and teamTemplate for the others, then selects the tab if the group has templates, or otherwise
 * opens the no-template page into the container. The completion callback runs in both cases before
 * the click is reported.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.CombineTemplateInfo
import kotlin.jvm.internal.Ref

class TemplateTabClickListener(private val tab: TabLayout.Tab, private val onComplete: () -> Unit, private val info: CombineTemplateInfo, private val fragment: NewPuzzleFragment, private val indexRef: Ref.IntRef) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (tab.position == 0) {
            fragment.viewModel.trackThemeSwitch("myTemplate")
        } else {
            fragment.viewModel.trackThemeSwitch("teamTemplate")
        }
        if (info.templates.isNotEmpty()) {
            tab.select()
        } else {
            // Empty group: open the group page instead of selecting the tab
            val groupID = info.groupID
            // Without a group ID nothing opens, and a missing name is passed as an empty string.
            if (groupID != null) NoTemplateGroupFragment.launch(groupID, info.groupName ?: "", fragment.childFragmentManager, R.id.container)
        }
        onComplete()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
