package com.calvelin.xcamera.data.model.bean.login;

/**
 * Event posted when the splash screen closes.
 */
public class SplashQuit {
}
