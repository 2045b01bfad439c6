/*
 * Mutable task record; id defaults to 0 and the string fields default to empty.
 */
package com.calvelin.xcamera.puzzle.model

class TasksManagerModel {
    var id = 0
    var name = ""
    var url = ""
    var path = ""
    var currentColor = ""
}
