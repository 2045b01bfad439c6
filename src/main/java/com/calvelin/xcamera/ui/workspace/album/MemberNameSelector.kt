/*
 * Function object that maps a Member to its name as a CharSequence.
 */
package com.calvelin.xcamera.ui.workspace.album

import com.calvelin.xcamera.data.model.bean.department.Member

internal object MemberNameSelector : (Member) -> CharSequence  {
    override fun invoke(member: Member) = member.name
}
