/*
 * One user entry, where department_path is a nullable list of lists of nullable strings.
 */
package com.calvelin.xcamera.data.model.bean.checkv4

data class DepartmentUser(
    val department_path:List<List<String?>>?,val group_role:Int,val headimgurl:String,val nickname:String,val user_id:String,
)
