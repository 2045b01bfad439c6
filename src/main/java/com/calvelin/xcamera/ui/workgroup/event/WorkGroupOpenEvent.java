package com.calvelin.xcamera.ui.workgroup.event;

/**
 * Event posted when a work group has been created and opened.
 */
public class WorkGroupOpenEvent {
}
