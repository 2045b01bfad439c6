/*
 * A LinearLayout holding a replaceable sign-button listener; until one is assigned,
 * NoOpSignClickListener ignores clicks.
 */
package com.calvelin.xcamera.puzzle.widget

import android.annotation.SuppressLint
import android.widget.LinearLayout
import com.calvelin.xcamera.puzzle.model.Item

@SuppressLint("ViewConstructor")
class SignItemWidget protected constructor() : LinearLayout(null) {

    var onSignButtonClickListener: (Item, Int, Int) -> Unit = NoOpSignClickListener

}
