/*
 * Exception subclass that keeps the given throwable as its cause, for upload failures.
 */
package com.calvelin.xcamera.puzzle.exception

class UploadException(e: Throwable) : Exception(e) {
}
