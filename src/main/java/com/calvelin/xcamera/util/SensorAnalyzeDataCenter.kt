package com.calvelin.xcamera.util

/**
 * Analytics context shared by the logo screens: the flow a logo is added in and the page or place
 * it was entered from. The screens read these values into their events and set the page they
 * hand on to the next one.
 */
object SensorAnalyzeDataCenter {
    var process: String = ""
    var processType: String = ""
    var fromPage: String = ""
    var fromPlace: String = ""
    var fromPlaceForLogo: String = ""
    var logoEnterPage: String = ""
}
