/*
 * Holds one group row: name, id, parsed color and selection flag.
 */
package com.calvelin.xcamera.ui.bottomsheet.customer

class GroupItem(
    val groupName: String,
    val groupId: String,
    val color: Int,
    var selected: Boolean
)
