package com.calvelin.xcamera.data.model.bean.login;

/**
 * Event posted when the user leaves the phone-number step of a login.
 */
public class PhoneNumCancel {
}
