package com.calvelin.xcamera.ui.workspace.message

/**
 * Posted on the EventBus when a tab of the group message list has been read, so the group page
 * can take that tab's unread count off its badge.
 */
class MessageKey(val groupId: String, val type: MsgType)
