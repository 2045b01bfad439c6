/*
 * Hosts the logo-adding flow. On create it copies intent extras into a GroupWatermarkLogoViewModel
 * scoped to this activity, so widgets that obtain it from this activity share those values. It
 * then puts either the search widget or the entry widget in the root container, depending on the
 * "from" extra, and assembles analytics params. sourceFrom lives in the companion, so its last
 * value outlives the activity and is visible process-wide.
 */
package com.calvelin.xcamera.ui.watermark.logo

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkLogoViewModel
import com.calvelin.xcamera.util.SensorAnalyzeDataCenter

class LogoAddActivity : BaseActivity() {

    companion object {
        /**
         * The result code the entry widget sets on this activity when returning a cropped logo
         * path under SELECT_LOGO_PATH; CROP_LOGO_CODE is the request code for the crop page.
         */
        const val SELECT_LOGO_PATH_CODE = 1200
        const val CROP_LOGO_CODE = 1201
        const val SEARCH_LOGO = "_search_logo"
        const val PUZZLE_BASE_ID = "puzzleBaseId"
        const val TEMPLATE_ID = "templateId"
        const val SELECT_LOGO_PATH = "_select_logo_path"
        const val PLACE = "place"
        /**
         * Reassigned on each onCreate from the "from" extra; a null or empty extra becomes "".
         */
        var sourceFrom: String = ""
            private set
    }

    private lateinit var widgetProviders: WidgetFactory
    private val logoViewModel: GroupWatermarkLogoViewModel by lazy {
        ViewModelProvider(this)[GroupWatermarkLogoViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_add_logo)

        // Each missing extra becomes "". Keys and fields pair crosswise: TEMPLATE_ID fills
        // watermarkCategory and PUZZLE_BASE_ID fills watermarkName.
        logoViewModel.baseId = intent.getStringExtra("water_mark_id") ?: ""
        logoViewModel.watermarkId = intent.getStringExtra("water_mark_id_real") ?: ""
        logoViewModel.watermarkCategory = intent.getStringExtra(TEMPLATE_ID) ?: ""
        logoViewModel.watermarkName = intent.getStringExtra(PUZZLE_BASE_ID) ?: ""
        logoViewModel.groupId = intent.getStringExtra("water_mark_group_id") ?: ""
        logoViewModel.watermarkType = SensorAnalyzeDataCenter.fromPlaceForLogo


        widgetProviders = WidgetFactory(this)
        registerBackPressConsumer(widgetProviders)
        sourceFrom = intent.getStringExtra("from").let {
            if (it.isNullOrEmpty()) "" else it
        }
        // Only the exact value "_search_logo" opens the search widget directly; every other value,
        // including "", opens the entry widget.
        if (SEARCH_LOGO == sourceFrom) {
            widgetProviders.createWidget(R.id.root, LogoSearchWidget::class.java)
        } else {
            widgetProviders.createWidget(R.id.root, LogoAddEntryWidget::class.java)
        }
        val placeExtra = intent.getStringExtra(PLACE)
        // The params always hold place; groupID and baseID are added only when place is
        // "watermarkEditPage" and the stored value is non-empty.
        val params = JsonHelper.JsonBuilder().put(
            "place",
            placeExtra
        )
        val workGroupSetting = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
        if (workGroupSetting != null) {
            val groupID = workGroupSetting.groupId
            if (!groupID.isNullOrEmpty() && placeExtra == "watermarkEditPage") {
                params.put("groupID", groupID)
            }
        }
        val baseID = PrefsStore.getWaterMarkId()
        if (!baseID.isNullOrEmpty() && placeExtra == "watermarkEditPage") {
            params.put("baseID", baseID)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
