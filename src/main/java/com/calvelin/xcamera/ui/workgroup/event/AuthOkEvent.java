package com.calvelin.xcamera.ui.workgroup.event;

/**
 * Event posted when WeChat has authorised the app and the auth code is stored.
 */
public class AuthOkEvent {
}
