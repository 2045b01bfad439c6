/*
 * Binds a mutable property reference to one AlbumTypeListFragment's groupArgs, so each get or set
 * reads or writes that fragment's field.
 */
package com.calvelin.xcamera.ui.workspace.album

import com.calvelin.xcamera.ui.contacts.GroupArgs
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class AlbumTypeGroupArgsReference(receiver: AlbumTypeListFragment) : MutablePropertyReference0Impl(receiver, AlbumTypeListFragment::class.java, "groupArgs", "getGroupArgs()Lcom/calvelin/xcamera/ui/contacts/GroupArgs;", 0)

{
    override fun get() = (receiver as AlbumTypeListFragment).groupArgs

    /**
     * Throws an exception when value is null or is not a GroupArgs.
     */
    override fun set(value: Any?) {
        (receiver as AlbumTypeListFragment).groupArgs = value as GroupArgs
    }

}
