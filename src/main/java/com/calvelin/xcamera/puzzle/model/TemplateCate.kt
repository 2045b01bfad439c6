/*
 * A named category holding its list of report templates.
 */
package com.calvelin.xcamera.puzzle.model

data class TemplateCate(val id: String, val name: String, val templates: ArrayList<WorkreportTemplate>)
