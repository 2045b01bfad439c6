package com.calvelin.xcamera.data.model.bean

/**
 * @param  groupID    分组Id
 * @param  groupName  分组名称
 * @param  groupColor 分组logo颜色
 * @param  joinTime   加入上次时间
 * */
class GroupInfo constructor(var groupID: String, var groupName: String, val groupColor: String, val joinTime: Long) {
    //是否已选中
    var isSelected: Boolean = false

    //是否已经显示到最后一页
    var noMoreData: Boolean = false

    /**
     * Values are inserted as they are, with quotes around the strings only; isSelected and
     * noMoreData are left out.
     */
    override fun toString(): String {
        return "{" +
                "groupID:\'" + groupID + '\'' +
                ",groupName:\'" + groupName + '\'' +
                ",groupColor:\'" + groupColor + '\'' +
                ",joinTime:" + joinTime +
                '}';
    }
}
