/*
 * Process-wide singleton holding one nullable View that callers set and read.
 */
package com.calvelin.xcamera.ui.newEdit

import android.view.View

object EditViewHolder {
    var view: View? = null
}
