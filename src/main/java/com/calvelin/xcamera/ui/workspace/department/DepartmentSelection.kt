/*
 * Keeps the shared state of an organization picker: two navigation stacks of opened departments,
 * the chosen departments and members, and a tree that records where each choice sits. Callers push
 * and pop OrganizationData as the user drills down. Only the pending stack feeds the tree, so a
 * selection made while browsing it is attached under the node of the department on top of that
 * stack. Selecting a node that already has children drops those descendants from the selection
 * lists, and deselecting a node also prunes them from the tree. Everything lives in one object, so
 * the state persists until reset or clearSelections is called.
 */
package com.calvelin.xcamera.ui.workspace.department

import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.xcamera.data.model.bean.checkv4.DepartmentUser
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.data.model.bean.department.OrganizationData
import com.calvelin.xcamera.data.model.bean.department.SelectedOrgTree
import java.util.LinkedList

object DepartmentSelection {
    /**
     * Navigation stack used when pending is false; pushing onto it never creates tree nodes.
     */
    private val departPaths = LinkedList<OrganizationData>()
    /**
     * Navigation stack used when pending is true; its last entry decides where new tree nodes are
     * attached.
     */
    private val pendingDepartPaths = LinkedList<OrganizationData>()
    /**
     * Kept in step with selectedDepartments by selectDepartment and deselectSubtree; add does not
     * check for duplicates.
     */
    val selectedDepartIds = ArrayList<String>()
    val selectedMemberIds = ArrayList<String>()
    val selectedDepartments = ArrayList<Department>()
    val selectedMembers = ArrayList<Member>()
    /**
     * UserIDs written by MemberSelectAdapter; selectMember skips adding the Member object when its
     * userID is listed here.
     */
    val lockedUserIds = ArrayList<String>()
    val levelIndexes = ArrayList<Int>()
    /**
     * Root of the selection tree; clearSelections empties its children but keeps the root node
     * itself.
     */
    private val selectionTree: SelectedOrgTree = SelectedOrgTree()

    /**
     * A tree node is created only in pending mode and only when another department was already on
     * the stack; if that previous department has no node in the tree, nothing is attached.
     */
    fun pushDepart(depart: OrganizationData, pending: Boolean) {
        var parent: OrganizationData? = null
        if (pending) {
            parent = pendingDepartPaths.peekLast()
            pendingDepartPaths.add(depart)
        } else {
            departPaths.add(depart)
        }
        if (parent != null) {
            // Departments opened from the root ("0") hang directly under the tree root
            if ("0" != parent.departId) {
                val node = findTree(parent.departId)
                if (node != null) {
                    val child = SelectedOrgTree()
                    child.id = depart.departId
                    attachTreeNode(node, child)
                }
            } else {
                val child = SelectedOrgTree()
                child.id = depart.departId
                attachTreeNode(selectionTree, child)
            }
        }
    }

    /**
     * Removes only the first equal entry and leaves the selection tree untouched.
     */
    fun popDepart(depart: OrganizationData, pending: Boolean) {
        if (pending) {
            pendingDepartPaths.remove(depart)
        } else {
            departPaths.remove(depart)
        }
    }

    /**
     * Swaps the last entry for dest; on an empty stack dest is not added.
     */
    fun replaceTopDepart(dest: OrganizationData, pending: Boolean) {
        val paths = if (pending) pendingDepartPaths else departPaths
        if (paths.size > 0) {
            paths.remove(paths.last)
            paths.add(dest)
        }
    }

    /**
     * Fills 0..count inclusive, so a stack of two departments gives [0, 1, 2].
     */
    fun refreshLevels() {
        val count = departPaths.size
        levelIndexes.clear()
        for (i in 0..count) {
            levelIndexes.add(i)
        }
    }

    fun selectDepartment(depart: Department, isSelect: Boolean) {
        if (isSelect) {
            selectedDepartIds.add(depart.id)
            selectedDepartments.add(depart)
        } else {
            selectedDepartIds.remove(depart.id)
            selectedDepartments.remove(depart)
        }
        syncTreeSelection(depart.id, isSelect, true)
    }

    /**
     * On select the id is always recorded, but the Member object is skipped when its userID is
     * locked; on deselect only the first member with the same userID is dropped.
     */
    fun selectMember(member: Member, isSelect: Boolean) {
        if (isSelect) {
            selectedMemberIds.add(member.id)
            if (!lockedUserIds.contains(member.userID)) {
                selectedMembers.add(member)
            }
        } else {
            selectedMemberIds.remove(member.id)
            for (item in selectedMembers) {
                if (item.userID == member.userID) {
                    selectedMembers.remove(item)
                    break
                }
            }
        }
        syncTreeSelection(member.id, isSelect, false)
    }

    fun getDepartCount(pending: Boolean): Int {
        return (if (pending) pendingDepartPaths else departPaths).size
    }

    fun peekDepart(pending: Boolean): OrganizationData? {
        val paths = if (pending) pendingDepartPaths else departPaths
        return if (paths.size == 0) null else paths.last
    }

    /**
     * Pops from the end until size is at most depth; size 4 with depth 2 removes two entries, and
     * any depth below 1 empties the stack.
     */
    fun trimDeparts(depth: Int, pending: Boolean) {
        val paths = if (pending) pendingDepartPaths else departPaths
        do {
            if (paths.size > depth && paths.size != 0) {
                paths.removeLast()
            }
        } while (paths.size > depth && paths.size != 0)
    }

    fun reset() {
        // Depth -1 empties both stacks completely.
        trimDeparts(-1, true)
        trimDeparts(-1, false)
        clearSelections()
        levelIndexes.clear()
    }

    fun clearSelections() {
        selectedDepartIds.clear()
        selectedMemberIds.clear()
        selectedDepartments.clear()
        lockedUserIds.clear()
        selectedMembers.clear()
        selectionTree.nodes.clear()
    }

    /**
     * True when none of the pending path's departments is selected, including when the path is
     * empty.
     */
    fun isPathUnselected(): Boolean {
        for (data in pendingDepartPaths) {
            if (selectedDepartIds.contains(data.departId)) {
                return false
            }
        }
        return true
    }

    /**
     * department_path is walked as lists of ids, and any id found in selectedDepartIds counts; an
     * empty selection or a null user gives false.
     */
    fun isUserInSelectedDepart(user: DepartmentUser?): Boolean {
        if (selectedDepartIds.size == 0) return false
        if (user?.department_path != null) {
            for (departIds in user.department_path!!) {
                for (selectedId in departIds) {
                    if (selectedDepartIds.contains(selectedId)) return true
                }
            }
        }
        return false
    }

    private fun findTree(departId: String): SelectedOrgTree? {
        return findTreeNode(selectionTree, departId)
    }

    /**
     * Depth-first search that checks the node itself before its children and returns the first
     * match.
     */
    private fun findTreeNode(root: SelectedOrgTree, departId: String): SelectedOrgTree? {
        if (root.id == departId) {
            return root
        } else if (CollectionUtils.sizeOf(root.nodes) == 0) {
            return null
        } else {
            var result: SelectedOrgTree? = null
            for (i in root.nodes) {
                result = findTreeNode(i, departId)
                if (result != null) {
                    break
                }
            }
            return result
        }
    }

    /**
     * The duplicate check relies on SelectedOrgTree equality; a new child gets its parent link set
     * before it is added.
     */
    private fun attachTreeNode(parent: SelectedOrgTree, child: SelectedOrgTree) {
        if (parent.nodes.contains(child).not()) {
            child.parent = parent
            parent.nodes.add(child)
        }
    }

    /**
     * Deselect clears the flag, drops every descendant from the selection lists, then prunes them
     * from the tree. Select with no node creates one under the pending top's node, or does nothing
     * if that node is missing. Select on an existing node keeps its children in the tree but drops
     * their selections.
     */
    private fun syncTreeSelection(id: String, isSelect: Boolean, isDepart: Boolean) {
        val node = findTree(id)
        if (isSelect.not()) {
            if (node != null) {
                node.selected = false
                // isNodeDelete = true leaves this node's own list entries alone, because the
                // caller has already updated them.
                deselectSubtree(node, isNodeDelete = true)
                node.nodes.clear()
            }
        } else if (node == null) {
            val parent = pendingDepartPaths.peekLast()
            if (parent != null) {
                val parentNode = findTree(parent.departId)
                if (parentNode != null) {
                    val newNode = SelectedOrgTree()
                    newNode.id = id
                    newNode.selected = isSelect
                    newNode.isDepart = isDepart
                    attachTreeNode(parentNode, newNode)
                }
            }
        } else {
            node.selected = true
            deselectSubtree(node, isNodeDelete = true)
        }
    }

    // Drops the selection of every descendant; the node itself only when isNodeDelete is false
    private fun deselectSubtree(tree: SelectedOrgTree, isNodeDelete: Boolean) {
        if (isNodeDelete.not()) {
            if (tree.isDepart) {
                selectedDepartIds.remove(tree.id)
                for (item in selectedDepartments) {
                    if (item.id == tree.id) {
                        selectedDepartments.remove(item)
                        break
                    }
                }
            } else {
                selectedMemberIds.remove(tree.id)
                // Members are removed by id and every match goes, whereas departments lose only
                // the first match.
                selectedMembers.removeAll { it.id == tree.id }
            }
        }
        for (child in tree.nodes) {
            deselectSubtree(child, false)
        }
    }
}
