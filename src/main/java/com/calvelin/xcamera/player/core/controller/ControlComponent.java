package com.calvelin.xcamera.player.core.controller;

import android.view.View;

import com.calvelin.xcamera.player.core.player.VideoView;

/**
 * A part of the video controls (error, completion, title, pause, progress bars, a page's preview
 * cover). The controller hands it the video view, the player's state changes, the play progress
 * and whether the controls are showing.
 */
public interface ControlComponent {

    void attach(VideoView<?> videoView);

    View getView();

    void onVisibilityChanged(boolean isVisible);

    void onPlayStateChanged(int playState);

    void setProgress(long duration, long position);
}
