/*
 * Counts, flags and string lists gathered from one report by getPuzzleSensorData; -1 in
 * logoGravity or logoSize means unset.
 */
package com.calvelin.xcamera.puzzle.model

class PuzzleSensorData {
    var isHasLogo = false
    var enableBrand = false
    var workgroupPicNum = 0
    var localPicNum = 0
    var textCount = 0
    var picCount = 0
    var signCount = 0
    var hasVideo = false
    var themeColor: String = ""
    var picCommentList = ArrayList<String>()
    var picCommentCount = ArrayList<String>()
    var usedItem = ArrayList<String>()
    var columnList = ArrayList<String>()
    var logoGravity: Int = -1
    var logoSize: Int = -1
}
