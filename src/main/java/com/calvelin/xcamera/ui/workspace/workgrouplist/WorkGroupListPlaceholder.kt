/*
 * Declares an empty class with no members, state or behavior.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

class WorkGroupListPlaceholder {
}
