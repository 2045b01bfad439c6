/*
 * Variant of OrganizationAdapter that marks every department except selectedDepartId as activated
 * and turns off navigation.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import com.calvelin.xcamera.data.model.bean.department.Department

class ExcludeDepartmentAdapter : OrganizationAdapter() {
    var selectedDepartId = ""


    override fun isDepartmentActivated(depart: Department) = selectedDepartId != depart.id
    override val isNavigable: Boolean get() = false

}
