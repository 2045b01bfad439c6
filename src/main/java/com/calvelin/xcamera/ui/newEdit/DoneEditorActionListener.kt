/*
 * Handles only the IME Done action, by returning true. Any other action returns false and keeps
 * its default handling.
 */
package com.calvelin.xcamera.ui.newEdit

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

internal object DoneEditorActionListener : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return actionId == EditorInfo.IME_ACTION_DONE
    }
}
