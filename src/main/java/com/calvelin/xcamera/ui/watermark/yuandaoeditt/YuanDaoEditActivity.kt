/*
 * Hosts a YuanDaoEditFragment and passes the results of the location, time, lat/lng and weather
 * pickers to that fragment's view model. Each forward is dropped when the view model is not yet
 * available. Location follows the screen's visibility: onStart asks for it and onStop stops it.
 * refreshLocation stores a restore callback and starts a fresh fix, and cleanRefreshLocation
 * clears that callback. All location work is skipped while the application model reports
 * auto-upload.
 */
package com.calvelin.xcamera.ui.watermark.yuandaoeditt

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem
import com.calvelin.xcamera.ui.LocationRefreshListener
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback
import com.calvelin.xcamera.util.DebugLog

class YuanDaoEditActivity : AppCompatActivity(), LocationRefreshListener, LocationSelectListener {
    /**
     * Every callback reads this field without a check, so it must be set in onCreate before any of
     * them run.
     */
    private lateinit var customEditFragment: YuanDaoEditFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_building_edit)

        // After recreation the fragment manager has already restored the fragment into the
        // container, so that instance is reused. A new one is created and added only when none is
        // found, which keeps two copies from stacking.
        customEditFragment = supportFragmentManager.findFragmentById(R.id.buildingEditContainer) as? YuanDaoEditFragment
            ?: YuanDaoEditFragment.create().also {
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.buildingEditContainer, it)
                    commit()
                }
            }
    }

    override fun onLocationSelected(largePosition: String, locationAddress: String) {
        // Forwards both strings unchanged. If getViewModelOrNull returns null, the selection is
        // silently lost.
        customEditFragment.getViewModelOrNull()?.updateLocation(largePosition, locationAddress)
    }

    /**
     * 时间选择的时候回调
     *
     * **/
    fun onTimeSelected(time: SimpleTextStyleItem) {
        customEditFragment.getViewModelOrNull()?.onTimeStyleSelected(time)
    }

    fun onLatLngSelected(latLng: SimpleTextStyleItem) {
        customEditFragment.getViewModelOrNull()?.onLatLngStyleSelected(latLng)
    }

    /**
     * 这里是修改天气那边的
     *
     * **/
    fun onWeatherSelected(weather: SimpleTextStyleItem) {
        customEditFragment.getViewModelOrNull()?.updateWeather(weather)
    }

    override fun refreshLocation(dataBack: RestoreCallback) {
        DebugLog.logWithCaller("loc", "======" + TodayApplication.getApplicationModel().isAutoUpload())
        // With auto-upload on, this does nothing, so the callback is never stored.
        if (!TodayApplication.getApplicationModel().isAutoUpload()) {
            customEditFragment.getViewModelOrNull()?.let {
                it.setLocationLoading(true)
                // The view model gets the loading flag and the callback before location is
                // started.
                it.applyRestore(dataBack)
                TodayApplication.getApplicationModel().startLocation()
            }
        }
    }

    override fun cleanRefreshLocation() {
        DebugLog.logWithCaller("lock", "============")
        customEditFragment.getViewModelOrNull()?.let {
            // Passing null clears the callback stored by refreshLocation.
            it.applyRestore(null)
            DebugLog.logWithCaller("lock", "============")
        }
    }

    override fun onStart() {
        super.onStart()
        // onCreate has already set the field here, but the request still waits for the view model
        // to exist.
        customEditFragment.getViewModelOrNull()?.let {
            DebugLog.logWithCaller("loc", "==========" + TodayApplication.getApplicationModel().isAutoUpload())
            if (!TodayApplication.getApplicationModel().isAutoUpload()) {
                it.requestLocation()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Location stops on every stop; onStart requests it again on return.
        TodayApplication.getApplicationModel().stopLocation()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back does not finish the activity; the task goes to the background so this screen and
        // its fragment stay alive. moveTaskToBack(false) only acts when this activity is the root
        // of its task; otherwise the key falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && moveTaskToBack(false)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * The target is launched with a plain intent that carries no extras.
         */
        fun start(context: FragmentActivity) {
            context.startActivity(Intent(context, YuanDaoEditActivity::class.java))
        }
    }
}
