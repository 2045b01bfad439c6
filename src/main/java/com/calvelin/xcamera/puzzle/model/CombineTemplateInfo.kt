/*
 * One group of templates, with the group's ID, name, role and count of new templates.
 */
package com.calvelin.xcamera.puzzle.model

data class CombineTemplateInfo(
    var type: Int,
    var groupID: String? = "",
    var groupName: String? = "",
    var groupRole: Int,
    var groupNewTemplateCount: Long = 0L,
    var templates: List<OneTemplateInfo>,
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore these flags.
     */
    var isSelect: Boolean = false
    var isRedReportMode: Boolean = false
}
