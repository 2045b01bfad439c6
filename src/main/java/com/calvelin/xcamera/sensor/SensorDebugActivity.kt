/*
 * Debug screen with a single button that opens the splash screen and closes itself.
 */
package com.calvelin.xcamera.sensor

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.SplashActivity
import com.calvelin.xcamera.uikit.btn.XHeyButton

class SensorDebugActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sensor_debug)

        // The click is passed to the analytics helper only after the splash screen is started and
        // this activity is finished.
        findViewById<XHeyButton>(R.id.button_sensor_debug).setOnClickListener { view ->
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }
}
