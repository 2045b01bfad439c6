/*
 * Shows a bottom-anchored, full-width list dialog. onCreate inflates a data-binding layout, hands
 * the menu strings to a TitleListAdapter built around itemListener, and wires a cancel button,
 * while onStart restyles the window each time the dialog starts. The optional cancel listener is
 * stored through a chained setter and is invoked only from that button's click handler, after the
 * dialog is dismissed. dismiss then unbinds the binding once it exists.
 */
package com.calvelin.xcamera.ui.widget.dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.TitleDescriptionBinding
import com.calvelin.xcamera.ui.widget.ChartDividerDecoration
import com.calvelin.xcamera.ui.widget.titlelist.TitleListAdapter

class ConfirmDialog(context: Context, private val title: String, private val itemListener: Consumer<Int>, private val menuList: List<String>) : Dialog(context) {

    private lateinit var binding: TitleDescriptionBinding
    /**
     * Stays null until setCancelListener is called, and only the cancel button's click handler
     * ever calls it, always with the value 1.
     */
    private var cancelListener: Consumer<Int>? = null

    /**
     * Returns this so the call can be chained after construction and before show.
     */
    fun setCancelListener(onCancelListener: Consumer<Int>): ConfirmDialog {
        this.cancelListener = onCancelListener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_common_list_selecter, null, false)
        binding.description = title
        // The binding's title variable receives the localized cancel label, while the dialog's
        // title string goes into description.
        binding.title = context.resources.getString(R.string.cancel)
        val adapter = TitleListAdapter(itemListener)
        // ArrayList copies menuList, so later changes to that list are not seen by the adapter.
        adapter.items = ArrayList<Any?>(menuList)
        binding.adapter = adapter
        binding.itemDecoration = ChartDividerDecoration(1, ContextCompat.getColor(context, R.color.gray))
        binding.setOnCancelListener(View.OnClickListener {
            dismiss()
            cancelListener?.accept(1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        // Applies the variables now so the views carry their values before the root becomes the
        // content view.
        binding.executePendingBindings()
        setContentView(binding.root)
    }

    override fun onStart() {
        super.onStart()
        val window = this.window ?: return
        // Zeroing the decor padding lets the MATCH_PARENT width set below reach the window's edges
        // with no inset.
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.DefaultAnimation)
        window.setGravity(Gravity.BOTTOM)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun dismiss() {
        super.dismiss()
        // binding is lateinit and is only set once onCreate has inflated it.
        if (::binding.isInitialized) binding.unbind()
    }
}
