/*
 * Opens the member picker bottom sheet on the comment dialog's activity when the editor asks for a
 * mention, and wires the picker back to that dialog's editor. The picker gets the current group id
 * and the active flag from WorkGroupManager. Its focus callback posts a refocus and keyboard show.
 * A picked member is inserted through onActivityResult with the same request code and extras that
 * CommentDialog uses for its prefilled member.
 */
package com.calvelin.xcamera.ui.workspace.comment

import android.content.Intent
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.interaction.ChooseRemindPersonFragment
import xhey.com.common.utils.CommonUtils

internal class RemindPersonJumpListener(private val dialog: CommentDialog) : AtEditText.OnJumpListener {
    override fun onRemindPersonClick(lastIndex: Int) {
        UiUtils.showBottomSheetConfigured(
                dialog.activity,
                ChooseRemindPersonFragment::class.java,
                "chooseRemindPerson",
                Consumer {
                    val groupId = WorkGroupManager.getInstance().groupId
                    val active = WorkGroupManager.getInstance().active
                    it.setGroupId(groupId)
                    it.setExcludeSelf(active)
                    // Posted so the editor regains focus after the picker releases it.
                    it.setOnFocusEditor { dialog.findViewById<AtEditText>(R.id.commentEdit)!!.post {
                        dialog.findViewById<AtEditText>(R.id.commentEdit)!!.requestFocus()
                        CommonUtils.KeyboardUtil.showKeyboard(dialog.context, dialog.findViewById<AtEditText>(R.id.commentEdit))
                    } }
                    it.setItemClickCallback { groupMember ->
                        val intent = Intent()
                        intent.putExtra("key_id", groupMember.user_id)
                        intent.putExtra("key_name", groupMember.nickname + " ")
                        intent.putExtra("role", groupMember.group_role)
                        dialog.findViewById<AtEditText>(R.id.commentEdit)!!.onActivityResult(5, -1, intent)
                    }
                }
        )
    }
}
