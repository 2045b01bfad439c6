/*
 * Holds the anti-fake code, time, longitude and latitude as shared strings that only setAntiFake
 * and clearAntiFake can change. TakeResultManager copies all four into its take-photo report and
 * then calls clearAntiFake.
 */
package com.calvelin.xcamera.ui.camera.picNew.capture

object AntiFakeParams {
    @JvmStatic
    var antiFakeCode: String = ""
        private set
    @JvmStatic
    var antiFakeTime: String = ""
        private set
    @JvmStatic
    var antiFakeLongitude: String = ""
        private set
    @JvmStatic
    var antiFakeLatitude: String = ""
        private set

    @JvmStatic
    fun setAntiFake(vantiFakeCode: String, vantiFakeTime: String,vantiFakeLongitude: String,vantiFakeLatitude: String) {
        AntiFakeParams.antiFakeCode = vantiFakeCode
        AntiFakeParams.antiFakeTime = vantiFakeTime
        AntiFakeParams.antiFakeLongitude = vantiFakeLongitude
        AntiFakeParams.antiFakeLatitude = vantiFakeLatitude
    }

    @JvmStatic
    fun clearAntiFake() {
        antiFakeCode = ""
        antiFakeTime = ""
        antiFakeLongitude = ""
        antiFakeLatitude = ""
    }
}
