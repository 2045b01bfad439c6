package com.calvelin.xcamera.player.ui;

/** Posted when the preview pager was dragged down far enough to close the preview. */
public class GlideExitEvent {
}
