/*
 * Lets the user choose between the "baidu" and "gaode" location clients, and opens a feedback
 * dialog. On create, the check mark follows the stored client, falling back to AbTestConfig's
 * default; any value other than "baidu" marks gaode. Tapping a client shows a loading dialog and
 * subscribes to LocationService.permissionGranted for that name, delayed 500 ms. On success, on
 * the main thread, it moves the check mark, stores the name and sets RESULT_OK; on error it logs
 * and shows an alert. Each tap also logs a "locationsetting_page_set" analytics event.
 */
package com.calvelin.xcamera.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.location.LocationService
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.util.showAlert
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class LocationSettingActivity : AppCompatActivity() {

    /**
     * One dialog instance is shown and dismissed again for every client tap.
     */
    private val loadingDialog = LoadingDialogFragment(true)
    /**
     * Cleared in onDestroy, which drops any subscription added to it so its result no longer
     * reaches the views.
     */
    private val disposables = CompositeDisposable()
    /**
     * Picks the branch by comparing the clicked view with freshly looked-up views; View equality
     * is identity, so only the three registered rows match.
     */
    private val clickDelegate = ThrottledClickListener { v ->
        when (v) {
            findViewById<TextView>(R.id.tv_baidu) -> {
                loadingDialog.show(this)
                // The 500 ms delay holds the success result, and with it the loading dialog, for
                // at least that long after permissionGranted emits.
                disposables.add(ServiceLocator.getInstance(LocationService::class.java).permissionGranted("baidu")
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        findViewById<ImageView>(R.id.iv_baidu_check).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_gaode_check).visibility = View.INVISIBLE
                        SettingsStore.putString(R.string.key_selected_location_client, "baidu")
                        setResult(RESULT_OK)
                        loadingDialog.dismiss()
                    }, {
                        Logger.instance.logDebug(logTag, "switch location failed", it)
                        loadingDialog.dismiss()
                        showAlert("切换失败")
                    }))
                // Logged right after subscribing, so the event is recorded whether or not the
                // switch later succeeds.
                ServiceLocator.getInstance(LogService::class.java).logEvent("locationsetting_page_set", JsonHelper.JsonBuilder().put("clickItem", "baiduLocation").json)
            }
            findViewById<TextView>(R.id.tv_gaode) -> {
                loadingDialog.show(this)
                ServiceLocator.getInstance(LocationService::class.java).permissionGranted("gaode")
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        findViewById<ImageView>(R.id.iv_gaode_check).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.iv_baidu_check).visibility = View.INVISIBLE
                        SettingsStore.putString(R.string.key_selected_location_client, "gaode")
                        setResult(RESULT_OK)
                        loadingDialog.dismiss()
                    }, {
                        Logger.instance.logDebug(logTag, "switch location failed", it)
                        loadingDialog.dismiss()
                        showAlert("切换失败")
                    })
                ServiceLocator.getInstance(LogService::class.java).logEvent("locationsetting_page_set", JsonHelper.JsonBuilder().put("clickItem", "gaodeLocation").json)
            }
            findViewById<TextView>(R.id.tv_location_feedback) -> {
                ContactUsFragment().show(supportFragmentManager,"LocationSetting")
                ServiceLocator.getInstance(LogService::class.java).logEvent("locationsetting_page_set", JsonHelper.JsonBuilder().put("clickItem", "feedback").json)
            }
        }
        // Runs after every branch, including clicks on views that match none.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    /**
     * Declared after clickDelegate but read only inside its lambda, which runs on a click, long
     * after construction has set this value.
     */
    private val logTag = "LocationSettingActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_setting)
        findViewById<TitleBar>(R.id.title_bar).setBackClickListener {
            finish()
        }
        // Only an exact "baidu" marks baidu; any other stored or default string shows gaode as
        // selected.
        if (SettingsStore.getString(R.string.key_selected_location_client, AbTestConfig.getDefaultLocationClient()) == "baidu") {
            findViewById<ImageView>(R.id.iv_baidu_check).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_gaode_check).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_gaode_check).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_baidu_check).visibility = View.INVISIBLE
        }
        // Only these three views get the delegate, which matches the three branches above.
        ViewUtils.setOnClickListeners(clickDelegate, findViewById(R.id.tv_location_feedback), findViewById(R.id.tv_baidu), findViewById(R.id.tv_gaode))
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so subscriptions that are still pending stop before the
        // activity finishes tearing down.
        disposables.clear()
        super.onDestroy()
    }
}
