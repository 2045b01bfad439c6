package com.calvelin.xcamera.data.model.bean.login;

/**
 * Event posted when a login has succeeded.
 */
public class LoginSucceedEvent {
}
