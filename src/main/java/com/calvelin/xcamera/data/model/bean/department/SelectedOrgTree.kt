/*
 * Selection tree node for departments or users, linked to its parent and to its children.
 */
package com.calvelin.xcamera.data.model.bean.department

class SelectedOrgTree {
    var parent: SelectedOrgTree? = null//上级部门
    var selected = false//是否选中
    var id = "0"
    var isDepart = true//是否为部门
    var nodes: ArrayList<SelectedOrgTree> = arrayListOf()//子节点

    override fun equals(other: Any?): Boolean {
        // Only id counts, so nodes with the same id match whatever their selection or children.
        return id == (other as? SelectedOrgTree)?.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
