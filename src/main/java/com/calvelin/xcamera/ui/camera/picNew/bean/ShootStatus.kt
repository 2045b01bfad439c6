/*
 * Holds a capture status code together with error, cancel, capture-mode and puzzle flags, and
 * compares instances by value.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

class ShootStatus(val status: Int) {
    var error = false
    var cancel = false
    var mode: Int = 2
    var puzzle = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Puzzle is left out of equals and hashCode, so two statuses that differ only in puzzle
        // are equal.
        if (javaClass != other?.javaClass) return false
        other as ShootStatus
        if (status != other.status) return false
        if (error != other.error) return false
        if (cancel != other.cancel) return false
        if (mode != other.mode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = status
        result = 31 * result + error.hashCode()
        result = 31 * result + cancel.hashCode()
        result = 31 * result + mode
        return result
    }

    /**
     * Omits mode and puzzle from the text.
     */
    override fun toString(): String = "shoot status $status, isError:$error, isCancel:$cancel"
}
