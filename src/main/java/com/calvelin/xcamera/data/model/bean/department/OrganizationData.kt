/*
 * State for browsing one level of the organization: the department route, the current department,
 * its departments and members, and IDs to disable. The copy constructor fills fresh lists from a
 * source, so list edits stay separate while the elements stay shared.
 */
package com.calvelin.xcamera.data.model.bean.department

/**
 *  当前事业部的数据展示
 */
class OrganizationData() {
    //部门id
    var departId: String = "0"
    private val arrow = " > "

    //获取部门名路由路径
    val departRoutes = mutableListOf<Department>()
    /**
     * Rebuilt on each read by joining route names with the arrow and none after the last, so
     * routes A, B, C give "A > B > C"; an empty route gives an empty path.
     */
    val departRoute: String
        get() {
            var path = ""
            val size = departRoutes.size
            departRoutes.forEachIndexed { index, departName ->
                path += "${departName.name}${if (index == size - 1) "" else arrow}"
            }
            return path
        }
    /**
     * Last route entry, or null when the route is empty.
     */
    val lastDepartRoute
        get() = if (departRoutes.size > 0)
            departRoutes[departRoutes.size - 1] else null
    var department: Department? = null
    var departments: MutableList<Department> = arrayListOf()
    var members: MutableList<Member> = arrayListOf()

    var disableDepartIds: MutableList<String> = arrayListOf()
    var disableUserIds: MutableList<String> = arrayListOf()

    constructor(source: OrganizationData) : this() {
        departId = source.departId
        department = source.department
        source.departRoutes.let { data ->
            departRoutes.addAll(data)
        }
        source.departments.let { data ->
            departments.addAll(data)
        }
        source.members.let { data ->
            members.addAll(data)
        }

        source.disableDepartIds.let { data ->
            disableDepartIds.addAll(data)
        }
        source.disableUserIds.let { data ->
            disableUserIds.addAll(data)
        }
    }
}
