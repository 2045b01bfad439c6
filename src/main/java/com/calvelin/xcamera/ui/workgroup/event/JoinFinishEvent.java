package com.calvelin.xcamera.ui.workgroup.event;

/**
 * Event posted when a work group has been joined.
 */
public class JoinFinishEvent {
}
