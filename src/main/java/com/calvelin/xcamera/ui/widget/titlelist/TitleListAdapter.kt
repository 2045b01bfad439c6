/*
 * Multi-type list adapter that starts empty and renders String items as title rows, reporting a
 * tapped row's position to the listener.
 */
package com.calvelin.xcamera.ui.widget.titlelist

import androidx.core.util.Consumer
import com.calvelin.xcamera.ui.widget.titlelist.binder.TitleItemBinder
import xhey.com.common.multitype.MultiTypeAdapter

class TitleListAdapter(private val onItemListener: Consumer<Int>) : MultiTypeAdapter(ArrayList()) {

    init {
        addBinder(TitleItemBinder(onItemListener))
    }

}
