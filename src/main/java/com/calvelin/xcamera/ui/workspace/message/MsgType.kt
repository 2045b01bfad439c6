package com.calvelin.xcamera.ui.workspace.message

/**
 * The two tabs of the group message list: server messages and comments.
 */
enum class MsgType {
    MESSAGE, COMMENT
}
