package com.calvelin.xcamerasdk.util.videoEdit;

/**
 * How a video frame is placed in an output of another shape.
 */
public enum FillMode {
    /**
     * The whole frame shows, scaled to fit; the rest of the output stays black.
     */
    PRESERVE_ASPECT_FIT,
    /**
     * The upright frame fills the whole output; a puzzle's overlay layer then places it in its
     * region of the puzzle picture.
     */
    PRESERVE_ASPECT_EXT_PUZZLE
}
