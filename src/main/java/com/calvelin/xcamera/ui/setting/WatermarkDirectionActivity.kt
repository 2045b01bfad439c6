/*
 * Lets the user pick a watermark direction code: 0 for vAuto, 1 for vPortrait, 2 for vHorizontal.
 * Every tap saves the code to PrefsStore at once through applyDirection, and shows only the
 * matching check image. Both the back icon and system back return the current code as the
 * "direction" extra with RESULT_OK.
 */
package com.calvelin.xcamera.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.prefs.PrefsStore

class WatermarkDirectionActivity : BaseActivity() {

    /**
     * Holds the current code, loaded from PrefsStore in onCreate and replaced on each tap.
     */
    var direction = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wm_direction)

        direction = PrefsStore.getWatermarkDirection()
        applyDirection(direction)

        findViewById<AppCompatImageView>(R.id.aivWMDirectionBack).setOnClickListener { view ->
            setResult(RESULT_OK, Intent().apply { putExtra("direction", direction) })
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<View>(R.id.vAuto).setOnClickListener { view ->
            direction = 0
            applyDirection(direction)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<View>(R.id.vPortrait).setOnClickListener { view ->
            direction = 1
            applyDirection(direction)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<View>(R.id.vHorizontal).setOnClickListener { view ->
            direction = 2
            applyDirection(direction)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Writes to PrefsStore on every call, including the first call in onCreate, which writes back
     * the value just read. A code outside 0 to 2 hides all three images.
     */
    private fun applyDirection(dir: Int) {
        findViewById<AppCompatImageView>(R.id.aivAuto).visibility =
            if (dir == 0) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.aivPortrait).visibility =
            if (dir == 1) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.aivHorizontal).visibility =
            if (dir == 2) View.VISIBLE else View.GONE

        PrefsStore.setWatermarkDirection(dir)
    }

    /**
     * Does not call super; it sets the result and then calls finish directly, so the caller gets
     * the same extra as from the back icon.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().apply { putExtra("direction", direction) })
        finish()
    }
}
