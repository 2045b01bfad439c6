/*
 * One app-wide singleton of mutable workspace state that any code may read or replace. columnCount
 * starts at 2, and _groupArgsSupplier throws if it is read before assignment.
 */
package com.calvelin.xcamera.ui.workspace

import androidx.core.util.Supplier
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workspace.workgrouplist.GroupListAdapter
import com.calvelin.xcamera.ui.workspace.workgrouplist.GroupItem

object WorkspaceConfig {
var enabled = false
var networkService: NetWorkServiceKt? = null
var columnCount = 2
var groupListAdapter: GroupListAdapter? = null
var operateConfigItem: GroupItem? = null
private var showNewTip = true
lateinit var _groupArgsSupplier: Supplier<GroupArgs>
}
