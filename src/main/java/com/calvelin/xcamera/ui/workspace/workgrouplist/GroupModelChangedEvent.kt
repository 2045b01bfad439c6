package com.calvelin.xcamera.ui.workspace.workgrouplist

/**
 * Posted on the EventBus when the group list model is switched to the list; the single-group
 * screen finishes on it.
 */
class GroupModelChangedEvent
