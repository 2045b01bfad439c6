package com.calvelin.xcamera.player.ui;

/** Posted when the user starts a paused video from the player's centre button. */
public class ManualPlayEvent {
}
