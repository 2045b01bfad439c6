package com.calvelin.xcamera.ui.workgroup.event;

/**
 * Event posted when a work group's page is entered.
 */
public class WorkGroupEnterEvent {
}
