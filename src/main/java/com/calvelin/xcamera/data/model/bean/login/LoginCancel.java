package com.calvelin.xcamera.data.model.bean.login;

/**
 * Event posted when the user leaves a login without logging in.
 */
public class LoginCancel {
}
