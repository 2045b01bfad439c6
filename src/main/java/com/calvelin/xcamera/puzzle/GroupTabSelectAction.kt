/*
 * When a group tab is selected and the group has its red-report flag set or new templates counted,
 * clears both, asks the view model to refresh the group and redraws the tab's badge.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import com.calvelin.xcamera.puzzle.model.CombineTemplateInfo
import kotlin.jvm.internal.Ref

internal class GroupTabSelectAction(private val tabViewGroup : View, private val groupInfo: CombineTemplateInfo,
									private val fragment: NewPuzzleFragment,
	private val selectPos: Ref.IntRef) : Function0<Unit> {

	override fun invoke() {
		if (groupInfo.isRedReportMode || groupInfo.groupNewTemplateCount > 0) {
			groupInfo.isRedReportMode = false
			if (groupInfo.groupNewTemplateCount > 0) {
				groupInfo.groupNewTemplateCount = 0
			}
			// A null group ID is passed on as an empty string.
			fragment.viewModel.refreshGroup(groupInfo.groupID?:"")
			fragment.updateGroupTabBadge(groupInfo, tabViewGroup)
		}
	}
}
