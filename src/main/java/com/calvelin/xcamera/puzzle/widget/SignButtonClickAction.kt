/*
 * A click action that opens PuzzleSignFragment for an item. It passes item.content under
 * "file_url" and discards returned text through EmptyTextCallback.
 */
package com.calvelin.xcamera.puzzle.widget

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.PuzzleSignFragment
import com.calvelin.xcamera.puzzle.model.Item

private class SignButtonClickAction(
    private val context: Context
) : (Item) -> Unit {
    override fun invoke(item: Item) {
        val params = Bundle()
        params.putString("file_url", item.content)
        // The cast throws if the stored context is not a FragmentActivity.
        PuzzleSignFragment.show(
            (context as FragmentActivity).supportFragmentManager,
            R.id.impl_sign_picture_dialog,
            params,
            EmptyTextCallback
        )
    }
}
