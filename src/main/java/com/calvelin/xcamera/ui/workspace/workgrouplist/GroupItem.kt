/*
 * Holds one entry of a grouped list: a view type, click target, group and item names and icon, all
 * fixed at construction except tag.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

class GroupItem(itemType: Int, clickItem: String, groupItemName: String, itemName: String, itemICon: String) {

    val type: Int
    val clickItem: String
    var tag: String? = null
    val groupItemName: String
    val itemName: String
    val itemIcon: String



    init {
        type = itemType
        this.clickItem = clickItem
        this.groupItemName = groupItemName
        this.itemName = itemName
        this.itemIcon = itemICon
    }

    companion object {

    }
}
