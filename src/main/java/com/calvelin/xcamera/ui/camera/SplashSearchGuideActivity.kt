/*
 * Shows a search guide screen at splash time, filled with the guide info, hint text and image that
 * SearchGuideConfig supplies, and sends a non-blank query to the watermark search screen for a
 * result. The screen closes when the user skips or when that search returns RESULT_OK. onCreate
 * also attaches the weather service, configures the location service and preloads watermarks.
 * onResume starts the sensor monitor and onStop stops it and releases the location service, each
 * inside a try/catch that only prints the stack trace.
 */
package com.calvelin.xcamera.ui.camera

import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.data.prefs.PrefsStore
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.SensorMonitor
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.databinding.ActivitySplashSearchGuideBinding
import com.calvelin.xcamera.ui.camera.window.WindowSetupTask
import com.calvelin.xcamera.ui.watermark.search.SearchWatermarkActivity
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.config.SearchGuideConfig
import com.calvelin.xcamera.watermark.WatermarkPreloader
import com.calvelin.xcamera.weather.WeatherService

class SplashSearchGuideActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so its window changes are in place before
        // any content is set.
        WindowSetupTask(window).run()
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivitySplashSearchGuideBinding>(this, R.layout.activity_splash_search_guide)
        Xlog.i("PreviewManager", "splash search guide create")
        binding.setGuideInfo(SearchGuideConfig.guideInfo())
        binding.setOnSkip { this.onSkipClick(this@SplashSearchGuideActivity, it) }
        AnalyticsUtil.trackSearchGuideShow(SearchGuideConfig.searchHint())
        binding.searchBar.setMaxLength(20)
        // Blank or whitespace-only input is ignored. Any other query opens SearchWatermarkActivity
        // with the text as autoSearchText and the same request code that onActivityResult checks.
        binding.searchBar.actionSearch = {
            if (!it.toString().isBlank()) {
                AnalyticsUtil.trackSearchGuideClick("search", SearchGuideConfig.searchHint())
                ServiceRegistry.router.newRoute(SearchWatermarkActivity::class.java).putString("sourceType", "newUserInput").putString(SearchWatermarkActivity.autoSearchText, it?.toString()?:"").build().onResult(searchWatermarkRequestCode())
            }
        }
        binding.searchBar.setHintText(SearchGuideConfig.searchHint())
        // Tapping the guide image asks the search bar to run its search, so the image works as a
        // second search button.
        binding.guideImage.setOnClickListener { this.onSearchClick(binding, it) }

        ServiceRegistry.imageService.newRequest(this).loadBitmap(SearchGuideConfig.guideImageUrl()).into(binding.guideImage)
            .placeholder(R.drawable.bg_splash_water_guide_item_placeholder).submit()
        // Focuses the field and opens the keyboard on creation, so the user can type at once.
        binding.searchBar.focusAndShowKeyboard()

        ServiceLocator.getInstance(WeatherService::class.java).attach(this)
        initLocationConfig()

        WatermarkPreloader.preload()
    }

    /**
     * Records the skip event and closes the screen, then reports the click to the Sensors
     * auto-track helper.
     */
    private fun onSkipClick(activity: SplashSearchGuideActivity, it: View) {
        AnalyticsUtil.trackSearchGuideClick("skip", SearchGuideConfig.searchHint())
        print("fasdfasdfasdf")
        activity.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    private fun onSearchClick(binding: ActivitySplashSearchGuideBinding, it: View) {
        binding.searchBar.triggerSearch()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Started here and stopped in onStop, so the monitor runs only while the screen is visible. A
     * failure is printed and does not crash the activity.
     */
    override fun onResume() {
        super.onResume()
        try {
            SensorMonitor.getInstance().start(this, false)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            SensorMonitor.getInstance().stop()
            // Releases the location service that initLocationConfig set up.
            ServiceRegistry.locationService.release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Turns location on in prefs and passes update type 1 when the accurate-location preference is
     * on (it defaults to true), otherwise 0, with interval 5L. It then attaches, sets mode 1 and
     * detaches in that order. If any step throws, the remaining steps are skipped.
     */
    private fun initLocationConfig() {
        try {
            PrefsStore.setLocationEnabled(true)
            val type = if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_accurate_loc_type_on, true)) 1 else 0
            ServiceRegistry.locationService.setUpdateInterval(type, 5L)
            ServiceRegistry.locationService.onAttach(this)
            ServiceRegistry.locationService.setLocationMode(1)
            ServiceRegistry.locationService.onDetach(this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful search closes the guide. A cancelled search leaves it open.
        if (requestCode == searchWatermarkRequestCode() && resultCode == RESULT_OK) {
            finish()
        }
    }
}
