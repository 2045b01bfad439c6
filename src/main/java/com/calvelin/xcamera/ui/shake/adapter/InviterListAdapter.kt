/*
 * Wraps a list in a multi-type adapter whose one registered binder renders invite member rows.
 */
package com.calvelin.xcamera.ui.shake.adapter

import com.calvelin.xcamera.ui.shake.adapter.item.InviterMemberBinder
import xhey.com.common.multitype.MultiTypeAdapter

class InviterListAdapter(outList: List<*>) : MultiTypeAdapter(outList as List<Any?>?) {
    init {
        addBinder(InviterMemberBinder())
    }
}
