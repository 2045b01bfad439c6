package com.calvelin.xcamera.alone.dao

/**
 * One stand-alone photo: its file path, the address it was taken at and the time, as a string of
 * milliseconds.
 */
data class PhotoRecord(val path: String, val address: String?, val timestamp: String?)
