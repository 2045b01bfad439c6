package com.calvelin.xcamera.ui.workgroup.event;

/**
 * Event posted after a login, when the work-group state has changed.
 */
public class WorkGroupRefreshEvent {
}
