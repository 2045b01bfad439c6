package com.calvelin.xcamera.data.model.bean.login;

/**
 * Event posted when the user enters the app to try it without an account.
 */
public class ExperienceEnter {
}
