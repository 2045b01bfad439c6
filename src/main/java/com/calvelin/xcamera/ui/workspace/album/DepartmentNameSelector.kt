/*
 * Function object that maps a Department to its name, matching the transform type that
 * joinToString accepts.
 */
package com.calvelin.xcamera.ui.workspace.album

import com.calvelin.xcamera.data.model.bean.department.Department

internal object DepartmentNameSelector : (Department) -> CharSequence  {
    override fun invoke(department: Department) = department.name
}
