/*
 * Factory and mode helpers for ShootStatus, using 2, 3 and 4 as the photo, video and puzzle modes.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

/**
 * For example, createCancelled(3) gives status 4 with mode 3, and createCancelled(4) gives status
 * 2 with mode 4.
 */
fun createCancelled(mode: Int): ShootStatus = ShootStatus(
    if (mode.isVideoMode()) 4 else 2
).apply {
    cancel = true
    this.mode = mode
}

fun createError(mode: Int): ShootStatus = ShootStatus(
    if (mode.isVideoMode()) 4 else 2
).apply {
    error = true
    this.mode = mode
}

/**
 * The argument becomes the status, and mode is always reset to 2. The puzzle and video factories
 * then overwrite mode with 4 or 3.
 */
fun createConfirm(mode: Int): ShootStatus = ShootStatus(mode).apply { this.mode = 2 }

fun createPuzzle(mode: Int): ShootStatus = createConfirm(mode).apply { this.mode = 4 }

fun createVideo(mode: Int): ShootStatus = createConfirm(mode).apply { this.mode = 3 }

fun ShootStatus.withPuzzle(puzzle: Boolean): ShootStatus = apply { this.puzzle = puzzle }

fun Int.isConfirmMode(): Boolean = this == 2

fun Int.isVideoMode(): Boolean = this == 3

fun Int.isPuzzleMode(): Boolean = this == 4

/**
 * Only puzzle mode gets a distinct name; every other value maps to "cameraButton".
 */
fun Int.cameraButtonName(): String = when {
    isPuzzleMode() -> "cameraButtonPuzzle"
    isVideoMode() || isConfirmMode() -> "cameraButton"
    else -> "cameraButton"
}
