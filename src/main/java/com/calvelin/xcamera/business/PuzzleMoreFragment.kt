/*
 * Shows a collage settings panel: an A4-line switch, two mutually exclusive theme choices (with
 * logo or without), a customer-service entry and close controls. The caller sets showA4Line,
 * useLogoTheme and both listeners before the view is created. onViewCreated copies those values
 * into the widgets, and later changes go back out through the listeners. Choosing the no-logo
 * theme goes through PaymentHelper.checkLoginStatus and takes effect only for VIP users; others
 * are sent to the membership page and keep the current theme. Each handled tap logs an analytics
 * event, and closing removes the fragment from its parent manager.
 */
package com.calvelin.xcamera.business

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare.LogInStatus
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.CameraUtils

class PuzzleMoreFragment : KeyboardAwareFragment(), OnClickListener {
    /**
     * Read into the switch only in onViewCreated; assigning it later does not refresh the widget.
     */
    var showA4Line = false
    /**
     * Decides which theme starts selected; the other one always starts unselected.
     */
    var useLogoTheme = true
    /**
     * Receives the new switch state on every toggle.
     */
    var showA4LineListener: Consumer<Boolean>? = null
    /**
     * Receives true for the logo theme and false for the no-logo theme; the false case fires only
     * after a VIP check succeeds.
     */
    var themeListener: Consumer<Boolean>? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_puzzle_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TitleBar>(R.id.tb_text_input).titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        // One throttled listener sends all these views to onClick. The panel is registered so taps
        // inside it are consumed there and match no branch, which keeps them from closing the
        // panel through the background.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            requireView().findViewById(R.id.aivThemeHasLogo),
            requireView().findViewById(R.id.aivThemeHasLogoStatus),
            requireView().findViewById(R.id.aivThemeNoLogo),
            requireView().findViewById(R.id.aivThemeNoLogoStatus),
            requireView().findViewById(R.id.customerService),
            requireView().findViewById<TitleBar>(R.id.tb_text_input).rightImage1,
            requireView().findViewById(R.id.fl_text_input_bg),
            requireView().findViewById(R.id.cl_text_input_panel)
        )
        // Set before the listener is attached, so restoring the initial state neither logs an
        // event nor notifies showA4LineListener.
        requireView().findViewById<SwitchCompat>(R.id.showA4LineSwitch).isChecked = showA4Line
        requireView().findViewById<SwitchCompat>(R.id.showA4LineSwitch).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            showA4Line = isChecked
            if (isChecked) {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "click_page_collage_more_setting",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "")
                        .put("isVip", PersonalVipHelper.isVip)
                        .json
                )
            } else {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "click_page_collage_more_setting",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "")
                        .put("isVip", PersonalVipHelper.isVip)
                        .json
                )
            }
            // Passes the field, which was just set to isChecked.
            showA4LineListener?.accept(showA4Line)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        // The two theme rows are given opposite flags, so exactly one appears selected.
        updateHasLogoTheme(
            requireView().findViewById(R.id.aivThemeHasLogo),
            requireView().findViewById(R.id.aivThemeHasLogoStatus),
            useLogoTheme
        )
        updateNoLogoTheme(
            requireView().findViewById(R.id.aivThemeNoLogo),
            requireView().findViewById(R.id.aivThemeNoLogoStatus),
            !useLogoTheme
        )
    }

    override fun onClick(v: View) {
        // Views are looked up again on every click and compared by identity with the clicked view.
        if (v == requireView().findViewById<View?>(R.id.aivThemeHasLogo) || v == requireView().findViewById<View>(R.id.aivThemeHasLogoStatus)) {
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "click_page_collage_more_setting",
                JsonHelper.JsonBuilder()
                    .put("clickItem", "openTodayLogo")
                    .put("isVip", PersonalVipHelper.isVip)
                    .json
            )
            useLogoTheme = true
            updateHasLogoTheme(
                requireView().findViewById(R.id.aivThemeHasLogo),
                requireView().findViewById(R.id.aivThemeHasLogoStatus),
                true
            )
            updateNoLogoTheme(
                requireView().findViewById(R.id.aivThemeNoLogo),
                requireView().findViewById(R.id.aivThemeNoLogoStatus),
                false
            )
            useLogoTheme = true
            // The logo theme needs no VIP check, so it applies and notifies at once.
            themeListener?.accept(true)
        } else if (v == requireView().findViewById<View?>(R.id.aivThemeNoLogo) || v == requireView().findViewById<View>(R.id.aivThemeNoLogoStatus)) {
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "click_page_collage_more_setting",
                JsonHelper.JsonBuilder()
                    .put("clickItem", "closeTodayLogo")
                    .put("isVip", PersonalVipHelper.isVip)
                    .json
            )
            val activity: FragmentActivity? = this.activity
            // With no attached activity, the tap is logged but nothing else happens.
            if (activity != null) {
                val userId = WorkGroupManager.getInstance().userId
                // The lambda runs only for VIP users, because the helper forwards nothing else.
                // For non-VIPs the helper opens the membership page, and the theme, field and
                // listener stay unchanged.
                PaymentHelper.checkLoginStatus(activity, userId) { logInStatus: LogInStatus? ->
                    if (logInStatus == LogInStatus.LOGIN_HAVE_VIP) {
                        selectNoLogoTheme()
                    }
                }
            }

        } else if (v == requireView().findViewById<View?>(R.id.customerService)) {
            openCustomerService()
        } else if (v == requireView().findViewById<View?>(R.id.fl_text_input_bg) || v == requireView().findViewById<TitleBar>(R.id.tb_text_input).rightImage1) {
            consumeBackPress()
        }
        // Runs for every click, including panel taps that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Mirrors the logo branch for the no-logo theme, but is reached only from the VIP-confirmed
     * callback.
     */
    private fun selectNoLogoTheme() {
        useLogoTheme = false
        updateHasLogoTheme(
            requireView().findViewById(R.id.aivThemeHasLogo),
            requireView().findViewById(R.id.aivThemeHasLogoStatus),
            false
        )
        updateNoLogoTheme(
            requireView().findViewById(R.id.aivThemeNoLogo),
            requireView().findViewById(R.id.aivThemeNoLogoStatus),
            true
        )
        themeListener?.accept(false)
    }

    private fun openCustomerService() {
        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "click_page_collage_more_setting",
            JsonHelper.JsonBuilder()
                .put("clickItem", "contactUs")
                .put("isVip", PersonalVipHelper.isVip)
                .json
        )

        PrefsStore.setStringPref(
            R.string.key_we_chat,
            ""
        )

        CameraUtils.openCustomerService(activity)

        PrefsStore.setStringPref(
            R.string.key_we_chat,
            ""
        )
    }

    /**
     * Selected state and both icons switch together, so the status mark and the preview always
     * agree.
     */
    private fun updateHasLogoTheme(aivThemeHasLogo: AppCompatImageView, aivThemeHaLogoSatus: AppCompatImageView, select: Boolean) {
        aivThemeHasLogo.isSelected = select
        if (select) {
            aivThemeHaLogoSatus.setImageResource(R.drawable.auto_count_selected)
            aivThemeHasLogo.setImageResource(R.drawable.theme_has_logo_select)
        } else {
            aivThemeHaLogoSatus.setImageResource(R.drawable.auto_count_unselected)
            aivThemeHasLogo.setImageResource(R.drawable.theme_has_logo)
        }
    }

    /**
     * Same pattern as updateHasLogoTheme, applied to the no-logo drawables.
     */
    private fun updateNoLogoTheme(aivThemeNoLogo: AppCompatImageView, aivThemeNoLogoSatus: AppCompatImageView, select: Boolean) {
        aivThemeNoLogo.isSelected = select
        if (select) {
            aivThemeNoLogoSatus.setImageResource(R.drawable.auto_count_selected)
            aivThemeNoLogo.setImageResource(R.drawable.theme_no_logo_select)
        } else {
            aivThemeNoLogoSatus.setImageResource(R.drawable.auto_count_unselected)
            aivThemeNoLogo.setImageResource(R.drawable.theme_no_logo)
        }
    }

    /**
     * Always removes this fragment and reports the back press as handled, whichever control
     * triggered it.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(this.parentFragmentManager, this)
        return true
    }


}
