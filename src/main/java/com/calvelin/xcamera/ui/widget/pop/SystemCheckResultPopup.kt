/*
 * Shows the result of a device location check as a popup whose sections are switched on and off by
 * a numeric result type. The constructor reads the current location source from the service
 * locator and stores the host activity. The caller sets a view listener before the view is ready,
 * because `onViewReady` runs it first and then wires the fix button. `registerResumeListener`
 * hooks the popup into the activity lifecycle so every resume reruns that listener, and dismissal
 * unhooks it. `setResultType` and `setContinueBtnListener` must be called before `showAddress` or
 * `showNoLocationState`, which read them to decide what the continue button does.
 */
package com.calvelin.xcamera.ui.widget.pop

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem
import com.calvelin.xcamera.location.LocationService
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.util.SystemCheckUtil

//设备定位检测结果弹窗
class SystemCheckResultPopup(activity: FragmentActivity) : BasePopup<SystemCheckResultPopup>(), LifecycleObserver {

    companion object {
        fun create(activity: FragmentActivity): SystemCheckResultPopup {
            return SystemCheckResultPopup(activity)
        }
    }

    /**
     * Seeded from the location service's source at construction, then compared against in
     * `setLocationName`.
     */
    private var locationName: String = ""
    private lateinit var viewListener: OnViewListener<SystemCheckResultPopup>
    private lateinit var activity: FragmentActivity
    private lateinit var resumeListener: OnViewListener<SystemCheckResultPopup>
    private lateinit var continueBtnListener: View.OnClickListener
    /**
     * -1 means no type is set; `showAddress` reads this field, not a parameter, and the report-bug
     * click puts it back to -1.
     */
    private  var resultType = -1

    /**
     * Init runs after the property initializers, so `locationName` is overwritten here and the
     * lateinit `activity` is assigned before any other method can use it.
     */
    init {
        locationName =
            ServiceLocator.getInstance(LocationService::class.java).getSource()
        setActivity(activity)
    }

    /**
     * `viewListener` must already be set; otherwise this throws
     * `UninitializedPropertyAccessException`. The fix button is bound after the caller's own setup
     * runs.
     */
    override fun onViewReady(view: View?, popup: SystemCheckResultPopup) {
        viewListener.initViews(view, popup)
        bindFixButton()
    }

    /**
     * Without this the activity would keep calling `onResume` on a dismissed popup.
     */
    override fun onDismissed() {
        activity.lifecycle.removeObserver(this)
    }

    fun setViewListener(listener: OnViewListener<SystemCheckResultPopup>): SystemCheckResultPopup {
        this.viewListener = listener
        return this
    }

    fun setContentViewSelf(context: Context, layoutId: Int, width: Int, height: Int): SystemCheckResultPopup {
        return super.setContentView(context, layoutId, width, height)
    }

    fun setActivity(fragmentActivity: FragmentActivity) {
        this.activity = fragmentActivity
        attachContext(fragmentActivity)
    }

    /**
     * Lifecycle brings a new observer up to the current state, so if the activity is already
     * resumed the resume listener fires right away.
     */
    fun registerResumeListener(listener: OnViewListener<SystemCheckResultPopup>): SystemCheckResultPopup {
        this.resumeListener = listener
        activity.lifecycle.addObserver(this)
        return this
    }

    /**
     * Hands the current content view and the popup to the resume listener each time the activity
     * returns to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumeListener.initViews(contentView, self())
    }

    /**
     * Calls `markSwitchOn` when the stored name is empty or differs. For example, "" then "A"
     * marks, and "A" then "A" does not. An empty name while the stored name is also empty still
     * marks.
     */
    fun setLocationName(name : String ) {
        if (locationName.isEmpty() || locationName != name) {
            locationName = name
            SystemCheckUtil.markSwitchOn(activity)
        }
    }

    /**
     * Type 6 shows only the operation container and also hides the tip. Type 2 shows only the
     * weak-GPS container. Any other value, including -1, shows only the common result container.
     * Only type 6 touches the tip's visibility.
     */
    fun showResultLayout(view: View, type: Int) {
        val commonResultContainer = view.findViewById<ConstraintLayout>(R.id.common_result_container)
        val gpsWeakContainer = view.findViewById<ConstraintLayout>(R.id.gps_weak_container)
        val locationContainer = view.findViewById<ConstraintLayout>(R.id.location_container)
        val operationContainer = view.findViewById<LinearLayoutCompat>(R.id.operation_container)
        val noLocationContainer = view.findViewById<ConstraintLayout>(R.id.no_location_container)
        when (type) {
            6 -> {
                val tipText = view.findViewById<AppCompatTextView>(R.id.system_check_result_tip)
                tipText.visibility = View.GONE
                commonResultContainer.visibility = View.GONE
                gpsWeakContainer.visibility = View.GONE
                locationContainer.visibility = View.GONE
                operationContainer.visibility = View.VISIBLE
                noLocationContainer.visibility = View.GONE
            }
            2 -> {
                commonResultContainer.visibility = View.GONE
                gpsWeakContainer.visibility = View.VISIBLE
                locationContainer.visibility = View.GONE
                operationContainer.visibility = View.GONE
                noLocationContainer.visibility = View.GONE
            }
            else -> {
                commonResultContainer.visibility = View.VISIBLE
                gpsWeakContainer.visibility = View.GONE
                locationContainer.visibility = View.GONE
                operationContainer.visibility = View.GONE
                noLocationContainer.visibility = View.GONE
            }
        }
    }

    /**
     * `resultType` must be set beforehand, since it alone chooses the continue button's behavior.
     */
    fun showAddress(view: View, addressItem: AddressItem) {
        val locationContainer = view.findViewById<ConstraintLayout>(R.id.location_container)
        val noLocationContainer = view.findViewById<ConstraintLayout>(R.id.no_location_container)
        val tipText = view.findViewById<AppCompatTextView>(R.id.system_check_result_tip)
        val addressBriefText = view.findViewById<AppCompatTextView>(R.id.result_location_brief)
        val addressFullText = view.findViewById<AppCompatTextView>(R.id.result_location_full)
        val continueBtn = view.findViewById<AppCompatButton>(R.id.continue_btn)
        when(resultType) {
            // 类型4、5时按钮改为反馈问题，打开网页
            4, 5 -> {
                continueBtn.setText(R.string.result_report_bug)
                // The report path opens the custom service URL, clears the result type, dismisses,
                // and then reports the click to the analytics helper.
                continueBtn.setOnClickListener {
                    startWebPage(activity, SystemCheckUtil.getCustomServiceUrl(), "test")
                    resetResultType()
                    dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            else ->
                continueBtn.setOnClickListener {
                    // `continueBtnListener` must already be set, or this click throws.
                    continueBtnListener.onClick(it)
                    dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        }
        // Shows the address section with the possible-address tip and hides the no-location
        // section.
        locationContainer.visibility = View.VISIBLE
        tipText.visibility = View.VISIBLE
        noLocationContainer.visibility = View.GONE
        tipText.setText(R.string.system_check_result_possible_address)
        addressBriefText.text = addressItem.name
        addressFullText.text = addressItem.formattedAddress
    }

    private fun startWebPage(activity: FragmentActivity, url: String, event: String) {
        WebViewFragment.openUrl(activity, url, event)
    }

    /**
     * Always rebinds continue to the caller's listener whatever `resultType` is, replacing any
     * report-bug binding left by an earlier `showAddress`.
     */
    fun showNoLocationState(view: View) {
        val locationContainer = view.findViewById<ConstraintLayout>(R.id.location_container)
        val noLocationContainer = view.findViewById<ConstraintLayout>(R.id.no_location_container)
        val tipText = view.findViewById<AppCompatTextView>(R.id.system_check_result_tip)
        val continueBtn = view.findViewById<AppCompatButton>(R.id.continue_btn)
        continueBtn.setOnClickListener {
            continueBtnListener.onClick(it)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        locationContainer.visibility = View.GONE
        noLocationContainer.visibility = View.VISIBLE
        tipText.visibility = View.GONE
    }

    /**
     * Looks up `fix_btn` in the popup's own view; the click only dismisses.
     */
    private fun bindFixButton() {
        val fixBtn = this.findViewById<AppCompatButton>(R.id.fix_btn)
        fixBtn.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun setContinueBtnListener(listener: View.OnClickListener) {
        continueBtnListener = listener
    }
    /**
     * Returns the popup so calls can be chained before the view is shown.
     */
    fun setResultType(type: Int): SystemCheckResultPopup {
        resultType = type
        return this
    }
    fun getResultType(): Int {
        return resultType
    }
    fun resetResultType() {
        resultType = -1
    }
}
