/*
 * Joins department names with '-' into one string, optionally leaving out every department whose
 * id equals a given one; an empty list yields an empty string.
 */
package com.calvelin.xcamera.ui.workspace.ext

import com.calvelin.xcamera.data.model.bean.department.Department

/**
 * 部门的名称
 */

class DepartmentNames {
    companion object {

        /**
         * 拼接多个部门的名称，如果有多个部门就使用 - 相拼接示例：鸡毛鸭血-公共部门-黄金部门-鲜血部门
         */
        fun joinNames(departments: List<Department>): String {
            val builder = StringBuilder()
            for (i in departments.indices) {
                // A dash goes before every name but the first, so A, B, C gives A-B-C.
                if (i != 0) builder.append("-")
                builder.append(departments[i].name)
            }

            return builder.toString()
        }

        /**
         * 拼接多个部门名称，但是部门ID和它相等的除外
         */
        fun joinNamesExcluding(departments: List<Department>, departmentID: String): String {
            val builder = StringBuilder()
            // Becomes true once the first kept name is written, so a dash only ever goes between
            // kept names; excluding id 1 from A(1), B(2), C(3) gives B-C, not -B-C.
            var change = false
            for (i in departments.indices) {
                if (departmentID == departments[i].id) continue
                if (!change)
                    change = true
                else
                // 没有改变的情况下，绝对不需要拼接'-'
                    if (change)
                        builder.append("-")
                builder.append(departments[i].name)
            }
            return builder.toString()
        }

        /**
         * 拼接多个部门名称，但是部门ID和它相等的除外，如果只有一个部门且就是该ID，则返回该部门的名称
         */
        fun joinNamesOrSingle(departments: List<Department>, departmentID: String): String {
            val builder = StringBuilder()
            val size = departments.size
            // A lone department that matches the id is kept instead of giving an empty string; a
            // list of two departments that both match still gives an empty result.
            if (size == 1 && departments[0].id == departmentID) {
                builder.append(departments[0].name)
            } else {
                var change = false
                for (i in departments.indices) {
                    if (departmentID == departments[i].id) continue
                    if (!change)
                        change = true
                    else
                    // 没有改变的情况下，绝对不需要拼接'-'
                        if (change)
                            builder.append("-")
                    builder.append(departments[i].name)
                }
            }
            return builder.toString()
        }
    }


}
