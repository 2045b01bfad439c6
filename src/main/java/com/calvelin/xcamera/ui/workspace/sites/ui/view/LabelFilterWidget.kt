/*
 * Shows a label-filter button whose text color and trailing arrow reflect whether any label ids
 * are selected, plus a red dot that is hidden for good after the first tap. A tap logs an event,
 * then opens LabelFilterFragment as a bottom sheet if the network is up. The sheet's callback
 * rewrites labels in place, calls labelFilterListener and restyles the button. The red dot's state
 * is kept in shared preferences, so it stays hidden across instances and restarts.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.widget.RedDotView
import com.calvelin.xcamera.ui.workspace.label.LabelFilterFragment
import com.calvelin.xcamera.ui.workspace.sites.ui.all.StatsHelper
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils

class LabelFilterWidget @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(mContext, attrs, defStyleAttr) {

    private val context = mContext
    private val prefsName = "customer_stat_panel"
    private val redDotClickKey = "red_dot_click"

    /**
     * Read from preferences on every access rather than cached, so it sees a tap made through any
     * other instance.
     */
    private val redDotClick
        get() = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .getBoolean(redDotClickKey, false)

    /**
     * apply() writes to disk later, but the in-memory preferences return true at once, so the
     * click handler's next check already sees it.
     */
    private fun setRedDotClicked() {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(redDotClickKey, true)
            .apply()
    }


    var groupId: String? = null
    /**
     * Mutated in place by the filter callback, so the caller's list object gets the new ids. While
     * it is null, selections from the sheet are dropped and the button is not restyled.
     */
    var labels: ArrayList<Int>? = null

    /**
     * Receives the same list object as labels after each change, not a copy.
     */
    var labelFilterListener: (List<Int>) -> Unit = {}

    init {
        initView()
    }

    private fun initView() {

        View.inflate(context, R.layout.layout_label_filter, this)

        if (redDotClick) {
            findViewById<RedDotView>(R.id.redDotTv).visibility = View.INVISIBLE
        }

        // Labels is still null during construction, so this changes nothing here. Callers set
        // labels and then call updateSelectedState to get the first style.
        updateSelectedState()
        findViewById<AppCompatTextView>(R.id.labelFilter).setOnClickListener(ThrottledClickListener {
            StatsHelper.trackEvent("chooseLabel", groupId ?: "")

            // Hide the red dot once the filter has been opened for the first time
            if (!redDotClick) {
                setRedDotClicked()
                findViewById<RedDotView>(R.id.redDotTv).visibility = View.INVISIBLE
            }

            // Without a network only a toast is shown, and the red dot has already been hidden
            // above.
            if (!CommonUtils.NetworkUtils2.isNetworkAvailable(context)) {
                ToastUtils.showToastResId(R.string.network_error)
            } else {
                (context as? FragmentActivity)?.let {
                    UiUtils.showBottomSheetConfigured(it, LabelFilterFragment::class.java, "labelFilterFragment") { filterFragment ->
                        filterFragment.groupId = groupId
                        filterFragment.labels = labels
                        filterFragment.setOnLabelFilterChanged { labelIds ->
                            labels?.apply {
                                clear()
                                addAll(labelIds)
                                labelFilterListener.invoke(this)
                                setLabelFilterSelected(isNotEmpty())
                            }
                        }
                    }
                }
            }
        })
    }

    fun updateSelectedState() {
        labels?.apply {
            setLabelFilterSelected(isNotEmpty())
        }
    }

    private fun setLabelFilterSelected(selected: Boolean) {
        updateLabelStyle(findViewById(R.id.labelFilter), selected)
    }

    private fun updateLabelStyle(view: AppCompatTextView?, selected: Boolean) {
        view?.setTextColor(UiUtils.getColor(if (selected) R.color.text_highlight else R.color.text_ultrastrong))
        val drawable = UiUtils.getDrawable(if (selected) R.drawable.global_border_down_highlight else R.drawable.global_border_down_strong)
        // setCompoundDrawables uses the drawable's own bounds, so without these the arrow would
        // have no size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        view?.setCompoundDrawables(null, null, drawable, null)
    }

}
