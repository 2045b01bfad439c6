package com.calvelin.xcamera.base.mvvm.fragment;

/**
 * A page that a screen lays over its own content (added to its back stack), such as the team
 * watermark manager's modify and place-fence pages; the screen hands it on as a Fragment.
 */
public interface FragmentCallback {
}
