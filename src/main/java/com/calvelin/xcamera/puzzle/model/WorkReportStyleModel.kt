/*
 * Mutable style code and colour string, defaulting to 0 and #FFFFFF.
 */
package com.calvelin.xcamera.puzzle.model

class WorkReportStyleModel {
    var style:Int = 0
    var color:String = "#FFFFFF"
}
