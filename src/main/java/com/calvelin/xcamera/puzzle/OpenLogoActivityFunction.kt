/*
 * When applied to a result fragment, points the stored intent at LogoAddActivity and sets an empty
 * place extra. If the view model has form data, it also adds the group, template and puzzle base
 * ids. It then starts the activity from that fragment with SELECT_LOGO_PATH_CODE so the result
 * returns there.
 */
package com.calvelin.xcamera.puzzle

import android.content.Intent
import androidx.arch.core.util.Function
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity

internal class OpenLogoActivityFunction(
    private val intent: Intent,
    private val holder: PuzzleEditListFragment.IconViewHolder
) : Function<ResultFragment, Unit> {

    override fun apply(resultFragment: ResultFragment) {
        val fragment = holder.fragment
        // The context!! throws if the holder's fragment has no context.
        intent.setClass(fragment.context!!, LogoAddActivity::class.java)
        intent.putExtra("place", "")
        val baseData = fragment.viewModel.getFormData()
        // Without form data the three id extras stay unset, and the activity still launches.
        if (baseData != null) {
            intent.putExtra("water_mark_group_id", baseData.groupId)
            intent.putExtra("templateId", baseData.id)
            intent.putExtra("puzzleBaseId", baseData.header.base_id)
        }
        resultFragment.startActivityForResult(intent, LogoAddActivity.SELECT_LOGO_PATH_CODE)
    }
}
