/*
 * Binds a mutable property reference to one AlbumSearchFragment2's groupArgs, so each get or set
 * reads or writes that fragment's field.
 */
package com.calvelin.xcamera.ui.workspace.album

import com.calvelin.xcamera.ui.contacts.GroupArgs
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class AlbumSearchGroupArgsReference(receiver: AlbumSearchFragment2) : MutablePropertyReference0Impl(receiver, AlbumSearchFragment2::class.java, "groupArgs", "getGroupArgs()Lcom/calvelin/xcamera/ui/contacts/GroupArgs;", 0)

{
    override fun get() = (receiver as AlbumSearchFragment2).groupArgs

    /**
     * Throws an exception when value is null or is not a GroupArgs.
     */
    override fun set(value: Any?) {
        (receiver as AlbumSearchFragment2).groupArgs = value as GroupArgs
    }
}
