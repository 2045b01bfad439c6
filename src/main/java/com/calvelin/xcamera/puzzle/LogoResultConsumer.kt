/*
 * Reads the selected logo path, logo id and keyword from an activity result's intent data and
 * passes them, with the item's id, to the icon holder's openLogoSearchPage.
 */
package com.calvelin.xcamera.puzzle

import androidx.core.util.Consumer
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2

internal class LogoResultConsumer(
    private val checkBean: WatermarkItem2,
    private val holder: PuzzleEditListFragment.IconViewHolder
) : Consumer<ActivityResult> {

    override fun accept(result: ActivityResult) {
        val logoPath = result?.data?.getStringExtra("_select_logo_path")
        // A missing logo id or keyword becomes an empty string, while logoPath stays null when
        // absent.
        val logoId = result!!.data?.getStringExtra("logoId") ?: ""
        val keyword = result.data?.getStringExtra("keyword") ?: ""
        holder.openLogoSearchPage(logoPath, logoId, keyword, checkBean.id)
    }
}
