/*
 * Contract for updating the recorder state and deleting record files by result ID, with helpers
 * that build relative "recorder/" names.
 */
package com.calvelin.xcamera.ui.voice

import xhey.com.common.utils.FileProxy
import java.io.File

interface VoiceRecorderFiles {

    fun setState(state: Int)

    fun deleteRecordFile(resultID: Int)

    companion object {

        fun getRecorderName(file: File): String {
            return "recorder/" + file.name
        }

        fun getRecorderPath(file: File): String {
            val name = file.name
            // Only the first dot counts, so "a.b.wav" keeps "a" before ".txt" is appended; a name
            // without a dot gets the suffix appended to its whole path.
            val index = name.indexOf(".")
            return if (index != -1) {
                "recorder/" + FileProxy(file.parent, file.name.subSequence(0, index).toString() + getFileSuffix()).name
            } else {
                "recorder/" + FileProxy(file.path + getFileSuffix()).name
            }
        }

        fun getFileSuffix(): String {
            return ".txt"
        }
    }
}
