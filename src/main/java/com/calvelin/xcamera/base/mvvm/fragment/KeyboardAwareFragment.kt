/*
 * Base fragment that reports soft-keyboard show and hide events to an optional listener and
 * registers itself for back presses with its parent fragment or host activity. It also forwards
 * lifecycle and visibility changes to the Sensors Data auto-track helper. onViewCreated installs a
 * layout listener, then calls setupViews and initViews for subclasses. Back-press registration
 * happens in onActivityCreated and is undone in onDestroy, and both prefer the parent fragment
 * over the activity.
 */
package com.calvelin.xcamera.base.mvvm.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.xcamera.base.mvvm.activity.BackPressConsumer
import com.calvelin.xcamera.base.mvvm.activity.BackPressOwner
import com.calvelin.xcamera.util.ScreenUtil
import xhey.com.common.utils.CommonUtils

open class KeyboardAwareFragment : Fragment(), BackPressConsumer {
    private var visibleHeight: Int = 0
    private var initialHeight: Int = 0
    private var softInputListener: OnSoftInputChangedListener? = null



    fun setOnSoftInputChangedListener(listener: OnSoftInputChangedListener?) {
        softInputListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerBackPress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rect = Rect()
        // baseHeight is the expected height with no keyboard. Both the listener and the post block
        // below use it, and it is recomputed while it is still 0.
        var baseHeight = 0
        // Detect the soft keyboard by comparing the visible frame height with the full content height.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            view.getWindowVisibleDisplayFrame(rect)
            // The first layout only records the visible height. After that, with baseHeight 2000,
            // a drop from 2000 to 1200 fires onKeyboardShown and stores 1200, and a return to 2000
            // fires onKeyboardHidden. A resize to 1500 while the keyboard is open matches neither
            // branch and leaves initialHeight as it is.
            if (initialHeight > 0) {
                if (baseHeight == 0) {
                    baseHeight = calculateContentHeight()
                }
                if (initialHeight > rect.height() && initialHeight == baseHeight) {
                    softInputListener?.onKeyboardShown()
                    initialHeight = rect.height()
                } else if (initialHeight < rect.height() && rect.height() == baseHeight) {
                    softInputListener?.onKeyboardHidden()
                    initialHeight = rect.height()
                }
            } else {
                initialHeight = rect.height()
            }

        }
        // Computes baseHeight after the first layout pass, once the decor view is measured, in
        // case no layout change has set it yet.
        view.post {
            if (baseHeight == 0) {
                baseHeight = calculateContentHeight()
            }
        }
        view.isClickable = true
        setupViews(savedInstanceState)
        initViews()
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Takes the decor height, subtracts the status bar unless the window is fullscreen, then
     * subtracts the navigation bar if the result still exceeds the content root. Example: 2400 -
     * 80 = 2320, which is more than 2200, so 2320 - 120 = 2200. Returns 0 when the fragment is
     * detached or has no activity or window.
     */
    private fun calculateContentHeight(): Int {
        if (isDetached) {
            return 0
        } else {
            var contentHeight = 0
            val hostActivity = activity
            if (hostActivity != null) {
                val window = hostActivity.window
                if (window != null) {
                    val decorView = window.decorView
                    contentHeight = decorView.measuredHeight
                    val windowFlags = window.attributes.flags
                    if ((windowFlags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                        contentHeight -= ScreenUtil.getStatusBarHeight(hostActivity)
                    }
                    val rootLayout = hostActivity.findViewById<View>(android.R.id.content)
                    if (contentHeight > rootLayout.measuredHeight) {
                        contentHeight -= CommonUtils.DeviceInfoUtil.getNavBarHeight(hostActivity)
                    }
                }
            }
            return contentHeight
        }
    }

    open fun setupViews(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    /**
     * commit() schedules the transaction, so the fragment is not yet attached when this returns.
     */
    fun addTo(fragmentManager: FragmentManager, containerId: Int) {
        fragmentManager.beginTransaction().add(containerId, this).commit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }


    fun getVisibleHeight(): Int {
        return visibleHeight
    }

    fun setVisibleHeight(visibleHeight: Int) {
        this.visibleHeight = visibleHeight
    }

    fun isCollectionEmpty(collection: Collection<Any?>?): Boolean {
        return CollectionUtils.isEmpty(collection)

    }

    /** The same check, in the receiver form the subclasses call it in. */
    @JvmName("isReceiverCollectionEmpty")
    fun Collection<Any?>?.isCollectionEmpty(): Boolean = isCollectionEmpty(this)


    open fun registerBackPress() {
        // A BackPressOwner parent fragment takes precedence over the activity, and
        // unregisterBackPress checks in the same order, so the same owner is released.
        if (parentFragment is BackPressOwner) {
            (parentFragment as BackPressOwner).registerBackPressConsumer(this)
        } else if (activity is BackPressOwner) {
            (activity as BackPressOwner).registerBackPressConsumer(this)
        }
    }

    open fun unregisterBackPress() {
        if (parentFragment is BackPressOwner) {
            (parentFragment as BackPressOwner).unregisterBackPressConsumer(this)
        } else if (activity is BackPressOwner) {
            (activity as BackPressOwner).unregisterBackPressConsumer(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterBackPress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The default returns false for every press; subclasses override it to handle back presses.
     */
    override fun consumeBackPress(): Boolean {
        return false
    }
}
