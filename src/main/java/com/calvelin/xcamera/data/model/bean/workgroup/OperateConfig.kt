/*
 * The open flag, name and image URL default to false and empty strings, but toView must always be
 * passed.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

data class OperateConfig(var isOpen: Boolean = false, var name: String = "", var imgURL: String = "", var toView: OperationToView?)
