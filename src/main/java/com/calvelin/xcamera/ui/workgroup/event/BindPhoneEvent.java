package com.calvelin.xcamera.ui.workgroup.event;

/**
 * Event posted when a phone number has been bound to the signed-in account.
 */
public class BindPhoneEvent {
}
