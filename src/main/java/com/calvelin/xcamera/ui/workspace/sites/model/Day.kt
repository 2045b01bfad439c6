/*
 * Groups one day's photos with the names of the people who took them.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

data class Day(val day: String, val photos: ArrayList<Photo>, /* 当天拍照人员姓名，使用逗号隔开，比如“张三，李四” */
               val userNames: String)
