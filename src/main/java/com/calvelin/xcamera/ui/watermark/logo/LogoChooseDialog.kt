/*
 * Bottom sheet that reports a GALLERY or SEARCH choice to a listener supplied by the caller, or
 * dismisses itself. onViewCreated stores three child views and registers this fragment as the
 * click listener for them and for the root view. Every tap therefore lands in onClick, which picks
 * a branch by comparing the tapped view with those stored references. Each choice also logs the
 * same analytics event, with a different clickItem value.
 */
package com.calvelin.xcamera.ui.watermark.logo

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment
import com.calvelin.xcamera.ui.workgroup.ItemAction
import com.calvelin.xcamera.ui.workgroup.ItemActionListener

class LogoChooseDialog : BaseBottomSheetFragment(), View.OnClickListener {

    /**
     * Null until setItemListener is called. A choice made while it is null still logs its event
     * but reaches no caller.
     */
    private var itemListener: ItemActionListener<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return ViewUtils.inflate(context, container, R.layout.choose_logo_from_menu)
    }

    fun setItemListener(itemListener: ItemActionListener<String>?) {
        this.itemListener = itemListener
    }

    /**
     * These stay null until onViewCreated runs. Because onClick compares against them, a tap can
     * only match a branch once the view exists.
     */
    private var closeView: AppCompatImageView? = null
    private var galleryView: View? = null
    private var searchView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeView = view.findViewById(R.id.atvChoosePicClose)
        galleryView = view.findViewById(R.id.clChooseGallery)
        searchView = view.findViewById(R.id.atvChooseNetwork)
        // The root view is included so that a tap on it falls through to the last branch of
        // onClick and dismisses the sheet.
        ViewUtils.setOnClickListeners(
            this, closeView, galleryView, searchView, view
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        UiUtils.keepBottomSheetOnShow(dialog)
        return dialog
    }

    override fun onClick(v: View?) {
        if (v == closeView) {
            dismissDialog()
        } else if (v == galleryView) {
            // The sheet stays open after this callback; only the close and root branches call
            // dismissDialog.
            itemListener?.onItemViewClick("GALLERY", ItemAction.GALLERY)
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "logo_search_upload_page_click",
                JsonHelper.JsonBuilder().put("clickItem", "upload").getJson()
            )
        } else if (v == searchView) {
            itemListener?.onItemViewClick("SEARCH", ItemAction.SEARCH)
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "logo_search_upload_page_click",
                JsonHelper.JsonBuilder().put("clickItem", "search").getJson()
            )
        } else if (v == view) {
            dismissDialog()
        }
        // Runs after every branch, including the dismissing ones, so each tap is reported once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun getDialogType(): Int {
        return 0
    }

    override fun isNoDimDialog(): Boolean {
        return false
    }

}
